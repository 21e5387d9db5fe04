/*
 * Performs the storage browser's key jobs on saved storages: adding, editing and removing a key
 * with its article, adding the same word twice, and copying and moving a key with its article
 * between two imported storages.
 */
package org.brinetia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.brinetia.common.reader.StarReader;
import org.junit.Test;

/** The storage browser's and the article menu's jobs: add, edit, remove, copy, move a key with its article. */
public class KeyItemTest extends BrinetiaTestCase {

	@Test
	public void addsEditsAndRemovesAKeyWithItsArticle() throws Exception {
		Storage storage = addStorage("Edit One", "EN", "ES", "Edit", null);
		addKey(storage, "badger", "noun", "tejon");
		assertEquals(Arrays.asList("badger"), words(pm.getKeyList("badg")));
		// The id depends only on the word, so it finds the key in any storage.
		Integer keyId = new StorageKey("badger").getId();

		StorageItem item = pm.getItem(keyId, storage.getId());
		StorageKey key = pm.getItemKey(item);
		key.setRemark("animal");
		item.setText("el tejon");
		pm.saveKeyItem(storage, key, item);
		assertEquals(Arrays.asList("el tejon"), articles(storage, "badger"));
		// Column 2 of a key row holds the remark, now changed from noun to animal.
		assertEquals("animal", pm.getKeyList("badg")[0][2]);

		pm.removeItemAndKey(storage, pm.getItem(keyId, storage.getId()));
		assertEquals(0, pm.getKeyList("badg").length);
		assertEquals(Collections.emptyList(), articles(storage, "badger"));
		// Removing the last article brings the storage's item count down to 0.
		assertEquals(Integer.valueOf(0), storage.getItemCount());

		addKey(storage, "bison", null, "bisonte");
		// The second article goes under the same key, so the item's key id is still the id for
		// bison.
		addKey(storage, "bison", null, "bufalo");
		Integer bison = new StorageKey("bison").getId();
		assertEquals(bison, pm.getItem(bison, storage.getId()).getKeyId());
	}

	@Test
	public void copiesAndMovesAKeyWithItsArticleToAnotherStorage() throws Exception {
		Storage from = importFile(new StarReader(), starDict("Copy From", "bamboo", "Bambus", "banana", "Banane"));
		Storage to = importFile(new StarReader(), starDict("Copy To", "barley", "Gerste", "basil", "Basilikum"));
		assertTrue(pm.getOwnStorageList(from).contains(to));

		Integer bamboo = new StorageKey("bamboo").getId();
		// Saving the other storage's key and article into to copies them; from keeps its article.
		pm.saveKeyItem(to, pm.getKey(bamboo, from.getId()), pm.getItem(bamboo, from.getId()));
		assertEquals(Arrays.asList("Bambus"), articles(to, "bamboo"));
		assertEquals(Arrays.asList("Bambus"), articles(from, "bamboo"));
		assertEquals(Arrays.asList("Gerste"), articles(to, "barley"));

		Integer banana = new StorageKey("banana").getId();
		// Moving, unlike copying, removes the article from from.
		pm.moveItemAndKey(from, pm.getKey(banana, from.getId()), pm.getItem(banana, from.getId()), to);
		assertEquals(Arrays.asList("Banane"), articles(to, "banana"));
		assertEquals(Collections.emptyList(), articles(from, "banana"));
		assertEquals(Arrays.asList("Basilikum"), articles(to, "basil"));
		assertEquals(Arrays.asList("Bambus"), articles(from, "bamboo"));
		// to started with 2 articles, plus the copied bamboo and the moved banana, giving 4.
		assertEquals(Integer.valueOf(4), to.getItemCount());
	}
}
