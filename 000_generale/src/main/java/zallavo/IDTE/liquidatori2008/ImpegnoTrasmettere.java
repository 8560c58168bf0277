package zallavo.IDTE.liquidatori2008;

import zallavo.IDTE.generale2008.Util;

/**
 * L'impegno dell'intermediario alla presentazione telematica. La risorsa elenca codice fiscale
 * dell'intermediario, impegno e data dell'impegno. La sezione serve quando la compila il dichiarante
 * o quando il fornitore e' un intermediario (tipo fornitore diverso da 1): allora il codice fiscale
 * e' valido e, se trasmette un intermediario, e' il suo; l'impegno vale 1 o 2; la data e' valida e
 * cade tra la data di inizio e oggi.
 */
public class ImpegnoTrasmettere extends Sezione
{
	private final String[] campi;
	private final int tipoFornitore;
	private final String cfFornitore;
	private final String dataInizio;

	public ImpegnoTrasmettere(ContenutoDocumento doc, String quadro, String risorsa, int tipoFornitore,
			String cfFornitore, String dataInizio)
	{
		super(doc);
		campi = campi(risorsa);
		this.tipoFornitore = tipoFornitore;
		// Trimmed once here because valore() trims the compared field.
		this.cfFornitore = cfFornitore.trim();
		this.dataInizio = dataInizio;
	}

	protected void controlli()
	{
		// For a direct fornitore (type 1) the section is optional, so it is skipped when every
		// field is blank.
		if (tipoFornitore == 1 && !compilata(campi))
			return;
		if (obbligatorio(Costanti.BLOCCANTE_NO_BP, campi[0]))
		{
			// When an intermediary transmits, the codice fiscale must also equal the fornitore's.
			if (!Util.controlloCF(valore(campi[0])) || (tipoFornitore != 1 && !valore(campi[0]).equals(cfFornitore)))
				segnala(Costanti.BLOCCANTE_NO_BP, "1012", campi[0]);
		}
		if (obbligatorio(Costanti.BLOCCANTE_NO_BP, campi[1]) && !valore(campi[1]).matches("[12]"))
			segnala(Costanti.BLOCCANTE_NO_BP, "1012", campi[1]);
		if (obbligatorio(Costanti.BLOCCANTE_NO_BP, campi[2]))
		{
			String data = valore(campi[2]);
			// dataInizio and today are ggmmaaaa, and both bounds are inclusive.
			if (!Util.controlloData(data) || !Util.isData1compresatraData2eData3(data, dataInizio, Util.getDataCorrente()))
				segnala(Costanti.BLOCCANTE_NO_BP, "1015", campi[2]);
		}
	}
}
