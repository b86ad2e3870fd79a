/*
 * Styles the group and child rows that SimpleExpandableListAdapter builds for the slide menu.
 * setMenuBrush must run before any row is drawn, because both row methods index the font and
 * background color arrays it fills. Slots 0 and 1 of each array serve group rows and slots 2 and 3
 * serve child rows. Bitmaps from setBitmapDrawable replace the solid colors only when the array
 * has the needed size and a non-null slot.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topwebatom.data.MenuBrush;

import java.util.List;
import java.util.Map;

public class SlideMenuAdapter extends SimpleExpandableListAdapter
{
    /**
     * Optional bitmap backgrounds in the same four-slot layout as the colors; null means the solid
     * colors are used.
     */
    private BitmapDrawable[]	m_arBackDrawable;
    private ColorDrawable[]		m_arBackColor;
    /**
     * Text colors from the four brushes: slots 0 and 1 for group rows, slots 2 and 3 for child
     * rows.
     */
    private int[]				m_arFontColor;

    public SlideMenuAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout, String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData, int childLayout, String[] childFrom, int[] childTo)
    {
        super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
    }

    public void setBitmapDrawable(BitmapDrawable[] arDrawable)
    {
        this.m_arBackDrawable = arDrawable;
    }

    public void setMenuBrush(MenuBrush[] arBrush)
    {
        // Reads exactly the first four brushes, so an array shorter than four throws
        // ArrayIndexOutOfBoundsException.
        m_arFontColor = new int[4];

        for (int i=0; i<4; i++)
        {
            m_arFontColor[i] = arBrush[i].getFontColor().getRGB();
        }

        m_arBackColor = new ColorDrawable[4];
        for (int i=0; i<4; i++)
        {
            m_arBackColor[i] = new ColorDrawable(arBrush[i].getBackColor().getRGB());
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        TextView objTextView = (TextView) view;

        // The selected state gets color 0; the second spec holds only 0, which ColorStateList
        // treats as matching any state, so every other state gets color 1.
        ColorStateList objColorState = new ColorStateList(new int[][] {new int[]{android.R.attr.state_selected}, new int[] {0}}, new int[] { m_arFontColor[0], m_arFontColor[1] });
        objTextView.setTextColor(objColorState);


        // In horizontal mode bitmap slot 0 is set directly, with no second drawable passed to
        // GraphicLib.
        if (MessageDialog.s_bHorizontalView)
        {
            view.setBackgroundDrawable(m_arBackDrawable[0]);
        }
        else if (m_arBackDrawable == null || 2 >= m_arBackDrawable.length || m_arBackDrawable[0] == null)
        {
            GraphicLib.setBackgroundDrawable(view, m_arBackColor[1], m_arBackColor[0]);
        }
        else {
            GraphicLib.setBackgroundDrawable(view, m_arBackDrawable[1], m_arBackDrawable[0]);
        }

        // Indents the group label by 60 pixels; setPadding takes raw pixels, not dp.
        objTextView.setPadding(60,0,0,0);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        TextView objTextView = (TextView) view;

        ColorStateList objColorState = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[]{0}} , new int[]{m_arFontColor[2], m_arFontColor[3]});

        objTextView.setTextColor(objColorState);

        // Child rows use bitmaps only when the array has exactly four entries and slot 2 is set,
        // otherwise color slots 3 and 2.
        if (m_arBackDrawable == null || 4 != m_arBackDrawable.length || m_arBackDrawable[2] == null)
        {
            GraphicLib.setBackgroundDrawable(view, m_arBackColor[3], m_arBackColor[2]);
        }
        else
        {
            GraphicLib.setBackgroundDrawable(view, m_arBackDrawable[3], m_arBackDrawable[2]);
        }

        view.setPadding(60,0,0,0);

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any exception from the base count is logged and the group reports zero children, so it
        // shows as empty.
        int count = 0;
        try
        {
            count = super.getChildrenCount(groupPosition);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        return count;
    }
}
