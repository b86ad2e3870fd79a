/*
 * Reads animation records from an archive, turns each one into an animation core chosen by its
 * subtype, and links it to its target atom, trigger atom, text-to-speech managers and sound file
 * before adding it to one shared list. Three PlayAnimation entry points pick cores from that list:
 * by trigger atom and detail type, by trigger animation index, or by detail type alone. Each also
 * pulls in the animations chained to start at the same time, then starts avatar, sound, animation
 * and speech in that order. A listener attached to every loaded core plays the animations
 * triggered by that core's index, so one animation can start the next. setViewInfo,
 * setLoadAtomList and the constructor must all run before serialize, because loading reads the
 * view size, the atom list and the listener.
 */
package com.bralador.pqbos.topanimation;

import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topanimation.animation.CustomPathAnimationCore;
import com.bralador.pqbos.topanimation.animation.DiamondAnimationCore;
import com.bralador.pqbos.topanimation.animation.FlickerAnimationCore;
import com.bralador.pqbos.topanimation.animation.FlipAnimationCore;
import com.bralador.pqbos.topanimation.animation.FlyAnimationCore;
import com.bralador.pqbos.topanimation.animation.RectangleAnimationCore;
import com.bralador.pqbos.topanimation.animation.RotateAnimationCore;
import com.bralador.pqbos.topanimation.animation.SizeAnimationCore;
import com.bralador.pqbos.topanimation.animation.SoundAnimationCore;
import com.bralador.pqbos.topanimation.animation.SoundTTSAnimationCore;
import com.bralador.pqbos.topanimation.animation.SpreadAnimationCore;
import com.bralador.pqbos.topanimation.animation.StraightPathAnimationCore;
import com.bralador.pqbos.topanimation.animation.TextTypingAnimationCore;
import com.bralador.pqbos.topanimation.animation.TextWaveAnimationCore;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topanimation.sound.SoundResource;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topebookatom.EBookAvatarImageAttrib;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopAnimationManager implements ISerializeX {
	/**
	 * Engine package name used as the map key for the default manager; engines with this name are
	 * skipped when extra managers are created, so the key holds only the default one.
	 */
	private static final String TTS_GOOGLE_KEY = "com.google.android.tts";

	/**
	 * Created on demand by getAnimationList; the play methods do nothing while it is still null,
	 * that is, before any load or list request.
	 */
	private List<AnimationBaseCore> m_lstAnimation;
	private boolean m_bIsAnimationListChanged = false;

	/**
	 * Atoms that GetAtomByName searches when a record names its target or trigger; setLoadAtomList
	 * must fill it before loading.
	 */
	private ArrayList<Atom> m_alLoadAtomList = new ArrayList<Atom>();
	/**
	 * Voice atoms met while loading, kept only so that onDestroyProc can tear each one down.
	 */
	private ArrayList<EBookVoice> m_alLoadVoiceAtomList = new ArrayList<EBookVoice>();

	/**
	 * View size copied into every attrib loaded afterwards; it stays 0 unless setViewInfo runs
	 * first.
	 */
	private int m_nFromHeight = 0;
	private int m_nFromWidth = 0;
	
	/**
	 * Default speech manager, created once by the first core that needs it and shared by all later
	 * cores.
	 */
	private MBizTTSManager m_objMBizTTSManager = null;
	/**
	 * Manager for the last non-default engine created; every such manager is also stored in TTSMap
	 * under its engine name.
	 */
	private MBizTTSManager m_objMBizTTSManager02 = null;
	protected LightJDoc m_objDoc = null;
	/**
	 * Engine name to manager; the whole map is handed to each core through setTTSManager2.
	 */
	private HashMap<String, MBizTTSManager> TTSMap =new HashMap<String, MBizTTSManager>(); 

	public TopAnimationManager(LightJDoc objDoc) {
		m_objDoc = objDoc;
		// The listener has to exist before loading, since SerializeAnimation attaches this field
		// to each new core.
		setAnimationEventListener();
	}

	/*
	 * ISerializeX 상속
	 */	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Only reading fills anything: a count, then that many animation records, each appended to
		// the existing list, so a second load adds to the first.
		if (true == ar.isStored()) // 저장
		{

		} else { // 읽기
			// 1. 애니메이션 개수 + 애니메이션
			int nAnimationCount = ar.toInt();
			for(int n = 0; n < nAnimationCount; n++) {
				// On reading, SerializeAnimation ignores its attrib argument, so null is enough
				// here.
				SerializeAnimation(null, ar);
			}
		}
	}
	
	protected void setAnimationEventListener() {
		// The event object is the core itself; speech and sound are stopped only when its attrib
		// asks for it, and the cores whose trigger index equals this core's animation index with
		// detail type 0 are then started.
		m_eventAnimationListener = new AnimationEventListener() {
			@Override
			public void animationEventOccured(Object objEvent) {
				AnimationBaseCore aniCore = (AnimationBaseCore) objEvent;
				AnimationBaseAttrib aniAttrib = aniCore.getAnimationAttrib();
				if(aniAttrib.isTTSEndWithAnimation()) aniCore.toTTSStop();
				if(aniAttrib.isSoundEndWithAnimation()) aniCore.toSoundStop();
				PlayAnimation(aniAttrib.getAnimationIndex());
				// A rotated figure is set back to angle 0 only when it is an EBookFigure and its
				// angle is positive.
				if(aniAttrib.getTargetAtom().getRotateAngle()>0 && aniAttrib.getTargetAtom() instanceof EBookFigure)
					((EBookFigure) aniAttrib.getTargetAtom()).setFigureAngle(0);
			}
		};
	}

	// --------------------------------------------------------------------------
	// 로드시 ViewSize 저장
	// --------------------------------------------------------------------------
	public void setViewInfo(int nFromHeight, int nFromWidth)
	{
		// Only attribs loaded after this call get the new size; those already loaded keep what
		// they had.
		m_nFromHeight = nFromHeight;
		m_nFromWidth = nFromWidth;
	}
	
	// --------------------------------------------------------------------------
	// List 생성
	// --------------------------------------------------------------------------
	public List<AnimationBaseCore> getAnimationList() {
		// Every caller gets the same list instance, so changes through it change the manager's
		// list.
		if(m_lstAnimation == null) {
			m_lstAnimation = new ArrayList<AnimationBaseCore>();
		}
		return m_lstAnimation;
	}

	// --------------------------------------------------------------------------
	/**
	 * 애니메이션에 연결된 Atom 리스트를 반환한다.
	 */
	// --------------------------------------------------------------------------
	public ArrayList<Atom> getLoadAtomList() {
		return m_alLoadAtomList;
	}

	public void setLoadAtomList(ArrayList<Atom> LoadAtomList) {
		// Stores the caller's list itself; later changes by the caller are seen by GetAtomByName.
		this.m_alLoadAtomList = LoadAtomList;
	}

	// --------------------------------------------------------------------------
	// 애니메이션 Serialize
	// --------------------------------------------------------------------------
	public void SerializeAnimation(AnimationBaseAttrib aniAttrib, CArchiveX ar) throws PQSerializeException {
		if(true == ar.isStored()) {
			// 저장				
		} else {
			// 불러오기
			int nVersion = ar.getVersion("_Animation");
			// Fields must be read in exactly the archive order, because each toInt/toStringX call
			// moves on to the next value.
			int nMajorType = ar.toInt();
			int nSubType = ar.toInt();
			// MakeAnimation chooses the class from the subtype alone, and for sound subtypes it
			// already attaches the speech managers.
			AnimationBaseCore loadAniCore = MakeAnimation(nMajorType, nSubType);
			AnimationBaseAttrib loadAniAttrib = loadAniCore.getAnimationAttrib();

			loadAniAttrib.setAnimationMajorType(nMajorType);
			loadAniAttrib.setAnimationSubType(nSubType);

			//로딩 대상 Atom
			loadAniAttrib.setAnimationIndex(ar.toInt());
			// The target is looked up by its stored name in the load atom list, then flagged as
			// having an animation.
			Atom objAtom = GetAtomByName(ar.toStringX());
			loadAniAttrib.setTargetAtom(objAtom);
			objAtom.setHaveAnimation(true);//애니메이션 여부 연결

			loadAniAttrib.setTriggerType(ar.toInt());
			loadAniAttrib.setTriggerDetailType(ar.toInt());

			// An empty name means the record has no trigger atom, and the trigger atom stays
			// unset.
			String strTriggerProperVar = ar.toStringX();
			if (!StringLib.isEmpty(strTriggerProperVar))
				loadAniAttrib.setTriggerAtom(GetAtomByName(strTriggerProperVar));
			loadAniAttrib.setTriggerAnimationIndex(ar.toInt());
			loadAniAttrib.setAnimationSpeed(ar.toInt());
			loadAniAttrib.setBeginTime(ar.toInt());
			
			loadAniAttrib.setPlayCount(ar.toInt());
			loadAniAttrib.setReverse(ar.toBoolean());			
			loadAniAttrib.setExecuteOnce(ar.toBoolean());			

			//로딩 대상 사운드
			loadAniAttrib.setSoundIndex(ar.toInt());
			
			// Size from setViewInfo, not from the archive.
			loadAniAttrib.setViewSizeHeight(m_nFromHeight);
			loadAniAttrib.setViewSizeWidth(m_nFromWidth);
			/////////////////////////////////////////////////////////////////////////////////////////////
			if (100 <= nVersion)
				loadAniAttrib.setMovePage(ar.toInt());
			if (101 <= nVersion) {
				loadAniAttrib.setSoundEndWithAnimation(ar.toBoolean());
				loadAniAttrib.setSoundPlayCount(ar.toInt());
			}
			if (104 <= nVersion)
				loadAniAttrib.setMovePageDelayTime(ar.toInt());
			
			if (106 <= nVersion) {
				int nGlobalVarCount = ar.toInt();
				// Global variables are keyed by an int read just before each string value.
				for (int i=0; i < nGlobalVarCount; i++) {
					int nVarKey = ar.toInt();
					String strVarValue = ar.toStringX();
					loadAniAttrib.getGlobarVarDic().put(nVarKey,strVarValue);
				}
			}
			
			if (107 <= nVersion) {
				int nWithEndCount = ar.toInt();
				for (int i=0; i < nWithEndCount; i++) {
					int nWithEndIndex = ar.toInt();
					// Animation indexes to end when this animation is started by index;
					// PlayAnimation(int) uses them.
					loadAniAttrib.getlstWithEndAnimations().add(nWithEndIndex);
				}
			}
			
			if(109 <= nVersion){
				loadAniAttrib.setEndHide(ar.toBoolean());
			}
			if (110 <= nVersion){
				//아바타 정보
				loadAniAttrib.setAvatarIndex(ar.toInt());
				loadAniAttrib.setAvatarName(ar.toStringX());
				// The avatar name is copied onto the atom as well when its attrib is an
				// EBookAvatarImageAttrib.
				if(objAtom.getAttrib() != null && objAtom.getAttrib() instanceof EBookAvatarImageAttrib)
					((EBookAvatarImageAttrib)objAtom.getAttrib()).setAvatarName(loadAniAttrib.getAvatarName());

				loadAniAttrib.setPitch(ar.toInt());
				loadAniAttrib.setTTSEngineName(ar.toStringX());
				loadAniAttrib.setTTSEngineKey(ar.toStringX());
				loadAniAttrib.setTTSVoiceName(ar.toStringX());
				loadAniAttrib.setTTSCountryInfo(ar.toStringX());
				loadAniAttrib.setTTSBeginTime(ar.toInt());
				loadAniAttrib.setTTSPlayCount(ar.toInt());
				loadAniAttrib.setTTSVolume(ar.toInt());
			}
			
			if (111 <= nVersion) {
				// The speech text is read with toStringEX, unlike the other strings, which use
				// toStringX.
				loadAniAttrib.setTTSText(ar.toStringEX());
				// Depends on the voice name read in the version 110 block, which initTTsManager
				// uses to pick the language.
				initTTsManager(nSubType, loadAniAttrib.getTTSText(), loadAniAttrib.getTTSVoiceName(), loadAniCore);
			}
			
			if (112 <= nVersion) {
				loadAniAttrib.setTTSEndWithAnimation(ar.toBoolean());
			}
			
			if (113 <= nVersion){
				loadAniAttrib.setTTSSpeed(ar.toInt());
				loadAniAttrib.setSoundSpeed(ar.toInt());
				loadAniAttrib.setSoundBeginTime(ar.toInt());
				loadAniAttrib.setSoundVolume(ar.toInt());
			}

			///////////////////////////////////////////////////////////////////////////
			//애니메이션 타입별
			loadAniAttrib.serialize(ar);
			
			// Needs the sound index read above, and the document's environment to find the media
			// folder.
			soundFileInit(loadAniAttrib);

			// 리스트 연결
			m_lstAnimation = getAnimationList();
			// The list keeps archive order; the listener and the document are attached only after
			// the core is added.
			m_lstAnimation.add(loadAniCore);
			loadAniCore.setAnimationEventListener(m_eventAnimationListener);
			loadAniCore.setDocument(m_objDoc);
			
			//목소리 액텀은 따로 관리한다.
			if (objAtom.isClassOf(EBookVoice.class)){
				m_alLoadVoiceAtomList.add((EBookVoice) objAtom);
			}
		}
	}

	/**
	 * Subtypes missing from the switch, such as 7, leave the result null; only 1000 and 1001 get
	 * speech managers at this point.
	 */
	public AnimationBaseCore MakeAnimation(int majorType, int subType) {
		AnimationBaseCore newAniCore = null;
		switch(subType) {
		// 공통
		case 0 : 	newAniCore = new DiamondAnimationCore(); break;
		case 1 : 	newAniCore = new FlickerAnimationCore(); break;
		case 2 : 	newAniCore = new FlyAnimationCore(); break;
		case 3 : 	newAniCore = new RectangleAnimationCore(); break;
		case 4 : 	newAniCore = new SizeAnimationCore(); break;
		case 5 : 	newAniCore = new RotateAnimationCore(); break;
		case 6 : 	newAniCore = new TextWaveAnimationCore(); break;
		case 8 : 	newAniCore = new TextTypingAnimationCore(); break;
		case 9 : 	newAniCore = new SpreadAnimationCore(); break;		
		case 10 : 	newAniCore = new FlipAnimationCore(); break;
		// 패스
		case 101 : 	newAniCore = new StraightPathAnimationCore(); break;
		case 102 : 	newAniCore = new CustomPathAnimationCore(); break;
		// 소리
		case 1000 : newAniCore = new SoundAnimationCore();break;
		case 1001 : newAniCore = new SoundTTSAnimationCore();break;		
		}
		
		if(subType == 1000 || subType == 1001) {
			if (m_objMBizTTSManager == null) { 
				// The first sound core builds the default manager, asks it for the installed
				// engines and adds one manager per other engine; for example, engines
				// "com.google.android.tts" and "X" give a map of two entries, and later calls
				// reuse them.
				m_objMBizTTSManager = new MBizTTSManager(MessageDialog.s_objModelContext, 1.0, 0);
				TTSMap.put(TTS_GOOGLE_KEY,m_objMBizTTSManager);
				TextToSpeech ttsManager =m_objMBizTTSManager.getTextToSpeech();
				List<TextToSpeech.EngineInfo> arEngineList = ttsManager.getEngines();
				for (int i = 0; i < arEngineList.size(); i++) {
					String strEngineName = arEngineList.get(i).name;
					if (strEngineName.equals(TTS_GOOGLE_KEY))
						continue;
					m_objMBizTTSManager02 = new MBizTTSManager(MessageDialog.s_objModelContext, 1.0, 0, strEngineName);
					TTSMap.put(strEngineName,m_objMBizTTSManager02);
				}
			}
			// Every sound core receives the same default manager and the same map.
			newAniCore.setTTSManager(m_objMBizTTSManager);
			newAniCore.setTTSManager2(TTSMap);
		}
		
		return newAniCore;
	}

	/**
	 * Assigned by setAnimationEventListener from the constructor.
	 */
	protected AnimationEventListener m_eventAnimationListener;

	// --------------------------------------------------------------------------
	/**
	 * MontageManger의 MontageProject 초기화 과정에서, 정보가 있는 Atom은 반드시 생성되어야 함으로,
	 * CArchiveX 에 넣어놓은 Atom의 이름(ProperVar)을 확인하여, 어떤 Atom 인지 알아내어 리턴한다.
	 */
	// --------------------------------------------------------------------------
	private Atom GetAtomByName(String strProperVar) {
		// Linear search on ProperVar: null entries are skipped, the first match wins, and null is
		// returned when nothing matches.
		for (Object objObject : m_alLoadAtomList) {
			if (objObject == null)
				continue;
			
			Atom	atom = (Atom) objObject;
			Attrib	objAttrib = atom.getAttrib();

			if (objAttrib.getProperVar().equals(strProperVar))
				return atom;
		}

		return null;
	}

	public void ToRunMode() {
		// Goes through getAnimationList, so an empty list is created when none exists yet.
		for(AnimationBaseCore aniCore: getAnimationList()) {
			aniCore.ToRunMode();
		}
	}

	// 트리거 액션에 의한 시작
	public void PlayAnimation(Atom triggerAtom, int adeType) {
		if (m_lstAnimation != null) {
			List<AnimationBaseCore> lstRuns = new ArrayList<AnimationBaseCore>();
			
			int nCount = 0;
			
			for(AnimationBaseCore aniCore: m_lstAnimation) {
				if(aniCore != null) {
					nCount++;
					AnimationBaseAttrib aniAttrib = aniCore.getAnimationAttrib();
					// The trigger atom is matched by identity, not by equals, together with the
					// detail type.
					if(triggerAtom == aniAttrib.getTriggerAtom() && adeType==aniAttrib.getTriggerDetailType()) {
						lstRuns.add(aniCore);
						
						//  트리거 애니메이션 아니고, 트리거액션에 의한 시작이 아니지만,
						//  트리거액션에 의한 시작 "타이밍과 같이" 시작하는 애니메이션들 리스트 만들기
						GetStartWithSameTimeAnimation(lstRuns, aniCore);
					}
				}
			}
			AnimationSet animSet = new AnimationSet(true);
	 		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
	 		animSet.setFillAfter(true);
			// Here each target's clipping mask is reset first, then avatar, sound, animation and
			// speech start in that order.
			for(AnimationBaseCore runAniCore: lstRuns) {
				if(runAniCore!=null){
					Atom TargetAtom = runAniCore.getAnimationAttrib().getTargetAtom();
					TargetAtom.initClippingMaskRect();
					runAniCore.toPlayAvatarAtom();
					runAniCore.toPlaySound();
					runAniCore.toPlay();
					runAniCore.toTTSPlay(); 
				}
			}
		}
	}
	
	private void initAllAnimation(AnimationBaseCore aniCore) {
		Atom TargetAtom = aniCore.getAnimationAttrib().getTargetAtom();
		// 그룹아톰은 초기화 대상에서 제외한다.
		if(TargetAtom.getClass() != EBookAnimationGroupAtom.class) {
			TargetAtom.clearAnimation();
			TargetAtom.getAtomView().setAnimation(null);
			TargetAtom.getAtomView().clearAnimation();
		}

		if(aniCore.getClass() == CustomPathAnimationCore.class) {
			if(((CustomPathAnimationCore) aniCore).getobjPath() != null)
				((CustomPathAnimationCore) aniCore).setobjPath(null);
			if(((CustomPathAnimationCore) aniCore).getMoveAnim() != null) {
				((CustomPathAnimationCore) aniCore).getMoveAnim().removeAllListeners();
				((CustomPathAnimationCore) aniCore).getMoveAnim().end();
				((CustomPathAnimationCore) aniCore).getMoveAnim().cancel();
				((CustomPathAnimationCore) aniCore).setMoveAnim(null);
			}
			if(((CustomPathAnimationCore) aniCore).getChangeScaleX() != null) {
				((CustomPathAnimationCore) aniCore).getChangeScaleX().removeAllListeners();
				((CustomPathAnimationCore) aniCore).getChangeScaleX().end();
				((CustomPathAnimationCore) aniCore).getChangeScaleX().cancel();
				((CustomPathAnimationCore) aniCore).setChangeScaleX(null);
			}
			if(((CustomPathAnimationCore) aniCore).getChangeScaleY() != null) {
				((CustomPathAnimationCore) aniCore).getChangeScaleY().removeAllListeners();
				((CustomPathAnimationCore) aniCore).getChangeScaleY().end();
				((CustomPathAnimationCore) aniCore).getChangeScaleY().cancel();
				((CustomPathAnimationCore) aniCore).setChangeScaleY(null);
			}
		}
		// 그룹아톰은 초기화 대상에서 제외한다.
		if(TargetAtom.getClass() != EBookAnimationGroupAtom.class) {
			TargetAtom.initClippingMaskRect();
			TargetAtom.getAtomView().invalidate();
		}
	}
	
	/**
	 * Adds each other core whose trigger index equals the source's animation index with detail
	 * type 1, then recurses from it; for example, A with index 3, B triggered by 3 with index 5,
	 * and C triggered by 5 give A, B, C.
	 */
	private void GetStartWithSameTimeAnimation(List<AnimationBaseCore> lstRuns, AnimationBaseCore sourceAniCore) {
		if (m_lstAnimation != null) {
			AnimationBaseAttrib sourceAniAttrib = sourceAniCore.getAnimationAttrib();
			
			for(AnimationBaseCore withAniCore: m_lstAnimation) {
				if(withAniCore != null) {
					if(withAniCore != sourceAniCore)
					{
						if(withAniCore != sourceAniCore)
							if(withAniCore.getAnimationAttrib().getTriggerAnimationIndex() == sourceAniAttrib.getAnimationIndex() && 1 == withAniCore.getAnimationAttrib().getTriggerDetailType()) {
								lstRuns.add(withAniCore);
								GetStartWithSameTimeAnimation(lstRuns, withAniCore);
							}
					}
				}
			}
		}
	}

	// 애니메이션인덱스 값에 의한 시작.
	// 따라서, 2개로 화면에 보이면 2개의 애니메이션을 모두 PlayBegin 시킬 것이다.
	public void PlayAnimation(int triggerAnimationIndex) {
		if (m_lstAnimation != null) {
			List<AnimationBaseCore> lstRuns = new ArrayList<AnimationBaseCore>();
			
			for(AnimationBaseCore aniCore: m_lstAnimation) {
				if(aniCore != null) {
					AnimationBaseAttrib aniAttrib = aniCore.getAnimationAttrib();
					
					// Only detail type 0 matches here, that is, cores that start after the
					// animation with this index.
					if(triggerAnimationIndex == aniAttrib.getTriggerAnimationIndex() && aniAttrib.getTriggerDetailType() == 0) {
						
						Log.d("11", "PlayAnimation : " + " " + triggerAnimationIndex + " " + " : " + aniAttrib.getAnimationIndex() + " : "
			 					+ aniAttrib.getTriggerAnimationIndex() + " : " + aniCore.getClass().toString()); 
						
						lstRuns.add(aniCore);
						
						//  트리거 애니메이션 아니고, 트리거액션에 의한 시작이 아니지만,
						//  트리거액션에 의한 시작 "타이밍과 같이" 시작하는 애니메이션들 리스트 만들기
						GetStartWithSameTimeAnimation(lstRuns, aniCore);
					}
				}
			}
			// Unlike the trigger-atom path, clipping masks are not reset before starting.
			for(AnimationBaseCore runAniCore: lstRuns) {
				if(runAniCore!=null){
					runAniCore.toPlayAvatarAtom();
					runAniCore.toPlaySound();
					runAniCore.toPlay();
					runAniCore.toTTSPlay(); 				
				}
			}
		}
		// This runs only when the list exists. The index is compared with the
		// list size, but the search itself is by animation index; where several animations share
		// that index, the last one's with-end list is used.
		if(m_lstAnimation != null && triggerAnimationIndex < m_lstAnimation.size()) {
			ArrayList<Integer> lstWithEndAnimations = null;
			for(int j=0; j<m_lstAnimation.size(); j++) {
				if(triggerAnimationIndex == m_lstAnimation.get(j).getAnimationAttrib().getAnimationIndex()) {
					lstWithEndAnimations = m_lstAnimation.get(j).getAnimationAttrib().getlstWithEndAnimations();	
				}
			}
			if(lstWithEndAnimations != null && lstWithEndAnimations.size() > 0) {
				for(int i=0; i<m_lstAnimation.size(); i++) {
					// The int index is boxed, and contains compares by equals, so values match;
					// sound cores get the relation-stop flag before AnimationEnd(false) is called
					// on them.
					if(lstWithEndAnimations.contains(m_lstAnimation.get(i).getAnimationAttrib().getAnimationIndex())) {
						if(m_lstAnimation.get(i).getClass() == SoundAnimationCore.class) {
							((SoundAnimationCore) m_lstAnimation.get(i)).setRelationStop(true);
						}
						m_lstAnimation.get(i).AnimationEnd(false);
					}
				}
			}
		}
	}
	
	// AnimationEvent에 의한 시작
	public void PlayAnimationDetailEvent(int adeType) {
		if (m_lstAnimation != null) {
			List<AnimationBaseCore> lstRuns = new ArrayList<AnimationBaseCore>();
			
			for(AnimationBaseCore aniCore: m_lstAnimation) {
				if(aniCore != null) {
					AnimationBaseAttrib aniAttrib = aniCore.getAnimationAttrib();
					
					// The only test is detail type, whatever the trigger atom or trigger index.
					if(adeType==aniAttrib.getTriggerDetailType()) {
						lstRuns.add(aniCore);
						
						//  트리거 애니메이션 아니고, 트리거액션에 의한 시작이 아니지만,
						//  트리거액션에 의한 시작 "타이밍과 같이" 시작하는 애니메이션들 리스트 만들기
						GetStartWithSameTimeAnimation(lstRuns, aniCore);
					}
				}
			}
			for(AnimationBaseCore runAniCore: lstRuns) {
				if(runAniCore!=null){
					runAniCore.toPlayAvatarAtom();
					runAniCore.toPlaySound();
					runAniCore.toPlay();
					runAniCore.toTTSPlay(); 				
				}
			}
		}
	}
	
	/**
	 * Stops the two held managers, then lets each collected voice atom run its own teardown.
	 */
	public void onDestroyProc() {
		if(m_objMBizTTSManager != null)
			m_objMBizTTSManager.stopSpeech();
		if(m_objMBizTTSManager02 != null)
			m_objMBizTTSManager02.stopSpeech();

		if(m_alLoadVoiceAtomList !=null) {
			for(EBookVoice objEBookVoice : m_alLoadVoiceAtomList) {
				if(objEBookVoice != null)
					objEBookVoice.onDestroyProc();
			}
		}
	}
	/**
	 * Pausing only stops speech; voice atoms are left as they are.
	 */
	public void onPuaseProc() {
		if(m_objMBizTTSManager != null)
			m_objMBizTTSManager.stopSpeech();
		if(m_objMBizTTSManager02 != null)
			m_objMBizTTSManager02.stopSpeech();
	}
	public HashMap<String, MBizTTSManager> getTTSMap() {
		return TTSMap;
	}	
	
	private void initTTsManager(int in_subType, String in_text, String voiceName, AnimationBaseCore in_core) {
		
		// Runs for sound subtypes and also for any other core that carries speech text.
		if(in_subType == 1000 || in_subType == 1001 || !StringLib.isEmpty(in_text)) {
			if(m_objMBizTTSManager == null) { 								
				m_objMBizTTSManager = new MBizTTSManager(MessageDialog.s_objModelContext, 1.0, 0);
				
				// 음성 이름에 en-US가 있으면 영어, 아니면 한국어
				if(voiceName.contains("en-US"))
					m_objMBizTTSManager.setTtsLanguage("en-US");
				else
					m_objMBizTTSManager.setTtsLanguage("ko-KR");
				
				TTSMap.put(TTS_GOOGLE_KEY,m_objMBizTTSManager);
				TextToSpeech ttsManager =m_objMBizTTSManager.getTextToSpeech();

				List<TextToSpeech.EngineInfo> arEngineList = ttsManager.getEngines(); // 엔진들
				for (int i = 0; i < arEngineList.size(); i++) {
					String strEngineName = arEngineList.get(i).name;
					if (strEngineName.equals(TTS_GOOGLE_KEY))
						continue;
					m_objMBizTTSManager02 = new MBizTTSManager(MessageDialog.s_objModelContext, 1.0, 0, strEngineName);
					TTSMap.put(strEngineName,m_objMBizTTSManager02);
				}

			}
			if(m_objMBizTTSManager != null){
				in_core.setTTSManager(m_objMBizTTSManager);
			}
			// The map is passed only once at least one non-default engine manager exists.
			if(m_objMBizTTSManager02 != null){
				in_core.setTTSManager2(TTSMap);
			}
		}
		
	}
	
	/**
	 * Shuts down only the default manager's engine.
	 */
	public void ttsShutdown() {
		if(m_objMBizTTSManager != null)
			m_objMBizTTSManager.ttsEngineShutdown();
	}	
	
	public void soundFileInit(AnimationBaseAttrib attrib) {
		int index = attrib.getSoundIndex();
		// Index 0 means the animation has no sound file.
		if(index !=0 ) {
			String path = FileLib.getProjectRootPath() + m_objDoc.getEnvironmentInfo().getProjectName() + "/media";
			File home = new File(path);
			if(!home.exists()) {
				// When the project media folder is missing, ebook projects try the EBook media
				// path, and the folder is created if that path is missing too.
				if(m_objDoc.getEnvironmentInfo().isEbook()) {
					String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
					path = FileLib.getProjectPath(strProjectName) + "/EBook/" + strProjectName + "/media";
					home = new File(path);
				}
				if(!home.exists()) {
					FileLib.makeDirectory(home.getAbsolutePath());
				}
			}
			
			File[] list = home.listFiles();

			for(File file : list) {
				if(file.exists()) {
					SoundResource resource = new SoundResource();
					// The first five characters of the file name hold the sound index; for
					// example, "00012_bell.mp3" gives 12, and a non-numeric prefix gives 0, which
					// never matches a nonzero index.
					String soundIndex = file.getName().substring(0, 5);
					int indexTemp =0;
					try{
						indexTemp = Integer.parseInt(soundIndex);
					}catch(NumberFormatException e){}
					
					if(indexTemp == index){
						resource.setSoundIndex(indexTemp);
						String soundFilePath = file.getPath();
						resource.setSoundPath(soundFilePath);
						// The first matching file gets its player prepared and is attached, and
						// the search stops there.
						resource.initMediaPlayer();
						attrib.setSoundResource(resource);
						return;
					}
				}
			}
			
		}
	}
}
