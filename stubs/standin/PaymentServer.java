/*
 * Part of the server stand-in (see StandInServer): to be written.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

public class PaymentServer
{
	public static void register(HttpServer objHttp)
	{
	}
}
