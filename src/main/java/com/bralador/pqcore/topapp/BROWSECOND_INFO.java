/*
 * Holds one browse condition's text, colour, cell colour and font. The two-argument constructor
 * supplies a white cell and a style-0, size-9 font named by a string resource, which are the same
 * defaults ToBrowseCond uses for older archive data.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;

public class BROWSECOND_INFO {
    public String strCond;
    public Color objColor;

    public Color objCellColor;
    public Font  fontCond;

    public BROWSECOND_INFO(String condText, Color crColor)
    {
        strCond = condText;
        objColor = crColor;

        objCellColor = new Color(255, 255, 255);


        String strFont = ContextApplication.getInstance().getResources().getString(R.string.font_browsecond_1);
        fontCond = new Font(strFont, 0, 9);

    }

    public BROWSECOND_INFO(String condText, Color crColor, Color crCell, Font font)
    {
        strCond = condText;
        objColor = crColor;

        objCellColor  = crCell;
        fontCond      = font;
    }
}
