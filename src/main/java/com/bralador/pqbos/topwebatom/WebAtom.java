/*
 * Provides a Land-based atom that takes part in scroll handling through ScrollType; serialization
 * is the base one, and scripted property reads and writes return 3 without effect.
 */
package com.bralador.pqbos.topwebatom;

import android.graphics.Rect;

import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class WebAtom extends Land implements ScrollType
{
    @Override
    public void  serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
    }

//////////////////////////////////////////////////////////////////////////////
// Web 전용 함수 : ScrollType interface
    @Override
    public  boolean getScrollTypeRect(Rect rcView, int nMoveX, int nMoveY)
    {
        // Rect.contains counts the left and top edges as inside and the right and bottom edges as
        // outside: for (0,0,100,50), (99,10) is inside and (100,10) is not. An empty rect contains
        // nothing.
        return  rcView.contains(nMoveX, nMoveY);
    };

////////////////////////////////////////////////////////////////////////////////
// IAtom 멤버함수



    @Override
    public int  getProperty(int wNameID, CVariantX[] pvaArg, CVariantX pRetVal)
    {
        return 3;
    }

    @Override
    public int  setProperty(int wNameID, CVariantX[] pvaArg, CVariantX pRetVal)
    {
        return 3;
    }

};
