package org.norbero.log;

import java.util.logging.Level;

/**
 * Enumeration for use instead of java.util.logging.Level
 * @see LookLogInit/see java.util.logging.Level
 * 
 *
 */
public enum LookLevel {	
	ALL, //All messages, see Level.ALL
	CONFIG, //Configuration messages, see Level.CONFIG
	FINE, //Tracing messages, see Level.FINE
	FINER, //Additional tracing messages, see Level.FINER
	FINEST, //Extremely detailed tracing messages, see Level.FINEST
	INFO, //Informational messages, see Level.INFO
	OFF, //Turns off logging, see Level.OFF
	SEVERE, //Reachable exceptions, see Level.SEVERE
	WARNING; //All others exceptions, see Level.WARNING;
	
	/**
	 * Returns java.util.logging.Level for LookLevel specified parameter
	 * @param lookLevel - LookLevel
	 * @return java.util.logging.Level
	 */
	public static Level toLevel(LookLevel lookLevel){
		switch(lookLevel){
		case ALL: return Level.ALL; 
		case CONFIG: return Level.CONFIG; 
		case FINE: return Level.FINE; 
		case FINER: return Level.FINER; 
		case FINEST: return Level.FINEST; 
		case INFO: return Level.INFO; 
		case OFF: return Level.OFF; 
		case SEVERE: return Level.SEVERE; 
		case WARNING: return Level.WARNING; 
		default: return Level.INFO; 		
		}
	}
}
