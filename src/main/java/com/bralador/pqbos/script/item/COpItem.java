/*
 * Applies an operator to one or two operand symbols, with the operator chosen by the item's symbol
 * id: ids 0 to 13 are binary and 14 is negation. evaluate writes the outcome into a temporary
 * symbol and releases both operands. An operand of type 0 bypasses the operator: comparisons and
 * logical operators then yield 0, and the other operators yield a copy of the other operand.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.symbol.CTempSymbol;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

public class COpItem extends CExprItem implements ISerializeX
{
    /**
     * These values are compared with getSymbolId(), so they must keep matching the ids the item is
     * loaded with.
     */
    private final int s_PLUS              = 0;
    private final int s_MINUS             = 1;   
    private final int s_MULTIPLY          = 2;
    private final int s_DIVISION          = 3;
    private final int s_MODULUS           = 4;
    private final int s_CONCAT            = 5;
    private final int s_EQUAL             = 6;
    private final int s_LESS_THAN         = 7;
    private final int s_GREATER_THAN      = 8;
    private final int s_LESS_EQUAL        = 9;
    private final int s_GREATER_EQUAL     = 10;
    private final int s_NOT_EQUAL         = 11;
    private final int s_AND               = 12;
    private final int s_OR                = 13;

    private final int s_NEGATE            = 14; 

    public COpItem()
    {
    }

    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
    }

    /**
     * Needs no setup from the owner and reports success in every case.
     */
    public boolean initialize(CObjectX objOwner)
    {
        return true;
    }

    /**
     * Any id of 14 or more counts as unary, not only negation.
     */
    public boolean isUnary() 
    {
        return (s_NEGATE <= getSymbolId() ); 
    } 

    /**
     * Returns null when the left operand is null or no temporary symbol is available; in those
     * cases the operands are not released. Otherwise the caller owns the returned symbol.
     */
    public CSymbol evaluate(CSymbol objLOpnd, CSymbol objROpnd) 
    {   
        CTempSymbol objResult = null;

        if( null == objLOpnd )
        {
            objResult = null;
        }
        else
        {
            objResult = (CTempSymbol)getTempSymbol();

            if ( null == objResult )
            {
                objResult = null;
            }
            else
            {                
                int nSymbolId  = getSymbolId();

                // A null right operand counts as usable here, which lets negation, which has no
                // right operand, reach the switch.
                if((objLOpnd.getType() != 0) && (objROpnd == null || objROpnd.getType() != 0)) 
                {
                    // An id outside the listed cases leaves the temporary symbol unchanged and
                    // returns it as it is.
                    switch(nSymbolId)
                    { 
                        case s_PLUS         : objResult.plus   (objLOpnd, objROpnd); break;
                        case s_MINUS        : objResult.minus  (objLOpnd, objROpnd); break;
                        case s_MULTIPLY     : objResult.multiply(objLOpnd, objROpnd);break;
                        case s_DIVISION     : objResult.division(objLOpnd, objROpnd);break;
                        case s_MODULUS      : objResult.modulus (objLOpnd, objROpnd);break;
                        case s_CONCAT       : objResult.concat (objLOpnd, objROpnd); break;
                        case s_EQUAL        : objResult.equal (objLOpnd, objROpnd);  break;
                        case s_LESS_THAN    : objResult.lessThan(objLOpnd, objROpnd); break;
                        case s_GREATER_THAN : objResult.greaterThan(objLOpnd, objROpnd); break;
                        case s_LESS_EQUAL   : objResult.lessEqual(objLOpnd, objROpnd); break;
                        case s_GREATER_EQUAL: objResult.greaterEqual(objLOpnd, objROpnd); break;
                        case s_NOT_EQUAL    : objResult.notEqual (objLOpnd, objROpnd); break;
                        case s_AND          : objResult.and (objLOpnd, objROpnd); break;
                        case s_OR           : objResult.or (objLOpnd, objROpnd); break;
                        case s_NEGATE       : objResult.negate (objLOpnd); break;
                    };
                }
                else if (  s_EQUAL         == nSymbolId || s_LESS_THAN    == nSymbolId || s_GREATER_THAN == nSymbolId ||  
                           s_LESS_EQUAL    == nSymbolId || s_GREATER_EQUAL== nSymbolId || s_NOT_EQUAL    == nSymbolId || 
                           s_AND           == nSymbolId || s_OR           == nSymbolId )
                {
                    // For example, EQUAL with a type-0 left operand gives 0 instead of comparing.
                    objResult.setValue(0);
                }
                else
                {
                    // For example, PLUS with a type-0 left operand and a right operand of 5
                    // returns a copy of the right operand; if both operands are type 0, the right
                    // one is copied.
                    if( objLOpnd.getType() == 0 )
                    {
                        objResult.copy( objROpnd );
                    }
                    else if( objROpnd != null && objROpnd.getType() == 0 )
                    {
                        objResult.copy( objLOpnd ); 
                    }
                }
                // The operands are released only after the result has been computed from them.
                releaseTempSymbol(objLOpnd);
                releaseTempSymbol(objROpnd);	
            }	        
        }
        return objResult;
    }     
}
