/*
 * Reads and writes the binary or text value of a document atom (scan, recording, attachment or
 * text field) in a database column, and builds the WHERE clauses that select the target row. Each
 * loadSaveEndingImage overload takes the table and column from the atom's DB info and prefixes a
 * remote table with its owner. It gets its filter from a getExternalWhere overload, passes it
 * through SQLModel.convertQuery and SqlQueryLib.replaceAtomVarName, and then either writes through
 * DataService or copies the fetched value back into the atom. The getExternalWhere overloads join
 * filters with AND, drawing on the atom's DBMaster, the document's ordered atoms, Scrollable row
 * values or m_alDefaultKeyGroup, and formatSqlValue builds the literals. initEndingAtomList
 * gathers the atoms of these kinds from every view into a shared list and sets a flag when done.
 */
package com.bralador.pqbos.function;

import android.content.Context;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DefaultAction {

	protected LightJDoc m_objDoc = null;
	protected Context m_objContext = null;
	protected SQLModel m_objSQLModel = null;
	/**
	 * Key groups matched by table name in getExternalWhere(String). The constructor does not
	 * assign this field, so it stays null until set, and that method iterates it directly.
	 */
	protected ArrayList<DefaultKeyGroup> m_alDefaultKeyGroup = null;

	/**
	 * Filled by initEndingAtomList with atoms that are Scan, Recorder or SmartAttach, or whose
	 * field type is text.
	 */
	protected ArrayList<Atom> m_alEndingAtomList = new ArrayList<>();
	/**
	 * Becomes true once initEndingAtomList has filled m_alEndingAtomList.
	 */
	protected boolean m_bInitEndingAtom = false;	

	/**
	 *   생   성   자 
	 * 
	 * 
	 */
	public DefaultAction(LightJDoc objDoc, SQLModel objSqlModel){
		m_objDoc = objDoc;
		// objDoc must not be null, because its context is read immediately.
		m_objContext = objDoc.getContext();
		m_objSQLModel = objSqlModel;
	}

	/**
	 * loadSave Ending Image Data
	 * 
	 * @param Atom objAtom
	 * @param boolean bSave
	 *
	 * @return boolean (true : Success, false : Fail)  
	 */
	protected boolean loadSaveEndingImage(Atom objAtom, boolean bSave) {

		boolean bResult = false;

		// The cast runs before the null checks, so the attribute must be an InputScndAttrib or
		// null.
		InputScndAttrib pAttrib = (InputScndAttrib) objAtom.getAttrib();

		// 1. Check Ending Image
		if(objAtom.getDBMaster() == null || pAttrib == null) return false;

		// 2. Get SqlIndex
		int nDBIndex = pAttrib.getDBIndex();
		// A negative DB index falls back to index 0.
		if(nDBIndex < 0) nDBIndex = 0;

		// 3. Ending Image Table
		String strTable = "" , strField = "";		
		// Item 1 of the atom's DB info is used as the table name and item 22 as the column.
		strTable = objAtom.getDBInfo(1, false);
		strField = objAtom.getDBInfo(22, false);

		// An atom with no table or column has nothing to transfer, and that counts as success, not
		// failure.
		if(StringLib.isEmpty(strTable) || StringLib.isEmpty(strField)) return true;
		boolean bTextData = false;

		// 4. Get External Where 
		String strWhere = getExternalWhere(strTable, objAtom);

		// 5. Create Query String
		boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex); 
		// The owner prefix applies only to remote databases. For example, table ORDERS with owner
		// PQ becomes PQ.ORDERS remotely but stays ORDERS locally.
		String strOwner = m_objSQLModel.getStateManager(nDBIndex).getOwnerWithDBName(nDBIndex);
		if(bLocal == false && !StringLib.isEmpty(strOwner)){
			strTable = strOwner + "." + strTable;
		}

		// This SELECT carries the unconverted WHERE. The save path builds its own statements from
		// the converted strWhere, and the load path converts this whole query later.
		String strQuery = "SELECT " + strField + " FROM " + strTable;
		if(!StringLib.isEmpty(strWhere)){
			strQuery += " WHERE " + strWhere;
		}

		String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);

		if(bSave){  // RegistEndingImage

			// 6. Convert Where Query			
			
			strWhere = m_objSQLModel.convertQuery(strWhere, objAtom.getDBIndex());
			
			// 7. Convert Variable in Query
			strWhere = SqlQueryLib.replaceAtomVarName(strWhere, m_objDoc, false);

			// 8. Get Value
			byte[] arData = null;

			// The kind checks run in this order, so an atom that is a Scan never reaches the text
			// test. An atom of any other non-text kind keeps arData null, so NULL is stored for
			// it.
			if(objAtom.isKindOf(Scan.class)){
				arData = ((Scan)objAtom).getImageValue();
			}
			else if(objAtom.isKindOf(Recorder.class)){
				arData = ((Recorder)objAtom).getByteValue();
			}
			else if(objAtom.isKindOf(SmartAttach.class)){
				arData = ((SmartAttach)objAtom).getByteValue();
			} 
			else if(objAtom.getAttrib().getFieldTypeString().equals("text")){
				bTextData = true;
			}

			try{
				if(bTextData){
					String strValue = objAtom.getValue().toString();
					// Single quotes are doubled so the value stays one SQL string literal: it's
					// becomes 'it''s'.
					if(strValue.contains("'")) strValue = strValue.replace("'", "\'\'");

					strQuery = "UPDATE " + strTable + " SET " + strField + " = '" +strValue + "' WHERE " + strWhere;	

					// Every write in this class passes code "23" and every read passes "22".
					DataService.executeSQL(strQuery, "23", nDBIndex, strModuleKey, bLocal );
				}
				else{
					if(arData != null){
						DataService.executeBlob(arData, strField, strTable, strWhere, "23", nDBIndex, strModuleKey, bLocal );
					}
					else{ // store NULL
						strQuery = "UPDATE " + strTable + " SET " + strField + " = NULL WHERE " + strWhere; 
						DataService.executeSQL(strQuery, "23", nDBIndex, strModuleKey, bLocal );
					}
				}
			} catch (PQDataServiceException e) {
				// Any data-service, remote, local-DB or session-timeout failure returns false, and
				// the exception is dropped.
				return false;
			} catch (PQRemoteException | PQLocalDBException | PQSessionTimeOutException e) {
				return false;
			}

		}

		else{ // LoadEndingImage

			// 6. Check Text Data
			if(objAtom.getAttrib().getFieldTypeString().equals("text")){
				// A text atom is fetched as a scalar, while every other atom is fetched as a blob.
				bTextData = true;
			}

			// 7. Convert Where Query	
			strQuery = m_objSQLModel.convertQuery(strQuery, objAtom.getDBIndex());
			
			// 8. Convert Variable in Query
			strQuery = SqlQueryLib.replaceAtomVarName(strQuery, m_objDoc, false);

			String strVelue="";
			byte[] arImage = null;
			Object objData = null;

			try {
				if(bTextData){
					objData = DataService.executeOpenScalarX(strQuery, "22", nDBIndex, strModuleKey, bLocal);
				}
				else{
					objData = DataService.executeOpenBlob(strQuery, "22", nDBIndex, strModuleKey, bLocal);
				}
			} catch (PQDataServiceException | PQRemoteException |
					PQLocalDBException | PQSessionTimeOutException e1) {
				return false;
			}

			// A null result clears a Scan's image and sets a null byte value on a Recorder or
			// SmartAttach. For any other atom, a null result leaves the current value as it was.
			if(objAtom.isKindOf(Scan.class)){
				if(objData != null) {
					arImage = (byte[])objData;
					((Scan)objAtom).setValue(arImage);
				}
				else{
					((Scan)objAtom).clearEmptyImage();
				}

			}
			else if(objAtom.isKindOf(Recorder.class)){
				if(objData != null) {
					arImage = (byte[])objData;
					((Recorder)objAtom).setByteValue(arImage);
				}
				else{
					((Recorder)objAtom).setByteValue(null);
				}
			}
			else if(objAtom.isKindOf(SmartAttach.class)){
				if(objData != null) {
					arImage = (byte[])objData;
					((SmartAttach)objAtom).setByteValue(arImage);
				}
				else{
					((SmartAttach)objAtom).setByteValue(null);
				}
			}
			else{
				if(objData != null) {
					// For other atoms, a non-null result comes from the scalar read and is used as
					// a String.
					strVelue = (String)objData;
					objAtom.setValue(strVelue);
				}
			}
		}

		bResult = true;

		return bResult;

	}


	/**
	 * loadSave Ending Image Data
	 * 
	 * @param Atom objAtom
	 * @param boolean bSave
	 * @param int nRow
	 *
	 * @return boolean (true : Success, false : Fail)
	 */
	protected boolean loadSaveEndingImage(Atom objAtom, boolean bSave, int nRow) {

		boolean bResult = false;		
		InputScndAttrib pAttrib = (InputScndAttrib) objAtom.getAttrib();

		// 1. Check Ending Image
		if(objAtom.getDBMaster() == null || pAttrib == null) return false;

		// 2. Get SqlIndex
		int nDBIndex = pAttrib.getDBIndex();
		if(nDBIndex < 0) nDBIndex = 0;

		// 3. Get Table
		String strTable = "" , strField = "";		
		strTable = objAtom.getDBInfo(1, false);
		strField = objAtom.getDBInfo(22, false);

		if(StringLib.isEmpty(strTable) || StringLib.isEmpty(strField)) return true;

		// 4. Get External where
		String strWhere = getExternalWhere(objAtom, nRow);

		// 5. Create Query String
		boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex); 
		String strOwner = m_objSQLModel.getStateManager(nDBIndex).getOwnerWithDBName(nDBIndex);
		if(bLocal == false && !StringLib.isEmpty(strOwner)){
			strTable = strOwner + "." + strTable;
		}

		String strQuery = "SELECT " + strField + " FROM " + strTable; 
		if(!StringLib.isEmpty(strWhere)) {

			// 6. Convert Where Query
			strWhere = m_objSQLModel.convertQuery(strWhere, objAtom.getDBIndex());

			// 7. Convert Variable in Query
			strWhere = SqlQueryLib.replaceAtomVarName(strWhere, m_objDoc, false);
		}
		else{
			// Unlike the single-value overload, an empty row filter is a failure here, so no
			// statement without a row condition is run.
			return false;
		}

		// 8. Create Query String
		strQuery += " WHERE " + strWhere;		
		String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);

		if(bSave){  // RegistEndingImage

			byte[] arData = null;

			if(objAtom.isKindOf(Scan.class)){
				Scan objScan = (Scan) objAtom;
				// Only Scan reads a per-row image. Recorder and SmartAttach hand over their single
				// current value whatever nRow is.
				arData = objScan.getImageValue(nRow);
			}
			else if(objAtom.isKindOf(Recorder.class)){
				Recorder objRecorder =  (Recorder) objAtom;
				arData = objRecorder.getByteValue();
			}
			else if(objAtom.isKindOf(SmartAttach.class)){
				SmartAttach objSmartAttach = (SmartAttach) objAtom;
				arData = objSmartAttach.getByteValue();
			} 

			try{
				// This overload has no text branch, so any atom that is not one of the three
				// binary kinds stores NULL.
				if(arData != null){
					DataService.executeBlob(arData, strField, strTable, strWhere, "23", nDBIndex, strModuleKey, bLocal );
				}
				else{ // store NULL
					strQuery = "UPDATE " + strTable + " SET " + strField + " = NULL WHERE " + strWhere; 
					DataService.executeSQL(strQuery, "23", nDBIndex, strModuleKey, bLocal );
				}
			} catch (PQDataServiceException | PQRemoteException | PQLocalDBException | PQSessionTimeOutException e) {
				return false;
			}

		}

		else{ // LoadEndingImage
			Object objResult = null;
			try{
				// Every kind is read as a blob in this overload.
				objResult = DataService.executeOpenBlob(strQuery, "22", nDBIndex, strModuleKey, bLocal);
			}
			catch(PQDataServiceException | PQRemoteException | PQLocalDBException | PQSessionTimeOutException e){
				return false;
			}

			if(objAtom.isKindOf(Scan.class)){
				if(objResult != null) {
					byte[] arImage = (byte[])objResult;
					Scan objScan = (Scan) objAtom;
					// The Scan receives the row index and the query that produced the image along
					// with the bytes.
					objScan.setValue(arImage, nRow, strQuery);
				}
				else{
					((Scan)objAtom).clearEmptyImage();
				}
			}
			else if(objAtom.isKindOf(Recorder.class)){
				if(objResult != null) {
					byte[] arByte = (byte[])objResult;
					Recorder objRecorder =  (Recorder) objAtom;
					objRecorder.setByteValue(arByte);
				}
				else{
					Recorder objRecorder =  (Recorder) objAtom;
					objRecorder.setByteValue(null);
				}
			}
			else if(objAtom.isKindOf(SmartAttach.class)){
				if(objResult != null) {
					byte[] arByte = (byte[])objResult;
					SmartAttach objSmartAttach = (SmartAttach) objAtom;
					objSmartAttach.setByteValue(arByte);
				}
				else{
					SmartAttach objSmartAttach = (SmartAttach) objAtom;
					objSmartAttach.setByteValue(null);
				}
			} 
		} 

		bResult = true;
		return bResult;
	}

	/**
	 * convert ScrollView RelationField In Query
	 *
	 * 
	 * @param String strTable
	 * @param String strWhere
	 * @param Scrollable objScroll
	 *
	 * @return String 
	 */
	private String convertScrollRealationQueryString(String strTable, String strWhere, Scrollable objScroll) {

		// Appends one equality per relation-field atom of the scroll, matched against the document
		// atom of the same name. The current value is always written as a quoted literal.
		CObArray objRelationFieldAtomList = objScroll.getRelationFieldAtomList();

		for(int i = 0 ; i < objRelationFieldAtomList.getCount() ; i++){
			Atom objRelationFieldAtom = (Atom)objRelationFieldAtomList.get(i);
			String strVarName = objRelationFieldAtom.getVarName();
			// Any occurrence of the resource prefix text is removed from the variable name before
			// the lookup, and the resource is read again on every pass.
			String strPrefix = m_objContext.getString(R.string.msg_defaultaction_1);

			if(strVarName.contains(strPrefix)){
				strVarName = strVarName.replace(strPrefix, "");
			}

			// getAtomByVarName must find an atom, because its field name and value are read
			// directly.
			Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
			// Every term begins with AND, so strWhere should already hold a condition. A null
			// value is written as the text null, giving 'null'.
			strWhere += " AND " + strTable + "." + objAtom.getFieldName() + " = " + formatSqlValue(String.valueOf(objAtom.getValue()), true); 
		}

		return strWhere;
	}

	/**
	 * format a value as an SQL literal
	 *
	 * @param String strValue
	 * @param boolean bChar
	 *
	 * @return String
	 */
	private static String formatSqlValue(String strValue, boolean bChar) {
		// With bChar false, text that parses as a BigDecimal after trimming is returned as given,
		// untrimmed. So "10" gives 10 and "1.5E3" gives 1.5E3, while "12a" falls through and gives
		// '12a'.
		if(!bChar){
			try{
				new BigDecimal(strValue.trim());
				return strValue;
			} catch(NumberFormatException e){
				// not a number : written as a character literal
			}
		}
		// All other input becomes a single-quoted literal with its inner quotes doubled. strValue
		// must not be null.
		return "'" + strValue.replace("'", "''") + "'";
	}

	
	/**
	 * get ExternalWhere ( ScrollView Character Once Check )
	 * 
	 * @param Atom objAtom
	 * @param int nRow
	 *
	 * @return String 
	 */
	public String getExternalWhere(Atom objAtom, int nRow) {

		// The atom's DBMaster must be non-null, and its scroll WHERE is the base that row
		// conditions are ANDed onto.
		String strMasterWhere = objAtom.getDBMaster().getScrollWhereStatement( objAtom);

		String strWhere = strMasterWhere;

		// Scrollable Relation Table Query
		Scrollable pScroll = objAtom.getScrollAtom();
		
		if( pScroll != null){

			ArrayList<Atom> pMultiList = pScroll.getBindedAtoms();
			String strSubWhere = "";
			
			if( pMultiList != null){

				// Each bound load field that has a value in row nRow adds table.field = value,
				// using its own DB info. Char fields are always quoted, and other types are
				// unquoted only when numeric.
				for(Atom pAtom : pMultiList){

					boolean bLoadField = pAtom.isLoadField();

					if(bLoadField == true){

						String strValue = "";
						strValue = pScroll.getValue(nRow, pAtom.getVarName());

						if( StringLib.isEmpty(strValue) == false){

							String strTable = pAtom.getDBInfo(1, false);
							String strField = pAtom.getDBInfo(22, false);
							
							if(!StringLib.isEmpty(strTable) && !StringLib.isEmpty(strField)){
								
								if( "char".equals(pAtom.getAttrib().getFieldTypeString())){
									strSubWhere = String.format("%s%s.%s = %s", "", strTable, strField, formatSqlValue(strValue, true));
								}
								else {
									strSubWhere = String.format("%s%s.%s = %s", "", strTable, strField, formatSqlValue(strValue, false));
								}
								
								// The first term is added without AND when the base WHERE is
								// empty.
								if(StringLib.isEmpty(strWhere)){
									strWhere += strSubWhere;
								}
								else{
									strWhere += " AND " + strSubWhere;
								}
							}
						}
					}
				}
			}

			// strSubWhere still refers to the initial literal only when no bound atom built a
			// filter, including when the bound list is null. In that case the scroll's own column
			// is matched against the one-based row number.
			if( "" == strSubWhere){
				
				String strTable = pScroll.getDBInfo(1, false);
				String strField = pScroll.getDBInfo(22, false);
				
				if(!StringLib.isEmpty(strTable) && !StringLib.isEmpty(strField)){
										
					if( "char".equals(pScroll.getAttrib().getFieldTypeString())){
						// For example, nRow 0 gives table.field = '1' for a char column and
						// table.field = 1 otherwise.
						strSubWhere = String.format("%s%s.%s = '%s'", "", strTable, strField, nRow+1);
					}
					else {
						strSubWhere = String.format("%s%s.%s = %s", "", strTable, strField, nRow+1);
					}
					
					if(StringLib.isEmpty(strWhere)){
						strWhere += strSubWhere;
					}
					else{
						strWhere += " AND " + strSubWhere;
					}
					
				}
			}
		}

		return strWhere;
	}

	/**
	 * get Master-Detail Relation (Master Information)
	 * 
	 * @param String strTable
	 *
	 * @return String 
	 */
	protected String getExternalWhere(String strTable) {

		// Trailing whitespace and any owner prefix up to the last dot are removed, so PQ.ORDERS
		// matches a group named ORDERS. The name comparison is case-sensitive.
		String strName = StringLib.trimEnd(strTable);
		if(!StringLib.isEmpty(strName)){

			String strResult = "";

			int nPos = strName.lastIndexOf('.');
			if(-1 < nPos){
				strName = strName.substring(nPos + 1);
			}

			// m_alDefaultKeyGroup must be set before this runs, and only the first group with a
			// matching table is used.
			for(DefaultKeyGroup objGroup : m_alDefaultKeyGroup){

				if(objGroup.getTableName().equals(strName)){
					// The first default key atom of the group decides both the SQL index and the
					// WHERE, so the group must hold at least one.
					Atom objKeyAtom = objGroup.getDefaultKeyAtom().get(0);


					int nSqlIndex = objKeyAtom.getSQLIndex();
					// A negative SQL index falls back to the raw index.
					if(nSqlIndex < 0){
						nSqlIndex = objKeyAtom.getSQLIndexRaw();
					}

					// The query manager from slot 3 at that index supplies the WHERE. Without a
					// manager, the result is empty.
					DocQueryMgr objQueryMgr = objKeyAtom.getDBMaster().getAtSQLManager(3, nSqlIndex);

					if(objQueryMgr != null){
						strResult = objQueryMgr.getWhereForSelect();
					}

					break;
				}
			}

			return strResult;
		}

		return "";
	}

	/**
	 * 외부테이블 검색 시 필요한 기본 키 (Master where 정보)
	 * 
	 * @param String strTable
	 * @param Atom objSaveAtom
	 *
	 * @return String 
	 */
	public String getExternalWhere(String strTable, Atom objSaveAtom) {

		String strWhere = "";

		strTable = StringLib.trimEnd(strTable);
		if(StringLib.isEmpty(strTable)) return strWhere;

		// s holds the table name without any owner prefix and is compared case-insensitively
		// below.
		String s = strTable;
		int nPos = s.lastIndexOf('.');
		if(-1 < nPos){
			s = s.substring(nPos + 1);
		}


		String strFilter;
		OrderAtom alAtoms = m_objDoc.getOrderAtom();
		// Every DB-bound atom in the document's ordered list is checked. DB info is always read
		// from objSaveAtom's DBMaster at that atom's field index.
		for(Atom objAtom : alAtoms){

			
			if(objAtom.isDBIO()== false){
				continue;
			}

			int nFieldIndex = objAtom.getFieldIndex();
			DBMaster objDBMaster = objSaveAtom.getDBMaster();

			// 가장 일반적인 것
			if(objAtom.isLoadField()){

				objDBMaster = objSaveAtom.getDBMaster();				

				String strTempTable = objDBMaster.getDBInfo(1, nFieldIndex, false);
				strTempTable = strTempTable.trim();
				// A load field whose column belongs to this table adds its DBMaster equality
				// filter, unless that filter text already appears in strWhere. Two matching fields
				// give filterA AND filterB.
				if(strTempTable.length() > 0 && strTempTable.equalsIgnoreCase(s)){
					strFilter = objDBMaster.getFilter(nFieldIndex, "==");
					if(strFilter.length() > 0){
						if(-1 < strWhere.indexOf(strFilter)) continue;

						if(strWhere.length() > 0){
							strWhere += " AND ";
						}

						strWhere += strFilter;
					}

					// A load field matching the table stops here. One bound to a different table
					// goes on to the sub-table check below.
					continue;
				}
			}
			
			// Search Atom

			InputScndAttrib p2stAttrib = (InputScndAttrib) objAtom.getAttrib(false);
			
			if(p2stAttrib == null){
				continue;
			}

			Class clsAttrib = p2stAttrib.getClass();
			// Only an attribute whose class is exactly InputScndAttrib qualifies, so subclasses
			// are skipped.
			if(InputScndAttrib.class == clsAttrib){
				// 서브 테이블 체크해서 건너 뛴다			

				String strSubTable = p2stAttrib.getSubTableName(0);
				strSubTable = strSubTable.trim();
				if(strSubTable.length() == 0) continue;
				// Sub-tables that are empty or equal to the target table add no condition.
				if(strSubTable.equalsIgnoreCase(s)) continue;			

				// 서브 테이블 검색값 읽고, 읽은 값으로  Where 문 갱신 한다			
				String strValue = objDBMaster.getDBInfo(25, nFieldIndex, false);
				strValue = strValue.trim();
				if(strValue.length() == 0) continue;			

				// A numeric value is appended unquoted, for example CODE=10. Other values are quoted.
				strFilter = p2stAttrib.getSubFieldName(0) + "=" + formatSqlValue(strValue, false);
				if(strFilter.length() > 0){
					if(strWhere.length() > 0){
						strWhere += " AND ";
					}

					strWhere += strFilter;
				}

				continue;
			}			
		}

		return strWhere;
	}

	/**
	 * 외부테이블 검색 시 필요한 기본 키 ( scr 하기 위한 기본 키)
	 * 
	 * @param String strTable
	 * @param Atom objSaveAtom
	 * @param int nRow
	 *
	 * @return String 
	 */
	public String getExternalWhere(String strTable, Atom objSaveAtom, int nRow) {

		String strWhere = "";

		strTable = StringLib.trimEnd(strTable);
		if(StringLib.isEmpty(strTable)) return strWhere;

		String s = strTable;
		int nPos = s.lastIndexOf('.');
		if(-1 < nPos){
			s = s.substring(nPos + 1);
		}

		// Without a scroll on objSaveAtom, the result is empty.
		Scrollable pScroll = objSaveAtom.getScrollAtom();

		String strFilter;
		if( pScroll != null){

			ArrayList<Atom> alAtoms = pScroll.getBindedAtoms();

			// getBindedAtoms must return a list here. Row values are looked up by the attribute's
			// getProperVar name.
			for(Atom objAtom : alAtoms){

				if(objAtom.isDBIO()== false) continue;

				objAtom.getFieldIndex();

				if(objAtom.isLoadField()){

					String strValue = "";
					strValue = pScroll.getValue(nRow, objAtom.getAttrib().getProperVar());

					if( StringLib.isEmpty(strValue)) continue;
					objAtom.getDBMaster();
					// Every term pairs the stripped target table s with the bound atom's own
					// column. For example, s ORDERS, column NO and value 7 give ORDERS.NO = 7.
					String strField = objAtom.getDBInfo(22, false);
					s = s.trim();
					if(!StringLib.isEmpty(s) && !StringLib.isEmpty(strField)){
						
						// Char columns are always quoted, while other types are unquoted when the
						// value is numeric.
						if( objAtom.getAttrib().getFieldTypeString().equals("char")){
							strFilter = String.format("%s.%s = %s", s, strField, formatSqlValue(strValue, true));
						}
						else {
							strFilter = String.format("%s.%s = %s", s, strField, formatSqlValue(strValue, false));
						}

						if(strFilter.length() > 0){
							if(strWhere.length() > 0){
								strWhere += " AND ";
							}

							strWhere += strFilter;
						}
					}
				}
			}
		}
		return strWhere;
	}

	/**
	 * Init DefaultAtom List.
	 *
	 * @return void 
	 */
	protected void initEndingAtomList() {

		// Every atom of every view is visited. The list is appended to and never cleared, so a
		// second call adds the same atoms again.
		CObArray arViews = m_objDoc.getViewList();

		for(int i= 0; i< arViews.size(); i++){
			LightDMTView objView = (LightDMTView)arViews.get(i);
			final MultiList alAtomList = objView.getAtomList();		

			for(Object objObject : alAtomList){
				Atom objAtom = (Atom)objObject;

				// Uses the same kind tests, in the same order, as the single-value
				// loadSaveEndingImage.
				if(objAtom.isKindOf(Scan.class)){
					m_alEndingAtomList.add(objAtom);
				}
				else if(objAtom.isKindOf(Recorder.class)){
					m_alEndingAtomList.add(objAtom);
				}
				else if(objAtom.isKindOf(SmartAttach.class)){
					m_alEndingAtomList.add(objAtom);
				} 
				else if(objAtom.getAttrib().getFieldTypeString().equals("text")){
					m_alEndingAtomList.add(objAtom);
				}				
			}
		}

		// Records that m_alEndingAtomList has been built.
		m_bInitEndingAtom = true;

	}
}
