/*
 * Checks the lookup view's queries on the shared manager pm: each test adds its own storages and
 * keys through the base-class helpers and compares pm's answers with fixed lists. The filter test
 * resets source, destination and group to ALL in its finally block, so later queries stay
 * unfiltered even when an assertion fails.
 */
package org.brinetia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.brinetia.ui.page.SearchPage;
import org.junit.Test;

/** The lookup view's jobs: keys by mask under the filters, the articles of a key, Falcon Eye. */
public class SearchTest extends BrinetiaTestCase {

	@Test
	public void searchesKeysByMaskUnderTheFilters() throws Exception {
		Storage english = addStorage("Search English", "EN", "DE", "Common", null);
		Storage french = addStorage("Search French", "FR", "DE", "Other", null);
		addKey(english, "eagle", "noun", "Adler");
		addKey(english, "earth", null, "Erde");
		addKey(french, "eau", null, "Wasser");
		addKey(french, "ecole", null, "Schule");
		try {
			// With every filter at ALL, the mask ea acts as a prefix across both storages: eagle,
			// earth and eau match, and ecole does not.
			assertEquals(Arrays.asList("eagle", "earth", "eau"), words(pm.getKeyList("ea")));
			// The mask ea?th matches earth only, not eagle or eau.
			assertEquals(Arrays.asList("earth"), words(pm.getKeyList("ea?th")));
			assertEquals("noun", pm.getKeyList("eagle")[0][2]);
			pm.setSource("FR");
			// Source FR leaves only the French storage, so e* gives its two keys.
			assertEquals(Arrays.asList("eau", "ecole"), words(pm.getKeyList("e*")));
			pm.setSource(PioManager.ALL);
			pm.setDestination("DE");
			pm.setGroup("Common");
			// Destination DE alone would keep both storages; group Common drops the French one.
			assertEquals(Arrays.asList("eagle", "earth"), words(pm.getKeyList("e*")));
		} finally {
			pm.setSource(PioManager.ALL);
			pm.setDestination(PioManager.ALL);
			pm.setGroup(PioManager.ALL);
		}
	}

	@Test
	public void showsTheArticlesOfAKeyFromEachStorage() throws Exception {
		Storage first = addStorage("Elm First", "EN", "DE", "Trees", null);
		Storage second = addStorage("Elm Second", "EN", "FR", "Trees", null);
		addKey(first, "elm", null, "Ulme");
		addKey(second, "elm", null, "orme");
		List<String> shown = new ArrayList<String>();
		for (StorageItem item : pm.getItems(new StorageKey("elm").getId()))
			shown.add(item.getText() + " (" + pm.getStorage(item.getStorageId()).getNameEn() + ")");
		Collections.sort(shown);
		// Sorting puts Ulme before orme because capitals sort first, so the order getItems returns
		// does not matter.
		assertEquals(Arrays.asList("Ulme (Elm First)", "orme (Elm Second)"), shown);
	}

	@Test
	public void findsTextInsideArticles() throws Exception {
		Storage storage = addStorage("Falcon Eye", "EN", "DE", "Birds", null);
		addKey(storage, "falcon", "noun", "a bird of prey with a hooked feather crest");
		addKey(storage, "finch", null, "a small feathered seed eater");
		addKey(storage, "fish", null, "lives in water");
		List<String> hits = new ArrayList<String>();
		// The mask *feather* also matches feathered, so finch is found and fish is not.
		for (StorageItem item : pm.getAllWordsMask("*" + "feather" + "*"))
			hits.add(pm.getItemKey(item).getKeyWord() + " [" + pm.getItemKey(item).getRemark() + "] ("
					+ pm.getItemStorage(item).getNameEn() + ")");
		Collections.sort(hits);
		assertEquals(Arrays.asList("falcon [noun] (Falcon Eye)", "finch [null] (Falcon Eye)"), hits);
		// the words in parentheses are shown together
		assertTrue(SearchPage.adapt("a bird ( of prey ) with a feather crest", "feather").contains("> of prey</font> )"));
	}
}
