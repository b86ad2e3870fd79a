package com.bralador.pqbos.topdbmanager;

/**
 * 연결 로딩(Tie) 필드 노드 인터페이스.
 */
public interface ITieNode extends ISQLNode
{
	public String getTieName();
	public String getLinkedVariable();
	/**
	 * Tells whether getLinkedVariable names a script variable rather than an atom.
	 */
	public boolean isScriptVariable();
}
