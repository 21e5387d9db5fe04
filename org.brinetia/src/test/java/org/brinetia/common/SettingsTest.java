/*
 * Sets the filters, imports a plain storage and adds an encrypted one, restarts the program, and
 * checks on the default manager that the filters, the storage list and the articles come back. The
 * finally block resets the filters on whatever manager is then the default.
 */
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
		Storage secret = addStorage("Kept Secret", "IT", "DE", "Kept", "segreto");
		addKey(secret, "hawthorn", null, "Weissdorn");
		pm.setSource("IT");
		pm.setDestination("DE");
		pm.setGroup("Kept");
		try {
			restart();
			PioManager restarted = PioManager.getDefault();
			assertEquals("IT DE Kept", restarted.getSource() + " " + restarted.getDestination() + " " + restarted.getGroup());
			// Clearing the filters lets the getKeyList calls below see every storage.
			restarted.setSource(PioManager.ALL);
			restarted.setDestination(PioManager.ALL);
			restarted.setGroup(PioManager.ALL);
			Storage plainAgain = restarted.getStorage(plain.getId());
			Storage secretAgain = restarted.getStorage(secret.getId());
			assertEquals("Kept2.4.2", plainAgain.getNameEn());
			assertTrue(plainAgain.getConnected());
			// The encrypted storage comes back disconnected, while the plain one stays connected.
			assertFalse(secretAgain.getConnected());
			assertEquals(Arrays.asList("hazel", "heath"), words(restarted.getKeyList("h*")));

			// connecting the encrypted storage asks for its password; a wrong one leaves the others readable
			secretAgain.setConnected(true);
			secretAgain.setPassword("wrong wrong");
			restarted.saveExistedStorage(secretAgain);
			assertEquals(Arrays.asList("Hasel"), texts(restarted.getItems(new StorageKey("hazel").getId())));
			secretAgain.setPassword("segreto segreto");
			restarted.saveExistedStorage(secretAgain);
			// The right password adds hawthorn from the encrypted storage to the h* list.
			assertEquals(Arrays.asList("hawthorn", "hazel", "heath"), words(restarted.getKeyList("h*")));

			// the id generator counts anew in each run: a key added now overwrites no article
			addKey(plainAgain, "hemlock", null, "Schierling");
			assertEquals(Arrays.asList("Heide"), articles(plainAgain, "heath"));
			assertEquals(Arrays.asList("Hasel"), articles(plainAgain, "hazel"));
		} finally {
			PioManager.getDefault().setSource(PioManager.ALL);
			PioManager.getDefault().setDestination(PioManager.ALL);
			PioManager.getDefault().setGroup(PioManager.ALL);
		}
	}
}
