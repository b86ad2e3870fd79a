package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;

/**
 * Clipping mask animation 클래스.
 * This class makes something appear by animating a clipping mask.
 * 객체의 중앙에서부터 확대시키거나 객체의 중앙으로 축소시킨다.
 */
public class ClippingMaskAnimation extends SmartBookAnimation {
	int m_nMajorType = 0;
	/**
	 * Unlike SpreadAnimation, this constructor does not attach itself to the atom; the caller must
	 * start it on the target.
	 */
	public ClippingMaskAnimation(Atom targetAtom, int duration, int nMajorType) {
		super(targetAtom, targetAtom.getAttrib());
		setDuration(duration);
		m_nMajorType = nMajorType;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		
		// m_nMajorType에 따라 appear/disappear를 구분하여 객체의 disappear 속성을 설정하고 각각의 clipping mask rect를 가져온다.
		Rect maskRect = null;
		// Only major types 0 (appear) and 2 (disappear) are handled; any other value leaves
		// maskRect null, and that null is still passed to the atom.
		switch (m_nMajorType) {
		// Appearance.
		case 0:
			mTargetAtom.setDisappearance(false);
			maskRect = getAppearanceClippingMaskRect(interpolatedTime);
			break;
		// Disappearance.
		case 2:
			mTargetAtom.setDisappearance(true);
			maskRect = getDisappearanceClippingMaskRect(interpolatedTime);
			break;
		}
		
		mTargetAtom.setClippingMaskRect(maskRect);
		mTargetAtom.invalidate();
	}
	
	/**
	 * 객체의 appearance clipping mask를 설정하기 위하여 필요한 interpolated time에 대한 rect를 가져오는 함수.
	 * 객체의 중심에서부터 확대되며 객체가 나타나는 듯한 효과를 준다.
	 * 
	 * @param interpolatedTime : 계산에 필요한 변수
	 * @return : clipping mask를 나타내는 rect
	 */
	private Rect getAppearanceClippingMaskRect(float interpolatedTime) {
		// 비율에 맞게 scale된 객체의 rect를 가져온다.
		Rect cObjRect = GraphicLib.getScaleRect(mTargetAtom.getRect());
		
		// scale된 객체의 width, height
		int cObjWidth = cObjRect.right - cObjRect.left;
		int cObjHeight = cObjRect.bottom - cObjRect.top;
		
		// 객체의 중앙을 나타내기 위해 각각의 값을 2로 나눈다.
		int cObjCenLeft = cObjWidth / 2;
		int cObjCenTop = cObjHeight / 2;
		
		// 중앙으로부터의 객체의 width/2, height/2 를 구한다.
		int nMaskWidth = (int)(cObjWidth * interpolatedTime) / 2;
		int nMaskHeight = (int)(cObjHeight * interpolatedTime) / 2;
		
		// Appearance anim에서는 객체의 중앙에서부터 각각의 값에 적용하여 clipping mask를 설정한다.
		return new Rect(cObjCenLeft - nMaskWidth, cObjCenTop - nMaskHeight, cObjCenLeft + nMaskWidth, cObjCenTop + nMaskHeight);
	}
	
	/**
	 * 객체의 disappearance clipping mask를 설정하기 위하여 필요한 interpolated time에 대한 rect를 가져오는 함수.
	 * 객체의 중심으로 축소되며 객체가 한 점으로 응축되어 사라지는 듯한 효과를 준다.
	 * 
	 * @param interpolatedTime : 계산에 필요한 변수
	 * @return : clipping mask를 나타내는 rect
	 */
	private Rect getDisappearanceClippingMaskRect(float interpolatedTime) {
		// 비율에 맞게 scale된 객체의 rect를 가져온다.
		Rect cObjRect = GraphicLib.getScaleRect(mTargetAtom.getRect());
		
		// scale된 객체의 width, height
		int cObjWidth = cObjRect.right - cObjRect.left;
		int cObjHeight = cObjRect.bottom - cObjRect.top;
		
		// width*interpolatedTime, height*interpolatedTime의 절반값 구하기
		int nMaskWidth = (int)(cObjWidth * interpolatedTime) / 2;
		int nMaskHeight = (int)(cObjHeight * interpolatedTime) / 2;
		
		// Disappearance anim에서는 각각의 변을 nMaskWidth, nMaskHeight만큼 안쪽으로 줄여서 clipping mask를 설정한다.
		return new Rect(nMaskWidth, nMaskHeight, cObjWidth - nMaskWidth, cObjHeight - nMaskHeight);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Do nothing.
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// This replaces the base onAnimationEnd, so the base restart check does not run.
		// setAnimationBaseCore must have been called before the animation ends.
		getAnimationBaseCore().AnimationEnd();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Do nothing.
	}
}
