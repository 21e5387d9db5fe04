package org.brinetia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.brinetia.common.reader.StarReader;
import org.junit.Test;

/** The filters and the storage list kept across a restart of the program. */
public class SettingsTest extends BrinetiaTestCase {

	@Test
	public void keepsTheFiltersAndTheStoragesAcrossARestart() throws Throwable {
		Storage plain = importFile(new StarReader(), starDict("Kept", "hazel", "Hasel", "heath", "Heide"));
		Storage secret = addStorage("Kept Secret", "All", "All", "All", "segreto");
		addKey(secret, "hawthorn", null, "Weissdorn");
		PioManager.getDefault().setGroup("All");
		PioManager.getDefault().setSource("All");
		PioManager.getDefault().setDestination("DE");
		try {
			restart();
			PioManager pm = PioManager.getDefault();
			assertEquals("DE", pm.getDestination());
			pm.setDestination(PioManager.ALL);
			Storage plainAgain = pm.getStorage(plain.getId());
			Storage secretAgain = pm.getStorage(secret.getId());
			assertEquals("Kept2.4.2", plainAgain.getNameEn());
			assertTrue(plainAgain.getConnected());
			assertFalse(secretAgain.getConnected());
			assertEquals(Arrays.asList("hazel", "heath"), words(pm.getKeyList("h*")));

			secretAgain.setConnected(true);
			secretAgain.setPassword("segreto segreto");
			pm.saveExistedStorage(secretAgain);
			assertEquals(Arrays.asList("hawthorn", "hazel", "heath"), words(pm.getKeyList("h*")));

			addKey(plainAgain, "hemlock", null, "Schierling");
			assertEquals(Arrays.asList("Heide"), articles(plainAgain, "heath"));
			assertEquals(Arrays.asList("Hasel"), articles(plainAgain, "hazel"));
		} finally {
			PioManager.getDefault().setDestination(PioManager.ALL);
		}
	}
}
