/*
 * Animation attribute holding text-to-speech settings: a speech value, voice index, pitch, and
 * engine name, key, voice name and country strings. serialize loads these from an archive in a
 * fixed order, gated by the archive's "_Animation" version. Storing writes nothing beyond the base
 * class.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SoundTTSAnimationAttrib extends AnimationBaseAttrib {


	/**
	 * Read unconditionally on load; the meaning of the value is not defined here.
	 */
	private int m_nSpeech;
	private int m_TTSVoiceIndex;
	private int m_nPitch;
	private String m_strTTSEngineName;
	private String m_strTTSEngineKey;
	private String m_strTTSVoiceName;
	private String m_strTTSCountryInfo;


	public SoundTTSAnimationAttrib()
	{
		super.AnimationBaseAttrib();
	}
	
	public int getSpeech() {
		return m_nSpeech;
	}
	public void setSpeech(int nSpeech) {
		this.m_nSpeech = nSpeech;
	}
	public int getTTSVoiceIndex() {
		return m_TTSVoiceIndex;
	}
	public void setTTSVoiceIndex(int m_TTSVoiceIndex) {
		this.m_TTSVoiceIndex = m_TTSVoiceIndex;
	}
	@Override
	public int getPitch() {
		return m_nPitch;
	}
	@Override
	public void setPitch(int m_nPitch) {
		this.m_nPitch = m_nPitch;
	}
	@Override
	public String getTTSEngineName() {
		return m_strTTSEngineName;
	}
	@Override
	public void setTTSEngineName(String m_strTTSEngineName) {
		this.m_strTTSEngineName = m_strTTSEngineName;
	}
	@Override
	public String getTTSEngineKey() {
		return m_strTTSEngineKey;
	}
	@Override
	public void setTTSEngineKey(String m_strTTSEngineKey) {
		this.m_strTTSEngineKey = m_strTTSEngineKey;
	}
	@Override
	public String getTTSVoiceName() {
		return m_strTTSVoiceName;
	}
	@Override
	public void setTTSVoiceName(String m_strTTSVoiceName) {
		this.m_strTTSVoiceName = m_strTTSVoiceName;
	}
	@Override
	public String getTTSCountryInfo() {
		return m_strTTSCountryInfo;
	}
	@Override
	public void setTTSCountryInfo(String m_strTTSCountryInfo) {
		this.m_strTTSCountryInfo = m_strTTSCountryInfo;
	}	
	
	
	@Override
	protected void InitDefaultSetting() {
		super.InitDefaultSetting();
		
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		
		 // Version gate for the optional fields. At 102, only speech is read. At 104, speech and
		 // voice index are read. At 105 or above, the four strings are read as well.
		 int nVersion = ar.getVersion("_Animation");
	
		 if(true == ar.isStored())
		 {
			 
		 }
		 else
		 {  
			// Reads must follow the archive's field order exactly; moving one shifts every later
			// value.
			m_nSpeech = ar.toInt();				 
			
			 if  (103 <= nVersion){
				m_TTSVoiceIndex = ar.toInt();
			 }
			 
			 if(105 <=nVersion)
			 {
			        // Older archives skip this block, so these strings keep their current values,
			        // null on a new object.
			        m_strTTSEngineName = ar.toStringX();
			    	m_strTTSEngineKey = ar.toStringX();
			    	m_strTTSVoiceName = ar.toStringX();	 
			    	m_strTTSCountryInfo= ar.toStringX();	 	    	
			 }		
		 }
	}


}
