/*
 * Return statement node of kind 13, with its execution left to CControlExe.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CReturnExe extends CControlExe implements ISerializeX
{

	public CReturnExe()
	{
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	@Override
	public int getExeKind()
	{
		// Enclosing If and While nodes return a kind 13 node to their caller without running it,
		// so it reaches the function body's walk, which executes it.
		return 13;
	}

	@Override
	public CExeCore execute()
	{
		return super.execute();
	}
}
