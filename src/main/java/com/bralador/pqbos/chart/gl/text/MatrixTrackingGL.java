/*
 * Wraps a GL object and mirrors every matrix call it receives onto three Java-side stacks, one for
 * each matrix mode, so the current matrices can be read back later. Each tracked method first
 * forwards the call to the wrapped GL. It then applies the same operation with
 * android.opengl.Matrix to the top of the stack picked by the last glMatrixMode. The copies match
 * the driver only while every matrix call goes through this wrapper. Reads of the three *_MATRIX
 * names through glGetFloatv are answered from the copies. Every other call is forwarded unchanged,
 * the GL11-only ones to the GL11 view of the same object.
 */
package com.bralador.pqbos.chart.gl.text;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * GL wrapper that hands every call on to the wrapped GL and keeps its own copy of the model-view,
 * projection and texture matrix stacks, so the current matrices can be read back (getMatrix,
 * glGetFloatv of the *_MATRIX values) even where the driver cannot answer. GL11 calls need a
 * wrapped GL11.
 */
public class MatrixTrackingGL implements GL, GL10, GL11 {
	
	/**
	 * Wrapped GL seen as GL10; the constructor casts to GL10 without a check, so a GL object that
	 * is not a GL10 makes it throw ClassCastException.
	 */
	private GL10 m_gl;
	/**
	 * The same object seen as GL11; it is set only when the wrapped object implements GL11 and
	 * otherwise stays null.
	 */
	private GL11 m_gl11;
	
	/**
	 * Mode that tracked operations apply to. It starts at GL_MODELVIEW, which is also GL's initial
	 * matrix mode, so the two agree before the first glMatrixMode.
	 */
	private int m_nMatrixMode = GL10.GL_MODELVIEW;
	/**
	 * One list per mode, with the bottom of the stack at index 0 and the current matrix at the
	 * end. Each starts with one identity matrix, as GL's stacks do, and glPopMatrix never takes it
	 * below one entry.
	 */
	private ArrayList<float[]> m_alModelView = newStack();
	private ArrayList<float[]> m_alProjection = newStack();
	private ArrayList<float[]> m_alTexture = newStack();
	/**
	 * Scratch array for multiplyTop, which writes its 16-float product here before copying it over
	 * the top. Keeping it as a field means a multiply allocates nothing, and the product stays
	 * here only until the next multiply.
	 */
	private float[] m_arTemp = new float[32];
	
	/**
	 * The copies start from identity and are not read from gl, so they match gl only if gl's
	 * matrices are still at their initial identity when it is wrapped.
	 */
	public MatrixTrackingGL(GL gl) {
		m_gl = (GL10) gl;
		if (gl instanceof GL11) {
			m_gl11 = (GL11) gl;
		}
	}
	
	/**
	 * Fresh stack for one mode: a single 4x4 identity in column-major order, as index 0 and
	 * bottom.
	 */
	private static ArrayList<float[]> newStack() {
		ArrayList<float[]> alStack = new ArrayList<float[]>();
		float[] arMatrix = new float[16];
		Matrix.setIdentityM(arMatrix, 0);
		alStack.add(arMatrix);
		return alStack;
	}
	
	/**
	 * Maps a mode constant to its stack. Any value other than GL_PROJECTION or GL_TEXTURE selects
	 * the model-view stack, so getMatrix with an unknown mode returns the model-view matrix.
	 */
	private ArrayList<float[]> getStack(int nMode) {
		if (nMode == GL10.GL_PROJECTION)
			return m_alProjection;
		else if (nMode == GL10.GL_TEXTURE)
			return m_alTexture;
		return m_alModelView;
	}
	
	/**
	 * Returns the live top array of the current mode's stack, not a copy, because the tracked
	 * operations write into it in place.
	 */
	private float[] getTop() {
		ArrayList<float[]> alStack = getStack(m_nMatrixMode);
		return alStack.get(alStack.size() - 1);
	}
	
	/**
	 * Current matrix (column major, as GL keeps it) of nMode: GL_MODELVIEW, GL_PROJECTION or
	 * GL_TEXTURE.
	 */
	public void getMatrix(int nMode, float[] arMatrix, int nOffset) {
		// arMatrix needs room for 16 values from nOffset, or System.arraycopy throws
		// IndexOutOfBoundsException. The caller gets a detached copy, and changing it leaves the
		// stack alone.
		ArrayList<float[]> alStack = getStack(nMode);
		System.arraycopy(alStack.get(alStack.size() - 1), 0, arMatrix, nOffset, 16);
	}
	
	/**
	 * The current matrix = current matrix x arMatrix, as GL multiplies.
	 */
	private void multiplyTop(float[] arMatrix, int nOffset) {
		float[] arTop = getTop();
		// Matrix.multiplyMM(result, lhs, rhs) computes lhs x rhs, so the top becomes top x
		// arMatrix, the post-multiplication GL applies for glMultMatrix, glFrustum and glOrtho.
		// Its result must not share storage with either input. The product therefore lands in
		// m_arTemp and is copied back afterwards; writing straight into arTop would corrupt it
		// mid-computation.
		Matrix.multiplyMM(m_arTemp, 0, arTop, 0, arMatrix, nOffset);
		System.arraycopy(m_arTemp, 0, arTop, 0, 16);
	}
	
	/**
	 * Converts nCount 16.16 fixed-point values starting at nOffset into a new float array and
	 * leaves the source array unchanged.
	 */
	private static float[] toFloat(int[] arFixed, int nOffset, int nCount) {
		float[] arValue = new float[nCount];
		for (int i = 0; i < nCount; i++)
			arValue[i] = toFloat(arFixed[nOffset + i]);
		return arValue;
	}
	
