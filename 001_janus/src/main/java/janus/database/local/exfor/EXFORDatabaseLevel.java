/*
 * Base of the EXFOR levels: each level holds the dictionary provider used to decode the stored
 * codes, and a child level shares the provider of its parent.
 */
package janus.database.local.exfor;

import janus.database.DatabaseLevelId;
import janus.database.local.LocalDatabaseLevel;

/**
 * A level of the EXFOR base: it reads the codes of the base with the dictionaries of the base.
 */
public abstract class EXFORDatabaseLevel extends LocalDatabaseLevel
{
  /**
   * Shared by the whole tree of levels below the base, so the dictionaries are read once per base,
   * not once per level.
   */
  protected EXFORDicProvider dicProvider;

  /**
   * The base level.
   */
  public EXFORDatabaseLevel(DatabaseLevelId id, EXFORDicProvider dicProvider)
  {
    super(id, null);
    this.dicProvider = dicProvider;
  }

  public EXFORDatabaseLevel(DatabaseLevelId id, EXFORDatabaseLevel parent)
  {
    super(id, parent);
    // A child reuses its parent's provider object, so a parent must be built with a provider
    // before any of its children are made.
    this.dicProvider = parent.dicProvider;
  }
}
