/*
 * Stand-in for the Kakao SDK's answer callback (not served): own code written from the project's
 * callers (topatom.Action, script.server.CFuncServer).
 */
package com.bralador.kakaolink.network.callback;

import com.bralador.kakaolink.network.ErrorResult;

public abstract class ResponseCallback<T>
{
	public abstract void onFailure(ErrorResult errorResult);

	public abstract void onSuccess(T result);
}
