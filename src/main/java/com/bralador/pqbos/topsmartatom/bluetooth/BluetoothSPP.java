/*
 * Holds the Bluetooth adapter and, after setupService, one BluetoothService driven through start,
 * stop, connect and send. Its main-thread handler reads the service's messages and tracks two
 * flags: isConnected, set by the device-name message, and isConnecting, set when the state reaches
 * STATE_CONNECTING. From these flags it decides when to report a disconnection or a failed
 * connection to the listener.
 */
package com.bralador.pqbos.topsmartatom.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 블루투스 아톰이 쓰는 시리얼(SPP) 연결: BluetoothService 를 만들고 움직이며, 서비스의 메시지를
 * 리스너 호출(연결됨, 끊김, 연결 실패, 한 줄 수신)로 바꾼다. 리스너는 메인 스레드에서 불린다.
 */
public class BluetoothSPP {
	private OnDataReceivedListener mDataReceivedListener = null;
	private BluetoothConnectionListener mBluetoothConnectionListener = null;

	private Context mContext;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothService mChatService = null;

	private boolean isConnected = false;
	private boolean isConnecting = false;

	public BluetoothSPP(Context context) {
		mContext = context;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public interface OnDataReceivedListener {
		public void onDataReceived(byte[] data, String message);
	}

	public interface BluetoothConnectionListener {
		public void onDeviceConnected(String name, String address);

		public void onDeviceDisconnected();

		public void onDeviceConnectionFailed();
	}

	public boolean isBluetoothEnabled() {
		// getDefaultAdapter returns null on a device without Bluetooth, so that case counts as
		// disabled.
		return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
	}

	/**
	 * Each call creates a new service and replaces any earlier service object without stopping it.
	 */
	public void setupService() {
		mChatService = new BluetoothService(mContext, mHandler);
	}

	public BluetoothAdapter getBluetoothAdapter() {
		return mBluetoothAdapter;
	}

	public BluetoothService getmChatService() {
		return mChatService;
	}

	/**
	 * @return BluetoothState.STATE_*: STATE_NULL(-1) before setupService
	 */
	public int getServiceState() {
		if (mChatService != null)
			return mChatService.getState();
		else
			return BluetoothState.STATE_NULL;
	}

	/**
	 * 서비스가 멈춰 있을 때만 들어오는 연결을 기다리기 시작한다.
	 */
	public void startService(boolean isAndroid) {
		if (mChatService != null) {
			if (mChatService.getState() == BluetoothState.STATE_NONE) {
				mChatService.start(isAndroid);
			}
		}
	}

	public void stopService() {
		if (mChatService != null) {
			mChatService.stop();
		}
	}

	public void connect(String address) {
		// setupService must have run first, because mChatService is used here without a null
		// check. getRemoteDevice rejects an address that is not a valid Bluetooth MAC string.
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mChatService.connect(device);
	}

	/**
	 * @param CRLF true: 끝에 "\r\n" 을 붙인다(받는 쪽은 '\n' 까지를 한 줄로 읽는다)
	 */
	public void send(String strData, boolean CRLF) {
		if (strData == null) return;
		byte[] data = strData.getBytes();
		// Data is dropped without notice unless the service exists and is connected.
		if (mChatService != null && mChatService.getState() == BluetoothState.STATE_CONNECTED) {
			if (CRLF) {
				// Example: for "AB" with CRLF, the bytes sent are 41 42 0D 0A.
				byte[] data2 = new byte[data.length + 2];
				System.arraycopy(data, 0, data2, 0, data.length);
				data2[data2.length - 2] = 0x0D;
				data2[data2.length - 1] = 0x0A;
				mChatService.write(data2);
			} else {
				mChatService.write(data);
			}
		}
	}

	public void setOnDataReceivedListener(OnDataReceivedListener listener) {
		mDataReceivedListener = listener;
	}

	public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
		mBluetoothConnectionListener = listener;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BluetoothState.MESSAGE_READ:
					byte[] readBuf = (byte[]) msg.obj;
					// The bytes are decoded with the platform default charset, and the listener
					// gets both the raw bytes and the text.
					String readMessage = new String(readBuf);
					if (mDataReceivedListener != null)
						mDataReceivedListener.onDataReceived(readBuf, readMessage);
					break;
				case BluetoothState.MESSAGE_DEVICE_NAME:
					if (mBluetoothConnectionListener != null)
						mBluetoothConnectionListener.onDeviceConnected(msg.getData().getString(BluetoothState.DEVICE_NAME),
								msg.getData().getString(BluetoothState.DEVICE_ADDRESS));
					// Only the device-name message marks the link as connected; a STATE_CONNECTED
					// state change alone does not set this flag.
					isConnected = true;
					break;
				case BluetoothState.MESSAGE_STATE_CHANGE:
					// 연결된 상태에서 벗어나면 끊김
					if (isConnected && msg.arg1 != BluetoothState.STATE_CONNECTED) {
						if (mBluetoothConnectionListener != null)
							mBluetoothConnectionListener.onDeviceDisconnected();
						isConnected = false;
					}
					// 연결 시도 중에서 연결되지 않은 상태로 가면 연결 실패
					if (!isConnecting && msg.arg1 == BluetoothState.STATE_CONNECTING) {
						isConnecting = true;
					} else if (isConnecting) {
						if (msg.arg1 != BluetoothState.STATE_CONNECTED) {
							if (mBluetoothConnectionListener != null)
								mBluetoothConnectionListener.onDeviceConnectionFailed();
						}
						isConnecting = false;
					}
					break;
			}
		}
	};
}
