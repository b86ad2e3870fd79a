/*
 * Base class of the animation cores: subclasses register their settings through setAnimationAttrib
 * and override toPlay to start an Android animation on the target atom. This class adds
 * text-to-speech, sound and avatar playback and the work done when an animation ends. AnimationEnd
 * asks the document to move page and then tells the listener. setAnimationAttrib must come before
 * any call that reads the settings, setTTSManager before the speech calls, and setDocument before
 * any page move can be sent.
 */
package com.bralador.pqbos.topanimation.animation.base;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.HashMap;

public class AnimationBaseCore {
	/**
	 * Stays null until setDocument is called; while it is null, AnimationEnd sends no page move.
	 */
	protected LightJDoc m_objDoc = null;
	
	private AnimationBaseAttrib m_AnimationAttrib;
	private boolean b_SoundEffectStarted;
	private MBizTTSManager m_objMBizTTSManager;
	public void setTTSManager(MBizTTSManager objMBizTTSManager) {

		m_objMBizTTSManager = objMBizTTSManager;
	}
	
	public AnimationBaseAttrib getAnimationAttrib() {
		return m_AnimationAttrib;
	}
	public void setAnimationAttrib(AnimationBaseAttrib AnimationAttrib) {
		 m_AnimationAttrib = AnimationAttrib;
	}
	
	public void ToRunMode() {
		Atom TargetAtom = m_AnimationAttrib.getTargetAtom();
	}
	
	public void toPlay() {
	}
	
	 public void toTTSPlay() {
		 	MBizTTSManager objMBizTTSManager = m_objMBizTTSManager;
		 	Atom TargetAtom = m_AnimationAttrib.getTargetAtom();
		 	// Nothing is spoken without a target atom or with empty text.
		 	if(TargetAtom == null) {
		 		return;
		 	}
		 					
			String strText = m_AnimationAttrib.getTTSText();
			
			if(StringLib.isEmpty(strText)) {
				return;
			}

			// 줄바꿈 처리
			strText = strText.replaceAll("\n", " ");
			
			// Maps the TTS speed setting to a rate: 500 gives 2, 1000 gives 1.5, 2000 gives 1.0,
			// 3000 gives 0.8 and 5000 gives 0.6; any other value keeps 1.
			double dValue = 1;
			switch(m_AnimationAttrib.getTTSSpeed()) {
			case 500:
				// very fast
				dValue = 2;
				break;
			case 1000:
				// fast
				dValue = 1.5;
				break;
			case 2000:
				// normal
				dValue = 1.0;
				break;
			case 3000:
				// slow
				dValue = 0.8;
				break;
			case 5000:
				// very slow
				dValue = 0.6;
				break;
			}
			objMBizTTSManager.setting(dValue);			
			
			objMBizTTSManager.startSpeech(strText, this);
		}
	
	public void toTTSStop() {
		MBizTTSManager objMBizTTSManager = m_objMBizTTSManager;
		
		objMBizTTSManager.stopSpeech();
	}
	
	protected AnimationEventListener m_eventAnimationListener;	
	public void setAnimationEventListener(AnimationEventListener eventAnimatioListener) {
		m_eventAnimationListener = eventAnimatioListener;
	}
	
