/*
 * Base animation for the atoms. It keeps the target Atom and its Attrib, registers itself as its
 * own listener, and tracks two flags that other code reads through accessors. isDone turns true as
 * soon as the animation starts, and playingAnimation is true from start or repeat until end.
 */
package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Canvas;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;

public class SmartBookAnimation extends Animation implements AnimationListener{
	
	// Animation과 관련된 객체.
	// Animation과 관련된 객체 정보 및 핸들링을 갖고 있다.
	protected Atom mTargetAtom = null;
	
	// Animation과 관련된 객체의 설정 정보.
	protected Attrib mTargetAttrib = null;

	// Animation이 실행되었는지.
	protected boolean isDone = false;

    // 현재 Animation이 실행 중인지.
	// @see AnimationBaseCore
    protected boolean playingAnimation = false;

	// 현재 animation의 interpolated time
	protected float mInterpolatedTime = 0.0f;
	
	// 전체 animation을 관리하는 class
	private AnimationBaseCore mAnimationBaseCore;
	
	public SmartBookAnimation(Atom targetAtom, Attrib targetAttrib) {
		this.mTargetAtom = targetAtom;
		this.mTargetAttrib = targetAttrib;
		
		// Because the instance is its own listener, a subclass that overrides these callbacks
		// replaces this class's flag handling unless it calls super.
		setAnimationListener(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		playingAnimation = false;
		// If the stored interpolated time has not reached 1.0, the atom's current animation is
		// started again.
		if(mInterpolatedTime < 1.0f)
			mTargetAtom.startAnimation(mTargetAtom.getAnimation());
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		playingAnimation = true;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// This is set on start, not on end, so isDone means the animation has begun.
		isDone = true;
		playingAnimation = true;
	}

	public void playAnimation(Canvas canvas) {
	}

	public boolean isPlayingAnimation() {
		return playingAnimation;
	}

	public void setPlayingAnimation(boolean playingAnimation) {
		this.playingAnimation = playingAnimation;
	}

	public boolean isDone() {
		return isDone;
	}

	public void setIsDone(boolean setIsDone) {
		this.isDone = setIsDone;
	}

	public AnimationBaseCore getAnimationBaseCore() {
		return mAnimationBaseCore;
	}

	public void setAnimationBaseCore(AnimationBaseCore animationBaseCore) {
		this.mAnimationBaseCore = animationBaseCore;
	}
}
