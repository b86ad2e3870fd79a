/*
 * Shows a Bluetooth status image for its BlueTooth atom, and on each tap it sets up a BluetoothSPP
 * link and either sends text or starts connecting. clickEvent drives the flow. It builds the SPP
 * object and listeners on first use and asks the adapter to turn on. If the service is already
 * connected it sends; otherwise it registers mReceiver, sets the service UUID and then runs
 * simple-connect discovery, MAC discovery or the DeviceList picker. mReceiver handles discovery,
 * adapter-state and pairing broadcasts, and it re-enters clickEvent once the adapter is enabled.
 * Received data, connection results and finished sends reach the document through
 * executeScriptAction with the atom's script index, and received text is copied into an output
 * Input atom.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.BlueTooth;
import com.bralador.pqbos.topsmartatom.BlueToothAttrib;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothSPP;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothService;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothState;
import com.bralador.pqbos.topsmartatom.bluetooth.DeviceList;
import com.bralador.pqbos.topverbalatom.VerbalTrans;
import com.bralador.pqbos.topverbalatom.component.DecibelView;
import com.bralador.pqbos.topverbalatom.component.RecognitionProgressView;
import com.bralador.pqbos.topverbalatom.component.SpeechRecognize;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * Acts both as the visible control and as the owner of the Bluetooth session; m_BlueToothSPP stays
 * null until the first click unless set through the setter.
 */
public class BlueToothofAtom extends FrameLayout implements TouchControl, ShapeControl {
    private Context context;
    private BluetoothSPP m_BlueToothSPP = null;
    private BluetoothAdapter m_BluetoothAdapter = null;
    private VerbalTrans m_transAtom;//FOR STT
    private BlueTooth m_BlueToothAtom;
    private BlueToothAttrib m_objAttrib;
    private SpeechRecognize m_speechRecognize; //FOR STT
    private DecibelView m_decibelView;
    private RecognitionProgressView m_recognitionView;
    private Input m_inputAtom;
    private Input m_outputAtom;
    private String mLastRecognizeText = "";
    /**
     * Copied from the attribute on every click; mReceiver reads it to choose between the UUID-name
     * rule and the MAC rule for found devices.
     */
    private Boolean m_bSimpleConnect = false;
    private ImageView m_wndImageView;
    private BluetoothAdapter mBtAdapter;
    /**
     * Name and address of each unmatched, unbonded device seen during discovery; doDiscovery
     * replaces it with a new empty list, and it is only appended to.
     */
    private ArrayList<String> mPairedDevicesArrayAdapter;
    private Set<BluetoothDevice> pairedDevices;
    /**
     * Set when a device with the configured MAC is found; it suppresses the discovery-finished
     * toast.
     */
    private boolean isfound = false;
    /**
     * m_bReceiverRegistered stops initIntentFilter from registering twice; m_bReceiverDetached
     * records that onDetachedFromWindow unregistered the receiver, so onAttachedToWindow registers
     * it again.
     */
    private boolean m_bReceiverRegistered = false;
    private boolean m_bReceiverDetached = false;
    /**
     * Created with no Looper argument, so it runs on the thread that built the view; sendMessage
     * posts what 1513 with a 10 ms delay, so the script action runs after the send call has
     * returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String[] arParam = null;
            switch (msg.what) {
                case 1513:
                    // arParam stays null, so this script action gets no parameters; a return of -1
                    // only skips the log line.
                    int nRet = m_BlueToothAtom.getDocument().executeScriptAction(m_BlueToothAtom.getScriptIndex(), 1513, arParam, true);
                    if (-1 != nRet) {
                        Log.i("BtAtom", "송신완료 업무규칙 실행");
                    }
                    break;
            }
        }
    };

    /**
     * The image view must exist before setEventListener attaches its click handlers, hence this
     * order.
     */
    public BlueToothofAtom(Context context, BlueTooth BlueToothAtom) {
        super(context);
        this.m_BlueToothAtom = BlueToothAtom;
        this.context = context;
        createImageView(context);
        setEventListener();
    }

