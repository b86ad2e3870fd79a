/*
 * Plays a typing effect on the target atom of a TextTypingAnimationAttrib, which the constructor
 * creates and registers with the base core. toPlay clears any animation already on the atom and
 * wraps a new TextTypingAnimation in a set that keeps its end state. It then adds the atom's
 * rotation and starts the set.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topatom.Atom;

public class TextTypingAnimationCore extends AnimationBaseCore {
	private static int SPEED_FACTOR = 20;	
	
	private TextTypingAnimationAttrib m_animationAttrib;
	
	public TextTypingAnimationCore() {
		m_animationAttrib = new TextTypingAnimationAttrib();
		
		setAnimationAttrib(m_animationAttrib);
	}
	
	@Override
	public void ToRunMode() {
		super.ToRunMode();
	}
	
	@Override
	public void toPlay() {
		super.toPlay();		
		Atom targetAtom = m_animationAttrib.getTargetAtom();
		
		if(targetAtom != null) {
			if( targetAtom.getAnimation() != null) {
				targetAtom.clearAnimation();
			}
			// Integer division by SPEED_FACTOR, so a speed of 2000 gives 100 and any speed below
			// 20 gives 0.
			int nTextAnimationTime = m_animationAttrib.getAnimationSpeed() / SPEED_FACTOR;
			TextTypingAnimation animation = new TextTypingAnimation(targetAtom, nTextAnimationTime);
			animation.setAnimationBaseCore(this);
			
			AnimationSet animSet = new AnimationSet(true);
			animSet.addAnimation(animation);
			animSet.setFillAfter(true);
			
			setRotateAngle(targetAtom.getRotateAngle(), animSet);
			targetAtom.startAnimation(animSet);
		}
	}	
}
