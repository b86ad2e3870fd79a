/*
 * Holds a tie name, a linked variable name and a script-variable flag, filled from another tie
 * node in open or from an archive in serialize; it adds no SQL, since toQuery returns an empty
 * string and getText returns null.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

//////////////////////////////////////////////////////////////////////////////////////////////
public class TieNode extends SQLNode implements ITieNode
{
    private String _tieName= "";
    private String _linkedVariable= "";
    
    private boolean _isScriptVariable= false;
    
    public int getNodeType()
    { return 10; }
    
    public TieNode()
    {}
    
    public String getLinkedVariable()
    { 
        return _linkedVariable;
    }
    
    public String getTieName()
    { 
        return _tieName;
    }
    
    public boolean isScriptVariable()
    {
        return _isScriptVariable;
    }
    
    public String getText()
    { 
        return null;
    }
    
    public void open(ISQLNode node)
    {
        // Copies from any ITieNode, not only this class, before the base class copies its own
        // state.
        if (node.isKindOf(ITieNode.class))
        {
            ITieNode tieField= (ITieNode )node;
            _tieName = tieField.getTieName();
            _linkedVariable = tieField.getLinkedVariable();
            _isScriptVariable = tieField.isScriptVariable();
        }
        
        super.open(node);
    }
    
    public String toQuery()
    { return ""; }
    
    public void serialize (CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        if (!ar.isStored())
        {
            // After base data the archive holds the tie name, the linked variable and a flag word,
            // in that order.
            _tieName= ar.toStringX();
            _linkedVariable= ar.toStringX();
            int dwFlags= ar.toInt();
            // bit 0 marks a script variable
            _isScriptVariable= (dwFlags & 0x00000001) != 0;
        } 
    }
}
