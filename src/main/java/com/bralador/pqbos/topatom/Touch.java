package com.bralador.pqbos.topatom;

import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.topsmartatom.control.MatrixScrollofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * Touch is an atom that runs script, DB and operation actions when pressed, and moves focus
 * through tab order inside scroll atoms.
 */
public class Touch extends Land
{
	// for When Use the ScrollAtom
 	protected boolean	m_bPopUp			= false;
	protected boolean	m_bPopupBindScroll	= false;
	
	private	int		m_nSaveType			= 0;		// Touch Button Type(Save,Add,Update)

	public void serialize( CArchiveX ar ) throws PQSerializeException
	{
		super.serialize( ar );
	}

	public boolean clearContent( boolean bLoadFieldEmpty, boolean bRefresh, boolean bNotClearValue )
	{
		// Refresh only runs when clearing values is allowed (or the atom is DB-bound) and the
		// field is not a load field, unless load fields are being emptied too.
		if((bNotClearValue == false || isDBIO()) && (bLoadFieldEmpty == true || isLoadField() == false))
		{
			refresh();
		}

		return true;
	}

	public void setReturnValue( String strData, CVariantX pRetVal )
	{
		// An empty string is passed through as-is, so the field type is never checked for empty
		// data.
		if(StringLib.isEmpty(strData) == true)
		{
			//현재 데이터가 없는 경우 그것을 넘긴다.
			pRetVal.setValue( strData );
		}
		else
		{
			// With no input attribute, pRetVal is left untouched for non-empty data.
			InputScndAttrib	pAttrib	= (InputScndAttrib)m_pAttrib;
			if(pAttrib != null)
			{
				String	strType	= pAttrib.getFieldTypeString();
				if(strType.equals("int") == true)
				{
					pRetVal.setValue( TypeX.toInt(strData) );
				}
				else if(strType.equals("float") == true || strType.equals("double") == true)
				{
					pRetVal.setValue( TypeX.toDouble(strData) );
				}
				else
				{
					pRetVal.setValue( strData );
				}
			}
		}

		return;
	}

	
	public void setSaveType( int nType )
	{
		m_nSaveType		= nType;
	}

	public boolean isNumericType()
	{
		int nType	= m_pAttrib.getFieldType();
		// Field types 1, 3 and 4 count as numeric; any other type code is not.
		return (1 == nType || 3 == nType || 4 == nType);
	}

	public void setVisibility( boolean bShow )
	{
		setVisibility( m_wndView, bShow );
		// The alternate window is always shown in the opposite state to the main view.
		if(m_wndAlter != null)
		{
			if(bShow == true)
			{
				setVisibility( m_wndAlter, !bShow );
			}
			else
			{
				setVisibility( m_wndAlter, bShow );
			}
		}
	
	}
	
	public int raw_ExecDB( CVariantX[] pvaArgs, CVariantX pRetVal )
	{
		// The guard requires at least two arguments, as pvaArgs[1] is read below, and
		// pvaArgs[2] is read when pvaArgs[0] is above 1.
		if(pvaArgs == null || 2 > pvaArgs.length)
		{
			return 9;
		}

		boolean	bLoadRecord	= true;
		int		nDBOP		= 0;

		// 1134 and 1152 run a save action (modes 1 and 2) and skip record loading; any other code
		// loads records.
		switch(pvaArgs[1].toInt())
		{
			case 1010:
			default:
				bLoadRecord	= true;
				break;

			case 1134:
				bLoadRecord	= false;
				m_objDoc.getActionManager().executeSaveAction( 1, false, false );
				break;

			case 1152:
				bLoadRecord	= false;
				m_objDoc.getActionManager().executeSaveAction( 2, false, false );
				break;
		}

		// The insert position from pvaArgs[2] is read only when a record load is wanted and
		// pvaArgs[0] reports more than one argument; otherwise nDBOP stays 0.
		if (bLoadRecord == true && 1 < pvaArgs[0].toInt()) 
		{
			switch(pvaArgs[2].toInt())
			{
				default:	// 남기기 위해서 InsertFirst를 Default 로 사용
				case 1153:
					nDBOP	= 0;
					break;

				case 1154:
					nDBOP	= 1;
					break;

				case 1155:
					nDBOP	= 2;
					break;
			}

		}

		// Records are loaded only when no save or delete ran.
		if (bLoadRecord == true)
			m_objDoc.getActionManager().executeInquiryAction( nDBOP );

		// Always reports TRUE and returns 0, whatever the actions did.
		pRetVal.setValue( 1 );	// 데이타 유무 typedef (BOOL){FALSE,TRUE} (BOOL)
		return 0;
	}

