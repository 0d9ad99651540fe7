/*
 * Counts occurrences per key and prints each key with its count and its share of the total. inc
 * either adds to the key's current count or starts it at the given amount. getSum adds up every
 * count, and print uses that sum as the denominator for the percentages.
 */
package org.brametro.tools.stats;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class Stats1D {

    /**
     * The TreeMap keeps keys sorted, so they must be mutually comparable, and print lists them in
     * that order.
     */
    private SortedMap map = new TreeMap(); // key -> Integer

    public void inc(Object key) {
        inc(key, 1);
    }

    public void inc(Object key, int count) {
        if (map.containsKey(key)) {
            Integer c = (Integer) map.get(key);
            map.put(key, new Integer(c.intValue() + count));
        } else {
            map.put(key, new Integer(count));
        }
    }

    public int getCount(Object key) {
        if (map.containsKey(key)) {
            return ((Integer) map.get(key)).intValue();
        }
        return 0;
    }

    public int getSum() {
        int result = 0;
        for (Iterator it = map.values().iterator(); it.hasNext();) {
            Integer count = (Integer) it.next();
            result += count.intValue();
        }
        return result;
    }

    public Iterator keyIterator() {
        return map.keySet().iterator();
    }

    public void print(OutputStream os) {
        PrintWriter pw = new PrintWriter(os);
        print(pw);
        pw.flush();
    }

    public void print(PrintWriter pw) {
        int sum = getSum();
        DecimalFormat df = new DecimalFormat("0.00%", new DecimalFormatSymbols(Locale.US));
        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            Object k = it.next();
            int count = ((Integer) map.get(k)).intValue();
            // With counts a=1 and b=3, the sum is 4, so this prints "a=1 (25.00%)". Locale.US
            // fixes '.' as the decimal separator.
            pw.println(k + "=" + count + " (" + df.format((double) count / sum) + ")");
        }
        pw.println();
    }
}
