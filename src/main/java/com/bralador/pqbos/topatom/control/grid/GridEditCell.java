/*
 * An editable grid cell that tracks its current text and its first loaded value (the origin). When
 * link mode is on, values that differ from the origin are shown as an HTML anchor. Each text
 * change updates the value and marks the parent row changed while it differs from the origin.
 * Focus gain and long press report the row index to the grid listener. The cell must sit in a
 * GridTableRow whose parent is a ViewGroup.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;

public class GridEditCell extends EditText implements GridCell {
	protected String m_strValue = "";
	protected String m_strOrigin = null; // 처음 Key 값 Control 변경 Check를 위해
	protected boolean m_bLink;
	protected GridEventListener m_eventGrid;

	public GridEditCell(Context context, GridEventListener eventGrid) {
		super(context);
		GraphicLib.setBackgroundDrawable(this,
				R.drawable.alterview_pressed, R.drawable.control_border);

		setPadding(5, 0, 0, 0);
		setSingleLine(true);
		setFocusable(true);
		m_eventGrid = eventGrid;
		setEventListener(m_eventGrid);
	}
	
	public String getOrigin() { return m_strOrigin; }

	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		super.onTextChanged(text, start, before, after);
		String strValue = this.getText().toString();
		// Relinks only when both the old and new text are non-empty and differ and link mode is
		// on.
		if (m_strValue != null && !m_strValue.equals("")
				&& !strValue.equals("") && !m_strValue.equals(strValue)
				&& m_bLink) {
			// The value is assigned before setText runs inside setHyperLinkFormat, so the nested
			// onTextChanged that setText triggers compares against the new value.
			m_strValue = strValue;
			setHyperLinkFormat(strValue);
			// Puts the cursor after the inserted characters, clamped at 0 for setSelection.
			int nPos = start + after;
			if (nPos < 0)
				nPos = 0;
			setSelection(nPos);
		}
		
		// getText().toString() 을 통해 직접 읽어야 함
		m_strValue = getText().toString();

		checkValue();
	}

	// (셀 값 변경조사)
	private void checkValue()
	{
		// A null origin means setValue has not run yet, so text set before the first load never
		// flags the row. Because this runs on every text change, the row is notified on each edit
		// while the text differs.
		if (m_strOrigin != null && !m_strOrigin.equals(m_strValue)) {
			GridTableRow objRow = (GridTableRow) this.getParent();
			objRow.changedCell();
		} 
	}

	@Override
	public void setCellVisibility(int nView)
	{
		setVisibility(nView);
	}

	private void setEventListener(GridEventListener objEvent) {
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View arg0, boolean arg1) {
				// Focus gain sends event type 2 with the row index. Focus loss in link mode
				// redraws the stored value as a link.
				if (true == arg1) {
					focusGainProc(arg0);
				} else if( m_bLink ) {
					setHyperLinkFormat(m_strValue);
				}
			}
		});

		this.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				longClickProc(arg0);

				return true;
			}
		});
	}

	protected void focusGainProc(View view) {
		GridTableRow objRow = (GridTableRow) this.getParent();
		int nRow = ((ViewGroup) objRow.getParent()).indexOfChild(objRow);
		m_eventGrid.gridEventOccured(new GridEvent(view, 2, nRow, null));
	}

	private void longClickProc(View view) {
		GridTableRow objRow = (GridTableRow) this.getParent();
		int nRow = ((ViewGroup) objRow.getParent()).indexOfChild(objRow);
		// In link mode with a non-empty value, the value is passed as the single event argument;
		// otherwise the arguments are null.
		if( m_strValue != null && m_bLink && !m_strValue.equals("") ) {
			String arArgs[] = new String[] { m_strValue };
			m_eventGrid.gridEventOccured(new GridEvent(view, 3, nRow, arArgs));
		} else {
			m_eventGrid.gridEventOccured(new GridEvent(view, 3, nRow, null));
		}
	}

	@Override
	public String getValue() {
		return m_strValue;
	}

	@Override
	public void setValue(String strValue) {
		m_strValue = strValue;
		// On the first call the origin is still null, so in link mode the first value is shown as
		// a link too; setLinkMovement therefore has to run before setValue to affect it.
		if( m_bLink && strValue != null && !strValue.equals(m_strOrigin) ) {
			setHyperLinkFormat(strValue);
		} else {
			setText(strValue);
		}

		if( m_strOrigin == null ) {
			m_strOrigin = strValue;
		}
	}

	public void setHyperLinkFormat(String strValue) {
		// A value equal to the origin leaves the text unchanged. The encoded string is used for
		// both the href and the label, so markup characters appear literally.
		if( strValue != null && !strValue.equals(m_strOrigin) ) {
			String strHtml = TextUtils.htmlEncode(strValue);
			setText(Html.fromHtml("<a href=\"" + strHtml + "\">" + strHtml + "</a>"));
		}
	}

	public void setOptionList(String[] arMemoryData, String strKey) {
		// dummy
	}

	@Override
	public void resetLayout(Rect rcView) {
		// dummy
	}

	@Override
	public void setLinkMovement(boolean bLink) {
		m_bLink = bLink;
	}
}
