/*
 * Draws a chart in an OpenGL surface through a ChartRenderer held in m_objRenderer. The
 * constructor configures EGL and installs a forwarding renderer. That renderer calls whichever
 * ChartRenderer m_objRenderer holds, and on the GL thread sets up a newly swapped one with the
 * saved config and surface size before its first draw. initChartGLView performs such a swap.
 * Touches and setZoomInOut, running on the UI thread, change the current ChartRenderer's position,
 * angle and mEyeZ fields, which the next drawn frame uses.
 */
package com.bralador.pqbos.chart;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bralador.pqbos.chart.gl.ChartRenderer;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.text.MatrixTrackingGL;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqcore.library.lightGdi.Color;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class ChartGLView extends GLSurfaceView {
	
    /**
     * Each pixel of drag in touch type 2 adds this much to the renderer's angles; a 20-pixel drag
     * adds 11.25.
     */
    private final float TOUCH_SCALE_FACTOR = 0.5625f;
    
    private boolean m_bTranslucentBackground = false;//기본값
    
    private boolean m_b3d;
    
    /**
     * 0 makes a drag show point labels, 2 makes it rotate, and any other value pans.
     */
    private int m_nTouchType;
    
    /**
     * volatile because initChartGLView writes it on the UI thread while the GL thread reads it in
     * onDrawFrame.
     */
    protected volatile ChartRenderer m_objRenderer;
    
    public ChartGLView(Context context, 
    		ArrayList<Primitive> alPrim, 
    		ArrayList<TextLabel> alText,
    		ArrayList<TextLabel> alPoint,
    		boolean b3d, Color colorBack, 
    		int nTouchType, boolean bShowAllPoint, int nChartType) {    	
        super(context);
        
        // Asks for no depth buffer unless the translucent branch below replaces this chooser.
        setEGLConfigChooser(false);
        
        m_b3d = b3d;
        m_nTouchType = nTouchType;
        m_objRenderer = new ChartRenderer(context, 
        		alPrim, alText, 
        		alPoint, 
        		colorBack.getfRed(), colorBack.getfGreen(), colorBack.getfBlue(),
        		bShowAllPoint, nChartType);
        setGLWrapper(new GLWrapper() {

			public GL wrap(GL gl) {
				return new MatrixTrackingGL(gl);
			}
        	
        });      

        // Only when m_bTranslucentBackground is set: an RGBA config with 8 bits per channel and a
        // 16-bit depth buffer, plus a matching surface format.
        if (m_bTranslucentBackground) 
        {
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            getHolder().setFormat(PixelFormat.RGBA_8888);
        }
        
        // setRenderer may be called only once per GLSurfaceView, so the wrapper and config must be
        // set before it. The view's renderer hands each call on to m_objRenderer, so that
        // initChartGLView can replace it; a replaced renderer is set up on the surface before its
        // first frame.
        setRenderer(new Renderer() {
        	// The ChartRenderer already set up on the current surface, plus the config and size
        	// needed to set up a replacement.
        	private ChartRenderer m_objSetUp;
        	private EGLConfig m_objConfig;
        	private int m_nWidth, m_nHeight;

			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				m_objConfig = config;
				// Also runs when the surface is recreated, so whichever renderer is current at
				// that moment is set up.
				m_objSetUp = m_objRenderer;
				m_objSetUp.onSurfaceCreated(gl, config);
			}

			public void onSurfaceChanged(GL10 gl, int nWidth, int nHeight) {
				m_nWidth = nWidth;
				m_nHeight = nHeight;
				m_objSetUp.onSurfaceChanged(gl, nWidth, nHeight);
			}

			public void onDrawFrame(GL10 gl) {
				// Reference comparison; true only on the first frame after initChartGLView swapped
				// the renderer.
				if (m_objSetUp != m_objRenderer) {
					m_objSetUp = m_objRenderer;
					m_objSetUp.onSurfaceCreated(gl, m_objConfig);
					m_objSetUp.onSurfaceChanged(gl, m_nWidth, m_nHeight);
				}
				m_objSetUp.onDrawFrame(gl);
			}
        });
        
        // Frames are drawn continuously, so field changes made by touch or zoom appear on the next
        // frame even without requestRender.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }
    
    public void initChartGLView(Context context, 
    		ArrayList<Primitive> alPrim, 
    		ArrayList<TextLabel> alText,
    		ArrayList<TextLabel> alPoint,
    		boolean b3d, 
    		Color colorBack, 
    		int nTouchType, boolean bShowAllPoint, int nChartType)
    {
    	m_b3d = b3d;
        m_nTouchType = nTouchType;
        m_objRenderer = new ChartRenderer(context, 
        		alPrim, alText, 
        		alPoint, 
        		colorBack.getfRed(), colorBack.getfGreen(), colorBack.getfBlue(),
        		bShowAllPoint, nChartType);
        
        // The view's renderer, set once by the constructor, draws this renderer from the next
        // frame on.
        requestRender();
    }
    
    /**
     * Returns the ChartRenderer itself, not the forwarding renderer passed to setRenderer.
     */
    public Renderer getRenderer()
    {
    	return m_objRenderer;
    }
    
    public void setTouchType(int nType)
    {
    	m_nTouchType = nType;
    }
    
    //커서를 움직일 때 실행되는 메서드. 
    //m_objRenderer의 drawPointLabel()을 호출한다.
    @Override
    public boolean onTouchEvent(MotionEvent e) 
    {
        float x = e.getX();
        float y = e.getY();
        
        switch (e.getAction()) 
        { 
        case MotionEvent.ACTION_DOWN:
        	m_objRenderer.drawPointLabel(x, y);
        	break;
        case MotionEvent.ACTION_MOVE: 
        		
        		if ( m_nTouchType == 0 )
        		{
        			m_objRenderer.drawPointLabel(x, y);
        			break;
        		}
        		
        		// Deltas come from the last event, including ACTION_DOWN, so the first move is
        		// measured from the touch-down point.
        		float dx = x - mPreviousX;
        		float dy = y - mPreviousY;     
            
                if(m_nTouchType == 2)
                {
                	m_objRenderer.mAngleX += dx * TOUCH_SCALE_FACTOR;
                	m_objRenderer.mAngleY += dy * TOUCH_SCALE_FACTOR;
                }else
                {
                	// Panning moves one unit per 30 pixels: dragging right 30 pixels lowers m_X by
                	// 1, dragging down 30 pixels raises m_Y by 1.
                	m_objRenderer.m_X -= dx / 30;
                	m_objRenderer.m_Y += dy / 30;
                }
                requestRender(); 
        	}
        
        mPreviousX = x;
        mPreviousY = y;
        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }
      
    private float mPreviousX;
    private float mPreviousY;
    private SurfaceHolder m_SurfaceHolder;
    
    
    public void setZoomInOut(boolean bZoomIn)
    {
    	if(bZoomIn == true)
        { 
        	// Zoom in lowers mEyeZ by 2 only from 4 or more, so from 8 it goes 6, 4, 2 and stays
        	// at 2; zoom out raises it only from 16 or less, so it can reach 18.
        	if(m_objRenderer.mEyeZ >= 4.0f)
        	{
        		m_objRenderer.mEyeZ = m_objRenderer.mEyeZ - 2.0f;
        	}
        }
        else
        {
        	if(m_objRenderer.mEyeZ <= 16.0f)
        	{
        		m_objRenderer.mEyeZ = m_objRenderer.mEyeZ + 2.0f;
        	}
        }
    }
}
