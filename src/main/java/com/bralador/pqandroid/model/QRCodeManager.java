/*
 * Connects a barcode scan with the document. showQRCodeAction records which atom should receive
 * the result and launches the ZXing scan from the activity. The activity's result callback then
 * goes through updateQRCodeAction, which parses the result, writes its contents into that atom and
 * runs a script action on the document. isQRCodeAction lets the caller check a request code before
 * routing it here. m_strResultAtom is set only by showQRCodeAction.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.integration.IntentIntegrator;
import com.google.zxing.client.android.integration.IntentResult;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;

public class QRCodeManager {

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// member variable
	//////////////////////////////////////////////////////////////////////////////////////////////////////

	private LightJDoc m_objDocument = null;

	// QR Code 데이타를 받아 넣는 atom 명
	private String m_strResultAtom = null;
	private Activity m_objActivity = null;

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// constructor & initialization & finalization
	//////////////////////////////////////////////////////////////////////////////////////////////////////

	public QRCodeManager( Activity objContext, LightJDoc objDocument ) {
		m_objActivity = objContext;
		m_objDocument = objDocument;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// public method
	//////////////////////////////////////////////////////////////////////////////////////////////////////

	//! QR code Action 요청인지 검사
	public boolean isQRCodeAction( int nRequestCode ) {
		boolean bQRcode = false;
		// Same request code that updateQRCodeAction checks; any other code is left to the caller.
		if(65112 == nRequestCode)
			bQRcode = true;
		return bQRcode;
	}
        
	//! QR code 액션 업데이트
	public void updateQRCodeAction( int nRequestCode, int nResultCode, Intent data ) {
        
		if(65112 == nRequestCode) {
        
			IntentResult scanResult = IntentIntegrator.parseActivityResult(nRequestCode, nResultCode, data);
			// When parsing yields no result, nothing is written and no script action runs.
			if (scanResult != null) {
				String strContent = scanResult.getContents();
				updateContent(strContent);
			}
		}
	}

	//! QR Code 띄우기
	public void showQRCodeAction( String strVarName ) {
		// Overwritten on each call, so the most recently requested atom receives the next scan
		// result.
		m_strResultAtom = strVarName;

		IntentIntegrator.initiateScan(m_objActivity);
	}
        
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// private Method
	//////////////////////////////////////////////////////////////////////////////////////////////////////

	//! Content Update
	private void updateContent(String strContent) {
		if(!StringLib.isEmpty(m_strResultAtom)) {
			// An unknown variable name gives a null atom, which is skipped; the script action
			// below still runs.
			Atom objAtom = m_objDocument.getAtomByVarName(m_strResultAtom);
			if(objAtom != null)
				objAtom.setValue(strContent);
		}
		
		String[] arParam = { "QRCode" }; //$NON-NLS-1$
		// Runs whether or not an atom was updated, with the single parameter QRCode.
		m_objDocument.executeScriptAction( -1, 96, arParam, true);
	}
}
