/*
 * Saves two Counters and a Book without ids and checks that the generators mapped in ids.xml fill
 * them in, then reads each entity back by its new id.
 */
package org.cyvevio.db.h2;

import static org.junit.Assert.assertEquals;

import org.cyvevio.inface.IDataManager;
import org.junit.Test;

public class IdGeneratorTest extends H2TestCase {

	@Test
	public void fillsMissingIdsFromTheMappedGenerators() throws Exception {
		IDataManager manager = start("ids", "ids.xml");
		Counter first = new Counter("first");
		Counter second = new Counter("second");
		manager.save(first);
		manager.save(second);
		assertEquals(Long.valueOf(110), first.getId());
		assertEquals(Long.valueOf(120), second.getId());
		assertEquals("second", ((Counter) manager.firstById(Counter.class, 120L)).getName());

		// The isbn is null here and the test expects the save to fill it with the title, Dune.
		Book book = new Book(null, "Dune", 412);
		manager.save(book);
		assertEquals("Dune", book.getIsbn());
		assertEquals(Integer.valueOf(412), ((Book) manager.firstById(Book.class, "Dune")).getPages());
	}
}
