/*
 * Qualifies DB2 SQL text and procedure names by replacing owner placeholders with owner prefixes
 * from the StateManager, then fills global-info placeholders. Each public method first builds an
 * owner array through getOwner(String[]), where every entry ends in ".". The convertSQL overloads
 * finish by passing their result to convertGlobal, which reads the global values afresh on each
 * call.
 */
package com.bralador.pqbos.sql.generator;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.define.ATOM_DEFINE;
import com.bralador.pqcore.state.StateManager;

import java.util.Map;

public class DB2SqlGenerator implements QueryGeneratorState {

	private StateManager m_objStateManager = null;
	/**
	 * Only read for the constant keys passed to lookupGlobalInfo, accessed through the instance.
	 */
	private ATOM_DEFINE m_objAtomDefine = null;	
	
	public DB2SqlGenerator(StateManager objStateManager){
		m_objStateManager = objStateManager;
		m_objAtomDefine= new ATOM_DEFINE();
	}

	/**
	 * Prefixes the name with slot nDBIndex when that slot exists, is non-null and non-empty, or
	 * else returns it unchanged; slot "SCH." and "GET_ROWS" give "SCH.GET_ROWS".
	 */
	@Override
	public String convertProcedureName(String strQuery, String[] arModulekeys, int nDBIndex) {
		
		String[] arOwner = getOwner(arModulekeys);		
		
		if( nDBIndex < arOwner.length && arOwner[nDBIndex] != null && arOwner[nDBIndex].length()!=0 ){			
			return  arOwner[nDBIndex] + strQuery;			
		}
		
		return strQuery;
	}
	
	/**
	 * Indexed placeholders are replaced first, then a leftover bare "_OWNER_" or "#OWNER." takes
	 * slot 1. The bare replace must come last, or it would eat the prefix of "_OWNER_0". With
	 * owners {"A.","B."}, "_OWNER_(0)T, _OWNER_U" becomes "A.T, B.U".
	 */
	@Override
	public String convertSQL(String strQuery, String[] arModulekeys)
	{				
		String[] arOwner = getOwner(arModulekeys);		
		int nLen = arOwner.length;
		String str="";
		for (int nDBOwnerIndex = 0;nDBOwnerIndex != nLen; nDBOwnerIndex++) {

			str="_OWNER_(" + nDBOwnerIndex + ")";
			
			if(-1 != strQuery.indexOf(str) && arOwner[nDBOwnerIndex] != null){
				strQuery= strQuery.replace(str, arOwner[nDBOwnerIndex]);
			}
			
			str="_OWNER_" + nDBOwnerIndex;
			
			if(-1 != strQuery.indexOf(str) && arOwner[nDBOwnerIndex] != null){
				strQuery= strQuery.replace(str, arOwner[nDBOwnerIndex]);
			}

			// Third indexed form is the text of resource val_bundlekey_market_install_1 followed
			// by "(i)", fetched again for each slot.
			str = ContextApplication.getInstance().getResources().getString(R.string.val_bundlekey_market_install_1) + "(" + nDBOwnerIndex + ")";			
			if(-1 != strQuery.indexOf(str) && arOwner[nDBOwnerIndex] != null){
				strQuery= strQuery.replace(str, arOwner[nDBOwnerIndex]);
			}
		}				
			
		if(-1 < strQuery.indexOf("_OWNER_") && 1 < arOwner.length && arOwner[1] != null){			
			String strNewOwner = arOwner[1];
			strQuery= strQuery.replace("_OWNER_", strNewOwner);
		}		
		if(-1 < strQuery.indexOf("#OWNER.") && 1 < arOwner.length && arOwner[1] != null){
			String strNewOwner = arOwner[1];
			strQuery= strQuery.replace("#OWNER.", strNewOwner);
		}
		
		return convertGlobal(strQuery);
	}

