package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.SpreadAnimationCore;
import com.bralador.pqbos.topatom.Atom;

/**
 * Spread animation 클래스.
 * This class makes something appear by animating a clipping mask.
 * @see ClippingMaskAnimation
 * 객체의 한쪽 가장자리에서부터 한 방향으로 나타나거나 사라진다.
 */
public class SpreadAnimation extends SmartBookAnimation {
	int m_nSpreadDirection = 0;
	int m_nMajorType = 0;

	SpreadAnimationCore AnimationCore;

	public SpreadAnimation(Atom targetAtom, int duration, int nSpreadDirection, int nMajorType) {
		super(targetAtom, targetAtom.getAttrib());
		
		// targetAtom이 Spread에 의한 Animation이 설정됨.
		// spread animation mode와 주어진 duration으로 spread animation을 실행할 수 있도록 한다.
		// @see AnimationBaseCore
		setDuration(duration);
		
		// The atom now holds this animation; any animation set on it before is replaced.
		mTargetAtom.setAnimation(this);
		
		// 객체가 나타나는 animation인지 사라지는 animation인지, spread 방향은 어디인지를 저장.
		m_nSpreadDirection = nSpreadDirection;
		m_nMajorType = nMajorType;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		// m_nSpreadDirection에 따라 오른쪽, 아래쪽, 왼쪽, 위쪽 중 한 방향으로 animation을 실행한다.
		Rect maskRect = null;
		
		// Direction 0 is right, 1 is bottom, 2 is left and 3 is top. Any other value leaves
		// maskRect null.
		switch (m_nSpreadDirection) {
		case 0:
			maskRect = spreadFromToRight(interpolatedTime);
			break;
		case 1:
			maskRect = spreadFromToBottom(interpolatedTime);
			break;
		case 2:
			maskRect = spreadFromToLeft(interpolatedTime);
			break;
		case 3:
			maskRect = spreadFromToTop(interpolatedTime);
			break;
		}
		
		mTargetAtom.setClippingMaskRect(maskRect);
		mTargetAtom.invalidate();
	}
	
	/**
	 * 객체의 왼쪽 방향으로 animation을 실행하기 위하여 필요한 interpolated time에 대한 rect를 가져오는 함수.
	 * 
	 * @param interpolatedTime : 계산에 필요한 변수
	 * @return : clipping mask를 나타내는 rect
	 */
	private Rect spreadFromToLeft(float interpolatedTime) {
		// 비율에 맞게 scale된 객체의 rect를 가져온다.
		Rect cObjRect = GraphicLib.getScaleRect(mTargetAtom.getRect());
		
		// scale된 객체의 width, height
		int cObjWidth = cObjRect.right - cObjRect.left;
		int cObjHeight = cObjRect.bottom - cObjRect.top;
		
		// 가로축에 대한 mask 길이 설정.
		int nMaskWidth = (int) (cObjWidth * interpolatedTime);
		
		// m_nMajorType에 따라 Appearance, Disappearance anim에 따른 각각의 mask rect 설정
		Rect maskRect = null;
		// The disappearance flag is set again on every frame. Major types other than 0 and 2
		// return null.
		switch (m_nMajorType) {
		case 0:
			mTargetAtom.setDisappearance(false);
			// The visible band grows leftward from the right edge. For example, width 200 at
			// t=0.25 gives a mask of 150..200.
			maskRect = new Rect(cObjWidth - nMaskWidth, 0, cObjWidth, cObjHeight);
			break;
		case 2:
			mTargetAtom.setDisappearance(true);
			// The right side is hidden first. For example, width 200 at t=0.25 gives a mask of
			// 0..150, and at t=1 it is empty.
			maskRect = new Rect(0, 0, cObjWidth - nMaskWidth, cObjHeight);
			break;
		}
		
		return maskRect;
	}

