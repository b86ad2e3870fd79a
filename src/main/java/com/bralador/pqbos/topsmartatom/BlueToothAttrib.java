/*
 * Holds an atom's Bluetooth settings: the connect, pairing and protocol modes, the input and
 * output handling values, the target address and a UUID string. When loading, serialize fills
 * these from the archive in a fixed order and then parses the UUID string into a UUID object,
 * which callers read through getM_strBluetooth_UUID. The UUID object has its own setter, so it can
 * differ from the string until the next serialize overwrites it. Alignment, title, line alignment
 * and font key are fixed at 0 or null.
 */
package com.bralador.pqbos.topsmartatom;

import android.util.Log;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.UUID;

public class BlueToothAttrib extends LookAttrib {

    /**
     * m_nPairingType starts at 1 and the other enum fields start at 0; loading from an archive
     * replaces all of them.
     */
    protected int m_nConnectType = 0;//[enum,exec] 블루투스 모드 설정 (일반/디바이스)
    protected boolean m_bSimpleConnect = false;//[boolean,exec] 단순 연결 모드 설정
    protected int m_nPairingType = 1;//[enum,exec] 페어링 처리 방법 선택
    protected String m_strBluetoothMAC = null;//[identifier,exec] 연결할 블루투스 주소 , 아톰변수 or MAC
    protected int m_nProtocolType = 0;//[enum,exec] Protocol Type
    protected String m_strBluetoothUUID = "";//[identifier,exec] 연결에 사용할 UUID
    protected String m_strInputValue = null;//[string,exec] 받은값에 대한 처리 (시간 , BOM , EOM , MAX)
    protected String m_strOutputValue = null;//[string,exec] 보낼값에대한 처리 (시간 , BOM , EOM , MAX)
    protected int m_nInputMethod = 0;//[enum,exec] 받은값에 참조할 설정값 (없음 , BOM , EOM , MaxLength , 타임아웃)
    protected int m_nOutputMethod = 0;//[enum,exec] 보낼값에 참조할 설정값 (없음 , BOM , EOM , 타임아웃)

    /**
     * serialize never reads this field, so it stays true unless setAutoConnect changes it.
     */
    protected boolean autoConnect = true;//[boolean,exec] 자동으로 디바이스 연결시도

    static final UUID BaseUUID          = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");
    static final UUID SerialPortProfile = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Derived from m_strBluetoothUUID in serialize; it stays null until a parse succeeds.
     */
    protected UUID m_strBluetooth_UUID;


    public BlueToothAttrib() {
    }

    public int getM_nConnectType() {
        return m_nConnectType;
    }

    public void setM_nConnectType(int m_nConnectType) {
        this.m_nConnectType = m_nConnectType;
    }

    public boolean isM_bSimpleConnect() {
        return m_bSimpleConnect;
    }

    public void setM_bSimpleConnect(boolean m_bSimpleConnect) {
        this.m_bSimpleConnect = m_bSimpleConnect;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public int getM_nPairingType() {
        return m_nPairingType;
    }

    public void setM_nPairingType(int m_nPairingType) {
        this.m_nPairingType = m_nPairingType;
    }

    public String getM_strBluetoothMAC() {
        return m_strBluetoothMAC;
    }

    public void setM_strBluetoothMAC(String m_strBluetoothMAC) {
        this.m_strBluetoothMAC = m_strBluetoothMAC;
    }

    public int getM_nProtocolType() {
        return m_nProtocolType;
    }

    public void setM_nProtocolType(int m_nProtocolType) {
        this.m_nProtocolType = m_nProtocolType;
    }

    public UUID getM_strBluetooth_UUID() {
        return m_strBluetooth_UUID;
    }
    /**
     * Sets only the UUID object, not m_strBluetoothUUID; a later serialize replaces this value
     * with one parsed from the string field.
     */
    public void setM_strBluetoothUUID(UUID m_strBluetoohtUUID) {
        this.m_strBluetooth_UUID = m_strBluetoohtUUID;
    }

    public String getM_strInputValue() {
        return m_strInputValue;
    }

    public void setM_strInputValue(String m_strInputValue) {
        this.m_strInputValue = m_strInputValue;
    }

    public String getM_strOutputValue() {
        return m_strOutputValue;
    }

    public void setM_strOutputValue(String m_strOutputValue) {
        this.m_strOutputValue = m_strOutputValue;
    }

    public int getM_nInputMethod() {
        return m_nInputMethod;
    }

    public void setM_nInputMethod(int m_nInputMethod) {
        this.m_nInputMethod = m_nInputMethod;
    }

    public int getM_nOutputMethod() {
        return m_nOutputMethod;
    }

    public void setM_nOutputMethod(int m_nOutputMethod) {
        this.m_nOutputMethod = m_nOutputMethod;
    }


    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        final int nVersion = ar.getVersion("__CAttrib");

        // The reads follow the archive layout, so adding or reordering a field here shifts every
        // later value. Nothing is written back when storing.
        if (!ar.isStored()) {
            m_nConnectType = ar.toInt();
            m_bSimpleConnect = ar.toBoolean();
            m_nProtocolType = ar.toInt();
            m_nPairingType = ar.toInt();
            m_strBluetoothUUID = ar.toStringX();
            m_strBluetoothMAC = ar.toStringX();
            m_nInputMethod = ar.toInt();
            m_nOutputMethod = ar.toInt();
            m_strInputValue = ar.toStringX();
            m_strOutputValue = ar.toStringX();
        }

        // Runs on both load and store. A null string, or one not in UUID form such as "abc", makes
        // fromString throw; the catch only logs, so the previous UUID stays in place.
        try {
            m_strBluetooth_UUID = UUID.fromString(m_strBluetoothUUID);
            Log.i("DevLog", "m_strBluetooth_UUID : "+m_strBluetooth_UUID.toString());
        } catch (Exception e) {
            Log.i("DevLog","m_strBluetooth_UUID make Fail");
        }
    }

    @Override
    public int getAlign() {
        return 0;
    }
    @Override
    public String getTitle() {
        return null;
    }
    @Override
    public int getLineAlign() {
        return 0;
    }
    @Override
    public int getFontKey() {
        return 0;
    }

}
