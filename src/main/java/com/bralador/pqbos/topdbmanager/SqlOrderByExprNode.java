/*
 * Holds one ORDER BY item: the expression text comes from the base expression node and this node
 * adds only a direction flag, which open copies from another order-by node, serialize reads after
 * the base data, and toQuery turns into a trailing DESC.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

//////////////////////////////////////////////////////////////////////////////////////////////
public class SqlOrderByExprNode extends SqlExpressionNode implements ISqlOrderByExprNode
{
    /**
     * Defaults to ascending, and ascending adds no keyword to the query.
     */
    private boolean _ascOrder= true;

    ///////////////////////////////////////////////////////////////////
    //life cycle

    public SqlOrderByExprNode()
    {
        super();
    }

    public SqlOrderByExprNode(String text)
    {
        super(text);
    }

    ///////////////////////////////////////////////////////////////////
    //Public methods

    public int getNodeType()
    { return 7; }

    public boolean isAscOrder()
    { return this._ascOrder; }

    public void setAscOrder (boolean bAscOrder)
    { this._ascOrder= bAscOrder;}

    ///////////////////////////////////////////////////////////////////
    //Public operations

    public void serialize (CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        if (!ar.isStored())
        {
            this._ascOrder= ar.toBoolean();
        }
    }

    public void open(ISQLNode node)
    {
        if (node.isKindOf(SqlOrderByExprNode.class))
        {
            this._ascOrder= ((SqlOrderByExprNode )node).isAscOrder();
        }

        super.open(node);
    }

    public String toQuery()
    {
        String strBaseQuery= super.toQuery().trim();

        // An empty expression stays empty so no lone DESC is produced; for "name" with descending
        // order the result is "name DESC".
        if (strBaseQuery.length() == 0)
        {
            strBaseQuery= "";
        }
        else if (!this._ascOrder)
        {
            strBaseQuery += " DESC";
        }


        return strBaseQuery;
    }
}
