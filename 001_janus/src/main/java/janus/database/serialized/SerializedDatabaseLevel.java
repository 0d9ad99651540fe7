/*
 * Common base for serialized database levels, each mapped to one directory under its parent's
 * directory, or to an absolute path for the base itself. The constructor works out the location
 * and then calls create() when the directory is missing, or load() when it exists. Those calls run
 * before any subclass constructor body, so the subclass state they set must not have field
 * initializers, which would run afterwards and overwrite it.
 */
package janus.database.serialized;

import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.DatabaseLevel;
import janus.database.DatabaseLevelId;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisNode;

import java.io.File;

import org.apache.log4j.Logger;

public abstract class SerializedDatabaseLevel implements DatabaseLevel {

  private static final Logger logger = Logger
      .getLogger(SerializedDatabaseLevel.class);

  /**
   * Transient: it is not part of any serialized form and is set by the constructor or by
   * setParent.
   */
  protected transient SerializedDatabaseLevel parent;

  protected DatabaseLevelId id;

  protected File location;

  public SerializedDatabaseLevel(DatabaseLevelId id,
      SerializedDatabaseLevel parent, String osName) throws BaseException {

    logger.debug("constructor (id=[" + id + "], parent=[" + parent + "])");

    this.parent = parent;

    this.id = id;

    // Only a base level may have no parent; any other level needs a parent whose directory holds
    // its own.
    if (id instanceof BaseId) {
      location = new File(osName);
    } else {
      if (parent == null) {
        throw new NullPointerException("perent is null");
      }
      location = new File(parent.location, osName);
    }

    if (!location.exists()) {
      create();
    } else {
      load();
    }
  }

  protected abstract void create() throws BaseException;

  protected abstract void load() throws BaseException;

  public abstract void save() throws BaseException;

  public JanisId getId() {
    return id;
  }

  public AbsoluteRefs getRefs() {
    // A base level starts the reference chain; every other level adds its id to its parent's
    // chain, recursively up to the base.
    if (parent == null) {
      return new AbsoluteRefs((BaseId) id);
    }
    return new AbsoluteRefs(parent.getRefs(), id);
  }

  /**
   * Sets the parent.
   * 
   * @param parent
   *          The parent to set
   */
  public void setParent(JanisNode parent) {
    this.parent = (SerializedDatabaseLevel) parent;
  }
}
