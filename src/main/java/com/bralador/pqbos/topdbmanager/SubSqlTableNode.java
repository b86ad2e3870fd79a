/*
 * Represents a table that is itself a subquery, holding a nested DBMgrNode. open builds it by
 * copying a linked node, serialize reads it from an archive, and toQuery renders it in parentheses
 * followed by the table alias. Both constructors mark the table kind as 1.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

//////////////////////////////////////////////////////////////////////////////////////////////

public class SubSqlTableNode extends TableNode implements ISubSqlTable
{
    /**
     * Nested query; while null the node renders as an empty string.
     */
    private DBMgrNode _linkedDBMgr= null;

    public SubSqlTableNode()
    {
        this.setTableKind(1);
    }

    public SubSqlTableNode(int tableIndex, String text, FieldNode[] fields)
    {
        super(text);
        this.setTableIndex(tableIndex);
        this.setTableKind(1);
        this.setFields(fields);
    }

    ///////////////////////////////////////////////////////////////////
    //Public methods

    public int getNodeType()
    { return 2; }

    public ISQLNode getLinkedNode()
    { return this._linkedDBMgr; }

    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        // The archive stores a presence flag before the nested query; false leaves any existing
        // nested query unchanged.
        if (!ar.isStored() && ar.toBoolean())
        {
            this._linkedDBMgr= new DBMgrNode();
            this._linkedDBMgr.serialize(ar);
        }
    }

    public void open(ISQLNode node)
    {
        if (node.isKindOf(ISubSqlTable.class))
        {
            ISQLNode linkNode= ((ISubSqlTable )node).getLinkedNode();
            if (linkNode != null && linkNode.isKindOf(IDBMgrNode.class))
            {
                this._linkedDBMgr= new DBMgrNode();
                this._linkedDBMgr.open(linkNode);
            }
        }

        super.open(node);
    }

    public String toQuery()
    {
        // With table index 2 this gives "(<nested query>) b"; an index of 0 or less gives an empty
        // alias, leaving a trailing space.
        return (this._linkedDBMgr == null) ? "" : "(" + this._linkedDBMgr.toQuery() + ") " + TableAlias();
    }

    public String toQuery(boolean bUseAlias)
    {
        if (this._linkedDBMgr == null)
            return "";

        // False drops the alias and keeps only the parenthesized query.
        if (true == bUseAlias)
            return "(" + this._linkedDBMgr.toQuery() + ") " + TableAlias();
        else
            return "(" + this._linkedDBMgr.toQuery() + ")";
    }
}
