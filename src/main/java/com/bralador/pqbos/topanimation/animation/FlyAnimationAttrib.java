/*
 * Holds the settings of a fly animation: a direction, a position code and a fade flag, on top of
 * the base attributes. InitDefaultSetting sets direction 0, position -2 and no fade. serialize
 * writes or reads these three values after the base fields. On load it also records the target
 * atom's margins as its base position and remaps position codes saved before version 108.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class FlyAnimationAttrib extends AnimationBaseAttrib {

    private boolean m_bFadeInOut;
    private int m_nFlyDirection;
    private int m_nFlyPosition;


    public FlyAnimationAttrib() {
        super.AnimationBaseAttrib();
    }

    /**
     * m_bFadeInOut getter setter
     */

    public boolean getFadeInOut() {
        return m_bFadeInOut;
    }

    public void setFadeInOut(boolean bFadeInOut) {
        this.m_bFadeInOut = bFadeInOut;

    }

    /**
     * m_nFlyPosition getter setter
     */
    public int getFlyPosition() {
        return m_nFlyPosition;
    }

    public void setFlyPosition(int nFlyPosition) {
        this.m_nFlyPosition = nFlyPosition;

    }

    /**
     * m_nFlyDirection getter setter
     */
    public int getFlyDirection() {
        return m_nFlyDirection;
    }

    public void setFlyDirection(int nFlyDirection) {
        this.m_nFlyDirection = nFlyDirection;

    }

    @Override
    protected void InitDefaultSetting() {
        super.InitDefaultSetting ();
        m_nFlyDirection = 0;
        // The default -2 is the code that the load conversion below labels as below.
        m_nFlyPosition = -2;
        m_bFadeInOut = false;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize ( ar );

        // Direction, position and fade flag are stored and loaded in the same order.
        if ( true == ar.isStored () ) {
            ar.addValue ( m_nFlyDirection );
            ar.addValue ( m_nFlyPosition );
            ar.addValue ( m_bFadeInOut );
        } else {
            // The archive version stored under "_Animation" decides whether old position codes are
            // remapped further down.
            int nVersion = ar.getVersion ( "_Animation" );

            m_nFlyDirection = ar.toInt ();
            m_nFlyPosition = ar.toInt ();
            m_bFadeInOut = ar.toBoolean();

            // A target atom must already be set when loading, because it is used here without a
            // check.
            Atom TargetAtom = getTargetAtom ();

            // Takes the atom's current left and top margins as the base position for the fly
            // movement.
            TargetAtom.setAtomBaseLeft ( TargetAtom.getRect ().getMarginLeft () );
            TargetAtom.setAtomBaseTop ( TargetAtom.getRect ().getMarginTop () );

            // 108 버전 미만에서 저장된 위치 값 0, 1 을 -2, -3 으로 변환.
            if ( 108 > nVersion ) {
                // For example, version 107 with a stored 1 becomes -3. Values other than 0 and 1
                // are kept as they are.
                switch (m_nFlyPosition) {
                    case 0:
                        m_nFlyPosition = -2;    //Below
                        break;
                    case 1:
                        m_nFlyPosition = -3;    //top
                    default:
                        break;
                }
            }
        }
    }
}
