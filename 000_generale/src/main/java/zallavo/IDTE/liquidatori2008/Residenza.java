package zallavo.IDTE.liquidatori2008;

/**
 * Un indirizzo del record B: comune, provincia, CAP, indirizzo e codice catastale.
 * Se obbligatorio, o se uno dei campi e' compilato, servono tutti; il CAP e' di 5 cifre.
 */
public class Residenza extends Sezione
{
	private final String[] campi;
	private final int gravita;
	private final boolean obbligatoria;

	public Residenza(ContenutoDocumento doc, String quadro, String comune, String provincia, String cap,
			String indirizzo, String codCatastale, int gravita, boolean obbligatoria)
	{
		super(doc);
		campi = new String[] { comune, provincia, cap, indirizzo, codCatastale };
		this.gravita = gravita;
		this.obbligatoria = obbligatoria;
	}

	protected void controlli()
	{
		// An optional address left fully blank passes.
		if (!obbligatoria && !compilata(campi))
			return;
		for (String campo : campi)
			obbligatorio(gravita, campo);
		// The presence check leaves a missing CAP with only the 1016 from obbligatorio.
		if (presente(campi[2]) && !valore(campi[2]).matches("[0-9]{5}"))
			segnala(Costanti.CONFERMA, "1012", campi[2]);
	}
}
