/*
 * Attribute type for text typing animations that adds no fields of its own, so serializing and
 * default setup use only the base attribute data.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class TextTypingAnimationAttrib extends AnimationBaseAttrib
{

	public TextTypingAnimationAttrib()
	{
		super.AnimationBaseAttrib();
	}

	public void serialize( CArchiveX ar ) throws PQSerializeException
	{
		super.serialize(ar);
		
		if( true == ar.isStored() )
		{
			
		}
	}
	
	protected void InitDefaultSetting()
	{
		super.InitDefaultSetting();
	}
}
