/*
 * Holds one latitude/longitude pair in degrees; setPalyLine draws a list of these as a polyline
 * and centers the camera on the first point.
 */
package com.bralador.pqbos.topsmartatom.control.common;

public class MapPath {

    private double m_dLatitude;
    private double m_dLongitude;

    /**
     * Leaves both coordinates at 0.0 until the setters run.
     */
    public MapPath() {

    }

    public MapPath(double in_latitude, double in_longitude) {
        this.m_dLatitude = in_latitude;
        this.m_dLongitude = in_longitude;
    }

    public double getLatitude() {
        return m_dLatitude;
    }

    public void setLatitude(double in_latitude) {
        this.m_dLatitude = in_latitude;
    }

    public double getLongitude() {
        return m_dLongitude;
    }

    public void setLongitude(double in_longitude) {
        this.m_dLongitude = in_longitude;
    }
}
