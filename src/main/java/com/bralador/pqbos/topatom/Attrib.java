/*
 * Base attribute of an element: names, an operate expression, visibility flags, a shared graphics
 * manager and a list of operate tokens. serialize reads these from an archive in a fixed order and
 * then lets the token list read itself, discarding the tokens when the operate text is empty.
 * assignCopy copies the scalar fields and shares the graphics manager of another instance, keeping
 * reference counts balanced through setGDIManager. Many field and key getters here return fixed
 * defaults: an empty string, zero or false.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.Information;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.util.ArrayList;

/**
 * @file Attrib.java
 * Attibute 관리 클래스
 */
public class Attrib extends CObjectX {

	// 인스턴스변수
	// 속성멤버
	private String m_strProperVar; // Property
	private String m_strRefProperVar; // "ID"버전
	private String m_strOperate; // Operate
	private String m_strModelName;
	
	private String m_strClassName; // Style Sheet

	private int m_nAttrib; // Flag-Operate
	private int m_nAttribEx;	// dual view inlist

	// 속성그룹1
	private boolean m_bVisible; // Hidden
	private boolean m_bDisabled; // Disabled
	private boolean m_bVanish; // Vanish
	private boolean m_bAutoDisabled; // Prueba
	private boolean m_bProperBtnExec; // 프루베Execute.
	

	private Atom m_objAtom; // Atom의 주소
	
	private GDIMgr m_objGDIMgr;		// icon image
	

	private CObArray m_oaOperate = new CObArray();

	
	// 생성자
	/**
	 * Attrib 생성 시작
	 */
	public Attrib()
	{
		super();
	}
	
	// 속성 메소드
	//m_strProperVar
	public String getFieldName()
	{
		return "";
	}
	public String getTableName()
	{
		return "";
	}

	//CField
	public int getFieldType()
	{
		return 0;
	}
	public String getFieldTypeString()
	{
		return "";
	}
	public int getDBIndex()
	{
		return 0;
	}
	public String getDSN()
	{
		return "";
	}

	public int getPeriod()
	{
		return 0;
	}

	//CField.h
	public boolean isLoadField()
	{
		return false;
	}


	//CProperChecker.h
	public String getProperVar()
	{
		return m_strProperVar;
	}
	public String getRefProperVar()
	{
		return m_strRefProperVar;
	}

	public String getOperate()
	{
		return m_strOperate;
	}
	public void setOperate(String strOperate) { m_strOperate = strOperate; }

	public String getModelName()
	{
		// Each backslash is doubled when read, e.g. a\b becomes a\\b. assignCopy copies the stored
		// field, so the doubling does not build up on copy.
		return ( m_strModelName == null ) ? null : m_strModelName.replace("\\", "\\\\");
	}

	public String getStyleSheet()
	{
		// Returns the class name read for attribute versions above 129; it stays null on a fresh
		// instance otherwise.
		return m_strClassName;
	}


	//속성조절
	/**
	 * @return Hidden
	 */
	public boolean isHidden()
	{
		// Returns the Hidden flag, bit 0x0001 of the serialized flag word, kept in m_bVisible.
		return m_bVisible;
	}

	public void setHidden(boolean bhidden)
	{
		m_bVisible = bhidden;
	}
	
	
	public boolean isDisable()
	{
		return m_bDisabled;
	}

	public void setDisable(boolean bDisable)
	{
		m_bDisabled = bDisable;
	}

	public boolean isVanish()
	{
		return m_bVanish;
	}

	public boolean getAutoDisable()
	{
		return m_bAutoDisabled;
	}

	public boolean getIsProperBtnExex()
	{
		return m_bProperBtnExec;
	}

	// GDIManager 관련
	public GDIMgr getGDIManager() { return m_objGDIMgr; }

	public int getFontKey()
	{
		return 0;}

	public void setFontKey(int nFontKey)
	{}

	public int getPenKey()
	{
		return 0;}

	public int getBrushKey()
	{
		return 0;}

	public int getImageKey()
	{
		return 0;}

	
	public ObjectFont getFont(int nFontKey)
	{
		// Returns null when no manager has been set.
		return ( m_objGDIMgr == null ) ? null : m_objGDIMgr.getFont(nFontKey);
	}

	public void setFont(int nFontKey, ObjectFont objFont)
	{
		m_objGDIMgr.setFont(nFontKey, objFont);
	}

	public ObjectPen getPen(int nKey)
	{
		return m_objGDIMgr.getPen(nKey);
	}

	public ObjectBrush getBrush(int nKey)
	{
		return m_objGDIMgr.getBrush(nKey);
	}

	public ObjectImage getImage(int nKey)
	{
		return m_objGDIMgr.getImage(nKey);
	}

