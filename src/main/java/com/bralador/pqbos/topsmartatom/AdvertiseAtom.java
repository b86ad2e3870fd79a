/*
 * Shows an advertisement as a drawable atom. createControl builds an AdvertiseofAtom view from the
 * atom's AdvertiseAttrib, and moveControl places that view in a RelativeLayout using a scaled
 * rectangle. The drawItem overloads paint a brush and pen rectangle for banner type 0 and can move
 * the view while drawing. Property calls map short IDs onto base-class handlers. Setting the
 * rectangle sets bIsMoved, which shifts later placements toward the bottom of the screen. Setting
 * GDI properties can show an interstitial.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.control.AdvertiseofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class AdvertiseAtom extends Look 
{
	protected AdvertiseofAtom m_wndAdView;
	
	/**
	 * Set by setProperty for IDs 2 and 251; nothing shown here resets it.
	 */
	protected boolean bIsMoved = false;
	public AdvertiseAtom()
	{
		super(); // 상위 생성자 호출
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException 
	{
		super.serialize ( ar );
		// After loading, the attributes are pointed back at this atom.
		m_pAttrib.setTargetAtom ( this );
	}
	
	@Override
	protected View createControl (Context context )
	{
		
		
		// The view is kept so that setProperty and the int overload of drawItem can reach it.
		// Those paths dereference it, so createControl must run first.
		m_wndAdView = new AdvertiseofAtom ( context);
		m_wndAdView.initAdvertise ( context, (AdvertiseAttrib)getAttrib () );
		m_wndAdView.setLandStyle ( getAttrib () );
		return m_wndAdView;
	}
	
	@Override
	public void moveControl ( View wndAtom, Rectangle rcAtom )
	{
		AdvertiseAttrib attrib = (AdvertiseAttrib)getAttrib ();
		Rect rcAtomRect = new Rect ( rcAtom.getX (), rcAtom.getMarginTop (), rcAtom.getWidth (), rcAtom.getBottom () );
		
		Rect rcView = GraphicLib.getScaleRect ( rcAtom );
		
		if( bIsMoved) //useAtom 이용 시 최하단으로 이동하기 위함
		{
			int newBottom = 0;
			int newTop = 0;
			// New bottom equals the current bottom plus the scaled height (bottom minus margin
			// top). With bottom 100, margin top 60 and scaleY 2, the scaled height is 80 and the
			// new bottom is 180.
			int bottom = (int) (rcAtom.getBottom () +( (rcAtom.getBottom ()-rcAtom.getMarginTop ()) * GraphicLib.s_fScaleY) );
			
			// Clamps to the device height. With a device height of 150 in the example above,
			// bottom becomes 150 and top becomes 70.
			if(bottom > GraphicLib.s_nDeviceHeight )
		{
			newBottom = GraphicLib.s_nDeviceHeight;
			newTop = (int)(newBottom-( ((rcAtom.getBottom ()-rcAtom.getMarginTop ())* GraphicLib.s_fScaleY) ));
		}
		else
		{
			newBottom = bottom;
			newTop = (int) (newBottom- ( (rcAtom.getBottom ()-rcAtom.getMarginTop ())* GraphicLib.s_fScaleY) );
		}
			
			if(newBottom != 0 && newTop != 0)
			{
				getRect ();
				// Both edges move down by 10 pixels, which keeps the height unchanged.
				newBottom += 10;
				newTop += 10;
				rcView.bottom = newBottom;
				rcView.top = newTop;
			}
		}
		
		setNormalizeRect ( rcView );
		
		// The size comes from rcView and the position from the left and top margins.
		RelativeLayout.LayoutParams objParam = new RelativeLayout.LayoutParams ( new ViewGroup.MarginLayoutParams ( rcView.width (), rcView.height () ) );
		
		objParam.setMargins ( rcView.left,rcView.top, 0, 0 );
		wndAtom.setLayoutParams ( objParam );
	}
	
	@Override
	public void drawItem ( Paint paint, Canvas canvas )
	{
		super.drawItem ( paint, canvas );
		
		if(m_pAttrib.isHidden () == false)
		{
			// Draws only when the atom is visible and not inside a scroll atom.
			if(getScrollAtom () == null )
			{
				getRect ();
				Rect rc = GraphicLib.getScaleRect ( getRect () );
				rc.right = 10;
				drawItem ( paint, canvas, rc);
			}	
		}
	}
	
	
	public void drawItem ( Paint paint, Canvas canvas,int right)
	{
		super.drawItem ( paint, canvas);
		if(m_pAttrib.isHidden () == false)
		{
			if(getScrollAtom () == null )
			{
				Rect moveRc = null;
				Rectangle thisRect = getRect ();
				Rect rc = GraphicLib.getScaleRect ( getRect () );
				
				
				// If the scaled rectangle runs past the device height, it is rebuilt from the
				// unscaled rectangle, scaling only the right edge and the height.
				if(rc.bottom  > GraphicLib.s_nDeviceHeight)
				{	
					rc = GraphicLib.getRect ( thisRect);
					rc.right = (int) (rc.right * GraphicLib.s_fScale);
					rc.bottom = (int) (rc.top + rc.height () * GraphicLib.s_fScaleY);
				}
				
				AdvertiseAttrib adAttrib = (AdvertiseAttrib ) getAttrib ();
				if(adAttrib.isMoveAtom () )
				{
					// moveRc is the same object as rc, so the edits below also change rc. The
					// unscaled x and y are used with a scaled height, and the view is then moved
					// to this rectangle.
					moveRc = rc;
				
					moveRc.left = thisRect.getX ();
					moveRc.right = right;
					moveRc.top = thisRect.getY ();
					moveRc.bottom =(int) (GraphicLib.s_fScaleY * thisRect.getHeight ()) + thisRect.getY ();
				
					drawItem ( paint, canvas, moveRc);
					Log.d ( "SilverTak","rc.height() : " + rc.height ()+ " rc.top : " + rc.top +" rc.bottom : " + rc.bottom );
					Log.d ( "SilverTak","thisRect.getHeight() : " + thisRect.getHeight ()+ " thisRect.getY"+ thisRect.getY () );
				}
				else
					drawItem ( paint, canvas, rc );	
				
				if(moveRc != null)
				{
					Rectangle controlRect = new Rectangle ( moveRc.left, moveRc.top, moveRc.width (), moveRc.height ());
					moveControl (m_wndAdView, controlRect);
				}
			}
		}
	}
	
	@Override
	public void drawItem ( Paint paint, Canvas canvas, Rect rc )
	{
	
		AdvertiseAttrib objAttrib = (AdvertiseAttrib)getAttrib ();
		
		// Only banner type 0 is painted. The fill and the outline use the same rectangle and Paint
		// object, and the pen style is applied after the fill.
		if( 0 == objAttrib.getBannerType () )
		{
			if ( objAttrib.isBrushFill () )
			{
				int nBrushKey = objAttrib.getBrushKey ();
				ObjectBrush objBrush = objAttrib.getBrush ( nBrushKey );
				GraphicLib.setBrushStyle ( paint, objBrush );
				canvas.drawRect ( rc, paint );
			}
			if ( objAttrib.isPenFill () )
			{
				int nPenKey = objAttrib.getPenKey ();
				ObjectPen objPen = objAttrib.getPen ( nPenKey );
				GraphicLib.setPenStyle ( paint, objPen );
				canvas.drawRect ( rc, paint );				
			}
		}
	}
	
	@Override
	public int action( int wPropID,CVariantX[] pvaArgs,CVariantX pRetVal )
	{
		// Action IDs are handled exactly like property reads.
		return getProperty(wPropID,pvaArgs,pRetVal);
	}
	
	@Override
	public int getProperty(int wNameID,CVariantX[] pvaArgs,CVariantX pRetVal)
	{
		int nResult;
			// IDs 1, 2 and 4 are aliases for 286, 251 and 301. Any other ID returns 3.
			switch (wNameID)
		{
		case 1:
		case 286:
			nResult = get_GdiProperty ( 286, pvaArgs,  pRetVal );
			break;
		
		case 2:
		case 251:
			nResult = get_RectProperty ( 251, pvaArgs,  pRetVal );
			break;
			
		case 4:
		case 301:
			nResult = get_AtomProperty ( 301, pvaArgs, pRetVal );
			break;
			
		default:
			nResult =  3;
		};
		return nResult;
	}
	
	@Override
	public int setProperty(int wNameID,CVariantX[] pvaArgs,CVariantX pRetVal)
	{
		int nResult;
		switch (wNameID)
		{
		case 1:
		case 286:
			this.set_GdiProperty ( 	286, pvaArgs, pRetVal );
			
			/*
			 * 광고 속성정보가 변경되었고 Interstitial 형태로 설정되어 있을때 광고를 노출시킨다
			 */
			
			AdvertiseAttrib objAttrib = (AdvertiseAttrib) ( getAttrib () );
			// After GDI attributes change, a banner type 1 (interstitial) that is not hidden is
			// shown at once. This case returns 0 whatever set_GdiProperty does.
			if( 1 == objAttrib.getBannerType () )
			{
				if( false == objAttrib.isHidden () )
					m_wndAdView.showInterstitialView();
			}
			nResult = 0;
				
			break;
			
		case 2:
		case 251:
			// Marks the atom as moved before applying the new rectangle, so later moveControl
			// calls shift the view down.
			bIsMoved = true;
			nResult = set_AtomProperty(251,pvaArgs,pRetVal );
			break;
			
		default:
			nResult = 3;
		};
		return nResult;
	}
}
