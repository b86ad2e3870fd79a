/*
 * Adds an integer flip type to the base animation attributes. InitDefaultSetting sets it to 0, and
 * serialize writes it after the base data when storing and reads it back from the same position
 * when loading.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class FlipAnimationAttrib extends AnimationBaseAttrib {
	
	private int m_nFlipType;
	public int FlipType;

	protected void InitDefaultSetting() {
		super.InitDefaultSetting();
		
		FlipType = 0;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (true == ar.isStored()) {
			ar.addValue(FlipType);
		}
		else {
			FlipType = ar.toInt();
		}
	}
	
	public int getFlipType() {
		return FlipType;
	}

	public void setFlipType(int m_nFlipType) {
		this.FlipType = m_nFlipType;
	}
}
