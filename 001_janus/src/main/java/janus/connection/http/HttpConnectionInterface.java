package janus.connection.http;

/**
 * Method codes sent to the connection servlet, one integer per request.
 */

public interface HttpConnectionInterface {

    /* Name of the servlet the client connects to. */
    String SERVLET_NAME = "connection"; 

    /** Integer indicating parameter HELLO per request. */
    public final static int HELLO = 11;
    /** Integer indicating parameter getChildren per request. */
    public final static int GET_CHILDREN = 1;
    /** Integer indicating parameter getJanisNode per request. */
    public final static int GET_JANISNODE = 2;
    /** Integer indicating parameter getMiniMaterialMatrix per request. */
    public final static int GET_MINIMATERIALMATRIX = 4;
    /** Integer indicating parameter search() per request. */
    public final static int SEARCH = 5;
    /** Integer indicating parameter paged search() per request. */
    public final static int SEARCH_PAGE= 12;
    /** Integer indicating parameter count() per request. */
    public final static int SEARCH_COUNT = 13;  

    /** Integer indicating parameter isJanisNodePresent() per request. */
    public final static int IS_JANISNODE_PRESENT = 6;
    /** Integer indicating parameter isSearchPresent() per request. */
    public final static int IS_SEARCHPRESENT = 7;
    /** Integer indicating parameter getSearchLookupValues() per request. */
    public static final int GET_SEARCHLOOKUPVALUES = 9;
    /** Integer indicating parameter getTree() per request. */
    public static final int GET_TREE = 10;
}
