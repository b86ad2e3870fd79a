package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.item.CExprItem;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.table.CExprExeTable;
import com.bralador.pqbos.script.table.CExprItemTable;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/*
 * Block step: owns the expression and expression item tables of a block.
 */
public class CBlockExe extends CExeCore implements ISerializeX
{

/* Expressions of this block */
protected CExprExeTable 	m_objExprExeTable = new CExprExeTable();

/* Expression items of this block */
protected CExprItemTable	m_objExprItemTable = new CExprItemTable();

public CBlockExe() throws PQScriptException
	{
	}
    
    public void serialize(CArchiveX pnArchive) throws PQSerializeException{
    	// The item table is read before the expression table; the archive order depends on it.
    	super.serialize(pnArchive);
    	m_objExprItemTable.serialize(pnArchive);
    	m_objExprExeTable.serialize(pnArchive);
    }
    
    public int getExeKind()
    {
        return s_EXE_BLOCK;
    }
    
    public CExeCore execute() throws PQScriptException{
    	return super.execute();
    }

    /*
     getSymbolTable() returns the symbol table of the block; a plain block has none.
	 ------------------------------------------------------------------------------------
	*/
    public CObArrayX getSymbolTable(){
    	return null;
    }

    public CSymbol getSymbol(int nSymbolId){
    	// Without a symbol table the lookup yields null for every id.
    	return (CSymbol) lookupTable(getSymbolTable(),nSymbolId);
    }

    public CExprExe getExprExe(int nExeId){
    	CExprExe objExpr= (CExprExe) lookupTable(m_objExprExeTable,nExeId);
    	
    	
    	return objExpr;
    }

    public CExprItem getExprItem(int nExprItemId){
    	return (CExprItem) lookupTable(m_objExprItemTable,nExprItemId);
    }
    
    /*
	 ------------------------------------------------------------------------------------
		lookupTable() returns the entry at nId; an id one past the end
		yields the last entry.
     ------------------------------------------------------------------------------------
     */
    private CObjectX lookupTable(CObArrayX arTable,int nId){
    	CObjectX objResult = null;
    	// Example: with 3 entries, id 3 returns entry 2 and id 4 returns null; negative ids always
    	// return null.
    	if((arTable != null) && (nId >= 0) && (nId < arTable.getSize()))
		{
			objResult = (CObjectX)arTable.getAt(nId);
		} else if((arTable != null) && (nId >= 0) && ((nId - 1) < arTable.getSize()))
		{
			objResult = (CObjectX)arTable.getAt(nId - 1);
		}
    	return objResult;
    }

	
}
