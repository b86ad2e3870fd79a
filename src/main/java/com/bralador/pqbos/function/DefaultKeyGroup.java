/*
 * Holds one group of key atoms for a table, along with its scroll name, tab ID, SQL index, order
 * and save type, and picks one atom to stand for the group. Both lookup methods walk the atom list
 * in order and return the first Input atom whose attributes match their test. If no atom matches,
 * both fall back the same way: the first atom when a scroll name is set, otherwise the last.
 */
package com.bralador.pqbos.function;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.Iterator;

public class DefaultKeyGroup {
    private int m_nSaveType;
    /**
     * Both stay -1 until a value is supplied: the SQL index through the five-argument constructor
     * or its setter, the order only through its setter.
     */
    private int m_nSQLIndex = -1;
    private int m_nOrder = -1;
    private String m_strTableName, m_strScrollName, m_strTabID;
    /**
     * The constructor and setter store the caller's list reference as is, so later changes the
     * caller makes to that list show up here.
     */
    private ArrayList<Atom> m_alDefaultKeyAtom;

    /**
     * Leaves the atom list null, so setDefaultKeyAtom must run before either lookup method,
     * because both iterate the list.
     */
    public DefaultKeyGroup() {
    }

    public DefaultKeyGroup(String strTableName, String strScrollName, String strTabID, ArrayList<Atom> alDefaultKeyAtom, int nSQLIndex) {
        m_strTableName = strTableName;
        m_strScrollName = strScrollName;
        m_strTabID = strTabID;
        m_alDefaultKeyAtom = alDefaultKeyAtom;
        m_nSQLIndex = nSQLIndex;
    }

    public String getScrollName() {
        return m_strScrollName;
    }

    public void setScrollName(String scrollName) {
        m_strScrollName = scrollName;
    }

    public String getTabID() {
        return m_strTabID;
    }

    public void setTabID(String tabID) {
        m_strTabID = tabID;
    }

    public void setTableName(String strTableName) {
        m_strTableName = strTableName;
    }

    public String getTableName() {
        return m_strTableName;
    }

    public void setDefaultKeyAtom(ArrayList<Atom> alDefaultKeyAtom) {
        m_alDefaultKeyAtom = alDefaultKeyAtom;
    }

    public ArrayList<Atom> getDefaultKeyAtom() {
        return m_alDefaultKeyAtom;
    }

    /**
     * Returns the first Input atom whose attribute has auto-load set, scanning in list order.
     */
    public Atom getAutoLoadAtom(final int nGroupCount) {
        Iterator<Atom> iterator = m_alDefaultKeyAtom.iterator();
        Atom objAtom;

        while (iterator.hasNext()) {
            objAtom = iterator.next();

            // Non-Input atoms are skipped before the cast, because only Input atoms are treated as
            // carrying an InputAttrib.
            if (!objAtom.isClassOf(Input.class)) {
                continue;
            }

            InputAttrib objAttr = (InputAttrib) objAtom.getAttrib();

            if (objAttr.getIsAutoLoad()) {
                return objAtom;
            }
        }

        // Fallback when nothing matched. For a list [A, B, C] with an empty scroll name this
        // returns C, and with a scroll name it returns A. An empty list makes get throw.
        objAtom = !StringLib.isEmpty(m_strScrollName) ? m_alDefaultKeyAtom.get(0) : m_alDefaultKeyAtom.get(m_alDefaultKeyAtom.size() - 1);
        return objAtom;
    }

    /**
     * Stricter than getAutoLoadAtom: the atom must be an Input not bound to a scroll atom, and
     * auto-load, auto-increase and save-field must all be true.
     */
    public Atom getAutoIncreaseAtom(final int nGroupCount) {
        Iterator<Atom> iterator = m_alDefaultKeyAtom.iterator();
        Atom objAtom;

        while (iterator.hasNext()) {
            objAtom = iterator.next();

            if (!objAtom.isClassOf(Input.class) || objAtom.getScrollAtom() != null) {
                continue;
            }

            InputAttrib objAttr = (InputAttrib) objAtom.getAttrib();

            if (objAttr.getIsAutoLoad() && objAttr.getAutoIncrease() && objAttr.isSaveField()) {
                return objAtom;
            }
        }

        objAtom = !StringLib.isEmpty(m_strScrollName) ? m_alDefaultKeyAtom.get(0) : m_alDefaultKeyAtom.get(m_alDefaultKeyAtom.size() - 1);
        return objAtom;
    }

    public void setSQLIndex(int nIndex) {
        m_nSQLIndex = nIndex;
    }

    public int getSQLIndex() {
        return m_nSQLIndex;
    }

    public int getOrder() {
        return m_nOrder;
    }

    public void setOrder(int nOrder) {
        m_nOrder = nOrder;
    }

    public void setSaveType(int nSaveType) {
        m_nSaveType = nSaveType;
    }

    public int getSaveType() {
        return m_nSaveType;
    }
}
