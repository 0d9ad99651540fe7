/*
 * Error building JDBC connection properties, handing its message and the related component
 * straight to EditorException.
 */
package janus.gui.jdbc;

import janus.gui.EditorException;

import java.awt.Component;

/**
 * The connection properties of a {@link JDBCConnectionPropertiesEditor} cannot be built.
 */
public class JDBCConnectionPropertiesEditorException extends EditorException {

  private static final long serialVersionUID = 5350643909130537284L;

  public JDBCConnectionPropertiesEditorException(String message, Component focus) {
    super(message, focus);
  }
}
