/*
 * Plays a fade-in flicker: an AlphaAnimation from 0 to 1, delayed by the begin time and lasting
 * the animation speed. When the target is an EBookAnimationGroupAtom with members, each member
 * gets its own fade and listener, and toPlay returns early. Otherwise the single target's fade is
 * wrapped in an AnimationSet that also carries the atom's rotation angle. m_bIsGroupAni records
 * which path ran, so AnimationEnd clears animations from the right views.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;

import java.util.List;

public class FlickerAnimationCore extends AnimationBaseCore{
	private FlickerAnimationAttrib m_animationAttrib;
	private boolean m_bIsGroupAni;
    private List<Atom> m_lstGroupAtomList;

	
	public FlickerAnimationCore(){
		m_animationAttrib = new FlickerAnimationAttrib();
		FlickerAnimationCore( m_animationAttrib );
	}
	
	public void FlickerAnimationCore(FlickerAnimationAttrib animationAttrib) {
		setAnimationAttrib( animationAttrib );
	}
	
	@Override
	public void ToRunMode() {
		super.ToRunMode();
	}

	@Override
	public void toPlay() {
		final Atom targetAtom = m_animationAttrib.getTargetAtom();
		
		if(targetAtom != null){
			if(targetAtom.getAttrib().isHidden()){
				targetAtom.getAtomView().setVisibility(View.VISIBLE);
			}
			// Cleared on every play, so AnimationEnd takes the single-target branch unless the
			// group branch below sets it.
			m_bIsGroupAni = false;
			
			/*그룹애니메이션 하나의 오브젝트로 다 적용하기 위해 하나 하나 가져옴*/
			if(targetAtom.getClass() == EBookAnimationGroupAtom.class)
				m_lstGroupAtomList = ((EBookAnimationGroupAtom)targetAtom).getlstGroupAtomList();	
			else
				m_lstGroupAtomList = null;
			
			/*그룹애니메이션일때*/
			if(m_lstGroupAtomList != null && m_lstGroupAtomList.size()>0)
            {
				m_bIsGroupAni = true;
            	for (int i = 0; i < m_lstGroupAtomList.size(); i++) {
					final Atom lst_targetAtom = m_lstGroupAtomList.get(i);
	
					// A null member stops the loop at once. Members before it keep their started
					// fades, later ones are not started, and the group flag is already true.
					if(lst_targetAtom == null){
						return;
					}
					
					if(lst_targetAtom.getAttrib().isHidden()){
						lst_targetAtom.getAtomView().setVisibility(View.VISIBLE);
					}
					
					Animation FlickerAnimation = new AlphaAnimation(0, 1);
 					// The begin time is multiplied by 1000 for the offset in milliseconds, so a
 					// begin time of 2 delays the fade by 2000 ms.
 					FlickerAnimation.setStartOffset(m_animationAttrib.getBeginTime() * 1000);
					FlickerAnimation.setDuration(m_animationAttrib.getAnimationSpeed());
					FlickerAnimation.setRepeatMode(AnimationSet.RESTART);
					
					// Here a play count of 0 gives -1, which equals Animation.INFINITE. A count of
					// -1 repeats without end too, as on a single atom.
					if(m_animationAttrib.getPlayCount() != -1)
						FlickerAnimation.setRepeatCount(m_animationAttrib.getPlayCount()-1);
					else
						FlickerAnimation.setRepeatCount(Animation.INFINITE);
	
					// Fill-after keeps each view at full alpha after the fade until AnimationEnd
					// clears it.
					FlickerAnimation.setFillAfter(true);
					FlickerAnimation.setAnimationListener(new AnimationListener() {
		
						@Override
						public void onAnimationStart(Animation animation) {
						}
		
						@Override
						public void onAnimationRepeat(Animation animation) {
						}

		                @Override
		                public void onAnimationEnd(Animation animation) {									
		                	if(m_animationAttrib.isEndHide()){
								lst_targetAtom.getAtomView().setVisibility(View.GONE);
		                	}
							// This runs once per group member, so AnimationEnd is called as many
							// times as there are members.
							AnimationEnd();
		                }
					});		
					
					lst_targetAtom.startAnimation(FlickerAnimation);
            	}
				// Returning here skips the single-target code below.
				return;
			}
            /*===================================*/
				
			/*하나의 오브젝트일떄*/
			Animation FlickerAnimation = new AlphaAnimation(0, 1);
			FlickerAnimation.setStartOffset(m_animationAttrib.getBeginTime() * 1000);
			FlickerAnimation.setDuration(m_animationAttrib.getAnimationSpeed());
			
			if(m_animationAttrib.getPlayCount() == 0) {	
				FlickerAnimation.setRepeatCount(Animation.INFINITE);			//애니메이션 재생횟수에서 0에 해당하는경우 무한재생
				FlickerAnimation.setRepeatMode(AnimationSet.RESTART);
			}
			else {
				// A play count of 3 gives 2 repeats, so the fade runs 3 times.
				FlickerAnimation.setRepeatCount(m_animationAttrib.getPlayCount()-1);
			}	
			
			FlickerAnimation.setFillAfter(true);
			FlickerAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

                @Override
                public void onAnimationEnd(Animation animation) {                	
                	if(m_animationAttrib.isEndHide()){
                		m_animationAttrib.getTargetAtom().getAtomView().setVisibility(View.GONE);
                	}
                    AnimationEnd();
                }
			});
			
			/*Animation Set에 회전 각도 적용*/			
			AnimationSet animSet = new AnimationSet(true);
			// Fill-after is set on the set as well as on the fade, so the faded-in state stays
			// after the set finishes.
			animSet.setFillAfter(true);
			setRotateAngle( targetAtom.getRotateAngle(), animSet );
			animSet.addAnimation( FlickerAnimation );
			/*=============================================*/
			targetAtom.startAnimation(animSet);			
		}
	}

	@Override
	public void AnimationEnd() {
		super.AnimationEnd();
		
		if(m_bIsGroupAni){
			for (int i = 0; i < m_lstGroupAtomList.size(); i++) {
				Atom lst_targetAtom = m_lstGroupAtomList.get(i);
				lst_targetAtom.getAtomView().clearAnimation();				
			}
		}
		else{
			Atom TargetAtom = m_animationAttrib.getTargetAtom();
			TargetAtom.getAtomView().clearAnimation();
		}
	}
	
}
