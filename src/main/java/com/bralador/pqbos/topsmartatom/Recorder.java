/*
 * Wraps a RecorderofAtom view as a touch-derived atom, either as one control or as one view per
 * scroll cell, and exposes its audio data to scripts. Setting property 0/286 toggles visibility,
 * and 1/203 carries the data. Reading 1/203 wraps the bytes in a CImageServer; writing accepts a
 * server object, a file path resolved under the project, or raw bytes. The row-aware setProperty
 * acts on the view of one scroll row, and the other accessors act on m_wndRecorder.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topsmartatom.control.RecorderofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class Recorder extends Touch {

	/**
	 * Set only by the single-control createControl; cell views are never stored here, so the
	 * getters and the non-row setters act on this one alone.
	 */
	private RecorderofAtom m_wndRecorder;
	
	/**
	 * serialize.
	 *
	 * @param ar archive
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
	
	@Override
	protected View createControl(Context context) {
		m_wndRecorder = new RecorderofAtom(context);
		m_wndRecorder.setLandStyle(getAttrib());
		m_wndRecorder.setContext(m_objDoc.getActivityCtx());
		m_wndRecorder.setEventListener();
		
		return m_wndRecorder;
	}
	
	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		// Unlike the single-control form, the new view records its row and column and is returned
		// without being kept in m_wndRecorder.
		RecorderofAtom wndRecorder = new RecorderofAtom(context);
		wndRecorder.setLandStyle(getAttrib());
		wndRecorder.setScrollPosition(nRow, nCol);
		wndRecorder.setContext(m_objDoc.getActivityCtx());
		wndRecorder.setEventListener();
		
		return wndRecorder;
	}
	
	/**
	 * This and the two getters below delegate to m_wndRecorder, so createControl must have run
	 * first.
	 */
	public void setByteValue(byte[] arByte) {
		m_wndRecorder.setByteValue(arByte);
	}
	
	public byte[] getByteValue() {
		return m_wndRecorder.getByteValue();
	}
	
	public String getFilePath() {
		return m_wndRecorder.getFilePath();
	}

	/**
	 * Normalizes the path through removePQPath and getPathString, then prefixes the project
	 * directory, so "rec.wav" becomes the project path plus "/rec.wav"; an empty path yields just
	 * the directory followed by "/".
	 */
	private String getAudioFilePath(String strPath) {
		String strAudioPath = strPath;
		
		if( !StringLib.isEmpty(strPath) )
			strAudioPath = StringLib.getPathString(StringLib.removePQPath(strPath)); 
		
		String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();			
		strAudioPath = FileLib.getProjectPath(strProjectName) + "/" + strAudioPath;
		
		return strAudioPath;
	}

	/**
	 * get property value.
	 * @param wNameID wNameID
	 * @param pvaArgs pvaArgs
	 * @param pRetVal pRetVal
	 * @return operation result
	 */
	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int wResult;
		
		// Reading 0/286 reaches get_ItemProperty, which has no case for 286 and so returns 3, the
		// same code as an unknown id.
		switch ( wNameID ) {
		case 0:
		case 286:
			wResult = get_ItemProperty(286, pvaArgs, pRetVal);
			break;
		case 1:
		case 203:
			wResult = get_ItemProperty(203, pvaArgs, pRetVal);
			break;			
		default:
			wResult = 3;
			break;	
		}
		
		return wResult;
	}
	
	
	/**
	 * set property value.
	 *
	 * @param wNameID wNameID
	 * @param pvaArgs pvaArgs
	 * @param pRetVal pRetVal
	 * @return operation result
	 */
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int wResult;
		
		switch ( wNameID ) {
		case 0:
		case 286:
			wResult = set_ItemProperty(286, pvaArgs, pRetVal);
			break;
		case 1:
		case 203:
			wResult = set_ItemProperty(203, pvaArgs, pRetVal);
			break;			
		default:
			wResult = 3;
			break;	
		}
		
		return wResult;
	}

	
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex) throws PQScriptException {
		int wResult;
		
		// Outside a scroll atom the call changes nothing and reports 0.
		Scrollable objScroll = getScrollAtom();
		if ( null != objScroll ) {
			RecorderofAtom wndRecorder = (RecorderofAtom)objScroll.getAtomView(this, nScrollRowIndex);
			
			switch ( wNameID ) {
			case 0:
			case 286:
				wResult = set_ItemProperty(wndRecorder, 286, pvaArgs, pValue);
				break;
			case 1:
			case 203:
				wResult = set_ItemProperty(wndRecorder, 203, pvaArgs, pValue);
				break;
			default:
				wResult = 3;
				break;	
			}
		} else {
			wResult = 0;
		}
		
		return wResult;
	}
	
	
	/**
	 * set property value.
	 * 
	 * @param wNameID wNameID
	 * @param pvaArgs pvaArgs
	 * @param pValue pValue
	 * @return operation result
	 */
	public int set_ItemProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		return set_ItemProperty(m_wndRecorder, wNameID, pvaArgs, pValue);
	}
	
	
	public int get_ItemProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult;

		switch ( wNameID ) {
		case 203:
			// The do-while(false) body runs once. With no view, a null server is returned; with a
			// view but no bytes, a server with no binary set.
			do {
				CImageServer pImageServer = null;

				if (m_wndRecorder!= null) {
					byte[] arData = m_wndRecorder.getByteValue();

					pImageServer = new CImageServer(m_objDoc);
					
					if (arData != null) {
						pImageServer.setLongBinary(arData);
					}
				}

				pRetVal.setValue(pImageServer);

				nResult = 0;
			} while(false);
			break;
		default:
			nResult = 3;
			break;
		}

		return nResult;
	}
	
	
	
	public int set_ItemProperty(RecorderofAtom wndRecorder, int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		int nResult = 0;

        switch ( wNameID ) {
        case 203:
	        do {
	        	if (wndRecorder != null) {
	            // type 4: server object, type 3: file path string
	            if (4 == pValue.getType()) {
	            	CImageServer pImageServer = (CImageServer)pValue.toExeServer();
	            	if(pImageServer!=null)
	            		wndRecorder.setByteValue( pImageServer.getLongBinary() );
					} else if (3 == pValue.getType()) {
						String strPath = pValue.toStringX();
						// A string path is resolved under the project directory before it reaches
						// the view.
						String strFilePath = getAudioFilePath(strPath);
						
						wndRecorder.setFilePath( strFilePath );
				   } else {
	            	// Any other type is cast straight to byte[].
	            	wndRecorder.setByteValue( (byte[])pValue.toObject() );
	          }
	       }
	            
	       nResult = 0;
	        } while(false);
	        break;
        case 286:
	     do {
	    	 // true sets GONE, so the view also takes no layout space; false makes it visible.
	    	 boolean bHidden = pValue.toBoolean();
	    	 wndRecorder.setVisibility(bHidden? View.GONE : View.VISIBLE);
	    	 
	    	 nResult = 0;
	     } while(false);
	     break;
		    default:
		     nResult = 3;
		     break;
        }

        return nResult;
	}
}
