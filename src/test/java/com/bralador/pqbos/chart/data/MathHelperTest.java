package com.bralador.pqbos.chart.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/**
 * Y-axis labels as ChartMaker asks for them: round steps, exact decimal values (ChartMaker looks
 * labels up with contains), and a scale that counts from zero or from the low value.
 */
public class MathHelperTest {

	@Test
	public void zeroBasedAxisGetsMultiplesOfARoundStep() {
		assertEquals(Arrays.asList(0.0, 20.0, 40.0, 60.0, 80.0, 100.0), MathHelper.getLabels(0, 100, 8, true));
		// The step is 10. Only its multiples inside 3..47 appear: 10 to 40. 0 and 50 lie outside
		// the range.
		assertEquals(Arrays.asList(10.0, 20.0, 30.0, 40.0), MathHelper.getLabels(3, 47, 5, true));
		// a range across zero keeps zero as a label
		assertEquals(Arrays.asList(-10.0, -5.0, 0.0, 5.0, 10.0, 15.0, 20.0, 25.0, 30.0), MathHelper.getLabels(-10, 30, 8, true));
		// ChartMaker asks max + 1 labels for small maxima: one label per unit
		assertEquals(Arrays.asList(0.0, 1.0, 2.0, 3.0, 4.0, 5.0), MathHelper.getLabels(0, 5, 6, true));
	}

	@Test
	public void fractionalStepsGiveExactDecimals() {
		// The values must equal 0.2, 0.4 and so on exactly, not sums with rounding error, because
		// the list comparison uses equals.
		assertEquals(Arrays.asList(0.0, 0.2, 0.4, 0.6, 0.8, 1.0), MathHelper.getLabels(0, 1, 8, true));
		assertTrue(MathHelper.getLabels(0, 0.3, 3, true).contains(0.3));
	}

	@Test
	public void lowValueAxisCountsUpFromTheLowValue() {
		// Each label is the low value 3 plus a multiple of the step 10.
		assertEquals(Arrays.asList(3.0, 13.0, 23.0, 33.0, 43.0), MathHelper.getLabels(3, 47, 5, false));
		assertEquals(Arrays.asList(1.5, 2.0, 2.5), MathHelper.getLabels(1.5, 2.5, 2, false));
	}

	@Test
	public void emptyRangeAndNoCount() {
		assertEquals(Arrays.asList(7.0), MathHelper.getLabels(7, 7, 8, true));
		// A count of 0 gives an empty list, not a single label.
		assertEquals(0, MathHelper.getLabels(0, 100, 0, true).size());
		// reversed bounds give the same ascending labels
		assertEquals(MathHelper.getLabels(0, 100, 8, true), MathHelper.getLabels(100, 0, 8, true));
	}
}
