/*
 * Attributes for the rectangle animation. It adds an apply direction that is read only from
 * archives of version 111 or later.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class RectangleAnimationAttrib extends AnimationBaseAttrib {

    private int  m_nApplyDirection;                     // rect 의 수행 방향 정의 ( 111 version 부터 추가)

    public RectangleAnimationAttrib() {
        super.AnimationBaseAttrib();
    }

    @Override
    protected void InitDefaultSetting() {
        super.InitDefaultSetting ();
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {

        super.serialize ( ar );

        int nVersion = ar.getVersion ( "_Animation" );

        // When loading version 111 or newer, one more int follows the base fields. Older archives
        // leave the field at its Java default of 0.
        if ( true != ar.isStored () && 111 <= nVersion ) {

            m_nApplyDirection          = ar.toInt ();
        }
    }

}
