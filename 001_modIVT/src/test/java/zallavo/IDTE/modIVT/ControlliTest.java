/*
 * Runs BaseTelem.main over IVT08 files built by FileTelematico and checks the printed diagnostics,
 * each shown as a code, a field and its values in angle brackets, with an rc line closing each
 * declaration. The second argument is the system: the tests use 1 for a plain check, and 0 or 3
 * where the assisted steps must run. Two tests drive ModelloIVT08 directly, and the one that
 * changes the static BaseTelem.currentSystem sets it back to 1 in a finally block.
 */
package zallavo.IDTE.modIVT;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zallavo.IDTE.modIVT.FileTelematico.CORRETTI;
import static zallavo.IDTE.modIVT.FileTelematico.dichiarazione;
import static zallavo.IDTE.modIVT.FileTelematico.personaFisica;
import static zallavo.IDTE.modIVT.FileTelematico.societa;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zallavo.IDTE.generale2008.BaseTelem;
import zallavo.IDTE.generale2008.Diagnostici;
import zallavo.IDTE.generale2008.Util;
import zallavo.IDTE.resources.RecordParser;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeMap;

class ControlliTest
{
	static final String CF = "RSSMRA80A01H501U";
	static final String PI = "01234560017";

	@TempDir
	Path cartella;

	/** I campi di base con i valori indicati al posto dei loro, o in piu' */
	static String[] con(String[] base, String... codiciValori)
	{
		// Copies base so that the shared CORRETTI array stays untouched. For each code/value pair,
		// it overwrites the value after the code if the code is present, and appends the pair
		// otherwise: con(CORRETTI, "TA013001", "12000") replaces 10000, while an absent code grows
		// the array by two.
		String[] campi = base.clone();
		for (int i = 0; i < codiciValori.length; i += 2)
		{
			int j = Arrays.asList(campi).indexOf(codiciValori[i]);
			if (j < 0)
			{
				campi = Arrays.copyOf(campi, campi.length + 2);
				j = campi.length - 2;
				campi[j] = codiciValori[i];
			}
			campi[j + 1] = codiciValori[i + 1];
		}
		return campi;
	}

	@Test
	void dichiarazioneCorrettaDaRcZero() throws Exception
	{
		// With the correct fields and system 1, the whole output is just the header and rc 0.
		String stampa = new FileTelematico("01", CF).recordB(personaFisica(CF, PI)).recordC(CF, 1, CORRETTI)
				.esegui(cartella, 1);
		assertEquals("Dichiarazione " + CF + " - versione 2.0.2\nrc 0\n", stampa);
	}

	@Test
	void compilazioneAssistitaScriveICampiCalcolati() throws Exception
	{
		// Only a few amounts are given, with system 0. Each field the run then computes is printed
		// as its 16-character code and its value with comma decimals, and TT001004 holds a text of
		// remarks.
		String stampa = new FileTelematico("01", CF).recordB(personaFisica(CF, PI))
				.recordC(CF, 1, "TA001001", "10000", "TB017001", "10000", "TC004002", "10000", "TD001001", "1",
						"TD005001", "9800")
				.esegui(cartella, 0);
		for (String campo : new String[] { "TA00100200000001 <200,00>", "TA01300100000001 <10000,00>",
				"TA01300200000001 <200,00>", "TA01500200000001 <200,00>", "TC00100100000001 <200,00>",
				"TC00700200000001 <9800,00>", "TT00100100000001 <9800,00>",
				"TT00100400000001 <*** Osservazioni ***\nA seguito di variazione" })
			assertTrue(stampa.contains(campo), campo + " in\n" + stampa);
		assertTrue(stampa.contains("RICALCOLATO il credito (quadro TC) dei moduli: 1, "), stampa);
	}

	@Test
	void assistenzaLiquidaANeTTUnaVoltaSola() throws Exception
	{
		// This partita IVA ends in 8, where PI ends in 7. Splitting on the message and subtracting
		// one counts its occurrences: a single message gives two pieces, so the expected count is
		// 1.
		String stampa = new FileTelematico("01", CF).recordB(personaFisica(CF, "01234560018"))
				.recordC(CF, 1, con(CORRETTI, "AN001001", "1", "TT001001", "9800")).esegui(cartella, 0);
		assertEquals(1, stampa.split("codice 1096 campo XXB28").length - 1, stampa);
	}

