/*
 * Holds the app's screen metrics and scale state in static fields, and offers static helpers that
 * convert layout units, style Paints and TextViews, draw aligned and wrapped text, and build or
 * transform bitmaps and drawables. initMetrics is meant to run first: it fills in the density,
 * size and MDPI and device flags that the two-thirds shrinking helpers and getPointTwips read.
 * Rect scaling and font sizing read s_fScale and s_fScaleY, public fields that this class only
 * reads, plus s_ptBaseOffset, so their results follow that shared state. Text flows from the
 * multi-line methods, which split or wrap it and step a row rectangle down, into drawTextRect,
 * which places each line. The Square overloads carry the drawn origin from one call to the next.
 */
package com.bralador.pqbos.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * All members are static, so every caller in the process shares the same metrics and scale values.
 */
public class GraphicLib 
{
	/**
	 * No method here reads it; resetValue sets it back to zero.
	 */
	public static Point	s_ptTranslate = new Point(0, 0);
	/**
	 * Pixel offset added to each rect returned by the getScaleRect overloads and getScaleRectCell,
	 * except while s_bTabViewStatus is true. resetValue zeroes it.
	 */
	public static Point	s_ptBaseOffset = new Point(0, 0);
	public static Point	s_ptTouchOffset = new Point(0, 0);
	public static Point s_ptFrameOffset = new Point(0, 0);
	public static Point s_ptFrameSize = new Point(0, 0);
	
	/**
	 * Applied to x coordinates and widths by the scale helpers, and to both axes by
	 * getScaleRectangle, getScaleRectCell and getScaleRect(Rect). It also sets the font
	 * resolution, 80 * s_fScale, in the font helpers.
	 */
	public static float s_fScale = 1;
	/**
	 * Read only by getScaleRect(Rectangle), which lets that overload stretch y separately from x.
	 */
	public static float s_fScaleY = 1;
	public static float s_fScaleStartY = 1;
	public static float s_fParentsScale = 1;
	
	public static float s_fScaleOld = 1;
	public static float s_fScaleEditable = 3;
	
	public static int s_nEditableHeight = 10;
	public static int s_nSmartInputHeight = 400;
	
	/**
	 * Copied from the display metrics by initMetrics; getPointTwips multiplies by it.
	 */
	public static float s_fdensity = 1.0f;	//for High DPI & Low DPI 
	public static float s_fdensityDpi = 1.0f;
	/**
	 * Screen diagonal in inches, computed by initMetrics.
	 */
	public static float s_fInch = 0.0f;
	
	/**
	 * While true, the scale helpers do not add s_ptBaseOffset.
	 */
	public static boolean s_bTabViewStatus = false;
	
	/**
	 * Set by initMetrics when densityDpi is 160. While it is true, setPadding, getMetricPixel,
	 * getMetricRectangle and getMetricRect shrink values to two thirds.
	 */
	public static boolean	s_bIsMDPI = false;
	public static boolean s_bGalTab = false;
	public static boolean s_bGalTab7 = false;
	public static boolean s_bGalTab2014 = false;
	public static boolean s_bGalLte = false;
	public static boolean s_bGalFHD = false;
	public static boolean s_bGalNote = false;
	public static boolean s_bLgG3 = false;
	
	public static boolean	s_bHorzOrientation = false;
	
	/**
	 * Raw display width stored by initMetrics before the local width is reduced to the shorter
	 * side. The initial 480 holds until initMetrics runs.
	 */
	public static int		s_nWidth = 480;
	public static int	s_nDeviceWidth = 0;
	public static int	s_nDeviceHeight = 0; 
	public static int	s_nTadWidth = 480;
	public static int	s_nTadHeight = 72;
	public static int	s_nTadTop = 0;
	public static int	s_nTadLeft = 0;
	public static boolean s_bisBar = false;
	public static int	s_nImageCheckHeight = 0; 
	/**
	 * Reads the default display's metrics through the activity's window manager and fills the
	 * density, size and diagonal fields, then sets the device flags. Only s_bIsMDPI is assigned
	 * both ways. Every other flag is only ever set to true here, so a later call with different
	 * metrics does not clear it.
	 */
	public static void initMetrics(Activity objActivity)
	{
		DisplayMetrics metrics = new DisplayMetrics();
        objActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);        
        s_fdensity = metrics.density;
        s_fdensityDpi = metrics.densityDpi;
        int nWidth = metrics.widthPixels;
        int nHight = metrics.heightPixels;
        
        s_nDeviceWidth = nWidth;
        s_nDeviceHeight = nHight;
        
        // Each side in pixels divided by its dpi gives inches, and Pythagoras gives the diagonal.
        // For 1080x1920 at 480 dpi on both axes, the sides are 2.25 and 4.0 inches, and
        // sqrt(5.0625 + 16) is about 4.59.
        float wi = (float)nWidth / metrics.xdpi;
        float hi = (float)nHight / metrics.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        s_fInch = (float) Math.sqrt(x+y);        
       
        s_nWidth = nWidth;
        // From here nWidth is the shorter side, so the flag tests below give the same answer in
        // portrait and landscape, except that the FHD test also reads the raw height nHight.
        if(nWidth >= nHight)
        	nWidth = nHight;
		
        if(metrics.densityDpi == 160)
        	s_bIsMDPI = true;
        else
        	s_bIsMDPI = false;
        
        Log.i("Display Info", "ddpi:" + metrics.densityDpi + " den:" + metrics.density + " w:" + metrics.widthPixels +  " h:" + metrics.heightPixels +" xd:" + metrics.xdpi + " yd:" + metrics.ydpi);
        
        if(metrics.density == 1.5 && nWidth == 600)//gal tap7 기준
        {
        	s_bGalTab7 = true;
        }
        
        if(metrics.density == 1 && nWidth == 752 || metrics.density == 1 && nWidth == 800)//gal tap 기준
        {
        	s_bGalTab = true;
        }
        
        if(metrics.density == 2 && nWidth == 720 || metrics.density == 1 && nWidth == 480)//gal lte 기준
        {
        	s_bGalLte = true;
        }
        
       if(nWidth == 1080 && nHight == 1800 || nWidth == 1080 && nHight == 1920 )//gal FHD 기준
        {
        	s_bGalFHD = true;
        }
       
       if(metrics.density == 2 && nWidth == 800)//gal Note 기준
       {
       		s_bGalNote = true;
       }
       
       // Any shorter side of 1400 pixels or more sets this flag; no density check is made.
       if(nWidth >= 1400)	//lg-g3
       {
    	   s_bLgG3 = true;
       }
       
