/*
 * Holds the settings of a custom path animation on top of the base animation attributes and fills
 * them from an archive. serialize reads the render quality, the rotate and smooth-move flags, the
 * path points and, for newer archive versions, the perception ratio and a packed start and end
 * opacity. CustomPathAnimationCore reads these values through the getters when it plays.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Point;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.List;

public class CustomPathAnimationAttrib extends AnimationBaseAttrib {
	private int m_nPerception; // 변경비율( ex) 10%(1.0~0.0))
	private boolean m_bRotate; // Rotate 유무(Default False)
	private boolean m_bSmoothMove; // 이동중... True, Default False
	private int m_nRenderQuality; // 부드러운정도
	/**
	 * Null until serialize loads it; a stored count of zero yields an empty array.
	 */
	private Point[] m_pointCollection = null;
	private int m_nStartOpacity = 100;  //이동시 처음 투명도
	private int m_nEndOpacity = 100;    //이동시 끝 투명도


	public CustomPathAnimationAttrib(){
		super.AnimationBaseAttrib();
	}
	
	public int getRenderQuality() {
		return m_nRenderQuality;
	}

	public void setRenderQuality(int nRenderQuality) {
		m_nRenderQuality = nRenderQuality;
	}
	
	public int getPerception() {
		return m_nPerception;
	}

	public void setPerception(int nPerception) {
		m_nPerception = nPerception;
	}
	
	public boolean getRotate() {
		return m_bRotate;
	}

	public void setRotate(boolean bRotate) {
		this.m_bRotate = bRotate;
	}

	public boolean getSmoothMove() {
		return m_bSmoothMove;
	}

	public void setSmoothMove(boolean bSmoothMove) {
		this.m_bSmoothMove = bSmoothMove;
	}

	/**
	 * Returns the internal array itself, so callers see and can change the same points.
	 */
	public Point[] getPointCollection() {
		return m_pointCollection;
	}

	public int getStartOpacity() {
		return m_nStartOpacity;
	}

	public int getEndOpacity() {
		return m_nEndOpacity;
	}
	
	protected void InitDefaultSetting() {
		super.InitDefaultSetting();
		m_nRenderQuality = 30;
		m_bRotate = false;
		m_bSmoothMove = false;
		// 100 is the no-scaling value: CustomPathAnimationCore divides it by 100 to get a scale
		// factor and animates scale only when it differs from 100.
		m_nPerception = 100;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		int nVersion  = ar.getVersion("_Animation");
		if (true == ar.isStored()) {
			
		}
		else {
			m_nRenderQuality = ar.toInt();
			m_bRotate = ar.toBoolean();
			m_bSmoothMove = ar.toBoolean();
			// The point count comes before the perception value in the stream, so these reads must
			// follow the archive layout exactly; archives below version 102 keep the default
			// perception.
			int nPointCount = ar.toInt();
			
			if( 102 <= nVersion ) {
				m_nPerception = ar.toInt();	//102버전 이후 변경비율 저장
			}
			
			List<Point> pointList = new ArrayList<Point>();
			
			for (int i = 0; i < nPointCount; i++) {
				int nValueX = ar.toInt();
				int nValueY = ar.toInt();
				Point pt = new Point(nValueX, nValueY);
				pointList.add(pt);
			}
			
			m_pointCollection = pointList.toArray(new Point[pointList.size()]);
			
			if( 108 <= nVersion ) {		//108버전 이후 투명도 저장
				int nOpacity = ar.toInt();
				
				// Start opacity sits in the upper 16 bits and end opacity in the lower 16; for
				// example 0x00640032 splits into 100 and 50.
				m_nStartOpacity = (nOpacity >> 16) & 0xFFFF;	//상위
				m_nEndOpacity = (nOpacity >> 0) & 0xFFFF;		//하위
			}
			
		}
	}
}