	private static float toFloat(int nFixed) {
		// 16.16 fixed point is divided by 2^16. For example, 65536 becomes 1.0, 32768 becomes 0.5
		// and -131072 becomes -2.0.
		return nFixed / 65536.0f;
	}
	
	private static float[] read(FloatBuffer buf) {
		float[] arValue = new float[16];
		// Reads 16 floats from the buffer's current position through a duplicate, so the caller's
		// position does not advance. Fewer than 16 remaining throws BufferUnderflowException.
		// Callers read the buffer after the wrapped GL call has already used it.
		buf.duplicate().get(arValue);
		return arValue;
	}
	
	/**
	 * Same as the float version, for fixed-point matrices; the caller converts the raw ints
	 * afterwards with toFloat.
	 */
	private static int[] read(IntBuffer buf) {
		int[] arValue = new int[16];
		buf.duplicate().get(arValue);
		return arValue;
	}
	
	// 추적하는 행렬 함수 ////////////////////////////////////////////////////////////////////////
	public void glMatrixMode(int nMode) {
		// Later tracked calls, including push and pop, act on the stack that getStack picks for
		// nMode. Mode values other than projection and texture pick the model-view stack.
		m_gl.glMatrixMode(nMode);
		m_nMatrixMode = nMode;
	}
	
	public void glLoadIdentity() {
		m_gl.glLoadIdentity();
		// Overwrites the top of the current stack in place; the entries below it, saved by
		// glPushMatrix, are untouched.
		Matrix.setIdentityM(getTop(), 0);
	}
	
	public void glLoadMatrixf(float[] arMatrix, int nOffset) {
		m_gl.glLoadMatrixf(arMatrix, nOffset);
		// Copies 16 values from nOffset in the column-major order GL expects, replacing the top
		// outright instead of multiplying it.
		System.arraycopy(arMatrix, nOffset, getTop(), 0, 16);
	}
	
	public void glLoadMatrixf(FloatBuffer bufMatrix) {
		m_gl.glLoadMatrixf(bufMatrix);
		// read takes the values from the buffer's position without moving it, the same values the
		// wrapped call consumed.
		System.arraycopy(read(bufMatrix), 0, getTop(), 0, 16);
	}
	
	public void glLoadMatrixx(int[] arMatrix, int nOffset) {
		m_gl.glLoadMatrixx(arMatrix, nOffset);
		// Each of the 16 fixed values is divided by 65536 before it replaces the top. An identity
		// given in fixed point has 65536 on the diagonal and loads as 1.0.
		System.arraycopy(toFloat(arMatrix, nOffset, 16), 0, getTop(), 0, 16);
	}
	
	public void glLoadMatrixx(IntBuffer bufMatrix) {
		m_gl.glLoadMatrixx(bufMatrix);
		System.arraycopy(toFloat(read(bufMatrix), 0, 16), 0, getTop(), 0, 16);
	}
	
	public void glMultMatrixf(float[] arMatrix, int nOffset) {
		m_gl.glMultMatrixf(arMatrix, nOffset);
		// Post-multiplies, so the new matrix acts on vertices before the transform already in
		// place. After glTranslatef(5, 0, 0), multiplying by a scale of 2 maps x = 1 to 2 + 5 = 7.
		multiplyTop(arMatrix, nOffset);
	}
	
	public void glMultMatrixf(FloatBuffer bufMatrix) {
		m_gl.glMultMatrixf(bufMatrix);
		multiplyTop(read(bufMatrix), 0);
	}
	
	public void glMultMatrixx(int[] arMatrix, int nOffset) {
		m_gl.glMultMatrixx(arMatrix, nOffset);
		// Fixed values are converted first, so multiplyTop always works in float.
		multiplyTop(toFloat(arMatrix, nOffset, 16), 0);
	}
	
	public void glMultMatrixx(IntBuffer bufMatrix) {
		m_gl.glMultMatrixx(bufMatrix);
		multiplyTop(toFloat(read(bufMatrix), 0, 16), 0);
	}
	
	public void glPushMatrix() {
		m_gl.glPushMatrix();
		ArrayList<float[]> alStack = getStack(m_nMatrixMode);
		// The pushed entry is a clone of the top. Without the copy both entries would share one
		// array, and the next transform would also change the matrix glPopMatrix is meant to
		// restore.
		alStack.add(alStack.get(alStack.size() - 1).clone());
	}
	
	/**
	 * Popping the last matrix of a stack is a GL error (stack underflow): GL keeps the matrix, and
	 * so does the copy here.
	 */
	public void glPopMatrix() {
		m_gl.glPopMatrix();
		// Pops the stack of the current mode, so the mode must match the one that was pushed.
		// LabelMaker.endDrawing switches to GL_PROJECTION and then to GL_MODELVIEW before each of
		// its pops.
		ArrayList<float[]> alStack = getStack(m_nMatrixMode);
		if (1 < alStack.size())
			alStack.remove(alStack.size() - 1);
	}
	
	public void glRotatef(float fAngle, float fX, float fY, float fZ) {
		m_gl.glRotatef(fAngle, fX, fY, fZ);
		// Matrix.rotateM rotates the array in place by fAngle degrees about (fX, fY, fZ),
		// post-multiplying like glRotatef. For example, 90 about (0, 0, 1) turns x = 1 into y = 1.
		Matrix.rotateM(getTop(), 0, fAngle, fX, fY, fZ);
	}
	
