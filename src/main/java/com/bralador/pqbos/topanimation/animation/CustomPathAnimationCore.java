/*
 * Plays a path animation on the attribute's target atom. toPlay turns the stored path points into
 * view translation offsets, builds an AnimatorPath and drives an ObjectAnimator through a
 * PathEvaluator. When rotation is on, it first computes angles for the path points and hands them
 * to the atom. When perception is not 100, it scales the view in parallel through an AnimatorSet.
 * When the move ends, customPathAnimationEnd folds the view's final position into the atom's rect,
 * and then end-hide and AnimationEnd follow.
 */
package com.bralador.pqbos.topanimation.animation;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.bralador.pqbos.library.AnimatorPath;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PathEvaluator;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.lightGdi.Point;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;

public class CustomPathAnimationCore extends AnimationBaseCore{
	private CustomPathAnimationAttrib m_animationAttrib;
	private int m_nLeft;
	private int m_nTop;
	
	private ObjectAnimator m_MoveAnim;    //지정되 좌표로 이동하는 객체
	private ObjectAnimator ChangeScaleX;  //X축이 커졌다 작아졌다 하는 객체
	private ObjectAnimator ChangeScaleY;  //Y축이 커졌다 작아졌다 하는 객체

	private AnimatorPath m_objPath;		//포인트 좌표 저장
	private int m_nStartOpacity = 100;  //이동시 처음 투명도
	private int m_nEndOpacity = 100;    //이동시 끝 투명도 

	public CustomPathAnimationCore(){
		m_animationAttrib = new CustomPathAnimationAttrib();
		// Passes to setAnimationAttrib the same instance that this class keeps in
		// m_animationAttrib.
		CustomPathAnimationAttrib( m_animationAttrib );
	}
	
	public void CustomPathAnimationAttrib(CustomPathAnimationAttrib animationAttrib) {
		setAnimationAttrib( animationAttrib );
	}
	
	@Override
	public void ToRunMode() {		//편집모드에서 RunMode로 들어올때 Atom실행한대
		super.ToRunMode();
	}

