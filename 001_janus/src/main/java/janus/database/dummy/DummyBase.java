package janus.database.dummy;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.BaseVisitor;
import janus.database.CategoryId;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.search.Search;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisNode;

import java.util.Collections;
import java.util.Set;

/**
 * Base holding no datatype and no search.
 */
public class DummyBase
    implements Base {

  private final DummyBaseId id;

  public DummyBase(DummyBaseId id) {
    this.id = id;
  }

  /**
   * @see janus.db.JanisNode#getId()
   */
  public JanisId getId() {
    return id;
  }

  public AbsoluteRefs getRefs() {
    // A fresh AbsoluteRefs is built on every call, rooted at this base's id alone.
    return new AbsoluteRefs(id);
  }

  /**
   * @see janus.db.JanisNode#setParent(janus.db.JanisNode)
   */
  public void setParent(JanisNode newParent) {
  }

  /**
   * @see janus.db.JanisNode#shutdown()
   */
  public void shutdown()
      throws BaseException {
  }

  /**
   * @see janus.database.Base#getBaseId()
   */
  public BaseId getBaseId() {
    return id;
  }

  /**
   * @see janus.database.Base#getDataType(janus.database.DataTypeId)
   */
  public DataType getDataType(DataTypeId datatypeId)
      throws BaseException {
    // Always throws, so callers should check isDatatypePresent, which is always false here, before
    // asking.
    throw new BaseException("No " + datatypeId + " in " + id);
  }

  /**
   * @see janus.database.Base#getDatatypesIds()
   */
  public Set getDatatypesIds()
      throws BaseException {
    return Collections.EMPTY_SET;
  }

  /**
   * @see janus.database.Base#getKnownCategoryIds()
   */
  public Set getKnownCategoryIds()
      throws BaseException {
    // Not empty even though no datatype exists, so category lists built from this base are still
    // populated.
    return CategoryId.getAvailables();
  }

  /**
   * @see janus.database.Base#getSearch(janus.database.search.SearchType)
   */
  public Search getSearch(SearchType type)
      throws BaseException {
    throw new BaseException("No " + type + " in " + id);
  }

  /**
   * @see janus.database.Base#isDatatypePresent(janus.database.DataTypeId)
   */
  public boolean isDatatypePresent(DataTypeId id)
      throws BaseException {
    // The parameter named id shadows the field of the same name inside this method.
    return false;
  }

  /**
   * @see janus.database.Base#isSearchPresent(janus.database.search.SearchType)
   */
  public boolean isSearchPresent(SearchType type)
      throws BaseException {
    return false;
  }

  /**
   * @see janus.database.Base#accept(janus.database.BaseVisitor)
   */
  public void accept(BaseVisitor visitor) {
    // Double dispatch: the visitor learns it is looking at a dummy base.
    visitor.visitDummyBase(this);
  }
}