	public void glRotatex(int nAngle, int nX, int nY, int nZ) {
		m_gl.glRotatex(nAngle, nX, nY, nZ);
		// All four arguments are fixed point, the angle included, so 90 degrees arrives as 5898240
		// and is divided back to 90.0.
		Matrix.rotateM(getTop(), 0, toFloat(nAngle), toFloat(nX), toFloat(nY), toFloat(nZ));
	}
	
	public void glScalef(float fX, float fY, float fZ) {
		m_gl.glScalef(fX, fY, fZ);
		// Matrix.scaleM in place multiplies the first three columns by fX, fY and fZ, which equals
		// top x scale.
		Matrix.scaleM(getTop(), 0, fX, fY, fZ);
	}
	
	public void glScalex(int nX, int nY, int nZ) {
		m_gl.glScalex(nX, nY, nZ);
		Matrix.scaleM(getTop(), 0, toFloat(nX), toFloat(nY), toFloat(nZ));
	}
	
	public void glTranslatef(float fX, float fY, float fZ) {
		m_gl.glTranslatef(fX, fY, fZ);
		// Matrix.translateM in place adds fX, fY and fZ times the first three columns to the
		// fourth, which equals top x translation. Starting from identity, glTranslatef(3, 4, 0)
		// leaves 3 and 4 at indices 12 and 13.
		Matrix.translateM(getTop(), 0, fX, fY, fZ);
	}
	
	public void glTranslatex(int nX, int nY, int nZ) {
		m_gl.glTranslatex(nX, nY, nZ);
		Matrix.translateM(getTop(), 0, toFloat(nX), toFloat(nY), toFloat(nZ));
	}
	
	public void glFrustumf(float fLeft, float fRight, float fBottom, float fTop, float fNear, float fFar) {
		m_gl.glFrustumf(fLeft, fRight, fBottom, fTop, fNear, fFar);
		float[] arFrustum = new float[16];
		// The frustum is built separately and multiplied in because glFrustum multiplies the
		// current matrix rather than replacing it. Matrix.frustumM throws IllegalArgumentException
		// when left equals right, bottom equals top, near equals far, or near or far is not above
		// zero; by then the wrapped GL call has already run.
		Matrix.frustumM(arFrustum, 0, fLeft, fRight, fBottom, fTop, fNear, fFar);
		multiplyTop(arFrustum, 0);
	}
	
	public void glFrustumx(int nLeft, int nRight, int nBottom, int nTop, int nNear, int nFar) {
		m_gl.glFrustumx(nLeft, nRight, nBottom, nTop, nNear, nFar);
		float[] arFrustum = new float[16];
		Matrix.frustumM(arFrustum, 0, toFloat(nLeft), toFloat(nRight), toFloat(nBottom), toFloat(nTop), toFloat(nNear), toFloat(nFar));
		multiplyTop(arFrustum, 0);
	}
	
	public void glOrthof(float fLeft, float fRight, float fBottom, float fTop, float fNear, float fFar) {
		m_gl.glOrthof(fLeft, fRight, fBottom, fTop, fNear, fFar);
		float[] arOrtho = new float[16];
		// Matrix.orthoM throws IllegalArgumentException when left equals right, bottom equals top
		// or near equals far. LabelMaker.beginDrawing loads identity, then calls glOrthof(0, w, 0,
		// h, 0, 1). For w = 480 the top gets 2/480 at index 0 and -1 at index 12, so x = 0 maps to
		// -1 and x = 480 to 1. Near 0 and far 1 give -2 at index 10 and -1 at index 14.
		Matrix.orthoM(arOrtho, 0, fLeft, fRight, fBottom, fTop, fNear, fFar);
		multiplyTop(arOrtho, 0);
	}
	
	public void glOrthox(int nLeft, int nRight, int nBottom, int nTop, int nNear, int nFar) {
		m_gl.glOrthox(nLeft, nRight, nBottom, nTop, nNear, nFar);
		float[] arOrtho = new float[16];
		Matrix.orthoM(arOrtho, 0, toFloat(nLeft), toFloat(nRight), toFloat(nBottom), toFloat(nTop), toFloat(nNear), toFloat(nFar));
		multiplyTop(arOrtho, 0);
	}
	
	/**
	 * The matrix values come from the tracked stacks; any other value is asked of the wrapped GL.
	 */
	public void glGetFloatv(int nName, float[] arParams, int nOffset) {
		// The three matrix names are matched first and never reach the driver. Every other name
		// goes to m_gl11, the only route for float queries, since GL10 has no glGetFloatv.
		if (nName == GL11.GL_MODELVIEW_MATRIX)
			getMatrix(GL10.GL_MODELVIEW, arParams, nOffset);
		else if (nName == GL11.GL_PROJECTION_MATRIX)
			getMatrix(GL10.GL_PROJECTION, arParams, nOffset);
		else if (nName == GL11.GL_TEXTURE_MATRIX)
			getMatrix(GL10.GL_TEXTURE, arParams, nOffset);
		else
			m_gl11.glGetFloatv(nName, arParams, nOffset);
	}
	
	public void glGetFloatv(int nName, FloatBuffer bufParams) {
		if (nName == GL11.GL_MODELVIEW_MATRIX || nName == GL11.GL_PROJECTION_MATRIX || nName == GL11.GL_TEXTURE_MATRIX) {
			float[] arMatrix = new float[16];
			// The matrix is first fetched into a temporary array through the array overload. It is
			// then written through a duplicate so bufParams keeps its position. Fewer than 16 free
			// places from that position throws BufferOverflowException.
			glGetFloatv(nName, arMatrix, 0);
			bufParams.duplicate().put(arMatrix);
		} else {
			m_gl11.glGetFloatv(nName, bufParams);
		}
	}
	
