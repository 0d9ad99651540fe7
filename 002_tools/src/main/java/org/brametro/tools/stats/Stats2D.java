/*
 * Keeps a two-dimensional count table as an outer sorted map from x to a sorted map from y to
 * count. increment creates an inner map the first time an x is seen. get reads one cell,
 * getYKeySet merges the y keys of every row, and getYKeyListByDecreasingCountOverAllX ranks y keys
 * by their total across all x. print writes a semicolon-separated matrix with one row per x key
 * and one column per merged y key.
 */
package org.brametro.tools.stats;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class Stats2D {

    /**
     * Inner maps are only created by increment, which adds a y entry right away, so each stored x
     * has at least one y.
     */
    private SortedMap xMaps = new TreeMap(); // Object x -> Map(y -> Integer(count))

    public Stats2D() {
    }

    public void increment(Object x, Object y) {
        increment(x, y, 1);
    }

    public void increment(Object x, Object y, int count) {
        // get yMap
        SortedMap yMap = (SortedMap) xMaps.get(x);
        if (yMap == null) {
            // The assignment inside put also binds yMap to the new inner map, which the increment
            // below then uses.
            xMaps.put(x, yMap = new TreeMap());
        }
        // increment
        Integer c = (Integer) yMap.get(y);
        if (c == null) {
            yMap.put(y, new Integer(count)); // no previous value
        } else {
            yMap.put(y, new Integer(c.intValue() + count));
        }
    }

    /**
     * Returns 0 when x or y is absent, so a missing cell reads the same as a zero count.
     */
    public int get(Object x, Object y) {
        // get yMap
        if (xMaps.containsKey(x)) {
            SortedMap yMap = (SortedMap) xMaps.get(x);
            if (yMap.containsKey(y)) {
                Integer c = (Integer) yMap.get(y);
                return c.intValue();
            }
        }
        return 0;
    }

    public Set getXKeySet() {
        // This is the TreeMap's backing key view, so removing keys through it changes the table.
        return xMaps.keySet();
    }

    public Set getYKeySet() {
        // The TreeSet sorts and deduplicates y keys across rows, and this order sets print's
        // columns.
        SortedSet result = new TreeSet();
        for (Iterator itx = xMaps.entrySet().iterator(); itx.hasNext();) {
            Map.Entry ex = (Map.Entry) itx.next();
            Object x = ex.getKey();
            SortedMap yMap = (SortedMap) ex.getValue();
            result.addAll(yMap.keySet());
        }
        return result;
    }

    public List getYKeyListByDecreasingCountOverAllX() {
        // Adds up each y's counts over every x row.
        Map countOverAllX = new HashMap(); // Object y -> Integer (sum over X)
        for (Iterator itx = xMaps.entrySet().iterator(); itx.hasNext();) {
            Map.Entry ex = (Map.Entry) itx.next();
            Object x = ex.getKey();
            SortedMap yMap = (SortedMap) ex.getValue();
            for (Iterator ity = yMap.entrySet().iterator(); ity.hasNext();) {
                Map.Entry ey = (Map.Entry) ity.next();
                Object y = ey.getKey();
                Integer c = (Integer) ey.getValue();
                Integer sum = (Integer) countOverAllX.get(y);
                if (sum == null) {
                    countOverAllX.put(y, c);
                } else {
                    countOverAllX.put(y, new Integer(sum.intValue() + c.intValue()));
                }
            }
        }
        // order y keys by decreasing total count
        List counts = new ArrayList(new HashSet(countOverAllX.values()));
        Collections.sort(counts);
        Collections.reverse(counts);
        List result = new ArrayList();
        for (Iterator itcounts = counts.iterator(); itcounts.hasNext();) {
            Integer count = (Integer) itcounts.next();
            for (Iterator itoverallx = countOverAllX.entrySet().iterator(); itoverallx.hasNext();) {
                Map.Entry e = (Map.Entry) itoverallx.next();
                Object y = e.getKey();
                Integer c = (Integer) e.getValue();
                if (c.intValue() == count.intValue()) {
                    result.add(y);
                }
            }
        }
        return result;
    }

    /**
     * Prints statistics to the given stream.
     * Rows: one row per x key.
     * Columns: one column per y key.
     */
    public void print(OutputStream os) {
        // The method only flushes, so the stream stays open for the caller.
        PrintWriter pw = new PrintWriter(os);
        print(pw);
        pw.flush();
    }

    public void print(PrintWriter pw) {
        Set xSet = getXKeySet();
        Set ySet = getYKeySet();

        // column title line
        pw.print(" ");
        for (Iterator ity = ySet.iterator(); ity.hasNext();) {
            Object y = ity.next();
            pw.print(";" + y);
        }
        pw.println();

        // data lines
        for (Iterator itx = xSet.iterator(); itx.hasNext();) {
            Object x = itx.next();
            pw.print(x.toString());
            for (Iterator ity = ySet.iterator(); ity.hasNext();) {
                Object y = ity.next();
                // Pairs never incremented print as 0 through get.
                int c = get(x, y);
                pw.print(";" + c);
            }
            pw.println();
        }
    }

    public static void main(String[] args) {
    }
}
