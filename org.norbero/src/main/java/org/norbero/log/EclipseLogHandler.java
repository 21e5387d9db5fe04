/*
 * Forwards java.util.logging records to an Eclipse ILog under the plugin id given at construction.
 * Each record keeps its message and throwable, and its level becomes an IStatus severity. close
 * and flush have nothing to release.
 */
package org.norbero.log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 
 * Log handler for Eclipse
 *
 */
public class EclipseLogHandler extends Handler {

    private final ILog log;
    private final String pluginId;

    public EclipseLogHandler(String pluginId, ILog log) {
        this.pluginId = pluginId;
        this.log = log;
    }

    @Override
    public void close() throws SecurityException {
        // do nothing
    }

    @Override
    public void flush() {
        // do nothing
    }

    @Override
    public void publish(LogRecord record) {        
        // The severity also serves as the status code.
        int severity = severity(record.getLevel());
        log.log(new Status(severity, pluginId, severity,
                record.getMessage(), record.getThrown()));
    }

    /**
     * Levels up to INFO, including FINE and ALL, map to INFO; levels up to WARNING map to WARNING;
     * levels up to SEVERE map to ERROR. Only higher values, such as OFF, reach OK.
     */
    private int severity(Level level) {
        if (level.intValue() <= Level.INFO.intValue()) {
            return IStatus.INFO;
        } else if (level.intValue() <= Level.WARNING.intValue()) {
            return IStatus.WARNING;
        } else if (level.intValue() <= Level.SEVERE.intValue()) {
            return IStatus.ERROR;
        }
        return IStatus.OK;
    }
}
