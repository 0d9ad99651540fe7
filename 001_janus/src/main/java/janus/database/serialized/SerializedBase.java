/*
 * Keeps the top-level directory of a serialized base and its small index file, which lists the
 * datatype ids and known category ids. The parent constructor calls create() when the directory is
 * missing and load() otherwise, and both reset the in-memory sets first. getDataType and
 * getOrCreateDataType hand out SerializedDatatype objects from a soft cache, and build a new one
 * when the cached entry is gone. Only getOrCreateDataType writes the index to disk at once;
 * category registrations stay in memory until the next save().
 */
package janus.database.serialized;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.BaseVisitor;
import janus.database.CategoryId;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.search.Search;
import janus.database.search.SearchType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.brametro.tools.SoftHashMap;

public class SerializedBase extends SerializedDatabaseLevel implements Base {

  private static final Logger logger = Logger.getLogger(SerializedBase.class);

  public static final String BASE_FILE = "base.dat";

  /**
   * Ids of every datatype stored in this base; this set, not the cache, decides whether a datatype
   * exists.
   */
  private java.util.Set datatypes;

  /**
   * Memory-sensitive cache from DataTypeId to SerializedDatatype; a missing entry only means the
   * object must be built again.
   */
  private SoftHashMap datatypesMap;

  private java.util.Set knownCategories;

  public SerializedBase(SerializedBaseId id) throws BaseException {

    // The base has no parent, so the absolute path of the id's file becomes the directory that the
    // base level opens.
    super(id, null, id.getFile().getAbsolutePath());

    logger.debug("..constructor (id=[" + id + "])");
  }

  protected void create() throws BaseException {

    logger.debug("create()");

    datatypes = new HashSet();
    datatypesMap = new SoftHashMap(0);
    knownCategories = new HashSet();

    // A fresh base writes base.dat straight away, so a later load() of the same directory finds
    // the index file.
    if (!location.exists()) {
      location.mkdir();
    }

    save();
  }

  protected void load() throws BaseException {

    logger.debug("load()");

    datatypes = new HashSet();
    datatypesMap = new SoftHashMap(0);
    knownCategories = new HashSet();

    try {
      File f = new File(location, BASE_FILE);

      DataInputStream in = new DataInputStream(new FileInputStream(f));

      // Each count is a single byte read unsigned, so it can range from 0 to 255; it must match
      // the writeByte calls in save().
      int nbDatatypes = in.readUnsignedByte();

      for (int i = 0; i < nbDatatypes; i++) {
        datatypes.add(DataTypeId.streamLoad(in));
      }

      int nbKnownCategories = in.readUnsignedByte();

      for (int i = 0; i < nbKnownCategories; i++) {
        knownCategories.add(CategoryId.streamLoad(in));
      }

      in.close();

    } catch (IOException e) {
      // An unreadable or truncated base.dat is reported as an I/O error rather than as a version
      // problem.
      throw new SerializedBaseException(e);
    }
  }

  public void save() throws BaseException {

    logger.debug("save()");

    try {
      File f = new File(location, BASE_FILE);

      DataOutputStream out = new DataOutputStream(new FileOutputStream(f));

      // Writes the count, then the ids, in the same order that load() reads them back.
      out.writeByte(datatypes.size());

      for (Iterator it = datatypes.iterator(); it.hasNext();) {
        DataTypeId datatypeId = (DataTypeId) it.next();
        datatypeId.streamSave(out);
      }

      out.writeByte(knownCategories.size());

      for (Iterator it = knownCategories.iterator(); it.hasNext();) {
        CategoryId categoryId = (CategoryId) it.next();
        categoryId.streamSave(out);
      }

      out.close();

    } catch (IOException e) {
      throw new SerializedBaseException(e);
    }
  }

  public BaseId getBaseId() {
    return (BaseId) id;
  }

  public void shutdown() {
    return;
  }

  public void accept(BaseVisitor visitor) {
    visitor.visitSerializedBase(this);
  }

  public Set getDatatypesIds() {
    // Returns the live set, so changes made by the caller also change which datatypes count as
    // present.
    return datatypes;
  }

  public boolean isDatatypePresent(DataTypeId dataTypeId) {

    return datatypes.contains(dataTypeId);
  }

  public DataType getDataType(DataTypeId dataTypeId) throws BaseException {

    logger.debug("getDataType(" + dataTypeId + ")");

    // A datatype must already be listed; getOrCreateDataType is the only method here that adds
    // one.
    if (!datatypes.contains(dataTypeId)) {
      throw new BaseException("Datatype [" + dataTypeId + "] not present");
    }

    SerializedDatatype r = (SerializedDatatype) datatypesMap.get(dataTypeId);

    // The soft cache may have dropped the object, so a new SerializedDatatype is built and cached
    // again on demand.
    if (r == null) {
      datatypesMap.put(dataTypeId,
          r = new SerializedDatatype(dataTypeId, this));
    }

    return r;
  }

  public SerializedDatatype getOrCreateDataType(DataTypeId dataTypeId)
      throws BaseException {

    logger.debug("getOrCreateDataType(" + dataTypeId + ")");

    SerializedDatatype r;

    // A new datatype is added to the set and cached, and then the whole index is rewritten so the
    // new id survives a reload.
    if (!datatypes.contains(dataTypeId)) {
      datatypes.add(dataTypeId);
      datatypesMap.put(dataTypeId,
          r = new SerializedDatatype(dataTypeId, this));
      save();
    } else {
      r = (SerializedDatatype) datatypesMap.get(dataTypeId);
      if (r == null) {
        datatypesMap.put(dataTypeId,
            r = new SerializedDatatype(dataTypeId, this));
      }
    }

    return r;
  }

  public void registerCategoryId(CategoryId categoryId) {
    // Only changes memory; the id reaches base.dat when save() next runs, for example through
    // getOrCreateDataType.
    knownCategories.add(categoryId);
  }

  public Set getKnownCategoryIds() throws BaseException {
    return knownCategories;
  }

  public boolean isSearchPresent(SearchType searchType) {
    // Currently no search are supported in Serialized Bases
    return false;
  }

  public Search getSearch(SearchType searchType) throws BaseException {

    // Currently no search are supported in Serialized Bases
    throw new BaseException("Unsupported search : " + searchType);
  }
}
