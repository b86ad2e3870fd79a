/*
 * Scales a target atom's view, or each member view of an EBookAnimationGroupAtom, to a configured
 * percentage along width, height or both, using ObjectAnimators on scaleX and scaleY. toPlay
 * builds one AnimatorSet per view and starts it. When that set ends, its listener does one of two
 * things, then calls AnimationEnd. With reverse on, it plays the shared ChangeAfterScale set back
 * to scale 1. Otherwise it commits the new size through SizeAnimationEnd or GroupSizeAnimationEnd.
 * Committing resets the view scale to 1 and resizes the atom's Rectangle about its centre.
 * nSizeDirection is set in toPlay and read by both commit methods, so they must run after toPlay.
 */
package com.bralador.pqbos.topanimation.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.List;

public class SizeAnimationCore extends AnimationBaseCore {
    /**
     * Holds target, speed, direction, percent and reverse flag. The no-arg constructor registers
     * this same instance with the base class, so getters here read what the base was given.
     */
    private SizeAnimationAttrib m_animationAttrib = new SizeAnimationAttrib();
    /**
     * Member atoms of the last played group target, or null when the target was not an
     * EBookAnimationGroupAtom; chooses between the group and single-view paths.
     */
    private List<Atom> m_lstGroupAtomList;
    /**
     * 0 = width only, 1 = height only, 2 = both; copied from the attrib in toPlay and reused by
     * the commit methods at animation end.
     */
    private int nSizeDirection;
    // 역재생 시 원래 크기로 되돌리는 애니메이션
    AnimatorSet ChangeAfterScale = new AnimatorSet();

    /**
     * Reused by the single-view path and by case 2 of the group path, so after a group plays they
     * hold the last member's animators.
     */
    private ObjectAnimator ChangeScaleX;
    private ObjectAnimator ChangeScaleY;
    private ObjectAnimator ChangeScaleAfterX;
    private ObjectAnimator ChangeScaleAfterY;

    /**
     * Calls the ordinary method SizeAnimationCore (not a constructor) with the field's own attrib,
     * so setAnimationAttrib receives the same object this class later reads.
     */
    public SizeAnimationCore() {
        SizeAnimationCore(m_animationAttrib);
    }

    /**
     * Registers the given attrib with the base class; m_animationAttrib is not replaced here.
     */
    public void SizeAnimationCore(SizeAnimationAttrib animationAttrib) {
        setAnimationAttrib(animationAttrib);
    }

    @Override
    public void ToRunMode() {
        super.ToRunMode();
    }

