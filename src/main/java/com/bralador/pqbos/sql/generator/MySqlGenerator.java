/*
 * Qualifies MySQL query text and procedure names: owner placeholders become owner prefixes from
 * the StateManager, then global-info placeholders are filled. getOwner(String[]) builds the owner
 * array, with a trailing "." on every entry, for all three public methods. Both convertSQL
 * overloads hand their output to convertGlobal, which repeats its lookups on every call.
 */
package com.bralador.pqbos.sql.generator;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.define.ATOM_DEFINE;
import com.bralador.pqcore.state.StateManager;

import java.util.Map;

public class MySqlGenerator implements QueryGeneratorState {
	
	private StateManager m_objStateManager = null;
	/**
	 * Read only for the constant lookup keys used in convertGlobal.
	 */
	private ATOM_DEFINE m_objAtomDefine = null;	  
	
	public MySqlGenerator(StateManager objStateManager){
		m_objStateManager = objStateManager;
		m_objAtomDefine= new ATOM_DEFINE();
	}
	
	/**
	 * Prepends slot nDBIndex when it exists, is non-null and non-empty; owner "shop." and "sp_sum"
	 * give "shop.sp_sum". Otherwise the name comes back as is.
	 */
	@Override
	public String convertProcedureName(String strQuery,String[] arModulekeys, int nDBIndex) {
		
		String[] arOwner = getOwner(arModulekeys);
		
		if(nDBIndex < arOwner.length && arOwner[nDBIndex] != null && arOwner[nDBIndex].length()!=0){			
			strQuery  = arOwner[nDBIndex] + strQuery;
		}		
		return strQuery;
	}
	
	/**
	 * For each slot i, three indexed forms are replaced. Afterwards any bare "_OWNER_" or
	 * "#OWNER." takes slot 1 when it exists and is non-null. Indexed forms go first, because the
	 * bare replace would split "_OWNER_1" into an owner and a digit. With owners {"p.","q."},
	 * "_OWNER_1t" becomes "q.t".
	 */
	@Override
	public String convertSQL(String strQuery,String[] arModulekeys){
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

			// Resource val_bundlekey_market_install_1 plus "(i)" forms the third indexed
			// placeholder, looked up again for each slot.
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
	 * Differs from the two-argument form only in that a remaining bare "_OWNER_" takes slot
	 * nDBIndex, skipped when negative, out of range or null; "#OWNER." keeps slot 1.
	 */
	@Override
	public String convertSQL(String strQuery,String[] arModulekeys, int nDBIndex){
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

		// Every value is fetched before replacing, even when no placeholder needs it.
		String strTable = CScriptApp.lookupGlobalInfo("AB_SYEAR");	
		String strWR = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_MMWR);	
		String strPYear = CScriptApp.lookupGlobalInfo(m_objAtomDefine.PR_SYEAR);
		String strPCode = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_PRCODE);
		String strDSN = CScriptApp.lookupGlobalInfo("DP_SCODE");

		String str = strQuery;

		try
		{
			// replaceAll treats "$" and "\" in the value as replacement syntax. The fixed order
			// means a value put in for one placeholder is scanned for the later ones.
			if(-1 < str.indexOf("+Y")){				
				str = str.replaceAll ("\\+Y",strTable);
			}					

			if(-1 < str.indexOf("+W")){				
				str = str.replaceAll ("\\+W",strWR);
			}	

			if(-1 < str.indexOf("+P")){				
				str = str.replaceAll ("\\+P",strPYear);
			}	

			if(-1 < str.indexOf("+O")){				
				str = str.replaceAll ("\\+O",strPCode);
			}	

			if(-1 < str.indexOf("+D")){				
				str = str.replaceAll ("\\+D",strDSN);
			}	


		} catch( Exception e )
		{
			// The string as converted before the exception is what gets returned.
			e.printStackTrace();
		}

		return str;
	}
	
	/**
	 * Writes each owner plus "." back into the array returned by getDBNameOwnerList().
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
	 * Null or empty keys yield every owner. Otherwise slot i is filled from key i through the
	 * module-key map and the first equal name in getDBNameList(), whose position selects the
	 * owner. Keys with no mapping or no matching name keep a null slot, which callers skip.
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
