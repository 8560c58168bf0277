/*
 * Reads a classpath resource under the fixed folder into the protected elementi list, one trimmed
 * non-blank line each, for subclasses such as RecordParser to reparse.
 */
package zallavo.IDTE.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Legge una risorsa della cartella zallavo/IDTE/resources/ del classpath: le sue righe non vuote.
 */
public class ResourceLoader
{
	private static final String CARTELLA = "/zallavo/IDTE/resources/";

	protected Vector<String> elementi = new Vector<String>();

	public void load(String nome) throws IOException
	{
		InputStream in = ResourceLoader.class.getResourceAsStream(CARTELLA + nome);
		// A missing resource throws instead of leaving the previous lines in place.
		if (in == null)
			throw new FileNotFoundException(CARTELLA + nome);
		try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
		{
			// Clearing once the stream is open means a reload replaces the earlier lines instead
			// of appending to them.
			elementi.clear();
			String riga;
			while ((riga = br.readLine()) != null)
			{
				if (riga.trim().length() != 0)
					elementi.addElement(riga.trim());
			}
		}
	}

	public Enumeration<String> elements()
	{
		return elementi.elements();
	}
}
