/*
 * Attributes for the rotate animation. It adds a rotation angle that RotateAnimationCore adds to
 * the atom's current angle.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class RotateAnimationAttrib extends AnimationBaseAttrib {

	private int m_nRotateAngle;

	public RotateAnimationAttrib ( ) {
		super.AnimationBaseAttrib ();
	}

	/**
	 * m_nRotateAngle getter setter
	 */
	public int getRotateAngle() {
		return m_nRotateAngle;
	}

	public void setRotateAngle(int nRotateAngle) {
		this.m_nRotateAngle = nRotateAngle;

	}

	@Override
	protected void InitDefaultSetting() {
		super.InitDefaultSetting ();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize ( ar );

		// When loading, the angle is the int that follows the base fields.
		if ( true != ar.isStored () ) {
			m_nRotateAngle = ar.toInt ();
		}
	}
}
