package org.brinetia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.brinetia.common.reader.StarReader;
import org.junit.Test;

/** The storage browser's and the article menu's jobs: add, edit, remove, copy, move a key with its article. */
public class KeyItemTest extends BrinetiaTestCase {

	private static final PioManager PM = PioManager.getDefault();

	@Test
	public void addsEditsAndRemovesAKeyWithItsArticle() throws Exception {
		Storage storage = addStorage("Edit One", "EN", "ES", "Edit", null);
		addKey(storage, "badger", "noun", "tejon");
		assertEquals(Arrays.asList("badger"), words(PM.getKeyList("badg")));
		Integer keyId = new StorageKey("badger").getId();

		StorageItem item = PM.getItem(keyId, storage.getId());
		StorageKey key = PM.getItemKey(item);
		key.setRemark("animal");
		item.setText("el tejon");
		PM.saveKeyItem(storage, key, item);
		assertEquals(Arrays.asList("el tejon"), articles(storage, "badger"));
		assertEquals("animal", PM.getKeyList("badg")[0][2]);

		PM.removeItemAndKey(storage, PM.getItem(keyId, storage.getId()));
		assertEquals(0, PM.getKeyList("badg").length);
		assertEquals(Collections.emptyList(), articles(storage, "badger"));
		assertEquals(Integer.valueOf(0), storage.getItemCount());
	}

	@Test
	public void copiesAndMovesAKeyWithItsArticleToAnotherStorage() throws Exception {
		Storage from = importFile(new StarReader(), starDict("Copy From", "bamboo", "Bambus", "banana", "Banane"));
		Storage to = importFile(new StarReader(), starDict("Copy To", "barley", "Gerste", "basil", "Basilikum"));
		assertTrue(PM.getOwnStorageList(from).contains(to));

		Integer bamboo = new StorageKey("bamboo").getId();
		PM.saveKeyItem(to, PM.getKey(bamboo, from.getId()), PM.getItem(bamboo, from.getId()));
		assertEquals(Arrays.asList("Bambus"), articles(to, "bamboo"));
		assertEquals(Arrays.asList("Bambus"), articles(from, "bamboo"));
		assertEquals(Arrays.asList("Gerste"), articles(to, "barley"));

		Integer banana = new StorageKey("banana").getId();
		PM.moveItemAndKey(from, PM.getKey(banana, from.getId()), PM.getItem(banana, from.getId()), to);
		assertEquals(Arrays.asList("Banane"), articles(to, "banana"));
		assertEquals(Collections.emptyList(), articles(from, "banana"));
		assertEquals(Arrays.asList("Basilikum"), articles(to, "basil"));
		assertEquals(Arrays.asList("Bambus"), articles(from, "bamboo"));
		assertEquals(Integer.valueOf(4), to.getItemCount());
	}
}
