package com.bralador.pqbos.topwebatom.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * How far the cover-flow menu turns an item: by its distance from the centre in item widths, up
 * to 60 degrees either way.
 */
public class CoverFlowMenuofAtomTest {

	@Test
	public void itemsTurnWithTheirDistanceFromTheCentre() {
		// Arguments are centre, item position and item width. The angle is (centre - position) /
		// width * 60, capped at ±60. For example, (240 - 190) / 100 * 60 = 30.
		assertEquals(0, CoverFlowMenuofAtom.getRotationAngle(240, 240, 100));
		assertEquals(30, CoverFlowMenuofAtom.getRotationAngle(240, 190, 100));		// half a width to the left
		assertEquals(-30, CoverFlowMenuofAtom.getRotationAngle(240, 290, 100));
		assertEquals(60, CoverFlowMenuofAtom.getRotationAngle(240, 0, 100));		// far items stop at 60
		assertEquals(-60, CoverFlowMenuofAtom.getRotationAngle(240, 480, 100));
		// A width of 0 gives 0 instead of dividing by zero.
		assertEquals(0, CoverFlowMenuofAtom.getRotationAngle(240, 100, 0));		// not laid out yet
	}
}
