package zallavo.IDTE.liquidatori2008;

import zallavo.IDTE.generale2008.Dichiarazione;
import zallavo.IDTE.generale2008.Modello;
import zallavo.IDTE.generale2008.Util;
import zallavo.IDTE.resources.RecordParser;

/**
 * Un modello che si liquida: i suoi controlli leggono il record A, il record B e i campi della dichiarazione.
 */
public abstract class ModelloLiquidazione extends Modello
{
	/**
	 * A default empty Dichiarazione lets S() return "" before setDichiarazione is called.
	 */
	protected Dichiarazione dich = new Dichiarazione();
	protected RecordParser recordA;

	public int codGravConferma = 14;
	public int codGravDatiIncoerenti = 16;
	public int CODWARNING = 4;
	public String codFiscDichiarante = "";

	public void setRecordA(RecordParser recordA)
	{
		this.recordA = recordA;
	}

	public void setDichiarazione(Dichiarazione dich)
	{
		this.dich = dich;
	}

	public Dichiarazione getDichiarazione()
	{
		return dich;
	}

	/** Il valore di un campo della dichiarazione, "" se assente. */
	public String S(String codice)
	{
		return dich.prendiValoreCampo(codice);
	}

	public String BS(int n)
	{
		return recordB.prendiValore(n);
	}

	public long BL(int n)
	{
		return numero(BS(n));
	}

	public int BI(int n)
	{
		// Values beyond the int range are cut by the narrowing cast.
		return (int) BL(n);
	}

	public String AS(int n)
	{
		return recordA.prendiValore(n);
	}

	public int AI(int n)
	{
		return (int) numero(AS(n));
	}

	/** 0 se vuoto, il numero se numerico, -1 se contiene un testo */
	private static long numero(String valore)
	{
		// "  42 " gives 42, "" gives 0, "4A" gives -1.
		valore = valore.trim();
		if (valore.length() == 0)
			return 0;
		try
		{
			// A sign is not a digit, so "-5" gives -1. Too many digits for a long also give -1.
			return Util.isNumericoAssoluto(valore) ? Long.parseLong(valore) : -1;
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/** I controlli telematici della dichiarazione; restituisce il return code. */
	public abstract int liquida();

	public abstract String getVersione();
}
