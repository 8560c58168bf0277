package zallavo.IDTE.liquidatori2008;

import java.util.Vector;

/**
 * Il frontespizio di un quadro: le sue sezioni, liquidate insieme.
 */
public class Frontespizio
{
	private final String quadro;
	private final Vector<Sezione> sezioni = new Vector<Sezione>();

	public Frontespizio(ContenutoDocumento doc, String quadro)
	{
		this.quadro = quadro;
	}

	public String getQuadro()
	{
		return quadro;
	}

	public void aggiungi(Sezione sezione)
	{
		sezioni.addElement(sezione);
	}

	/** Liquida le sezioni non ancora liquidate; restituisce il return code delle sezioni. */
	public int liquida()
	{
		// Already liquidated sections do nothing. The result is the shared Costanti rc since the
		// last reset, not just this frontespizio's.
		for (Sezione s : sezioni)
			s.liquida();
		return Costanti.restituisciRC();
	}
}