	/**
	 * 객체의 위쪽 방향으로 animation을 실행하기 위하여 필요한 interpolated time에 대한 rect를 가져오는 함수.
	 * 
	 * @param interpolatedTime : 계산에 필요한 변수
	 * @return : clipping mask를 나타내는 rect
	 */
	private Rect spreadFromToTop(float interpolatedTime) {
		// 비율에 맞게 scale된 객체의 rect를 가져온다.
		Rect cObjRect = GraphicLib.getScaleRect(mTargetAtom.getRect());
		
		// scale된 객체의 width, height
		int cObjWidth = cObjRect.right - cObjRect.left;
		int cObjHeight = cObjRect.bottom - cObjRect.top;
		
		// 세로축에 대한 mask 길이 설정.
		int nMaskHeight = (int) (cObjHeight * interpolatedTime);
		
		// m_nMajorType에 따라 Appearance, Disappearance anim에 따른 각각의 mask rect 설정
		Rect maskRect = null;
		switch (m_nMajorType) {
		case 0:
			mTargetAtom.setDisappearance(false);
			// The visible band grows upward from the bottom. For example, height 100 at t=0.3
			// gives a mask of 70..100.
			maskRect = new Rect(0, cObjHeight - nMaskHeight, cObjWidth, cObjHeight);
			break;
		case 2:
			mTargetAtom.setDisappearance(true);
			// The bottom is hidden first. For example, height 100 at t=0.3 gives a mask of 0..70.
			maskRect = new Rect(0, 0, cObjWidth, cObjHeight - nMaskHeight);
			break;
		}
		
		return maskRect;
	}

	/**
	 * 객체의 오른쪽 방향으로 animation을 실행하기 위하여 필요한 interpolated time에 대한 rect를 가져오는 함수.
	 * 
	 * @param interpolatedTime : 계산에 필요한 변수
	 * @return : clipping mask를 나타내는 rect
	 */
	private Rect spreadFromToRight(float interpolatedTime) {
		// 비율에 맞게 scale된 객체의 rect를 가져온다.
		Rect cObjRect = GraphicLib.getScaleRect(mTargetAtom.getRect());
		
		// scale된 객체의 width, height
		int cObjWidth = cObjRect.right - cObjRect.left;
		int cObjHeight = cObjRect.bottom - cObjRect.top;

		// 가로축에 대한 mask 길이 설정.
		int nMaskWidth = (int) (cObjWidth * interpolatedTime);
		
		// m_nMajorType에 따라 Appearance, Disappearance anim에 따른 각각의 mask rect 설정
		Rect maskRect = null;
		switch (m_nMajorType) {
		case 0:
			mTargetAtom.setDisappearance(false);
			
			// The visible band grows rightward from the left edge. For example, width 200 at
			// t=0.25 gives a mask of 0..50.
			maskRect = new Rect(0, 0, nMaskWidth, cObjHeight);
			break;
		case 2:
			mTargetAtom.setDisappearance(true);
			
			// The left side is hidden first. For example, width 200 at t=0.25 gives a mask of
			// 50..200.
			maskRect = new Rect(nMaskWidth, 0, cObjWidth, cObjHeight);
			break;
		}
		
		return maskRect;
	}
	
	/**
	 * 객체의 아래쪽 방향으로 animation을 실행하기 위하여 필요한 interpolated time에 대한 rect를 가져오는 함수.
	 * 
	 * @param interpolatedTime : 계산에 필요한 변수
	 * @return : clipping mask를 나타내는 rect
	 */
	private Rect spreadFromToBottom(float interpolatedTime) {
		// 비율에 맞게 scale된 객체의 rect를 가져온다.
		Rect cObjRect = GraphicLib.getScaleRect(mTargetAtom.getRect());
		
		// scale된 객체의 width, height
		int cObjWidth = cObjRect.right - cObjRect.left;
		int cObjHeight = cObjRect.bottom - cObjRect.top;
		
		// 세로축에 대한 mask 길이 설정.
		int nMaskHeight = (int) (cObjHeight * interpolatedTime);
		
		// m_nMajorType에 따라 Appearance, Disappearance anim에 따른 각각의 mask rect 설정
		Rect maskRect = null;
		switch (m_nMajorType) {
		case 0:
			mTargetAtom.setDisappearance(false);
			// The visible band grows downward from the top. For example, height 100 at t=0.3 gives
			// a mask of 0..30.
			maskRect = new Rect(0, 0, cObjWidth, nMaskHeight);
			break;
		case 2:
			mTargetAtom.setDisappearance(true);
			// The top is hidden first. For example, height 100 at t=0.3 gives a mask of 30..100.
			maskRect = new Rect(0, 0 + nMaskHeight, cObjWidth, cObjHeight);
			break;
		}
		
		return maskRect;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// Do nothing.
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Ending is reported only to the AnimationBaseCore, which must already be set.
		getAnimationBaseCore().AnimationEnd();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Do nothing.
	}
}
