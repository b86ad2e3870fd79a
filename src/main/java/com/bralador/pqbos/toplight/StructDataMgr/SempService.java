/*
 * Works exactly like XmlService; its getRequestParameters override returns the inherited result
 * unchanged.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;

public class SempService extends XmlService {
	public SempService(LightJDoc objDoc) {
		super(objDoc);
	}
	
	@Override
	public String getRequestParameters(StructDataObject structData) {	
		
		String strParameters = super.getRequestParameters(structData);
		
		return strParameters;
	}
}
