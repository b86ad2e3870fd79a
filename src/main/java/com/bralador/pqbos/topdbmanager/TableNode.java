/*
 * Models one table reference in the query tree: database and table indexes, a kind and tag, and an
 * array of FieldNode children whose parent is set to this table. State comes from constructors,
 * from copying another table in open, or from an archive in serialize, and update and the add
 * methods merge further fields in. toQuery renders the table text. Plain table names get an
 * _OWNER_(dbIndex) prefix, and in SQL mode 0 with more than one table they also get a letter alias
 * that GetAliasIntToString derives from the table index.
 */
package com.bralador.pqbos.topdbmanager;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////////////////
public class TableNode extends SQLNode implements ITableNode
{

    /**
     * Field children; null until set, and replaced by a new, larger array on each add.
     */
    private FieldNode[] _fields= null;

    private int _dbIndex= -1;
    /**
     * Table index, 1-based where it drives aliases; values of 0 or less give no alias.
     */
    private int _tableIndex= -1;
    private int _tableKind= -1;
    private int _tableTag= 0;

    ///////////////////////////////////////////////////////////////////
    //life cycle

    public TableNode()
    {
    }

    public TableNode(String text)
    {
        super(text);
    }

    public TableNode(int dbIndex, String text)
    {
        super(text);
        this._dbIndex = dbIndex;
    }
    
    public TableNode(int dbIndex, int tableIndex, String text)
    {
        super(text);
        this._dbIndex = dbIndex;
        this._tableIndex = tableIndex;
    }

    public TableNode(int dbIndex, int tableIndex, String text, FieldNode[] fields)
    {
        super(text);
        this._dbIndex = dbIndex;
        this._tableIndex= tableIndex;
        this._fields= fields;
    }
    
    /**
     * Appends one field by copying into an array one longer, so n calls make n array copies; null
     * is ignored and the field is re-parented to this table.
     */
    public void addField(FieldNode field)
    {
        if (field == null)
        {
            return;
        }

        FieldNode[] newFields;
        if (this._fields == null)
        {
            newFields= new FieldNode[1];
        }
        else
        {
            newFields= new FieldNode[this._fields.length + 1];
            System.arraycopy(this._fields, 0, newFields, 0, this._fields.length);
        }
        this._fields= newFields;

        field.setParent(this);
        this._fields[this._fields.length - 1]= field;
    }

    /**
     * Returns the first field whose text equals the name exactly, case included; null entries are
     * skipped and null comes back when nothing matches.
     */
    public FieldNode findField(String strFieldName)
    {
        if (this._fields == null)
        {
            return null;
        }
        
        for (FieldNode node: this._fields)
        {
            if (node == null)
                continue;

            if (node.getText().equals(strFieldName))
            {
                return node;
            }
        }

        return null;
    }

    public int getDBIndex()
    { return this._dbIndex; }

    public IFieldNode[] getFields()
    { return this._fields; }

    public int getTableIndex()
    { return this._tableIndex; }

    public int getTableKind()
    { return this._tableKind; }

    public int getNodeType()
    { return 1; }

    public int getTableTag()
    { return this._tableTag; }

    public boolean isExistFields (FieldNode node)
    { return isExistFields(node.getText()); }

