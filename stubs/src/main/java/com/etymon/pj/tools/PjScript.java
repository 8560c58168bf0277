/*
 * Sostituto di PJ (com.etymon.pj), libreria PDF che nessun registro serve: esegue i comandi
 * di script che scrivono Stampa730_4 e StampaComFas, affidando il lavoro PDF ad Apache PDFBox.
 */
package com.etymon.pj.tools;

import com.etymon.pj.exception.PjScriptException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uno script e' una riga per comando. Le variabili $file, $page, $font, $fontsize, $x, $y e $text
 * prendono il valore che le segue, tra virgolette o no. readpdf apre $file, appendpdf ne aggiunge
 * le pagine, drawtext scrive $text in $x, $y (punti dal basso a sinistra) della pagina $page
 * (da 1), writepdf salva in $file.
 */
public class PjScript
{
	private static final PDType1Font TIMES_ROMAN = new PDType1Font(Standard14Fonts.FontName.TIMES_ROMAN);
	private static final PDType1Font HELVETICA = new PDType1Font(Standard14Fonts.FontName.HELVETICA);

	public static void script(String nome, BufferedReader script, String[] args) throws PjScriptException
	{
		Map<String, String> variabili = new HashMap<String, String>();
		variabili.put("$page", "1");
		variabili.put("$font", "");
		List<PDDocument> aperti = new ArrayList<PDDocument>();
		PDDocument doc = null;
		String riga = "";
		try
		{
			while ((riga = script.readLine()) != null)
			{
				riga = riga.trim();
				if (riga.length() == 0)
					continue;
				String[] parti = riga.split(" ", 2);
				String comando = parti[0];
				String valore = parti.length > 1 ? parti[1].trim() : "";
				if (valore.length() > 1 && valore.startsWith("\"") && valore.endsWith("\""))
					valore = valore.substring(1, valore.length() - 1);

				if (comando.matches("\\$(file|page|font|fontsize|x|y|text)"))
					variabili.put(comando, valore);
				else if (comando.equals("readpdf"))
					doc = apri(variabili.get("$file"), aperti);
				else if (comando.equals("appendpdf"))
				{
					for (PDPage pagina : apri(variabili.get("$file"), aperti).getPages())
						doc.importPage(pagina);
				}
				else if (comando.equals("drawtext"))
					scrivi(doc, variabili);
				else if (comando.equals("writepdf"))
					doc.save(new File(variabili.get("$file")));
				else
					throw new PjScriptException(nome + ": comando sconosciuto: " + riga);
			}
		}
		catch (IOException | RuntimeException e)
		{
			throw new PjScriptException(nome + ": " + riga + ": " + e.getMessage());
		}
		finally
		{
			for (PDDocument d : aperti)
			{
				try
				{
					d.close();
				}
				catch (IOException e)
				{
					// il documento e' gia' stato salvato o abbandonato
				}
			}
		}
	}

	private static PDDocument apri(String file, List<PDDocument> aperti) throws IOException
	{
		PDDocument doc = Loader.loadPDF(new File(file));
		aperti.add(doc);
		return doc;
	}

	private static void scrivi(PDDocument doc, Map<String, String> variabili) throws IOException
	{
		PDType1Font font = variabili.get("$font").equals("TimesNewRoman") ? TIMES_ROMAN : HELVETICA;
		PDPage pagina = doc.getPage(Integer.parseInt(variabili.get("$page")) - 1);
		try (PDPageContentStream cs = new PDPageContentStream(doc, pagina, PDPageContentStream.AppendMode.APPEND, true, true))
		{
			cs.beginText();
			cs.setFont(font, Float.parseFloat(variabili.get("$fontsize")));
			cs.newLineAtOffset(Float.parseFloat(variabili.get("$x")), Float.parseFloat(variabili.get("$y")));
			cs.showText(variabili.get("$text"));
			cs.endText();
		}
	}
}
