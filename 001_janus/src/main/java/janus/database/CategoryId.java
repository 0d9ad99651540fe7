/*
 * Interns category ids by code in a static map, so each code maps to one shared instance. The
 * constants, getInstance, streamLoad and register fill the map; decode and getAvailables read it.
 * Equality and hashing use the code alone, while ordering uses sortOrder and then name.
 */
package janus.database;

import janus.db.RelativesRefs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/** 
 * <p> Les id des categories
 * </p>
 */
public class CategoryId implements DatabaseLevelId,Serializable,Comparable {
	public static final long serialVersionUID = 5350643909130537284L;
	public static final CategoryId CROSS        =  getInstance("SIG", "Cross sections",0);
    public static final CategoryId ANGULAR      =  getInstance("DA", "Angular distributions",1);
    public static final CategoryId ENERGETIC    =  getInstance("DE", "Energy distributions",2);
    public static final CategoryId ENERGYANGLE  =  getInstance("DA/DE", "Energy-angle distributions",4);
    public static final CategoryId DECAY        =  getInstance("RDD", "Radioactive decay data",5);
    public static final CategoryId FISSION      =  getInstance("FY", "Fission yields data",6);
    public static final CategoryId BASIC        =  getInstance("PROP", "Basic properties",7);
    
    // No initializer: the constants above fill it during static initialization
    private static Map instances;
    
    // Sort orders placing a category before or after the hardcoded ones
    public final static int SORT_BEFORE_HARDCODED = -999;
    public final static int SORT_AFTER_HARDCODED = 999;
    
    private final String code;
    private final String name;
    private final int sortOrder;

    private CategoryId(String code,String name,int sortOrder)
    {
        this.code = code;
        this.name = name;
        this.sortOrder = sortOrder;
    }
    
	/**
	 * Returns a CategoryId instance for a given code.
	 */
    public static CategoryId getInstance(String code,String name,int sortOrder)
    {
    	// Needed because the constants above run this before the map would otherwise exist.
    	if (instances == null) {
    		instances = new HashMap();
    	}
    	
        // A code already present wins: getInstance("SIG", "Other", 9) returns CROSS with name
        // "Cross sections" and sortOrder 0, and the new name and order are discarded.
        if (instances.containsKey(code)) {
            return (CategoryId) instances.get(code);// get the previous one!
        }
        
        CategoryId newInstance = new CategoryId(code,name,sortOrder);
        
        instances.put(code, newInstance);
        
        return newInstance;
    }
    
    /**
     * Completes the list of registered categories with the given category ids
     * @param categoryIds
     */
    public static void register(Set categoryIds)
    {
    	for (Iterator i = categoryIds.iterator(); i.hasNext(); )
    	{
    		CategoryId id = (CategoryId) i.next();// next() may contain a category not already regitered
    		// containsValue compares with equals, that is by code, so an id whose code is already
    		// registered is skipped and the earlier instance stays.
    		if (!instances.containsValue(id))
    		{
    			instances.put(id.getCode(), id);
    		}
    	}
    }

	public int compareTo(Object o)
	{
		CategoryId other = (CategoryId)o;
		// Orders by sortOrder, then name. ANGULAR (1) sorts before ENERGETIC (2), and an id using
		// SORT_BEFORE_HARDCODED precedes all the constants.
		if (sortOrder < other.sortOrder) return -1;
		if (sortOrder > other.sortOrder) return 1;
		return name.compareTo(other.name);
    }
	
    public void completeRefs(RelativesRefs refs)
    {
    	refs.setCategoryId(this);
    }

    public String getCode() { return code; }
    public String code() { return code; }
    
    public static CategoryId decode(String code) throws UnknownDatabaseLevelId
    {
        // The null check covers calls made before any instance exists.
        if (instances != null && instances.containsKey(code))
        {
            return (CategoryId) instances.get(code);
        }
        
        throw new UnknownDatabaseLevelId("Unknown category Id : [" + code + "]");
    }
    
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        
        if (!(o instanceof CategoryId))
        {
            return false;
        }
        
        CategoryId c = (CategoryId) o;
        
        return c.code.equals(code);
    }
    
    public int hashCode()
    {
        return code.hashCode();
    }
    
    public static SortedSet getAvailables()
    {
    	// The TreeSet uses compareTo, so two ids with equal sortOrder and name but different codes
    	// appear once.
    	SortedSet result = new TreeSet();
    	result.addAll(instances.values());
        return result;
    }
    
    public static CategoryId streamLoad(DataInputStream in) throws IOException {
        // Fields are read in the order streamSave writes them. Loading then goes through
        // getInstance, so a known code returns the registered instance.
        String code = in.readUTF();
        String name = in.readUTF();
        int sortOrder = in.readInt();
        
        return getInstance(code,name,sortOrder);
    }
    
    public void streamSave(DataOutputStream out) throws IOException {
        out.writeUTF(code);
        out.writeUTF(name);
        out.writeInt(sortOrder);
    }

	public String getName() {
		return name;
	}

	public String toShortString() {
		return code;
	}
	
    public String toString()
    {
        return (getName());
    }
}
