package zallavo.IDTE.liquidatori2008;

/**
 * La sede del contribuente diverso da persona fisica: i campi della risorsa (comune, provincia,
 * CAP, indirizzo, codice catastale) con i controlli di Residenza.
 */
public class ResidenzaPNFContribuente extends Residenza
{
	public ResidenzaPNFContribuente(ContenutoDocumento doc, String quadro, String risorsa, boolean obbligatoria)
	{
		// The private constructor lets the resource be read once before super is called. It must
		// list at least five fields.
		this(doc, quadro, campi(risorsa), obbligatoria);
	}

	private ResidenzaPNFContribuente(ContenutoDocumento doc, String quadro, String[] campi, boolean obbligatoria)
	{
		super(doc, quadro, campi[0], campi[1], campi[2], campi[3], campi[4], Costanti.BLOCCANTE_NO_BP, obbligatoria);
	}
}
