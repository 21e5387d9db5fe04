/*
 * Checked exception that carries only an error message, which it passes to Exception as the
 * detail.
 */
package org.norbero.live;

/**
 * @exception LiveStageException (ERROR)
 *
 */
public class LiveStageException extends Exception{

	private static final long serialVersionUID = 5955353522827406551L;

	public LiveStageException(String error){
		super(error);
	}
}
