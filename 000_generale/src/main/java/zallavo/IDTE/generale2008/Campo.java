/*
 * Holds one field of a declaration as plain strings. Dichiarazione keys its map by joining quadro,
 * riga, colonna and numModello, so their widths (2, 3, 3, 8) must stay fixed for keys to sort and
 * match.
 */
package zallavo.IDTE.generale2008;

/**
 * Un campo della dichiarazione: quadro (2), riga (3), colonna (3), modulo (8) e valore.
 */
public class Campo
{
	/**
	 * Every part starts as an empty string, so a getter returns null only if a setter was given
	 * null.
	 */
	private String quadro = "";
	private String riga = "";
	private String colonna = "";
	private String numModello = "";
	private String valore = "";

	public String getQuadro()
	{
		return quadro;
	}

	public void setQuadro(String quadro)
	{
		this.quadro = quadro;
	}

	public String getRiga()
	{
		return riga;
	}

	public void setRiga(String riga)
	{
		this.riga = riga;
	}

	public String getColonna()
	{
		return colonna;
	}

	public void setColonna(String colonna)
	{
		this.colonna = colonna;
	}

	public String getNumModello()
	{
		return numModello;
	}

	public void setNumModello(String numModello)
	{
		this.numModello = numModello;
	}

	public String getValore()
	{
		return valore;
	}

	public void setValore(String valore)
	{
		this.valore = valore;
	}
}
