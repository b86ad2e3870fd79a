/*
 * Adapts a map atom to a Google Maps fragment. The constructor attaches a GoogleMapFragment into
 * this view by id. setLandStyle caches the attribute and its coordinates, and setSyncLandStyle
 * later pushes map type, capped zoom and camera position to the fragment. Marker, path and
 * clearing calls are forwarded to the fragment, which skips drawing while its map is unavailable.
 * setLandStyle must run before setSyncLandStyle, setMapLatitude or setLongitude, because they read
 * the cached attribute.
 */
package com.bralador.pqbos.topsmartatom.control.gmap;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MapViewAttrib;
import com.bralador.pqbos.topsmartatom.control.MapViewOfAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

public class GMapV2ViewofAtom extends MapViewOfAtom {
    /**
     * Id assigned to this view in createMapControl so that the fragment transaction can use it as
     * the container for the map fragment.
     */
    private static final int GOOGLEMAPVIEW_ID	= 99990;

    private Context					m_objContext;
    private MapViewAtom             m_objMapViewAtom;
    private MapViewAttrib			m_objAttrib;
    private GoogleMapFragment       m_googleMapFragment;
    /**
     * Starting camera coordinates, replaced by setLandStyle and setGeoPoint and sent to the camera
     * by setSyncLandStyle.
     */
    private double					m_dLatitude = 37.579786;
    private double					m_dLongitude = 126.88945;
    private int						m_nZoomLevel = 15;
    /**
     * 0 selects the normal map and any other value the satellite map; setMapZoomLevel also reads
     * it to choose the zoom cap.
     */
    private int						m_nMapType  = 0;
    private int						m_nRowIndex = -1;
    private int						m_nColIndex = -1;
    private View					m_objView;

    public GMapV2ViewofAtom(Context context, MapViewAtom in_objMapViewAtom) {
        super(context);
        m_objMapViewAtom = in_objMapViewAtom;
        // Keeps the document's activity context rather than the constructor argument;
        // createMapControl casts that same context to Activity.
        m_objContext = m_objMapViewAtom.getDocument().getActivityCtx();
        LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(this);
        createMapControl(context);
    }

    private void createMapControl(Context context) {
        // The id must be set before the commit, because add() places the fragment in the view that
        // has this id.
        setId(GOOGLEMAPVIEW_ID);
        Activity activity = (Activity)m_objMapViewAtom.getDocument().getActivityCtx();
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        m_googleMapFragment = new GoogleMapFragment(context, m_objMapViewAtom);
        fragmentTransaction.add(GOOGLEMAPVIEW_ID, m_googleMapFragment, "GoogleMap");
        // commit() only schedules the transaction, so the fragment's map may not exist yet when
        // the first camera or marker calls arrive.
        fragmentTransaction.commit();
    }

    @Override
    public void setLandStyle(Attrib objAttrib) {
        // Only caches the attribute and its coordinates; nothing reaches the map until
        // setSyncLandStyle runs.
        m_objAttrib = (MapViewAttrib)objAttrib;
        m_dLatitude	= m_objAttrib.getLatitude();
        m_dLongitude = m_objAttrib.getLongitude();
    }

    @Override
    public void setSyncLandStyle() {
        // The map type is applied first because setMapZoomLevel reads m_nMapType to pick its zoom
        // cap.
        setMapType(m_objAttrib.getMapType());
        setMapZoomLevel(m_objAttrib.getZoomLevel());
        m_googleMapFragment.setCameraMove(m_dLatitude, m_dLongitude);
    }

    public void setMapType(int nMapType) {
        m_nMapType = nMapType;
        if(0 == nMapType)
            m_googleMapFragment.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        else
            m_googleMapFragment.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    }

    public void setMapZoomLevel(int nZoomLevel) {
        m_nZoomLevel = nZoomLevel;
        // Caps the zoom at 20, or at 15 for any type other than normal. With type 1 and level 18,
        // the stored and applied zoom is 15; with type 0 and level 25, it is 20.
        if(20 < nZoomLevel) {
            m_nZoomLevel = 20;
        }

        if(m_nMapType != 0 && 15 < nZoomLevel) {
            m_nZoomLevel = 15;
        }
        // When its map exists, the fragment keeps this value and reuses it as the zoom of later
        // camera moves.
        m_googleMapFragment.setCameraZoom((float)m_nZoomLevel);
    }

    public void setMapLatitude(double dLatitude) {
        // Pairs the new latitude with the longitude from the cached attribute, so setLandStyle
        // must have run first; m_dLatitude is not updated.
        m_googleMapFragment.setCameraMove(dLatitude, m_objAttrib.getLongitude());
    }

    public void setLongitude(double dLongitude) {
        m_googleMapFragment.setCameraMove(m_objAttrib.getLatitude(), dLongitude);
    }

    @Override
    public void setGeoPoint(double dLatitude, double dLongitude) {
        // Unlike setMapLatitude, this also updates the cached coordinates, so a later
        // setSyncLandStyle returns to this point.
        m_dLatitude = dLatitude;
        m_dLongitude = dLongitude;
        m_googleMapFragment.setCameraMove(dLatitude, dLongitude);
    }

    @Override
    public void clearMarkers() {
        m_googleMapFragment.clearMarkers();
    }

    @Override
    public void setMarkers(double dLatitude, double dLongitude, String strMarkerImage, String strTitle, String strFormPath, String strParameter) {
        // Starts from the bundled marker drawable and switches to the named image only when the
        // name is non-empty and getBitMap returns a bitmap for it.
        BitmapDrawable markerIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.marker_location);
        if(!StringLib.isEmpty(strMarkerImage) && null != getBitMap(strMarkerImage, m_objMapViewAtom)) {
            markerIcon = new BitmapDrawable(getBitMap(strMarkerImage, m_objMapViewAtom));
        }
        markerIcon.setBounds(0, 0, markerIcon.getIntrinsicWidth(), markerIcon.getIntrinsicHeight());
        // Without a map, the fragment drops the marker; otherwise it also recenters the camera on
        // it.
        m_googleMapFragment.addMarker(dLatitude, dLongitude, markerIcon.getBitmap(), strTitle, strFormPath, strParameter);
    }

    @Override
    public void setPath(ArrayList<MapPath> arNMapMarkerList) {
        // The fragment draws the points in list order and moves the camera to the first one.
        m_googleMapFragment.setPalyLine(arNMapMarkerList);

    }

    @Override
    public void onDobleTap() {
    }

    @Override
    public void onTap() {
    }
}
