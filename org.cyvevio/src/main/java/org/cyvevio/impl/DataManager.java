/*
 * Turns entity objects, DataSnip queries and prebuilt Snip objects into executable snips through
 * an ISnipBuilder and hands them to an ISnipManager, wrapping failures in DataManagerException
 * with the manager's name. Most writes pass through execute(DataSnip), which follows snipPolicy:
 * run the snip, run it and log it to listeners, or only log it. Reads go through retrieve and are
 * turned into objects by InstanceManager. The shared transactionId is set by beginTransaction,
 * cleared by commit or rollback, and stamped only on snips built from a DataSnip in
 * retrieve(DataSnip) and execute(DataSnip). Table checks are delegated to a fresh TableManager,
 * either on demand or when EntityMapper reports a changed bundle.
 */
package org.cyvevio.impl;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.EntityMapper;
import org.cyvevio.bundle.SimpleAttribute;
import org.cyvevio.exception.BuildClauseException;
import org.cyvevio.exception.DataManagerException;
import org.cyvevio.exception.CyveVioException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.SnipManagerException;
import org.cyvevio.inface.IBundleChangeListener;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.inface.ISnipBuilder;
import org.cyvevio.inface.ISnipListener;
import org.cyvevio.inface.ISnipManager;
import org.cyvevio.utils.CommonProperties;
import org.cyvevio.utils.Function;
import org.cyvevio.utils.InstanceManager;
import org.cyvevio.utils.LangUtils;
import org.cyvevio.utils.SnipPolicy;
import org.cyvevio.utils.SnipType;
import org.cyvevio.utils.TableValidationPolicy;

/**
 * Also implements IBundleChangeListener so that EntityMapper can call bundleChanged when an entity
 * mapping changes.
 */
public final class DataManager implements IDataManager, IBundleChangeListener
{

  private static final long serialVersionUID = 2128771527400180452L;

  private ISnipManager snipManager;
  private ISnipBuilder builder;
  /**
   * Passed to every listener in logSnip; set through setChangeSessionId or setSnipPolicy(policy,
   * id), and null until then.
   */
  private String changeSessionId;

  /**
   * The EXECUTE initializer is always replaced in the constructor by the configured policy.
   */
  private SnipPolicy snipPolicy = SnipPolicy.EXECUTE;
  /**
   * When this list is empty, logged snips go to defaultSnipListener instead; once any listener is
   * added, the default one is no longer called.
   */
  private ArrayList<ISnipListener> listeners = new ArrayList<ISnipListener>();
  private TableValidationPolicy validationPolicy;
  private String managerName;
  private DefaultSnipListener defaultSnipListener;

  /**
   * Null outside a transaction; copied onto snips built in retrieve(DataSnip) and
   * execute(DataSnip).
   */
  private String transactionId;

  public DataManager(ISnipManager snipManager, ISnipBuilder builder)
  {
    super();
    this.snipManager = snipManager;
    // The name is read once from snipManager, so snipManager must not be null; it also drives
    // hashCode, equals and every DataManagerException raised here.
    this.managerName = snipManager.getName();

    this.builder = builder;

    defaultSnipListener = new DefaultSnipListener(this);

    this.snipPolicy = CommonProperties.getSnipPolicy();

    this.validationPolicy = CommonProperties.getTableValidationPolicy();
    // Registration is decided once, from the configured policy; changing validationPolicy later
    // neither registers nor unregisters this manager.
    if (!this.validationPolicy.equals(TableValidationPolicy.NEVER))
      EntityMapper.addBundleChangeListener(this);
    Logger.getLogger(getClass().getName()).info(
        new StringBuilder("***Started manager: ").append(getName()).toString());
  }

  @Override
  public void bundleChanged(EntityBundle bundle)
  {
    // Registration happens for any policy other than NEVER, but verification runs only under
    // BY_BUNDLE_CHANGE, checked against the current field value at each call.
    if (validationPolicy.equals(TableValidationPolicy.BY_BUNDLE_CHANGE))
      new TableManager(this).verifyTable(bundle);
  }

  @Override
  public void verifyTables() throws SnipManagerException, SQLException,
      BuildClauseException, EntityNotMappedException
  {
    new TableManager(this).verifyTables();
  }

