package janus.data.calculus;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.Versions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Equations pool.
 */
public class EquationsPool implements Serializable {

    /**
     * Serial version UID.
     * We set this field manually because this class can be loaded
     * from a previous version (file, ...).
     */
    public static final long serialVersionUID = 5350643909130537284l;

    //
    // Fields
    //

    /**
     * Logger.
     */
    private static final Logger logger = Logger.getLogger(
		    	  loadClass("janus.data.calculus.EquationsPool"));

    /**
     * Singleton instance.
     */
    private static EquationsPool instance;

    /**
     * Pool file name prefix, postfix.
     */
    private static final String FILE_NAME_PREFIX = "janis_";
    /**
     * The file name includes Versions.getVersionSource(), so each version source reads and writes
     * its own pool file in the user's home directory. A pool saved under one version source is
     * never loaded under another.
     */
    private static final String FILE_NAME_SUFFIX = "_equations.bin";

    /**
     * Event sender.
     */
    private transient EquationsPoolEventSender eventSender;

    /**
     * List of entries.
     */
    private final List entriesList = new ArrayList();

    //
    // Creation
    //

    /**
     * Forbidden constructor.
     */
    private EquationsPool() {
    }

    /**
     * Get/create singleton.
     * 
     * @return pool instance
     */
    public static EquationsPool getInstance() {
        // The pool is created on the first call only. A saved pool is read back if possible,
        // otherwise an empty pool is made. Any load failure ends in an empty pool rather than an
        // error, and the next mutation overwrites the old file with it.
        if (instance == null) {
    		instance = load();
    		if (instance == null) {
        		instance = new EquationsPool();
    		}
        }
    	
    	return instance;
    }

    //
    // Public methods
    //

    /**
     * Add equation.
     * 
     * @param newEquation the new equation
     */
    public void addEquation(final Equation newEquation) {
        // Create entry
        final EquationsPoolEntry newEntry = new EquationsPoolEntry(newEquation, false);
        
        // Add entry to pool
        entriesList.add(newEntry);
        
        // Notify listeners
    	getEventSender().fireEntryAdded(newEntry);
    	
    	// Save pool
    	save(this);
    }
    
    /**
     * Remove equation.
     * 
     * @param equationName equation name
     */
    public void removeEquation(final String equationName) {
    	// Get entry
        final EquationsPoolEntry entry = getEntry(equationName);
        
        // If not found throw exception
        if (entry == null) {
            // An unknown name leaves the pool unchanged and saves nothing. addEquation accepts
            // duplicate names, so only the first entry with this name is removed.
            throw new IllegalArgumentException("Equation [" + equationName + "] not found in pool");
        }

        // Remove entry from pool
		entriesList.remove(entry);
		
        // Notify listeners
    	getEventSender().fireEntryRemoved(entry);
    	
    	// Save pool
    	save(this);
    }
    
    /**
     * Set autoApply.
     * 
     * @param name equation name
     * @param autoApply autoApply
     */
    public void setAutoApply(final String name, final boolean autoApply) {
        // Get entry
        final EquationsPoolEntry entry = getEntry(name);
        
        // If autoApply has changed
        if (entry.isAutoApply() != autoApply) {
         	// Update autoApply
        	entry.setAutoApply(autoApply);
        
        	// Notify listeners
			getEventSender().fireEntryAutoApplyChanged(entry);
	    	
	    	// Save pool
	    	save(this);
        }
    }

    /**
     * Get equation pool entries.
     * 
     * @return list of [EquationsPoolEntry]
     */
    public List getEquationsPoolEntries() {
        // This is the live list, so changes made through it are not sent to listeners and are not
        // saved.
        return entriesList;
    }
    
    /**
     * Get entry.
     * 
     * @param equationName equation name
     * @return entry
     */
    private EquationsPoolEntry getEntry(final String equationName) {
    	// Loop on entries
		for (final Iterator i = entriesList.iterator(); i.hasNext();) {
			final EquationsPoolEntry entry = (EquationsPoolEntry) i.next();
			
			// Chek entry equation name
			if (entry.getEquation().getName().equals(equationName)) {
				// The first match in insertion order wins. setAutoApply uses the result without a
				// null check, so a name passed there must be in the pool.
				return entry;
			}
    	}
		
		// No matching entry found
		return null;
    }
    
    /**
     * Get event sender.
     * We use dynamic creation as event sender is transient
     * (Serialization issues).
     * 
     * @return event sender
     */
    private EquationsPoolEventSender getEventSender() {
        // The field is transient, so it is null after deserialization as well as after
        // construction, and it is rebuilt here.
        if (eventSender == null) {
        	eventSender = new EquationsPoolEventSender(this);
        }
        
        return eventSender;
    }

