/*
 * Moves a target atom along a straight line from the attribute's start point to its end point,
 * optionally fading between two opacities and scaling by the perception percentage. toPlay first
 * returns an atom moved by an earlier run to its base position and undoes its earlier scaling. It
 * then builds one AnimationSet of fade, scale and translate animations in screen pixels using
 * GraphicLib's scale factors. When the set ends, straightPathAnimationEnd applies the
 * end-minus-start move (unless playback is reversed) and sets visibility from the opacities, and
 * AnimationEnd follows.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.lightGdi.Point;

public class StraightPathAnimationCore extends AnimationBaseCore
{
	private int m_nLeft = 0;
	private int m_nTop = 0;	
		
	private int m_nStartOpacity = 100;
	private int m_nEndOpacity = 100;
	
	/**
	 * True from toPlay until the first end event is handled, so the set's end listener runs the
	 * end steps at most once per play.
	 */
	public boolean m_bStartAnimation = true;
	
	private StraightPathAnimationAttrib m_animationAttrib;
		
	public StraightPathAnimationCore()
	{	
		m_animationAttrib = new StraightPathAnimationAttrib();
		// Calls the same-named method below, which hands the attribute to the base class;
		// m_animationAttrib is already set on the line above.
		StraightPathAnimationCore( m_animationAttrib );
	}
	
	/**
	 * An ordinary method, not a constructor. It only registers the attribute with the base class
	 * and leaves m_animationAttrib unchanged.
	 */
	public void StraightPathAnimationCore( StraightPathAnimationAttrib animationAttrib )
	{
		setAnimationAttrib( animationAttrib );
	}
	
	public void ToRunMode()
	{
		super.ToRunMode();
	}


	public void toPlay()
	{
		final Atom TargetAtom = m_animationAttrib.getTargetAtom();
		
		if( TargetAtom != null )
		{				
			if( TargetAtom.getAttrib().isHidden() )
			{
				TargetAtom.getAtomView().setVisibility(View.VISIBLE);
			}			
			m_bStartAnimation = true;
			TargetAtom.setAfterMoveAni( true );
			m_nLeft = 0;
			m_nTop = 0;
			// A base position that differs from the current margins means an earlier run moved the
			// atom. With base left 100 and current left 180 the offset is -80, which moves the
			// atom back before the new animation starts.
			if( TargetAtom.getAtomBaseLeft() != TargetAtom.getRect().getMarginLeft() ||  TargetAtom.getAtomBaseTop() != TargetAtom.getRect().getMarginTop() ){
				TargetAtom.setPerception(false); //scaling 초기화...
				int nAtomBaseX = TargetAtom.getAtomBaseLeft();
				int nAtomBaseY = TargetAtom.getAtomBaseTop();
				int nTargetAtomX = TargetAtom.getRect().getMarginLeft();
				int nTargetAtomY = TargetAtom.getRect().getMarginTop();
				nTargetAtomX = nAtomBaseX - nTargetAtomX;
				nTargetAtomY = nAtomBaseY - nTargetAtomY;
				// Dividing by the previous perception factor undoes its scaling, so height 50 at
				// factor 0.5 returns to 100. This runs before setPerception gives the atom its new
				// factor below.
				TargetAtom.getRect().setHeight((int) ( TargetAtom.getRect().getHeight() / m_animationAttrib.getTargetAtom().getPerception() ) );
				TargetAtom.getRect().setWidth((int) ( TargetAtom.getRect().getWidth() / m_animationAttrib.getTargetAtom().getPerception() ) );			
				if( nTargetAtomX != 0 || nTargetAtomY != 0 ){
					AnimationEndAtomMove( TargetAtom, nTargetAtomX, nTargetAtomY );
				}
			}						
			
			Point ptMoveStart = m_animationAttrib.getMoveStartPoint();
			Point ptMoveEnd = m_animationAttrib.getMoveEndPoint();
			
			m_nStartOpacity = m_animationAttrib.getStartOpacity();
			m_nEndOpacity = m_animationAttrib.getEndOpacity();

			m_nLeft = (int) ( ptMoveEnd.getX() * GraphicLib.s_fScale );
			m_nTop  = (int) ( ptMoveEnd.getY() * GraphicLib.s_fScaleY );

			
			int nPerception = m_animationAttrib.getPerception();
			if( nPerception != 100){
				TargetAtom.setPerception(true);
			}

			// Converts the percentage to a factor, so 150 gives 1.5; the float cast avoids integer
			// division.
			final float scaleValue = (float) nPerception / 100;
			TargetAtom.setPerception( scaleValue );
			
			AnimationSet animSet = new AnimationSet(true);
			setRotateAngle( TargetAtom.getRotateAngle(), animSet );

			animSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animSet.setFillAfter(false);
						
		    // Centre of the atom in screen pixels; the translate values below are offsets from it.
		    // At scale 1, an atom with left 100 and width 40 has centre 120, so a start X of 120
		    // gives fromX 0 and an end X of 300 gives toX 180.
		    int dPointX = (int) ( GraphicLib.s_fScale * ( TargetAtom.getRect().getMarginLeft() + TargetAtom.getRect().getWidth() / 2 ) );
            int dPointY = (int) ( GraphicLib.s_fScaleY * ( TargetAtom.getRect().getMarginTop() + TargetAtom.getRect().getHeight() / 2 ) );
		    
		    TranslateAnimation TranslateAnimation1 = new TranslateAnimation(  
		    		(int) ( GraphicLib.s_fScale * ptMoveStart.getX() ) - dPointX ,
		    		(int) ( GraphicLib.s_fScale * ptMoveEnd.getX() ) - dPointX,
		    		(int) ( GraphicLib.s_fScaleY * ptMoveStart.getY() ) - dPointY,
		    		(int) ( GraphicLib.s_fScaleY * ptMoveEnd.getY() ) - dPointY);
		    
		    TranslateAnimation1.setStartOffset( m_animationAttrib.getBeginTime() * 1000 );
		    // The animation speed is used directly as the duration in milliseconds.
		    TranslateAnimation1.setDuration( m_animationAttrib.getAnimationSpeed() );
		    
		    if( m_animationAttrib.getReverse() )
		    {	    	
		    	TranslateAnimation1.setRepeatMode( Animation.REVERSE );
		    	
		    	if( m_animationAttrib.getPlayCount() != -1 )
		    	{
		    		// Each play there and back counts as two passes, and the first pass is not a
		    		// repeat, so 2 plays give 3 repeats.
		    		TranslateAnimation1.setRepeatCount( m_animationAttrib.getPlayCount() * 2 - 1);
		    	}
		    }else{
		    	TranslateAnimation1.setRepeatMode( Animation.RESTART );
		    	
		    	if( m_animationAttrib.getPlayCount() != -1 )
		    	{
		    		// A play count of 3 gives 2 repeats after the first run.
		    		TranslateAnimation1.setRepeatCount( m_animationAttrib.getPlayCount() - 1);
		    	}
		    	
		    }
		    // A play count of -1 overrides either branch with endless repetition.
		    if( m_animationAttrib.getPlayCount() == -1 ) TranslateAnimation1.setRepeatCount( Animation.INFINITE );
		    
		    // The fade is added only when an opacity differs from 100. Percentages map to alpha,
		    // so 100 → 1.0 and 40 → 0.4.
		    boolean bEqulsStartEndOpacity = 100 == m_nStartOpacity && 100 == m_nEndOpacity;
		    if( bEqulsStartEndOpacity == false)
		    {
		    	Animation fadeinout = new AlphaAnimation( (float)m_nStartOpacity / 100, (float)m_nEndOpacity / 100 );
		    	fadeinout.setDuration( m_animationAttrib.getAnimationSpeed() );
		    	fadeinout.setStartOffset( m_animationAttrib.getBeginTime() * 1000 );
		    	
		    	if( m_animationAttrib.getReverse() )
		    	{
		    		fadeinout.setRepeatMode( Animation.REVERSE );
		    		fadeinout.setRepeatCount( m_animationAttrib.getPlayCount() * 2 - 1);
		    	}
		    	else
		    	{
		    		fadeinout.setRepeatMode( Animation.RESTART );
		    		fadeinout.setRepeatCount( m_animationAttrib.getPlayCount() - 1);
		    	}		
		    	
		    	animSet.addAnimation( fadeinout );
		    }
		    
		    if( TargetAtom.isPerception() )
		    {
			    // Scales about the atom's centre from 1 to the perception factor, with the same
			    // duration and start offset as the move.
			    Animation scaleAnimation = new ScaleAnimation( 1.0f, scaleValue, 1.0f, scaleValue, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
			    scaleAnimation.setDuration( m_animationAttrib.getAnimationSpeed() );
			    scaleAnimation.setStartOffset( m_animationAttrib.getBeginTime() * 1000 );
			    scaleAnimation.setFillAfter(true);
			    animSet.addAnimation( scaleAnimation );
		    }
		    animSet.addAnimation( TranslateAnimation1);
		    
			animSet.setAnimationListener(new Animation.AnimationListener() 
			{

				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The flag stops a second end event from repeating the position update;
					// straightPathAnimationEnd clears it.
					if( m_bStartAnimation ){
						straightPathAnimationEnd();
						AnimationEnd();
					}
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
			});
		            
		    TargetAtom.startAnimation( animSet);
		}
	}
	
	public void AnimationEnd()
	{
		super.AnimationEnd();	
	
	}
	
	/**
	 * Turns the finished visual move into the atom's real position and visibility.
	 */
	private void straightPathAnimationEnd()
	{
		Atom TargetAtom = m_animationAttrib.getTargetAtom();
		m_bStartAnimation = false;
		// Clearing the view animation drops the drawn translation before the atom's position is
		// changed.
		m_animationAttrib.getTargetAtom().getAtomView().clearAnimation();
		if( TargetAtom == null ) return;
			
		if( !m_animationAttrib.getReverse() )
		{
			// Offsets are in unscaled design units, end minus start, so start (10, 20) and end
			// (110, 20) move the atom by (100, 0).
			int nAtomX = m_animationAttrib.getMoveEndPoint().getX() - m_animationAttrib.getMoveStartPoint().getX();
			int nAtomY = m_animationAttrib.getMoveEndPoint().getY() - m_animationAttrib.getMoveStartPoint().getY();
			
			AnimationEndAtomMove(TargetAtom, nAtomX, nAtomY);
			// The atom stays shown at its new place unless the move faded it out to opacity 0.
			if ( m_nEndOpacity != 0 )
			{
				TargetAtom.setVisibility( true );
			}
			else
			{
				TargetAtom.setVisibility( false );
			}
		}		
		else if( 100 == m_nStartOpacity ) // Reverse = true 인 경우 시작했던 자리로 나타나지
		{							
			// Reverse playback ends back at the start, so no move is applied. The atom is shown
			// there only when it began fully opaque.
			TargetAtom.setVisibility( true );									
		}		
		else
		{
			TargetAtom.setVisibility( false );		// reverse = true 인 경우 
		}
		

		// End-hide runs last, so it overrides whatever visibility was chosen above.
		if( m_animationAttrib.isEndHide() )
		{
            TargetAtom.getAtomView().setVisibility(View.GONE);
		}
	}
}
