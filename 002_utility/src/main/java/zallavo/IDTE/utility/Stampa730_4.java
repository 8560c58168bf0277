/*
 * Turns a record file into a pjPDF script that prints values onto a blank PDF template, and runs
 * that script. caricaDicfromRecM parses one record line with RecordParser and stores each value in
 * a Dichiarazione. Every field position comes from the pointer table (fieldPuntamenti), which the
 * file-name constructor fills once from a semicolon-separated text file. generaScriptDaDic walks
 * the Dichiarazione, finds each field's pointer rows and lets trattamento pick a formatter by the
 * row's tipologia. Each formatter returns text-drawing commands. aggiungiPrimaPagina,
 * aggiungiPaginaVuota and stampaPDF add the read, append and write commands to the same
 * StringBuffer, and stampaPDF finally hands it to PjScript.
 */
package zallavo.IDTE.utility;

import com.etymon.pj.exception.PjScriptException;
import com.etymon.pj.tools.PjScript;

import zallavo.IDTE.generale2008.Campo;
import zallavo.IDTE.generale2008.Dichiarazione;
import zallavo.IDTE.generale2008.Util;
import zallavo.IDTE.resources.RecordParser;
import zallavo.IDTE.resources.ResourceLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Stampa730_4 {

	/**
	 * Suffix added to every field code that caricaRecMsuDic writes into the Dichiarazione.
	 */
	private static final String MONOMODULO = "00000001";
	private String fileName = "";
	private ResourceLoader recordM;
	/**
	 * Maps field code, then tipologia, to a position. It stays empty when the no-argument
	 * constructor is used, so every lookup then returns null and generaScriptDaDic skips every
	 * field.
	 */
	private PuntamentiPDF fieldPuntamenti = new PuntamentiPDF();
	/**
	 * Ends with the separator, so the template and pointer file names can be added to it directly;
	 * it resolves against the JVM working directory.
	 */
	public static final String ABSOLUTE_PATH = System.getProperty("user.dir")
			+ File.separator;
	private final String NOME_FILE_PAGINA_PDF_VUOTA = "Modello7304.pdf";
	private final String NOME_FILE_PUNTAMENTI = "puntamenti7304.txt";
	
	
	public Stampa730_4() {
		
	}
	
	/**
	 * Loads the pointer table at once. A missing or malformed file is only logged, so the object
	 * can still be built with a partial or empty table.
	 */
	public Stampa730_4(String fileName) {
		this.fileName = fileName;
		riempiPuntamenti(ABSOLUTE_PATH + NOME_FILE_PUNTAMENTI);
	}

	/**
	 * Genera un oggetto di tipo Dichiarazione con i campi del Record M.
	 * @param recM
	 * @return Dichiarazione
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public Dichiarazione caricaDicfromRecM(String recM)throws FileNotFoundException,IOException{
		// Parses the line first, because caricaRecMsuDic reads the recordM field that
		// riempiRecordM sets.
		Dichiarazione dich = new Dichiarazione();
		this.riempiRecordM(recM);
		this.caricaRecMsuDic(dich);
		System.out.print(dich);
		return dich;
	}

	/**
	 * Restituisce le righe del file i cui indici sono contenuti in arrayRecord.
	 * @param arrayRecord
	 * @return array con le righe lette.
	 */
	public String[] getRecordM(int[] arrayRecord){
		// The array is sized to the requested indexes. Slots stay null when an index lies beyond
		// the end of the file, or when an index repeats, because each file line can fill only one
		// slot.
		String[] out = new String[arrayRecord.length];
		try{
		FileReader fr = new FileReader(fileName);
		BufferedReader bf = new BufferedReader(fr);
		String line = bf.readLine();
		int riga = 0;
		int cont = 0;
			while(line != null){
				if(isInside(riga,arrayRecord)){
					out[cont++]=line;
					System.out.println(line);
				}
				line=bf.readLine();
				riga++;
			}
			bf.close();
		}catch(IOException e){
			// A missing file also lands here, since FileNotFoundException is an IOException;
			// whatever lines were already read are returned.
			System.out.println("Warning! Lettura file parametri");
		}
		return out;
	}

	private boolean isInside(int riga,int[] arrayRecord){
		for(int index:arrayRecord){
			if(riga == index) return true;
		}
		return false;
	}

	/**
	 * Restituisce il numero di record M in cui è stato suddiviso il MOD 730.
	 * @return
	 */
	public int getNumRecordM(){
		File f = new File(fileName);
		// Divides the byte length by 1900 and subtracts 2. For example, 7600 bytes give 4 - 2 = 2,
		// while 7000 bytes give about 1.68, which is not whole, so the method returns 0.
		float rec = (f.length()/1900.0F)-2;
		if(rec!=Math.round(rec)) return 0;
		return Math.round(rec);
	}
	
	/**
	 * Carica il Record M tramite il RecordParser.
	 * */
	private void riempiRecordM(String rigaString)throws FileNotFoundException,
		    IOException	{
        // Replaces any earlier parse, so recordM always holds only the latest line passed to
        // caricaDicfromRecM.
        recordM = new RecordParser(rigaString);
		recordM.load("73008_recm.res");
	}

	private void caricaRecMsuDic(Dichiarazione dich){
		Enumeration listaRecordM = recordM.elements();
		int i = 0;
		while (listaRecordM.hasMoreElements()) {
			String valore = (String) listaRecordM.nextElement();
			// The counter starts at 1 and follows the parser's enumeration order. The first value
			// gets code "FM001" followed by Util.formNum(3, 1) and MONOMODULO.
			String codice = "FM001" + Util.formNum(3,++i);
			dich.scriviValoreCampo(codice+MONOMODULO, valore);
        }
	}
		
	/**
	 * Genera lo script pjPDF da una Dichiarazione di Redditi.
	 * @param dich
	 * @return
	 */
	public StringBuffer generaScriptDaDic(Dichiarazione dich,int pagina){
	    StringBuffer sb = new StringBuffer();
	    
	    Enumeration e = dich.elementi();
	    // Each call opens with a page selector, so the draw commands that follow land on page
	    // pagina of the PDF read earlier in the buffer.
	    sb.append("$page " + pagina + "\n");
	    //Ciclo i Singoli Campi
	    while(e.hasMoreElements()){    	
	    	Campo c = (Campo)e.nextElement();
	    	String valoreCampo = c.getValore();
	    	
	    	//se vuoto o solo zeri non scrivo niente!
	    	if(valoreCampo.trim().length() == 0 || isZero(valoreCampo)) continue;
	    	
	    	// The lookup key joins quadro, riga and colonna with no separator, so it must match
	    	// the first token of a line in the pointer file exactly.
	    	String codiceCampo = c.getQuadro()+ c.getRiga()+ c.getColonna();
	    	
	    	//Elaborazione del Campo
	    	// elaborazione set delle informazioni di puntamento
	    	RigaPDF riga = fieldPuntamenti.restituisciRiga(codiceCampo);
        	if(riga==null){
        		System.out.println("Non trovato Codice Campo " + codiceCampo);
        		continue;
        	}
        	// get informazioni tracciato e dati
        	String tipoCampo = riga.getTipologia(); 
        	if(tipoCampo.length() != 0) trattamento(tipoCampo,valoreCampo,codiceCampo,sb);
	    }
	    
	    return sb;
	}

	
	/**
	 * Carica il file dei puntamenti su un array di RigaPDF.
	 * */
	private void riempiPuntamenti(String fileName){
		BufferedReader in = null;
		// Kept outside the try block so that the catch block can print the line that failed to
		// parse.
		String line =  new String();
		
    	try {
			FileReader fr = new FileReader(fileName);
			in = new BufferedReader(fr );			
    		
    		// Each line must read code;x;y;fontsize;tipologia. A short line or a non-numeric
    		// coordinate throws, which ends the loop: lines after it are not loaded, while those
    		// before it stay.
    		while((line = in.readLine()) != null) {
    			StringTokenizer st = new StringTokenizer(line,";");
    			RigaPDF c = new RigaPDF();
	        	
    			c.setCodice(st.nextToken());
    			c.setX(Integer.parseInt(st.nextToken()));
	    		c.setY(Integer.parseInt(st.nextToken()));
	    		c.setFontSize(Integer.parseInt(st.nextToken()));
	    		c.setTipologia(st.nextToken());
	        	// A second line with the same code and tipologia replaces the first.
	        	fieldPuntamenti.addElementSort(c);
    		}
    	}catch(IOException e){
    		System.out.println("puntamenti non presenti");
    		System.out.println("file :" + fileName);
    	} catch(Exception e) {
    		System.out.println("errore nel caricamento dei puntamenti per la stampa");
    		System.out.println("linea in errore :" + line);
    	} finally {
    		try {
    			if (in != null) in.close();
    		} catch(IOException e) {
    		}
    	}
	}
	
	/**
	 * Controlla se una stringa è ivariante soltanto di zeri
	 * @param s
	 * @return
	 */
	protected boolean isZero(String s) {
	
		// se trovo almeno un caratere <> '0' => campo significato
		for(int i = 0; i < s.length(); i++) {
			// An empty string has no character to test, so it counts as all zeros.
			if(s.charAt(i) != '0') return false;
		}
		
		return true;
	}	

	/**
	 * Determina dat tipo e al valore del campo quali metodi usare per trattarlo.
	 * @param tipoCampo
	 * @param valoreCampo
	 * @param codiceCampo
	 */
	protected void trattamento(String tipoCampo,String valoreCampo, String codiceCampo,StringBuffer sb) {
		
		// Trimmed so that pointer-file tipologie padded with spaces still match. The branches are
		// tested in order, so "SX12" reaches tcxxx before the exact "SX" test. A tipologia that
		// matches no branch adds nothing.
		tipoCampo = tipoCampo.trim();
		
		if((tipoCampo.length()>2) && ((tipoCampo.substring(0,2)).equals("SX"))) {
			sb.append(tcxxx(tipoCampo,codiceCampo,valoreCampo));
		} else if (tipoCampo.equals("SX")) {
			sb.append(tc(codiceCampo,valoreCampo));
		} else if (tipoCampo.equals("DX"))	{
			sb.append(tn(codiceCampo,valoreCampo));
		} else if (tipoCampo.equals("DT")) {  // Data tipo (ddmmyyyy)
			sb.append(dtl(codiceCampo,valoreCampo));
		} else if (tipoCampo.length()>2 && tipoCampo.substring(0,2).equals("GC")) { // campo Gruppi caselle
			sb.append(gc(codiceCampo,valoreCampo,tipoCampo));
		} else if (tipoCampo.equals("CB")) {  // check box
			sb.append(cb(codiceCampo,valoreCampo));
		} else if (tipoCampo.equals("FIRMA")) {  // Firma
			sb.append(firma(codiceCampo,valoreCampo));
		} else if (tipoCampo.equals("GG") || tipoCampo.equals("MM") || 
				   tipoCampo.equals("AA") || tipoCampo.equals("AAA") || tipoCampo.equals("AAAA")) {// data cella
			sb.append(dt(codiceCampo,valoreCampo));
		} else if (tipoCampo.equals("G G") || tipoCampo.equals("M M") || tipoCampo.equals("A A")) {// data spareggiata
			sb.append(dts(codiceCampo,valoreCampo));
		} else if (tipoCampo.equals("CF")) { // codice fiscale
			sb.append(cf(codiceCampo,valoreCampo));
		} else if (tipoCampo.equals("XCF"))	{
			sb.append(tc(codiceCampo,valoreCampo));
		} else if(tipoCampo.equals("M") || tipoCampo.equals("F"))	{
			sb.append(sesso(codiceCampo,valoreCampo));
		} else if(tipoCampo.equals("F") || tipoCampo.equals("A") || tipoCampo.equals("D")) {
			sb.append(figlio(codiceCampo,valoreCampo));
		} else if(tipoCampo.equals("A") || tipoCampo.equals("T")) {
			sb.append(settore(codiceCampo,valoreCampo));
		} else if(Util.numerico(tipoCampo)) {			
			sb.append(gcb(codiceCampo,valoreCampo));	
		}
	}	
	
	/**
	 * Genera la stringa relativa ai check Box.
	 * @param campo
	 * @param valore
	 * @return
	 */
	private StringBuffer cb(String campo, String valore){

		StringBuffer sb = new StringBuffer();

		// Only "1" or "C" marks the box. Any other value gives an empty buffer and draws nothing.
		if( (valore.equals("1")) || (valore.equals("C")) ) {
			RigaPDF riga=fieldPuntamenti.restituisciRiga(campo);
		
			int f  = riga.getFontSize();
			int x = riga.getX();
			int y = riga.getY();
			
			sb.append("$text X\n");
			sb.append("$fontsize \""+f+"\"\n");
			sb.append("$x \""+x+"\"\n");
			sb.append("$y \""+y+"\"\n");
			sb.append("drawtext\n");
	    }
	    return sb;
    }

	/**
	 * Genera la Stringa relativa al cod.fis.
	 * @param campo
	 * @param valore
	 * @return
	 */
	private StringBuffer cf(String campo, String valore){
		
		StringBuffer sb = new StringBuffer();
		
		RigaPDF riga=fieldPuntamenti.restituisciRiga(campo);

		int f  = riga.getFontSize();
		int x = riga.getX();
		int y = riga.getY();
		String c_f = "";
		
		// Puts a space after every character, then trim drops the last one. For example, "AB1"
		// becomes "A B 1" to spread across the printed boxes.
		for(int i = 0; i<valore.length(); i++){
			c_f +=valore.charAt(i)+" ";			
		}
		
		sb.append("$text \""+c_f.trim()+"\"\n");
		sb.append("$fontsize \""+f+"\"\n");
		sb.append("$x \""+x+"\"\n");
		sb.append("$y \""+y+"\"\n");
		sb.append("drawtext\n");
		
		return sb;
	}
	
	/**
	 * Genera la Stringa relativa ai campi riquadri GG, MM,
	 * AAAA, AAA, AA e PROG.
	 * @param campo
	 * @param valore
	 * @return
	 */
	private StringBuffer dt(String campo, String valore){
		StringBuffer sb = new StringBuffer();
		try{
			RigaPDF riga=fieldPuntamenti.restituisciRiga(campo);

			int f  = riga.getFontSize();
			String mm = "";
			String aa = "";
			String gg = "";
			String pr = "";
			int x = 0;
			int y = 0;
			// The part is chosen by length. Six characters give month plus a four-digit year; four
			// give day plus month; any other length is split as day, month, four-digit year and
			// the rest as PROG. A value shorter than eight then throws, and the catch returns an
			// empty buffer.
			if(valore.length() == 6) {
				mm = valore.substring(0,2);
				aa = valore.substring(2,valore.length());	
			} else if(valore.length() == 4) {
				gg = valore.substring(0,2);
				mm = valore.substring(2,valore.length());
			} else {
				gg = valore.substring(0,2);
				mm = valore.substring(2,4);
				aa = valore.substring(4,8);
				pr = valore.substring(8,valore.length());
				
			}
			
			// Only the parts that have their own pointer row are drawn. With "01021234", GG prints
			// "01", MM prints "02", AAAA prints "1234", AAA prints "234" and AA prints "34".
			riga=fieldPuntamenti.restituisciRiga(campo,"GG");

			if(riga!=null) { // campo giorno presente
				x = riga.getX();
				y = riga.getY();
				
				sb.append("$text \""+gg+"\"\n");
				sb.append("$fontsize \""+f+"\"\n");
				sb.append("$x \""+x+"\"\n");
				sb.append("$y \""+y+"\"\n");
				sb.append("drawtext\n");
			}		

			riga=fieldPuntamenti.restituisciRiga(campo,"MM")	;
			if(riga!=null)	{
				x = riga.getX();
				y = riga.getY();
				
				sb.append("$text \""+mm+"\"\n");
				sb.append("$fontsize \""+f+"\"\n");
				sb.append("$x \""+x+"\"\n");
				sb.append("$y \""+y+"\"\n");
				sb.append("drawtext\n");
			}
			
			riga=fieldPuntamenti.restituisciRiga(campo,"AAAA")	;
			if(riga!=null)
			{
				x = riga.getX();
				y = riga.getY();
				
				sb.append("$text \""+aa+"\"\n");
				sb.append("$fontsize \""+f+"\"\n");
				sb.append("$x \""+x+"\"\n");
				sb.append("$y \""+y+"\"\n");
				sb.append("drawtext\n");
			}
			
			riga=fieldPuntamenti.restituisciRiga(campo,"AAA")	;
			if(riga!=null)
			{
				x = riga.getX();
				y = riga.getY();
				
				sb.append("$text \""+aa.substring(1,aa.length())+"\"\n");
				sb.append("$fontsize \""+f+"\"\n");
				sb.append("$x \""+x+"\"\n");
				sb.append("$y \""+y+"\"\n");
				sb.append("drawtext\n");
			}
			
			riga=fieldPuntamenti.restituisciRiga(campo,"AA")	;
			if(riga!=null)
			{
				x = riga.getX();
				y = riga.getY();
				
				sb.append("$text \""+aa.substring(2,aa.length())+"\"\n");
				sb.append("$fontsize \""+f+"\"\n");
				sb.append("$x \""+x+"\"\n");
				sb.append("$y \""+y+"\"\n");
				sb.append("drawtext\n");
			}
			
			riga=fieldPuntamenti.restituisciRiga(campo,"PROG")	;
			if(riga!=null)
			{
				x = riga.getX();
				y = riga.getY();
				
				sb.append("$text \""+pr+"\"\n");
				sb.append("$fontsize \""+f+"\"\n");
				sb.append("$x \""+x+"\"\n");
				sb.append("$y \""+y+"\"\n");
				sb.append("drawtext\n");
			}
			
			return sb;
		}catch(Exception e){
			return sb;
		}
	}

	/**
	 * Genera la Stringa relativa ai campi con data come lunghezza unica
	 * in formato DDMMYYYY.
	 * @param campo
	 * @param valore
	 * @return
	 */
	private StringBuffer dtl(String campo, String valore){
		StringBuffer sb = new StringBuffer();
		RigaPDF riga=fieldPuntamenti.restituisciRiga(campo);
		
		int f  = riga.getFontSize();
		int x = riga.getX();
		int y = riga.getY();
				
		// Cuts an eight-digit value into day, month and year. For example, "01021234" prints as
		// "01/02/1234"; a shorter value throws StringIndexOutOfBoundsException, which is not
		// caught here.
		sb.append("$text \""+valore.substring(0,2)+"/"+valore.substring(2,4)+"/"+valore.substring(4,8)+"\"\n");
		sb.append("$fontsize \""+f+"\"\n");
		sb.append("$x \""+x+"\"\n");
		sb.append("$y \""+y+"\"\n");
		sb.append("drawtext\n");					
		
		return sb;
	}
	
	/**
	 * Genera la Stringa relativa ai campi con data tipo fatta da una lunghezza unica
	 * con spareggiamenti tra le caselle.
	 * @param campo
	 * @param valore
	 * @return
	 */
	private StringBuffer dts(String campo, String valore){
		StringBuffer sb = new StringBuffer();
		
		try{
			RigaPDF riga=fieldPuntamenti.restituisciRiga(campo);

			int f  = riga.getFontSize();
			String gg = valore.substring(0,2);
			String g_g = "";
			
			// Each digit is followed by a space, so "01" becomes "0 1 " and the characters fall
			// into separate boxes. The trailing space is kept.
			for(int i = 0; i<gg.length(); i++) g_g +=gg.charAt(i)+" ";
			
			String mm = valore.substring(2,4);
			String m_m = "";
			for(int i = 0; i<mm.length(); i++) m_m +=mm.charAt(i)+" ";
			
			String aa = valore.substring(4,8);
			String a_a = "";
			for(int i = 0; i<aa.length(); i++) a_a +=aa.charAt(i)+" ";
			
			// A missing "G G" or "M M" row makes getX throw, and the catch then returns the
			// commands built so far.
			riga=fieldPuntamenti.restituisciRiga(campo,"G G");			
			int x = riga.getX();
			int y = riga.getY();
			
			sb.append("$text \""+g_g+"\"\n");
			sb.append("$fontsize \""+f+"\"\n");
			sb.append("$x \""+x+"\"\n");
			sb.append("$y \""+y+"\"\n");
			sb.append("drawtext\n");

			riga=fieldPuntamenti.restituisciRiga(campo,"M M");	
			x = riga.getX();
			y = riga.getY();
			
			sb.append("$text \""+m_m+"\"\n");
			sb.append("$x \""+x+"\"\n");
			sb.append("$y \""+y+"\"\n");
			sb.append("drawtext\n");
				
			riga=fieldPuntamenti.restituisciRiga(campo,"A A");
			x = riga.getX();
			y = riga.getY();
			
			if(riga!=null){
				sb.append("$text \""+a_a+"\"\n");
				sb.append("$x \""+x+"\"\n");
				sb.append("$y \""+y+"\"\n");
				sb.append("drawtext\n");
			}
			
			return sb;
		}catch(Exception e){
			return sb;
		}
	}
	
	/**
	 * Genera la Stringa relativa all'x nella tipologia del figlio.
	 * (F, A, D).
	 * @param campo
	 * @param valore
	 * @return
	 */
	private StringBuffer figlio(String campo, String valore){
		StringBuffer sb  = new StringBuffer();
		
		try{
			RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		
			int f = riga.getFontSize();
			
			// The field value chooses the row: a value of "A" marks the box whose pointer
			// tipologia is "A". When no row matches, getX throws and the result is empty.
			riga = fieldPuntamenti.restituisciRiga(campo,valore);
			int x = riga.getX();
			int y = riga.getY();
			
			sb.append("$text X\n");
			sb.append("$fontsize \""+f+"\"\n");
			sb.append("$x \""+x+"\"\n");
			sb.append("$y \""+y+"\"\n");
			sb.append("drawtext\n");
		} catch(Exception e) {
				return sb;
		}
					
		return sb;
	}
	
	/**
	 * Always draws a text command. It reads "APPOSTA FIRMA" only when the trimmed value is "1",
	 * and is empty otherwise.
	 */
	private StringBuffer firma(String campo, String valore){
		StringBuffer sb = new StringBuffer();
	
		RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		
		int f = riga.getFontSize();
			
		int x = riga.getX();
		int y = riga.getY();
		
		String firma = "";
		if (valore.trim().equals("1")) firma = "APPOSTA FIRMA";
			
		sb.append("$text \""+firma+"\"\n");
		sb.append("$fontsize \""+f+"\"\n");
		sb.append("$x \""+x+"\"\n");
		sb.append("$y \""+y+"\"\n");
		sb.append("drawtext\n");

		return sb;
	}
	
	/**
	 * Genera la Stringa relativa a dei gruppi caselle con 1N.
	 * @param campo
	 * @param valore
	 * @return
	 */
	private StringBuffer gc(String campo, String valore, String tipo){
		
		StringBuffer sb  = new StringBuffer();
		
		try{
			for(int i = 0; i < valore.length(); i++){
			
				RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		
				int f = riga.getFontSize();
			
				// Box numbers start at 1. Each '1' at a position marks the box whose tipologia is
				// "GC" plus that number, so "0101" marks GC2 and GC4.
				int casella = i + 1;
				
				if(valore.charAt(casella - 1) == '1'){
					riga=fieldPuntamenti.restituisciRiga(campo,"GC"+casella);

					int x = riga.getX();
					int y = riga.getY();	
				
					sb.append("$text X\n");
					sb.append("$fontsize \""+f+"\"\n");
					sb.append("$x \""+x+"\"\n");
					sb.append("$y \""+y+"\"\n");
					sb.append("drawtext\n");
				}
			}
		}catch(Exception e){return sb;}
		return sb;		
	}
	
	/**
	 * Genera la Stringa per i campi con tipologia numerica.
	 * @param campo
	 * @param valore
	 * @return
	 */
	private StringBuffer gcb(String campo, String valore){
		StringBuffer sb = new StringBuffer();
			
		try{
			RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		
			// The font size comes from the code's first enumerated row, and the position from the
			// row whose tipologia equals the value.
			int f = riga.getFontSize();
		
			riga=fieldPuntamenti.restituisciRiga(campo,valore);

			int x = riga.getX();
			int y = riga.getY();

			sb.append("$text X\n");
			sb.append("$fontsize \""+f+"\"\n");
			sb.append("$x \""+x+"\"\n");
			sb.append("$y \""+y+"\"\n");
			sb.append("drawtext\n");
		
		}catch(Exception e){return sb;}
		return sb;	
	}

	/**
	 * Genera la Stringa per il sesso.
	 * @param campo
	 * @param valore
	 * @return
	 */
	private StringBuffer sesso(String campo, String valore){
		StringBuffer sb  = new StringBuffer();
		try{
			RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		
			int f = riga.getFontSize();
		
			// The value, for example "M" or "F", must match a pointer tipologia for the code.
			// Otherwise nothing is drawn.
			riga = fieldPuntamenti.restituisciRiga(campo,valore);
			int x = riga.getX();
			int y = riga.getY();
		
			sb.append("$text X\n");
			sb.append("$fontsize \""+f+"\"\n");
			sb.append("$x \""+x+"\"\n");
			sb.append("$y \""+y+"\"\n");
			sb.append("drawtext\n");
		}catch(Exception e){return sb;}
		return sb;
	}
	
	/**
	 * Genera la Stringa relativa a settore.
	 * @param campo
	 * @param valore
	 * @return
	 */
	private StringBuffer settore(String campo, String valore){
		StringBuffer sb  = new StringBuffer();
		try{
			RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		
			int f = riga.getFontSize();

			// As in sesso, the value chooses the row to mark. A value without a row gives an empty
			// buffer.
			riga = fieldPuntamenti.restituisciRiga(campo,valore);
			int x = riga.getX();
			int y = riga.getY();
			
			sb.append("$text X\n");
			sb.append("$fontsize \""+f+"\"\n");
			sb.append("$x \""+x+"\"\n");
			sb.append("$y \""+y+"\"\n");
			sb.append("drawtext\n");
			
		}catch(Exception e){return sb;}
		
		return sb;
	}
	
	/**
	 * Genra la stringa con i caratteri allineati a sinistra.
	 * @param campo
	 * @param valore
	 * @return
	 */
	private StringBuffer tc(String campo, String valore) {
		
		StringBuffer sb  = new StringBuffer();
		
		RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		
		int f  = riga.getFontSize();

		int x = riga.getX();
		int y = riga.getY();
		
		// The value is printed as it is, including any leading or trailing spaces, because only
		// the empty and all-zero checks trimmed it.
		sb.append("$text \""+valore+"\"\n");
		sb.append("$fontsize \""+f+"\"\n");
		sb.append("$x \""+x+"\"\n");
		sb.append("$y \""+y+"\"\n");
		sb.append("drawtext\n");
		
		return sb;
	}
	
	/**
	 * Genra la stringa con i caratteri allineati a sinistra,
	 * troncata alla lunghezza indicata nel tipo campo (SXnn).
	 * @param campo
	 * @param valore
	 * @return
	 */
	private StringBuffer tcxxx(String tipoCampo, String campo, String valore) {
		
		StringBuffer sb  = new StringBuffer();
		
		RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		
		int f  = riga.getFontSize();

		int x = riga.getX();
		int y = riga.getY();
		
		int cut = 0;
		int len= valore.length();
		
		try {
			// The digits after "SX" set the maximum length, so "SX20" keeps at most 20 characters,
			// and a 12-character value prints whole. If the digits do not parse, cut stays 0 and
			// an empty text is drawn.
			cut = Integer.parseInt(tipoCampo.substring(2));
			if (len < cut) cut = len;
		} catch(NumberFormatException e) {
			System.out.println("Errore di sintassi puntamenti");
		}
		
		sb.append("$text \""+valore.substring(0,cut)+"\"\n");
		sb.append("$fontsize \""+f+"\"\n");
		sb.append("$x \""+x+"\"\n");
		sb.append("$y \""+y+"\"\n");
		sb.append("drawtext\n");
		
		return sb;
	}
	
	/**
	 * Genera la stringa per il numerico allineato a destra.
	 * @param campo
	 * @param valore
	 * @return
	 */
	private StringBuffer tn(String campo, String valore) {
		// Parsing as long strips leading zeros, so "000123" becomes "123". A non-numeric value
		// throws NumberFormatException, which nothing in this class catches.
		valore = Long.parseLong(valore)+"";
		valore = Util.aggiungiMigliaia(valore);
		StringBuffer sb = new StringBuffer();
		
		RigaPDF riga = fieldPuntamenti.restituisciRiga(campo);
		
		int f  = riga.getFontSize();
		int x = riga.getX();
		int y = riga.getY();
		
		int l = valore.length();
		
		// Moves the start left by about half the font size per character, so the text ends near
		// the pointer's x. For example, f = 10 and 6 characters give x - (5*6 - 3) = x - 27; f/2
		// is integer division, so f = 9 counts as 4.
		x=x-(((f/2)*l)-3);
		
		sb.append("$text \""+valore+"\"\n");
		sb.append("$fontsize \""+f+"\"\n");
		sb.append("$x \""+x+"\"\n");
		sb.append("$y \""+y+"\"\n");
		sb.append("drawtext\n");
		
		return sb;
	 }
	
	/**
	 * Classe interna che gestisce l'array dei puntamenti.
	 */
	public class PuntamentiPDF extends Hashtable<String,Hashtable<String,RigaPDF>> {
		
		private static final long serialVersionUID = -6954943437100585627L;

	public PuntamentiPDF(){
		super();
	}
	
	 public PuntamentiPDF(int initialCapacity) {
	    super(initialCapacity);
	 }
	
	 public PuntamentiPDF(int initialCapacity, int capacityIncrement) {
	    super(initialCapacity, capacityIncrement);
	 }
	
	 /**
	  * Adds c under its code and tipologia, creating the inner table (initial capacity 5) the
	  * first time the code appears. No ordering is applied.
	  */
	 public void addElementSort(RigaPDF c) {
		Hashtable<String,RigaPDF> o = get(c.getCodice());
		if (o == null) {
			Hashtable<String,RigaPDF> tipologia = new Hashtable<String,RigaPDF>(5);
			tipologia.put(c.getTipologia(),c);
			put(c.getCodice(),tipologia);
		} else {
			o.put(c.getTipologia(),c);
		}
	 }
	
	 public void eliminaCodice(String codice) {
		remove(codice);
	 }
	
	 public RigaPDF restituisciRiga(String codice) {
		Hashtable<String,RigaPDF> h = get(codice);
		if(h == null) return null;
		Enumeration<RigaPDF> e = h.elements();
		// The inner table is never left empty, because it is created only together with its first
		// row, so nextElement always has an element here.
		return e.nextElement();
	 }
        
	 public RigaPDF restituisciRiga(String codice,String tipologia){
		Hashtable<String,RigaPDF> h = get(codice);
		if(h == null) return null;
		// Gives null when either the code or the tipologia is absent. The callers above rely on
		// this to skip, or to fail and catch.
		return h.get(tipologia);
	 }
	}
	
	/**
	 * Classe interna che mantiene le informazioni del puntamento del codice.
	 */
	public class RigaPDF
	{
		/**
		 * Filled from one pointer-file line by riempiPuntamenti.
		 */
		private String fieldCodice  = new String();
		private int fieldX = 0;
		private int fieldY = 0;
		private String fieldTipologia  = new String();
		private int fieldPagina  = 0;
		private int fieldFontSize  = 0;
		
		public String getCodice() {
			return fieldCodice;
		}
		
		public int getFontSize() {
			return fieldFontSize;
		}
		
		public int getPagina()	{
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
		
		public void setX(int x)	{
			fieldX = x;
		}
		
		public void setY(int y)	{
			fieldY = y;
		}
	}
	
	public void stampaPDF(StringBuffer sb,int i){
			
		// The output goes beside the input file, named Stampa_7304_ followed by i and .pdf. This
		// line and writepdf are appended to the caller's buffer, so the buffer keeps them
		// afterwards.
		sb.append(("$file \"" + new File(fileName).getAbsoluteFile().getParent()+ File.separator + "Stampa_7304_"+ i+".pdf" + "\"\n"));

		sb.append("writepdf\n");
		
		StringReader sr = new StringReader(sb.toString());
		BufferedReader br = new BufferedReader(sr);
	
		try {
			// Runs the whole accumulated script. For anything to be written, a readpdf from
			// aggiungiPrimaPagina must come earlier in the buffer.
			PjScript.script("ModPdf", br, new String[] {});
			System.out.println("stampe" + File.separator  + i);	
			System.out.println("....Fine Stampa");
		} catch (PjScriptException e) {
			System.out.println(e.getMessage());
		}	     
	}
	
	public void aggiungiPaginaVuota(StringBuffer sb){
		// Adds another copy of the blank template to the PDF already read, so that later $page
		// numbers can address it.
		sb.append(("$file \"" + ABSOLUTE_PATH+NOME_FILE_PAGINA_PDF_VUOTA+"\"" + '\n'));
		sb.append("appendpdf\n");
	}
	
	public void aggiungiPrimaPagina(StringBuffer sb){
		// Reads the blank template as the starting document. It needs to come before any
		// appendpdf, page or draw command in the buffer.
		sb.append(("$file \"" + ABSOLUTE_PATH+NOME_FILE_PAGINA_PDF_VUOTA+"\"" + '\n'));
		sb.append("readpdf\n");
	}
}
