package zallavo.IDTE.liquidatori2008;

import zallavo.IDTE.generale2008.Util;

/**
 * I dati anagrafici del contribuente persona fisica. La risorsa elenca cognome, nome, sesso,
 * data di nascita, comune e provincia di nascita: tutti obbligatori.
 */
public class AnagraficaPFContribuente extends Sezione
{
	private final String[] campi;

	public AnagraficaPFContribuente(ContenutoDocumento doc, String quadro, int tipoFornitore, String risorsa)
	{
		super(doc);
		// The resource must list at least four fields. Index 2 is sex and index 3 is the birth
		// date.
		campi = campi(risorsa);
	}

	protected void controlli()
	{
		// B2 is the codice fiscale that every diagnostic of the sections reports.
		if (!Util.controlloCF(valore("B2")))
			segnala(Costanti.BLOCCANTE_NO_BP, "1012", "B2");
		for (String campo : campi)
			obbligatorio(Costanti.BLOCCANTE_NO_BP, campo);
		// The presence check keeps a missing field to the single 1016 from obbligatorio.
		if (presente(campi[2]) && !valore(campi[2]).matches("[MF]"))
			segnala(Costanti.CONFERMA, "1012", campi[2]);
		if (presente(campi[3]) && !Util.controlloData(valore(campi[3])))
			segnala(Costanti.CONFERMA, "1015", campi[3]);
	}
}
