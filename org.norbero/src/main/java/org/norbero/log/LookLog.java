package org.norbero.log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * 
 * Look log
 * 
 * Entry point to logging system used by application.
 * 
 */
public class LookLog {

	private static LookLog instance = new LookLog();
	private static Map<String, Logger> loggerMap = new HashMap<String, Logger>();
	private static boolean isDefault; // no initializer: it would reset what making the instance above set

	/**
	 * Initialization
	 */
	private LookLog() {
		try {
			System.setProperty("java.util.logging.config.file", "logging.properties");
			System.setProperty("java.util.logging.config.class", LookLogInit.class.getName());
			LogManager.getLogManager().readConfiguration();
		} catch (Throwable e) {
			e.printStackTrace();
			isDefault = true;
		}
	}	

	/**
	 * Gets logger, if logger is not created gets new logger
	 * 
	 * @param className
	 * @param level
	 * @return logger
	 */
	public static Logger getLog(String className, Level level) {
		try {
			Logger logger = loggerMap.get(className + "_" + level.getName());

			if (logger == null) {
				logger = getNewLog(className, level);
			}
			return logger;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Logs
	 * @param className
	 * @param level 
	 * @param msg
	 */
	public static void log(String className, Level level, String msg) {
		if(isDefault){
			System.out.println("default :  " + className + ":  " 
					+ " Level:  "  + level.getName() + "   :   " + msg);
		} else {
			Logger logger = getLog(className, level);	
			if(logger != null)
				logger.log(level, msg);
			else
				System.out.println("+" + msg);
		}
	}
	

	/**
	 * Creates new logger
	 * 
	 * @param className
	 * @param level
	 * @return new logger
	 */
	public static Logger getNewLog(String className, Level level) {
		Logger log = Logger.getLogger(className);
		if(log == null){
			log = Logger.getAnonymousLogger();
		}
		log.setLevel(level);
		return log;
	}
	
	/**
	 * Gets status including all causes
	 * @param throwable
	 * @return
	 */
	public static IStatus getIStatus(Throwable e, String pluginId, String errorMessage){
		MultiStatus status = new MultiStatus(pluginId, IStatus.ERROR, errorMessage, e);
	
		for (StackTraceElement element : e.getStackTrace()) {
			status.add(new Status(IStatus.ERROR, pluginId, element.toString()));
		}
		// adds status of the cause
		if(e.getCause() != null){
			status.add(getIStatusInt(e.getCause(), 0, pluginId, errorMessage));
		}
		return status;
	}
	
	private static IStatus getIStatusInt(Throwable e, int level, String pluginId,
			String errorMessage) {
		MultiStatus status = new MultiStatus(pluginId, IStatus.ERROR, errorMessage, e);
		if(level > 8)
			return status;		
	
		for (StackTraceElement element : e.getStackTrace()) {
			status.add(new Status(IStatus.ERROR, pluginId, element.toString()));
		}
		// adds status of the cause
		if(e.getCause() != null){
			status.add(getIStatusInt(e.getCause(), level + 1, pluginId, errorMessage));
		}
		return status;
	}
	
	/**
	 * instance of LookLog
	 * @return
	 */
	public static LookLog getInstance() {
		return instance;
	}

	/**
	 * set default
	 * @param isDefault
	 */
	public static void setDefault(boolean isDefault) {
		LookLog.isDefault = isDefault;
	}
}
