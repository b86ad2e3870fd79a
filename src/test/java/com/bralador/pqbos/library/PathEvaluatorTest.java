package com.bralador.pqbos.library;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

/**
 * A custom path animation (CustomPathAnimationCore) moves its atom through the points of an
 * AnimatorPath: straight along each lineTo, starting at the moveTo point.
 */
public class PathEvaluatorTest
{
	@Test
	public void atomTravelsAlongEachLine()
	{
		AnimatorPath objPath = new AnimatorPath();
		objPath.moveTo(0, 100);
		objPath.lineTo(200, 0);
		ArrayList<PathPoint> alPoints = new ArrayList<PathPoint>(objPath.getPoints());

		PathEvaluator objEvaluator = new PathEvaluator();
		// At 0.25 from (0, 100) to (200, 0): x = 0.25 × 200 = 50 and y = 100 − 0.25 × 100 = 75.
		PathPoint objMid = objEvaluator.evaluate(0.25f, alPoints.get(0), alPoints.get(1));
		assertEquals(50f, objMid.mX, 0.001f);
		assertEquals(75f, objMid.mY, 0.001f);

		// A moveTo end point is jumped to directly: any fraction gives that point.
		PathPoint objJump = objEvaluator.evaluate(0.5f, alPoints.get(1), PathPoint.moveTo(10, 10));
		assertEquals(10f, objJump.mX, 0.001f);
		assertEquals(10f, objJump.mY, 0.001f);
	}
}