	// Operate Token Data
	public CObArray getOperateArray()
	{
		return m_oaOperate;
	}

	public void setOperateArray(CObArray oaOperate) { m_oaOperate = oaOperate; }

	public void setOperateTokenList(ArrayList<Token> alToken)
	{
		// The existing token list is emptied in place, so callers holding it see the new contents;
		// a null argument leaves it empty.
		m_oaOperate.clear();

		if( alToken != null ) m_oaOperate.addAll(alToken);
	}

	public Atom getTargetAtom()
		{
		return m_objAtom;
	}


	public void setGDIManager(GDIMgr pGDIMgr)
	{
		// The previous manager's reference is released before the new one is taken, so each
		// manager's count follows the attributes holding it; passing null only releases the
		// current one.
		if (m_objGDIMgr != null) {
			m_objGDIMgr.releaseRef();
			m_objGDIMgr = null;
		}

		m_objGDIMgr = pGDIMgr;
		if (m_objGDIMgr != null) {
			m_objGDIMgr.addRef();
		}
	}

	public void setProperVar(String strProperVar)
	{
		m_strProperVar = strProperVar;
	}

	public void setRefProperVar(String strRefProperVar)
	{
		m_strRefProperVar = strRefProperVar;
	}

	public void setModelName(String strModelName)
	{
		m_strModelName = strModelName;
	}

	public void setTargetAtom(Atom pAtom)
	{
		m_objAtom = pAtom;
	}

	// 기능 메소드
	
	/**
	 * @brief InfoToView를 지원하지 않는 Atom Type
	 * 
	 */
	public boolean convertInfo(Information pInfomation)
	{
		// false를 Return하여 InfoToView가 동작할 수 없도록 한다.
		return false;
	}

	
	// 오버라이드 메소드 	
	/**
	 * @brief 버전에 따른 Serialization 수행
	 */	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

		// Serialize
		super.serialize(ar);
		{
			// Fields are read only when loading; when storing, only the token list's own serialize
			// call below runs.
			if( true != ar.isStored())
			{
				int nVersion = ar.getVersion("__CAttrib");
				{
					//ar >> Old Information
					m_nAttrib = ar.toInt();
					m_nAttribEx = ar.toInt();
					m_strProperVar = ar.toStringX();
					m_strRefProperVar = ar.toStringX();
					m_strOperate = ar.toStringX();
					m_strModelName = ar.toStringX();
					
					// Five boolean flags share one unsigned word; e.g. 0x0012 sets disabled and
					// the execute flag and leaves hidden false.
					int dwFlags = ar.toUInt();
					{
						m_bVisible = (dwFlags & 0x0001) != 0;
						m_bDisabled = (dwFlags & 0x0002) != 0;
						m_bVanish = (dwFlags & 0x0004) != 0;
						m_bAutoDisabled = (dwFlags & 0x0008) != 0;
						m_bProperBtnExec = (dwFlags & 0x0010) != 0;
	
					}
					
					// The style sheet class name is present only in archives with attribute
					// version above 129.
					if( 129 < nVersion )
					{
						m_strClassName = ar.toStringX();
					}
				}
			}
		}

		// Operate Token Serialize
        m_oaOperate.serialize(ar);

		// Tokens read from the archive are dropped when StringLib reports the operate text empty,
		// so after loading, no tokens remain without an operate string.
		if( StringLib.isEmpty(m_strOperate) )
			m_oaOperate.clear();
	}



	/**
	 * Accepts any kind and key and always returns true without changing state.
	 */
	public boolean setGDIKey(int nKind, int wKey)
	{
		return true;
	}

	/**
	 * @brief 파라미터로 전달받은 객체값으로 현재 객체를 설정한다.
	 *
	 * @param srcAttrib 원본객체
	 * @return 성공유무
	 */
	public boolean assignCopy(Attrib srcAttrib)
	{
		// The token list, the target atom and the two integer attribute fields are left unchanged;
		// only these fields and the manager are taken from the source.
		m_strProperVar = srcAttrib.getProperVar();
		m_strRefProperVar = srcAttrib.getRefProperVar();
		m_strOperate = srcAttrib.getOperate();
		m_strModelName = srcAttrib.m_strModelName;

		m_bVisible = srcAttrib.isHidden();
		m_bDisabled = srcAttrib.isDisable();
		m_bVanish = srcAttrib.isVanish();
		m_bAutoDisabled = srcAttrib.getAutoDisable();
		m_bProperBtnExec = srcAttrib.getIsProperBtnExex();

		m_strClassName = srcAttrib.getStyleSheet();

		// The manager is shared through setGDIManager, so references stay balanced.
		setGDIManager(srcAttrib.getGDIManager());

		// Always returns true; ActionAttrib passes this result on from its own copy.
		return true;
	}
}
