package janus.database;

import janus.db.JanisNode;

/**
 * A level of a base: the base, a datatype, a dataset, a category or a material.
 */
public interface DatabaseLevel extends JanisNode {
}
