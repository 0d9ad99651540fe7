package janus.database;

import janus.db.JanisId;

/**
 * Id of a level of a base: the base itself, a datatype, a dataset, a category, a material or a
 * datablock.
 */
public interface DatabaseLevelId extends JanisId {
}
