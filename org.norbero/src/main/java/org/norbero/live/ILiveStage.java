/*
 * Declares a life-cycle stage that links to parent and child stages and carries an ILogic.
 * testItem hands it an item together with the stage it came from, and returns a stage.
 */
package org.norbero.live;

import java.util.Set;

import org.norbero.logic.ILogic;

/**
 * @interface ILiveStage
 * Stage of live cycle
 * @param <T>
 */
@SuppressWarnings("unchecked")
public interface ILiveStage<T> {
	public String getDescription();
	
	public String getTooltip();
	
	public Set<ILiveStage> getParents();
	
	public void addParent(ILiveStage<T> liveStage);
	
	public Set<ILiveStage> getChildren();
	
	public void addChild(ILiveStage<T> liveStage);
	
	public ILiveStage becameFrom();
	
	public ILiveStage testItem(T liveStageItem, ILiveStage previousStage);
	
	public void setLogic(ILogic logic);
	
	public ILogic getLogic();
}
