/*
 * Exercises storage management through the shared manager pm and checks each step in three places:
 * the manager's storage list and connected count, the record that CyveVio keeps under the
 * storage's id, and the files on disk. Encrypted storages are checked to keep no password and to
 * refuse to open without one. plugIn removes a storage, copies its folder elsewhere and loads the
 * copy through StorageLoadForm as the plug-in dialog would. It returns the words then found and
 * removes the plugged storage in finally.
 */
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
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.brinetia.ui.forms.StorageLoadForm;
import org.cyvevio.CyveVio;
import org.cyvevio.utils.LangUtils;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;

/** The storage management's jobs: add, connect and disconnect, remove, plug in a folder. */
public class StorageTest extends BrinetiaTestCase {

	@Test
	public void addsAPlainStorage() throws Exception {
		Storage storage = addStorage("Plain One", "EN", "DE", "Work", null);
		addKey(storage, "aardvark", null, "Erdferkel");
		assertTrue(pm.getStorageList().contains(storage));
		// The folder is named after the storage in lower case with the space turned into an
		// underscore: Plain One gives plain_one.
		assertTrue(new File(Platform.getLocation().toFile(), "store/plain_one").isDirectory());
		assertEquals(Arrays.asList("aardvark"), words(pm.getKeyList("aardv")));
		assertEquals(Integer.valueOf(1), storage.getItemCount());
	}

	@Test
	public void addsAStorageInAChosenFolder() throws Exception {
		// One folder exists beforehand and the other is only a path, so saving must create the
		// database in both cases.
		for (File chosen : new File[] { folder.newFolder("chosen"), new File(folder.getRoot(), "typed") }) {
			Storage storage = newStorage("Chosen " + chosen.getName(), "EN", "DE", "Work", null);
			storage.setUrl(chosen.getPath());
			pm.saveNewStorage(storage);
			pm.removeStorage(storage);
			// The database file stays in the chosen folder after the storage is removed.
			assertTrue(new File(chosen, "data.mv.db").exists());
		}
	}

	@Test
	public void addsAnEncryptedStorage() throws Exception {
		Storage storage = addStorage("Secret One", "EN", "FR", "Work", "geheim");
		addKey(storage, "abacus", null, "boulier");
		assertTrue(storage.getUrl().endsWith(";CIPHER=AES"));
		// The password is cleared both on the object and in the stored record.
		assertEquals("", storage.getPassword());
		assertEquals("", ((Storage) CyveVio.getDefault().firstById(Storage.class.getName(), storage.getId())).getPassword());
		assertEquals(Arrays.asList("abacus"), words(pm.getKeyList("abac")));
		try {
			// Without the file password the encrypted URL must not open, so reaching fail means
			// the data was readable.
			DriverManager.getConnection(storage.getUrl(), "sa", "").close();
			fail("the files open without the password");
		} catch (SQLException expected) {
		}
	}

	@Test
	public void connectsAndDisconnectsAStorage() throws Exception {
		Storage storage = addStorage("Switch One", "EN", "DE", "Work", null);
		addKey(storage, "abseil", null, "abseilen");
		// The count is read first because other storages may already be connected.
		int connected = pm.getStoragesConnected();
		storage.setConnected(false);
		pm.saveExistedStorage(storage);
		assertEquals(0, pm.getKeyList("abseil").length);
		assertEquals(connected - 1, pm.getStoragesConnected());
		storage.setConnected(true);
		pm.saveExistedStorage(storage);
		assertEquals(Arrays.asList("abseil"), words(pm.getKeyList("abseil")));
		assertEquals(connected, pm.getStoragesConnected());
		// The connected flag is also written to the stored record.
		assertTrue(((Storage) CyveVio.getDefault().firstById(Storage.class.getName(), storage.getId())).getConnected());
	}

	@Test
	public void removesAStorage() throws Exception {
		Storage storage = addStorage("Gone One", "EN", "DE", "Work", null);
		addKey(storage, "abyss", null, "Abgrund");
		int connected = pm.getStoragesConnected();
		pm.removeStorage(storage);
		assertFalse(pm.getStorageList().contains(storage));
		// Removal deletes the record as well, so looking up its id gives null.
		assertNull(CyveVio.getDefault().firstById(Storage.class.getName(), storage.getId()));
		assertEquals(0, pm.getKeyList("abyss").length);
		assertEquals(connected - 1, pm.getStoragesConnected());
	}

	@Test
	public void plugsInAStorageFolder() throws Exception {
		assertEquals(Arrays.asList("acacia"), plugIn("Brought One", null, "acacia"));
	}

	@Test
	public void plugsInAnEncryptedStorageFolder() throws Exception {
		assertEquals(Arrays.asList("acorn"), plugIn("Brought Secret", "segreto", "acorn"));
	}

	/**
	 * Adds a storage with the word, removes it, plugs in a copy of its folder as the Plug-in dialog
	 * fills it (the user left empty); the words then found.
	 */
	private List<String> plugIn(String name, String password, String word) throws Exception {
		Storage storage = addStorage(name, "EN", "DE", "Work", password);
		addKey(storage, word, null, word);
		pm.removeStorage(storage);
		File brought = folder.newFolder(name);
		// The folder name is built the same way as store/plain_one in addsAPlainStorage.
		FileUtils.copyDirectory(new File(Platform.getLocation().toFile(), "store/" + LangUtils.underlineName(name.toLowerCase())),
				brought);

		StorageLoadForm form = new StorageLoadForm();
		form.setUrl(brought.getPath());
		form.setEncrypted(password != null);
		form.setPassword(password);
		pm.saveLoadStorage(form.getInput());
		// The plugged-in storage is found under the removed one's id, so the id travels with the
		// folder.
		Storage plugged = pm.getStorage(storage.getId());
		try {
			assertEquals(name, plugged.getNameEn());
			// The check uses contains rather than equals because an encrypted URL carries
			// ;CIPHER=AES after the path.
			assertTrue(plugged.getUrl().contains(brought.getPath()));
			assertTrue(pm.getStorageList().contains(plugged));
			assertEquals(plugged.getUrl(), ((Storage) CyveVio.getDefault().firstById(Storage.class.getName(), storage.getId())).getUrl());
			return words(pm.getKeyList(word));
		} finally {
			pm.removeStorage(plugged);
		}
	}
}