  @Override
  public void verifyTable(EntityBundle bundle)
  {
    new TableManager(this).verifyTable(bundle);
  }

  @Override
  public ISnipManager getSnipManager()
  {
    return snipManager;
  }

  @Override
  public Date getCurrentDate()
  {
    return snipManager.getCurrentDate();
  }

  @Override
  public Snip retrieve(DataSnip dataSnip)
  {
    // Builds the snip from the DataSnip, stamps the current transaction id on it and runs the
    // query; any failure is printed and rethrown wrapped.
    try
    {
      return snipManager.retrieve(builder.getSnip(dataSnip)
          .setTransactionId(transactionId));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new DataManagerException(managerName, e);
    }

  }

  @Override
  public Snip retrieve(Snip snip)
  {
    // The snip is passed on unchanged, so no transaction id from this manager is added.
    try
    {
      return snipManager.retrieve(snip);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new DataManagerException(managerName, e);
    }

  }

  @Override
  public void execute(DataSnip dataSnip)
  {

    try
    {
      // Under ONLY_LOG the database is not touched at all; any other policy value not listed falls
      // to default and does nothing. Under EXECUTE_AND_LOG logging happens only after a successful
      // execute, since a throw skips logSnip.
      switch (snipPolicy)
      {
      case EXECUTE:
        snipManager.execute(
            builder.getSnip(dataSnip).setTransactionId(transactionId));
        break;
      case EXECUTE_AND_LOG:
        snipManager.execute(
            builder.getSnip(dataSnip).setTransactionId(transactionId));
        logSnip(dataSnip);
        break;
      case ONLY_LOG:
        logSnip(dataSnip);
        break;
      default:
        break;
      }
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }

  }

