package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bralador.pqbos.model.event.GridEventListener;

/**
 * Check box grid cell. The column display gives the two stored values as "unchecked$checked" (the
 * same form as a check atom's display type); without one, "0" and "1" are used.
 */
public class GridCheckCell extends CheckBox implements GridCell {
	protected String m_strCheckValue = "1";
	protected String m_strUnCheckValue = "0";
	protected String m_strOrigin = null; // 처음 Key 값 Control 변경 Check를 위해
	protected GridEventListener m_eventGrid;

	public GridCheckCell(Context context, GridEventListener eventGrid, String strDisplay) {
		super(context);

		m_eventGrid = eventGrid;
		// Splits on a literal '$'. For example, "N$Y" gives unchecked "N" and checked "Y".
		// String.split drops trailing empty parts, so "N$" leaves the checked value "".
		if (strDisplay != null && -1 < strDisplay.indexOf('$')) {
			String[] arValue = strDisplay.split("[$]");
			m_strUnCheckValue = (0 < arValue.length) ? arValue[0] : "";
			m_strCheckValue = (1 < arValue.length) ? arValue[1] : "";
		}

		setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkValue();
			}
		});
	}

	public String getOrigin() { return m_strOrigin; }

	@Override
	public String getValue() {
		return isChecked() ? m_strCheckValue : m_strUnCheckValue;
	}

	@Override
	public void setValue(String strValue) {
		// The origin is set first, so loading a value is not reported as a change.
		if (m_strOrigin == null) {
			// Only the first call sets the origin; later values are compared against it.
			m_strOrigin = strValue;
		}
		// Any value other than the checked value, including null, unchecks the box.
		setChecked(m_strCheckValue.equals(strValue));
	}

	// (셀 값 변경조사)
	private void checkValue() {
		ViewParent objParent = getParent();
		// A change is reported only when the value differs from the first loaded one and the cell
		// sits directly in a GridTableRow. Nothing is reported before setValue.
		if (m_strOrigin != null && !m_strOrigin.equals(getValue()) && objParent instanceof GridTableRow) {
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

	@Override
	public void setOptionList(String[] arMemoryData, String strKey) {
	}
}
