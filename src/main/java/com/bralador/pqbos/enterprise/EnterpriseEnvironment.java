package com.bralador.pqbos.enterprise;

/**
 * Whether forms load and save through the enterprise service instead of sending their own SQL to
 * the data service. This engine sends its own SQL, so the service stays off.
 */
public class EnterpriseEnvironment
{
	/**
	 * Private with no setter here, so getUseService always returns false.
	 */
	private static boolean s_bUseService = false;

	public static boolean getUseService()
	{
		return s_bUseService;
	}
}
