/*
 * Every static call goes to one private Mapper. Its bundle map, table list, listener list and
 * provider list are guarded by its monitor, but providers are asked and listeners told outside the
 * lock, on copies of the lists. A lookup checks the map first, then each provider in order, then
 * optionally the default mapping. Whatever it finds is cached and goes through addBundle.
 */
package org.cyvevio.bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.WrongMethodException;
import org.cyvevio.impl.DataManager;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.inface.IBundleChangeListener;
import org.cyvevio.inface.IBundleProvider;
import org.cyvevio.inface.IEntityMapper;
import org.cyvevio.utils.CommonProperties;
import org.cyvevio.utils.LangUtils;

/**
 * The registry of entity bundles, used statically; its state is one IEntityMapper. A name that is
 * not mapped is asked of the bundle providers and, when useDefaultProvider is set, mapped from the
 * class by DefaultMappingProvider. Registering a bundle builds its attribute arrays; addBundle also
 * tells the listeners, so that the managers can verify the table.
 */
public final class EntityMapper {

	/**
	 * Static addBundleChangeListener locks this instance, matching the Mapper's synchronized
	 * methods.
	 */
	private static final Mapper MAPPER = new Mapper();

	private EntityMapper() {
	}

	private static final class Mapper implements IEntityMapper {

		private final Map<String, EntityBundle> bundleMap = new HashMap<String, EntityBundle>();
		private final List<EntityBundle> bundleList = new ArrayList<EntityBundle>();
		private final List<IBundleChangeListener> listeners = new ArrayList<IBundleChangeListener>();
		private final List<IBundleProvider> providers = new ArrayList<IBundleProvider>();

		@Override
		public EntityBundle getBundle(Object original) throws EntityNotMappedException {
			String name = LangUtils.entityName(original);
			EntityBundle bundle;
			// Only the map read holds the lock. Two threads missing the same name can both build a
			// bundle, and the later put wins.
			synchronized (this) {
				bundle = bundleMap.get(name);
			}
			if (bundle != null)
				return bundle;
			// The copy lets setBundleProviders change the list without breaking this loop.
			for (IBundleProvider provider : new ArrayList<IBundleProvider>(providers)) {
				bundle = provider.getBundle(original);
				if (bundle != null)
					break;
			}
			// A RuntimeException from the default mapping becomes an EntityNotMappedException that
			// names the entity.
			if (bundle == null && CommonProperties.isUseDefaultProvider()) {
				try {
					bundle = new DefaultMappingProvider().getBundle(original);
				} catch (RuntimeException e) {
					throw new EntityNotMappedException("Entity is not mapped: " + name, e);
				}
			}
			if (bundle == null)
				throw new EntityNotMappedException(name, bundleMap);
			synchronized (this) {
				// The bundle is cached under the looked-up name. addBundle then stores it under
				// bundle.entity as well, so both keys find it when they differ.
				bundleMap.put(name, bundle);
			}
			// Through addBundle, the bundle gets its arrays built, joins the table list, and
			// reaches the listeners, so a first lookup can trigger a table check.
			addBundle(bundle.entity, bundle);
			return bundle;
		}

		@Override
		public void addBundle(String entity, EntityBundle bundle) {
			addBundleInt(entity, bundle);
			// Registration comes first, so listeners see the bundle already mapped. Bundles with
			// no table, or marked uncheckable, reach no listener.
			if (bundle.table != null && !bundle.isUncheckable()) {
				for (IBundleChangeListener listener : new ArrayList<IBundleChangeListener>(listeners))
					listener.bundleChanged(bundle);
			}
		}

		synchronized void addBundleInt(String entity, EntityBundle bundle) {
			// Runs on every registration, including a repeated one of the same bundle.
			bundle.finalize();
			bundleMap.put(entity, bundle);
			// schema bundles have no table and are kept apart
			if (bundle.table != null) {
				// Removing before adding keeps one entry per bundle. A re-registered bundle moves
				// to the end of the list.
				bundleList.remove(bundle);
				bundleList.add(bundle);
			}
		}

