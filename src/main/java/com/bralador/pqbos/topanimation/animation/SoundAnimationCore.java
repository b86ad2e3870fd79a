/*
 * Plays an EBookVoice target in one of two ways. When the attrib's audio-memory flag is false, it
 * plays through the atom's wave stream. When it is true, it speaks through the injected TTS
 * manager. Both receive this core so they can report completion. AnimationEnd checks the
 * relation-stop flag: with it set, a wave-stream sound is stopped instead of ending through the
 * base class. setTTSManager must be called before a TTS-backed play.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.topebookatom.EBookVoiceAttrib;

public class SoundAnimationCore extends AnimationBaseCore {
    private MBizTTSManager m_objMBizTTSManager;
	
	private SoundAnimationAttrib m_animationAttrib;
	
	//Auto Play 시 해당 객체가 Animation 종료 후 Stop 기능 수행 
	private boolean m_bRelationStop=false;
	
	//삭제 여부
	private boolean m_bIsDestroy=false;
	
	
	public SoundAnimationCore()
	{		
		m_animationAttrib=new SoundAnimationAttrib();
		setAnimationAttrib(m_animationAttrib);
	}
	
	public SoundAnimationCore(SoundAnimationAttrib animationAttrib)
	{		
		m_animationAttrib=animationAttrib;
		setAnimationAttrib(animationAttrib);
	}
	
	@Override
	public void setTTSManager(MBizTTSManager objMBizTTSManager) {
		m_objMBizTTSManager = objMBizTTSManager;
	}
	
	@Override
	public void ToRunMode() {		
		super.ToRunMode();
	}
	
	
	@Override
	public void toPlay() {	
			
		// The target must be an EBookVoice with an EBookVoiceAttrib; any other type makes the
		// casts throw.
		EBookVoice soundAtomCore=(EBookVoice)m_animationAttrib.getTargetAtom();		
		
		EBookVoiceAttrib soundAtomAttrib=(EBookVoiceAttrib)soundAtomCore.getAttrib();

		if(soundAtomAttrib.isAudioMemory()==false){	
			soundAtomCore.playWaveStream(m_animationAttrib.getMovePage(),this);
		}else{
			// Passing this lets the TTS manager call back into this core when speech finishes.
			m_objMBizTTSManager.startSpeech(soundAtomCore.getTTSVoice(),this);
		}
	}
	
	@Override
	public void AnimationEnd() {
		EBookVoice soundAtomCore=(EBookVoice)m_animationAttrib.getTargetAtom();	
		EBookVoiceAttrib soundAtomAttrib=(EBookVoiceAttrib)soundAtomCore.getAttrib();

		// With relation stop and a wave stream, the flag is cleared and the stream stopped without
		// calling super.AnimationEnd. In every other combination, the base end handling runs.
		if(m_bRelationStop){
			if(soundAtomAttrib.isAudioMemory()==false){		
				m_bRelationStop=false;		
				soundAtomCore.StopWaveStream(m_animationAttrib.getMovePage(),this);
			}else{	
				super.AnimationEnd();	
			}
		}else{
			if(soundAtomAttrib.isAudioMemory()==false){		
				super.AnimationEnd();	
			}else{		
				super.AnimationEnd();	
			}
		}
	}
	
	public boolean isRelationStop() {
		return m_bRelationStop;
	}
	public void setRelationStop(boolean m_bRelationStop) {
		this.m_bRelationStop = m_bRelationStop;
	}


	public boolean isDestroy() {
		return m_bIsDestroy;
	}


	public void setIsDestroy(boolean m_bIsDestroy) {
		this.m_bIsDestroy = m_bIsDestroy;
	}

	
}
