/*
 * Holds the settings of one animation: its target and trigger atoms, major and sub type, speed,
 * start time, play count, reverse and hide flags, page move, sound, text-to-speech and avatar
 * values, plus a dictionary of global variable keys. Animation cores read these values when they
 * build and end animations. Subclasses call AnimationBaseAttrib() from their constructors to load
 * defaults through InitDefaultSetting, which they may override. The list and the dictionary are
 * created on first access, so their getters never return null.
 */
package com.bralador.pqbos.topanimation.animation.base;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topanimation.sound.SoundResource;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.ArrayList;
import java.util.HashMap;

public class AnimationBaseAttrib implements ISerializeX {

	private boolean m_bTTSEndWithAnimation;
	private boolean m_nSoundEndWithAnimation;
	private String m_strAvatarName;
	private int m_nAvatarIndex;
	private int m_nMovePage;
	private String m_strTTSEngineName;
	private String m_strTTSEngineKey;
	private String m_strTTSVoiceName;
	private String m_strTTSCountryInfo;
	private String m_strTTSText;
	/**
	 * The view size starts at 0 by 0 until setViewSizeHeight and setViewSizeWidth are called.
	 */
	private int m_nFromHeight = 0;
	private int m_nFromWidth = 0;
	/**
	 * TTS volume starts at 50 and TTS speed at 2000, the value that AnimationBaseCore.toTTSPlay
	 * maps to a rate of 1.0.
	 */
	private int m_nTTSVolume = 50;
	private int m_nTTSSpeed = 2000;
	private int m_nTTSBeginTime;
	private int m_nTTSPlayCount;
	private int m_nPitch;
	
	/**
	 * Creates an empty list on the first call and returns the live list, so callers add entries by
	 * changing it directly.
	 */
	public ArrayList<Integer> getlstWithEndAnimations() {
		if(m_lstWithEndAnimations == null){
			m_lstWithEndAnimations = new ArrayList<Integer>();			
		}		
		return m_lstWithEndAnimations;
	}

	/**
	 * Stores the given list as it is; a null value is replaced by a new empty list on the next
	 * getlstWithEndAnimations call.
	 */
	public void setlstWithEndAnimations(ArrayList<Integer> m_lstWithEndAnimations) {
		this.m_lstWithEndAnimations = m_lstWithEndAnimations;
	}

	private ArrayList<Integer> m_lstWithEndAnimations;
	
	/**
	 * Creates an empty map on the first call and returns the live map; GetGlobalVar reads through
	 * this getter, so its lookups never meet a null map.
	 */
	public HashMap<Integer, String> getGlobarVarDic() {
		if(m_GlobarVarDic == null) {
			m_GlobarVarDic = new HashMap<Integer, String>();
		}
		return m_GlobarVarDic;
	}

	private HashMap<Integer, String> m_GlobarVarDic;
	
	/**
	 * 현재 뷰의 높이및 넓이
	 */
	public int getViewSizeHeight() { return m_nFromHeight; }
	public void setViewSizeHeight(int nViewSizeHeight) { m_nFromHeight = nViewSizeHeight; }
	
	public int getViewSizeWidth() { return m_nFromWidth; }
	public void setViewSizeWidth(int nViewSizeWidth) { m_nFromWidth = nViewSizeWidth; }
	
	private int m_nAnimationIndex;
	public int getAnimationIndex() { return m_nAnimationIndex; }
	public void setAnimationIndex(int nAnimationIndex) { m_nAnimationIndex = nAnimationIndex; }

	private int m_nTriggerType;
	public int getTriggerType() {
		return m_nTriggerType;
	}
	public void setTriggerType(int nTriggerType) {
		m_nTriggerType = nTriggerType;
	}
	
	private int m_nTriggerDetailType;
	public int getTriggerDetailType() { return m_nTriggerDetailType; }
	public void setTriggerDetailType(int nTriggerDetailType) { m_nTriggerDetailType = nTriggerDetailType; }

	/**
	 * 애니메이션 타깃 아톰
	 */
	private Atom m_TargetAtom;
	/**
	 * The cores read this atom in toPlay, toTTSPlay and toPlayAvatarAtom, and each of these does
	 * nothing when it is null.
	 */
	public Atom getTargetAtom() { return m_TargetAtom; }
	public void setTargetAtom(Atom targetAtom) { m_TargetAtom = targetAtom; }
	
	private Atom m_TriggerAtom;
	public Atom getTriggerAtom() { return m_TriggerAtom; }
	public void setTriggerAtom(Atom triggerAtom) { m_TriggerAtom = triggerAtom; }
	
	/**
	 * 트리거 인덱스
	 */		
	private int m_nTriggerAnimationIndex;
	public int getTriggerAnimationIndex() { return m_nTriggerAnimationIndex; }
	public void setTriggerAnimationIndex(int nTriggerAnimationIndex) { m_nTriggerAnimationIndex = nTriggerAnimationIndex; }
	
