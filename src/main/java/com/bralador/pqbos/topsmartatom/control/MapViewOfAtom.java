package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.util.ArrayList;

/**
 * Base for map views; subclasses supply the map behaviour, and this class loads the marker icons.
 */
public abstract class MapViewOfAtom extends FrameLayout {

    public MapViewOfAtom(Context context) {

        super(context);
    }

    public abstract void setGeoPoint(double dLatitude, double dLongitude);
    /**
     * 맵 아톰의 스타일을 설정한다.
     *
     * @param objAttrib 맵 아톰의 스타일을 가지고 있는 오브젝트.
     */
    public abstract void setLandStyle(Attrib objAttrib);
    /**
     * 맵 아톰의 기본 스타일을 설정한다.
     */
    public abstract void setSyncLandStyle();
    /**
     * 맵 아톰의 핀을 생성한다.
     * @param dLatitude 핀을 놓을 위도 값.
     * @param dLongitude 핀을 놓을 경도 값.
     * @param strTitle 핀 말풍선에 표시할 제목.
     * @param strSnippet 핀 말풍선에 표시할 글.
     * @param strImageKey 핀에 표시할 이미지의 키값.
     * @param strInfo 핀의 정보.
     */
    public abstract void setMarkers(double dLatitude, double dLongitude, String strTitle, String strSnippet, String strImageKey, String strInfo);
    /**
     * 맵 아톰의 핀을 제거한다.
     */
    public abstract void clearMarkers();
    /**
     * 맵 아톰의 길을 설정한다.
     * @param alPath 길 오브젝트를 가지고 있는 리스트.
     */
    public abstract void setPath(ArrayList<MapPath> alPath);
    /**
     * 맵 아톰을 터치한 경우를 받는 이벤트.
     */
    public abstract void onTap();
    /**
     * 핀을 더블 터치한 경우를 받는 이벤트.
     */
    public abstract void onDobleTap();


    /**
     * 핀의 아이콘을 가져온다.
     * @param strMarkerImage 핀 이미지 경로
     * @param objMapViewAtom 핀을 놓은 맵 아톰.
     */
    public Bitmap getBitMap(String strMarkerImage, MapViewAtom objMapViewAtom) {

        Bitmap objBit = null;

        String strPath = "";

        // With no image key the path stays "", so the File points at the project folder itself.
        if ( !StringLib.isEmpty(strMarkerImage) )
            strPath = StringLib.getPathString(StringLib.removePQPath(strMarkerImage));

        // Without a project name no file lookup is made and null is returned.
        String strProjectName 	= objMapViewAtom.getDocument().getEnvironmentInfo().getProjectName();

        if(!StringLib.isEmpty(strProjectName)) {

            String strProjectPath = FileLib.getProjectPath(strProjectName);
            File objFile = new File(strProjectPath, strPath);
            if(objFile.exists()) {
                try
                {
                    objBit = BitmapFactory.decodeFile(objFile.getAbsolutePath());
                } catch (OutOfMemoryError e) {
                }
                // Scales by the global display factor, e.g. 40x40 at 1.5 becomes 60x60; casting to
                // int truncates fractions.
                if(objBit != null && GraphicLib.s_fScale != 1) {

                    objBit = Bitmap.createScaledBitmap(objBit, (int)(objBit.getWidth() * GraphicLib.s_fScale), (int)(objBit.getHeight()*GraphicLib.s_fScale), true);
                }

            }
        }
        return objBit;
    }
}
