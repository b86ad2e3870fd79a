/*
 * Plays the rectangle animation as a ClippingMaskAnimation inside an AnimationSet. It runs either
 * on the target atom alone or on each member of an EBookAnimationGroupAtom. toPlay turns the begin
 * time in seconds into a start offset and uses the speed as the duration in ms. A delay with no
 * duration only reveals the atom and reports the end. Otherwise the clipping animation is given
 * this core so it can report back, and the set listeners only hide views at the end.
 */
package com.bralador.pqbos.topanimation.animation;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.ClippingMaskAnimation;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;

import java.util.List;

public class RectangleAnimationCore extends AnimationBaseCore
{
    private RectangleAnimationAttrib    m_animationAttrib;
    /**
     * Refreshed on each toPlay. It holds the members of a group target and is null for any other
     * atom.
     */
    private List<Atom>                  m_lstGroupAtomList;

    public RectangleAnimationCore() {
        super();

        m_animationAttrib = new RectangleAnimationAttrib();
        // Calls the void method that shares the class name, not a constructor. It registers the
        // attribute with the base core.
        RectangleAnimationCore( m_animationAttrib );
    }

    public void RectangleAnimationCore( final RectangleAnimationAttrib animationAttrib )
    {
        setAnimationAttrib( animationAttrib );
    }

    @Override
    public void ToRunMode() {
        super.ToRunMode();
    }

    @Override
    public void toPlay()
    {
        Atom targetAtom = m_animationAttrib.getTargetAtom();

        if( targetAtom != null ) {
            // Begin time is in seconds; for example, 2 becomes a 2000 ms start offset.
            int offset_ms = m_animationAttrib.getBeginTime () * 1000;
            int duration_ms = m_animationAttrib.getAnimationSpeed();

            // Nothing to animate but a delay is set: for example, begin 1 with speed 0 shows the
            // atom after 1000 ms and then calls AnimationEnd. Zero duration with no delay goes to
            // the else branch instead.
            if ( duration_ms <= 0 && offset_ms > 0 ) {
                // Handler() binds to the calling thread's Looper, so toPlay has to run on a thread
                // that has one.
                new Handler ().postDelayed ( new Runnable () {
                    @Override
                    public void run() {
                        if (targetAtom.getAttrib ().isHidden ()) {
                            targetAtom.getAtomView ().setVisibility(View.VISIBLE );
                        }

                        AnimationEnd ();
                    }
                }, offset_ms );
            } else {
                if (targetAtom.getAttrib ().isHidden ()) {
                    targetAtom.getAtomView ().setVisibility(View.VISIBLE );
                }

                // The check uses exact class equality, so a subclass of EBookAnimationGroupAtom is
                // animated as a single atom.
                if (targetAtom.getClass () == EBookAnimationGroupAtom.class) {
                    m_lstGroupAtomList = ((EBookAnimationGroupAtom) targetAtom).getlstGroupAtomList();
                } else {
                    m_lstGroupAtomList = null;
                }

                if (m_lstGroupAtomList != null && m_lstGroupAtomList.size () > 0) {

                    for(int i=0;i<m_lstGroupAtomList.size ();i++) {

                        final Atom lst_targetAtom = m_lstGroupAtomList.get ( i );
                        if( lst_targetAtom != null ) {

                            if (lst_targetAtom.getAttrib ().isHidden ()) {
                                lst_targetAtom.getAtomView ().setVisibility(View.VISIBLE );
                            }

                            // With true, the set's accelerate-decelerate interpolator is shared by
                            // the animation added to it.
                            AnimationSet animSet = new AnimationSet( true );
                            animSet.setInterpolator( new AccelerateDecelerateInterpolator() );
                            // fillAfter false lets the view return to its untransformed state when
                            // the set ends.
                            animSet.setFillAfter( false );
                            animSet.setStartOffset( offset_ms );
                            animSet.setDuration( duration_ms );

                            // If the member still holds an animation tagged with this same index,
                            // that animation is stopped and reused instead of building a new
                            // clipping mask.
                            if( lst_targetAtom.getAnimation() != null &&
                                    lst_targetAtom.getAnimationIndex() == m_animationAttrib.getAnimationIndex() ) {
                                lst_targetAtom.clearAnimation();

                                m_animationAttrib.getAnimationIndex();
                                animSet.addAnimation( lst_targetAtom.getAnimation() );
                            } else {
                                int nMajorType = m_animationAttrib.getAnimationMajorType();
                                // The member, the duration and the major type define the mask.
                                // setAnimationBaseCore gives the animation this core so it can
                                // call back.
                                ClippingMaskAnimation animation = new ClippingMaskAnimation( lst_targetAtom, duration_ms, nMajorType );
                                animation.setAnimationBaseCore( this );
                                animSet.addAnimation( animation );
                            }

                            // Tags the member so that replaying the same index takes the reuse
                            // branch above.
                            lst_targetAtom.setAnimationIndex( m_animationAttrib.getAnimationIndex() );

                            animSet.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Major type 2 always hides the member at the end; other types
                                    // hide it only when end-hide is set.
                                    if (m_animationAttrib.isEndHide () || 2 == m_animationAttrib.getAnimationMajorType ()) {
                                        lst_targetAtom.getAtomView ().setVisibility(View.GONE);
                                    }

                                    // The clipping animation itself reports the end to this core,
                                    // once per group member.
                                }
                            });

                            // The member's own rotation angle is applied to the set before it
                            // starts.
                            setRotateAngle( lst_targetAtom.getRotateAngle(), animSet );
                            lst_targetAtom.startAnimation( animSet );
                        } else {
                            // A null member stops the loop and the method, so later members are
                            // not animated.
                            return;
                        }
                    }
                } else {

                    // The single-atom path builds the set the same way as the group path.
                    final AnimationSet animSet = new AnimationSet( true );
                    animSet.setInterpolator( new AccelerateDecelerateInterpolator() );
                    animSet.setFillAfter( false );
                    animSet.setStartOffset( offset_ms );
                    animSet.setDuration( duration_ms );

                    if( targetAtom.getAnimation() != null &&
                            targetAtom.getAnimationIndex() == m_animationAttrib.getAnimationIndex() ) {
                        targetAtom.clearAnimation();

                        m_animationAttrib.getAnimationIndex();
                        animSet.addAnimation( targetAtom.getAnimation() );
                    } else {
                        int nMajorType = m_animationAttrib.getAnimationMajorType();
                        ClippingMaskAnimation animation = new ClippingMaskAnimation( targetAtom, duration_ms, nMajorType );
                        animation.setAnimationBaseCore( this );
                        animSet.addAnimation( animation );
                    }

                    targetAtom.setAnimationIndex( m_animationAttrib.getAnimationIndex() );

                    animSet.setAnimationListener( new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart( Animation animation ) {
                        }

                        @Override
                        public void onAnimationRepeat( Animation animation ) {
                        }

                        @Override
                        public void onAnimationEnd( Animation animation)
                        {
                            // As in the group case, major type 2 hides the view whatever the
                            // end-hide flag says.
                            if( m_animationAttrib.isEndHide() || 2 == m_animationAttrib.getAnimationMajorType() ) {

                                targetAtom.getAtomView ().setVisibility( View.GONE );
                            }
                        }
                    });

                    setRotateAngle( targetAtom.getRotateAngle(), animSet );
                    targetAtom.startAnimation( animSet );
                }
            }
        }
    }
}
