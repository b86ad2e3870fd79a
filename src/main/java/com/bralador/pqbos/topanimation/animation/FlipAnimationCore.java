/*
 * Plays one full 360-degree flip of the target atom's view with a property ObjectAnimator, turning
 * around the X axis for flip type 0 and around the Y axis for any other type. The constructor
 * creates its own FlipAnimationAttrib and hands the same instance to the base core, so toPlay
 * reads the target, play count, speed and flip type from it. When the animator finishes, the end
 * is reported to the base core through AnimationEnd.
 */
package com.bralador.pqbos.topanimation.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;

public class FlipAnimationCore extends AnimationBaseCore {

    /**
     * View property names for ObjectAnimator.ofFloat, which drives the matching setRotationX or
     * setRotationY setter on the view.
     */
    private final String ANI_STYLE_FLIPX = "rotationX";         // X축 플립 애니메이션
    private final String ANI_STYLE_FLIPY = "rotationY";         // Y축 플립 애니메이션

    /**
     * Start and end angles of one full turn, so the view finishes each flip facing the way it
     * started.
     */
    private final int ANI_ANGLE_ZERO = 0;                    // 기본 angle 0
    private final int ANI_ANGLE_ONE = 360;                   // 기본 angle 360

    /**
     * The instance given to the base in the constructor, so this core and the base share the same
     * settings.
     */
    private FlipAnimationAttrib m_animationAttrib;


    public FlipAnimationCore() {
        super();
        m_animationAttrib = new FlipAnimationAttrib();
        setAnimationAttrib ( m_animationAttrib );
    }

    @Override
    public void ToRunMode() {
        super.ToRunMode();
    }



    @Override
    public void toPlay ( ) {
        super.toPlay();

        final Atom mTargetAtom = m_animationAttrib.getTargetAtom ();

        // With no target nothing is animated, and AnimationEnd is not called from this method.
        if ( mTargetAtom != null) {
            if ( mTargetAtom.getAttrib().isHidden() ) {
                mTargetAtom.getAtomView ().setVisibility(View.VISIBLE );
            }

            mTargetAtom.getAtomView ().setVisibility(View.VISIBLE );
            int nPlayCount          = m_animationAttrib.getPlayCount ();
            // Each flip lasts twice the stored speed; for example, speed 500 gives a 1000 ms turn.
            long lspeed             = m_animationAttrib.getAnimationSpeed ()*2;
            int filpType            = m_animationAttrib.getFlipType();
            ObjectAnimator animator = null;
            // Type 0 turns X from 0 to 360, and any other value turns Y from 360 down to 0, which
            // is the opposite direction.
            if (filpType == 0){
                animator = ObjectAnimator.ofFloat(mTargetAtom.getAtomView(), ANI_STYLE_FLIPX, ANI_ANGLE_ZERO, ANI_ANGLE_ONE );
            }else{
                animator = ObjectAnimator.ofFloat(mTargetAtom.getAtomView(), ANI_STYLE_FLIPY, ANI_ANGLE_ONE, ANI_ANGLE_ZERO );
            }

            // A play count of 0 loops forever, restarting at the first angle. A count n gives n-1
            // repeats, so n plays in all; for example, 3 gives repeatCount 2.
            if ( nPlayCount == 0  ) {
                animator.setRepeatCount(  ObjectAnimator.INFINITE );
                animator.setRepeatMode(  ObjectAnimator.RESTART );
            }  else  {
                animator.setRepeatCount( nPlayCount -1 );
            }

            animator.setDuration (lspeed);
            animator.start ();

            animator.addListener (new Animator.AnimatorListener () {
                @Override
                public void onAnimationRepeat(android.animation.Animator arg0) {
                }

                @Override
                public void onAnimationStart(android.animation.Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // Reports completion to the base core once the final repeat has run.
                    AnimationEnd ();
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });
        }
    }
}