	/**
	 * Same as the two-argument form, except that a leftover bare "_OWNER_" takes slot nDBIndex
	 * when it is in range and non-null; "#OWNER." still goes to slot 1.
	 */
	@Override
	public String convertSQL(String strQuery, String[] arModulekeys, int nDBIndex){
	String[] arOwner = getOwner(arModulekeys);
		String str = "";
		for (int nDBOwnerIndex = 0; nDBOwnerIndex < arOwner.length; nDBOwnerIndex++) {
						
			str = "_OWNER_(" + nDBOwnerIndex + ")";
			if (-1 != strQuery.indexOf(str) && arOwner[nDBOwnerIndex] != null)
				strQuery = strQuery.replace(str, arOwner[nDBOwnerIndex]);
			
			str = "_OWNER_" + nDBOwnerIndex;
			if (-1 != strQuery.indexOf(str) && arOwner[nDBOwnerIndex] != null)
				strQuery = strQuery.replace(str, arOwner[nDBOwnerIndex]);
			
			str = ContextApplication.getInstance().getResources().getString(R.string.val_bundlekey_market_install_1) + "(" + nDBOwnerIndex + ")";		
			if (-1 != strQuery.indexOf(str) && arOwner[nDBOwnerIndex] != null)
				strQuery = strQuery.replace(str, arOwner[nDBOwnerIndex]);
		}
		
		if(-1 < strQuery.indexOf("_OWNER_") && -1 < nDBIndex && nDBIndex < arOwner.length && arOwner[nDBIndex] != null){
			String strNewOwner = arOwner[nDBIndex];
			strQuery= strQuery.replace("_OWNER_", strNewOwner);
		}
		if(-1 < strQuery.indexOf("#OWNER.") && 1 < arOwner.length && arOwner[1] != null){
			String strNewOwner = arOwner[1];
			strQuery= strQuery.replace("#OWNER.", strNewOwner);
		}
		
		return convertGlobal(strQuery);
	}

	// Replaces the global placeholders (+Y, +W, +P, +O, +D) with the current global info values
	@SuppressWarnings({ "static-access" })
	private String convertGlobal(String strQuery){
	
	// All five values are read up front, even for placeholders the query lacks.
	String strTable = CScriptApp.lookupGlobalInfo("AB_SYEAR");	
	String strWR = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_MMWR);	
	String strPYear = CScriptApp.lookupGlobalInfo(m_objAtomDefine.PR_SYEAR);
	String strPCode = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_PRCODE);
	String strDSN = CScriptApp.lookupGlobalInfo("DP_SCODE");
	
	
	String strConvert = strQuery;
	
	try
	{
					
		// replaceAll reads "$" and "\" in the value as replacement syntax. The steps run in a
		// fixed order, so a +Y value holding "+W" is replaced again by the next step.
		if(-1 < strConvert.indexOf("+Y")){				
			strConvert = strConvert.replaceAll ("\\+Y",strTable);
		}					
		
		if(-1 < strConvert.indexOf("+W")){				
			strConvert = strConvert.replaceAll ("\\+W",strWR);
		}	
		
		if(-1 < strConvert.indexOf("+P")){				
			strConvert = strConvert.replaceAll ("\\+P",strPYear);
		}	
		
		if(-1 < strConvert.indexOf("+O")){				
			strConvert = strConvert.replaceAll ("\\+O",strPCode);
		}	
				
		if(-1 < strConvert.indexOf("+D")){				
			strConvert = strConvert.replaceAll ("\\+D",strDSN);
		}		

		
	} catch( Exception e )
	{
		// On any exception the text converted so far is returned, and later placeholders stay in
		// it.
		e.printStackTrace();
	}
	
	return strConvert;
}

/**
 * Appends "." to every entry and writes the results back into the array the state manager
 * returned.
 */
private String[] getOwner(){		
	String[] arOwner = m_objStateManager.getDBNameOwnerList();
	int nLen = arOwner.length;
	for(int nDBIndexToken=0;nDBIndexToken!=nLen;++nDBIndexToken){
		arOwner[nDBIndexToken] = arOwner[nDBIndexToken].concat(".");		
	}
	return arOwner;
}

/**
 * Null or empty keys fall back to all owners. Otherwise slot i belongs to key i: the key maps to a
 * database name, and the first equal entry in getDBNameList() picks the owner by position. An
 * unmapped or unmatched key leaves its slot null, which callers check for.
 */
private String[] getOwner(String[] arModulekeys){
	
	String[] arOwner;
	if(arModulekeys==null || arModulekeys.length <= 0){
		arOwner = getOwner();
	}else{
		
		Map<String, String> hmActivatedModulekeys = m_objStateManager.getModuleKeyMap();
		String[] arDBNameList = m_objStateManager.getDBNameList();
		
		arOwner = new String[arModulekeys.length];
		int nModuleKeyCount = arModulekeys.length;
		int nDbCount = 0;
				
		String strDbName;
		
		for(int nModuleKeyIndex = 0;nModuleKeyIndex!=nModuleKeyCount;++nModuleKeyIndex){
			
			strDbName = hmActivatedModulekeys.get(arModulekeys[nModuleKeyIndex]);
			
			if(strDbName==null){
				continue;
			}
			
			nDbCount = arDBNameList.length;			
			for(int nDbIndex=0;nDbIndex<nDbCount;++nDbIndex){				
				if(strDbName.equals(arDBNameList[nDbIndex])){
					arOwner[nModuleKeyIndex] = m_objStateManager.getOwnerWithDBName(nDbIndex).concat(".");					
					break;
				}
			}
		}
	}
	return arOwner;
}
}