	private SoundResource soundResource;	
	public SoundResource getSoundResource() { return soundResource; }
	/**
	 * AnimationBaseCore plays and stops sound only through this resource, and it skips both calls
	 * when the resource is null.
	 */
	public void setSoundResource(SoundResource soundResource) { this.soundResource = soundResource; }
	
	/**
	 * 사운드 인덱스
	 */
	private int m_nSoundIndex;
	public int getSoundIndex() { return m_nSoundIndex; }
	public void setSoundIndex(int nSoundIndex) { m_nSoundIndex = nSoundIndex; }
	
	/**
	 * 사운드 아톰
	 */
	private Atom m_SoundAtom;
	public Atom getSoundAtom() { return m_SoundAtom; }
	public void setSoundAtom(Atom soundAtom) { m_SoundAtom = soundAtom; }
	
	/**
	 * 사운드 재생 횟수
	 */
	private int m_nSoundPlayCount;
	public int getSoundPlayCount() { return m_nSoundPlayCount; }
	public void setSoundPlayCount(int nSoundPlayCount) { m_nSoundPlayCount = nSoundPlayCount; }
	
	/**
	 * 사운드 재생 끝과 애니메이션 종료 맞추기
	 */
	public boolean isSoundEndWithAnimation() { return m_nSoundEndWithAnimation; }
	public void setSoundEndWithAnimation(boolean nSoundEndWithAnimation) { this.m_nSoundEndWithAnimation = nSoundEndWithAnimation; }
	
	/**
	 * 페이지 이동 기능
	 */
	public int getMovePage() { return m_nMovePage; }
	/**
	 * A value of 0 means no page move; AnimationEnd in the core sends -2 as "pre", -1 as "nex" and
	 * any other value as the page number.
	 */
	public void setMovePage(int nPageNo) { m_nMovePage = nPageNo; }

	/**
	 * 애니메이션 메이저 타입
	 */
	private int m_nAnimationMajorType;
	public int getAnimationMajorType() { return m_nAnimationMajorType; }
	public void setAnimationMajorType(int nAnimationMajorType) { m_nAnimationMajorType = nAnimationMajorType; }
	
	/**
	 * 애니메이션 서브 타입
	 */
	private int m_nAnimationSubType;
	public int getAnimationSubType() { return m_nAnimationSubType; }
	public void setAnimationSubType(int nAnimationSubType) { m_nAnimationSubType = nAnimationSubType; }
	
	/**
	 * 애니메이션 스피드
	 */
	private int m_nAnimationSpeed;
	/**
	 * The text animation cores divide this value by 20 to get their animation time.
	 */
	public int getAnimationSpeed() { return m_nAnimationSpeed; }
	public void setAnimationSpeed(int nAnimationSpeed) { m_nAnimationSpeed = nAnimationSpeed; }
	
	/**
	 * 시작 시간
	 */
	private int m_nBeginTime;
	public int getBeginTime() { return m_nBeginTime; }
	public void setBeginTime(int nBeginTime) { m_nBeginTime = nBeginTime; }
	
	/**
	 * 재생 반복 횟수
	 */
	private int m_nPlayCount;
	/**
	 * Defaults to 1 in InitDefaultSetting; TextWaveAnimationCore treats -1 as endless play.
	 */
	public int getPlayCount() { return m_nPlayCount; }
	public void setPlayCount(int nPlayCount) { m_nPlayCount = nPlayCount; }

	/**
	 * 애니메이션 반전 유무
	 */
	private boolean m_bReverse;
	/**
	 * When true, TextWaveAnimationCore plays each pass forward and then backward.
	 */
	public boolean getReverse() { return m_bReverse; }
	public void setReverse(boolean bReverse) { m_bReverse = bReverse; }
	
	/**
	 * 한번 실행
	 */
	private boolean m_bExecuteOnce;	
	public boolean getExecuteOnce() { return m_bExecuteOnce; }
	public void setExecuteOnce(boolean bExecuteOnce) { m_bExecuteOnce = bExecuteOnce; }
	
	/**
	 * 애니메이션 종료후 감추기
	 */
	private boolean m_bEndHide = false;
	public boolean isEndHide() {return m_bEndHide;}
	public void setEndHide(boolean isEndHide) {m_bEndHide = isEndHide;}
	
