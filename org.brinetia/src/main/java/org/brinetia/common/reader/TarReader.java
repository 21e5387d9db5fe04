/*
 * Loads dictionary text either from the first .xdxf entry of a bzip2 tar archive or from a plain
 * file.
 */
package org.brinetia.common.reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

public class TarReader {

	/**
	 * Returns the first .xdxf entry decoded as UTF-8 and ignores any later entries. If no such
	 * entry exists, the path itself is returned.
	 */
	public String readTarBz2(String filePath) throws IOException {

		InputStream inputStream = new FileInputStream(filePath);
		BZip2CompressorInputStream bzipin = new BZip2CompressorInputStream(inputStream);
		TarInputStream tarInputStream = new TarInputStream(bzipin);
		TarEntry currentEntry = tarInputStream.getNextEntry();
		try {
			while (currentEntry != null) {
				if (!currentEntry.isDirectory()) {
					if (currentEntry.getName().endsWith(".xdxf")) {
						long size = currentEntry.getSize();
						if (size < 0 || size > Integer.MAX_VALUE) {
							throw new InvalidHeaderException("Invalid entry size " + size + " for "
									+ currentEntry.getName());
						}
						byte[] buffer = new byte[(int) size];

						tarInputStream.read(buffer);

						return new String(buffer, "UTF-8");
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

	/**
	 * Reader for plain files.
	 */
	public String read(String filePath) {

		// FileReader decodes with the platform default charset. The buffer is sized by the file's
		// byte length, and the result is cut to the characters actually read, with max guarding
		// the -1 returned at end of stream. Any failure prints the stack trace and yields null.
		File file = new File(filePath);
		try {
			FileReader reader = new FileReader(file);
			try {
				char[] chars = new char[(int) file.length()];
				int length = reader.read(chars);
				return new String(chars, 0, Math.max(length, 0));
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
