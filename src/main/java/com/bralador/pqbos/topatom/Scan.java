/*
 * Binds a scan image control to a script-driven form element. It creates the image view, routes
 * script property reads, writes and actions by numeric ID, and draws a border and the stored image
 * on a canvas. Outside a scroll container, calls work on the one view held in m_wndImage. Inside
 * one, the row-indexed overloads fetch that row's view from the Scrollable returned by
 * getScrollAtom. Image data moves as encoded byte arrays or as paths resolved by getFilePath, and
 * saving goes through saveProc and captureScan, which produce PNG or JPEG bytes or write a packed
 * one-bit BMP file through create1Bitmap and encode1BMPHeader.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.BitmapLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class Scan extends Touch implements ScrollType {
	//////////////////////////////////////////////////////////////////////
	//// 변수영역
	
	protected ScanofAtom m_wndImage;
	/**
	 * Holds the last non-empty query given to the row-indexed setValue, or one set by
	 * setScrollQuery; it is one value for the whole element, not one per row.
	 */
	public String m_strQuery = "";
	
	/////////////////////////////////////////////////////////////////////////////
	//// 생성자/소멸자
	public Scan() {
		super();
		// m_wndImage stays null until createControl(Context) runs; setEnabled checks for that,
		// while most other methods here use it directly and need the control created first.
		m_wndImage = null;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context) {
		// The view built here is kept as the element's single view; the row overload below returns
		// a new view on each call without storing it.
		m_wndImage = new ScanofAtom(m_objDoc.getActivityCtx(), getVarName(), this);
		m_wndImage.setLandStyle(getAttrib());
		return m_wndImage;
	}
	
	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		ScanofAtom wndImage = new ScanofAtom(m_objDoc.getActivityCtx(), getVarName(), this);
		// Row views are flagged as scroll items and given their row and column before they are
		// returned.
		wndImage.setIsScroll(true);
		wndImage.setLandStyle(getAttrib());
		wndImage.setScrollPosition(nRow, nCol);
		return wndImage;
	}
	
	@Override
	public void setDualViewLayout(View view) {
		super.setDualViewLayout(view);
	}
	
	@Override
	public void restoreLayout(View view) {
		// Shows the view again and resets the layout before detaching the owner activity from the
		// view.
		view.setVisibility(View.VISIBLE);
		resetLayout(false);
		((ScanofAtom)view).setOwnerActivity(null);
	}
	
	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		// The view's own cleanup runs after the base class's.
		m_wndImage.onDestroyProc();
	}
	
	@Override
	public View getAlterView() {
		return m_wndImage;
	}
	
	public void drawItemReport(Paint paint, Canvas canvas) {
		super.drawItem(paint, canvas);
		
		// The image is drawn only when the element is not hidden and is not inside a scroll
		// container.
		if((!m_pAttrib.isHidden()) && (getScrollAtom() == null)) {
			Rect rcImage = GraphicLib.getScaleRect(getRect());
			byte[] arByte = m_wndImage.getImage();
			if(arByte != null && arByte.length > 0) {
				// The bytes are decoded on every draw; null or empty bytes skip the image, leaving
				// only what super.drawItem drew.
				Bitmap bitmap = BitmapFactory.decodeByteArray(arByte, 0, arByte.length);
				GraphicLib.drawImageRect(paint, canvas, bitmap, rcImage);
			}
		}
	}
	
	@Override
	public void setFocusAtom() {
		m_wndImage.setFocusControl();
	}
	
	public void clearEmptyImage() {
		m_wndImage.clearEmptyImage();
	}
	
	public void moveNextAtom(int nRow) {
		moveNextTabAtom(nRow);
	}
	
	public void setValue(byte[] arByte) {
		// A null array is ignored, so this overload never clears the shown image.
		if(arByte != null) {
			m_wndImage.setImage(arByte);
		}
	}
	
	public void setValue(byte[] arByte, int nRow, String strQuery) {
		// The stored query changes only when the new one is non-empty, yet the raw strQuery, empty
		// or not, is still passed to the row view.
		if(!StringLib.isEmpty(strQuery))
			m_strQuery = strQuery;
		
		if(arByte != null) {
			Scrollable objScroll = getScrollAtom();
			if(objScroll != null) {
				// checkScrollViewItem is called with the row before getAtomView; a null row view
				// means nothing is set.
				objScroll.checkScrollViewItem(nRow);
				ScanofAtom wndImage = (ScanofAtom)objScroll.getAtomView(this, nRow);
				if(wndImage != null) {
					wndImage.setImage(arByte, strQuery);
				}
			}
		}
	}
	
	public String getScrollQuery() {
		return m_strQuery;
	}
	
	public void setScrollQuery(String strQuery) {
		m_strQuery = strQuery;
	}
	
	@Override
	public void setValue(String strPath) {
		// An empty path goes to the view unchanged; only a non-empty one is resolved through
		// getFilePath.
		if(StringLib.isEmpty(strPath)) {
			m_wndImage.setImage(strPath);
		} else {
			m_wndImage.setImage(getFilePath(strPath));
		}
	}
	
	public String getPathValue() {
		return m_wndImage.getValue();
	}
	
	public byte[] getImageValue() {
		return m_wndImage.getImage();
	}
	
	public byte[] getImageValue(int nRow) {
		byte[] image = null;
		Scrollable objScroll = getScrollAtom();
		if(objScroll != null) {
			ScanofAtom wndImage = (ScanofAtom)objScroll.getAtomView(this, nRow);
			// Inside a scroll container a row view that is not created yields null, as in setValue.
			if(wndImage != null) {
				image = wndImage.getImage();
			}
		}else {
			// Without a scroll container the row index is ignored and the element's own view
			// answers.
			image = m_wndImage.getImage();
		}
		return image;
	}
	
	public byte[] getDumpImageValue() {
		byte[] data = null;
		// A new 1x1 ARGB_8888 bitmap starts fully transparent, so the result is the PNG encoding
		// of one transparent pixel; PNG is lossless, so the quality of 60 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(1,1,Bitmap.Config.ARGB_8888);
		
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 60, byteStream);
		data = byteStream.toByteArray();
		
		return data;
	}
	
	@Override
	public boolean clearContent(boolean bLoadFieldEmpty, boolean bRefresh, boolean bNotClearValue) {
		// Only bNotClearValue false together with bRefresh true clears the image; bLoadFieldEmpty
		// is not read, and the result is always true.
		if(!bNotClearValue) {
			if(bRefresh) 
				clearEmptyImage();
		}
		
		return true;
	}
	
	@Override
	public boolean refresh() {
		return clearContent(false, true, false);
	}
	
	@Override
	public void drawItem(Paint paint, Canvas canvas) {
		super.drawItem(paint, canvas);
		
		if((!m_pAttrib.isHidden()) && (getScrollAtom() == null)) {
			Rect rc = GraphicLib.getScaleRect(getRect());
			drawItem(paint, canvas, rc);
		}
	}
	public void drawItem(Paint paint, Canvas canvas, Rect rc) {
		ScanAttrib objAttrib = (ScanAttrib)getAttrib();
		if (objAttrib.getBorderStyle() != 0) {
			// The rect grows one pixel on each side, then its right and bottom are pulled back
			// one: (10,10,50,30) becomes (9,9,51,31), then (9,9,50,30). The caller's Rect is
			// changed in place.
			rc.inset(-1, -1);
			rc.right--;
			rc.bottom--;   
			Paint paintBorder = new Paint();
			paintBorder.setColor(Color.DKGRAY);
			paintBorder.setStyle(Paint.Style.STROKE);
			paintBorder.setStrokeWidth(1);
			canvas.drawRect(rc, paintBorder);
		}
	}
	
	public String getImagePath() {
		return m_wndImage.getReadImageFile();
	}
	
	public void openActionImageView() {
		m_wndImage.openActionImageView();
	}
	
	@Override
	public void setEnabled(boolean bEnable) {
		if(m_wndImage != null)
			m_wndImage.setEnabledScan(bEnable);
	}
	
	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		// Each case pairs a small index with a larger ID, and both call the handler with the
		// larger ID, so callers may use either; IDs with no case give 3.
		int nResult = 3;
		
		switch(wNameID) {
		//// Picture
		case 0:
		case 203:
			nResult = get_ImageProperty(203, pvaArgs, pRetVal);
			break;
		case 1:
		case 307:
			nResult = get_FieldProperty(307, pvaArgs, pRetVal);
			break;
		case 2:
		case 308:
			nResult = get_FieldProperty(308, pvaArgs, pRetVal);
			break;
		case 3:
		case 309:
			nResult = get_FieldProperty(309, pvaArgs, pRetVal);
			break;
		case 4:
		case 342:
			nResult = get_FieldProperty(342, pvaArgs, pRetVal);
			break;
		case 10:
		case 286:
			nResult = get_GdiProperty(286, pvaArgs, pRetVal);
			break;
		case 11:
		case 287:
			nResult = get_GdiProperty(287, pvaArgs, pRetVal);
			break;
		case 12:
		case 253:
			nResult = get_GdiProperty(253, pvaArgs, pRetVal);
			break;
		case 14:
		case 302:
			nResult = get_RefProperty(302, pvaArgs, pRetVal);
			break;
		case 15:
		case 303:
			nResult = get_RefProperty(303, pvaArgs, pRetVal);
			break;
		case 16:
		case 304:
			nResult = get_RefProperty(304, pvaArgs, pRetVal);
			break;
		case 17:
		case 251:
			nResult = get_AtomProperty(251, pvaArgs, pRetVal);
			break;
		case 18:
		case 300:
			nResult = get_AtomProperty(300, pvaArgs, pRetVal);
			break;
		case 19:
		case 301:
			nResult = get_AtomProperty(301, pvaArgs, pRetVal);
			break;
		default:
			nResult = 3;
			break;
		};
		return nResult;
	}
	
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult = 3;
		
		switch(wNameID) {
		//// Picture
		case 0:
		case 203:
			nResult = set_ImageProperty(203, pvaArgs, pRetVal);
			break;
		//// Ani
		case 7:
		case 283:
			// IDs 7 and 283 are passed on as 286, so they reach the same visibility and animation
			// handler as 10 and 286.
			nResult = set_ImageProperty(286, pvaArgs, pRetVal);
			break;
		case 10:
		case 286:
			nResult = set_ImageProperty(286, pvaArgs, pRetVal);
			break;
		case 11:
		case 287:
			nResult = set_GdiProperty(287, pvaArgs, pRetVal);
			break;
		case 12:
		case 253:
			nResult = set_GdiProperty(253, pvaArgs, pRetVal);
			break;
		case 15:
		case 303:
			nResult = set_RefProperty(303, pvaArgs, pRetVal);
			break;
		case 16:
		case 304:
			nResult = set_RefProperty(304, pvaArgs, pRetVal);
			break;
		case 17:
		case 251:
			nResult = set_AtomProperty(251, pvaArgs, pRetVal);
			break;
		case 18:
		case 300:
			nResult = set_AtomProperty(300, pvaArgs, pRetVal);
			break;
		case 19:
		case 301:
			nResult = set_AtomProperty(301, pvaArgs, pRetVal);
			break;
		case 20:
		case 245:
			nResult = set_AtomProperty(245, pvaArgs, pRetVal);
			break;
			//// Etc
		case 24:
		case 325:
			nResult = set_EtcProperty(325, pvaArgs, pRetVal);
			break;
		default:
			nResult = 3;
			break;
		};
		return nResult;
	}
	
	
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex) throws PQScriptException {
		int nResult = 3;
		Scrollable objScroll = getScrollAtom();
		// Row-level access needs a scroll container; without one nothing changes and 0 is
		// returned. Only the three pairs below are handled per row, and any other ID keeps the
		// result 3.
		if(objScroll != null) {
			ScanofAtom wndImage = (ScanofAtom)objScroll.getAtomView(this, nScrollRowIndex);
			// The row's own attribute object is used, so hidden and disabled flags set through
			// these cases apply to that row's attribute rather than the element's.
			Attrib objAttrib = objScroll.getLookAtomAttrib(this, nScrollRowIndex);
			switch(wNameID) {
			//// Picture
			case 0:
			case 203:
				nResult = set_ImageProperty(wndImage, 203, pvaArgs, pValue, (ScanAttrib)objAttrib);
				break;
			case 10:
			case 286:
				nResult = set_ImageProperty(wndImage, 286, pvaArgs, pValue, (ScanAttrib)objAttrib);
				break;
			case 12:
			case 253:
				nResult = set_ImageProperty(wndImage, 253, pvaArgs, pValue, (ScanAttrib)objAttrib);
				break;
			}
		} else {
			nResult = 0;
		}
		return nResult;
	}
	
	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex) throws PQScriptException {
		int nResult = 3;
		Scrollable objScroll = getScrollAtom();
		if(objScroll != null) {
			ScanofAtom wndImage = (ScanofAtom)objScroll.getAtomView(this, nScrollRowIndex);
			Attrib objAttrib = objScroll.getLookAtomAttrib(this, nScrollRowIndex);
			
			// Only the image ID is readable per row.
			switch(wNameID) {
			case 203:
			case 0:
				nResult = get_ImageProperty(wndImage, 203, pvaArgs, pValue, (ScanAttrib)objAttrib);
				break;
			};
		} else {
			nResult = 0;
		}
		return nResult;
	}
	
	public int set_EtcProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		int nResult = 0;
		
		ScanAttrib pAttrib = (ScanAttrib)getAttrib();

		// A missing attribute object gives 7. Only ID 325 is handled: a true value hides the
		// toolbar and marks the element read-only, and false does the reverse.
		if(pAttrib == null) {
			nResult = 7;
		} else {
			switch(wNameID) {
			case 325:
				boolean bResult = pValue.toBoolean();
				m_wndImage.setVisibleToolBar(!bResult);
				pAttrib.setReadOnly(bResult);
				break;
			default:
				nResult = 3;
				break;
			}
		}
		return nResult;
	}
	
	public int set_ImageProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		// Element-level image writes share the row handler, passing the element's own view and
		// attribute.
		return set_ImageProperty(m_wndImage, wNameID, pvaArgs, pValue, (ScanAttrib)m_pAttrib);
	}
	
	public int get_ImageProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		return get_ImageProperty(m_wndImage, wNameID, pvaArgs, pRetVal, (ScanAttrib)m_pAttrib);
	}
	
	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult;
		
		// Four action pairs are handled here; any other ID is treated as a property read through
		// getProperty, so readable properties also answer as actions.
		switch(wPropID) {
		case 20:
		case 245:
			nResult = raw_ImageAction(pvaArgs, pRetVal);
			break;
		case 21:
		case 306:
			nResult = raw_MoveAtom(pvaArgs, pRetVal);
			break;
		case 22:
		case 344:
			nResult = raw_LandAction(344, pvaArgs, pRetVal);
			break;
		case 23:
		case 345:
			nResult = raw_LandAction(345, pvaArgs, pRetVal);
			break;
		default:
			nResult = getProperty(wPropID, pvaArgs, pRetVal);
			break;
		};
		
		return nResult;
	}
	
	public int raw_ImageAction(CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult = 0;
		int nArgCnt = 0;
		ScanAttrib pAttrib = (ScanAttrib)getAttrib();
		
		// A null attribute or argument array gives 7, fewer than three arguments gives 9, and an
		// unknown sub-command in pvaArgs[1] gives 3; pvaArgs[0] is not read.
		if(null == pAttrib || null == pvaArgs) {
			nResult = 7;
		} else {
			if(3 > pvaArgs.length) {
				nResult = 9;
			} else {
				nArgCnt = pvaArgs[1].toInt();
				switch(nArgCnt) {
				case 1009:
					// Sub-command 1009 loads the image from the path in pvaArgs[2] via
					// setValue(String), which resolves it with getFilePath.
					String strPath = pvaArgs[2].toStringX();
					if(StringLib.isEmpty(strPath)) {
						return 9;
					}
					setValue(strPath);
					break;
					
				case 1134:
					strPath = pvaArgs[2].toStringX();
					if(StringLib.isEmpty(strPath)) {
						return 9;
					}
					// Paths with one of these prefixes lose the prefix and are placed under the
					// project folder. Others only lose a leading /mnt or /MNT, so
					// /mnt/sdcard/a.png becomes /sdcard/a.png before saving.
					if((0 == strPath.indexOf("@PATH:\\")) 
						|| (0 == strPath.indexOf("@PATH:/")) 
						|| (0 == strPath.indexOf("@HTTP:\\")) 
						|| (0 == strPath.indexOf("@HTTP:/"))) {
						strPath = StringLib.getPathString(StringLib.removePQPath(strPath));
						String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
						strPath = FileLib.getProjectPath(strProjectName) + "/" + strPath;
					} else {
						if(strPath.startsWith("/mnt") || strPath.startsWith("/MNT"))
							strPath = strPath.substring(4);				
					}
					saveProc(strPath);
					break;
					
				case 1197:
					// Sub-command 1197 rescales the current image to the width and height in
					// pvaArgs[2] and pvaArgs[3] and stores the result as PNG bytes; with no image
					// it returns 7.
					int nWidth = pvaArgs[2].toInt();
					int nHeight = pvaArgs[3].toInt();
					BitmapFactory.Options options = new BitmapFactory.Options();
					byte[] arImageByte;
					arImageByte = getImageValue();
					if(arImageByte == null) {
						return 7;						
					}
					//// 이미지 해상도 
					int nScanWidth = BitmapLib.getBitmapOfWidth(arImageByte, 0, arImageByte.length);
					// The decode is subsampled before scaling: wider than 4000 pixels decodes at a
					// quarter, and wider than 2000 or than twice the target width decodes at half.
					// A 1500-pixel scan resized to width 600 exceeds 1200, so it decodes at 750
					// pixels.
					if(4000 < nScanWidth) {
						options.inSampleSize = 4;
					}else if(2000 < nScanWidth || (nWidth*2) < nScanWidth) {
						options.inSampleSize = 2;
					}
					Bitmap objBitmap = BitmapFactory.decodeByteArray(arImageByte, 0, arImageByte.length, options);
					Bitmap resized = Bitmap.createScaledBitmap(objBitmap, nWidth, nHeight, true);
					ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
					resized.compress(Bitmap.CompressFormat.PNG, 60, byteArray);
					arImageByte = byteArray.toByteArray();
					// Both bitmaps are recycled once their bytes are copied out, and
					// setValue(byte[]) then replaces the shown image.
					objBitmap.recycle();
					resized.recycle();
					setValue(arImageByte);
					break;
					
				default:
					return 3;
				};
			}
		}
		return nResult;
	}
	
	public byte[] captureScan(String strPath) {
		byte[] bs = null;
		
		byte[] arByte = m_wndImage.getImage();
		if(arByte != null && arByte.length > 0) {
			// The 300x240 size applies only to BMP output; other formats keep the decoded image's
			// own size.
			int nWidth = 300, nHeight = 240;
			Bitmap bitmap = BitmapFactory.decodeByteArray(arByte, 0, arByte.length);
			if(!(strPath.endsWith("bmp") || strPath.endsWith("BMP"))) {
				nWidth = bitmap.getWidth();
				nHeight = bitmap.getHeight();
			}
			Bitmap objBit = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
			Canvas objCanvas = new Canvas(objBit);
			bitmap = Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, false);
			// Filling white first puts a white background behind transparent areas, which the
			// one-bit writer then leaves as 0 bits.
			objCanvas.drawColor(Color.WHITE);
			objCanvas.drawBitmap(bitmap, 0, 0, null);
			
			ByteArrayOutputStream objStream = new ByteArrayOutputStream();
			// Extensions are matched case-sensitively except for BMP; a path ending in none of
			// these leaves the stream empty, so an empty array is returned.
			if(strPath.endsWith("png")) {
				objBit.compress(Bitmap.CompressFormat.PNG, 60, objStream);
			} else if(strPath.endsWith("jpg") || strPath.endsWith("jpeg")) {
				objBit.compress(Bitmap.CompressFormat.JPEG, 60, objStream);
			} else if(strPath.endsWith("bmp") || strPath.endsWith("BMP")) {
				// The BMP is written straight to strPath and null is returned, so saveProc writes
				// nothing more for it.
				create1Bitmap(objBit, strPath);
				return bs;
			}
			bs = objStream.toByteArray();
			
		}
		return bs;
	}
	
	public void saveProc(String strPath) {
		byte[] arBytes;
		arBytes = captureScan(strPath);
		// A null result, from a missing image or from BMP output, skips the write; a failed write
		// shows a short toast instead of throwing.
		if(arBytes != null ) {
			File objTemp = new File(strPath);
			try {
				FileLib.writeFile(objTemp, arBytes);
			}catch(IOException e) {
				Toast.makeText(m_wndImage.getContext(), m_wndImage.getContext().getText(R.string.msg_scan_1).toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	public int get_ImageProperty(ScanofAtom wndImage, int wNameID, CVariantX[] pvaArgs, CVariantX pValue, ScanAttrib pAttrib) {
		int nResult = 0; 
		
		if(pAttrib == null) {
			nResult = 7;
		} else {
			// IDs 266, 282, 283 and 284 are accepted with result 0 and leave pValue untouched; a
			// missing attribute gives 7 and other IDs give 3.
			switch(wNameID) {
			case 266: case 282:
			case 283: case 284:
				break;
			case 203:
				CImageServer pImageServer = null;
				// For 203, pValue receives a new CImageServer holding the view's bytes, or one
				// with no binary when the view has no image; when the view itself is null, pValue
				// receives null.
				if(wndImage != null) {
					byte[] arData = wndImage.getImage();
					pImageServer = new CImageServer(m_objDoc);
					if(arData != null) {
						pImageServer.setLongBinary(arData);
					}
				}
				pValue.setValue(pImageServer);
				break;
			default:
				nResult = 3;
				break;
			};
		}
		return nResult;
	}
	public int set_ImageProperty(ScanofAtom wndImage, int wNameID, CVariantX[] pvaArgs, CVariantX pValue, ScanAttrib pAttrib) {
		int nResult = 0;
		if(pAttrib == null) {
			nResult = 7;
		} else {
			switch (wNameID) {
			case 266: case 282:
			case 283: case 284:
				break;
			case 203:
				if(wndImage == null) return 7;
				// Type 4 carries an image server object whose bytes are copied in, type 3 carries
				// a string, and any other type is cast to a byte array.
				if(4 == pValue.getType()) {
					CImageServer pImageServer = (CImageServer)pValue.toExeServer();
					if(pImageServer != null) {
						wndImage.setImage(pImageServer.getLongBinary());
					}
				} else if(3 == pValue.getType()) {
					if(!StringLib.isEmpty(pValue.toStringX())) {
						// Strings starting with http go to the view as they are, and other strings
						// are resolved by getFilePath. An empty string calls
						// setValue((byte[])null), which skips null input, so the current image
						// stays.
						if(pValue.toStringX().startsWith("http"))
							wndImage.setImage(pValue.toStringX());
						else
							wndImage.setImage(getFilePath(pValue.toStringX()));
					} else {
						setValue((byte[])null);
					}
				} else {
					wndImage.setImage((byte[])pValue.toObject());
				}
				break;
			case 253:
			{
				boolean bDisable = pValue.toBoolean();
				pAttrib.setDisable(bDisable);
				// The attribute flag and the view's scan enablement are kept in step: disabled
				// means scanning is off.
				if(bDisable) {
					wndImage.setEnabledScan(false);
				} else {
					wndImage.setEnabledScan(true);
				}
			}
				break;
			case 286:
			{
				// The same value is read as an int to choose the case and as a boolean for the
				// hidden flag in cases 0 and 1.
				int nType = pValue.toInt();
				switch(nType) {
				case 0:
				case 1:
				{
					boolean bHidden = pValue.toBoolean();
					pAttrib.setHidden(bHidden);
					fireModelViewInvalidate();
					if(bHidden) {
						// nResult briefly holds the View visibility constant before being
						// reset to 0 after the switch.
						nResult = View.GONE;
					} else {
						nResult = View.VISIBLE;
					}
					wndImage.setVisibility(nResult);
				}
				break;
				
				case 2:
				{
					// Case 2 fades the view in over 2000 ms after a 300 ms delay.
					AlphaAnimation ani = new AlphaAnimation(0.0f, 1.0f);
					ani.setDuration(2000);
					ani.setStartOffset(300);
					wndImage.startAnimation(ani);
				}
				break;
				// Cases 3 to 10 go to startAni, which has no resource for 10, so 10 starts
				// nothing.
				case 3: startAni(3); break;
				case 4: startAni(4); break;
				case 5: startAni(5); break;
				case 6: startAni(6); break;
				case 7: startAni(7); break;
				case 8: startAni(8); break;
				case 9: startAni(9); break;
				case 10: startAni(10); break;
				}
				// The result is reset to 0 for every type value, including values with no case.
				nResult = 0;
			}
				break;
			default:
				nResult = 3;
				break;
			}
		}
		return nResult;
	}
	public void startAni(int nID) {
		int nAniID = 0;
		// Each of IDs 3 to 9 maps to one animation resource; any other ID leaves nAniID at 0 and
		// no animation starts.
		switch(nID) {
		case 6: nAniID = R.anim.form_slide_left_in; break;
		case 7: nAniID = R.anim.form_slide_right_in; break;
		case 8: nAniID = R.anim.form_push_up_in; break;
		case 9: nAniID = R.anim.form_push_down_in; break;
		case 4: nAniID = R.anim.form_rotate_in; break;
		case 5: nAniID = R.anim.form_zoom_enter; break;
		case 3: nAniID = R.anim.form_fade_in; break;
		}
		if(0 != nAniID) {
			Animation ani = AnimationUtils.loadAnimation(m_wndImage.getContext(), nAniID);
			// The resource's own timing is replaced by 1000 ms after a 300 ms delay, and the
			// animation runs on the element's own view, not a row view.
			ani.setDuration(1000);
			ani.setStartOffset(300);
			m_wndImage.startAnimation(ani);
		}
	}
	
	private String create1Bitmap(Bitmap objBitmap, String strTemp) {
		String strResult = "";
		
		// Writes the bitmap as a one-bit BMP to strTemp and returns that path, or an empty string
		// for a null bitmap, an empty path or an IOException while writing.
		if(objBitmap != null && !StringLib.isEmpty(strTemp)) {
			
			//// 파일 생성
			File file = new File(strTemp);
			
			//// 길이 결정
			int nBitHeight = objBitmap.getHeight();
			int nBitWidth = objBitmap.getWidth();
			//// 픽셀값 색상정보 확보
			int[] rgb = new int[nBitWidth * nBitHeight];
			// getPixels fills rgb row by row with a stride of the width, so pixel (x, y) sits at
			// rgb[y * width + x].
			objBitmap.getPixels(rgb, 0, nBitWidth, 0, 0, nBitWidth, nBitHeight);
			FileOutputStream outStream;
			try {
				outStream = new FileOutputStream(file);
				FileChannel cout = outStream.getChannel();
				
				int nPixelCount = nBitWidth * nBitHeight;
				
				try
				{
					ByteBuffer out = ByteBuffer.allocate(nPixelCount * 4);
					out.order(ByteOrder.LITTLE_ENDIAN); //set little endian
					
					//first write the header to our buffer
					int padding = (4 - ((nBitWidth) % 4)) % 4;
					//size of file = header_size (62 bytes) + data_size
					int fileSize = 14+ 48 + (nBitWidth * 3 + padding) * nBitHeight;
					encode1BMPHeader(out, nBitWidth, nBitHeight, fileSize);
					
					byte temp = 0;

					// pack eight pixels into each byte, rows bottom-up; dark pixels set their bit
					for (int nRow = nBitHeight - 1; nRow >= 0; nRow--) {
						for (int nCol = 0; nCol < nBitWidth; nCol++) {
							int colorValue = rgb[nBitWidth * nRow + nCol];

							// Column n sets bit 7 - (n % 8) of the current byte, most significant
							// first, and the byte is cleared at the start of each group of eight.
							int nBitIndex = nCol % 8;
							if(nCol == 0 || nBitIndex == 0) {
								temp = 0;
							}
							
							// Opaque white is -1 as a signed ARGB int, so it never sets a bit.
							// Other colours with the top alpha bit set are below -1 and set one,
							// while colours with alpha under 128 are non-negative and leave the
							// bit clear.
							if(colorValue < -1) {
								switch(nBitIndex) {
								case 0: temp = (byte) (temp | 0x80); break;
								case 1: temp = (byte) (temp | 0x40); break;
								case 2: temp = (byte) (temp | 0x20); break;
								case 3: temp = (byte) (temp | 0x10); break;
								case 4: temp = (byte) (temp | 0x08); break;
								case 5: temp = (byte) (temp | 0x04); break;
								case 6: temp = (byte) (temp | 0x02); break;
								case 7: temp = (byte) (temp | 0x01); break;
								}
							}
							
							if(nBitIndex == 7) {
								out.put(temp);
							}
							
							// At the end of a row, a partly filled last byte is written as well;
							// for width 300, column 299 has bit index 3, so the final byte holds
							// four pixels.
							if((nCol + 1) == nBitWidth) {
								if(nBitIndex != 7) {
									out.put(temp);
								}
								
								// For widths of 32 or more, zero bytes are added according to the
								// width's remainder modulo 32. For width 300, 300 % 32 is 12, so
								// 38 bytes are written and the two added here bring the row to 40.
								if(((nBitWidth/32) != 0) && ((nBitWidth%32) <= 24)) {
									if((nBitWidth%32) > 16) {
										out.put((byte)0);
									} else if((nBitWidth%32) > 8) {
										out.putShort((short)0);
									} else {
										out.putShort((short)0);
										out.put((byte)0);
									}
								}
							}
						}
					}
					
					// flip sets the limit to the bytes actually put, so only the header and pixel
					// data written above reach the file.
					out.flip(); //signal end of output to write 
					cout.write(out);
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					strTemp = "";
				}
				
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			strResult = strTemp;
		}
		return strResult;
	}
	
	private static void encode1BMPHeader(ByteBuffer stream, int width, int height, int fileSize) throws IOException 
	{
    	//encode bitmap file header
    	stream.put((byte)'B');
    	stream.put((byte)'M');
    	stream.putInt(fileSize); //file size
    	stream.putInt(0); //unused;
    	// 62 is 14 bytes of file header, 40 of info header and two 4-byte colour table entries.
    	stream.putInt(62); //data starts at byte 62
    	
    	//encode infoheader
    	stream.putInt(40); //info header is 40 bytes
    	stream.putInt(width); //write image width in pixels
    	stream.putInt(height); //write image height in pixels
    	stream.putShort((short)1); //write 1 plane
    	stream.putShort((short)1); //1 bit per pixel
    	stream.putInt(0); // RGB uncompressed bmp, 
    	// The image size rounds each row up to 32 bits: width 300 gives 331 & ~31 = 320 bits, or
    	// 40 bytes, and times height 240 that is 9600 bytes.
    	stream.putInt(((((width*1)+31) & ~31)>>3) * height);
    	stream.putInt(2834); //write horizontal pixels per meter
    	stream.putInt(2834); //write vertical pixels per meter
    	// These are the colours-used and colours-important fields; zero means the full two-entry
    	// table of a one-bit image applies.
    	stream.putInt(0);
    	stream.putInt(0);
        //color table: index 0 white, index 1 black
        stream.putShort((short)0xFFFF);
        stream.putShort((short)0x00FF);
    	stream.putInt(0);
    }

	public void setValue(String strValue, int nScrollRowIndex) {
		Scrollable objScroll = getScrollAtom();
		if(objScroll != null) {
			ScanofAtom wndScanofAtom = (ScanofAtom)objScroll.getAtomView(this, nScrollRowIndex);
			if(wndScanofAtom != null) {
				// Unlike setValue(String), this row overload resolves every path, including an
				// empty one, through getFilePath.
				wndScanofAtom.setImage(getFilePath(strValue));
			}
		}
	}
	
	private String getFilePath(String strPath) {
		// Non-empty paths are first passed through StringLib.removePQPath and getPathString before
		// the location checks below.
		if(!StringLib.isEmpty(strPath)) {
			strPath = StringLib.getPathString(StringLib.removePQPath(strPath));
		}
		String strFilePath;
		// URLs and paths under /mnt pass through unchanged, and /sdcard is rebased onto the
		// external storage directory. Anything else is taken as relative to the project folder, or
		// to the deploy folder when there is no project name; img/a.png in a named project becomes
		// that project's path plus /img/a.png.
		if(strPath.startsWith("http:") || strPath.startsWith("rtsp:") || strPath.startsWith("/mnt") || strPath.startsWith("/sdcard")) {
			if(strPath.startsWith("/sdcard")) {
				strFilePath = String.format("%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), strPath.substring(7));
			} else {
				strFilePath = strPath;
			}
		} else {
			String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
			if(!StringLib.isEmpty(strProjectName)) {
				strFilePath = FileLib.getProjectPath(strProjectName) + "/" + strPath;
			} else {
				strFilePath = FileLib.getDeployPath() + "/" + strPath;
			}
		}
		
		return strFilePath;
	}
	
	@Override
	public void startAnimation(Animation ani) {
		m_wndImage.startAnimation(ani);
	}
	
	@Override
	public boolean getScrollTypeRect(Rect rcView, int nX, int nY) {
		// A point counts as on this element when it lies in the view rect; Rect.contains includes
		// the left and top edges and excludes the right and bottom.
		return rcView.contains(nX, nY);
	}
}
