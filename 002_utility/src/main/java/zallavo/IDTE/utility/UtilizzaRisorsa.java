package zallavo.IDTE.utility;

import zallavo.IDTE.resources.ResourceLoader;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * I codici elencati da una risorsa, uno per riga (cod_att_09: i codici attivita' ATECO 2007).
 */
public class UtilizzaRisorsa extends ResourceLoader
{
	public UtilizzaRisorsa(String nome)
	{
		try
		{
			load(nome);
		}
		catch (IOException e)
		{
			// Makes a load failure unchecked, so the constructor declares no exception.
			throw new UncheckedIOException(e);
		}
	}

	public boolean esisteCodice(String codice)
	{
		// Only the argument is trimmed, so listed codes must match exactly.
		return elementi.contains(codice.trim());
	}
}
