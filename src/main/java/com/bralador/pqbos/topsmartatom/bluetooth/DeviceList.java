package com.bralador.pqbos.topsmartatom.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Set;

/**
 * 연결할 블루투스 장치를 고르는 화면: 페어링된 장치와 검색으로 찾은 장치를 "이름\n주소" 로 보여 주고,
 * 하나를 누르면 그 주소(BluetoothState.EXTRA_DEVICE_ADDRESS)와 받은 BLUETOOTH_VAR 를 결과로
 * 돌려준다(RESULT_OK). 모델 화면은 요청 코드 384 로 이 결과를 받아 연결한다.
 */
public class DeviceList extends Activity {
	/**
	 * The address is taken as the last 17 characters of a row "name\naddress", e.g.
	 * "00:11:22:33:44:55". Every row must end in a full address.
	 */
	private static final int ADDRESS_LENGTH = 17;		// "00:11:22:33:44:55"

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mDevicesArrayAdapter;
	private Button mScanButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("연결할 장치 선택");
		// Set first so that leaving without a pick, by back or otherwise, returns RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		ListView listView = new ListView(this);
		mDevicesArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(mDevicesArrayAdapter);
		listView.setOnItemClickListener(mDeviceClickListener);
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

		mScanButton = new Button(this);
		mScanButton.setText("장치 검색");
		mScanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doDiscovery();
				// Hidden while scanning; the receiver shows it again on ACTION_DISCOVERY_FINISHED.
				v.setVisibility(View.GONE);
			}
		});
		layout.addView(mScanButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Registered here and unregistered in onDestroy; the two must stay paired.
		registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBtAdapter != null) {
			Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
			if (pairedDevices != null) {
				for (BluetoothDevice device : pairedDevices) {
					mDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBtAdapter != null) {
			// Discovery runs on past this screen unless it is cancelled here.
			mBtAdapter.cancelDiscovery();
		}
		unregisterReceiver(mReceiver);
	}

	private void doDiscovery() {
		setTitle("장치를 검색하는 중...");
		// A running scan is cancelled first, so startDiscovery begins a new one.
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		mBtAdapter.startDiscovery();
	}

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			if (mBtAdapter != null) {
				// Stops any scan before the caller starts connecting to the picked address.
				mBtAdapter.cancelDiscovery();
			}

			String info = mDevicesArrayAdapter.getItem(position);
			String address = info.substring(info.length() - ADDRESS_LENGTH);

			Intent intent = new Intent();
			intent.putExtra(BluetoothState.EXTRA_DEVICE_ADDRESS, address);
			// Passed back unchanged from the starting intent. It is null if the caller did not set
			// it.
			intent.putExtra("BLUETOOTH_VAR", getIntent().getStringExtra("BLUETOOTH_VAR"));

			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 페어링된 장치는 이미 목록에 있다
				if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
					String strItem = device.getName() + "\n" + device.getAddress();
					// Discovery can report the same device more than once, so an existing row is
					// not added again.
					if (mDevicesArrayAdapter.getPosition(strItem) < 0) {
						mDevicesArrayAdapter.add(strItem);
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				setTitle("연결할 장치 선택");
				mScanButton.setVisibility(View.VISIBLE);
			}
		}
	};
}
