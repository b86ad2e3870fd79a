/*
 * Attributes for the size animation: a scale percent and an apply direction. InitDefaultSetting
 * sets them to 150 and 2.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SizeAnimationAttrib extends AnimationBaseAttrib {

	private int m_nScalePercent;
	private int m_nApplyDirection;

	public SizeAnimationAttrib() {
		super.AnimationBaseAttrib();
	}

	public int getScalePercent ( ) { return m_nScalePercent; }
	public void setScalePercent ( final int nScalePercent ) { m_nScalePercent = nScalePercent; }

	public int getApplyDirection ( ) { return m_nApplyDirection; }
	public void setApplyDirection ( final int nApplyDirection ) { m_nApplyDirection = nApplyDirection; }

	@Override
	protected void InitDefaultSetting() {
		super.InitDefaultSetting ();

		m_nScalePercent    = 150;
		m_nApplyDirection  = 2;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize ( ar );

		// When loading, the scale percent and then the apply direction follow the base fields, in
		// that order. Any other order would read each value into the wrong field.
		if ( true != ar.isStored () ) {

			m_nScalePercent          = ar.toInt ();
			m_nApplyDirection        = ar.toInt ();
		}
	}
}
