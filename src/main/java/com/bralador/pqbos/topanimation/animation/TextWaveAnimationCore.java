/*
 * Plays a wave effect on the target atom, but only when that atom's attrib is a SquareAttrib,
 * EBookTextAttrib or EBookFigureAttrib. The core either owns a new TextWaveAnimationAttrib or
 * shares one passed in, and it registers that attrib with the base core. toPlay restarts an
 * animation already on the atom. Otherwise it builds a TextWaveAnimation from speed, wave height
 * and play count, sets how it repeats, adds the atom's rotation and starts it.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.SquareAttrib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;

public class TextWaveAnimationCore extends AnimationBaseCore {
	private static int SPEED_FACTOR = 20;	
	
	private TextWaveAnimationAttrib m_animationAttrib;
	
	public TextWaveAnimationCore() {		
		m_animationAttrib = new TextWaveAnimationAttrib();
		
		setAnimationAttrib(m_animationAttrib);
	}
	
	public TextWaveAnimationCore(TextWaveAnimationAttrib animationAttrib) {
		m_animationAttrib = animationAttrib;
		setAnimationAttrib(animationAttrib);
	}	
	
	@Override
	public void ToRunMode() {
		super.ToRunMode();
	}

	@Override
	public void toPlay() {
		super.toPlay();		
		Atom targetAtom = m_animationAttrib.getTargetAtom();
		
		if (targetAtom != null) {
			if ((targetAtom.getAttrib() instanceof SquareAttrib)
					|| (targetAtom.getAttrib() instanceof EBookTextAttrib)
					|| (targetAtom.getAttrib() instanceof EBookFigureAttrib)) {
				if (targetAtom.getAnimation() != null) {
					targetAtom.clearAnimation();
					// The stored animation is restarted as it is, so later changes to speed, wave
					// height or play count do not reach it.
					targetAtom.startAnimation(targetAtom.getAnimation());
				} else {
					int nTextAnimationTime = m_animationAttrib.getAnimationSpeed() / SPEED_FACTOR;
					int nWaveHeight = m_animationAttrib.getWaveHeight();
					
					TextWaveAnimation animation = new TextWaveAnimation(targetAtom, nWaveHeight, nTextAnimationTime);
					animation.setAnimationBaseCore(this);
					
					AnimationSet animSet = new AnimationSet(true);
					animSet.addAnimation(animation);
					animSet.setFillAfter(true);
					
					if( m_animationAttrib.getReverse()) {
						animation.setRepeatMode(Animation.REVERSE);						
						if( m_animationAttrib.getPlayCount() != -1 ) {
							// Each reversed pass is one forward and one backward run, so a play
							// count of 3 gives 5 repeats, 6 runs in all.
							animation.setRepeatCount(m_animationAttrib.getPlayCount() * 2 - 1);
						}
					}
					else {
						animation.setRepeatMode(Animation.RESTART);						
						if( m_animationAttrib.getPlayCount() != -1 ) {
							// A play count of 3 gives 2 repeats, 3 runs in all.
							animation.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
						}
					}
					// A play count of -1 means endless play in both modes.
					if( m_animationAttrib.getPlayCount() == -1) {
						animation.setRepeatCount(Animation.INFINITE);
					}
					
					setRotateAngle(targetAtom.getRotateAngle(), animSet);
					targetAtom.startAnimation(animSet);
				}
			}
		}
	}
}
