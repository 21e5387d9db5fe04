/*
 * Provider whose items, looked up by string id, are DataSnip queries.
 */
package org.cyvevio.inface;

import org.cyvevio.impl.DataSnip;

public interface IQueryProvider extends IProvider<DataSnip> {
}
