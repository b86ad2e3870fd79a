/*
 * Look is a drawn atom that exposes property IDs for a rectangle (title and background) and for a
 * line (pen color, pen fill, pen width), and it triggers redraws by firing model events on the
 * owning document. Colors change by building a new brush or pen from the current one, obtaining a
 * key for it with getKeyFromGDIObj, and storing that key in the attribute, after which a
 * model-view invalidate event fires. Text values pass through getDisplayValue, which applies the
 * SquareAttrib zero, decimal and comma rules before the text becomes the title. The tab order
 * string is only read during loading.
 */
package com.bralador.pqbos.topatom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class Look extends Atom {

    //===============================================================================
    // F I E L D S
    //===============================================================================
    private String m_strIncludedTabOrder = "";//탭순서 객체목록



    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        // Only the load direction reads the tab order string; when storing, nothing beyond the
        // base class is written here.
        if (!ar.isStored()) {
            m_strIncludedTabOrder = ar.toStringX();
        }
    }

    public void drawItem( Paint paint, Canvas canvas, Rect rc){}
    
    /**
	 * Rect객체 Getter
	 */
	public int get_RectProperty (Integer wNameID, CVariantX [] pvaArgs, CVariantX pRetVal) {
	
		// IDs 203 and 279 both read the SquareAttrib title, and 263 reads the brush color as hex
		// text; the listed IDs return 13, unknown IDs return 3, and 0 means the ID was handled.
		switch (wNameID) {
			case 203:
			case 279:

				String strValue = ((SquareAttrib)m_pAttrib).getTitle();
				pRetVal.setValue(strValue);
				break;

			case 263:

				String strColor =getBackgroundColor();
				pRetVal.setValue(strColor);
				break;
			//==============
			//Not Allow
			//==============
			case 316:
			case 323:
			case 337:
			case 338:
			case 431:
			case 432:
			case 433:
				return 13;
			//==============
			default:
				return 3;
		}
		
		return 0;
	}
	
	/**
	 * Rect객체 Setter
	 */
    public int set_RectProperty (Integer wNameID, CVariantX [] pvaArgs, CVariantX pValue) {
	  
		switch (wNameID) {
			case 203:
			case 279:

                setTitle(pValue.toStringX(), 279);
				break;
			
			case 263:

				// An integer color of 0 is reread from the string form and converted to RGB before
				// the brush is rebuilt.
				int nColor = pValue.toInt();

				if (nColor == 0) {

					String strColor =pValue.toStringX();
					Color backColor = new Color(strColor, true);
					nColor = backColor.getRGB();
				}

				setBackgroundColor(nColor, 263);
			
				break;

			//==============
			//Not Allow
			//==============
			case 316:
			case 323:
			case 337:
			case 338:
			case 431:
			case 432:
			case 433:
				return 13;
			//==============
			default:
				return 3;
		}

        // This is reached only after a handled ID: the atom's scaled rectangle is invalidated, and
        // any exception from firing the event is printed rather than thrown.
        Rect rc =  GraphicLib.getScaleRect(getRect());
        try {
            m_objDoc.fireModelEvent(new ModelEvent(rc, ModelEventType.INVALIDATE_RECT));
        }catch(NullPointerException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
		return 0;
	}
	
	/**
	 * Rect 선객체 Setter
	 */
	public int set_LineProperty(Integer wNameID, CVariantX [] pvaArgs, CVariantX pValue) {
		
		switch (wNameID) {
			case 426:

				int nColor = pValue.toInt();

				if (nColor == 0) {

					String strColor =pValue.toStringX();
					Color backColor = new Color(strColor, true);
					nColor = backColor.getRGB();
				}

				setPenColor(nColor, 426);
				
				break;
			case 427:
				DecorAttrib objAttrib = (DecorAttrib)m_pAttrib;
				boolean bPenFill = pValue.toBoolean();
				objAttrib.setPenFill(bPenFill);
				// After the pen fill flag changes, the current pen color is reapplied; setPenColor
				// does nothing while pen fill is off, so the pen is rebuilt only when fill is on.
				setPenColor(getPenColor(), 426);
				break;

            case 429:

                setPenWidth(pValue.toInt(), 429);
                break;

            default:
				return 3;
		}

        Rect rc =  GraphicLib.getScaleRect(getRect());
        // Unlike set_RectProperty, an exception from firing this event is not caught.
        m_objDoc.fireModelEvent(new ModelEvent(rc, ModelEventType.INVALIDATE_RECT));
        return 0;


	}


    /**
     * 표시이름 Setter
     */
    private void setTitle(String strValue, int nAttributeID){

        setValue(strValue);

        ((SquareAttrib) m_pAttrib).setTitle(getDisplayValue(strValue));

    }

    /**
     * 배경색 Getter (brush Object)
     */
    private String getBackgroundColor(){

        // Returns an empty string when brush fill is off or no brush exists for the brush key.
        String strColor = "";

        LookAttrib objAttrib = (LookAttrib)m_pAttrib;

        if (objAttrib.isBrushFill()) {

            ObjectBrush objBrush = objAttrib.getBrush(objAttrib.getBrushKey());

            if (objBrush != null) {

                strColor = objBrush.getColorHexaString();
            }
        }

        return strColor;
    }

    /**
     * 선색 Getter (pen Object)
     */
    private int getPenColor(){

        // Returns 0 when no pen exists for the pen key.
        int bColor = 0;

        LookAttrib objAttrib = (LookAttrib)m_pAttrib;
        ObjectPen objPen = objAttrib.getPen(objAttrib.getPenKey());

        if (objPen != null) {

            bColor = objPen.getPenColorRGB();

        }

        return bColor;
    }

    /**
     * set Background Color
     */
    private void setBackgroundColor(int nRGB, int nAttributeID){

        LookAttrib objAttrib = (LookAttrib)m_pAttrib;

        // The document GDI manager is attached before the brush lookup and key creation.
        objAttrib.setGDIManager(getDocument().getGDIManager());

        Color objColor = new Color(nRGB);

        if(objAttrib.isBrushFill()) {

            ObjectBrush objBrush = objAttrib.getBrush(objAttrib.getBrushKey());

            if (objBrush != null) {

                int nBrushHatch = objBrush.getHatchStyle();

                // The new brush keeps the old hatch style and changes only the color; GDI key slot
                // 1 holds the brush and slot 0 holds the pen, as in setPenColor.
                ObjectBrush objNewBrush = new ObjectBrush(objColor, nBrushHatch);

                int nNewKey = 0;

                nNewKey = getKeyFromGDIObj(objNewBrush, nNewKey);

                // A negative key leaves the attribute untouched, and no invalidate event fires.
                if (-1 < nNewKey) {

                    objAttrib.setGDIKey(1, nNewKey); //brush
                    fireModelViewInvalidate();
                }
            }
        }

    }

    protected void fireModelViewInvalidate(){
        try {
            String[] arArgs = new String[] {"Model View Invalidate", getVarName()};
            // The event carries a fixed label plus this atom's variable name.
            m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.MODELVIEW_INVALIDATE, arArgs));
        }catch(NullPointerException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * set pen Color
     */
    private void setPenColor(int nRGB, int nAttributeID){

        DecorAttrib objAttrib = (DecorAttrib)m_pAttrib;

        objAttrib.setGDIManager(getDocument().getGDIManager());

        Color objColor = new Color(nRGB);

        if(objAttrib.isPenFill()) {

            ObjectPen objPen = objAttrib.getPen(objAttrib.getPenKey());

            if (objPen != null) {

                int nPenWidth = objPen.getWidth();
                int nPenStyle = objPen.getDashStyle();

                ObjectPen objNewPen = new ObjectPen(objColor, nPenWidth, nPenStyle);

                int nNewKey = 0;

                nNewKey = getKeyFromGDIObj(objNewPen, nNewKey);

                if (-1 < nNewKey) {

                    objAttrib.setGDIKey(0, nNewKey); //pen
                    fireModelViewInvalidate();
                }
            }
        }

    }

    /**
     * set pen Width
     */
    private void setPenWidth(int nWidth, int nAttributeID){

        DecorAttrib objAttrib = (DecorAttrib)m_pAttrib;

        objAttrib.setGDIManager(getDocument().getGDIManager());

        if(objAttrib.isPenFill()) {

            ObjectPen objPen = objAttrib.getPen(objAttrib.getPenKey());

            if (objPen != null) {

                int nPenStyle = objPen.getDashStyle();

                // Only the width changes; color and dash style come from the existing pen.
                ObjectPen objNewPen = new ObjectPen(objPen.getColor(), nWidth, nPenStyle);

                int nNewKey = 0;

                nNewKey = getKeyFromGDIObj(objNewPen, nNewKey);

                if (-1 < nNewKey) {

                    objAttrib.setGDIKey(0, nNewKey); //pen
                    fireModelViewInvalidate();
                }
            }
        }
    }



	@Override
	public void setValue(String strText) {
		super.setValue(strText);

		try {

			// For square attributes the title mirrors the display form of the value, and the
			// scaled rectangle is invalidated; any exception is printed and swallowed after the
			// base value has already been set.
			if (m_pAttrib.isKindOf(SquareAttrib.class)) {

				strText = getDisplayValue(strText);
				((SquareAttrib) m_pAttrib).setTitle(strText);
				Rect rc = GraphicLib.getScaleRect(getRect());
				m_objDoc.fireModelEvent(new ModelEvent(rc, ModelEventType.INVALIDATE_RECT));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
	 * 표시용값 취득
	 */
	public String getDisplayValue(String strValue) {
	
		SquareAttrib objAttr = (SquareAttrib)m_pAttrib;
		
		// With the not-zero flag on, a value that converts to 0 is shown as empty text.
		if (objAttr.getIsNotZero() && 0. == TypeX.toDouble(strValue))
			strValue = "";

		// Formatting applies only to values whose numeric conversion is non-zero.
		if (0. !=TypeX.toDouble(strValue)) {
			
			int nPeriod = objAttr.getPeriod();
			
			if (nPeriod > 0) {
				
				int nIndex = strValue.indexOf(".");
				
				if (-1 < nIndex) {
					
					// Keeps nPeriod digits after the dot: "1234.5678" with period 2 gives nIndex
					// 4, nCut 7 and "1234.56", while a string that is already short enough is left
					// as it is.
					int nCut = nIndex + nPeriod + 1;
					
					if (nCut < strValue.length()) 
						strValue = strValue.substring(0, nCut);
				}
				
			} else if (nPeriod == 0) {
				
				// Period 0 drops the fraction, so "12.9" becomes "12"; a negative period leaves
				// the digits unchanged.
				int nIndex = strValue.indexOf(".");
				
				if (-1 < nIndex) {
					strValue = strValue.substring(0, nIndex);
				}
			}	
			
			// Comma insertion runs after truncation, on the shortened text.
			if (objAttr.getIsInsertComma()) {
				strValue = StringLib.insertComma(strValue);
			}
		}

		return strValue;
	}
	


}
