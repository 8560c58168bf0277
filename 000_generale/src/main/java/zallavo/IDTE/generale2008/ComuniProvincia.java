/*
 * Checks a cadastral code against the da-a ranges of the codici_catastali resource, which is
 * loaded lazily once and shared under the class lock.
 */
package zallavo.IDTE.generale2008;

import zallavo.IDTE.resources.ResourceLoader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Enumeration;

/**
 * I codici catastali dei comuni italiani, dagli intervalli della risorsa codici_catastali.
 */
public class ComuniProvincia
{
	private static ResourceLoader intervalli;

	public static synchronized boolean esisteCodCat(String codice)
	{
		codice = codice.trim().toUpperCase();
		// Only one letter and three digits pass, so " h501 " is first turned into H501.
		if (!codice.matches("[A-Z][0-9]{3}"))
			return false;
		try
		{
			if (intervalli == null)
			{
				ResourceLoader r = new ResourceLoader();
				r.load("codici_catastali");
				// Assigned only after a successful load, so a failed read is retried on the next
				// call.
				intervalli = r;
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		for (Enumeration<String> e = intervalli.elements(); e.hasMoreElements();)
		{
			String[] da_a = e.nextElement().split("-");
			if (codice.compareTo(da_a[0]) >= 0 && codice.compareTo(da_a[1]) <= 0)
				return true;
		}
		return false;
	}
}
