/*
 * Marker for the end of a function: it serializes only its base fields, reports kind
 * s_EXE_END_FUNC, and executing it moves on to the next step through CEndExe.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/*
 * End of a function.
 */
public class CEndFuncExe extends CEndExe implements ISerializeX
{
	
public CEndFuncExe()
	{
	}
    
    public int getExeKind()
    {
        return s_EXE_END_FUNC;
    }

    public CExeCore execute()
    {
        return super.execute();
    }

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}
    
}
