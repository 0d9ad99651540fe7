/*
 * Exception for a wrong host or port, handing the message and the component to focus to
 * EditorException.
 */
package janus.gui;

import java.awt.Component;

/**
 * The host or the port of a {@link HostPortEditor} is incorrect.
 */
public class HostPortEditorException extends EditorException {

    private static final long serialVersionUID = 5350643909130537284L;

    public HostPortEditorException(String message, Component focus) {
        super(message, focus);
    }
}
