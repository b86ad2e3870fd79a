/*
 * Expandable list used for the slide menu; it fades its scrollbar, has no fading edge, and
 * setLandStyle fills it with the background color of a WebSlideMenuAttrib.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.widget.ExpandableListView;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topwebatom.WebSlideMenuAttrib;

public class SlideMenuofAtom extends ExpandableListView
{
    public SlideMenuofAtom(Context context)
    {
        super(context);
        this.setScrollbarFadingEnabled(true);
        this.setFadingEdgeLength(0);
    }

    public void setLandStyle(Attrib pAttrib)
    {
        WebSlideMenuAttrib pMenuAttrib = (WebSlideMenuAttrib) pAttrib;
        this.setBackgroundColor(pMenuAttrib.getBackColor().getRGB());
    }
}