	@Override
	public void toPlay() {		//플레이
		//연관된 아톰 가져옴
		Atom mTargetAtom = m_animationAttrib.getTargetAtom();
		if( mTargetAtom != null ){
			if(mTargetAtom.getAttrib().isHidden())
				mTargetAtom.getAtomView().setVisibility(View.VISIBLE);

			mTargetAtom.getAtomView().setVisibility(View.VISIBLE); //custom moving에 의해 가려질 resource의 visibility를 show
			mTargetAtom.setPerception(false);	//아톰의 변경비율 유무를 off
			mTargetAtom.setAfterMoveAni(true);		//가려질 아톰에 게 무브 애니라는 표시(즉 animation 객체만 가져옴)
			
			int nPerception = m_animationAttrib.getPerception();
			float scaleValue = (float)nPerception / 100f;		//변경비율 ex) 10(%) -> (0.0~1.0))
			
			// Perception was cleared above and is turned back on only here; for example a ratio of
			// 50 gives a scale factor of 0.5 and turns it on.
			if(nPerception != 100){		//변경비율 100이 아닌경우 변경비율유무를 on
				mTargetAtom.setPerception(true);
			}
			
			m_nStartOpacity = m_animationAttrib.getStartOpacity();
			m_nEndOpacity = m_animationAttrib.getEndOpacity();
			
			Point[] pointCollection = m_animationAttrib.getPointCollection();	//지정된 포인트 좌표들,시작좌표,,,,,,끝 좌표까지
			// The point array must already be loaded. Index 0 is read for moveTo, and with
			// rotation on index 1 is read as well, so at least two points are needed then.
			int nPointCount = pointCollection.length;		//포인트 개수
			
			int nPlayCount = m_animationAttrib.getPlayCount();		//애니가 플레이 되는 횟수
			// Duration is twice the stored speed in milliseconds, so a speed of 500 gives 1000 ms
			// per run.
			long lspeed = m_animationAttrib.getAnimationSpeed() * 2;			//애니메이션 객체의 속도속도
			
			/*CustomPathAnimation 작업을 위한 변수 초기화===============*/
			if (null != m_objPath){
				m_objPath = null;
			}
			if (null != m_MoveAnim) {
				// Listeners are removed before cancel because Android's cancel also delivers
				// onAnimationEnd, which would otherwise run the previous play's end handling.
				m_MoveAnim.removeAllListeners();
				m_MoveAnim.cancel();
				m_MoveAnim = null;
			}			
			
			m_objPath = new AnimatorPath();		
			// Translation and scale are reset so the path offsets below apply from the atom's
			// untransformed position.
			mTargetAtom.getAtomView().setTranslationX(0.0f);
			mTargetAtom.getAtomView().setTranslationY(0.0f);
			
			if(mTargetAtom.isPerception()){
				mTargetAtom.getAtomView().setScaleX(1.0f);
				mTargetAtom.getAtomView().setScaleY(1.0f);
			}

			// Each point becomes a view translation that puts the atom's center on the point:
			// scaled x minus half the scaled width minus the scaled rect x. With scale 2, point x
			// 300, width 100 and rect x 200 this gives 600 - 100 - 400 = 100.
			m_objPath.moveTo((int) (pointCollection[0].getX() * GraphicLib.s_fScale - (mTargetAtom.getRect().getWidth()*GraphicLib.s_fScale)/2 - mTargetAtom.getRect().getX()*GraphicLib.s_fScale), (int) (pointCollection[0].getY() * GraphicLib.s_fScaleY - (mTargetAtom.getRect().getHeight()*GraphicLib.s_fScaleY)/2 - mTargetAtom.getRect().getY()*GraphicLib.s_fScaleY));
			for(int i=1; i<nPointCount; i++){
				int nX = (int) (pointCollection[i].getX() * GraphicLib.s_fScale - (mTargetAtom.getRect().getWidth()*GraphicLib.s_fScale)/2 - mTargetAtom.getRect().getX()*GraphicLib.s_fScale);
				int nY = (int) (pointCollection[i].getY() * GraphicLib.s_fScaleY - (mTargetAtom.getRect().getHeight()*GraphicLib.s_fScaleY)/2 - mTargetAtom.getRect().getY()*GraphicLib.s_fScaleY);
				
				m_objPath.lineTo(nX, nY);
			}
			if(m_animationAttrib.getRotate()){
				ArrayList<CustomPathAniamtionRotate> m_arDgree = new ArrayList<CustomPathAniamtionRotate>();
				mTargetAtom.setCustomRotate(true);
				
				// Angles are kept only for interior points, from the second to the next-to-last,
				// each measured toward the following point. Steps with equal y add no entry, and
				// positions use the same offset formula as the path.
				for(int i=1; i<nPointCount-1; i++){
					float dgree = 0;
					dgree = getAngle(pointCollection[i+1].getX(), pointCollection[i+1].getY(), pointCollection[i].getX(), pointCollection[i].getY());
					
					int nX = (int) (pointCollection[i].getX() * GraphicLib.s_fScale - (mTargetAtom.getRect().getWidth()*GraphicLib.s_fScale)/2 - mTargetAtom.getRect().getX()*GraphicLib.s_fScale);
					int nY = (int) (pointCollection[i].getY() * GraphicLib.s_fScaleY - (mTargetAtom.getRect().getHeight()*GraphicLib.s_fScaleY)/2 - mTargetAtom.getRect().getY()*GraphicLib.s_fScaleY);
					
					// For example, a step from (0,100) to (100,0) goes up: getAngle gives -45,
					// which becomes 45 and is stored as -45.
					if(pointCollection[i+1].getY() < pointCollection[i].getY()){	//위쪽으로 이동하는경우
						if(dgree < 0){
							dgree = 90 + dgree;
							m_arDgree.add(new CustomPathAniamtionRotate(nX, nY, -dgree));
						}
						else							
							m_arDgree.add(new CustomPathAniamtionRotate(nX, nY, dgree));
					}
					else if(pointCollection[i+1].getY() > pointCollection[i].getY()){		//아래쪽으로 이동하는경우
						// A step from (0,0) to (100,100) gives -135, which becomes -45 and is
						// stored as 45; downward steps to the left keep the raw angle, for example
						// 135.
						if(pointCollection[i+1].getX() > pointCollection[i].getX()){		//아래이동중에 오른쪽으로 이동할때
							dgree = 90 + dgree;
							
							if(dgree < 0)
								m_arDgree.add(new CustomPathAniamtionRotate(nX, nY, dgree*-1f));
							else
								m_arDgree.add(new CustomPathAniamtionRotate(nX, nY, dgree));
						}
						else{
							m_arDgree.add(new CustomPathAniamtionRotate(nX, nY, dgree));
						}
					}
				}				
				mTargetAtom.setarDgree(m_arDgree);
				
				//시작점의 회전 값을 구한다.
				float dgree = getAngle(pointCollection[1].getX(), pointCollection[1].getY(), pointCollection[0].getX(), pointCollection[0].getY()); 
				if(dgree < 0){
					dgree = 90 + dgree;
					mTargetAtom.getAtomView().setRotation(dgree*-1);
				}
				else{
					mTargetAtom.getAtomView().setRotation(dgree);
				}
			}
			
			// ObjectAnimator finds the setter for the aniWithViewPosition property on the Atom by
			// reflection and feeds it the path points as interpolated by PathEvaluator.
			m_MoveAnim = ObjectAnimator.ofObject(mTargetAtom,
											   "aniWithViewPosition",
				                               new PathEvaluator(), m_objPath.getPoints().toArray());

			m_MoveAnim.setDuration(lspeed);
			/*==============================*/
			
			/*몇 번 반복러프할건지*/
			if(nPlayCount == 0) {	
				m_MoveAnim.setRepeatCount(ValueAnimator.INFINITE);			//애니메이션 재생횟수에서 0에 해당하는경우 무한재생
				m_MoveAnim.setRepeatMode(ValueAnimator.RESTART);
			}
			else {
				// The repeat count counts extra runs, so a play count of 3 gives 2 repeats and 3
				// runs in total.
				m_MoveAnim.setRepeatCount(nPlayCount - 1);
			}
			/*=========================*/
			
			//perception값이 default값이 아닌경우 애니메이션 동작
			if(mTargetAtom.isPerception()){		
				// With a single value, each scale animator starts from the view's current scale,
				// which is 1.0 after the reset above, and ends at the perception factor; the set
				// runs scale and move together.
				ChangeScaleX = ObjectAnimator.ofFloat(mTargetAtom.getAtomView(), "scaleX", new float[]{scaleValue});
				ChangeScaleY = ObjectAnimator.ofFloat(mTargetAtom.getAtomView(), "scaleY", new float[]{scaleValue});
				AnimatorSet scaleDown = new AnimatorSet();
				ChangeScaleX.setDuration(lspeed);
				ChangeScaleY.setDuration(lspeed);
				
				scaleDown.play(ChangeScaleX).with(ChangeScaleY).with(m_MoveAnim);
				scaleDown.start();
			}
			else{
				m_MoveAnim.start();	
			}
			
			AnimatorListener startListener;
			startListener = new AnimatorListener() {
						
				@Override
				public void onAnimationStart(Animator arg0) {		//애니메이션이 시작됬을때
				}
				@Override
				public void onAnimationRepeat(Animator arg0) {

				}
				
				@Override
				public void onAnimationEnd(Animator arg0) {
					// The final position is folded into the rect first, then end-hide is applied,
					// then AnimationEnd reports the end.
					customPathAnimationEnd();
					if(m_animationAttrib.isEndHide()){
						m_animationAttrib.getTargetAtom().getAtomView().setVisibility(View.GONE);
					}
					AnimationEnd();
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			};
			
			// The end listener is attached only to the move animator, after it has started; with
			// infinite repeat, the move animator never ends on its own.
			m_MoveAnim.addListener(startListener);
		}
	}
	
	public void customPathAnimationEnd(){		//customPathEnd
		Atom TargetAtom = m_animationAttrib.getTargetAtom();

		if(TargetAtom != null){
			// View.getX includes the translation, so this converts where the path left the atom
			// back to unscaled units relative to the rect. With scale 2, view x 600 and rect x
			// 200, the offset is 300 - 200 = 100, and the rect moves to x 300.
			int nX = (int) (TargetAtom.getAtomView().getX() / GraphicLib.s_fScale) - TargetAtom.getRect().getX();
			int nY = (int) (TargetAtom.getAtomView().getY() / GraphicLib.s_fScaleY) - TargetAtom.getRect().getY();
			
			Rectangle rcObj = TargetAtom.getRect();

			rcObj.offset(nX, nY);
			TargetAtom.setRect(rcObj);					
			// Translation is zeroed once the rect has absorbed it, and moveControl receives the
			// updated rect to place the view.
			TargetAtom.getAtomView().setTranslationX(0.0f);
			TargetAtom.getAtomView().setTranslationY(0.0f);

			TargetAtom.moveControl(TargetAtom.getAtomView(), TargetAtom.getRect());
		}
	}
	
	/**
	 * Callers pass (next point, current point), so dx and dy point backward along the step.
	 * atan2(dx, dy) measures from the y axis in degrees from -180 to 180: a straight upward move
	 * gives 0 and a move to the right gives -90.
	 */
	private float getAngle(int x1, int y1, int x2, int y2) {  
		  
        int dx = x2-x1;  
        int dy = y2-y1;  
         
        float rad = (float) Math.atan2(dx, dy);  
        float degree = (float) (rad * 180 / Math.PI);  
        

        return degree;  
    }


	/**
	 * The animators and path come from the latest toPlay and are null before the first play; the
	 * scale animators are replaced only when perception is not 100.
	 */
	public ObjectAnimator getMoveAnim() {
		return m_MoveAnim;
	}

	public void setMoveAnim(ObjectAnimator m_MoveAnim) {
		this.m_MoveAnim = m_MoveAnim;
	}

	public ObjectAnimator getChangeScaleX() {
		return ChangeScaleX;
	}

	public void setChangeScaleX(ObjectAnimator changeScaleX) {
		ChangeScaleX = changeScaleX;
	}

	public ObjectAnimator getChangeScaleY() {
		return ChangeScaleY;
	}

	public void setChangeScaleY(ObjectAnimator changeScaleY) {
		ChangeScaleY = changeScaleY;
	}

	public AnimatorPath getobjPath() {
		return m_objPath;
	}

	public void setobjPath(AnimatorPath m_objPath) {
		this.m_objPath = m_objPath;
	}

}
