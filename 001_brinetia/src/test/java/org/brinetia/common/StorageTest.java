package org.brinetia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.brinetia.ui.forms.StorageLoadForm;
import org.cyvevio.CyveVio;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;

/** The storage management's jobs: add, connect and disconnect, remove, plug in a folder. */
public class StorageTest extends BrinetiaTestCase {

	private static final PioManager PM = PioManager.getDefault();

	@Test
	public void addsAPlainStorage() throws Exception {
		Storage storage = addStorage("Plain One", "EN", "DE", "Work", null);
		addKey(storage, "aardvark", null, "Erdferkel");
		assertTrue(PM.getStorageList().contains(storage));
		assertTrue(new File(Platform.getLocation().toFile(), "store/plain_one").isDirectory());
		assertEquals(Arrays.asList("aardvark"), words(PM.getKeyList("aardv")));
		assertEquals(Integer.valueOf(1), storage.getItemCount());
	}

	@Test
	public void addsAnEncryptedStorage() throws Exception {
		Storage storage = addStorage("Secret One", "EN", "FR", "Work", "geheim");
		addKey(storage, "abacus", null, "boulier");
		assertTrue(storage.getUrl().endsWith(";CIPHER=AES"));
		assertEquals("", storage.getPassword());
		assertEquals("", ((Storage) CyveVio.getDefault().firstById(Storage.class.getName(), storage.getId())).getPassword());
		assertEquals(Arrays.asList("abacus"), words(PM.getKeyList("abac")));
		try {
			DriverManager.getConnection(storage.getUrl(), "sa", "").close();
			fail("the files open without the password");
		} catch (SQLException expected) {
		}
	}

	@Test
	public void connectsAndDisconnectsAStorage() throws Exception {
		Storage storage = addStorage("Switch One", "EN", "DE", "Work", null);
		addKey(storage, "abseil", null, "abseilen");
		int connected = PM.getStoragesConnected();
		storage.setConnected(false);
		PM.saveExistedStorage(storage);
		assertEquals(0, PM.getKeyList("abseil").length);
		assertEquals(connected - 1, PM.getStoragesConnected());
		storage.setConnected(true);
		PM.saveExistedStorage(storage);
		assertEquals(Arrays.asList("abseil"), words(PM.getKeyList("abseil")));
		assertEquals(connected, PM.getStoragesConnected());
		assertTrue(((Storage) CyveVio.getDefault().firstById(Storage.class.getName(), storage.getId())).getConnected());
	}

	@Test
	public void removesAStorage() throws Exception {
		Storage storage = addStorage("Gone One", "EN", "DE", "Work", null);
		addKey(storage, "abyss", null, "Abgrund");
		int connected = PM.getStoragesConnected();
		PM.removeStorage(storage);
		assertFalse(PM.getStorageList().contains(storage));
		assertNull(CyveVio.getDefault().firstById(Storage.class.getName(), storage.getId()));
		assertEquals(0, PM.getKeyList("abyss").length);
		assertEquals(connected - 1, PM.getStoragesConnected());
	}

	@Test
	public void plugsInAStorageFolder() throws Exception {
		Storage storage = addStorage("Brought One", "EN", "DE", "Work", null);
		addKey(storage, "acacia", null, "Akazie");
		PM.removeStorage(storage);
		File brought = folder.newFolder("brought");
		FileUtils.copyDirectory(new File(Platform.getLocation().toFile(), "store/brought_one"), brought);

		StorageLoadForm form = new StorageLoadForm();
		form.setUrl(brought.getPath());
		PM.saveLoadStorage(form.getInput());
		Storage plugged = PM.getStorage(storage.getId());
		assertEquals("Brought One", plugged.getNameEn());
		assertTrue(plugged.getUrl().contains(brought.getPath()));
		assertTrue(PM.getStorageList().contains(plugged));
		assertEquals(Arrays.asList("acacia"), words(PM.getKeyList("acac")));
		assertEquals(plugged.getUrl(), ((Storage) CyveVio.getDefault().firstById(Storage.class.getName(), storage.getId())).getUrl());
	}
}
