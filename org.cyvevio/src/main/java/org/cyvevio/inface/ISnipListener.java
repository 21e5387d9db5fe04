package org.cyvevio.inface;

import org.cyvevio.impl.DataSnip;

public interface ISnipListener {
	void snipExecuted(String string, DataSnip dataSnip);
}
