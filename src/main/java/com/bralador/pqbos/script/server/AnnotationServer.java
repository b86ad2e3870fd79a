/*
 * Holds one map marker for scripts: its coordinates, marker image, title, form path and form
 * parameter. Only the full constructor fills these values. Reading the script value hands back a
 * new instance that carries the same marker data. Property reads always yield 0, and property
 * writes and value writes change nothing. getMarkerData and getMakerLoc return the stored data as
 * lists in a fixed order.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

/**
 * 	PQScript에서 Annotation을 생성, 수정하기 위한 클래스
 */
public class AnnotationServer extends CExeServer {

		/**
		 * Passed on to each copy that get_Value creates.
		 */
		protected CScriptDoc m_objDoc;

		protected double m_dLatitude;					// 위도
		protected double m_dLongitude;					// 경도
		protected String m_strMarkerImage;		// 마커 이미지
		protected String m_strTitle;							// 마커 타이틀
		protected String m_strFormPath;			// Form Path
		protected String m_strParameter;			// Form Parameter

		public AnnotationServer(CScriptDoc objDoc) {
				super(objDoc);
		}

		public AnnotationServer(CScriptDoc objDoc,
					double dLatitude, double dLongitude, String strMarkerImage, String strTitle, String strFormPath, String strParameter) {
				super(objDoc);

				m_objDoc = objDoc;
				m_dLatitude = dLatitude;
				m_dLongitude = dLongitude;
				m_strMarkerImage = strMarkerImage;
				m_strTitle = strTitle;
				m_strFormPath = strFormPath;
				m_strParameter = strParameter;
		}

		/*
		 * @see com.bralador.pqbos.script.server.CExeServer#get_Value(com.bralador.pqcore.topapp.CVariantX[], com.bralador.pqcore.topapp.CVariantX)
		 */
		@Override
		public int get_Value(CVariantX[] pvaArgs, CVariantX pRetVal) {
				
				// Only the presence of at least one argument is checked, and an empty or null list
				// returns 9. The argument values themselves are never read.
				if (pvaArgs == null || 1 > pvaArgs.length)
						return 9;

				// A new instance is built so that the script variable receives its own object
				// rather than a reference to this server.
				AnnotationServer cCopied = new AnnotationServer(m_objDoc, m_dLatitude, m_dLongitude,
                	m_strMarkerImage, m_strTitle, m_strFormPath, m_strParameter);

				// Annotation Variable에 현재 AnnotationServer의 복사본을 대입
				pRetVal.setValue(cCopied);

				return 0;
		}

		/*
		 * @see com.bralador.pqbos.script.server.CExeServer#set_Value(com.bralador.pqcore.topapp.CVariantX[], com.bralador.pqcore.topapp.CVariantX)
		 */
		@Override
		public int set_Value(CVariantX[] pvaArgs, CVariantX pValue) {

				/*    잘못된 값   */
				if (null == pValue)
						return 3;

				// The null value is checked first, so it returns 3 even when the arguments are
				// missing as well.
				if (pvaArgs == null || 1 > pvaArgs.length)
						return 9;

				// 추후 구현 해야함

				return 0;
		}

		/**
		 * Get the Property
		 */
		@Override
		public int get_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {

				// Every wNameID yields 0, because the ID is not examined.
				pRetVal.setValue(0);

				return 0;
		}

		/**
		 * Set the Property
		 */
		@Override
		public int set_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
				return 0;
		}

		/**
		 * Map에 생성되는 마커 데이터를 반환해 주는 함수
		 */
		public ArrayList<String> getMarkerData()
		{
				// The entries come in a fixed order: image at index 0, title at 1, form path at 2
				// and parameter at 3. Null fields are added as null entries.
				ArrayList<String> mMarkerData = new ArrayList<String>();
				
				mMarkerData.add(m_strMarkerImage);
				mMarkerData.add(m_strTitle);
				mMarkerData.add(m_strFormPath);
				mMarkerData.add(m_strParameter);
				
				return mMarkerData;
		}
		
		/**
		 * 	Map에 생성되는 Maker의 위치 데이터를 반환해주는 함수
		 */
		public ArrayList<Double> getMakerLoc()
		{
				ArrayList<Double> mMakerLoc = new ArrayList<Double>();
				
				// Latitude comes at index 0 and longitude at index 1.
				mMakerLoc.add(m_dLatitude);
				mMakerLoc.add(m_dLongitude);
				
				return mMakerLoc;
		}
		
		/*
		 * @see com.bralador.pqbos.script.server.CExeServer#dropServer()
		 */
		@Override
		protected void dropServer() {
		}

		/* (non-Javadoc)
		 * @see com.bralador.pqbos.script.server.CExeServer#isValidServer()
		 */
		@Override
		public boolean isValidServer() {
			// No buffer or other state is checked, so the server always counts as valid.
			return true;
		}
}
