/*
 * Links a script-driven Look element to a SerialComofAtom view. createControl builds the view,
 * styles it from the attributes and attaches its listeners. Script calls to getProperty,
 * setProperty and action are then routed by numeric ID onto that view. The connect, disconnect and
 * process actions call the view directly, so createControl or setM_wndAtom must have run first.
 * Serialization adds nothing to the parent's data.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothSPP;
import com.bralador.pqbos.topsmartatom.control.SerialComofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class SerialCom extends Look {

	protected Context context;
	protected BluetoothSPP m_BlueToothSPP;
	private Input m_inputAtom;
	protected SerialComofAtom m_wndAtom = null;
	protected SerialComAttrib m_objAttrib = null;

	public SerialCom() {
	}

	public SerialComofAtom getM_wndAtom() {
		return m_wndAtom;
	}

	public void setM_wndAtom(SerialComofAtom m_wndAtom) {
		this.m_wndAtom = m_wndAtom;
	}

	public BluetoothSPP getM_BlueToothSPP() {
		return m_BlueToothSPP;
	}

	public void setM_BlueToothSPP(BluetoothSPP m_BlueToothSPP) {
		this.m_BlueToothSPP = m_BlueToothSPP;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (ar.isStored()) {

		} else {
		}
	}

	@Override
	public void createWindowAtom(Context context, ViewGroup rootLayout) {
		super.createWindowAtom(context, rootLayout);
	}

	@Override
	protected View createControl(Context context) {

		// The view is built on the document's activity context; the context argument is only kept
		// in the context field afterwards.
		m_wndAtom = new SerialComofAtom(m_objDoc.getActivityCtx(), this);
		m_wndAtom.setLandStyle(getAttrib());
		setEventListener(m_wndAtom);
		this.context = context;
		return m_wndAtom;

	}

	protected void setEventListener(SerialComofAtom m_wndArduino) {

		m_wndArduino.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});

		m_wndArduino.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {

				// touch-down animation
				SerialCom.this.PlayAnimation(101);

				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	}

	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
	}

	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int wRet = 0;

		switch (wNameID) {
		case 286: // "BSP_Hidden"
			return get_GdiProperty(286, pvaArgs, pRetVal);
		default:

			// 3 means an unhandled ID; only 286 is passed on, to the parent's get_GdiProperty.
			wRet = 3; // ID 값 없음
			break;
		}

		return wRet;
	}

	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {

		int wRet = 0;

		switch (wNameID) {
		case 0: // "Value"
		case 203: // "Head"
			// IDs 0 and 203 both arrive as 203, so set_ItemProperty only ever sees the canonical
			// ID.
			wRet = set_ItemProperty(203, pvaArgs, pRetVal);
			break;

		case 286: // "BSP_Hidden"
			wRet = set_GdiProperty(286, pvaArgs, pRetVal);
			break;
		default:

			wRet = 3; // 백터상에 없는 속성.
			break;
		}
		return wRet;
	}

	public int set_ItemProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		return set_ItemProperty(m_wndAtom, wNameID, pvaArgs, pValue);
	}

	public int set_ItemProperty(SerialComofAtom wndAtom, int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		switch (wNameID) {
		case 203: // "Head"
			if (null != wndAtom && 3 == pValue.getType())
			break;

		}

		return 0;

	}

	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int wRet = 0;
		switch (wPropID) {
			case 2:			// "Connection[EV]"
			case 2030:		// "연 결[StoB]"
				// m_wndAtom is assigned only by createControl or setM_wndAtom, so these calls need
				// one of them to have run.
				m_wndAtom.connectionEvent();
				break;

			case 3:			// "Disconnect[EV]"
			case 2031:		// "연결해제[StoB]"
				try {
					// Any Throwable from newFinalize is printed and swallowed, so the action still
					// returns 0.
					m_wndAtom.newFinalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			// Process queues message 12 to the view's handler and returns at once; the work then
			// runs on that handler's thread.
			case 4: // "Process[EV]"
			case 2032: { // "연결처리[StoB]"
				// 디바이스 데이터 받기
				m_wndAtom.handler.sendEmptyMessage(12);
				break;
			}
				default:
					// Unlisted action IDs are tried as readable properties, so 286 reads
					// BSP_Hidden and every other ID returns 3.
					wRet = getProperty(wPropID, pvaArgs, pRetVal);
					break;
		}

		return wRet;
	}

}
