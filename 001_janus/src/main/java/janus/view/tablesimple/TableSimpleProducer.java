/*
 * Lets data give a title and one fixed table; getTable throws TableSimpleException when the table
 * cannot be built.
 */
package janus.view.tablesimple;

import janus.view.table.Table;

/**
 * Data shown as one fixed table, with no variable to choose.
 */
public interface TableSimpleProducer {

    public String getTitle();

    public Table getTable() throws TableSimpleException;
}