		@Override
		public synchronized void addBundleProvider(IBundleProvider provider) {
			providers.add(provider);
		}

		@Override
		public String getId(String entity) throws EntityNotMappedException {
			// Throws EntityNotMappedException when no source maps the name.
			return getBundle(entity).getId().name;
		}

		@Override
		public Object getIdValue(Object source) throws EntityNotMappedException, WrongMethodException {
			return getBundle(source).getId().executeGetter(source);
		}

		@Override
		public synchronized List<EntityBundle> getBundleList() {
			// Returns a copy, so callers can iterate without holding the lock.
			return new ArrayList<EntityBundle>(bundleList);
		}

		@Override
		public synchronized void clear() {
			bundleMap.clear();
			bundleList.clear();
			// Providers survive a clear, so later lookups can still map through them. Listeners
			// must be added again after a clear.
			listeners.clear();
		}

		@Override
		public void explore() throws Exception {
			for (IBundleProvider provider : new ArrayList<IBundleProvider>(providers))
				explore(provider);
		}

		/**
		 * This path registers through addBundleInt, so, unlike static addBundleProvider, it tells
		 * no listener.
		 */
		void explore(IBundleProvider provider) throws Exception {
			provider.explore();
			for (EntityBundle bundle : provider.provideNonVolatile())
				addBundleInt(bundle.entity, bundle);
		}

		@Override
		public synchronized void setBundleProviders(IBundleProvider[] bundleProviders) {
			providers.clear();
			// Passing null leaves no providers at all.
			if (bundleProviders != null)
				providers.addAll(Arrays.asList(bundleProviders));
		}

		@Override
		public DataSnip getSnipFromDataSet(String entity, Object... params) throws EntityNotMappedException {
			return DataManager.getSnipFromDataSet(entity, params);
		}
	}

	public static EntityBundle getBundle(Object original) throws EntityNotMappedException {
		return MAPPER.getBundle(original);
	}

	public static void addBundle(String entity, EntityBundle bundle) {
		MAPPER.addBundle(entity, bundle);
	}

	/**
	 * Registers a bundle without telling the listeners.
	 */
	public static void addBundleInt(EntityBundle bundle) {
		MAPPER.addBundleInt(bundle.entity, bundle);
	}

	/**
	 * Adds a provider and registers its bundles at once.
	 */
	public static void addBundleProvider(IBundleProvider provider) throws Exception {
		// The provider joins the list before it is explored. Its non-volatile bundles then go
		// through addBundle, so listeners hear of each one.
		MAPPER.addBundleProvider(provider);
		provider.explore();
		for (EntityBundle bundle : provider.provideNonVolatile())
			addBundle(bundle.entity, bundle);
	}

	public static void setBundleProviders(IBundleProvider[] providers) {
		MAPPER.setBundleProviders(providers);
	}

	/**
	 * Explores every provider and registers its bundles.
	 */
	public static void explore() throws Exception {
		MAPPER.explore();
	}

	public static void addBundleChangeListener(IBundleChangeListener listener) {
		synchronized (MAPPER) {
			// The listener list is a plain ArrayList, so adding to it takes the same lock as the
			// Mapper's methods.
			MAPPER.listeners.add(listener);
		}
	}

	public static String getId(String entity) throws EntityNotMappedException {
		return MAPPER.getId(entity);
	}

	public static Object getIdValue(Object source) throws EntityNotMappedException, WrongMethodException {
		return MAPPER.getIdValue(source);
	}

	/**
	 * The registered bundles that have a table.
	 */
	public static List<EntityBundle> getBundleList() {
		return MAPPER.getBundleList();
	}

	public static Map<String, EntityBundle> getBundleMap() {
		// Returns the live map, not a copy, and reads of it here are outside the lock.
		return MAPPER.bundleMap;
	}

	/**
	 * Forgets every bundle and listener.
	 */
	public static void clear() {
		MAPPER.clear();
	}

	public static DataSnip getSnipFromDataSet(String entity, Object... params) throws EntityNotMappedException {
		return MAPPER.getSnipFromDataSet(entity, params);
	}
}
