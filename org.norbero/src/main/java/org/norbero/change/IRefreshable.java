/*
 * Callback contract for objects that a refresh manager notifies of changes.
 */
package org.norbero.change;

public interface IRefreshable {
	public void refresh(IRefreshable source);
	public void refreshInt();
	public int refreshHashCode();
	
}
