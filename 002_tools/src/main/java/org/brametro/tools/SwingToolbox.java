/*
 * Swing debugging and tree helpers. A panel subclass prints every size it is given or asked for to
 * standard output. A recursive walk enables or disables a component and all of its descendants. A
 * size dump prints one table row per component with its current, minimum, maximum and preferred
 * sizes, indented by depth. All helpers are static and share no state, and the dump relies on
 * StringToolbox.rightJustisfy for its fixed-width columns.
 */
package org.brametro.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SwingToolbox {
    /**
     * Each override prints the call and its Dimension, then delegates to JPanel, so layout
     * negotiation can be followed on the console; a null Dimension argument fails in toString
     * before the super call runs.
     */
    public static class DebugPanel extends JPanel {
        public DebugPanel() {
            super();
        }

        public DebugPanel(boolean isDoubleBuffered) {
            super(isDoubleBuffered);
        }

        public DebugPanel(LayoutManager layout, boolean isDoubleBuffered) {
            super(layout, isDoubleBuffered);
        }

        public DebugPanel(LayoutManager layout) {
            super(layout);
        }

        public void setMaximumSize(Dimension maximumSize) {
            System.out.println(
                "setMaximumSize(" + maximumSize.toString() + ")");

            super.setMaximumSize(maximumSize);
        }

        public void setMinimumSize(Dimension minimumSize) {
            System.out.println(
                "setMinimumSize(" + minimumSize.toString() + ")");

            super.setMinimumSize(minimumSize);
        }

        public void setPreferredSize(Dimension preferredSize) {
            System.out.println(
                "setPreferredSize(" + preferredSize.toString() + ")");

            super.setPreferredSize(preferredSize);
        }

        /**
         * The getters print the value JPanel returns and hand back that same object, so callers
         * see no change in behaviour apart from the output.
         */
        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();

            System.out.println("getPreferredSize()->" + d.toString());

            return d;
        }

        public void setSize(Dimension d) {
            System.out.println("setSize(" + d.toString() + ")");
            super.setSize(d);
        }

        public void setSize(int width, int height) {
            System.out.println(
                "setSize(" + width + "," + height + ")");
            super.setSize(width, height);
        }

        public Dimension getSize() {
            Dimension d = super.getSize();

            System.out.println("getSize()->" + d.toString());

            return d;
        }
    }

    /**
     * The private constructor blocks instances from outside the class, leaving only the static
     * members in use.
     */
    private SwingToolbox() {
        super();
    }

    /**
     * Sets the flag depth first, parent before children; a null component is ignored, and a
     * non-Container component only gets its own flag.
     */
    public static void setEnabledComponentTree(Component component,
        boolean enabled) {
        if (component == null) {
            return;
        }
        component.setEnabled(enabled);
        if (component instanceof Container) {
            Container container = (Container) component;
            Component[] children = container.getComponents();
            for (int i = 0; i < children.length; i++) {
                setEnabledComponentTree(children[i], enabled);
            }
        }
    }

    /**
     * Prints the header row once, then recurses from depth 0; each header cell is 8 wide to match
     * a data cell when rightJustisfy fills three places, e.g. "100x 25|".
     */
    public static void dumpSizesTree(Component c) {
        StringBuffer sb = new StringBuffer();
        sb.append(StringToolbox.rightJustisfy("Size|", 8));
        sb.append(StringToolbox.rightJustisfy("Min|", 8));
        sb.append(StringToolbox.rightJustisfy("Max|", 8));
        sb.append(StringToolbox.rightJustisfy("Pref|", 8));
        sb.append("Component");
        System.out.println(sb.toString());
        dumpSizesTree(c, 0);
    }

    private static void dumpSizesTree(Component c, int indent) {
        if (c == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(dimensionToString(c.getSize()));
        sb.append(dimensionToString(c.getMinimumSize()));
        sb.append(dimensionToString(c.getMaximumSize()));
        sb.append(dimensionToString(c.getPreferredSize()));
        // Each depth level adds " - " before the name, e.g. depth 2 gives " -  - ".
        for (int i = 0; i < indent; i++) {
            sb.append(" - ");
        }
        // Unnamed components are shown by their class name in angle brackets.
        sb.append(c.getName() != null ?
            c.getName() :
            "<" + c.getClass().getName() + ">");
        System.out.println(sb.toString());
        // The children of combo boxes and scroll panes are not dumped
        if (c instanceof JComboBox) {
            return;
        }
        if (c instanceof JScrollPane) {
            return;
        }
        if (c instanceof Container) {
            Container container = (Container) c;
            Component[] children = container.getComponents();
            for (int i = 0; i < children.length; i++) {
                dumpSizesTree(children[i], indent + 1);
            }
        }

    }

    private static String dimensionToString(Dimension d) {
        StringBuffer sb = new StringBuffer();
        sb.append(dimensionToString(d.width));
        sb.append("x");
        sb.append(dimensionToString(d.height));
        sb.append("|");
        return sb.toString();
    }

    /**
     * Integer.MAX_VALUE prints as "Inf" and Short.MAX_VALUE (32767) as "32k", so unbounded maximum
     * sizes do not fill the column; other values are right-justified to three places.
     */
    private static String dimensionToString(int i) {
        if (i == Integer.MAX_VALUE)
            return "Inf";
        if (i == Short.MAX_VALUE)
            return "32k";
        return StringToolbox.rightJustisfy(Integer.toString(i), 3);
    }
}
