/*
 * Shows a location in a text view. setValue turns either a "lat$lon$alt" coordinate string or free
 * address text into an Android Address through GeocoderLib, keeping altitude in its own field.
 * displayValue then renders that Address as coordinates, postal code or address line. The display
 * type stored by displayValue is shared state: setValue reuses it to show new values, and getValue
 * returns text in the same mode. The row and column indexes are only stored and returned for the
 * caller.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Address;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.LocAddrAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.Locale;

public class LocAddrofAtom extends TextView implements TouchControl {

    /**
     * Address being shown. It is null until setValue or setAddress runs; getValue replaces a null
     * with an empty Address for the default locale.
     */
    private Address	m_objAddress= null;
    private int 	m_nRowIndex = -1;
    private int 	m_nColIndex = -1;
    /**
     * Display mode recorded by displayValue: 0 shows coordinates, 2 the postal code, and any other
     * value the address line. It starts at 0, so a setValue before any displayValue shows
     * coordinates.
     */
    private int m_nDisplayType	;
    /**
     * Altitude is kept apart from the Address. setValue only overwrites it when a third field is
     * present, so a bare lat/lon pair keeps the previous altitude.
     */
    private double m_dAltitude	= 0.;

    protected Context m_objContext;

    /**
     * 생성자.
     * @param objContext 생성하는 컨텍스트 오브젝트.
     */
    public LocAddrofAtom(Context objContext) {

        super(objContext);
        m_objContext = objContext;
    }

    /**
     * 좌표 아톰의 스타일을 설정한다.
     *
     * @param objAttrib 스타일 설정을 가지고 있는 속성 오브젝트.
     */
    public void setLandStyle(Attrib objAttrib) {

        // objAttrib must be a LocAddrAttrib, or this cast throws ClassCastException.
        LocAddrAttrib objLocAttr = (LocAddrAttrib)objAttrib;
        int nFontKey = objLocAttr.getFontKey();
        ObjectFont objFont = objLocAttr.getFont(nFontKey);
        GraphicLib.setFontStyle(this, objFont);


    }

    /**
     * 스크롤 위치를 설정한다.
     *
     * @param nRow 행 인덱스.
     * @param nCol 열 인덱스.
     */
    public void setScrollPosition(int nRow, int nCol) {
        m_nRowIndex = nRow;
        m_nColIndex = nCol;
    }

    /**
     * 행 인덱스 값을 가져온다.
     * @return 행 인덱스 값.
     */
    public int getScrollRowPos() {
        return m_nRowIndex;
    }
    /**
     * 열 인덱스 값을 가져온다.
     * @return 열 인덱스 값.
     */
    public int getScrollColPos() {
        return m_nColIndex;
    }
    /**
     * 좌표 값을 설정한다.
     * @param strValue 좌표 값.
     */
    @Override
    public void setValue(String strValue) {

        // Captures the current mode so the new value is redrawn the same way the old one was.
        int 	nViewType = m_nDisplayType;

        String strAddr			= strValue.replace('$', ',');
        Address objAddress		= null;

        // Two leading numbers mean a coordinate pair, e.g. "37.5$127.0$42" becomes "37.5,127.0,42"
        // with latitude 37.5, longitude 127.0 and altitude 42; any other text, an address with
        // commas too, is geocoded as an address string.
        String[] arValue			= strAddr.split(",");
        if (1 < arValue.length && StringLib.isFloat(arValue[0]) && StringLib.isFloat(arValue[1])) {

            Double dLati			= TypeX.toDouble(arValue[0]);
            Double dLogi			= TypeX.toDouble(arValue[1]);
            objAddress 				= GeocoderLib.getAddressFromLocation(dLati, dLogi);
            // When reverse geocoding finds nothing, a bare Address holding only the coordinates is
            // built, so coordinate display still works.
            if(objAddress == null) {
                objAddress 				= new Address(Locale.getDefault());
                objAddress.setLatitude(dLati);
                objAddress.setLongitude(dLogi);
            }
            if( 2 < arValue.length ) {
                m_dAltitude = TypeX.toDouble(arValue[2]);
            }
        }
        else {

            // If geocoding yields null, m_objAddress becomes null and displayValue falls back to
            // the no-location message.
            objAddress					= GeocoderLib.getAddressFromString(strAddr);
        }

        m_objAddress					= objAddress;

        displayValue(nViewType);
    }
    /**
     * 좌표값을 가져온다.
     * @return 좌표값.
     */
    @Override
    public String getValue() {

        // Guarantees the helpers below have an Address to read. As a side effect, a null field is
        // left non-null afterwards.
        if (m_objAddress == null) {

            m_objAddress				= new Address(Locale.getDefault());
        }

        String strValue				= "";

        if (m_nDisplayType == 0) {

            strValue				= getDegreeString();
        }
        else if (2 == m_nDisplayType) {
            strValue				= m_objAddress.getPostalCode();
        }
        else {
            strValue				= getAddressString();
        }
        return strValue;

    }

    public void onDrawReport(Paint objPaint, Canvas objCanvas, Rect objRect) {

    }
    /**
     * 좌표값을 가져온다.
     * @return 좌표값.
     */
    public String getDegreeString() {

        String strResult = "";

        // Address.getLatitude and getLongitude throw IllegalStateException when no coordinate was
        // set; the catch then leaves the result empty.
        try {
            strResult = m_objAddress.getLatitude()+","+m_objAddress.getLongitude() + "," + m_dAltitude;
        }
        catch(IllegalStateException e) {
        }

        return strResult;
    }

    /**
     * Returns the first address line with the country name removed. For example, "1 Main St,
     * Springfield, Canada" with country "Canada" becomes "1 Main St, Springfield,". m_objAddress
     * must be non-null here, as getValue ensures.
     */
    public String getAddressString() {

        String strValue				= m_objAddress.getAddressLine(0);

        if (!StringLib.isEmpty(strValue)) {
            String strCountry			= m_objAddress.getCountryName();
            if (!StringLib.isEmpty(strCountry)) {

                strValue				= strValue.replace(m_objAddress.getCountryName(), "").replace("  ", " ").trim();

            }
        }

        return strValue;
    }

    public String getLatitude() {

        String strResult = "";

        try {

            // Returns an empty string instead of throwing when the Address has no latitude;
            // getLongitude below behaves the same way.
            strResult = TypeX.toString(m_objAddress.getLatitude());
        }
        catch(IllegalStateException e) {
        }

        return strResult;
    }

    public String getLongitude() {

        String strResult = "";

        try {

            strResult = TypeX.toString(m_objAddress.getLongitude());
        }
        catch(IllegalStateException e) {
        }

        return strResult;
    }

    /**
     * 좌표 컨트롤의 소프트 키보드를 숨긴다.
     */
    public void hideSoftInputWindow() {
    }
    /**
     * 고도값을 설정한다.
     * @param dAlti 설정할 고도값.
     */
    public void setAltitude(double dAlti) {

        m_dAltitude							= dAlti;
    }
    /**
     * 고도값을 가져온다.
     * @return 고도값.
     */
    public double getAltitude() {

        return m_dAltitude;
    }
    /**
     * 좌표값을 설정한다.
     * @param objAddr 설정할 좌표값.
     */
    public void setAddress(Address objAddr) {

        m_objAddress					= objAddr;
    }
    /**
     * 좌표 값을 가져온다.
     * @return 좌표 값.
     */
    public Address getAddress() {

        return m_objAddress;
    }

    /**
     * Stores the mode first, so getValue and later setValue calls follow it. Mode 0 maps to
     * getTypeString(0), mode 2 reads the postal code directly, and every other mode maps to
     * getTypeString(3).
     */
    public void displayValue(int nViewType) {

        m_nDisplayType 					= nViewType;

        String strDisplay				= "";

        if (m_objAddress != null) {

            if (nViewType == 0) {

                strDisplay				= getTypeString(0);
            }
            else if (nViewType == 2) {

                strDisplay 				= m_objAddress.getPostalCode();
            }
            else {

                strDisplay				= getTypeString(3);
            }

        }

        // Any empty result, including a missing Address, is replaced by a generic message from
        // resources, so the view always shows some text.
        if (StringLib.isEmpty(strDisplay)) {


            String strMsg1 = m_objContext.getText(R.string.msg_location_1).toString();

            strDisplay = strMsg1;
        }
        setText(strDisplay);

    }

    /**
     * Below 2, it builds labelled coordinates, and 1 also appends altitude. From 2 up, it shows
     * the address line with the country stripped, and above 3 the locality too. If coordinates are
     * unset, the IllegalStateException yields a separate message.
     */
    private String getTypeString(int nViewType) {

        String strDisplay				= "";

        try {



            if (nViewType < 2) {

                String strMsg1 = m_objContext.getText(R.string.msg_location_2).toString();
                String strMsg2 = m_objContext.getText(R.string.msg_location_3).toString();
                String strMsg3 = m_objContext.getText(R.string.msg_location_4).toString();
                double dLati = m_objAddress.getLatitude();
                double dLogi = m_objAddress.getLongitude();
                // 소수점 6자리로 반올림
                dLati = Math.round(dLati*1000000)/(double)1000000;
                // Worked case: 127.0000004 * 1000000 = 127000000.4, which rounds to 127000000 and
                // gives 127.0.
                dLogi = Math.round(dLogi*1000000)/(double)1000000;
                strDisplay = strDisplay + strMsg1 + (dLati) + strMsg2 + (dLogi);
                if ( 1 == nViewType ) {
                    strDisplay = strDisplay + strMsg3 + m_dAltitude;
                }
            }
            else {

                if (m_objAddress != null) {

                    String strCountry		= m_objAddress.getCountryName();

                    strDisplay				= m_objAddress.getAddressLine(0);

                    if (StringLib.isEmpty(strDisplay)) {

                        String strMsg1 = m_objContext.getText(R.string.msg_location_5).toString();
                        strDisplay = strMsg1;

                    }
                    else {

                        if (!StringLib.isEmpty(strCountry)) {
                            // replace removes every occurrence of the country name, not just a
                            // trailing one.
                            strDisplay				= strDisplay.replace(strCountry, "");
                        }
                        if ( 3 < nViewType) {
                            String strLocality		= m_objAddress.getLocality();
                            if (!StringLib.isEmpty(strLocality)) {
                                strDisplay				= strDisplay.replace(strLocality, "");
                            }
                        }
                        // Collapses one double space left behind by the removals, then trims the
                        // ends.
                        strDisplay				= strDisplay.replace("  ", " ").trim();
                    }

                }

            }
        }
        catch(IllegalStateException e) {

            String strMsg1 = m_objContext.getText(R.string.msg_location_6).toString();
            strDisplay	= strMsg1;

        }

        return strDisplay;
    }
}
