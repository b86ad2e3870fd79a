/*
 * Shows a titled list of four report choices and reports the picked row, together with the column
 * index set earlier, to a report listener. setReportEventListener must be called before a pick,
 * because the click handler calls the listener directly. The column index is read at click time.
 */
package com.bralador.pqbos.topatom.control.search;

import android.content.Context;
import android.content.DialogInterface;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.event.ReportEvent;
import com.bralador.pqbos.model.event.ReportEventListener;

public class BrowseReportPopup
{
	private Context m_objContext;
	protected ReportEventListener m_eventReport;
	private int m_nColumnIndex;

	public BrowseReportPopup(Context context)
	{
		m_objContext = context;
	}
	
	public void setReportEventListener(ReportEventListener eventReport)
	{
		m_eventReport = eventReport;
	}
	
	public void setColumnIndex(int nColumnIndex)
	{
		m_nColumnIndex = nColumnIndex;
	}
	
	public void showMenuPopup()
	{
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objContext);

		String strMsg1 = m_objContext.getText(R.string.msg_browsereportpopup_1).toString();
		String strMsg2 = m_objContext.getText(R.string.msg_browsereportpopup_2).toString();
		String strMsg3 = m_objContext.getText(R.string.msg_browsereportpopup_3).toString();
		String strMsg4 = m_objContext.getText(R.string.msg_browsereportpopup_4).toString();
		String strMsg5 = m_objContext.getText(R.string.msg_browsereportpopup_5).toString();
		// Rows 0 to 3 show messages 2 to 5; the row number, not the text, becomes the event's
		// second argument.
		String[] strItems = { strMsg2, strMsg3, strMsg4, strMsg5 };
		
		builder.setTitle(strMsg1);
		builder.setItems(strItems, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Here this is the dialog's click listener, not the popup.
				m_eventReport.reportEventOccured(new ReportEvent(this, which, m_nColumnIndex));
			}
		});
		builder.show();
	}
}
