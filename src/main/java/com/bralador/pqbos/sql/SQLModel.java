/*
 * Converts SQL text with a generator chosen by database index. Indexes the data source manager
 * lists as local go to a SQLite generator, and all others go to a factory-built generator
 * configured by the multi-database flag. Module keys stored by setModulekeys feed the instance
 * convertQuery and resolve module names per index.
 */
package com.bralador.pqbos.sql;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.sql.generator.QueryGeneratorFactory;
import com.bralador.pqbos.sql.generator.QueryGeneratorState;
import com.bralador.pqbos.sql.generator.SqliteGenerator;
import com.bralador.pqcore.state.StateManager;

import java.util.ArrayList;

public class SQLModel {
	private String[] m_arModulekeys = null;
	private StateManager m_objStateManager = null;
	private ArrayList<Integer> m_alLocalDBIndex = null;
	/**
	 * Static and overwritten by every constructor, so the last SQLModel built decides the flag for
	 * the static convertQuery and for generators created later.
	 */
	public static boolean	 s_bUseMultiDB = false;
	private QueryGeneratorState m_objQueryGeneratorState = null; 
    /**
     * Created only when local indexes exist. isLocalDB is true only for an index in that list, so
     * with an empty list this stays null and unused.
     */
    private QueryGeneratorState m_objLocalQueryGen;
	
	public SQLModel(StateManager objStateManager, EnvironmentInfo objEnvironmentInfo) {
		s_bUseMultiDB = objEnvironmentInfo.isUseMultiDB();
		m_objStateManager = objStateManager;
		m_objQueryGeneratorState = QueryGeneratorFactory.createQueryGeneratorState(objStateManager, s_bUseMultiDB);
		m_alLocalDBIndex = m_objStateManager.getDataSourceManager().getLocalDBIndex();
		if (m_alLocalDBIndex.size() > 0) {
			m_objLocalQueryGen = new SqliteGenerator(objStateManager);
		}
	}
	
	public StateManager getStateManager(int nDBIndex) {
		return m_objStateManager;
	}
	
	/**
	 * Builds a fresh generator on each call from the current static flag and ignores any generator
	 * stored in an instance.
	 */
	public static String convertQuery(StateManager objStateManager, String strQuery, int nDBIndex, String[] arModulekeys) {
		QueryGeneratorState objQueryGeneratorState = QueryGeneratorFactory.createQueryGeneratorState(objStateManager, s_bUseMultiDB);
		return objQueryGeneratorState.convertSQL(strQuery, arModulekeys, nDBIndex);
	}
	
	public String convertProcedureName(String strQuery, int nDBIndex, String[] arModulekeys) {
		QueryGeneratorState objQueryGeneratorState = QueryGeneratorFactory.createQueryGeneratorState(m_objStateManager, s_bUseMultiDB);
		return objQueryGeneratorState.convertProcedureName(strQuery, arModulekeys, nDBIndex);
	}
	
	public String convertQuery(String strQuery, int nDBIndex) {
		// The local check comes first. If the index is not local and no generator is set, the
		// query is returned unchanged.
		if (isLocalDB(nDBIndex)) {
			strQuery = m_objLocalQueryGen.convertSQL(strQuery, m_arModulekeys, nDBIndex);
		} else if (m_objQueryGeneratorState != null) {
			strQuery = m_objQueryGeneratorState.convertSQL(strQuery, m_arModulekeys, nDBIndex);
		}
		return strQuery;
	}
	
	public void setModulekeys(String[] arModulekeys) {
		m_arModulekeys = arModulekeys;
	}
	
	public String[] getModulekeys() {
		return m_arModulekeys;
	}
	
	/**
	 * Example with keys {"A","B"}: -1 gives "", a local index gives its data source's DB name, 1
	 * gives "B", and 2 gives "".
	 */
	public String getModuleKey(int nIndex) {
		return 
			nIndex < 0 ? "" :
			isLocalDB(nIndex) ? (m_objStateManager.getDataSourceInfo(nIndex)).getDBName() :
			m_arModulekeys == null || nIndex >= m_arModulekeys.length ? "" : m_arModulekeys[nIndex];
	}
	
	public boolean isLocalDB(int nDBIndex) {
		// The int is autoboxed, so indexOf matches by Integer value.
		return -1 < m_alLocalDBIndex.indexOf(nDBIndex);
	}
	
	public QueryGeneratorState getQueryGeneratorState() {
		return m_objQueryGeneratorState;
	}
	/**
	 * Affects only non-local conversions through the instance convertQuery; convertProcedureName
	 * builds its own generator.
	 */
	public void setQueryGeneratorState(QueryGeneratorState m_objQueryGeneratorState) {
		this.m_objQueryGeneratorState = m_objQueryGeneratorState;
	}
}
