/*
 * Sets up the root logger when java.util.logging builds this class as its config class, as LookLog
 * arranges. The constructor first loads an optional logging.properties from the product's defining
 * bundle into the shared props. It then tells LookLog to fall back to console output when no root
 * logger exists, and otherwise adds file handlers. Without props, the root logger gets a
 * FileHandler in the user's home directory. With props, the configuration is reread from that
 * file; when the file names a pattern under the instance location, its FileHandlers are replaced
 * by one built from the file's limit, count and formatter.
 */
package org.norbero.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.norbero.CommonProperties;

/**
 * 
 * Look log init details
 *
 */
public class LookLogInit {
	/**
	 * Stays null when there is no product or defining bundle, no file, or loading fails.
	 */
	public static CommonProperties props;

	/**
	 * Sets default logging system properties
	 * @throws NoSuchMethodException 
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws IllegalArgumentException 
	 * @throws SecurityException 
	 * @throws ClassNotFoundException 
	 */
	public LookLogInit() throws SecurityException, IOException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException {     
		// Must run first, because addHandlers and getLookLogPattern branch on props.
		loadProperties();
        Logger rootLogger = LogManager.getLogManager().getLogger("");
        // A true value makes LookLog.log print to System.out instead of using loggers.
        LookLog.setDefault(rootLogger == null);
        if (rootLogger == null)                 
            System.out.println("LookLogInit : Root logger is uninitialized yet. LogManager will use default scenario.");
        else
            addHandlers(rootLogger);
    } 
    
	/**
	 * Loads base properties (file)
	 *
	 */
	private void loadProperties(){
		try{
			if(Platform.getProduct() != null && Platform.getProduct().getDefiningBundle()!= null){
				String path = CommonProperties.resolvePath(Platform.getProduct().getDefiningBundle().getSymbolicName(), "logging.properties");
				if(path != null && new File(path).exists())
					props = new CommonProperties(path);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds file handlers to root logger
	 * @param rootLogger
	 * @throws NoSuchMethodException 
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws ClassNotFoundException 
	 * @throws IOException 
	 */
	private void addHandlers(Logger rootLogger) throws IOException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
		String pattern = getLookLogPattern();
	
		if(props == null){
			if(pattern.length() != 0)
				rootLogger.addHandler(new FileHandler(pattern, 200000, 1));
			else{
				// FileHandler fills in %h with the user home directory and %u with a unique
				// number; the limit of 200000 bytes and count of 1 keep a single file.
				pattern = "%h/LookLog%u.log";
				rootLogger.addHandler(new FileHandler(pattern, 200000, 1));
			}
		} else {
			// Rereading resets LogManager to the handlers that file declares, so this has to
			// precede the swap in setCustomizedFileHandler.
			LogManager.getLogManager().readConfiguration(new FileInputStream(props.getFilePath()));
			if(pattern.length() != 0)
				setCustomizedFileHandler(rootLogger, pattern);
		}
		System.out.println("***Log into: " + pattern);
	}

	/**
	 * Replaces FileHandlers of root logger with customized FileHandler
	 * @param rootLogger
	 * @param pattern
	 * @throws ClassNotFoundException 
	 * @throws NoSuchMethodException 
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws IOException 
	 */
	private void setCustomizedFileHandler(Logger rootLogger, String pattern)
			throws IOException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
		// Drops every FileHandler the configuration attached, so only the one built below writes
		// files.
		for(Handler handler : rootLogger.getHandlers())
			if(handler instanceof FileHandler)
				rootLogger.removeHandler(handler);
		
		// Limit and count come from the file; the formatter is loaded by class name through its
		// no-argument constructor, and any failure propagates out of the constructor.
		FileHandler fileHandler = new FileHandler(pattern, props.getInteger("java.util.logging.FileHandler.limit"), props.getInteger("java.util.logging.FileHandler.count")); 
		fileHandler.setFormatter((Formatter)Class.forName(props.getString("java.util.logging.FileHandler.formatter")).getConstructor().newInstance());
		rootLogger.addHandler(fileHandler);
		
	}
	
	/**
	 * Gets log file pattern of LookLog
	 * @return
	 */
	private String getLookLogPattern(){
		String pathname = "";
		
		if(props != null) {
			String pattern = props.getString("org.norbero.log.LookLog.pattern");
			// Only a pattern that starts with %a is used. %a becomes the instance location path,
			// whose directory is created first, so %a/logs/app.log ends up as that path followed
			// by /logs/app.log.
			if(pattern.startsWith("%a")){
				pathname = Platform.getInstanceLocation().getURL().getPath(); 
				(new File(pathname)).mkdirs();
				pattern = pattern.replaceFirst("%a", "");
				pathname += pattern; 
			} 
		}
		// An empty result means no custom pattern, which sends addHandlers to its defaults.
		return pathname;
	}
}
