/*
 * A single static map of LightJDoc objects keyed by their file path. put replaces any document
 * stored under the same path, and get returns null for unknown keys.
 */
package com.bralador.pqbos.script;

import com.bralador.pqbos.toplight.LightJDoc;

import java.util.HashMap;

public class ScriptRepository {
	private static HashMap<String, LightJDoc> s_hmDocRepos;

	public ScriptRepository() {

	}

	public static HashMap<String, LightJDoc> getDocRepos() {
		return s_hmDocRepos;
	}
	
	public static void put( LightJDoc objDoc ) {
		s_hmDocRepos.put( objDoc.getFilePath(), objDoc );
	}
	
	public static LightJDoc get( String strKey ) {
		return s_hmDocRepos.get( strKey );
	}
	
	public static void remove( String strKey ) {
		s_hmDocRepos.remove( strKey );
	}	
	
	static {
		s_hmDocRepos = new HashMap<String, LightJDoc>();
	}
}
