package com.bralador.pqbos.topsmartatom.control.gmap.data;

import com.bralador.pqbos.topsmartatom.control.gmap.BalloonOverlayView;

/**
 * 지도 마커 하나에 딸린 정보: 마커 ID, 마커를 누르면 열 폼의 경로와 파라미터, 정보 창(말풍선).
 */
public class GMapMarkerData {
    private String strMarkerId;
    private String strFormPat;
    private String strParameter;
    private BalloonOverlayView infoWindow;

    /**
     * Only the id is set here. Form path, parameter and info window stay null until their setters
     * run.
     */
    public GMapMarkerData(String in_markerId) {
        strMarkerId = in_markerId;
    }

    public String getStrFormPat() {
        return strFormPat;
    }

    public void setStrFormPat(String strFormPat) {
        this.strFormPat = strFormPat;
    }

    public String getStrParameter() {
        return strParameter;
    }

    public void setStrParameter(String strParameter) {
        this.strParameter = strParameter;
    }

    public BalloonOverlayView getInfoWindow() {
        return infoWindow;
    }

    public void setInfoWindow(BalloonOverlayView infoWindow) {
        this.infoWindow = infoWindow;
    }
}
