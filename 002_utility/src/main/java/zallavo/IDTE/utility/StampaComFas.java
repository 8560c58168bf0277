package zallavo.IDTE.utility;

import com.etymon.pj.exception.PjScriptException;
import com.etymon.pj.tools.PjScript;

import zallavo.IDTE.generale2008.Campo;
import zallavo.IDTE.generale2008.Dichiarazione;
import zallavo.IDTE.generale2008.Util;
import zallavo.IDTE.resources.RecordParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class StampaComFas {

    private static final String MONOMODULO	= "00000001";
	private int totFilePdf;
	private String dir;
	private String fileName = "";
	private RecordParser recordM;
	private PuntamentiPDF fieldPuntamenti = new PuntamentiPDF();
	public static final String ABSOLUTE_PATH = System.getProperty("user.dir") + File.separator;

	private final String NOME_FILE_PAGINA_PDF_VUOTA_1 = "ModelloComFas1.pdf";
	private final String NOME_FILE_PAGINA_PDF_VUOTA_2 = "ModelloComFas2.pdf";

	private final String NOME_FILE_PUNTAMENTI = "puntamentiComFas.txt";
	
	private String filePdf = new String();

	public StampaComFas(String fileName) {
		this.fileName = fileName;
		// The directory of the input file is kept as the base for every output PDF.
		dir = new File(fileName).getAbsoluteFile().getParent();
		// The pointer file is read from the working directory once per instance, and all modules
		// and pages share it.
		riempiPuntamenti(ABSOLUTE_PATH + NOME_FILE_PUNTAMENTI);
	}

	public static void main(String[] args) {
		// args[0] is the input file path. The program throws ArrayIndexOutOfBoundsException if it
		// is missing.
		StampaComFas stampaComFas = new StampaComFas(args[0]);
		stampaComFas.stampaPDF();
	}

	private void riempiRecordM(String rigaString) throws FileNotFoundException,IOException {
		recordM = new RecordParser(rigaString);
		// The record layout is loaded again for every input line.
		recordM.load("comFas_recm.res");
	}
	
	/**
	* Costruisce lo Script per il modulo indicato a partire dai campi della dichiarazione:
	* i campi valorizzati vengono posizionati sulla pagina del modulo
	* secondo i puntamenti e trattati in base alla loro tipologia
	*/
	public StringBuffer generaScriptDaDic(Dichiarazione dich, int modulo) {
		StringBuffer sb = new StringBuffer();
		for (Enumeration<Campo> e = dich.elementi(); e.hasMoreElements();) {
			Campo c = e.nextElement();
			String valoreCampo = c.getValore();
			// Blank values and values made only of zeros are never printed. isZero alone would
			// return true for an empty string as well.
			if(valoreCampo.trim().length()==0 || isZero(valoreCampo)){
				continue;
			}
			// Modulo n fills PDF pages 2n-1 and 2n, and fields in columns above 2 go on the second
			// page. For example, modulo 3 with column 4 goes to page 6, and with column 1 to page
			// 5. The $page line is written before the pointer lookup, so a field with no pointer
			// still leaves a $page line in the script.
			if(Integer.parseInt(c.getNumModello())==modulo){
				if (Integer.parseInt(c.getColonna())>2){
						sb.append("$page "+(modulo*2)+"\n");
					} else {
						sb.append("$page "+(modulo*2-1)+"\n");
					}
				// Quadro, riga and colonna are concatenated to form the key used in the pointer
				// table.
				String codiceCampo = c.getQuadro() + c.getRiga() + c.getColonna();
		
				RigaPDF riga = fieldPuntamenti.restituisciRiga(codiceCampo);
				if(riga == null) {
					System.out.println("Non trovato Codice Campo "+ codiceCampo);
					continue;
				}
				String tipoCampo = riga.getTipologia();
				
				if (tipoCampo.length() != 0) {
					trattamento(tipoCampo, valoreCampo, codiceCampo, sb);
				}
			}
		}
		return sb;
	}
		
	/**
	* caricamento in memoria dei dati relativi alla disposizione dei dati nella form
	*/
	private void riempiPuntamenti(String fileName) {
		BufferedReader in = null;
		String line="";
		try {
		FileReader fr = new FileReader(fileName);
			in = new BufferedReader(fr);
			while((line=in.readLine())!=null){
				// Each pointer line must be codice;x;y;fontSize;tipologia. A short or non-numeric
				// line ends loading at that line: rows read before it stay loaded and the rest of
				// the file is skipped.
				StringTokenizer st = new StringTokenizer(line,";");
				RigaPDF c = new RigaPDF();
				c.setCodice(st.nextToken());
				c.setX(Integer.parseInt(st.nextToken()));
				c.setY(Integer.parseInt(st.nextToken()));
				c.setFontSize(Integer.parseInt(st.nextToken()));
				c.setTipologia(st.nextToken());
				fieldPuntamenti.addElementSort(c);
			}
		}catch(IOException e) {
			System.out.println("puntamenti non presenti");
			System.out.println("file :" + fileName);
		}catch(Exception e) {
			System.out.println("errore nel caricamento dei puntamenti per la stampa");
			System.out.println("linea in errore :" + line);
		}finally {
			try {
				if (in != null) in.close();
			} catch(IOException e) {
			}
		}
	}
	
	/**
	 * Determina se una stringa e' composta solo da zeri
	 * @param s e' la stringa in input da controllare
	 * @return true se composta solo da zeri
	 */
	protected boolean isZero(String s) {
		for (int i=0;i<s.length();i++){
		    if (s.charAt(i)!='0') {
		    	return false;
		    }
		}
		return true;
	}
	
	/**
	 * Data la tipologia di dato contenuto nel campo invoca il metodo adatto ad effettuare il processamento
	 * sono state classificate le tipologia di dato a seconda della formattazione 
	 * funzionale alla stampa dei valori
	 * @param tipoCampo e' la tipologia del dato contenuto nel campo
	 * @param valoreCampo e' il valore Del Campo
	 * @param codiceCampo e' il codice del campo
	 * @param sb e' il buffer che deve contenere la stringa da inviare allo script
	 */
	protected void trattamento(String tipoCampo, String valoreCampo, String codiceCampo, StringBuffer sb) {

		tipoCampo = tipoCampo.trim();

		// The prefix test must come before the exact "SX" test. "SX30" goes to tcxxx, and only a
		// bare "SX" reaches tc.
		if (tipoCampo.length()>2 && tipoCampo.substring(0, 2).equals("SX")) {
			sb.append(tcxxx(tipoCampo, codiceCampo, valoreCampo));
		} else if (tipoCampo.equals("SX")) {
			sb.append(tc (codiceCampo, valoreCampo));
		} else if (tipoCampo.equals("DX")) {
			sb.append(tn (codiceCampo, valoreCampo));
		} else if (tipoCampo.equals("DT")) {
			sb.append(dtl(codiceCampo, valoreCampo));
		} else if (tipoCampo.length()>2 && tipoCampo.substring(0, 2).equals("GC")) {
			sb.append(gc (codiceCampo, valoreCampo, tipoCampo));
		} else if (tipoCampo.equals("CB")) {
			sb.append(cb(codiceCampo, valoreCampo));
		} else if (tipoCampo.equals("FIRMA")) {
			sb.append(firma(codiceCampo, valoreCampo));
		} else if (tipoCampo.equals("GG") || tipoCampo.equals("MM") ||
				   tipoCampo.equals("AA") || tipoCampo.equals("AAA") ||
				   tipoCampo.equals("AAAA")) {
			sb.append(dt(codiceCampo, valoreCampo));
		} else if (tipoCampo.equals("G G") || tipoCampo.equals("M M") ||
				   tipoCampo.equals("A A")) {
			sb.append(dts(codiceCampo, valoreCampo));
		} else if (tipoCampo.equals("CF")) {
			sb.append(cf(codiceCampo, valoreCampo));
		} else if (tipoCampo.equals("XCF")) {
			sb.append(tc(codiceCampo, valoreCampo));
		} else if (tipoCampo.equals("M") || tipoCampo.equals("F") ) {
			sb.append(sesso ( codiceCampo, valoreCampo));
		} else if (tipoCampo.equals("F") || tipoCampo.equals("A") || tipoCampo.equals("D")) {
			sb.append(figlio ( codiceCampo, valoreCampo));
		} else if (tipoCampo.equals("A") || tipoCampo.equals("T")) {
			sb.append(settore ( codiceCampo, valoreCampo));
		} else if ( Util.numerico (tipoCampo) ) {
			sb.append(gcb ( codiceCampo, valoreCampo));
		}
	}
	
	/**
	 * gestisce un campo del tipo checkbox
	 * se il valore trovato è 1 oppure C viene stampata una X nel campo relativo
	 * @param campo	necessario per recuperare le informazioni iniziali (fontSize,x,y)
	 * @param valore e' il valore del campo
	 * @return sb buffer che deve contenere la stringa da inviare allo script
	 */
	private StringBuffer cb(String campo, String valore) {
		StringBuffer sb = new StringBuffer();
			// Only "1" or "C" draws the X; any other value leaves the field blank.
			if(valore.equals("1") || valore.equals("C")){
				RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
				int f = riga.getFontSize();
				int x = riga.getX();
				int y = riga.getY();
				sb.append("$text X\n");
				sb.append("$fontsize \"" + f + "\"\n");
				sb.append("$x \"" + x + "\"\n");
				sb.append("$y \"" + y + "\"\n");
				sb.append("drawtext" + "\n");
			}
		return sb;
	}

	/**
	 * Gestisce un campo del tipo  codice fiscale
	 * Si prendono tutti i caratteri del codice fiscale fornito in input
	 * e si aggiungono alla stringa c_f, ognuno seguito da uno spazio
	 * @param campo	e' l'oggetto da dove estrarre i dati iniziali del puntamento
	 * @param valore e' il valore del campo
	 * @return sb buffer che deve contenere la stringa da inviare allo script
	 */
	private StringBuffer cf(String campo, String valore) {
		StringBuffer sb = new StringBuffer();
		RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		int f = riga.getFontSize();
		int x = riga.getX();
		int y = riga.getY();
		//splittiamo il codice fiscale !!
		String c_f = "";
		for(int i = 0; i<valore.length();i++){
			// Each character is followed by a space so that it lands in its own box, for example
			// "RSSMRA" becomes "R S S M R A". The trim removes the last space.
			c_f = c_f + valore.charAt(i) + " ";
		}
		sb.append("$text \""+ c_f.trim() + "\"\n");
		sb.append("$fontsize \"" + f + "\"\n");
		sb.append("$x \"" + x + "\"\n");
		sb.append("$y \"" + y + "\"\n");
		sb.append("drawtext" + "\n");
		return sb;
	}
	
	/**
	 * Gestisce la data nel mese, anno con titolazione
	 * Si prendono i valori dei puntamenti precedentemente estratti e contenuti nei vari campi
	 * (relativi alle date), si setta il carattere
	 * la posizione e si andrà a scrivere in stampa
	 * @param campo	e' il codice da utilizzare per recuperare i puntamenti relativi
	 * @param valore e' il valore del campo 
	 * @return sb buffer che deve contenere la stringa da inviare allo script
	 */
	private StringBuffer dt(String campo, String valore) {
		StringBuffer sb = new StringBuffer();
		try{
		RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		int f = riga.getFontSize();
		String mm ="";
		String aa ="";
		String gg ="";
		String pr ="";

		// The value length decides the layout: 6 characters is MMAAAA, 4 is GGMM, and anything
		// else is GGMMAAAA followed by a progressive. For example, "15032008001" gives 15, 03,
		// 2008 and 001. Values shorter than 8 characters that are not 4 or 6 long throw, and the
		// catch returns an empty buffer.
		if(valore.length() == 6 ){
			mm = valore.substring(0,2);
			aa = valore.substring(2,valore.length());
		} else if (valore.length() == 4 ) {
			gg = valore.substring(0,2);
			mm = valore.substring(2,valore.length());
		}  else {
			// prendiamo il giorno mese anno
			gg = valore.substring(0,2);
			mm = valore.substring(2,4);
			aa = valore.substring(4,8);
			pr = valore.substring(8,valore.length());
		}
		riga = fieldPuntamenti.restituisciRiga(campo,"GG");
		int x = 0;
		int y = 0;
		if(riga != null){
			x = riga.getX();
			y = riga.getY();
			sb.append("$text \"" + gg + "\"\n");
			sb.append("$fontsize \"" + f + "\"\n");
			sb.append("$x \"" + x + "\"\n");
			sb.append("$y \"" + y + "\"\n");
			sb.append("drawtext" + "\n");
		}
		riga = fieldPuntamenti.restituisciRiga(campo,"MM");
		if(riga != null){
			x = riga.getX();
			y = riga.getY();
			sb.append("$text \"" + mm + "\"\n");
			sb.append("$fontsize \"" + f + "\"\n");
			sb.append("$x \"" + x + "\"\n");
			sb.append("$y \"" + y + "\"\n");
			sb.append("drawtext" + "\n");
		}
		riga = fieldPuntamenti.restituisciRiga(campo,"AAAA");
		if(riga != null){
			x = riga.getX();
			y = riga.getY();
			sb.append("$text \"" + aa + "\"\n");
			sb.append("$fontsize \"" + f + "\"\n");
			sb.append("$x \"" + x + "\"\n");
			sb.append("$y \"" + y + "\"\n");
			sb.append("drawtext" + "\n");
		}
		riga = fieldPuntamenti.restituisciRiga(campo,"AAA");
		if(riga != null){
			x = riga.getX();
			y = riga.getY();
			// "AAA" prints the last three digits of a four-digit year and "AA" the last two. With
			// a 4-character value aa is empty, so these substrings throw and the parts already
			// appended are returned.
			sb.append("$text \"" + aa.substring(1,aa.length()) + "\"\n");
			sb.append("$fontsize \"" + f + "\"\n");
			sb.append("$x \"" + x + "\"\n");
			sb.append("$y \"" + y + "\"\n");
			sb.append("drawtext" + "\n");
			}
		riga = fieldPuntamenti.restituisciRiga(campo,"AA");
		if(riga != null){
			x = riga.getX();
			y = riga.getY();
			sb.append("$text \"" + aa.substring(2,aa.length()) + "\"\n");
			sb.append("$fontsize \"" + f + "\"\n");
			sb.append("$x \"" + x + "\"\n");
			sb.append("$y \"" + y + "\"\n");
			sb.append("drawtext" + "\n");
			}
			
		riga = fieldPuntamenti.restituisciRiga(campo,"PROG");
		if(riga != null){
			x = riga.getX();
			y = riga.getY();
			sb.append("$text \"" + pr + "\"\n");
			sb.append("$fontsize \"" + f + "\"\n");
			sb.append("$x \"" + x + "\"\n");
			sb.append("$y \"" + y + "\"\n");
			sb.append("drawtext" + "\n");
			}
		
		}catch(Exception e) {
			// Any missing pointer or short value ends the field early, and the script keeps
			// whatever was appended before the failure.
			return sb;
		}	
		return sb;
	}

	/**
 	 * Gestisce un campo data stampato per intero nel formato gg/mm/aaaa
 	 * nella posizione indicata dal puntamento del campo
 	 * @param campo	e' il campo da convertire
 	 * @param valore e' il valore del campo da convertire
 	 * @return sb buffer che deve contenere la stringa da inviare allo script
	 */	
	private StringBuffer dtl(String campo, String valore) {
		StringBuffer sb = new StringBuffer();
		RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		int f = riga.getFontSize();
		int x = riga.getX();
		int y = riga.getY();
		// The value must have at least 8 characters as GGMMAAAA, printed as "15/03/2008".
		sb.append("$text \"" + valore.substring(0,2) + "/" + valore.substring(2,4) + "/" +  valore.substring(4,8)+ "\"\n");
		sb.append("$fontsize \"" + f + "\"\n");
		sb.append("$x \"" + x + "\"\n");
		sb.append("$y \"" + y + "\"\n");
		sb.append("drawtext" + "\n");
		return sb;
	}
	
	/**
	 * Gestisce un campo del tipo data in cui le cifre di giorno, mese e anno
	 * vengono stampate separate da spazi, ognuna nella propria posizione
	 * @param campo	e' il campo da convertire
	 * @param valore e' il valore del campo da convertire
	 * @return sb buffer che deve contenere la stringa da inviare allo script
	 */	
	private StringBuffer dts(String campo, String valore) {
		StringBuffer sb = new StringBuffer();
		try{
			RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
			int f = riga.getFontSize();
		
			/*****  gg *********/
		
			String gg = valore.substring(0,2);
			String g_g = "";
			for(int i = 0; i< gg.length();i++){
				g_g = g_g + gg.charAt(i) + " ";
			}
			/******** mm *********/
			String mm = valore.substring(2,4);
			String m_m = "";
			for(int i = 0; i<mm.length();i++){
				m_m = m_m + mm.charAt(i) + " ";
			}
			/********** aa ********/
		
			String aa = valore.substring(4,8);
			String a_a = "";
			for(int i = 0; i<aa.length();i++){
				a_a = a_a + aa.charAt(i) + " ";
			}
			/********** gg ********************/
			riga = fieldPuntamenti.restituisciRiga(campo, "G G");
			int x = riga.getX();
			int y = riga.getY();
			sb.append("$text \"" + g_g  + "\"\n");
			sb.append("$fontsize \"" + f + "\"\n");
			sb.append("$x \"" + x + "\"\n");
			sb.append("$y \"" + y + "\"\n");
			sb.append("drawtext" + "\n");
		 /********** mm ********************/
			riga = fieldPuntamenti.restituisciRiga(campo, "M M");
			x = riga.getX();
			y = riga.getY();
			sb.append("$text \"" + m_m + "\"\n");
			sb.append("$x \"" + x + "\"\n");
			sb.append("$y \"" + y + "\"\n");
			sb.append("drawtext" + "\n");
		/********** aa ********************/
			riga = fieldPuntamenti.restituisciRiga(campo, "A A");
			x = riga.getX();
			y = riga.getY();
			if(riga != null){
				sb.append("$text \"" + a_a + "\"\n");
				sb.append("$x \"" + x + "\"\n");
				sb.append("$y \"" + y + "\"\n");
				sb.append("drawtext" + "\n");
			}
		}catch(Exception e) {
			return sb;
		}
		return sb;
	}

	/**
	* Gestisce il campo figlio:
	* viene stampata una X nella casella corrispondente al valore del campo.
	* la posizione della X va recuperata dai puntamenti.
	* @param campo	e' il campo da convertire
	* @param valore è il valore del campo da convertire
	* @return sb buffer che deve contenere la stringa da inviare allo script
	*/
	private StringBuffer figlio(String campo, String valore) {
		StringBuffer sb = new StringBuffer();

		try{
			/********ricerca del fontSize ***************/
			RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
			int f = riga.getFontSize();
			/********Prendo i dati del tipo***************/
			riga = fieldPuntamenti.restituisciRiga(campo, valore );
			int x = riga.getX();
			int y = riga.getY();
			sb.append("$text X\n");
			sb.append("$fontsize \"" + f + "\"\n");
			sb.append("$x \"" + x + "\"\n");
			sb.append("$y \"" + y + "\"\n");
			sb.append("drawtext" + "\n");
		} catch (Exception e) {
			return sb;
		}
		return sb;
	}

	/**
	* Gestisce il campo firma
	* la posizione va recuperata dai puntamenti.
	* @param campo	e' il campo da convertire
	* @param valore è il valore del campo da convertire
	* @return sb buffer che deve contenere la stringa da inviare allo script
	*/
	private StringBuffer firma(String campo, String valore) {
		StringBuffer sb = new StringBuffer();
		RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		int f = riga.getFontSize();
		int x = riga.getX();
		int y = riga.getY();
		String firma = "";
		// Only "1" prints the text. Any other value still emits a drawtext command, with empty
		// text.
		if (valore.trim().equals("1")) {
			firma = "APPOSTA FIRMA";
		}
		sb.append("$text \"" + firma + "\"\n");
		sb.append("$fontsize \"" + f + "\"\n");
		sb.append("$x \"" + x + "\"\n");
		sb.append("$y \"" + y + "\"\n");
		sb.append("drawtext" + "\n");
		return sb;
	}

	/**
	* gestisce un campo del tipo checkbox nel caso di checkbox multipla
	* puo' verificarsi anche che cosi come è progettata la maschera, ci
	* siano delle caselle vuoto' in un set di campi grcb, per cui meglio non
	* inserirle nel quadro
	* @param campo	e' il campo da convertire
	* @param valore è il valore del campo da convertire
	* @param tipo e' la tipologia di contenuto da stampare
	* @return sb buffer che deve contenere la stringa da inviare allo script
	*/
	private StringBuffer gc(String campo, String valore, String tipo) {

		StringBuffer sb = new StringBuffer();

		try{
			// Position i of the value maps to the box pointer "GC"+(i+1), and only '1' marks it.
			// "0101" marks GC2 and GC4. A missing box pointer ends the loop, so later boxes are
			// not drawn.
			for(int i = 0; i<valore.length();i++){
				RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
				int f = riga.getFontSize();
				int casella = i+1;
					if(valore.charAt(casella-1) == '1'){
					riga = fieldPuntamenti.restituisciRiga(campo, "GC"+casella);
					int x = riga.getX();
					int y = riga.getY();
					sb.append("$text X\n");
					sb.append("$fontsize \"" + f + "\"\n");
					sb.append("$x \"" + x + "\"\n");
					sb.append("$y \"" + y + "\"\n");
					sb.append("drawtext" + "\n");
				}
			}
		}catch(Exception e) {
		return sb;
		}
		return sb;
	}

	/**
	* Gestisce un campo a caselle numerate
	* il valore del campo indica la casella in cui stampare una X,
	* la cui posizione viene presa dai puntamenti
	* @param campo	e' il campo da convertire
	* @param valore è il valore del campo da convertire
	* @return sb buffer che deve contenere la stringa da inviare allo script
	*/
	private StringBuffer gcb(String campo, String valore) {
		StringBuffer sb = new StringBuffer();
		try{
			RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
			int f = riga.getFontSize();
			// The field value itself is the tipologia key of the box to mark. A value with no
			// matching pointer row produces no output.
			riga = fieldPuntamenti.restituisciRiga(campo,valore);
			int x = riga.getX();
			int y = riga.getY();

			sb.append("$text X\n");
			sb.append("$fontsize \"" + f + "\"\n");
			sb.append("$x \"" + x + "\"\n");
			sb.append("$y \"" + y + "\"\n");
			sb.append("drawtext" + "\n");
		}catch(Exception e) {
		return sb;
		}
	return sb;
	}

	/**
	* gestisce un campo del tipo checkbox in sesso
	* @param campo	e' il campo da convertire
	* @param valore è il valore del campo da convertire
	* @return sb buffer che deve contenere la stringa da inviare allo script
	*/
	private StringBuffer sesso(String campo, String valore) {
		StringBuffer sb = new StringBuffer();
		try{
			RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
			int f = riga.getFontSize();
			riga = fieldPuntamenti.restituisciRiga(campo, valore );
			int x = riga.getX();
			int y = riga.getY();
			sb.append("$text X\n");
			sb.append("$fontsize \"" + f + "\"\n");
			sb.append("$x \"" + x + "\"\n");
			sb.append("$y \"" + y + "\"\n");
			sb.append("drawtext" + "\n");
		}catch(Exception e) {
			return sb;
		}
		return sb;
 }

/**
 * Gestisce un campo del tipo settore
 * il valore del campo indica la casella di cui si prende il puntamento
 * e in cui si stampa il carattere "X"
 * @param campo	e' il campo da convertire
 * @param valore è il valore del campo da convertire
 * @return sb buffer che deve contenere la stringa da inviare allo script
 */
private StringBuffer settore(String campo, String valore) {
	StringBuffer sb = new StringBuffer();
		try{
			RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
			int f = riga.getFontSize();
			riga = fieldPuntamenti.restituisciRiga(campo, valore);
			int x = riga.getX();
			int y = riga.getY();
			sb.append("$text X\n");
			sb.append("$fontsize \"" + f + "\"\n");
			sb.append("$x \"" + x + "\"\n");
			sb.append("$y \"" + y + "\"\n");
			sb.append("drawtext" + "\n");
		}catch(Exception e) {
		return sb;
		}
	return sb;
 }

	/**
	 * Gestisce il campo da stampare per dato di tipo c
	 * es: cognome , nome
	 * Vengono presi i dati dei puntamenti e il valore fornito in input
	 * viene mandato in stampa insieme al puntamento
	 * @param campo	e' il campo da convertire
	 * @param valore è il valore del campo da convertire
	 * @return sb buffer che deve contenere la stringa da inviare allo script
	 */	
	private StringBuffer tc(String campo, String valore) {
		StringBuffer sb = new StringBuffer();
		
			RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
			int f = riga.getFontSize();
			int x = riga.getX();
			int y = riga.getY();
			sb.append("$text \"" + valore + "\"\n");
			sb.append("$fontsize \"" + f + "\"\n");
			sb.append("$x \"" + x + "\"\n");
			sb.append("$y \"" + y + "\"\n");
			sb.append("drawtext" + "\n");
		return sb;
	}

	/**
	 * Gestisce un campo del tipo stringa di lunghezzafissa
	 * Viene verificato se il campo fornito in input é piu' grande o sufficientemente piu' grande della stringa da mandare in stampa
	 * Nel caso sia piu' piccolo, viene individuato il numero di caratteri
	 * sulla base del quale va effettuato il taglio
	 * @param tipoCampo e' la tipologia del dato
	 * @param campo	e' il campo da convertire
	 * @param valore e' il valore del campo da convertire
	 * @return sb buffer che deve contenere la stringa da inviare allo script
	 */	
	private StringBuffer tcxxx(String tipoCampo, String campo, String valore) {
		StringBuffer sb = new StringBuffer();
		RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		int f = riga.getFontSize();
		int x = riga.getX();
		int y = riga.getY();
		int cut = 0;
		int    len     = valore.length();
		try {
			// The number after "SX" is the maximum number of characters printed. With "SX30", a
			// 45-character value prints its first 30 characters and a 12-character value prints
			// all 12. If the suffix is not numeric, cut stays 0 and an empty text is drawn.
			cut = Integer.parseInt(tipoCampo.substring(2));
			// cut e' il numero di caratteri da inserire
			if(len < cut){
				cut = len;
			}
		} catch (NumberFormatException e) {
        	System.out.println("Errore di sintassi puntamenti");
		}
		sb.append("$text \"" + valore.substring(0,cut) + "\"\n");
		sb.append("$fontsize \"" + f + "\"\n");
		sb.append("$x \"" + x + "\"\n");
		sb.append("$y \"" + y + "\"\n");
		sb.append("drawtext" + "\n");
		return sb;
	}
	
	/**
	 * Gestisce un campo del tipo numerico
	 * il campo viene dapprima formattato eliminando gli eventuali zeri iniziali
	 * poi allineato a destra rispetto alle caselle
	 * @param campo	e' il campo da convertire
	 * @param valore e' il valore del campo da convertire
	 * @return sb buffer che deve contenere la stringa da inviare allo script
	 */	
	private StringBuffer tn(String campo, String valore) {
		// Parsing as a long drops leading zeros, so "000012345" becomes "12345". A non-numeric
		// value throws NumberFormatException, and nothing on the path up to stampaPDF() catches
		// it.
		valore = Long.toString(Long.parseLong(valore));
		valore = Util.aggiungiMigliaia(valore);
		StringBuffer sb = new StringBuffer();
		RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		int f = riga.getFontSize();
		int x = riga.getX();
		int y = riga.getY();
    	int l = valore.length();
		// The pointer x is treated as the right edge: the start moves left by half the font size
		// per character, using integer division. With f=10 and a 6-character value, x moves left
		// by 27.
		x = x - ((f)/2) * l + 3;
		sb.append("$text \"" + valore + "\"\n");
    	sb.append("$fontsize \"" + f + "\"\n");
    	sb.append("$x \"" + x + "\"\n");
    	sb.append("$y \"" + y + "\"\n");
		sb.append("drawtext" + "\n");
		return sb;
 }
	
	/**
	 * Tabella dei puntamenti: per ogni codice campo contiene le RigaPDF
	 * indicizzate per tipologia
	 */
	public class PuntamentiPDF extends Hashtable<String, Hashtable<String, RigaPDF>> {
		private static final long serialVersionUID = -6954943437100585627L;
		
		public PuntamentiPDF(){
			super();
		}

		public PuntamentiPDF(int initialCapacity){
			super (initialCapacity);
		}

		public PuntamentiPDF(int initialCapacity , int capacityIncrement){
			super(initialCapacity, capacityIncrement);
		}
	
		public void addElementSort(RigaPDF c) {
			// A second pointer line with the same codice and tipologia replaces the first.
			Hashtable<String,RigaPDF> o = get(c.getCodice());
			if(o == null){
				Hashtable<String, RigaPDF> tipologia = new Hashtable<String, RigaPDF>(5);
				tipologia.put(c.getTipologia(),c);
				put(c.getCodice(),tipologia);
			} else {
				o.put(c.getTipologia(), c);
			}
		}
	
		public void eliminaCodice(String codice) {
			remove(codice);
		}

		public RigaPDF restituisciRiga(String codice) {
			Hashtable<String, RigaPDF> h = get(codice);
			if(h == null) {
				return null;
			}
			Enumeration<RigaPDF> e = h.elements();
			// When a code has several tipologie, the row returned here follows Hashtable
			// enumeration order, not file order. So the font size that callers read from it may
			// come from any of that code's rows.
			return e.nextElement();
		}

		public RigaPDF restituisciRiga(String codice, String tipologia ) {
			Hashtable<String, RigaPDF> h = get(codice);
			if(h == null) {
				return null;
			}
			return h.get(tipologia);
		}
	}
	
	/**
	* gestisce una riga con le informazioni relative a codice campo,x,y,tipo dato
	* e altri dati complementari
	*/	

	public class RigaPDF {
		
		private String fieldCodice = new String();
		private int fieldX = 0;
		private int fieldY = 0;
		private String fieldTipologia = new String();
		private int fieldPagina = 0;
		private int fieldFontSize = 0;
		public String getCodice() {
			return fieldCodice;
		}
		public int getFontSize() {
			return fieldFontSize;
		}
		public int getPagina() {
			return fieldPagina;
		}
		public String getTipologia() {
			return fieldTipologia;
		}
		public int getX() {
			return fieldX;
		}
		public int getY() {
			return fieldY;
		}
		public void setCodice(String codice) {
			fieldCodice = codice;
		}
		public void setFontSize(int fontSize) {
			fieldFontSize = fontSize;
		}
		public void setPagina(int pagina) {
			fieldPagina = pagina;
		}
		public void setTipologia(String tipologia) {
			fieldTipologia = tipologia;
		}
		public void setX(int x) {
			fieldX = x;
		}
		public void setY(int y) {
			fieldY = y;
		}
	}

/**
* completa lo script con il nome del pdf di destinazione e lo esegue
* @param sb script costruito in precedenza
*/
	
	public void stampaPDF(StringBuffer sb) {
		// The output goes under the input file's directory, in a subdirectory named after the
		// transmission type.
		sb.append("$file \""+ dir + File.separator + filePdf+ "\"\n");
		sb.append("writepdf\n");
		StringReader sr = new  StringReader(sb.toString());
		BufferedReader br = new BufferedReader(sr);
		try {
			// Script errors are only printed, and the run continues with the next group.
			PjScript.script("ModPdf",br, new String[0]);
			System.out.println("stampe" + File.separator);
			System.out.println("....Fine Stampa");
		} catch (PjScriptException e) {
			System.out.println(e.getMessage());
		}
	}
	
/**
* aggiungiamo in coda i pdf della prima e della seconda pagina del modello
*/
	public void aggiungiPaginaVuota(StringBuffer sb) {
		sb.append("$file \"" +  ABSOLUTE_PATH + NOME_FILE_PAGINA_PDF_VUOTA_1+ "\"\n");
		sb.append("appendpdf\n");
		sb.append("$file \"" +  ABSOLUTE_PATH + NOME_FILE_PAGINA_PDF_VUOTA_2+ "\"\n");
		sb.append("appendpdf\n");
	}
	
/**
* aggiungiamo come primo file il pdf della prima pagina per la prima pagina della stampa
*/	
	public void aggiungiPrimaPagina(StringBuffer sb) {
		sb.append("$file \"" + ABSOLUTE_PATH + NOME_FILE_PAGINA_PDF_VUOTA_1+ "\"\n");
		sb.append("readpdf\n");
		sb.append("$file \"" + ABSOLUTE_PATH + NOME_FILE_PAGINA_PDF_VUOTA_2+ "\"\n");
		sb.append("appendpdf\n");
	}
	
/**
* funzione ausiliaria al posizionamento pagina vuota
*/	
	private void aggiungiPagineVuote(int numPage, StringBuffer sb) {
		// The first model pair is read, and each further module appends another pair. n modules
		// therefore give 2n pages, matching the $page numbers from generaScriptDaDic. A count of 0
		// still gives one pair.
		aggiungiPrimaPagina(sb);
		for(int i = 1; i < numPage; i++) {
			aggiungiPaginaVuota(sb);
		}
	}
	
	/**
	* Legge il file di input e genera un pdf per ogni codice fiscale del responsabile,
	* con un modulo per ogni dichiarante
	*/	
	private void stampaPDF(){
		try {
			FileReader fr = new FileReader(fileName);
			BufferedReader bf = new BufferedReader(fr);
			String line = bf.readLine();
			Dichiarazione dic  = new Dichiarazione();
			int modulo = 0;
			int progProt = 0;
			String cfResp = new String();
			String memCfResp = new String();
			String memTipoTrasm = new String();
			String cfDich = new String();
			String memCfDich = new String();
			String tipoTrasm = new String();
			while(line != null){
				
				System.out.println(line);
				riempiRecordM(line);
				cfResp = recordM.prendiValore(1);
				tipoTrasm = recordM.prendiValore(5);
				// The input must be grouped by the responsible tax code. Each change writes one
				// PDF for the preceding group, so non-adjacent lines with the same code produce
				// separate files.
				if(!cfResp.equals(memCfResp)&& !memCfResp.equals("")){
					StringBuffer sb = new StringBuffer();
					aggiungiPagineVuote(modulo, sb);
					sb.append("$font TimesNewRoman\n");
					int i = 0;
					while( ++i <= modulo) sb.append(generaScriptDaDic(dic, i));
					// The output name depends on the values remembered from the previous line, not
					// on the current line, which already belongs to the next responsible.
					filePdf = File.separator + memTipoTrasm +File.separator+ "COMFAS08_"+ memCfResp.trim() + "_" + memTipoTrasm +".pdf";
					stampaPDF(sb);
					dic = new Dichiarazione();
					modulo = 0;
					// This is reset so that the first declarant of the new group always starts a
					// new module, even if it matches the last declarant of the previous group.
					memCfDich = "";
				}
				memCfResp = cfResp;
				memTipoTrasm = tipoTrasm;
				cfDich = recordM.prendiValore(2);
				// Every change of declarant opens a new module. Consecutive lines for the same
				// declarant add protocols to the same module.
				if(!cfDich.equals(memCfDich)){
					modulo++;
					// An 11-character code takes value 4 as it stands. Otherwise the first 24
					// characters are the surname and the rest the name, printed as surname then
					// name.
					if(cfDich.trim().length()==11){
						dic.scriviValoreCampo("FM001001"+Util.formNum(8,modulo),recordM.prendiValore(4));
					} else {
						String nome = recordM.prendiValore(4).substring(24).trim();
						String cognome = recordM.prendiValore(4).substring(0,24).trim();
						dic.scriviValoreCampo("FM001001"+Util.formNum(8,modulo),cognome+" "+nome);
					}
					dic.scriviValoreCampo("FM001002"+Util.formNum(8,modulo),cfDich);
					memCfDich = cfDich;
					progProt = 0;
				}
				// Protocols go in consecutive columns starting at 003 for each module. The second
				// line for a declarant uses 004.
				dic.scriviValoreCampo("FM001"+Util.formNum(3,3+progProt++)+Util.formNum(8,modulo),recordM.prendiValore(3));
				line = bf.readLine();
			}
			bf.close();
			// The last group is written after the loop. With an empty input, modulo is 0, and a
			// script is still built with one blank two-page model and a file name made from empty
			// values.
			StringBuffer sb = new StringBuffer();
			aggiungiPagineVuote(modulo, sb);
			sb.append("$font TimesNewRoman\n");
			int i = 0;
			while(++i <= modulo) sb.append(generaScriptDaDic(dic, i));
			filePdf = File.separator + memTipoTrasm +File.separator+ "COMFAS08_"+ memCfResp.trim() + "_" + memTipoTrasm +".pdf";
			stampaPDF(sb);
		} catch(IOException e) {
			// Any read error stops processing. Groups already written stay on disk, and the
			// current group is not written.
			System.out.println("Warning! Lettura file parametri");
		}
	}
}
