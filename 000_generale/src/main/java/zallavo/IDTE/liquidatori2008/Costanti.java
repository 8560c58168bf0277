package zallavo.IDTE.liquidatori2008;

/**
 * Le gravita' usate dalle sezioni del frontespizio e il return code delle sezioni liquidate.
 */
public class Costanti
{
	public static int CONFERMA = 14;
	public static int BLOCCANTE_NO_BP = 16;
	public static int WARNING_CONTROLLI = 4;
	public static boolean ASSISTENZA = false;

	/**
	 * Static and shared by every section. It keeps the highest gravity until azzeraRC.
	 */
	private static int rc = 0;

	public static void azzeraRC()
	{
		rc = 0;
	}

	/** La gravita' piu' alta segnalata dalle sezioni dall'ultimo azzeramento. */
	public static int restituisciRC()
	{
		return rc;
	}

	static void aggiornaRC(int gravita)
	{
		rc = Math.max(rc, gravita);
	}
}