    @Override
    public void toPlay() {
        // With no target atom set, toPlay does nothing and no end callback fires.
        Atom TargetAtom = m_animationAttrib.getTargetAtom();

        if (TargetAtom != null) {
            // 숨김 오브젝트는 재생 시 보이도록 한다
            if (TargetAtom.getAttrib().isHidden()) {
                TargetAtom.getAtomView().setVisibility(View.VISIBLE);
            }

            // Exact class match, so subclasses of EBookAnimationGroupAtom take the single-view
            // path.
            if (TargetAtom.getClass() == EBookAnimationGroupAtom.class) {
                EBookAnimationGroupAtom objBookGroupAtom = (EBookAnimationGroupAtom) TargetAtom;

                m_lstGroupAtomList = objBookGroupAtom.getlstGroupAtomList();
            } else {
                m_lstGroupAtomList = null;
            }

            // An empty or missing member list falls through to scaling the target view itself.
            if (m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0) {

                nSizeDirection = m_animationAttrib.getApplyDirection();
                // Speed is used directly as the animator duration in milliseconds.
                int lspeed = m_animationAttrib.getAnimationSpeed();

                double dScaleXRatio;
                double dScaleYRatio;

                // Both axes share one percentage; for example 150 gives 1.5 and 50 gives 0.5.
                dScaleXRatio = m_animationAttrib.getScalePercent() / 100.0;
                dScaleYRatio = m_animationAttrib.getScalePercent() / 100.0;


                // Each member gets its own AnimatorSet and listener, so AnimationEnd runs once per
                // member when its set finishes.
                for (int i = 0; i < m_lstGroupAtomList.size(); i++) {
                    final Atom lst_targetAtom = m_lstGroupAtomList.get(i);

                    // A null member ends toPlay at once; members after it are not animated and no
                    // end callback is registered for them.
                    if (lst_targetAtom == null)
                        return;

                    // 숨김 오브젝트는 재생 시 보이도록 한다
                    if (lst_targetAtom.getAttrib().isHidden()) {
                        lst_targetAtom.getAtomView().setVisibility(View.VISIBLE);
                    }

                    TargetAtom.getAniScaleX();
                    TargetAtom.getAniScaleY();
                    float fResultXRatio;
                    float fResultYRatio;
                    // A fresh set per member keeps their listeners separate; only the reverse set
                    // ChangeAfterScale is shared.
                    AnimatorSet ChangeScale = new AnimatorSet();

                    // A direction other than 0, 1 or 2 adds no animator to ChangeScale.
                    switch (nSizeDirection) {
                        case 0: // 가로
                            fResultXRatio = (float) dScaleXRatio;
                            ObjectAnimator ChangeScaleX = ObjectAnimator.ofFloat(
                                    lst_targetAtom.getAtomView(), "scaleX", fResultXRatio);
                            ChangeScaleX.setDuration(lspeed);
                            ChangeScale.play(ChangeScaleX);
                            // The return animators go into the class-level set, which the end
                            // listener starts later.
                            if (m_animationAttrib.getReverse()) {
                                ChangeScaleAfterX = ObjectAnimator.ofFloat(lst_targetAtom.getAtomView(), "scaleX",
                                        1.0f);
                                ChangeScaleAfterX.setDuration(lspeed);
                                ChangeAfterScale.play(ChangeScaleAfterX);
                            }
                            break;
                        case 1: // 세로
                            fResultYRatio = (float) dScaleYRatio;
                            ObjectAnimator ChangeScaleY = ObjectAnimator.ofFloat(
                                    lst_targetAtom.getAtomView(), "scaleY", fResultYRatio);
                            ChangeScaleY.setDuration(lspeed);
                            ChangeScale.play(ChangeScaleY);
                            if (m_animationAttrib.getReverse()) {
                                ChangeScaleAfterY = ObjectAnimator.ofFloat(lst_targetAtom.getAtomView(), "scaleY",
                                        1.0f);
                                ChangeScaleAfterY.setDuration(lspeed);
                                ChangeAfterScale.play(ChangeScaleAfterY);
                            }
                            break;
                        case 2: // 가로, 세로 모두
                            fResultYRatio = (float) dScaleYRatio;
                            fResultXRatio = (float) dScaleXRatio;

                            // Assigns the class fields, unlike cases 0 and 1, which declare local
                            // animators of the same names.
                            ChangeScaleX = ObjectAnimator.ofFloat(lst_targetAtom.getAtomView(), "scaleX",
                                    fResultXRatio);

                            ChangeScaleY = ObjectAnimator.ofFloat(lst_targetAtom.getAtomView(), "scaleY",
                                    fResultYRatio);

                            ChangeScaleX.setDuration(lspeed);
                            ChangeScaleY.setDuration(lspeed);

                            // The return-to-size animation targets the member's view; the set
                            // is shared across all members.
                            if (m_animationAttrib.getReverse()) {

                                ChangeScaleAfterX = ObjectAnimator.ofFloat(lst_targetAtom.getAtomView(), "scaleX",
                                        1.0f);

                                ChangeScaleAfterY = ObjectAnimator.ofFloat(lst_targetAtom.getAtomView(), "scaleY",
                                        1.0f);

                                ChangeScaleAfterX.setDuration(lspeed);
                                ChangeScaleAfterY.setDuration(lspeed);

                                // X and Y start together, so both axes finish at the same time.
                                ChangeScale.play(ChangeScaleX).with(ChangeScaleY);
                                ChangeAfterScale.play(ChangeScaleAfterX)
                                        .with(ChangeScaleAfterY);

                            } else
                                ChangeScale.play(ChangeScaleX).with(ChangeScaleY);
                            break;

                        default:
                            break;
                    }

                    // Captures lst_targetAtom so each member's end handler commits only that
                    // member's size.
                    ChangeScale.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // In reverse mode the size is never committed to the Rectangle; the
                            // view animates back to scale 1 and AnimationEnd is called without
                            // waiting for that return animation.
                            if (m_animationAttrib.getReverse()) {
                                ChangeAfterScale.start();
                                AnimationEnd();
                            } else {

                                // Commits this member's scale into its layout rectangle before the
                                // base end handling.
                                GroupSizeAnimationEnd(lst_targetAtom);
                                AnimationEnd();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
                    // Each member's set starts as soon as it is built, so members scale
                    // concurrently.
                    ChangeScale.start();
                }
            } else {
                // Single-view path: same direction handling as the group loop, but every animator
                // targets TargetAtom's view and the end listener calls SizeAnimationEnd.
                double dScaleXRatio;
                double dScaleYRatio;

                dScaleXRatio = m_animationAttrib.getScalePercent() / 100.0;
                dScaleYRatio = m_animationAttrib.getScalePercent() / 100.0;

                TargetAtom.getAniScaleX();
                TargetAtom.getAniScaleY();
                float fResultXRatio;
                float fResultYRatio;

                nSizeDirection = m_animationAttrib.getApplyDirection();
                int lspeed = m_animationAttrib.getAnimationSpeed();

                AnimatorSet ChangeScale = new AnimatorSet();

                // The cases store into the class fields ChangeScaleX/Y and ChangeScaleAfterX/Y
                // rather than locals.
                switch (nSizeDirection) {
                    case 0: // 가로
                        fResultXRatio = (float) dScaleXRatio;
                        ChangeScaleX = ObjectAnimator.ofFloat(TargetAtom.getAtomView(), "scaleX",
                                fResultXRatio);
                        ChangeScaleX.setDuration(lspeed);
                        ChangeScale.play(ChangeScaleX);
                        if (m_animationAttrib.getReverse()) {
                            ChangeScaleAfterX = ObjectAnimator.ofFloat(TargetAtom.getAtomView(), "scaleX",
                                    1.0f);
                            ChangeScaleAfterX.setDuration(lspeed);
                            ChangeAfterScale.play(ChangeScaleAfterX);
                        }
                        break;
                    case 1: // 세로
                        fResultYRatio = (float) dScaleYRatio;
                        ChangeScaleY = ObjectAnimator.ofFloat(TargetAtom.getAtomView(), "scaleY",
                                fResultYRatio);
                        ChangeScaleY.setDuration(lspeed);
                        ChangeScale.play(ChangeScaleY);
                        if (m_animationAttrib.getReverse()) {
                            ChangeScaleAfterY = ObjectAnimator.ofFloat(TargetAtom.getAtomView(), "scaleY",
                                    1.0f);
                            ChangeScaleAfterY.setDuration(lspeed);
                            ChangeAfterScale.play(ChangeScaleAfterY);
                        }
                        break;
                    case 2: // 가로, 세로 모두
                        fResultYRatio = (float) dScaleYRatio;
                        fResultXRatio = (float) dScaleXRatio;

                        ChangeScaleX = ObjectAnimator.ofFloat(TargetAtom.getAtomView(), "scaleX",
                                fResultXRatio);
                        ChangeScaleY = ObjectAnimator.ofFloat(TargetAtom.getAtomView(), "scaleY",
                                fResultYRatio);

                        ChangeScaleX.setDuration(lspeed);
                        ChangeScaleY.setDuration(lspeed);

                        // ChangeAfterScale is a field, so each reverse play adds to the same set.
                        if (m_animationAttrib.getReverse()) {

                            ChangeScaleAfterX = ObjectAnimator.ofFloat(TargetAtom.getAtomView(), "scaleX",
                                    1.0f);

                            ChangeScaleAfterY = ObjectAnimator.ofFloat(TargetAtom.getAtomView(), "scaleY",
                                    1.0f);

                            ChangeScaleAfterX.setDuration(lspeed);
                            ChangeScaleAfterY.setDuration(lspeed);

                            ChangeScale.play(ChangeScaleX).with(ChangeScaleY);
                            ChangeAfterScale.play(ChangeScaleAfterX)
                                    .with(ChangeScaleAfterY);

                        } else
                            ChangeScale.play(ChangeScaleX).with(ChangeScaleY);
                        break;
                    default:
                        break;

                }

                // The listener reads the reverse flag at end time, not when the animation was
                // built.
                ChangeScale.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (m_animationAttrib.getReverse()) {
                            ChangeAfterScale.start();
                            AnimationEnd();
                        } else {
                            // Commit before AnimationEnd, so the atom's rect already has its final
                            // size when base end handling runs.
                            SizeAnimationEnd();
                            AnimationEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                // Starts immediately; the end listener performs all follow-up work.
                ChangeScale.start();
            }
        }
    }


    /**
     * Replaces the visual scale with a real size change. The view scale is reset to 1, the ratio
     * is recorded on the atom via setAniScaleX/Y, and the Rectangle grows or shrinks about its
     * centre. It depends on nSizeDirection having been set by toPlay.
     */
    public void SizeAnimationEnd() {

        Atom TargetAtom = m_animationAttrib.getTargetAtom();

        if (TargetAtom != null) {


            // Scale must go back to 1 before the Rectangle is resized, otherwise the view would
            // show the scale applied on top of the new size.
            TargetAtom.getAtomView().setScaleX(1);
            TargetAtom.getAtomView().setScaleY(1);

            double dScaleXRatio;

            dScaleXRatio = m_animationAttrib.getScalePercent() / 100.0;

            float fResultRatio;
            fResultRatio = (float) dScaleXRatio;

            // Records the applied ratio only for the axes that were animated; a direction outside
            // 0 to 2 records nothing.
            switch (nSizeDirection) {
                case 0:
                    TargetAtom.setAniScaleX(fResultRatio);
                    break;
                case 1:
                    TargetAtom.setAniScaleY(fResultRatio);
                    break;
                case 2:
                    TargetAtom.setAniScaleX(fResultRatio);
                    TargetAtom.setAniScaleY(fResultRatio);
                    break;
            }

            // 중심 위치를 유지한 채로 크기를 적용한다
            Rectangle rcObj = TargetAtom.getRect();
            int nX;
            int nY;


            switch (nSizeDirection) {
                case 0:
                    // Half the size change: for width 200 at 150%, (int)(300/2 - 100) = 50, so x
                    // moves left by 50 and width becomes 300, keeping the centre. At 50%, (int)(50
                    // - 100) = -50 and x moves right by 50.
                    nX = (int) ((TargetAtom.getRect().getWidth() * fResultRatio / 2) -
                            (TargetAtom.getRect().getWidth() / 2));


                    // Subtracting the offset keeps the centre: a grown object moves left, a shrunk
                    // one moves right.
                    nX = TargetAtom.getRect().getX() - nX;

                    rcObj = TargetAtom.getRect();
                    rcObj.setX(nX);
                    // The new width truncates toward zero; 201 at 150% gives (int)301.5 = 301.
                    rcObj.setWidth((int) ((float) TargetAtom.getRect().getWidth() * fResultRatio));
                    //Rect 최종 재지정
                    TargetAtom.setRect(rcObj);
                    // Pushes the updated rect to the view so the on-screen layout matches the
                    // stored geometry.
                    TargetAtom.moveControl(TargetAtom.getAtomView(),
                            TargetAtom.getRect());

                    break;
                case 1:
                    // Same centre-keeping offset as the width case, applied to height and y.
                    nY = (int) ((TargetAtom.getRect().getHeight() *
                            fResultRatio / 2) - (TargetAtom.getRect().getHeight() / 2));

                    nY = TargetAtom.getRect().getY() - nY;

                    rcObj = TargetAtom.getRect();

                    rcObj.setY(nY);

                    rcObj.setHeight((int) ((float) TargetAtom.getRect().getHeight() * fResultRatio));

                    //Rect 최종 재지정
                    TargetAtom.setRect(rcObj);
                    TargetAtom.moveControl(TargetAtom.getAtomView(),
                            TargetAtom.getRect());

                    break;
                case 2:
                    // Both offsets are computed from the current rect before any setter runs, so x
                    // and y use the original width and height.
                    nX = (int) ((TargetAtom.getRect().getWidth() * fResultRatio / 2) -
                            (TargetAtom.getRect().getWidth() / 2));


                    nX = TargetAtom.getRect().getX() - nX;

                    nY = (int) ((TargetAtom.getRect().getHeight() *
                            fResultRatio / 2) - (TargetAtom.getRect().getHeight() / 2));

                    nY = TargetAtom.getRect().getY() - nY;

                    rcObj = TargetAtom.getRect();
                    rcObj.setX(nX);
                    rcObj.setY(nY);

                    rcObj.setHeight((int) ((float) TargetAtom.getRect().getHeight() * fResultRatio));
                    rcObj.setWidth((int) ((float) TargetAtom.getRect().getWidth() * fResultRatio));

                    TargetAtom.setRect(rcObj);
                    TargetAtom.moveControl(TargetAtom.getAtomView(),
                            TargetAtom.getRect());
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Group counterpart of SizeAnimationEnd for one member. It resets that member's view scale and
     * resizes its Rectangle about the centre using the same arithmetic. It does not call
     * setAniScaleX/Y, so members keep whatever ani-scale they had. It depends on nSizeDirection
     * from toPlay.
     */
    public void GroupSizeAnimationEnd(final Atom lst_targetAtom) {
        lst_targetAtom.getAtomView().setScaleX(1);
        lst_targetAtom.getAtomView().setScaleY(1);

        int nX;
        int nY;

        //    (원본길이 * 배율 / 2) - (원본길이/2)

        Rectangle rcObj = lst_targetAtom.getRect();

        double dScaleXRatio;

        // Same ratio for either axis: scalePercent / 100.
        dScaleXRatio = m_animationAttrib.getScalePercent() / 100.0;
        float fResultRatio;
        fResultRatio = (float) dScaleXRatio;

        switch (nSizeDirection) {
            case 0:
                // Example: a member 80 wide at 50% gives (int)(20 - 40) = -20, so x increases by
                // 20 and width becomes 40.
                nX = (int) ((lst_targetAtom.getRect().getWidth() * fResultRatio / 2) -
                        (lst_targetAtom.getRect().getWidth() / 2));


                nX = lst_targetAtom.getRect().getX() - nX;

                rcObj = lst_targetAtom.getRect();
                rcObj.setX(nX);
                rcObj.setWidth((int) ((float) lst_targetAtom.getRect().getWidth() * fResultRatio));
                //Rect 최종 재지정
                lst_targetAtom.setRect(rcObj);
                lst_targetAtom.moveControl(lst_targetAtom.getAtomView(),
                        lst_targetAtom.getRect());

                break;
            case 1:
                nY = (int) ((lst_targetAtom.getRect().getHeight() *
                        fResultRatio / 2) - (lst_targetAtom.getRect().getHeight() / 2));

                nY = lst_targetAtom.getRect().getY() - nY;

                rcObj = lst_targetAtom.getRect();

                rcObj.setY(nY);

                rcObj.setHeight((int) ((float) lst_targetAtom.getRect().getHeight() * fResultRatio));

                //Rect 최종 재지정
                lst_targetAtom.setRect(rcObj);
                lst_targetAtom.moveControl(lst_targetAtom.getAtomView(),
                        lst_targetAtom.getRect());

                break;
            // Computes both offsets first, then sets x, y, height and width, and finally calls
            // setRect and moveControl once.
            case 2:
                nX = (int) ((lst_targetAtom.getRect().getWidth() * fResultRatio / 2) -
                        (lst_targetAtom.getRect().getWidth() / 2));


                nX = lst_targetAtom.getRect().getX() - nX;

                nY = (int) ((lst_targetAtom.getRect().getHeight() *
                        fResultRatio / 2) - (lst_targetAtom.getRect().getHeight() / 2));

                nY = lst_targetAtom.getRect().getY() - nY;

                rcObj = lst_targetAtom.getRect();
                rcObj.setX(nX);
                rcObj.setY(nY);

                rcObj.setHeight((int) ((float) lst_targetAtom.getRect().getHeight() * fResultRatio));
                rcObj.setWidth((int) ((float) lst_targetAtom.getRect().getWidth() * fResultRatio));

                lst_targetAtom.setRect(rcObj);
                lst_targetAtom.moveControl(lst_targetAtom.getAtomView(),
                        lst_targetAtom.getRect());
                break;

            // Unknown directions leave the member's rect unchanged, though its view scale was
            // already reset to 1 above.
            default:
                break;
        }


    }
}