       if(nWidth == 1600 && metrics.density == 2 )//gal Tab 2014 1600*2560 기준
       {
       		s_bGalTab2014 = true;
       }
	}
	
	public static void setImageCheckHeight(int nImageCheckHeight){
		s_nImageCheckHeight = nImageCheckHeight;
	}
	
	public static int getImageCheckHeight(){
		return s_nImageCheckHeight;
	}
	
	
	/**
	 * On MDPI each positive padding becomes two thirds by integer division, so 30 becomes 20 and 1
	 * becomes 0, while zero or negative values become 0. Otherwise all four values pass through
	 * unchanged, negatives included.
	 */
	public static void setPadding(View objView, int nLeft, int nTop, int nRight, int nBottom)
	{
		if(s_bIsMDPI)
		{
			nLeft = nLeft > 0 ? nLeft * 2 / 3 : 0;
			nTop = nTop > 0 ? nTop * 2 / 3 : 0;
			nRight = nRight > 0 ? nRight * 2 / 3 : 0;
			nBottom = nBottom > 0 ? nBottom * 2 / 3 : 0;
		}

		objView.setPadding(nLeft, nTop, nRight, nBottom);
	}
	
	public static boolean isMDPI()	
	{
		return s_bIsMDPI;
	}
	
	public static boolean isGalTab()	
	{
		return s_bGalTab;
	}

	public static boolean isGalTab7()
	{
		return s_bGalTab7;
	}
	
	public static boolean isGalLte()
	{
		return s_bGalLte;
	}
	
	public static boolean isGalFHD()
	{
		return s_bGalFHD;
	}
	public static boolean isGalNote()
	{
		return s_bGalNote;
	}
	
	public static boolean isLgG3()
	{
		return s_bLgG3;
	}
	
	public static boolean isGalTab2014()
	{
		return s_bGalTab2014;
	}
	public static void setTadWidth(int nTadWidth)
	{
		s_nTadWidth = nTadWidth;
	}
	
	public static void setTadHeight(int nTadHeight)
	{
		s_nTadHeight = nTadHeight;
	}
	
	public static void setTadTop(int nTadTop)
	{
		s_nTadTop = nTadTop;
	}
	
	public static void setTadLeft(int nTadLeft)
	{
		s_nTadLeft = nTadLeft;
	}
	
	/**
	 * Uses the same rule as setPadding: on MDPI 45 becomes 30 and a negative value becomes 0, and
	 * otherwise the value comes back as is.
	 */
	public static int getMetricPixel(int nPixel)
	{
		if(s_bIsMDPI)
			nPixel = nPixel > 0 ? nPixel * 2 / 3 : 0;
		
		return nPixel;
	}
	
	/**
	 * On MDPI this returns a new Rectangle with x, y, width and height each at two thirds by
	 * integer division; negatives are scaled, not clamped to 0. Otherwise the argument itself is
	 * returned, so changes to the result also change the caller's rectangle.
	 */
	public static Rectangle getMetricRectangle(Rectangle objRect)
	{
		Rectangle rcRect = null;
		if(s_bIsMDPI)
		{
			rcRect = new Rectangle(objRect.getX() * 2 / 3, objRect.getY() * 2 / 3, objRect.getWidth() * 2 / 3, objRect.getHeight() * 2 / 3);
		}
		else 
		{
			rcRect = objRect;
		}
		
		return rcRect;
	}
	
	/**
	 * Scales the four edges instead of position and size, so (30, 60, 90, 120) becomes (20, 40,
	 * 60, 80). Off MDPI the same Rect instance is returned.
	 */
	public static Rect getMetricRect(Rect objRect)
	{
		Rect rc = null;
		
		if(s_bIsMDPI)
		{
			rc =  new Rect(objRect.left * 2 / 3, objRect.top * 2 / 3, objRect.right * 2 / 3, objRect.bottom * 2 / 3);
		}
		else
		{
			rc = objRect;
		}

		return rc;
	}
	
	/**
	 * Only these two points are zeroed; the other offsets and every scale keep their values.
	 */
	public static void resetValue()
	{
		s_ptTranslate.x = 0;
		s_ptTranslate.y = 0;		

		s_ptBaseOffset.x = 0;
		s_ptBaseOffset.y = 0;		
	}
		
	/**
	 * Right and bottom come from the Rectangle's getRight and getBottom rather than being computed
	 * here.
	 */
	public static Rect getRect(Rectangle rc)
	{
		Rect rcRect = new Rect();
		
		rcRect.left = rc.getX();
		rcRect.top = rc.getY();
		rcRect.right = rc.getRight();
		rcRect.bottom = rc.getBottom();
		
		return rcRect;
	}
	
	/**
	 * Gives the caller a separate Rect it can change, which matters for the multi-line draw
	 * methods because they move the rect they receive.
	 */
	public static Rect getClone(Rect rc)
	{
		Rect rcRect = new Rect();
		
		rcRect.left = rc.left;
		rcRect.top = rc.top;
		rcRect.right = rc.right;
		rcRect.bottom = rc.bottom;
		
		return rcRect;
	}
	/**
	 * Position and size are scaled separately with s_fScale and each is truncated, so x 10 and
	 * width 15 at scale 1.5 give 15 and 22. Unlike getScaleRect, no base offset is added.
	 */
	public static Rectangle getScaleRectangle(Rectangle rc)
	{
		int nX = (int)(rc.getX() * s_fScale);
		int nY = (int)(rc.getY() * s_fScale);
		int nWidth = (int)(rc.getWidth() * s_fScale);
		int nHeight = (int)(rc.getHeight() * s_fScale);
		
		rc = new Rectangle(nX, nY, nWidth, nHeight);
		
		return rc;
	}
	
	/**
	 * Scales the edges, x with s_fScale and y with s_fScaleY, then adds s_ptBaseOffset unless the
	 * tab view flag is set. Example: x 10, y 20, width 30 and height 40 at scale 2 and scaleY 1.5
	 * give (20, 30, 80, 90) before the offset.
	 */
	public static Rect getScaleRect(Rectangle rc)
	{
		Rect rcRect = new Rect();
		
		int nLeft = (int)(rc.getX() * s_fScale);
		int nTop = (int)(rc.getY() * s_fScaleY);
		int nRight = (int)(rc.getRight() * s_fScale);
		int nBotttom = (int)(rc.getBottom() * s_fScaleY);
		
		rcRect.set(nLeft, nTop, nRight, nBotttom);

		if(!s_bTabViewStatus)		
			rcRect.offset(s_ptBaseOffset.x, s_ptBaseOffset.y);
		
		return rcRect;
	}
	
		/**
		 * nX and nY are used as given, but width and height are first converted by getPointTwips;
		 * then all are scaled by s_fScale. At density 1 and scale 1, (10, 10, 200, 100) gives
		 * right 10 + 9 = 19 and bottom 10 + 4.5, which truncates to 14.
		 */
		public static Rect getScaleRectCell(int nX, int nY, int nWidth, int nHeight)
		{
			Rect rcRect = new Rect();
			
			int nLeft = (int)(nX * s_fScale);
			int nTop = (int)(nY * s_fScale);
			int nRight = (int)((nX + getPointTwips(nWidth)) * s_fScale);
			int nBotttom = (int)((nY + getPointTwips(nHeight)) * s_fScale);
			
			rcRect.set(nLeft, nTop, nRight, nBotttom);

			if(!s_bTabViewStatus)		
				rcRect.offset(s_ptBaseOffset.x, s_ptBaseOffset.y);
			
			return rcRect;
		}
		
		/**
		 * Divides by 20, multiplies by the display density and then by the fixed factor fDPI. For
		 * 200 at density 2 this is 200 / 20 * 2 = 20, times about 0.9, giving about 18.
		 */
		public static float getPointTwips(int nSize)
		{
			float fDPI = (float)0.900000001490116119384765625;
			float fSize = nSize / 20.0f * s_fdensity;
			
			return fSize * fDPI;
		}
		
	/**
	 * Works like getScaleRect(Rectangle), except that both axes use s_fScale.
	 */
	public static Rect getScaleRect(Rect rc)
	{
		Rect rcRect = new Rect();
		
		int nLeft = (int)(rc.left * s_fScale);
		int nTop = (int)(rc.top * s_fScale);
		int nRight = (int)(rc.right * s_fScale);
		int nBotttom = (int)(rc.bottom * s_fScale);
		
		rcRect.set(nLeft, nTop, nRight, nBotttom);
		
		if(!s_bTabViewStatus)		
			rcRect.offset(s_ptBaseOffset.x, s_ptBaseOffset.y);

		return rcRect;
	}
	
	
	/**
	 * Takes colour, stroke style, dash pattern and width from the pen. Style 1 uses 8-pixel dashes
	 * with 3-pixel gaps and style 2 uses 2 and 2. Any style other than 0, 1 or 2 leaves whatever
	 * path effect the Paint already had.
	 */
	public static void setPenStyle(Paint paint, ObjectPen objPen)//Graphic pen Color
	{
		//드로잉 스타일 0 은 실선으로 변환
		DashPathEffect objDashStyle0 = new DashPathEffect(new float[]{1, 0}, 1);
		DashPathEffect objDashStyle1 = new DashPathEffect(new float[]{8, 3}, 1);
		DashPathEffect objDashStyle2 = new DashPathEffect(new float[]{2, 2}, 1);
		
		paint.setColor(objPen.getColor().getRGB());
		paint.setStyle(Style.STROKE);
		switch(objPen.getDashStyle())
		{
		case 0:
			paint.setPathEffect(objDashStyle0);
			break;
		case 1:
			paint.setPathEffect(objDashStyle1);
			break;
		case 2:
			paint.setPathEffect(objDashStyle2);
			break;
		}
		
		paint.setStrokeWidth(objPen.getWidth());
	}
	
	/**
	 * Switches the Paint to fill in the brush colour. A path effect set earlier by setPenStyle on
	 * the same Paint is not reset here.
	 */
	public static void setBrushStyle(Paint paint, ObjectBrush objBrush)//Graphic brush Color
	{
		paint.setColor(objBrush.getColor().getRGB());
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(0);	
	}
	
	/**
	 * Styles a Paint for canvas text, and the new empty dash effect replaces any dash left by
	 * setPenStyle on a shared Paint. Only bold is taken from the font; italic is not applied,
	 * unlike in the TextView overloads. Size is the font size times 80 * s_fScale / 72, so a
	 * 9-point font at scale 1 becomes 10 pixels.
	 */
	public static void setFontStyle(Paint paint, ObjectFont objFont)
	{
		DashPathEffect objDashStyle0 = new DashPathEffect(new float[]{0, 0}, 1);
		paint.setPathEffect(objDashStyle0);
		
		Font font = objFont.getFont();
		
		int nStyle = 0; 
		if(font.isBold())
			nStyle = Typeface.BOLD;
		
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, nStyle));
		
		paint.setUnderlineText(font.isUnderLine());
		paint.setStrikeThruText(font.isStrikeOut());
		paint.setColor(objFont.getColor().getRGB());
		
		paint.setStyle(Style.FILL);

		float fDPI = 80 * s_fScale;			
		float fFontSize = font.getSize() * ((1.0f / 72.0f) * fDPI);
		paint.setTextSize(fFontSize);
	}
	
	/**
	 * Applies the same styling as the two-argument overload, then multiplies the size by scaleX,
	 * so 9 points at scale 1 and scaleX 1.5 give 15 pixels.
	 */
	public static void setFontStyle(Paint paint, ObjectFont objFont, float scaleX)
	{
		DashPathEffect objDashStyle0 = new DashPathEffect(new float[]{0, 0}, 1);
		paint.setPathEffect(objDashStyle0);
		
		Font font = objFont.getFont();
		
		int nStyle = 0; 
		if(font.isBold())
			nStyle = Typeface.BOLD;
		
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, nStyle));
		
		paint.setUnderlineText(font.isUnderLine());
		paint.setStrikeThruText(font.isStrikeOut());
		paint.setColor(objFont.getColor().getRGB());
		
		paint.setStyle(Style.FILL);

		float fDPI = 80 * s_fScale;			
		float fFontSize = font.getSize() * ((1.0f / 72.0f) * fDPI);
		fFontSize = fFontSize * scaleX;
		paint.setTextSize(fFontSize);
	}
	
	/**
	 * Sets the font colour here; size and face come from the private overload.
	 */
	public static void setFontStyle(TextView view, ObjectFont objFont)
	{
		Font font = objFont.getFont();
		
		view.setTextColor(objFont.getColor().getRGB());		 
		setFontStyle(view, font);
	}
	
	/**
	 * When bDisable is true, mid grey (128, 128, 128) replaces the font colour. Size and face are
	 * set either way.
	 */
	public static void setFontStyle(TextView view, ObjectFont objFont, boolean bDisable)
	{
		Font font = objFont.getFont();
		
		if(!bDisable)
		{			
			view.setTextColor(objFont.getColor().getRGB());
		}
		else
		{
			view.setTextColor(Color.rgb(128, 128, 128));
		}
		
		setFontStyle(view, font);
	}
	
	/**
	 * Size is given in raw pixels, so the TextView adds no density scaling on top of the 80 *
	 * s_fScale / 72 conversion. Bold and italic are combined into one Typeface style.
	 */
	private static void setFontStyle(TextView view, Font font)
	{
		float fDPI = 80 * s_fScale;
		float fFontSize = font.getSize() * ((1.0f / 72.0f) * fDPI);

		view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, fFontSize);
		
		int nStyle = 0;
		if(font.isBold())
			nStyle = Typeface.BOLD;
		
		if(font.isItalic())
			nStyle |= Typeface.ITALIC;
		
		view.setTypeface(Typeface.SANS_SERIF, nStyle);
	}
	
	/**
	 * Uses 96 instead of the 80 used by the setFontStyle overloads, so this returns 1.2 times the
	 * size they apply: 9 points at scale 1 gives 12 here but 10 there.
	 */
	public static float getFontSize(ObjectFont objFont)
	{
		Font font = objFont.getFont();
		float fDPI = 96 * s_fScale;
		float fFontSize = font.getSize() * ((1.0f / 72.0f) * fDPI);
		
		return fFontSize;
	}
	
	/**
	 * Applies the same 80 * s_fScale / 72 conversion as setFontStyle to a bare point size.
	 */
	public static void setFontSize(TextView view, int nSize)
	{
		float fDPI = 80 * s_fScale;
		float fFontSize = nSize * ((1.0f / 72.0f) * fDPI);
		
		view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, fFontSize);
	}
	
	/**
	 * Example: horizontal 1 and vertical 16 give 4 * 16 = 64, which setContentAlign turns into
	 * vertically centred, right-aligned text. Any horizontal value other than 0 or 1 gives 2, and
	 * a vertical value below 16 keeps the top row.
	 */
	public static void setTextContenAlign(TextView view, int nHorzAlign, int nVertAlign)
	{
		//가로 정렬 값(1, 2, 4)에 세로 정렬 배수(1, 16, 256)를 곱해 ContentAlign 값을 만든다
		int nContentAlign = 2;
		switch(nHorzAlign)
		{
			case 0:nContentAlign = 1;
				break;
			case 1:nContentAlign = 4;
				break;
		}
		
		if(16 <= nVertAlign && nVertAlign < 256)
			nContentAlign = nContentAlign * 16;
		else if(256 <= nVertAlign)
			nContentAlign = nContentAlign * 256;
		
		setContentAlign(view, nContentAlign);
	}
	
	/**
	 * Recognises only the nine single codes 1, 2 and 4 (top), 16, 32 and 64 (middle) and 256, 512
	 * and 1024 (bottom), each row going left, centre, right. Any other number goes to the default.
	 */
	public static void setContentAlign(TextView view, int nContentAlign)
	{
		switch(nContentAlign)
		{
			case 1: view.setGravity(Gravity.TOP | Gravity.LEFT); break;
			case 2: view.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL); break;
			case 4: view.setGravity(Gravity.TOP | Gravity.RIGHT); break;  
			case 16: view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT); break;
			case 32: view.setGravity(Gravity.CENTER); break;
			case 64: view.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT); break;
			case 256: view.setGravity(Gravity.BOTTOM | Gravity.LEFT); break;
			case 512: view.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); break;
			case 1024: view.setGravity(Gravity.BOTTOM | Gravity.RIGHT); break;
			
			default: view.setGravity(Gravity.CENTER); //알 수 없는 값일 때는 CENTER 로 적용한다
		}
	}
	
	/**
	 * Codes 0, 1 and 2 mean left, right and centre, all vertically centred. Any other value leaves
	 * the gravity unchanged.
	 */
	public static void setTextAlign(TextView view, int nAlign)
	{
		switch(nAlign)
		{
			case 0:view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			break;
			case 1:view.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			break;
			case 2:view.setGravity(Gravity.CENTER);
			break;
		}
	}
	
	
	/**
	 * Uses the same codes as setTextAlign but no vertical centring, so the text sits at the top of
	 * the view.
	 */
	public static void setMultiLineTextAlign(TextView view, int nAlign)
	{
		switch(nAlign)
		{
			case 0:view.setGravity(Gravity.LEFT);
			break;
			case 1:view.setGravity(Gravity.RIGHT);
			break;
			case 2:view.setGravity(Gravity.CENTER);
			break;
		}
	}
	
	/**
	 * Here 1 means centre and 2 means right, the reverse of setTextAlign. Case 0 also switches on
	 * single-line mode, and no other case switches it off again.
	 */
	public static void setViewAlign(TextView view, int nAlign)
	{
		switch(nAlign)
		{
			case 0:view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);view.setSingleLine(true);
			break;
			case 1:view.setGravity(Gravity.CENTER);
			break;
			case 2:view.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			break;
		}
	}
	
	/**
	 * Splits only on \r\n and takes the row height from the first line's bounds, grown by 10% of
	 * that height above and below, so a 20-pixel line gives 2 + 20 + 2 = 24. The block is placed
	 * by nLineAlign (1 centre, 2 bottom, else top) and each line is drawn in its own row. rc is
	 * moved in place and ends just below the last row.
	 */
	public static void drawMultiLineText(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign)
	{				
		
		String strLines[] = strText.split("\r\n");
    	String strLine = strLines[0];
    	
		Rect rcBounds = new Rect();
		paint.getTextBounds(strLine, 0, strLine.length(), rcBounds);
		// An empty first line has empty bounds, which makes the row height 0, so every line is
		// then drawn at the same place.
		rcBounds.inset(0, -(int)((float)rcBounds.height() * 0.1));
		
		switch(nLineAlign)
		{
		case 1: 			
			rc.offset(0, (rc.height() - (rcBounds.height() * strLines.length)) / 2);
			break;
			
		case 2: 			
			rc.offset(0, rc.height() - (rcBounds.height() * strLines.length));
			break;
		}
		
		// Cuts rc down to a single row. The loop then slides this row down by its height after
		// each line.
		rc.bottom = rc.top + rcBounds.height();
		
		for(int nLine = 0; nLine < strLines.length; nLine++)
    	{
			strLine = strLines[nLine];

			drawTextRect(paint, canvas, strLine, rc, nAlign, nLineAlign);		
						
			rc.offset(0, rcBounds.height());
    	}
	}
	
	/**
	 * Wraps the text to the rect's width with setMultiLineString. Row height is measured from a
	 * fixed one-character sample, so it does not depend on what the first line holds.
	 */
	public static void drawMultiLineInputText(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign)
	{	    
		int nRectWidth = rc.width();
		String strTemp = "날";
		String strLines[] = null;
		try
		{
			// setMultiLineString returns an empty array for empty text and throws
			// ArrayIndexOutOfBoundsException when one character cannot fit a row. Reading element
			// 0 turns the empty case into that exception too. The catch then falls back to a plain
			// \r\n split, which always has at least one element.
			strLines= setMultiLineString(strText,nRectWidth, paint);
	    	String strLine = strLines[0];
	    }
		catch(ArrayIndexOutOfBoundsException e)
		{
			strLines = strText.split("\r\n");
		}
    	
    	
		Rect rcBounds = new Rect();
		paint.getTextBounds(strTemp, 0, strTemp.length(), rcBounds);
		rcBounds.inset(0, -(int)((float)rcBounds.height() * 0.1));
		
		switch(nLineAlign)
		{
		case 1: 			
			rc.offset(0, (rc.height() - (rcBounds.height() * strLines.length)) / 2);
			break;
			
		case 2: 			
			rc.offset(0, rc.height() - (rcBounds.height() * strLines.length));
			break;
		}
		
		rc.bottom = rc.top + rcBounds.height();
		
		for(int nLine = 0; nLine < strLines.length; nLine++)
    	{
			String strLine = strLines[nLine];

			drawTextRect(paint, canvas, strLine, rc, nAlign, nLineAlign);		
						
			rc.offset(0, rcBounds.height());
    	}
	}
	/**
	 * Works like the overload above, but draws through the Square overload of drawTextRect, so
	 * afterwards m_SquareAtom holds the origin of the last line drawn.
	 */
	public static void drawMultiLineInputText(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign, Square m_SquareAtom)
	{	    
		int nRectWidth = rc.width();
		String strTemp = "날";
		String strLines[] = null;
		try
		{
			strLines= setMultiLineString(strText,nRectWidth, paint);
	    	String strLine = strLines[0];
	    }
		catch(ArrayIndexOutOfBoundsException e)
		{
			strLines = strText.split("\r\n");
		}
    	
    	
		Rect rcBounds = new Rect();
		paint.getTextBounds(strTemp, 0, strTemp.length(), rcBounds);
		rcBounds.inset(0, -(int)((float)rcBounds.height() * 0.1));
		
		switch(nLineAlign)
		{
		case 1: 			
			rc.offset(0, (rc.height() - (rcBounds.height() * strLines.length)) / 2);
			break;
			
		case 2: 			
			rc.offset(0, rc.height() - (rcBounds.height() * strLines.length));
			break;
		}
		
		rc.bottom = rc.top + rcBounds.height();
		
		for(int nLine = 0; nLine < strLines.length; nLine++)
    	{
			String strLine = strLines[nLine];

			drawTextRect(paint, canvas, strLine, rc, nAlign, nLineAlign, m_SquareAtom);		
						
			rc.offset(0, rcBounds.height());
    	}
	}
	/**
	 * Wraps and lays out rows the same way, but calls the scaling overload of drawTextRect. The
	 * save and restore around each call stop the canvas.scale it applies from compounding from one
	 * line to the next.
	 */
	public static void drawMultiLineInputText(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign, float scaleX, float scaleY, float accScaleX, float accScaleY, Square m_SquareAtom)
	{		
		int nRectWidth = rc.width();
		String strTemp = "날";
		String strLines[] = null;
		try
		{
			strLines= setMultiLineString(strText,nRectWidth, paint);
	    	String strLine = strLines[0];
	    }
		catch(ArrayIndexOutOfBoundsException e)
		{
			strLines = strText.split("\r\n");
		}
    	
    	
		Rect rcBounds = new Rect();
		paint.getTextBounds(strTemp, 0, strTemp.length(), rcBounds);
		rcBounds.inset(0, -(int)((float)rcBounds.height() * 0.1));
		
		switch(nLineAlign)
		{
		case 1: 			
			rc.offset(0, (rc.height() - (rcBounds.height() * strLines.length)) / 2);
			break;
			
		case 2: 			
			rc.offset(0, rc.height() - (rcBounds.height() * strLines.length));
			break;
		}
		rc.bottom = rc.top + rcBounds.height();
		
		for(int nLine = 0; nLine < strLines.length; nLine++)
    	{
			String strLine = strLines[nLine];

			canvas.save();
			drawTextRect(paint, canvas, strLine, rc, nAlign, nLineAlign, scaleX, scaleY, accScaleX, accScaleY, m_SquareAtom);		
			canvas.restore();
						
			rc.offset(0, rcBounds.height());
    	}
	}
	/**
	 * Splits on \r\n when the text contains it, else on \n, then breaks each line that is wider
	 * than nRectWidth into rows. Rows are joined with \n and split again, so trailing empty rows
	 * are dropped and empty text gives an empty array.
	 */
	public static String[] setMultiLineString(String strText,int nRectWidth, Paint paint)
	{
		String strFinalMultiLine = "";
		String strSplitText = "\n";
		
		if(strText.contains("\r\n"))
			strSplitText = "\r\n";
		String[] strLinesRN = strText.split(strSplitText);
		
		for(int i = 0 ; i  < strLinesRN.length; i++)
		{
			
			int start = 0;
			int end = strLinesRN[i].length();

			float totalStrWidth = 0;
			float[] widths= new float[end];
			
			paint.getTextWidths(strLinesRN[i], start, end, widths);
			
			for(int j = 0; j <widths.length; j++)
			{				
				totalStrWidth += widths[j];
			}
			
			if(totalStrWidth > nRectWidth)
			{
				do
				{
					float newStrWidth = 0;
					float[] width= new float[end - start];
					paint.getTextWidths(strLinesRN[i], start, end, width);
					for(int j = 0; j <width.length; j++)
					{
						
						newStrWidth += width[j];
					}
					
					// Example: width 100 and a 15-character line of 10-pixel characters. Each row
					// must fit 100 - 10 = 90, so end steps back until the first row keeps 9
					// characters, and the other 6, 60 pixels, form the second row. If a single
					// character exceeds the limit, end reaches start and width[0] throws.
					if(newStrWidth > nRectWidth - width[0])//다음글자를 더 했을 때, 이미지 길이 - 다음글자 크기보다 크면 준다
					{
						end = end-1;
					}
					else
					{
						strFinalMultiLine += strLinesRN[i].substring(start,end) + "\n";
						start = end;
						end = strLinesRN[i].length();
					}
				}
				while(start < strLinesRN[i].length());
			}
			else
			{
				 strFinalMultiLine += strLinesRN[i] + "\n";
			}
		}

		String[] strLines = strFinalMultiLine.split("\n");
		
		return strLines;
	}
	
	/**
	 * Rows grow by 30% of the first line's height on each side and advance by 90% of the row
	 * height, so a 20-pixel line gives 32-pixel rows and a 28-pixel step. Between lines the row is
	 * reset horizontally to nStartRcleft and nStartRcWidth, so only the first line uses the
	 * incoming left and width. rc does not move after the last line.
	 */
	public static void drawMultiLineTextCell(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign, int nStartRcleft, int nStartRcWidth)
	{				
		
		String strLines[] = strText.split("\r\n");
    	String strLine = strLines[0];
    	
		Rect rcBounds = new Rect();
		paint.getTextBounds(strLine, 0, strLine.length(), rcBounds);
		rcBounds.inset(0, -(int)((float)rcBounds.height() * 0.3));
		
		switch(nLineAlign)
		{
		case 1: 			
			rc.offset(0, (rc.height() - (rcBounds.height() * strLines.length)) / 2);
			break;
			
		case 2: 			
			rc.offset(0, rc.height() - (rcBounds.height() * strLines.length));
			break;
		}
		
		rc.bottom = rc.top + rcBounds.height();
		
		for(int nLine = 0; nLine < strLines.length; nLine++)
    	{
			strLine = strLines[nLine];

			drawTextRect(paint, canvas, strLine, rc, nAlign, nLineAlign);											

			if(nLine < strLines.length-1)	
			{
				rc.offset(0, (int)((float)rcBounds.height() * 0.9));
				rc.set(nStartRcleft, rc.top, nStartRcleft+nStartRcWidth, rc.bottom);
			}
    	}
	}
	
	
    /**
     * Places one line inside rc from its measured bounds. nAlign 0, 1 and 2 mean left, centre and
     * right, and nLineAlign 0, 1 and 2 mean top, middle and bottom; other values keep an offset of
     * 0. Example: rc 40 high and bounds 20 high with top -16, set to middle, puts the baseline at
     * (40 - 20) / 2 + 16 = 26 below rc.top, so the glyphs span 10 to 30.
     */
    public static void drawTextRect(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign)
    {    	    	
		Rect rcBounds = new Rect();
		paint.getTextBounds(strText, 0, strText.length(), rcBounds);
		
		int nOffsetX = 0;
		int nOffsetY = 0;
		
		switch(nAlign)
		{
		case 0: 			
			nOffsetX = 0;
			break;
			
		case 1: 			
			nOffsetX = (rc.width() - rcBounds.width()) / 2;
			break;
			
		case 2: 			
			// Right alignment measures the text 5% wider, leaving that much space at the right
			// edge.
			nOffsetX = rc.width() - (int)(rcBounds.width() * 1.05);
			break;
		}
		
		switch(nLineAlign)
		{
		case 0: 			
			nOffsetY = 0;
			break;
			
		case 1: 			
			nOffsetY = (rc.height() - rcBounds.height()) / 2;
			break;
			
		case 2: 			
			nOffsetY = rc.height() - rcBounds.height();
			break;
		}
		
		//글자 위쪽이 잘리지 않도록 기준선을 글자 높이만큼 내림
		if(rcBounds.top < 0)
		{
			nOffsetY += -rcBounds.top;
		}
		
		paint.setAntiAlias(true);
		paint.setAntiAlias(true);
		canvas.drawText(strText, rc.left + nOffsetX, rc.top + nOffsetY, paint);
		// Anti-aliasing is on only for this draw and is left off on the shared Paint afterwards.
		paint.setAntiAlias(false);
    }
    
