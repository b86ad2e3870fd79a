/*
 * Holds receive information: user, group and organization names and codes, distribution and
 * division data, level, email, page, a flag and a word-or-mail kind. Getters and setters expose
 * each field, while getValue and setValue read or write the single name field that the receive
 * type selects. Both storing and loading go through the SerializeConverter overload, which writes
 * and reads the same seventeen values in one fixed order; other archive kinds are ignored.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.Serializable;

public class ReceiveInfo
    implements ISerializeX,
               Serializable
{
    private static final long serialVersionUID = 1L;
    protected int m_nPage;
    /**
     * Selects the name field used by getValue and setValue: 0 picks the user name, 1 to 3 the
     * group name, and 4 the organization name.
     */
    protected int m_nReceiveType;
    protected int m_nKindWordOrMail;

    protected String m_strDistrbID;
    protected String m_strDistrbInfo;
    protected String m_strDistrbName;
    protected String m_strDistrbNum;
    protected String m_strDivisionCode;

    protected String m_strGroupCode;
    protected String m_strGroupName;

    protected String m_strLevelName;
    protected String m_strOrganiEmail;

    protected String m_strOrganiName;
    protected String m_strOrganiCode;
    protected String m_strUserCode;
    protected String m_strUserName;
    protected int m_nFlag;

    public int getFlag()
    {
        return m_nFlag;
    }

    public void setFlag(int flag)
    {
        m_nFlag = flag;
    }

    public int getPage()
    {
        return m_nPage;
    }

    public void setPage(int nPage)
    {
        m_nPage = nPage;
    }

    public int getReceiveType()
    {
        return m_nReceiveType;
    }

    public void setReceiveType(int receiveType)
    {
        m_nReceiveType = receiveType;
    }

    public String getDistrbID()
    {
        return m_strDistrbID;
    }

    public void setDistrbID(String strDistrbID)
    {
        m_strDistrbID = strDistrbID;
    }

    public String getDistrbInfo()
    {
        return m_strDistrbInfo;
    }

    public void setDistrbInfo(String strDistrbInfo)
    {
        m_strDistrbInfo = strDistrbInfo;
    }

    public String getDistrbName()
    {
        return m_strDistrbName;
    }

    public void setDistrbName(String strDistrbName)
    {
        m_strDistrbName = strDistrbName;
    }

    public String getDistrbNum()
    {
        return m_strDistrbNum;
    }

    public void setDistrbNum(String strDistrbNum)
    {
        m_strDistrbNum = strDistrbNum;
    }

    public String getDivisionCode()
    {
        return m_strDivisionCode;
    }

    public void setDivisionCode(String strDivisionCode)
    {
        m_strDivisionCode = strDivisionCode;
    }

    public String getGroupCode()
    {
        return m_strGroupCode;
    }

    public void setGroupCode(String strGroupCode)
    {
        m_strGroupCode = strGroupCode;
    }

    public String getGroupName()
    {
        return m_strGroupName;
    }

    public void setGroupName(String strGroupName)
    {
        m_strGroupName = strGroupName;
    }

    public String getLevelName()
    {
        return m_strLevelName;
    }

    public void setLevelName(String strLevelName)
    {
        m_strLevelName = strLevelName;
    }

    public String getOrganiEmail()
    {
        return m_strOrganiEmail;
    }

    public void setOrganiEmail(String strOrganiEmail)
    {
        m_strOrganiEmail = strOrganiEmail;
    }

    public String getOrganiName()
    {
        return m_strOrganiName;
    }

    public void setOrganiName(String strOrganiName)
    {
        m_strOrganiName = strOrganiName;
    }

    public String getOrganiCode()
    {
        return m_strOrganiCode;
    }

    public void setOrganiCode(String strOrganiNum)
    {
        m_strOrganiCode = strOrganiNum;
    }

    public String getUserCode()
    {
        return m_strUserCode;
    }

    public void setUserCode(String strUserCode)
    {
        m_strUserCode = strUserCode;
    }

    public String getUserName()
    {
        return m_strUserName;
    }

    public void setUserName(String strUserName)
    {
        m_strUserName = strUserName;
    }

    @Override
    public void serialize(CArchiveX archive) throws PQSerializeException
    {
        // Archives other than SerializeConverter are neither read nor written, so the object keeps
        // its current values.
        if (TypeX.isKindOf(archive, SerializeConverter.class))
        {
            serialize((SerializeConverter)archive);
        }
    }

    public String getValue()
    {
        // Starts as an empty string, so a receive type outside 0 to 4 yields "" rather than null;
        // a selected field that is still null is returned as null.
        String strValue = "";

        // Example: with m_nReceiveType 2 the group name is returned, with 4 the organization name,
        // and with 7 the empty string.
        switch (m_nReceiveType)
        {
        case 0:
            strValue = m_strUserName;
            break;

        case 1:
        case 2:
        case 3:
            strValue = m_strGroupName;
            break;

        case 4:
            strValue = m_strOrganiName;
            break;
        }

        return strValue;
    }

    public void setValue(String strValue)
    {
        // A null value is ignored and every field keeps its value; a non-null value with a type
        // outside 0 to 4 is also dropped.
        if (strValue != null)
        {
            // Uses the same type-to-field mapping as getValue, so for types 0 to 4 a setValue
            // followed by getValue returns the value just set.
            switch (m_nReceiveType)
            {
            case 0:
                m_strUserName = strValue;
                break;
            case 1:
            case 2:
            case 3:
                m_strGroupName = strValue;
                break;
            case 4:
                m_strOrganiName = strValue;
                break;
            }
        }
    }

    /**
     * Answers false for every type.
     */
    public boolean isKindOf(Class type)
    {
        return false;
    }

    /**
     * 정보를 저장(Save)/ 로딩(Load)
     */
    public void serialize(SerializeConverter archive) throws PQSerializeException
    {
        // Storing and loading walk the fields in one order that differs from declaration order:
        // the five distribution and division strings, the flag, group code and name, the
        // word-or-mail kind, level, email, organization name and code, page, receive type, then
        // user code and name.
        if (archive.isStored())
        {
            archive.addValue(m_strDistrbID);
            archive.addValue(m_strDistrbInfo);
            archive.addValue(m_strDistrbName);
            archive.addValue(m_strDistrbNum);
            archive.addValue(m_strDivisionCode);

            // Ints sit between strings, so adding, removing or moving any value here must be
            // mirrored in the load branch below, or every later value is read as the wrong type.
            archive.addValue(m_nFlag);

            archive.addValue(m_strGroupCode);
            archive.addValue(m_strGroupName);

            archive.addValue(m_nKindWordOrMail);

            archive.addValue(m_strLevelName);
            archive.addValue(m_strOrganiEmail);
            archive.addValue(m_strOrganiName);
            archive.addValue(m_strOrganiCode);

            archive.addValue(m_nPage);
            archive.addValue(m_nReceiveType);
            archive.addValue(m_strUserCode);
            archive.addValue(m_strUserName);
        }
        else
        {
            // Each read must match the write at the same position above; the receive type loaded
            // here is the one getValue and setValue use afterwards.
            m_strDistrbID = archive.toStringX();
            m_strDistrbInfo = archive.toStringX();
            m_strDistrbName = archive.toStringX();
            m_strDistrbNum = archive.toStringX();
            m_strDivisionCode = archive.toStringX();
    
            m_nFlag = archive.toInt();
    
            m_strGroupCode = archive.toStringX();
            m_strGroupName = archive.toStringX();
    
            m_nKindWordOrMail = archive.toInt();
    
            m_strLevelName = archive.toStringX();
            m_strOrganiEmail = archive.toStringX();
            m_strOrganiName = archive.toStringX();
            m_strOrganiCode = archive.toStringX();
    
            m_nPage = archive.toInt();
            m_nReceiveType = archive.toInt();
            m_strUserCode = archive.toStringX();
            m_strUserName = archive.toStringX();
        }
    }

    public int getKindWordOrMail()
    {
        return m_nKindWordOrMail;
    }

    /**
     * Sets the value that is stored and loaded between the group name and the level name.
     */
    public void setKindWorkOrMail(int nKindWorkOrMail)
    {
        m_nKindWordOrMail = nKindWorkOrMail;
    }
}
