package zallavo.IDTE.generale2008;

import zallavo.IDTE.liquidatori2008.ModelloLiquidazione;
import zallavo.IDTE.resources.RecordParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashSet;

/**
 * Avvio dei controlli di un file telematico: BaseTelem file [sistema].
 * Per ogni record B crea il modello indicato dal codice fornitura del record A (IVT08:
 * zallavo.IDTE.modIVT.ModelloIVT08), gli passa i record A e B e i record C dello stesso
 * codice fiscale, e stampa i diagnostici e il return code.
 */
public class BaseTelem
{
	/** 1 (predefinito) controlli telematici; 0 o 3 assistenza; con 0 si scrivono i campi calcolati */
	public static int currentSystem = 1;

	/**
	 * Records are fixed at 1900 characters. The loop bound drops a trailing partial record.
	 */
	private static final int LREC = 1900;
	private static final String PRIMO_MODULO = "00000001";

	public static void main(String[] args) throws Exception
	{
		// With no second argument the run does the telematic controls (system 1).
		currentSystem = args.length > 1 ? Integer.parseInt(args[1]) : 1;
		// ISO-8859-1 maps each byte to one char, so string offsets match the byte offsets of the
		// record.
		String file = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.ISO_8859_1);
		String recordA = null;
		String recordB = null;
		Dichiarazione dich = null;
		for (int i = 0; i + LREC <= file.length(); i += LREC)
		{
			String record = file.substring(i, i + LREC);
			switch (record.charAt(0))
			{
			case 'A':
				recordA = record;
				break;
			case 'B':
				// A new B closes the previous declaration. liquida returns at once when no B has
				// been read yet.
				liquida(recordA, recordB, dich);
				recordB = record;
				dich = new Dichiarazione();
				break;
			case 'C':
				// Only C records whose codice fiscale (characters 1-16) matches the current B are
				// kept. While recordB is set, dich is set too.
				if (recordB != null && record.substring(1, 17).equals(recordB.substring(1, 17)))
				{
					// 75 celle da 24 caratteri: quadro, riga, colonna, valore
					for (int c = 89; c < 89 + 75 * 24; c += 24)
					{
						// A cell whose first two characters (the quadro) are blank is empty. The
						// 8-character code gets the module from characters 17-24 of the record,
						// giving the 16-character field key.
						if (record.substring(c, c + 2).trim().length() != 0)
							dich.scriviValoreCampo(record.substring(c, c + 8) + record.substring(17, 25),
									record.substring(c + 8, c + 24).trim());
					}
				}
				break;
			}
		}
		// The last declaration has no following B to close it.
		liquida(recordA, recordB, dich);
	}

	private static void liquida(String recordA, String recordB, Dichiarazione dich) throws Exception
	{
		if (recordB == null)
			return;
		// Characters 15-19 of record A pick the class: IVT08 loads
		// zallavo.IDTE.modIVT.ModelloIVT08.
		String fornitura = recordA.substring(15, 20);
		ModelloLiquidazione modello = (ModelloLiquidazione) Class
				.forName("zallavo.IDTE.mod" + fornitura.substring(0, 3) + ".Modello" + fornitura)
				.getDeclaredConstructor().newInstance();
		RecordParser recA = new RecordParser(recordA);
		recA.load("reca.res");
		modello.setRecordA(recA);
		modello.setRecordB(new RecordParser(recordB));
		// recordB must be set before riempiRecordB parses it.
		modello.riempiRecordB();
		modello.setDichiarazione(dich);
		// The list is static. It is cleared so each declaration prints only its own diagnostics.
		Diagnostici.elenco.clear();

		int rc = 0;
		boolean assistenza = currentSystem == 0 || currentSystem == 3;
		if (assistenza)
		{
			// The model must implement Assistenza, or this cast throws ClassCastException.
			Assistenza modelloAssistito = (Assistenza) modello;
			LinkedHashSet<String> quadriModuli = new LinkedHashSet<String>();
			// Each quadro+module pair of a valued field is kept once, in field-key order.
			for (Campo c : dich.ricavaCampi(null, null, null, null, true))
				quadriModuli.add(c.getQuadro() + c.getNumModello());
			modelloAssistito.liquidaAssistenza("AN", PRIMO_MODULO);
			for (String qm : quadriModuli)
			{
				// AN e' liquidato prima dei quadri e TT dopo preparaTT(), una volta sola
				if (!qm.startsWith("AN") && !qm.startsWith("TT"))
					modelloAssistito.liquidaAssistenza(qm.substring(0, 2), qm.substring(2));
			}
			modelloAssistito.preparaTT();
			modelloAssistito.liquidaAssistenza("TT", PRIMO_MODULO);
			for (Diagnostici d : Diagnostici.elenco)
				rc = Util.aggRc(rc, d.gravita);
		}
		else
			rc = modello.liquida();

		System.out.println("Dichiarazione " + recordB.substring(1, 17).trim() + " - versione " + modello.getVersione());
		for (Diagnostici d : Diagnostici.elenco)
			System.out.println("  " + d);
		if (assistenza)
		{
			for (Campo c : dich.ricavaCampi(null, null, null, null, true))
				System.out.println("  " + c.getQuadro() + c.getRiga() + c.getColonna() + c.getNumModello() + " <"
						+ c.getValore() + ">");
		}
		System.out.println("rc " + rc);
	}
}
