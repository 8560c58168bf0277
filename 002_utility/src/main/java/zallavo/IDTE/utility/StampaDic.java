package zallavo.IDTE.utility;

import zallavo.IDTE.generale2008.Campo;
import zallavo.IDTE.generale2008.Dichiarazione;
import zallavo.IDTE.generale2008.Modello;
import zallavo.IDTE.generale2008.Util;
import zallavo.IDTE.resources.RecordParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * Classe che permette di stampare su file i campi relativi ad una dichiarazione
 * 
 * Nel main vengono effettuate le chiamate alle seguenti funzioni:
 * 
 * caricaDichScelta(); permette di caricare in memoria i dati relativi al record B e alla parte variabile della
 * dichiarazione indicata
 * 
 * stampaDichScelta(); permette di stampare su file dati riguardanti la dichiarazione presa in considerazione
 * 
 * @see caricaDichScelta
 * @see stampaDichScelta
 * 
 */

@SuppressWarnings("unchecked")
public class StampaDic
{
	/**
	 * Appended to a three-letter prefix to form model codes, e.g. "UNI" + "08" gives "UNI08".
	 */
	private static final String ANNO = "08";

	/**
	 * Record length in bytes; every offset in the parsers assumes it.
	 */
	private static int lRec = 1900; // lunghezza standard del record in lettura

	/**
	 * These static fields are shared by all instances, so only one declaration can be configured
	 * at a time.
	 */
	private static String percorsoNomeFile = new String(); // percorso e nome del file della dichiarazione
	private Dichiarazione dichiarazione = new Dichiarazione();

	private RecordParser recordBmain; // variabile contenente i singoli campi del Record B
	private Vector<RecordParser> listaRecordCFORDF = new Vector<RecordParser>(); // vettore che conterrà i record del
																	// FORDF

	private static String modello = new String(); // descrizione Modello della dichiarazione presa in considerazione
	private static String codFisc = new String(); // codice fiscale del dichiarante
	private int rc = 0; // indica il codice di errore ottenuto dalla chiamate a metodi; 0 indica una esecuzione
						// corretta, valori > 0 gli errori

	private int numRighiPerc = 0; // numero di righi del percipiente trovati

	/*
	 * descrizione dei codici di errore: 1 Lunghezza file errata 2 File non trovato 3 File con problemi in lettura 4
	 * Problemi di scrittura 5 Nessun record B con il codice fiscale richiesto 7 Errore nella chiusura del file dove
	 * viene scritto il tutto
	 */

	private FileOutputStream fileOutput = null; // file su cui verranno scritti i dati della dichiarazione
	private String nomeStampa = new String(); // indica il percorso e il nome che avrà il file in cui scrivere gli output
	private static String quadro = new String(); // quadro in input (usato per mod770)
	private static String cfPerc = new String(); // Codice Fiscale Percipiente (usato per mod770)
	// quadro, rigo e modulo dei campi che contengono il codice fiscale del percipiente
	private String[] QUADROPERC = new String[100];
	/**
	 * Filled in order from index 0. The first null entry of RIGOPERC marks the end of the matches.
	 */
	private String[] RIGOPERC = new String[100];
	private String[] MODULOPERC = new String[100];

	// vector in cui vengono aggiunti i record Q R S T U (descrizione studi)
	private Vector<String> descStudi = new Vector<String>();
	protected RecordParser recordCFORDF;

	/**
	 * 
	 * Carica in memoria il record B e la parte variabile della dichiarazione relativa al codice fiscale impostato
	 * 
	 * @return rc - Possibili Codici di Errore 0 Corretto 1 Lunghezza file errata 2 File non trovato 3 File con
	 *         problemi 5 Nessun record B con il codice fiscale richiesto (o record B non letto dal modello)
	 * 
	 */

