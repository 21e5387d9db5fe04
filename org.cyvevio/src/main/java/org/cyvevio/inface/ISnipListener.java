/*
 * Callback that receives the change session id and the DataSnip of an executed snip.
 */
package org.cyvevio.inface;

import org.cyvevio.impl.DataSnip;

public interface ISnipListener {
	void snipExecuted(String changeSessionId, DataSnip dataSnip);
}
