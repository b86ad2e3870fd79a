/*
 * Rotates the target atom, or each member of an EBookAnimationGroupAtom, about its centre with a
 * RotateAnimation. Each rotation starts at the atom's stored angle and turns by the attribute's
 * angle. The angle where the motion settles is saved on the atom before it starts, so the next
 * play continues from there. Every finished animation calls AnimationEnd, so a group reports once
 * per member.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;

import java.util.List;

public class RotateAnimationCore extends AnimationBaseCore	 {
	private RotateAnimationAttrib m_animationAttrib;
	private List<Atom> m_lstGroupAtomList;

	public RotateAnimationCore ( ) {
		super ();

		m_animationAttrib = new RotateAnimationAttrib();
		// Calls the void method named like the class, not a constructor. It registers the
		// attribute with the base.
		RotateAnimationCore ( m_animationAttrib );
	}

	public void RotateAnimationCore ( final RotateAnimationAttrib animationAttrib ) {
		setAnimationAttrib ( animationAttrib );
	}

	protected AnimationEventListener m_eventAnimationListener;

	@Override
	public void ToRunMode() {
		super.ToRunMode();
	}

	@Override
	public void toPlay() {
		final Atom TargetAtom  = m_animationAttrib.getTargetAtom();

		if( TargetAtom != null ) {
			if (TargetAtom.getAttrib().isHidden()) {
				TargetAtom.getAtomView ().setVisibility(View.VISIBLE );
			}

			if (TargetAtom.getClass() == EBookAnimationGroupAtom.class) {
				m_lstGroupAtomList = ((EBookAnimationGroupAtom) TargetAtom).getlstGroupAtomList();
			} else {
				m_lstGroupAtomList = null;
			}

			if (m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0) {
				for (int i = 0; i < m_lstGroupAtomList.size(); i++) {
					final Atom lst_targetAtom = m_lstGroupAtomList.get(i);
					if (lst_targetAtom != null) {
						if (lst_targetAtom.getAttrib().isHidden()) {
							lst_targetAtom.getAtomView ().setVisibility(View.VISIBLE );
						}

						// Each member turns on from its own angle, as a single atom does.
						int nAtomAngle = lst_targetAtom.getRotateAngle();
						int nRotateAngle = m_animationAttrib.getRotateAngle();
						// For example, an atom at 30 with an attribute of 90 turns from 30 to 120.
						if (nAtomAngle != 0) nRotateAngle += nAtomAngle;

						// The angle the animation ends at is saved on the atom before the animation
						// runs, so the next rotation starts from it.
						lst_targetAtom.setRotateAngle(m_animationAttrib.getReverse() && m_animationAttrib.getPlayCount() != -1 ? nAtomAngle : nRotateAngle);

						// Relative pivots of 0.5 place the pivot at the centre of the view.
						Animation RotateAnimation = new RotateAnimation(nAtomAngle, nRotateAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						// Begin time is in seconds and is converted to ms.
						RotateAnimation.setStartOffset(m_animationAttrib.getBeginTime() * 1000);
						RotateAnimation.setDuration(m_animationAttrib.getAnimationSpeed());

						// With reverse, each play goes forward and back, so a count n gives 2n-1
						// repeats. For example, 2 gives 3 repeats, or four sweeps, ending at the
						// start angle.
						if (m_animationAttrib.getReverse()) {
							RotateAnimation.setRepeatMode(Animation.REVERSE);
							if (m_animationAttrib.getPlayCount() != -1) {
								RotateAnimation.setRepeatCount(m_animationAttrib.getPlayCount() * 2 - 1);
							}
						} else {
							RotateAnimation.setRepeatMode(Animation.RESTART);
							if (m_animationAttrib.getPlayCount() != -1) {
								RotateAnimation.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
							}
						}
						// A count of -1 overrides the repeat count to infinite, after the repeat
						// mode has been chosen.
						if (m_animationAttrib.getPlayCount() == -1) RotateAnimation.setRepeatCount(Animation.INFINITE);
						// fillAfter keeps the final rotation once the animation ends.
						RotateAnimation.setFillAfter(true);

						RotateAnimation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {

							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationEnd(Animation arg0) {
								if (m_animationAttrib.isEndHide()) {
									lst_targetAtom.getAtomView ().setVisibility(View.GONE);
								}

								AnimationEnd();
							}
						});
						lst_targetAtom.startAnimation(RotateAnimation);
					} else {
						// A null member ends the loop and the method, so later members do not
						// rotate.
						return;
					}
				}
			} else {
				int nAtomAngle = TargetAtom.getRotateAngle();
				int nRotateAngle = m_animationAttrib.getRotateAngle();
				if (nAtomAngle != 0) nRotateAngle += nAtomAngle;

				// With reverse and a finite count the motion ends at its start angle, so that
				// angle is kept. Otherwise the end angle is saved.
				TargetAtom.setRotateAngle(m_animationAttrib.getReverse() && m_animationAttrib.getPlayCount() != -1 ? nAtomAngle : nRotateAngle);

				Animation RotateAnimation = new RotateAnimation(nAtomAngle, nRotateAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				RotateAnimation.setStartOffset(m_animationAttrib.getBeginTime() * 1000);
				RotateAnimation.setDuration(m_animationAttrib.getAnimationSpeed());

				if (m_animationAttrib.getReverse()) {
					RotateAnimation.setRepeatMode(Animation.REVERSE);
					if (m_animationAttrib.getPlayCount() != -1) {
						RotateAnimation.setRepeatCount(m_animationAttrib.getPlayCount() * 2 - 1);
					}
				} else {
					RotateAnimation.setRepeatMode(Animation.RESTART);
					if (m_animationAttrib.getPlayCount() != -1) {
						RotateAnimation.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
					}
				}
				if (m_animationAttrib.getPlayCount() == -1) RotateAnimation.setRepeatCount(Animation.INFINITE);
				RotateAnimation.setFillAfter(true);

				RotateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {

						if (m_animationAttrib.isEndHide()) {
							// The target is looked up from the attribute again at the end instead
							// of using the local reference.
							m_animationAttrib.getTargetAtom().getAtomView ().setVisibility(View.GONE);
						}

						AnimationEnd();

					}
				});
				TargetAtom.startAnimation(RotateAnimation);
			}
		}
	}
}
