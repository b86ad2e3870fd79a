/*
 * A plain record of an index, date, format, division string and repeat count.
 */
package com.bralador.pqbos.topatom;

class DATEFORMAT
{
    public int nIndex;
    public String strDate;
    public String strFormat;
    public String strDivision;
    public int nRepeat;
}