	// 그대로 넘기는 함수 //////////////////////////////////////////////////////////////////////
	public void glActiveTexture(int nArg1) { m_gl.glActiveTexture(nArg1); }
	/**
	 * From here to glViewport, each call goes to the GL10 view unchanged and touches no tracked
	 * stack. Draw calls use the driver's own matrices, so in this class the copies serve only
	 * getMatrix and glGetFloatv.
	 */
	public void glAlphaFunc(int nArg1, float fArg2) { m_gl.glAlphaFunc(nArg1, fArg2); }
	public void glAlphaFuncx(int nArg1, int nArg2) { m_gl.glAlphaFuncx(nArg1, nArg2); }
	public void glBindTexture(int nArg1, int nArg2) { m_gl.glBindTexture(nArg1, nArg2); }
	public void glBlendFunc(int nArg1, int nArg2) { m_gl.glBlendFunc(nArg1, nArg2); }
	public void glClear(int nArg1) { m_gl.glClear(nArg1); }
	public void glClearColor(float fArg1, float fArg2, float fArg3, float fArg4) { m_gl.glClearColor(fArg1, fArg2, fArg3, fArg4); }
	public void glClearColorx(int nArg1, int nArg2, int nArg3, int nArg4) { m_gl.glClearColorx(nArg1, nArg2, nArg3, nArg4); }
	public void glClearDepthf(float fArg1) { m_gl.glClearDepthf(fArg1); }
	public void glClearDepthx(int nArg1) { m_gl.glClearDepthx(nArg1); }
	public void glClearStencil(int nArg1) { m_gl.glClearStencil(nArg1); }
	public void glClientActiveTexture(int nArg1) { m_gl.glClientActiveTexture(nArg1); }
	public void glColor4f(float fArg1, float fArg2, float fArg3, float fArg4) { m_gl.glColor4f(fArg1, fArg2, fArg3, fArg4); }
	public void glColor4x(int nArg1, int nArg2, int nArg3, int nArg4) { m_gl.glColor4x(nArg1, nArg2, nArg3, nArg4); }
	public void glColorMask(boolean bArg1, boolean bArg2, boolean bArg3, boolean bArg4) { m_gl.glColorMask(bArg1, bArg2, bArg3, bArg4); }
	public void glColorPointer(int nArg1, int nArg2, int nArg3, Buffer bufArg4) { m_gl.glColorPointer(nArg1, nArg2, nArg3, bufArg4); }
	public void glCompressedTexImage2D(int nArg1, int nArg2, int nArg3, int nArg4, int nArg5, int nArg6, int nArg7, Buffer bufArg8) { m_gl.glCompressedTexImage2D(nArg1, nArg2, nArg3, nArg4, nArg5, nArg6, nArg7, bufArg8); }
	public void glCompressedTexSubImage2D(int nArg1, int nArg2, int nArg3, int nArg4, int nArg5, int nArg6, int nArg7, int nArg8, Buffer bufArg9) { m_gl.glCompressedTexSubImage2D(nArg1, nArg2, nArg3, nArg4, nArg5, nArg6, nArg7, nArg8, bufArg9); }
	public void glCopyTexImage2D(int nArg1, int nArg2, int nArg3, int nArg4, int nArg5, int nArg6, int nArg7, int nArg8) { m_gl.glCopyTexImage2D(nArg1, nArg2, nArg3, nArg4, nArg5, nArg6, nArg7, nArg8); }
	public void glCopyTexSubImage2D(int nArg1, int nArg2, int nArg3, int nArg4, int nArg5, int nArg6, int nArg7, int nArg8) { m_gl.glCopyTexSubImage2D(nArg1, nArg2, nArg3, nArg4, nArg5, nArg6, nArg7, nArg8); }
	public void glCullFace(int nArg1) { m_gl.glCullFace(nArg1); }
	public void glDeleteTextures(int nArg1, int[] arArg2, int nArg3) { m_gl.glDeleteTextures(nArg1, arArg2, nArg3); }
	public void glDeleteTextures(int nArg1, IntBuffer bufArg2) { m_gl.glDeleteTextures(nArg1, bufArg2); }
	public void glDepthFunc(int nArg1) { m_gl.glDepthFunc(nArg1); }
	public void glDepthMask(boolean bArg1) { m_gl.glDepthMask(bArg1); }
	public void glDepthRangef(float fArg1, float fArg2) { m_gl.glDepthRangef(fArg1, fArg2); }
	public void glDepthRangex(int nArg1, int nArg2) { m_gl.glDepthRangex(nArg1, nArg2); }
	public void glDisable(int nArg1) { m_gl.glDisable(nArg1); }
	public void glDisableClientState(int nArg1) { m_gl.glDisableClientState(nArg1); }
	public void glDrawArrays(int nArg1, int nArg2, int nArg3) { m_gl.glDrawArrays(nArg1, nArg2, nArg3); }
	public void glDrawElements(int nArg1, int nArg2, int nArg3, Buffer bufArg4) { m_gl.glDrawElements(nArg1, nArg2, nArg3, bufArg4); }
	public void glEnable(int nArg1) { m_gl.glEnable(nArg1); }
	public void glEnableClientState(int nArg1) { m_gl.glEnableClientState(nArg1); }
	public void glFinish() { m_gl.glFinish(); }
	public void glFlush() { m_gl.glFlush(); }
	public void glFogf(int nArg1, float fArg2) { m_gl.glFogf(nArg1, fArg2); }
	public void glFogfv(int nArg1, float[] arArg2, int nArg3) { m_gl.glFogfv(nArg1, arArg2, nArg3); }
	public void glFogfv(int nArg1, FloatBuffer bufArg2) { m_gl.glFogfv(nArg1, bufArg2); }
	public void glFogx(int nArg1, int nArg2) { m_gl.glFogx(nArg1, nArg2); }
	public void glFogxv(int nArg1, int[] arArg2, int nArg3) { m_gl.glFogxv(nArg1, arArg2, nArg3); }
	public void glFogxv(int nArg1, IntBuffer bufArg2) { m_gl.glFogxv(nArg1, bufArg2); }
	public void glFrontFace(int nArg1) { m_gl.glFrontFace(nArg1); }
	public void glGenTextures(int nArg1, int[] arArg2, int nArg3) { m_gl.glGenTextures(nArg1, arArg2, nArg3); }
	public void glGenTextures(int nArg1, IntBuffer bufArg2) { m_gl.glGenTextures(nArg1, bufArg2); }
	/**
	 * Returns the wrapped GL's error flag, which also holds errors raised by the tracked calls,
	 * since each of them reaches GL before the copy is updated.
	 */
	public int glGetError() { return m_gl.glGetError(); }
	/**
	 * Integer queries are forwarded without the interception glGetFloatv performs, so whatever
	 * they return comes from the driver.
	 */
	public void glGetIntegerv(int nArg1, int[] arArg2, int nArg3) { m_gl.glGetIntegerv(nArg1, arArg2, nArg3); }
	public void glGetIntegerv(int nArg1, IntBuffer bufArg2) { m_gl.glGetIntegerv(nArg1, bufArg2); }
	public String glGetString(int nArg1) { return m_gl.glGetString(nArg1); }
	public void glHint(int nArg1, int nArg2) { m_gl.glHint(nArg1, nArg2); }
	public void glLightModelf(int nArg1, float fArg2) { m_gl.glLightModelf(nArg1, fArg2); }
	public void glLightModelfv(int nArg1, float[] arArg2, int nArg3) { m_gl.glLightModelfv(nArg1, arArg2, nArg3); }
	public void glLightModelfv(int nArg1, FloatBuffer bufArg2) { m_gl.glLightModelfv(nArg1, bufArg2); }
	public void glLightModelx(int nArg1, int nArg2) { m_gl.glLightModelx(nArg1, nArg2); }
	public void glLightModelxv(int nArg1, int[] arArg2, int nArg3) { m_gl.glLightModelxv(nArg1, arArg2, nArg3); }
	public void glLightModelxv(int nArg1, IntBuffer bufArg2) { m_gl.glLightModelxv(nArg1, bufArg2); }
	public void glLightf(int nArg1, int nArg2, float fArg3) { m_gl.glLightf(nArg1, nArg2, fArg3); }
	public void glLightfv(int nArg1, int nArg2, float[] arArg3, int nArg4) { m_gl.glLightfv(nArg1, nArg2, arArg3, nArg4); }
	public void glLightfv(int nArg1, int nArg2, FloatBuffer bufArg3) { m_gl.glLightfv(nArg1, nArg2, bufArg3); }
	public void glLightx(int nArg1, int nArg2, int nArg3) { m_gl.glLightx(nArg1, nArg2, nArg3); }
	public void glLightxv(int nArg1, int nArg2, int[] arArg3, int nArg4) { m_gl.glLightxv(nArg1, nArg2, arArg3, nArg4); }
	public void glLightxv(int nArg1, int nArg2, IntBuffer bufArg3) { m_gl.glLightxv(nArg1, nArg2, bufArg3); }
	public void glLineWidth(float fArg1) { m_gl.glLineWidth(fArg1); }
	public void glLineWidthx(int nArg1) { m_gl.glLineWidthx(nArg1); }
	public void glLogicOp(int nArg1) { m_gl.glLogicOp(nArg1); }
	public void glMaterialf(int nArg1, int nArg2, float fArg3) { m_gl.glMaterialf(nArg1, nArg2, fArg3); }
	public void glMaterialfv(int nArg1, int nArg2, float[] arArg3, int nArg4) { m_gl.glMaterialfv(nArg1, nArg2, arArg3, nArg4); }
	public void glMaterialfv(int nArg1, int nArg2, FloatBuffer bufArg3) { m_gl.glMaterialfv(nArg1, nArg2, bufArg3); }
	public void glMaterialx(int nArg1, int nArg2, int nArg3) { m_gl.glMaterialx(nArg1, nArg2, nArg3); }
	public void glMaterialxv(int nArg1, int nArg2, int[] arArg3, int nArg4) { m_gl.glMaterialxv(nArg1, nArg2, arArg3, nArg4); }
	public void glMaterialxv(int nArg1, int nArg2, IntBuffer bufArg3) { m_gl.glMaterialxv(nArg1, nArg2, bufArg3); }
	public void glMultiTexCoord4f(int nArg1, float fArg2, float fArg3, float fArg4, float fArg5) { m_gl.glMultiTexCoord4f(nArg1, fArg2, fArg3, fArg4, fArg5); }
	public void glMultiTexCoord4x(int nArg1, int nArg2, int nArg3, int nArg4, int nArg5) { m_gl.glMultiTexCoord4x(nArg1, nArg2, nArg3, nArg4, nArg5); }
	public void glNormal3f(float fArg1, float fArg2, float fArg3) { m_gl.glNormal3f(fArg1, fArg2, fArg3); }
	public void glNormal3x(int nArg1, int nArg2, int nArg3) { m_gl.glNormal3x(nArg1, nArg2, nArg3); }
	public void glNormalPointer(int nArg1, int nArg2, Buffer bufArg3) { m_gl.glNormalPointer(nArg1, nArg2, bufArg3); }
	public void glPixelStorei(int nArg1, int nArg2) { m_gl.glPixelStorei(nArg1, nArg2); }
	public void glPointSize(float fArg1) { m_gl.glPointSize(fArg1); }
	public void glPointSizex(int nArg1) { m_gl.glPointSizex(nArg1); }
	public void glPolygonOffset(float fArg1, float fArg2) { m_gl.glPolygonOffset(fArg1, fArg2); }
	public void glPolygonOffsetx(int nArg1, int nArg2) { m_gl.glPolygonOffsetx(nArg1, nArg2); }
	public void glReadPixels(int nArg1, int nArg2, int nArg3, int nArg4, int nArg5, int nArg6, Buffer bufArg7) { m_gl.glReadPixels(nArg1, nArg2, nArg3, nArg4, nArg5, nArg6, bufArg7); }
	public void glSampleCoverage(float fArg1, boolean bArg2) { m_gl.glSampleCoverage(fArg1, bArg2); }
	public void glSampleCoveragex(int nArg1, boolean bArg2) { m_gl.glSampleCoveragex(nArg1, bArg2); }
	public void glScissor(int nArg1, int nArg2, int nArg3, int nArg4) { m_gl.glScissor(nArg1, nArg2, nArg3, nArg4); }
	public void glShadeModel(int nArg1) { m_gl.glShadeModel(nArg1); }
	public void glStencilFunc(int nArg1, int nArg2, int nArg3) { m_gl.glStencilFunc(nArg1, nArg2, nArg3); }
	public void glStencilMask(int nArg1) { m_gl.glStencilMask(nArg1); }
	public void glStencilOp(int nArg1, int nArg2, int nArg3) { m_gl.glStencilOp(nArg1, nArg2, nArg3); }
	public void glTexCoordPointer(int nArg1, int nArg2, int nArg3, Buffer bufArg4) { m_gl.glTexCoordPointer(nArg1, nArg2, nArg3, bufArg4); }
	public void glTexEnvf(int nArg1, int nArg2, float fArg3) { m_gl.glTexEnvf(nArg1, nArg2, fArg3); }
	public void glTexEnvfv(int nArg1, int nArg2, float[] arArg3, int nArg4) { m_gl.glTexEnvfv(nArg1, nArg2, arArg3, nArg4); }
	public void glTexEnvfv(int nArg1, int nArg2, FloatBuffer bufArg3) { m_gl.glTexEnvfv(nArg1, nArg2, bufArg3); }
	public void glTexEnvx(int nArg1, int nArg2, int nArg3) { m_gl.glTexEnvx(nArg1, nArg2, nArg3); }
	public void glTexEnvxv(int nArg1, int nArg2, int[] arArg3, int nArg4) { m_gl.glTexEnvxv(nArg1, nArg2, arArg3, nArg4); }
	public void glTexEnvxv(int nArg1, int nArg2, IntBuffer bufArg3) { m_gl.glTexEnvxv(nArg1, nArg2, bufArg3); }
	public void glTexImage2D(int nArg1, int nArg2, int nArg3, int nArg4, int nArg5, int nArg6, int nArg7, int nArg8, Buffer bufArg9) { m_gl.glTexImage2D(nArg1, nArg2, nArg3, nArg4, nArg5, nArg6, nArg7, nArg8, bufArg9); }
	public void glTexParameterf(int nArg1, int nArg2, float fArg3) { m_gl.glTexParameterf(nArg1, nArg2, fArg3); }
	public void glTexParameterx(int nArg1, int nArg2, int nArg3) { m_gl.glTexParameterx(nArg1, nArg2, nArg3); }
	public void glTexSubImage2D(int nArg1, int nArg2, int nArg3, int nArg4, int nArg5, int nArg6, int nArg7, int nArg8, Buffer bufArg9) { m_gl.glTexSubImage2D(nArg1, nArg2, nArg3, nArg4, nArg5, nArg6, nArg7, nArg8, bufArg9); }
	public void glVertexPointer(int nArg1, int nArg2, int nArg3, Buffer bufArg4) { m_gl.glVertexPointer(nArg1, nArg2, nArg3, bufArg4); }
	public void glViewport(int nArg1, int nArg2, int nArg3, int nArg4) { m_gl.glViewport(nArg1, nArg2, nArg3, nArg4); }
	/**
	 * From here to the end, each call goes unchanged to the GL11 view, m_gl11.
	 */
	public void glGetPointerv(int nArg1, Buffer[] arArg2) { m_gl11.glGetPointerv(nArg1, arArg2); }
	public void glBindBuffer(int nArg1, int nArg2) { m_gl11.glBindBuffer(nArg1, nArg2); }
	public void glBufferData(int nArg1, int nArg2, Buffer bufArg3, int nArg4) { m_gl11.glBufferData(nArg1, nArg2, bufArg3, nArg4); }
	public void glBufferSubData(int nArg1, int nArg2, int nArg3, Buffer bufArg4) { m_gl11.glBufferSubData(nArg1, nArg2, nArg3, bufArg4); }
	public void glClipPlanef(int nArg1, float[] arArg2, int nArg3) { m_gl11.glClipPlanef(nArg1, arArg2, nArg3); }
	public void glClipPlanef(int nArg1, FloatBuffer bufArg2) { m_gl11.glClipPlanef(nArg1, bufArg2); }
	public void glClipPlanex(int nArg1, int[] arArg2, int nArg3) { m_gl11.glClipPlanex(nArg1, arArg2, nArg3); }
	public void glClipPlanex(int nArg1, IntBuffer bufArg2) { m_gl11.glClipPlanex(nArg1, bufArg2); }
	public void glColor4ub(byte byArg1, byte byArg2, byte byArg3, byte byArg4) { m_gl11.glColor4ub(byArg1, byArg2, byArg3, byArg4); }
	/**
	 * This overload, with an int last argument, takes an offset into the buffer object bound with
	 * glBindBuffer instead of a client Buffer.
	 */
	public void glColorPointer(int nArg1, int nArg2, int nArg3, int nArg4) { m_gl11.glColorPointer(nArg1, nArg2, nArg3, nArg4); }
	public void glDeleteBuffers(int nArg1, int[] arArg2, int nArg3) { m_gl11.glDeleteBuffers(nArg1, arArg2, nArg3); }
	public void glDeleteBuffers(int nArg1, IntBuffer bufArg2) { m_gl11.glDeleteBuffers(nArg1, bufArg2); }
	/**
	 * Index overload that reads indices from the bound element buffer object at offset nArg4
	 * instead of from a client Buffer.
	 */
	public void glDrawElements(int nArg1, int nArg2, int nArg3, int nArg4) { m_gl11.glDrawElements(nArg1, nArg2, nArg3, nArg4); }
	public void glGenBuffers(int nArg1, int[] arArg2, int nArg3) { m_gl11.glGenBuffers(nArg1, arArg2, nArg3); }
	public void glGenBuffers(int nArg1, IntBuffer bufArg2) { m_gl11.glGenBuffers(nArg1, bufArg2); }
	public void glGetBooleanv(int nArg1, boolean[] arArg2, int nArg3) { m_gl11.glGetBooleanv(nArg1, arArg2, nArg3); }
	public void glGetBooleanv(int nArg1, IntBuffer bufArg2) { m_gl11.glGetBooleanv(nArg1, bufArg2); }
	public void glGetBufferParameteriv(int nArg1, int nArg2, int[] arArg3, int nArg4) { m_gl11.glGetBufferParameteriv(nArg1, nArg2, arArg3, nArg4); }
	public void glGetBufferParameteriv(int nArg1, int nArg2, IntBuffer bufArg3) { m_gl11.glGetBufferParameteriv(nArg1, nArg2, bufArg3); }
	public void glGetClipPlanef(int nArg1, float[] arArg2, int nArg3) { m_gl11.glGetClipPlanef(nArg1, arArg2, nArg3); }
	public void glGetClipPlanef(int nArg1, FloatBuffer bufArg2) { m_gl11.glGetClipPlanef(nArg1, bufArg2); }
	public void glGetClipPlanex(int nArg1, int[] arArg2, int nArg3) { m_gl11.glGetClipPlanex(nArg1, arArg2, nArg3); }
	public void glGetClipPlanex(int nArg1, IntBuffer bufArg2) { m_gl11.glGetClipPlanex(nArg1, bufArg2); }
	/**
	 * Fixed-point queries are forwarded, so GL_MODELVIEW_MATRIX asked through glGetFixedv is
	 * answered by the driver, not by the tracked copies.
	 */
	public void glGetFixedv(int nArg1, int[] arArg2, int nArg3) { m_gl11.glGetFixedv(nArg1, arArg2, nArg3); }
	public void glGetFixedv(int nArg1, IntBuffer bufArg2) { m_gl11.glGetFixedv(nArg1, bufArg2); }
	public void glGetLightfv(int nArg1, int nArg2, float[] arArg3, int nArg4) { m_gl11.glGetLightfv(nArg1, nArg2, arArg3, nArg4); }
	public void glGetLightfv(int nArg1, int nArg2, FloatBuffer bufArg3) { m_gl11.glGetLightfv(nArg1, nArg2, bufArg3); }
	public void glGetLightxv(int nArg1, int nArg2, int[] arArg3, int nArg4) { m_gl11.glGetLightxv(nArg1, nArg2, arArg3, nArg4); }
	public void glGetLightxv(int nArg1, int nArg2, IntBuffer bufArg3) { m_gl11.glGetLightxv(nArg1, nArg2, bufArg3); }
	public void glGetMaterialfv(int nArg1, int nArg2, float[] arArg3, int nArg4) { m_gl11.glGetMaterialfv(nArg1, nArg2, arArg3, nArg4); }
	public void glGetMaterialfv(int nArg1, int nArg2, FloatBuffer bufArg3) { m_gl11.glGetMaterialfv(nArg1, nArg2, bufArg3); }
	public void glGetMaterialxv(int nArg1, int nArg2, int[] arArg3, int nArg4) { m_gl11.glGetMaterialxv(nArg1, nArg2, arArg3, nArg4); }
	public void glGetMaterialxv(int nArg1, int nArg2, IntBuffer bufArg3) { m_gl11.glGetMaterialxv(nArg1, nArg2, bufArg3); }
	public void glGetTexEnviv(int nArg1, int nArg2, int[] arArg3, int nArg4) { m_gl11.glGetTexEnviv(nArg1, nArg2, arArg3, nArg4); }
	public void glGetTexEnviv(int nArg1, int nArg2, IntBuffer bufArg3) { m_gl11.glGetTexEnviv(nArg1, nArg2, bufArg3); }
	public void glGetTexEnvxv(int nArg1, int nArg2, int[] arArg3, int nArg4) { m_gl11.glGetTexEnvxv(nArg1, nArg2, arArg3, nArg4); }
	public void glGetTexEnvxv(int nArg1, int nArg2, IntBuffer bufArg3) { m_gl11.glGetTexEnvxv(nArg1, nArg2, bufArg3); }
	public void glGetTexParameterfv(int nArg1, int nArg2, float[] arArg3, int nArg4) { m_gl11.glGetTexParameterfv(nArg1, nArg2, arArg3, nArg4); }
	public void glGetTexParameterfv(int nArg1, int nArg2, FloatBuffer bufArg3) { m_gl11.glGetTexParameterfv(nArg1, nArg2, bufArg3); }
	public void glGetTexParameteriv(int nArg1, int nArg2, int[] arArg3, int nArg4) { m_gl11.glGetTexParameteriv(nArg1, nArg2, arArg3, nArg4); }
	public void glGetTexParameteriv(int nArg1, int nArg2, IntBuffer bufArg3) { m_gl11.glGetTexParameteriv(nArg1, nArg2, bufArg3); }
	public void glGetTexParameterxv(int nArg1, int nArg2, int[] arArg3, int nArg4) { m_gl11.glGetTexParameterxv(nArg1, nArg2, arArg3, nArg4); }
	public void glGetTexParameterxv(int nArg1, int nArg2, IntBuffer bufArg3) { m_gl11.glGetTexParameterxv(nArg1, nArg2, bufArg3); }
	public boolean glIsBuffer(int nArg1) { return m_gl11.glIsBuffer(nArg1); }
	public boolean glIsEnabled(int nArg1) { return m_gl11.glIsEnabled(nArg1); }
	public boolean glIsTexture(int nArg1) { return m_gl11.glIsTexture(nArg1); }
	public void glNormalPointer(int nArg1, int nArg2, int nArg3) { m_gl11.glNormalPointer(nArg1, nArg2, nArg3); }
	public void glPointParameterf(int nArg1, float fArg2) { m_gl11.glPointParameterf(nArg1, fArg2); }
	public void glPointParameterfv(int nArg1, float[] arArg2, int nArg3) { m_gl11.glPointParameterfv(nArg1, arArg2, nArg3); }
	public void glPointParameterfv(int nArg1, FloatBuffer bufArg2) { m_gl11.glPointParameterfv(nArg1, bufArg2); }
	public void glPointParameterx(int nArg1, int nArg2) { m_gl11.glPointParameterx(nArg1, nArg2); }
	public void glPointParameterxv(int nArg1, int[] arArg2, int nArg3) { m_gl11.glPointParameterxv(nArg1, arArg2, nArg3); }
	public void glPointParameterxv(int nArg1, IntBuffer bufArg2) { m_gl11.glPointParameterxv(nArg1, bufArg2); }
	public void glPointSizePointerOES(int nArg1, int nArg2, Buffer bufArg3) { m_gl11.glPointSizePointerOES(nArg1, nArg2, bufArg3); }
	public void glTexCoordPointer(int nArg1, int nArg2, int nArg3, int nArg4) { m_gl11.glTexCoordPointer(nArg1, nArg2, nArg3, nArg4); }
	public void glTexEnvi(int nArg1, int nArg2, int nArg3) { m_gl11.glTexEnvi(nArg1, nArg2, nArg3); }
	public void glTexEnviv(int nArg1, int nArg2, int[] arArg3, int nArg4) { m_gl11.glTexEnviv(nArg1, nArg2, arArg3, nArg4); }
	public void glTexEnviv(int nArg1, int nArg2, IntBuffer bufArg3) { m_gl11.glTexEnviv(nArg1, nArg2, bufArg3); }
	public void glTexParameterfv(int nArg1, int nArg2, float[] arArg3, int nArg4) { m_gl11.glTexParameterfv(nArg1, nArg2, arArg3, nArg4); }
	public void glTexParameterfv(int nArg1, int nArg2, FloatBuffer bufArg3) { m_gl11.glTexParameterfv(nArg1, nArg2, bufArg3); }
	public void glTexParameteri(int nArg1, int nArg2, int nArg3) { m_gl11.glTexParameteri(nArg1, nArg2, nArg3); }
	public void glTexParameteriv(int nArg1, int nArg2, int[] arArg3, int nArg4) { m_gl11.glTexParameteriv(nArg1, nArg2, arArg3, nArg4); }
	public void glTexParameteriv(int nArg1, int nArg2, IntBuffer bufArg3) { m_gl11.glTexParameteriv(nArg1, nArg2, bufArg3); }
	public void glTexParameterxv(int nArg1, int nArg2, int[] arArg3, int nArg4) { m_gl11.glTexParameterxv(nArg1, nArg2, arArg3, nArg4); }
	public void glTexParameterxv(int nArg1, int nArg2, IntBuffer bufArg3) { m_gl11.glTexParameterxv(nArg1, nArg2, bufArg3); }
	public void glVertexPointer(int nArg1, int nArg2, int nArg3, int nArg4) { m_gl11.glVertexPointer(nArg1, nArg2, nArg3, nArg4); }}
