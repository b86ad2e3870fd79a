/*
 * Holds the settings of a location/address atom read from a CArchiveX: location type, display
 * type, refresh distance and time, a disable-listening flag and, for archives before version 129,
 * a stored position, an address and reference fields. LocAddr reads and changes the refresh and
 * listening fields at run time, and getAddress resolves the stored position or text into an
 * Address.
 */
package com.bralador.pqbos.topsmartatom;

import android.location.Address;
import android.location.Location;

import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.Locale;

public class LocAddrAttrib extends InputScndAttrib {
    private int m_nLocType;
    private int m_nDisplayType;

    private boolean m_bPostalCode = false;
    private boolean m_bGetAltitude = false;
    /**
     * Default of 60000; serialize overwrites it when loading.
     */
    private int m_nRefreshTime = 1000 * 60;
    private int m_nRefreshDisatance = 100;
    private boolean m_bDisableListening = false;

    private double m_dLatitude = 0.0;
    private double m_dLogitude = 0.0;
    private double m_dAltitude = 0.0;
    private String m_strAddressHeader = "";

    private String m_strAddress = "";
    private int m_nRefDBIndex = 0;
    private String m_strRefDatabaseName = "";
    private String m_strRefTableName = "";
    private String m_strRefFieldName = "";

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        // Fields are read only when loading; storing writes nothing beyond the superclass.
        if(!ar.isStored()) {
            m_nLocType = ar.toInt();
            m_nDisplayType = ar.toInt();
            m_nRefreshDisatance = ar.toInt();
            m_nRefreshTime = ar.toInt();
            // Archives of __CAttrib version 129 or later carry no stored position, address or
            // reference fields, and these keep their defaults.
            if (ar.getVersion("__CAttrib") < 129) {
                m_dLatitude = ar.toDouble();
                m_dLogitude = ar.toDouble();
                m_dAltitude = ar.toDouble();
                m_strAddress = ar.toStringX();
                m_nRefDBIndex = ar.toInt();
                m_strRefDatabaseName = ar.toStringX();
                m_strRefTableName = ar.toStringX();
                m_strRefFieldName = ar.toStringX();
                m_strAddressHeader = ar.toStringX ( );
            }
            int dwFlag = ar.toUInt();
            // Bit 0 of the flag word is the disable-listening setting; the other bits are ignored.
            m_bDisableListening = (dwFlag & 0x00000001) != 0;
        }
    }

    public int getLocType() {
        return m_nLocType;
    }

    public int getDisplayType() {
        return m_nDisplayType;
    }

    public int getRefreshTime() {
        return m_nRefreshTime;
    }

    public void setRefreshTime(int nTime) {
        m_nRefreshTime = nTime;
    }

    public int getRefreshDistance() {
        return m_nRefreshDisatance;
    }

    public void setRefreshDistance(int nDistance) {
        m_nRefreshDisatance = nDistance;
    }

    public boolean getDisableListen() {
        return m_bDisableListening;
    }

    public void setDisableListen(boolean bDisable) {
        m_bDisableListening = bDisable;
    }

    public double getLatitude() {
        return m_dLatitude;
    }

    public double getLongitude() {
        return m_dLogitude;
    }

    public double getAltitude() {
        return m_dAltitude;
    }

    public boolean isShowPostalCode() {
        return m_bPostalCode;
    }

    /**
     * Only for a non-zero location type: when both coordinates are non-zero they are
     * reverse-geocoded; otherwise the header and address, joined by a space, are geocoded when
     * longer than that single space. Any failure yields an empty default-locale Address, never
     * null.
     */
    public Address getAddress() {
        Address objAddr = null;
        if(m_nLocType != 0) {
            if(0.0 != m_dLogitude &&  0.0 != m_dLatitude) {
                objAddr = GeocoderLib.getAddressFromLocation(m_dLatitude, m_dLogitude);
            } else if (1 < (m_strAddressHeader + " " + m_strAddress).length()) {
                objAddr = GeocoderLib.getAddressFromString(m_strAddressHeader + " " + m_strAddress);
            }
        }

        if(objAddr == null){
            objAddr = new Address(Locale.getDefault());
        }
        return objAddr;
    }

    public String getHeaderAddress() {
        return m_strAddressHeader;
    }

    /**
     * Builds a provider-less Location from the stored fields, which are zero when the archive did
     * not supply them.
     */
    public Location getLocation() {
        Location objLoc = new Location("");
        objLoc.setLatitude( m_dLatitude );
        objLoc.setLongitude ( m_dLogitude );
        objLoc.setAltitude ( m_dAltitude );
        return objLoc;
    }

}
