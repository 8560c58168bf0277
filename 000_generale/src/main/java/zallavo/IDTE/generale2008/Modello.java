package zallavo.IDTE.generale2008;

import zallavo.IDTE.resources.RecordParser;

import java.io.IOException;

/**
 * Un modello di dichiarazione con il suo record B. I modelli si chiamano Modello + codice
 * fornitura (ModelloIVT08) e il tracciato del record B e' la risorsa codice_recb.res.
 */
public abstract class Modello
{
	protected RecordParser recordB;

	public void setRecordB(RecordParser recordB)
	{
		this.recordB = recordB;
	}

	public RecordParser getRecordB()
	{
		return recordB;
	}

	/** Divide il record B nei campi del tracciato del modello. */
	public void riempiRecordB() throws IOException
	{
		// ModelloIVT08 loads IVT08_recb.res. recordB must already be set.
		recordB.load(getClass().getSimpleName().substring("Modello".length()) + "_recb.res");
	}
}
