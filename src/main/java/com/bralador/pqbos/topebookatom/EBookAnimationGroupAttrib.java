/*
 * Attribute class for the animation group atom that adds no stored fields of its own. serialize
 * defers entirely to LookAttrib, and the layout and text accessors return fixed zero or null
 * values.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookAnimationGroupAttrib extends LookAttrib {

    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public int getFontKey() {
        return 0;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

}
