/*
 * Checks RefreshStore, a singleton that keeps one RefreshManager per group name. Refreshing from a
 * source calls refreshInt on that source and refresh on the other members of the same group only.
 * A repeat call within a short span is dropped. A removed manager no longer receives refreshes.
 * The store is shared, so managers and members added here persist across tests.
 */
package org.norbero.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RefreshStoreTest {

    /**
     * Records the name of each callback in call order so the test can compare the whole sequence
     * as a string.
     */
    static class Part implements IRefreshable {
        final List<String> calls = new ArrayList<String>();

        public void refresh(IRefreshable source) {
            calls.add("refresh");
        }

        public void refreshInt() {
            calls.add("refreshInt");
        }

        /**
         * Returns the identity hash, so each Part counts as a distinct refreshable.
         */
        public int refreshHashCode() {
            return hashCode();
        }
    }

    @Test
    public void sourceRefreshesTheOthersOfItsGroup() throws Exception {
        Part keys = new Part();
        Part articles = new Part();
        Part other = new Part();
        // getManager is called without any addManager, so a group is created the first time its
        // name is asked for.
        RefreshStore.getInstance().getManager("storages").addRefreshable(keys);
        RefreshStore.getInstance().getManager("storages").addRefreshable(articles);
        RefreshStore.getInstance().getManager("history").addRefreshable(other);

        RefreshStore.getInstance().refresh(keys, "storages");
        assertEquals("[refreshInt]", keys.calls.toString());
        assertEquals("[refresh]", articles.calls.toString());
        assertEquals("[]", other.calls.toString());

        // An immediate second refresh leaves articles unchanged; after waiting 350 ms, the same
        // call reaches articles again.
        RefreshStore.getInstance().refresh(keys, "storages");
        assertEquals("[refresh]", articles.calls.toString());
        Thread.sleep(350);
        RefreshStore.getInstance().refresh(keys, "storages");
        assertEquals("[refresh, refresh]", articles.calls.toString());
    }

    @Test
    public void removedManagerIsNoLongerRefreshed() {
        Part keys = new Part();
        Part articles = new Part();
        RefreshManager manager = new RefreshManager("closed");
        manager.addRefreshable(articles);
        RefreshStore.getInstance().addManager(manager);
        RefreshStore.getInstance().removeManager(manager);

        RefreshStore.getInstance().refresh(keys, "closed");
        assertEquals("[]", articles.calls.toString());
        // After removal, asking for the name yields a different manager rather than the one that
        // was removed.
        assertNotSame(manager, RefreshStore.getInstance().getManager("closed"));
    }
}
