/*
 * Shows a device or stored address in a LocAddrofAtom view and exposes it to scripts. When the
 * attribute's location type is 0, createControl obtains the system LocationManager and initAtom,
 * after the permission and GPS checks, registers mlocationListener on the GPS and/or network
 * providers. Each fix, or a last-known fix no older than five minutes, is geocoded into the view;
 * a fix that is older or absent falls back to latitude and longitude held in the script globals.
 * Scripts read and write the value and refresh settings through getProperty/setProperty, and get
 * distance or bearing to a target through action. onDestroyProc removes the listener.
 */
package com.bralador.pqbos.topsmartatom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topsmartatom.control.LocAddrofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.Calendar;
import java.util.Locale;

public class LocAddr extends Label {
    /**
     * Set only by the single-argument createControl; the row/column variant leaves it null, and
     * initAtom passes it to the permission checks.
     */
    private Context mContext;
    /**
     * Cast from the inherited m_pAttrib in both createControl variants, so every other method
     * needs createControl to have run first.
     */
    LocAddrAttrib m_objAttr;
    private LocAddrofAtom m_wndAddress;

    /**
     * Non-null only when createControl(Context) ran with location type 0; initAtom,
     * set_LocProperty and closeListener test it before using location services.
     */
    private LocationManager m_objLocManager = null;
    /**
     * Last table handed to setOptionList; only its first row is applied to the value.
     */
    private JBinDataTable m_objDBData = null;
    /**
     * Shared by all instances: false while the GPS-off dialog is open, so a second instance or a
     * repeated initAtom does not stack another dialog; each dialog button sets it back to true.
     */
    public static boolean isMessageClose=true;