	@Test
	void partitaIvaVuotaDiUnaSocietaInAssistenza() throws Exception
	{
		ModelloIVT08 m = new ModelloIVT08();
		m.setRecordB(new RecordParser("B" + PI));
		m.riempiRecordB();
		// Field 28 of record B is blanked after riempiRecordB, so both liquidaAssistenza calls see
		// it empty.
		m.getRecordB().impostaValore("", 28);
		// Diagnostici.elenco is static and shared, so it is emptied before the calls whose
		// diagnostics are checked.
		Diagnostici.elenco.clear();
		BaseTelem.currentSystem = 3;
		try
		{
			m.liquidaAssistenza("AN", "00000001");
			m.liquidaAssistenza("TD", "00000001");
		}
		finally
		{
			BaseTelem.currentSystem = 1;
		}
		assertTrue(Diagnostici.elenco.stream().anyMatch(d -> d.codice.equals("1016") && d.campo.equals("XXB28")),
				Diagnostici.elenco.toString());
	}

	@Test
	void erroriDelFrontespizio() throws Exception
	{
		// Fields 32, 49 and 33 get values that the checks reject, and the partita IVA ending in 8
		// adds the 1096; the run is expected to close with rc 16.
		TreeMap<Integer, String> b = personaFisica(CF, "01234560018");
		b.put(32, "999999");
		b.put(49, "Z999");
		b.put(33, "06-1234");
		String stampa = new FileTelematico("01", CF).recordB(b).recordC(CF, 1, CORRETTI).esegui(cartella, 1);
		for (String errore : new String[] { "codice 1096 campo XXB28", "codice 1024 campo XXB32",
				"codice 1012 campo XXB49 valori <Z999>" })
			assertTrue(stampa.contains(errore), errore + " in\n" + stampa);
		// TelefonoFaxEmail e' liquidata da sola e poi con il frontespizio: il diagnostico resta uno
		assertEquals(1, stampa.split("codice 1012 campo XXB33").length - 1, stampa);
		assertTrue(stampa.endsWith("rc 16\n"), stampa);
	}

	@Test
	void erroriDeiQuadri() throws Exception
	{
		String cf2 = "BNCLRA75C41L219C";
		// Two declarations go into one file, and dichiarazione cuts out each block so that a
		// diagnostic of one cannot match in the other.
		String stampa = new FileTelematico("01", CF)
				.recordB(personaFisica(CF, PI)).recordC(CF, 1, con(CORRETTI, "TA013001", "12000", "TD005001", "9900"))
				.recordB(personaFisica(cf2, PI)).recordC(cf2, 1, con(CORRETTI, "TB017001", "2000", "TC004002", "2000",
						"TC006002", "2000", "TC007002", "1800", "TD005001", "1800"))
				.esegui(cartella, 1);
		String prima = dichiarazione(stampa, CF);
		// Diagnostic values print with dot decimals: the given amount first, then the amount the
		// check compares it with.
		assertTrue(prima.contains("codice 1018 campo TA01300100000001 valori <12000.0> <10000.0>"), prima);
		assertTrue(prima.contains("codice 4008 campo TD00500100000001 valori <9900.0> <9800.0>"), prima);
		String seconda = dichiarazione(stampa, cf2);
		assertTrue(seconda.contains("codice 4007 campo TC00700200000001 valori <1800.0> <2582.28>"), seconda);
		assertTrue(!seconda.contains("4008"), seconda);
	}

	@Test
	void gruppoDiSocietaEQuadroTE() throws Exception
	{
		// Each company gets module 1 with CORRETTI, module 2 naming the same controlled company in
		// TD008001, then a second record C for module 1 with its TE fields. The second TE set
		// differs from the first in TE040001, and the third differs in the company code in
		// TE001001.
		String[] societa = { "01111110019", "02222220010", "03333330011" };
		String controllata = "04444440012";
		String[] te = { "TE001001", controllata, "TE001002", "1", "TE001004", "9800", "TE040001", "9800", "TE042001",
				"9800", "TE044001", "9800", "TE045001", "19600" };
		String[][] quadriTE = { te, con(te, "TE040001", "9000"), con(te, "TE001001", "05555550010") };
		FileTelematico f = new FileTelematico("01", CF);
		for (int i = 0; i < societa.length; i++)
			f.recordB(societa(societa[i])).recordC(societa[i], 1, CORRETTI)
					.recordC(societa[i], 2, con(CORRETTI, "TD008001", controllata)).recordC(societa[i], 1, quadriTE[i]);
		String stampa = f.esegui(cartella, 1);

		assertTrue(dichiarazione(stampa, societa[0]).endsWith("rc 0\n"), stampa);
		assertTrue(dichiarazione(stampa, societa[1]).contains("codice 1018 campo TE04000100000001 valori <9000.0> <9800.0>"), stampa);
		String terza = dichiarazione(stampa, societa[2]);
		assertTrue(terza.contains("codice 4015 campo TE valori <05555550010>"), terza);
		assertTrue(terza.contains("codice 4017 campo TD valori <2>"), terza);

		String senzaTE = new FileTelematico("01", CF).recordB(societa(societa[0])).recordC(societa[0], 1, CORRETTI)
				.recordC(societa[0], 2, con(CORRETTI, "TD008001", controllata)).esegui(cartella, 1);
		assertTrue(senzaTE.contains("codice 4016 campo TE"), senzaTE);
	}

