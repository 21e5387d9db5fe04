/*
 * Base for logic nodes owning an ordered child list that subclasses read when evaluating; add
 * appends in call order, keeps duplicates and returns this for chaining.
 */
package org.norbero.logic;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractCompositeLogic extends AbstractLogic
                                             implements ICompositeLogic {
    protected final List<ILogic> children = new LinkedList<ILogic>();

    protected AbstractCompositeLogic(String description,
                                     String detailedDescription) {
        super(description, detailedDescription);
    }

    public ICompositeLogic add(ILogic ... logic) {
        children.addAll(Arrays.asList(logic));
        return this;
    }

    public List<ILogic> getChildren() {
        // A read-only view, not a copy, so children added later still show through it.
        return Collections.unmodifiableList(children);
    }
}
