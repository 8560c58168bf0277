/*
 * Feeds StampaComFas a text file of M records and reads back the PDFs it writes into the O folder
 * beside the input, one PDF per responsible code. Within a responsible, each run of consecutive
 * records with the same declarant gets a page with the name and the spaced code, then a page
 * listing its protocols.
 */
package zallavo.IDTE.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

class StampaComFasTest
{
	@TempDir
	Path cartella;

	static String recordM(String responsabile, String dichiarante, String protocollo, String nome)
	{
		// Record layout: the responsible and declarant codes in 16 characters each, the protocol
		// in 17, the name in 60, then O.
		return String.format("%-16s%-16s%-17s%-60sO", responsabile, dichiarante, protocollo, nome);
	}

	/** Il testo di ogni pagina del PDF, senza gli spazi in fondo alle righe. */
	static List<String> pagine(File pdf) throws Exception
	{
		List<String> testi = new ArrayList<String>();
		try (PDDocument doc = Loader.loadPDF(pdf))
		{
			PDFTextStripper stripper = new PDFTextStripper();
			for (int p = 1; p <= doc.getNumberOfPages(); p++)
			{
				stripper.setStartPage(p);
				stripper.setEndPage(p);
				// Setting both the start and end page to p extracts one page at a time; trim and
				// the regex drop trailing spaces so that pages compare as plain lines.
				testi.add(stripper.getText(doc).trim().replaceAll(" +\n", "\n"));
			}
		}
		return testi;
	}

	@Test
	void unPdfPerResponsabileConUnModuloPerDichiarante() throws Exception
	{
		// The O folder is created first, since main writes into it.
		Files.createDirectory(cartella.resolve("O"));
		Path input = cartella.resolve("comfas.txt");
		Files.write(input, List.of(
				recordM("RSSMRA80A01H501U", "VRDGPP70B02F205Z", "08101512304512345", "VERDI                   GIUSEPPE"),
				recordM("RSSMRA80A01H501U", "VRDGPP70B02F205Z", "08101512304512346", "VERDI                   GIUSEPPE"),
				recordM("RSSMRA80A01H501U", "01234560017", "08101512304512347", "ALFA SRL"),
				recordM("BNCLRA75C41L219C", "BNCLRA75C41L219C", "08101612304512348", "BIANCHI                 LAURA"),
				// il primo dichiarante del responsabile e' l'ultimo del precedente
				recordM("VRDGPP70B02F205Z", "BNCLRA75C41L219C", "08101712304512349", "BIANCHI                 LAURA")));

		StampaComFas.main(new String[] { input.toString() });

		assertEquals(List.of("VERDI GIUSEPPE\nV R D G P P 7 0 B 0 2 F 2 0 5 Z", "08101512304512345\n08101512304512346",
				"ALFA SRL\n0 1 2 3 4 5 6 0 0 1 7", "08101512304512347"),
				pagine(cartella.resolve("O/COMFAS08_RSSMRA80A01H501U_O.pdf").toFile()));
		assertEquals(List.of("BIANCHI LAURA\nB N C L R A 7 5 C 4 1 L 2 1 9 C", "08101612304512348"),
				pagine(cartella.resolve("O/COMFAS08_BNCLRA75C41L219C_O.pdf").toFile()));
		// A new responsible starts a new PDF, even when its declarant matches the last one.
		assertEquals(List.of("BIANCHI LAURA\nB N C L R A 7 5 C 4 1 L 2 1 9 C", "08101712304512349"),
				pagine(cartella.resolve("O/COMFAS08_VRDGPP70B02F205Z_O.pdf").toFile()));
	}
}