	public int caricaDichScelta() {
		byte[] rigabyte;
		String rigastring;
		boolean cfInRecB = false;
		FileInputStream fileIn;
		File file;
		int i;
		try {
      rigabyte = new byte[lRec];
      i = 0;
			fileIn = new FileInputStream(getPercorsoNomeFile());
			// verico se lunghezza file OK
      file = new File(getPercorsoNomeFile());
			// The length must be a whole number of 1900-byte records, optionally followed by one
			// extra byte. For example, 3 records give 5700 or 5701 bytes, while 5702 returns 1.
			if ((file.length() % lRec) != 0 && (file.length() % lRec) != 1) {
				fileIn.close();
				return 1; // lunghezza file errata
			}
			i = fileIn.read(rigabyte);
      // Substring offsets below are character positions. They line up with byte positions only
      // when each byte decodes to one character.
      rigastring = new String(rigabyte);
			// The loop ends on the first read shorter than a full record, so the trailing extra
			// byte, or end of file (-1), is never parsed.
			while (i == lRec) {
				switch (rigastring.charAt(0)) {

				case 'A':
					// Characters 15 to 19 of record A hold the model code, e.g. "77008" or
					// "FORDF". It drives every later branch and is kept in a static field.
					setModello(rigastring.substring(15, 20));
					break;

				case 'B': // record B contenente informazioni varie
					// Characters 1 to 16 hold the codice fiscale padded with blanks, hence the
					// trim before comparing with the value stored by setCodFisc.
					if (rigastring.substring(1, 17).trim().equals(getCodFisc())) {
						riempiRecordB(rigastring); // creo l'oggetto RecordParser
															// utilizzato per la scrittura del Record B
						cfInRecB = getRecordBmain() != null; // indica che e' stato trovato e letto il record B del codice fiscale richiesto
					}
					break;

				case 'C': // Record C relativo ai dati riguardanti la dichiarazione (campi)
				case 'D': // Record D relativo ai dati riguardanti la dichiarazione (campi)
				case 'I': // Record I relativo ai dati riguardanti la dichiarazione (campi)
				case 'K': // Record K relativo ai dati riguardanti la dichiarazione (campi)
				case 'L': // Record L relativo ai dati riguardanti la dichiarazione (campi)
				case 'M': // Record M relativo ai dati riguardanti la dichiarazione (campi)
					if (rigastring.substring(1, 17).trim().equals(getCodFisc())) {

						// FORDF records are kept whole as parsed records. All other models split
						// the record into 24-character fields starting at offset 89.
						if (getModello().equals("FORDF")) {
							riempiRecordCFORDF(rigastring); // creo l'oggetto RecordParser
						} // relativo al record presente nel file
						else {
							riempiRecordC(rigastring, 89); // aggiungo i campi del record
																						// alla dichiarazione
						}
					}

					break;

				case 'E': // Record E solo mod770
				case 'F': // Record F solo mod770
				case 'G': // Record G solo mod770
				case 'H': // Record H solo mod770
					if (rigastring.substring(1, 17).trim().equals(getCodFisc())) {
						// This only records where the percipiente appears; the fields themselves
						// are added later by caricaDichScelta770.
						riempiRecordC770(rigastring, 89); // cerco i righi del percipiente
					}
					break;

				case 'Q': // Record Q (Descrizione studi)
				case 'R': // Record R (Descrizione studi)
				case 'S': // Record S (Descrizione studi)
				case 'T': // Record T (Descrizione studi)
				case 'U': // Record U (Descrizione studi)
					// Study records are kept for any codice fiscale, and they are printed only for
					// models whose code starts with U.
					descStudi.addElement(rigastring);
					break;
				} // end switch
				i = fileIn.read(rigabyte);
        rigastring = new String(rigabyte);
			} // while
			fileIn.close();

		}
		catch (FileNotFoundException e) {
			return 2; // file non trovato
		}
		catch (IOException e) {
			return 3; // errore generico I/O
		}
		// This is checked only after the whole file was read, so I/O errors take precedence over
		// code 5.
		if (!cfInRecB) {
			return 5; // nessun record B con il codice fiscale richiesto
		}
		return 0;
	}

	// end CaricaDichScelta

	/*****************************************************************************************************************************
	 * 
	 * 
	 * Funzione da utilizzare per i dati relativi al modello 770;
	 * 
	 * Carica i record E F G H del codice fiscale impostato, filtrando i campi in base al quadro e al codice fiscale
	 * del percipiente.
	 * 
	 * @return rc
	 * 
	 *         Possibili Codici di Errori
	 * 
	 *         0 Corretto 1 Lunghezza file errata 2 File non trovato 3 File con problemi
	 * 
	 */
	public int caricaDichScelta770() {

		byte[] rigabyte;
		String rigastring;

		FileInputStream fileIn;
		File file;
		int i;
		try {
      rigabyte = new byte[lRec];
      i = 0;
			fileIn = new FileInputStream(getPercorsoNomeFile());
			// verico se lunghezza file OK
      file = new File(getPercorsoNomeFile());
			if ((file.length() % lRec) != 0 && (file.length() % lRec) != 1) {
				fileIn.close();
				return 1; // lunghezza file errata
			}
			i = fileIn.read(rigabyte);
      rigastring = new String(rigabyte);
			while (i == lRec) {
				switch (rigastring.charAt(0)) {

				case 'E': // Record E
				case 'F': // Record F
				case 'G': // Record G
				case 'H': // Record H
					if (rigastring.substring(1, 17).trim().equals(getCodFisc())) {
						riempiRecordC770_2(rigastring, 89); // aggiungo i campi del record
					} // alla dichiarazione
					break;

				} // end switch
				i = fileIn.read(rigabyte);
        rigastring = new String(rigabyte);
			} // while
			fileIn.close();

		}
		catch (FileNotFoundException e) {
			return 2; // file non trovato
		}
		catch (IOException e) {
			return 3; // errore generico I/O
		}
		return 0;
	}

	// end CaricaDichScelta770

	/**
	 * 
	 * 
	 * funzione get che restituisce il codice fiscale del percipiente
	 * 
	 */
	public static String getCfPerc() {
		return cfPerc;
	}

	/**
	 * 
	 * 
	 * funzione get che restituisce il codice fiscale
	 * 
	 */
	public static String getCodFisc() {
		return codFisc;
	}