    /**
     * Receives updates from whichever providers listeningMyLocation or getNETWORKLocation
     * registered; only position changes are acted on, and those run the script event because
     * bScript is true.
     */
    private final LocationListener mlocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            updateMyLocation(location, true);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    };

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

	@Override
	protected View createControl(Context context) {
		mContext = context;
		m_wndAddress = new LocAddrofAtom(context);
		m_wndAddress.setLandStyle(getAttrib());
		m_objAttr = (LocAddrAttrib) m_pAttrib;

		// Location type 0 means the address follows the device; any other type shows the stored
		// address from the attribute, so no manager is obtained and initAtom takes its else
		// branch.
		if (m_objAttr.getLocType() == 0) {
			m_objLocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}

		setEventListener();
		return m_wndAddress;
	}

    /**
     * Grid-cell variant: it neither stores the context nor obtains a LocationManager, so an atom
     * created this way never listens for location and initAtom shows the stored address.
     */
    @Override
    protected View createControl(Context context, int nRow, int nCol) {
        m_wndAddress = new LocAddrofAtom(context);
        m_wndAddress.setLandStyle(getAttrib());
        m_objAttr = (LocAddrAttrib) m_pAttrib;
        // 스크롤 위치 지정 (N-Line 스크롤)
        m_wndAddress.setScrollPosition ( nRow, nCol );
        setEventListener();
        return m_wndAddress;
    }

	@Override
	public void initAtom() {
		// Listening needs both type 0 and a manager; otherwise the address saved in the attribute
		// is shown.
		if (m_objAttr.getLocType() == 0 && m_objLocManager != null) {
			if (!m_objAttr.getDisableListen()) {
                // Records in PermissionLib.sRequestCode whether permission 2 was already granted
                // (1000) or not (1001) before GetPermission runs.
                if (!PermissionLib.CheckPermission(2 ,mContext)){
                    PermissionLib.sRequestCode = 1001;
                } else {
                    PermissionLib.sRequestCode = 1000;
                }
                // When GetPermission returns true, initAtom returns here, skipping the listener,
                // the hidden flag and displayValue for this call.
                if(GetPermission(2 ,mContext)) return;
                // The GPS check only shows the dialog; its result is ignored and listening starts
                // regardless, using the network provider if GPS is off.
                IsGPSisAvailable();
                listeningMyLocation();
			}
		} else {
			m_wndAddress.setAddress(m_objAttr.getAddress());
		}
        if ( m_objAttr.isHidden() == true )
            m_wndAddress.setVisibility ( View.GONE );
		// 주소 값 표시 할때 디스플레이 타입의 값에 따라 표시
		m_wndAddress.displayValue( m_objAttr.getDisplayType() );
	}

    /**
     * Returns true when the GPS provider is enabled; otherwise returns false and, unless a dialog
     * is already open, asks the user whether to open the location settings.
     */
    public boolean IsGPSisAvailable(){
        boolean bAvail = false;
        if (!m_objLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            DialogInterface.OnClickListener positiveCl =
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            isMessageClose =true;
                            // The positive button opens the system location source settings on the
                            // application's current activity, with result code 1001.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            ((Activity)ContextApplication.getInstance().getActivityContext()).startActivityForResult ( intent,
                                    1001 );
                        }
                    };
            DialogInterface.OnClickListener negativeCl =
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            isMessageClose =true;
                        }
                    };
            if(isMessageClose){
                isMessageClose = false;
                MessageDialog.showMessageDialogScript("위치정보 획득불가", "위치정보를 획득하기 위해서는 스마트폰의 GPS 기능이 켜져 있어야 합니다. \n 핸드폰의 GPS 기능을 키도록 설정화면으로 이동하시겠습니까?", 1014, 0, positiveCl, negativeCl);
            }
        }else{
            bAvail = true;
        }
        return bAvail;
    }

    /**
     * Registers for updates and shows the best immediate position. Example: refresh time 60 gives
     * lMinTime 60000 ms. With GPS on, a last GPS fix at most five minutes old is shown directly,
     * and an older or missing one defers to the network provider. With only network on, that
     * provider is used; with neither, an empty default-locale address is shown. Returns true only
     * when a last-known GPS fix existed.
     */
    private boolean listeningMyLocation() {
        Location objGPSLoc = null;
        long lMinTime  = m_objAttr.getRefreshTime() * 1000;
        float fDistance = m_objAttr.getRefreshDistance();
        if (m_objLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            m_objLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, lMinTime, fDistance, mlocationListener);
            objGPSLoc = m_objLocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (objGPSLoc != null) {
                Calendar objCalendar = Calendar.getInstance();
                long lTimeNow = objCalendar.getTimeInMillis();
                long lTimeGps = objGPSLoc.getTime();
                // Example: a fix taken six minutes ago gives 360000 ms, above 300000, so it is
                // treated as stale.
                if(5 * 60 * 1000 < lTimeNow - lTimeGps){
                    getNETWORKLocation(objGPSLoc, lMinTime, fDistance, true);
                }else{
                    updateMyLocation(objGPSLoc, false);
                }
                return true;
            }
            getNETWORKLocation(objGPSLoc, lMinTime, fDistance, true);
        } else if (m_objLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            getNETWORKLocation(objGPSLoc, lMinTime, fDistance, false);
        }else{
            m_wndAddress.setAddress(new Address(Locale.getDefault()));
        }
        return false;
    }

    /**
     * Also registers the network provider when it is enabled, so with GPS on both providers feed
     * the same listener. A last network fix at most five minutes old is shown, and a missing or
     * older one falls back to setGlobalInfoLoc. When the network provider is disabled nothing is
     * registered or shown.
     */
    private void getNETWORKLocation(Location objLoc,long lMinTime, float fDistance, boolean nGPSEnabled) {
        String strLocate = m_objDoc.getActivityCtx().getText(R.string.msg_loc_addr_3).toString();
        if(nGPSEnabled) {
            strLocate = m_objDoc.getActivityCtx().getText(R.string.msg_loc_addr_1).toString();
        }
        if (m_objLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            m_objLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, lMinTime, fDistance, mlocationListener);
            objLoc = m_objLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (objLoc == null) {
                setGlobalInfoLoc();
            } else {
                Calendar objCalendar = Calendar.getInstance();
                long lTimeNow = objCalendar.getTimeInMillis();
                long lTimeLoc = objLoc.getTime();
                if (5 * 60 * 1000 < lTimeNow - lTimeLoc) {
                    setGlobalInfoLoc();
                } else {
                    updateMyLocation(objLoc, false);
                }
            }
        }
    }

    /**
     * Builds the address from the script globals GPSLATI and GPSLOGI; if geocoding returns null,
     * the coordinates are kept in an empty default-locale Address so latitude and longitude stay
     * readable. No script event fires on this path.
     */
    private void setGlobalInfoLoc() {
        double dLati  = TypeX.toDouble(CScriptApp.lookupGlobalInfo("GPSLATI"));
        double dLogi  = TypeX.toDouble(CScriptApp.lookupGlobalInfo("GPSLOGI"));
        Log.d("GPS Location", "setGlobalInfoLoc () GPSLATI : " + dLati + " GPSLOGI : " + dLogi);
        Address objAddr = GeocoderLib.getAddressFromLocation(dLati, dLogi);
        if(objAddr == null){
            objAddr = new Address(Locale.getDefault());
            objAddr.setLatitude(dLati);
            objAddr.setLongitude(dLogi);
        }
        m_wndAddress.setAddress(objAddr);
        m_wndAddress.displayValue( m_objAttr.getDisplayType() );
    }

    /**
     * Geocodes the fix and shows it, keeping the raw coordinates when geocoding returns null. Only
     * listener callbacks pass bScript true, so initial last-known fixes update the view without
     * running the script.
     */
    private void updateMyLocation(Location objLoc, boolean bScript) {
        Address objAddr = GeocoderLib.getAddressFromLocation(objLoc.getLatitude(), objLoc.getLongitude());
        Calendar objCalendar = Calendar.getInstance();
        long lTimeNow = objCalendar.getTimeInMillis();
        long lTimeGps = objLoc.getTime();
        Log.i("Time getProvider : ", objLoc.getProvider());
        Log.i("Time Now : ", TypeX.toString(lTimeNow));
        Log.i("Time Gps : ", TypeX.toString(lTimeGps));
        if(objAddr == null){
            objAddr = new Address(Locale.getDefault());
            objAddr.setLatitude(objLoc.getLatitude());
            objAddr.setLongitude(objLoc.getLongitude());
        }

        m_wndAddress.setAddress(objAddr);
        m_wndAddress.displayValue( m_objAttr.getDisplayType() );

        // Script arguments: displayed address text, latitude, longitude and the view's altitude,
        // all as strings.
        String[] arParam = new String[4];
        arParam[0] = m_wndAddress.getAddressString();
        arParam[1] = TypeX.toString(objAddr.getLatitude());
        arParam[2] = TypeX.toString(objAddr.getLongitude());
        arParam[3] = TypeX.toString(m_wndAddress.getAltitude());

        if(bScript && m_objDoc != null) {
        // 95: 위치 변경 이벤트
        int nResult = m_objDoc.executeScriptAction(m_nScrIndex, 95, arParam, true);
            // The after-action step runs only when executeScriptAction did not return -1.
            if(-1 != nResult) {
                m_objDoc.executeScriptAfterAction(m_nScrIndex, 95, arParam);
            }
        }
    }

    /**
     * The screen's destroy, handed on by the document, stops the location updates.
     */
    @Override
    public void onDestroyProc() {
        // The listener is removed before the superclass teardown.
        closeListener();
        super.onDestroyProc();
    }

    private void closeListener() {
        if (m_objLocManager != null && mlocationListener != null) {
            m_objLocManager.removeUpdates(mlocationListener);
        }
    }

    private void setEventListener() {
        m_wndAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning clickToMap's result consumes the long press only when a map event was
                // fired.
                return clickToMap();
            }
        });

        // An empty click listener is attached, so the long press is the only gesture that acts.
        m_wndAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

	@Override
	public String getValue() {
        return m_wndAddress.getValue();
	}

	@Override
	public void setValue(String strValue) {
        m_wndAddress.setValue( strValue );
	}

	public void setOptionList( JBinDataTable objData ) {
		m_objDBData = objData;

		// A null or empty table leaves the value unchanged; otherwise the first column of the
		// first row becomes the value.
		if (m_objDBData != null) {
			if (m_objDBData.rowCount > 0)
				setSelectResult(objData.rowData[0]);
		}
	}

	public void setSelectResult( Object[] arResult ) {
		if (arResult != null && arResult.length > 0) {
			// The first column must be a String; any other type fails the cast.
			String strValue = (String) arResult[0];
			setValue( strValue );
		}
	}

    /**
     * Display type 1 geocodes the shown text and opens the map by its first address line; other
     * types open the map at the stored coordinates. Returns false when the view has no address or,
     * for type 1, when the text cannot be geocoded.
     */
    private boolean clickToMap() {
        boolean bResult = false;
        Address objAddr = m_wndAddress.getAddress();
        if(objAddr != null) {
            if ( getDisplayType() == 1 ) {
                String strValue = getValue();
                Address objAddrs = GeocoderLib.getAddressFromString ( strValue );
                // When geocoding the displayed text finds nothing, no map is opened.
                if (objAddrs != null) {
                    String strAddr = objAddrs.getAddressLine( 0 );
                    m_objDoc.fireMapEvent ( new GMapEvent ( this, "open location addr", strAddr, null ) );
                    bResult = true;
                }
            } else {
                m_objDoc.fireMapEvent(new GMapEvent(this, "open location", objAddr.getLatitude(), objAddr.getLongitude()));
                bResult = true;
            }
        }

        return bResult;
    }

    public Address getAddress() {
        return m_wndAddress.getAddress();
    }

    public int getDisplayType() {
        return m_objAttr.getDisplayType();
    }

    /**
     * Builds a provider-less Location from the view's address and returns null only when the view
     * has no address. Address getters throw IllegalStateException when coordinates were never set;
     * that is swallowed and leaves those fields at zero.
     */
    private Location getMyLocation() {
        Address objAddr = m_wndAddress.getAddress();
        Location objLocSource = null;
        if(objAddr != null) {
            objLocSource = new Location("");
            try {
                objLocSource.setLatitude(objAddr.getLatitude());
                objLocSource.setLongitude(objAddr.getLongitude());
            } catch (IllegalStateException e) {
            }
        }
        return objLocSource;
    }

    // 스크립트 함수 관련 메소드들 선언 및 정의
    @Override
    public int action ( int wPropID , CVariantX pvaArgs [] , CVariantX pRetVal )
            throws PQScriptException {
        // Both IDs in each pair go to the same handler; other IDs go to the superclass.
        switch ( wPropID )  {
            case 25:
            case 556/*LOC_DISTANCE*/:
                return raw_Distance ( pvaArgs , pRetVal );

            case 26:
            case 557/*LOC_DIRECTION*/:
                return raw_Direction ( pvaArgs , pRetVal );
        }
        return super.action ( wPropID , pvaArgs , pRetVal );
    }

    /**
     * Distance in metres from the current address to the target in argument 1, written as lat,lng
     * or lat$lng. Example: 10.5$20.25 becomes 10.5,20.25 and splits into the two numbers, and the
     * float from distanceTo is rounded to the nearest integer. A target without a separator leaves
     * the result at 0.0. Fewer than two arguments return 9 without touching pRetVal.
     */
    public int raw_Distance ( CVariantX pvaArgs[] , CVariantX pRetVal ) {
        if ( pvaArgs == null || pvaArgs.length < 2 ) {
            return 9;
        }
        String strTarget = pvaArgs[1].toStringX();

        pRetVal.setValue(0.0F);

        Location objMyLoc = getMyLocation();
        if(objMyLoc != null) {
            strTarget = strTarget.replace('$',',');
            if ( -1 < strTarget.indexOf(",")) {
                String[] arValue = strTarget.split(",");
                Double dLati = TypeX.toDouble(arValue[0]);
                Double dLogi = TypeX.toDouble(arValue[1]);

                Location objLocTarget = new Location("");
                objLocTarget.setLongitude( dLogi  );
                objLocTarget.setLatitude( dLati );
                float fResult = objMyLoc.distanceTo(objLocTarget);
                pRetVal.setValue(Math.round(fResult) );
            }
        }else{
            // Without an address, a toast names the atom: the variable name goes before the
            // message for a Korean display language and after it otherwise.
            String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_loc_addr_4).toString();
            String strLocale = m_objDoc.getActivityCtx().getResources().getConfiguration().locale.getDisplayLanguage();
            if(strLocale.equals("Korean")||strLocale.equals("한국어"))  strMsg = getVarName()+strMsg;
            else strMsg = strMsg+" "+getVarName();
            Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
        }
        return 0;
    }

    /**
     * Parses the target as raw_Distance does, but returns the unrounded bearing in degrees from
     * bearingTo.
     */
    public int raw_Direction ( CVariantX pvaArgs[] , CVariantX pRetVal ) {
        if ( pvaArgs == null || pvaArgs.length < 2) {
            return 9;
        }

        String strTarget = pvaArgs[1].toStringX();

        pRetVal.setValue(0.0F);

        Location objMyLoc = getMyLocation();
        if(objMyLoc != null) {
            strTarget = strTarget.replace('$',',');
            if ( -1 < strTarget.indexOf(",")) {
                String[] arValue = strTarget.split(",");
                Double dLati = TypeX.toDouble(arValue[0]);
                Double dLogi = TypeX.toDouble(arValue[1]);

                Location objLocTarget = new Location("");
                objLocTarget.setLongitude( dLogi  );
                objLocTarget.setLatitude( dLati );
                float fResult = objMyLoc.bearingTo(objLocTarget);
                pRetVal.setValue(fResult);
            }
        }else{
            String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_loc_addr_5).toString();
            String strLocale = m_objDoc.getActivityCtx().getResources().getConfiguration().locale.getDisplayLanguage();
            if(strLocale.equals("Korean")||strLocale.equals("한국어"))  strMsg = getVarName()+strMsg;
            else strMsg = strMsg+" "+getVarName();
            Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
        }
        return 0;
    }

    @Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        // Reads the value text, refresh distance, refresh time, listening enabled (the inverse of
        // the disable flag), and the view's latitude and longitude; each pair of IDs maps to one
        // property, and unknown IDs return 3.
        switch (wNameID) {
            case 0:
            case 203:
                return get_Location(pvaArgs, pRetVal);
            case 27:
            case 558:
                return get_LocProperty(558, pvaArgs, pRetVal);
            case 28:
            case 559:
                return get_LocProperty(559, pvaArgs, pRetVal);
            case 29:
            case 560:
                return get_LocProperty(560, pvaArgs, pRetVal);
            case 30:
            case 824:
                return get_LocProperty(824, pvaArgs, pRetVal);
            case 31:
            case 825:
                return get_LocProperty(825, pvaArgs, pRetVal);

            default:
                return 3;
        }
    }

    @Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        // Writable subset: value text, refresh distance, refresh time and listening on/off;
        // latitude and longitude (824, 825) are read-only and return 3 like unknown IDs.
        switch (wNameID) {
            case 0:
            case 203:
                return set_Location(pvaArgs, pRetVal);
            case 27:
            case 558:
                return set_LocProperty(558, pvaArgs, pRetVal);
            case 28:
            case 559:
                return set_LocProperty(559, pvaArgs, pRetVal);
            case 29:
            case 560:
                return set_LocProperty(560, pvaArgs, pRetVal);

            default:
                return 3;
        }
    }

    public int get_Location(CVariantX[] pvaArgs, CVariantX pRetVal) {
        String strValue = m_wndAddress.getValue();
        pRetVal.setValue(strValue);
        return 0;
    }

    public int set_Location(CVariantX[] pvaArgs, CVariantX pValue) {
        String strValue = pValue.toStringX();
        // An empty string is ignored, so scripts cannot clear the value this way.
        if (!StringLib.isEmpty(strValue))
            setValue(strValue);
        return 0;
    }

    // 위치 속성 관리 (갱신 설정 제어용)
    public int get_LocProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        switch (wNameID) {
            case 558:
                pRetVal.setValue(m_objAttr.getRefreshDistance());
                break;
            case 559:
                pRetVal.setValue(m_objAttr.getRefreshTime());
                break;
            case 560:
                boolean bUsable = !m_objAttr.getDisableListen();
                pRetVal.setValue(bUsable);
                break;
            case 824:
                pRetVal.setValue(m_wndAddress.getLatitude());
                break;
            case 825:
                pRetVal.setValue(m_wndAddress.getLongitude());
                break;
            default:
                break;
        }
        return 0;
    }

    public int set_LocProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        // A new distance or time is stored only in the attribute; the active registration keeps
        // its old values until listening restarts through 560 or initAtom.
        switch (wNameID) {
            case 558:
                int nDistance = pValue.toInt();
                m_objAttr.setRefreshDistance(nDistance);
                break;
            case 559:
                int nTime = pValue.toInt();
                m_objAttr.setRefreshTime(nTime);
                break;
            case 560:
                boolean bEnable = pValue.toBoolean();
                // Enabling removes the listener first, then listens again when a manager exists;
                // no permission or GPS check runs on this path.
                if (bEnable){
                    m_objAttr.setDisableListen( false );
                    closeListener();
                    if (m_objLocManager != null)
                        listeningMyLocation();
                }
                else{
                    m_objAttr.setDisableListen( true );
                    closeListener();
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
