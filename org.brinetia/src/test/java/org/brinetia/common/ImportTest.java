/*
 * Imports dictionaries as the storage management does: a StarDict archive built by the base class,
 * with and without a compressed dict, and the same XDXF text as a plain file and inside a tar.bz2.
 * Each import must yield a connected, listed storage with its names, languages, item count, keys
 * and articles.
 */
package org.brinetia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.apache.commons.io.FileUtils;
import org.brinetia.common.reader.StarReader;
import org.brinetia.common.reader.XDXFReader;
import org.junit.Test;

/** The storage management's imports: a StarDict archive, an XDXF file, an XDXF file in a .tar.bz2. */
public class ImportTest extends BrinetiaTestCase {

	/**
	 * Three articles; the first carries a transcription and an escaped ampersand, to check that
	 * both are read.
	 */
	private static final String XDXF = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE xdxf SYSTEM \"http://xdxf.sourceforge.net/xdxf_lousy.dtd\">\n"
			+ "<xdxf lang_from=\"eng\" lang_to=\"deu\" format=\"visual\">\n"
			+ "<full_name>Trees</full_name>\n<description>A few trees</description>\n"
			+ "<ar><k>daphne</k><tr>\u02c8d\u00e6fni</tr>Seidelbast &amp; Lorbeer</ar>\n"
			+ "<ar><k>date palm</k>Dattelpalme</ar>\n"
			+ "<ar><k>dogwood</k>Hartriegel</ar>\n"
			+ "</xdxf>\n";

	@Test
	public void importsAStarDictArchive() throws Exception {
		Storage storage = importFile(new StarReader(),
				starDict("Birds", "crow", "Kr\u00e4he", "crane", "Kranich", "cuckoo", "Kuckuck"));
		// The reader adds the ifo version to the book name: "Birds" with version 2.4.2 gives
		// "Birds2.4.2".
		assertEquals("Birds2.4.2", storage.getNameEn());
		// The ifo author ends up in the description.
		assertTrue(storage.getNameOwn().contains("Tester"));
		assertTrue(pm.getStorageList().contains(storage));
		assertEquals(Integer.valueOf(3), storage.getItemCount());
		// The pattern "c*" returns all three keys in alphabetical order.
		assertEquals(Arrays.asList("crane", "crow", "cuckoo"), words(pm.getKeyList("c*")));
		assertEquals(Arrays.asList("Kr\u00e4he"), texts(pm.getItems(new StorageKey("crow").getId())));
	}

	@Test
	public void importsAStarDictArchiveWithAnUncompressedDict() throws Exception {
		Storage storage = importFile(new StarReader(), starDict("Owls", false, "owl", "Eule", "owlet", "Eulchen"));
		assertEquals(Integer.valueOf(2), storage.getItemCount());
		assertEquals(Arrays.asList("Eulchen"), texts(pm.getItems(new StorageKey("owlet").getId())));
	}

	@Test
	public void importsAnXdxfFile() throws Exception {
		File file = folder.newFile("trees.xdxf");
		FileUtils.writeStringToFile(file, XDXF, "UTF-8");
		// Every storage in the list is counted, including storages made by other tests.
		checkTrees(importFile(new XDXFReader(), file));
		int keys = 0;
		for (Storage storage : pm.getStorageList())
			keys += storage.getItemCount() == null ? 0 : storage.getItemCount();
		// The key count must equal the sum of all item counts over all storages.
		assertEquals(keys, pm.getKeyCount());
	}

	@Test
	public void importsAnXdxfFileInATarBz2() throws Exception {
		File file = folder.newFile("trees.tar.bz2");
		TarArchiveOutputStream tar = new TarArchiveOutputStream(new BZip2CompressorOutputStream(new FileOutputStream(file)));
		try {
			tarEntry(tar, "trees/dict.xdxf", XDXF.getBytes("UTF-8"));
		} finally {
			tar.close();
		}
		checkTrees(importFile(new XDXFReader(), file));
	}

	/**
	 * Shared by both XDXF tests, so the plain and the archived file must import alike.
	 */
	private void checkTrees(Storage storage) {
		assertTrue(pm.getStorageList().contains(storage));
		assertTrue(storage.getConnected());
		assertEquals("Trees", storage.getNameEn());
		assertEquals("A few trees", storage.getNameOwn());
		// The XDXF language codes are upper-cased: eng becomes ENG, deu becomes DEU.
		assertEquals("ENG", storage.getSource());
		assertEquals("DEU", storage.getDestination());
		assertEquals(Integer.valueOf(3), storage.getItemCount());
		pm.setSelectedStorage(storage);
		Object[][] keys = pm.getSelectedStorageKeys();
		assertEquals(Arrays.asList("daphne", "date palm", "dogwood"), words(keys));
		// Column 2 of a key row holds the transcription from the tr element.
		assertEquals("\u02c8d\u00e6fni", keys[0][2]);
		// The escaped &amp; comes back as a plain ampersand.
		assertEquals(Arrays.asList("Seidelbast & Lorbeer"), articles(storage, "daphne"));
		assertEquals(Arrays.asList("Hartriegel"), articles(storage, "dogwood"));
	}
}
