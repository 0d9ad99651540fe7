/*
 * Abstract DataId for datas that hold other datas; adds no members.
 */
package janus.data;

/** DataNodeId, the id of a data holding other datas.
 * 
 */
public abstract class DataNodeId extends DataId {

public static final long				serialVersionUID = 5350643909130537284L;

} // DataNodeId
