/*
 * Lets scripts reach a binary data table through numeric member IDs and read one cell at a time.
 * action passes array-function IDs to raw_ArrayFunc and treats every other ID as a property read.
 * getProperty and setProperty map each pair of IDs onto one handler and return 3 for any other ID.
 * A value read takes one row index, maps it through getRealIndex and returns column 0 of that row.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

public class CDataColServer extends CDataTableServer 
{
    public CDataColServer(CScriptDoc objDoc, boolean bOneBase )
    {
		super( objDoc, bOneBase );
		// This constructor starts with an empty table, while the other uses the buffer passed to
		// the superclass.
		m_objDataTable = new JBinDataTable( );
    }
    
    public CDataColServer(CScriptDoc objDoc, JBinDataTable dtBuffer, boolean bAutoDelete, boolean bOneBase )
    {
		super( objDoc, dtBuffer, bAutoDelete, bOneBase );
    }
    
    @Override
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
			throws PQScriptException {
		int nResult;


		// Each short ID is folded into its long form, so raw_ArrayFunc only ever receives 216,
		// 217, 218 or 164.
		switch(wPropID){
		case 2:
		case 216:
			nResult = raw_ArrayFunc(216, pvaArgs, pRetVal);
			break;
		case 3:
		case 217:
			nResult = raw_ArrayFunc(217, pvaArgs, pRetVal);
			break;
		case 4:
		case 218:
			nResult = raw_ArrayFunc(218, pvaArgs, pRetVal);
			break;
		case 26:
		case 164:
			nResult = raw_ArrayFunc(164, pvaArgs, pRetVal);
			break;
		default:
			nResult = getProperty( wPropID, pvaArgs, pRetVal);
		}

		return nResult;
    }

	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
			throws PQScriptException
	{
		int	nResult;

		switch(wNameID){
		case 0:
		case 203:
			nResult = get_Value(pvaArgs, pRetVal);
			break;
		case 1:
		case 202:
			nResult = get_Property(202, pvaArgs, pRetVal);
			break;
		case 6:
		case 204:
			nResult = get_Property(204, pvaArgs, pRetVal);
			break;
		default:
			// 3 is the unknown-ID result, the same code the per-property handlers return.
			nResult = 3;
		}

		return nResult;
    }

	@Override
	public int setProperty ( int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
			throws PQScriptException
	{
		int nResult;

		switch( wPropID ) {
			case 0:
			case 203:
				nResult = set_Value(pvaArgs, pRetVal);
				break;
			case 1:
			case 202:
				nResult = set_Property(202, pvaArgs, pRetVal);
				break;
			case 6:
			case 204:
				// Writes to 204 go to set_NULL_EX, not to the 204 branch of set_Property.
				nResult = set_NULL_EX(204, pvaArgs, pRetVal);
				break;
			default:
				nResult = 3;
		}

		return nResult;
	}

@Override protected void dropServer( ) {
	if( m_objDataTable != null ) {
		// 여기서도 완전히 delete
		m_objDataTable.dispose( );
		// Clearing the field makes get_Property report 0 rows after the drop.
		m_objDataTable = null;
	}
}

   @Override
   public boolean  isValidServer( ) {
	    return super.isValidServer( );
    }

	@Override
	public int get_Value(CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nResult = 0;

		// Returns 9 when no argument array or count is supplied.
		if( pvaArgs == null || 1 > pvaArgs.length )
		{
			return 9;
		}

		// The empty string stays the result, with code 0, for out-of-range rows or other argument
		// forms.
		pRetVal.setValue( "");

		// pvaArgs[0] counts the arguments that follow. For example, {1, 5} reads row 5 after
		// getRealIndex, and only if that index is below rowCount.
		int nArgCnt = pvaArgs[0].toInt( );
		// 부분적으로만 값이 들어오는 것은 지원되지 않는다.
		if( nArgCnt == 1 && pvaArgs[1].getType( ) == 1 ) {
			int nRow = pvaArgs[1].toInt( );

			nRow = getRealIndex(nRow);

			if (0 <= nRow && nRow < m_objDataTable.rowCount )
			{
				JBinDataTableHelper	objHelper = new JBinDataTableHelper(m_objDataTable);
				objHelper.setReturnValue( pRetVal, nRow, 0 );
			}
		}

		return nResult;
	}

	@Override
	public int set_Value(CVariantX[] pvaArgs, CVariantX pValue)
	{
		// Always returns 3, so scripts cannot write values.
		return 3;
	}

	@Override
	public int get_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nResult = 0;
		pRetVal.setValue(0);

		switch( wNameID )
		{
			case 202:
				pRetVal.setValue( m_objDataTable != null ? m_objDataTable.rowCount : 0 );
				break;
			case	204:
				pRetVal.setValue( 1083 );
				break;
			default:
				nResult = 3;
		}

		return nResult;
	}

	@Override
	public int set_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pValue)
	{
		int nResult = 0;

		switch( wNameID ) {
			case	204:
				// 여기서는 그냥 반응하지만 무시한다.
				nResult = 0;
				break;
			default:
				nResult = 3;
		}

		return nResult;
	}

	@Override
	public int raw_ArrayFunc(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		if( !isValidServer( ) ) {
			return 0;
		}

		return 0;
	}
}
