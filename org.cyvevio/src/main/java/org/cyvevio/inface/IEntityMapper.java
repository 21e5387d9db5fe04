/*
 * Registry that maps entity objects or names to EntityBundle metadata and is fed by
 * IBundleProvider instances. It resolves bundles, id attribute names and id values, and turns a
 * named data set with its parameters into a DataSnip.
 */
package org.cyvevio.inface;

import java.util.List;

import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.WrongMethodException;
import org.cyvevio.impl.DataSnip;

public interface IEntityMapper {
	EntityBundle getBundle(Object original) throws EntityNotMappedException;

	void addBundle(String entity, EntityBundle bundle);

	void addBundleProvider(IBundleProvider provider);

	String getId(String entity) throws EntityNotMappedException;

	Object getIdValue(Object source) throws EntityNotMappedException, WrongMethodException;

	List<EntityBundle> getBundleList();

	void clear();

	void explore() throws Exception;

	void setBundleProviders(IBundleProvider[] providers);

	DataSnip getSnipFromDataSet(String id, Object... params) throws EntityNotMappedException;

}
