/*
 * Qualifies SQL Server text and procedure names by replacing owner placeholders with owner
 * prefixes from the StateManager, then fills global-info placeholders. getOwner(String[]) builds
 * an owner array with "." appended to each entry, and every public method starts from that array.
 * Both convertSQL overloads end in convertGlobal, which looks up its values afresh on each call.
 * The state manager field and the helpers are protected, so subclasses can reach them.
 */
package com.bralador.pqbos.sql.generator;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.define.ATOM_DEFINE;
import com.bralador.pqcore.state.StateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MsSqlGenerator implements QueryGeneratorState {

	protected StateManager m_objStateManager = null;
	private ATOM_DEFINE m_objAtomDefine = null;	
	
	public MsSqlGenerator(StateManager objStateManager){
		m_objStateManager = objStateManager;
		m_objAtomDefine= new ATOM_DEFINE();
	}

	@Override
	public String convertProcedureName(String strQueryStatement, String[] arModulekeys, int nDBIndex) {
		String strQuery = strQueryStatement;
		
		String[] arOwner = getOwner(arModulekeys);
		
		// A negative index falls back to slot 1, so -1 prefixes the owner of slot 1.
		if(nDBIndex<0){
			nDBIndex = 1;
		}
		
		// When the slot is missing, null or empty, the name is returned unchanged; slot "dbo." and
		// "usp_List" give "dbo.usp_List".
		if( nDBIndex < arOwner.length && arOwner[nDBIndex] != null && arOwner[nDBIndex].length()!=0 )
		{
			strQuery = arOwner[nDBIndex] + strQuery;
		}	
		
		return strQuery;
	}
	
	/**
	 * Only "_OWNER_(i)" and the resource form are indexed here; there is no plain "_OWNER_i" form.
	 * Whatever bare "_OWNER_" or "#OWNER." remains then takes slot 1, provided at least two slots
	 * exist. With owners {"x.","y."}, "_OWNER_(0)a _OWNER_b" becomes "x.a y.b".
	 */
	@Override
	public String convertSQL(String strQueryStatement, String[] arModulekeys)
	{		
		String strQuery = strQueryStatement;
		
		String[] arOwner = getOwner(arModulekeys);
		
		int nLen = arOwner.length;
		String str="";
		for (int nDBOwnerIndex = 0;nDBOwnerIndex != nLen; nDBOwnerIndex++)
		{
			str="_OWNER_(" + nDBOwnerIndex + ")";
			
			if(-1 != strQuery.indexOf(str) && arOwner[nDBOwnerIndex]!=null)
			{					
				strQuery= strQuery.replace(str, arOwner[nDBOwnerIndex]);						
			}
			// The text of resource val_bundlekey_market_install_1 plus "(i)" is fetched again for
			// every slot.
			str="" + ContextApplication.getInstance().getResources().getString(R.string.val_bundlekey_market_install_1) + "(" + nDBOwnerIndex + ")";
			
			if(-1 != strQuery.indexOf(str) && arOwner[nDBOwnerIndex]!=null)
			{					
				strQuery= strQuery.replace(str, arOwner[nDBOwnerIndex]);						
			}
		}				
			
		if(-1 < strQuery.indexOf("_OWNER_") && 1 < arOwner.length)
		{			
			String strNewOwner = arOwner[1];
			strQuery= strQuery.replace("_OWNER_", strNewOwner);
		}
		if(-1 < strQuery.indexOf("#OWNER.") && 1 < arOwner.length){
			String strNewOwner = arOwner[1];
			strQuery= strQuery.replace("#OWNER.", strNewOwner);
		}

		return convertGlobal(strQuery);
	}

	/**
	 * Like the two-argument form, but a leftover bare "_OWNER_" takes slot nDBIndex when 0 <=
	 * nDBIndex < length; "#OWNER." still uses slot 1.
	 */
	@Override
	public String convertSQL(String strQueryStatement, String[] arModulekeys, int nDBIndex){
		String strQuery = strQueryStatement;
		String[] arOwner = getOwner(arModulekeys);
		String str = "";
		for (int nDBOwnerIndex = 0; nDBOwnerIndex < arOwner.length; nDBOwnerIndex++) {
						
			str = "_OWNER_(" + nDBOwnerIndex + ")";
			if (-1 != strQuery.indexOf(str))
				strQuery = strQuery.replace(str, arOwner[nDBOwnerIndex]);
			
			str = ContextApplication.getInstance().getResources().getString(R.string.val_bundlekey_market_install_1) + "(" + nDBOwnerIndex + ")";		
			if (-1 != strQuery.indexOf(str) && arOwner[nDBOwnerIndex] != null)
				strQuery = strQuery.replace(str, arOwner[nDBOwnerIndex]);
		}
		
		if(-1 < strQuery.indexOf("_OWNER_") && -1 < nDBIndex && nDBIndex < arOwner.length){
			String strNewOwner = arOwner[nDBIndex];
			strQuery= strQuery.replace("_OWNER_", strNewOwner);
		}
		if(-1 < strQuery.indexOf("#OWNER.") && 1 < arOwner.length){
			String strNewOwner = arOwner[1];
			strQuery= strQuery.replace("#OWNER.", strNewOwner);
		}
		
		return convertGlobal(strQuery);
	}

	// Replaces the global placeholders (+Y, +W, +P, +O, +D) with the current global info values
	@SuppressWarnings({ "static-access" })
	protected String convertGlobal(String strQuery){
	
	// All five lookups happen before any replacement, whether or not the query uses them.
	String strTable = CScriptApp.lookupGlobalInfo("AB_SYEAR");	
	String strWR = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_MMWR);	
	String strPYear = CScriptApp.lookupGlobalInfo(m_objAtomDefine.PR_SYEAR);
	String strPCode = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_PRCODE);
	String strDSN = CScriptApp.lookupGlobalInfo("DP_SCODE");
	
	
	String strConvert = strQuery;
	
	try
	{
					
		// replaceAll reads "$" and "\" in the inserted value as replacement syntax. The order +Y,
		// +W, +P, +O, +D lets an inserted value that contains a later placeholder be replaced
		// again.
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
		// After an exception the partly converted text is returned, with later placeholders left
		// in place.
		e.printStackTrace();
	}
	
	return strConvert;
}
	
	/**
	 * Appends "." to each owner, writing it back into the array obtained from the state manager.
	 */
	protected String[] getOwner(){
		
		String[] arOwner = m_objStateManager.getDBNameOwnerList();
		
		int nLen = arOwner.length;
		for(int nDBIndexToken=0;nDBIndexToken!=nLen;++nDBIndexToken){
			arOwner[nDBIndexToken] = arOwner[nDBIndexToken].concat(".");			
		}		
		
		return arOwner;
	}
	
	/**
	 * Null or empty keys return all owners. Otherwise the result has one entry per key, in key
	 * order.
	 */
	protected String[] getOwner(String[] arModulekeys){
		
		String[] arOwner;
		if(arModulekeys==null || arModulekeys.length <= 0){
			arOwner = getOwner();
		}else{
			
			Map<String, String> hmActivatedModulekeys = m_objStateManager.getModuleKeyMap();
			List<String> alDBName = Arrays.asList(m_objStateManager.getDBNameList());
			ArrayList<String>alOwner = new ArrayList<String>();
			int nModuleKeyCount = arModulekeys.length;
					
			String strDbName;
			
			// Slot i is the owner of the database mapped from key i; an unmapped key gets "." so the
			// result never has null slots.
			for(int nModuleKeyIndex = 0;nModuleKeyIndex<nModuleKeyCount;++nModuleKeyIndex){
				
				strDbName = hmActivatedModulekeys.get(arModulekeys[nModuleKeyIndex]);
				// indexOf gives the position of the first equal database name, or -1 when the key
				// has no mapping or the name is absent; that position picks the owner.
				alOwner.add(m_objStateManager.getOwnerWithDBName(alDBName.indexOf(strDbName)).concat("."));
			}
			
			arOwner = alOwner.toArray(new String[alOwner.size()]);
			
		}
		
		return arOwner;
	}
}
