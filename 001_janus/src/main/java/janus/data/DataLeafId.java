/*
 * Abstract DataId subtype for leaf ids that adds no members.
 */
package janus.data;

/** DataLeafId. 
 * 
 * 
 */
public abstract class DataLeafId extends DataId {

public static final long				serialVersionUID = 5350643909130537284L;

} // DataLeafId
