/*
 * Adds a wave height to the shared animation settings; TextWaveAnimationCore passes this height to
 * its wave animation.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class TextWaveAnimationAttrib extends AnimationBaseAttrib {
	private int m_nWaveHeight;	
	
	public TextWaveAnimationAttrib() {
		super.AnimationBaseAttrib();
	}
	
	public int getWaveHeight() { return m_nWaveHeight; }
	public void setWaveHeight(int nWaveHeight) { m_nWaveHeight = nWaveHeight; } 

	@Override
	protected void InitDefaultSetting() {
		super.InitDefaultSetting();
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if(true == ar.isStored())
        {
		}
		else
		{
			// When loading, the wave height is read only after the base class has read its own
			// fields.
			m_nWaveHeight = ar.toInt();
		}
	}
}
