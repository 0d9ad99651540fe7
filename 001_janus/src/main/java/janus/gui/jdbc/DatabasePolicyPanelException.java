/*
 * Validation error of a database policy panel, passing its message and a component to
 * EditorException unchanged.
 */
package janus.gui.jdbc;

import janus.gui.EditorException;

import java.awt.Component;

/**
 * A value typed in a {@link DatabasePolicyPanel} is not valid.
 */
public class DatabasePolicyPanelException extends EditorException {

  private static final long serialVersionUID = 5350643909130537284L;

  public DatabasePolicyPanelException(String message, Component focus) {
    super(message, focus);
  }
}
