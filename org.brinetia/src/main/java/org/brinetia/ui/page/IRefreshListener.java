/*
 * Declares one callback, refresh, with no arguments or result.
 */
package org.brinetia.ui.page;

public interface IRefreshListener {

	void refresh();
}
