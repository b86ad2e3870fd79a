/*
 * Builds and starts a fly-in or fly-out translation for the attribute object's target atom. Each
 * run derives an offset from the fly direction, the fly position and the view size, turns it into
 * a TranslateAnimation, and can add a fade. On end, the kept offset is passed to FlyAnimationEnd.
 * When the target is exactly an EBookAnimationGroupAtom with members, each member gets its own
 * animation set and end listener instead of the group. m_nLeft and m_nTop are shared between
 * toPlay's setup and those listeners, so each member listener restores the value it captured
 * before calling FlyAnimationEnd.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqcore.library.lightGdi.Point;

import java.util.List;

public class FlyAnimationCore extends AnimationBaseCore 
{
	private AnimationSet	animSet; 

	/**
	 * Unscaled end offset that FlyAnimationEnd applies after the animation; toPlay resets it to
	 * zero and sets it only when the atom should stay displaced.
	 */
	private int m_nLeft = 0;
	private int m_nTop = 0;
    /**
     * Member list of the current target when it is a group atom; cleared when a later target is
     * not a group atom.
     */
    private List<Atom> m_lstGroupAtomList;
	
	private FlyAnimationAttrib m_animationAttrib; 

	/**
	 * Creates its own default attribute object and registers it with the base class, so
	 * m_animationAttrib and the base's attribute are the same instance.
	 */
	public FlyAnimationCore() 
	{
		m_animationAttrib = new FlyAnimationAttrib();
		
		this.setAnimationAttrib(m_animationAttrib);
	}

	/**
	 * Keeps the caller's attribute object both locally and in the base class; toPlay reads every
	 * setting from it when it runs, not at construction.
	 */
	public FlyAnimationCore(FlyAnimationAttrib animationAttrib) 
	{
		m_animationAttrib = animationAttrib;
		this.setAnimationAttrib(animationAttrib);
	}

	/**
	 * Only delegates to the base class; no fly-specific state is prepared here.
	 */
	public void ToRunMode()
	{
		super.ToRunMode();  
	}

	@Override
	public void toPlay() {
		// Cleared first so that a run that keeps no end offset leaves FlyAnimationEnd with nothing
		// to move.
		m_nLeft = 0;
		m_nTop = 0;

		final Atom TargetAtom = m_animationAttrib.getTargetAtom();
		if(TargetAtom!=null) 
		{
			// A hidden atom's view is made visible before animating, otherwise the translation
			// would play on an invisible view.
			if(TargetAtom.getAttrib().isHidden())
			    TargetAtom.getAtomView().setVisibility(View.VISIBLE);

			// The class must match exactly, so a subclass of EBookAnimationGroupAtom takes the
			// single-atom path below.
			if (TargetAtom.getClass() == EBookAnimationGroupAtom.class) {
				EBookAnimationGroupAtom animationGroup = (EBookAnimationGroupAtom)TargetAtom;
				m_lstGroupAtomList = animationGroup.getlstGroupAtomList();
			} else {
				m_lstGroupAtomList = null;
			}

			// An empty or null member list falls through to the single-atom path, which animates
			// the group atom itself.
			if (m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0) {
				for (int i = 0; i < m_lstGroupAtomList.size(); i++) {
					// Reset per member because the shared offset fields hold only the value
					// computed for the member being set up.
					m_nLeft = 0;
					m_nTop = 0;

					final Atom lst_targetAtom = m_lstGroupAtomList.get(i);
					// A null member ends the whole call; members before it keep the animations
					// already started, members after it get none.
					if (lst_targetAtom == null) {
						return;
					}
					if(lst_targetAtom.getAttrib().isHidden())
						lst_targetAtom.getAtomView().setVisibility(View.VISIBLE);
					// move 가 발생해서 좌표가 변여된 경우 - start
					if(
							lst_targetAtom.getAtomBaseLeft() != lst_targetAtom.getRect().getMarginLeft() ||
									lst_targetAtom.getAtomBaseTop()  != lst_targetAtom.getRect().getMarginTop()
							)
					{
						// If the member was moved away from its base position, the difference base
						// minus margin is passed on, e.g. base left 100 and margin left 160 give
						// -60.
						int nAtomBaseX = lst_targetAtom.getAtomBaseLeft();
						int nAtomBaseY = lst_targetAtom.getAtomBaseTop();
						int nTargetAtomX = lst_targetAtom.getRect().getMarginLeft();
						int nTargetAtomY = lst_targetAtom.getRect().getMarginTop();
						nTargetAtomX = ((nAtomBaseX - nTargetAtomX));
						nTargetAtomY = ((nAtomBaseY - nTargetAtomY));

						if(nTargetAtomX!=0 || nTargetAtomY!=0)
							AnimationEndAtomMove(lst_targetAtom, nTargetAtomX, nTargetAtomY);

					}
					// move 가 발생해서 좌표가 변여된 경우 - end
					lst_targetAtom.setVisibility(true);

					// All members read the same direction, position and view size, so only each
					// member's own rect makes their offsets differ.
					int nflyDirection = m_animationAttrib.getFlyDirection();
					int nApplyFlyPosition = m_animationAttrib.getFlyPosition();
					int nViewSizeHeight = m_animationAttrib.getViewSizeHeight();
					int nViewSizeWidth = m_animationAttrib.getViewSizeWidth();

					// Fly position -3 and -2 select computed distances; any other value keeps -1,
					// and the position itself is then used as a literal distance.
					int applyPosition = -1;

					switch(nApplyFlyPosition)
					{
						case -3:
							applyPosition = -3;
							break;
						case -2:
							applyPosition = -2;
							break;
					}

					Point ptMoveTo = new Point(0, 0);
					Point ptMoveFrom = new Point(0, 0);

					int dPointX = 0;
					int dPointY = 0;

					// Offsets are relative to the atom's current place; positive X is right and
					// positive Y is down, so directions 1, 3, 4, 6 and 7 negate the margin or the
					// literal distance for their left or up part.
					switch(nflyDirection)
					{
						case 0: // 하
							dPointX = 0;
							switch(applyPosition){
								case -3:	// 중
									// With view height 800, margin top 100 and height 200, this
									// gives (800 - 100 + 200) / 2 = 450; the -2 case below gives
									// 900.
									dPointY = (nViewSizeHeight - lst_targetAtom.getRect().getMarginTop() + lst_targetAtom.getRect().getHeight()) / 2;
									break;
								case -2:	// 외
									dPointY =  (nViewSizeHeight - lst_targetAtom.getRect().getMarginTop() + lst_targetAtom.getRect().getHeight());
									break;
								case -1: //시작
									dPointY = nApplyFlyPosition;
									break;
							}
							break;
						case 1: // 좌
							dPointY = 0;
							switch(applyPosition){
								case -3:
									dPointX = (((-lst_targetAtom.getRect().getMarginLeft()) - (lst_targetAtom.getRect().getWidth()*2)) / 2);
									break;
								case -2:
									dPointX = (((-lst_targetAtom.getRect().getMarginLeft()) - lst_targetAtom.getRect().getWidth()));
									break;
								case -1:
									dPointX = -nApplyFlyPosition;
									break;
							}
							break;
						case 2: // 우
							dPointY = 0;
							switch(applyPosition){
								case -3:
									dPointX = (nViewSizeWidth - lst_targetAtom.getRect().getMarginLeft() + lst_targetAtom.getRect().getWidth()) / 2;
									break;
								case -2:
									dPointX = (nViewSizeWidth - lst_targetAtom.getRect().getMarginLeft() + lst_targetAtom.getRect().getWidth());
									break;
								case -1:
									dPointX = nApplyFlyPosition;
									break;
							}
							break;
						case 3: // 상
							dPointX = 0;
							switch(applyPosition){
								case -3:
									dPointY = (((-lst_targetAtom.getRect().getMarginTop()) - (lst_targetAtom.getRect().getHeight()*2)) / 2); 
									break;
								case -2:
									dPointY = (((-lst_targetAtom.getRect().getMarginTop()) - (lst_targetAtom.getRect().getHeight()*2)));
									break;
								case -1:
									dPointY = -nApplyFlyPosition;
									break;
							}
							break;
						case 4: // 좌하
							
							switch(applyPosition){
								case -3:
									dPointX = (((-lst_targetAtom.getRect().getMarginLeft()) - (lst_targetAtom.getRect().getWidth()*2)) / 2); 
									dPointY = (nViewSizeHeight - lst_targetAtom.getRect().getMarginTop() + lst_targetAtom.getRect().getHeight()) / 2;
									break;
								case -2:
									dPointX = -lst_targetAtom.getRect().getMarginLeft() - (lst_targetAtom.getRect().getWidth()*2);
									dPointY = (nViewSizeHeight - lst_targetAtom.getRect().getMarginTop() + lst_targetAtom.getRect().getHeight());
									break;
								case -1:
									dPointX = -nApplyFlyPosition;
									dPointY = nApplyFlyPosition;
									break;
							}
							break;
							
						case 5: // 우하
							
							switch(applyPosition){
								case -3:
									dPointX = (nViewSizeWidth - lst_targetAtom.getRect().getMarginLeft() + lst_targetAtom.getRect().getWidth()) / 2;
									dPointY = (nViewSizeHeight - lst_targetAtom.getRect().getMarginTop() + lst_targetAtom.getRect().getHeight()) / 2;
									break;
								case -2:
									dPointX = (nViewSizeWidth - lst_targetAtom.getRect().getMarginLeft() + lst_targetAtom.getRect().getWidth()) ;
									dPointY = (nViewSizeHeight - lst_targetAtom.getRect().getMarginTop() + lst_targetAtom.getRect().getHeight());
									break;
								case -1:
									dPointX = nApplyFlyPosition;
									dPointY = nApplyFlyPosition;
									break;
							}
							break;
						case 6: // 좌상
							
							switch(applyPosition){
								case -3:
									dPointX = (((-lst_targetAtom.getRect().getMarginLeft()) - (lst_targetAtom.getRect().getWidth()*2)) / 2);
									dPointY = (((-lst_targetAtom.getRect().getMarginTop()) - (lst_targetAtom.getRect().getHeight()*2)) / 2);
									break;
								case -2:
									dPointX = ((-lst_targetAtom.getRect().getMarginLeft()) - (lst_targetAtom.getRect().getWidth()*2));
									dPointY = (((-lst_targetAtom.getRect().getMarginTop()) - (lst_targetAtom.getRect().getHeight()*2)));
									break;
								case -1:
									dPointX = -nApplyFlyPosition;
									dPointY = -nApplyFlyPosition;
									break;
							}
							break;
							
						case 7: // 우상
							
							switch(applyPosition){
								case -3:
									dPointX = ((nViewSizeWidth - lst_targetAtom.getRect().getMarginLeft() + lst_targetAtom.getRect().getWidth()) / 2);
									dPointY = (((-lst_targetAtom.getRect().getMarginTop()) - (lst_targetAtom.getRect().getHeight()*2)) / 2);
									break;
								case -2:
									dPointX = (nViewSizeWidth - lst_targetAtom.getRect().getMarginLeft() + lst_targetAtom.getRect().getWidth());
									dPointY = ((-lst_targetAtom.getRect().getMarginTop()) - (lst_targetAtom.getRect().getHeight()*2));
									break;
								case -1:
									dPointX = nApplyFlyPosition;
									dPointY = -nApplyFlyPosition;
									break;
							}
							break;
					}

					// Only the translation is scaled by GraphicLib.s_fScale; m_nLeft and m_nTop
					// keep the unscaled dPointX and dPointY, e.g. 450 with scale 1.5 animates to
					// 675.
					ptMoveTo = new Point((int)(dPointX*GraphicLib.s_fScale), (int)(dPointY*GraphicLib.s_fScale));

					// Major type 2 flies from the current place out to the offset and keeps that
					// offset unless reversed, since a reversed run ends back at the start.
					if(2==m_animationAttrib.getAnimationMajorType())
					{
						ptMoveFrom = new Point(0, 0);
						if(!m_animationAttrib.getReverse())
						{
							m_nLeft = dPointX;
							m_nTop = dPointY;
						}
					}
					else if(m_animationAttrib.getAnimationMajorType()==0)
					{
						ptMoveFrom = ptMoveTo;
						ptMoveTo = new Point(0, 0);
						if(m_animationAttrib.getReverse())
						{
							m_nLeft = dPointX;
							m_nTop = dPointY;
						}
					}

					AnimationSet animSet = new AnimationSet(true);
					// Members use the group atom's rotation angle, not their own.
					this.setRotateAngle(TargetAtom.getRotateAngle(), animSet);

					animSet.setInterpolator(new AccelerateDecelerateInterpolator());

					// Without fill-after the view snaps back when the set ends, so any lasting
					// displacement depends on FlyAnimationEnd.
					animSet.setFillAfter(false);
					TranslateAnimation trancelateDown = new TranslateAnimation(ptMoveFrom.getX(), ptMoveTo.getX(), ptMoveFrom.getY(), ptMoveTo.getY());

					// Reversed play counts each round trip as two runs: play count 3 gives 5
					// repeats, 6 runs in all. Without reverse, 3 gives 2 repeats.
					if(m_animationAttrib.getReverse())
					{
						trancelateDown.setRepeatMode(Animation.REVERSE);
						if(m_animationAttrib.getPlayCount()!=-1)
							trancelateDown.setRepeatCount(m_animationAttrib.getPlayCount() * 2 - 1);
					}
					else
					{
						trancelateDown.setRepeatMode(Animation.RESTART);
						if(m_animationAttrib.getPlayCount()!=-1)
							trancelateDown.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
					}

					// Play count -1 means repeat forever and overrides the counts set above.
					if(m_animationAttrib.getPlayCount()==-1)
					{
						trancelateDown.setRepeatCount(Animation.INFINITE);
					}

					animSet.addAnimation(trancelateDown);

					// The fade mirrors the translation: type 2 fades out while flying away, other
					// types fade in. It repeats in the same mode and by the same count formula.
					if(m_animationAttrib.getFadeInOut())
					{
						AlphaAnimation fadeinout = null;

						if(2==m_animationAttrib.getAnimationMajorType())
						{
							fadeinout = new AlphaAnimation(1.0f, 0.0f);
						}
						else
						{
							fadeinout = new AlphaAnimation(0.0f, 1.0f);
						}

						fadeinout.setDuration(m_animationAttrib.getAnimationSpeed());

						if(m_animationAttrib.getReverse())
						{
							fadeinout.setRepeatMode(Animation.REVERSE);
							fadeinout.setRepeatCount(m_animationAttrib.getPlayCount() * 2 - 1);
						}
						else
						{
							fadeinout.setRepeatMode(Animation.RESTART);
							fadeinout.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
						}
						animSet.addAnimation(fadeinout);
					}

					// Captured per member because the loop overwrites the shared fields before
					// earlier members' listeners fire.
					final int nEndLeft = m_nLeft;
					final int nEndTop = m_nTop;
					animSet.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// With end-hide set, the member's view is removed from layout, which
							// differs from the single-atom path that also hides for major type 2.
							if(m_animationAttrib.isEndHide())
							{
								lst_targetAtom.getAtomView().setVisibility(View.GONE);
							}
							// Each member is moved by its own offset, kept when its animation was set up.
							m_nLeft = nEndLeft;
							m_nTop = nEndTop;
							FlyAnimationEnd(lst_targetAtom); 
							AnimationEnd();
						}
					});

					// Begin time is multiplied by 1000 because setStartOffset takes milliseconds;
					// animation speed is the duration of one run in milliseconds.
					animSet.setStartOffset(m_animationAttrib.getBeginTime()*1000);
					animSet.setDuration(m_animationAttrib.getAnimationSpeed());
					lst_targetAtom.startAnimation(animSet);
				}
				// Returning here keeps the group atom itself from also being animated by the code
				// below.
				return;
			}

			// An atom flagged as after a move animation skips the move back to its base position;
			// the end listener clears that flag.
			if(!TargetAtom.isAfterMoveAni())
			{
				if(
						TargetAtom.getAtomBaseLeft() != TargetAtom.getRect().getMarginLeft() ||
								TargetAtom.getAtomBaseTop()  != TargetAtom.getRect().getMarginTop()
						)
				{
					int nAtomBaseX = TargetAtom.getAtomBaseLeft();
					int nAtomBaseY = TargetAtom.getAtomBaseTop();
					int nTargetAtomX = TargetAtom.getRect().getMarginLeft();
					int nTargetAtomY = TargetAtom.getRect().getMarginTop();
					nTargetAtomX = ((nAtomBaseX - nTargetAtomX));
					nTargetAtomY = ((nAtomBaseY - nTargetAtomY));

					if(nTargetAtomX!=0 || nTargetAtomY!=0)
						AnimationEndAtomMove(TargetAtom, nTargetAtomX, nTargetAtomY);

				}
			}

			// The single-atom path repeats the member offset rules, using the target atom's rect
			// instead of a member's.
			TargetAtom.setVisibility(true);

			int nflyDirection = m_animationAttrib.getFlyDirection();
			int nApplyFlyPosition = m_animationAttrib.getFlyPosition();
			int nViewSizeHeight = m_animationAttrib.getViewSizeHeight();
			int nViewSizeWidth = m_animationAttrib.getViewSizeWidth();

			int applyPosition = -1;

			switch(nApplyFlyPosition)
			{
			case -3:
				applyPosition = -3;
				break;
			case -2:
				applyPosition = -2;
				break;
			}

			Point ptMoveTo = new Point(0, 0);
			Point ptMoveFrom = new Point(0, 0);

			int dPointX = 0;
			int dPointY = 0;

			switch(nflyDirection)
			{
			case 0: // 하
				dPointX = 0;
				switch(applyPosition){
				case -3:	// 중
					// With view height 800, margin top 100 and height 200: (800 - 100 + 200) / 2 =
					// 450, halfway to leaving the view below.
					dPointY = (nViewSizeHeight - TargetAtom.getRect().getMarginTop() + TargetAtom.getRect().getHeight()) / 2;
					break;
				case -2:	// 외
					dPointY =  (nViewSizeHeight - TargetAtom.getRect().getMarginTop() + TargetAtom.getRect().getHeight());
					break;
				case -1: //시작
					dPointY = nApplyFlyPosition;
					break;
				}
				break;
			case 1: // 좌
				dPointY = 0;
				switch(applyPosition){
				case -3:
					dPointX = (((-TargetAtom.getRect().getMarginLeft()) - (TargetAtom.getRect().getWidth()*2)) / 2);
					break;
				case -2:
					dPointX = (((-TargetAtom.getRect().getMarginLeft()) - TargetAtom.getRect().getWidth()));
					break;
				case -1:
					// Fly position 120 with direction 1 gives dPointX = -120, a fixed 120-unit
					// start or end to the left.
					dPointX = -nApplyFlyPosition;
					break;
				}
				break;
			case 2: // 우
				dPointY = 0;
				switch(applyPosition){
				case -3:
					dPointX = (nViewSizeWidth - TargetAtom.getRect().getMarginLeft() + TargetAtom.getRect().getWidth()) / 2;
					break;
				case -2:
					dPointX = (nViewSizeWidth - TargetAtom.getRect().getMarginLeft() + TargetAtom.getRect().getWidth());
					break;
				case -1:
					dPointX = nApplyFlyPosition;
					break;
				}
				break;
			case 3: // 상
				dPointX = 0;
				switch(applyPosition){
				case -3:
					dPointY = (((-TargetAtom.getRect().getMarginTop()) - (TargetAtom.getRect().getHeight()*2)) / 2); 
					break;
				case -2:
					dPointY = (((-TargetAtom.getRect().getMarginTop()) - (TargetAtom.getRect().getHeight()*2)));
					break;
				case -1:
					dPointY = -nApplyFlyPosition;
					break;
				}
				break;
			case 4: // 좌하

				switch(applyPosition){
				case -3:
					dPointX = (((-TargetAtom.getRect().getMarginLeft()) - (TargetAtom.getRect().getWidth()*2)) / 2); 
					dPointY = (nViewSizeHeight - TargetAtom.getRect().getMarginTop() + TargetAtom.getRect().getHeight()) / 2;
					break;
				case -2:
					dPointX = -TargetAtom.getRect().getMarginLeft() - (TargetAtom.getRect().getWidth()*2);
					dPointY = (nViewSizeHeight - TargetAtom.getRect().getMarginTop() + TargetAtom.getRect().getHeight());
					break;
				case -1:
					dPointX = -nApplyFlyPosition;
					dPointY = nApplyFlyPosition;
					break;
				}
				break;

			case 5: // 우하

				switch(applyPosition){
				case -3:
					dPointX = (nViewSizeWidth - TargetAtom.getRect().getMarginLeft() + TargetAtom.getRect().getWidth()) / 2;
					dPointY = (nViewSizeHeight - TargetAtom.getRect().getMarginTop() + TargetAtom.getRect().getHeight()) / 2;
					break;
				case -2:
					dPointX = (nViewSizeWidth - TargetAtom.getRect().getMarginLeft() + TargetAtom.getRect().getWidth()) ;
					dPointY = (nViewSizeHeight - TargetAtom.getRect().getMarginTop() + TargetAtom.getRect().getHeight());
					break;
				case -1:
					dPointX = nApplyFlyPosition;
					dPointY = nApplyFlyPosition;
					break;
				}
				break;
			case 6: // 좌상

				switch(applyPosition){
				case -3:
					dPointX = (((-TargetAtom.getRect().getMarginLeft()) - (TargetAtom.getRect().getWidth()*2)) / 2);
					dPointY = (((-TargetAtom.getRect().getMarginTop()) - (TargetAtom.getRect().getHeight()*2)) / 2);
					break;
				case -2:
					dPointX = ((-TargetAtom.getRect().getMarginLeft()) - (TargetAtom.getRect().getWidth()*2));
					dPointY = (((-TargetAtom.getRect().getMarginTop()) - (TargetAtom.getRect().getHeight()*2)));
					break;
				case -1:
					dPointX = -nApplyFlyPosition;
					dPointY = -nApplyFlyPosition;
					break;
				}
				break;

			case 7: // 우상

				switch(applyPosition){
				case -3:
					dPointX = ((nViewSizeWidth - TargetAtom.getRect().getMarginLeft() + TargetAtom.getRect().getWidth()) / 2);
					dPointY = (((-TargetAtom.getRect().getMarginTop()) - (TargetAtom.getRect().getHeight()*2)) / 2);
					break;
				case -2:
					dPointX = (nViewSizeWidth - TargetAtom.getRect().getMarginLeft() + TargetAtom.getRect().getWidth());
					dPointY = ((-TargetAtom.getRect().getMarginTop()) - (TargetAtom.getRect().getHeight()*2));
					break;
				case -1:
					dPointX = nApplyFlyPosition;
					dPointY = -nApplyFlyPosition;
					break;
				}
				break;
			}

			// As in the member path, the animation uses scaled coordinates while the kept end
			// offset stays unscaled.
			ptMoveTo = new Point((int)(dPointX*GraphicLib.s_fScale), (int)(dPointY*GraphicLib.s_fScale));

			if(2==m_animationAttrib.getAnimationMajorType())
			{
				ptMoveFrom = new Point(0, 0);
				if(!m_animationAttrib.getReverse()) 
				{
					m_nLeft = dPointX;
					m_nTop = dPointY; 
				}
			} 
			else if(m_animationAttrib.getAnimationMajorType()==0) 
			{
				ptMoveFrom = ptMoveTo;
				ptMoveTo = new Point(0, 0);  
				if(m_animationAttrib.getReverse()) 
				{  
					m_nLeft = dPointX; 
					m_nTop = dPointY; 
				}
			}
			 
			// A new set is built on every call, so replaying starts from fresh repeat counts and
			// listeners.
			final AnimationSet animSet = new AnimationSet(true);
			this.setRotateAngle(TargetAtom.getRotateAngle(), animSet);

			animSet.setInterpolator(new AccelerateDecelerateInterpolator());

			animSet.setFillAfter(false);
			TranslateAnimation trancelateDown = new TranslateAnimation(ptMoveFrom.getX(), ptMoveTo.getX(), ptMoveFrom.getY(), ptMoveTo.getY());

			if(m_animationAttrib.getReverse())
			{
				trancelateDown.setRepeatMode(Animation.REVERSE);
				if(m_animationAttrib.getPlayCount()!=-1)
					trancelateDown.setRepeatCount(m_animationAttrib.getPlayCount() * 2 - 1);
			} 
			else 
			{
				trancelateDown.setRepeatMode(Animation.RESTART);
				if(m_animationAttrib.getPlayCount()!=-1)
					trancelateDown.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
			}

			if(m_animationAttrib.getPlayCount()==-1)
			{
				trancelateDown.setRepeatCount(Animation.INFINITE);
			}

			animSet.addAnimation(trancelateDown);

			if(m_animationAttrib.getFadeInOut())
			{
				AlphaAnimation fadeinout = null;

				if(2==m_animationAttrib.getAnimationMajorType())
				{
					fadeinout = new AlphaAnimation(1.0f, 0.0f);
				}
				else
				{
					fadeinout = new AlphaAnimation(0.0f, 1.0f);
				}
				
				fadeinout.setDuration(m_animationAttrib.getAnimationSpeed());

				if(m_animationAttrib.getReverse())
				{
					fadeinout.setRepeatMode(Animation.REVERSE);
					fadeinout.setRepeatCount(m_animationAttrib.getPlayCount() * 2 - 1);
				}
				else
				{
					fadeinout.setRepeatMode(Animation.RESTART);
					fadeinout.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
				} 
				animSet.addAnimation(fadeinout);
			}

			// This listener reads the shared m_nLeft and m_nTop directly; nothing else in this
			// path writes them between setup and end.
			animSet.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if(m_animationAttrib.isEndHide())
					{
						// The view is fetched through the attribute object at end time, not
						// through the captured TargetAtom.
						m_animationAttrib.getTargetAtom().getAtomView().setVisibility(View.GONE);  
					}
					else if(!m_animationAttrib.isEndHide()){
						// A type 2 run flies out, so the view is hidden at the end even when
						// end-hide is off.
						if(2==m_animationAttrib.getAnimationMajorType())
						{
							m_animationAttrib.getTargetAtom().getAtomView().setVisibility(View.GONE);
						}
					}
					// Clearing the flag makes the next toPlay move the atom back to its base
					// position again.
					m_animationAttrib.getTargetAtom().setAfterMoveAni(false);
					FlyAnimationEnd(TargetAtom);
					AnimationEnd();  
					
				}
			});

			animSet.setStartOffset(m_animationAttrib.getBeginTime()*1000);
			animSet.setDuration(m_animationAttrib.getAnimationSpeed());  
			TargetAtom.startAnimation(animSet);  
		}	
	}	

	/**
	 * Passes the kept end offset to AnimationEndAtomMove when it is non-zero and the atom is not
	 * already there. With base left 100, m_nLeft 450 and margin left 100, 100 + 450 - 100 = 450,
	 * so the move of (450, 0) is requested.
	 */
	public void FlyAnimationEnd(Atom objAtom)
	{
		Atom TargetAtom = objAtom;

		// A zero offset skips all work, which is the case after major type 0 without reverse or
		// type 2 with reverse.
		if(TargetAtom!=null && (m_nLeft!=0 || m_nTop!=0))
		{
			int nAtomX = TargetAtom.getAtomBaseLeft();
			int nAtomY = TargetAtom.getAtomBaseTop();

			nAtomX = (nAtomX + m_nLeft-TargetAtom.getRect().getMarginLeft());
			nAtomY = (nAtomY + m_nTop-TargetAtom.getRect().getMarginTop());

			// If the margin already equals base plus offset on both axes, no second move is
			// requested.
			if(nAtomX!=0 || nAtomY!=0) 
			{
				AnimationEndAtomMove(TargetAtom, m_nLeft, m_nTop);
			}
		}
	} 
}
