/*
 * Builds an anonymous AbstractPreferencePage on the test shell and checks its Load button, the
 * last-loaded label before any load, the area the subclass adds, and the order in which a click
 * runs the two load hooks.
 */
package org.cyneza.chunks.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.cyneza.SwtTestCase;
import org.junit.Test;

public class AbstractPreferencePageTest extends SwtTestCase {

	@Test
	public void loadsThroughItsButtonAndTellsWhenItLastLoaded() {
		final List<String> calls = new ArrayList<String>();
		AbstractPreferencePage page = new AbstractPreferencePage("Dictionaries") {
			@Override
			protected void createShowArea() {
				new Label(parentComposite, 0).setText("3 dictionaries");
			}

			@Override
			protected void loadData() {
				calls.add("load");
			}

			@Override
			protected void loadLocalData() {
				calls.add("local");
			}
		};
		page.createControl(shell);

		Button load = find(shell, Button.class).get(0);
		assertEquals("Load", load.getText());
		// With no load yet the label reads never; the leading and inner spaces are part of the
		// expected text.
		assertEquals("   Last loaded:   never", page.lastLoadLabel.getText());
		assertTrue(find(shell, Label.class).stream().anyMatch(label -> label.getText().equals("3 dictionaries")));
		click(load);
		// One click calls loadLocalData before loadData, each once.
		assertEquals(List.of("local", "load"), calls);
	}
}
