package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * MapView 구성
 */
public class MapViewAttrib extends LabelAttrib
{
	//멤버변수들
	protected int				m_nMapType = 0;
	/**
	 * Default values hold until serialize reads them from the archive.
	 */
	protected int				m_nZoomLevel = 12;			// 기본 값 12
	protected double			m_dLatitude = 37.5;		// 기본 값 서울
	protected double			m_dLongitude = 127.1;	// 기본 값 서울
	
	public MapViewAttrib()
	{	
	}
	
	/**
	 * map 종류 설정
	 * 
	 * @param nMapType 맵 종류
	 */
	public void setMapType(int nMapType)
	{
		m_nMapType = nMapType;
	}
	
	/**
	 * map 종류 반환
	 * 
	 * @return 맵 종류
	 */
	public int getMapType()
	{
		return m_nMapType;
	}
	
	/**
	 * map Zoom level 저장
	 * 
	 * @param nZoomLevel 맵 zoom level 값
	 */
	public void setZoomLevel(int nZoomLevel)
	{	
		m_nZoomLevel = nZoomLevel;
	}
	
	/**
	 * map Zoom level 반환
	 * 
	 * @return zoom level 값
	 */
	public int getZoomLevel()
	{
		return m_nZoomLevel;
	}
	
	/**
	 * latitude (위도) 설정
	 * 
	 * @param dLatitude latitude (위도) 값 설정
	 */
	public void setLatitude(double dLatitude)
	{
		m_dLatitude = dLatitude;
	}
	
	/**
	 * latitude (위도) 반환
	 * 
	 * @return latitude (위도) 값
	 */
	public double getLatitude()
	{
		return m_dLatitude;
	}
	
	/**
	 * longitude (경도) 설정
	 * 
	 * @param dLongitude longitude (경도) 값 설정
	 */
	public void setLongitude(double dLongitude)
	{
		m_dLongitude = dLongitude;
	}
	
	/**
	 * longitude (경도) 반환
	 * 
	 * @return longitude (경도) 값
	 */
	public double getLongitude()
	{
		return m_dLongitude;
	}
	
	/** <p>MapView에서 필요한 정보를 가져와 설정한다.</p>
	* @param ar (i)레이아웃 xml 엑세스용 객체
	* @exception PQSerializeException 시리얼라이즈 예외
	*/
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Fields are read only when loading, in the fixed order map type, zoom, latitude,
		// longitude; stored archives write nothing here.
		if(!ar.isStored()) 
		{
			//멤버 변수 set
			m_nMapType				= ar.toInt();
			m_nZoomLevel			= ar.toInt();
			m_dLatitude				= ar.toDouble();
			m_dLongitude			= ar.toDouble();
		}
	}
}
