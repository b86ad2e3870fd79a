/*
 * Marker for the end of an if: it has no fields of its own, reports kind s_EXE_END_IF, and execute
 * hands back the next step via CEndExe.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/*
 * End of an if.
 */
public class CEndIfExe extends CEndExe implements ISerializeX
{
public CEndIfExe()
	{
	}
    public int getExeKind()
    {
     
    	return s_EXE_END_IF;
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
