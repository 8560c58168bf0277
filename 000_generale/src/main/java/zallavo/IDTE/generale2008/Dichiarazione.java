package zallavo.IDTE.generale2008;

import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.Vector;

/**
 * I campi di una dichiarazione, ordinati per quadro, riga, colonna e modulo.
 * Il codice di un campo e' quadro(2)+riga(3)+colonna(3)+modulo(8); un campo
 * con valore vuoto e' conservato ma non conta come presente.
 */
public class Dichiarazione
{
	/**
	 * The key is quadro(2)+riga(3)+colonna(3)+modulo(8), so the TreeMap sorts fields in that
	 * order. Writing the same key again replaces the field.
	 */
	private TreeMap<String, Campo> campi = new TreeMap<String, Campo>();

	private static String chiave(Campo c)
	{
		return c.getQuadro() + c.getRiga() + c.getColonna() + c.getNumModello();
	}

	private static boolean valorizzato(Campo c)
	{
		return c.getValore().trim().length() != 0;
	}

	public void addElementSort(Campo c)
	{
		campi.put(chiave(c), c);
	}

	public Enumeration<Campo> elementi()
	{
		return Collections.enumeration(campi.values());
	}

	public int size()
	{
		return campi.size();
	}

	/**
	 * I campi con quadro, riga, colonna e modulo indicati (null vale qualsiasi);
	 * con soloValorizzati i campi vuoti sono esclusi.
	 */
	public Vector<Campo> ricavaCampi(String quadro, String riga, String colonna, String modulo, boolean soloValorizzati)
	{
		// The result follows key order, because campi is a TreeMap.
		Vector<Campo> v = new Vector<Campo>();
		for (Campo c : campi.values())
		{
			if ((quadro == null || quadro.equals(c.getQuadro()))
					&& (riga == null || riga.equals(c.getRiga()))
					&& (colonna == null || colonna.equals(c.getColonna()))
					&& (modulo == null || modulo.equals(c.getNumModello()))
					&& (!soloValorizzati || valorizzato(c)))
				v.addElement(c);
		}
		return v;
	}

	public void scriviValoreCampo(String codice, String valore)
	{
		// codice needs at least 16 characters, e.g. AN001002 followed by 00000001. A shorter code
		// throws StringIndexOutOfBoundsException.
		Campo c = new Campo();
		c.setQuadro(codice.substring(0, 2));
		c.setRiga(codice.substring(2, 5));
		c.setColonna(codice.substring(5, 8));
		c.setNumModello(codice.substring(8, 16));
		c.setValore(valore);
		addElementSort(c);
	}

	/** Scrive un importo; lo zero lascia il campo vuoto. */
	public void scriviValoreCampo(String codice, double valore)
	{
		// A zero amount is stored as an empty value, so esisteCampo then reports the field as
		// absent.
		scriviValoreCampo(codice, valore == 0 ? "" : Util.format(valore));
	}

	public String prendiValoreCampo(String codice)
	{
		Campo c = campi.get(codice);
		// A missing field and a blank field both come back as "".
		return c == null ? "" : c.getValore();
	}

	public boolean esisteCampo(String codice)
	{
		Campo c = campi.get(codice);
		// A field stored with a blank value counts as absent.
		return c != null && valorizzato(c);
	}

	public boolean esisteCampo(String quadro, String riga, String colonna, String modulo)
	{
		return esisteCampo(quadro + riga + colonna + modulo);
	}

	public boolean esisteQuadro(String quadro)
	{
		return !ricavaCampi(quadro, null, null, null, true).isEmpty();
	}

	/** quadroModulo: quadro(2)+modulo(8) */
	public boolean esisteQuadroModulo(String quadroModulo)
	{
		return !ricavaCampi(quadroModulo.substring(0, 2), null, null, quadroModulo.substring(2), true).isEmpty();
	}

	/** quadroRigaModulo: quadro(2)+riga(3)+modulo(8) */
	public boolean esisteQuadroRiga(String quadroRigaModulo)
	{
		return !ricavaCampi(quadroRigaModulo.substring(0, 2), quadroRigaModulo.substring(2, 5), null,
				quadroRigaModulo.substring(5), true).isEmpty();
	}

	public int maxModuli()
	{
		return maxModuliDaQuadro(null);
	}

	public int maxModuliDaQuadro(String quadro)
	{
		int max = 0;
		// Module numbers that are not numeric count as 0. A quadro with no valued fields gives 0.
		for (Campo c : ricavaCampi(quadro, null, null, null, true))
			max = Math.max(max, Util.valoreInt(c.getNumModello()));
		return max;
	}
}
