/*
 * Opens the first USB device in the system list as a CDC ACM serial port, sets its line coding and
 * raises DTR and RTS. It then runs a background thread that turns incoming bytes into text lines
 * for the handler. setPortAttrib must be called before initialize for its values to apply.
 * initialize first closes any earlier connection through finalize. It then either reports an
 * error, requests permission and returns false, or claims the interfaces and starts the reader.
 * sendCommand writes through the bulk OUT endpoint chosen by findInterfaces.
 */
package com.bralador.pqbos.topsmartatom.aduino;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.HashMap;

/**
 * USB 시리얼(CDC ACM, 아두이노) 연결. setPortAttrib 으로 속도, 데이터 비트, 정지 비트, 패리티와 USB
 * 권한 요청 액션을 정한 뒤 initialize 로 붙는다. 받은 문자는 SerialCommand 로 모아 한 줄('\r' 또는
 * '\n')이 끝날 때마다 MSG_READ_DATA_COUNT 로 핸들러에 보낸다. 장치 수, 장치 정보, 오류는
 * 리스너에 알린다.
 */
public class SerialConnector {
	private static final String TAG = "SerialConnector";

	/**
	 * Timeout in milliseconds for control transfers and writes. Reads use the shorter READ_TIMEOUT
	 * so the reader thread checks for interruption about every 100 ms.
	 */
	private static final int USB_TIMEOUT = 1000;
	private static final int READ_TIMEOUT = 100;

	// CDC ACM 요청 (USB CDC PSTN 규격)
	private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | 0x01;
	private static final int SET_LINE_CODING = 0x20;
	private static final int SET_CONTROL_LINE_STATE = 0x22;
	private static final int CONTROL_DTR_RTS = 0x03;

	private Context mContext;
	private ArduinoController.SerialListener mListener;
	private ArduinoController.ActivityHandler mHandler;

	private int mBaudRate = 9600;
	private int mDataBits = 8;
	private int mStopBits = 1;
	private int mParity = 0;
	private String mPermission = "";

	private UsbDeviceConnection mConnection;
	private UsbInterface mControlInterface;
	private UsbInterface mDataInterface;
	private UsbEndpoint mReadEndpoint;
	private UsbEndpoint mWriteEndpoint;
	private SerialMonitorThread mSerialThread;

	public SerialConnector(Context context, ArduinoController.SerialListener listener, ArduinoController.ActivityHandler handler) {
		mContext = context;
		mListener = listener;
		mHandler = handler;
	}

	public void setPortAttrib(int nBaudRate, int nDataBits, int nStopBits, int nParity, String strPermission) {
		mBaudRate = nBaudRate;
		mDataBits = nDataBits;
		mStopBits = nStopBits;
		mParity = nParity;
		mPermission = strPermission;
	}

	/**
	 * 첫 번째 USB 장치에 붙는다. 권한이 없으면 권한을 요청하고(결과는 mPermission 액션으로 온다) false.
	 * @return 연결되어 읽기를 시작했으면 true
	 */
	public boolean initialize() {
		// Closing any earlier connection first means a repeat call, for example after permission
		// is granted, does not leave the previous connection or reader thread open.
		finalize();

		UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		mListener.onReceive(Constants.MSG_DEVICE_COUNT, deviceList.size(), 0, null, null);

		if (deviceList.isEmpty()) {
			mListener.onReceive(Constants.MSG_SERIAL_ERROR, 0, 0, "Error: There is no available device.", null);
			return false;
		}

		// HashMap iteration order is not defined, so when several devices are attached, which one
		// is picked is not predictable.
		UsbDevice device = deviceList.values().iterator().next();
		mListener.onReceive(Constants.MSG_DEVICD_INFO, 0, 0, "Device : " + device.getDeviceName()
				+ " (VID " + device.getVendorId() + ", PID " + device.getProductId() + ")", null);

		// Without permission the request is only started. The answer arrives as a broadcast for
		// the mPermission action, and initialize must be called again to connect.
		if (!manager.hasPermission(device)) {
			Intent intent = new Intent(mPermission).setPackage(mContext.getPackageName());
			PendingIntent permissionIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_MUTABLE);
			manager.requestPermission(device, permissionIntent);
			return false;
		}

		if (!findInterfaces(device)) {
			mListener.onReceive(Constants.MSG_SERIAL_ERROR, 0, 0, "Error: The device has no serial port.", null);
			return false;
		}

		mConnection = manager.openDevice(device);
		if (mConnection == null) {
			mListener.onReceive(Constants.MSG_SERIAL_ERROR, 0, 0, "Error: Cannot open the device.", null);
			return false;
		}

		// When control and data share one interface, it is claimed only once. If either claim
		// fails, finalize releases the interfaces and closes the connection.
		if (!mConnection.claimInterface(mDataInterface, true)
				|| (mControlInterface != mDataInterface && !mConnection.claimInterface(mControlInterface, true))) {
			mListener.onReceive(Constants.MSG_SERIAL_ERROR, 0, 0, "Error: Cannot claim the serial port.", null);
			finalize();
			return false;
		}

		byte[] arLineCoding = getLineCoding(mBaudRate, mDataBits, mStopBits, mParity);
		// Line coding is sent before DTR and RTS are raised. Both requests go to the control
		// interface, which may be the data interface itself.
		mConnection.controlTransfer(USB_RT_ACM, SET_LINE_CODING, 0, mControlInterface.getId(), arLineCoding, arLineCoding.length, USB_TIMEOUT);
		mConnection.controlTransfer(USB_RT_ACM, SET_CONTROL_LINE_STATE, CONTROL_DTR_RTS, mControlInterface.getId(), null, 0, USB_TIMEOUT);

