/*
 * Extends XmlService request parameters with a function entry.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;

public class EwsService extends XmlService {

    public EwsService(LightJDoc objDoc){
        super(objDoc);
    }

    @Override
    public String getRequestParameters(StructDataObject objStructData){

        // If the parent returns a=1, the result is a=1&function=f. If the parent output is empty,
        // the result is just function=f, with no leading &.
        String strParameters = super.getRequestParameters(objStructData);
        if(!StringLib.isEmpty(strParameters)){
            strParameters += "&";
        }

        strParameters += "function=" + objStructData.getServiceFunction();

        return strParameters;
    }
}
