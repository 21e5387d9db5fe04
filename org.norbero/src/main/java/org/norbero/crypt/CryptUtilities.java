package org.norbero.crypt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Base64, digest and the packing of binary content into a text column.
 */
public class CryptUtilities {

	private final static String DIGEST_ALG_NAME = "SHA-256";

	public static String encode64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	public static byte[] decode64(String encoded) {
		return Base64.getDecoder().decode(encoded);
	}

	/**
	 * @return hex form of the digest of the string's UTF-8 bytes
	 */
	public static String digest(String text) throws NoSuchAlgorithmException {
		byte[] hash = MessageDigest.getInstance(DIGEST_ALG_NAME).digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder res = new StringBuilder();
		for (byte b : hash)
			res.append(String.format("%02x", b));
		return res.toString();
	}

	/**
	 * Deflates the bytes and gives them as Base64 text.
	 */
	public static String encodeBytes(byte[] bytes) {
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.setInput(bytes);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished())
			out.write(buffer, 0, deflater.deflate(buffer));
		deflater.end();
		return encode64(out.toByteArray());
	}

	/**
	 * Reverse of {@link #encodeBytes(byte[])}.
	 * @param size the length of the original bytes
	 */
	public static byte[] decodeBytes(String content, Long size) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(decode64(content));
		byte[] res = new byte[size.intValue()];
		int read = 0;
		while (read < res.length && !inflater.finished())
			read += inflater.inflate(res, read, res.length - read);
		inflater.end();
		return res;
	}
}