	/**
	 * Reads only the first record to learn the model code. As a side effect it sets the static
	 * model and input path later used by validaArgomenti and main. It returns the argument
	 * prompts, an empty vector for codes not listed, and null on any error.
	 */
	public static Vector<String> getDescrizioneArgomenti(String filein)
	{
		try {
      System.out.println("Nome file:" + filein);
      byte[] rigabyte = new byte[lRec];
      Vector<String> v = new Vector<String>();
			FileInputStream fileIn = new FileInputStream(filein);
			fileIn.read(rigabyte);
			fileIn.close();
      String rigastring = new String(rigabyte);
      String mod = rigastring.substring(15, 20);
			setModello(mod);
			setPercorsoNomeFile(filein);
			System.out.print(mod);
			if ((mod.equals("SCE" + ANNO)) || (mod.equals("SCS" + ANNO))) {
				v.addElement("Codice Fiscale Dichiarazione");
			}
			if (mod.equals("U50" + ANNO)) {
				v.addElement("Codice Fiscale Dichiarazione");
			}
			if (mod.equals("U61" + ANNO)) {
				v.addElement("Codice Fiscale Dichiarazione");
			}
			if (mod.equals("730" + ANNO)) {
				v.addElement("Codice Fiscale Dichiarazione");
			}
			if (mod.equals("UNI" + ANNO)) {
				v.addElement("Codice Fiscale Dichiarazione");
			}
			if (mod.equals("U60" + ANNO)) {
				v.addElement("Codice Fiscale Dichiarazione");
			}
			if (mod.equals("CNM" + ANNO)) {
				v.addElement("Codice Fiscale Dichiarazione");
			}
			if (mod.equals("IVA" + ANNO)) {
				v.addElement("Codice Fiscale Dichiarazione");
			}
			if (mod.equals("IVT" + ANNO)) {
				v.addElement("Codice Fiscale Dichiarazione");
			}
      // 770 and 77S need three arguments, matching the size 3 that validaArgomenti requires for
      // them.
      if (mod.equals("770" + ANNO)) {
        v.addElement("Codice Fiscale Dichiarazione");
        v.addElement("Quadro");
        v.addElement("Codice Fiscale Percipiente");
      }
			if (mod.equals("77S" + ANNO)) {
				v.addElement("Codice Fiscale Dichiarazione");
				v.addElement("Quadro");
				v.addElement("Codice Fiscale Percipiente");
			}
			if (mod.equals("FORDF")) {
				v.addElement("Codice Fiscale Dichiarazione");
			}
			return v;

		} // end try
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// end getDescrizioneArgomenti

	/**
	 * 
	 * 
	 * Restituisce l'oggetto dichiarazione che contiene i record C
	 * 
	 */
	public Dichiarazione getDichiarazione()

	{
		return dichiarazione;
	}

	// end getDichiarazione

	/**
	 * Creates a getter for the fileOutput property.
	 * 
	 * 
	 * @return - Returns the fileOutput.
	 */
	public FileOutputStream getFileOutput() {
		// The print file is opened on first use, replacing any existing file. If opening fails,
		// the error is printed and null is returned, which scrivi turns into an IOException.
		if (fileOutput == null) {
			try {
				fileOutput = new FileOutputStream(getNomeStampa());
			}
			catch (Throwable exception) {
				System.err.println("Exception creating fileOutput property.");
			}
		}
		return fileOutput;
	}

	// end getFileOutput

	/**
	 * Creates a getter for the modello property.
	 * 
	 * 
	 * @return - Returns the modello.
	 */
	public static String getModello() {
		return modello;
	}

	// end getModello

	/**
	 * Creates a getter for the nome di stampa property.
	 * 
	 * 
	 * @return - Returns the nome di stampa.
	 */
	public String getNomeStampa() {
		return nomeStampa;
	}

	// end getNomeStampa

	/**
	 * Creates a getter for the nome del file property.
	 * 
	 * 
	 * @return - Returns the nome del file .
	 */
	public static String getPercorsoNomeFile() {
		return percorsoNomeFile;
	}

	// end getPercorsoNomeFile

	/**
	 * 
	 * 
	 * funzione get che restituisce il codice del quadro
	 * 
	 */
	public static String getQuadro() {
		return quadro;
	}

	// end getQuadro

	public int getRc() {
		return rc;
	}

	// end getRc

	public RecordParser getRecordBmain()

	{
		return recordBmain;
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public Vector getRecordCFORDFmain() {
		return listaRecordCFORDF;
	}

	public RecordParser getRecordCFORDFmain(int i) {
		return listaRecordCFORDF.elementAt(i);
	}

	/**
	 * Reads static settings that must be set before the call: the input path, the codice fiscale
	 * and, for 770, the quadro and percipiente. Returns 0 or one of the error codes listed above.
	 */
	public static int main(String[] args) {
		int i;
    String[] dicTipo770 = { "77002", "77S02", "U6002", "U6102", "U5002", "UNI02", "77003", "77S03", "U6003", "U6103",
				"U5003", "UNI03", "77004", "77S04", "U6004", "U6104", "U5004", "UNI04", "77005", "77S05", "U6005",
				"U6105", "U5005", "UNI05", "77006", "77S06", "U6006", "U6106", "U5006", "UNI06", "77007", "77S07",
      "77008", "77S08" };

		boolean esiste = false;

    StampaDic sd = new StampaDic();
		sd.setRc(sd.caricaDichScelta());
		if (sd.getRc() != 0) {
			return sd.getRc();
		}

		// Only model codes listed in dicTipo770 get the second, filtered pass over records E to H.
		for (i = 0; i < dicTipo770.length; i++) {
			if (modello.equals(dicTipo770[i])) {
				esiste = true;
			}
		}
		// Recupero i dati per i quadri dei mod770
		if (esiste) {
			// This must run after caricaDichScelta. That method's pass over records E to H fills
			// QUADROPERC, RIGOPERC and MODULOPERC, which the filters in riempiRecordC770_2 read.
			sd.setRc(sd.caricaDichScelta770());
		}
		// OTTENGO IL PATH DEL FILE DI STAMPA
		int sepIndex;
		sepIndex = getPercorsoNomeFile().lastIndexOf(File.separator);
		if (sepIndex >= 0) {
			// The print file is named after the codice fiscale with extension .wri, in the input
			// file's directory. When the path has no separator, it goes in the working directory.
			sd.setNomeStampa(getPercorsoNomeFile().substring(0, sepIndex) + File.separator + getCodFisc() + ".wri");
		}
		if (sepIndex < 0) {
			sd.setNomeStampa(getCodFisc() + ".wri");
		}
		// nomeStampa is already set, but returning here creates no file, because getFileOutput
		// opens it only on the first write.
		if (sd.getRc() != 0) {
			return sd.getRc();
		}

		sd.setRc(sd.stampaDichScelta());
		if (sd.getRc() != 0) {
			// The field is read directly rather than through getFileOutput, so a failed run does
			// not create an empty print file.
			if (sd.fileOutput != null) {
				try {
					sd.fileOutput.close();
				}
				catch (IOException e) {
				}
			}
			return sd.getRc();
		}
		try {
			// If the print file could not be opened, getFileOutput returns null and the resulting
			// exception is also reported as 7.
			sd.getFileOutput().close();
		}
		catch (Exception e) {
			return 7; // Errore di Chiusura
		}
		
		return 0;
	}

    // end main

	/**
	 * riempiRecordB
	 * 
	 * @param riga
	 *            record B letto dal file
	 * 
	 * 
	 *            Crea l'oggetto RecordParser utilizzato per la scrittura del Record B
	 * 
	 */
	public void riempiRecordB(String riga)

	{

		Modello m;

    try {
      if (getModello().equals("770" + ANNO) || getModello().equals("77S" + ANNO)) {
        // 770 and 77S declarations share the 770 model class.
        m = (Modello) Class.forName("zallavo.IDTE.mod770.Modello" + "770" + ANNO).newInstance();

				m.setRecordB(new RecordParser(riga));
				try {
					m.riempiRecordB();
				}

				catch (IOException e) {
					System.out.println("Errore nel riempimento Record B");
				}

				setRecordBmain(m.getRecordB());

        m = null;
			}

			if (getModello().equals("IVA" + ANNO)) {
				m = (Modello) Class.forName("zallavo.IDTE.modIVA.ModelloIVA" + ANNO).newInstance();

				m.setRecordB(new RecordParser(riga));

				try {
					m.riempiRecordB();
				}

				catch (IOException e) {
					System.out.println("Errore nel riempimento Record B");
				}

				setRecordBmain(m.getRecordB());

        m = null;
			}

			if (getModello().equals("IVT" + ANNO)) {
				m = (Modello) Class.forName("zallavo.IDTE.modIVT.ModelloIVT" + ANNO).newInstance();

				m.setRecordB(new RecordParser(riga));

				try {
					m.riempiRecordB();
				}

				catch (IOException e) {
					System.out.println("Errore nel riempimento Record B");
				}

				setRecordBmain(m.getRecordB());

        m = null;
			}

			if (getModello().equals("UNI" + ANNO)) {
				m = (Modello) Class.forName("zallavo.IDTE.modUNICOPF.ModelloUNI" + ANNO).newInstance();

				m.setRecordB(new RecordParser(riga));

				try {
					m.riempiRecordB();
				}

				catch (IOException e) {
					System.out.println("Errore nel riempimento Record B");
				}

				setRecordBmain(m.getRecordB());

        m = null;
			}

			if (getModello().equals("CNM" + ANNO)) {
				m = (Modello) Class.forName("zallavo.IDTE.modCNM.ModelloCNM" + ANNO).newInstance();

				m.setRecordB(new RecordParser(riga));

				try {
					m.riempiRecordB();
				}

				catch (IOException e) {
					System.out.println("Errore nel riempimento Record B");
				}

				setRecordBmain(m.getRecordB());

        m = null;
			}

			if (getModello().equals("730" + ANNO)) {
				m = (Modello) Class.forName("zallavo.IDTE.mod730.Modello" + "730" + ANNO).newInstance();

				m.setRecordB(new RecordParser(riga));

				try {
					m.riempiRecordB();
				}

				catch (IOException e) {
					System.out.println("Errore nel riempimento Record B");
				}

				setRecordBmain(m.getRecordB());

        m = null;
      }

      if (getModello().equals("U60" + ANNO)) {
        m = (Modello) Class.forName("zallavo.IDTE.modUNICOSC.ModelloU60" + ANNO).newInstance();

        m.setRecordB(new RecordParser(riga));

				try {
					m.riempiRecordB();
				}

				catch (IOException e) {
					System.out.println("Errore nel riempimento Record B");
				}

				setRecordBmain(m.getRecordB());

        m = null;
			}

      if (getModello().equals("U61" + ANNO)) {
        m = (Modello) Class.forName("zallavo.IDTE.modUNICOSE.ModelloU61" + ANNO).newInstance();

        m.setRecordB(new RecordParser(riga));

				try {
					m.riempiRecordB();
				}

				catch (IOException e) {
					System.out.println("Errore nel riempimento Record B");
				}

				setRecordBmain(m.getRecordB());

        m = null;
			}

			if (getModello().equals("U50" + ANNO)) {
        m = (Modello) Class.forName("zallavo.IDTE.modUNICOSP.ModelloU50" + ANNO).newInstance();

				m.setRecordB(new RecordParser(riga));

				try {
					m.riempiRecordB();
				}

				catch (IOException e) {
					System.out.println("Errore nel riempimento Record B");
				}

				setRecordBmain(m.getRecordB());

        m = null;
			}

      if ((getModello().equals("SCE" + ANNO)) || (getModello().equals("SCS" + ANNO))) {
        m = (Modello) Class.forName("zallavo.IDTE.modSCE.ModelloSCE" + ANNO).newInstance();

        m.setRecordB(new RecordParser(riga));

				try {
					m.riempiRecordB();
				}

				catch (IOException e) {
					System.out.println("Errore nel riempimento Record B");
				}

				setRecordBmain(m.getRecordB());

        m = null;
			}

			if (getModello().equals("IVC" + ANNO)) {
        m = (Modello) Class.forName("zallavo.IDTE.modIVC.ModelloIVC" + ANNO).newInstance();

				m.setRecordB(new RecordParser(riga));

				try {
					m.riempiRecordB();
				}

				catch (IOException e) {
					System.out.println("Errore nel riempimento Record B");
				}

				setRecordBmain(m.getRecordB());

        m = null;
			}
		}

		catch (Exception e) {
			// Any failure here, such as a class not found, leaves recordBmain as it was. If it is
			// still null, caricaDichScelta reports code 5.
			System.out.println("Exception... in Riempi Record B (StampaDic)" + e.getMessage());
		}

	}

	// end riempiRecordB
	/**
	 * riempiRecordC
	 * 
	 * @param recordC
	 *            record letto dal file
	 * @param lfissa
	 *            posizione del primo campo della parte variabile
	 * 
	 *            Inserisce nella dichiarazione i campi non vuoti del record
	 * 
	 */

	public int riempiRecordC(String recordC, int lfissa)

	{
		Campo mioCampo = new Campo();
		int rc = 0;
		int i = lfissa;
    // Fields are 24 characters: quadro 2, rigo 3, colonna 3, valore 16. Starting at 89, the 75th
    // field ends at 89 + 75 × 24 = 1889, inside the 1900-character record, so j < 75 is the bound
    // that stops the loop.
    for (int j = 0; i < (lRec + 1) && (j < 75); j++, i += 24) {

      // Characters 17 to 24 hold the modulo number, which is the same for every field of the
      // record.
      mioCampo.setNumModello(recordC.substring(17, 25));
      mioCampo.setQuadro(recordC.substring(i, i + 2));
      mioCampo.setRiga(recordC.substring(i + 2, i + 5));
		  mioCampo.setColonna(recordC.substring(i + 5, i + 8));
      mioCampo.setValore(recordC.substring(i + 8, i + 24).trim());

			// Slots with a blank quadro are skipped. A new Campo is created only after one is
			// stored, so later slots never overwrite a stored object.
			if (mioCampo.getQuadro().trim().length() != 0) {
				getDichiarazione().addElementSort(mioCampo);
				mioCampo=new Campo();
			}
		}
		return rc;
	} // end riempiRecordC

	/**
	 * riempiRecordC770
	 * 
	 * @param recordC
	 *            record letto dal file
	 * @param lfissa
	 *            posizione del primo campo della parte variabile
	 * 
	 *            memorizza quadro, rigo e modulo dei campi che contengono il codice fiscale del percipiente (solo
	 *            mod770)
	 * 
	 */

	public int riempiRecordC770(String recordC, int lfissa) {
		Campo mioCampo = new Campo();
		int rc = 0;
		int i = lfissa;
    for (int j = 0; i <= (lRec + 1) && (j < 75); j++, i += 24) {
      mioCampo.setNumModello(recordC.substring(17, 25));
			mioCampo.setQuadro(recordC.substring(i, i + 2));
			mioCampo.setRiga(recordC.substring(i + 2, i + 5));
			mioCampo.setColonna(recordC.substring(i + 5, i + 8));
			mioCampo.setValore(recordC.substring(i + 8, i + 24).trim());

			// A field marks a percipiente rigo when it is in column 001 of any rigo other than 001
			// and its trimmed value equals cfPerc.
			if ((!mioCampo.getRiga().equals("001")) && (mioCampo.getColonna().equals("001"))
					&& (mioCampo.getValore().equals(getCfPerc()))) {
				// With a blank cfPerc no rigo is ever recorded, because a blank value is rejected
				// here.
				if (mioCampo.getValore().trim().length() != 0) {
					// Matches from all E to H records accumulate in the three arrays at the same
					// index. The arrays hold 100 entries.
					QUADROPERC[numRighiPerc] = mioCampo.getQuadro();
					RIGOPERC[numRighiPerc] = mioCampo.getRiga();
					MODULOPERC[numRighiPerc] = mioCampo.getNumModello();
					numRighiPerc++;
				}
			}
		}
		return rc;
	} // end riempiRecordC770

	/**
	 * riempiRecordC770_2
	 * 
	 * @param recordC
	 *            record letto dal file
	 * @param lfissa
	 *            posizione del primo campo della parte variabile
	 * 
	 *            inserisce nella dichiarazione i campi del record filtrati per quadro e/o percipiente (solo mod770)
	 * 
	 */

	public int riempiRecordC770_2(String recordC, int lfissa) {
		Campo mioCampo = new Campo();
		int rc = 0;
		int j = 0;
		int j2 = 0;
		// comb: 0 nessun filtro, 1 filtro per quadro, 2 filtro per percipiente, 3 entrambi
		int comb = 0;
		boolean flaguscita = true;
		int i;
		// comb is a bit sum: a non-blank quadro adds 1 and a non-blank cfPerc adds 2, so giving
		// both yields 3.
		if (getQuadro().trim().length() != 0) {
			comb++;
		}
		if (getCfPerc().trim().length() != 0) {
			comb += 2;
		}

		// Each pass scans all 75 slots of the record against one stored percipiente match, at
		// index j2. With no filter, or a quadro filter only, there is a single pass.
		while (flaguscita == true) {
			j = 0;
			i = lfissa;
      for (; i <= (lRec + 1) && (j < 75); j++, i += 24) {
        mioCampo.setNumModello(recordC.substring(17, 25));
				mioCampo.setQuadro(recordC.substring(i, i + 2));
				mioCampo.setRiga(recordC.substring(i + 2, i + 5));
				mioCampo.setColonna(recordC.substring(i + 5, i + 8));
				mioCampo.setValore(recordC.substring(i + 8, i + 24).trim());

				switch (comb) {

				case 0:
					if (mioCampo.getQuadro().trim().length() != 0) {
						getDichiarazione().addElementSort(mioCampo);
						mioCampo=new Campo();
					}

					break;
				case 1:
					if (mioCampo.getQuadro().equals(getQuadro())) {
						getDichiarazione().addElementSort(mioCampo);
						mioCampo=new Campo();
					}
					break;
				case 2:
					// Case 2 keeps every field of the rigo, modulo and quadro where the
					// percipiente's codice fiscale was found, not only the codice fiscale field
					// itself.
					if ((mioCampo.getRiga().equals(RIGOPERC[j2])) && (mioCampo.getNumModello().equals(MODULOPERC[j2]))
							&& (mioCampo.getQuadro().equals(QUADROPERC[j2]))) {
						getDichiarazione().addElementSort(mioCampo);
						mioCampo=new Campo();
					}
					break;
				case 3:
					// Case 3 also requires that quadro to be the requested one, so matches in
					// other quadri add nothing.
					if ((mioCampo.getRiga().equals(RIGOPERC[j2])) && (mioCampo.getNumModello().equals(MODULOPERC[j2]))
							&& (mioCampo.getQuadro().equals(getQuadro()))
							&& (mioCampo.getQuadro().equals(QUADROPERC[j2]))) {
						getDichiarazione().addElementSort(mioCampo);
            mioCampo=new Campo();
					}
					break;
				}// end switch
			}
			j2++;
			if (comb <= 1) {
				flaguscita = false;
			}
			else if (RIGOPERC[j2] == null) {
				flaguscita = false;
			}
		}
		return rc;
	} // end riempiRecordC770_2

	/**
	 * riempiRecordCFORDF
	 * 
	 * @param riga
	 *            record letto dal file
	 * 
	 *            Crea l'oggetto RecordParser relativo al record del FORDF e lo aggiunge a listaRecordCFORDF
	 * 
	 */
	public void riempiRecordCFORDF(String riga) {
		Class<?> forClass;
		Object forInstance;
	        Method met;
		RecordParser rec;

		try {
			// The three calls must run in this order: the record is set, parsed, then read back.
			// On any failure nothing is added to listaRecordCFORDF.
			forClass = Class.forName("zallavo.IDTE.modFOR.ModelloFOR04");
			forInstance = forClass.newInstance();
			met = forClass.getMethod("setRecordC", new Class[] { RecordParser.class });
			met.invoke(forInstance, new Object[] { new RecordParser(riga) });
			met = forClass.getMethod("riempiRecordC", new Class[] {});
			met.invoke(forInstance, new Object[] {});
			met = forClass.getMethod("getRecordC", new Class[] {});
			rec = (RecordParser) met.invoke(forInstance, new Object[] {});
			setRecordCFORDFmain(rec);
		}

		catch (Exception e) {
			System.out.println("Errore nel riempimento Record C");
			e.printStackTrace();
		}

	}

	// end riempiRecordCFORDF

	/**
	 * scrivi
	 * 
	 * @param record
	 *            riga da scrivere
	 * @exception IOException
	 *                errore di scrittura sul file di stampa
	 * 
	 *                Scrive la riga, seguita da un a capo, sul file di stampa
	 * 
	 */
	public void scrivi(String record) throws IOException {
		// Each call adds one newline, so scrivi("\n\n") leaves three line breaks.
		record = record + "\n";
		FileOutputStream output = getFileOutput();
		if (output == null) {
			throw new IOException("File di stampa non creato: " + getNomeStampa());
		}
		// Bytes are produced with the platform default charset.
		output.write(record.getBytes());

	}// end scrivi

	/**
	 * Funzione set codice fiscale percipiente.
	 * 
	 * @param cfPerc
	 * 
	 */

	public static void setCfPerc(String cfPerc) {
		StampaDic.cfPerc = cfPerc;
	}

	/**
	 * Funzione set codice fiscale.
	 * 
	 * @param codFisc
	 * 
	 */

	public static void setCodFisc(String codFisc) {
		StampaDic.codFisc = codFisc;
	}

	// end setCodFisc
	/**
	 * setDichiarazione
	 * 
	 * @param dichiarazione
	 *            Dichiarazione
	 * 
	 *            Setta l'oggetto dichiarazione che contiene i record C
	 * 
	 */
	public void setDichiarazione(Dichiarazione dichiarazione) {
		this.dichiarazione = dichiarazione;
	}

	// end setDichiarazione
	/**
	 * Creates a setter for the fileOutput property.
	 * 
	 * @param fileOutput
	 *            The new value for the property.
	 */
	public void setFileOutput(FileOutputStream fileOutput) {
		this.fileOutput = fileOutput;
	}

	// end setFileOutput

	/**
	 * Funzione set modello.
	 * 
	 * @param modello
	 * 
	 */

	public static void setModello(String modello) {
		StampaDic.modello = modello;
	}

	// end setModello
	/**
	 * Creates a setter for the nome di stampa property.
	 * 
	 * @param nomeStampa
	 *            The new value for the property.
	 */
	public void setNomeStampa(String nomeStampa) {
		this.nomeStampa = nomeStampa;
	}

	// end setNomeStampa
	/**
	 * Creates a setter for the nome del file property.
	 * 
	 * @param percorsoNomeFile
	 *            The new value for the property.
	 */
	public static void setPercorsoNomeFile(String percorsoNomeFile) {
		StampaDic.percorsoNomeFile = percorsoNomeFile;
	}

	// end setPercorsoNomeFile
	/**
	 * funzione set codice del quadro
	 * 
	 * @param quadro
	 * 
	 */

	public static void setQuadro(String quadro) {
		StampaDic.quadro = quadro;
	}

	// end setQuadro

	public void setRc(int rc) {
		this.rc = rc;
	}

	// end setRc

	/**
	 * setRecordBmain
	 * 
	 * @param recordBmain
	 *            RecordParser
	 * 
	 *            Setta i singoli campi del Record B
	 * 
	 */
	public void setRecordBmain(RecordParser recordBmain)

	{
		this.recordBmain = recordBmain;

	}

	// end setRecordBmain

	/**
	 * 
	 * @param recordCFORDFmain
	 *            RecordParser
	 * 
	 *            Inserisce un oggetto RecordParser relativo ai dati contenuti in un record del FORDF nel vector
	 *            listaRecordCFORDF
	 * 
	 */

	public void setRecordCFORDFmain(RecordParser recordCFORDFmain) {

		listaRecordCFORDF.addElement(recordCFORDFmain);

	} // end setRecordCFORDF

	/**
	 * 
	 * 
	 * Stampa su file la dichiarazione scelta
	 * 
	 * utilizza il record B, la dichiarazione (o i record del FORDF) e i record degli studi di settore
	 * 
	 */
	public int stampaDichScelta() {

		try {

      int i = 1;
			// Campi are numbered from 1 in the output, in the order the B record returns them.
			Enumeration listaCampi = getRecordBmain().elements();

      /*
       * stampa della parte fissa relativa ai campi del Record B
       */
			scrivi("           ELENCO DEI CAMPI RELATIVI ALLA DICHIARAZIONE");
      scrivi("                     " + getCodFisc());
      scrivi("\n\n");
      scrivi("***************************************************");
      scrivi("*    Parte Fissa Relativa ai Campi del Record B   *");
      scrivi("***************************************************");
      scrivi("\n\n");
			while (listaCampi.hasMoreElements()) {
        String mioCampo = (String) listaCampi.nextElement();
        scrivi(Util.accapo(80, "Record B" + " (Campo " + i + ") --> " + "valore: <" + mioCampo + ">"));
        i++;
			}

			/*
			 * in caso il modello sia relativo al forfettari devo utilizzare un metodo di stampa di questo modello
			 */

      if (getModello().equals("FORDF")) {
				/*
				 * stampa della parte fissa relativa ai campi del Recod C
				 */
        scrivi("\n\n");
        scrivi("***************************************************");
        scrivi("*    Parte Fissa Relativa ai Campi del Record C   *");
        scrivi("***************************************************");
        scrivi("\n\n");
				for (int k = 0; k < listaRecordCFORDF.size(); k++) {
	

	        int numRecord=k+1;
	        scrivi("          *************** Record " + numRecord + " ***************" );
	        scrivi("\n");
	        // Numbering restarts at 1 for each FORDF record.
	        i=1;
	        Enumeration listaCampiDicFORDF = getRecordCFORDFmain(k).elements();
	        while (listaCampiDicFORDF.hasMoreElements()) {
	          String mioCampo = (String) listaCampiDicFORDF.nextElement();
	          scrivi(Util.accapo(80, "Record C" + " (Campo " + i + ") --> " + "valore: <" + mioCampo + ">"));
	          i++;
	        }
	        scrivi("\n");
	      }
			}

			else {

				Vector<Campo> listaCampiDic = getDichiarazione().ricavaCampi(null, null, null, null, true);

				/*
				 * stampa della parte variabile che contiene i campi presenti nell'oggetto Dichiarazione
				 */
				String codice = "";
				Campo mioCampo;

        scrivi("\n\n");
        scrivi("***************************************************");
        scrivi("*               Parte Variabile                   *");
        scrivi("***************************************************");
        scrivi("\n\n");
        scrivi("Quadro Rigo Colonna  Modulo               Valore\n");
				for (int indice = 0; indice < listaCampiDic.size(); indice++) {
					mioCampo = listaCampiDic.elementAt(indice);

					codice = "  " + mioCampo.getQuadro() + "   " + mioCampo.getRiga() + "    " + mioCampo.getColonna()
							+ "   " + mioCampo.getNumModello();

          scrivi(codice + "   ---------> <" + mioCampo.getValore() + ">");

				}
        scrivi("\n");
			}

			/*
			 * stampa dei campi relativi ai Quadri Q R S T U (descrizione studi)
			 */

			if (getModello().charAt(0) == 'U') {
        scrivi("***************************************************");
        scrivi("*               Studi Settore                     *");
        scrivi("***************************************************");
        scrivi("\n");

        try {
					Class<?> estraiValori = Class.forName("zallavo.IDTE.studi2008.studi.EstraiValori");
          Method met = estraiValori.getMethod("visualizzaValori", new Class[] { Vector.class });
					StringBuffer result = (StringBuffer) met.invoke(estraiValori.newInstance(), new Object[] { descStudi });

          scrivi(result.toString());
        } catch (Exception e) {
          scrivi("Impossibile visualizzare i dati relativi a Studi di Settore\n");
				}

			}

		} // end try

		catch (IOException e) {
			return 4;
		}

		return 0;
	}

	// end StampaDichscelta

	/**
	 * 
	 * 
	 * Stampa su File il msg di errore riscontrato
	 * 
	 */
	public int stampaErrore() {
		try {
			String errore = "";
			// Codes without a message here (0, 6 or any other) print an empty error line.
			if (getRc() == 1) {
				errore = "Lunghezza File Errata";
			}
			if (getRc() == 2) {
				errore = "File non trovato";
			}
			if (getRc() == 3) {
				errore = "File con problemi in lettura";
			}
			if (getRc() == 4) {
				errore = "Problemi di scrittura (controllare se disco pieno o protetto";
			}
			if (getRc() == 5) {
				errore = "Nessun record B con il codice fiscale richiesto";
			}
			if (getRc() == 7) {
				errore = "Errore nella chiusura del file";
			}

      scrivi("           ATTENZIONE SONO STATI RISCONTRATI I SEGUENTI ERRORI");
      scrivi("\n\n");
      scrivi("********************************************************************");
      scrivi("*                    " + errore);
      scrivi("********************************************************************");
      scrivi("\n\n");
		} // end try

		catch (IOException e) {
			return 4; // problemi di scrittura
		}

		return 0;
	}

	// end stampaErrore

	/**
	 * 
	 * 
	 * Controlla che i parametri inseriti dall'utente siano corretti in base al tipo di modello
	 * 
	 * 
	 * @param arg
	 *            Vector
	 */
	public static Boolean validaArgomenti(Vector<String> arg)
	{
		// The first element is the declarant's codice fiscale; an empty vector throws here.
		if (arg.elementAt(0).trim().length() == 0) {
			System.out.println("Codice Fiscale non inserito");
			return false;
		}

		if (!Util.controlloCF(arg.elementAt(0).toUpperCase())) {
			System.out.println("Codice Fiscale Dichiarante errato");
			return false;
		}

		// getModello must already be set. The argument count must match the model exactly: three
		// for 770 and 77S, one for the others, and any other combination returns false. Accepted
		// values are stored upper-cased in static fields.
		if (getModello().equals("770" + ANNO) && (arg.size() == 3)) {
			setCodFisc(arg.elementAt(0).toUpperCase());
			setQuadro(arg.elementAt(1).toUpperCase());
			setCfPerc(arg.elementAt(2).toUpperCase());
			return true;
		}

		if (getModello().equals("77S" + ANNO) && (arg.size() == 3)) {
			setCodFisc(arg.elementAt(0).toUpperCase());
			setQuadro(arg.elementAt(1).toUpperCase());
			setCfPerc(arg.elementAt(2).toUpperCase());
			return true;
		}

		if (getModello().equals("UNI" + ANNO) && (arg.size() == 1)) {
			setCodFisc(arg.elementAt(0).toUpperCase());
			return true;
		}

		if (getModello().equals("730" + ANNO) && (arg.size() == 1)) {
			setCodFisc(arg.elementAt(0).toUpperCase());
			return true;
		}

		if (getModello().equals("U50" + ANNO) && (arg.size() == 1)) {
			setCodFisc(arg.elementAt(0).toUpperCase());
			return true;
		}

		if (((getModello().equals("SCE" + ANNO)) || (getModello().equals("SCS" + ANNO))) && (arg.size() == 1)) {
			setCodFisc(arg.elementAt(0).toUpperCase());
			return true;
		}

		if (getModello().equals("U60" + ANNO) && (arg.size() == 1)) {
			setCodFisc(arg.elementAt(0).toUpperCase());
			return true;
		}

		if (getModello().equals("CNM" + ANNO) && (arg.size() == 1)) {
			setCodFisc(arg.elementAt(0).toUpperCase());
			return true;
		}

		if (getModello().equals("U61" + ANNO) && (arg.size() == 1)) {
			setCodFisc(arg.elementAt(0).toUpperCase());
			return true;
		}

		if (getModello().equals("IVA" + ANNO) && (arg.size() == 1)) {
			setCodFisc(arg.elementAt(0).toUpperCase());
			return true;
		}

		if (getModello().equals("IVT" + ANNO) && (arg.size() == 1)) {
			setCodFisc(arg.elementAt(0).toUpperCase());
			return true;
		}

		if (getModello().equals("IVC" + ANNO) && (arg.size() == 1)) {
			setCodFisc(arg.elementAt(0).toUpperCase());
			return true;
		}

		if (getModello().equals("FORDF") && (arg.size() == 1)) {
			setCodFisc(arg.elementAt(0).toUpperCase());
			return true;
		}

		return false;
	} 

    // end validaArgomenti
}
