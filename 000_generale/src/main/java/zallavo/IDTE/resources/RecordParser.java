package zallavo.IDTE.resources;

import java.io.IOException;
import java.util.Vector;

/**
 * Divide un record nei campi di un tracciato. Il tracciato e' una risorsa con una riga per
 * campo, nell'ordine del record: la lunghezza del campo, uno spazio e la sua descrizione.
 * I valori conservano i loro spazi; un record piu' corto del tracciato vale come completato da spazi.
 */
public class RecordParser extends ResourceLoader
{
	private String riga;

	public RecordParser(String riga)
	{
		this.riga = riga;
	}

	public void load(String tracciato) throws IOException
	{
		// After super.load, elementi holds the tracciato lines. It is replaced below by the field
		// values.
		super.load(tracciato);
		StringBuilder record = new StringBuilder(riga);
		Vector<String> valori = new Vector<String>();
		int inizio = 0;
		for (String campo : elementi)
		{
			// Only the number before the first space is the length. With lengths 1 and 16, "B123"
			// gives "B" and "123" padded to 16. Characters beyond the tracciato are ignored.
			int fine = inizio + Integer.parseInt(campo.split(" ")[0]);
			while (record.length() < fine)
				record.append(' ');
			valori.addElement(record.substring(inizio, fine));
			inizio = fine;
		}
		elementi = valori;
	}

	/** Il valore del campo n (da 1). */
	public String prendiValore(int n)
	{
		// n starts at 1. A number outside the tracciato throws ArrayIndexOutOfBoundsException.
		return elementi.elementAt(n - 1);
	}

	public void impostaValore(String valore, int n)
	{
		elementi.setElementAt(valore, n - 1);
	}
}