    // PUBLIC METHOD //////////////////////////////////////////////////////////////////////////////
    public void createImageView(Context context) {
        // The image fills the whole frame and shows the not-connected drawable until
        // onDeviceConnected swaps it.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_wndImageView = new ImageView(context);
        m_wndImageView.setImageResource(R.drawable.bluetooth_notconnect);
        addView(m_wndImageView, params);
    }

    /**
     * Caches the attribute for drawItem and initReceiveTextBox; clickEvent later re-reads it from
     * the atom and overwrites this value.
     */
    public void setLandStyle(Attrib objAttrib) {
        m_objAttrib = (BlueToothAttrib) objAttrib;
        m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
    /**
     * Needs m_BlueToothSPP to exist; clickEvent calls it only right after creating that object, so
     * each listener is attached once per SPP instance.
     */
    public void setBluetoothListener() {
        Log.i("BtAtom", "Bluetooth Listner Run");

        m_BlueToothSPP.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
            public void onDataReceived(byte[] data, String message) {
                Log.i("BtAtom", "Bluetooth onDataReceivedListner Run");
                final String[] arParam = {message};
                // Script action 1511 gets the received message as its only parameter; it runs
                // before the toast and before the text is copied to the output atom.
                int nRet = m_BlueToothAtom.getDocument().executeScriptAction(m_BlueToothAtom.getScriptIndex(), 1511, arParam, true);
                if (-1 != nRet) {
                    Log.i("BtAtom", "수신완료 업무규칙 실행");
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                receiveTextBox(message);
            }
        });

        m_BlueToothSPP.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            public void onDeviceConnected(String name, String address) {
                Log.i("BtAtom", "Bluetooth onDeviceConnectedListner Run");
                // Script action 1515 is used for both outcomes; its single parameter is the string
                // True here and False in onDeviceConnectionFailed.
                final String[] arParam = {"True"};
                int nRet = m_BlueToothAtom.getDocument().executeScriptAction(m_BlueToothAtom.getScriptIndex(), 1515, arParam, true);
                if (-1 != nRet) {
                    Log.i("BtAtom", "연결완료(성공) 업무규칙 실행");
                }
                Toast.makeText(context, "블루투스가 연결되었습니다. \n" + name + " / " + address, Toast.LENGTH_SHORT).show();
                m_wndImageView.setImageResource(R.drawable.bluetooth_connected);
            }

            // A disconnect only resets the image and shows a toast; unlike connection success or
            // failure, no script action runs.
            public void onDeviceDisconnected() {
                Log.i("BtAtom", "Bluetooth onDevieceDisconnectedListner Run");
                Toast.makeText(context, "블루투스 연결이 끊어졌습니다.", Toast.LENGTH_SHORT).show();
                m_wndImageView.setImageResource(R.drawable.bluetooth_notconnect);
            }

            public void onDeviceConnectionFailed() {
                Log.i("BtAtom", "Bluetooth onDeviceConnectionListner Run");
                final String[] arParam = {"False"};
                int nRet = m_BlueToothAtom.getDocument().executeScriptAction(m_BlueToothAtom.getScriptIndex(), 1515, arParam, true);
                if (-1 != nRet) {
                    Log.i("BtAtom", "연결완료(실패) 업무규칙 실행");
                }
                Toast.makeText(context, "블루투스 연결에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Does nothing when no output Input atom was resolved, for example when the output method is
     * not 0 or the variable names another kind of atom.
     */
    private void receiveTextBox(String strText) {
        if (null != m_outputAtom) {
            m_outputAtom.setValue(strText);
        }
    }

    private void setEventListener() {
        // Every tap goes through clickEvent, which sends or starts connecting depending on the
        // service state.
        m_wndImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clickEvent();
            }
        });

        m_wndImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.i("BtAtom", "BluetoothAtom  LongClick");
                // Returning false leaves the long press unconsumed; it is only logged.
                return false;
            }
        });
    }
    /**
     * Order matters: the output box is resolved and the SPP object built, then the attribute is
     * re-read, and the adapter is asked to turn on before the service state is checked. Example:
     * first tap with Bluetooth off, enable() only starts turning it on, so isBluetoothEnabled is
     * still false, mReceiver gets registered and the method returns; the later
     * ACTION_STATE_CHANGED broadcast calls clickEvent again and takes the enabled branch.
     */
    public void clickEvent(){

        //BluetoothSPP 초기화
        if(null == m_outputAtom) {
            // Relies on m_objAttrib already being set by setLandStyle or an earlier click, because
            // it is refreshed only further down.
            initReceiveTextBox();
        }
        if (null == m_BlueToothSPP) {
            // The document's activity context is cast to Activity; the SPP object is built once
            // and reused, and its adapter is cached for later scan-mode and discovery calls.
            m_BlueToothSPP = new BluetoothSPP((Activity) m_BlueToothAtom.getDocument().getActivityCtx());
            m_BluetoothAdapter = m_BlueToothSPP.getBluetoothAdapter();
            setBluetoothListener();
        }

        m_objAttrib = (BlueToothAttrib) m_BlueToothAtom.getAttrib();
        m_bSimpleConnect = m_objAttrib.isM_bSimpleConnect();
        String strProperVar = m_objAttrib.getProperVar();

        //블루투스 활성화
        if(!m_BlueToothSPP.isBluetoothEnabled()) {
            // If enable() throws, the system enable-request screen is opened instead, with the
            // property variable name passed as the BLUETOOTH_VAR extra.
            try{
                m_BlueToothSPP.getBluetoothAdapter().enable();
            }catch(Exception e){
                if (!m_BlueToothSPP.getBluetoothAdapter().isEnabled()) {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    intent.putExtra("BLUETOOTH_VAR", strProperVar);//플밍 Property Variable 이름을 넘겨주자.
                    ((Activity)m_BlueToothAtom.getDocument().getActivityCtx()).startActivity(intent);
                }
            }
        }

        // When already connected, a tap sends text instead of reconnecting.
        if (m_BlueToothSPP.getServiceState() == BluetoothState.STATE_CONNECTED) { //블루투스 서비스가 연결된 경우
            //BLUETOOTH to Send Message
            sendMessage();
        }else{
            if (!m_BlueToothSPP.isBluetoothEnabled()) { //블루투스 비활성화 상태인 경우
                // Registering here lets the later adapter state-change broadcast run clickEvent
                // again once Bluetooth is on.
                initIntentFilter(); //BLUETOOTH_STATE_CHANGE 이벤트를 감지하기 위한 Filter를 등록
                Log.d("BtAtom", "Bluetooth still Disabled / return;");
            }else{ //블루투스가 활성화된 상태인 경우
                //UUID 직렬화를 통해 블루투스 연결 UUID설정
                UUID serializeUUID = m_objAttrib.getM_strBluetooth_UUID();
                m_BlueToothSPP.getmChatService();
                // The attribute's UUID is stored as a static value on BluetoothService before
                // setupService and startService, so the started service uses it.
                BluetoothService.setUUID_MODIFIY_VALUE(serializeUUID);
                //if M_SimpleConnect is Checked run UUID.toString() on Bluetooth Name
                if(m_objAttrib.isM_bSimpleConnect()) {
                    // In simple-connect mode the local adapter is renamed to the UUID text, so a
                    // peer scanning in the same mode can parse its name back into the UUID in
                    // mReceiver.
                    m_BlueToothSPP.getBluetoothAdapter().setName(serializeUUID.toString());
                }
                m_BlueToothSPP.setupService();
                m_BlueToothSPP.startService(true);

                //m_bSimpleConnect 값이 Checked된 경우 단순연결을 설정한 경우임
                if(m_objAttrib.isM_bSimpleConnect()) {
                    // Simple connect: discovery runs, and mReceiver connects to the first device
                    // whose name parses as a UUID.
                    doDiscovery(); //디바이스 목록을 검색하여 UUID설정값으로 UUID.toString형태로 변환불가능한 경우 연결에서 제외
                }
                //자동연결을 설정한 경우로 연결될때까지 리스트 루프를 돌 필요가 있다.
                else if(m_objAttrib.getM_nPairingType() == 2 && m_objAttrib.getM_strBluetoothMAC() != null ){
                    // Pairing type 2 with a stored MAC: discovery runs, and mReceiver connects to
                    // the device whose address equals that MAC.
                    Log.i("BtAtom", "Bluetooth AutoConnect Start / MacAdress to connect : " + m_objAttrib.getM_strBluetoothMAC());
                    doDiscovery();
                }
                else {
                    // Otherwise, if the adapter is connectable and discoverable, the DeviceList
                    // activity opens for result with request code 384; this view does not receive
                    // that result itself.
                    if (m_BluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {//검색 가능한 상태이면 디바이스 목록을 띄운다.
                        Intent intent = new Intent(m_BlueToothAtom.getDocument().getActivityCtx(), DeviceList.class);
                        intent.putExtra("BLUETOOTH_VAR", strProperVar);//플밍 Property Variable 이름을 넘겨주자.
                        ((Activity) m_BlueToothAtom.getDocument().getActivityCtx()).startActivityForResult(intent, 384);
                    } else //디바이스 검색이 가능하게 만든다.
                    {
                        // Not yet discoverable: ask for 120 seconds of discoverability; nothing
                        // here calls clickEvent again afterwards, so another tap is needed to
                        // reach the DeviceList branch.
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
                        ((Activity) m_BlueToothAtom.getDocument().getActivityCtx()).startActivity(intent);
                    }
                }
            }
        }
    }
    /**
     * Only input method 0 sends text, taken from the Input atom named by the attribute. Other
     * methods send nothing but still schedule script action 1513 10 ms later, and so does a failed
     * atom lookup. When not connected, only a toast is shown.
     */
    public void sendMessage(){
        if (m_BlueToothSPP.getServiceState() == BluetoothState.STATE_CONNECTED) {
            if (m_objAttrib.getM_nInputMethod() == 0) {
                // Looked up on every send; a failed lookup keeps the atom resolved earlier.
                initsendTextBox();
                if (null != m_inputAtom) {
                    String value = m_inputAtom.getValue();
                    m_BlueToothSPP.send(value, true);
                }
            }
            handler.sendEmptyMessageDelayed(1513, 10);
        }else{
            Toast.makeText(context, "블루투스가 연결되지 않아 전송할 수 없습니다.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Only output method 0 binds a target: the atom named by getM_strOutputValue, accepted only if
     * it is an Input. clickEvent calls this only while m_outputAtom is null, so a bound target is
     * kept.
     */
    private void initReceiveTextBox() {//수신할 TextBox
        if (m_objAttrib.getM_nOutputMethod() == 0) {
            String strOutputAtom = m_objAttrib.getM_strOutputValue();
            Atom pAtom = m_BlueToothAtom.getDocument().getAtomByVarName(strOutputAtom);
            if (null != pAtom && pAtom instanceof Input) {
                m_outputAtom = (Input) pAtom;
            }
        } else if (1 == m_objAttrib.getM_nOutputMethod()) {
        }
    }
    /**
     * Resolves the Input atom named by getM_strInputValue when the input method is 0; any other
     * atom type leaves m_inputAtom unchanged.
     */
    private void initsendTextBox() {//송신할 TextBox
        if (m_objAttrib.getM_nInputMethod() == 0) {
            String strInputAtom = m_objAttrib.getM_strInputValue();
            Atom pAtom = m_BlueToothAtom.getDocument().getAtomByVarName(strInputAtom);
            if (null != pAtom && pAtom instanceof Input) {
                m_inputAtom = (Input) pAtom;
            }
        } else if (1 == m_objAttrib.getM_nOutputMethod()) {
        }
    }

    /**
     * Cancels any discovery already running before starting a new one, and registers the receiver
     * first so ACTION_FOUND broadcasts from the new scan are caught.
     */
    private void doDiscovery() {//UUID를 이니셜 tostring형태로 획득이 불가능하면 연결자체를 제외, 그 외는 통과시킨다.
        Log.d("Bluetooth Service", "doDiscovery()");

        mPairedDevicesArrayAdapter = new ArrayList<String>();
        mPairedDevicesArrayAdapter.clear();

        mBtAdapter = m_BluetoothAdapter;

        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }

        initIntentFilter();

        mBtAdapter.startDiscovery();
    }
    // 리시버 등록
    private void initIntentFilter() {
        // Prevents a second registration of mReceiver; onDetachedFromWindow clears this flag after
        // unregistering.
        if (m_bReceiverRegistered) {
            return;
        }
        m_bReceiverRegistered = true;
        // The same receiver is registered once per action, and the single unregisterReceiver call
        // in onDetachedFromWindow removes every one of these registrations.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(mReceiver, filter);

        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(mReceiver, filter2);

        IntentFilter filter3 = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
        context.registerReceiver(mReceiver, filter3);

        IntentFilter filter4 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(mReceiver, filter4);

        IntentFilter filter5 = new IntentFilter(BluetoothDevice.ACTION_UUID);
        context.registerReceiver(mReceiver, filter5);

        IntentFilter filter6 = new IntentFilter(BluetoothDevice.EXTRA_UUID);
        context.registerReceiver(mReceiver, filter6);
    }

    /**
     * Dispatches on the broadcast action. A found device is matched and connected, the end of
     * discovery may show a toast, an adapter that becomes enabled re-runs clickEvent, and a
     * pairing request from the configured MAC is confirmed automatically.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("BtAtom", "Intent Action : " + action);
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.i("BtAtom", "Bluetooth Device Found / Name : " + device.getName() + " MacAdress : " + device.getAddress());

                //String 형태를 UUID형태로 변환 -> True 그대로 연결 compare처리 후 진행
                m_BlueToothSPP.getmChatService();
                // Keeps the configured UUID so it can be restored when this device's name is not a
                // UUID.
                UUID prevUuid = BluetoothService.getUUID_MODIFIY_VALUE();

                //간편연결을 한 경우 모든 UUID형태로 바뀌는 녀석들만 연결을 해야한다.
                if(m_bSimpleConnect){
                    try {
                        // Example: a name in canonical UUID form parses, becomes the service UUID,
                        // the service restarts and a connection to the device's address starts. A
                        // plain label, or a null name, makes fromString throw, and the previous
                        // UUID is put back.
                        UUID autoConnect = UUID.fromString(device.getName());
                        m_BlueToothSPP.getmChatService();
                        BluetoothService.setUUID_MODIFIY_VALUE(autoConnect);
                        m_BlueToothSPP.setupService();
                        m_BlueToothSPP.startService(true);
                        Log.i("BtAtom","device.getName() -> UUID 변환성공");
                        Toast.makeText(context, "device.getName() -> UUID 변환 성공", Toast.LENGTH_SHORT).show();
                        m_BlueToothSPP.connect(device.getAddress());
                        return;
                    }catch(Exception e) {
                        m_BlueToothSPP.getmChatService();
                        BluetoothService.setUUID_MODIFIY_VALUE(prevUuid);
                        Log.i("BtAtom", "device.getName() -> UUID 변환실패");

                    }
                }else{
                    // MAC mode: the first found device whose address exactly equals the stored MAC
                    // string stops discovery and is connected; the comparison is case-sensitive.
                    if(device.getAddress().equals(m_objAttrib.getM_strBluetoothMAC())){
                        Toast.makeText(context, "Mac주소가 일치하는 장비를 찾았습니다. \n 연결을 시도합니다. \n"+device.getName()+" / " + device.getAddress(), Toast.LENGTH_SHORT).show();
                        isfound = true;
                        mBtAdapter.cancelDiscovery();
                        m_BlueToothSPP.connect(device.getAddress());
                        return;
                    }
                }

                // If it's already paired, skip it, because it's been listed already
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                }
            }
            // When discovery is finished
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                String strSelectDevice = "select_device";
                // The completion toast appears only when no MAC match was found.
                if(!isfound) {
                    Toast.makeText(context, "블루투스 장비 검색이 완료되었습니다", Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Any state change that leaves Bluetooth enabled re-runs clickEvent, which
                // continues the flow begun while it was off.
                if (m_BlueToothSPP.isBluetoothEnabled()) {
                    clickEvent();
                }
            } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                try{
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Only requests from the configured MAC are answered; all others are left
                    // untouched.
                    if (null == device || null == m_objAttrib || !device.getAddress().equals(m_objAttrib.getM_strBluetoothMAC())) {
                        return;
                    }
                    // The pairing key is read by its literal extra name, and 1234 is used when the
                    // intent has none. Its decimal digits are encoded as UTF-8 for setPin; any
                    // exception here, such as one from a missing permission, is caught and logged.
                    int pin = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_KEY", 1234);

                    Log.d("BtAtom", "Start Auto Pairing.");

                    byte[] pinBytes = (""+pin).getBytes("UTF-8");
                    device.setPin(pinBytes);
                    device.setPairingConfirmation(true);
                }catch(Exception e){
                    Log.e("BtAtom","Error occurs when trying to auto pair");
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the receiver again only if a detach removed it; otherwise registration stays
        // lazy, through clickEvent and doDiscovery.
        if (m_bReceiverDetached) {
            m_bReceiverDetached = false;
            initIntentFilter();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters every action of mReceiver when the view leaves the window and marks it for
        // re-registration when the view is attached again.
        super.onDetachedFromWindow();
        if (m_bReceiverRegistered) {
            context.unregisterReceiver(mReceiver);
            m_bReceiverRegistered = false;
            m_bReceiverDetached = true;
        }
    }

    public void configSpeechRecognize(String strLanguageCode, int nDelayTime) {
        m_speechRecognize.setLanguageCode(strLanguageCode);
    }

    /**
     * These interface methods do nothing or return fixed defaults: a null value and scroll
     * positions of 0.
     */
    @Override
    public void resetBackgroundResource(Rect rcView) {
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String strValue) {
    }

    @Override
    public void setScrollPosition(int nRow, int nCol) {
    }

    @Override
    public int getScrollRowPos() {
        return 0;
    }

    @Override
    public int getScrollColPos() {
        return 0;
    }


    @Override
    public void hideSoftInputWindow() {
    }

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
    }
    /**
     * Paints onto the canvas it is given rather than in onDraw. If brush fill is on it first fills
     * rc with the attribute's brush, then draws rc again with the pen style if pen fill is on, so
     * the pen lands over the background. A null canvas draws nothing, and m_objAttrib must already
     * be set.
     */
    public void drawItem(Paint paint, Canvas canvas, Rect rc) {
        if (null == canvas) return;

        BlueToothAttrib objAttrib = m_objAttrib;

        boolean bBack = objAttrib.isBrushFill();
        if (bBack) {
            int nBrushKey = objAttrib.getBrushKey();
            ObjectBrush objBrush = objAttrib.getBrush(nBrushKey);
            GraphicLib.setBrushStyle(paint, objBrush);
            canvas.drawRect(rc, paint);
        }

        boolean bPen = objAttrib.isPenFill();
        if (bPen) {
            int nPenKey = objAttrib.getPenKey();
            ObjectPen objPen = objAttrib.getPen(nPenKey);
            GraphicLib.setPenStyle(paint, objPen);
            canvas.drawRect(rc, paint);
        }
    }

    /**
     * Returns the SPP object, which is null until the first clickEvent; an object passed to the
     * setter never goes through setBluetoothListener, because that runs only when clickEvent
     * creates the object.
     */
    public BluetoothSPP getM_BlueToothSPP() {
        return m_BlueToothSPP;
    }

    public void setM_BlueToothSPP(BluetoothSPP m_BlueToothSPP) {
        this.m_BlueToothSPP = m_BlueToothSPP;
    }
}
