/*
 * Node in a tree of local database levels; each level holds its id and parent, takes its
 * connection from the parent, and builds its absolute reference by walking up to the root.
 */
package janus.database.local;

import janus.database.BaseId;
import janus.database.DatabaseLevel;
import janus.database.DatabaseLevelId;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisNode;

public abstract class LocalDatabaseLevel implements DatabaseLevel
{

  /**
   * Transient, so the parent link is not serialized and is null after deserialization until
   * setParent sets it.
   */
  protected transient LocalDatabaseLevel parent;

  protected DatabaseLevelId id;

  protected LocalConnection connection;

  public LocalDatabaseLevel(DatabaseLevelId id, LocalDatabaseLevel parent)
  {
    this.id = id;
    this.parent = parent;

    // A root level gets no connection from this constructor.
    if (parent != null)
      this.connection = parent.connection;
  }


  public JanisId getId()
  {
    return id;
  }


  public AbsoluteRefs getRefs()
  {
    // The recursion ends at the root, whose id must be a BaseId or the cast throws
    // ClassCastException.
    return parent != null ? new AbsoluteRefs(parent.getRefs(), id) : new AbsoluteRefs((BaseId) id);
  }


  public void setParent(JanisNode newParent)
  {
    // Only the parent link changes; the connection taken at construction is kept, and newParent
    // must be a LocalDatabaseLevel.
    this.parent = (LocalDatabaseLevel) newParent;
  }


  public LocalConnection getConnection()
  {
    return connection;
  }


  public String toString() {
          return this.id.toString();
  }

}
