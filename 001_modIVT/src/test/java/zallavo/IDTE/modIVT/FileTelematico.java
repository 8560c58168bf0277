/*
 * Builds a test IVT08 file of fixed-width records in memory and runs the checker on it. The
 * constructor writes record A, and recordB and recordC chain further records. scrivi closes the
 * file with a Z record and writes it, and esegui runs BaseTelem.main on that file and returns what
 * it printed. Each record is padded to 1897 characters and ends with A and CRLF, 1900 characters
 * in all.
 */
package zallavo.IDTE.modIVT;

import zallavo.IDTE.generale2008.BaseTelem;
import zallavo.IDTE.resources.ResourceLoader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeMap;

/** Costruisce un file telematico IVT08 di prova: record A, B, C e Z da 1900 caratteri. */
class FileTelematico
{
	static final String ANNO = String.valueOf(LocalDate.now().getYear());
	/**
	 * Code/value pairs, each code being quadro, riga and colonna in 8 characters, which the tests
	 * use as a correct module that gives rc 0.
	 */
	static final String[] CORRETTI = { "TA001001", "10000", "TA001002", "200", "TA013001", "10000", "TA013002", "200",
			"TA015002", "200", "TA018001", "10000", "TB017001", "10000", "TC001001", "200", "TC003001", "200",
			"TC004002", "10000", "TC006002", "10000", "TC007002", "9800", "TD001001", "1", "TD005001", "9800" };

	/**
	 * Start offset of each record B field, built once from the layout, so field n begins at
	 * inizi.get(n - 1); field lengths of 1 and 16 would give 0, 1 and 17.
	 */
	private static List<Integer> inizi;
	private final StringBuilder file = new StringBuilder();

	FileTelematico(String tipoFornitore, String cfFornitore)
	{
		record("A" + " ".repeat(14) + "IVT08" + tipoFornitore + cfFornitore);
	}

	private void record(String dati)
	{
		file.append(String.format("%-1897s", dati)).append("A\r\n");
	}

	/** I campi del record B di una persona fisica senza errori. */
	static TreeMap<Integer, String> personaFisica(String cf, String partitaIva)
	{
		TreeMap<Integer, String> b = new TreeMap<Integer, String>();
		String[] valori = { "1", "B", "2", cf, "10", "058", "11", "1", "25", "ROSSI", "26", "MARIO", "28", partitaIva,
				"32", "011110", "33", "0612345678", "35", "mario@rossi.it", "36", ANNO, "37", "1", "38", "M", "39",
				"01011980", "40", "ROMA", "41", "RM", "45", "ROMA", "46", "RM", "47", "VIA ROMA 1", "48", "00100", "49",
				"H501", "120", "1" };
		for (int i = 0; i < valori.length; i += 2)
			b.put(Integer.valueOf(valori[i]), valori[i + 1]);
		return b;
	}

	/** I campi del record B di una societa' (codice fiscale = partita IVA) senza errori. */
	static TreeMap<Integer, String> societa(String partitaIva)
	{
		TreeMap<Integer, String> b = personaFisica(partitaIva, partitaIva);
		for (int n : new int[] { 25, 26, 38, 39, 40, 41, 45, 46, 47, 48, 49 })
			b.remove(n);
		b.put(27, "ALFA SRL");
		b.put(83, "03");
		b.put(98, "RSSMRA80A01H501U");
		b.put(101, "1");
		b.put(103, "ROSSI");
		b.put(104, "MARIO");
		return b;
	}

	FileTelematico recordB(TreeMap<Integer, String> campi) throws Exception
	{
		if (inizi == null)
		{
			ResourceLoader tracciato = new ResourceLoader();
			tracciato.load("IVT08_recb.res");
			inizi = new ArrayList<Integer>();
			inizi.add(0);
			// Each layout line starts with the field length, which is read up to the first space.
			for (Enumeration<String> e = tracciato.elements(); e.hasMoreElements();)
				inizi.add(inizi.get(inizi.size() - 1) + Integer.parseInt(e.nextElement().split(" ")[0]));
		}
		// Each value is written over blanks from the start of its 1-based field, so a shorter
		// value leaves the rest of the field as spaces.
		StringBuilder b = new StringBuilder(" ".repeat(1897));
		for (int n : campi.keySet())
		{
			String v = campi.get(n);
			b.replace(inizi.get(n - 1), inizi.get(n - 1) + v.length(), v);
		}
		record(b.toString());
		return this;
	}

	/** Un record C con le coppie codice (quadro, riga, colonna), valore. */
	FileTelematico recordC(String cf, int modulo, String... codiciValori)
	{
		// The header is 25 characters: C, the codice fiscale padded to 16, and the module in 8
		// zero-padded digits. Spaces follow up to 89, then each pair as the 8-character code and
		// the value right-aligned in 16, as TA001001 followed by 10000 after 11 spaces.
		StringBuilder c = new StringBuilder(String.format("C%-16s%08d", cf, modulo));
		c.append(" ".repeat(89 - c.length()));
		for (int i = 0; i < codiciValori.length; i += 2)
			c.append(codiciValori[i]).append(String.format("%16s", codiciValori[i + 1]));
		record(c.toString());
		return this;
	}

	Path scrivi(Path cartella) throws Exception
	{
		record("Z");
		return Files.writeString(cartella.resolve("ivt08.txt"), file, StandardCharsets.ISO_8859_1);
	}

	/** Esegue l'avvio sul file nel sistema indicato e restituisce cio' che stampa. */
	String esegui(Path cartella, int sistema) throws Exception
	{
		Path f = scrivi(cartella);
		// System.out is swapped for a buffer and restored in finally, even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream stampa = new ByteArrayOutputStream();
		System.setOut(new PrintStream(stampa, true, StandardCharsets.UTF_8));
		try
		{
			BaseTelem.main(new String[] { f.toString(), String.valueOf(sistema) });
		}
		finally
		{
			System.setOut(out);
		}
		return stampa.toString(StandardCharsets.UTF_8);
	}

	/** Il blocco stampato per la dichiarazione del codice fiscale. */
	static String dichiarazione(String stampa, String cf)
	{
		// The block runs from the header naming the codice fiscale through the first rc line after
		// it, newline included.
		int inizio = stampa.indexOf("Dichiarazione " + cf);
		return stampa.substring(inizio, stampa.indexOf('\n', stampa.indexOf("\nrc ", inizio) + 1) + 1);
	}
}
