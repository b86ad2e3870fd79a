/*
 * Shows an EBookFigure atom as a frame holding one rich-text child that draws the figure's shape
 * and then its text. setLandStyle stores the attribute, derives a font scale from the global
 * screen scale and creates the child, whose click and long-click handlers play an animation and
 * run the atom's script actions. On each draw the child computes the shape rectangle from the
 * atom's rect, scale factors, a 2-pixel margin and padding, draws the figure model and records
 * speech-balloon tail offsets. Typing or wave animations can then take over, after which the text
 * is drawn under the atom's accumulated scale and the new scale state is written back to the atom.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.library.lightGdi.Rectangle;

public class EBookFigureOfAtom extends FrameLayout implements TouchControl,ShapeControl 
{

   public EBookFigure  m_FigureAtom ;
   private RichTextAtomView   m_RtfView;
   private EBookFigureAttrib m_objAttrib;
   private Context      m_objContext;
   
   public EBookFigureOfAtom(Context context, EBookFigure eBookFigure) {
      super(context);
      this.m_objContext = context;
      m_FigureAtom =eBookFigure;
   }
   
   /**
    * The font scale comes only from GraphicLib.s_fScale, with a smaller factor when isGalFHD is
    * true: with s_fScale 1 it is about 1.0 normally and about 0.259 on those screens. m_objAttrib
    * must be set before createImageView, because the child's constructor reads its figure type.
    */
   public void setLandStyle(Attrib objAttrib, String strFontPath, float fScale) {
      this.m_objAttrib = (EBookFigureAttrib) objAttrib;
      float fFontScale = 1.0f;
		if (GraphicLib.isGalFHD()) {
			fFontScale *= 0.0035971224f * (72.0f * GraphicLib.s_fScale);
		} else {
			fFontScale *= 0.013888889f * (72.0f * GraphicLib.s_fScale);
		}
      
      createImageView(m_objContext,strFontPath,fFontScale);
   }

    /**
     * The child fills the frame and gets its listeners before being added; it takes the RTF path
     * from m_objAttrib and its text rect from the atom.
     */
    public void createImageView(Context context, String strFontPath, float fScale){
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        m_RtfView= new FigureView(m_objContext, m_objAttrib.getRTFpath(), strFontPath, fScale, m_FigureAtom.getRTFRect());
        setEventListener(m_RtfView);
        addView(m_RtfView, params);
    }
    
    /**
     * Non-static inner class, so each draw reads the outer m_objAttrib and m_FigureAtom.
     */
    private class FigureView extends RichTextAtomView{
       
      public FigureView(Context context, String filePath,String fontPath, float fScale, Rectangle rectangle) {
         super(context, filePath, fontPath, fScale, rectangle, m_objAttrib.FigureType());
        
      }
      
      @Override
      public void onDraw(Canvas canvas) {
         super.onDraw(canvas, m_FigureAtom);
         
         // The atom-based parent draw runs first, then the plain one, and the figure shape is
         // drawn after both.
         super.onDraw(canvas);
         Log.i("FigureLog", "FigureView onDraw run");
         Paint paint = new Paint();
         paint.setAntiAlias(true);
         paint.setDither(true);
         
         // Shape, animation and text drawing happen only when the atom has no scroll atom;
         // otherwise only the two parent draws above run.
         if(m_FigureAtom.getScrollAtom() ==null){
          com.bralador.pqcore.library.lightGdi.Rectangle objAtomRect = m_FigureAtom.getRect();
            Rect rcPadding = m_FigureAtom.getPaddingRect();
            Rect rcRect = new Rect();
            Rect rcPaddingScale = new Rect();
            int margin = 2;
            // Horizontal padding is scaled by s_fScale and vertical padding by s_fScaleY, the same
            // axes used for the atom rect below.
            rcPaddingScale.set((int)(rcPadding.left * GraphicLib.s_fScale), (int)(rcPadding.top * GraphicLib.s_fScale),
                        (int)(rcPadding.right * GraphicLib.s_fScaleY), (int)(rcPadding.bottom * GraphicLib.s_fScaleY));
            int nLeft = 0, nTop = 0, nRight = 0, nBottom = 0;
            nLeft = margin;
            nTop = margin;
            nRight = (int)(objAtomRect.getRight() * GraphicLib.s_fScale) - margin;
            nBottom = (int)(objAtomRect.getBottom() * GraphicLib.s_fScaleY) - margin;
            // Type 5 uses the unscaled width and height; types 4, 19 and 20 start at the scaled
            // atom position and keep the scaled absolute right and bottom; any other type spans
            // the scaled width and height from the margin.
            switch (m_objAttrib.FigureType()) {
            case 5:
               nRight = objAtomRect.getWidth() - margin;
               nBottom = objAtomRect.getHeight() - margin;
               break;
            case 4:
            case 19:
            case 20:
               nLeft = (int)(objAtomRect.getX() * GraphicLib.s_fScale) - margin;
               nTop  = (int)(objAtomRect.getY() * GraphicLib.s_fScaleY) - margin;
               break;
            default:// 나머지..
               nRight = (int)(objAtomRect.getWidth() * GraphicLib.s_fScale) - margin;
               nBottom = (int)(objAtomRect.getHeight() * GraphicLib.s_fScaleY) - margin;
               break;

            }

            // Padding shrinks each side. Example for a default type: width 100, height 50, both
            // scales 2 and padding 5 on every side give padding 10, so the rect is left 12, top
            // 12, right 198 - 10 = 188, bottom 98 - 10 = 88.
            rcRect.set(nLeft + rcPaddingScale.left,
                  nTop + rcPaddingScale.top,
                  nRight - rcPaddingScale.right,
                  nBottom - rcPaddingScale.bottom);

            m_objAttrib.getFigureModelBase().drawItem(paint, canvas, rcRect, m_objAttrib);

            // For speech balloons the tail type picks the offset stored on the view: type 0 stores
            // the absolute vertical distance through setTempY, type 1 the absolute horizontal one
            // through setTempX, and other types store nothing.
            if (m_objAttrib.getFigureModelBase() instanceof SpeechBalloonFigureModel) {
               SpeechBalloonFigureModel objSpeechBalloon = (SpeechBalloonFigureModel) (m_objAttrib.getFigureModelBase());
               int nSpeechBalloonBottom = 0;
               switch (objSpeechBalloon.getTailType()) {
               case 0:
                  nSpeechBalloonBottom = (rcRect.bottom - rcRect.top) - (getRect().getBottom() + (2*getRect().getY()));  // 바닥에서 뾰족한 부위사이의 길이를 담기 위함. 
                  setTempY(Math.abs(nSpeechBalloonBottom));
                  break;
               case 1:
                  int nSpeechBalloonLeft = (rcRect.left) - (int) ( (rcRect.right ) - (getRect().getRight() + ( 2*  getRect().getX()) * GraphicLib.s_fScaleY ) );
                  setTempX(Math.abs(nSpeechBalloonLeft));
                  
                  break;
               default:
                  break;
               }
            }

            if (m_FigureAtom.doAnimation()) {

               SmartBookAnimation animation = m_FigureAtom
                     .getAnimation();
               if (animation instanceof TextTypingAnimation) {

                  // The visible length is set to the full length of the atom's value, so the whole
                  // text shows.
                  int nTypingTextLength = m_FigureAtom.getValue().length();
                  m_RtfView.setShowTextLength(nTypingTextLength);


               }
            
              
               else if(animation instanceof TextWaveAnimation){
                  // A wave animation replaces the normal text draw: while it is playing, or right
                  // after it starts a pass that is not done, onDraw returns before the scaling and
                  // text drawing below.
                  if(animation.isPlayingAnimation()) {
                     return;
                  }
                  if(!animation.isDone()){
                     TextWaveAnimation waveAnimation = (TextWaveAnimation)animation;
                     waveAnimation.playAnimation(canvas, getlineTexts(), getRect(), m_objAttrib, m_FigureAtom);
                     return;
                     
                  }
               }
            }

            // This frame's animation scales are read and then reset to 1.0 with the index at 0, so
            // a later frame draws at normal size unless the animation sets new values before it.
            float fFX = m_FigureAtom.getAniScaleX();
            float fFY = m_FigureAtom.getAniScaleY();
            float fexScalX = m_FigureAtom.getM_exScaleX();
            float fexScalY = m_FigureAtom.getM_exScaleY();

            m_FigureAtom.initAniScaleX(1.0f);
            m_FigureAtom.initAniScaleY(1.0f);
            m_FigureAtom.setM_aniIndex(0);

            // 이전과 다른 애니메이션이 들어올경우
            if (fFX == 1.0 && fFY == 1.0 && (fFX != fexScalX || fFY != fexScalY)) {
               // 사이즈 원복/...
               canvas.scale(m_FigureAtom.getM_AccumulateScaleX(), m_FigureAtom.getM_AccumulateScaleY());
               // After drawing with the accumulated scale, the 1.0 scales are recorded as the last
               // seen ones, so the next frame with unchanged scales takes the branch below.
               drawRTF(canvas, m_FigureAtom);

               m_FigureAtom.setM_exScaleX(fFX);
               m_FigureAtom.setM_exScaleY(fFY);

            }

            else if (fFX == 1.0 && fFY == 1.0) { // 현재사이즈 : 원래 크기라는것
               canvas.scale(m_FigureAtom.getM_AccumulateScaleX(), m_FigureAtom.getM_AccumulateScaleY());
               drawRTF(canvas, m_FigureAtom, "0");

            }

            else if (fFX != 1.0 && fFY != 1.0) {

               if (fFX != 1.0 && fFX != 1.0) {
                  // The canvas uses the accumulated scale stored by the previous frame, and only
                  // afterwards is it replaced with this frame's values, so each new scale shows on
                  // the next draw. Example: accumulated 1.0 and animation 1.5 draw at 1.0 and
                  // store 1.5.
                  canvas.scale(m_FigureAtom.getM_AccumulateScaleX(), m_FigureAtom.getM_AccumulateScaleY());
                  drawRTF(canvas, m_FigureAtom, "2");

                  m_FigureAtom.setM_AccumulateScaleX(fFX);
                  m_FigureAtom.setM_AccumulateScaleY(fFY);

                  m_FigureAtom.setM_exAnimation("2");

                  m_FigureAtom.setM_exScaleX(fFX);
                  m_FigureAtom.setM_exScaleY(fFY);
               } else {
                  drawRTF(canvas);
               }

            }

            else {
               // Reached when exactly one of the two scales is 1.0; the same draw-then-store order
               // applies, with marker "1" instead of "2".
               canvas.scale(m_FigureAtom.getM_AccumulateScaleX(), m_FigureAtom.getM_AccumulateScaleY());
               drawRTF(canvas, m_FigureAtom, "1");

               m_FigureAtom.setM_AccumulateScaleX(fFX);
               m_FigureAtom.setM_AccumulateScaleY(fFY);

               m_FigureAtom.setM_exAnimation("1");

               m_FigureAtom.setM_exScaleX(fFX);
               m_FigureAtom.setM_exScaleY(fFY);

            }

         }
      
      }
   }
   

   /**
    * A click plays animation 100 and a long click animation 101, each followed by the atom's
    * script action for code 53 or 50; the after-action runs only when executeScriptAction does not
    * return -1.
    */
   public void setEventListener(View wndImage)
   {
      wndImage.setOnClickListener(new OnClickListener() {

         @Override
         public void onClick(View arg0) {
            Log.i("FigureLog","ClickListener ");

            m_FigureAtom.PlayAnimation(100);
            if (-1 != m_FigureAtom.getDocument().executeScriptAction(m_FigureAtom.getScriptIndex(), 53, null, true)) {
               m_FigureAtom.getDocument().executeScriptAfterAction(m_FigureAtom.getScriptIndex(), 53, null);
            }
         }
      });
      
      
      
      wndImage.setOnLongClickListener(new OnLongClickListener() {

         @Override
         public boolean onLongClick(View view) {
            // Call the Action
            m_FigureAtom.PlayAnimation(101);
            if (-1 != m_FigureAtom.getDocument().executeScriptAction(m_FigureAtom.getScriptIndex(), 50, null, true)) {
               m_FigureAtom.getDocument().executeScriptAfterAction(m_FigureAtom.getScriptIndex(), 50, null);
            }
             // Returning true consumes the long press so the click listener does not fire as well.
             return true;
         }
      });

   }



   /**
    * These interface methods have empty bodies; getValue returns null and both scroll positions
    * return 0.
    */
   @Override
   public void resetBackgroundResource(Rect rcView) {
      
   }
	
      

   @Override
   public String getValue() {
      
      return null;
   }
   
   @Override
   public void setValue(String strValue) {
   }
   
   //I don't use scroll info
   @Override
   public void setScrollPosition(int nRow, int nCol) {
      
   }

   @Override
   public int getScrollRowPos() {
      return 0;
   }

   @Override
   public int getScrollColPos() {
      return 0;
   }

   @Override
   public void hideSoftInputWindow() {
      
   }

   @Override
   public void onDrawReport(Paint paint, Canvas canvas, Rect rcRect) {
      
   }
   
   public View getRTFView()
   {
      return m_RtfView;
   }
   
   /**
    * Reads the child's text, so it throws NullPointerException until createImageView has run;
    * getFigureText returns the same value.
    */
   public String getText(){return m_RtfView.getText().toString();}
   
   /**
    * Does not call super.invalidate, so only the rich-text child is marked for redraw by this
    * call.
    */
   @Override
   public void invalidate()
   {
      m_RtfView.invalidate();
   }
   public String getFigureText(){return m_RtfView.getText().toString();}
}
