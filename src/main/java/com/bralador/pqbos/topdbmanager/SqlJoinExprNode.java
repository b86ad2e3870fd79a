/*
 * Represents one join clause of a query tree, made of a join kind and an array of condition nodes.
 * Those come from copying another node through open and readConditions, or from reading an archive
 * in serialize. indexOfTable, indexOfTableArray and isRelativeTo ask each expression condition
 * which tables it references. toQuery turns those references into join text: for each condition it
 * resolves source and target TableNodes through the parent DBMgrNode, writes a join keyword and
 * the tables not yet joined, and records them in a used-table map handed out by that parent. Join
 * nodes rendered under one parent therefore share the map, and their call order decides which
 * tables get written.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.Hashtable;

//////////////////////////////////////////////////////////////////////////////////////////////
//Join field
//////////////////////////////////////////////////////////////////////////////////////////////

public class SqlJoinExprNode extends SqlExpressionNode implements ISqlJoinExprNode
{
    /**
     * Join kind code; getJoinName maps 0 to INNER JOIN, 1 to LEFT OUTER JOIN and any other value,
     * the default -1 included, to FULL OUTER JOIN.
     */
    private int _joinKind= -1;
    /**
     * Condition nodes in rendering order; null until set by the constructor, open or serialize,
     * and every method here treats null as having no conditions.
     */
    private SQLNode[] _conditions= null;

    ///////////////////////////////////////////////////////////////////
    //life cycle

    public SqlJoinExprNode ()
    {
    }

    public SqlJoinExprNode (int joinKind, SQLNode[] conditions)
    {
        this._joinKind = joinKind;
        this._conditions = conditions;
    }

    ///////////////////////////////////////////////////////////////////
    //Public methods

    public int getNodeType()
    { return 5; };

    public ISQLNode[] getConditions()
    { return this._conditions; }

    public int getJoinKind()
    { return this._joinKind; }

    /**
     * Returns the first non-negative table index reported by an expression condition, scanning in
     * array order; conditions that are not expression nodes are skipped, and -1 comes back when
     * none reports a table or there are no conditions.
     */
    public int indexOfTable()
    {
        int tableIndex= -1;

        for (int index= 0; this._conditions != null && index < this._conditions.length; index++)
        {
            if (this._conditions[index].isKindOf(SqlExpressionNode.class))
            {
                tableIndex = ((SqlExpressionNode )this._conditions[index]).indexOfTable();
                if (tableIndex >= 0)
                {
                    return tableIndex;
                }
            }
        }

        return tableIndex;
    }

    public int[] indexOfTableArray()
    {
        // One flag per table index 1 to 100, so the result comes out ascending and without
        // duplicates; for conditions reporting {3, 1} and {1, 0, 150} the result is {1, 3}.
        boolean[] _tableExistAry= new boolean[100];

        int index;

        for (index= 0; index < _tableExistAry.length; index++)
        {
            _tableExistAry[index]= false;
        }

        for (index= 0; this._conditions != null && index < this._conditions.length; index++)
        {
            if (this._conditions[index].isKindOf(SqlExpressionNode.class))
            {
                int[] tableIndexList= ((SqlExpressionNode )this._conditions[index]).indexOfTableArray();

                for (int tableIndex= 0; tableIndexList != null && tableIndex < tableIndexList.length; tableIndex++)
                {
                    // table indexes are 1-based; skip anything outside the table range
                    if (tableIndexList[tableIndex] <= 0 || 100 < tableIndexList[tableIndex])
                    {
                        continue;
                    }
                    _tableExistAry[tableIndexList[tableIndex] - 1]= true;
                }
            }
        }

        // Turns flagged slots back into 1-based indexes, so slot 2 becomes table 3.
        ArrayList<Integer> tableList= new ArrayList<>();
        for (index= 0; index < _tableExistAry.length; index++)
        {
            if (_tableExistAry[index] == true)
            {
                tableList.add(index + 1);
            }
        }

        int arTableList[]= new int[tableList.size()];
        for (int i= 0; i < tableList.size(); i++)
        {
            arTableList[i]= tableList.get(i);
        }

        return arTableList;
    }

    /**
     * True when any expression condition relates to the table, stopping at the first match; a
     * table with a negative index is never related.
     */
    public boolean isRelativeTo( TableNode pTableNode )
    {
        boolean bResult= false;
        if (pTableNode.getTableIndex() < 0 || this._conditions == null)
            return bResult;

        for (int nIndex= 0; !bResult && nIndex < this._conditions.length; nIndex++)
        {
            if (this._conditions[nIndex].isKindOf(SqlExpressionNode.class))
                bResult= ((SqlExpressionNode )this._conditions[nIndex]).isRelativeTo(pTableNode);
        }

        return bResult;
    }

    /**
     * Copies join kind and conditions only from another join node, then lets the base class copy
     * its own state; readConditions rebuilds the conditions as new nodes rather than sharing them.
     */
    public void open(ISQLNode node)
    {
        if (node.isKindOf(SqlJoinExprNode.class))
        {
            this._joinKind= ((SqlJoinExprNode )node).getJoinKind();
            this.readConditions(((SqlJoinExprNode )node).getConditions());
        }

        super.open(node);
    }

    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        // Base data comes first in the archive, so the join fields are read after it.
        super.serialize(ar);
        if (!ar.isStored())
        {
            this._joinKind= ar.toInt();
            // After the join kind the archive holds a condition count, then for each condition a
            // type code for createNode followed by that node's own data.
            int conditionExpCount= ar.toInt();

            // A count of zero or less leaves any existing conditions in place.
            if (conditionExpCount > 0)
            {
                this._conditions= new SQLNode[conditionExpCount];
                for (int index= 0; index < conditionExpCount; index++)
                {
                    this._conditions[index]= createNode(ar.toInt());
                    this._conditions[index].serialize(ar);
                    this._conditions[index].setParent(this);
                }
            }
        }
    }

    public String toQuery()
    {
        if (this._conditions == null)
        {
            return "";
        }
        // The used-table map comes from a DBMgrNode parent so tables written by earlier join nodes
        // are not written again; without such a parent a fresh map is used, though the loop below
        // then writes nothing.
        SQLNode objParent= this.getParent();
        Hashtable<Integer, Boolean> pUsedTableMap;
        if (objParent != null && objParent instanceof DBMgrNode)
        {
            pUsedTableMap= ((DBMgrNode )objParent).getCurrentUseJoinTableMap();
        }
        else
        {
            pUsedTableMap= new Hashtable<Integer, Boolean>();
        }

        int sourceTable= this.indexOfTable();
        int[] tableList= this.indexOfTableArray();

        String strResult= "";
        // No condition references a table, so there is nothing to join.
        if (sourceTable < 0 || tableList == null)
        {
            return strResult;
        }

        StringBuilder sb= new StringBuilder();

        // Text is produced only under a DBMgrNode parent, because getJoinConditionNode casts the
        // parent to DBMgrNode to look up tables.
        if (objParent != null && objParent.isKindOf(DBMgrNode.class))
        {
            for (int nCount= 0; nCount < this._conditions.length; nCount++)
            {
                // A plain expression condition names no join tables here; only its condition text
                // is written.
                SQLNode pConditionExprNode= this._conditions[nCount];
                if (pConditionExprNode == null)
                    continue;

                // Element 0 is the table of the condition's first operand and element 1 that of
                // its second; either may be null, and both are null for conditions that are not
                // SqlConditionExprNode.
                TableNode[] arTableNodes= this.getJoinConditionNode(nCount);
                TableNode pSourceNode= arTableNodes[0];
                TableNode pTargetNode= arTableNodes[1];

                // tables already joined only get their condition appended
                boolean bAppend= false;

                if (pSourceNode != null && pTargetNode != null)
                {
                    // Neither table joined yet: write the source text, the join keyword on a new
                    // line and the target text, then mark both tables as used.
                    if (pUsedTableMap.containsKey(pSourceNode.getTableIndex()) == false && pUsedTableMap.containsKey(pTargetNode.getTableIndex()) == false)
                    {
                        sb.append(" " + pSourceNode.toQuery() + " ");
                        sb.append(" \r\n" + getJoinName());
                        sb.append(" " + pTargetNode.toQuery());

                        pUsedTableMap.put(pSourceNode.getTableIndex(), true);
                        pUsedTableMap.put(pTargetNode.getTableIndex(), true);
                    }
                    else if (true == pUsedTableMap.containsKey(pSourceNode.getTableIndex()) && pUsedTableMap.containsKey(pTargetNode.getTableIndex()) == false)
                    {
                        // Source already joined: only the keyword and the target are added,
                        // chaining the new table onto the earlier join.
                        sb.append(" \r\n" + getJoinName());
                        sb.append(" " + pTargetNode.toQuery());

                        pUsedTableMap.put(pTargetNode.getTableIndex(), true);
                    }
                    else if (pUsedTableMap.containsKey(pSourceNode.getTableIndex()) == false && true == pUsedTableMap.containsKey(pTargetNode.getTableIndex()))
                    {
                        // Mirror case: the target is already joined, so the source table is the
                        // one added.
                        sb.append(" \r\n" + getJoinName());
                        sb.append(" " + pSourceNode.toQuery());

                        pUsedTableMap.put(pSourceNode.getTableIndex(), true);
                    }
                    else
                    {
                        // Both tables already joined: no table is written and the condition is
                        // appended to the previous ON clause instead.
                        bAppend= true;
                    }
                }
                else if (pSourceNode != null && pTargetNode == null)
                {
                    // Only the source operand resolves to a table, so it is joined on its own if
                    // not yet used; the target-only case below works the same way.
                    if (pUsedTableMap.containsKey(pSourceNode.getTableIndex()) == false)
                    {
                        sb.append(" \r\n" + getJoinName());
                        sb.append(" " + pSourceNode.toQuery());

                        pUsedTableMap.put(pSourceNode.getTableIndex(), true);
                    }
                    else
                    {
                        bAppend= true;
                    }
                }
                else if (pSourceNode == null && pTargetNode != null)
                {
                    if (pUsedTableMap.containsKey(pTargetNode.getTableIndex()) == false)
                    {
                        sb.append(" \r\n" + getJoinName());
                        sb.append(" " + pTargetNode.toQuery());

                        pUsedTableMap.put(pTargetNode.getTableIndex(), true);
                    }
                    else
                    {
                        bAppend= true;
                    }
                }

                // getConditionQuery trims the text; an empty condition adds nothing, not even ON.
                String condition= this.getConditionQuery(nCount);
                if (!StringLib.isEmpty(condition))
                {
                    if (bAppend)
                    {
                        sb.append(" " + condition);
                    }
                    else
                    {
                        // A condition opening a new ON clause drops a leading "AND ", so "AND a.x
                        // = b.y" becomes " ON a.x = b.y"; appended conditions keep it, which ties
                        // them to the previous clause. A condition that resolved no tables also
                        // gets " ON " because bAppend stays false.
                        if (condition.indexOf("AND ") == 0)
                        {
                            condition= condition.substring(4);
                        }
                        sb.append(" ON " + condition);
                    }
                }
            }
        }
        strResult= sb.toString();

        return strResult;
    }

    private String getConditionQuery (int nIndex)
    {
        // An index at or past the end yields an empty string.
        return (this._conditions != null && nIndex < this._conditions.length)
                ? this._conditions[nIndex].toQuery().trim()
                : "";
    }

    ///////////////////////////////////////////////////////////////////
    //private operations

    private TableNode[] getJoinConditionNode(int nCount)
    {
        // Returns a two-element array of source and target for condition nCount; no conditions, an
        // index past the end, a null entry or a condition that is not a SqlConditionExprNode all
        // give two nulls.
        TableNode objSourceNode= null;
        TableNode objTargetNode= null;

        if (this._conditions == null || this._conditions.length <= 0) return new TableNode[] {objSourceNode, objTargetNode};

        if (nCount >= this._conditions.length) return new TableNode[] {objSourceNode, objTargetNode};

        SQLNode pSQLNode= this._conditions[nCount];

        if (pSQLNode == null) return new TableNode[] {objSourceNode, objTargetNode};

        if ((pSQLNode instanceof SqlConditionExprNode))
        {
            SqlConditionExprNode pExprNode= (SqlConditionExprNode )pSQLNode;
            int nSourceTableIndex= -1;
            int nTargetTableIndex= -1;
            if (pExprNode.getFirstOperand() != null)
            {
                // Each operand is cast to SqlExpressionNode, and its first referenced table index,
                // or -1, selects the table.
                nSourceTableIndex= ((SqlExpressionNode )pExprNode.getFirstOperand()).indexOfTable();
            }
            if (pExprNode.getSecondOperand() != null)
            {
                nTargetTableIndex= ((SqlExpressionNode )pExprNode.getSecondOperand()).indexOfTable();
            }
            // The parent must be a DBMgrNode here; toQuery calls this only inside that check.
            objSourceNode= ((DBMgrNode )getParent()).getTableByTableIndex(nSourceTableIndex);
            objTargetNode= ((DBMgrNode )getParent()).getTableByTableIndex(nTargetTableIndex);
        }

        return new TableNode[] {objSourceNode, objTargetNode};
    }

    private String getJoinName()
    {
        String strText;
        if (this._joinKind == 0)
        {
            strText= "INNER JOIN";
        }
        else if (1 == this._joinKind)
        {
            strText= "LEFT OUTER JOIN";
        }
        else
        {
            strText= "FULL OUTER JOIN";
        }

        return strText;
    }

    private void readConditions(ISQLNode[] conditions)
    {
        // Null or empty input leaves the current conditions untouched.
        if (conditions == null || conditions.length == 0)
        {
            return;
        }

        // Each source condition is rebuilt as a fresh node of the matching class, checking
        // SqlConditionExprNode first, then filled through open and parented to this join.
        this._conditions= new SQLNode[conditions.length];
        for (int index= 0; index < conditions.length; index++)
        {
            if (conditions[index].isKindOf(SqlConditionExprNode.class))
            {
                this._conditions[index]= new SqlConditionExprNode();
            }
            else if (conditions[index].isKindOf(SqlExpressionNode.class))
            {
                this._conditions[index]= new SqlExpressionNode();
            }
            else
            {
                this._conditions[index]= new SQLNode();
            }
            this._conditions[index].open(conditions[index]);
            this._conditions[index].setParent(this);
        }
    }
}
