/*
 * Continue marker step: it reads nothing beyond its base fields, reports kind s_EXE_CONTINUE, and
 * executing it returns the next step as CControlExe does.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/*
 * Continue step.
 */
public class CContinueExe extends CControlExe implements ISerializeX
{
	
public CContinueExe()
{
}

    public int getExeKind()
    {
        return s_EXE_CONTINUE;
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
