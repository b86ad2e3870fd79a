/*
 * Animation attribute for a sound animation; it adds no fields, so it defaults, saves and loads
 * only what the base class handles.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SoundAnimationAttrib extends AnimationBaseAttrib {

	public SoundAnimationAttrib()
	{
		super.AnimationBaseAttrib();
	}
	
	
	
	@Override
	protected void InitDefaultSetting() {
		super.InitDefaultSetting();
		
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		 // The store branch is empty, so a saved sound attrib carries only base-class data.
		 if(true == ar.isStored())
		 {
		 }
	}



	
}
