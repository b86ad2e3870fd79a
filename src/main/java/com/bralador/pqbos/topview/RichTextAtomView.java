/*
 * Parses an RTF file into a tree of formatted groups, lays its text out as wrapped lines of styled
 * segments sized to a target rectangle, and paints those lines on a canvas, with an optional limit
 * on how many characters appear. The constructors that take a rectangle run showRTF once parsing
 * succeeds. showRTF walks the tree depth first through setRTFContent and setRtfText. Each run gets
 * a Paint from getPaint and is split by compareWidth and cutString into LineText entries kept in
 * lineTexts. The drawRTF overloads size each line, place it with initXposition, and draw segments
 * until m_CurrentTextLength passes m_ShowTextLength. With animation id "0", drawn positions are
 * stored in a figure or text atom, and ids "1" and "2" redraw segments at those stored points.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;

import com.bralador.lib.rtfparserkit.parser.RtfFont;
import com.bralador.lib.rtfparserkit.parser.RtfStreamSource;
import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.lib.rtfparserkit.parser.controller.LineText.Language;
import com.bralador.lib.rtfparserkit.parser.controller.RtfController;
import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;
import com.bralador.lib.rtfparserkit.parser.standard.RtfParser;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RichTextAtomView extends TextAtomView {

    /**
     * String.getBytes() uses the platform default charset, which is UTF-8 on Android, and UTF-8
     * takes three bytes for a Hangul syllable.
     */
    private static final int BYTE_OF_KOREAN = 3;

    /**
     * Root of the parsed RTF group tree. It stays null when the file cannot be opened or parsed,
     * and then every drawRTF returns early.
     */
    private RtfParseMap rtfParseMap = null;
    private RtfHeaderInfo rtfHeaderInfo = null;
    /**
     * Maps each font file's name up to its first dot to the full file name; filled by
     * generateFontList from fontRootPath.
     */
    private HashMap<String, String> fontList = null;
    /**
     * Maps RTF font-table names to Typefaces loaded from fontRootPath; getPaint looks runs up here
     * by their font name.
     */
    private HashMap<String, Typeface> fontMap = null;
    
    /**
     * Put directly in front of font file names in constructFontMap, so it needs a trailing
     * separator.
     */
    private String fontRootPath = "";
    private float m_fScale = 1.0f;
    /**
     * GraphicLib.s_fScaleY at construction time. initXposition divides the current scale by it to
     * rescale stored line widths if the global scale changes later.
     */
    private float m_fInitialScale;
    
    /**
     * Finished lines in draw order. lineText is the line still being filled; it joins the list
     * when a paragraph ends, when cutString wraps, or at the end of showRTF.
     */
    private List<LineText> lineTexts = null;
    private LineText lineText = null;

    private boolean isNewParagraph = true;
    /**
     * Width of the last list header, indent included. setlistLevel sets it and non-list runs reset
     * it to 0. It is subtracted from the available width and added to the left position of later
     * lines.
     */
    private float leftPadding = 0;

    private Rectangle m_Rect = null;
    /**
     * Characters appended to the TextView by showRTF. m_ShowTextLength is how many drawRTF may
     * paint, and m_CurrentTextLength is the running count within one draw, reset to 0 at the end
     * of each drawRTF.
     */
    private int m_TextLength = 0;
    private int m_ShowTextLength = 0;
    private int m_CurrentTextLength = 0;
    /**
     * Set by lineTextDraw once the show limit is reached inside a segment, which stops the
     * remaining lines. Each drawRTF clears it before returning.
     */
    private boolean doNotDraw = false;

    /**
     * Pixel offsets added to every line's x and to the starting y when drawing.
     */
    private int tempX, tempY;
    private String m_strValue = null;
    
    /**
     * Set only by the figure constructor. initXposition gives types 1 and 2 their own offsets and
     * centres the rectangle within the view for every other figure type.
     */
    private int m_nFigureType = 0;
    private boolean m_bIsFigure = false;
    
    /**
     * Atoms passed into drawRTF. lineTextDraw stores drawn positions in them or reads those
     * positions back, and either field may be null when only the other kind was passed.
     */
    private EBookFigure m_FigureAtom;
    private EBookText m_TextAtom;
    /**
     * Raw RTF font size of the run last passed to getPaint. setLineText records it for each
     * segment, so getPaint must run first.
     */
    private float m_nFontSize;
    
    /**
     * Depth of the last text node and whether it had non-blank content; checkBlankLine uses them
     * to drop a blank line that follows a deeper group.
     */
    private int m_beforeGroupDepth = 0;
    private boolean m_beforeHasContent = false;
    
    /**
     * Divisor applied to RTF font sizes before getEngineFontSize. initFontScale replaces it each
     * time setRTFContent runs on a non-null tree.
     */
    private float m_fFontScale = 1.5f * GraphicLib.s_fScaleY;
    private int lineCount = 0;

    
    /**
     * Parses the file and loads fonts but neither sets a rectangle nor lays out text. setRect and
     * showRTF must be called before drawing, because layout and drawRTF read m_Rect. Any I/O
     * failure is printed and leaves rtfParseMap null.
     */
    public RichTextAtomView(Context context, String filePath, String fontPath, float scale) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
        fontRootPath = fontPath;
        generateFontList();
        m_fScale = scale;
        m_fInitialScale = GraphicLib.s_fScaleY;
        lineTexts = new ArrayList<LineText>();
        lineText = new LineText();

        this.setMovementMethod(new ScrollingMovementMethod());

        try {
            InputStreamReader is = new InputStreamReader(new FileInputStream(filePath), "UTF-8");
            
            RtfParser reader = new RtfParser();
            rtfParseMap = reader.parse(new RtfStreamSource(is), new RtfController());
            rtfHeaderInfo = reader.getRtfHeaderInfo();
            // Needs rtfHeaderInfo for the font table and fontList from generateFontList, which ran
            // above.
            constructFontMap();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Like the first constructor, but also stores the rectangle and lays out the text at once.
     * With an empty file path or font path nothing is parsed and the view stays empty.
     */
    public RichTextAtomView(Context context, String filePath, String fontPath, float scale, Rectangle rect) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
        fontRootPath = fontPath;
        generateFontList();
        m_fScale = scale;
        this.setRect(rect);
        m_fInitialScale = GraphicLib.s_fScaleY;
        lineTexts = new ArrayList<LineText>();
        lineText = new LineText();


        if (StringLib.isEmpty(filePath) == false && StringLib.isEmpty(fontPath) == false) {
            try {
                InputStreamReader is = new InputStreamReader(new FileInputStream(filePath), "UTF-8");

                RtfParser reader = new RtfParser();
                rtfParseMap = reader.parse(new RtfStreamSource(is), new RtfController());

                rtfHeaderInfo = reader.getRtfHeaderInfo();
                constructFontMap();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A parse failure above leaves the map null, so layout is skipped rather than run on a
            // null tree.
            if (rtfParseMap != null && rtfHeaderInfo != null) {
                showRTF();
            }

        }
    }
    
    /**
     * Figure variant: marks the view as a figure of the given type before layout, so initXposition
     * places lines by figure type.
     */
    public RichTextAtomView(Context context, String filePath, String fontPath, float scale, Rectangle rect, int FigureType) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
        fontRootPath = fontPath;
        generateFontList();
        m_fScale = scale;
        this.setRect(rect);
        m_nFigureType = FigureType;
        m_fInitialScale = GraphicLib.s_fScaleY;
        m_bIsFigure = true;
        lineTexts = new ArrayList<LineText>();
        lineText = new LineText();


        if (StringLib.isEmpty(filePath) == false && StringLib.isEmpty(fontPath) == false) {
            try {
                InputStreamReader is = new InputStreamReader(new FileInputStream(filePath), "UTF-8");

                RtfParser reader = new RtfParser();
                rtfParseMap = reader.parse(new RtfStreamSource(is), new RtfController());

                rtfHeaderInfo = reader.getRtfHeaderInfo();
                constructFontMap();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (rtfParseMap != null && rtfHeaderInfo != null) {
                showRTF();
            }

        }
    }

    /**
     * Rebuilds all lines from the parsed tree and allows every character to be shown. The TextView
     * text is cleared first because setRtfText appends each run to it, and its final length
     * becomes the text length.
     */
    public void showRTF() {
        lineTexts = new ArrayList<LineText>();
        lineText = new LineText();

        doNotDraw = false;

        super.setText("");
        setRTFContent(rtfParseMap);

        // Closes the last line, which setRtfText leaves open when the document does not end with a
        // paragraph mark.
        lineTexts.add(lineText);
        CharSequence tempText = this.getText();
        this.setTextLength(tempText.length());
        this.setShowTextLength(tempText.length());
        invalidate();
    }

    /**
     * Same layout as showRTF, but only the first showTextLength characters are drawn. For example,
     * with segments of 3 and 4 characters and a limit of 5, lineTextDraw paints the first segment
     * and the first two characters of the second.
     */
    public void showRTF(int showTextLength) {
        lineTexts = new ArrayList<LineText>();
        lineText = new LineText();

        doNotDraw = false;

        super.setText("");
        setRTFContent(rtfParseMap);

        lineTexts.add(lineText);

        CharSequence tempText = this.getText();
        
        this.setTextLength(tempText.length());
        this.setShowTextLength(showTextLength);

        invalidate();
    }

    /**
     * Draws every line with no atom. The first loop sets each line's size to the largest ascent
     * among it and all earlier lines, so line sizes never shrink down the page. The second loop
     * draws lines until the show limit is reached.
     */
    protected void drawRTF(Canvas canvas) {
        // Nothing is drawn before layout, when onMeasure gave a zero width, or when the show limit
        // is 0.
        if (rtfParseMap == null || this.getWidth() == 0 || this.getMeasuredWidth() == 0 || lineTexts.size() == 0 || m_ShowTextLength == 0) {
            return;
        }
        float y, maxLineSize;
        // Start y in screen pixels: rectangle top plus top padding, both scaled, then shifted by
        // tempY.
        y = m_Rect.getY() * GraphicLib.s_fScaleY + this.getPaddingTop() * GraphicLib.s_fScaleY;
        y += getTempY();
        maxLineSize = 0;
        
        for (LineText tempLineText : lineTexts) {
            if (doNotDraw) {
                break;
            }
            // Each line is sized by its largest RTF font size, divided by m_fFontScale and
            // converted to pixels for that line's font.
            float fontSize = getEngineFontSize(tempLineText.getMaxFontSize()/m_fFontScale, tempLineText.getMaxFontName());
            Paint paint = new Paint();
            paint.setTextSize(fontSize);
            
            // Line count 0 selects the ascent rather than the top metric.
            float temp = getLineHeight(paint, tempLineText.getLanguage(), 0);
            
            if (maxLineSize < temp)
                maxLineSize = temp;

            tempLineText.setLineSize(maxLineSize);       
        }

        for (int i = 0; i < lineTexts.size(); i++)
        {
            if (doNotDraw)
            {
                break;
            }
            lineTextDraw(canvas, lineTexts.get(i), y, i , "0");
        }            
        
        // Reset so the next frame counts characters from zero and can draw again.
        doNotDraw = false;
        m_CurrentTextLength = 0;

        // Compares the starting y, not the bottom of the last line, with the rectangle height.
        if(y > m_Rect.getHeight()) {
            this.setMovementMethod(new ScrollingMovementMethod());
        }
    }
    
    /**
     * Figure variant with an animation id. If the figure's own id is "0" the caller's index is
     * used, otherwise the figure's id. The chosen id decides whether the five-argument
     * lineTextDraw records positions or reads them back.
     */
    protected void drawRTF(Canvas canvas, EBookFigure m_FigureAtom, String index) {
    	this.m_FigureAtom = m_FigureAtom;
        if (rtfParseMap == null || this.getWidth() == 0 || this.getMeasuredWidth() == 0 || lineTexts.size() == 0 || m_ShowTextLength == 0) {
            return;
        }
        float y, maxLineSize;
        y = m_Rect.getY() * GraphicLib.s_fScaleY + this.getPaddingTop() * GraphicLib.s_fScaleY;
        y += getTempY();
        maxLineSize = 0;
           
        for (LineText tempLineText : lineTexts) {
            if (doNotDraw) {
                break;
            }
            float fontSize = getEngineFontSize(tempLineText.getMaxFontSize()/m_fFontScale, tempLineText.getMaxFontName());
            Paint paint = new Paint();
            paint.setTextSize(fontSize);
            
            float temp = getLineHeight(paint, tempLineText.getLanguage(), 0);
            
            if (maxLineSize < temp)
                maxLineSize = temp;

            tempLineText.setLineSize(maxLineSize);
        }

        for (int i = 0; i < lineTexts.size(); i++)
        {
            if (doNotDraw)
            {
                break;
            }
            // m_FigureAtom must be non-null here, since getM_exAnimation is called on it without a
            // check.
            if(m_FigureAtom.getM_exAnimation().equals("0"))
            	lineTextDraw(canvas, lineTexts.get(i), y, i, index);
            else
            	lineTextDraw(canvas, lineTexts.get(i), y, i, m_FigureAtom.getM_exAnimation());
        }            

        doNotDraw = false;
        m_CurrentTextLength = 0;

        if(y > m_Rect.getHeight()) {
            this.setMovementMethod(new ScrollingMovementMethod());
        }
    }
    
    /**
     * Same as the figure variant, but takes the animation id from the text atom.
     */
    protected void drawRTF(Canvas canvas, EBookText m_TextAtom, String index) {
    	this.m_TextAtom = m_TextAtom;
        if (rtfParseMap == null || this.getWidth() == 0 || this.getMeasuredWidth() == 0 || lineTexts.size() == 0 || m_ShowTextLength == 0) {
            return;
        }
        float y, maxLineSize;
        y = m_Rect.getY() * GraphicLib.s_fScaleY + this.getPaddingTop() * GraphicLib.s_fScaleY;
        y += getTempY();
        maxLineSize = 0;
           
        for (LineText tempLineText : lineTexts) {
            if (doNotDraw) {
                break;
            }
            float fontSize = getEngineFontSize(tempLineText.getMaxFontSize()/m_fFontScale, tempLineText.getMaxFontName());
            Paint paint = new Paint();
            paint.setTextSize(fontSize);
            
            float temp = getLineHeight(paint, tempLineText.getLanguage(), 0);
            
            if (maxLineSize < temp)
                maxLineSize = temp;

            tempLineText.setLineSize(maxLineSize);
        }

        for (int i = 0; i < lineTexts.size(); i++)
        {
            if (doNotDraw)
            {
                break;
            }
            if(m_TextAtom.getM_exAnimation().equals("0"))
            	lineTextDraw(canvas, lineTexts.get(i), y, i, index);
            else
            	lineTextDraw(canvas, lineTexts.get(i), y, i,  m_TextAtom.getM_exAnimation());
        }            

        doNotDraw = false;
        m_CurrentTextLength = 0;

        if(y > m_Rect.getHeight()) {
            this.setMovementMethod(new ScrollingMovementMethod());
        }
    }
    
    /**
     * Figure variant without an index; the four-argument lineTextDraw reads the animation id and
     * stored points from the atom itself.
     */
    protected void drawRTF(Canvas canvas, EBookFigure m_FigureAtom) {
        this.m_FigureAtom = m_FigureAtom;
        if (rtfParseMap == null || this.getWidth() == 0 || this.getMeasuredWidth() == 0 || lineTexts.size() == 0 || m_ShowTextLength == 0) {
            return;
        }
        float y, maxLineSize;
        y = m_Rect.getY() * GraphicLib.s_fScaleY + this.getPaddingTop() * GraphicLib.s_fScaleY;
        y += getTempY();
        maxLineSize = 0;
           
        for (LineText tempLineText : lineTexts) {
            if (doNotDraw) {
                break;
            }
            float fontSize = getEngineFontSize(tempLineText.getMaxFontSize()/m_fFontScale, tempLineText.getMaxFontName());
            Paint paint = new Paint();
            paint.setTextSize(fontSize);
            
            float temp = getLineHeight(paint, tempLineText.getLanguage(), 0);
            
            if (maxLineSize < temp)
                maxLineSize = temp;

            tempLineText.setLineSize(maxLineSize);
        }

        for (int i = 0; i < lineTexts.size(); i++)
        {
            if (doNotDraw)
            {
                break;
            }
            
            lineTextDraw(canvas, lineTexts.get(i), y, i);
        }            

        doNotDraw = false;
        m_CurrentTextLength = 0;

        if(y > m_Rect.getHeight()) {
            this.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    /**
     * Text-atom counterpart of the variant above.
     */
    protected void drawRTF(Canvas canvas, EBookText m_TextAtom) {
        this.m_TextAtom = m_TextAtom;
        if (rtfParseMap == null || this.getWidth() == 0 || this.getMeasuredWidth() == 0 || lineTexts.size() == 0 || m_ShowTextLength == 0) {
            return;
        }
        float y, maxLineSize;
        y = m_Rect.getY() * GraphicLib.s_fScaleY + this.getPaddingTop() * GraphicLib.s_fScaleY;
        y += getTempY();
        maxLineSize = 0;
           
        for (LineText tempLineText : lineTexts) {
            if (doNotDraw) {
                break;
            }
            float fontSize = getEngineFontSize(tempLineText.getMaxFontSize()/m_fFontScale, tempLineText.getMaxFontName());
            Paint paint = new Paint();
            paint.setTextSize(fontSize);
            
            float temp = getLineHeight(paint, tempLineText.getLanguage(), 0);
            
            if (maxLineSize < temp)
                maxLineSize = temp;

            tempLineText.setLineSize(maxLineSize);
        }

        for (int i = 0; i < lineTexts.size(); i++)
        {
            if (doNotDraw)
            {
                break;
            }
            
            lineTextDraw(canvas, lineTexts.get(i), y, i);
        }            

        doNotDraw = false;
        m_CurrentTextLength = 0;

        if(y > m_Rect.getHeight()) {
            this.setMovementMethod(new ScrollingMovementMethod());
        }
    }    

    /**
     * Draws one line's segments left to right from its aligned x. Every segment sits on the
     * baseline y given by the caller, and no atom is involved.
     */
    private void lineTextDraw(Canvas canvas, LineText tempLineText, float y)
    {
        List<Paint> paints = tempLineText.getPaints();
        List<String> texts = tempLineText.getTexts();
        float x = initXposition(tempLineText);
        x += getTempX();

        for (int i = 0; i < texts.size(); i++)
        {
            String text = texts.get(i);
            Paint paint = paints.get(i);
            paint.setTextAlign(Align.LEFT);
            float fontSize = getEngineFontSize(tempLineText.getFontSize(i)/m_fFontScale, tempLineText.getFontName(i));
            paint.setTextSize(fontSize);
            // The count is advanced before the check, so it already includes the current segment.
            m_CurrentTextLength += text.length();

            if (m_CurrentTextLength <= m_ShowTextLength)
            {
                canvas.drawText(text, x, y, paint);
                x += paint.measureText(text);
            }
            else
            {
                // Only part of this segment is within the visible text length
                doNotDraw = true;
                // Keeps only the characters up to the limit. For example, limit 5 with a count of
                // 7 after a 4-character segment keeps 4 - 2 = 2 characters.
                int subTextlength = text.length() - (m_CurrentTextLength - m_ShowTextLength);
                String subText = text.substring(0, subTextlength);

                canvas.drawText(subText, x, y, paint);
                x += paint.measureText(subText);
                break;
            }            
        }      
    }
    
    /**
     * Draws one line for the four-argument drawRTF overloads. The baseline is the line size times
     * the 1-based line number, plus y, plus 2; a line size of 30 on the third line gives 92 + y.
     */
    private void lineTextDraw(Canvas canvas, LineText tempLineText, float y, int in_line)
    {
        List<Paint> paints = tempLineText.getPaints();
        List<String> texts = tempLineText.getTexts();
        float x = initXposition(tempLineText);
        x += getTempX();
        int line = in_line+1;

        for (int i = 0; i < texts.size(); i++)
        {
            String text = texts.get(i);
            Paint paint = paints.get(i);
            paint.setTextAlign(Align.LEFT);
            float fontSize = getEngineFontSize(tempLineText.getFontSize(i)/m_fFontScale, tempLineText.getFontName(i));
            paint.setTextSize(fontSize);
            m_CurrentTextLength += text.length();

            if (m_CurrentTextLength <= m_ShowTextLength)
            {
            	float mheight = tempLineText.getLineSize() * line + y + 2;
            	float nAccuScaleX = 0;
            	float nAccuScaleY = 0;
            	String sAnimationID = "";
            	Point point = new Point(); 
            	// Each atom is read in its own try, so a null atom field throws and the defaults
            	// stay. When both fields are set, the text atom's values win because its block
            	// runs second. Reading a point also advances that atom's animation index by one,
            	// so segments use stored points in draw order.
            	try
            	{           	
            		nAccuScaleX = m_FigureAtom.getM_AccumulateScaleX();
                	nAccuScaleY = m_FigureAtom.getM_AccumulateScaleY();
                	sAnimationID = m_FigureAtom.getM_exAnimation();
                	point = m_FigureAtom.getM_firstCoordinate(m_FigureAtom.getM_aniIndex());
                	m_FigureAtom.setM_aniIndex(m_FigureAtom.getM_aniIndex() + 1);
            	}
            	catch(Exception e)
            	{         		
            	}
            	try
            	{          
            		nAccuScaleX = m_TextAtom.getM_AccumulateScaleX();
                	nAccuScaleY = m_TextAtom.getM_AccumulateScaleY();
                	sAnimationID = m_TextAtom.getM_exAnimation();
                	point = m_TextAtom.getM_firstCoordinate(m_TextAtom.getM_aniIndex());
                	m_TextAtom.setM_aniIndex(m_TextAtom.getM_aniIndex() + 1);
            	}
            	catch(Exception e)
            	{            		
            	}   
            	
            	// Id "0" or any unknown id draws at the flowing position. "1" draws at the stored
            	// point only when the two accumulated scales differ, so equal scales skip the
            	// segment. "2" always draws at the stored point.
            	if(sAnimationID.equals("0"))
            	{
            		canvas.drawText(text, x, mheight, paint);
            	}
            	else if(sAnimationID.equals("1"))
            	{
            		if(nAccuScaleX > nAccuScaleY)
                	{
                		canvas.drawText(text, point.x, point.y, paint);
                	}
                	else if(nAccuScaleX < nAccuScaleY)
                	{                		
                		canvas.drawText(text, point.x, point.y, paint);
                	}
            	}
            	else if(sAnimationID.equals("2"))
            	{                		                
            		canvas.drawText(text, point.x, point.y, paint);
            	}
                else
                	canvas.drawText(text, x, mheight, paint);
                // x advances by the segment width even when the segment was drawn at a stored
                // point.
                x += paint.measureText(text);
            }
            else
            {
                doNotDraw = true;
                int subTextlength = text.length() - (m_CurrentTextLength - m_ShowTextLength);
                String subText = text.substring(0, subTextlength);
                // The partial segment sits on the same baseline as the full segments of its line.
                float mheight = tempLineText.getLineSize() * line + y + 2;
                canvas.drawText(subText, x, mheight, paint);
                x += paint.measureText(subText);
                break;
            }            
        }      
    }
    
    /**
     * Draws one line for the drawRTF overloads that pass an id. Lines after the first are lowered
     * by 4 extra pixels per line number; the third line (in_line 2) drops by 12.
     */
    private void lineTextDraw(Canvas canvas, LineText tempLineText, float y, int in_line, String Index)
    {
    	String index = Index;
        List<Paint> paints = tempLineText.getPaints();
        List<String> texts = tempLineText.getTexts();
        float x = initXposition(tempLineText);
        x += getTempX();
        int line = in_line+1;

        for (int i = 0; i < texts.size(); i++)
        {
            String text = texts.get(i);
            Paint paint = paints.get(i);
            paint.setTextAlign(Align.LEFT);
            float fontSize = getEngineFontSize(tempLineText.getFontSize(i)/m_fFontScale, tempLineText.getFontName(i));
            paint.setTextSize(fontSize);
            m_CurrentTextLength += text.length();

            if (m_CurrentTextLength <= m_ShowTextLength)
            {
            	float mheight = tempLineText.getLineSize() * line + y + 2;
            	if(in_line > 0)
            		mheight += 4 * line;
            	
            	// The tries below store x and the baseline in whichever atom fields are non-null.
            	if (index.equals("0"))
            	{            		
            		canvas.drawText(text, x, mheight, paint);
            		
            		// Remember where the text was drawn so animations can reuse it
            		try
                	{  
            			m_FigureAtom.setM_firstX(x);
                		m_FigureAtom.setM_firstY(mheight);
                		Point point = new Point();
                		point.x = (int)x;
                		point.y = (int)mheight;
                		m_FigureAtom.setM_firstCoordinate(point);
                	}
                	catch(Exception e)
                	{
                	}
                	try
                	{          
                		m_TextAtom.setM_firstX(x);
                		m_TextAtom.setM_firstY(mheight);
                		Point point = new Point();
                		point.x = (int)x;
                		point.y = (int)mheight;
                		m_TextAtom.setM_firstCoordinate(point);
                	}
                	catch(Exception e)
                	{
                	}
            	}
            	else if(index.equals("1"))
            	{
            		// Only the figure atom supplies the scales. If just the text atom is set, both
            		// stay 0 and are equal, so nothing is drawn for this segment.
            		float nAccuScaleX = 0;
                	float nAccuScaleY = 0;
                	Point point = new Point(); 
            		
            		try
                	{   
                		nAccuScaleX = m_FigureAtom.getM_AccumulateScaleX();
                    	nAccuScaleY = m_FigureAtom.getM_AccumulateScaleY();
                    	point = m_FigureAtom.getM_firstCoordinate(m_FigureAtom.getM_aniIndex());
                    	m_FigureAtom.setM_aniIndex(m_FigureAtom.getM_aniIndex() + 1);
                	}
                	catch(Exception e)
                	{         		
                	}
                	try
                	{          
                		point = m_TextAtom.getM_firstCoordinate(m_TextAtom.getM_aniIndex());
                    	m_TextAtom.setM_aniIndex(m_TextAtom.getM_aniIndex() + 1);
                	}
                	catch(Exception e)
                	{            		
                	}   
            		
            		if(nAccuScaleX > nAccuScaleY)
                	{
                		canvas.drawText(text, point.x, point.y, paint);
                	}
                	else if(nAccuScaleX < nAccuScaleY)
                	{            		
                		canvas.drawText(text, point.x, point.y, paint);
                	}
            	}
            	else if(index.equals("2"))
            	{
            		// Draws at the next stored point, or at (0, 0) when neither atom supplied one.
            		Point point = new Point(); 
            		
            		try
                	{              		
                    	point = m_FigureAtom.getM_firstCoordinate(m_FigureAtom.getM_aniIndex());
                    	m_FigureAtom.setM_aniIndex(m_FigureAtom.getM_aniIndex() + 1);
                	}
                	catch(Exception e)
                	{         		
                	}
                	try
                	{          
                		point = m_TextAtom.getM_firstCoordinate(m_TextAtom.getM_aniIndex());
                    	m_TextAtom.setM_aniIndex(m_TextAtom.getM_aniIndex() + 1);
                	}
                	catch(Exception e)
                	{            		
                	}               		
            		
            		canvas.drawText(text, point.x, point.y, paint);
            	}
                else
                	canvas.drawText(text, x, mheight, paint);
                x += paint.measureText(text);
            }
            else
            {
                doNotDraw = true;
                // Cuts the segment at the limit as in the full case and keeps the same extra
                // per-line offset.
                int subTextlength = text.length() - (m_CurrentTextLength - m_ShowTextLength);
                String subText = text.substring(0, subTextlength);
                float mheight = tempLineText.getLineSize() * line + y + 2;
                if(in_line > 0)
                	mheight += 4 * line;
                canvas.drawText(subText, x, mheight, paint);
                x += paint.measureText(subText);
                break;
            }            
        }      
    }

    /**
     * Returns the screen x where a line's first segment starts, chosen by the line's alignment and
     * the figure type. Scaled widths use the ratio of the current scale to the initial scale,
     * which is 1 while the global scale is unchanged.
     */
    private float initXposition(LineText lineText) {
        // Rectangle left edge in pixels; it is added at the end in every branch that does not
        // return early.
        float lineTextLeft = m_Rect.getX() * GraphicLib.s_fScaleY;
        float right = getRight();
        float left = 0;
        float nFScale = GraphicLib.s_fScaleY/m_fInitialScale;
        float tempWidth = lineText.getWidth() * nFScale;

        // Figure positions are returned relative to the view, without the rectangle's left offset
        switch (lineText.getLineAlign()) {
        case LEFT:
        	if(m_bIsFigure && m_nFigureType != 1 && m_nFigureType != 2)
        	{
        		left  = (right-m_Rect.getWidth())/2;
        		return left;
        	}
        	else
        	{
        		if(m_nFigureType == 1 || m_nFigureType == 2)
            	{
            		left = this.getPaddingLeft();
            	}
        		else
        		{
        			// For example, rectangle x 20 at scale 2 gives 40; with padding 8 and a list
        			// padding of 30, the line starts at 40 + 8 + 30 + 10 = 88.
        			left = this.getPaddingLeft() + lineText.getLeftPadding() + 10;
        		}
        	}
            break;
        case CENTER:
        	if(m_bIsFigure && m_nFigureType != 1 && m_nFigureType != 2)
        	{
        		left  = (right-m_Rect.getWidth())/2;
        		left = left + (m_Rect.getWidth()-tempWidth)/2;
        		return left;
        	}
        	else
        	{
        		if(m_nFigureType == 1 || m_nFigureType == 2)
            	{
        			// Types 1 and 2 are centred against the view's right coordinate, with no
        			// rectangle or padding offset.
        			left = (right - tempWidth)/2;
        			return left;
            	}
        		else
        		{
        			left = (right - tempWidth)/2;
        			left = this.getPaddingLeft() + left;
        		}                        		
        	}
            break;
        case RIGHT:
        	if(m_bIsFigure && m_nFigureType != 1 && m_nFigureType != 2)
        	{
        		left  = (right-m_Rect.getWidth())/2;
        		left = left + (m_Rect.getWidth()-tempWidth);
        		return left;
        	}
        	else
        	{
        		if(m_nFigureType == 1 || m_nFigureType == 2)
            	{
        			// The final addition of lineTextLeft cancels the subtraction here, leaving
        			// right minus the unscaled width minus the padding minus 10.
        			left = (right - lineText.getWidth()) - lineTextLeft;
        			left = left - getPaddingLeft() - 10;
            	}
        		else
        		{
        			left = (right - tempWidth);
        			left = this.getPaddingLeft() + left - 10;
        		}                        	
        	}
            break;
        // Other alignments start at the rectangle's left edge.
        default:
            break;
        }
        left = lineTextLeft + left;
        return left;
    }

    /**
     * Takes the sizes from both specs whatever their modes, so the view fills what the parent
     * offers. A resulting zero width makes drawRTF return early.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        int width = parentWidth;
        int height = parentHeight;

        setMeasuredDimension(width, height);
    }

    /**
     * Indexes the files in fontRootPath by the part of the name before the first dot; a file named
     * Serif.ttf is stored under Serif. A later file with the same stem replaces an earlier one,
     * and a path that is not a directory leaves the map empty.
     */
    private void generateFontList() {
        fontList = new HashMap<String, String>();

        File fontsDir = new File(fontRootPath);

        if (fontsDir.isDirectory()) {
            String[] files = fontsDir.list();

            for (String fileName : files) {
                String[] fileNames = fileName.split("\\.");
                fontList.put(fileNames[0], fileName);
            }

        }
    }

    /**
     * Loads a Typeface for each font in the RTF font table. It tries an exact stem match first,
     * then getFontFile's substring search; fonts that match neither get no entry.
     */
    private void constructFontMap() {
        fontMap = new HashMap<String, Typeface>();

        HashMap<Integer, String> fontTable = rtfHeaderInfo.getFontTable();
        for (String fontName : fontTable.values()) {
            String fontFileName = fontList.get(fontName);
            if (fontFileName != null) {
                fontMap.put(fontName, Typeface.createFromFile(fontRootPath + fontFileName));
            } else {
                fontFileName = getFontFile(fontName);
                if (fontFileName != null) {
                    fontMap.put(fontName, Typeface.createFromFile(fontRootPath + fontFileName));
                }
            }
        }

    }

    /**
     * Among files whose names contain the font name, returns the first one containing (B).
     * Otherwise it returns the only match, or with several matches the first containing (I), or
     * null if none does. Matches are visited in HashMap order, so which of several equal
     * candidates is picked is not defined.
     */
    private String getFontFile(String fontName) {
        String result = null;
        ArrayList<String> subFontName = new ArrayList<String>();

        for (String fName : fontList.values())
            if (fName.contains(fontName)) {
                if (fName.contains("(B)"))
                    return fName;
                else
                    subFontName.add(fName);
            }
        if (subFontName.size() > 1) {
            for (int i = 0; i < subFontName.size(); i++) {

                String sName = subFontName.get(i);
                if (sName.contains("(I)"))
                    return sName;

            }
        } else if (subFontName.size() > 0) {
            return subFontName.get(0);
        }

        return result;
    }

    /**
     * Picks the divisor for RTF font sizes by screen diagonal in inches. Values in the gaps fall
     * back to 1.50; for example, exactly 5.1 fits neither of the first two bands and gets 1.50.
     */
    private void initFontScale()
    {
        if (5.1f < GraphicLib.s_fInch && GraphicLib.s_fInch < 5.5f)
        {
            m_fFontScale = 1.46f;
        }
        else if (4.99f < GraphicLib.s_fInch && GraphicLib.s_fInch < 5.1f)
        {
            m_fFontScale = 1.45f;
        }
        else if (4.4f < GraphicLib.s_fInch && GraphicLib.s_fInch < 4.7f)
        {
            m_fFontScale = 1.44f;
        }
        else if (4.0f < GraphicLib.s_fInch && GraphicLib.s_fInch < 4.4f)
        {
            m_fFontScale = 1.43f;
        }
        else
        {
            m_fFontScale = 1.50f;
        }
    }

    /**
     * Walks the group tree depth first, laying out each child group before its parent's own text.
     * Children are fetched by the keys 0 to size minus 1, so the map is expected to hold exactly
     * those keys.
     */
    private void setRTFContent(RtfParseMap rtfViewSrc) {

        if (rtfViewSrc != null) {
            initFontScale();

            int groupDepth = rtfViewSrc.getGroupDepth();

            if (rtfViewSrc.hasContentsGroup()) {
                HashMap<Integer, RtfParseMap> contentsGroup = rtfViewSrc.getContentsGroup();

                int count = contentsGroup.size();
                for (int key = 0; key < count; key++) {
                    RtfParseMap rtfContent = contentsGroup.get(key);
                    int childGroupDepth = rtfContent.getGroupDepth();

                    // Optional groups and groups at the parent's depth are skipped. The rest first
                    // receive attributes from the parent through setUnChangedAttribute, then
                    // recurse.
                    if (rtfContent.isOptional() || groupDepth == childGroupDepth) {

                    } else {
                        rtfContent.setUnChangedAttribute(rtfViewSrc);
                        setRTFContent(rtfContent);
                    }

                }
                setRtfText(rtfViewSrc);
            } else {
                setRtfText(rtfViewSrc);
            }

        }

    }

    /**
     * Turns one node's text into line segments. The run is appended to the TextView so it counts
     * toward the text length. compareWidth then wraps it against the current line, and the
     * remainder joins the current line.
     */
    private void setRtfText(RtfParseMap rtfContent) {
        int lineSpace = rtfContent.getLineSpace();
        int groupDepth = rtfContent.getGroupDepth();
        if (!rtfContent.hasContentText() && !rtfContent.isNextLine()) {
        } else {
            if (rtfContent.isNextLine()) {
                rtfContent.appendContentText("\n");
            }

            Paint paint = getPaint(rtfContent);
         
            // Integer division of the RTF line spacing, so 370 / 15 gives 24.
            float lineSpaceFontSize = lineSpace / 15;
            
            String text = rtfContent.getContentText();
            text = checkBlankLine(text, groupDepth);

            // List items take their text from setlistLevel, which works from the node's content
            // text rather than the checkBlankLine result.
            if (rtfContent.getListLevel() > 0) { 
                text = setlistLevel(rtfContent, paint);
            } else {
                leftPadding = 0;
            }

            super.append(text);
            // Text past the last wrap comes back as remainString and goes onto the freshly opened
            // line.
            String remainString = compareWidth(text, paint, lineSpaceFontSize, rtfContent);
            if (remainString.equals("") || remainString.length() == 0) {
            } else {
                // A remainder that is only a newline is kept for paragraph nodes alone, so a bare
                // line break elsewhere adds no segment.
                if (remainString.equals("\n")) {
                    if (rtfContent.isParagraph() == true) {
                        LineText.Language language = checkLanguage(remainString);
                        setLineText(remainString, paint, lineSpaceFontSize, language, rtfContent);
                    }                    
                } else {
                    LineText.Language language = checkLanguage(remainString);
                    setLineText(remainString, paint, lineSpaceFontSize, language, rtfContent);                    
                }
            }
            // A paragraph closes the current line even if it holds no segments.
            if (rtfContent.isParagraph() == true) {
                isNewParagraph = true;
                
                lineTexts.add(lineText);
                lineText = new LineText();
            }
        	m_beforeGroupDepth = groupDepth;
             
            // Records this node for checkBlankLine on the next node.
            if(rtfContent.getContentText().trim().length() > 0)
            {
            	m_beforeHasContent = true;
            }
            else
            {
            	m_beforeHasContent = false;
            }
        }
    }
    
    /**
     * For example, after a depth-3 node with visible text, a depth-2 node whose text is only
     * newlines becomes empty. At the same or greater depth the text is kept.
     */
    private String checkBlankLine(String text, int currentGroupDepth) {
        String strValue = text;

        // Drop a blank line that closes a deeper group which already had content
        if (strValue.replaceAll("\n", "").length() < 1)
        {
            if (currentGroupDepth < m_beforeGroupDepth && m_beforeHasContent) 
                strValue = "";
        }
        return strValue;
    }

    /**
     * Builds the Paint for a run from its RTF attributes and records the raw font size in
     * m_nFontSize for setLineText.
     */
    private Paint getPaint(RtfParseMap rtfContent) {
        Paint paint = new Paint();

        Typeface typeFace = fontMap.get(rtfContent.getFont());
        if (typeFace != null) {
            paint.setTypeface(typeFace);
        } else {
            paint.setTypeface(Typeface.MONOSPACE);
        }
        paint.setTypeface(typeFace);    
        
        paint.setAntiAlias(true);

        m_nFontSize = rtfContent.getFontSize();
        
        float fontSize = rtfContent.getFontSize();
        paint.setTextSize(getEngineFontSize(fontSize/m_fFontScale, rtfContent.getFont()));

        paint.setColor(rtfContent.getColor());

        // Bold replaces the chosen typeface with the default bold face.
        if (rtfContent.isBold()) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        paint.setUnderlineText(rtfContent.isUnderLine());

        paint.setStrikeThruText(rtfContent.isStrikeThrough());

        // Italic is simulated by skewing the glyphs.
        if (rtfContent.isItalic()) {
            paint.setTextSkewX(-0.3f);
        }

        paint.setTextAlign(rtfContent.getAlign());

        return paint;
    }

    /**
     * Marks the current line with the run's list flags. A list header is indented by three spaces
     * per level, so level 2 adds six spaces. It also sets leftPadding to the width of the whole
     * header text. Other list runs keep the earlier leftPadding.
     */
    private String setlistLevel(RtfParseMap rtfContent, Paint paint) {
        String pnText = "   ";
        String text = "";
        lineText.setList(rtfContent.isList());
        lineText.setListHeader(rtfContent.isListHeader());
        if (rtfContent.isListHeader() == true) {
            int listLevel = rtfContent.getListLevel();

            for (int cnt = 0; cnt < listLevel; cnt++) {
                text = text + pnText;
            }
            text = text + rtfContent.getContentText();

            leftPadding = paint.measureText(text);

        } else {
            text = rtfContent.getContentText();
        }

        return text;
    }

    /**
     * Converts a size already divided by m_fFontScale into a pixel text size. When isGalFHD() is
     * false and the scale is 2, a size of 12 gives 70 x 2 / 72 x 0.9 x 12 = 21 before the per-font
     * scale.
     */
    private float getEngineFontSize(float fontSize, String fontName) {

        float calculatedFineTune = 0.90f;
        float fntSize = 1.0f;
        float withoutLog =0.0f;

        // Point size to pixels: a fixed reference DPI scaled by the screen, divided by 72
        if(GraphicLib.isGalFHD())
        {   
            float tempDpi = 83.0f*GraphicLib.s_fScaleY;
            withoutLog = tempDpi* (0.013888889f) ;
        }
        else
        {
            float tempDpi = 70.0f*GraphicLib.s_fScaleY;
            withoutLog = tempDpi* (0.013888889f) ;
        }

        fntSize = withoutLog * calculatedFineTune;
       
        fontSize = fntSize * fontSize * getFontScale(fontName);
        
        return fontSize;
    }

    /**
     * Wraps text that is wider than the room left on the current line. Each pass moves the part
     * that fits onto the current line, opens a new line and measures the rest again. Returns what
     * is left for the last opened line, or an empty string when there is less than one pixel of
     * room, in which case the run gets no segment.
     */
    private String compareWidth(String text, Paint paint, float lineSpaceFontSize, RtfParseMap rtfContent) {
        float width = paint.measureText(text);
        float availableWidth = getAvailableWidth();

        String remainString = text;

        if (availableWidth < 1) {
            remainString = "";
        } else {
            while (availableWidth > 0 && availableWidth < width) {
                LineText.Language language = checkLanguage(remainString);

                remainString = cutString(language, remainString, availableWidth, paint, lineSpaceFontSize,
                        rtfContent);
                width = paint.measureText(remainString);
                // Recomputed because cutString opened a new, empty line.
                availableWidth = getAvailableWidth();
                isNewParagraph = false;
            }
        }
        return remainString;
    }

    /**
     * Room left on the current line in pixels: the scaled rectangle width, less the line's width,
     * less either the view's left and right padding for a list header or leftPadding otherwise.
     * Width 300 at scale 2 with 150 used and padding 40 leaves 410.
     */
    private float getAvailableWidth() {
        float availableWidth;
        if (lineText.isListHeader()) {
        		availableWidth = m_Rect.getWidth() * GraphicLib.s_fScaleY - getPaddingLeft() - getPaddingRight()
                    - lineText.getWidth();
        } else {
            availableWidth = m_Rect.getWidth()* GraphicLib.s_fScaleY - lineText.getWidth() - leftPadding;
        }

        return availableWidth;
    }

    /**
     * Moves the longest prefix of text that fits into availableWidth onto the current line, closes
     * that line, opens a new one and returns the remainder. When not even one character fits, the
     * line is closed without a new segment and the whole text is returned.
     */
    private String cutString(LineText.Language language, String text, float availableWidth, Paint paint,
            float lineSpaceFontSize, RtfParseMap rtfContent) {

        String applyText = "";
        // Counts how many leading characters fit, measuring forward from the start.
        int breakPoint = paint.breakText(text, true, availableWidth, null);

        if (breakPoint == 0) {
        } else {

            String tempText = text.substring(0, breakPoint);

            switch (language) {
            case Korean:
                applyText = tempText;
                break;
            case English:
                // English breaks at the last space inside the fitting part; if it has none past
                // its first character, the word is cut at the pixel limit.
                if (tempText.lastIndexOf(" ") > 0) {
                    breakPoint = tempText.lastIndexOf(" ");
                }
                // For example, if "hello world f" fits, the line takes "hello world" and the
                // remainder is " foo", starting with the space.
                applyText = text.substring(0, breakPoint);
                break;
            case Mixed:
                // Mixed text backs up to the last space, then keeps that break only if the text
                // after it is English; otherwise it cuts at the pixel limit again. With no space
                // the tail is empty, which checkLanguage rates English, so the pixel cut stands.
                if (tempText.lastIndexOf(" ") > 0) {
                    breakPoint = tempText.lastIndexOf(" ");
                }
                String subText = tempText.substring(breakPoint);

                LineText.Language tempLanguage = checkLanguage(subText);
                if (tempLanguage == LineText.Language.English) {

                    if (tempText.lastIndexOf(" ") > 0) {
                        breakPoint = tempText.lastIndexOf(" ");
                    }

                } else {
                    breakPoint = paint.breakText(text, true, availableWidth, null);
                }

                applyText = text.substring(0, breakPoint);
                break;
            default:
                break;
            }

            setLineText(applyText, paint, lineSpaceFontSize, language, rtfContent);
        }

        lineTexts.add(lineText);
        lineText = new LineText();

        // The remainder starts at the break point, so a break at a space leaves that space at the
        // start of the next line.
        return text.substring(breakPoint);
    }

    /**
     * Unicode space separators are removed first; a newline is not one of them and still counts.
     * Empty text comes out English. One Latin letter plus one Hangul syllable gives 4 bytes for 2
     * characters, so it is Mixed.
     */
    private LineText.Language checkLanguage(String text) {
        String strCheckLanguage = text.replaceAll("\\p{Z}", "");
        LineText.Language language;

        // One byte per character means English, BYTE_OF_KOREAN bytes per character means Korean
        if (strCheckLanguage.getBytes().length == strCheckLanguage.length()) {
            language = LineText.Language.English;
        } else if (strCheckLanguage.getBytes().length == strCheckLanguage.length() * BYTE_OF_KOREAN) {
            language = LineText.Language.Korean;
        } else {
            language = LineText.Language.Mixed;
        }

        return language;
    }

    /**
     * Appends one segment with its paint, text, width, raw font size and font name to the current
     * line. It must follow getPaint for the same run, since the font size comes from m_nFontSize.
     * The max font name is set when this run's size equals the line's maximum. The largest paint
     * is set when isMaxFontSize accepts this paint's pixel size.
     */
    private void setLineText(String text, Paint paint, float lineSpaceFontSize, LineText.Language language,
            RtfParseMap rtfContent) {
        lineText.addPaint(paint);
        lineText.addText(text, rtfContent.isParagraph());
        lineText.setLanguage(language);

        float width = paint.measureText(text);
        lineText.addWidth(width);

        float lineHeight = getLineHeight(paint, language);
        lineText.setHeight(lineHeight);

        lineText.setLeftPadding(leftPadding);
        
        lineText.addFontSize(m_nFontSize);
        lineText.addFontName(rtfContent.getFont());
        
        if(lineText.getMaxFontSize() == m_nFontSize)
        {
        	lineText.setMaxFontName(rtfContent.getFont());
        }
        
        if (lineText.isMaxFontSize(paint.getTextSize()))
        {
            lineText.setLargestPaint(paint);
        }
    }

    /**
     * Computes |top| - bottom from the font metrics; top -30 and bottom 8 give 22.
     */
    public float getLineHeight(Paint paint, Language language) {
        float lineHeight;
        FontMetrics fontMetrics = paint.getFontMetrics();
        lineHeight = Math.abs(fontMetrics.top) - fontMetrics.bottom;

        return lineHeight;
    }
    
    /**
     * Returns the ascent's magnitude for line count 0 and the top's magnitude otherwise; drawRTF
     * always passes 0.
     */
    public float getLineHeight(Paint paint, Language language, int lineCnt) {
        float lineHeight;
        FontMetrics fontMetrics = paint.getFontMetrics();

        if (lineCnt == 0) {
            lineHeight = Math.abs(fontMetrics.ascent);
        } else {
            lineHeight = Math.abs(fontMetrics.top);
        }

        return lineHeight;
    }
    
    /**
     * Per-font multiplier from RtfFont, or 1 when RtfFont returns no instance for the name.
     */
    private float getFontScale(String fontName) {
        float fFontScale = 1.0f; 

        RtfFont rtfFont = RtfFont.getInstance(fontName);
        if (rtfFont != null) {
            fFontScale = rtfFont.getFontScale();
        }

        return fFontScale;
    }

    /**
     * Returns the bottom metric, how far below the baseline glyphs of this paint can reach.
     */
    public float getLineSpace(Paint paint) {
        FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.bottom;
    }
    
    /**
     * Returns the live list, which showRTF replaces on each layout.
     */
    public List<LineText> getlineTexts() {
        return lineTexts;
    }

    public String getFontPath() {
        return fontRootPath;
    }

    public void setFontPath(String fontPath) {
        this.fontRootPath = fontPath;
    }

    /**
     * Passing true makes the next drawRTF draw nothing, after which drawRTF resets it to false.
     */
    public void setDrawing(boolean doNotDraw) {
        this.doNotDraw = doNotDraw;
    }

    public float getScale() {
        return m_fScale;
    }

    public void setScale(float scale) {
        m_fScale = scale;
    }

    /**
     * Replacing the rectangle does not rewrap existing lines; showRTF must run again for the new
     * width to apply.
     */
    public void setScale(float scale, Rectangle rect) {
        m_fScale = scale;
        this.setRect(rect);
    }

    public Rectangle getRect() {
        return m_Rect;
    }

    public void setRect(Rectangle m_Rect) {
        this.m_Rect = m_Rect;
    }

    public int getTextLength() {
        return m_TextLength;
    }

    public void setTextLength(int m_TextLength) {
        this.m_TextLength = m_TextLength;
    }
    
    public int getShowTextLength() {
        return m_ShowTextLength;
    }

    /**
     * Characters beyond this count are not drawn, and 0 makes drawRTF draw nothing.
     */
    public void setShowTextLength(int textLength) {
        m_ShowTextLength = textLength;
    }

    public int getTempX() {
        return tempX;
    }

    public void setTempX(int tempX) {
        this.tempX = tempX;
    }

    public int getTempY() {
        return tempY;
    }

    public void setTempY(int tempY) {
        this.tempY = tempY;
    }
}
