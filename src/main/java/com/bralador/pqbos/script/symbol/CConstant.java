/*
 * A constant script symbol, kind 1, that ignores assignment. When loading from an archive it reads
 * a type code after the base fields and then one value of the matching kind.
 */
package com.bralador.pqbos.script.symbol;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CConstant  extends CSymbol implements ISerializeX {
    
    @Override
	public int getSymbolKind(){
		return 1;
	}
    
    @Override
	public CSymbol assign(CSymbol pROpnd){
		// Assignment returns this constant unchanged, so the right operand's value is never copied
		// in.
		return this;
	}
    
    @Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
        if(!ar.isStored()){
            // Values are read only on load. A type code outside 1 to 3 matches no case and sets no
            // value.
            int m_nType = ar.toInt();
            // 1: integer, 2: real, 3: string
            switch(m_nType) {
                case 1:
                    setValue(ar.toInt());
                    break;
                case 2:
                    setValue(ar.toDouble());
                    break;
                case 3:
                    setValue(ar.toStringX());
                    break;
            }
        }
    }
    
}
