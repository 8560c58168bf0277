/*
 * Tests Stampa730_4 on a 730 file. Record M is read into a Dichiarazione, and its fields become a
 * PjScript text that is appended to the first page and printed to Stampa_7304_1.pdf beside the
 * input; the text of that PDF is then checked. The second test compares the script for
 * hand-written FM fields line by line.
 */
package zallavo.IDTE.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zallavo.IDTE.generale2008.Dichiarazione;

import java.nio.file.Files;
import java.nio.file.Path;

class Stampa730_4Test
{
	@TempDir
	Path cartella;

	/**
	 * Same 1900-character record shape as FileTelematico: the data padded to 1897, then A and
	 * CRLF.
	 */
	static String record(String dati)
	{
		return String.format("%-1897sA\r\n", dati);
	}

	@Test
	void dalRecordMalPdf() throws Exception
	{
		Path file = cartella.resolve("730.txt");
		Files.writeString(file, record("A              73008") + record("M01234560017     00000001RSRLWX43Y41X667P"
				+ "ROSSI                   MARIO               15062008" + "00001234567" + "00000000000" + "00000045000" + "1") + record("Z"));

		Stampa730_4 stampa = new Stampa730_4(file.toString());
		assertEquals(1, stampa.getNumRecordM());
		Dichiarazione dich = stampa.caricaDicfromRecM(stampa.getRecordM(new int[] { 1 })[0]);
		StringBuffer sb = new StringBuffer();
		stampa.aggiungiPrimaPagina(sb);
		sb.append(stampa.generaScriptDaDic(dich, 1));
		stampa.stampaPDF(sb, 1);

		String testo = String.join("\n", StampaComFasTest.pagine(cartella.resolve("Stampa_7304_1.pdf").toFile()));
		// Codes print with a space between characters, amounts with dot thousands and no leading
		// zeros, and a flag of 1 as X.
		for (String valore : new String[] { "0 1 2 3 4 5 6 0 0 1 7", "R S S M R A 8 0 A 0 1 H 5 0 1 U", "ROSSI", "MARIO",
				"15/06/2008", "1.234.567", "45.000", "X" })
			assertTrue(testo.contains(valore), valore + " in\n" + testo);
	}

	@Test
	void trattamentoDeiCampi()
	{
		Dichiarazione dich = new Dichiarazione();
		dich.scriviValoreCampo("FM00100100000001", "M");
		dich.scriviValoreCampo("FM00100400000001", "RSRLWX43Y41X667P");
		dich.scriviValoreCampo("FM00100700000001", "15062008");
		dich.scriviValoreCampo("FM00100800000001", "00001234567");
		dich.scriviValoreCampo("FM00100900000001", "00000000000");
		dich.scriviValoreCampo("FM00101100000001", "1");

		// Only four fields are drawn: the FM001001 letter and the zero amount FM001009 produce
		// nothing, and X is the only text without quotes. Positions are points from the lower left
		// of the page.
		assertEquals("$page 1\n"
				+ "$text \"R S S M R A 8 0 A 0 1 H 5 0 1 U\"\n$fontsize \"10\"\n$x \"60\"\n$y \"720\"\ndrawtext\n"
				+ "$text \"15/06/2008\"\n$fontsize \"10\"\n$x \"480\"\n$y \"720\"\ndrawtext\n"
				+ "$text \"1.234.567\"\n$fontsize \"10\"\n$x \"498\"\n$y \"640\"\ndrawtext\n"
				+ "$text X\n$fontsize \"10\"\n$x \"60\"\n$y \"560\"\ndrawtext\n",
				new Stampa730_4(cartella.resolve("730.txt").toString()).generaScriptDaDic(dich, 1).toString());
	}
}
