package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * <pre>
 * FuncObjItemEx
 * 
 * FuncObjItemの結果に対し、追加のProperty IDでPropertyを取得する
 * </pre>
 */

public class CFuncObjItemEx extends CFuncObjItem implements ISerializeX
{
	private int	m_nPropIdEx = -1;

	public CFuncObjItemEx()
	{
	}

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Overrides


    /**
     * <pre>
     * 読み込み時、追加のProperty IDを読み込み、
     * Argument IDリストが存在する場合はそれも読み込む
        </pre>
     * @param ar Archive
     * @throws PQSerializeException 
     */    public void serialize(CArchiveX ar) throws PQSerializeException {
    	
		super.serialize(ar);

		if(!ar.isStored()) {

			// Read order must match the archive: the extra property id, then a has-arguments flag,
			// then an optional id list.
			m_nPropIdEx = ar.toInt();
			
			boolean bHasArgs = ar.toBoolean();
			if(bHasArgs) {
		    	serializeArgIdListEx(ar);	/**< Argument List 追加格納メソッド */
			}

		}
   }
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Overrides - Value
	/**
     * <pre>
	 * 親クラスの結果が有効の場合
	 * ->m_nPropIdExのPropertyを取得して返す
	 * 
	 * 親クラスの結果が無効の場合
	 * ->nullを返す
	 * @return CSymbol	pResult	or null
	 * @throws PQScriptException 
        </pre>
	 */
    public CSymbol getValue() throws PQScriptException {
        // The extra property is read only from a non-null action result.
        CSymbol pResult = super.getValue();
        return (null == pResult) ? null
                : getValueEx(pResult, m_nPropIdEx);

    }


	/**
     * <pre>
	 * 何もしない
     * @param objValue 値
	 * @throws PQScriptException 
        </pre>
	*/
	public void setValue(CSymbol objValue) throws PQScriptException {
	}
}
