/*
 * Imports a StarDict dictionary packed as a bzip2 tar archive. readTarBz2StarDict walks the
 * entries once: the .ifo entry becomes the Storage, the .idx entry is split into StarSource
 * records of word, offset and size, and the .dict entry, or the gunzipped .dict.dz entry, is kept
 * whole in byteArray. read then cuts each record's slice out of byteArray as a UTF-8 article and
 * saves it, with its key, through PioManager's temp methods, reporting progress every 700 records.
 * The archive must hold an .ifo entry, and a dictionary entry whenever the index has records.
 */
package org.brinetia.common.reader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.cyvevio.utils.LangUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.brinetia.common.IStorageProvider;
import org.brinetia.common.PioManager;
import org.brinetia.common.Storage;
import org.brinetia.common.StorageItem;
import org.brinetia.common.StorageKey;

public class StarReader implements IStorageProvider {

	private static final String ENCODING = "UTF-8";

	private static final String SYN = ".syn";
	private static final String DICT = ".dict";
	private static final String DICTDZ = ".dict.dz";
	private static final String IDX = ".idx";
	private static final String IFO = ".ifo";

	private static String fileType;

	/**
	 * Index records in the order they appear in the .idx entry; each call to read appends to this
	 * list.
	 */
	private List<StarSource> index = new ArrayList<StarSource>();
	/**
	 * Whole uncompressed dictionary body; StarSource offsets point into it.
	 */
	private byte[] byteArray;
	/**
	 * Built from the .ifo entry; null until read has met one.
	 */
	private Storage storage;

	@Override
	public void read(String storagePath, IProgressMonitor monitor) throws Exception {

		SubMonitor subMonitor = SubMonitor.convert(monitor, Messages.StarReader_ProcessStarDict, 100);

		readTarBz2StarDict(storagePath, subMonitor);

		// Item ids start at 0 and grow only when an article is saved, so skipped records leave no
		// gaps.
		int count = 0;
		// The count set here is the number of index records, including any later skipped as out of
		// range or empty.
		storage.setItemCount(index.size());
		PioManager.getDefault().tempSaveStorage(storage);
		subMonitor = subMonitor.newChild(40);
		int size = index.size();
		// Records left until the next progress report; reset to 700 after each report.
		int untilReport = 700;
		int saved = 0;
		monitor.subTask(MessageFormat.format(Messages.StarReader_SavingResults, new Object[] { size, saved }));
		for (StarSource source : index) {
			StorageKey key = new StorageKey(source.source);
			int start = source.offset;
			int end = source.offset + source.size;
			// The size is tested against byteArray.length - start instead of using end, so a large
			// offset plus size cannot overflow past the test. Example: offset 10, size 5 in a
			// 100-byte body copies bytes 10 to 14.
			if (start >= 0 && start < byteArray.length && source.size >= 0
					&& source.size <= byteArray.length - start) {
				String text = new String(Arrays.copyOfRange(byteArray, start, end), ENCODING);
				if (text.length() > 0) {
					// The key's id, the hash of its word, links the item to the key saved next.
					PioManager.getDefault().tempSaveItem(new StorageItem(count++, text, key.getId()));
					PioManager.getDefault().tempSaveKey(key);
					saved++;
				}
			}
			untilReport--;
			size--;
			if (untilReport < 1) {
				untilReport = 700;
				monitor.subTask(MessageFormat.format(Messages.StarReader_SavingResults,
						new Object[] { size, saved }));
				monitor.worked(5);
			}
		}
	}

	/**
	 * Reads the current entry's bytes, sized by its header, and decodes them as UTF-8.
	 */
	private static String readEntry(TarInputStream tarInputStream, TarEntry currentEntry) throws IOException {

		byte[] buffer = newEntryBuffer(currentEntry);

		tarInputStream.read(buffer);

		return new String(buffer, ENCODING);
	}

	private static byte[] newEntryBuffer(TarEntry entry) throws IOException {
		long size = entry.getSize();
		// Java arrays are indexed by int, so sizes above Integer.MAX_VALUE or below zero are
		// rejected before allocation.
		if (size < 0 || size > Integer.MAX_VALUE) {
			throw new InvalidHeaderException("Invalid entry size " + size + " for " + entry.getName());
		}
		return new byte[(int) size];
	}

