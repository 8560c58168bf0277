package zallavo.IDTE.liquidatori2008;

import zallavo.IDTE.generale2008.Diagnostici;
import zallavo.IDTE.resources.ResourceLoader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Una sezione del frontespizio: un gruppo di campi del record B con i loro controlli.
 * I campi si indicano come "B45" (campo 45 del record B); i diagnostici riportano il campo XXB45.
 */
public abstract class Sezione
{
	protected final ContenutoDocumento doc;
	private boolean liquidata = false;

	protected Sezione(ContenutoDocumento doc)
	{
		this.doc = doc;
	}

	/** Esegue i controlli della sezione, una sola volta; restituisce il return code delle sezioni. */
	public int liquida()
	{
		if (!liquidata)
		{
			// The flag is set before controlli, so a nested call does not run the checks twice.
			liquidata = true;
			controlli();
		}
		return Costanti.restituisciRC();
	}

	protected abstract void controlli();

	/** Il valore del campo, senza gli spazi. */
	protected String valore(String campo)
	{
		// "B45" reads field 45. A non-numeric suffix throws NumberFormatException.
		return doc.recordB.prendiValore(Integer.parseInt(campo.substring(1))).trim();
	}

	protected boolean presente(String campo)
	{
		return valore(campo).length() != 0;
	}

	/** true se almeno uno dei campi e' compilato */
	protected boolean compilata(String... campi)
	{
		for (String campo : campi)
		{
			if (presente(campo))
				return true;
		}
		return false;
	}

	protected void segnala(int gravita, String codice, String campo)
	{
		// Passing rc 0 makes DIA return the gravity itself. The diagnostic carries B2 as codice
		// fiscale and the field as XXB45.
		Costanti.aggiornaRC(Diagnostici.DIA(0, gravita, valore("B2"), codice, "XX" + campo, valore(campo), ""));
	}

	/** Segnala 1016 se il campo manca; true se e' presente. */
	protected boolean obbligatorio(int gravita, String campo)
	{
		if (presente(campo))
			return true;
		segnala(gravita, "1016", campo);
		return false;
	}

	/** I campi elencati da una risorsa, uno per riga: il campo, poi la sua descrizione. */
	protected static String[] campi(String risorsa)
	{
		ResourceLoader r = new ResourceLoader();
		try
		{
			r.load(risorsa);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		Vector<String> campi = new Vector<String>();
		for (Enumeration<String> e = r.elements(); e.hasMoreElements();)
			campi.addElement(e.nextElement().split(" ")[0]);
		return campi.toArray(new String[0]);
	}
}