		mSerialThread = new SerialMonitorThread();
		mSerialThread.start();
		return true;
	}

	/**
	 * CDC 의 데이터 인터페이스(벌크 입출력 엔드포인트)와 제어 인터페이스를 찾는다. 제어 인터페이스가
	 * 따로 없으면 데이터 인터페이스로 요청을 보낸다.
	 */
	private boolean findInterfaces(UsbDevice device) {
		mControlInterface = null;
		mDataInterface = null;

		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface usbInterface = device.getInterface(i);
			UsbEndpoint readEndpoint = null;
			UsbEndpoint writeEndpoint = null;

			for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
				UsbEndpoint endpoint = usbInterface.getEndpoint(j);
				if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
					if (endpoint.getDirection() == UsbConstants.USB_DIR_IN)
						readEndpoint = endpoint;
					else
						writeEndpoint = endpoint;
				}
			}

			if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM && mControlInterface == null) {
				mControlInterface = usbInterface;
			}
			// Only the first interface with both a bulk IN and a bulk OUT endpoint is kept. If
			// that interface has several endpoints in one direction, the last one found is used.
			if (readEndpoint != null && writeEndpoint != null && mDataInterface == null) {
				mDataInterface = usbInterface;
				mReadEndpoint = readEndpoint;
				mWriteEndpoint = writeEndpoint;
			}
		}

		if (mControlInterface == null)
			mControlInterface = mDataInterface;

		return mDataInterface != null;
	}

	/**
	 * SET_LINE_CODING 의 7 바이트: 속도(리틀 엔디언 4 바이트), 정지 비트(0: 1, 1: 1.5, 2: 2),
	 * 패리티(0: 없음, 1: 홀수, 2: 짝수, 3: 마크, 4: 스페이스), 데이터 비트.
	 * nStopBits 는 1 또는 2 이고, 그 밖의 값은 1.5 로 본다.
	 */
	static byte[] getLineCoding(int nBaudRate, int nDataBits, int nStopBits, int nParity) {
		// Example: 9600 baud, 8 data bits, 1 stop bit and no parity give the hex bytes 80 25 00 00
		// 00 00 08, since 9600 is 0x2580 stored low byte first.
		byte bStopBits;
		if (nStopBits == 1)
			bStopBits = 0;
		else if (nStopBits == 2)
			bStopBits = 2;
		else
			bStopBits = 1;

		return new byte[] {
				(byte) (nBaudRate & 0xff),
				(byte) ((nBaudRate >> 8) & 0xff),
				(byte) ((nBaudRate >> 16) & 0xff),
				(byte) ((nBaudRate >> 24) & 0xff),
				bStopBits,
				(byte) nParity,
				(byte) nDataBits
		};
	}

	public void sendCommand(String cmd) {
		if (mConnection == null || cmd == null) {
			mListener.onReceive(Constants.MSG_SERIAL_ERROR, 0, 0, "Error: The device is not connected.", null);
			return;
		}

		// getBytes uses the platform default charset. A negative count from bulkTransfer means the
		// write did not go through.
		byte[] arBuffer = cmd.getBytes();
		int nSent = mConnection.bulkTransfer(mWriteEndpoint, arBuffer, arBuffer.length, USB_TIMEOUT);
		if (nSent < 0) {
			mListener.onReceive(Constants.MSG_SERIAL_ERROR, 0, 0, "Error: Cannot send the command.", null);
		}
	}

	/**
	 * 읽기 스레드를 멈추고 USB 연결을 닫는다.
	 */
	@Override
	public void finalize() {
		if (mSerialThread != null) {
			// interrupt only asks the thread to stop. It exits at its next loop check, which comes
			// within about one read timeout.
			mSerialThread.interrupt();
			mSerialThread = null;
		}
		if (mConnection != null) {
			if (mDataInterface != null)
				mConnection.releaseInterface(mDataInterface);
			if (mControlInterface != null && mControlInterface != mDataInterface)
				mConnection.releaseInterface(mControlInterface);
			mConnection.close();
			mConnection = null;
		}
	}

	/**
	 * 받은 바이트를 한 줄씩 모아 핸들러로 보낸다.
	 */
	private class SerialMonitorThread extends Thread {
		private SerialCommand mCmd = new SerialCommand();

		@Override
		public void run() {
			byte[] arBuffer = new byte[64];
			// The connection is kept in a local so the loop keeps using the object it started with
			// even after finalize clears the field.
			UsbDeviceConnection connection = mConnection;

			while (!isInterrupted()) {
				// A timeout or error returns a negative count, so the for loop does nothing and
				// the thread goes back to check for interruption.
				int nRead = connection.bulkTransfer(mReadEndpoint, arBuffer, arBuffer.length, READ_TIMEOUT);
				for (int i = 0; i < nRead; i++) {
					// Each byte becomes one char from 0 to 255 with no multi-byte decoding, so
					// UTF-8 text arrives split into separate characters.
					char c = (char) (arBuffer[i] & 0xff);
					if (c == '\r' || c == '\n') {
						// A terminator that follows another, as in "\r\n", finds an empty buffer
						// and sends nothing. For "OK\r\n", one message goes out with arg1 2 and
						// obj "OK".
						if (mCmd.mStringBuffer.length() > 0) {
							mHandler.obtainMessage(Constants.MSG_READ_DATA_COUNT, mCmd.mStringBuffer.length(), 0, mCmd.toString()).sendToTarget();
							mCmd.initialize();
						}
					} else {
						mCmd.addChar(c);
					}
				}
			}
			Log.d(TAG, "serial monitor thread stopped");
		}
	}
}
