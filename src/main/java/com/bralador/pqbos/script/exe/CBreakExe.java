/*
 * Break marker step: it reads no fields beyond its base, reports kind s_EXE_BREAK, and on execute
 * returns the next step as CControlExe does.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/*
 * Break step.
 */
public class CBreakExe extends CControlExe implements ISerializeX
{

    public void serialize(CArchiveX ar) throws PQSerializeException
    {
    	super.serialize(ar);
    }
    
    public int getExeKind()
    {
        return s_EXE_BREAK;
    }
    
    public CExeCore execute()
    {
        return super.execute();
    }
	
	
}
