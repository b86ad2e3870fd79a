/*
 * Wraps a BluetoothService for a document. The constructor builds the service around a main-thread
 * handler; the start, connect and write calls pass straight through to it. The handler turns
 * service messages into document events, and connection events fire only when the connected state
 * changes.
 */
package com.bralador.pqbos.topsmartatom.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralador.pqbos.model.event.LightDocEvent;
import com.bralador.pqbos.model.event.LightDocEventType;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * 문서(스크립트)가 쓰는 블루투스 시리얼(SPP) 연결: 서버로 기다리거나(startSppServer) 장치에 붙고
 * (connectSppClient), 한 줄씩 보낸다(writeSppData). 연결, 끊김, 받은 한 줄은 문서의 이벤트
 * 리스너에 BLUETOOTH_SPP_CONNECTED / _DISCONNECTED / _DATA_READ(받은 문자열) 로 알린다.
 */
public class BlueToothManager {
	private LightJDoc m_objDoc;
	private BluetoothService m_objService;
	private boolean m_bConnected = false;

	public BlueToothManager(LightJDoc objDoc) {
		m_objDoc = objDoc;
		// m_objHandler is a field initializer, so it is already set when the constructor body runs
		// here.
		m_objService = new BluetoothService(objDoc.getActivityCtx(), m_objHandler);
	}

	public void startSppServer() {
		m_objService.start(BluetoothState.DEVICE_ANDROID);
	}

	public void connectSppClient(BluetoothDevice objDevice) {
		m_objService.connect(objDevice);
	}

	/**
	 * 연결되어 있을 때만 "\r\n" 을 붙여 보낸다.
	 */
	public void writeSppData(String strData) {
		if (strData != null) {
			m_objService.write((strData + "\r\n").getBytes());
		}
	}

	private void fireEvent(LightDocEventType nType, CVariantX... arArgs) {
		if (m_objDoc.getEventListener() != null) {
			m_objDoc.getEventListener().LightDocEventOccured(new LightDocEvent(this, nType, arArgs));
		}
	}

	private final Handler m_objHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BluetoothState.MESSAGE_STATE_CHANGE:
					if (msg.arg1 == BluetoothState.STATE_CONNECTED) {
						// m_bConnected stops repeated STATE_CONNECTED messages from firing a
						// second connected event. Any other state fires disconnected only once,
						// after a connection.
						if (!m_bConnected) {
							m_bConnected = true;
							fireEvent(LightDocEventType.BLUETOOTH_SPP_CONNECTED);
						}
					} else if (m_bConnected) {
						m_bConnected = false;
						fireEvent(LightDocEventType.BLUETOOTH_SPP_DISCONNECTED);
					}
					break;
				case BluetoothState.MESSAGE_READ:
					// The received bytes are decoded with the platform default charset, and the
					// event gets the text as its only argument.
					fireEvent(LightDocEventType.BLUETOOTH_SPP_DATA_READ, new CVariantX(new String((byte[]) msg.obj)));
					break;
			}
		}
	};
}
