/*
 * Imports an XDXF dictionary. read loads the text from a .tar.bz2 archive or a plain .xdxf file,
 * strips its DOCTYPE and runs a SAX parse with MyHandler. The handler creates the Storage at the
 * xdxf element, turns each ar element into a StorageItem and each k element into a StorageKey, and
 * saves them through PioManager's temp methods. Counters, monitors and storage are reader fields
 * so the handler can share them, and read sets the item count from the number of keys after
 * parsing.
 */
package org.brinetia.common.reader;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.brinetia.common.IStorageProvider;
import org.brinetia.common.PioManager;
import org.brinetia.common.Storage;
import org.brinetia.common.StorageItem;
import org.brinetia.common.StorageKey;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XDXFReader implements IStorageProvider {

	/**
	 * Articles left before the next progress report; reset to 500.
	 */
	private int untilReport = 500;
	private int articleCount = 0;
	/**
	 * Number of k elements seen, used as the storage item count.
	 */
	private int commonSize = 0;
	private SubMonitor subMonitor;
	private IProgressMonitor monitor;
	private Storage storage;

	@Override
	public void read(String storagePath, IProgressMonitor monitor) throws Exception {

		this.monitor = monitor;
		subMonitor = SubMonitor.convert(monitor, Messages.XDXFReader_ProcessXDXF, 100);
		String xdxfText = null;
		subMonitor = subMonitor.newChild(40);
		subMonitor.subTask(Messages.XDXFReader_ReadingArch);
		if (storagePath.endsWith(".tar.bz2")) {
			xdxfText = new TarReader().readTarBz2(storagePath);
		} else if (storagePath.endsWith(".xdxf")) {
			xdxfText = new TarReader().read(storagePath);
		}
		subMonitor.worked(40);
		// Removing the DOCTYPE, together with the three parser features below, keeps the parser
		// from fetching the DTD or any external entity.
		xdxfText = xdxfText.replaceFirst(
				"<!DOCTYPE xdxf SYSTEM \"http://xdxf.sourceforge.net/xdxf_lousy.dtd\">", "");
		subMonitor = subMonitor.newChild(60);
		subMonitor.subTask(Messages.XDXFReader_ParseAndSaveStart);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser sp = factory.newSAXParser();
		InputSource inputSource = new InputSource(new StringReader(xdxfText));
		MyHandler h = new MyHandler();
		sp.parse(inputSource, h);
		// storage exists only if the text had an xdxf root element.
		storage.setItemCount(commonSize);
		inputSource = null;
		sp = null;
		System.gc();
	}

	/**
	 * Saves each item or key when the next one begins, and the last ones at the end of xdxf, since
	 * only then are their texts and ids complete.
	 */
	private final class MyHandler extends DefaultHandler {

		private StorageKey key;
		private StorageItem item;
		/**
		 * Text gathered since the last element start or end, so it holds only the text run just
		 * before a closing tag.
		 */
		private StringBuilder text = new StringBuilder();
		private String value;
		private String source;
		private String destination;
		/**
		 * Set at the end of xdxf so trailing text is no longer gathered.
		 */
		private boolean stop = false;

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {

			try {
				if (!stop) {
					text.append(ch, start, length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {

			text.setLength(0);
			if (qName.equals("ar")) {
				untilReport--;
				articleCount++;
				if (item != null) {
					PioManager.getDefault().tempSaveItem(item);
				}
				// The item starts with the target language; its text and key id are set when ar
				// and its k element end.
				item = new StorageItem(destination);
				if (untilReport <= 0) {
					untilReport = 500;
					subMonitor.subTask(Messages.XDXFReader_ParseAndSave + articleCount);
					monitor.worked(5);
				}
			} else if (qName.equals("k")) {
				if (key != null) {
					PioManager.getDefault().tempSaveKey(key);
				}
				// The key first takes the source language as its word, until the k element ends
				// and setKeyWord replaces the word and its id.
				key = new StorageKey(source);
				commonSize++;
			} else if (qName.equals("xdxf")) {
				storage = new Storage();
				storage.setConnected(true); // searched at once, as a StarDict import
				// lang_from and lang_to must be present, since toUpperCase is called on them.
				source = attributes.getValue("lang_from").toUpperCase();
				destination = attributes.getValue("lang_to").toUpperCase();
				storage.setSource(source);
				storage.setDestination(destination);
			}
			return;
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {

			// SAX may hand one text over in several pieces
			value = text.toString();
			text.setLength(0);
			if (qName.equals("ar")) {
				// Example: for <ar><k>cat</k> a small animal</ar>, value here is only " a small
				// animal", as the buffer was cleared when k ended.
				item.setText(value);
			} else if (qName.equals("k")) {
				key.setKeyWord(value);
				// A k element must lie inside an ar, since item is used here.
				item.setKeyId(key.getId());
			} else if (qName.equals("tr")) {
				key.setRemark(value);
			} else if (qName.equals("full_name")) {
				storage.setNameEn(value);
			} else if (qName.equals("description")) {
				storage.setNameOwn(value);
				// The storage is saved once its description is known, after full_name if that came
				// first.
				PioManager.getDefault().tempSaveStorage(storage);
			} else if (qName.equals("xdxf")) {
				stop = true;
				// the last article and key: no next <ar> or <k> saves them
				if (item != null) {
					PioManager.getDefault().tempSaveItem(item);
				}
				if (key != null) {
					PioManager.getDefault().tempSaveKey(key);
				}
			} else {
				// Text of any other element, such as markup inside an article, is only logged and
				// never stored.
				System.out.println("--------unknown element--------" + qName);
				return;
			}
		}
	}

	@Override
	public Storage getStorage() {

		return storage;
	}
}
