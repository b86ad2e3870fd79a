/*
 * Block step that carries its own symbol table of declared variables, loaded after the block's
 * expression tables. Because getSymbolTable() returns this table, CBlockExe.getSymbol() can
 * resolve symbols here, where a plain block yields none. backupSymbols() and returnSymbols() save
 * and restore the symbol values in table order through a list, and initVariable() clears them.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.table.CSymbolTable;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/*
 * Block with its own symbol table for declared variables.
 */
public class CDeclVarExe extends CBlockExe implements ISerializeX
{

    protected CSymbolTable          m_objSymbolTable 	= null;

public CDeclVarExe() throws PQScriptException
{
	if((m_objSymbolTable = new CSymbolTable()) == null){
		throw PQScriptException.create(this,	
								new PQExceptionMessage().s_PQScript_FailExecuteScript,     
								new PQExceptionReason().s_PQScript_FailCreateSymbolTable);
	}
}
    
    /**
     * The symbol table is read after the item and expression tables that CBlockExe reads, matching
     * their order in the archive.
     */
    public void serialize(CArchiveX ar) throws PQSerializeException
        {
    		super.serialize(ar);
		    m_objSymbolTable.serialize(ar);
           
        }

    public int getExeKind()
        {
        	
            return s_EXE_DECL_VAR;
        }

    public CExeCore execute() throws PQScriptException
    {
        return super.execute();
    }

    public CObArrayX getSymbolTable(){
    	return m_objSymbolTable;
    }
    
	/**
	 * Always returns true, so a subclass that calls it always goes on to its own resolution.
	 */
	public boolean initialize(CObjectX pObjectX) throws PQScriptException
	{
		return true;
	}
   
    /*
     ------------------------------------------------------------------------------------
      backupSymbols() copies the current symbol values into arSymbols.
	  ------------------------------------------------------------------------------------
	 */
    
    public boolean backupSymbols(CObArrayX arSymbols)
    {
        boolean bResult;
        if(arSymbols == null)
            bResult = false;
        else
        {
            int nSize = m_objSymbolTable.getSize();
            // One entry is appended per non-null symbol in table order; null slots add nothing, so
            // a table holding a, null, b appends two entries.
            for(int i = 0; i < nSize; i++)
            {
                CSymbol objSymbol = (CSymbol)m_objSymbolTable.getAt(i);
                if(objSymbol != null)
                    arSymbols.add(new CVariantX(objSymbol));
            }

            bResult = true;
        }
        return bResult;
    }

    /*
     ------------------------------------------------------------------------------------
      returnSymbols() restores the symbol values saved by backupSymbols().
	  */
    public boolean returnSymbols(CObArrayX arSymbols)
    {
        boolean bResult;
        if(arSymbols == null)
            bResult = false;
        else
        {
            int nSize = m_objSymbolTable.getSize();
            // Walks the table in the same order as backupSymbols() and skips the same null slots,
            // so while the list holds just what that call appended, each removed entry lands on
            // the symbol it came from.
            for(int i = 0; i < nSize; i++)
            {
                CSymbol objSymbol = (CSymbol)m_objSymbolTable.getAt(i);
                if(objSymbol != null)
                {
                    // Takes the values in the order backupSymbols appended them, so the blocks
                    // of a function must be restored in the order they were backed up.
                    CVariantX objValue = (CVariantX)arSymbols.remove(0);
                    // A null entry leaves that symbol's value as it is.
                    if(objValue != null)
                        objSymbol.setValue(objValue);
                }
            }
            bResult = true;
        }
        return bResult;
    }

    protected boolean initVariable()
    {
        // Goes through getSymbolTable() rather than the field, so a subclass that overrides it
        // decides which symbols are cleared; a null table is skipped and the result is still true.
        CObArrayX arSymbolTable = getSymbolTable();
        if(arSymbolTable != null)
        {
            int nSize = arSymbolTable.getSize();
            for(int i = 0; i < nSize; i++)
            {
                CSymbol objSymbol = (CSymbol)arSymbolTable.getAt(i);
                if(objSymbol != null)
                    objSymbol.clear();
            }

        }
        return true;
    }
}
