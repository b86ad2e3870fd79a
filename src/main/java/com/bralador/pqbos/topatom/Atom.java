/*
 * Base class for document atoms. It holds each atom's layout rectangle, attribute object, database
 * binding indexes and event-process table, and loads them from an archive in serialize. It also
 * places and shows the atom's Android views. Scripts reach an atom through numeric-ID dispatch
 * methods (the get_/set_ RefProperty, AtomProperty and GdiProperty pairs), which change the
 * attribute or rectangle and then either relay out the view or ask the document to repaint the
 * scaled rectangle. Atoms bound to a scroll container reach their per-row views through
 * getScrollAtom, which follows the patch-occur link. setDocument must run before anything that
 * uses m_objDoc, and most remaining members are neutral hooks or animation, scale and clipping
 * state kept for callers.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PathPoint;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.operate.calculate.PQOPCompiler;
import com.bralador.pqbos.topanimation.animation.CustomPathAniamtionRotate;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.Information;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapX;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.File;
import java.util.ArrayList;

/**
 * Several places compare exact runtime classes (isClassOf, getScrollAtom, createWindowAtom,
 * setEnabled), so a subclass of Input, BindPopup, MatrixScrollAtom, EditofAtom or ButtonofAtom
 * does not take the branch meant for its parent.
 */
public abstract class Atom extends CObjectX
{
	protected LightJDoc		m_objDoc;
	/**
	 * Array of maps indexed by process type, each map keying event IDs to a CObArray of processes;
	 * isBeforeProcessExist looks only at slot 0.
	 */
	private	CObArray		m_oaProcessing;

	/**
	 * Field index passed to DBMaster; Integer.MAX_VALUE means no field, which makes getDBInfo
	 * return an empty string and isDBIO false.
	 */
	protected int	m_dwIndex;
	protected int		m_dwScrollIndex;
	/**
	 * Raw SQL index as loaded; getSQLIndex decodes it and getSQLIndexRaw returns it unchanged.
	 */
	protected int		m_iSQLIndex;
	protected int		m_nVersion;
	protected int		m_nOrder;
	/**
	 * Script index; setInformation copies one from the Information object only while this is still
	 * 0.
	 */
	protected short		m_nScrIndex;
	protected DBMaster	m_objDBMaster;
	/**
	 * Layout rectangle in unscaled units; GraphicLib.getScaleRect converts it to view pixels
	 * wherever a view is placed or a repaint is requested.
	 */
	protected Rectangle m_rc;
	protected Attrib m_pAttrib;
	/**
	 * Enclosing atom link; getScrollAtom follows it, skipping one BindPopup, to find the scroll
	 * container.
	 */
	private Atom	m_pAtomtoPatchOccur;
	protected String m_strValue;
	private boolean m_bRelatedOperation;
	protected Information m_pInfomation;    // Info for override handling

	protected String m_strProjectName;

	/////////////////////////////////////////////////////////////
	// Button Rotate
	protected int m_nRotateAngle = 0;

	/////////////////////////////////////////////////////////////
	// Text Scale
	protected float m_fScaleX = 1.0f;
	protected float m_fScaleY = 1.0f;
	protected float m_exScaleX = 1.0f;
	protected float m_exScaleY = 1.0f;

	/////////////////////////////////////////////////////////////////
	// For Animation to Accumulate Scale Infomation
	protected float m_AccumulateScaleX = 1.0f;
	protected float m_AccumulateScaleY = 1.0f;

	/////////////////////////////////////////////////////////////////
	// Basic Coordinate
	protected float m_firstX = 1.0f;
	protected float m_firstY = 1.0f;

	/////////////////////////////////////////////////////////////////
// default x,y point for animation
	protected ArrayList<Point> m_firstCoordinate = new ArrayList<Point>();
	protected String m_exAnimation = "0";
	protected int m_aniIndex = 0 ;
	protected int m_nScrollBindType = 0;	// Scroll Bind Type
	protected View m_wndView;   // Windows View Object pointer

	protected boolean m_bIsAfterMoveAni;

	// for helix rotate animation
	protected ArrayList<CustomPathAniamtionRotate> m_arDgree;
	/**
	 * Turns on the rotation lookup against m_arDgree in setAniWithViewPosition.
	 */
	protected boolean		m_bCustomRotate;
	protected boolean m_bIsPerception;
	protected float	m_nPerception;


	/**
	 * View, document and DB master start null: createWindowAtom sets the view, setDocument the
	 * document, and serialize or the setters supply the rectangle and attribute.
	 */
	public Atom()
	{
		m_wndView = null;
		m_oaProcessing = new CObArray(2);
		m_bRelatedOperation = false;
		m_objDoc = null;
		m_bIsAfterMoveAni  = false;
		m_arDgree = new ArrayList<CustomPathAniamtionRotate>();
		m_bCustomRotate = false;
		m_bIsPerception = false;
	}

	public void initAtom()
	{

	}

	/**
	 * Only the loading path is handled here. Fields must be read in the order they were written:
	 * rectangle, attribute object, order, field index, scroll index, SQL index, version, script
	 * index, then the process table. The attribute is linked back to this atom, and rotation and
	 * text scale are reset to their defaults after every load.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		int		nVerson;

		if (!ar.isStored())
		{
			nVerson = ar.getVersion("__CAtom");

			m_rc = new Rectangle(ar.toInt64());
			try
			{
				m_pAttrib = (Attrib) ar.readObject();
			}catch(java.lang.ClassCastException e)
			{

			}
			m_pAttrib.setTargetAtom(this);
			m_nOrder = ar.toInt();
			m_dwIndex = ar.toInt();
			m_dwScrollIndex = ar.toInt();
			m_iSQLIndex = ar.toInt();
			m_nVersion = ar.toInt();
			m_nScrIndex = (short) ar.toUInt16();

			// Archives at "__CAtom" version 102 or lower carry no process table, so the array
			// built in the constructor is kept.
			if(102 < nVerson)
			{
				m_oaProcessing= (CObArray) ar.readObject();
			}

			m_nRotateAngle = 0;
			m_fScaleX = 1.0f;
			m_fScaleY = 1.0f;
		}
	}

	public boolean clearContent(boolean loadFieldEmpty, boolean bRefresh, boolean notClearValue)
	{
		return true;
	}

	public Atom getAtomPatchOccur()
	{
		return m_pAtomtoPatchOccur;
	}

	public Attrib getAttrib()
	{
		return getAttrib(false);
	}

	/**
	 * Only the primary attribute exists at this level; asking for the secondary one (bScnd true)
	 * returns null.
	 */
	public Attrib getAttrib(boolean bScnd)
	{
		return ( !bScnd ) ? m_pAttrib : null;
	}

	public void setAttrib(Attrib objAttrib)
	{
		m_pAttrib = objAttrib;
	}

	public int getDBIndex()
	{
		// Returns 0 when no DBMaster has been set.
		return ( m_objDBMaster != null ) ? m_objDBMaster.getDBIndex(getFieldIndex()) : 0;
	}

	public String getDBInfo(int nKind, boolean bUseAlias)
	{
		if( m_objDBMaster == null || (Integer.MAX_VALUE == getFieldIndex()) )
		{
			return "";
		}
		return m_objDBMaster .getDBInfo(nKind,  getFieldIndex(), bUseAlias);
	}