    /**
     * Add listener.
     * 
     * @param listener listener
     */
    public void addEquationsPoolListener(final EquationsPoolListener listener) {
        // Delegate
    	getEventSender().addListener(listener);
    	
        // This reads the field directly and is non-null only because getEventSender() ran on the
        // line above.
        logger.debug("Add listener " + listener.getClass().toString()
        			 + " -> " + eventSender.getListenersCount() + " listeners");
    }

    /**
     * Remove listener.
     * 
     * @param listener listener
     */
    public void removeEquationsPoolListener(final EquationsPoolListener listener) {
        // Delegate
    	getEventSender().removeListener(listener);
    	
        logger.debug("Remove listener " + listener.getClass().toString()
        			 + " -> " + eventSender.getListenersCount() + " listeners");
    }

    //
    // Static methods
    //
    
    /**
     * Load equations pool instance from filesystem.
     * 
     * @return EquationsPool instance (null if load failed)
     */
    private static EquationsPool load() {
        try {
            final File file = new File(System.getProperty("user.home"), FILE_NAME_PREFIX + Versions.getVersionSource() + FILE_NAME_SUFFIX);
            if (!file.exists()) {
                // No saved data => return null
                return null;
            }
    
            final JanisObjectInputStream in = new JanisObjectInputStream(new FileInputStream(file));
            final EquationsPool result = (EquationsPool) in.readObject();
            in.close();
    
            return result;
        }
        catch(InvalidClassException e) {
            // This clause must stay before the IOException one. InvalidClassException is a
            // subclass of IOException, and Java rejects a subclass catch placed after its
            // superclass. The exception is raised when the saved class no longer matches, which is
            // why serialVersionUID is fixed.
            logger.error("Can't load Equations pool (InvalidClassException)");
            // This warning is not critical.
            // => return null
            return null;
        }
        catch(IOException e) {
            logger.error("Can't load Equations pool (I/O)", e);
            // This warning is not critical.
            // => return null !
            return null;
        }
        catch(ClassNotFoundException e) {
            logger.error("Can't load Equations pool (CNF)", e);
            // This warning is not critical.
            // => return null !
            return null;
        }
        catch(Throwable t) {
            // This catch-all makes any other failure, Errors included, still return null and so
            // produce an empty pool.
            logger.error("Can't load Equations pool", t);
            // This warning is not critical.
            // => return null !
            return null;
        }
    }
    
    /**
     * Save equations pool instance.
     * 
     * @param pool the instance to save
     */
    private static void save(final EquationsPool pool) {
        try {
            final File file = new File(System.getProperty("user.home"), FILE_NAME_PREFIX + Versions.getVersionSource() + FILE_NAME_SUFFIX);
            if (file.exists()) {
                // Each mutation rewrites the whole pool: the old file is deleted first and a new
                // stream is written. Listeners are notified before this call, so an exception from
                // a listener skips the save. Save errors are only logged, so the in-memory pool
                // can differ from the file.
                file.delete();
            }
            
            final JanisObjectOutputStream out = new JanisObjectOutputStream(new FileOutputStream(file));
            out.writeObject(pool);
            out.close();
        }
        catch (IOException e) {
            logger.error("Can't save Equations pool (I/O)", e);
            // This warning is not critical.
        }
    }
    
    /**
     * Load class from classpath.
     * 
     * @param className class name
     * @return loaded class
     */
    static Class loadClass(final String className) {
    	try {
    		return Class.forName(className);
        }
    	catch(ClassNotFoundException e) {
            // The checked exception is wrapped in an Error so this can be called from a static
            // field initializer, as the logger field does.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    //
    // Inner classes
    //

    /**
     * Equations pool data.
     */
    public static class EquationsPoolEntry implements Serializable {

        /**
         * Serial version UID.
         * We set this field manually because this class can be loaded
         * from a previous version (file, ...).
         */
        public static final long serialVersionUID = 5350643909130537284l;

        //
        // Fields
        //

        /**
         * Equation.
         */
        private Equation equation;

        /**
         * Auto apply.
         */
        private boolean autoApply;

        //
        // Creation
        //

        /**
         * Constructor.
         * 
         * @param equation equation
         * @param autoApply
         */
        public EquationsPoolEntry(final Equation equation,
        						  final boolean autoApply) {
            // Save parameters
            this.equation = equation;
            this.autoApply = autoApply;
        }

        //
        // Public methods
        //

        /**
         * Get equation.
         * 
         * @return equation
         */
        public Equation getEquation() {
            return equation;
        }
        
        /**
         * Get autoApply.
         * 
         * @return autoApply
         */
        public boolean isAutoApply() {
            return autoApply;
        }
        
        /**
         * Set autoApply.
         * 
         * @param autoApply new value
         */
        public void setAutoApply(final boolean autoApply) {
            this.autoApply = autoApply;
        }
    }
    
}
