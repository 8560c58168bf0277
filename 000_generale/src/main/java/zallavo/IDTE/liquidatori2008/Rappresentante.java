package zallavo.IDTE.liquidatori2008;

import zallavo.IDTE.generale2008.Util;

/**
 * Il rappresentante firmatario. La risorsa elenca codice fiscale, codice carica, cognome, nome,
 * poi comune, provincia, CAP, indirizzo e codice catastale della residenza. Se obbligatorio, o se
 * compilato, servono i primi quattro: un codice fiscale valido e una carica tra 1 e 15; se la
 * residenza e' obbligatoria servono i suoi campi.
 */
public class Rappresentante extends Sezione
{
	private final String[] campi;
	private final boolean obbligatorio;
	private final boolean residenzaObbligatoria;

	public Rappresentante(ContenutoDocumento doc, String quadro, int tipoFornitore, String risorsa,
			boolean obbligatorio, boolean residenzaObbligatoria)
	{
		super(doc);
		campi = campi(risorsa);
		this.obbligatorio = obbligatorio;
		this.residenzaObbligatoria = residenzaObbligatoria;
	}

	protected void controlli()
	{
		// The first four fields are checked only when the rappresentante is required or one of
		// them is filled.
		if (obbligatorio || compilata(campi[0], campi[1], campi[2], campi[3]))
		{
			if (obbligatorio(Costanti.BLOCCANTE_NO_BP, campi[0]) && !Util.controlloCF(valore(campi[0])))
				segnala(Costanti.BLOCCANTE_NO_BP, "1012", campi[0]);
			// A carica outside 1-15 (e.g. 0 or 16) gets only CONFERMA. Non-numeric text reads as
			// 0.
			if (obbligatorio(Costanti.BLOCCANTE_NO_BP, campi[1])
					&& (Util.valoreInt(valore(campi[1])) < 1 || Util.valoreInt(valore(campi[1])) > 15))
				segnala(Costanti.CONFERMA, "1012", campi[1]);
			obbligatorio(Costanti.BLOCCANTE_NO_BP, campi[2]);
			obbligatorio(Costanti.BLOCCANTE_NO_BP, campi[3]);
		}
		if (residenzaObbligatoria)
			new Residenza(doc, null, campi[4], campi[5], campi[6], campi[7], campi[8], Costanti.BLOCCANTE_NO_BP, true)
					.controlli();
	}
}
