/*
 * Hosts a Google map inside a nested map fragment and carries out the camera, marker and polyline
 * requests from GMapV2ViewofAtom. Each marker gets a record keyed by its marker id, holding its
 * form path, parameter and a balloon view. The info-window adapter shows that balloon, and a tap
 * on the window opens the form modally through the atom's document. Once the map finishes loading,
 * it calls the atom's setLandStyle. Calls that touch the map check it for null first, since the
 * map may not exist when requests arrive.
 */
package com.bralador.pqbos.topsmartatom.control.gmap;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqbos.topsmartatom.control.gmap.data.GMapMarkerData;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleMapFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapLoadedCallback {
    /**
     * Zoom used by setCameraMove; it changes only through setCameraZoom while the map exists, so
     * 15 applies until then.
     */
    private float					m_fZoom = 15.0f;
    private GoogleMap 				m_googleMap;
    private InfoWindow				mInfoWindow;
    /**
     * Created in onCreateView when the map is found, or lazily by initMarkerList.
     */
    private HashMap<String, GMapMarkerData>     mMarkerList;			// MarkerID에 따른 Form정보
    View                            m_view;
    private MapViewAtom objMapViewAtom;
    private Context					m_objContext;

    /**
     * Used by the fragment manager when it makes the screen again; the owner then adds a new
     * fragment of its own, so this one holds no atom.
     */
    public GoogleMapFragment() {
    }

    public GoogleMapFragment(Context in_coetext, MapViewAtom mapViewAtom) {
        objMapViewAtom = mapViewAtom;
        // Every BalloonOverlayView built for a marker receives this context.
        m_objContext = in_coetext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated without a parent; the fragment manager attaches the returned view to the
            // container.
            m_view = inflater.inflate(R.layout.mapview_entry, null);
        } catch (InflateException e) {
            Log.e("GoogleMapFragment", e.getMessage());
        }

        if (m_view != null) {
            try {
                // The map lives in a nested MapFragment from the inflated layout. If the fragment
                // or its map is missing, m_googleMap stays null and setCameraMove retries the
                // lookup later.
                MapFragment mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.Button_open2);
                m_googleMap = mapFragment.getMap();
                if (m_googleMap != null) {
                    // The click listener, load callback and info-window adapter are registered
                    // only here, and only when the map exists at view creation.
                    m_googleMap.setOnInfoWindowClickListener(this);
                    m_googleMap.setOnMapLoadedCallback(this);
                    mInfoWindow = new InfoWindow();
                    m_googleMap.setInfoWindowAdapter(mInfoWindow);
                    mMarkerList = new HashMap<>();
                }
            } catch(Exception e) {
                Log.e("GoogleMapFragment", e.getMessage());
            }
        }
        return m_view;
    }

    @Override	//	View를 부모에서 분리해 다시 사용할 수 있게 한다
    public void onDestroyView() {
        super.onDestroyView();

        if(m_view != null) {
            ViewGroup parentViewGroup = (ViewGroup) m_view.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(m_view);
            }
        }
    }

    @Override
    public View getView() {
        // Returns the cached inflated view instead of the superclass's; it is null when inflation
        // failed.
        return m_view;
    }

    protected void setMapType(int in_type) {
        if (m_googleMap != null) {
            m_googleMap.setMapType(in_type);
        }
    }

    protected void setCameraZoom(Float in_zoom) {
        if (m_googleMap != null) {
            // The zoom is remembered only when the map exists; otherwise the call is dropped and
            // m_fZoom keeps its previous value.
            m_fZoom = in_zoom;
            m_googleMap.moveCamera(CameraUpdateFactory.zoomTo(in_zoom));
        }
    }

    protected void setCameraMove(double in_lat, double in_lon) {
        // Retries lookup via the child fragment manager when the map was unavailable at creation;
        // the camera is left as it is while the map is still unavailable.
        if (m_googleMap == null) {
            MapFragment mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.Button_open2);
            if (mapFragment != null) {
                m_googleMap = mapFragment.getMap();
            }
        }
        if (m_googleMap != null) {
            m_googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(in_lat, in_lon), m_fZoom));
        }
    }

    protected void addMarker(double in_lat, double in_lon, Bitmap markerIcon, String strTitle, String strFormPath, String strParameter) {
        if (m_googleMap != null) {
            LatLng mLatLng = new LatLng(in_lat, in_lon);
            Marker marker = m_googleMap.addMarker(createMarkerOptions(mLatLng, markerIcon, strTitle));
            // Each added marker recenters the camera at a fixed zoom of 15, not m_fZoom, so after
            // several calls the camera ends on the last marker.
            m_googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 15f));
            // Stores the form data under the id the map gave this marker, which is how the info
            // window and taps find it again.
            addMarkerItem(marker, strTitle, strFormPath, strParameter);
        }
    }

    protected void clearMarkers() {
        if (m_googleMap != null) {
            m_googleMap.clear();
        }
    }

    private MarkerOptions createMarkerOptions(LatLng in_atLng, Bitmap in_icon, String strTitle) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(in_atLng);
        markerOptions.title(strTitle);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(in_icon));

        return markerOptions;
    }

    private void addMarkerItem(Marker marker, String strTitle, final String strFormPath, final String strParameter) {
        // Makes sure the map of records exists even if onCreateView did not create it.
        initMarkerList();
        GMapMarkerData newData = new GMapMarkerData(marker.getId());
        newData.setStrFormPat(strFormPath);
        newData.setStrParameter(strParameter);
        // The balloon's image button opens the same form, with the same path and parameter, as
        // onInfoWindowClick does.
        newData.setInfoWindow(new BalloonOverlayView(m_objContext, 0, objMapViewAtom, strFormPath, strParameter));
        // setTitleText ignores an empty title and leaves the title view unchanged.
        newData.getInfoWindow().setTitleText(strTitle);
        mMarkerList.put(marker.getId(), newData);
    }

    protected void setPalyLine(ArrayList<MapPath> arNMapMarkerList) {
        // Null or empty lists draw nothing and leave the camera where it is.
        if(arNMapMarkerList == null || arNMapMarkerList.size() == 0 )
            return;

        PolylineOptions options = new PolylineOptions();
        for( MapPath mapPath : arNMapMarkerList )
            options.add(new LatLng(mapPath.getLatitude(), mapPath.getLongitude()));
        options.color(Color.BLUE);
        options.width(5);
        // The polyline is skipped without a map, but the camera move below still runs and may look
        // the map up again.
        if (m_googleMap != null) {
            m_googleMap.addPolyline(options);
        }

        // Centers on the first point at m_fZoom: for points (1.0, 2.0) then (3.0, 4.0), the camera
        // goes to (1.0, 2.0).
        this.setCameraMove(arNMapMarkerList.get(0).getLatitude(), arNMapMarkerList.get(0).getLongitude());
    }

    @Override /** 말풍선을 선택했을 경우, FormViewer 처리한다. */
    public void onInfoWindowClick(Marker marker) {
        initMarkerList();

        // Markers with no record are ignored.
        GMapMarkerData data = mMarkerList.get(marker.getId());
        if (data != null) {
            objMapViewAtom.getDocument().openChildForm(data.getStrFormPat(), data.getStrParameter(), "MODAL");
        }
    }

    private void initMarkerList() {
        if (mMarkerList == null) {
            mMarkerList = new HashMap<String, GMapMarkerData>();
        }
    }

    @Override
    public void onMapLoaded() {
        Log.d("SilverTak", "onMapReady 호출");
        // Instances from the no-argument constructor hold no atom and skip this call, as does a
        // fragment whose map was not found.
        if (objMapViewAtom != null && m_googleMap != null) {
            objMapViewAtom.setLandStyle();
        }
    }

    /**
     * Map위의 마커에 출력되는 말풍선 처리
     */
    private class InfoWindow implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null makes the map fall back to getInfoContents, which also returns null,
            // so markers without a record get the default window.
            View infoWinodw = null;
            initMarkerList();
            GMapMarkerData mData = mMarkerList.get(marker.getId());
            if (mData != null) {
                infoWinodw = mData.getInfoWindow();
            }
            return infoWinodw;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

    }
}
