/*
 * RecordParser cuts a record by the reca.res layout into values read with 1-based indexes, so
 * index 3 is IVT08; the short input comes back padded to 1 + 14 + 5 + 2 + 16 + 1859 = 1897
 * characters.
 */
package zallavo.IDTE.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.List;

class RecordParserTest
{
	@Test
	void divideIlRecordSecondoIlTracciato() throws Exception
	{
		RecordParser a = new RecordParser("A              IVT0810RSSMRA80A01H501U");
		a.load("reca.res");
		List<String> valori = Collections.list(a.elements());
		assertEquals(List.of("A", " ".repeat(14), "IVT08", "10", "RSSMRA80A01H501U", " ".repeat(1859)), valori);

		a.impostaValore("01", 4);
		assertEquals("01", a.prendiValore(4));
		assertEquals("IVT08", a.prendiValore(3));
	}
}
