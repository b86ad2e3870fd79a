/*
 * A LightJDoc bound to environment info; DMTFrame deserializes the ebook page master into it.
 */
package com.bralador.pqandroid.EBook;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;

public class DMTDoc extends LightJDoc
{
	public DMTDoc(EnvironmentInfo objEnvironmentInfo)
	{
		super(objEnvironmentInfo);
	}
	
}