////////////////////pivot square//////////////////////
    public static void drawTextRect(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign, Square m_SquareAtom)
    {    	    	
		// Uses the same placement as the plain overload, and also records the drawn origin in
		// m_SquareAtom.
		Rect rcBounds = new Rect();
		paint.getTextBounds(strText, 0, strText.length(), rcBounds);
		
		int nOffsetX = 0;
		int nOffsetY = 0;
		
		switch(nAlign)
		{
		case 0: 			
			nOffsetX = 0;
			break;
			
		case 1: 			
			nOffsetX = (rc.width() - rcBounds.width()) / 2;
			break;
			
		case 2: 			
			nOffsetX = rc.width() - (int)(rcBounds.width() * 1.05);
			break;
		}
		
		switch(nLineAlign)
		{
		case 0: 			
			nOffsetY = 0;
			break;
			
		case 1: 			
			nOffsetY = (rc.height() - rcBounds.height()) / 2;
			break;
			
		case 2: 			
			nOffsetY = rc.height() - rcBounds.height();
			break;
		}
		
		//글자 위쪽이 잘리지 않도록 기준선을 글자 높이만큼 내림
		if(rcBounds.top < 0)
		{
			nOffsetY += -rcBounds.top;
		}
		
		paint.setAntiAlias(true);
		paint.setAntiAlias(true);
		canvas.drawText(strText, rc.left + nOffsetX, rc.top + nOffsetY, paint);
		
		// Stores the baseline origin so that a later call to the scaling overload for the same
		// atom can reuse one of its coordinates.
		m_SquareAtom.setM_firstX(rc.left + nOffsetX);
		m_SquareAtom.setM_firstY(rc.top + nOffsetY);
		
		paint.setAntiAlias(false);
    }
    
    /**
     * Computes the same offsets, then scales the canvas by accScaleX * scaleX and accScaleY *
     * scaleY, so the drawText coordinates are in scaled space. The stored origin must first be set
     * by the Square overload for the same atom. The canvas scale is not undone here, so callers
     * wrap this call in save and restore.
     */
    public static void drawTextRect(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign, float scaleX, float scaleY, float accScaleX, float accScaleY, Square m_SquareAtom)
    {    	    	
		Rect rcBounds = new Rect();
		paint.getTextBounds(strText, 0, strText.length(), rcBounds);
		
		float nOffsetX = 0;
		float nOffsetY = 0;
		
		float accumulateScaleX = accScaleX * scaleX;
		float accumulateScaleY = accScaleY * scaleY;
		
		switch(nAlign)
		{
		case 0: 			
			nOffsetX = 0;
			break;
			
		case 1: 			
			nOffsetX = (rc.width() - rcBounds.width()) / 2;
			break;
			
		case 2: 			
			nOffsetX = rc.width() - (int)(rcBounds.width() * 1.05);
			break;
		}
		
		switch(nLineAlign)
		{
		case 0: 			
			nOffsetY = 0;
			break;
			
		case 1: 			
			nOffsetY = (rc.height() - rcBounds.height()) / 2;
			break;
			
		case 2: 			
			nOffsetY = rc.height() - rcBounds.height();
			break;
		}
		
		//글자 위쪽이 잘리지 않도록 기준선을 글자 높이만큼 내림
		if(rcBounds.top < 0)
		{
			nOffsetY += -rcBounds.top;
		}
		
		canvas.scale(accumulateScaleX, accumulateScaleY);
	
		paint.setAntiAlias(true);
		
		// If scaleX is 1, x comes from rc and y from the stored origin. Otherwise, if scaleY is 1,
		// x is the stored one and y comes from rc. When neither is 1, nothing is drawn.
		if(scaleX == (double)1)
		{
			canvas.drawText(strText, rc.left + nOffsetX, m_SquareAtom.getM_firstY(), paint);
		}
		else if(scaleY == (double)1)
		{
			canvas.drawText(strText, m_SquareAtom.getM_firstX(), rc.top + nOffsetY, paint);
		}
		
		paint.setAntiAlias(false);
    }