	public int getFieldIndex()
	{
		return m_dwIndex;
	}

	public GDIMgr getGDIManager()
	{
		return m_pAttrib.getGDIManager();
	}

	public boolean getIsRelatedOperation()
	{
		return m_bRelatedOperation;
	}

	public int getOrder()
	{
		return m_nOrder;
	}

	public View getAtomView()
	{
		return m_wndView;
	}

	public View getAlterView()
	{
		return null;
	}

	/**
	 * Inside a scroll container the view is the container's focus control for this atom. If no row
	 * is selected (-1), row 0 is selected first, so this getter can change the selection. Outside
	 * a scroll container it is the atom's own view.
	 */
	public View getAtomDualView()
	{
		View		wndView;
		Scrollable objScrollAtom;
		int nSelectRow;

		objScrollAtom = getScrollAtom();

		if(objScrollAtom != null)
		{
			nSelectRow = objScrollAtom.getSelectedRow();

			if(-1 == nSelectRow)
				objScrollAtom.setSelectedRow(0);

			wndView = objScrollAtom.getFocusControl(this);
		}
		else
		{
			wndView = getAtomView();
		}

		return wndView;
	}

	/**
	 * Same row-selection side effect as getAtomDualView, but returns the container's alternate
	 * view, or getAlterView when the atom is not in a scroll container.
	 */
	public View getAtomAlterView()
	{
		View		wndView;
		Scrollable objScrollAtom;
		int 		nSelectRow;

		objScrollAtom = getScrollAtom();

		if(objScrollAtom != null)
		{
			nSelectRow = objScrollAtom.getSelectedRow();

			if(-1 == nSelectRow)
				objScrollAtom.setSelectedRow(0);

			wndView = objScrollAtom.getAlterView(this);
		}
		else
		{
			wndView = getAlterView();
		}

		return wndView;
	}

	/**
	 * Needs an attribute; the atom is focusable only when it is neither hidden nor disabled.
	 */
	public boolean isFocusable()
	{
		return ( !m_pAttrib.isHidden() && !m_pAttrib.isDisable() );
	}

	public CObArray getProcessing()
	{
		return m_oaProcessing;
	}

	public void setProcessing(CObArray arProc)
	{
		m_oaProcessing = arProc;
	}

	/**
	 * nType picks the map in m_oaProcessing and nEventID the entry in it. Returns null when the
	 * table is empty, the map is missing or the event has no entry.
	 */
	public CObArray getProcessManagerEvent(int nType, int nEventID)
	{
		CObArray    arResult = null;
		CMapX       objBeforeEvents;

		if (null != m_oaProcessing && 0 < m_oaProcessing.size()) {
			objBeforeEvents = (CMapX) m_oaProcessing.get(nType);
			if (null != objBeforeEvents) {
				arResult = (CObArray) objBeforeEvents.get(nEventID);
			}
		}
		return arResult;
	}

	/**
	 * True only when slot 0 of the process table has any entry for nEventID.
	 */
	protected boolean isBeforeProcessExist(int nEventID)
	{
		boolean				bExist = false;
		Object				objProcess;
		CMapX		  objBeforeEvents;

		if (null != m_oaProcessing && 0 < m_oaProcessing.size())
		{
			objBeforeEvents = (CMapX)m_oaProcessing.get(0);
			if (null != objBeforeEvents)
			{
				objProcess = objBeforeEvents.get(nEventID);
				if( null != objProcess )
				{
					bExist = true;
				}
			}
		}
		return bExist;
	}

	public int getScrollBindType()
	{
		return m_nScrollBindType;
	}

	public void setScrollBindType(int nScrollType)
	{
		m_nScrollBindType = nScrollType;
	}

	/**
	 * Empty string when the atom has no scroll container.
	 */
	public String getScrollName()
	{
		String		strScrollName;
		Scrollable objScroll;

		objScroll = getScrollAtom();
		strScrollName = ( objScroll != null ) ?  objScroll.getVarName() : "";
		return strScrollName;
	}

