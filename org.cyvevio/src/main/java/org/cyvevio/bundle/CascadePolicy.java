/*
 * Pairs a persistence policy with a cascade flag; two instances are equal exactly when both parts
 * match.
 */
package org.cyvevio.bundle;

import java.io.Serializable;

/**
 * An operation cascaded to a related object.
 */
public class CascadePolicy implements Serializable {

	private static final long serialVersionUID = -8244300127302232153L;

	public final PersistencePolicy policy;
	public final boolean cascade;

	public CascadePolicy(PersistencePolicy policy, boolean cascade) {
		this.policy = policy;
		this.cascade = cascade;
	}

	@Override
	public int hashCode() {
		// A null policy hashes as 0 and the flag adds 1 or 0. Equal pairs share the same policy
		// instance, so they hash alike.
		return 31 * (policy == null ? 0 : policy.hashCode()) + (cascade ? 1 : 0);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CascadePolicy))
			return false;
		CascadePolicy other = (CascadePolicy) obj;
		return policy == other.policy && cascade == other.cascade;
	}
}
