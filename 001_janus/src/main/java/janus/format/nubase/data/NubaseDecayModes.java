/*
 * Holds every entry of a NUBASE decay field in input order, each parsed into a NubaseDecayMode.
 * Its lookups separate the isotopic-abundance entry from actual decays.
 */
package janus.format.nubase.data;

import janus.format.nubase.NUBASE_Exception;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class NubaseDecayModes extends NubaseStringCode {
    public NubaseDecayModes(String nubaseString) throws NUBASE_Exception {
        super(nubaseString);

        // Entries are split on ';' and trimmed. StringTokenizer drops empty pieces, so an empty
        // field gives no modes, and the first bad entry aborts construction with its exception.
        StringTokenizer tokenizer = new StringTokenizer(nubaseString, ";");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken().trim();
            modes.add(new NubaseDecayMode(token));
        }
    }

    public NubaseDecayMode[] getModes() {
        return (NubaseDecayMode[]) modes.toArray(new NubaseDecayMode[modes.size()]);
    }

    public boolean hasIsotopicAbundance() {
        Iterator it = modes.iterator();
        while (it.hasNext()) {
            NubaseDecayMode mode = (NubaseDecayMode) it.next();
            if (mode.isIsotopicAbundance())
                return true;
        }
        return false;
    }

    /**
     * Throws when no entry has code "IS", so call hasIsotopicAbundance first.
     */
    public NubaseDecayMode getIsotopicAbundance() {
        Iterator it = modes.iterator();
        while (it.hasNext()) {
            NubaseDecayMode mode = (NubaseDecayMode) it.next();
            if (mode.isIsotopicAbundance())
                return mode;
        }
        throw new IllegalStateException("no isotopic abundance found");
    }

    /**
     * The first non-abundance entry in input order counts as the main mode; returns null when none
     * exists.
     */
    public NubaseDecayMode getMainDecayMode() {
        Iterator it = modes.iterator();
        while (it.hasNext()) {
            NubaseDecayMode mode = (NubaseDecayMode) it.next();
            if (mode.isIsotopicAbundance()==false)
                return mode;
        }
        return null;
    }

    // ---

    public static final long serialVersionUID = 5350643909130537284L;

    private List modes = new LinkedList();
}
