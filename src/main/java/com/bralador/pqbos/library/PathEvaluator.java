package com.bralador.pqbos.library;

import android.animation.TypeEvaluator;

/**
 * Places the animated atom between two points of an AnimatorPath: along the line for a LINE
 * step, at its end for a MOVE step.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint>
{
	@Override
	public PathPoint evaluate(float fFraction, PathPoint startValue, PathPoint endValue)
	{
		// A LINE step moves linearly: from (0,0) to (100,40), fraction 0.25 gives (25,10).
		if (endValue.mOperation == PathPoint.LINE)
		{
			float fX = startValue.mX + fFraction * (endValue.mX - startValue.mX);
			float fY = startValue.mY + fFraction * (endValue.mY - startValue.mY);
			return PathPoint.moveTo(fX, fY);
		}
		// A MOVE step is at its end from fraction 0 on.
		return PathPoint.moveTo(endValue.mX, endValue.mY);
	}
}
