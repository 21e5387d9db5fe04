/*
 * Sets and gets a first stage, and finds the stage for an item.
 */
package org.norbero.live;

public interface ILiveStageManager<T> {
	public ILiveStage getFirstStage() ;

	public void setFirstStage(ILiveStage firstStage) ;
	
	public ILiveStage getCurrentStage(T current);
}
