/*
 * Builds android.os.Message objects from the shared pool through Message.obtain, setting the what
 * code and, depending on the overload, an obj payload or a data Bundle.
 */
package com.bralador.pqcore.library;

import android.os.Bundle;
import android.os.Message;

public class MessageLib
{

	public static Message getMesage(int what)
	{
		Message mMsg = Message.obtain();
		mMsg.what = what;

		return mMsg;
	}
	
	public static Message getMesage(int what, Object obj)
	{
		Message mMsg = Message.obtain();
		mMsg.what = what;
		mMsg.obj = obj;
		
		return mMsg;
	}
	
	public static Message getMesage(int what, Bundle data)
	{
		Message mMsg = Message.obtain();
		mMsg.what = what;
		mMsg.setData(data);
		
		return mMsg;
	}
}
