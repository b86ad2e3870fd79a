package com.bralador.pqbos.chart.gl.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Chart text for OpenGL: every label is drawn once into one texture atlas (the "strike"), and each
 * frame draws textured quads cut from it at screen positions.
 * Order of use: initialize, beginAdding, add/addPoint..., endAdding, then per frame beginDrawing,
 * draw..., endDrawing; shutdown frees the texture.
 * Axis and title labels (add) and point value labels (addPoint) are kept in two lists; point labels
 * are shown one at a time through the point index (the value label and, after it, its category
 * label) or a legend range.
 */
public class LabelMaker {
	
	/**
	 * One label: the chart position and color of its TextLabel, its size in pixels and where it
	 * lies in the atlas (m_nU, m_nV: top left corner).
	 */
	public static class Label {
		public float m_fX;
		public float m_fY;
		public float m_fZ;
		public float m_fR;
		public float m_fG;
		public float m_fB;
		public float width;
		public float height;
		public int m_nU;
		public int m_nV;
		public String m_strText;
		
		Label(TextLabel objText, int nWidth, int nHeight, int nU, int nV) {
			m_fX = objText.m_fX;
			m_fY = objText.m_fY;
			m_fZ = objText.m_fZ;
			m_fR = objText.m_fR;
			m_fG = objText.m_fG;
			m_fB = objText.m_fB;
			m_strText = objText.getValue();
			width = nWidth;
			height = nHeight;
			m_nU = nU;
			m_nV = nV;
		}
	}
	
	// 라벨 둘레의 여백(픽셀): 텍스처 필터가 옆 라벨을 끌어오지 않도록 한다.
	private static final int LABEL_PADDING = 1;
	
	private boolean m_bFullColor;
	private int m_nStrikeWidth;
	private int m_nStrikeHeight;
	private int m_nTextureID = -1;
	
	private Bitmap m_objBitmap;
	private Canvas m_objCanvas;
	private Paint m_objClearPaint;
	
	// 다음 라벨을 놓을 자리와 현재 줄의 높이
	private int m_nU;
	private int m_nV;
	private int m_nLineHeight;
	
	private ArrayList<Label> m_alLabels = new ArrayList<Label>();
	private ArrayList<Label> m_alPointLabels = new ArrayList<Label>();
	
	private int m_nPointIndex = -1;
	private int m_nLegendStart = -1;
	private int m_nLegendEnd = -1;
	
	private FloatBuffer m_bufVertex;
	private FloatBuffer m_bufTexCoord;
	
