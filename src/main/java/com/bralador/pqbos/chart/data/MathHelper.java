package com.bralador.pqbos.chart.data;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Axis scale helper: picks a round step (1, 2 or 5 times a power of ten) that splits a value range
 * into about the asked number of labels, and lists the label values.
 */
public class MathHelper {
	
	/**
	 * Label values from dStart to dEnd, in ascending order.
	 * bNormal true (the axis counts from zero): the labels are the multiples of the step inside the
	 * range, e.g. 3..47 with 5 labels gives 10, 20, 30, 40.
	 * bNormal false (the axis counts from a low value): the labels count up from dStart itself,
	 * e.g. 3..47 with 5 labels gives 3, 13, 23, 33, 43.
	 * An empty range gives dStart alone; a count below 1 gives no labels.
	 */
	public static ArrayList<Double> getLabels(double dStart, double dEnd, int nApproxCount, boolean bNormal)
	{
		ArrayList<Double> alLabels = new ArrayList<Double>();
		if(nApproxCount <= 0)
			return alLabels;
		
		double dMin = Math.min(dStart, dEnd);
		double dMax = Math.max(dStart, dEnd);
		
		// Without this, a zero-width range would reach getRoundStep with 0, and log10(0) gives no
		// usable step.
		if(Math.abs(dMax - dMin) < 0.0000001)
		{
			alLabels.add(dMin);
			return alLabels;
		}
		
		// Example: 3..47 with 5 labels gives 44 / 5 = 8.8, which rounds up to a step of 10.
		BigDecimal bdStep = getRoundStep((dMax - dMin) / nApproxCount);
		double dStep = bdStep.doubleValue();
		
		if(bNormal)
		{
			// The 1e-7 nudges keep a bound that is a multiple of the step from being dropped, for
			// example when 30 / 10 computes as 2.9999999.
			long lFirst = (long)Math.ceil(dMin / dStep - 0.0000001);
			long lLast = (long)Math.floor(dMax / dStep + 0.0000001);
			for(long l = lFirst; l <= lLast; l++)
				alLabels.add(bdStep.multiply(BigDecimal.valueOf(l)).doubleValue());
		}
		else
		{
			// valueOf(double) uses the shortest decimal text, so a dMin of 0.1 stays 0.1 and the
			// sums stay exact.
			BigDecimal bdMin = BigDecimal.valueOf(dMin);
			long lCount = (long)Math.floor((dMax - dMin) / dStep + 0.0000001);
			for(long l = 0; l <= lCount; l++)
				alLabels.add(bdMin.add(bdStep.multiply(BigDecimal.valueOf(l))).doubleValue());
		}
		
		return alLabels;
	}
	
	/**
	 * The smallest of 1, 2, 5 and 10 times a power of ten that is not below dValue, kept exact in
	 * decimal so label values come out without binary noise (0.3, not 0.30000000000000004).
	 */
	private static BigDecimal getRoundStep(double dValue)
	{
		// dValue is always positive here, because the range is non-zero and the count is at least
		// 1.
		int nExponent = (int)Math.floor(Math.log10(dValue));
		double dMantissa = dValue / Math.pow(10, nExponent);
		
		int nRound = 10;
		// The tolerance makes a mantissa that division leaves at 1.0000000001 count as 1, not 2.
		if(dMantissa <= 1.0000001)
			nRound = 1;
		else if(dMantissa <= 2)
			nRound = 2;
		else if(dMantissa <= 5)
			nRound = 5;
		
		// Examples: 8.8 has exponent 0 and mantissa 8.8, giving 10. 0.44 has exponent -1 and
		// mantissa 4.4, giving 5 x 10^-1 = 0.5.
		return BigDecimal.valueOf(nRound).scaleByPowerOfTen(nExponent);
	}
}
