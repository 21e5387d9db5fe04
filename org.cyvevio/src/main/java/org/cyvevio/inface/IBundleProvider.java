/*
 * Provider of EntityBundle items that also resolves a bundle from an entity object and supplies
 * non-volatile and schema bundle lists.
 */
package org.cyvevio.inface;

import java.util.List;

import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.exception.EntityNotMappedException;

public interface IBundleProvider extends IProvider<EntityBundle> {
	EntityBundle getBundle(Object entity) throws EntityNotMappedException;

	List<EntityBundle> provideNonVolatile();

	List<EntityBundle> getSchemaList();
}
