/*
 * Drop-down grid cell that stores a value separate from its shown label, and tells its parent
 * GridTableRow when that value differs from the first one loaded. setOptionList fills two parallel
 * lists, the stored values and the adapter labels, so one position indexes both. setValue then
 * picks the matching position. The first setValue call fixes the origin, and each later selection
 * is compared against it.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

/**
 * Combo grid cell. Each option line of the column's memory list is "value,…" or "value=label,…";
 * the value is stored and the label (or the whole line) is shown.
 */
public class GridComboCell extends Spinner implements GridCell {
	protected String m_strValue = "";
	protected String m_strOrigin = null; // 처음 Key 값 Control 변경 Check를 위해
	protected GridEventListener m_eventGrid;
	protected ArrayList<String> m_alOptionValue = new ArrayList<String>();
	protected ArrayAdapter<String> m_objAdapter;
	/**
	 * Set when setValue gets a value that is not among the options, so the spinner's own automatic
	 * selection of position 0 does not overwrite that value.
	 */
	private boolean m_bAutoSelect = false; // 목록에 없는 값: 자동 첫 선택 무시

	public GridComboCell(Context context, GridEventListener eventGrid, final int nColor, final ObjectFont objFont) {
		super(context, Spinner.MODE_DIALOG);

		m_eventGrid = eventGrid;
		// Only the closed item view takes the column's font and text color; the drop-down rows
		// keep the plain platform layout.
		m_objAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView objView = (TextView)super.getView(position, convertView, parent);
				GraphicLib.setFontStyle(objView, objFont);
				objView.setTextColor(nColor);
				return objView;
			}
		};
		m_objAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(m_objAdapter);

		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The flag is cleared on the first selection after setValue either way, so a later
				// real tap on option 0 is stored.
				if (m_bAutoSelect) {
					m_bAutoSelect = false;
					if (position == 0 && m_alOptionValue.indexOf(m_strValue) < 0)
						return;
				}
				m_strValue = m_alOptionValue.get(position);
				checkValue();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public String getOrigin() { return m_strOrigin; }

	@Override
	public void setOptionList(String[] arMemoryData, String strKey) {
		m_alOptionValue.clear();
		m_objAdapter.clear();

		for (String strLine : arMemoryData) {
			if (strLine.length() == 0)
				continue;

			// Only the text before the first comma is split on '='. For "A=Apple,x" the value is
			// "A" and the label is "Apple"; for "B,x" the value is "B" but the label is the whole
			// line "B,x".
			String strFirst = strLine.split(",")[0];
			int nPos = strFirst.indexOf('=');
			m_alOptionValue.add((-1 < nPos) ? strFirst.substring(0, nPos) : strFirst);
			m_objAdapter.add((-1 < nPos) ? strFirst.substring(nPos + 1) : strLine);
		}
	}

	@Override
	public String getValue() {
		return m_strValue;
	}

	/**
	 * Selects the option with this value; a value that is no option is kept as it is.
	 */
	@Override
	public void setValue(String strValue) {
		if (m_strOrigin == null) {
			m_strOrigin = strValue;
		}
		m_strValue = strValue;

		int nIndex = m_alOptionValue.indexOf(strValue);
		m_bAutoSelect = (nIndex < 0);
		if (-1 < nIndex)
			setSelection(nIndex);
	}

	// (셀 값 변경조사)
	private void checkValue() {
		ViewParent objParent = getParent();
		if (m_strOrigin != null && !m_strOrigin.equals(m_strValue) && objParent instanceof GridTableRow) {
			((GridTableRow)objParent).changedCell();
		}
	}

	@Override
	public void setCellVisibility(int nView) {
		setVisibility(nView);
	}

	@Override
	public void resetLayout(Rect rcView) {
	}

	@Override
	public void setLinkMovement(boolean bLink) {
	}
}