	public int raw_ExecOperate(CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		// Inside a scroll atom the operation is tied to the selected row; otherwise it runs on the
		// atom alone.
		Scrollable	objScroll	= getScrollAtom();
		if(objScroll != null)
		{
			m_objDoc.executeScrollAtomOperation( this, objScroll.getSelectedRow() );
		}
		else
		{
			m_objDoc.executeAtomOperation( this );
		}

		return 0;
	}

	public boolean getIsPopup()
	{
		return m_bPopUp;
	}

	public boolean getIsPopupBindScroll()
	{
		return m_bPopupBindScroll;
	}

	public void setIsPopup(boolean bPopUp)
	{
		m_bPopUp	= bPopUp;
	}

	public void setIsPopupBindScroll(boolean bPopupBindScroll)
	{
		m_bPopupBindScroll	= bPopupBindScroll;
	}
	
	// 다음 탭순서의 아톰을 찾는다.
	protected void moveNextTabAtom(int nScrollRowPos)
	{
		boolean bScrollControlFocus = false;

		Atom	objNextAtom	;
		Atom	objNextAtom02	;
		
		Scrollable objNextScroll;
		
		int nCurrentAtomIndex = m_objDoc.getCurrentAtomIndex(this);
		objNextAtom = m_objDoc.getNextOrderAtom(this);		// 다음 탭순서의 아톰
		
		if (objNextAtom != null)
		{
			objNextScroll = objNextAtom.getScrollAtom();		// 다음 아톰의 스크롤 아톰

			// A non-negative row position means this atom sits in a scroll row; -1 means it does
			// not.
			if ( -1 < nScrollRowPos )
			{
				if ( objNextScroll == null)
				{
					// When the next atom is outside the scroll, focus wraps to the next row of the
					// current scroll and a row may be appended.
					objNextAtom = getScrollAtom().getNextRowFocusAtom(true);		// 현재 스크롤 아톰의 다음 행의 포커스 아톰
					objNextScroll = objNextAtom.getScrollAtom();
					getScrollAtom().checkInsertRow();
				}

				// 현재 아톰의 인덱스와 찾은 다음 아톰의 인덱스와 비교한다.
				int nScrollMaxRow;
				// A next atom whose index is not past this one means tab order wrapped within the
				// column, so the row advances.
				if ( m_objDoc.getCurrentAtomIndex(objNextAtom) <= nCurrentAtomIndex )
				{
					nScrollMaxRow = objNextScroll.getAllRow()-1;

					// Normal or Page RowSelect Matrix 최대행이 달라진다.
					if ( objNextScroll.getControl().getClass()==MatrixScrollofAtom.class )
					{
						ScrollAttrib objScrollAttrib = (ScrollAttrib)objNextScroll.getAttrib();
						nScrollMaxRow = objScrollAttrib.getPageRow()-1;
					}
					
					// 하나의 컬럼내에서 처리해야하기 때문에 다음 아톰이 현재 아톰보다 앞선 경우에는 행을 다음 행으로 본다.
					if ( nScrollRowPos  < nScrollMaxRow )
					{
						objNextAtom = getScrollAtom().getNextRowFocusAtom(true);
						objNextAtom = LastAtomDisable(objNextAtom);
						getScrollAtom().checkInsertRow();
					}
				}
				// 하나의 컬럼내에서 처리해야하기 때문에 다음 아톰이 스크롤 아톰이고, 현재 아톰의 스크롤 행과 같고, 다음아톰의 최대행과 같으면(마지막 행이면)
				else if (nScrollRowPos  == objNextScroll.getAllRow()-1 )
				{
					int nLastRowCurrentAtomIndex = m_objDoc.getCurrentAtomIndex(this);
					int nLastRowNextAtomIndex = m_objDoc.getCurrentAtomIndex(PreviousAtomDisable(objNextAtom));

					// 다음아톰의 인덱스가 현재인덱스보다 작거나 같으면(다음아톰이 현재아톰보다 작으면)
					if ( nLastRowNextAtomIndex <= nLastRowCurrentAtomIndex )
					{
						// Next가 없다.
						objNextAtom = null;
					}				
					else
					{
						objNextAtom = PreviousAtomDisable(objNextAtom);
					}
				}
				// 하나의 컬럼내에서 처리해야하기 때문에 다음 아톰이 스크롤 아톰이고, 현재 아톰의 스크롤 행과 같고, 
				//다음 아톰이 현재 아톰보다 우측컬럼이면
				else if (nScrollRowPos  < objNextScroll.getAllRow()-1)
				{
					objNextAtom02 = m_objDoc.getNextOrderAtom(objNextAtom);

					Attrib objAttr = (objNextAtom02 != null) ? objNextAtom02.getAttrib() : null;

					// 현재 모타입이 스크롤이;고, 현재 행 수가 마지막 행이면, 포커스가 없으면
					// 해당 아톰의 정보를 유지 한다.
					if (objAttr != null && (objAttr.isHidden() || objAttr.isDisable() || (objAttr instanceof InputAttrib && ((InputAttrib)objAttr).getIsReadOnly())))
					{
						objNextAtom = getScrollAtom().getNextRowFocusAtom(true);
						objNextAtom = LastAtomDisable(objNextAtom);
						getScrollAtom().checkInsertRow();
					}
					else
					{
						if (getScrollAtom() != null)
							getScrollAtom().checkColtrolRow();
					}		
				}		
				else
				{
					objNextAtom = PreviousAtomDisable(objNextAtom);
				}
			}
			else
			{
				if ( null != objNextScroll )
				{
					bScrollControlFocus=false;
					objNextAtom = objNextScroll.getNextRowFocusAtom(bScrollControlFocus);
				}
			}

			// Focus goes through the scroll control whenever the next atom belongs to a scroll.
			if(objNextScroll != null)
			{
				bScrollControlFocus	= true;
			}

			// Only Touch atoms receive focus; any other next atom is left unfocused.
			if(objNextAtom instanceof Touch)
			{
				Attrib objAttr = objNextAtom.getAttrib();
				objNextAtom = LastAtomDisable(objNextAtom);
				if(objNextAtom instanceof Touch)
					((Touch)objNextAtom).setFocusControl( bScrollControlFocus );
			}
		}
	}

