/*
 * Holds a progress bar's color, range, step, current value and title, loads them from an archive,
 * and provides the stepping and reset operations that Progress calls before redrawing.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

public class ProgressAttrib extends LandAttrib {

	 private Color         m_objBarColor;
	 private int           m_nMaxValue;
	 private int           m_nMinValue;
	 private int           m_nStep;
	 private int           m_nValue;	  
	 private String        m_strTitle;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Fields are read only when loading, in this fixed order after the base class data, so the
		// archive layout must match.
		if (ar.isStored() == false) {
		m_objBarColor = new Color  (ar.toInt());		
		m_nMaxValue = ar.toInt();
		m_nMinValue = ar.toInt();
		m_nStep     = ar.toInt();
		m_nValue    = ar.toInt();
		
		m_strTitle  = ar.toStringX();		
		}
	}

	public int	  getValue()    { return m_nValue;    }
	public int    getMaxValue() { return m_nMaxValue; }
	public int    getMinValue() { return m_nMinValue; }
	public int    getStep()     { return m_nStep;     }
	public String getTitle()    { return m_strTitle;  }    
	public Color  getBarColor() { return m_objBarColor;  }
	public void   initProgressValue()
	{
		m_nValue = m_nMinValue;
	}
	public void progress()
	{
		// The new value is clamped to the maximum: value 90, step 25, max 100 gives 100.
		int nNewValue = m_nValue + m_nStep;
		if (m_nMaxValue < nNewValue) {
			nNewValue = m_nMaxValue;
		}

		m_nValue = nNewValue;
	}
	/**
	 * The value's position within the range, used as the bar's progress; value 30 with min 10
	 * gives 20.
	 */
	public int getValueDiff()
	{
		 return m_nValue - m_nMinValue;
	}
	 public void setMaxValue(int nMaxValue)  { m_nMaxValue = nMaxValue;          }	  
	 public void setMinValue(int nMinValue)  { m_nMinValue = nMinValue;          }
	 public void setStep(    int nStep)      { m_nStep     = nStep;              }
	 public void setTitle(   String strTitle){ m_strTitle  = strTitle;           }
	 public void setValue(   int value)      { m_nValue      = value;                  }

}
