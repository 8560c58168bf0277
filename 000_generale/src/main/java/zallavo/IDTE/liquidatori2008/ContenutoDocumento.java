package zallavo.IDTE.liquidatori2008;

import zallavo.IDTE.generale2008.Dichiarazione;
import zallavo.IDTE.resources.RecordParser;

/**
 * Il documento controllato dalle sezioni: ne leggono il record B.
 */
public class ContenutoDocumento
{
	/**
	 * Package-private, so sections read the record B directly.
	 */
	final RecordParser recordB;

	public ContenutoDocumento(RecordParser recordB, Dichiarazione dich)
	{
		this.recordB = recordB;
	}
}
