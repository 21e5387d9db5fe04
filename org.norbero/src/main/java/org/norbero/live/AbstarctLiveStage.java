/*
 * Keeps one stage of a life cycle: a description, tooltip and logic, plus the stages linked before
 * and after it in sets of parents and children. addChild links both ways by also calling addParent
 * on the child, while addParent alone links one way. testItem records the item and the stage it
 * came from, which becameFrom then returns, and always yields null.
 */
package org.norbero.live;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.norbero.logic.ILogic;

public class AbstarctLiveStage<T> implements ILiveStage<T> {

	protected T item;
	protected ILiveStage previousStage;
	protected ILogic logic;
	protected String description;
	protected String tooltip;
	protected Set<ILiveStage> parents = new HashSet<ILiveStage>();
	protected Set<ILiveStage> children = new HashSet<ILiveStage>();

	@Override
	public ILiveStage becameFrom() {
		return previousStage;
	}

	@Override
	public Set<ILiveStage> getChildren() {
		return children;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public ILogic getLogic() {
		return logic;
	}

	@Override
	public Set<ILiveStage> getParents() {
		return parents;
	}

	@Override
	public String getTooltip() {
		return tooltip;
	}

	@Override
	public void setLogic(ILogic logic) {
		this.logic = logic;
	}

	@Override
	public ILiveStage testItem(T item, ILiveStage previousStage) {
		this.item = item;
		this.previousStage = previousStage;
		return null;
	}
	
	@Override
	public void addChild(ILiveStage<T> liveStage) {
		children.add(liveStage);
		liveStage.addParent(this);
	}

	@Override
	public void addParent(ILiveStage<T> liveStage) {
		parents.add(liveStage);
	}
	
	@Override
	public int hashCode() {
		// The hash mixes description, previousStage, logic and tooltip with fixed seed constants,
		// so it changes whenever testItem or setLogic alters those fields.
		return new HashCodeBuilder(-1984554517, 1305058959).append(description).append(previousStage).append(logic).append(tooltip).toHashCode();
	}

}
