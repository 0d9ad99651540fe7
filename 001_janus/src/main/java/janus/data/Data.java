package janus.data;

import janus.connection.JanisReadConnection;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/** An element of information retrieved from the database.
 * 
 * contains info that can be displayed to the user ( menu Pad, tab...),
 * but can also contain hidden info ( visible only for developpers).
 * It's a node inside a tree.
 * Two private fields are kept on the object, set through setOrigin() :
 * - origin : JanisReadConnection object
 * - originRef : AbsoluteRefs
 * Concrete classes SHOULD implements equals() and hashcode()
 */
public abstract class Data implements JanisNode, Serializable {
                       
  //////////////////////////////////////////////////////////////////
  //! Public constants
  ////////////////////////////////////////////////////////////////// 
public static final long							serialVersionUID = 5350643909130537284L;

  
  //////////////////////////////////////////////////////////////////
  //! Public interface
  ////////////////////////////////////////////////////////////////// 

  /**
   * @return children's ids
   */
  public abstract JanisIdSet getChildrenIds();
  
  /**
   * Returns the same object as getDataId, only typed as JanisId.
   */
  public JanisId getId() { return id; } 
  
  public DataId getDataId() { return id; }


  /**
   * Delegates to the id, so a Data built with a null id throws here.
   */
  public String toString() { return id.toString(); } 

  /**
   * Elements shown in the data pane; empty by default.
   */
  public List getDataPaneElements() { return Collections.EMPTY_LIST; } 

  /** Query about a producer.
   * True when this data implements the given producer interface.
   */
  public boolean isProducer(Class producerInterface) {
    // This is true for any interface or superclass of the runtime class, not only an exact match.
    // A null argument throws NullPointerException.
    return producerInterface.isAssignableFrom(this.getClass());
  }
  
  /** This node has been added in a Data tree
   * @param parent : the parent node
   */
  public void setParent(JanisNode parent) { }

  /** Records the connection and refs this data was read from.
   * */
  public void setOrigin(JanisReadConnection rc,
                        AbsoluteRefs originRefs) {
    // Both fields are transient, so a deserialized Data returns null from getOriginConnection and
    // getOriginRefs until setOrigin is called again.
    this.rConnection = rc; this.refs = originRefs;
  }

  /**
   * @return Original connection
   */
  public JanisReadConnection getOriginConnection() { return rConnection; }

  /**
   * Returns the same field as getRefs.
   */
  public AbsoluteRefs getOriginRefs() { return refs; }   


  //////////////////////////////////////////////////////////////////
  //! implements listener ( toward data change )
  ////////////////////////////////////////////////////////////////// 
  
  public AbsoluteRefs getRefs() { return refs; } 

  public void addListener(DataListener listenerToAdd) {
    // Goes through getEventSender so listeners can be added after deserialization. Listeners
    // registered before serialization are not kept, because the sender is transient.
    getEventSender().addListener(listenerToAdd);
  }

  public void removeListener(DataListener listenerToRemove) {
    getEventSender().removeListener(listenerToRemove);
  }

  //////////////////////////////////////////////////////////////////
  //! Data State 
  ////////////////////////////////////////////////////////////////// 

  public int getState() { return state; }

  //////////////////////////////////////////////////////////////////
  //! Production of a DataTree for previewing a diagram
  ////////////////////////////////////////////////////////////////// 

  public abstract DataIdTreeNode buildDataIdTreeNode();

  public abstract boolean isDataPresent(DataId id);

  public abstract Data getData(DataId ids[]); 

  
  //////////////////////////////////////////////////////////////////
  //! Protected 
  ////////////////////////////////////////////////////////////////// 

  protected Data(DataId id) {
    this.id = id; 
    // This constructor does not run on deserialization. The transient state then reads 0, which
    // equals none of the STATE_ constants.
    state = STATE_OK; 
  }

  protected DataEventSender getEventSender() {
    if (eventSender == null) // Uninitialized transient field
      { eventSender = new DataEventSender(this); }
    return eventSender;
  }
  
  //////////////////////////////////////////////////////////////////////////////
  // Internal attributes
  //////////////////////////////////////////////////////////////////////////////

  /// Unique id in the document space.
  protected DataId id;

  /// Original connection :
  ///  null if this node has been crerated
  ///  non null if it has been retrieved from the database
  private transient JanisReadConnection rConnection;

  private transient AbsoluteRefs refs;

  // Constants

  public final static int STATE_UNKNOWN = 1;
  /**
   * The state values start at 1, so the default int 0 never means a valid state.
   */
  public final static int STATE_OK = 2;
  public final static int STATE_BROKEN = 3;  // Data not available (internal error)

  // Attributes

  /// State of this node in the document
  protected transient int state;

  /* Transient, so null after deserialization;
   * rebuilt lazily by getEventSender()
   */
  transient protected DataEventSender eventSender = null;
} // Data
