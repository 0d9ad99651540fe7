package janus.db;

import janus.connection.JanisConnectionId;
import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.debug.Assertion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Abstract class for refs objects.
 */
public abstract class AbstractRefs implements Refs, Serializable {
  
  public static final long serialVersionUID = 5350643909130537284L;
  
  /** Connection Id */
  protected JanisConnectionId connectionId = null;
  
  /** Datatype Id */
  protected DataTypeId datatypeId = null;
  
  /** Dataset Id */
  protected DataSetId datasetId = null;
  
  /** Category Id */
  protected CategoryId categoryId = null;
  
  /** Material Id */
  protected MaterialId materialId = null;
  
  /** DataBlock Id */
  protected DataBlockId datablockId = null;
  
  /** DataId Ids */
  protected ArrayList dataIds = new ArrayList();
  
  public AbstractRefs() {
    super();
  }
  
  /**
   * Ids are shared with the source, but dataIds is a new list, so appending or setting data ids on
   * the copy leaves the source unchanged.
   */
  public AbstractRefs(AbstractRefs refs) {
    super();
    connectionId = refs.connectionId;
    datatypeId = refs.datatypeId;
    datasetId = refs.datasetId;
    categoryId = refs.categoryId;
    materialId = refs.materialId;
    datablockId = refs.datablockId;
    dataIds = new ArrayList(refs.dataIds);
  }
  
  /**
   * Compare two references level by level.
   *
   * @param o object with which comparison should perform
   *
   * @return 0 if o equals this object, -1 if o is null or not a refs object,
   *         otherwise the result of the first differing level or of the lengths
   */
  public int compareTo(Object o) {
    if (o == null || !(o instanceof AbstractRefs)) {
      return -1;
    }
    AbstractRefs other = (AbstractRefs) o;
    // Only the levels both refs have are compared, in order from level 0 downward.
    int max = Math.min(this.length(), other.length());
    for (int i = 0; i < max; i++) {
      JanisId thisId = getId(i);
      JanisId otherId = other.getId(i);
      // A null level sorts before a set one; two null levels are passed over.
      if (thisId == null) {
        if (otherId == null) {
          continue;
        }
        return -1;
      }
      if (otherId == null) {
        return 1;
      }
      int r = thisId.compareTo(otherId);
      if (r != 0) {
        return r;
      }
    }
    // When one ref is a prefix of the other, the shorter sorts first: for example, length 3
    // against length 5 gives -1.
    if (this.length() < other.length()) {
      return -1;
    }
    if (this.length() > other.length()) {
      return 1;
    }
    // Every level up to length() matched here; the assertion reports when equals still disagrees.
    if (!this.equals(other)) {
      Assertion.verify(false, "AbstractRefs.compareTo : no difference found and equals returns false ?? (this="+this.toShortString()+", other="+other.toShortString()+")");
    }
    return 0;
  }
  
