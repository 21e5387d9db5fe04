package org.brinetia.common;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cyvevio.CyveVio;
import org.cyvevio.exception.BuildClauseException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.SnipManagerException;
import org.cyvevio.exception.WrongMethodException;
import org.cyvevio.extension.EclipseExtensionReader;
import org.cyvevio.extension.EclipsePathResolver;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.impl.DataSource;
import org.cyvevio.impl.DummyDataSourceProvider;
import org.cyvevio.impl.Snip;
import org.cyvevio.inface.IBundleProvider;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.parser.DSBuilderProvider;
import org.cyvevio.parser.DSConnectorProvider;
import org.cyvevio.parser.DSMappingProvider;
import org.cyvevio.parser.IXMLReader;
import org.cyvevio.utils.InstanceManager;
import org.cyvevio.utils.LangUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.osgi.framework.Bundle;
import org.brinetia.Activator;

/**
 * The main class, access point to the data of the application and partially to
 * the applied logic.
 */
public class PioManager {

    private static final String JDBC_H2_MEM = "jdbc:h2:mem:";

    private static final String DATA = "data";

    /**
     * Default user name.
     */
    public static final String DEFAULT_USER = "sa";

    /**
     * Default password.
     */
    public static final String DEFAULT_PASS = "";

    /**
     * Name of the default context.
     */
    public static final String DEFAULT_CONTEXT = "h2";

    private static final String JDBC_H2_FILE = "jdbc:h2:file:";

    private static final String URL_ADD = ";CACHE_SIZE=65536;LOCK_MODE=0;LOG=0;UNDO_LOG=0";

    private static final String URL_ADD_CRYPT = ";CIPHER=AES";

    private class WordComparator implements Comparator<Object[]> {
        public int compare(Object[] o1, Object[] o2) {
            return ((String) o1[1]).compareTo((String) o2[1]);
        }
    }

    private static PioManager instance = new PioManager();

    private Map<String, IDataManager> managerMap = Collections.synchronizedMap(new HashMap<String, IDataManager>());

    private Map<String, Storage> storageMap = Collections.synchronizedMap(new HashMap<String, Storage>());

    private Map<String, Storage> storageIdMap = Collections.synchronizedMap(new HashMap<String, Storage>());

    private Set<IDataManager> searchSet = Collections.synchronizedSet(new HashSet<IDataManager>());

    private List<Storage> storageList = Collections.synchronizedList(new ArrayList<Storage>());

    /**
    * Represents all translation directions, a language path.
    */
    public static final String ALL = "All";

    /**
     * Default name for the storage group.
     */
    public static final String DEFAULT_GROUP = "All";

    private static String source = ALL;

    private static String destination = ALL;

    private static String group = ALL;

    private static String local;

    /**
     * Indicates whether the manager has already been initialized.
     */
    private boolean initialized = false;

    /**
     * The maximum number of lines returned by most queries.
     */
    private Integer maxRowCount = 50;

    /**
     * Number of connected dictionaries.
     */
    private int storagesConnected = 0;

    /**
     * Number of available dictionary entries in this translation direction and destination language.
     */
    private int availableKeysCount = 0;

    /**
     * Total number of entries.
     */
    private int keyCount = 0;

    private IDataManager inmem;

    private boolean checkAllTables = false;

    private String userName;

    private String path;

    /**
    * Class constructor. Never used outside.
    */
    private PioManager() {

    }

    public static PioManager getDefault() {

        return instance;
    }

    public String getLocalUrl() {

        return local;
    }

    /**
    * Initializes a manager with a user name and password.
    * Initializes the using of mapping and builder extensions. Initializes the
    * embedded DB, which stores application settings.
    * 
    * @param user
    *            a user name.
    * @param password
    *            a user password.
    * @throws IllegalStateException
    * @throws InvalidRegistryObjectException
    * @throws IOException
    * @throws SnipManagerException
    * @throws SQLException
    * @throws BuildClauseException
    * @throws ClassNotFoundException 
    */
    public void init(String user, String password) throws IllegalStateException, InvalidRegistryObjectException, IOException,
            SnipManagerException, SQLException, BuildClauseException, ClassNotFoundException {

        userName = LangUtils.defaultIfEmpty(user, DEFAULT_USER);
        if (!initialized) {
            path = Platform.getLocation().toFile().getPath() + File.separator + "db" + File.separator;
            String url = JDBC_H2_FILE + path + DATA;
            local = url;
            CyveVio.start(true, EclipsePathResolver.resolvePath(Activator.getDefault().getBundle(), "cyvevio.properties"),
                    new DSBuilderProvider(new IXMLReader[] { new EclipseExtensionReader("org.cyvevio.clauseBuilder") }),
                    new DSConnectorProvider(new IXMLReader[] { new EclipseExtensionReader("org.cyvevio.connector") }),
                    new DummyDataSourceProvider(new DataSource(url, url, userName, LangUtils.defaultIfEmpty(password, ""), DEFAULT_CONTEXT, true)),
                    new IBundleProvider[] { new DSMappingProvider(new IXMLReader[] { new EclipseExtensionReader("org.cyvevio.mapping") }) });

            StoragePath storagePath = (StoragePath) CyveVio.getDefault().first(
                    DataSnip.select(StoragePath.class.getName()));
            if (storagePath != null) {
                source = storagePath.getSource();
                destination = storagePath.getDestination();
                group = storagePath.getGroup();
            }

            List<Storage> localStoreList = CyveVio.getDefault().list(Storage.class.getName());
            setUpSaved(localStoreList);
            for (Storage storage : storageList) {
                if (storage.getItemCount() != null) {
                    keyCount += storage.getItemCount();
                }
            }
            initialized = true;
        }
    }