//------------- Image --------------------------------------------------
    
    public static void drawTileImage(Canvas canvas, Bitmap bitmap, Rect rcImage)
    {
    	// Fills rcImage with the bitmap repeated in both directions. The shader tiles from the
    	// canvas origin, not from the rect's corner, so tiles line up across neighbouring rects. A
    	// null bitmap draws nothing.
    	if(bitmap != null)
    	{
    		Rect rcSource = new Rect();
    		rcSource.set(rcImage.left, rcImage.top, rcImage.right, rcImage.bottom);
    		Paint Pnt = new Paint();
    		Pnt.setAntiAlias(true);	    		
    		Pnt.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));	    					
    		canvas.drawRect(rcSource, Pnt);
    	}
    }
    
    public static void drawImageRect(Paint paint, Canvas canvas, Bitmap bitmap, Rect rcImage)
    {
    	// Stretches the whole bitmap to fill rcImage, so the aspect ratio follows the rect.
    	if(bitmap != null)
    	{
    		Rect rcSource = new Rect();
    		rcSource.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    		canvas.drawBitmap(bitmap, rcSource, rcImage, paint);
    	}
    }
    
    public static void drawImageRect(Canvas canvas, Drawable objDrawable, Rect rcImage)
    {
		// The bounds stay set on the drawable after it is drawn.
		if(objDrawable != null)
		{
			objDrawable.setBounds(rcImage);
			objDrawable.draw(canvas);
		}
    }
    
    /**
     * The loaded drawable goes through getBackgroundDrawable, which returns it unchanged, so view
     * and rcView have no effect on the result.
     */
    public static Drawable getBackgroundResource(View view, Rect rcView, int nID)
    {    	    
    	Drawable newDrawable = null;
    	Drawable drawable = view.getResources().getDrawable(nID);
    	if(drawable != null)
    		newDrawable = getBackgroundDrawable(view, rcView, drawable);
    	
    	
    	return newDrawable;
    }
	
    /**
     * Returns objSource as given; view and rcView are not read.
     */
    public static Drawable getBackgroundDrawable(View view, Rect rcView, Drawable objSource)
    {
    	return objSource;
    }
    
    /**
     * Loads both drawables from the view's resources and installs them as a focus and press state
     * list.
     */
    public static void setBackgroundDrawable(View view, final int nOnID, final int nOffID) 
    {  
		Drawable onDrawable = view.getResources().getDrawable(nOnID);
		Drawable offDrawable = view.getResources().getDrawable(nOffID);  
		
        setBackgroundDrawable(view, onDrawable, offDrawable);        
    }
    
    
    
    /**
     * StateListDrawable uses the first entry whose states all match, and a negative id means that
     * state must be absent. Together the four entries cover every focus and press combination: a
     * focused or pressed view shows onDrawable, and any other view shows offDrawable.
     */
    public static void setBackgroundDrawable(View objView, Drawable onDrawable, Drawable offDrawable) 
    {  
    	StateListDrawable objDrawbles = new StateListDrawable();
    	
    	int nStateFocused = android.R.attr.state_focused;
    	int nStatePressed = android.R.attr.state_pressed;
        
        objDrawbles.addState(new int[] { nStateFocused,  nStatePressed}, onDrawable);
        objDrawbles.addState(new int[] { nStateFocused, -nStatePressed}, onDrawable);
        objDrawbles.addState(new int[] {-nStateFocused,  nStatePressed}, onDrawable);
        objDrawbles.addState(new int[] {-nStateFocused, -nStatePressed}, offDrawable);
        
        objView.setBackground(objDrawbles);
    }
    
    /**
     * Builds the same two-state list as setBackgroundDrawable(View, Drawable, Drawable), but
     * returns it instead of setting it on the view.
     */
    public static Drawable getBackgroundDrawable(View view, final int nOnID, final int nOffID) 
    { 
		Drawable onDrawable = view.getResources().getDrawable(nOnID);
		Drawable offDrawable = view.getResources().getDrawable(nOffID);  

    	StateListDrawable objDrawbles = new StateListDrawable();
    	
    	int nStateFocused = android.R.attr.state_focused;
    	int nStatePressed = android.R.attr.state_pressed;
        
        objDrawbles.addState(new int[] { nStateFocused,  nStatePressed}, onDrawable);
        objDrawbles.addState(new int[] { nStateFocused, -nStatePressed}, onDrawable);
        objDrawbles.addState(new int[] {-nStateFocused,  nStatePressed}, onDrawable);
        objDrawbles.addState(new int[] {-nStateFocused, -nStatePressed}, offDrawable);
        
        return objDrawbles;   
    }
    
    
    /**
     * Loads three drawables by id and passes them to the four-argument Drawable overload.
     */
    public static void setBackgroundDrawable(View view, final int nOnID, final int nOffID, final int nEnableID) 
    {  
		Drawable onDrawable = view.getResources().getDrawable(nOnID);
		Drawable offDrawable = view.getResources().getDrawable(nOffID);  
		Drawable enableDrawable = view.getResources().getDrawable(nEnableID); 
		
        setBackgroundDrawable(view, onDrawable, offDrawable,enableDrawable);        
    }

    /**
     * Takes the on and enable drawables as given and loads only the off one by id.
     */
    public static void setBackgroundDrawable(View view, Drawable onDrawable, final int nOffID, Drawable enableDrawable) 
    {  
		Drawable offDrawable = view.getResources().getDrawable(nOffID);  
		
        setBackgroundDrawable(view, onDrawable, offDrawable,enableDrawable);   
    }
    
    
    /**
     * Entries match in order and the first match wins. A focused or pressed view gets onDrawable
     * whether it is enabled or not. A view that is neither gets enableDrawable when it is not
     * enabled, and offDrawable when it is enabled.
     */
    public static void setBackgroundDrawable(View objView, Drawable onDrawable, Drawable offDrawable,Drawable enableDrawable) 
    {  
    	StateListDrawable objDrawbles = new StateListDrawable();
    	
    	int nStateFocused = android.R.attr.state_focused;
    	int nStatePressed = android.R.attr.state_pressed;
    	int nStateEnabled = android.R.attr.state_enabled;

      objDrawbles.addState(new int[] { nStateFocused,  -nStateEnabled}, onDrawable);
      objDrawbles.addState(new int[] { nStatePressed, -nStateEnabled}, onDrawable);
      objDrawbles.addState(new int[] { nStateFocused,  nStateEnabled}, onDrawable);
      objDrawbles.addState(new int[] { nStatePressed, nStateEnabled}, onDrawable);
      objDrawbles.addState(new int[] { -nStateFocused,  -nStateEnabled}, enableDrawable);
      objDrawbles.addState(new int[] { -nStatePressed, -nStateEnabled}, enableDrawable);
      objDrawbles.addState(new int[] { -nStateFocused,  nStateEnabled}, offDrawable);
      objDrawbles.addState(new int[] { -nStatePressed, nStateEnabled}, offDrawable);
       
        objView.setBackground(objDrawbles);
    }
    
    /**
     * Builds the same eight-entry list as the four-drawable setBackgroundDrawable, but returns it
     * instead of installing it.
     */
    public static Drawable getBackgroundDrawable(View view, final int nOnID, final int nOffID, final int nEnableID) 
    { 
		Drawable onDrawable = view.getResources().getDrawable(nOnID);
		Drawable offDrawable = view.getResources().getDrawable(nOffID);  
		Drawable enableDrawable = view.getResources().getDrawable(nEnableID); 
		

    	StateListDrawable objDrawbles = new StateListDrawable();
    	
    	int nStateFocused = android.R.attr.state_focused;
    	int nStatePressed = android.R.attr.state_pressed;
    	int nStateEnabled = android.R.attr.state_enabled;
        
      objDrawbles.addState(new int[] { nStateFocused,  -nStateEnabled}, onDrawable);
      objDrawbles.addState(new int[] { nStatePressed, -nStateEnabled}, onDrawable);
      objDrawbles.addState(new int[] { nStateFocused,  nStateEnabled}, onDrawable);
      objDrawbles.addState(new int[] { nStatePressed, nStateEnabled}, onDrawable);
      objDrawbles.addState(new int[] { -nStateFocused,  -nStateEnabled}, enableDrawable);
      objDrawbles.addState(new int[] { -nStatePressed, -nStateEnabled}, enableDrawable);
      objDrawbles.addState(new int[] { -nStateFocused,  nStateEnabled}, offDrawable);
      objDrawbles.addState(new int[] { -nStatePressed, nStateEnabled}, offDrawable);
        
        
        return objDrawbles;   
    }
    
    /**
     * Styles a new Paint with setFontStyle and returns the bounds height of a fixed
     * three-character sample, so the result changes with s_fScale through the font size.
     */
    public static int getMeasureHeight(ObjectFont objFont)
    {
    	Rect rcBounds = new Rect();
    	Paint paint = new Paint();
        setFontStyle(paint, objFont);
        paint.getTextBounds("가나다", 0, "가나다".length(), rcBounds);
    	
    	return rcBounds.height();
    }
    
    /**
     * The source must be a BitmapDrawable, or the cast throws ClassCastException. Both axes are
     * scaled by fScale with filtering, so a 100x40 bitmap at 1.5 becomes 150x60. Returns null when
     * the drawable has no bitmap.
     */
    public static Drawable getResizeDrawable(Drawable objSource, float fScale)
    {
    	Drawable newDrawable = null;
    	Bitmap objBitmap = ((BitmapDrawable)objSource).getBitmap();
    	if(objBitmap != null)
    	{
    		int nWidth = objBitmap.getWidth();
    		int nHeight = objBitmap.getHeight();
    		
    		Matrix matrix = new Matrix();  
    		matrix.postScale(fScale, fScale);
    		  
    		Bitmap newBitmap = Bitmap.createBitmap(objBitmap, 0, 0, nWidth, nHeight, matrix, true);   		
    		newDrawable = new BitmapDrawable(newBitmap);
    	}
    	
    	return newDrawable;
    }
    
    /**
     * Returns a darker copy drawn into a new ARGB_8888 bitmap of the same size. The source's
     * bounds are changed to that size and stay changed. Returns null when the source has no
     * bitmap.
     */
    public static BitmapDrawable getTouchDrawable(BitmapDrawable objSource)
    {
    	BitmapDrawable newDrawable = null;
    	Bitmap objBitmap = objSource.getBitmap();
    	if(objBitmap != null)
    	{
    		int nWidth = objBitmap.getWidth();
    		int nHeight = objBitmap.getHeight();    		
    		
    		try
    		{
	    		Bitmap resultBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888); 
	    		Canvas canvas = new Canvas(resultBitmap);
	    		objSource.setBounds(0, 0, nWidth, nHeight);
	    		// The colour filter is set on the source only while it is drawn into the copy, so the
	    		// caller's drawable keeps its own colours. Multiplying by 215/255 darkens each channel
	    		// to about 84%.
	    		objSource.setColorFilter(Color.argb(255, 215, 215, 215), PorterDuff.Mode.MULTIPLY);  	    		
	    		objSource.draw(canvas);
	    		objSource.clearColorFilter();
	    		newDrawable = new BitmapDrawable(resultBitmap);
    		}
    		catch (OutOfMemoryError e)
    		{
				// If the copy runs out of memory, the error is reported with the requested size in
				// a string such as 300x120, and the source itself is returned so the caller still
				// gets a drawable.
				e.printStackTrace();
				System.gc();

				String strInfo = nWidth + "x" + nHeight;
				ReportManager.reportException("7100", ContextApplication.getInstance().getResources().getString(R.string.msg_graphiclib_1), strInfo, e);
				return objSource;
    		}
    	}
    	
    	return newDrawable;
    }	
    
    /**
     * Estimates the status bar as 26 density-independent pixels, so 52 at density 2, instead of
     * measuring it. Returns 0 when the default display is null.
     */
    public static int getStatusBarHeight(Activity activity)
	{
		int nStatusBarHeight = 0;
		
		Display mWindowInfo = activity.getWindow().getWindowManager().getDefaultDisplay();
			
		if (mWindowInfo != null) {
		
			DisplayMetrics outMetrics = new DisplayMetrics();
			mWindowInfo.getMetrics(outMetrics);
			
			nStatusBarHeight = (int)(26*outMetrics.density);
		}
		
		return nStatusBarHeight;
	}
	
	/**
	 * A width of 800 or 720 gives 50; every other width gives 40.
	 */
	public static int getStatusBarHeight(int nWidth)
	{
		int nStatusBarHeight = 40;
		
		switch (nWidth)
		{
		case 800:
		case 720:
			nStatusBarHeight = 50;
			break;
		default:
			nStatusBarHeight = 40;
			break;
		}
		
		return nStatusBarHeight;
	}
	
	/**
	 * Trims the source's one-pixel border and wraps the rest in a NinePatchDrawable built from one
	 * of two fixed chunk tables, chosen by whether source pixel (0, 20) is black. The source needs
	 * at least 3 pixels in each direction for the trim. The pixel reads below also need the
	 * trimmed bitmap to be at least 21 pixels wide, or getPixel throws IllegalArgumentException.
	 */
	public static NinePatchDrawable getNinePatchDrawable(Bitmap sourceBitmap)
	{
    	NinePatchDrawable objDrawable = null;
    	
    	Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap, 1,1, sourceBitmap.getWidth()-2, sourceBitmap.getHeight()-2);
    			
    	// Bitmaps of 20 rows or fewer after trimming get no nine-patch and the method returns
    	// null, as it also does for a non-black test pixel with fewer than 29 rows, and when the
    	// chunk check or the constructor fails.
    	if(20 < newBitmap.getHeight())
    	{
	    	//x=0, y=20 검정색이면, 늘려짐
	    	if(sourceBitmap.getPixel(0, 20) == Color.BLACK )
	    	{
		    	byte[] chunk = {0x01, 0x02, 0x02, 0x09,
		    			0x00, 0x00, 0x00, 0x00,
		    			0x00, 0x00, 0x00, 0x00,
		    			0x09, 0x00, 0x00, 0x00,
		    			0x09, 0x00, 0x00, 0x00,
		    			0x09, 0x00, 0x00, 0x00,		    			
		    			0x0B, 0x00, 0x00, 0x00,
		    			
		    			(byte) 0x00, 0x00, 0x00, 0x00,	
		    			(byte) 0x09, 0x00, 0x00, 0x00,
		    			
		    			(byte) 0x1F, 0x00, 0x00, 0x00,
		    			(byte) 0x13, 0x00, 0x00, 0x00,
		    			
		    			(byte) 0x14, 0x00, 0x00, 0x00,
		    			(byte) 0x01, 0x00, 0x00, 0x00,
		    			
		    			(byte) 0x01, 0x00, 0x00, 0x00,
		    			(byte) 0x01, 0x00, 0x00, 0x00,
		    			(byte) 0x01, 0x00, 0x00, 0x00,
	
		    			(byte) 0x16, (byte) 0x97, 0x7F, (byte) 0xFF,	//replace color
		    		
		    			(byte) 0x01, 0x00, 0x00, 0x00,
		    			(byte) 0x01, 0x00, 0x00, 0x00,
		    			(byte) 0x01, 0x00, 0x00, 0x00,
		    			(byte) 0x01, 0x00, 0x00, 0x00};
		    	
		    	// Bytes 64 to 66 of the table take the blue, green and red of the trimmed bitmap's
		    	// pixel at (20, 20); byte 67 keeps its value from the table.
		    	int nCenterColor = newBitmap.getPixel(20, 20);
		    	
		    	chunk[64] = (byte)Color.blue(nCenterColor);
		    	chunk[65] = (byte)Color.green(nCenterColor);
		    	chunk[66] = (byte)Color.red(nCenterColor);

		    	// If the chunk fails this check, no drawable is built and null is returned.
		    	boolean result = NinePatch.isNinePatchChunk(chunk);
		    	if(result == true)
		    	{
		    		try
		    		{
		    			// An exception from the constructor is printed and leaves objDrawable
		    			// null.
		    			objDrawable = new NinePatchDrawable(newBitmap, chunk, new Rect(),null);
		    		}
		    		catch(Exception ex)
		    		{
		    			ex.printStackTrace();
		    		}
		    	}
	    	}
	    	else if(29 <= newBitmap.getHeight())
	    	{
	    		byte[] chunk = {0x01, 0x02, 0x04, 0x0F,
	    				0x00, 0x00, 0x00, 0x00,
	    				0x00, 0x00, 0x00, 0x00,
	    				
	    				0x09, 0x00, 0x00, 0x00,
	    				0x09, 0x00, 0x00, 0x00,
	    				0x09, 0x00, 0x00, 0x00,
	    				
	    				0x0B, 0x00, 0x00, 0x00,
	    				(byte) 0x00, 0x00, 0x00, 0x00,	
	    				
					0x09, 0x00, 0x00, 0x00,
	    			 
					(byte) 0x1F, 0x00, 0x00, 0x00,
					
					(byte) 0x0C, 0x00, 0x00, 0x00,

					(byte) 0x0D, 0x00, 0x00, 0x00,
					(byte) 0x1B, 0x00, 0x00, 0x00,	
					
					(byte) 0x1C, 0x00, 0x00, 0x00,
					(byte) 0x01, 0x00, 0x00, 0x00,
					
					(byte) 0x01, 0x00, 0x00, 0x00,
					(byte) 0x01, 0x00, 0x00, 0x00,   
					
					(byte) 0x01, 0x00, 0x00, 0x00,    
					
					(byte) 0x59,  (byte) 0xB8, (byte) 0xFA, (byte) 0xFF,	//replace color
					
					(byte) 0x01, 0x00, 0x00, 0x00,
					
					(byte) 0x01, 0x00, 0x00, 0x00,   
					(byte) 0x01, 0x00, 0x00, 0x00,
					
					(byte) 0x01, 0x00, 0x00, 0x00,    
					(byte) 0x01, 0x00, 0x00, 0x00,   
					
					(byte) 0x00, 0x74, (byte) 0xE6, (byte) 0xFF,	//replace color
					
					(byte) 0x01, 0x00, 0x00, 0x00,
					(byte) 0x01, 0x00, 0x00, 0x00,
					(byte) 0x01, 0x00, 0x00, 0x00,
					(byte) 0x01, 0x00, 0x00, 0x00
	    		}; 
				
	    		
	    		// Bytes 72 to 74 take blue, green and red from pixel (20, 10), and bytes 96 to 98
	    		// take them from pixel (20, 28), which is why this branch needs at least 29 rows.
	    		int nHighColor = newBitmap.getPixel(20, 10);
		    	chunk[72] = (byte)Color.blue(nHighColor);
		    	chunk[73] = (byte)Color.green(nHighColor);
		    	chunk[74] = (byte)Color.red(nHighColor);

	    		int nLowColor = newBitmap.getPixel(20, 28);
		    	chunk[96] = (byte)Color.blue(nLowColor);
		    	chunk[97] = (byte)Color.green(nLowColor);
		    	chunk[98] = (byte)Color.red(nLowColor);

	    		
	    		 boolean result = NinePatch.isNinePatchChunk(chunk);
	    		
		    		 if(result  == true)
		    		 {
				    		try
							{
				    			objDrawable = new NinePatchDrawable(newBitmap, chunk, new Rect(), null);
						    }
				    		catch(Exception ex)
				    		{
				    			ex.printStackTrace();
				    		}
		    		}
	    	}
    	}
    	
    	return objDrawable;
	}
	
	/**
	 * Encodes the bitmap as PNG through captureScan and writes it to strPath with FileLib. On
	 * IOException the method returns without logging; otherwise it logs the path.
	 */
	public static void saveProc(Bitmap objBit, String strPath){
		File objTemp = null;
		byte[] arBytes = captureScan(objBit);
		if(arBytes != null) {
			objTemp = new File(strPath);
			try{
				FileLib.writeFile(objTemp, arBytes);
			}catch(IOException e){
				return;
			}
		}
		Log.i("save img : ",strPath);
	}
	
	/**
	 * Compresses into an in-memory stream, which needs no closing because ByteArrayOutputStream
	 * holds no system resource.
	 */
	private static byte[] captureScan(Bitmap objBit){
		final int nQuality = 60;
		ByteArrayOutputStream objStream = new ByteArrayOutputStream();
		objBit.compress(Bitmap.CompressFormat.PNG, nQuality, objStream);
		return objStream.toByteArray();
	}
	
	/**
	 * Renders the nine-patch at its minimum size into a new ARGB_8888 bitmap. The drawable's
	 * bounds are left at that size afterwards.
	 */
	public static Bitmap getBitmap(NinePatchDrawable icon)
	{   
	    Bitmap bitmap = Bitmap.createBitmap(icon.getMinimumWidth(),   
	        icon.getMinimumHeight(), Bitmap.Config.ARGB_8888);   
	    Canvas canvas = new Canvas(bitmap);   
	    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());   
	    icon.draw(canvas);   
	    
	    return bitmap;   
	}   
	
	
	/**
	 * Creates an alpha-only bitmap the size of the view's current background, so the background
	 * must be non-null and report a positive intrinsic width and height, or createBitmap throws. A
	 * new bitmap starts fully transparent, and drawing it with a zero-alpha paint keeps it so. The
	 * result is a transparent drawable of that size.
	 */
	public static Drawable getTransparentDrawable(View view) 
	{				
		final Bitmap disabledBitmap = Bitmap.createBitmap(view.getBackground().getIntrinsicWidth(), view.getBackground().getIntrinsicHeight(), Bitmap.Config.ALPHA_8);
		final Canvas canvas = new Canvas(disabledBitmap);
		final Paint paint = new Paint();
		paint.setAlpha(0);
		canvas.drawBitmap(disabledBitmap, 0.0f, 0.0f, paint);
		
		return new BitmapDrawable(view.getResources(), disabledBitmap);
	}
	
	/**
	 * Rotates by fRotate degrees, and createBitmap sizes the result to the rotated bounds, so 90
	 * degrees turns a 100x40 bitmap into 40x100.
	 */
	public static Bitmap getRotateBitmap(Bitmap bitmapSource, float fRotate)
	{
		Matrix rotateMatrix = new Matrix();
		
		rotateMatrix.setRotate(fRotate);
		Bitmap targetBitmap = Bitmap.createBitmap(bitmapSource, 0, 0, bitmapSource.getWidth(), bitmapSource.getHeight(), rotateMatrix, false);
	
		return targetBitmap;
	}
	
	/**
	 * Type 1 flips top to bottom, 2 left to right and 3 both; any other value keeps the identity
	 * matrix. createBitmap moves the result back to (0, 0), so no translation is needed here.
	 */
	public static Bitmap getFlipBitmap(Bitmap bitmapSource, int nFlipType)
	{
		Matrix sideInversion = new Matrix();
	
		switch(nFlipType)
		{
		case 1:
			sideInversion.setScale(1, -1);
			break;
		case 2:
			sideInversion.setScale(-1, 1);
			break;
		case 3:
			sideInversion.setScale(-1, -1);
			break;
		}
		
		Bitmap targetBitmap = Bitmap.createBitmap(bitmapSource, 0, 0, bitmapSource.getWidth(), bitmapSource.getHeight(), sideInversion, false);
		
		return targetBitmap;
	}
	
	/**
	 * Rotates about the origin only. To rotate about another point, a caller must add its own
	 * translation.
	 */
	public static Matrix getRotateMatrix(float fRotate)
	{
		Matrix rotateMatrix = new Matrix();
		rotateMatrix.setRotate(fRotate);
		
		return rotateMatrix;
	}
	
	/**
	 * Uses the same flip codes as getFlipBitmap, but the matrix mirrors about the axes through (0,
	 * 0), so content lands at negative coordinates unless the caller translates it.
	 */
	public static Matrix getFlipMatrix(int nFlipType)
	{
		Matrix flipMatrix = new Matrix();
		
		switch(nFlipType)
		{
			case 1:
				flipMatrix.setScale(1, -1);
				break;
				
			case 2:
				flipMatrix.setScale(-1, 1);
				break;
				
			case 3:
				flipMatrix.setScale(-1, -1);
				break;
		}
		return flipMatrix;
	}
}
