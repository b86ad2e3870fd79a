/*
 * Builds and drives the Android view for an e-book image atom, which shows a single image, a grid
 * of images, or tabbed slide pages. setLandStyle or setSlideLandStyle reads the atom's attribute
 * object, copies what it needs into fields and builds the child views. setImage then fills bitmaps
 * into those views by position, and setMultiImageResize rebuilds the grid's layout params at the
 * current scale. RelativeLayout rules point at ids that are set on each child right after it is
 * added, so the child order must stay the same across building, filling and resizing. In
 * answer-check mode the checkboxes, m_bIsRight and the answer views link the click listeners to
 * the resize code. The GIF methods add a GifView on top of the other children.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.gifview.GifView;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiImageAttrib;
import com.bralador.pqbos.topebookatom.EBookSingleImageAttrib;
import com.bralador.pqbos.topebookatom.EBookSlideImageAttrib;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EBookImageofAtom extends FrameAtomLayout implements TouchControl, ShapeControl
{
	/**
	 * Kept from the constructor so that setLandStyle, setSlideLandStyle and setGifImage can create
	 * child views later.
	 */
	private Context 			m_objContext = null;
	/**
	 * Atom model passed to the base onDraw; the confirm-answer click also reads its script index.
	 */
	private EBookImage 			m_EBookImage;
	private ImageView 			m_wndImageView;
	private GifView 			m_wndGifImageView;
    /**
     * Set by setLandStyle or createSlideImageView. setImage and setGifImage compare its exact
     * class before downcasting, so a subclass of the attribute types skips the flip and rotation
     * code.
     */
    private EBookImageAttrib 	m_objAttrib;
    /**
     * Non-null only when a big title RTF path and a font path were both given. setMultiImageResize
     * tests these two fields to tell which of the four stacked layouts was built.
     */
    private RichTextAtomView 	m_BigTitleView = null;
    private RichTextAtomView 	m_BigContentView = null;
    private RichTextAtomView 	m_SubTitleView = null;
    private RichTextAtomView 	m_SubContentView = null;
    /**
     * Stored as a scaled value: the scaled atom width minus the scaled width of the first row.
     * setMultiImageResize multiplies it by the scale again.
     */
    private int 				m_nDummyWidth;
    /**
     * Unlike the width, this holds unscaled units: the rect height minus the original title,
     * content and image heights.
     */
    private int 				m_nDummyHeight;
    /**
     * Unscaled atom size from the rect, so the quiz overlays can be resized against any later
     * scale.
     */
    private int 				m_nAtomWidth;
    private int 				m_nAtomHeight;
    /**
     * Image info taken from the attribute. Layout loops walk its key set in iteration order, one
     * entry per cell, while setImage looks an entry up by key count+1.
     */
    private HashMap<Integer, EBookImageInfo> m_ImageInfoDic;
	private String m_strFontpath = "";
	/**
	 * Grid container. Child i is the cell for the i-th image. In answer-check mode with no big
	 * title or content, the confirm button is appended after the last cell.
	 */
	private RelativeLayout 		MultiImageLayout;
	private int m_nTotalCount;
	private String m_BigTitleRTFpath = "";
	private String m_BigContentRTFpath = "";
	private String m_SubTitleRTFpath = "";
	private String m_SubContentRTFpath = "";
	private int m_nTotalImageHeight;
	/**
	 * Empty placeholders that take the title or content height when no rich text view exists. The
	 * grid keeps child index 1 and id 2 in every case this way.
	 */
	private RelativeLayout 		m_EmptyBigTitle;
	private RelativeLayout 		m_EmptyBigContent;
	/**
	 * Kept so setMultiImageResize can rebuild the same grid rules without the attribute.
	 */
	private int 				m_nRowCount;
	private int 				m_nColumnCount;
	private String m_strRightAnswerComment;
	private String m_strWrongAnswerComment;
    private TextView m_ConfirmAnswer;
    private TextView m_AnswerOX;
    private TextView m_AnswerComment;
    /**
     * Outer stack: child 0 is the title (id 1), child 1 is the grid (id 2), child 2 is the
     * content; in answer-check mode the O/X mark follows at child 3 (id 4).
     */
    private RelativeLayout AtomViewLayout;
    private LightJDoc 		m_objDoc;
    /**
     * Written by the checkbox click listener and read by the confirm click. It starts false, so
     * confirming with nothing checked shows the wrong-answer result.
     */
    private boolean m_bIsRight;
    /**
     * These font sizes are stored divided by the scale, so setMultiImageResize can multiply them
     * by the new scale.
     */
    private float m_nAnswerFontSize;
    private float m_nAnswerOXFontSize;
    private float m_nAnswerCommentFontSize;
    /**
     * 1-based: it is compared with checkbox position i+1.
     */
    private int m_nRightAnswerIndex;
    /**
     * Title and content heights scaled by s_fScaleY; the m_nOri fields below keep the unscaled
     * attribute values.
     */
    private int m_nTitleHeight;
    private int m_nContentHeight;
    private int m_nOriTitleHeight;
    private int m_nOriContentHeight;
    /**
     * Checkboxes in cell order. They are only added in answer-check mode for cells without a real
     * title or content.
     */
    private ArrayList<CheckBox> 	m_arCheck = new ArrayList<CheckBox>();
    /**
     * 1 switches on answer-check mode, with checkboxes, a confirm button and O/X feedback.
     */
    private int m_nMultiType;

	// Slide Page
    private int 				m_nTabLeftMost = 0;
	private int 				m_nTabTopMost = 0;
	/**
	 * 0 is a single image and 1 a grid; setImage also handles 2 for slide pages.
	 */
	private int 				m_nImageViewType = 0;
	private RelativeLayout 		SlideLayout;
	/**
	 * Parallel arrays indexed by slide: the tab label and the page layout for each slide.
	 */
	private TextView[] 			m_alViewSelect;
	private RelativeLayout[] 	m_alViewLayout;
	/**
	 * -1 until setCurrentTab first runs. Every page is created hidden, so none shows until then.
	 */
	private int 				m_nCurrentTab = -1;
	/**
	 * Added to the 0-based m_nCurrentTab to give the 1-based id that setSliding compares with
	 * m_nPageCount.
	 */
	private int 				m_nTabStartIndex = 1;
	private int m_nPageCount = -1;
	
	public EBookImageofAtom(Context context, String strFontPath, EBookImage eBookImageAtom)
	{
		super(context);
		m_objContext = context;
		m_strFontpath = strFontPath;
		m_EBookImage = eBookImageAtom;
	} 
	
    /**
     * This constructor also takes the document. It is needed only by the confirm-answer click,
     * which runs a script action through it.
     */
    public EBookImageofAtom(Context context, String strFontPath, EBookImage eBookImageAtom, LightJDoc objDoc)
    {
        super(context);
        m_objContext = context;
        m_strFontpath = strFontPath;
        m_EBookImage = eBookImageAtom;
        m_objDoc =objDoc;
    }
	
	/** 
	 * EBookImageAtom을 그린다.
	 * @param canvas Canvas 객체
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Drawing is delegated to the base layout together with the atom model.
		super.onDraw(canvas, m_EBookImage);
	}
	
	/**
	 * Creates one full-size ImageView. setLandStyle sets its scale type right after this call.
	 */
	public void createSingleImageView(Context context)
	{
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_wndImageView = new ImageView(context);
		m_wndImageView.setLayoutParams(params);
		addView(m_wndImageView, params);
	}
	//Muiltimagesize
	public void createMultiImageView(Context context, int RowCount,int ColumnCount)
	{
		MultiImageLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams objparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int nImagekey = 0;
		Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();
	    for (int i =0; i<RowCount ; i++)
	    {
	        for (int j=0; j<ColumnCount; j++ )
	        {
	            int key = iter.next();
	            nImagekey = key;
	            ImageView wndImageView = new ImageView(context);
				wndImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				RelativeLayout.LayoutParams objimgParams = new RelativeLayout.LayoutParams((int)(m_ImageInfoDic.get(nImagekey).getWidth() * GraphicLib.s_fScaleY), LayoutParams.MATCH_PARENT);
				if (j != 0)
				{
					// RIGHT_OF only works if the previous cell already has a non-zero id, which
					// the setId call below gives each cell after it is added.
					objimgParams.addRule(RelativeLayout.RIGHT_OF,MultiImageLayout.getChildAt(i*ColumnCount+j-1).getId() );
				}
				wndImageView.setLayoutParams(objimgParams);
				MultiImageLayout.addView(wndImageView);
				// The cell just added is numbered by its position across all rows.
				MultiImageLayout.getChildAt(i*ColumnCount+j).setId(i*ColumnCount+j+1);
			    iter.hasNext();

	        }
	    }
		MultiImageLayout.setLayoutParams(objparams);

	    addView(MultiImageLayout);
	}

	// Slide Page
	public void createSlideImageView(Context context, int SlideCount, EBookSlideImageAttrib objSlideAttrib, Rect rcView)
	{
		SlideLayout = new RelativeLayout(context);
		m_objAttrib = objSlideAttrib;
		
		RelativeLayout.LayoutParams objparams = new RelativeLayout.LayoutParams(rcView.width(), rcView.height());
		m_alViewSelect = new TextView[SlideCount]; 
		m_alViewLayout = new RelativeLayout[SlideCount];
		m_nPageCount = SlideCount;
		
		for (int nIndex=0; nIndex<SlideCount; nIndex++)
		{
			RelativeLayout objTabLayout = new RelativeLayout(context);
			objTabLayout.setVisibility(View.GONE);
	
			TextView objTabLabel = new TextView(context);
			// setEventListner reads this tag back to learn which slide a click selects.
			objTabLabel.setTag(nIndex);
			setStyleTabPageItem(nIndex, objTabLabel, objSlideAttrib);
			
			m_alViewLayout[nIndex] = objTabLayout;
			m_alViewSelect[nIndex] = objTabLabel;

			ImageView wndImageView = new ImageView(context);
			wndImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams ImageParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			wndImageView.setLayoutParams(ImageParam);
			objTabLayout.addView(wndImageView);
			SlideLayout.addView(objTabLayout);
			SlideLayout.addView(objTabLabel);
		}
		SlideLayout.setLayoutParams(objparams);
		addView(SlideLayout);
		
		// This needs the arrays filled above, since it indexes m_alViewLayout and m_alViewSelect
		// per slide.
		resizeTabPageItem(objSlideAttrib, rcView);
	}
	
	/**
	 * Main grid builder, called by setLandStyle after the title, content, quiz and path fields are
	 * set. It sizes the grid from the image info, lays out each cell with its optional subtitle,
	 * caption or checkbox, stacks title, grid and content vertically, and in answer-check mode
	 * adds the confirm, O/X and comment views.
	 */
	public void createMultiImageView(Context context, int RowCount,int ColumnCount, Rectangle rect)
	{
		AtomViewLayout = new RelativeLayout(context);
		MultiImageLayout = new RelativeLayout(context);
		m_EmptyBigTitle = new RelativeLayout(context);
		m_EmptyBigContent = new RelativeLayout(context);
		int nTotalCount = RowCount*ColumnCount;
		m_nTotalCount = nTotalCount;
		m_nRowCount = RowCount;
		m_nColumnCount = ColumnCount;
		// The width is scaled by s_fScale and the height by s_fScaleY; the m_nAtom fields keep the
		// raw rect size for later rescaling.
		int nAtomWidth = (int)(rect.getWidth() * GraphicLib.s_fScale);
		int nAtomHeight = (int)(rect.getHeight() * GraphicLib.s_fScaleY);
		m_nAtomHeight = rect.getHeight();
		m_nAtomWidth = rect.getWidth();
	    int nTotalImageWidth = 0;
	    int nTotalImageHeight = 0;
	    int nOriTotalImageHeight = 0;
	    
		RichTextAtomView BigTitleView = null;
		RichTextAtomView BigContentView = null;
		RichTextAtomView SubTitleView = null;
		RichTextAtomView SubContentView = null;

		// A big title view is made only when both its RTF path and the font path are non-empty;
		// otherwise a placeholder takes its place later.
		if (! StringLib.isEmpty(m_BigTitleRTFpath) && !StringLib.isEmpty(m_strFontpath) )
		{
			BigTitleView = new RichTextAtomView(context, m_BigTitleRTFpath, m_strFontpath, getFontScale());
			m_BigTitleView = BigTitleView;
		}
		if (! StringLib.isEmpty(m_BigContentRTFpath) && !StringLib.isEmpty(m_strFontpath) )
		{
			BigContentView = new RichTextAtomView(context, m_BigContentRTFpath, m_strFontpath, getFontScale());
			m_BigContentView = BigContentView;
		}
		// First pass: it adds the widths of the first row and the height of the last cell in each
		// row. With 3 columns and 2 rows, widths come from cells 0 to 2 and heights from cells 2
		// and 5. With 1 column, cell 0 fails the first test because it is index 0 and is counted
		// by the else-if branch, so each row is still counted once.
		Iterator<Integer> iter01 = m_ImageInfoDic.keySet().iterator();
		for (int nIndex=0; nIndex<nTotalCount; nIndex++)
		{
			int nImagekey = iter01.next();
			if (nIndex < ColumnCount)
			{
				nTotalImageWidth += (int)(m_ImageInfoDic.get(nImagekey).getWidth() * GraphicLib.s_fScale);
			}

			if ((nIndex<nTotalCount) && ((nIndex+1) % ColumnCount == 0) && (nIndex != 0))
			{
				nTotalImageHeight += (int)(m_ImageInfoDic.get(nImagekey).getHeight() * GraphicLib.s_fScaleY);
				nOriTotalImageHeight+= m_ImageInfoDic.get(nImagekey).getHeight();
			}
			else if (ColumnCount == 1 && ((nIndex+1) % ColumnCount == 0))
			{
				nTotalImageHeight += (int)(m_ImageInfoDic.get(nImagekey).getHeight() * GraphicLib.s_fScaleY);
				nOriTotalImageHeight+= m_ImageInfoDic.get(nImagekey).getHeight();
			}
		}
		// Leftover space is spread as margins. Example: scaled width 600 and three 150-wide images
		// give 150, so each cell gets 150/(3*2)=25 on each side, and 3*(150+50)=600 fills the row.
		// A dummyHeight of 90 with 2 rows gives each row a 30 top margin.
		int dummyWidth = nAtomWidth - nTotalImageWidth;
		int dummyHeight = nAtomHeight - nTotalImageHeight - m_nContentHeight - m_nTitleHeight;
		m_nDummyWidth = dummyWidth;
		m_nDummyHeight = rect.getHeight() - m_nOriContentHeight - m_nOriTitleHeight - nOriTotalImageHeight;
		int nImagekey = 0;
		Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();
		for (int nIndex=0; nIndex<nTotalCount; nIndex++)
		{
			nImagekey = iter.next();
			// These fields are overwritten for every cell, so after the loop they hold the last
			// cell's paths.
			m_SubTitleRTFpath = m_ImageInfoDic.get(nImagekey).getStrImagetitleRTFpath();
			m_SubContentRTFpath = m_ImageInfoDic.get(nImagekey).getStrImagecontentRTFpath();

			RelativeLayout.LayoutParams SubTitleParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(nImagekey).getTitleHeight() * GraphicLib.s_fScaleY)); 
			RelativeLayout.LayoutParams SubContentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(nImagekey).getContentHeight() * GraphicLib.s_fScaleY));   
			RelativeLayout wndImageLayout = new RelativeLayout(context);
			
			int i1 = (int)(m_ImageInfoDic.get(nImagekey).getHeight() - m_ImageInfoDic.get(nImagekey).getTitleHeight());
			ImageView wndImageView = new ImageView(context);
			wndImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	 		RelativeLayout.LayoutParams ImageLayoutParam = new RelativeLayout.LayoutParams((int)(m_ImageInfoDic.get(nImagekey).getWidth() * GraphicLib.s_fScale), (int)(m_ImageInfoDic.get(nImagekey).getHeight() * GraphicLib.s_fScaleY));
	        RelativeLayout.LayoutParams ImageViewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(nImagekey).getHeight() * GraphicLib.s_fScaleY));

				if (! StringLib.isEmpty(m_SubTitleRTFpath) && !StringLib.isEmpty(m_strFontpath) )
				{
					SubTitleView = new RichTextAtomView(context, m_SubTitleRTFpath, m_strFontpath, getFontScale());
					m_SubTitleView = SubTitleView;
				}
				if (! StringLib.isEmpty(m_SubContentRTFpath) && !StringLib.isEmpty(m_strFontpath) )
				{
					SubContentView = new RichTextAtomView(context, m_SubContentRTFpath, m_strFontpath, getFontScale());
					m_SubContentView = SubContentView;
				}
				// Later cells in the first row sit to the right of the previous cell. Cell 0 gets
				// no position rule and stays top-left.
				if (nIndex != 0 && (nIndex < ColumnCount))
				{
					ImageLayoutParam.addRule(RelativeLayout.RIGHT_OF,MultiImageLayout.getChildAt(nIndex-1).getId() );
					ImageLayoutParam.setMargins(dummyWidth/(ColumnCount*2), dummyHeight/(RowCount+1), dummyWidth/(ColumnCount*2), 0);
				}
				// nTotalCount is RowCount*ColumnCount, so this matches only cells with
				// nIndex%ColumnCount==0, the first cell of each later row. With 3 columns these
				// are cells 3 and 6, each placed below the cell one row up.
				if (((nTotalCount - nIndex)% ColumnCount == 0) && (nIndex != 0))
				{
					ImageLayoutParam.addRule(RelativeLayout.BELOW,MultiImageLayout.getChildAt(nIndex- ColumnCount).getId() );
					ImageLayoutParam.setMargins(dummyWidth/(ColumnCount*2), dummyHeight/(RowCount+1), dummyWidth/(ColumnCount*2), 0);
				}
				// The remaining cells of later rows sit right of their left neighbour and below
				// the cell above. The strict > is enough because nIndex==ColumnCount is a
				// first-column cell handled above.
				if (nIndex != 0 && (nIndex >ColumnCount) && (nTotalCount - nIndex) % ColumnCount !=0)
				{
			      ImageLayoutParam.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(nIndex- 1).getId());
			      ImageLayoutParam.addRule(RelativeLayout.BELOW, MultiImageLayout.getChildAt(nIndex- ColumnCount).getId());
			      ImageLayoutParam.setMargins(dummyWidth/(ColumnCount*2), dummyHeight/(RowCount+1), dummyWidth/(ColumnCount*2), 0);
				}
				// First-row margins replace any set above. A one-row grid also gets a bottom
				// margin of dummyHeight/2.
				if ((nIndex >= 0 ) && (nIndex < ColumnCount ))
				{
					if (RowCount == 1)
					{
						ImageLayoutParam.setMargins(dummyWidth/(ColumnCount*2), dummyHeight/(RowCount+1), dummyWidth/(ColumnCount*2), dummyHeight/(RowCount*2));
					}
					else
					{
						ImageLayoutParam.setMargins(dummyWidth/(ColumnCount*2), dummyHeight/(RowCount+1), dummyWidth/(ColumnCount*2), 0);
					}
				}
				
		    // The cell's children depend on which real texts exist: title, image, content; title,
		    // image; image, content; or just the image. The image is child 1 only when a title
		    // comes first, which is the index setImage picks with bContainText.
		    if (m_ImageInfoDic.get(nImagekey).isbRealTitleExists() && m_ImageInfoDic.get(nImagekey).isbRealContentExists() )
		    {
				SubTitleView.setLayoutParams(SubTitleParam);
				wndImageLayout.addView(SubTitleView);
				wndImageLayout.getChildAt(0).setId(1);

				ImageViewParam.addRule(RelativeLayout.BELOW, wndImageLayout.getChildAt(0).getId());

  	 		    wndImageView.setLayoutParams(ImageViewParam);
  	 		    wndImageLayout.addView(wndImageView);
  				wndImageLayout.getChildAt(1).setId(2);
  				
  				
  				SubContentParam.addRule(RelativeLayout.BELOW,wndImageLayout.getChildAt(1).getId() );
  				SubContentView.setLayoutParams(SubContentParam);
  				wndImageLayout.addView(SubContentView);

		    }
            else if (m_ImageInfoDic.get(nImagekey).isbRealTitleExists() && (m_ImageInfoDic.get(nImagekey).isbRealContentExists() == false))
		    {
				SubTitleView.setLayoutParams(SubTitleParam);
				wndImageLayout.addView(SubTitleView);
				wndImageLayout.getChildAt(0).setId(1);
				
  				ImageViewParam.addRule(RelativeLayout.BELOW, wndImageLayout.getChildAt(0).getId());

  	 		    wndImageView.setLayoutParams(ImageViewParam);
  	 		    wndImageLayout.addView(wndImageView);
  				wndImageLayout.getChildAt(1).setId(2);
  				
		    }
		      else if (!m_ImageInfoDic.get(nImagekey).isbRealTitleExists() && !!m_ImageInfoDic.get(nImagekey).isbRealContentExists() )
		    {
		    	// Records on the image info that this cell has no subtitle above the image.
		    	m_ImageInfoDic.get(nImagekey).setIsSubTitle(false);

		    	wndImageView.setLayoutParams(ImageViewParam);
		    	wndImageLayout.addView(wndImageView);
		    	wndImageLayout.getChildAt(0).setId(1);

  	 		    SubContentParam.addRule(RelativeLayout.BELOW, wndImageLayout.getChildAt(0).getId());
  	 		    SubContentView.setLayoutParams(SubContentParam);
  	 		    wndImageLayout.addView(SubContentView);

		    }else
			    {
				      	m_ImageInfoDic.get(nImagekey).setIsSubTitle(false);

				      	wndImageView.setLayoutParams(ImageViewParam);
				      	wndImageLayout.addView(wndImageView);
						wndImageLayout.getChildAt(0).setId(1);
						
						// Answer-check checkboxes are only added to cells without title or
						// content. The box is a third of the cell's width and height and sits at
						// the cell's bottom.
						if( m_nMultiType == 1)//정답확인 모드일 때
						{
							//체크 버튼 추가
							RelativeLayout CheckButtonLayout  = new RelativeLayout(context);
							RelativeLayout.LayoutParams CheckButtonParam = new RelativeLayout.LayoutParams((int)(m_ImageInfoDic.get(nImagekey).getWidth() * GraphicLib.s_fScale)/3
									, (int)(m_ImageInfoDic.get(nImagekey).getHeight() * GraphicLib.s_fScaleY)/3);
							CheckBox wndCheck = new CheckBox(context);
							m_arCheck.add(wndCheck);
							wndCheck.setOnClickListener(new OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									// Makes the boxes behave like radio buttons. The clicked box
									// sets m_bIsRight, and any other checked box is cleared when
									// the clicked one is now checked. Unchecking a box clears
									// m_bIsRight.
									for (int i=0; i<m_arCheck.size(); i++)
			                        {
										if( m_arCheck.get(i) == v)//v는 현재 눌린 체크볼의 index정답이면
										{
											// Positions are 1-based here. With m_nRightAnswerIndex
											// 2, checking the second box sets m_bIsRight true;
											// checking any other box, or unchecking the second,
											// sets it false.
											if (i+1 == m_nRightAnswerIndex && ((CheckBox)v).isChecked())
											{
												m_bIsRight = true;
											}
											else
											{
												m_bIsRight = false;
											}
										}
										if((((CheckBox)v).isChecked()) && (m_arCheck.get(i) !=v))
										{
											m_arCheck.get(i).setChecked(false);
										}
			                        }
								}
							});
							// The box height divided by 46 gives the drawable scale. A cell 276
							// high at scale 1 makes a 92 box and a scale of 2.0.
							float fScale = (float)((m_ImageInfoDic.get(nImagekey).getHeight() * GraphicLib.s_fScaleY)/3.0f / 46.0f);
							resetBackgroundResources(wndCheck, fScale);
							CheckButtonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							CheckButtonLayout.setLayoutParams(CheckButtonParam);
							CheckButtonLayout.addView(wndCheck);
							
							wndImageLayout.addView(CheckButtonLayout);
						}
			    }
				
		    	// Cells are added in index order and their ids are set right after, because later
		    	// cells' RIGHT_OF and BELOW rules read the ids of cells already added.
		    	wndImageLayout.setLayoutParams(ImageLayoutParam);
		    	MultiImageLayout.addView(wndImageLayout);
		    	MultiImageLayout.getChildAt(nIndex).setId(nIndex+1);
                iter.hasNext();

		}
		// Four stacking cases, one per combination of big title and content. A missing view is
		// replaced by its placeholder, so the grid is always child 1 below child 0. The grid's
		// height is the atom height minus the title and content heights.
		if (BigTitleView!=null && BigContentView!=null )
		{
			RelativeLayout.LayoutParams BigTitleParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_nTitleHeight); 
			BigTitleView.setLayoutParams(BigTitleParam);
			AtomViewLayout.addView(BigTitleView);
			AtomViewLayout.getChildAt(0).setId(1);

			RelativeLayout.LayoutParams MultiLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nAtomHeight-m_nTitleHeight-m_nContentHeight);
			MultiLayoutParam.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(MultiLayoutParam);
			AtomViewLayout.addView(MultiImageLayout);
			AtomViewLayout.getChildAt(1).setId(2);
			RelativeLayout.LayoutParams BigContentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_nContentHeight);
			BigContentParam.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(1).getId());
			BigContentView.setLayoutParams(BigContentParam);
			AtomViewLayout.addView(BigContentView);
		}
		else if(BigTitleView!=null && BigContentView==null)
		{
			RelativeLayout.LayoutParams BigTitleParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_nTitleHeight); 
			BigTitleView.setLayoutParams(BigTitleParam);
			AtomViewLayout.addView(BigTitleView);
			AtomViewLayout.getChildAt(0).setId(1);
			
			RelativeLayout.LayoutParams MultiLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nAtomHeight-m_nTitleHeight-m_nContentHeight);
			MultiLayoutParam.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(MultiLayoutParam);
			AtomViewLayout.addView(MultiImageLayout);
			AtomViewLayout.getChildAt(1).setId(2);
			
			RelativeLayout.LayoutParams EmptyBigContentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_nContentHeight);
			EmptyBigContentParam.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(1).getId());
			m_EmptyBigContent.setLayoutParams(EmptyBigContentParam);
			AtomViewLayout.addView(m_EmptyBigContent);
		}
		else if(BigTitleView==null && BigContentView!=null)
		{
			RelativeLayout.LayoutParams EmptyBigTitleParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_nTitleHeight);
			m_EmptyBigTitle.setLayoutParams(EmptyBigTitleParam);
			AtomViewLayout.addView(m_EmptyBigTitle);
			AtomViewLayout.getChildAt(0).setId(1);
			
			RelativeLayout.LayoutParams MultiLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nAtomHeight-m_nTitleHeight-m_nContentHeight);
			MultiLayoutParam.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(MultiLayoutParam);
			AtomViewLayout.addView(MultiImageLayout);
			AtomViewLayout.getChildAt(1).setId(2);
			
			RelativeLayout.LayoutParams BigContentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_nContentHeight);
			BigContentParam.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			BigContentView.setLayoutParams(BigContentParam);
			AtomViewLayout.addView(BigContentView);
		}
		else
		{
			RelativeLayout.LayoutParams EmptyBigTitleParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_nTitleHeight);
			m_EmptyBigTitle.setLayoutParams(EmptyBigTitleParam);
			AtomViewLayout.addView(m_EmptyBigTitle);
			AtomViewLayout.getChildAt(0).setId(1);
			
			RelativeLayout.LayoutParams MultiLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nAtomHeight-m_nTitleHeight-m_nContentHeight);
			MultiLayoutParam.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(MultiLayoutParam);
			// The confirm button exists only in this case, where there is neither a big title nor
			// big content. It goes into the grid container after all cells, which is why
			// setMultiImageResize drops one child when m_ConfirmAnswer is set.
			if( m_nMultiType == 1)
			{
				//"정답확인" 생성
				RelativeLayout.LayoutParams ConfirmAnswerParam = new RelativeLayout.LayoutParams(nAtomWidth/5, nAtomHeight/11);
				ConfirmAnswerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ConfirmAnswerParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				m_ConfirmAnswer =new TextView(context); 
				m_ConfirmAnswer.setBackgroundColor(Color.GRAY);
				m_ConfirmAnswer.setGravity(Gravity.CENTER);
				m_ConfirmAnswer.setText("정답 확인");
				// The stored size is divided by s_fScaleY so that the resize code can apply a new
				// scale.
				m_ConfirmAnswer.setTextSize(m_ConfirmAnswer.getTextSize()/4);
				m_nAnswerFontSize = m_ConfirmAnswer.getTextSize()/4 / GraphicLib.s_fScaleY; 
				m_ConfirmAnswer.setPaintFlags(m_ConfirmAnswer.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				m_ConfirmAnswer.setTextColor(Color.WHITE);
				m_ConfirmAnswer.setLayoutParams(ConfirmAnswerParam);
				MultiImageLayout.addView(m_ConfirmAnswer);
				// Both branches set O or X and the matching comment from m_bIsRight, show both
				// views with a 150 ms fade-in and a 250 ms scale-in, and send "1" or "0" to the
				// document's script action. When the result is already showing it is hidden first,
				// so the animation plays again.
				m_ConfirmAnswer.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						String AnswerStatus = "";
						Log.e("/////멀티이미지", "정답확인클릭");
						// m_AnswerOX and m_AnswerComment are created further down in this method.
						// The listener only reads them on a click, after they exist.
						if(m_AnswerOX.getVisibility()==View.VISIBLE)//정답차례
						{
							m_AnswerOX.setVisibility(View.GONE);
							m_AnswerComment.setVisibility(View.GONE);
							if (m_bIsRight)
							{
								m_AnswerOX.setText("O");
								m_AnswerComment.setText(m_strRightAnswerComment);
								AnswerStatus = "1";
							}else
							{
								m_AnswerOX.setText("X");
								m_AnswerComment.setText(m_strWrongAnswerComment);
								AnswerStatus = "0";
							}
							//Animation
							m_AnswerOX.setVisibility(View.VISIBLE);
							m_AnswerComment.setVisibility(View.VISIBLE);
							AnimationSet set = new AnimationSet(true);
							
							Animation animation = new AlphaAnimation(0.0f, 1.0f);
							animation.setDuration(150);
							set.addAnimation(animation);
							 
							// It grows from zero to full size around a pivot at 1.5 times the
							// view's own width and height.
							animation = new ScaleAnimation(0f, 1f, 0f, 1f, 
									Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 1.5f);
							animation.setDuration(250);
							set.addAnimation(animation);
							m_AnswerOX.setAnimation(set);
							m_AnswerComment.setAnimation(set);
							set.start();
						}else//정답확인차례
						{
							if (m_bIsRight)
							{
								m_AnswerOX.setText("O");
								m_AnswerComment.setText(m_strRightAnswerComment);
								AnswerStatus = "1";
							}else
							{
								m_AnswerOX.setText("X");
								m_AnswerComment.setText(m_strWrongAnswerComment);
								AnswerStatus = "0";
							}
							m_AnswerOX.setVisibility(View.VISIBLE);
							m_AnswerComment.setVisibility(View.VISIBLE);
							AnimationSet set = new AnimationSet(true);
							
							Animation animation = new AlphaAnimation(0.0f, 1.0f);
							animation.setDuration(150);
							set.addAnimation(animation);
							 
							animation = new ScaleAnimation(0f, 1f, 0f, 1f, 
									Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 1.5f);
							animation.setDuration(250);
							set.addAnimation(animation);
							m_AnswerOX.setAnimation(set);
							m_AnswerComment.setAnimation(set);
							set.start();
						}
						
						String[] arParam = new String[]{AnswerStatus};
		                m_objDoc.executeScriptAction(m_EBookImage.getScriptIndex(), 28, arParam, true);
					}
				});
			}
			// The grid is added here, after the confirm button was put inside it, so it keeps
			// child index 1 like the other three cases.
			AtomViewLayout.addView(MultiImageLayout);
			AtomViewLayout.getChildAt(1).setId(2);
			
			RelativeLayout.LayoutParams EmptyBigContentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, m_nContentHeight);
			EmptyBigContentParam.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			m_EmptyBigContent.setLayoutParams(EmptyBigContentParam);
			AtomViewLayout.addView(m_EmptyBigContent);
			AtomViewLayout.getChildAt(2).setId(3);
		
		}
		// The O/X mark becomes child 3 of the outer stack in every case, since each case adds
		// exactly three children first. The comment is placed right of it by that index.
		if( m_nMultiType == 1)
		{
			//"O" 생성
			RelativeLayout.LayoutParams AnswerOXparam = new RelativeLayout.LayoutParams(nAtomWidth/11, nAtomHeight/8);
			AnswerOXparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			AnswerOXparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			m_AnswerOX = new TextView(context);
			m_AnswerOX.setText("X");
			m_AnswerOX.setTextSize(m_AnswerOX.getTextSize()*(float)(0.5));
			m_nAnswerOXFontSize = m_AnswerOX.getTextSize() / GraphicLib.s_fScaleY;
			m_AnswerOX.setGravity(Gravity.CENTER_VERTICAL);
			m_AnswerOX.setGravity(Gravity.CENTER_HORIZONTAL);
			m_AnswerOX.setPaintFlags(m_AnswerOX.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			m_AnswerOX.setTextColor(Color.BLUE);
			m_AnswerOX.setLayoutParams(AnswerOXparam);
			AtomViewLayout.addView(m_AnswerOX);
			m_AnswerOX.setVisibility(View.GONE);
			AtomViewLayout.getChildAt(3).setId(4);
			
			//"Comment" 생성
			RelativeLayout.LayoutParams AnswerCommentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nAtomHeight/9);
			AnswerCommentParam.addRule(RelativeLayout.RIGHT_OF,AtomViewLayout.getChildAt(3).getId() );
			AnswerCommentParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			m_AnswerComment = new TextView(context);
			m_AnswerComment.setText(m_strWrongAnswerComment);
			m_AnswerComment.setTextSize(m_AnswerComment.getTextSize()*(float)(0.25));
			m_nAnswerCommentFontSize = m_AnswerComment.getTextSize() / GraphicLib.s_fScale;
			m_AnswerComment.setGravity(Gravity.CENTER_VERTICAL);
			m_AnswerComment.setPaintFlags(m_AnswerComment.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			m_AnswerComment.setTextColor(Color.BLACK);
			m_AnswerComment.setLayoutParams(AnswerCommentParam);
			AtomViewLayout.addView(m_AnswerComment);
			m_AnswerComment.setVisibility(View.GONE);
		}
		
		// The outer stack fills this view, so every size above is relative to the atom's own
		// bounds.
		RelativeLayout.LayoutParams AtomViewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		AtomViewLayout.setLayoutParams(AtomViewParam);
		addView(AtomViewLayout);
	}

	/**
	 * Scale for rich text fonts: the base scale, reduced by 1.12 when GraphicLib.isGalFHD reports
	 * true. For example, 2.5 becomes 1.38.
	 */
	public float getFontScale()
	{
		float c_Scale = GraphicLib.s_fScale;
		if (GraphicLib.isGalFHD())
		{
			c_Scale = GraphicLib.s_fScale - (float) 1.12;
		}
		return c_Scale;
	}

	/**
	 * Must run after createSlideImageView, since it iterates m_alViewSelect. A click on the tab
	 * that is already current does nothing.
	 */
	public void setEventListner()
    {
		for(int i=0; i<m_alViewSelect.length; i++)
		{
			m_alViewSelect[i].setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int nPrev = m_nCurrentTab;
					int nIndex = (Integer)v.getTag();
					if (nPrev != nIndex)
					{
						setCurrentTab(nIndex);
					}
				}
			});
		}
    }
	
	//최종 resize
	protected void resizeTabPageItem(EBookSlideImageAttrib objAttrib, Rect rcView)
	{
		int nTabWidth = (int)(objAttrib.getButtonWidth()*GraphicLib.s_fScale);
		int nTabHeight = (int)(objAttrib.getButtonHeight()*GraphicLib.s_fScale);
		int nTempWidth	=	nTabWidth;
		int nTempHeight	=	nTabHeight;
		int nTabStart	=	0;
		
		for (int nIndex=0; nIndex<objAttrib.getSlideCount(); nIndex++)
		{
			int nTabX = 0;
			int nTabY = 0;

			int nTabPageX = 0;
			int nTabPageY = 0;
			int nTabPageWidth = rcView.width();
			int nTabPageHeight = rcView.height();
			
			switch (objAttrib.getButtonPosition())
			{
				// 왼쪽
				case 0:		
					// Side tabs swap width and height so the long side runs vertically. nTabStart
					// stays 0, so the first tab begins at the edge.
					nTabX = 1;
					nTabY = nTabStart + nIndex * nTempWidth;
					nTabWidth	=	nTempHeight;
					nTabHeight	=	nTempWidth;
					
					nTabPageX	=	nTempHeight;
					m_nTabLeftMost = nTempHeight;
					nTabPageWidth = nTabPageWidth - nTempHeight;
					break;
				// 위
				case 1:		
					nTabX = nTabStart + nIndex * nTabWidth;
					nTabY = 1;
					nTabPageY	=	nTabHeight;
					m_nTabTopMost = nTabHeight;
					nTabPageHeight = nTabPageHeight - nTabHeight;
					break;
				// 오른쪽 
				case 2:		
					// On the right the tab column starts one tab thickness in from the right edge;
					// the page keeps x=0 and only loses that width.
					nTabX = nTabPageWidth - nTempHeight -1;
					nTabY = nTabStart + nIndex * nTempWidth;
					m_nTabLeftMost = -nTempHeight;
					nTabWidth	=	nTempHeight;
					nTabHeight	=	nTempWidth;
					
					nTabPageWidth = nTabPageWidth - nTempHeight;
					break;
				//아래
				case 3:		
					// Bottom tabs sit one tab height above the bottom edge, and the page above
					// them loses that height.
					nTabX = nTabStart + nIndex * nTabWidth;
					nTabY = nTabPageHeight - nTabHeight - 1;
					m_nTabTopMost = -nTabHeight;
					nTabPageHeight = nTabPageHeight - nTabHeight;
					break;
				default:
					break;
			}

			RelativeLayout objTabLayout = m_alViewLayout[nIndex];
			
			RelativeLayout.LayoutParams objParam = new RelativeLayout.LayoutParams(new MarginLayoutParams(nTabPageWidth, nTabPageHeight));
			objParam.setMargins(nTabPageX, nTabPageY, 0, 0);
			objTabLayout.setLayoutParams(objParam);

			int nNewTabWidth = nTabWidth;
			int nNewTabHeight = nTabHeight;

			// The label is made square using the shorter side, so a 40x100 box gives a 40x40
			// label.
			if (nTabWidth > nTabHeight)
			{
				nNewTabWidth = nTabHeight;
			}
			else
			{
				nNewTabHeight = nTabWidth;
			}
			
			TextView objTabLabel = m_alViewSelect[nIndex];
			RelativeLayout.LayoutParams objLabelParam = new RelativeLayout.LayoutParams(new MarginLayoutParams(nNewTabWidth, nNewTabHeight));
			objLabelParam.setMargins(nTabX, nTabY, 0, 0);
			objTabLabel.setLayoutParams(objLabelParam);
		}
	}
	
	/**
	 * Button type 3 shows the 1-based slide number, so slide 0 reads "1". The background only
	 * changes for type 0, inside setTabBackgroundImage.
	 */
	protected void setStyleTabPageItem(int nIndex, TextView objTabLabel, EBookSlideImageAttrib objSlideAttrib)
	{
		if (objSlideAttrib.getButtonType() == 3)
		{
			objTabLabel.setText(TypeX.toString(nIndex+1));
		}
		
		setTabBackgroundImage(objTabLabel, objSlideAttrib.getButtonType(), false);
	}
	
	// on/off 상태의 탭 백그라운드 이미지 설정...
	@SuppressWarnings("deprecation")
	private void setTabBackgroundImage(TextView tapPage, int nPageStyle, boolean nTabOn)
	{
		if (nPageStyle == 0)
		{
			Drawable onDrawable;
			if (nTabOn == true)
			{
				onDrawable = getResources().getDrawable(R.drawable.tab_circle_01);
			}
			else
			{
				onDrawable = getResources().getDrawable(R.drawable.tab_circle_02);
			}
			tapPage.setBackgroundDrawable(onDrawable);
		}	
	}
	
	// 활성화된 탭 번호를 설정한다.
	public void setCurrentTab(int nIndex)
	{
		if (nIndex < 0)
		{
			return;
		}
		
		if( m_nCurrentTab != nIndex)
		{
			if( m_nCurrentTab >= 0 )
			{
				setTabBackgroundImage( m_alViewSelect[m_nCurrentTab], 0, false);
				m_alViewLayout[m_nCurrentTab].setVisibility(View.GONE);
			}
			setTabBackgroundImage( m_alViewSelect[nIndex], 0, true);
			m_alViewLayout[nIndex].setVisibility(View.VISIBLE);
			
			m_nCurrentTab = nIndex;
		}
	}

	// 슬라이딩
	public void setSliding(int nSlide)
	{
		if (nSlide>0 && getCurrentTabId()==m_nPageCount)
		{
			setCurrentTab(0);
		}
		else if(nSlide<0 && getCurrentTabId()==1)
		{
			setCurrentTab(m_nPageCount-1);
		}
		else
			setCurrentTab(getCurrentTabId() + nSlide - 1);
	}
	
	// 현재 활성화 탭 번호를 가져온다.
	private int getCurrentTabId()
	{
		return m_nCurrentTab + m_nTabStartIndex;
	}

	@Override
	public void resetBackgroundResource(Rect rcView) 
	{
		
		
	}
	
	/**
	 * The attribute must be an EBookImageAttrib, and for view type 1 also an
	 * EBookMultiImageAttrib. For type 1 every field is set before createMultiImageView runs,
	 * because that method reads them. Any other view type builds nothing.
	 */
	public void setLandStyle(Atom objAtom)
	{
		Attrib objAttrib = objAtom.getAttrib();
		EBookImageAttrib Attrib = (EBookImageAttrib) objAttrib;
		m_objAttrib = Attrib;
		m_nImageViewType = Attrib.getImageViewType();
		if (Attrib.getImageViewType() == 0)
		{
			createSingleImageView(m_objContext);
			int nStretch = Attrib.getImageStretch();
			// Stretch codes 0 to 3 map to MATRIX, FIT_XY, FIT_CENTER and CENTER_CROP; unknown
			// codes fall back to FIT_XY.
			switch( nStretch )
			{
				case 0:
					m_wndImageView.setScaleType(ImageView.ScaleType.MATRIX);
					break;
				case 1:
					m_wndImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					break;
				case 2:
					m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;
				case 3:
					m_wndImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					break;
				default:
					m_wndImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					break;
			}
		}	
		else if(Attrib.getImageViewType() == 1)
		{
			m_ImageInfoDic = Attrib.getImageInfoDic();			
			EBookMultiImageAttrib objMultiAttrib = (EBookMultiImageAttrib)objAttrib;	
			m_nTitleHeight = (int)(objMultiAttrib.getTitleHeight()*GraphicLib.s_fScaleY);
			m_nContentHeight = (int)(objMultiAttrib.getContentHeight()*GraphicLib.s_fScaleY);
			m_nImageViewType = Attrib.getImageViewType();
			m_nOriTitleHeight = objMultiAttrib.getTitleHeight();
			m_nOriContentHeight = objMultiAttrib.getContentHeight();
			m_nRightAnswerIndex = objMultiAttrib.getRightAnswerIndex();
			m_strRightAnswerComment = objMultiAttrib.getRightAnswerComment();
			m_strWrongAnswerComment = objMultiAttrib.getWrongAnswerComment();
			m_nMultiType = objMultiAttrib.getMultiType();
			m_BigTitleRTFpath = objMultiAttrib.getStrRTFpath();
			m_BigContentRTFpath = objMultiAttrib.getStrRTFpath02();
			createMultiImageView(m_objContext, objMultiAttrib.getMultiModeRowCount(),objMultiAttrib.getMultiModeColumnCount(), objAtom.getRect());
		}
	}

	// Slide Page
	public void setSlideLandStyle(Attrib objAttrib, Rect rcView)
	{
		EBookImageAttrib Attrib = (EBookImageAttrib) objAttrib;
		m_nImageViewType = Attrib.getImageViewType();
		m_ImageInfoDic = Attrib.getImageInfoDic();			
		
		EBookSlideImageAttrib objSlideAttrib = (EBookSlideImageAttrib)objAttrib;
		createSlideImageView(m_objContext, objSlideAttrib.getSlideCount(), objSlideAttrib, rcView);
	}
		
	@Override
	public String getValue()
	{
		return null;
	}

	@Override
	public void setValue(String strValue)
	{
		
	}

	@Override
	public void setScrollPosition(int nRow, int nCol)
	{
		
	}

	@Override
	public int getScrollRowPos()
	{
		return 0;
	}

	@Override
	public int getScrollColPos()
	{
		return 0;
	}
	
	@Override
	public void hideSoftInputWindow()
	{
		
	}

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect)
    {

    }

    /**
     * count is the 0-based cell or slide index. For a grid cell, bContainText picks child 1 when a
     * subtitle sits above the image. A flip mirrors the view with setScaleX(-1) and negates the
     * angle, so a 90 degree angle on a flipped image rotates the bitmap by -90 before mirroring. A
     * non-zero angle replaces the drawable with a rotated copy shown FIT_CENTER.
     */
    public void setImage(Bitmap bitmap, int count, boolean bContainText)
    {
        if (m_nImageViewType == 1)
        { 
        	int ImageIndex = 0;
            if (bContainText == true)
            { 
                ImageIndex = 1;  
            }
            else
            {
            	ImageIndex = 0;
            }
        	
        	BitmapDrawable bmp = new BitmapDrawable(bitmap);
        	RelativeLayout wndImageLayout = (RelativeLayout) MultiImageLayout.getChildAt(count);
        	ImageView wndImageView = (ImageView) wndImageLayout.getChildAt(ImageIndex);
			wndImageView.setImageDrawable(bmp);
			wndImageView.invalidate();
			
        	if (m_objAttrib.getClass() == EBookMultiImageAttrib.class)
        	{
        		int nFlip = 1;
        		// The flip is looked up by key count+1, while the grid builder walked the key set
        		// in iteration order.
        		if (m_objAttrib.getImageInfoDic().get(count+1).getImageFlip() == 1 )
        		{
            		wndImageView.setScaleX(-1);
            		nFlip = -1;
        		}
        		int nAngle  = ((EBookMultiImageAttrib)m_objAttrib).getImageAngle(count+1) * nFlip;
            
        		if (nAngle != 0)
            	{
            		//회전
            		Matrix matrix = new Matrix();
            		matrix.postRotate(nAngle);
            		Bitmap bitmap1;
            		bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);  
            		BitmapDrawable bmp1 = new BitmapDrawable(bitmap1);
            		wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            		wndImageView.setImageDrawable(bmp1);
            	}
        	}
        	MultiImageLayout.invalidate();
        }
        // Slide Page
        else if (m_nImageViewType == 2)
        {
        	BitmapDrawable bmp = new BitmapDrawable(bitmap);
        	((ImageView)m_alViewLayout[count].getChildAt(0)).setImageDrawable(bmp);
        	((ImageView)m_alViewLayout[count].getChildAt(0)).invalidate();
        	
        	if (m_objAttrib.getClass() == EBookSlideImageAttrib.class)
        	{
        		int nFlip = 1;
        		if (m_objAttrib.getImageInfoDic().get(count+1).getImageFlip() == 1 )
        		{
            		((ImageView)m_alViewLayout[count].getChildAt(0)).setScaleX(-1);
            		nFlip = -1;
        		}
        		int nAngle  = ((EBookSlideImageAttrib)m_objAttrib).getImageAngle(count+1) * nFlip;
                
        		if (nAngle != 0)
            	{
            		//회전
            		Matrix matrix = new Matrix();
            		matrix.postRotate(nAngle);
            		Bitmap bitmap1;
            		bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
            		BitmapDrawable bmp1 = new BitmapDrawable(bitmap1);
            		((ImageView)m_alViewLayout[count].getChildAt(0)).setScaleType(ImageView.ScaleType.FIT_CENTER);
            		((ImageView)m_alViewLayout[count].getChildAt(0)).setImageDrawable(bmp1);
            	}
        	}
        	
        	SlideLayout.invalidate();
        }
    }
    //Multiimageresize
    public void setMultiImageResize(float fDelfaultScale)
    {
    	int nChildCount = MultiImageLayout.getChildCount();
    	int ndummyWidth = 0;
    	int ndummyHeight = 0;
        if (m_nImageViewType == 1)
        {   
        	// The last child of MultiImageLayout is the confirm button when one was created, not
        	// an image cell, so it is left out.
        	if (m_ConfirmAnswer != null)
        	{
        		nChildCount --;
        	}
        }
    	// Both stored leftovers are multiplied by the current scale before being shared out as
    	// margins.
    	ndummyWidth = (int)(m_nDummyWidth * GraphicLib.s_fScale);
		ndummyHeight = (int)(m_nDummyHeight * GraphicLib.s_fScaleY);
        Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();
        
		for (int i=0; i<nChildCount; i++)
		{
			int nImagekey = iter.next();
			// The image's own height is the cell height minus its title and content heights.
			// Example: 300 with a 40 title and 60 content leaves 200.
			int nImageHeight = (int)(m_ImageInfoDic.get(nImagekey).getHeight() - m_ImageInfoDic.get(nImagekey).getContentHeight() - m_ImageInfoDic.get(nImagekey).getTitleHeight());

			RelativeLayout wndImageLayout = (RelativeLayout) MultiImageLayout.getChildAt(i);
			RelativeLayout.LayoutParams ImageLayoutParam = new RelativeLayout.LayoutParams((int)(m_ImageInfoDic.get(nImagekey).getWidth() * GraphicLib.s_fScale), (int)(m_ImageInfoDic.get(nImagekey).getHeight() * GraphicLib.s_fScaleY));
			if (i!=0 && (i< m_nColumnCount))
			{
				ImageLayoutParam.addRule(RelativeLayout.RIGHT_OF,MultiImageLayout.getChildAt(i-1).getId() );
				ImageLayoutParam.setMargins(ndummyWidth/(m_nColumnCount*2), ndummyHeight/(m_nRowCount+1), ndummyWidth/(m_nColumnCount*2), 0);
			}
            if (((m_nTotalCount - i)% m_nColumnCount == 0) && (i != 0))
            {
				ImageLayoutParam.addRule(RelativeLayout.BELOW,MultiImageLayout.getChildAt(i- m_nColumnCount).getId() );
				ImageLayoutParam.setMargins(ndummyWidth/(m_nColumnCount*2), ndummyHeight/(m_nRowCount+1), ndummyWidth/(m_nColumnCount*2), 0);
            }
			if (i != 0 && (i > m_nColumnCount) && (m_nTotalCount - i) % m_nColumnCount !=0)
			{
		      ImageLayoutParam.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(i- 1).getId());
		      ImageLayoutParam.addRule(RelativeLayout.BELOW, MultiImageLayout.getChildAt(i- m_nColumnCount).getId());
		      ImageLayoutParam.setMargins(ndummyWidth/(m_nColumnCount*2), ndummyHeight/(m_nRowCount+1), ndummyWidth/(m_nColumnCount*2), 0);
			}
            if ((i >= 0 ) && (i < m_nColumnCount ))
            {
            	if (m_nRowCount == 1)
            	{
    				ImageLayoutParam.setMargins(ndummyWidth/(m_nColumnCount*2), ndummyHeight/(m_nRowCount+1), ndummyWidth/(m_nColumnCount*2), ndummyHeight/(m_nRowCount+1));
            	}
            	else
            	{
    				ImageLayoutParam.setMargins(ndummyWidth/(m_nColumnCount*2), ndummyHeight/(m_nRowCount+1), ndummyWidth/(m_nColumnCount*2), 0);
            	}
            }
            
		    // Cell children are read back at the positions the builder used: title 0, image 1,
		    // content 2 when both texts exist, and shifted down when the title is missing.
		    if (m_ImageInfoDic.get(nImagekey).isbRealTitleExists() && m_ImageInfoDic.get(nImagekey).isbRealContentExists() )
		    {
		    	
		    	EBookTextofAtom wndSubTitleEdit = (EBookTextofAtom)wndImageLayout.getChildAt(0);
		    	EBookTextofAtom wndSubContentEdit = (EBookTextofAtom)wndImageLayout.getChildAt(2);
		    	ImageView wndImageView = (ImageView) wndImageLayout.getChildAt(1);
		    	
				RelativeLayout.LayoutParams SubTitleParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(nImagekey).getTitleHeight() * GraphicLib.s_fScaleY)); 
				RelativeLayout.LayoutParams SubContentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(nImagekey).getContentHeight() * GraphicLib.s_fScaleY)); 

				RelativeLayout.LayoutParams ImageViewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(nImageHeight * GraphicLib.s_fScaleY));
	 		    ImageViewParam.addRule(RelativeLayout.BELOW, wndImageLayout.getChildAt(0).getId());
	 		    SubContentParam.addRule(RelativeLayout.BELOW,wndImageLayout.getChildAt(1).getId() );
	 		    
	 		    wndSubTitleEdit.setLayoutParams(SubTitleParam);
	 		    wndImageView.setLayoutParams(ImageViewParam);
	 		    wndSubContentEdit.setLayoutParams(SubContentParam);
	 		    
  				wndSubTitleEdit.setLandStyle(null);
  				wndSubContentEdit.setLandStyle(null);

		    }
            else if (m_ImageInfoDic.get(nImagekey).isbRealTitleExists() && (m_ImageInfoDic.get(nImagekey).isbRealContentExists() == false))
		    {
            	EBookTextofAtom wndSubTitleEdit = (EBookTextofAtom)wndImageLayout.getChildAt(0);
            	ImageView wndImageView = (ImageView) wndImageLayout.getChildAt(1);
            	
				RelativeLayout.LayoutParams objsubtitle = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(nImagekey).getTitleHeight() * GraphicLib.s_fScaleY));
				RelativeLayout.LayoutParams objparams02 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(nImageHeight * GraphicLib.s_fScaleY));
				objparams02.addRule(RelativeLayout.BELOW, wndImageLayout.getChildAt(0).getId());

				wndSubTitleEdit.setLayoutParams(objsubtitle);
                wndImageView.setLayoutParams(objparams02);

				wndSubTitleEdit.setLandStyle(null);

		    }
		      else if (!m_ImageInfoDic.get(nImagekey).isbRealTitleExists() && m_ImageInfoDic.get(nImagekey).isbRealContentExists() )
		    {
		    	m_ImageInfoDic.get(nImagekey).setIsSubTitle(false);
              
		    	EBookTextofAtom wndSubContentEdit = (EBookTextofAtom)wndImageLayout.getChildAt(1);
 		    	ImageView wndImageView = (ImageView) wndImageLayout.getChildAt(0);
 		    	
				RelativeLayout.LayoutParams objsubContent = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(nImagekey).getContentHeight() * GraphicLib.s_fScaleY));
				RelativeLayout.LayoutParams objparams02 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(nImageHeight * GraphicLib.s_fScaleY));
	 		    objsubContent.addRule(RelativeLayout.BELOW, wndImageLayout.getChildAt(0).getId());
	 		    wndImageView.setLayoutParams(objparams02);
	 		    wndSubContentEdit.setLayoutParams(objsubContent);

  	 		    wndSubContentEdit.setLandStyle(null);

		    }
                else
			    {
		    			ImageView wndImageView = (ImageView) wndImageLayout.getChildAt(0);
					    RelativeLayout.LayoutParams objparams02 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(nImageHeight * GraphicLib.s_fScaleY));	
				      	wndImageView.setLayoutParams(objparams02);
						
						// Answer-check cells hold the checkbox wrapper at child 1. It is resized
						// with the same one-third rule and drawable scale as when it was built.
						if( m_nMultiType == 1)
						{
							RelativeLayout CheckLayout = (RelativeLayout) wndImageLayout.getChildAt(1);
							CheckBox c = (CheckBox) CheckLayout.getChildAt(0);
							RelativeLayout.LayoutParams checkparam = new RelativeLayout.LayoutParams((int)(m_ImageInfoDic.get(nImagekey).getWidth() * GraphicLib.s_fScale)/3
									, (int)(m_ImageInfoDic.get(nImagekey).getHeight() * GraphicLib.s_fScaleY)/3);
							checkparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							CheckLayout.setLayoutParams(checkparam);
							float fScale = (float)((m_ImageInfoDic.get(nImagekey).getHeight() * GraphicLib.s_fScaleY)/3.0f / 46.0f);
							resetBackgroundResources(c, fScale);
						}
			    }
				
		    	wndImageLayout.setLayoutParams(ImageLayoutParam);
		    	
		    	
		}
		//사이즈맞추기(에디트텍스트 등에 대하여)
		//TEXTSIZE
		if( m_nMultiType == 1)
		{
			RelativeLayout.LayoutParams Jungdabparam = new RelativeLayout.LayoutParams((int)(m_nAtomWidth*GraphicLib.s_fScale)/5
					, (int)(m_nAtomHeight*GraphicLib.s_fScaleY)/11);
			Jungdabparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			Jungdabparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if (m_ConfirmAnswer != null)
			{
				m_ConfirmAnswer.setTextSize(m_nAnswerFontSize*GraphicLib.s_fScaleY);
				m_ConfirmAnswer.setLayoutParams(Jungdabparam);
			}
			
			RelativeLayout.LayoutParams Jungdabparam2 = new RelativeLayout.LayoutParams((int)(m_nAtomWidth*GraphicLib.s_fScale)/11
					, (int)(m_nAtomHeight*GraphicLib.s_fScaleY)/8);
			Jungdabparam2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			Jungdabparam2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			m_AnswerOX.setTextSize(m_nAnswerOXFontSize/4*GraphicLib.s_fScaleY);
			m_AnswerOX.setLayoutParams(Jungdabparam2);
			
			RelativeLayout.LayoutParams Jungdabparam3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_nAtomHeight*GraphicLib.s_fScaleY)/9);
			Jungdabparam3.addRule(RelativeLayout.RIGHT_OF,AtomViewLayout.getChildAt(3).getId() );
			Jungdabparam3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			m_AnswerComment.setTextSize(m_nAnswerCommentFontSize/4*GraphicLib.s_fScaleY);
			m_AnswerComment.setLayoutParams(Jungdabparam3);
		}
		int nTotalCount = m_nRowCount*m_nColumnCount;
	    int nTotalImageWidth2 = 0;
	    int nTotalImageHeight2 = 0;
	    Iterator<Integer> iter01 = m_ImageInfoDic.keySet().iterator();
	    for (int j=0; j<nTotalCount; j++)
	    {
	        int nImagekey = iter01.next();
	        if (j < m_nColumnCount)
	        {
	            nTotalImageWidth2 += (int)(m_ImageInfoDic.get(nImagekey).getWidth() * GraphicLib.s_fScale);
	        }

	        if ((j+1) % m_nColumnCount == 0 && j != 0)
	        {
	            nTotalImageHeight2 += (int)(m_ImageInfoDic.get(nImagekey).getHeight() * GraphicLib.s_fScaleY);
	        }
	        else if (m_nColumnCount == 1 && (j+1) % m_nColumnCount == 0)
	        {
	            nTotalImageHeight2 += (int)(m_ImageInfoDic.get(nImagekey).getHeight() * GraphicLib.s_fScaleY);
	        }  
	    }
	      // These four cases mirror the builder's stacking, so child 0 and child 1 of the outer
	      // stack are still the title and the grid. The grid's height becomes the scaled atom
	      // height minus the scaled original title and content heights.
	      if (m_BigTitleView!=null && m_BigContentView!=null )
	      {
				RelativeLayout.LayoutParams BigTitleParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_nTitleHeight*GraphicLib.s_fScaleY)); 
				m_BigTitleView.setLayoutParams(BigTitleParam);

				RelativeLayout.LayoutParams objContentText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_nContentHeight*GraphicLib.s_fScaleY));
				objContentText.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
				m_BigContentView.setLayoutParams(objContentText);

				nTotalImageHeight2 = ((int)(m_nAtomHeight*GraphicLib.s_fScaleY)) - (int)(m_nOriTitleHeight * GraphicLib.s_fScale) - (int)(m_nOriContentHeight * GraphicLib.s_fScaleY);
		  		RelativeLayout.LayoutParams objparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nTotalImageHeight2);
		 	    objparams.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());  
				MultiImageLayout.setLayoutParams(objparams);
		  }
	      else if(m_BigTitleView!=null && m_BigContentView==null )
	      {
				RelativeLayout.LayoutParams BigTitleParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_nTitleHeight*GraphicLib.s_fScaleY)); 
				m_BigTitleView.setLayoutParams(BigTitleParam);

				RelativeLayout.LayoutParams EmptyBigContentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_nContentHeight*GraphicLib.s_fScaleY));
				EmptyBigContentParam.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(1).getId() );
				m_EmptyBigContent.setLayoutParams(EmptyBigContentParam);

				nTotalImageHeight2 =  ((int)(m_nAtomHeight*GraphicLib.s_fScaleY)) - (int)(m_nOriTitleHeight*GraphicLib.s_fScaleY) - (int)(m_nOriContentHeight*GraphicLib.s_fScaleY);
		  		RelativeLayout.LayoutParams objparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nTotalImageHeight2);
		 	    objparams.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());  
				MultiImageLayout.setLayoutParams(objparams);
	      }
	      else if(m_BigTitleView==null && m_BigContentView!=null)
	      {
				RelativeLayout.LayoutParams EmptyBigTitleParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_nTitleHeight*GraphicLib.s_fScaleY)); 
				m_EmptyBigTitle.setLayoutParams(EmptyBigTitleParam);

				RelativeLayout.LayoutParams objContentText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_nContentHeight*GraphicLib.s_fScaleY));
				objContentText.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
				m_BigContentView.setLayoutParams(objContentText);

				nTotalImageHeight2 =  ((int)(m_nAtomHeight*GraphicLib.s_fScaleY)) - (int)(m_nOriTitleHeight*GraphicLib.s_fScaleY) - (int)(m_nOriContentHeight*GraphicLib.s_fScaleY);
		  		RelativeLayout.LayoutParams objparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nTotalImageHeight2);
		 	    objparams.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());  
				MultiImageLayout.setLayoutParams(objparams);
	      }
	      else
	      {
				RelativeLayout.LayoutParams EmptyBigTitleParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_nTitleHeight*GraphicLib.s_fScaleY)); 
				m_EmptyBigTitle.setLayoutParams(EmptyBigTitleParam);

				RelativeLayout.LayoutParams EmptyBigContentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(m_nContentHeight*GraphicLib.s_fScaleY));
				EmptyBigContentParam.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(1).getId() );
				m_EmptyBigContent.setLayoutParams(EmptyBigContentParam);
				
				nTotalImageHeight2 =  ((int)(m_nAtomHeight*GraphicLib.s_fScaleY)) - (int)(m_nOriTitleHeight*GraphicLib.s_fScaleY) - (int)(m_nOriContentHeight*GraphicLib.s_fScaleY);
		  		RelativeLayout.LayoutParams objparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nTotalImageHeight2);
		 	    objparams.addRule(RelativeLayout.BELOW,AtomViewLayout.getChildAt(0).getId());  
				MultiImageLayout.setLayoutParams(objparams);
	      }

    }
	//Singleimage
	public void setImage(final Bitmap bitmap)
	{
		BitmapDrawable bmp = new BitmapDrawable(bitmap);
		if (m_objAttrib.getClass() == EBookSingleImageAttrib.class)
		{
			// 좌우대칭 기능 (코드 수정금지)
			if (((EBookSingleImageAttrib)m_objAttrib).getImageFlip() == 1)
			{
				Bitmap BisymMetry = BisymMetry(bitmap);
				Matrix matrix = new Matrix();
				matrix.postRotate(((EBookSingleImageAttrib)m_objAttrib).getImageAngle());
				Bitmap bitmap1 = Bitmap.createBitmap(BisymMetry, 0, 0, BisymMetry.getWidth(),BisymMetry.getHeight(), matrix, true);  
				bmp = new BitmapDrawable(bitmap1);
			}else
			{
				Matrix matrix = new Matrix();
				matrix.postRotate(((EBookSingleImageAttrib)m_objAttrib).getImageAngle());
				Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);  
				bmp = new BitmapDrawable(bitmap1);
			}
		}
		m_wndImageView.setImageDrawable(bmp);
	    m_wndImageView.invalidate();
	}

	//gif image
	public void setGifImage(byte[] arGifImege) throws Exception
	{
	    m_wndGifImageView = new GifView(m_objContext);
		m_wndGifImageView.setBytes(arGifImege);
	    setByte(m_wndGifImageView, arGifImege);
        m_wndGifImageView.setScaleType(m_wndImageView.getScaleType());
        if (((EBookSingleImageAttrib)m_objAttrib).getImageFlip() == 1)
        {
        	m_wndGifImageView.setScaleX(-1f);
        	
        }
	    addView(m_wndGifImageView);
	}
	//gif image
	public void setGifImage(byte[] arGifImege, int nPlayType, int nPlayCount) throws Exception
	{
	    m_wndGifImageView = new GifView(m_objContext);
		ViewGroup.LayoutParams objparam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_wndGifImageView.setLayoutParams(objparam);
		m_wndGifImageView.setType(nPlayType);
		m_wndGifImageView.setCount(nPlayCount);
	    setByte(m_wndGifImageView, arGifImege);
	    m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    addView(m_wndGifImageView);
	}

	private void setByte(GifView view, byte[] data) throws Exception
	{
	    view.setBytes(data);
	}
	 
    /**
     * Stops, clears and removes the GifView. The field keeps the reference, so a later
     * startGifAnimation still reaches the removed view.
     */
    public void onDestroyGIF()
    {
        if (m_wndGifImageView != null)
        {
        	m_wndGifImageView.stopAnimation();
        	m_wndGifImageView.clearAnimation();
            removeView(m_wndGifImageView);
        }
    }
    
    /**
     * The background is cleared first. StateListDrawable uses the first state set that matches, so
     * the combined sets come before the plain checked and unchecked ones. Pressing an unchecked
     * box shows the checked image, and disabled boxes use the enable variants. When fscale is zero
     * or less, no button drawable is set.
     */
    public void resetBackgroundResources(CheckBox c, float fscale)
    {
        c.setBackgroundDrawable(null);

        float fScale = fscale;

        StateListDrawable drawables = new StateListDrawable();
        int[] states;

        int nStateChecked = android.R.attr.state_checked;
        int nStateFocused = android.R.attr.state_focused;
        int nStatePressed = android.R.attr.state_pressed;
        int nStateEnabled = android.R.attr.state_enabled;

        if (fScale > 0)
        {
            Drawable onDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on), fScale);
            Drawable offDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off), fScale);
            Drawable onEnableDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on_enable), fScale);
            Drawable offEnableDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off_enable), fScale);

            states = new int[] {nStateChecked, nStateFocused};
            drawables.addState(states, onDrawable);

            states = new int[] {nStateChecked, nStatePressed};
            drawables.addState(states, onDrawable);

            states = new int[] { -nStateChecked, nStateFocused };
            drawables.addState(states, offDrawable);

            states = new int[] { -nStateChecked, nStatePressed };
            drawables.addState(states, onDrawable);

            states = new int[] { nStateChecked, -nStateEnabled };
            drawables.addState(states, onEnableDrawable);

            states = new int[] { -nStateChecked, -nStateEnabled };
            drawables.addState(states, offEnableDrawable);

            states = new int[]{ nStateChecked };
            drawables.addState(states, onDrawable);

            states = new int[]{ -nStateChecked };
            drawables.addState(states, offDrawable);

            c.setButtonDrawable(drawables);
        }
    }
    public GifView getGifImageView()
    {
    	return m_wndGifImageView;
    }
	public EBookImage getEBookImage() 
	{
		return m_EBookImage;
	}

	/**
	 * Mirrors the bitmap left to right with preScale(-1, 1) into a new bitmap of the same size,
	 * without filtering.
	 */
	public Bitmap BisymMetry(Bitmap bitmap)
	{
		Matrix matrix = new Matrix();
		matrix.preScale(-1.0f, 1.0f);
				      
		Bitmap BisymBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix,false);
		return BisymBitmap;
	}
	/**
	 * Does nothing until setGifImage has created the GifView.
	 */
	public void startGifAnimation()
	{

		if (m_wndGifImageView != null)
		{
			m_wndGifImageView.startAnimation();
		}
	}
}