  /**
   * Return true if o is equal to this object.
   *
   * @param o object used for comparison
   */
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof AbstractRefs)) {
      return false;
    }
    AbstractRefs oRefs = (AbstractRefs) o;
    
    // A null field matches only a null field. dataIds are compared as lists, so order and null
    // entries both count.
    return ( (connectionId == null ? oRefs.connectionId == null : connectionId.equals(oRefs.connectionId))
    && (datatypeId == null ? oRefs.datatypeId == null : datatypeId.equals(oRefs.datatypeId))
    && (datasetId == null ? oRefs.datasetId == null : datasetId.equals(oRefs.datasetId))
    && (categoryId == null ? oRefs.categoryId == null : categoryId.equals(oRefs.categoryId))
    && (materialId == null ? oRefs.materialId == null : materialId.equals(oRefs.materialId))
    && (datablockId == null ? oRefs.datablockId == null : datablockId.equals(oRefs.datablockId))
    && (dataIds == null ? oRefs.dataIds == null : dataIds.equals(oRefs.dataIds)) );
  }
  
  /**
   * Uses the same fields as equals, so equal refs hash alike. Folding with 37 keeps order
   * significant.
   */
  public int hashCode() {
    int result = 17;
    result = 37 * result + (connectionId == null ? 0 : connectionId.hashCode());
    result = 37 * result + (datatypeId == null ? 0 : datatypeId.hashCode());
    result = 37 * result + (datasetId == null ? 0 : datasetId.hashCode());
    result = 37 * result + (categoryId == null ? 0 : categoryId.hashCode());
    result = 37 * result + (materialId == null ? 0 : materialId.hashCode());
    result = 37 * result + (datablockId == null ? 0 : datablockId.hashCode());
    result = 37 * result + (dataIds == null ? 0 : dataIds.hashCode());
    return result;
  }
  
  /**
   * Return true if this object's depth is 0.
   */
  public boolean isEmpty() {
    // Unlike length(), a dataIds list holding only nulls makes the ref non-empty here.
    return (connectionId == null)
    && (datatypeId == null)
    && (datasetId == null)
    && (categoryId == null)
    && (materialId == null)
    && (datablockId == null)
    && (dataIds.size() <= 0)
    ;
  }
  
  
  /**
   * Return this object's depth.
   */
  public int length() {
    // Depth is one more than the deepest non-null level, and trailing null data ids are ignored.
    // For example, dataIds [d0, null] gives 7, because index i is level i + 6.
    int result = 0;
    if (dataIds.size() > 0) {
      for (int i = dataIds.size() - 1; i >= 0; i--) {
        if (dataIds.get(i) != null) {
          return i + 7;
        }
      }
    }
    // Fixed levels are checked deepest first, and null levels above are not checked. For example,
    // a ref with only materialId set has length 5.
    if (datablockId != null) {
      return 6;
    }
    if (materialId != null) {
      return 5;
    }
    if (categoryId != null) {
      return 4;
    }
    if (datasetId != null) {
      return 3;
    }
    if (datatypeId != null) {
      return 2;
    }
    if (connectionId != null) {
      return 1;
    }
    return 0;
  }
  
  
  /**
   * Return true if this refs is an absolute reference (no null inside).
   */
  public boolean isAbsolute() {
    // Scans from deepest to shallowest; once a non-null id has been seen, any null above it makes
    // the ref relative. Nulls below the deepest id are allowed, and connectionId is never checked.
    boolean foundNonNull = false;
    for (int i = dataIds.size() - 1; i >= 0; i--) {
      if (dataIds.get(i) == null) {
        if (foundNonNull) {
          return false;
        }
      } else {
        foundNonNull = true;
      }
    }
    if (datablockId == null) {
      if (foundNonNull) {
        return false;
      }
    } else {
      foundNonNull = true;
    }
    if (materialId == null) {
      if (foundNonNull) {
        return false;
      }
    } else {
      foundNonNull = true;
    }
    if (categoryId == null) {
      if (foundNonNull) {
        return false;
      }
    } else {
      foundNonNull = true;
    }
    if (datasetId == null) {
      if (foundNonNull) {
        return false;
      }
    } else {
      foundNonNull = true;
    }
    if (datatypeId == null) {
      if (foundNonNull) {
        return false;
      }
    } else {
      foundNonNull = true;
    }
    return true;
  }
  
  
  /**
   * Return a short string representation of this object (without the state of embedded objects).
   *
   * @return short string representation of this object
   */
  public String toShortString() {
    // Ids are separated by single spaces, and null levels are skipped, so the text does not show
    // which levels were set.
    StringBuffer sb = new StringBuffer();
    if (connectionId != null) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(connectionId.toShortString());
    }
    if (datatypeId != null) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(datatypeId.toShortString());
    }
    if (datasetId != null) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(datasetId.toShortString());
    }
    if (categoryId != null) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(categoryId.toShortString());
    }
    if (materialId != null) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(materialId.toShortString());
    }
    if (datablockId != null) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(datablockId.toShortString());
    }
    Iterator it = dataIds.iterator();
    while (it.hasNext()) {
      DataId dataId = (DataId) it.next();
      if (dataId != null) {
        if (sb.length() > 0) {
          sb.append(' ');
        }
        sb.append(dataId.toShortString());
      }
    }
    return sb.toString();
  }
  
  
  
  /**
   * Return a string representation of this object.
   *
   * @return string representation of this object
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    if (connectionId != null) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(connectionId);
    }
    if (datatypeId != null) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(datatypeId);
    }
    if (datasetId != null) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(datasetId);
    }
    if (categoryId != null) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(categoryId);
    }
    if (materialId != null) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(materialId);
    }
    if (datablockId != null) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(datablockId);
    }
    // Unlike toShortString, null data ids are written too, as "null".
    Iterator it = dataIds.iterator();
    while (it.hasNext()) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(it.next());
    }
    return sb.toString();
  }
  
  
  /**
   * Return the Id at the specified level.
   *
   * @param level level to return
   *
   * @exception IndexOutOfBoundsException if level is lower than 0 or greater than length()
   */
  public JanisId getId(int level) {
    // Levels 0 to 5 map to the fixed fields; higher levels map to dataIds[level - 6].
    if (level < 0) {
      throw new IndexOutOfBoundsException(Integer.toString(level));
    }
    if ((level - 6) > dataIds.size()) {
      throw new IndexOutOfBoundsException(Integer.toString(level));
    }
    switch (level) {
      case 0 :
        return connectionId;
      case 1 :
        return datatypeId;
      case 2 :
        return datasetId;
      case 3 :
        return categoryId;
      case 4 :
        return materialId;
      case 5 :
        return datablockId;
      default :
        return (DataId) dataIds.get(level - 6);
    }
  }
  
  /**
   * Set the Id at the specified level.
   *
   * @param level level to set
   * @param id Id to set
   *
   * @exception IndexOutOfBoundsException if level is lower than 0
   * @exception ClassCastException if id is not of the correct class for this level
   */
  public void setId(int level, JanisId id) {
    // A wrong id type for the level throws ClassCastException; null is accepted at every level.
    if (level < 0) {
      throw new IndexOutOfBoundsException(Integer.toString(level));
    }
    switch (level) {
      case 0 :
        connectionId = (JanisConnectionId) id;
        break;
      case 1 :
        datatypeId = (DataTypeId) id;
        break;
      case 2 :
        datasetId = (DataSetId) id;
        break;
      case 3 :
        categoryId = (CategoryId) id;
        break;
      case 4 :
        materialId = (MaterialId) id;
        break;
      case 5 :
        datablockId = (DataBlockId) id;
            break;
      default :
        // Beyond the current list, setDataId pads with nulls up to the index.
        setDataId(level-6, (DataId) id);
    }
  }
  
  
  /**
   * Null is appended as well; it adds to the list size but not to length().
   */
  public void appendDataId(DataId newDataId) {
    dataIds.add(newDataId);
  }
  
  //
  // Getters and Setters
  //
  
  /**
   * Return the connection Id
   *
   * @return connection Id
   */
  public JanisConnectionId getConnectionId() {
    return connectionId;
  }
  
  
  /**
   * Set the connection Id
   *
   * @param newConnectionId new value for connection Id
   */
  public void setConnectionId(JanisConnectionId newConnectionId) {
    this.connectionId = newConnectionId;
  }
  
  
  /**
   * Return the Datatype Id
   *
   * @return Datatype Id
   */
  public DataTypeId getDatatypeId() {
    return datatypeId;
  }
  
  
  /**
   * Set the Datatype Id
   *
   * @param newDatatypeId new value for Datatype Id
   */
  public void setDatatypeId(DataTypeId newDatatypeId) {
    this.datatypeId = newDatatypeId;
  }
  
  
  /**
   * Return the Dataset Id
   *
   * @return Dataset Id
   */
  public DataSetId getDatasetId() {
    return datasetId;
  }
  
  
  /**
   * Set the Dataset Id
   *
   * @param newDatasetId new value for Dataset Id
   */
  public void setDatasetId(DataSetId newDatasetId) {
    this.datasetId = newDatasetId;
  }
  
  
  /**
   * Return the Category Id
   *
   * @return Category Id
   */
  public CategoryId getCategoryId() {
    return categoryId;
  }
  
  
  /**
   * Set the Category Id
   *
   * @param newCategoryId new value for Category Id
   */
  public void setCategoryId(CategoryId newCategoryId) {
    this.categoryId = newCategoryId;
  }
  
  
  /**
   * Return the Material Id
   *
   * @return Material Id
   */
  public MaterialId getMaterialId() {
    return materialId;
  }
  
  
  /**
   * Set the Material Id
   *
   * @param newMaterialId new value for Material Id
   */
  public void setMaterialId(MaterialId newMaterialId) {
    this.materialId = newMaterialId;
  }
  
  
  /**
   * Return the DataBlock Id
   *
   * @return DataBlock Id
   */
  public DataBlockId getDatablockId() {
    return datablockId;
  }
  
  
  /**
   * Set the DataBlock Id
   *
   * @param newDatablockId new value for DataBlock Id
   */
  public void setDatablockId(DataBlockId newDatablockId) {
    this.datablockId = newDatablockId;
  }
  
  
  /**
   * Return the DataId Ids
   *
   * @return DataId Ids
   */
  public DataId[] getDataIds() {
    // Returns a new array, so changes to it do not affect this ref.
    return (DataId[]) dataIds.toArray(new DataId[dataIds.size()]);
  }
  
  /**
   * Returns the last list entry, which is null if the list ends with a null.
   */
  public DataId getDataId() {
    if (dataIds.size() <= 0) {
      return null;
    } else {
      return (DataId) dataIds.get(dataIds.size() - 1);
    }
  }
  
  /**
   * Set the DataId Ids
   *
   * @param dataIds new value for DataId Ids
   */
  public void setDataIds(DataId[] dataIds) {
    // Replaces the list with a new one that holds the array entries in order, nulls included.
    this.dataIds = new ArrayList(dataIds.length);
    for (int i = 0; i < dataIds.length; i++) {
      this.dataIds.add(dataIds[i]);
    }
  }
  
  
  public DataId getDataId(int i) {
    // Throws IndexOutOfBoundsException outside 0..size-1.
    return (DataId) dataIds.get(i);
  }
  
  public void setDataId(int i, DataId dataId) {
    // Clearing the last entry removes it instead of storing null: [a, b] with setDataId(1, null)
    // gives [a]. Earlier null entries stay in place.
    if (dataId == null && i == dataIds.size() - 1) {
      dataIds.remove(i);
    } else
      if (i < dataIds.size()) {
        dataIds.set(i, dataId);
      } else {
        // pad with nulls up to the requested index
        for (int j = dataIds.size(); j < i; j++) {
          dataIds.add(null);
        }
        // For example, with size 2 and i = 4, nulls go in at 2 and 3 and dataId at 4.
        dataIds.add(dataId);
      }
  }
  
}