	/**
	 * Streams the file through bzip2 and tar decoders and dispatches each non-directory entry by
	 * its name suffix, filling storage, index and byteArray; returns the given path.
	 */
	private String readTarBz2StarDict(String filePath, SubMonitor subMonitor) throws IOException {

		subMonitor = subMonitor.newChild(20);
		subMonitor.subTask(Messages.StarReader_ReadingArchive);
		InputStream inputStream = new FileInputStream(filePath);
		BZip2CompressorInputStream bzipin = new BZip2CompressorInputStream(inputStream);
		TarInputStream tarInputStream = new TarInputStream(bzipin);
		TarEntry currentEntry = tarInputStream.getNextEntry();
		try {
			while (currentEntry != null) {
				if (!currentEntry.isDirectory()) {
					// The .ifo entry holds key=value lines, which Properties.load parses directly.
					if (currentEntry.getName().endsWith(IFO)) {
						subMonitor.worked(5);
						fileType = IFO;
						String content = readEntry(tarInputStream, currentEntry);
						Properties dict = new Properties();
						dict.load(new StringReader(content));
						// The name joins LangUtils.defaultIfEmpty of the bookname and the archive
						// file name with the version value.
						String dicName = LangUtils.defaultIfEmpty(dict.getProperty("bookname"),
								new File(filePath).getName()) + dict.getProperty("version");
						// The description chains localized labels with author, email, website,
						// description and date taken from the .ifo entry.
						storage = new Storage(dicName,
								Messages.StarReader_Author + LangUtils.defaultIfEmpty(dict.getProperty("author"))
										+ Messages.StarReader_Email + LangUtils.defaultIfEmpty(dict.getProperty("email"))
										+ Messages.StarReader_WebSite
										+ LangUtils.defaultIfEmpty(dict.getProperty("website"))
										+ Messages.StarReader_Description
										+ LangUtils.defaultIfEmpty(dict.getProperty("description"))
										+ Messages.StarReader_Date
										+ LangUtils.defaultIfEmpty(dict.getProperty("date")),
								"All", "All", "All", null, null, null, null, true);
					} else if (currentEntry.getName().endsWith(IDX)) {
						subMonitor.worked(5);
						fileType = IDX;
						subMonitor = subMonitor.newChild(20);
						subMonitor.subTask(Messages.StarReader_ReadingIndex);
						byte[] buffer = newEntryBuffer(currentEntry);
						tarInputStream.read(buffer);
						// i marks where the current word starts.
						int i = 0;
						// each index record: word, '\0', 4-byte offset, 4-byte size (big-endian)
						for (int index = 0; index < buffer.length; index++) {
							if ((char) buffer[index] == (char) 0) {
								// A terminator needs eight more bytes after it; a record cut short
								// at the end stops parsing. Example: "ab", a zero at 2, then 8
								// bytes in an 11-byte buffer gives 2 + 9 = 11, which passes; the
								// word is bytes 0 to 1, offset bytes 3 to 6, size bytes 7 to 10.
								if (index + 9 > buffer.length) {
									break;
								}
								String source = new String(Arrays.copyOfRange(buffer, i, index), ENCODING);
								int offset = byteArrayToInt(Arrays.copyOfRange(buffer, index + 1, index + 5));
								int sizeDef = byteArrayToInt(Arrays.copyOfRange(buffer, index + 5, index + 9));
								// Skips the terminator and both numbers so the next word starts at
								// the new index.
								index += 9;
								i = index;
								// The loop variable named index shadows the field, so the list is
								// reached as this.index.
								this.index.add(new StarSource(source, offset, sizeDef));
								subMonitor.worked(index);
							}
						}
					} else if (currentEntry.getName().endsWith(SYN)) {
						fileType = SYN;
					} else if (currentEntry.getName().endsWith(DICTDZ)) {
						fileType = DICTDZ;

						subMonitor = subMonitor.newChild(20);
						subMonitor.subTask(Messages.StarReader_ReadingDict);
						byte[] buffer = newEntryBuffer(currentEntry);
						tarInputStream.read(buffer);
						ByteArrayInputStream bao = new ByteArrayInputStream(buffer);
						GZIPInputStream gzis = new GZIPInputStream(bao);
						int len, total = 0;
						ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
						byte[] buff = new byte[8192];
						// Copies the decompressed data in 8 KB chunks until read reports no more
						// bytes.
						while ((len = gzis.read(buff)) > 0) {
							baos.write(buff, 0, len);
							total += len;
							subMonitor.worked(total);
						}
						byteArray = baos.toByteArray();
						gzis.close();
						baos.close();
					} else if (currentEntry.getName().endsWith(DICT)) {
						// An uncompressed .dict entry is kept as is.
						fileType = DICT;
						byteArray = newEntryBuffer(currentEntry);
						tarInputStream.read(byteArray);
					}
				}
				currentEntry = tarInputStream.getNextEntry();
			}
			return filePath;
		} finally {
			bzipin.close();
			inputStream.close();
		}
	}

	private static int byteArrayToInt(byte[] b) {

		return byteArrayToInt(b, 0);
	}

	/**
	 * Decodes four bytes from offset as a big-endian int, the first byte being the most
	 * significant. Masking with 0xFF stops negative bytes from sign-extending. Example: 00 00 01
	 * 02 gives 258.
	 */
	public static int byteArrayToInt(byte[] b, int offset) {

		int value = 0;
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return value;
	}

	/**
	 * Encodes an int as four little-endian bytes, the reverse order of byteArrayToInt. Example:
	 * 258 gives 02 01 00 00.
	 */
	private static byte[] intToDWord(int i) {
		byte[] b = new byte[4];
		b[0] = (byte) (i & 0xFF);
		b[1] = (byte) ((i >> 8) & 0xFF);
		b[2] = (byte) ((i >> 16) & 0xFF);
		b[3] = (byte) ((i >> 24) & 0xFF);
		return b;
	}

	/**
	 * Returns the storage built from the .ifo entry, or null before read has found one.
	 */
	@Override
	public Storage getStorage() {

		return storage;
	}
}
