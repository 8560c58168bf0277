/*
 * Exercises Dichiarazione as a store of fields keyed by a 16-character code: two letters of
 * quadro, three of riga, three of colonna and eight of module number. It checks the order the
 * fields are kept in, how values read back, and the lookups by partial key.
 */
package zallavo.IDTE.generale2008;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DichiarazioneTest
{
	@Test
	void campiOrdinatiERicerche()
	{
		Dichiarazione d = new Dichiarazione();
		d.scriviValoreCampo("TE00100100000001", "01234560017");
		d.scriviValoreCampo("TA00200100000003", "5");
		d.scriviValoreCampo("TA00100100000002", "7");
		d.scriviValoreCampo("TA00100100000001", 1234.5);
		d.scriviValoreCampo("TB00100100000004", 0d);

		List<String> codici = new ArrayList<String>();
		// Rebuilding each code from its four parts shows that the enumeration is sorted by code,
		// not by insertion order.
		for (Campo c : Collections.list(d.elementi()))
			codici.add(c.getQuadro() + c.getRiga() + c.getColonna() + c.getNumModello());
		assertEquals(List.of("TA00100100000001", "TA00100100000002", "TA00200100000003", "TB00100100000004",
				"TE00100100000001"), codici);

		assertEquals("1234,50", d.prendiValoreCampo("TA00100100000001"));
		// The field written as 0d reads back empty and is absent to esisteCampo and esisteQuadro,
		// yet it still counts in elementi and in size.
		assertEquals("", d.prendiValoreCampo("TB00100100000004"));
		assertEquals("", d.prendiValoreCampo("TZ00100100000001"));
		assertFalse(d.esisteCampo("TB00100100000004"));
		assertFalse(d.esisteQuadro("TB"));
		assertTrue(d.esisteCampo("TA", "002", "001", "00000003"));
		assertTrue(d.esisteQuadroModulo("TA00000002"));
		assertFalse(d.esisteQuadroModulo("TA00000004"));
		assertTrue(d.esisteQuadroRiga("TA00200000003"));
		assertFalse(d.esisteQuadroRiga("TA00200000002"));
		assertEquals(3, d.maxModuli());
		assertEquals(1, d.maxModuliDaQuadro("TE"));
		assertEquals(2, d.ricavaCampi("TA", "001", null, null, true).size());
		assertEquals(4, d.ricavaCampi(null, null, null, null, true).size());
		assertEquals(5, d.size());
	}
}
