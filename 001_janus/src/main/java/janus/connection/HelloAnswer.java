/*
 * Reply to a connection's hello call: an optional message plus the sets of datatype and category
 * ids the connection offers. The constructor rejects a null for either set and stores a blank
 * message as null. It keeps the set references as given, and the getters return those same
 * references.
 */
package janus.connection;

import java.io.Serializable;
import java.util.Set;

public class HelloAnswer implements Serializable {

    public static final long serialVersionUID = 5350643909130537284L;

	/*
	 * VARIABLES
	 */
	
	private final String message;
	private final Set datatypeIds;
	private final Set categoryIds;
	
	/*
	 * CONSTRUCTORS
	 */

	public HelloAnswer(String message, Set datatypeIds, Set categoryIds) {
		super();
		if(datatypeIds==null){
			throw new IllegalArgumentException("datatypeIds is null");
		}
		if(categoryIds==null){
			throw new IllegalArgumentException("categoryIds is null");
		}
		// Example: "  ready " is stored as "ready", while "   " or null is stored as null.
		if(message!=null && message.trim().length()>0){
			this.message = message.trim();
		} else {
			this.message = null;
		}
		this.datatypeIds = datatypeIds;
		this.categoryIds = categoryIds;
	}
	
	/*
	 * METHODS
	 */
	
	public String getMessage() {
		return this.message;
	}	
	
	public Set getDatatypeIds(){
		return datatypeIds;
	}
	
	public Set getCategoryIds(){
		return categoryIds;
	}
	
	
}
