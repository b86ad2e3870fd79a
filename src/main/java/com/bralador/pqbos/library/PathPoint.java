package com.bralador.pqbos.library;

/**
 * One step of an AnimatorPath: where the animated atom goes and whether it jumps there (MOVE) or
 * travels in a straight line (LINE).
 */
public class PathPoint
{
	public static final int MOVE = 0;
	public static final int LINE = 1;

	/**
	 * Public so PathEvaluator reads them directly; only moveTo and lineTo create points.
	 */
	public float mX, mY;
	public int mOperation;

	private PathPoint(int nOperation, float fX, float fY)
	{
		mOperation = nOperation;
		mX = fX;
		mY = fY;
	}

	public static PathPoint moveTo(float fX, float fY)
	{
		return new PathPoint(MOVE, fX, fY);
	}

	public static PathPoint lineTo(float fX, float fY)
	{
		return new PathPoint(LINE, fX, fY);
	}
}
