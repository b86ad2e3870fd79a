/*
 * Adds nothing to JsonService and only passes the document to it.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.toplight.LightJDoc;

public class EgovService extends JsonService {

    public EgovService(LightJDoc objDoc){
        super(objDoc);
    }
}
