/*
 * Keeps a most-recent-first list of serializable entries, capped at maxSize, and writes it to or
 * reads it from a file. add moves an entry that is already present to the front instead of
 * duplicating it, and drops the oldest entry once the cap is exceeded. save writes a long marker,
 * then the application's version settings string, then the whole list. load reads these back in
 * the same order and keeps the stored list only when both the marker and the version match.
 * Listeners are told after each add, and after a load that does not return early on a missing
 * file, a wrong marker or a version mismatch.
 */
package janus.tools.history;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.Versions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class History {

    private static final Logger logger = Logger.getLogger(History.class);

    private static final long MAGIC = 5350643909129687892L; // Janis in hexadecimal
    private int                 maxSize;
    private List                content;
    private HistoryEventSender  eventSender = new HistoryEventSender(this);

    public History(final int maxSize) {
    	this.maxSize = maxSize;
    	this.content = new LinkedList();
    }

    /**
     * contains and remove go by equals. Example with maxSize 3: [B, A, C] plus A gives [A, B, C];
     * adding D then gives [D, A, B, C], which is trimmed to [D, A, B].
     */
    public void add(final Serializable entry) {
    	if (content.contains(entry))
    	    content.remove(entry);
    	content.add(0, entry); // à la pile
    	// One removal is enough because each add grows the list by at most one entry.
    	if (content.size() > maxSize)
    	    content.remove(content.size() - 1);
    	eventSender.fireHistoryChanged();
    }

    public void addHistoryListener(final HistoryListener listener) {
    	eventSender.addListener(listener);
    }

    List getContent() {
    	return content;
    }

    public void load(final File file) {
    	// The list is reset first, so each early return below leaves an empty history rather than
    	// the previous entries.
    	content = new LinkedList();
    	if (!file.exists()) {
    	    logger.debug("History file [" + file + "] not loaded : doesn't exist");
    	    return;
    	} else {
    	    try {
        		final JanisObjectInputStream is = new JanisObjectInputStream(new FileInputStream(file));

        		// Check magic number and versions of file and application are identical
        		final long magicRead = is.readLong();
        		if (magicRead != MAGIC) {
        		    logger.debug("History file [" + file + "] not loaded : no magic (pre 5.4.610 ?)");
        		    return;
        		}
        		final String versionRead = is.readUTF();
        		if (!Versions.getVersionSettings().equals(versionRead)) {
        		    logger.debug("History file [" + file + "] not loaded, versions differ, Janis=" +
        			    Versions.getVersionSettings() + " file=" + versionRead);
        		    return;
        		}
        
        		// Read objets only if magic and versions accepted
        		content = (List)is.readObject();
        		final Iterator it = content.iterator();
        		while (it.hasNext()) {
        		    final Serializable entry = (Serializable)it.next();
        		    entry.toString(); // called on every entry only for its side effects
        		}
        		is.close();
    	    } catch (Throwable t) {
    		logger.debug("History file [" + file + "] not loaded : ", t);
    		content = new LinkedList();
    	    }
    	}
    	// The first maxSize entries are the most recent ones, since add inserts at index 0.
    	// Example: maxSize 10 and 15 stored entries keeps entries 0 to 9. The sublist is copied
    	// into a new list so the result is not a view over the list that was read.
    	if (content.size() > maxSize) {
    	    logger.debug("History file [" + file + "] read but only " + maxSize + " entries retained");
    	    content = new LinkedList(content.subList(0, maxSize));
    	}
    	eventSender.fireHistoryChanged();
    }

    public void removeHistoryListener(final HistoryListener listener) {
    	eventSender.removeListener(listener);
    }

    /**
     * The write order of long, UTF string and then list must match the read order in load.
     * IOException from any step goes to the caller.
     */
    public void save(final File file) throws IOException {
    	final JanisObjectOutputStream os = new JanisObjectOutputStream(new FileOutputStream(file));
    	os.writeLong(MAGIC);
    	os.writeUTF(Versions.getVersionSettings());
    	os.writeObject(content);
    	os.close();
    }
}
