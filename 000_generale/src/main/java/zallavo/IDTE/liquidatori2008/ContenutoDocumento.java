package zallavo.IDTE.liquidatori2008;

import zallavo.IDTE.generale2008.Dichiarazione;
import zallavo.IDTE.resources.RecordParser;

/**
 * Il record B e i campi della dichiarazione controllati dalle sezioni.
 */
public class ContenutoDocumento
{
	final RecordParser recordB;
	final Dichiarazione dich;

	public ContenutoDocumento(RecordParser recordB, Dichiarazione dich)
	{
		this.recordB = recordB;
		this.dich = dich;
	}
}
