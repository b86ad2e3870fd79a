/*
 * Holds the settings of a payment button and turns them into the form body that PGAtom posts.
 * serialize fills the fields when loading, in a fixed archive order. The database, table and
 * information fields are read only when the "__PGAtom" version exceeds 100, and storing writes
 * just the base data and the atom list. getAllData writes the database, table, information and tax
 * settings as literal text. The order number, price, name, goods, pay method, email, mobile and
 * image settings are variable names, which are looked up in the document and replaced by those
 * atoms' current values. getAllData stores the document that getAtomUEnc reads, so it must run
 * first.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PGAttrib extends LabelAttrib
{

    /**
     * Key passed to MarketService.executeIniMaket to fetch the merchant configuration.
     */
    private String              m_strSection        = "";
    /**
     * From here to m_strProImg the values are atom variable names, not data; getAtomUEnc resolves
     * them.
     */
    private String              m_strNum            = "";
    private String              m_strMoney          = "";
    private String              m_strName           = "";
    private String              m_strProName        = "";
    private String              m_strType           = "";
    private String              m_strEmail          = "";
    private String              m_strHP             = "";
    private String              m_strLogoImg        = "";
    private String              m_strProImg         = "";
    private int                 m_nTax              = -1;

    private String              m_strWidth          = "";
    private String              m_strHeight         = "";

    private String              m_strDBName         = "";
    private String              m_strTableName      = "";
    private String              m_strPGInformation  = "";
    private String              m_strOrderInformation = "";
    private int                 m_nDBIndex          = -1;

    private boolean             m_bButtonBorder;

    /**
     * Null until getAllData sets it.
     */
    private LightJDoc           m_objDoc;

    protected   CStringArray m_saAtomList    = new CStringArray();



    public PGAttrib()
	{


    }


    public String getSection()
    {
        return m_strSection;
    }


    public String getAllData(LightJDoc objDoc)
    {
        String  strAllData  = "";

        m_objDoc    = objDoc;

        // All fourteen keys are always present in this order; an empty setting or a missing atom
        // gives an empty value such as "P_EMAIL=&P_MOBILE=...".
        strAllData  = String.format("P_DBNAME=%s&P_TABLENAME=%s&P_ORDERINFORMATION=%s&P_PGINFORMATION=%s&"
                                     + "P_OID=%s&P_PRICE=%s&P_UNAME=%s&P_GOODS=%s&P_PAYMETHOD=%s&P_EMAIL=%s&P_MOBILE=%s"
                                     + "&P_LOGOIMAGE=%s&P_GOODIMAGE=%s&"
                                     + "P_TAXFREE=%s"
                                    ,getUEnc(m_strDBName), getUEnc(m_strTableName), getUEnc(m_strOrderInformation), getUEnc(m_strPGInformation)
                                    ,getAtomUEnc(m_strNum), getAtomUEnc(m_strMoney), getAtomUEnc(m_strName), getAtomUEnc(m_strProName)
                                    ,getAtomUEnc(m_strType), getAtomUEnc(m_strEmail), getAtomUEnc(m_strHP)
                                    ,getAtomUEnc(m_strLogoImg), getAtomUEnc(m_strProImg)
                                    ,getUEnc(TypeX.toString(m_nTax)));

        return strAllData;
    }


    public String getUEnc(String strValue)
    {
        String      strResult     = "";


        // An empty value gives ""; if encoding throws, the raw value is returned.
        if(StringLib.isEmpty(strValue))
        {
            strResult = "";
        }

        else
        {
            strResult = strValue;

            try
            {
                strResult = URLEncoder.encode(strResult, "UTF-8");

            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }

        return strResult;
    }

    public String getAtomUEnc(String strValue)
    {
        Atom        objAtom     = null;
        String      strResult     = "";

        if(StringLib.isEmpty(strValue))
        {
            strResult = "";
        }

        else
        {
            // Example: m_strMoney "amount" names an atom whose value is "12 000"; the body gets
            // "12+000", as URLEncoder writes spaces as '+'. An unknown name yields "".
            objAtom = m_objDoc.getAtomByVarName(strValue);

            if(objAtom != null)
            {
                strResult = objAtom.getValue();

                try
                {
                    strResult = URLEncoder.encode(strResult, "UTF-8");

                }
                catch(UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }

            else strResult = "";
        }

        return strResult;
    }



//////////////////////////////////////////////////////////////////////////////
//  Construction and Destruction

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

        // Reads must follow the exact order of the archive layout; each field depends on the
        // position of the ones before it.
        if(!ar.isStored())
        {
            int     nVerson = 0;



            this.m_saAtomList   = (CStringArray)(m_saAtomList= new CStringArray());

            nVerson             = ar.getVersion("__PGAtom");


            m_strSection        = ar.toStringX();
            m_strNum            = ar.toStringX();
            m_strMoney          = ar.toStringX();
            m_strName           = ar.toStringX();
            m_strProName        = ar.toStringX();
            m_strType           = ar.toStringX();
            m_strEmail          = ar.toStringX();
            m_strHP             = ar.toStringX();
            m_strLogoImg        = ar.toStringX();
            m_strProImg         = ar.toStringX();
            m_nTax              = ar.toInt();
            m_strWidth          = ar.toStringX();
            m_strHeight         = ar.toStringX();

            // Archives of version 100 or lower lack these five values, which then keep their
            // defaults.
            if(100 < nVerson)
            {
                m_strDBName = ar.toStringX();
                m_strTableName = ar.toStringX();
                m_strPGInformation = ar.toStringX();
                m_strOrderInformation = ar.toStringX();
                m_nDBIndex = ar.toInt();
            }
        }

        // The atom list is serialized in both directions, after the fields when loading.
        m_saAtomList.serialize(ar);
}
}
