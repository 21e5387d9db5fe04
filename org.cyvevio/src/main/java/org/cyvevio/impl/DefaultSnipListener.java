/*
 * Turns each executed data snip marked loggable into a new request and runs it through the data
 * manager. InstanceManager.flush derives an object from the snip, the change session id is set on
 * it, the manager's builder builds a Snip from that, and the manager's snip manager executes it.
 * Failures are printed and go no further, so the caller of snipExecuted never sees them.
 */
package org.cyvevio.impl;

import org.cyvevio.exception.BuildClauseException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.SnipManagerException;
import org.cyvevio.exception.WrongMethodException;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.inface.ISnipListener;
import org.cyvevio.utils.InstanceManager;

/**
 * Default snip loggable listener
 */
public class DefaultSnipListener implements ISnipListener {    

    /**
     * Supplies both the builder and the snip manager; it is read on every call, so a setManager
     * call takes effect for the next snip.
     */
    private IDataManager manager;

    public DefaultSnipListener(IDataManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void snipExecuted(String changeSessionId, DataSnip dataSnip) {
        // Snips not marked loggable produce no request at all.
        if (dataSnip.isLoggable()) {
            try {
				manager.getSnipManager().execute(manager.getBuilder().build(InstanceManager.flush(dataSnip).setChangeSessionId(changeSessionId)));
			} catch (SnipManagerException e) {
				e.printStackTrace();
			} catch (EntityNotMappedException e) {
				e.printStackTrace();
			} catch (BuildClauseException e) {
				e.printStackTrace();
			} catch (WrongMethodException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * @return the manager
     */
    public IDataManager getManager() {
        return manager;
    }

    /**
     * @param manager the manager to set
     */
    public void setManager(IDataManager manager) {
        this.manager = manager;
    }

}
