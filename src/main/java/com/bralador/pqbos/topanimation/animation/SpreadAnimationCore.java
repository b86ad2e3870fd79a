/*
 * Plays a spread animation on a target atom, or on each member when the target is an
 * EBookAnimationGroupAtom, using the direction and major type from its SpreadAnimationAttrib.
 * toPlay turns the begin time in seconds into a start offset in milliseconds and uses the
 * animation speed as the duration. Each SpreadAnimation it creates receives this core through
 * setAnimationBaseCore. With no duration but a positive offset, no animation runs: a background
 * thread waits out the offset, then the UI thread shows the atom and calls AnimationEnd.
 */
package com.bralador.pqbos.topanimation.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.SpreadAnimation;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;

import java.util.List;

public class SpreadAnimationCore extends AnimationBaseCore
{
	/**
	 * Members of the current group target, or null when the last played target was not a group
	 * atom; toPlay refills it on each run.
	 */
	private List<Atom>			m_lstGroupAtomList;	
	private SpreadAnimationAttrib m_animationAttrib;
	
	public SpreadAnimationCore()
	{		
		m_animationAttrib = new SpreadAnimationAttrib();
        super.setAnimationAttrib( m_animationAttrib );

	}
	
	/**
	 * m_animationAttrib is taken from the given attribute object.
	 */
	public SpreadAnimationCore( SpreadAnimationAttrib objAnimationAttrib )
	{
		m_animationAttrib = objAnimationAttrib;
		super.setAnimationAttrib( objAnimationAttrib );
	}

	public void ToRunMode()
	{
		super.ToRunMode();
	}

	public void toPlay()
	{
		super.toPlay();
		
		final Atom targetAtom =  m_animationAttrib.getTargetAtom();
		// Converts seconds to milliseconds, so a begin time of 2 gives a 2000 ms start offset.
		final int offset_ms = m_animationAttrib.getBeginTime() * 1000;
		int duration_ms = m_animationAttrib.getAnimationSpeed();
		
		// Hidden atoms are made visible before anything is scheduled so the animation can be seen.
		if( targetAtom.getAttrib().isHidden() )
		{
			targetAtom.getAtomView().setVisibility(View.VISIBLE);
		}
		
		// A zero or negative duration with a positive offset only delays the reveal. With a zero
		// offset the code falls to the branch below and builds an animation with that duration.
		if( duration_ms <= 0 && offset_ms > 0 )
		{
			Thread a_thread = new Thread()
			{
			    public void run() 
			    {
			        try 
			        {
			            // If the sleep is interrupted, the stack trace is printed and the reveal
			            // and AnimationEnd still run, only earlier.
			            sleep(offset_ms);
			        } 
			        catch (InterruptedException e) 
			        {
			            e.printStackTrace();
			        }
			        // The wait runs on this thread; the reveal and the end report go back to the UI thread.
			        new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			        if( targetAtom.getAttrib().isHidden() )
					{
						targetAtom.getAtomView().setVisibility(View.VISIBLE);
					}
			        AnimationEnd();
			        }});
			    }
			};
			a_thread.start();
		}
		else
		{
			// Exact class comparison, so a subclass of EBookAnimationGroupAtom is played as a
			// single atom.
			if( targetAtom.getClass() == EBookAnimationGroupAtom.class )
			{
				m_lstGroupAtomList = ((EBookAnimationGroupAtom)targetAtom).getlstGroupAtomList();
			}
			else
			{
				m_lstGroupAtomList = null;
			}
			
			if( m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0 )
			{
				for( int i = 0; i < m_lstGroupAtomList.size(); i++ )
				{
					Atom lst_targetAtom = m_lstGroupAtomList.get(i);
					// A null member ends toPlay at once. Members before it have already started,
					// and those after it do not.
					if( lst_targetAtom == null ) { return; }
					
					if( lst_targetAtom.getAttrib().isHidden() )
					{
						lst_targetAtom.getAtomView().setVisibility(View.VISIBLE);
					}
					
					// Each member gets its own set with the same start offset, so all members
					// start together.
					final AnimationSet animSet = new AnimationSet(true);
					animSet.setFillAfter(false);
					animSet.setStartOffset( offset_ms );
					
					// An animation left on the atom from the same animation index is reused
					// instead of building a new SpreadAnimation. The index is stamped afterwards,
					// so a later play of this index takes this path.
					if(	lst_targetAtom.getAnimation() != null  
							&&
							lst_targetAtom.getAnimationIndex() == m_animationAttrib.getAnimationIndex() )
					{
						lst_targetAtom.clearAnimation();
						animSet.addAnimation( lst_targetAtom.getAnimation() );
					}
					else
					{
						int nMajorType = m_animationAttrib.getAnimationMajorType();
						int nSpreadDirection = m_animationAttrib.getSpreadDirection();
						
						SpreadAnimation animation = new SpreadAnimation( lst_targetAtom, duration_ms, nSpreadDirection, nMajorType );
						animation.setAnimationBaseCore( this );
						animSet.addAnimation( animation );
					}
					lst_targetAtom.setAnimationIndex( m_animationAttrib.getAnimationIndex() );
					// Members use the group atom's rotate angle, not their own.
					setRotateAngle( targetAtom.getRotateAngle(), animSet );
					lst_targetAtom.startAnimation( animSet );
				}         
			}
			else
			{
				// A single atom follows the same reuse-or-build rule as group members.
				AnimationSet animSet = new AnimationSet(true);
				animSet.setFillAfter(false);
				animSet.setStartOffset( offset_ms );
				if(	targetAtom.getAnimation() != null  
						&&
						targetAtom.getAnimationIndex() == m_animationAttrib.getAnimationIndex() )
				{
					targetAtom.clearAnimation();
					animSet.addAnimation( targetAtom.getAnimation() ); 
				}
				else
				{
					int nMajorType = m_animationAttrib.getAnimationMajorType();
					int nSpreadDirection = m_animationAttrib.getSpreadDirection();
					
					SpreadAnimation animation = new SpreadAnimation( targetAtom, duration_ms, nSpreadDirection, nMajorType );
					animation.setAnimationBaseCore( this );
					targetAtom.startAnimation( animation );
					animSet.addAnimation( animation );
				}
				targetAtom.setAnimationIndex( m_animationAttrib.getAnimationIndex() );
				setRotateAngle( targetAtom.getRotateAngle(), animSet );
				targetAtom.startAnimation( animSet );
			}
		}
	}
}
