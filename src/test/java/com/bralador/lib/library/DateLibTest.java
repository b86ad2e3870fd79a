package com.bralador.lib.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

/**
 * The licence checks rest on DateLib: a dated licence is usable only before its expiry day, and
 * the stored check date is trusted for 30 days before the server is asked again.
 */
public class DateLibTest
{
	@Test
	public void expiryDayIsNotBeforeItself()
	{
		Date dateExpiry = DateLib.getStringToDate("20240315", "yyyyMMdd");

		// The comparison works by day, not by time: the last second of 14 March is before the
		// expiry day, but the last second of 15 March is not.
		assertTrue(DateLib.isBeforeDay(DateLib.getStringToDate("20240314235959", "yyyyMMddHHmmss"), dateExpiry));
		assertFalse(DateLib.isBeforeDay(DateLib.getStringToDate("20240315235959", "yyyyMMddHHmmss"), dateExpiry));
		assertFalse(DateLib.isBeforeDay(DateLib.getStringToDate("20240401", "yyyyMMdd"), dateExpiry));
		// Text that does not fit the pattern gives null rather than throwing.
		assertNull(DateLib.getStringToDate("2024-03-15", "yyyyMMdd"));
	}

	@Test
	public void checkDateRunsOutAfterTheGivenDays()
	{
		Date dateChecked = DateLib.getStringToDate("20240301", "yyyyMMdd");

		// 30 days after 1 March is 31 March, which is still in date; 1 April, 31 days after, is
		// out of date.
		assertFalse(DateLib.isOutOfDate(DateLib.getStringToDate("20240331", "yyyyMMdd"), dateChecked, 30));
		assertTrue(DateLib.isOutOfDate(DateLib.getStringToDate("20240401", "yyyyMMdd"), dateChecked, 30));
	}
}
