package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.GeoPointServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topsmartatom.control.MapViewOfAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqbos.topsmartatom.control.gmap.GMapV2ViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

/**
 * 지도 Atom 클래스
 * 
 * 맵 타입(google map, naver map)을 구분하지만 컨트롤은 모두 GMapV2ViewofAtom 으로 생성한다.
 */
public class MapViewAtom extends Label implements ScrollType
{
	//위젯들
	private MapViewOfAtom				m_wndMapView;
	
	//멤버변수들 - layer file 에 있지 않은 것
	private int m_nMapType = 0;			//맵 타입 , 0: google map, 1: naver map, 2: image Map
	
	public MapViewAtom() 
	{
	}
	
	/**
	 * serialize 함수  **********************************************************************
	 * @param ar (i)hrd file archive class
	 * @throws PQSerializeException
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}
	
	/**
	 * 컨트롤 생성  **********************************************************************
	 * @param context (i)안드로이드 _ context
	 * @return 컨트롤 view
	 */
	protected View createControl(Context context)
	{
		// Refreshes the map type from the document environment on every control build, so marker
		// handling later follows the current setting and not the attribute.
		m_nMapType = getDocument().getEnvironmentInfo().getMapType();
		
		// Both branches create the same GMapV2ViewofAtom; only later marker handling differs by
		// type.
		switch (m_nMapType) 
		{
		case 1:
			m_wndMapView = new GMapV2ViewofAtom(context, this);
			break;
		default:
			m_wndMapView = new GMapV2ViewofAtom(context, this);
			break;
		}
		
		//전체화면 형태이므로 사이즈 조정
		m_wndMapView.setLandStyle(getAttrib());

		// The created view is kept in m_wndMapView, and every later raw_Set call dereferences it,
		// so properties must not arrive before this runs.
		return m_wndMapView;
	}
	
	/**
	 * 전면모닝에서 컨트롤 생성  **********************************************************************
	 * @param context (i)안드로이드 _ context
	 * @param nCol (i)컬럼
	 * @param nRow (i)row
	 * @return 컨트롤 View
	 */
	@Override
	protected View createControl(Context context, int nRow, int nCol) 
	{
		m_nMapType = getDocument().getEnvironmentInfo().getMapType();
		
		// The per-cell view is local and not stored in m_wndMapView, so setProperty and tap
		// handlers never reach maps made here.
		GMapV2ViewofAtom wndGMapView = new GMapV2ViewofAtom(context, this);
				
		wndGMapView.setLandStyle(getAttrib());

		return wndGMapView;
	}
	
	/**
	 * 디바이스 전환시 전체화면으로 처리해야 되는 경우, 맵이 전체 포커스를 받기 때문에 다른 액션을 취할 수 없다. 처리해준다. **********************
	 */
	public void setLandStyle()
	{
		// Guards against being called before createControl(Context) has built the view.
		if(m_wndMapView != null)
		{
			m_wndMapView.setSyncLandStyle();
		}
	}
	
