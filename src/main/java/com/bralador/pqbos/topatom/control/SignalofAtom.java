/*
 * Draws a five-slot document signal for a Signal atom and manages the document items behind each
 * slot. Collapsed, it shows one image chosen by whether any slot flag is set; the first click
 * expands it to a background with one sub-image per slot. A later click loads the per-slot item
 * lists through the DocumentManagerAction inquiry, at most once per setValue, and opens
 * SignalDialog. Flags come from setValue and are changed by the inquiry, addItem and addUrl.
 * addItem and addUrl append items whose serials continue after every serial held, including those
 * waiting for deletion.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.atom.DocumentManagerAction;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.control.signal.DocumentDataItem;
import com.bralador.pqbos.topatom.control.signal.SignalDialog;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

public class SignalofAtom extends View
{
	/**
	 * Number of slots; sizes the flag array, the item lists and the sub-image arrays.
	 */
	private static final int DOC_COUNT = 5;

	private Context m_objActivity = null;
	private Signal m_objSignal = null;
	/**
	 * One flag per slot, true when that slot holds at least one document.
	 */
	private boolean[] m_arState = new boolean[DOC_COUNT];

	private boolean m_bDataExpand = false;
	/**
	 * True once the item lists have been loaded since the last setValue; it keeps repeat clicks
	 * from querying again.
	 */
	private boolean m_bInquiry = false;
	/**
	 * Each element is an ArrayList of DocumentDataItem for one slot, read back through the cast in
	 * getItemArray.
	 */
	private Object[] m_arDataItem = null;
	private ArrayList<DocumentDataItem> m_alDeleteItem = null;

	// Action for DocumentManager
	private DocumentManagerAction m_objAction = null;

	private Bitmap m_imageSignalBack = null;
	private Bitmap m_imageSignalExist = null;
	private Bitmap m_imageSignalEmpty = null;
	private Bitmap[] m_arImageSubEmpty = null;
	private Bitmap[] m_arImageSubExist = null;

	/**
	 * Written by drawSignalImage and read by getItemRect, so the signal image must be drawn before
	 * the sub-signals.
	 */
	private float m_fAtomScale;
	/**
	 * Zero means not yet computed; once set, it is cached for the life of the view.
	 */
	private double m_dFirstTermHeight = 0;


	/////////////////////////////////////////////////////////////////////////////////////
	// Life-Cycle
	public SignalofAtom(Context context, Signal objSignalAtom)
	{
		super(context);

		m_objSignal = objSignalAtom;
		m_objActivity = m_objSignal.getDocument().getActivityCtx();

		setEventListner();
		initBitmap();

		m_arDataItem = new Object[DOC_COUNT];
		for (int i = 0; i < DOC_COUNT; i++) {
			m_arDataItem[i] = new ArrayList<DocumentDataItem>();
		}

		m_alDeleteItem = new ArrayList<DocumentDataItem>();

		m_objAction = objSignalAtom.getDocument().getActionManager().getDocumentManagerAction();
	}

	/**
	 * Recycles and nulls every bitmap, so it must run once, after the view is no longer drawn; a
	 * second call or a later draw would dereference null.
	 */
	public void onDestroyProc()
	{
		int i;
		for(i=0;i<m_arImageSubEmpty.length;i++)
		{
			m_arImageSubEmpty[i].recycle();
			m_arImageSubEmpty[i] = null;
		}

		for(i=0;i<m_arImageSubExist.length;i++)
		{
			m_arImageSubExist[i].recycle();
			m_arImageSubExist[i] = null;
		}

		m_arImageSubEmpty = null;
		m_arImageSubExist = null;

		m_imageSignalBack.recycle();
		m_imageSignalBack = null;

		m_imageSignalExist.recycle();
		m_imageSignalExist = null;

		m_imageSignalEmpty.recycle();
		m_imageSignalEmpty = null;
	}

	protected void setEventListner()
	{
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the collapsed view only expands it; clicks on the expanded view load
				// data if needed and open the dialog.
				if(m_bDataExpand) {
					if(hasDocument()) {
						if(!m_bInquiry) {
							initItemArray();
							executeInquiry();
							m_bInquiry = true;
						}
					} else {
						initItemArray();
						m_bInquiry = true;
					}
					showDialog();
				} else {
					m_bDataExpand = true;
					invalidate();
				}
			}
		});

		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bResult = false;

				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					Rect rcClient = GraphicLib.getScaleRect(m_objSignal.getRect());

					// A press in the rightmost 40 scaled pixels of the expanded view collapses it.
					// Returning true consumes the press, so no click follows; otherwise false lets
					// the click listener run.
					if(event.getX() < rcClient.width() && event.getX() > (rcClient.width() - 40) && m_bDataExpand) {
						m_bDataExpand = false;
						invalidate();
						bResult = true;
					}
				}

				return bResult;
			}
		});
	}

	private void initBitmap()
	{
		m_imageSignalBack = BitmapFactory.decodeResource(getResources(),R.drawable.signal_back);
		m_imageSignalExist = BitmapFactory.decodeResource(getResources(),R.drawable.signal_exist);
		m_imageSignalEmpty = BitmapFactory.decodeResource(getResources(),R.drawable.signal_empty);

		m_arImageSubEmpty = new Bitmap[5];
		m_arImageSubEmpty[0] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subempty0);
		m_arImageSubEmpty[1] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subempty1);
		m_arImageSubEmpty[2] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subempty2);
		m_arImageSubEmpty[3] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subempty3);
		m_arImageSubEmpty[4] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subempty4);

		m_arImageSubExist = new Bitmap[5];
		m_arImageSubExist[0] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subexist0);
		m_arImageSubExist[1] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subexist1);
		m_arImageSubExist[2] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subexist2);
		m_arImageSubExist[3] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subexist3);
		m_arImageSubExist[4] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subexist4);

		String strLocale = m_objActivity.getResources().getConfiguration().locale.getDisplayLanguage();
		// Unless the display language matches one of these two names, the sub-images are replaced
		// by their alternative drawables.
		if(!strLocale.equals("Korean") && !strLocale.equals("한국어")) {
				m_arImageSubEmpty[0] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subempty0_en);
				m_arImageSubEmpty[1] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subempty1_en);
				m_arImageSubEmpty[2] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subempty2_en);
				m_arImageSubEmpty[3] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subempty3_en);
				m_arImageSubEmpty[4] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subempty4_en);

				m_arImageSubExist[0] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subexist0_en);
				m_arImageSubExist[1] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subexist1_en);
				m_arImageSubExist[2] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subexist2_en);
				m_arImageSubExist[3] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subexist3en);
				m_arImageSubExist[4] = BitmapFactory.decodeResource(getResources(),R.drawable.signal_subexist4_en);
		}
	}

	/**
	 * Only the first five characters count; 'S' or 's' sets a slot and anything else clears it.
	 * For example, "S s" gives true, false, true, false, false. strRefValue is not read.
	 */
	public void setValue(String strValue, String strRefValue)
	{
		m_bInquiry = false;
		for(int i = 0; i < DOC_COUNT; i++)
		{
			if(i >= strValue.length()) {
				m_arState[i] = false;
			} else {
				char cState = strValue.charAt(i);
				if(cState == 'S' || cState == 's') {
					m_arState[i] = true;
				} else {
					m_arState[i] = false;
				}
			}
		}

		invalidate();
	}

	/**
	 * Writes "S" or a space per slot, so the flags from "S s" come back as "S S  ".
	 */
	public String getValue()
	{
		String strResult = "";
		for(int i = 0; i < DOC_COUNT; i++)
		{
			if(m_arState[i]) {
				strResult += "S";
			} else {
				strResult += " ";
			}
		}

		return strResult;
	}


	/////////////////////////////////////////////////////////////////////////////////////
	// Main
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		drawBackground(canvas);
	}
	
	private void drawBackground(Canvas canvas) 
	{
		// The expanded case draws the signal image before the sub-signals, which sets the scale
		// getItemRect depends on.
		if(m_bDataExpand) {
			drawSignalImage(canvas, m_imageSignalBack);
			drawSubSignal(canvas);
		} else if(hasDocument()) {
			drawSignalImage(canvas, m_imageSignalExist);
		} else {	
			drawSignalImage(canvas, m_imageSignalEmpty);
		}
	}

	private void drawSignalImage(Canvas canvas, Bitmap bitmap)
	{
		Paint paint = new Paint();
		float nScale;
		Rect rcClient = GraphicLib.getScaleRect(m_objSignal.getRect());

		//	size of layout - > scale
		if(true == GraphicLib.isGalLte() || true == GraphicLib.isGalNote() || GraphicLib.isGalFHD()) {
			nScale = (m_imageSignalBack.getWidth() * GraphicLib.s_fScale) / canvas.getWidth();
			m_fAtomScale = nScale;
		} else {
			// Outside the three device checks, a ratio below 1 is mirrored above 1. For example,
			// an atom width of 150 against a 200-wide background gives 0.75, then 1.25. The bitmap
			// is therefore drawn at its own size or smaller.
			nScale = (float)m_objSignal.getRect().getWidth() / m_imageSignalBack.getWidth();
			if (nScale < 1.0f )
			{
				float fGap = (float) (1.0 - nScale);

				nScale = 1.0f + fGap;
				m_fAtomScale = nScale;
			}
			else
				m_fAtomScale = nScale;
		}

		Rect rcImage = new Rect(0 , 0 , (int)(bitmap.getWidth() / nScale), (int)(bitmap.getHeight() / nScale));
		rcImage = GraphicLib.getScaleRect(rcImage);

		// Centres the scaled image inside the atom's scaled rectangle.
		rcImage.offset((rcClient.width() - rcImage.width()) / 2, (rcClient.height() - rcImage.height()) / 2);
		GraphicLib.drawImageRect(paint, canvas, bitmap, rcImage);
	}
	
	private void drawSubSignal(Canvas canvas) 
	{
		Paint paint = new Paint();
		Bitmap image = null;
		
		for(int i = 0; i < DOC_COUNT; i++) {
			Rect rcRect = getItemRect(i);
			Rect rcImage = GraphicLib.getScaleRect(rcRect);
			
			if(m_arState[i]) {
				image = m_arImageSubExist[i];
				GraphicLib.drawImageRect(paint, canvas, image, rcImage);
			} else {
				image = m_arImageSubEmpty[i];
				GraphicLib.drawImageRect(paint, canvas, image, rcImage);
			}
		}
	}
	
	/**
	 * Returns the slot's rectangle in unscaled units; drawSubSignal scales it before drawing. Each
	 * item is shifted right by its own width times the index, plus a gap that grows with the
	 * index.
	 */
	private Rect getItemRect(int nIndex) 
	{
		Rect rcClient = GraphicLib.getRect(m_objSignal.getRect());
		Bitmap bitmap = m_arImageSubEmpty[nIndex];
		float  nScale = m_fAtomScale;

		int nTermWidth = 10 + (nIndex * 3);
		int nTermHeight = 15;
		int nItemScale = 2;

		// Integer division means a shortfall of one pixel yields 0 and changes nothing. For an
		// atom width 160 against a background 200 wide, (160-200)/2 = -20 and the addition is -10,
		// so the gap grows from 10+3i to 20+3i.
		if ((rcClient.width() - m_imageSignalBack.getWidth()) / nItemScale < 0) {
			int naddTermWidth = ((rcClient.width() - m_imageSignalBack.getWidth()) / nItemScale) + 10;
			nTermWidth = nTermWidth - naddTermWidth;
		}

		if(true == GraphicLib.isGalLte() || true == GraphicLib.isGalNote() || GraphicLib.isGalFHD()) {
			nScale = m_fAtomScale;
			nTermWidth = 5 + (nIndex * 5);
			nItemScale = 10;

			// Half the height left over after the sub-image, in unscaled units. It is computed on
			// the first call only.
			if(m_dFirstTermHeight == 0) {
				double dTermHeight = ((GraphicLib.getScaleRect(m_objSignal.getRect()).height() - bitmap.getHeight())  / GraphicLib.s_fScale) / 2;
				m_dFirstTermHeight = dTermHeight;
			}

			nTermHeight = (int) Math.ceil(m_dFirstTermHeight);
		}

		Rect rcItem = new Rect(0 , 0 , (int)(bitmap.getWidth() / nScale), (int)(bitmap.getHeight() / nScale));

        if(true == GraphicLib.isGalLte() || true == GraphicLib.isGalNote() || GraphicLib.isGalFHD()) {
            rcItem.offset(rcItem.width() * nIndex, 0);
            rcItem.offset(nTermWidth, nTermHeight + 4);
        } else {
            rcItem.offset(rcItem.width() * nIndex, 0);
            rcItem.offset(nTermWidth, nTermHeight);

            // When the atom is wider than the background, items move right by half the extra
            // width. The vertical shift by half the extra height applies either way.
            if ((rcClient.width() - m_imageSignalBack.getWidth()) / nItemScale > 0) {
                rcItem.offset((rcClient.width() - m_imageSignalBack.getWidth()) / nItemScale, (rcClient.height() - m_imageSignalBack.getHeight()) / nItemScale);
            } else {
                rcItem.offset(0, (rcClient.height() - m_imageSignalBack.getHeight()) / nItemScale);
            }
        }
		
		return rcItem;
	}
	
	private boolean hasDocument() 
	{
		boolean bRes = false;
		
		for(int i = 0; i < DOC_COUNT; i++) {
			if(m_arState[i]) {
				bRes = true;
				break;
			}
		}
		
		return bRes;
	}


	/////////////////////////////////////////////////////////////////////////////////////
	// Document-ItemArray
	private void showDialog()
	{
		SignalDialog objDialog = new SignalDialog(m_objActivity, this, m_objSignal.getVarName());
		objDialog.showDialog(m_objActivity);
	}

	public ArrayList<DocumentDataItem> getItemArray(int nIndex)
	{
		return (ArrayList<DocumentDataItem>)m_arDataItem[nIndex];
	}

	public ArrayList<DocumentDataItem> getDeleteItems()
	{
		return m_alDeleteItem;
	}

	private void initItemArray()
	{
		for(int i = 0; i < DOC_COUNT; i++) {
			getItemArray(i).clear();
		}

		m_alDeleteItem.clear();
	}


	/////////////////////////////////////////////////////////////////////////////////////
	// Action
	private void executeInquiry()
	{
		JBinDataTable objTable = m_objAction.executeInquiry(
				m_objSignal.getDocument().getSQLModel(),
				m_objSignal.getRefAtomValue(), m_objSignal.getDBIndex());

		if(objTable != null && objTable.rowCount > 0)
		{
			for(int i = 0; i < objTable.rowCount; i++) {
				Object[] arRows = objTable.rowData[i];

				String strCode = (String)arRows[0];
				int nSerial = TypeX.toInt(arRows[1]);
				int nDataType = TypeX.toInt(arRows[2]);
				int nDocType = TypeX.toInt(arRows[3]);
				String strSubject = (String)arRows[4];

				DocumentDataItem objItem = new DocumentDataItem(strCode, nSerial, nDataType, nDocType, strSubject, 0);
				getItemArray(nDocType).add(objItem);
			}

			// Runs only when rows came back, so with no rows the flags stay as setValue left them.
			syncSignalValue();
		}
	}

	/**
	 * Only clears flags for empty slots; it never sets a flag.
	 */
	private void syncSignalValue()
	{
		for(int i = 0; i < DOC_COUNT; i++) {
			if(getItemArray(i).size() < 1) {
				m_arState[i] = false;
			}
		}

		invalidate();
	}

	public DocumentManagerAction getAction()
	{
		return m_objAction;
	}


	/////////////////////////////////////////////////////////////////////////////////////
	// Item
	public void addItem(String strPath, String strSignalInfo)
	{
		String strKeyCode = m_objSignal.getRefAtomValue();

		// The pattern is a character class so '$' is split on literally rather than read as an end
		// anchor. Fields 1 to 3 hold document type, subject and mode; mode 0 gives document kind
		// 2, and any other mode gives 1.
		String[] arInfo = strSignalInfo.split("[$]");
		int nDocType = TypeX.toInt(arInfo[1]);
		String strSubject = arInfo[2];
		int nMode = TypeX.toInt(arInfo[3]);
		int nDocKind = (nMode == 0) ? 2 : 1;

		int nSerial = getHighestSerial() + 1;
		DocumentDataItem objItem = new DocumentDataItem(
				strKeyCode, nSerial, nDocKind, nDocType, strSubject, 1);
		objItem.setFilePath(strPath);

		getItemArray(nDocType).add(objItem);
		m_arState[nDocType] = true;
		invalidate();

		// With an empty subject the user is asked for one first; the OK button then opens the
		// signal dialog.
		if(StringLib.isEmpty(strSubject)) {
			setSubjectDialog(objItem);
		} else {
			showDialog();
		}
	}

	public void setSubjectDialog(DocumentDataItem objItem)
	{
		AlertDialogEx.Builder dialog = new AlertDialogEx.Builder(MessageDialog.s_objModelContext);
		dialog.setTitle(m_objActivity.getText(R.string.msg_signalofatom_1).toString());

		final EditText objEditSubject = new EditText(getContext());
		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(objEditSubject);
		objEditSubject.setText(objItem.getSubject());

		dialog.setView(objEditSubject);
		dialog.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				objItem.setSubject(objEditSubject.getText().toString());
				dialogInterface.dismiss();
				showDialog();
			}
		});
		dialog.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				// Cancelling stores a default subject from resources and does not reopen the
				// signal dialog.
				objItem.setSubject(m_objActivity.getText(R.string.msg_signalofatom_2).toString());
				dialogInterface.dismiss();
			}
		});
		dialog.show();
	}

	public void addUrl(String strUrl, String strSubject, int nDocType)
	{
		String strKeyCode = m_objSignal.getRefAtomValue();

		int nSerial = getHighestSerial() + 1;
		DocumentDataItem objItem = new DocumentDataItem(
				strKeyCode, nSerial, 3, nDocType, strSubject, 1);
		objItem.setWebUrl(strUrl);

		getItemArray(nDocType).add(objItem);
		m_arState[nDocType] = true;
		invalidate();
	}

	/**
	 * Deleted items are included so a new serial never matches one still in the delete list. For
	 * example, serials 3 and 7 in the lists and 9 pending deletion give 9, so the next item gets
	 * 10.
	 */
	private int getHighestSerial()
	{
		int nHighSerial = 0;

		for(int i = 0; i < DOC_COUNT; i++) {
			ArrayList<DocumentDataItem> alItems = getItemArray(i);
			for(int j = 0; j < alItems.size(); j++) {
				DocumentDataItem objItem = alItems.get(j);
				int nSerial = objItem.getSerial();

				if(nHighSerial < nSerial) {
					nHighSerial = nSerial;
				}
			}
		}

		for(int i = 0; i < m_alDeleteItem.size(); i++) {
			DocumentDataItem objItem = m_alDeleteItem.get(i);
			int nSerial = objItem.getSerial();

			if(nHighSerial < nSerial) {
				nHighSerial = nSerial;
			}
		}

		return nHighSerial;
	}

	public void setAddEventInfo(int nTab, int nMode)
	{
		// For variable name SIG, tab 2 and mode 0 this gives "SIG$2$$0", which splits into the
		// fields addItem reads: the tab as document type, an empty subject and the mode.
		String strInfo = m_objSignal.getVarName() + "$" + nTab + "$" + "$" + nMode;
		m_objSignal.getDocument().setActivityEventInfo(strInfo);
	}
}
