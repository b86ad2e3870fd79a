package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/*
 * End step, base of the end markers of functions, if and while.
 */
public class CEndExe extends CExeCore implements ISerializeX
{
public CEndExe()
	{}

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	public int getExeKind()
	{
		return s_EXE_END;
	}
	
	/**
	 * End markers only pass control on to the next step.
	 */
	public CExeCore execute()
	{
		return getNextExecute();
	}
}
