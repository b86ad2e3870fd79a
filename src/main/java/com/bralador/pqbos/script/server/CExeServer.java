/*
 * Base script server that turns numeric property and command IDs into calls to overridable handler
 * methods, every one of which returns 3 here, so a subclass overrides only what it supports. Each
 * switch case accepts two IDs for the same entry, a small index and a larger ID. Handlers shared
 * by several entries receive the larger ID as wNameID. Calls come in through action, getProperty
 * or setProperty: action hands any ID it does not match to getProperty, and the read and write
 * switches return 3 for IDs they do not match. The document passed to the constructor is kept for
 * subclasses.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * 각 OBJ에서 쓰일 명령어를 모아서 구현하는 클래스
 */
public class CExeServer extends CObjectX{
	/**
	 * Document this server belongs to; subclasses use it to find query results or to forward
	 * calls, and CFieldServer can replace or clear it.
	 */
	protected CScriptDoc	m_objDoc;
	
	public CExeServer(CScriptDoc objDoc) { m_objDoc = objDoc; } 	
	
	/**
	 * 개별 명령을 처리하는 함수, 처리하지 않는 ID는 getProperty로 넘긴다
	 */
    public int action(int wPropID, CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{
    	int nRet = 3;
    	// Every case and the default assign nRet, so the result is always the handler's own return
    	// code. For example both 2 and 216 call raw_ArrayFunc(216, ...), so an override of
    	// raw_ArrayFunc tells its three entries apart by testing 216, 217 or 218.
    	switch(wPropID){    	    	  	
	    	// ID 0 is a command here, so ID 0 through action runs raw_Function. Through action,
	    	// get_Value is reached only with 203, which has no case in this switch and falls to
	    	// getProperty.
	    	case 0: case 17:
	    		nRet = raw_Function(pvaArgs, pRetVal); break;
	    	case 2: case 216:
	    		nRet = raw_ArrayFunc(216, pvaArgs, pRetVal); break;
	    	case 3: case 217:
	    		nRet = raw_ArrayFunc(217, pvaArgs, pRetVal); break;
	    	case 4: case 218:
	    		nRet = raw_ArrayFunc(218, pvaArgs, pRetVal); break;
	    	case 10: case 224:
	    		nRet = raw_Search(pvaArgs, pRetVal); break;
	    	case 11: case 225:
	    		nRet = raw_ExecuteSQL(pvaArgs, pRetVal); break;
	    	case 12: case 226:
	    		nRet = raw_Procedure(pvaArgs, pRetVal); break;
	    	case 13: case 227:
	    		nRet = raw_TransXAction(227, pvaArgs, pRetVal); break;
	    	case 14: case 228:
	    		nRet = raw_TransXAction(228, pvaArgs, pRetVal); break;
	    	case 15: case 229:
	    		nRet = raw_TransXAction(229, pvaArgs, pRetVal); break;
	    	// 223 is also a property ID: through action it runs raw_Close, while property index 9
	    	// falls to getProperty and is read with get_Property(223).
	    	case 16: case 223:
	    		nRet = raw_Close(pvaArgs, pRetVal); break;
	    	case 20: case 230:
	    		nRet = raw_DBInfo(pvaArgs, pRetVal); break;
	    	case 23: case 236:
	    		nRet = raw_MoveAction(236, pvaArgs, pRetVal); break;
	    	case 24: case 237:
	    		nRet = raw_MoveAction(237, pvaArgs, pRetVal); break;
	    	case 25: case 238:
	    		nRet = raw_MoveAction(238, pvaArgs, pRetVal); break;
	    	case 26: case 239:
	    		nRet = raw_MoveAction(239, pvaArgs, pRetVal); break;
	    	case 29: case 242:
	    		nRet = raw_RegAction(242, pvaArgs, pRetVal); break;
	    	case 30: case 243:
	    		nRet = raw_RegAction(243, pvaArgs, pRetVal); break;
	    	case 31: case 244:
	    		nRet = raw_RegAction(244, pvaArgs, pRetVal); break;
	    	case 33: case 245:
	    		nRet = raw_Image(pvaArgs, pRetVal); break;
	    	// Small indexes and large IDs do not rise together, as 34 pairs with 533 and 35 with
	    	// 525, so check both numbers of a pair before adding a case.
	    	case 34: case 533:
	    		nRet = raw_FileRead(pvaArgs, pRetVal); break;
	    	case 35: case 525:
	    		nRet = raw_FileWrite(pvaArgs, pRetVal); break;
	    	case 37: case 534:
	    		nRet = raw_Rename(pvaArgs, pRetVal); break;
	    	case 38: case 506:
	    		nRet = raw_MoveTo(pvaArgs, pRetVal); break;
	    	case 39: case 740:
	    		nRet = raw_StartElement(pvaArgs, pRetVal); break;
	    	case 40: case 741:
	    		nRet = raw_EndElement(pvaArgs, pRetVal); break;
	    	case 41: case 742:
	    		nRet = raw_AttributeString(pvaArgs, pRetVal); break;
	    	case 42: case 743:
	    		nRet = raw_ElementString(pvaArgs, pRetVal); break;
	    	case 43: case 744:
	    		nRet = raw_XMLClose(pvaArgs, pRetVal); break;
	    	case 44: case 745:
	    		nRet = raw_CDATA(pvaArgs, pRetVal); break;
	    	case 45: case 746:
	    		nRet = raw_Comment(pvaArgs, pRetVal); break;
	    	case 46: case 747:
	    		nRet = raw_DocType(pvaArgs, pRetVal); break;
	    	case 47: case 748:
	    		nRet = raw_StartAttribute(pvaArgs, pRetVal); break;
	    	case 48: case 749:
	    		nRet = raw_EndAttribute(pvaArgs, pRetVal); break;
	    	case 49: case 750:
	    		nRet = raw_StartDocument(pvaArgs, pRetVal); break;
	    	case 50: case 751:
	    		nRet = raw_EndDocument(pvaArgs, pRetVal); break;
	    	case 51: case 752:
	    		nRet = raw_Name(pvaArgs, pRetVal); break;
	    	case 52: case 753:
	    		nRet = raw_ProcessingInstruction(pvaArgs, pRetVal); break;
	    	case 53: case 754:
	    		nRet = raw_WriteString(pvaArgs, pRetVal); break;
	    	case 54: case 755:
	    		nRet = raw_WhiteSpace(pvaArgs, pRetVal); break;
	    	case 55: case 756:
	    		nRet = raw_EntityRef(pvaArgs, pRetVal); break;
	    	case 56: case 757:
	    		nRet = raw_ElecAuthen(pvaArgs, pRetVal); break;
	    	case 57: case 758:
	    		nRet = raw_CopyTo(pvaArgs, pRetVal); break;
	    	default:
	    		// IDs that are not commands are tried as property reads; for example action(1,
	    		// args, ret) runs get_Property(202, args, ret).
	    		nRet = getProperty(wPropID, pvaArgs,pRetVal);
	    		break;
    	}
    	
    	return nRet;
    }
    /**
     * Read dispatcher: maps each ID pair to get_Value, get_Property or get_FieldProperty with the
     * larger ID as wNameID, and returns 3 without touching pRetVal for unknown IDs.
     */
    public int getProperty(int wPropID, CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{  
    	int nRet = 3;
    	switch(wPropID){    	    	  	
	    	case 0: case 203:
	    		nRet = get_Value(pvaArgs, pRetVal); break;
	    	case 1: case 202:
	    		nRet = get_Property(202, pvaArgs, pRetVal); break;
	    	case 5: case 220:
	    		nRet = get_Property(220, pvaArgs, pRetVal); break;
	    	case 6: case 204:
	    		nRet = get_Property(204, pvaArgs, pRetVal); break;
	    	case 7: case 221:
	    		nRet = get_Property(221, pvaArgs, pRetVal); break;
	    	case 8: case 222:
	    		nRet = get_Property(222, pvaArgs, pRetVal); break;
	    	case 9: case 223:
	    		nRet = get_Property(223, pvaArgs, pRetVal); break;
	    	case 18: case 231:
	    		nRet = get_Property(231, pvaArgs, pRetVal); break;
	    	case 19: case 232:
	    		nRet = get_Property(232, pvaArgs, pRetVal); break;
	    	// Only 21/234 and 22/235 go to get_FieldProperty, so field-level reads are overridden
	    	// there rather than in get_Property.
	    	case 21: case 234:
	    		nRet = get_FieldProperty(234, pvaArgs, pRetVal); break;
	    	case 22: case 235:
	    		nRet = get_FieldProperty(235, pvaArgs, pRetVal); break;
	    	case 27: case 240:
	    		nRet = get_Property(240, pvaArgs, pRetVal); break;
	    	case 28: case 241:
	    		nRet = get_Property(241, pvaArgs, pRetVal); break;
	    	case 32: case 201:
	    		nRet = get_Property(201, pvaArgs, pRetVal); break;
	    	case 36: case 724:
	    		nRet = get_Property(724, pvaArgs, pRetVal); break;
	    	default:
	    		break;
    	}
    	
    	return nRet;
    }
    
    /**
     * 개별 속성 값을 설정하는 함수
     */
    public int setProperty(int wPropID, CVariantX []pvaArgs, CVariantX pValue) throws PQScriptException{
    	// Most write IDs go to set_NULL_EX, which returns 3 here. Only 0/203 reaches set_Value,
    	// and only 1/202, 5/220, 9/223 and 28/241 reach set_Property, so allowing a write for
    	// another ID means changing this switch as well as overriding set_Property.
    	int nRet = 3;
	   	switch(wPropID){    	    	  	
	    	case 0: case 203:
	    		nRet = set_Value(pvaArgs, pValue); break;
	    	case 1: case 202:
	    		nRet = set_Property(202, pvaArgs, pValue); break;
	    	case 5: case 220:
	    		nRet = set_Property(220, pvaArgs, pValue); break;
	    	case 6: case 204:
	    		nRet = set_NULL_EX(204, pvaArgs, pValue); break;
	    	case 7: case 221:
	    		nRet = set_NULL_EX(221, pvaArgs, pValue); break;
	    	case 8: case 222:
	    		nRet = set_NULL_EX(222, pvaArgs, pValue); break;
	    	case 9: case 223:
	    		nRet = set_Property(223, pvaArgs, pValue); break;
	    	case 18: case 231:
	    		nRet = set_NULL_EX(231, pvaArgs, pValue); break;
	    	case 19: case 232:
	    		nRet = set_NULL_EX(232, pvaArgs, pValue); break;
	    	case 21: case 234:
	    		nRet = set_NULL_EX(234, pvaArgs, pValue); break;
	    	case 22: case 235:
	    		nRet = set_NULL_EX(235, pvaArgs, pValue); break;
	    	case 27: case 240:
	    		nRet = set_NULL_EX(240, pvaArgs, pValue); break;
	    	case 28: case 241:
	    		nRet = set_Property(241, pvaArgs, pValue); break;
	    	case 32: case 201:
	    		nRet = set_NULL_EX(201, pvaArgs, pValue); break;
	    	case 36: case 724:
	    		nRet = set_NULL_EX(724, pvaArgs, pValue); break;	    	
	    	default:
	    		break;
    	}
    	return nRet;
    }
	
	/**
	 * wObjID is not used. The read is refused with 3 when wPropID is -1 or pRetVal is null, and
	 * pvaArgs is passed on as null, so handlers reached this way must accept a null argument
	 * array.
	 */
	public int getProperty(int wObjID, int wPropID, CVariantX pRetVal ) throws PQScriptException{
		int nRet = 3;
		// An exception from the read is caught here, so nRet keeps its initial 3 and the caller
		// gets a code rather than an exception.
		try{
			nRet = (-1 != wPropID && pRetVal != null)?getProperty(wPropID, null, pRetVal):3; 		
		}catch(Exception e){
			
		}
		
		return nRet;
	}
	/**
	 * Same checks as the object-ID read above, but on pValue, and pvaArgs is passed through;
	 * wObjID is not used and an exception also ends in a return of 3.
	 */
	public int setProperty(int wObjID, int wPropID, CVariantX[] pvaArgs, CVariantX pValue) throws PQScriptException{
		int nRet = 3;
		try{
			nRet = (-1 != wPropID && pValue != null)?setProperty(wPropID, pvaArgs, pValue):3;			
		}catch(Exception e){
			
		}
		
		return nRet;		
	}
	/**
	 * Hook that does nothing here; CFieldServer overrides it to clear its document reference.
	 */
	protected void dropServer() throws PQScriptException{
		
	}
	public CScriptDoc getDocument(){return m_objDoc;}

	/**
	 * Reports false here; CFieldServer and CFormServer override it to report whether a document is
	 * set.
	 */
	public boolean isValidServer() throws PQScriptException{ return false;}

	
	/**
	 * Name-based reads and writes return 3 here; CFormServer forwards them to the document.
	 */
	public int getProperty(String strObjName, int wPropID, CVariantX pRetVal) throws PQScriptException{	return 3;	}
	public int setProperty(String strObjName, int wPropID, CVariantX[] pvaArgs, CVariantX pValue) throws PQScriptException{	return 3;	}	
	
	/**
	 * Requires a wPropID other than -1 and a non-null pRetVal, else returns 3. Unlike the
	 * object-ID read and write wrappers, a PQScriptException is printed and then rethrown to the
	 * caller.
	 */
	public int action(int wObjID, int wPropID, CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{
		int nRet = 3;
		try{
			if(-1 != wPropID && pRetVal != null)
				nRet = action(wPropID, pvaArgs, pRetVal);			
		} catch(PQScriptException e){
			e.printStackTrace();
			throw e;
		}
		return nRet;
	}
	public int action(String strObjName, int wPropID, CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{
		return 3;
	}
	
	/**
	 * Each handler from here on returns 3, the same code the dispatchers give for an unmatched ID,
	 * so a subclass overrides only the handlers it implements.
	 */
	public int set_NULL(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	/**
	 * set_NULL_EX declares no checked exception, so an override of it cannot throw
	 * PQScriptException.
	 */
	public int set_NULL_EX(int wNameID, CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int get_Value(CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int set_Value(CVariantX []pvaArgs , CVariantX pValue) throws PQScriptException{return 3;}
	public int get_Property(int wNameID, CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int set_Property(int wNameID, CVariantX []pvaArgs , CVariantX pValue) throws PQScriptException{return 3;}
	
	public int raw_ArrayFunc( int wNameID, CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int raw_Close(CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int raw_Search( CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int raw_ExecuteSQL(CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int raw_Procedure( CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int raw_TransXAction(int wNameID, CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int raw_DBInfo( CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int raw_Function(CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	
	public int get_FieldProperty( int wNameID, CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int raw_MoveAction(int wNameID, CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int raw_RegAction( int wNameID, CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int raw_Image(CVariantX []pvaArgs , CVariantX pValue) throws PQScriptException{return 3;}
	public int raw_FileRead(CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int raw_FileWrite(CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int raw_Append(CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int raw_Delete(CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	public int raw_Rename(CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	
	public int raw_MoveTo(CVariantX []pvaArgs , CVariantX pRetVal) throws PQScriptException{return 3;}
	
	/**
	 * The handlers from here to raw_CopyTo declare no checked exception, so their overrides cannot
	 * throw PQScriptException either.
	 */
	public int raw_StartElement(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_EndElement(CVariantX []pvaArgs , CVariantX pRetVal) {return 3;}
	public int raw_AttributeString(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_ElementString(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_XMLClose(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}

	public int raw_CDATA(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_Comment(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_DocType(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_StartAttribute(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_EndAttribute(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_StartDocument(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_EndDocument(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	
	public int raw_Name(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_ProcessingInstruction(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_WriteString(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_WhiteSpace(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_EntityRef(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_ElecAuthen(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	public int raw_CopyTo(CVariantX []pvaArgs , CVariantX pRetVal){return 3;}
	
}
