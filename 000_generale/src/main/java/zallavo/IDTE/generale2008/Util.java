package zallavo.IDTE.generale2008;

import zallavo.IDTE.resources.RecordParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.Locale;

/**
 * Funzioni di utilita' comuni ai modelli.
 */
public class Util
{
	/** valori dei caratteri in posizione dispari nel codice fiscale: il valore e' l'indice */
	private static final String CF_DISPARI = "BAKPLCQDREVOSFTGUHMINJWZYX";

	/** Un importo come si scrive in un campo: due decimali con la virgola. */
	public static String format(double valore)
	{
		// Locale.ITALY gives a comma and no thousands separator: 1234.5 becomes "1234,50".
		return String.format(Locale.ITALY, "%.2f", valore);
	}

	/** Il valore di un importo scritto in un campo (con virgola o punto); vuoto vale 0. */
	public static double valoreDouble(String valore)
	{
		try
		{
			// "12,50" and "12.50" both give 12.5. Blank or unparseable text gives 0.
			return Double.parseDouble(valore.trim().replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public static int valoreInt(String valore)
	{
		try
		{
			return Integer.parseInt(valore.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public static double arrotondaDecimali(double valore, int decimali)
	{
		// BigDecimal.valueOf uses the double's shortest decimal form, so 2.675 rounds HALF_UP to
		// 2.68.
		return BigDecimal.valueOf(valore).setScale(decimali, RoundingMode.HALF_UP).doubleValue();
	}

	/** n con zeri a sinistra fino a len cifre */
	public static String formNum(int len, int n)
	{
		// formNum(4, 7) gives "0007". A number longer than len is not truncated.
		return String.format("%0" + len + "d", n);
	}

	/** true se la stringa e' fatta solo di cifre */
	public static boolean isNumericoAssoluto(String s)
	{
		// The empty string is not numeric.
		return s.length() != 0 && s.chars().allMatch(Character::isDigit);
	}

	/** true se la stringa e' un numero, anche con segno o decimali */
	public static boolean numerico(String s)
	{
		return s.trim().matches("[+-]?\\d+([.,]\\d+)?");
	}

	public static int aggRc(int rc1, int rc2)
	{
		return Math.max(rc1, rc2);
	}

	/** Controlla una data ggmmaaaa. */
	public static boolean controlloData(String data)
	{
		if (data.length() != 8 || !isNumericoAssoluto(data))
			return false;
		try
		{
			// LocalDate.of throws on impossible dates, so 31022008 is rejected.
			LocalDate.of(valoreInt(data.substring(4)), valoreInt(data.substring(2, 4)), valoreInt(data.substring(0, 2)));
			return true;
		}
		catch (DateTimeException e)
		{
			return false;
		}
	}

	/** La data di oggi, ggmmaaaa. */
	public static String getDataCorrente()
	{
		LocalDate oggi = LocalDate.now();
		return formNum(2, oggi.getDayOfMonth()) + formNum(2, oggi.getMonthValue()) + formNum(4, oggi.getYear());
	}

	private static String aaaammgg(String data)
	{
		// ggmmaaaa becomes aaaammgg so that string order equals date order: 05032008 becomes
		// 20080305.
		return data.substring(4) + data.substring(2, 4) + data.substring(0, 2);
	}

	/** true se data2 <= data1 <= data3 (date ggmmaaaa) */
	public static boolean isData1compresatraData2eData3(String data1, String data2, String data3)
	{
		// Both bounds are inclusive. All three dates must be ggmmaaaa.
		return aaaammgg(data1).compareTo(aaaammgg(data2)) >= 0 && aaaammgg(data1).compareTo(aaaammgg(data3)) <= 0;
	}

	/** Codici degli uffici: 001-100, 120, 121, 888 e 999. */
	public static boolean esisteCodUff(String codice)
	{
		codice = codice.trim();
		if (codice.length() != 3 || !isNumericoAssoluto(codice))
			return false;
		int n = valoreInt(codice);
		return (n >= 1 && n <= 100) || n == 120 || n == 121 || n == 888 || n == 999;
	}

	/** Partita IVA: 11 cifre, cifra di controllo e codice ufficio (cifre 8..10). */
	public static boolean controlloPI(String pi)
	{
		pi = pi.trim();
		// substring(7, 10) holds the eighth to tenth digits, the office code.
		if (pi.length() != 11 || !isNumericoAssoluto(pi) || !esisteCodUff(pi.substring(7, 10)))
			return false;
		int somma = 0;
		// Digits at odd indexes are doubled, with 9 subtracted when the double exceeds 9.
		for (int i = 0; i < 10; i++)
		{
			int cifra = pi.charAt(i) - '0';
			if (i % 2 == 1)
				cifra = cifra * 2 > 9 ? cifra * 2 - 9 : cifra * 2;
			somma += cifra;
		}
		// The check digit brings the total to a multiple of 10. A sum of 30 needs check digit 0.
		return (10 - somma % 10) % 10 == pi.charAt(10) - '0';
	}

	/** Codice fiscale: 16 caratteri con il carattere di controllo, oppure una partita IVA. */
	public static boolean controlloCF(String cf)
	{
		cf = cf.trim();
		// An 11-character value is treated as a partita IVA.
		if (cf.length() == 11)
			return controlloPI(cf);
		// Only uppercase is accepted: 15 letters or digits, then a letter.
		if (!cf.matches("[A-Z0-9]{15}[A-Z]"))
			return false;
		int somma = 0;
		for (int i = 0; i < 15; i++)
		{
			char c = cf.charAt(i);
			if (Character.isDigit(c))
				c = (char) ('A' + c - '0');
			// Even indexes are the 1st, 3rd, ... characters, the odd positions counting from 1.
			somma += i % 2 == 0 ? CF_DISPARI.indexOf(c) : c - 'A';
		}
		// The remainder modulo 26 picks the check letter, from 'A' onward.
		return cf.charAt(15) == 'A' + somma % 26;
	}

	/** true se almeno un campo del record tra da e a (compresi) e' valorizzato */
	public static boolean esisteAlmenoUnCampo(RecordParser record, int da, int a)
	{
		for (int i = da; i <= a; i++)
		{
			if (record.prendiValore(i).trim().length() != 0)
				return true;
		}
		return false;
	}

	/** "1234567" diventa "1.234.567" */
	public static String aggiungiMigliaia(String numero)
	{
		String segno = numero.startsWith("-") ? "-" : "";
		StringBuilder sb = new StringBuilder(numero.substring(segno.length()));
		// Dots go in every three digits from the right, after the sign: "-1234" becomes "-1.234".
		for (int i = sb.length() - 3; i > 0; i -= 3)
			sb.insert(i, '.');
		return segno + sb;
	}

	/** Spezza il testo in righe di al piu' larghezza caratteri. */
	public static String accapo(int larghezza, String testo)
	{
		StringBuilder sb = new StringBuilder();
		// Lines break at exactly larghezza characters, not at spaces. Empty text gives "".
		for (int i = 0; i < testo.length(); i += larghezza)
		{
			if (i > 0)
				sb.append('\n');
			sb.append(testo, i, Math.min(testo.length(), i + larghezza));
		}
		return sb.toString();
	}
}