	/**
	 * 페이지 이동 시간
	 */
	private int m_nMovePageDelayTime;
	public int getMovePageDelayTime() { return m_nMovePageDelayTime; }
	public void setMovePageDelayTime(int nMovePageDelayTime) { m_nMovePageDelayTime = nMovePageDelayTime; }
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (true == ar.isStored()) {
		}
	}
	
	public boolean assignCopy(Attrib srcAttrib) {
		return true;
	}

	/**
	 * This is a plain method named like the class, not a constructor, so it runs only when a
	 * subclass constructor calls super.AnimationBaseAttrib(); its only step is InitDefaultSetting.
	 */
	public void AnimationBaseAttrib() {
		InitDefaultSetting();
	}

	/**
	 * Sets defaults only for the fields listed here; the TTS, sound speed, sound volume and view
	 * size fields keep their initializer values. Overrides that call super first, as
	 * TextWaveAnimationAttrib does, still get these defaults.
	 */
	protected void InitDefaultSetting() {
		m_nTriggerAnimationIndex = -1;
		m_nAnimationSpeed = 2;
		m_nBeginTime = 0;
		m_nPlayCount = 1;
		m_bExecuteOnce = true;
		m_bReverse = false;
		
		m_nSoundIndex = -1;
		m_nSoundPlayCount = 1;
		
		m_nMovePage = 0;
		m_nMovePageDelayTime = 0;
	}

	/**
	 * Reads the string stored under gvKey, strips every '#' from it and returns what
	 * CScriptApp.lookupGlobalInfo gives for the rest; for example "#score#" becomes "score" before
	 * the lookup. A missing key yields an empty string, which is looked up as it is.
	 */
	public String GetGlobarValue(int gvKey) {
		
		String strTonginiVar = GetGlobalVar(gvKey);
		String strValue = strTonginiVar.replace("#", "");
		String strGlobarValue = CScriptApp.lookupGlobalInfo(strValue);
		
		return strGlobarValue;
	}

	public int getAvatarIndex() { return m_nAvatarIndex; }
	public void setAvatarIndex(int nAvatarIndex) { m_nAvatarIndex = nAvatarIndex; }
	
	public String getAvatarName() { return m_strAvatarName; }
	public void setAvatarName(String strAvatarName) { m_strAvatarName = strAvatarName; }
	
	public String getTTSEngineName() { return m_strTTSEngineName; }
	public void setTTSEngineName(String strTTSEngineName) { m_strTTSEngineName = strTTSEngineName; }
	
	public String getTTSEngineKey() { return m_strTTSEngineKey; }
	public void setTTSEngineKey(String strTTSEngineKey) { m_strTTSEngineKey = strTTSEngineKey; }
	
	public String getTTSVoiceName() { return m_strTTSVoiceName; }
	public void setTTSVoiceName(String strTTSVoiceName) { m_strTTSVoiceName = strTTSVoiceName; }
	
	public String getTTSCountryInfo() { return m_strTTSCountryInfo; }
	public void setTTSCountryInfo(String strTTSCountryInfo) { m_strTTSCountryInfo = strTTSCountryInfo; }
	
	public String getTTSText() { return m_strTTSText; }
	public void setTTSText(String strTTSText) { m_strTTSText = strTTSText; }
	
	public int getTTSBeginTime() { return m_nTTSBeginTime; }
	public void setTTSBeginTime(int nTTSBeginTime) { m_nTTSBeginTime = nTTSBeginTime; }
	
	public int getTTSPlayCount() { return m_nTTSPlayCount; }
	public void setTTSPlayCount(int nTTSPlayCount) { m_nTTSPlayCount = nTTSPlayCount; }
	
	public int getTTSVolume() { return m_nTTSVolume; }
	public void setTTSVolume(int nTTSVolume) { m_nTTSVolume = nTTSVolume; }
	
	public int getPitch() { return m_nPitch; }
	public void setPitch(int nPitch) { m_nPitch = nPitch; }
	
	
	/**
	 * Returns the stored string for gvKey, or an empty string when the key is absent; a key mapped
	 * to null returns null.
	 */
	public String GetGlobalVar(int gvKey) {
		if(true == getGlobarVarDic().containsKey(gvKey)) {
			return m_GlobarVarDic.get(gvKey);
		}
		return ""; 
	}
	
	public boolean isTTSEndWithAnimation() {return m_bTTSEndWithAnimation;}	
	public void setTTSEndWithAnimation(boolean isTTSEndWithAnimation) {m_bTTSEndWithAnimation = isTTSEndWithAnimation;}
	
	public int getTTSSpeed() { return m_nTTSSpeed; }
	public void setTTSSpeed(int nTTSSpeed) { m_nTTSSpeed = nTTSSpeed; }
	
	/**
	 * 사운드 속도
	 */
	private int m_nSoundSpeed = 2000;
	/**
	 * Sound speed starts at 2000 and sound volume at 50, the same starting values as the TTS speed
	 * and volume.
	 */
	public int getSoundSpeed() { return m_nSoundSpeed; }
	public void setSoundSpeed(int nSoundSpeed) { m_nSoundSpeed = nSoundSpeed; }
	
	/**
	 * 사운드 시작 시간
	 */
	private int m_nSoundBeginTime;
	public int getSoundBeginTime() { return m_nSoundBeginTime; }
	public void setSoundBeginTime(int nSoundBeginTime) { m_nSoundBeginTime = nSoundBeginTime; }
	
	/**
	 * 사운드 볼륨
	 */
	private int m_nSoundVolume = 50;
	public int getSoundVolume() { return m_nSoundVolume; }
	public void setSoundVolume(int nSoundVolume) { m_nSoundVolume = nSoundVolume; }
}