	// 다음 탭순번의 아톰아이템 위치가 현재 (TAB화면 구조에서는 아톰아이템은 사라지지 않는다. 위치만 이동)위치보다 작으면 감춤, 읽기전용 아톰
	protected Atom PreviousAtomDisable(Atom objNextAtom)
	{
		Attrib objAttr;
		Atom NextAtom;
		objAttr = objNextAtom.getAttrib();

		int AtomCSize			= m_objDoc.getAtomColumnSize();
		int NextAtomIndex	= m_objDoc.getCurrentAtomIndex(objNextAtom);

		// 현재 모데스트가 감춤이냐?
		// 현재 모데스트가 사용금지냐?
		if (objAttr.isHidden()==true || objAttr.isDisable()==true ||(objAttr.getClass() == InputAttrib.class && ((InputAttrib)objAttr).getIsReadOnly()==true))
		{
			NextAtom = m_objDoc.getNextOrderAtom(objNextAtom);
			// The pre-decrement makes AtomCSize the last column index; for a column size of 5 the
			// check matches index 4.
			if ( --AtomCSize == NextAtomIndex)
			{
				NextAtom = getScrollAtom().getNextRowFocusAtom(true);
				// 다음열 탭순서의 첫번째 아톰의 정보를 유지, 현재 포커스 이동된 상태
				getScrollAtom().checkInsertRow();
				return PreviousAtomDisable(NextAtom);
			}

			return PreviousAtomDisable(NextAtom);
		}

		return objNextAtom;
	}

	// 다음 탭순번의 아톰아이템 위치가 현재 (TAB화면 구조에서는 아톰아이템은 사라지지 않는다. 위치만 이동)위치보다 작으면 감춤, 읽기전용 아톰
	protected Atom LastAtomDisable(Atom objNextAtom)
	{
		Attrib objAttr;
		objAttr = objNextAtom.getAttrib();

		// 현재 모데스트가 감춤이냐?
		// 현재 모데스트가 사용금지냐?
		if (objNextAtom.getScrollAtom() == null)
		{
			if ( objAttr.isHidden()==true || objAttr.isDisable()==true || ((objAttr.getClass() == InputAttrib.class) && ((InputAttrib)objAttr).getIsReadOnly()==true))
			{
				// Recursion ends only at a usable atom; a null next-order atom would throw here.
				return LastAtomDisable(m_objDoc.getNextOrderAtom(objNextAtom));
			}
		}
		return objNextAtom;
	}