	/**
	 * Sends a MOVE_PAGE event with the arguments "Move Page" and "pre" for -2, "nex" for -1 or the
	 * page number as text, but only when a document is set and the move page is non-zero; the
	 * listener is notified afterwards either way.
	 */
	public void AnimationEnd() {
		if( m_objDoc != null ) {
			if(m_AnimationAttrib.getMovePage() != 0) {
				int nPage = m_AnimationAttrib.getMovePage();
				String strPage = "";
				if( nPage == -2 ) {
					strPage = "pre";
				}
				else if( nPage == -1 ) {
					strPage = "nex";
				}
				else {
					strPage = TypeX.toString(nPage);
				}
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.MOVE_PAGE, new String[]{"Move Page", strPage}));
			}
		}
		
		if( m_eventAnimationListener != null) {
			m_eventAnimationListener.animationEventOccured(this);
		}
	}
	
	/**
	 * Does the same page move as AnimationEnd() but never notifies the listener; isEvent is not
	 * read.
	 */
	public void AnimationEnd(boolean isEvent) {
		if( m_objDoc != null ) {
			if(m_AnimationAttrib.getMovePage() != 0) {
				int nPage = m_AnimationAttrib.getMovePage();
				String strPage = "";
				if( nPage == -2 ) {
					strPage = "pre";
				}
				else if( nPage == -1 ) {
					strPage = "nex";
				}
				else {
					strPage = TypeX.toString(nPage);
				}
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.MOVE_PAGE, new String[]{"Move Page", strPage}));
			}
		}
	}
	
	public void AnimationEndAtomMove(Atom TargetAtom, int nLeft, int nTop) {
		Rectangle rcObj = TargetAtom.getRect();
		
		rcObj.offset(nLeft, nTop);	
		
	    // With perception on, the rectangle is scaled around its centre: with y 0, height 100 and
	    // factor 1.2, y becomes 0 - (60 - 50) = -10 and the height becomes 120. The factor comes
	    // from the settings' target atom, not from the TargetAtom argument.
	    if( m_AnimationAttrib.getTargetAtom().isPerception()) {
	        int newY = (int) (rcObj.getY() - (((rcObj.getHeight()/2)*m_AnimationAttrib.getTargetAtom().getPerception()) - rcObj.getHeight()/2));
		   	int newX = (int) (rcObj.getX() - (((rcObj.getWidth()/2)*m_AnimationAttrib.getTargetAtom().getPerception()) - rcObj.getWidth()/2));
		   	rcObj.setY(newY);
		   	rcObj.setX(newX);
			
		   	rcObj.setHeight((int) (rcObj.getHeight() * m_AnimationAttrib.getTargetAtom().getPerception()));
	        rcObj.setWidth((int) (rcObj.getWidth() * m_AnimationAttrib.getTargetAtom().getPerception()));
	    }
		
		// The rectangle is stored on the atom first, so moveControl moves the atom's view to the
		// new position and size.
		TargetAtom.setRect(rcObj);
	    TargetAtom.moveControl(TargetAtom.getAtomView(), TargetAtom.getRect());  
	}
	
	public void setDocument(LightJDoc objDoc) {
		m_objDoc = objDoc;
	}

	public void setTTSManager2(HashMap<String, MBizTTSManager> TTSManagerPool) {}
	
	public void toPlayAvatarAtom() {
		if(m_AnimationAttrib.getAvatarName() == null || StringLib.isEmpty(m_AnimationAttrib.getAvatarName())) {
			return;
		}
		Atom atomCore = m_AnimationAttrib.getTargetAtom();
		if(atomCore != null && atomCore instanceof EBookAvatarImage){
			EBookAvatarImage avatarAtom = (EBookAvatarImage) atomCore;			
			
			avatarAtom.reSetGifImage(m_AnimationAttrib.getAvatarName());
		}
	}
	
	public void toPlaySound() {
		if(null != m_AnimationAttrib && null != m_AnimationAttrib.getSoundResource()) {
			m_AnimationAttrib.getSoundResource().toPlaySound();
		}
	}
	
	public void toSoundStop() {
		if(null != m_AnimationAttrib && null != m_AnimationAttrib.getSoundResource()) {
			m_AnimationAttrib.getSoundResource().toPlayStop();
		}
	}
	
	/**
	 * Adds a 10 ms rotation fixed at angle around the centre of the view and kept after it ends,
	 * so the atom keeps its rotation while the other animations play; an angle of 0 or less adds
	 * nothing.
	 */
	public void setRotateAngle(int angle, AnimationSet animationSet) {
		if (angle > 0){
			Animation am = new RotateAnimation(angle, angle, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			am.setDuration(10);
			am.setFillAfter(true);
			
			animationSet.addAnimation(am);
		}
	}
}
