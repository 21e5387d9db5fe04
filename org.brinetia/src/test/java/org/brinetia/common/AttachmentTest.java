/*
 * Keeps a text file's bytes inside a storage as an attachment of an article, reads them back,
 * edits the attachment's description and removes it.
 */
package org.brinetia.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.brinetia.ui.forms.ItemResourceForm;
import org.junit.Test;
import org.norbero.crypt.CryptUtilities;

/** The article's attachments: kept inside the storage, read back, edited, removed. */
public class AttachmentTest extends BrinetiaTestCase {

	@Test
	public void keepsAnAttachmentInsideTheStorage() throws Exception {
		Storage storage = addStorage("Attach One", "EN", "DE", "Attach", null);
		addKey(storage, "gecko", null, "Gecko");
		// A key's id comes from its word alone, so new StorageKey("gecko") finds the key just
		// added.
		StorageItem item = pm.getItems(new StorageKey("gecko").getId()).get(0);
		File file = folder.newFile("gecko.txt");
		FileUtils.writeStringToFile(file, "a small lizard, a small lizard, a small lizard", "UTF-8");
		byte[] bytes = FileUtils.readFileToByteArray(file);

		// The form fills the resource from the URL; the name is taken from the file, as the
		// assertion on gecko.txt checks.
		ItemResourceForm form = new ItemResourceForm(new ItemResource());
		form.setUrl(file.getPath());
		form.setStorage(ResourceStorage.INTERNAL.name());
		ItemResource resource = form.getInput();
		ItemData data = new ItemData(resource.getId());
		// The content is kept as encoded text and decoded later using the stored content size.
		data.setContent(CryptUtilities.encodeBytes(bytes));
		pm.saveResource(item, resource, data, true);

		List<ItemResource> resources = pm.getResources(item);
		assertEquals(1, resources.size());
		ItemResource stored = resources.get(0);
		assertEquals("gecko.txt", stored.getName());
		assertArrayEquals(bytes, CryptUtilities.decodeBytes(pm.getContent(item, stored), stored.getContentSize()));

		stored.setDescription("lizard notes");
		// Saving with null data and false changes only the metadata, and the description reads
		// back.
		pm.saveResource(item, stored, null, false);
		assertEquals("lizard notes", pm.getResources(item).get(0).getDescription());

		pm.removeResource(item, stored);
		assertEquals(0, pm.getResources(item).size());
		// After removal the content reads back as an empty string, not null.
		assertEquals("", pm.getContent(item, stored));
	}
}
