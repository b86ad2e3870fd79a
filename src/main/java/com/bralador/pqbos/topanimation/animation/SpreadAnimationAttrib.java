/*
 * Holds the spread direction for a spread animation on top of the base animation attributes,
 * defaulting it to 0 and reading it from the archive after the base fields when loading.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SpreadAnimationAttrib extends AnimationBaseAttrib
{
	int m_nSpreadDirection;
	
	public SpreadAnimationAttrib()
	{
		super.AnimationBaseAttrib();
	}

	public void serialize( CArchiveX ar ) throws PQSerializeException
	{
		super.serialize(ar);
		
		// When storing, nothing beyond the base fields is written. The direction is read only on
		// load and must follow the base data in the archive.
		if( true != ar.isStored() )
		{
			m_nSpreadDirection = ar.toInt();
		}
	}
	
	protected void InitDefaultSetting()
	{
		super.InitDefaultSetting();
		m_nSpreadDirection = 0;
	}


	public int getSpreadDirection() {
		return m_nSpreadDirection;
	}

	public void setSpreadDirection(int m_nSpreadDirection) {
		this.m_nSpreadDirection = m_nSpreadDirection;
	}
}