	protected void fireModelViewInvalidate()
	{
		try
		{
			String[] arArgs = new String[2];

			arArgs[0] = "Model View Invalidate";
			arArgs[1] = getVarName();

			// Listeners receive the event name and this atom's variable name as the two arguments.
			m_objDoc.fireModelEvent( new ModelEvent( this, ModelEventType.MODELVIEW_INVALIDATE, arArgs));
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return;
	}

	protected void setFocusControl(boolean bScroll)
	{
		if (bScroll == true)
		{
			Scrollable pScroll = getScrollAtom();
			if(pScroll != null)
			{
				pScroll.setFocusControl( this );
			}
		}
		else
		{
			setEnableFocusable();
			m_wndView.requestFocus();
		}
	}

	protected void setEnableFocusable()
	{
		m_wndView.setFocusableInTouchMode( true );
	}

	protected void setEnableFocusable(int nRowPos)
	{
		Scrollable pScroll = getScrollAtom();
		if(getScrollAtom() != null)
		{
			pScroll.setFocsable(nRowPos, getVarName());
		}
		else
		{
			setEnableFocusable();
		}
		
		return;
	}
	
	
	public int onClickScript(int nRowPos)
	{
		// 53 is the click script event; the after-action runs only when the script does not return
		// -1.
		int		nResult	= m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);
		if(-1 != nResult)
		{
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
		}

		if(-1 < nRowPos)// row ScrollAtom의 Row에서 발생할 경우 스크롤 아톰의 해당 행에 이벤트를 재보낸다.
		{
			Scrollable	objScro	= getScrollAtom();
			if(objScro != null)
			{
				// The scroll's result overrides the script result when the click came from a row.
				nResult	= objScro.scrollClickScript(nRowPos, getVarName());
			}
		}
		return nResult;
		
	}

	public void onDoubleClickScript(int nRowPos)
	{
		if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 54, null, true))
		{
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 54, null);
		}

		if (-1 < nRowPos) // row ScrollAtom의 Row에서 발생할 경우 스크롤 아톰의 해당 행에 이벤트를 재보낸다.
		{
			// Atom의 부모 ScrollAtom객체언어
			Scrollable	objScro	= getScrollAtom();
			if(objScro != null)
			{
				objScro.scrollDoubleClickScript(nRowPos, getVarName());
			}
		}
	}

	public  int	get_FieldProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
			// Codes 307 to 313 return 13 without setting pRetVal.
			int nResult=13;

			switch(wNameID)
			{
			case	307:
			case	308:
			case	309:
			case	310:
			case	311:
			case	312:
			case	313:
					nResult = 13;
					break;

			case	342:	// save type
					// Save type 0 maps to 1134 and 1 to 1136; any other value gives 1152.
					if (m_nSaveType == 0)
					{
							pRetVal.setValue( 1134 );
					}
					else if (m_nSaveType == 1)
					{
							pRetVal.setValue( 1136 );
					}
					else
					{
						pRetVal.setValue( 1152 );
					}

					nResult = 0;
					break;

			default:
			{
				nResult = 3;
			}
			break;
			}

			return nResult;
	}

	public  int	set_FieldProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue)
	{
			int nResult=0;

			switch(wNameID)
			{
			case	342:	// save type
			{
				// Values other than 1134, 1136 and 1152 are ignored but still return success.
				switch (pValue.toInt())
				{
				case	1134:			setInsertMode(0);	break;
				case	1136:			setInsertMode(1);		break;
				case	1152:			setInsertMode(2);	break;
				}

				nResult = 0;
			}
			break;

			default:
				nResult = 3;
			}

			return nResult;
	}
	
	/**
	 * 
	 * 현재 아톰에 연관된 아톰들을 찾는다.
	 * 
	 * @param alGroupList 해당 Action이 있는 아톰이, 연산그룹에 속한 다른 아톰들
	 */
	protected void OperationExpression(ArrayList<? extends Touch> alGroupList)
	{
		CObArray							arViewList = m_objDoc.getViewList();
		LightDMTView						objView;
		MultiList	alAtomList;
		Atom								atom;
		Attrib								attrib;
		String								strOperationUnit;
		Token									objOperationToken;
		int									nViewCount = arViewList.getCount();
		int									nAtomCount;
		
		// 모든 view, atom를 돌며, Operation 토큰을 가지고 있는 아톰을 찾는다.
		for (int i=0; i < nViewCount; i++)
		{
			objView = (LightDMTView)arViewList.get(i);
			alAtomList = objView.getAtomList();
			nAtomCount = alAtomList.getCount();

			for (int h=0; h < nAtomCount; h++)
			{
				atom = alAtomList.get(h);
				if(atom != null)
				{
					attrib = atom.getAttrib();
	
					if (attrib.getOperateArray().size() > 0)
					{
						// 찾은 아톰의 Operation 값을 비교하며 현재 아톰과 연관된 아톰을 찾는다.
						for (int j=0; j<alGroupList.size(); j++)
						{
							// Tokens and group atoms are matched by position, comparing only up to
							// the shorter list; the first match runs the operation once per atom.
							if (j < attrib.getOperateArray().size())
							{
								objOperationToken = (Token)attrib.getOperateArray().get(j);
								strOperationUnit = objOperationToken.getTokenString();
								if (alGroupList.get(j).getAttrib().getProperVar().equals(strOperationUnit) == true)
								{
									m_objDoc.executeAtomOperation(atom);
									break;
								}
							}
						}
					}
				}
			}
		}		
	}
}