    /**
     * Compares by field text with String.equals, so the name must be non-null.
     */
    public boolean isExistFields (String fieldName)
    {
        for (int index= 0; this._fields != null && index < this._fields.length; index++)
        {
            if (fieldName.equals(this._fields[index].getText()))
            {
                return true;
            }
        }

        return false;
    }

   
    /**
     * Copies indexes, kind, tag and fresh copies of the fields from another TableNode before the
     * base class copies its own state; a null or empty field array leaves the current fields in
     * place.
     */
    public void open(ISQLNode node)
    {
        if (node.isKindOf(TableNode.class))
        {
            TableNode table= (TableNode )node;
            this._dbIndex = table.getDBIndex();
            this._tableIndex= table.getTableIndex();
            this._tableKind= table.getTableKind();
            this._tableTag= table.getTableTag();
            ReadFields(table.getFields());
        }

        super.open(node);
    }

    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        
        // Reading order after base data: db index, table index, kind, tag, field count, then each
        // field's own data; a count of 0 or less keeps the existing fields.
        if (!ar.isStored())
        {
            this._dbIndex= ar.toInt();
            this._tableIndex= ar.toInt();
            this._tableKind= ar.toInt();
            this._tableTag= ar.toInt();

            int fieldCount= ar.toInt();
            if (fieldCount > 0)
            {
                this._fields= new FieldNode[fieldCount];
                for (int i= 0; i < fieldCount; i++)
                {
                    this._fields[i]= new FieldNode();
                    this._fields[i].serialize(ar);
                    this._fields[i].setParent(this);
                }
            }
        }
    }

    public void setDBIndex(int nDBIndex)
    {
        this._dbIndex = nDBIndex;
    }

    public void setFields(FieldNode[] arFieldNodes)
    { this._fields= arFieldNodes; }

    public void setTableIndex(int nIndex)
    { this._tableIndex= nIndex; }

    public void setTableKind(int nKind)
    { this._tableKind= nKind; }

    public String TableAlias()
    {
        return (_tableIndex <= 0 ) ? "" : GetAliasIntToString (_tableIndex );
    }

    // 1 -> "a", 26 -> "z", 27 -> "ba", ...
    public String GetAliasIntToString( int nNumber )
    {
        // Works on a zero-based value so 1 maps to "a", and each pass takes the lowest base-26
        // digit and prepends it; for 53, i=52 gives digit 0 ("a") and i=2, then digit 2 puts "c"
        // in front, giving "ca".
        int i= nNumber - 1;
        ArrayList<Character> arList= new ArrayList<Character>();
        do
        {
            int nMode= i % 26;
            i= i / 26;
            if (arList.size() == 0)
                arList.add((char )( nMode + 'a' ));
            else
                arList.add(0, (char )( nMode + 'a' ));
        } while ( i != 0 && i > 0 );
        
        String strAlias= "";
        for (Character chLetter: arList)
        {
            strAlias += chLetter.toString();
        }
        
        return strAlias;
    }
    
    public String toQuery()
    {
        int nTableCount;
        // Table count and SQL mode come from GetTableCount and GetSqlMode, and their values decide
        // the prefix and alias below.
        nTableCount= this.GetTableCount();
        
        int nSqlModel= GetSqlMode();
        
        String strText= getText();
        // Blank text renders as empty, with no owner prefix.
        if (strText.trim().length() == 0)
        {
            strText= "";
            return strText;
        }
        
        Resources res= ContextApplication.getInstance().getResources();        
        
        // texts that already are owner-qualified or complete statements stay as they are
        if ( -1 != strText.indexOf(res.getString(R.string.val_bundlekey_market_install_1))  || -1 != strText.indexOf ("_OWNER_") || -1 != strText.indexOf (res.getString(R.string.val_false))
                || -1 != strText.indexOf("SELECT ") || -1 != strText.indexOf("UPDATE ") || -1 != strText.indexOf("INSERT ") || -1 != strText.indexOf("DELETE ")
                || -1 != strText.indexOf("LEFT JOIN") || (strText.indexOf("#") != -1 && strText.indexOf(" ") != -1) || (strText.indexOf("?") != -1 && strText.indexOf(" ") != -1))
        {
            
        }
        else
        {
            // Mode 0 appends the alias only when more than one table is counted, so dbIndex 2,
            // table 3 and text T give "_OWNER_(2)T c". Modes 1 to 3 only add the prefix, and any
            // other mode leaves the text as it is.
            switch (nSqlModel)
            {
                case 0:
                    if (nTableCount <= 1)
                        strText= "_OWNER_(" + getDBIndex() + ")" + strText;
                    else 
                        strText= "_OWNER_(" + getDBIndex() + ")" + strText + " " + TableAlias();
                    break;
                case 1:
                    strText= "_OWNER_(" + getDBIndex() + ")" + strText;
                    break;
                case 2:
                    strText= "_OWNER_(" + getDBIndex() + ")" + strText;
                    break;
                case 3:
                    strText= "_OWNER_(" + getDBIndex() + ")" + strText;
                    break;
                default:
                    break;
            }
        }
        
        return strText;
   }

    public String toQuery(boolean bUseAlias)
    {
        // Without alias the raw text is returned, with neither owner prefix nor alias.
        return (true == bUseAlias) ? toQuery() : getText();
    }
    
    /**
     * Adds fields of node missing here; for a field already present the linked variables of the
     * matching field of node are added to it.
     */
    public void update(TableNode node)
    {
        // Fields are matched by text through findField. New ones are copied into fresh FieldNode
        // objects rather than shared, while matching ones only gain linked variables, which
        // requires the incoming fields to be FieldNode instances.
        IFieldNode[] arFieldNodes= node.getFields();
        if (arFieldNodes == null)
            return;

        for (IFieldNode objIFieldNode: arFieldNodes)
        {
            if (objIFieldNode == null)
                continue;
            
            FieldNode objFieldNode= findField(objIFieldNode.getText());
            if (null == objFieldNode)
            {
                objFieldNode= new FieldNode();
                objFieldNode.open(objIFieldNode);
                
                addField(objFieldNode);
            }
            else
            {
                String[] linkedVariable= ((FieldNode )objIFieldNode).getLinkedVariables();
                for (int linkedVarIndex= 0; linkedVariable != null && linkedVarIndex < linkedVariable.length; linkedVarIndex++ )
                { objFieldNode.addLinkedVariable(linkedVariable[linkedVarIndex]); ; }

            }   
        }
    }
    
    ///////////////////////////////////////////////////////////////////
    //private operations

    private void ReadFields(IFieldNode[] fields)
    {
        if (fields == null || fields.length == 0)
        {
            return;
        }
        
        // Each field is copied into a new FieldNode and parented here, so this table shares no
        // field objects with the source.
        this._fields= new FieldNode[fields.length];
        for (int index=0; index < fields.length; index++)
        {
            this._fields[index]= new FieldNode();
            this._fields[index].open(fields[index]);
            this._fields[index].setParent(this);
        }
    }
    
    /**
     * Appends the given nodes themselves, not copies, after the existing fields, then re-parents
     * every field in the array to this table, old ones included.
     */
    protected void addFields (FieldNode[] nodes)
    {
        if (nodes == null || nodes.length == 0)
        {
            return;
        }

        if (this._fields == null)
        {
            this._fields= new FieldNode[nodes.length];
            System.arraycopy(nodes, 0, this._fields, 0, nodes.length);
        }
        else
        {
            FieldNode[] newFields= new FieldNode[this._fields.length + nodes.length];
            System.arraycopy(this._fields, 0, newFields, 0, this._fields.length);
            System.arraycopy(nodes, 0, newFields, this._fields.length, nodes.length);
            this._fields= newFields;
        }
        
        for (FieldNode node : this._fields)
        {
            node.setParent(this);
        }
    }
}
