package zallavo.IDTE.generale2008;

import java.util.Vector;

/**
 * I diagnostici segnalati dai controlli, nell'ordine in cui sono stati trovati.
 */
public class Diagnostici
{
	/** diagnostici della dichiarazione in esame */
	public static final Vector<Diagnostici> elenco = new Vector<Diagnostici>();

	public final int gravita;
	public final String codiceFiscale;
	public final String codice;
	public final String campo;
	public final Object valore1;
	public final Object valore2;

	private Diagnostici(int gravita, String codiceFiscale, String codice, String campo, Object valore1, Object valore2)
	{
		this.gravita = gravita;
		this.codiceFiscale = codiceFiscale;
		this.codice = codice;
		this.campo = campo;
		this.valore1 = valore1;
		this.valore2 = valore2;
	}

	/**
	 * Registra un diagnostico.
	 * @return il maggiore tra rc e gravita
	 */
	public static int DIA(int rc, int gravita, String cf, String codice, String campo, Object valore1, Object valore2)
	{
		// The list is static and grows until someone clears it. BaseTelem clears it before each
		// declaration.
		elenco.addElement(new Diagnostici(gravita, cf, codice, campo, valore1, valore2));
		// The result is the worse of the caller's rc and this gravity, so DIA(4, 16, ...) returns
		// 16.
		return Util.aggRc(rc, gravita);
	}

	public String toString()
	{
		return "gravita " + gravita + " codice " + codice + " campo " + campo + " valori <" + valore1 + "> <" + valore2 + ">";
	}
}
