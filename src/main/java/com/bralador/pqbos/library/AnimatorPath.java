package com.bralador.pqbos.library;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The points a custom path animation passes, in order; an ObjectAnimator runs over them with a
 * PathEvaluator.
 */
public class AnimatorPath
{
	private ArrayList<PathPoint> m_alPoints = new ArrayList<PathPoint>();

	public void moveTo(int nX, int nY)
	{
		m_alPoints.add(PathPoint.moveTo(nX, nY));
	}

	public void lineTo(int nX, int nY)
	{
		m_alPoints.add(PathPoint.lineTo(nX, nY));
	}

	public Collection<PathPoint> getPoints()
	{
		// The live list, not a copy; later moveTo/lineTo calls show in it.
		return m_alPoints;
	}
}
