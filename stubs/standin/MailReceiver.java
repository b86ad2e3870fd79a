/*
 * Part of the server stand-in (see StandInServer): to be written.
 */
package standin;

import java.io.Closeable;
import java.io.IOException;

public class MailReceiver
{
	public static Closeable start(int nPort) throws IOException
	{
		return () -> {};
	}
}
