/*
 * Base of the break and continue steps: it adds no serialized fields and its kind is
 * s_EXE_CONTROL.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/*
 * Control step, base of break and continue.
 */
public class CControlExe extends CExeCore implements ISerializeX
{
	
public CControlExe()
	{
	}
    
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
    	super.serialize(ar);
    }
    
    public int getExeKind()
    {
        return s_EXE_CONTROL;
    }
	
    /**
     * Returns whatever getNextExecute() gives, so a step pending in MessageDialog can come before
     * the serialized next step.
     */
    public CExeCore execute()
    {
        return getNextExecute();
    }

}
