package com.bralador.pqbos.topsmartatom.bluetooth;

/**
 * Bluetooth 시리얼(SPP) 연결의 상태, 핸들러 메시지와 인텐트 키.
 */
public class BluetoothState {
	// 연결 상태 (BluetoothSPP.getServiceState)
	public static final int STATE_NONE = 0;				// 아무것도 하지 않음
	public static final int STATE_LISTEN = 1;			// 들어오는 연결을 기다림
	public static final int STATE_CONNECTING = 2;		// 나가는 연결을 시도 중
	public static final int STATE_CONNECTED = 3;		// 원격 장치와 연결됨
	/**
	 * Negative, so it never collides with the real states 0 to 3.
	 */
	public static final int STATE_NULL = -1;			// 서비스가 없음

	// BluetoothService 가 핸들러로 보내는 메시지
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;

	// 메시지 번들과 인텐트의 키
	public static final String DEVICE_NAME = "device_name";
	public static final String DEVICE_ADDRESS = "device_address";
	/**
	 * Holds the same string as DEVICE_ADDRESS, so either key reads the same bundle or intent
	 * entry.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	public static final boolean DEVICE_ANDROID = true;
	public static final boolean DEVICE_OTHER = false;
}