  private void logSnip(DataSnip dataSnip)
  {
    try
    {
      // The id is rebuilt before listeners see the snip. Listener failures are printed and
      // swallowed, so they never fail the write, but a throwing listener stops the rest of the
      // loop.
      dataSnip.rebuildId();
      if (listeners.size() > 0)
        for (ISnipListener listener : listeners)
          listener.snipExecuted(changeSessionId, dataSnip);
      else
        defaultSnipListener.snipExecuted(changeSessionId, dataSnip);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void executeAs(Snip snip, SnipType newType)
  {
    try
    {
      // Snips with no data rows are silently ignored; a null data array throws and is wrapped.
      if (snip.getData().length > 0)
      {
        try
        {
          // The builder derives a new insert, update or delete snip from the given one; any other
          // type runs the snip as it is. None of these paths go through snipPolicy or add the
          // transaction id.
          switch (newType)
          {
          case INSERT:
            snipManager.execute(builder.saveSnipInt(snip));
            break;
          case UPDATE:
            snipManager.execute(builder.updateSnipInt(snip));
            break;
          case DELETE:
            snipManager.execute(builder.deleteSnipInt(snip));
            break;
          default:
            snipManager.execute(snip);
          }
        }
        catch (Exception e)
        {
          // This wrapped exception is caught by the outer block and wrapped once more, so the
          // thrown exception's cause may itself be a DataManagerException.
          throw new DataManagerException(managerName, e);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new DataManagerException(managerName, e);
    }

  }

  @Override
  public void create(Object obj)
  {
    try
    {
      // Goes through execute, so snipPolicy applies: under ONLY_LOG the table is only logged, not
      // created.
      execute(new DataSnip(LangUtils.entityName(obj), SnipType.CREATE));
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }

  }

  @Override
  public void drop(Object obj)
  {
    try
    {
      execute(new DataSnip(LangUtils.entityName(obj), SnipType.DROP));
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }

  }

  @Override
  public int count(Object obj)
  {
    // COUNT takes no attribute, so an empty name is passed.
    return function(obj, "", Function.COUNT);
  }

  @Override
  public int sum(Object obj, String attr)
  {
    return function(obj, attr, Function.SUM);
  }

  @Override
  public int avg(Object obj, String attr)
  {
    return function(obj, attr, Function.AVG);
  }

  @Override
  public int max(Object obj, String attr)
  {
    return function(obj, attr, Function.MAX);
  }

  @Override
  public int min(Object obj, String attr)
  {
    return function(obj, attr, Function.MIN);
  }

  @Override
  public int function(Object obj, String attr, Function function)
  {
    try
    {
      DataSnip snip = LangUtils.startSnip(obj, SnipType.FUNCTION);      
      // For an entity instance the function is limited to that object's id, so count(entity) is 0
      // or the number of rows with that id; names, classes and DataSnips keep only the conditions
      // startSnip gives them.
      if (!(obj instanceof String || obj instanceof Class || obj instanceof DataSnip))
        snip.whereId(EntityMapper.getIdValue(obj));
      snip.setExtraAttribute(attr);
      snip.setFunction(function);
      Snip result = retrieve(snip);
      // The first cell of the result is read as a BigDecimal and truncated by intValue, e.g. an
      // average of 2.75 returns 2; any other cell type throws ClassCastException, which is
      // wrapped.
      return ((BigDecimal) result.getData()[0][0]).intValue();
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }

  }

  @Override
  public void delete(Object obj)
  {
    try
    {
      DataSnip snip = LangUtils.startSnip(obj, SnipType.DELETE);
     
      // Same scoping as function: an entity instance deletes only the row with its id, while a
      // name, class or DataSnip keeps only the conditions startSnip produced.
      if (!(obj instanceof String || obj instanceof Class || obj instanceof DataSnip))
        snip.whereId(EntityMapper.getIdValue(obj));
      
      execute(snip);
    }
    catch (Exception e)
    {
      e.printStackTrace();

      throw new DataManagerException(managerName, e);
    }

  }

  @Override
  public void delete(Object obj, String attr, Object value)
  {
    try
    {
      execute(LangUtils.startSnip(obj, SnipType.DELETE).where(attr, value));
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }

  }

  @Override
  public void deleteAll(List<?> input)
  {
    // Null or empty input does nothing. The collection snip goes straight to snipManager, so
    // snipPolicy, listeners and the transaction id are not applied.
    if (input != null && input.size() > 0)
      try
      {
        snipManager.execute(builder.getCollectionSnip(input, SnipType.DELETE));
      }
      catch (Exception e)
      {
        throw new DataManagerException(managerName, e);
      }
  }

  @Override
  public void deleteById(Object obj, Object value)
  {
    try
    {
      execute(LangUtils.startSnip(obj, SnipType.DELETE).whereId(value));
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }

  }

  @Override
  public <T> List<T> list(Object obj)
  {
    try
    {
      return InstanceManager
          .instantiateSnipList(this, retrieve(LangUtils.startSnip(obj, SnipType.SELECT)));
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }
  }

  @Override
  public <T> List<T> list(Object obj, String attr, Object value)
  {
    try
    {
      return InstanceManager.instantiateSnipList(this,
          retrieve(LangUtils.startSnip(obj, SnipType.SELECT).where(attr, value)));
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }
  }

  @Override
  public <T> List<T> list(Object obj, int fromRow, int fetchSize)
  {
    // Null attr makes the paged variant skip the where clause.
    return list(obj, null, null, fromRow, fetchSize);
  }

  @Override
  public <T> List<T> list(Object obj, String attr, Object value, int fromRow,
      int fetchSize)
  {
    try
    {
      DataSnip snip = LangUtils.startSnip(obj, SnipType.SELECT);
      snip.setFromRow(fromRow);
      snip.setFetchSize(fetchSize);
      // A null attr means no filter; a null value with a non-null attr is still added as a
      // condition.
      if (attr != null)
        snip.where(attr, value);
      return InstanceManager.instantiateSnipList(this, retrieve(snip));
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }
  }

  @Override
  public <T> List<T> listCross(Class<T> clazz, String crossEntity,
      Object referenceEntity)
  {
    try
    {
      // Selects clazz rows joined through the cross entity to the reference entity's class,
      // filtered by the reference object's id.
      DataSnip snip = DataSnip.select(clazz.getName());
      snip.join(crossEntity).join(referenceEntity.getClass().getName())
          .whereId(EntityMapper.getIdValue(referenceEntity));
      return list(snip);
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }
  }

  @Override
  public <T> T first(Object obj)
  {
    try
    {
      return InstanceManager
          .instantiateSnip(this, retrieve(LangUtils.startSnip(obj, SnipType.SELECT)));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new DataManagerException(managerName, e);
    }
  }

  @Override
  public <T> T first(Object obj, String attr, Object value)
  {
    try
    {
      return InstanceManager.instantiateSnip(this,
          retrieve(LangUtils.startSnip(obj, SnipType.SELECT).where(attr, value)));
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }
  }

  @Override
  public <T> T firstById(Object obj, Object value)
  {
    try
    {
      return InstanceManager.instantiateSnip(this,
          retrieve(LangUtils.startSnip(obj, SnipType.SELECT).whereId(value)));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new DataManagerException(managerName, e);
    }
  }

  @Override
  public <T> T firstCross(Class<T> clazz, String crossEntityName, Object referenceEntity)
  {
    try
    {
      DataSnip select = DataSnip.select(clazz.getName());
      select.join(crossEntityName).join(referenceEntity.getClass().getName())
          .whereId(EntityMapper.getIdValue(referenceEntity));
      return InstanceManager.instantiateSnip(this, retrieve(select));
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }
  }

  @Override
  public <T> List<T> listCross(Class<T> clazz, String crossEntityName, String attr,
      Object referenceEntity, boolean fromChild)
  {
    try
    {
      DataSnip select = DataSnip.select(clazz.getName());
      // The join to the reference entity uses the given attribute and the fromChild direction
      // instead of the default join.
      select.join(crossEntityName)
          .join(attr, referenceEntity.getClass().getName(), fromChild)
          .whereId(EntityMapper.getIdValue(referenceEntity));
      return InstanceManager.instantiateSnipList(this, retrieve(select));
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }
  }

  /**
   * Lists clazz rows joined directly to the caller's class and filtered by the caller's id.
   */
  public <T> List<T> listReferences(Class<T> clazz, Object caller)
  {
    try
    {
      DataSnip snip = new DataSnip(clazz.getName(), SnipType.SELECT);      
      snip.join(caller.getClass().getName())
          .whereId(EntityMapper.getIdValue(caller));
      return InstanceManager.instantiateSnipList(this, retrieve(snip));
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }
  }

  @Override
  public Snip getSnip(DataSnip dataSnip)
  {
    try
    {
      // The snip is only built; unlike retrieve, no transaction id is stamped.
      return builder.getSnip(dataSnip);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new DataManagerException(managerName, e);
    }

  }

  @Override
  public void saveAll(Collection<?> input)
  {
    try
    {
      if (input != null && input.size() > 0)
      {
        // The kind of the whole collection is judged from its first element only; a null first
        // element makes the call do nothing.
        Object first = input.iterator().next();

        if (first != null)
          if (first.getClass().equals(DataSnip.class))
          {
            for (Object object : input)
              execute((DataSnip) object);
          }
          else
            snipManager.execute(builder.getCollectionSnip(input, SnipType.INSERT));
      }
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }
  }

  @Override
  public void save(Object obj)
  {
    try
    {
      if (obj != null)
      {
        // A DataSnip runs with whatever type it carries; any other object is flushed by
        // InstanceManager into a DataSnip first. Null is ignored.
        if (obj instanceof DataSnip)
          execute((DataSnip) obj);
        else
          execute(InstanceManager.flush(obj));
      }
    }
    catch (Exception e)
    {

      e.printStackTrace();

      throw new DataManagerException(managerName, e);
    }

  }

  @Override
  public void saveIfNotExists(Object obj)
  {
    try
    {
      // The object is flushed before the count, and count(obj) checks for a row with the object's
      // id, so the insert happens only when that id is absent. Failures here are wrapped without
      // the manager name.
      DataSnip dataSnip = InstanceManager.flush(obj);
      if (count(obj) == 0)
        execute(dataSnip);
    }
    catch (Exception e)
    {
      throw new DataManagerException(e);
    }
  }

  @Override
  public void saveOrUpdate(Object obj)
  {
    try
    {
      DataSnip dataSnip = InstanceManager.flush(obj);
      // An existing id turns the flushed insert into an update filtered by that id; otherwise the
      // flushed snip runs unchanged.
      if (count(obj) > 0)
      {
        dataSnip.whereId(EntityMapper.getIdValue(obj));
        dataSnip.setSnipType(SnipType.UPDATE);
      }
      execute(dataSnip);
    }
    catch (Exception e)
    {
      throw new DataManagerException(e);
    }
  }

  /**
   * Maps positional values onto the bundle's attributes in bundle order, e.g. attributes [id,
   * name] with fields (7, "a") give what(id, 7) and what(name, "a"). Fewer fields than attributes
   * throws ArrayIndexOutOfBoundsException and extra fields are ignored; an unmapped entity (null
   * bundle) returns the snip with no values.
   */
  public static DataSnip getSnipFromDataSet(String entity, Object... fields)
      throws EntityNotMappedException
  {
    DataSnip result = DataSnip.none(entity);
    EntityBundle bundle = EntityMapper.getBundle(entity);
    if (bundle != null)
    {
      int index = 0;
      for (SimpleAttribute attribute : bundle.getAttrArray())
        result.what(attribute.name, fields[index++]);
    }
    return result;
  }

  @Override
  public void saveSet(String entity, Object... fields)
  {
    try
    {
      DataSnip snipFromObject = getSnipFromDataSet(entity, fields);
      // The snip from getSnipFromDataSet has no usable type, so INSERT is set before executing.
      snipFromObject.setSnipType(SnipType.INSERT);
      execute(snipFromObject);
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }
  }

  @Override
  public void update(Object obj)
  {
    try
    {
      // A DataSnip runs with its own type, not forced to UPDATE; other objects are flushed,
      // filtered by their id and marked UPDATE.
      if (obj != null)
        if (obj instanceof DataSnip)
          execute((DataSnip) obj);
        else
        {
          DataSnip dataSnip = InstanceManager.flush(obj);
          dataSnip.whereId(EntityMapper.getIdValue(obj));
          dataSnip.setSnipType(SnipType.UPDATE);
          execute(dataSnip);
        }
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }
  }

  @Override
  public void update(Object obj, String attributeName, Object value)
  {
    try
    {
      // The entity name comes from obj's class, so obj must be a mapped entity instance, not a
      // name or class.
      execute(new DataSnip(obj.getClass().getName(), SnipType.UPDATE)
          .whereId(EntityMapper.getIdValue(obj)).what(attributeName, value));
    }
    catch (Exception e)
    {
      throw new DataManagerException(managerName, e);
    }
  }

  @Override
  public ISnipBuilder getBuilder()
  {
    return builder;
  }

  @Override
  public String getName()
  {
    return managerName;
  }

  @Override
  public int hashCode()
  {
    // Equality and hashing rest on the manager name only, so two managers with the same name are
    // equal whatever their snip managers are.
    return managerName.hashCode();
  }

  @Override
  public boolean equals(Object object)
  {
    if (!(object instanceof DataManager))
      return false;
    else
    {
      // Equality is decided by comparing the name hash codes.
      if (hashCode() == ((DataManager) object).hashCode())
        return true;
      else
        return false;
    }
  }

  @Override
  public String getContextId()
  {
    return snipManager.getDataSource().getContextId();
  }

  @Override
  public void execute(Snip snip)
  {
    // Runs the snip directly, bypassing snipPolicy, listeners and the transaction id.
    snipManager.execute(snip);
  }

  @Override
  public void saveOrUpdate(Snip snip)
  {
    // A snip with null data is skipped together with all its fetch children.
    if (snip.getData() != null)
      try
      {
        // The parent rows are written before the children, and children are handled depth-first by
        // recursion; any failure is wrapped in CyveVioException carrying the snip's text.
        saveOrUpdateInt(snip);
        Snip[] fetch = snip.getFetch();
        if (fetch != null)
          for (Snip child : fetch)
          {
            if (child != null)
              saveOrUpdate(child);
          }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw new CyveVioException(
            new StringBuilder("Error by snip: ").append(snip).toString(), e);
      }
  }

  private void saveOrUpdateInt(Snip snip)
      throws EntityNotMappedException, BuildClauseException
  {
    List<Object[]> insertList = new ArrayList<Object[]>();
    List<Object[]> updateList = new ArrayList<Object[]>();

    // Each row costs one count query; the id is taken from column 0 of every row, so the data must
    // have the id first.
    for (Object[] array : snip.getData())
      if (count(DataSnip.count(snip.entity).whereId(array[0])) > 0)
        updateList.add(array);
      else
        insertList.add(array);

    String[] attrArray = EntityMapper.getBundle(snip.entity).getAttrNameArray();

    if (insertList.size() > 0)
    {
      DataSnip result = DataSnip.insert(snip.entity);
      // Values are left null here; the rows set on the built snip supply them, in attribute order.
      for (int attrIndex = 0; attrIndex < attrArray.length; attrIndex++)
        result.what(attrArray[attrIndex], null);
      
      Snip insertChild = builder.build(result);
      insertChild.setData(insertList.toArray(new Object[0][0]));
      // Fetch children are cleared so this insert writes only its own rows; saveOrUpdate handles
      // the children separately.
      insertChild.setFetch(null);

      execute(insertChild);
    }

    if (updateList.size() > 0)
    {
      DataSnip result = DataSnip.update(snip.entity);
      // Starts at index 1 so the id, attribute 0, is not among the updated columns.
      for (int attrIndex = 1; attrIndex < attrArray.length; attrIndex++)
        result.what(attrArray[attrIndex], null);

      result.whereId("");

      Snip updateChild = builder.build(result);

      List<Snip> fetchList = new ArrayList<Snip>();

      // move the id from the first column to the last one, where the update's where clause expects it
      for (Object[] item : updateList)
      {
        Object[] inverted = new Object[item.length];
        for (int itemIndex = 1; itemIndex < item.length; itemIndex++)
          inverted[itemIndex - 1] = item[itemIndex];
        // Example: row [5, "a", "b"] becomes ["a", "b", 5].
        inverted[item.length - 1] = item[0];

        // Each row gets its own copy of the built update so every part carries exactly one data
        // row.
        Snip part = updateChild.copy();
        part.setData(new Object[][]
        { inverted });

        fetchList.add(part);
      }

      // All update parts are run together as fetch children of one group snip, through
      // execute(Snip), so snipPolicy is not applied.
      Snip group = builder.build(DataSnip.group());
      group.setFetch(fetchList.toArray(new Snip[0]));
      execute(group);
    }
  }

  public SnipPolicy getSnipPolicy()
  {
    return snipPolicy;
  }

  @Override
  public void setSnipPolicy(SnipPolicy snipPolicy)
  {
    this.snipPolicy = snipPolicy;
  }

  @Override
  public void setSnipPolicy(SnipPolicy snipPolicy, String changeSessionId)
  {
    // The session id is stored before the policy, so logging under the new policy already sees it.
    this.changeSessionId = changeSessionId;
    this.setSnipPolicy(snipPolicy);
  }

  @Override
  public String getChangeSessionId()
  {
    return changeSessionId;
  }

  @Override
  public void setChangeSessionId(String changeSessionId)
  {
    this.changeSessionId = changeSessionId;
  }

  @Override
  public void addSnipListener(ISnipListener listener)
  {
    listeners.add(listener);
  }

  @Override
  public void close()
  {
    snipManager.close();
  }

  @Override
  public void commit()
  {
    // The id is cleared before delegating, so it is gone even if the commit throws.
    transactionId = null;
    snipManager.commit();
  }

  @Override
  public void rollback()
  {
    transactionId = null;
    // Cleared before delegating, as in commit.
    snipManager.rollback();
  }

  @Override
  public void beginTransaction(String transaction)
  {
    // Set before delegating, so the id stays set even if beginTransaction fails.
    transactionId = transaction;
    snipManager.beginTransaction(transaction);
  }

  @Override
  public TableValidationPolicy getValidationPolicy()
  {
    return validationPolicy;
  }

  @Override
  public void setValidationPolicy(TableValidationPolicy validationPolicy)
  {
    // Affects only bundleChanged's check; registration with EntityMapper stays as decided in the
    // constructor.
    this.validationPolicy = validationPolicy;
  }

  public String getTransactionId()
  {
    return transactionId;
  }

  public DefaultSnipListener getDefaultSnipListener()
  {
    return defaultSnipListener;
  }

  public void setDefaultSnipListener(DefaultSnipListener defaultSnipListener)
  {
    // Used only while no listeners have been added.
    this.defaultSnipListener = defaultSnipListener;
  }

  @Override
  public void requestCommit()
  {
    // Unlike commit, the stored transaction id is left as it is.
    snipManager.requestCommit();
  }
}