	/**
	 * @param bFullColor true: the atlas keeps ARGB colors, false: alpha only
	 * @param nStrikeWidth atlas width in pixels (a power of two)
	 * @param nStrikeHeight atlas height in pixels (a power of two)
	 */
	public LabelMaker(boolean bFullColor, int nStrikeWidth, int nStrikeHeight) {
		m_bFullColor = bFullColor;
		m_nStrikeWidth = nStrikeWidth;
		m_nStrikeHeight = nStrikeHeight;
		
		// Room for one quad: 4 corners x 2 floats x 4 bytes. GL reads pointer data from direct
		// buffers in native byte order.
		m_bufVertex = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		m_bufTexCoord = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
	
	public void initialize(GL10 gl) {
		int[] arTextures = new int[1];
		gl.glGenTextures(1, arTextures, 0);
		m_nTextureID = arTextures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_nTextureID);
		
		// No mipmaps are uploaded, so the minifying filter must not be a mipmap one; with GL's
		// default filter the texture would be incomplete and no label would show.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Clamping keeps a label at the atlas edge from sampling texels from the opposite edge.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		// MODULATE multiplies each texel by the color set in draw, which tints the labels. An
		// ALPHA_8 atlas gives only alpha, so the color then comes entirely from draw.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	}
	
	public void shutdown(GL10 gl) {
		if (gl != null && 0 <= m_nTextureID) {
			int[] arTextures = new int[] { m_nTextureID };
			gl.glDeleteTextures(1, arTextures, 0);
			m_nTextureID = -1;
		}
	}
	
	/**
	 * Starts a new atlas; labels added before are dropped.
	 */
	public void beginAdding() {
		Bitmap.Config config = m_bFullColor ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8;
		m_objBitmap = Bitmap.createBitmap(m_nStrikeWidth, m_nStrikeHeight, config);
		m_objCanvas = new Canvas(m_objBitmap);
		m_objBitmap.eraseColor(0);
		
		m_nU = 0;
		m_nV = 0;
		m_nLineHeight = 0;
		m_alLabels.clear();
		m_alPointLabels.clear();
	}
	
	/**
	 * Adds an axis or title label. @return its index for getLabel
	 */
	public int add(String strText, Paint objPaint, TextLabel objText) {
		m_alLabels.add(createLabel(strText, objPaint, objText));
		return m_alLabels.size() - 1;
	}
	
	/**
	 * Adds a point value label. @return its index in getAllPointLabel, which is the primitives'
	 * point index
	 */
	public int addPoint(String strText, Paint objPaint, TextLabel objText) {
		m_alPointLabels.add(createLabel(strText, objPaint, objText));
		return m_alPointLabels.size() - 1;
	}
	
	/**
	 * Draws the text into the atlas at the next free place. Labels go left to right; one that does
	 * not fit on the current line starts a new line under the tallest label of that line.
	 * @throws IllegalArgumentException when the atlas is full
	 */
	private Label createLabel(String strText, Paint objPaint, TextLabel objText) {
		Paint objTextPaint = new Paint(objPaint);
		objTextPaint.setTextSize(objText.getTextSize());
		
		if (strText == null)
			strText = "";
		
		// ascent() is negative. For example, ascent -11.2, descent 2.9 and padding 1 give nHeight
		// 12 + 3 + 2 = 17.
		int nAscent = (int) Math.ceil(-objTextPaint.ascent());
		int nDescent = (int) Math.ceil(objTextPaint.descent());
		int nWidth = (int) Math.ceil(objTextPaint.measureText(strText)) + LABEL_PADDING * 2;
		int nHeight = nAscent + nDescent + LABEL_PADDING * 2;
		
		// Text wider than the atlas keeps the atlas width, and the clip below cuts off the rest.
		if (m_nStrikeWidth < nWidth)
			nWidth = m_nStrikeWidth;
		
		int nU = m_nU;
		int nV = m_nV;
		int nLineHeight = m_nLineHeight;
		
		if (m_nStrikeWidth < nU + nWidth) {
			nU = 0;
			nV += nLineHeight;
			nLineHeight = 0;
		}
		nLineHeight = Math.max(nLineHeight, nHeight);
		
		// The check runs on local copies, so a throw leaves the packing position and both lists as
		// they were.
		if (m_nStrikeHeight < nV + nLineHeight) {
			throw new IllegalArgumentException("Out of texture space.");
		}
		
		// Between endAdding and the next beginAdding the canvas is null. The label still takes
		// space and an index, but nothing is drawn for it.
		if (m_objCanvas != null) {
			m_objCanvas.save();
			m_objCanvas.clipRect(nU, nV, nU + nWidth, nV + nHeight);
			m_objCanvas.drawText(strText, nU + LABEL_PADDING, nV + LABEL_PADDING + nAscent, objTextPaint);
			m_objCanvas.restore();
		}
		
		m_nU = nU + nWidth;
		m_nV = nV;
		m_nLineHeight = nLineHeight;
		
		return new Label(objText, nWidth, nHeight, nU, nV);
	}
	
	/**
	 * Uploads the atlas into the texture and frees the bitmap.
	 */
	public void endAdding(GL10 gl) {
		// Needs initialize for the texture, and a beginAdding before each call, because the bitmap
		// is freed and set to null below.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_nTextureID);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, m_objBitmap, 0);
		
		m_objBitmap.recycle();
		m_objBitmap = null;
		m_objCanvas = null;
	}
	
	/**
	 * Sets a pixel projection (origin at the bottom left of the view) for draw, keeping the
	 * chart's matrices to restore in endDrawing.
	 */
	public void beginDrawing(GL10 gl, float fViewWidth, float fViewHeight) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_nTextureID);
		gl.glShadeModel(GL10.GL_FLAT);
		// Blending takes glyph edges from the atlas alpha. With the depth test off, labels always
		// lie over the chart.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// An enabled color array would override the glColor4f that draw uses to tint.
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// Both stacks are pushed here and popped in endDrawing, so every beginDrawing needs
		// exactly one endDrawing.
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glOrthof(0.0f, fViewWidth, 0.0f, fViewHeight, 0.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
	}
	