    /**
    * @see java.lang.Object#finalize()
    */
    @Override
    public void finalize() throws Throwable {
        for (IDataManager dataManager : searchSet) {
            if (dataManager != null) {
                dataManager.close();
            }

        }
        if (CyveVio.getDefault() != null) {
            CyveVio.getDefault().close();
        }

    }

    private void setUpSaved(List<Storage> localStoreList) {

        for (Storage storage : localStoreList) {
            try {
                CyveVio.getInstance().putSource(
                        new DataSource(storage.getUrl(), storage.getUrl(), storage.getUser(), storage.getPassword(),
                                storage.getContextId(), false));
                IDataManager manager = CyveVio.getInstance().getManager(storage.getUrl());
                if (checkAllTables) {
                    try {
                        manager.verifyTables();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                managerMap.put(storage.getId(), manager);
                storageMap.put(manager.getName(), storage);
                storageList.add(storage);
                storageIdMap.put(storage.getId(), storage);

                if (storage.getEncrypted() || !storage.getConnected()) {
                    storage.setConnected(false);
                    CyveVio.getDefault().update(storage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        storagesConnected = 0;
        availableKeysCount = 0;
        for (Storage storage : storageList) {
            if (storage.getConnected() && !storage.getEncrypted()) {
                searchSet.add(managerMap.get(storage.getId()));
                storagesConnected++;
                Integer itemCount = storage.getItemCount();
                if (itemCount != null) {
                    availableKeysCount += itemCount;
                }
            }
        }

    }

    private void plugStorage(Storage storage) {

        IDataManager manager = managerMap.get(storage.getId());
        CyveVio.getDefault().saveOrUpdate(storage);

        plugInt(storage, manager);
    }

    private void plugInt(Storage storage, IDataManager manager) {

        if (storage.getConnected()) {
            searchSet.add(manager);
        } else {
            searchSet.remove(manager);
        }
        storagesConnected = 0;
        availableKeysCount = 0;
        keyCount = 0;
        for (Storage dict : storageList) {
            if (dict.getConnected()) {
                storagesConnected++;
                if (dict.getItemCount() != null) {
                    availableKeysCount += dict.getItemCount();
                }
            }
            if (dict.getItemCount() != null) {
                keyCount += dict.getItemCount();
            }
        }
    }

    /**
    * Returns a current translation source.
    * 
    * @return a current translation source.
    */
    public String getSource() {

        return source;
    }

    /**
    * Returns a current translation destination.
    * 
    * @return a current translation destination.
    */
    public String getDestination() {

        return destination;
    }

    /**
    * Performs a search for the stored word selection by a mask such as a combination of '*' and '?' in a current translation direction,
    * using a LIKE.
    * 
    * @param likeStr
    *            the mask by which a search is performed. As a mask is possible such a character combination '*' or '?'.
    * @return return a list of StorageItems entities
    * @see PioManager#getStorageItems(String, Integer)
    */
    public List<StorageItem> getAllWordsMask(String likeStr) {

        return selectItem(DataSnip.select(StorageItem.class.getName(), 0, 1000).like("text",
                likeStr.replace("*", "%").replace("?", "_")));
    }

    private Object[][] selectKeys(DataSnip dataSnip) {

        Map<Object, Object[]> uniqueSet = new HashMap<Object, Object[]>();
        List<SearchThread> thList = new ArrayList<SearchThread>();
        manageDataManager(dataSnip, thList);
        for (SearchThread searchThread : thList) {
            try {
                searchThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Snip snip = searchThread.getOutSnip();
            if (snip != null) {
                for (Object[] object : snip.getData()) {
                    uniqueSet.put(object[0], object);
                }
            }
        }
        Object[][] array = new Object[uniqueSet.size()][];
        int index = 0;
        for (Iterator<Object[]> iterator = uniqueSet.values().iterator(); iterator.hasNext();) {
            array[index++] = iterator.next();
        }
        Arrays.sort(array, new WordComparator());
        return array;
    }

    private void manageDataManager(DataSnip dataSnip, List<SearchThread> thList) {
        Set<String> managerSet = new HashSet<String>();
        int count = 0;
        for (IDataManager dataManager : searchSet) {
            if (dataManager == null) {
                continue;
            }
            Storage storage = storageMap.get(dataManager.getName());
            if (!source.equals(ALL) && !storage.getSource().equals(source)
                    || !destination.equals(ALL) && !storage.getDestination().equals(destination)
                    || !group.equals(ALL) && !storage.getGroup().equals(group) || managerSet.contains(dataManager.getName())) {
                continue;
            }
            managerSet.add(dataManager.getName());
            thList.add(new SearchThread(storage.getId(), dataManager, dataManager.getSnip(dataSnip)));
            count++;
        }
    }

    private List<StorageItem> selectItem(DataSnip dataSnip) {

        List<StorageItem> list = new ArrayList<StorageItem>();
        List<SearchThread> thList = new ArrayList<SearchThread>();
        manageDataManager(dataSnip, thList);
        for (SearchThread searchThread : thList) {
            try {
                searchThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            List<StorageItem> outList = null;
            try {
                if (searchThread.getOutSnip() != null && searchThread.getOutSnip().getData().length > 0) {
                    outList = InstanceManager.instantiateSnipList(searchThread.getDataManager(), searchThread.getOutSnip());
                }
            } catch (WrongMethodException e) {
                e.printStackTrace();
            }

            if (outList != null) {
                for (StorageItem obj : outList) {
                    obj.setStorageId(searchThread.getStorageId());
                    list.add(obj);
                }
            }
        }
        return list;
    }

    /**
    * Returns word entity as object from word identifier.
    * 
    * @param keyId
    *            a word identifier
    * @param storageId
    *            a storage identifier
    * @return word entity
    */
    public StorageItem getItem(Integer keyId, String storageId) {

        // a key may have several articles: the first of them
        StorageItem first = (StorageItem) managerMap.get(storageId).first(
                DataSnip.select(StorageItem.class.getName(), 0, 1).where("keyId", keyId));

        if (first == null) {
            first = new StorageItem("", keyId);
        }
        first.setStorageId(storageId);
        return first;
    }

    /**
    * Generates an absolute path to a file from a file name. The file must be in
    * the base directory of the module.
    * 
    * @param bundleName
    *            the bundle name
    * @param dicName
    *            the file name
    * @return absolute path to a file
    * @throws IOException
    */
    public String resolvePath(String bundleName, String dicName) throws IOException {

        Bundle bundle = Platform.getBundle(bundleName);

        URL url = FileLocator.find(bundle, new Path("/" + dicName), null);
        return FileLocator.toFileURL(url).getPath();
    }

    /**
    * Returns list of all possible source languages.
    * 
    * @return list of all possible source languages
    */
    public List<String> getSourceList() {

        List<String> result = new ArrayList<String>();
        for (Storage dictionary : storageList) {
            if (!result.contains(dictionary.getSource())) {
                result.add(dictionary.getSource());
            }
        }
        Collections.sort(result, new Comparator<String>() {
            public int compare(String o1, String o2) {

                return o1.compareTo(o2);
            }
        });
        return result;
    }

    /**
    * Returns list of all avalaibe destination languages.
    * 
    * @return list of all available destination languages
    */
    public List<String> getDestinationList() {

        List<String> result = new ArrayList<String>();
        for (Storage dictionary : storageList) {
            if (!result.contains(dictionary.getDestination())) {
                result.add(dictionary.getDestination());
            }
        }
        Collections.sort(result, new Comparator<String>() {
            public int compare(String o1, String o2) {

                return o1.compareTo(o2);
            }
        });
        return result;
    }

    /**
    * Returns a current list of dictionaries.
    * 
    * @return a current list of dictionaries.
    */
    public List<Storage> getStorageList() {

        Collections.sort(storageList, new Comparator<Storage>() {
            public int compare(Storage o1, Storage o2) {

                return o1.getNameEn().compareTo(o2.getNameEn());
            }
        });
        return storageList;
    }

    /**
    * Returns list of dictionaries.
    * 
    * @param dictionary
    *            the dictionary by which list of dictionaries is generated.
    * @return list of dictionaries.
    */
    public List<Storage> getOwnStorageList(Storage dictionary) {

        List<Storage> list = new ArrayList<Storage>();
        for (Storage storage : storageList) {
            if (!dictionary.getUrl().equals(storage.getUrl()) && storage.getSource().equals(dictionary.getSource())
                    && storage.getDestination().equals(dictionary.getDestination())) {
                list.add(storage);
            }
        }
        return list;
    }

    /**
    * Sets a translation source.
    * 
    * @param lang
    *            a translation source.
    */
    public void setSource(String lang) {

        if (!lang.equals(source)) {
            source = lang;
            CyveVio.getDefault().delete(StoragePath.class.getName());
            CyveVio.getDefault().save(new StoragePath(source, destination, group));
        }
    }

    /**
    * Sets a translation destination.
    * 
    * @param lang
    *            a translation destination.
    */
    public void setDestination(String lang) {

        if (!lang.equals(destination)) {
            destination = lang;
            CyveVio.getDefault().delete(StoragePath.class.getName());
            CyveVio.getDefault().save(new StoragePath(source, destination, group));
        }
    }

    /**
    * Sets a storage group.
    * 
    * @param groupName
    *            a group name
    */
    public void setGroup(String groupName) {

        if (!group.equals(groupName)) {
            group = groupName;
            CyveVio.getDefault().delete(StoragePath.class.getName());
            CyveVio.getDefault().save(new StoragePath(source, destination, group));
        }
    }

    /**
    * Returns the entity StorageKey of the word storage.
    * 
    * @param selectionId
    *            the identifier of the word StorageKey.
    * @param storageId
    *            the identifier of the storage containing the word.
    * 
    * @return return StorageKey entities
    */
    public StorageKey getKey(Integer selectionId, String storageId) {

        return (StorageKey) managerMap.get(storageId).firstById(StorageKey.class.getName(), selectionId);
    }

    /**
    * Returns the entity StorageKey of the item.
    * 
    * @return return StorageKey entities
    */
    public StorageKey getItemKey(StorageItem item) {

        IDataManager iDataManager = managerMap.get(item.getStorageId());
        return (StorageKey) iDataManager.firstById(StorageKey.class, item.getKeyId());
    }

    /**
    * Returns the entity Storage of the item.
    * 
    * @return the Storage entity
    */
    public Storage getItemStorage(StorageItem item) {

        IDataManager iDataManager = managerMap.get(item.getStorageId());
        return (Storage) iDataManager.firstById(Storage.class.getName(), item.getStorageId());
    }

    /**
    * Sets the limit on the maximum number of rows returned when running a query.
    * 
    * @param maxRowCount
    */
    public void setMaxRowCount(Integer maxRowCount) {

        this.maxRowCount = maxRowCount;
    }

    /**
    * Returns the number of connected storages.
    */
    public int getStoragesConnected() {

        return storagesConnected;
    }

    /**
    * Returns the number of available keys in this translation direction and destination language.
    */
    public int getAvailableKeysCount() {

        return availableKeysCount;
    }

    /**
    * Returns the total number of keys.
    */
    public int getKeyCount() {

        return keyCount;
    }

    /**
    * Returns the entity of Storage entity. 
    * 
    * @param storageId
    *            the identifier of the storage.
    * 
    * @return the entity of Storage entity.
    */
    public Storage getStorage(String storageId) {

        return storageIdMap.get(storageId);
    }

    /**
    * Returns a list of available contexts.
    * 
    * @return a list of available contexts.
    */
    public List<String> getAvailableContexts() {

        return CyveVio.getInstance().getAvailableContexts();
    }

    /**
    * Returns the path to the base directory of the temporary files.
    * 
    * @return the path to the base directory of the temporary files.
    */
    public String getTempPath() {

        return Platform.getLocation().toFile().getPath() + File.separator + "temp";
    }

    private IDataManager getLocalManager(Storage storage)
            throws SnipManagerException, IOException, SQLException, BuildClauseException, EntityNotMappedException {

        String dbName = LangUtils.underlineName(storage.getNameEn().toLowerCase());
        String url = buildUrl(storage, dbName, true);
        storage.setUrl(url);
        storage.setUser(DEFAULT_USER);
        storage.setPassword(storage.getEncrypted() ? storage.getPassword() + " " + storage.getPassword() : DEFAULT_PASS);
        storage.setContextId(DEFAULT_CONTEXT);
        if (storage.getGroup() == null) {
            storage.setGroup(DEFAULT_GROUP);
        }

        return initDS(url, storage.getUser(), storage.getPassword(), dbName);
    }

    private String buildUrl(Storage storage, String dbName, boolean createDir) {

        String storagePath = storage.getUrl();
        if (storage.getUrl() == null) {
            storagePath = Platform.getLocation().toFile().getPath() + File.separator + "store" + File.separator + dbName
                    + File.separator;
        }
        File file = new File(storagePath);
        int count = 1;
        while (true) {
            if (!file.exists() || file.isDirectory() && file.list().length == 0) {
                if (createDir) {
                    file.mkdirs();
                }
                return JDBC_H2_FILE + new File(storagePath, DATA).getPath() + URL_ADD + (storage.getEncrypted() ? URL_ADD_CRYPT : "");
            }
            storagePath = Platform.getLocation().toFile().getPath() + File.separator + "store" + File.separator + dbName + "_"
                    + count + File.separator;
            file = new File(storagePath);
            count++;
        }
    }

    private IDataManager initDS(String url, String user, String pass, String dbName) throws SnipManagerException, SQLException,
            BuildClauseException, EntityNotMappedException {

        CyveVio.getInstance().putSource(new DataSource(dbName, url, user, pass, DEFAULT_CONTEXT, false));
        IDataManager manager = CyveVio.getInstance().getManager(url);
        manager.verifyTables();
        return manager;
    }

    /**
    * Saves the dictionary, which is already in the application.
    * 
    * @param storage
    *            a storage
    * @throws SnipManagerException
    * @throws IOException
    * @throws SQLException
    * @throws BuildClauseException
    * @throws EntityNotMappedException
    */
    public void saveExistedStorage(Storage storage) throws SnipManagerException, IOException, SQLException,
            BuildClauseException, EntityNotMappedException {

        storage.setUpdated(CyveVio.getDefault().getCurrentDate());
        if (storage.getEncrypted()) {
            managerMap.get(storage.getId()).getSnipManager().setPassword(storage.getPassword());
            storage.setPassword("");
        }
        plugStorage(storage);
    }

    /**
    * Saves the dictionary.
    * 
    * @param storage
    *            a storage
    * @throws SnipManagerException
    * @throws IOException
    * @throws SQLException
    * @throws BuildClauseException
    * @throws EntityNotMappedException
    */
    public void saveNewStorage(Storage storage) throws SnipManagerException, IOException, SQLException, BuildClauseException,
            EntityNotMappedException {

        IDataManager manager = null;
        if (storage.getUrl() != null) {
            if (storage.getContextId().equals(CyveVio.getDefault().getContextId())) {
                manager = getLocalManager(storage);
            } else {
                manager = initDS(storage.getUrl(), storage.getUser(), storage.getPassword(), LangUtils.underlineName(storage.getNameEn()
                        .toLowerCase()));
            }
        } else {
            manager = getLocalManager(storage);
        }
        saveStorageInt(storage, manager);
        manager.save(storage);

    }

    private void buildInMem(Storage storage) throws SnipManagerException, SQLException, BuildClauseException,
            EntityNotMappedException {
        inmem = initDS(JDBC_H2_MEM, DEFAULT_USER, DEFAULT_PASS, JDBC_H2_MEM);
        if (storage == null) {
            storage = new Storage();
            storage.setConnected(true);
            storage.setNameEn(JDBC_H2_MEM);
            storage.setUrl(JDBC_H2_MEM);
        }
        managerMap.put(storage.getId(), inmem);
        storageMap.put(inmem.getName(), storage);
        storageList.add(storage);
        storageIdMap.put(storage.getId(), storage);
        searchSet.add(inmem);
    }

    /**
    * Temporarily saves a StorageKey in the in-memory storage.
    * 
    * @param key
    *            a key
    */
    public void tempSaveKey(StorageKey key) {

        inmem.saveIfNotExists(key);
    }

    /**
    * Temporarily saves a StorageItem in the in-memory storage.
    * 
    * @param item
    *            an item
    */
    public void tempSaveItem(StorageItem item) {

        inmem.saveIfNotExists(item);
    }

    /**
    * Temporarily saves a storage in the in-memory storage. If the in-memory storage
    * does not exist yet, it is created.
    * 
    * @param storage
    *            a storage
    */
    public void tempSaveStorage2(Storage storage) {

        storage.setUrl(buildUrl(storage, LangUtils.underlineName(storage.getNameEn().toLowerCase()), false));
        if (inmem == null) {
            try {
                buildInMem(storage);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        inmem.saveIfNotExists(storage);
    }

    /**
    * Temporarily saves a storage.
    * 
    * @param storage
    *            a storage
    */
    public void tempSaveStorage(Storage storage) {

        try {
            saveNewStorage(storage);
            inmem = managerMap.get(storage.getId());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
    * Updates the key count of the temporary storage and saves it.
    */
    public void finalizeInMem() {

        Storage storage = (Storage) inmem.first(Storage.class);
        storage.setItemCount(inmem.count(StorageKey.class));
        inmem.update(storage);
        CyveVio.getDefault().update(storage);
        plugInt(storage, inmem); // the counters: a reader may count its keys only after the storage was saved
    }

    /**
    * Saves all words from RAM to embedded DB.
    */
    public void finalizeInMem2() {

        Job job = new Job("Saving a results") {
            protected IStatus run(IProgressMonitor monitor) {
                System.out.println("-------------finalizeInMemTh--------------");
                long currentTimeMillis = System.currentTimeMillis();
                Storage storage = (Storage) inmem.first(Storage.class);
                try {
                    storage.setUrl(null);
                    IDataManager manager = getLocalManager(storage);
                    monitor.beginTask("Selection keys", -1);
                    List<StorageKey> list = inmem.list(StorageKey.class);
                    System.out.println("-------------list--------------" + list.size());
                    storage.setItemCount(list.size());
                    monitor.beginTask("Saving keys", list.size());
                    for (StorageKey key : list) {
                        manager.saveIfNotExists(key);
                        monitor.worked(1);
                    }
                    list = null;
                    System.gc();
                    monitor.beginTask("Selection items", -1);
                    List<StorageItem> items = inmem.list(StorageItem.class);
                    monitor.beginTask("Saving items", items.size());
                    for (StorageItem item : items) {
                        manager.saveIfNotExists(item);
                        monitor.worked(1);
                    }
                    items = null;
                    storage.setCreated(CyveVio.getDefault().getCurrentDate());
                    if (storage.getEncrypted()) {
                        storage.setPassword("");
                    }
                    manager.save(storage);
                    CyveVio.getDefault().save(storage);
                    System.out.println("-------------finalizeInMemTh--------------" + (System.currentTimeMillis() - currentTimeMillis));
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Status(IStatus.ERROR, Activator.getDefault().getBundle().getSymbolicName(), e.getMessage(), e);
                }

                return Status.OK_STATUS;
            }

            public boolean belongsTo(Object family) {

                return super.belongsTo(family);
            }
        };
        job.setUser(true);
        job.schedule();

    }

    /**
    * Closes and releases the in-memory storage.
    */
    public void clearInMem() {

        inmem.close();
        inmem = null;
        System.gc();
    }

    /**
    * Saves the results of processing the keywords.
    * 
    * @param storage
    *            a storage
    * @param keySet
    *            the keys to save
    * @param itemSet
    *            the items to save
    * @throws SnipManagerException
    * @throws IOException
    * @throws SQLException
    * @throws BuildClauseException
    * @throws EntityNotMappedException
    */
    public void saveProcessedStorage(Storage storage, Collection<StorageKey> keySet, Collection<StorageItem> itemSet)
            throws SnipManagerException, IOException, SQLException, BuildClauseException, EntityNotMappedException {

        IDataManager manager = getLocalManager(storage);
        for (StorageKey key : keySet) {
            manager.saveIfNotExists(key);
        }
        for (StorageItem item : itemSet) {
            manager.saveIfNotExists(item);
        }
        saveStorageInt(storage, manager);
        manager.save(storage);
    }

    private void saveStorageInt(Storage storage, IDataManager manager) {

        storage.setCreated(CyveVio.getDefault().getCurrentDate());
        if (storage.getEncrypted()) {
            storage.setPassword("");
        }
        managerMap.put(storage.getId(), manager);
        storageMap.put(manager.getName(), storage);
        storageIdMap.put(storage.getId(), storage);
        storageList.add(storage);

        plugStorage(storage);

    }

    /**
    * Removes selected storage.
    * @param storage a storage
    * 
    */
    public void removeStorage(Storage storage) {

        IDataManager manager = managerMap.get(storage.getId());
        manager.close();
        storageIdMap.remove(storage.getId());
        storageList.remove(storage);
        managerMap.remove(storage.getId());
        storageMap.remove(manager.getName());
        storage.setConnected(false);
        plugInt(storage, manager);
        CyveVio.getDefault().delete(storage);
    }

    private DataSnip getLikeSnip(String mask) {

        DataSnip dataSnip = DataSnip.select(StorageKey.class.getName());
        dataSnip.setFetchSize(maxRowCount);
        if (mask != null) {
            String likeStr = mask.replace("*", "%").replace("?", "_");
            if (!likeStr.contains("%") && !likeStr.contains("_")) {
                likeStr = likeStr + "%";
            }
            dataSnip.like("keyWord", likeStr);
        }
        return dataSnip;
    }

    /**
    * Performs a search for the stored word selection by a mask such as a combination of '*' and '?' in a current translation direction,
    * using a LIKE.
    * 
    * @param likeStr
    *            the mask by which a search is performed. As a mask is possible such a character combination '*' or '?'.
    * 
    * @return the keys selected by the mask.
    */
    public Object[][] getKeyList(String likeStr) {

        return selectKeys(getLikeSnip(likeStr));
    }

    /**
    * Returns a list of groups.
    * 
    * @return a list of groups.
    */
    public List<String> getGroupList() {

        List<String> result = new ArrayList<String>();
        for (Storage storage : storageList) {
            String groupName = LangUtils.defaultIfEmpty(storage.getGroup(), ALL);
            if (!result.contains(groupName)) {
                result.add(groupName);
            }
        }
        Collections.sort(result, new Comparator<String>() {
            public int compare(String o1, String o2) {

                return o1.compareTo(o2);
            }
        });
        return result;
    }

    /**
    * Performs a search for the word StorageItem in a current translation direction and destination language.
    * 
    * @param selectionId
    *            the the identifier of the word StorageKey.
    * 
    * @return a list of StorageItem words based on StorageKey.
    * @see PioManager#getStorageItems(String, Integer)
    */
    public List<StorageItem> getItems(Integer selectionId) {

        return selectItem(DataSnip.select(StorageItem.class.getName()).where("keyId", selectionId));
    }

    private Storage selectedStorage;

    /**
    * Сохраняет выбранный в дереве связанных словарей словарь
    * 
    */
    public void setSelectedStorage(Storage selectedStorage) {

        this.selectedStorage = selectedStorage;
    }

    /**
    * Performs a search for the word StorageItem in the selected storage.
    * 
    * @param selectionId
    *            the the identifier of the word StorageKey.
    * @return the entity StorageItem.
    * @see PioManager#getStorageItems(String, Integer)
    */
    public List<StorageItem> getStorageItems(String word, Integer selectionId) {

        if (selectedStorage != null) {
            return selectStorageItem(DataSnip.select(StorageItem.class.getName()).where("keyId", selectionId));
        } else {
            return selectItem(DataSnip.select(StorageItem.class.getName()).where("keyId", selectionId));
        }
    }

    private List<StorageItem> selectStorageItem(DataSnip dataSnip) {

        List<StorageItem> list = managerMap.get(selectedStorage.getId()).list(dataSnip);
        for (StorageItem item : list) {
            item.setStorageId(selectedStorage.getId());
        }
        return list;
    }

    /**
    * Returns the current value of the storage group.
    * 
    * @return the current value of the storage group.
    */
    public String getGroup() {

        return group;
    }

    /**
    * Returns the number of keys of the selected storage.
    *
    * @return the number of keys of the selected storage.
    */
    public int countKeys() {

        return selectedStorage == null || managerMap.get(selectedStorage.getId()) == null ? 0 : managerMap.get(
                selectedStorage.getId()).count(StorageKey.class);
    }

    /**
    * Returns the key of the selected storage at the specified index.
    *
    * @return the key at the index, or null if no storage is selected.
    */
    public StorageKey getIndexKey(int index) {

        return selectedStorage != null ? (StorageKey) managerMap.get(selectedStorage.getId()).first(
                DataSnip.select(StorageKey.class, index, 1)) : null;
    }

    /**
    * Updates the key count of the storage and saves it.
    * 
    * @param storage
    *            the storage.
    * @param manager
    *            the data manager of the storage.
    */
    private void updateStorage(Storage storage, IDataManager manager) {

        storage.setItemCount(manager.count(StorageKey.class));
        manager.update(storage);
        CyveVio.getDefault().update(storage);
    }

    /**
    * Saves an entity (pair) StorageKey and StorageItem.
    * @param storage
    *            the storage containing the entity.
    * @param key
    *            the entity StorageKey.
    * @param item
    *            the entity StorageItem.
    */
    public void saveKeyItem(Storage storage, StorageKey key, StorageItem item) {

        IDataManager manager = managerMap.get(storage.getId());
        if (!storage.getId().equals(item.getStorageId())) {
            // a copy from another storage is a new item of this one
            StorageItem copy = new StorageItem(item.getText(), key.getId());
            copy.setRemark(item.getRemark());
            item = copy;
        }
        if (item.getId() == null) {
            // the next id of this storage: the id generator counts from 0 on each start
            item.setId(manager.count(StorageItem.class) > 0 ? manager.max(StorageItem.class, "id") + 1 : 0);
        }
        item.setKeyId(key.getId());
        manager.saveOrUpdate(key);
        manager.saveOrUpdate(item);
        storage.setItemCount(manager.count(StorageKey.class));
        updateStorage(storage, manager);
    }

    /**
    * Removes an entity (pair) StorageKey and StorageItem.
    * @param storage
    *            the storage containing the entity.
    * @param item
    *            the entity StorageItem.
    */
    public void removeItemAndKey(Storage storage, StorageItem item) {

        IDataManager manager = managerMap.get(storage.getId());
        manager.deleteById(StorageKey.class, item.getKeyId());
        manager.delete(item);
        updateStorage(storage, manager);
    }

    /**
    * Transfers the entity (pair) StorageKey and StorageItem.
    * @param storageOld
    *            the source storage.
    * @param key
    *            the entity StorageKey.
    * @param item
    *            the entity StorageItem.
    * @param storageNew
    *            the target storage.
    */
    public void moveItemAndKey(Storage storageOld, StorageKey key, StorageItem item, Storage storageNew) {

        saveKeyItem(storageNew, key, item);
        removeItemAndKey(storageOld, item);
    }

    /**
    * Returns a storage selected in the storage tree.
    * 
    * @return a storage selected in the storage tree.
    */
    public Storage getSelectedStorage() {

        return selectedStorage;
    }

    /**
    * Saves the processed dictionary.
    * 
    * @param storage
    *            a storage
    */
    public void saveProcessedStorage(Storage storage) {

        managerMap.get(storage.getId()).saveOrUpdate(storage);
    }

    public List<ItemResource> getResources(StorageItem item) {

        DataSnip dataSnip = DataSnip.select(ItemResource.class);
        try {
            dataSnip.join(ItemResLink.class.getName()).where("ownerId", item.getId())
                    .where("ownerName", item.getClass().getName());
        } catch (EntityNotMappedException e) {
            e.printStackTrace();
        }
        return managerMap.get(item.getStorageId()).list(dataSnip);
    }

    public void saveResource(StorageItem item, ItemResource itemResource, ItemData data, boolean isNew) {

        IDataManager manager = managerMap.get(item.getStorageId());
        if (isNew) {
            manager.save(itemResource);
            manager.save(new ItemResLink(itemResource.getId(), item.getId(), item.getClass().getName()));
        } else {
            manager.update(itemResource);
        }
        if (data != null) {
            manager.save(data);
        }
    }

    public void removeResource(StorageItem item, ItemResource resource) {

        IDataManager manager = managerMap.get(item.getStorageId());
        manager.delete(DataSnip.delete(ItemResLink.class).where("resourceId", resource.getId())
                .where("ownerId", item.getId()));
        manager.delete(resource);
        manager.delete(ItemData.class, "itemId", resource.getId());
    }

    public String getContent(StorageItem item, ItemResource resource) {

        ItemData first = (ItemData) managerMap.get(item.getStorageId()).first(ItemData.class, "itemId", resource.getId());
        return first == null ? "" : first.getContent();
    }

    /**
    * Returns selected in the tree storage keys.
    * 
    * @return the array of all keys.
    */
    public Object[][] getSelectedStorageKeys() {

        Snip retrieve = managerMap.get(selectedStorage.getId()).retrieve(DataSnip.select(StorageKey.class.getName()));
        Arrays.sort(retrieve.getData(), new WordComparator());
        return retrieve.getData();
    }

    /**
    * Loads the storages of the given database and registers them.
    * 
    * @throws SnipManagerException
    * @throws SQLException
    * @throws BuildClauseException
    * @throws EntityNotMappedException
    */
    public void saveLoadStorage(Storage input) throws SnipManagerException, SQLException, BuildClauseException,
            EntityNotMappedException {

        String dbName = LangUtils.underlineName(input.getNameEn().toLowerCase());
        String url = JDBC_H2_FILE + input.getUrl() + File.separator + DATA + URL_ADD
                + (input.getEncrypted() ? URL_ADD_CRYPT : "");
        String password = LangUtils.defaultIfEmpty(input.getPassword(), DEFAULT_PASS);
        CyveVio.getInstance().putSource(new DataSource(dbName, url, LangUtils.defaultIfEmpty(input.getUser(), DEFAULT_USER),
                input.getEncrypted() ? password + " " + password : password, DEFAULT_CONTEXT, false));
        IDataManager manager = CyveVio.getInstance().getManager(dbName);
        manager.verifyTables();
        List<Storage> list = manager.list(Storage.class.getName());
        for (Storage storage : list) {
            storage.setUrl(url);
            managerMap.put(storage.getId(), manager);
            storageMap.put(manager.getName(), storage);
            storageList.add(storage);
            storageIdMap.put(storage.getId(), storage);
            CyveVio.getDefault().saveOrUpdate(storage);
            plugInt(storage, manager);
        }
    }

}
