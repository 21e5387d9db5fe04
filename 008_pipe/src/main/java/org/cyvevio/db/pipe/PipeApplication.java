package org.cyvevio.db.pipe;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

public class PipeApplication implements IApplication {

	@Override
	public Object start(final IApplicationContext context) throws Exception {
		return context;
	}

	@Override
	public void stop() {
	}

}
