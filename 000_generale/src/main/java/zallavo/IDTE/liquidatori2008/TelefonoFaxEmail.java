package zallavo.IDTE.liquidatori2008;

/**
 * Telefono, fax e indirizzo di posta elettronica (campi della risorsa, in quest'ordine): facoltativi,
 * ma telefono e fax di sole cifre e l'indirizzo nella forma nome@dominio.
 */
public class TelefonoFaxEmail extends Sezione
{
	private final String[] campi;

	public TelefonoFaxEmail(ContenutoDocumento doc, String quadro, String risorsa)
	{
		super(doc);
		campi = campi(risorsa);
	}

	protected void controlli()
	{
		// Fields 0 and 1 are telephone and fax.
		for (int i = 0; i < 2; i++)
		{
			if (presente(campi[i]) && !valore(campi[i]).matches("[0-9]+"))
				segnala(Costanti.WARNING_CONTROLLI, "1012", campi[i]);
		}
		if (presente(campi[2]) && !valore(campi[2]).matches("[^@ ]+@[^@ ]+\\.[^@ ]+"))
			segnala(Costanti.WARNING_CONTROLLI, "1012", campi[2]);
	}
}