	@Test
	void campiObbligatoriDelleSezioni() throws Exception
	{
		// Fields 25, 48 and 120 are removed from the person, 27 and 98 are removed from the
		// company, and 69 is filled. Besides these fields, the test expects 1016 on 198, 200 and
		// 202 of the person and on 70 to 73 of the company, in a file of supplier type 10.
		TreeMap<Integer, String> pf = personaFisica(CF, PI);
		pf.remove(25);
		pf.remove(48);
		pf.remove(120);
		TreeMap<Integer, String> pnf = societa(PI);
		pnf.remove(27);
		pnf.remove(98);
		pnf.put(69, "MILANO");
		String stampa = new FileTelematico("10", "06363391001").recordB(pf).recordC(CF, 1, CORRETTI)
				.recordB(pnf).recordC(PI, 1, CORRETTI).esegui(cartella, 1);
		String prima = dichiarazione(stampa, CF);
		for (String campo : new String[] { "XXB25", "XXB48", "XXB120", "XXB198", "XXB200", "XXB202" })
			assertTrue(prima.contains("codice 1016 campo " + campo), campo + " in\n" + prima);
		String seconda = dichiarazione(stampa, PI);
		for (String campo : new String[] { "XXB27", "XXB98", "XXB70", "XXB71", "XXB72", "XXB73" })
			assertTrue(seconda.contains("codice 1016 campo " + campo), campo + " in\n" + seconda);
	}

	@Test
	void protocolloErratoInAssistenza() throws Exception
	{
		// Field 214 first holds fourteen digits whose fifth and sixth are 13, and it prints padded
		// to 17 characters. The rerun reuses the same map with 10 in that place and must give no
		// 4020.
		TreeMap<Integer, String> b = personaFisica(CF, PI);
		b.put(198, "06363391001");
		b.put(200, "1");
		b.put(202, Util.getDataCorrente());
		b.put(214, "20081315123045");
		String stampa = new FileTelematico("01", CF).recordB(b).recordC(CF, 1, CORRETTI).esegui(cartella, 3);
		assertTrue(stampa.contains("codice 4020 campo XXY14 valori <20081315123045   >"), stampa);
		b.put(214, "20081015123045");
		assertTrue(!new FileTelematico("01", CF).recordB(b).recordC(CF, 1, CORRETTI).esegui(cartella, 3).contains("4020"));
	}

	@Test
	void resetSezioneIntermediario() throws Exception
	{
		ModelloIVT08 m = new ModelloIVT08();
		m.setRecordB(new RecordParser("B" + CF));
		m.riempiRecordB();
		RecordParser b = m.getRecordB();
		// A first element of 13 writes the code and the number into 198 and 199, 1 into 200 and
		// today's date into 202. With 10 and blanks, 200 becomes 0, 202 becomes empty and 214
		// becomes seventeen zeros.
		m.resetSezioneIntermediario(b, new String[] { "13", "06363391001", "00001" });
		assertEquals(Arrays.asList("06363391001", "00001", "1", Util.getDataCorrente()),
				Arrays.asList(b.prendiValore(198), b.prendiValore(199), b.prendiValore(200), b.prendiValore(202)));
		m.resetSezioneIntermediario(b, new String[] { "10", "", "" });
		assertEquals(Arrays.asList("0", "", "00000000000000000"),
				Arrays.asList(b.prendiValore(200), b.prendiValore(202), b.prendiValore(214)));
	}
}
