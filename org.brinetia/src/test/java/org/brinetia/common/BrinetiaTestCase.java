package org.brinetia.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.apache.commons.io.FileUtils;
import org.apache.felix.atomos.Atomos;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Starts the platform once for all tests: Equinox through OSGi Connect (Apache Felix Atomos), which
 * installs and starts the jars and folders of the test class path as bundles, so that the tests'
 * classes are the bundles' own; the product is org.brinetia.product and the instance location is a
 * temporary folder. Then PioManager.init runs as the program's Application calls it.
 */
public abstract class BrinetiaTestCase {

	private static Framework framework;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected final PioManager pm = PioManager.getDefault();

	@BeforeClass
	public static void startPlatform() throws Exception {
		if (framework != null)
			return;
		final File root = Files.createTempDirectory("brinetia").toFile();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				FileUtils.deleteQuietly(root);
			}
		});
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, new File(root, "osgi").getPath());
		config.put("osgi.instance.area", new File(root, "instance").toURI().toString());
		config.put("eclipse.product", "org.brinetia.product");
		framework = Atomos.newAtomos(config).newFramework(config);
		framework.start();
		PioManager.getDefault().init(null, null);
	}

	/** Closes the databases and starts a new PioManager, as the next run of the program does. */
	protected static void restart() throws Throwable {
		PioManager.getDefault().finalize();
		Constructor<PioManager> constructor = PioManager.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		set("instance", constructor.newInstance());
		for (String filter : new String[] { "source", "destination", "group" })
			set(filter, PioManager.ALL);
		PioManager.getDefault().init(null, null);
	}

	private static void set(String name, Object value) throws Exception {
		Field field = PioManager.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** A new connected storage, saved. */
	protected static Storage addStorage(String name, String source, String destination, String group, String password)
			throws Exception {
		Storage storage = newStorage(name, source, destination, group, password);
		PioManager.getDefault().saveNewStorage(storage);
		return storage;
	}

	/** A new connected storage, as the Add dialog of the storage management fills it. */
	protected static Storage newStorage(String name, String source, String destination, String group, String password) {
		Storage storage = new Storage();
		storage.setConnected(true);
		storage.setNameEn(name);
		storage.setSource(source);
		storage.setDestination(destination);
		storage.setGroup(group);
		storage.setContextId(PioManager.DEFAULT_CONTEXT);
		storage.setEncrypted(password != null);
		storage.setPassword(password);
		return storage;
	}

	/** A new key with its article, as the Add form of the storage browser fills them. */
	protected static StorageItem addKey(Storage storage, String word, String remark, String text) {
		StorageKey key = new StorageKey();
		key.setKeyWord(word);
		key.setRemark(remark);
		StorageItem item = new StorageItem(storage.getId());
		item.setText(text);
		PioManager.getDefault().saveKeyItem(storage, key, item);
		return item;
	}

	/** Reads a file as the storage management's import job does. */
	protected static Storage importFile(IStorageProvider reader, File file) throws Exception {
		reader.read(file.getPath(), new NullProgressMonitor());
		PioManager.getDefault().finalizeInMem();
		return reader.getStorage();
	}

	/** The key words of key rows. */
	protected static List<String> words(Object[][] keys) {
		List<String> words = new ArrayList<String>();
		for (Object[] key : keys)
			words.add((String) key[1]);
		return words;
	}

	/** The texts of articles. */
	protected static List<String> texts(List<StorageItem> items) {
		List<String> texts = new ArrayList<String>();
		for (StorageItem item : items)
			texts.add(item.getText());
		return texts;
	}

	/** The articles of a storage under the key of the word, as its browser shows them. */
	protected static List<String> articles(Storage storage, String word) {
		PioManager.getDefault().setSelectedStorage(storage);
		try {
			return texts(PioManager.getDefault().getStorageItems(word, new StorageKey(word).getId()));
		} finally {
			PioManager.getDefault().setSelectedStorage(null);
		}
	}

	/** A StarDict dictionary of the words, each followed by its article, in a .tar.bz2. */
	protected File starDict(String bookname, String... wordsAndTexts) throws IOException {
		return starDict(bookname, true, wordsAndTexts);
	}

	/** The same, its articles in a .dict.dz or, not compressed, in a .dict. */
	protected File starDict(String bookname, boolean compressed, String... wordsAndTexts) throws IOException {
		ByteArrayOutputStream idx = new ByteArrayOutputStream();
		ByteArrayOutputStream dict = new ByteArrayOutputStream();
		DataOutputStream index = new DataOutputStream(idx);
		for (int i = 0; i < wordsAndTexts.length; i += 2) {
			byte[] text = wordsAndTexts[i + 1].getBytes("UTF-8");
			index.write(wordsAndTexts[i].getBytes("UTF-8"));
			index.write(0);
			index.writeInt(dict.size());
			index.writeInt(text.length);
			dict.write(text);
		}
		ByteArrayOutputStream dz = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(dz);
		gzip.write(dict.toByteArray());
		gzip.close();
		String ifo = "StarDict's dict ifo file\nversion=2.4.2\nwordcount=" + wordsAndTexts.length / 2 + "\nidxfilesize="
				+ idx.size() + "\nbookname=" + bookname + "\nauthor=Tester\n";
		File file = new File(folder.getRoot(), bookname + "-stardict.tar.bz2");
		TarArchiveOutputStream tar = new TarArchiveOutputStream(new BZip2CompressorOutputStream(new FileOutputStream(file)));
		try {
			tarEntry(tar, bookname + "/" + bookname + ".ifo", ifo.getBytes("UTF-8"));
			tarEntry(tar, bookname + "/" + bookname + ".idx", idx.toByteArray());
			if (compressed)
				tarEntry(tar, bookname + "/" + bookname + ".dict.dz", dz.toByteArray());
			else
				tarEntry(tar, bookname + "/" + bookname + ".dict", dict.toByteArray());
		} finally {
			tar.close();
		}
		return file;
	}

	protected static void tarEntry(TarArchiveOutputStream tar, String name, byte[] content) throws IOException {
		TarArchiveEntry entry = new TarArchiveEntry(name);
		entry.setSize(content.length);
		tar.putArchiveEntry(entry);
		tar.write(content);
		tar.closeArchiveEntry();
	}
}