	/**
	 * Draws objLabel with its bottom left corner at (fX, fY) in view pixels, tinted fR, fG, fB.
	 */
	public void draw(GL10 gl, Label objLabel, float fX, float fY, float fR, float fG, float fB) {
		// Whole-pixel corners line texels up with screen pixels, so the linear magnifying filter
		// does not blur the text.
		float fLeft = (float) Math.floor(fX);
		float fBottom = (float) Math.floor(fY);
		float fRight = fLeft + objLabel.width;
		float fTop = fBottom + objLabel.height;
		
		// For example, m_nU 64 and width 32 in a 256 wide atlas give fU1 0.25 and fU2 0.375.
		float fU1 = (float) objLabel.m_nU / m_nStrikeWidth;
		float fU2 = (objLabel.m_nU + objLabel.width) / m_nStrikeWidth;
		float fV1 = (float) objLabel.m_nV / m_nStrikeHeight;
		float fV2 = (objLabel.m_nV + objLabel.height) / m_nStrikeHeight;
		
		m_bufVertex.clear();
		m_bufVertex.put(new float[] { fLeft, fBottom, fRight, fBottom, fLeft, fTop, fRight, fTop });
		m_bufVertex.position(0);
		// 비트맵의 첫 줄이 텍스처의 t = 0 이므로 라벨의 아래쪽은 fV2 이다.
		m_bufTexCoord.clear();
		m_bufTexCoord.put(new float[] { fU1, fV2, fU2, fV2, fU1, fV1, fU2, fV1 });
		m_bufTexCoord.position(0);
		
		gl.glColor4f(fR, fG, fB, 1.0f);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, m_bufVertex);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_bufTexCoord);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	public void endDrawing(GL10 gl) {
		// Sets fixed values, not the state that was there before beginDrawing. Model-view is the
		// matrix mode on return.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glDisable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
	}
	
	public int getLabelCount() {
		return m_alLabels.size();
	}
	
	public Label getLabel(int nIndex) {
		return m_alLabels.get(nIndex);
	}
	
	public ArrayList<Label> getAllPointLabel() {
		// The live list, not a copy; beginAdding empties it.
		return m_alPointLabels;
	}
	
	/**
	 * The value label of the selected point, or null when no point is selected.
	 */
	public Label getPointLabel() {
		return getPointLabelAt(m_nPointIndex);
	}
	
	/**
	 * The label added right after the selected point's value label (its category), or null.
	 */
	public Label getPointLabel2() {
		if (m_nPointIndex < 0)
			return null;
		// This holds only if the category label was added with addPoint right after the value
		// label.
		return getPointLabelAt(m_nPointIndex + 1);
	}
	
	private Label getPointLabelAt(int nIndex) {
		if (nIndex < 0 || m_alPointLabels.size() <= nIndex)
			return null;
		return m_alPointLabels.get(nIndex);
	}
	
	public int getPointIndex() {
		return m_nPointIndex;
	}
	
	public void setPointIndex(int nIndex) {
		m_nPointIndex = nIndex;
	}
	
	public int getLegendStart() {
		return m_nLegendStart;
	}
	
	public void setLegendStart(int nIndex) {
		m_nLegendStart = nIndex;
	}
	
	public int getLegendEnd() {
		return m_nLegendEnd;
	}
	
	public void setLegendEnd(int nIndex) {
		m_nLegendEnd = nIndex;
	}
}