	/** <p>property를 가져온다.</p>
	* @param wNameID (i)프로퍼티 id
	* @param pvaArgs (i)프로퍼티 index 값
	* @param pRetVal (i)프로퍼티 값 반환용
	* @return 성공 0 실패 3
	*/
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		// No property is readable, so every id returns 3 (failure).
		switch (wNameID)
		{
		default:
			return 3;
		}
	}
	
	/** <p>property를 설정한다.</p>
	* @param wNameID (i)프로퍼티 id
	* @param pvaArgs (i)프로퍼티 index 값
	* @param pValue (i)프로퍼티 값 설정용
	* @return 성공 0 실패 3
	*/
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue)
	{
		// Each feature accepts a short id and an extended id as aliases, for example 26 and 807
		// both set the geo point.
		switch (wNameID)
		{
		case 11:
		case 286:
			// Always forwards id 286, so both aliases reach the GDI handler with the same id.
			set_GdiProperty(286, pvaArgs, pValue);
			break;
		case 25:
		case 806:
			// Accepted as success without doing anything.
			break;
		case 26:
		case 807:
			this.raw_SetGeoPoint(pvaArgs, pValue);
			break;
		case 27:
		case 808:
			this.raw_SetMarkers(pvaArgs, pValue);
			break;
		case 28:
		case 826:
			this.raw_SetPath(pvaArgs, pValue);
			break;
		case 29:
		case 829:
			this.raw_SetFindPath(pvaArgs, pValue);
			break;
		default:
			return 3;
		}
		
		// Reached only for recognised ids, even when the handler ignored the value.
		return 0;
	}
	
	/** <p>액션을 설정한다.</p>
	* @param wPropID (i)프로퍼티 id
	* @param pvaArgs (i)프로퍼티 index 값
	* @param pRetVal (i)프로퍼티 값, 설정/반환용
	* @return 성공 0 실패 3
	*/
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int result = 0;
		
		switch (wPropID)
		{
		// Only 29/829 act as setters through action; every other id goes to getProperty and so
		// returns 3.
		case 29:
		case 829:
			result = this.setProperty(wPropID, pvaArgs, pRetVal);
			break;
			
		default:
			result = this.getProperty(wPropID, pvaArgs, pRetVal);
			break;
		}
		
		return result;
	}
	
	/**
	 * Geo Point Server 설정  **********************************************************************
	 * 
	 * @param pvaArgs (i) 프로퍼티 Index
	 * @param pValue pValue (i) 프로퍼티 값
	 */
	private void raw_SetGeoPoint(final CVariantX[] pvaArgs, final CVariantX pValue)
	{
		// Type 4 carries a single server object; any other type is ignored without a reply.
		if( ((4 == pValue.getType())) )
		{
			GeoPointServer pGeoPointServer = null;
			
			pGeoPointServer = (GeoPointServer)pValue.toExeServer();
			
			if(null != pGeoPointServer)
			{
				m_wndMapView.setGeoPoint(pGeoPointServer.getLatitude(), pGeoPointServer.getLongitude());
			}
		}
	}
	
	/**
	 * 마커 server 받아서 설정  **********************************************************************
	 * 
	 * @param pvaArgs (i) 프로퍼티 Index
	 * @param pValue pValue (i) 프로퍼티 값
	 */
	private void raw_SetMarkers(final CVariantX[] pvaArgs, final CVariantX pValue)
	{
		String m_strMarkerImage , m_strTitle, m_strFormPath, m_strParameter;
		
		double m_dLatitude =0, m_dLongitude =0;
		
		//6: 배열 값, 4: 단일 마커 server
		if( ((6 == pValue.getType())) )
		{
			// An empty array clears the markers and then still falls through to the add step,
			// which adds nothing.
			if(pValue.toArray().getSize() == 0)
			{
				m_wndMapView.clearMarkers();
			}
			
			// Type 1 uses the single-marker path; every other type adds each array element.
			switch (m_nMapType) 
			{
			case 1:
				this.setNaverMapMarker(pValue);
				break;
			default:
				this.setGMapMarker(pValue);
				break;
			}

		}else if( ((4 == pValue.getType())) )
		{
			AnnotationServer pAnnotationServer = null;
			
			// No null check here, unlike the array path, so a type 4 value without a server
			// throws.
			pAnnotationServer = (AnnotationServer)pValue.toExeServer();
			
			// Location list is [latitude, longitude] and marker data is [image, title, form path,
			// parameter]; fewer entries throw.
			m_dLatitude = (double)pAnnotationServer.getMakerLoc().get(0);
			m_dLongitude = (double)pAnnotationServer.getMakerLoc().get(1);		
			
			m_strMarkerImage = pAnnotationServer.getMarkerData().get(0);
			m_strTitle = pAnnotationServer.getMarkerData().get(1);
			m_strFormPath = pAnnotationServer.getMarkerData().get(2);
			m_strParameter = pAnnotationServer.getMarkerData().get(3);
			
			//marker add
			m_wndMapView.setMarkers(m_dLatitude, m_dLongitude, m_strMarkerImage, m_strTitle, m_strFormPath, m_strParameter);
			
		}else
		{
			// Any value that is neither an array nor a server clears all markers.
			m_wndMapView.clearMarkers();
		}
	
	}
	
	/**
	 * google map marker 추가
	 * 
	 * @param pValue pValue (i) 프로퍼티 값
	 */
	private void setGMapMarker(final CVariantX pValue)
	{
		String m_strMarkerImage , m_strTitle, m_strFormPath, m_strParameter;
		double m_dLatitude =0, m_dLongitude =0;
		
		// Markers are only added, never cleared first, so repeated calls accumulate unless an
		// empty array is sent.
		for(int nNum = 0 ; nNum < pValue.toArray().getSize() ; nNum++)
		{
			if(pValue.toArray().getAt(nNum) != null)
			{
				AnnotationServer pAnnotationServer = null;
				
				pAnnotationServer = (AnnotationServer) ((CVariantX) pValue.toArray().getAt(nNum)).toExeServer();
				
				if(null != pAnnotationServer)
				{
					//getAt by index 
					m_dLatitude = (double) pAnnotationServer.getMakerLoc().get(0);
					m_dLongitude = (double) pAnnotationServer.getMakerLoc().get(1);		
					
					m_strMarkerImage = pAnnotationServer.getMarkerData().get(0);
					m_strTitle = pAnnotationServer.getMarkerData().get(1);
					m_strFormPath = pAnnotationServer.getMarkerData().get(2);
					m_strParameter = pAnnotationServer.getMarkerData().get(3);	
					
					//marker add
					m_wndMapView.setMarkers(m_dLatitude, m_dLongitude, m_strMarkerImage, m_strTitle, m_strFormPath, m_strParameter);
				}
	
			}
			
		}
	}
	
	/**
	 * naver map marker 추가
	 * 
	 * @param pValue pValue (i) 프로퍼티 값
	 */
	private void setNaverMapMarker(final CVariantX pValue)
	{
		String m_strMarkerImage , m_strTitle, m_strFormPath, m_strParameter;
		double m_dLatitude =0, m_dLongitude =0;

		// Only an array of at most one element is used; with two or more, nothing is added.
		if(pValue.toArray().getSize() < 2)
		{
			// With size 0 this reads index 0, so it relies on getAt tolerating an out-of-range
			// index.
			if(pValue.toArray().getAt(0) != null)
			{
				AnnotationServer pAnnotationServer = null;
				
				pAnnotationServer = (AnnotationServer) ((CVariantX) pValue.toArray().getAt(0)).toExeServer();
				
				if(null != pAnnotationServer)
				{
					//getAt by index 
					m_dLatitude = (double) pAnnotationServer.getMakerLoc().get(0);
					m_dLongitude = (double) pAnnotationServer.getMakerLoc().get(1);		
					
					m_strMarkerImage = pAnnotationServer.getMarkerData().get(0);
					m_strTitle = pAnnotationServer.getMarkerData().get(1);
					m_strFormPath = pAnnotationServer.getMarkerData().get(2);
					m_strParameter = pAnnotationServer.getMarkerData().get(3);						
					
					//marker add
					m_wndMapView.setMarkers(m_dLatitude, m_dLongitude, m_strMarkerImage, m_strTitle, m_strFormPath, m_strParameter);
				}
			}

		}

	}
	
	/**
	 * path server 받아서 설정  **********************************************************************
	 * 
	 * @param pvaArgs (i) 프로퍼티 Index
	 * @param pValue pValue (i) 프로퍼티 값
	 */
	private void raw_SetPath(final CVariantX[] pvaArgs, final CVariantX pValue)
	{
		double m_dLatitude =0, m_dLongitude =0;
		
		if( ((6 == pValue.getType())) )
		{
			if(pValue.toArray().getSize() == 0)
			{
				// Clears markers, not the path; the empty list is then still passed to setPath.
				m_wndMapView.clearMarkers();
			}
			
			ArrayList<MapPath> arMapPathList = new ArrayList<>();
			
			for(int nNum = 0 ; nNum < pValue.toArray().getSize() ; nNum++)
			{
				if(pValue.toArray().getAt(nNum) != null)
				{
					PathServer pathServer = null;
					
					pathServer = (PathServer) ((CVariantX) pValue.toArray().getAt(nNum)).toExeServer();
					
					if(pathServer != null)
					{
						m_dLatitude = (double) pathServer.getMakerLoc().get(0);
						m_dLongitude = (double) pathServer.getMakerLoc().get(1);		
						
						//0 이하 좌표는 경로에서 제외
						if((m_dLatitude <= 0) || (m_dLongitude <= 0))
						{
							
						}else
						{
							arMapPathList.add(new MapPath(m_dLatitude, m_dLongitude));
						}	
					}
				}
			}
			// The whole path is replaced with the filtered list, which may be empty.
			m_wndMapView.setPath(arMapPathList);
			
		}else if( ((4 == pValue.getType())) )
		{
			//현재는 사용하지 않고 있음.
			
		}else
		{
			m_wndMapView.clearMarkers();
		}
	}
	
	/**
	 * find path: 인자 형식만 확인하며 현재 처리 동작은 없음
	 * 
	 * @param pvaArgs (i) 프로퍼티 Index
	 * @param pValue pValue (i) 프로퍼티 값
	 */
	private void raw_SetFindPath(final CVariantX[] pvaArgs, final CVariantX pValue)
	{
		// Needs at least three arguments before indexes 1 and 2 are read.
		if( (pvaArgs.length > 2) )
		{
			if( ((3 == pvaArgs[1].getType())
					&&
					(3 == pvaArgs[2].getType())) )
			{
			}
		}	
	}
	
	/**
	 * 손가락 두번 터치시 확대되면서 처리  **********************************************************************
	 */
	public void onDobleTapProc()
	{
		// Throws if called before createControl(Context) has set m_wndMapView.
		m_wndMapView.onDobleTap();
	}
	
	/**
	 * 손가락 한번 터치시 이벤트 처리  **********************************************************************
	 */
	public void onTapProc()
	{
		m_wndMapView.onTap();
	}
	
	/**
	 * 스크롤 가능한 범위 확인(부모 클래스 상속 함수) **********************************************************************
	 * 
	 * @param (i)부모 rect
	 * @param (i)클릭 x좌표
	 * @param (i)클릭 y좌표
	 * @return 스크롤 여부
	 */
	public boolean getScrollTypeRect(Rect rcView, int nX, int nY)
	{
		// True when the point lies inside rcView, so the map takes the scroll there.
		if(rcView.contains(nX, nY) == true)
		{
			return true;
		}else
		{
			return false;
		}
	}
}
