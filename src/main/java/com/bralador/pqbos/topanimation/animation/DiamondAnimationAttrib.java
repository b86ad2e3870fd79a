/*
 * Attribute type for the diamond animation that adds no fields. Its default setup and
 * serialization only defer to AnimationBaseAttrib, and the store and load branches add nothing
 * more.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class DiamondAnimationAttrib extends AnimationBaseAttrib {

	public DiamondAnimationAttrib(){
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
		else {
			
		}
	}
}
