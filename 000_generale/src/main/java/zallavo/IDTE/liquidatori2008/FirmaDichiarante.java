/*
 * Requires the signature field to hold exactly 1.
 */
package zallavo.IDTE.liquidatori2008;

/**
 * La firma del dichiarante: obbligatoria, vale 1.
 */
public class FirmaDichiarante extends Sezione
{
	private final String firma;

	public FirmaDichiarante(ContenutoDocumento doc, String quadro, String firma)
	{
		super(doc);
		this.firma = firma;
	}

	protected void controlli()
	{
		// A missing field already gets 1016 from obbligatorio, so the value check runs only when
		// the field is present.
		if (obbligatorio(Costanti.BLOCCANTE_NO_BP, firma) && !valore(firma).equals("1"))
			segnala(Costanti.BLOCCANTE_NO_BP, "1012", firma);
	}
}
