package zallavo.IDTE.liquidatori2008;

import zallavo.IDTE.generale2008.Util;

/**
 * I dati del contribuente diverso da persona fisica: il codice fiscale e' una partita IVA
 * valida e la denominazione e' obbligatoria.
 */
public class AnagraficaPNFContribuente extends Sezione
{
	private final String codiceFiscale;
	private final String denominazione;

	public AnagraficaPNFContribuente(ContenutoDocumento doc, String quadro, int tipoFornitore, String codiceFiscale,
			String denominazione)
	{
		super(doc);
		this.codiceFiscale = codiceFiscale;
		this.denominazione = denominazione;
	}

	protected void controlli()
	{
		// Only an 11-digit partita IVA passes here, not a 16-character codice fiscale.
		if (!Util.controlloPI(valore(codiceFiscale)))
			segnala(Costanti.BLOCCANTE_NO_BP, "1012", codiceFiscale);
		obbligatorio(Costanti.BLOCCANTE_NO_BP, denominazione);
	}
}