	///////////////////////////////////////////////////////////
	// Property Management
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
	{
		return -1;
	}

	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal, int nScrollRowIndex) throws PQScriptException
	{
		return -1;
	}

	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) throws PQScriptException
	{
		return -1;
	}

	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex) throws PQScriptException
	{
		return -1;
	}

	/**
	 * Returns 3, the same code the dispatch methods give for an ID they do not handle.
	 */
	public int set_NULL_EX(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		return 3;
	}

	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
	{
		return -1;
	}

	/**
	 * Copies one of the attribute's reference strings (IDs 302 to 305) into pRetVal; unknown IDs
	 * leave pRetVal untouched and return 3.
	 */
	public int get_RefProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nReturn = 0;

		switch(wNameID)
		{
			case 305:
				pRetVal.setValue(m_pAttrib.getOperate());
				break;

			case 304:
				pRetVal.setValue(m_pAttrib.getModelName());
				break;

			case 303:
				pRetVal.setValue(m_pAttrib.getRefProperVar());
				break;

			case 302:
				pRetVal.setValue(m_pAttrib.getProperVar());
				break;

			default:
				nReturn = 3;
				break;
		}
		return nReturn;
	}

	/**
	 * ID 305 stores a new operation string and recompiles it into the attribute's token list. IDs
	 * 304 and 303 store the model name and reference variable. ID 302 is accepted without any
	 * change, and other IDs return 3.
	 */
	public int set_RefProperty( int wNameID, CVariantX[] pvaArgs, CVariantX pValue)
	{
		int				nReturn = 0;
		String			strRefVar, strOriginOperate;
		PQOPCompiler	pCompiler;
		ArrayList<Token>	alOpToken;
		String			strOperate;
		String			strModelName;

		switch(wNameID)
		{
			case 305:
				strOperate = pValue.toStringX();
				strOriginOperate = m_pAttrib.getOperate();

				if(strOperate != null)
				{
					// Recompiles only on a real change, so assigning the same string again keeps
					// the existing token list; a null string leaves both untouched.
					if(!strOriginOperate.equals(strOperate))
					{
						m_pAttrib.setOperate(strOperate);
						pCompiler = new PQOPCompiler();
						alOpToken = pCompiler.doCompile(strOperate);
						m_pAttrib.setOperateTokenList(alOpToken);
					}
				}
				break;

			case 304:
				strModelName = pValue.toStringX();
				m_pAttrib.setModelName(strModelName);
				break;

			case 303:
				strRefVar = pValue.toStringX();
				m_pAttrib.setRefProperVar(strRefVar);
				break;

			case 302:
				break;

			default:
				nReturn = 3;
				break;
		}

		return nReturn;
	}

	/**
	 * Returns 7 when there is no attribute. Width and height are multiplied by the scale factors
	 * (s_fScale for width, s_fScaleY for height), while the edge values under ID 251 are unscaled
	 * rectangle coordinates. For 251 the edge code is read from pvaArgs[1]; an unlisted code
	 * leaves pRetVal unset but still returns 0.
	 */
	public int get_AtomProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int				nReturn = 0;
		Rectangle		rc;

		if( null == getAttrib() )
		{
			nReturn = 7;
		}
		else
		{
			rc = getRect();

			switch(wNameID)
			{
				case 300:
					pRetVal.setValue(rc.getWidth()*GraphicLib.s_fScale);
					break;

				case 301:
					pRetVal.setValue(rc.getHeight()*GraphicLib.s_fScaleY);
					break;

				case 251:
					if( null == pvaArgs || 1 > pvaArgs.length )
					{
						nReturn = 9;
					}
					else
					{
						switch( TypeX.toInt(pvaArgs[1].getValue()) )
						{
							case 1089:
								pRetVal.setValue(rc.getX());
								break;

							case 1095:
								pRetVal.setValue(rc.getY());
								break;

							case 1090:
								pRetVal.setValue(rc.getRight());
								break;

							case 1096:
								pRetVal.setValue(rc.getBottom());
								break;

							default:
								break;
						}
					}
					break;

				default:
					nReturn = 3;
					break;
			}
		}

		return nReturn;
	}

	/**
	 * Builds a replacement rectangle for the ID and applies it only if it differs from the current
	 * one. rc and rcNew both start as the current rectangle, so unknown IDs and unlisted edge
	 * codes make no change. Example for ID 306 with arguments 5 and -3 on (10, 20, 100, 50): the
	 * result is (15, 17, 100, 50), with the size kept.
	 */
	public int set_AtomProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue)
	{
		int					nReturn = 0;
		int					nLeft = 0, nTop = 0;
		Rectangle			rc, rcNew;
		int					nValue;

		if( null == getAttrib() )
		{
			nReturn = 7;
		}
		else
		{
			nLeft = 0;
			nTop = 0;

			// Offsets are read only when at least three arguments exist; index 0 is not used by
			// this method.
			if( null != pvaArgs && 2<pvaArgs.length )
			{
				nLeft = pvaArgs[1].toInt();
				nTop = pvaArgs[2].toInt();
			}

			rc = getRect();
			rcNew = getRect();
			nValue = pValue.toInt();

			switch(wNameID)
			{
				case 306:         // Move Atom.
					rcNew = new Rectangle(rc.getX()+nLeft, rc.getY()+nTop, rc.getWidth(), rc.getHeight());
					break;

				case 300:
					rcNew = new Rectangle(rc.getX(), rc.getY(), nValue, rc.getHeight());
					break;

				case 301:
					rcNew = new Rectangle(rc.getX(), rc.getY(), rc.getWidth(), nValue);
					break;

				case 251:
					if( null == pvaArgs || 1 > pvaArgs.length )
					{
						nReturn = 9;
					}
					else
					{
						switch( TypeX.toInt(pvaArgs[1].getValue()) )
						{
							case 1089:
								rcNew = new Rectangle(nValue, rc.getY(), rc.getWidth(), rc.getHeight());
								break;

							// Setting the right or bottom edge keeps the left or top edge fixed
							// and recomputes the size: a right edge of 150 with x 10 gives a width
							// of 140.
							case 1090:
								rcNew = new Rectangle(rc.getX(), rc.getY(), nValue-rc.getX(), rc.getHeight());
								break;

							case 1095:
								rcNew = new Rectangle(rc.getX(), nValue, rc.getWidth(), rc.getHeight());
								break;

							case 1096:
								rcNew = new Rectangle(rc.getX(), rc.getY(), rc.getWidth(), nValue-rc.getY());
								break;

							default:
								break;
						}
					}
					break;

				default:
					nReturn = 3;
					break;
			}

			// With a view, the view is redrawn and relaid out at its current visibility; without
			// one, the document is asked to repaint the new scaled rectangle.
			if( !rcNew.equals(rc) )
			{
				Rect		rcValid;
				boolean		bVisible;

				setRect(rcNew);

				if( null != m_wndView )
				{
					m_wndView.invalidate();

					bVisible= true;
					if(m_wndView.getVisibility() != View.VISIBLE)
						bVisible = false;

					resetLayout(bVisible);
				}
				else
				{
					rcValid = GraphicLib.getScaleRect(getRect());
					m_objDoc.fireModelEvent(new ModelEvent(rcValid, ModelEventType.INVALIDATE_RECT));
				}
			}
		}
		return nReturn;
	}

	/**
	 * ID 286 reports the hidden state and ID 253 the disabled state as 1 or 0; IDs 287 and 288
	 * return 13 with no value; other IDs return 3.
	 */
	public int get_GdiProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int	nReturn = 0;

		switch(wNameID)
		{
			case 288:
				nReturn = 13;
				break;

			case 287:
				nReturn = 13;
				break;

			case 286:
				pRetVal.setValue( (m_pAttrib.isHidden()) ? 1 : 0);
				break;

			case 253:
				pRetVal.setValue( (m_pAttrib.isDisable()) ? 1 : 0);
				break;

			default:
				nReturn = 3;
				break;
		}

		return nReturn;
	}

	// Gdi Property Management.
	public int set_GdiProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue)
	{
		// A null pValue returns 3 before the ID is looked at.
		int				nReturn = 0;
		boolean			bDisable,bHidden;
		int				nColor;
		Color fontColor;

		if ( pValue == null )
			return 3;

		switch(wNameID)
		{
			case 288:
				if( null == pvaArgs || 1 > pvaArgs.length )
				{
					nReturn = 9;
				}
				else
				{
					ObjectFont newFont;
					ObjectFont objFont;
					int nFontKey;
					int nNewFontKey;
					View view;
					String strColor;
					fontColor = null;
					Attrib pAttrib;

					// Under ID 288 only sub-ID 1133 is handled, and it changes the font color;
					// other sub-IDs return 3.
					switch(pvaArgs[1].toInt())
					{
						case 1133:
							nColor = pValue.toInt();
							fontColor = new Color(nColor);

							// a zero value means the color was given as a string
							if(nColor == 0)
							{
								strColor = pValue.toStringX();
								fontColor = new Color(strColor,true);
							}

							pAttrib = getAttrib();
							nFontKey = pAttrib.getFontKey();

							objFont = pAttrib.getFont(nFontKey);
							// Builds a new font object with the same typeface and the new color,
							// registers it with the GDI manager (kind 2) to get a key, and points
							// the attribute at that key; the font object under the old key is not
							// modified.
							newFont = new ObjectFont(objFont.getFont(),fontColor);
							nNewFontKey = pAttrib.getGDIManager().getGDIKey(2, newFont);
							pAttrib.setFontKey(nNewFontKey);

							view = getAtomView();
							if(view !=null){
								view.invalidate();
							}
							break;
						default:
							nReturn = 3;
							break;
					}
				}
				break;

			case 287:
				nReturn = 13;
				break;

			case 286:
				// Visibility starts from the boolean value (false means show). An integer value of
				// -1 instead flips the attribute's current hidden state.
				bHidden = pValue.toBoolean();
				int nVisibility = pValue.toInt();
				boolean bShow = false;

				if (!bHidden)
				{
					bShow   = true;
				}
				switch(nVisibility)
				{
					case -1:	// toggle
						if (m_pAttrib.isHidden())
						{
							bShow   = true;
						}
						else
						{
							bShow   = false;
						}
						break;
				}
				// The hidden flag is stored before setVisibility runs; for an atom without a view,
				// setVisibility writes the same flag again and requests its own repaint.
				m_pAttrib.setHidden(!bShow);

				setVisibility(bShow);

				// Repaints the scaled rectangle, skipped when there is no rectangle or document.
				if( null != getRect() && null != m_objDoc )
				{
					Rect		rcValid;
					rcValid = GraphicLib.getScaleRect(getRect());
					m_objDoc.fireModelEvent(new ModelEvent(rcValid, ModelEventType.INVALIDATE_RECT));
				}
				break;

			case 253:
				bDisable = pValue.toBoolean();
				m_pAttrib.setDisable(bDisable);

				setEnabled(!bDisable);
				break;

			default:
				nReturn = 3;
				break;
		}

		return nReturn;
	}

	///////////////////////////////////////////////////////////////
	// Set Gdi Property for atoms in scroll binding mode
	public int set_GdiProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex)
	{
		// Row variant for atoms bound to a scroll container. It acts only when a container exists
		// and nScrollRowIndex is 0 or more, and otherwise returns 0 with no change. The container
		// grows its row views to hold nScrollRowIndex + 1 rows before this row's views are
		// fetched.
		int nReturn = 0;

		if(pValue == null)
			return 3;

		boolean bDisable, bHidden;
		View objView = null;
		View objAlter = null;
		int nIndex = nScrollRowIndex;
		Scrollable	objScroll;
		Attrib objAttrib;
		Attrib objLookAttrib;

		objScroll = getScrollAtom();

		if(objScroll != null && 0 <= nIndex)
		{
			objScroll.checkAndMakeRowViewSize(nIndex + 1);

			objAlter = objScroll.getAlterView(this, nIndex);
			objView = objScroll.getAtomView(this, nIndex);

			switch (wNameID)
			{
				// ID 288 only checks its arguments here and changes nothing; ID 287 returns 13.
				case 288:
					if( null == pvaArgs || 1 > pvaArgs.length )
						return 9;
					break;
				case 287:
					return 13;
				case 253:
					// The disabled state is stored on the atom's own attribute, while only this
					// row's view is enabled or disabled.
					bDisable = pValue.toBoolean();
					m_pAttrib.setDisable(bDisable);
					setEnabled(!bDisable,nScrollRowIndex);
					break;
				case  286:
					bHidden = pValue.toBoolean();
					int nVisibility = pValue.toInt();
					boolean bShow = false;

					if (!bHidden)
					{
						bShow   = true;
					}
					// Unlike the single-view version, the integer value can force the result: 0
					// shows, 1 hides, and -1 toggles from the row view's current visibility rather
					// than from the attribute.
					switch(nVisibility)
					{
						case -1:	// toggle
							int nObjViewVisibility = objView.getVisibility();

							if (nObjViewVisibility == View.VISIBLE)
							{
								bShow   = false;
							}
							else
							{
								bShow   = true;
							}
							break;
						case 0:
							bShow = true;
							break;
						case 1:
							bShow = false;
							break;
					}

					objLookAttrib = objScroll.getLookAtomAttrib(this, nIndex);

					// The hidden state is written to both the look attribute and the row attribute
					// for this row, from the resolved (toggled) result.
					if( objLookAttrib != null)
						objLookAttrib.setHidden(!bShow);

					objAttrib = objScroll.getAtomAttrib(this, nIndex);
					
					if( objAttrib != null)
						objAttrib.setHidden(!bShow);

					// A shown Input row displays its main view when its unscaled height exceeds
					// GraphicLib.s_nEditableHeight, and its alternate view otherwise; other atoms
					// show or hide both row views together.
					if (bShow && isClassOf(Input.class))
					{
						if (GraphicLib.s_nEditableHeight < getRect().getHeight())
						{
							setVisibility(objView, bShow);
							setVisibility(objAlter, !bShow);
						}
						else
						{
							setVisibility(objView, !bShow);
							setVisibility(objAlter, bShow);
						}
					}
					else
					{
						setVisibility(objView, bShow);
						setVisibility(objAlter, bShow);
					}


					if( null != getRect() )
					{
						Rect rcValid;

						rcValid = GraphicLib.getScaleRect(getRect());
						m_objDoc.fireModelEvent(new ModelEvent(rcValid, ModelEventType.INVALIDATE_RECT));
					}
					break;
				default:
					return 3;
			}			
		}
		return nReturn;
	}	

	/**
	 * Moves the rectangle by the offsets in pvaArgs[1] and pvaArgs[2] and stores it back. The
	 * repaint area is computed after the move, so it covers the new position. With a view, a
	 * ReportBrowse is relaid out as a whole and other atoms are repositioned with moveControl; the
	 * document repaint runs whether or not there is a view.
	 */
	public int raw_MoveAtom(CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int				nReturn = 0;
		int				nLeft, nTop;
		Rectangle		rcObj;
		View			atomView;

		if(pvaArgs == null || 2 > pvaArgs.length )
		{
			nReturn = 9;
		}
		else
		{
			nLeft = pvaArgs[1].toInt();
			nTop = pvaArgs[2].toInt();
			rcObj = getRect();
			rcObj.offset(nLeft, nTop);
			setRect(rcObj);
			Rect rcValid = GraphicLib.getScaleRect(getRect());

			atomView =  getAtomView();
			if( atomView !=  null)
			{
				if( isClassOf(ReportBrowse.class) )
				{
					boolean bVisible = true;

					resetLayout(bVisible);
				}
				else{
					moveControl(getAtomView(), getRect());
				}
			}
			m_objDoc.fireModelEvent(new ModelEvent(rcValid, ModelEventType.INVALIDATE_RECT));
		}

		return nReturn;
	}

	/**
	 * When the document reports isEBLSource, positive indexes drop by one (3 becomes 2) while 0
	 * and negative values pass through; otherwise the index is returned as is.
	 */
	public int getRealIndex(int nIndex)
	{
		int		nRealIndex;

		nRealIndex = ( m_objDoc.isEBLSource() && 0 < nIndex ) ? nIndex-1 : nIndex;

		return nRealIndex;
	}

	/**
	 * Reverses getRealIndex for non-negative values: with isEBLSource, 0 becomes 1 and 2 becomes
	 * 3, while -1 stays -1.
	 */
	public int getRealReturnIndex(int nIndex)
	{
		int		nRealIndex;

		nRealIndex = ( m_objDoc.isEBLSource() && 0 <= nIndex ) ? nIndex+1 : nIndex;

		return nRealIndex;
	}

	public Rectangle getRect()
	{
		return m_rc;
	}

	public String getRefVarName()
	{
		return m_pAttrib.getRefProperVar();
	}

	public int getScriptIndex()
	{
		return m_nScrIndex;
	}

	/**
	 * Only an atom whose exact runtime class is Scrollable or MatrixScrollAtom counts as its own
	 * scroll container. Any other atom casts its patch-occur atom (or that atom's own link when
	 * the first is a BindPopup) to Scrollable, and gets null when there is no link.
	 */
	public Scrollable getScrollAtom()
	{
		Scrollable	objScroll;
		Class		thisClass;
		Class		matrixClass;
		Atom objAtom;
		Class		atomClass;

		// A scroll atom returns itself
		thisClass = getClass();
		matrixClass = MatrixScrollAtom.class;
		if(Scrollable.class == thisClass || matrixClass  == thisClass)
		{
			objScroll = (Scrollable)this;
		}
		else
		{
			// skip one bind popup between the atom and its scroll
			objAtom = getAtomPatchOccur();
			if(objAtom != null)
			{
				atomClass = objAtom.getClass();
				if(BindPopup.class == atomClass)
					objAtom = objAtom.getAtomPatchOccur();
			}
			objScroll =(Scrollable)objAtom;
		}
		return objScroll;
	}

	/**
	 * Examples: raw 10005 gives 5, raw 10000 gives 0, and raw 9999 and raw -1 both give -1.
	 */
	public int getSQLIndex()
	{
		int nResult = -1;
		int nSQLIndex;

		nSQLIndex = m_iSQLIndex;

		// stored SQL indexes are offset by 10000
		if(-1 != nSQLIndex)
		{
			nSQLIndex = nSQLIndex - 10000;
			if( 0 <= nSQLIndex )
			{
				nResult = nSQLIndex;
			}
		}
		return nResult;
	}

	public int getSQLIndexRaw()
	{
		return m_iSQLIndex;
	}

	public int getSQLIndex(int nType)
	{
		return -1;
	}

	public String getValue()
	{
		return m_strValue;
	}

	public void setValue(String strValue)
	{
		m_strValue = strValue;
	}

	public String getVarName() {
		return m_pAttrib.getProperVar();
	}

	/**
	 * True only when a field index is set (not Integer.MAX_VALUE) and both DB info kinds 22 and 1,
	 * read here as field and table names, are non-empty. Without a DBMaster both strings are
	 * empty, so the result is false.
	 */
	public boolean isDBIO()
	{
		int			dwIndex;
		String		strFieldName;
		String		strTableName;
		boolean		bDBIO;

		dwIndex = m_dwIndex;
		strFieldName = getDBInfo(22,  false);
		strTableName = getDBInfo(1,  false);
		bDBIO = ( Integer.MAX_VALUE != dwIndex && 0 != strFieldName.length() && 0 != strTableName.length() );

		return bDBIO;
	}

	public String getFieldName()
	{
		return getDBInfo(22,  false);
	}

	public boolean isLoadField()
	{
		return m_pAttrib.isLoadField();
	}
	//-------- Setter ---------------

	public void setAtomPatchOccur(Atom objPathAtom)
	{
		m_pAtomtoPatchOccur = objPathAtom;
	}

	public void setDBMaster(DBMaster objDBMaster)
	{
		m_objDBMaster = objDBMaster;
	}

	public DBMaster getDBMaster()
	{
		return m_objDBMaster;
	}

	public LightJDoc getDocument()
	{
		return m_objDoc;
	}

	/**
	 * The document must not be null, because its environment info is read at once to cache the
	 * project name.
	 */
	public void setDocument(LightJDoc objDoc)
	{
		m_objDoc = objDoc;
		m_strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
	}

	public String getProjectName()
	{
		return m_strProjectName;
	}

	public void setGDIManager(GDIMgr pGDIMgr)
	{
		if( m_pAttrib != null )
			m_pAttrib.setGDIManager(pGDIMgr);
	}

	/**
	 * Keeps reference counts balanced by releasing the old object before the new one gains a
	 * reference, so passing the same object again releases and re-adds it. The script index is
	 * taken from the new object only while none is set (0).
	 */
	public void setInformation(Information pInfomation)
	{
		if( null != m_pInfomation )
		{
			m_pInfomation.releaseRef();
		}
		m_pInfomation = pInfomation;
		if( null != m_pInfomation )
		{
			m_pInfomation.addRef();
		}
		if( null != m_pInfomation && 0 == m_nScrIndex )
		{
			m_nScrIndex = (short)m_pInfomation.getScriptIndex();
		}
	}

	public void setIsRelatedOperation(boolean bRelatedOperation)
	{
		m_bRelatedOperation = bRelatedOperation;
	}

	public void setRect(Rectangle objRect)
	{
		m_rc = objRect;
	}

	//-------- Public Methods----------------

	public void drawItem(Paint paint, Canvas canvas)
	{

	}

	/**
	 * Records the context for getContext and creates no view; when no view is returned,
	 * createWindowAtom falls back to moveControl(Rectangle).
	 */
	protected View createControl(Context context)
	{
		mContext = context;
		return null;
	}

	protected View createControl(Context context, int nRow, int nCol)
	{
		return createControl(context);
	}

	public View createAtomControl(Context context, int nRow, int nCol)
	{
		return createControl(context, nRow, nCol);
	}

	/**
	 * Converts the unscaled rectangle to view pixels and places the view in a RelativeLayout
	 * through its left and top margins, with width and height from the scaled rectangle. No base
	 * offset is subtracted here, unlike in moveScrollControl.
	 */
	public void moveControl(View wndAtom, Rectangle rcAtom)
	{
		Rect rcView;
		RelativeLayout.LayoutParams objParam;

		rcView = GraphicLib.getScaleRect(rcAtom);
		setNormalizeRect(rcView);

		objParam = new RelativeLayout.LayoutParams(
				new ViewGroup.MarginLayoutParams(rcView.width(), rcView.height()));
		objParam.setMargins(rcView.left, rcView.top, 0, 0);

		wndAtom.setLayoutParams(objParam);
	}


	/**
	 * The scaled rectangle is shifted back by GraphicLib.s_ptBaseOffset, so the position is
	 * measured from that offset rather than from the layout's origin.
	 */
	public void moveScrollControl(View wndAtom, Rectangle rcAtom)            // MoveControl for scrolling atoms
	{
		Rect rcView;
		RelativeLayout.LayoutParams objParam;

		// getScrollAtom must return a container here, and its exact class selects the matrix
		// layout.
		if(getScrollAtom().getClass()== MatrixScrollAtom.class)
		{
			MatrixScrollAtom objscroll=(MatrixScrollAtom)getScrollAtom();
			Rectangle objRect =objscroll.getRect();
			// In a matrix scroll, the gap between the atom's right edge and the first column's
			// right edge is added to the view's width and also used as its right margin. Example:
			// a scroll at x 0 with width 300 and 3 columns gives a first-column right edge of 300
			// - 300/3*2 = 100; an atom whose right edge is 80 gets a gap of 20, which is then
			// multiplied by s_fScale.
			int nfirstRight=objRect.getRight() - objRect.getWidth() /objscroll.m_nMatrixColumn*(objscroll.m_nMatrixColumn-1);

			int nRightSpace=nfirstRight-rcAtom.getRight()-objRect.getX();
			nRightSpace=(int)(nRightSpace * GraphicLib.s_fScale);

			rcView = GraphicLib.getScaleRect(rcAtom);
			rcView.offset(-GraphicLib.s_ptBaseOffset.x, -GraphicLib.s_ptBaseOffset.y);
			rcView.set(rcView.left, rcView.top, rcView.right + nRightSpace, rcView.bottom);


			objParam = new RelativeLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(rcView.width(), rcView.height()));
			objParam.setMargins(rcView.left, rcView.top, nRightSpace, 0);
			wndAtom.setLayoutParams(objParam);
		}
		else
		{
			rcView = GraphicLib.getScaleRect(rcAtom);
			rcView.offset(-GraphicLib.s_ptBaseOffset.x, -GraphicLib.s_ptBaseOffset.y);

			objParam = new RelativeLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(rcView.width(), rcView.height()));
			objParam.setMargins(rcView.left, rcView.top, 0, 0);

			wndAtom.setLayoutParams(objParam);
		}




	}



	public void setNormalizeRect(Rect rcView)
	{
		if(GraphicLib.s_fScale < GraphicLib.s_fScaleEditable)
		{

		}
	}

	/**
	 * The base version ignores bShowControl and only repositions the main view; it does nothing
	 * before a view exists.
	 */
	public void resetLayout(boolean bShowControl)
	{
		if( null != m_wndView )
		{
			moveControl(m_wndView, m_rc);
		}
	}

	/**
	 * m_bIsCustomLayout is true only while this moveControl call runs and is cleared right after
	 * it.
	 */
	public void resetCustomLayout(boolean bShowControl)
	{
		if( null != m_wndView )
		{
			m_bIsCustomLayout = true;
			moveControl( m_wndView, m_rc);
			m_bIsCustomLayout = false;
		}
	}

	/**
	 * The control is shown only when its scaled height is at least GraphicLib.s_nEditableHeight
	 * and the frame does not use smart input; otherwise the given view is set to GONE.
	 */
	public void restoreLayout(View view)
	{
		boolean bShowControl;
		Rect    rcView;
		rcView = GraphicLib.getScaleRect(getRect());

		if(GraphicLib.s_nEditableHeight <= rcView.height())
			bShowControl = true;
		else
			bShowControl = false;

		if( m_objDoc.getFrameAttrib().isUseSmartInput() )
			bShowControl = false;

		if(! bShowControl)
		{
			view.setVisibility(View.GONE);
		}
		else
		{
			resetLayout(true);
		}
	}

	protected Object clone()
			throws CloneNotSupportedException {
		return super.clone();
	}


	///////////////////////////////////////////////////////////////////////
	// Window Create Methods
	///////////////////////////////////////////////////////////////////////

	public void setDualViewLayout(View view)
	{
		view.setFocusableInTouchMode(true);
		view.setVisibility(View.VISIBLE);

		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(view);
	}

	/**
	 * Creates the main view and adds it to rootLayout before positioning it; an atom whose exact
	 * class is Input gets its rectangle first. When no view is created, positioning goes to
	 * moveControl(Rectangle), which does nothing at this level.
	 */
	public void createWindowAtom(Context context, ViewGroup rootLayout)
	{
		m_wndView = createControl(context);

		if(m_wndView != null)
		{
			rootLayout.addView(m_wndView);
			Rectangle rcAtom = getRect();
			if(this.getClass() == Input.class)
				((Input)this).setobjRect(rcAtom);
			moveControl(m_wndView, rcAtom);
		}
		else
		{
			Rectangle rcAtom = getRect();
			if(this.getClass() == Input.class)
				((Input)this).setobjRect(rcAtom);
			moveControl(rcAtom);
		}


	}


	/**
	 * Adds an alternate view next to the main one and shows exactly one of them: the main view
	 * when the unscaled height reaches s_nEditableHeight and smart input is off, the alternate
	 * view otherwise. A hidden attribute then hides the alternate view as well. m_wndView is
	 * affected only if createWindowAtom has already set it.
	 */
	public void createWindowAlterAtom(Context context, ViewGroup rootLayout)
	{
		Rectangle	rcAtom;
		View wndAlter;
		boolean bShowControl;

		rcAtom = getRect();
		wndAlter = createAlterView(rcAtom, context);

		if(null != wndAlter)
		{
			if(GraphicLib.s_nEditableHeight <= getRect().getHeight())
			{
				bShowControl= true;
			}
			else
			{
				bShowControl= false;
			}

			if( m_objDoc.getFrameAttrib().isUseSmartInput() )
				bShowControl = false;

			setVisibility(wndAlter, !bShowControl);
			setVisibility(m_wndView, bShowControl);
			rootLayout.addView(wndAlter);
			moveControl(wndAlter, rcAtom);

			Attrib pAttrib = getAttrib();
			if(pAttrib.isHidden())
				setVisibility(wndAlter, false);


		}
	}

	public void moveControl(Rectangle rcAtom)
	{
	}

	public View createAlterView(Rectangle rcAtom, Context context)
	{
		return null;
	}

	public View createAlterView(Rectangle rcAtom, Context context, int nScrollRow)
	{
		return null;
	}

	public void setFocusAtom()
	{

	}

	/**
	 * With a view, only the view changes. Without a view but with a rectangle, the attribute's
	 * hidden flag is updated and the document repaints the scaled area; exceptions, such as a
	 * missing document, are caught and printed.
	 */
	public void setVisibility(boolean bShow)
	{
		if(m_wndView != null)
		{
			setVisibility(m_wndView, bShow);
		}else if( null != getRect() ){


			m_pAttrib.setHidden(!bShow);

			try{
				Rect		rcValid;

				rcValid = GraphicLib.getScaleRect(getRect());
				m_objDoc.fireModelEvent(new ModelEvent(rcValid, ModelEventType.INVALIDATE_RECT));
			}
			catch(NullPointerException e){
				e.printStackTrace();
			}
			catch(Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * Hidden views get GONE rather than INVISIBLE, so they also give up their layout space; a null
	 * view is ignored.
	 */
	public void setVisibility(View view, boolean bShow)
	{
		int nVisibility;

		if( view != null)
		{
			nVisibility = bShow ? View.VISIBLE : View.GONE;
			view.setVisibility(nVisibility);
		}
	}

	/**
	 * A read-only EditofAtom, whose attribute must be an InputAttrib, only changes its enabled
	 * state. An editable one also changes clickability and focus, so it cannot be tapped or
	 * focused while disabled. A ButtonofAtom also updates its own enabled flag and text color.
	 */
	public void setEnabled(boolean bEnable){

		if( null != m_wndView ){
			if(m_wndView.getClass() == EditofAtom.class){
				InputAttrib objInputAttrib = (InputAttrib)getAttrib();

				if(objInputAttrib.getIsReadOnly())
					m_wndView.setEnabled(bEnable);
				else{
					m_wndView.setEnabled(bEnable);
					m_wndView.setClickable(bEnable);
					m_wndView.setFocusable(bEnable);
					m_wndView.setFocusableInTouchMode(bEnable);
				}
			}
			else if(m_wndView.getClass() == ButtonofAtom.class){
				m_wndView.setEnabled(bEnable);
				((ButtonofAtom) m_wndView).setButtonAtomEnbale(bEnable);
				((ButtonofAtom) m_wndView).setButtonTextColor(bEnable);

			}
			else
				m_wndView.setEnabled(bEnable);
		}
	}

	/**
	 * Acts only for row 0 or above, and only when a scroll container and that row's view both
	 * exist.
	 */
	public void setEnabled(boolean bEnable, int nRow) {

		Scrollable objScroll = null;

		if (-1 < nRow) {
			objScroll = getScrollAtom();
			if(objScroll != null)
			{
				View objView = objScroll.getAtomView(this, nRow);

				if (objView != null) {
					if(objView.getClass() == EditofAtom.class){
						objView.setEnabled(bEnable);
						objView.setClickable(bEnable);
						objView.setFocusable(bEnable);
						objView.setFocusableInTouchMode(bEnable);
					}
					else if(objView.getClass() == ButtonofAtom.class){
						objView.setEnabled(bEnable);
						((ButtonofAtom) objView).setButtonAtomEnbale(bEnable);
						((ButtonofAtom) objView).setButtonTextColor(bEnable);
					}
					else
						objView.setEnabled(bEnable);

				}
			}
		}
	}

	/**
	 * Matches the exact runtime class; subclasses of objClass do not match.
	 */
	public boolean isClassOf(Class objClass)
	{
		return getClass() == objClass;
	}

	/**
	 * Hidden atoms never hit. Otherwise the test uses Rect.contains, which includes the left and
	 * top edges but not the right and bottom ones, and is false for an empty rectangle.
	 */
	public boolean isHitTestAtomRect(Rect rcView, int nX, int nY)
	{
		boolean bHitTest = false;
		if(m_pAttrib.isHidden())
			bHitTest = false;

		else if( rcView.contains(nX, nY) )
			bHitTest = true;

		return bHitTest;
	}

	/**
	 * Drops the links to the document, DB master and enclosing atom; methods that use m_objDoc,
	 * such as PlayAnimation or setInsertMode, cannot be called afterwards.
	 */
	public void onDestroyProc() {
		m_objDoc = null;
		m_objDBMaster = null;
		m_pAtomtoPatchOccur = null;
	}

	/**
	 * Returns -1 when the attribute has no GDI manager; the attribute itself must exist.
	 */
	public int getKeyFromGDIObj(ObjectPen			pObjectPen,
								int			nKey)
	{
		GDIMgr			pGDIMgr;

		pGDIMgr = getGDIManager();

		return (null == pGDIMgr ) ? -1 : pGDIMgr.getKey(nKey, pObjectPen);
	}

	public int getKeyFromGDIObj(ObjectBrush		pObjectBrush,
								int				nKey)
	{
		GDIMgr			pGDIMgr;

		pGDIMgr = getGDIManager();

		return (null == pGDIMgr )?-1 : pGDIMgr.getKey(nKey, pObjectBrush);
	}

	public int getKeyFromGDIObj(ObjectFont			pObjectFont,
								int					nKey)
	{

		GDIMgr			pGDIMgr;

		pGDIMgr = getGDIManager();

		return (null == pGDIMgr )?-1:pGDIMgr.getKey(nKey, pObjectFont);
	}

	////////////////////////////////////////////////////////////////
	// Excel support
	public String getDisplayValue()
	{
		return null;
	}

	public boolean SetExcelValue(CObArray poaData, int nCurrentIndex)
	{
		return false;
	}

	public boolean getExcelData(CObArray poaExcelData, int nHaveRows, int nGetRows)
	{
		return getExcelData(poaExcelData, nHaveRows, nGetRows, false);
	}


	public boolean getExcelData(CObArray poaExcelData, int nVaveRows, int nGetRows, boolean bShowDataOrder)
	{
		return false;
	}

	public String GetNumField() {
		return GetNumField(false);
	}

	public String GetNumField(boolean bShowDataOrder) {
		return "";
	}

	public String GetDateField() {
		return GetDateField(false);
	}

	public String GetDateField(boolean bShowDataOrder) {
		return "";
	}

	/**
	 * Hands the animation type to the document, which must still be set.
	 */
	public void PlayAnimation(int adeType)
	{
		m_objDoc.PlayAnimation(this, adeType);
	}

	// Button Rotate
	public void setRotateAngle(int nRotateAngle)
	{
		m_nRotateAngle = nRotateAngle;
	}

	public int getRotateAngle()
	{
		return m_nRotateAngle;
	}

	/**
	 * Multiplies rather than assigns: from 1.0, setAniScaleX(2) gives 2.0, and a later
	 * setAniScaleX(0.5) brings it back to 1.0. initAniScaleX sets the value directly, and
	 * serialize resets it to 1.
	 */
	public void setAniScaleX(float fScaleX)
	{
		m_fScaleX *= fScaleX;
	}

	public void initAniScaleX(float fScaleX)
	{
		m_fScaleX = fScaleX;
	}

	public float getAniScaleX()
	{
		return m_fScaleX;
	}

	public void setAniScaleY(float fScaleY)
	{
		m_fScaleY *= fScaleY;
	}

	public void initAniScaleY(float fScaleY)
	{
		m_fScaleY = fScaleY;
	}

	public float getAniScaleY()
	{
		return m_fScaleY;
	}

	public float getM_AccumulateScaleX() {
		return m_AccumulateScaleX;
	}

	/**
	 * Also multiplies into the running total: starting at 1.0, calls with 1.5 and then 2 give 3.0.
	 * No method in this class resets it.
	 */
	public void setM_AccumulateScaleX(float accScaleX) {
		m_AccumulateScaleX = m_AccumulateScaleX*accScaleX;
	}

	public float getM_AccumulateScaleY() {
		return m_AccumulateScaleY;
	}

	public void setM_AccumulateScaleY(float accScaleY) {
		m_AccumulateScaleY =  m_AccumulateScaleY*accScaleY;
	}

	public float getM_firstX() {
		return m_firstX;
	}

	public void setM_firstX(float m_firstX) {
		this.m_firstX = m_firstX;
	}

	public float getM_firstY() {
		return m_firstY;
	}

	public void setM_firstY(float m_firstY) {
		this.m_firstY = m_firstY;
	}

	public String getM_exAnimation() {
		return m_exAnimation;
	}

	public void setM_exAnimation(String m_exAnimation) {
		this.m_exAnimation = m_exAnimation;
	}


	/**
	 * i must be below the number of points added, or ArrayList throws IndexOutOfBoundsException.
	 */
	public Point getM_firstCoordinate(int i) {
		return m_firstCoordinate.get(i);
	}

	public void setM_firstCoordinate(Point point) {
		m_firstCoordinate.add(point);
	}

	public int getM_aniIndex() {
		return m_aniIndex;
	}

	public void setM_aniIndex(int m_aniIndex) {
		this.m_aniIndex = m_aniIndex;
	}

	public float getM_exScaleX() {
		return m_exScaleX;
	}

	public void setM_exScaleX(float m_exScaleX) {
		this.m_exScaleX = m_exScaleX;
	}

	public float getM_exScaleY() {
		return m_exScaleY;
	}

	public void setM_exScaleY(float m_exScaleY) {
		this.m_exScaleY = m_exScaleY;
	}

	public String getTextForVoice()
	{
		return "";
	}

	public String getTempPath()
	{
		return FileLib.getTempPath();
	}

	/**
	 * Deletes depth first. For a directory it recurses into every entry, then returns false,
	 * because only existing, readable non-directory paths are deleted and directories themselves
	 * stay. For a file the result is File.delete's result, and a path that does not exist returns
	 * false. Exceptions during the delete are logged under the tag deleteFiles.
	 */
	public boolean deleteTempFiles(String strFileName)
	{
		File file = new File(strFileName);

		if( null != file ){

			String strPath = strFileName;

			if(file.isDirectory())
			{
				String[] fileList = file.list();

				if( null != fileList){
					int unZipLoop = fileList.length;

					for(int nIndex = 0; nIndex < unZipLoop; nIndex++){
						deleteTempFiles(strPath + "/" + fileList[nIndex]);
					}

				}
			}
			try {
				if(file.exists() && file.canRead() && ! file.isDirectory())
				{
					return file.delete();
				}
			}			 catch (Exception e) {

				Log.e("deleteFiles", e.getMessage());

			}
		}
		return false;
	}
	/**
	 * Set by createControl; null until a control has been created.
	 */
	protected Context mContext;

	public Context getActivityContext()
	{
		return m_objDoc.getActivityCtx();
	}

	public void addView(View view){

	}



	protected SmartBookAnimation m_Animation = null;
	/**
	 * Only a SmartBookAnimation is kept for a later cancel, but an animation of any type turns
	 * m_doAnimation on.
	 */
	public void startAnimation(Animation animation)
	{
		if(animation instanceof SmartBookAnimation)
			m_Animation = (SmartBookAnimation)animation;

		m_doAnimation = true;
	}

	/**
	 * Cancels the kept animation but keeps the reference, so getAnimation still returns it.
	 */
	public void clearAnimation()
	{
		if(m_Animation != null)
			m_Animation.cancel();

		m_doAnimation = false;
	}

	public void setAnimation(SmartBookAnimation animation)
	{
		m_Animation = animation;
	}

	public SmartBookAnimation getAnimation()
	{
		return m_Animation;
	}


	protected boolean	m_doAnimation = false;
	public boolean doAnimation()
	{
		return m_doAnimation;
	}
	public void setDoAnimation(boolean doAnimation)
	{
		m_doAnimation = doAnimation;
	}


	/**
	 * Reapplies visibility from the disappearance flag through setVisibility(boolean), so an atom
	 * without a view also gets its hidden attribute updated and a repaint.
	 */
	public void invalidate()
	{
		if(m_bIsDisappearance)
			setVisibility(false);
		else
			setVisibility(true);
	}



	public void initClippingMaskRect()
	{
		m_ClippingMaskRect = null;
	}

	public Rect getClippingMaskRect()
	{
		return m_ClippingMaskRect;
	}

	public void setClippingMaskRect(Rect clippingMaskRect)
	{
		m_ClippingMaskRect = clippingMaskRect;
	}
	public 	int getAnimationIndex()
	{
		return m_nAnimationIndex;
	}

	public void setAnimationIndex(int animationIndex)
	{
		m_nAnimationIndex = animationIndex;
	}

	private int				m_nAtomBaseLeft;
	private int				m_nAtomBaseTop;
	public void setAtomBaseLeft(int nAtomBaseLeft)
	{
		m_nAtomBaseLeft = nAtomBaseLeft;
	}


	public void setAtomBaseTop(int nAtomBaseTop)
	{
		m_nAtomBaseTop = nAtomBaseTop;
	}


	public int getAtomBaseLeft()
	{
		return m_nAtomBaseLeft;
	}


	public int getAtomBaseTop()
	{
		return m_nAtomBaseTop;
	}

	/**
	 * This overload takes a plain Animation and stores nothing; setAnimation(SmartBookAnimation)
	 * is the one that keeps it.
	 */
	public void setAnimation(Animation animation) {

	}

	public boolean isDisappearance() {
		return m_bIsDisappearance;
	}
	public void setDisappearance(boolean m_bIsDisappearance) {
		this.m_bIsDisappearance = m_bIsDisappearance;
	}

	protected boolean	m_bIsDisappearance	=	false;

	////////////////////////////////////////////////////////////////
	// Protected Data Members
	protected int m_nAnimationIndex;
	protected Rect		m_ClippingMaskRect;

	protected boolean		m_bIsCustomLayout;
	protected boolean		m_bIsHaveAnimation;


	public boolean isHaveAnimation()
	{
		return m_bIsHaveAnimation;
	}

	public void setHaveAnimation(boolean m_bIsHaveAnimation)
	{
		this.m_bIsHaveAnimation = m_bIsHaveAnimation;
	}

	public boolean isPerception()
	{
		return m_bIsPerception;
	}

	public void setPerception(boolean m_bIsPerception)
	{
		this.m_bIsPerception = m_bIsPerception;
	}

	public float getPerception()
	{
		return m_nPerception;
	}

	public void setPerception(float perception)
	{
		this.m_nPerception = perception;
	}

	public boolean isCustomRotate() {
		return m_bCustomRotate;
	}

	public void setCustomRotate(boolean m_bCustomRotate) {
		this.m_bCustomRotate = m_bCustomRotate;
	}

	public void setarDgree(ArrayList<CustomPathAniamtionRotate> arDgree)
	{
		m_arDgree = arDgree;
	}

	protected boolean	m_bIsOriginalHidden;

	public boolean isOriginalHidden() {
		return m_bIsOriginalHidden;
	}

	public void setOriginalHidden(boolean m_bIsOriginalHidden) {
		this.m_bIsOriginalHidden = m_bIsOriginalHidden;
	}

	public boolean isAfterMoveAni() {
		return m_bIsAfterMoveAni;
	}

	public void setAfterMoveAni(boolean m_bIsAfterMoveAni) {
		this.m_bIsAfterMoveAni = m_bIsAfterMoveAni;
	}

	/**
	 * When custom rotation is on, every entry whose x lies within 5 of newLoc.mX sets the view's
	 * rotation, so the last match wins: entries at 100 and 103 with mX 102 leave the rotation of
	 * the entry at 103. The view is then translated to the new point, which requires m_wndView to
	 * be set.
	 */
	public void setAniWithViewPosition(PathPoint newLoc)
	{
		if(m_bCustomRotate) {
			for (int i = 0; i < m_arDgree.size(); i++) {
				if (newLoc.mX <= m_arDgree.get(i).getX() + 5 && newLoc.mX >= m_arDgree.get(i).getX() - 5) {
					m_wndView.setRotation(m_arDgree.get(i).getDgree());
				}
			}
		}

		m_wndView.setTranslationX(newLoc.mX);
		m_wndView.setTranslationY(newLoc.mY);

	}

	/**
	 * Uses the document's DBMaster, not m_objDBMaster, together with this atom's field index.
	 */
	protected void setInsertMode(int in_insertMode)
	{
		m_objDoc.getDBMaster().setIndexMode(in_insertMode, getFieldIndex());
	}

	public Context getContext()
	{
		return mContext;
	}

	/**
	 * Returns true only when a request was started, which happens on Build.VERSION_CODES.M or
	 * later while the permission is not yet held. An already-held permission or an older platform
	 * returns false, so true does not mean the permission was granted.
	 */
	public boolean GetPermission(int nPermissionType, Context objContext)
	{
		boolean bResult = false;

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
			if (!PermissionLib.CheckPermission(nPermissionType, objContext)) {
				PermissionLib.GetPermission(nPermissionType, objContext);
				bResult = true;
			}
		}

		return	bResult;
	}
}
