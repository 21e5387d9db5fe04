/*
 * Localized UI strings for the StarDict and XDXF readers, loaded through Eclipse NLS. The static
 * block fills each public static String field from the entry of the same name in this package's
 * messages properties bundle.
 */
package org.brinetia.common.reader;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "org.brinetia.common.reader.messages";
	public static String StarReader_ProcessStarDict;
	public static String StarReader_ReadingArchive;
	public static String StarReader_Author;
	public static String StarReader_Email;
	public static String StarReader_Date;
	public static String StarReader_WebSite;
	public static String StarReader_Description;
	public static String StarReader_ReadingIndex;
	public static String StarReader_ReadingDict;
	public static String StarReader_SavingResults;

	public static String XDXFReader_ProcessXDXF;
	public static String XDXFReader_ReadingArch;
	public static String XDXFReader_ParseAndSaveStart;
	public static String XDXFReader_ParseAndSave;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Holds only static fields, so no instances are made.
	 */
	private Messages() {
	}
}
