/*
 * Checks the static helpers of Util for tax codes, dates, amounts and text, and the cadastral code
 * lookup of ComuniProvincia.
 */
package zallavo.IDTE.generale2008;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilTest
{
	@Test
	void partitaIvaECodiceFiscale()
	{
		// A partita IVA fails on a changed last digit, on the office digits named in the message,
		// and on ten characters; an eleven-digit partita IVA also passes as a codice fiscale.
		assertTrue(Util.controlloPI("06363391001"));
		assertFalse(Util.controlloPI("06363391002"), "cifra di controllo");
		assertFalse(Util.controlloPI("01234567897"), "ufficio 789");
		assertFalse(Util.controlloPI("0636339100"));
		assertTrue(Util.controlloCF("RSSMRA80A01H501U"));
		assertFalse(Util.controlloCF("RSSMRA80A01H501V"));
		assertTrue(Util.controlloCF("06363391001"));
		assertFalse(Util.controlloCF("RSSMRA80A01H50"));
	}

	@Test
	void date()
	{
		// The same day and month pass in one year and fail in the next, and a seven-character
		// string fails; the range check tests the first date against the other two as bounds.
		assertTrue(Util.controlloData("29022008"));
		assertFalse(Util.controlloData("29022007"));
		assertFalse(Util.controlloData("3101200"));
		assertTrue(Util.isData1compresatraData2eData3("01022008", "01012008", "31122008"));
		assertFalse(Util.isData1compresatraData2eData3("31122007", "01012008", "31122008"));
		assertTrue(Util.controlloData(Util.getDataCorrente()));
	}

	@Test
	void importiETesti()
	{
		assertEquals(2582.28, Util.valoreDouble(Util.format(2582.28)));
		assertEquals(0, Util.valoreDouble("   "));
		assertEquals(12.35, Util.arrotondaDecimali(12.345, 2));
		assertEquals("00000042", Util.formNum(8, 42));
		assertEquals("1.234.567", Util.aggiungiMigliaia("1234567"));
		assertEquals("123", Util.aggiungiMigliaia("123"));
		assertEquals("abcd\nefgh\nij", Util.accapo(4, "abcdefghij"));
	}

	@Test
	void codiciCatastali()
	{
		assertTrue(ComuniProvincia.esisteCodCat("H501"));
		assertFalse(ComuniProvincia.esisteCodCat("H005"));
	}
}
