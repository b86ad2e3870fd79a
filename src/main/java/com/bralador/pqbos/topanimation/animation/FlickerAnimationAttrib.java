/*
 * Attribute type for the flicker animation with no extra fields. Defaults and serialization defer
 * entirely to AnimationBaseAttrib, and the stored branch adds nothing after the base data.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class FlickerAnimationAttrib extends AnimationBaseAttrib {

	public FlickerAnimationAttrib(){
		super.AnimationBaseAttrib();
	}
	

	protected void InitDefaultSetting() {
		super.InitDefaultSetting();
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (true == ar.isStored()) {
			
		}
	}
}
