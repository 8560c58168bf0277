/*
 * Drives StampaDic through its static state. getDescrizioneArgomenti records the input file and
 * validaArgomenti records the codice fiscale, or the two setters set them directly. main then
 * writes that declaration to a .wri file named after the code, next to the input, and returns a
 * status. Here 0 means written, 2 follows a missing input, 4 an output path that cannot be
 * created, and 5 a code with no declaration or a file that no model reads. The state carries over
 * between calls, so each step relies on the earlier ones.
 */
package zallavo.IDTE.modIVT;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zallavo.IDTE.modIVT.FileTelematico.CORRETTI;
import static zallavo.IDTE.modIVT.FileTelematico.personaFisica;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zallavo.IDTE.utility.StampaDic;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeMap;
import java.util.Vector;

/** StampaDic crea ModelloIVT08 per nome: la si prova dove 001_modIVT e' nel classpath. */
class StampaDicTest
{
	static final String CF = "RSSMRA80A01H501U";
	static final String CF2 = "BNCLRA75C41L219C";

	@TempDir
	Path cartella;

	static Vector<String> argomenti(String cf)
	{
		Vector<String> v = new Vector<String>();
		v.addElement(cf);
		return v;
	}

	@Test
	void scriveLaDichiarazioneDiUnCodiceFiscale() throws Exception
	{
		// A second declaration, with its own surname and value, must leave no trace in the print
		// of the first.
		TreeMap<Integer, String> altra = personaFisica(CF2, "02222220010");
		altra.put(25, "BIANCHI");
		Path file = new FileTelematico("01", CF).recordB(personaFisica(CF, "01234560017")).recordC(CF, 1, CORRETTI)
				.recordB(altra).recordC(CF2, 1, "TA001001", "77777").scrivi(cartella);

		assertEquals(1, StampaDic.getDescrizioneArgomenti(file.toString()).size());
		assertTrue(StampaDic.validaArgomenti(argomenti(CF.toLowerCase())));
		assertEquals(0, StampaDic.main(new String[0]));

		String wri = Files.readString(cartella.resolve(CF + ".wri"));
		assertTrue(wri.contains("Record B (Campo 2) --> valore: <" + CF + ">"), wri);
		assertTrue(wri.contains("Record B (Campo 25) --> valore: <ROSSI                   >"), wri);
		// Record C fields print as quadro, riga, colonna and module in columns, then the value
		// without its leading spaces.
		assertTrue(wri.contains("  TC   007    002   00000001   ---------> <9800>"), wri);
		assertFalse(wri.contains("BIANCHI") || wri.contains("77777") || wri.contains(CF2), wri);
	}

	@Test
	void argomentiEFileSbagliati() throws Exception
	{
		assertFalse(StampaDic.validaArgomenti(argomenti(" ")));
		assertFalse(StampaDic.validaArgomenti(argomenti("RSSMRA80A01H501A")));

		StampaDic.setPercorsoNomeFile(cartella.resolve("manca.txt").toString());
		StampaDic.setCodFisc(CF);
		assertEquals(2, StampaDic.main(new String[0]));

		Path file = new FileTelematico("01", CF).recordB(personaFisica(CF, "01234560017")).scrivi(cartella);
		StampaDic.setPercorsoNomeFile(file.toString());
		StampaDic.setCodFisc(CF2);
		assertEquals(5, StampaDic.main(new String[0]));

		// il file di stampa non si puo' creare
		Files.createDirectory(cartella.resolve(CF + ".wri"));
		StampaDic.setCodFisc(CF);
		assertEquals(4, StampaDic.main(new String[0]));

		// FORDF: nessun modello riempie il record B
		Files.writeString(file, "A" + " ".repeat(14) + "FORDF" + Files.readString(file).substring(20));
		assertEquals(1, StampaDic.getDescrizioneArgomenti(file.toString()).size());
		assertTrue(StampaDic.validaArgomenti(argomenti(CF)));
		assertEquals(5, StampaDic.main(new String[0]));
	}

	@Test
	void fileSenzaCartellaNellaCartellaCorrente() throws Exception
	{
		// Relative paths put both files in the working directory, and the finally block removes
		// them.
		Path file = Path.of("ivt08_prova.txt");
		Path wri = Path.of(CF + ".wri");
		try
		{
			Files.copy(new FileTelematico("01", CF).recordB(personaFisica(CF, "01234560017")).scrivi(cartella), file);
			StampaDic.getDescrizioneArgomenti(file.toString());
			assertTrue(StampaDic.validaArgomenti(argomenti(CF)));
			assertEquals(0, StampaDic.main(new String[0]));
			assertTrue(Files.readString(wri).contains("Record B (Campo 2) --> valore: <" + CF + ">"));
		}
		finally
		{
			Files.deleteIfExists(file);
			Files.deleteIfExists(wri);
		}
	}
}
