package org.brametro.tools;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * A Software cannot define keyboard shortcuts the same way for various
 * operating system combinations. 
 * This class allows to retrieve the right keyboard shortcuts for all the
 * operating systems.
 */
public class KeyboardShortcuts
{
    static private final int OS_WINDOWS = 1;
    static private final int OS_MAC = 2;
    static private final int OS_UNIX = 3;

    static private int os;
    
    static
    {
        // "windows" is tested before "mac"; any other name, such as Linux, is handled as Unix.
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.indexOf("windows") >= 0)
        {
            os = OS_WINDOWS;
        }
        else if (osName.indexOf("mac") >= 0)
        {
            os = OS_MAC;
        }
        else
        {
            os = OS_UNIX;
        }
    }
    
    public static KeyStroke getKeyStrokeHelp()
    {
        switch (os)
        {
        case OS_WINDOWS :
            return KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        case OS_MAC :
            // On Mac, help is Meta+Shift+Slash; every other system uses F1 with no modifier.
            return KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.META_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        case OS_UNIX : 
            return KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        // Not reached, since the static initializer always sets one of the three values.
        default :
            return KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        }    
    }
    
}
