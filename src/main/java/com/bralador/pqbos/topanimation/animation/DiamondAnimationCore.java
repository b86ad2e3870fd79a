/*
 * Diamond animation core whose toPlay fetches the target atom without using it and calls
 * AnimationEnd at once, so playback completes immediately. Construction passes a fresh
 * DiamondAnimationAttrib to setAnimationAttrib.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;

public class DiamondAnimationCore extends AnimationBaseCore{
	private DiamondAnimationAttrib m_animationAttrib;

	public DiamondAnimationCore(){
		m_animationAttrib = new DiamondAnimationAttrib();
		DiamondAnimationCore( m_animationAttrib );
	}
	
	public void DiamondAnimationCore(DiamondAnimationAttrib animationAttrib) {
		setAnimationAttrib( animationAttrib );
	}
	
	@Override
	public void ToRunMode() {
		super.ToRunMode();
	}

	@Override
	public void toPlay() {
		m_animationAttrib.getTargetAtom();

		AnimationEnd();
	}
}
