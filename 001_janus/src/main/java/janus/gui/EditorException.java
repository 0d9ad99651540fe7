/*
 * Checked exception for a rejected editor value that also carries the component holding the value,
 * so the caller can give it the focus. The component is transient, so a serialized copy keeps only
 * the message.
 */
package janus.gui;

import java.awt.Component;

/**
 * An editor holds an incorrect value. The exception names the component in error, so the caller
 * can give it the focus.
 */
public class EditorException extends Exception {

    private static final long serialVersionUID = 5350643909130537284L;

    private final transient Component focus;

    public EditorException(String message, Component focus) {
        super(message);
        this.focus = focus;
    }

    /**
     * @return the component holding the incorrect value
     */
    public Component getFocus() {
        return focus;
    }
}
