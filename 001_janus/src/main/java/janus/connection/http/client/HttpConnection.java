/*
 * Implements the read connection over HTTP by turning each remote method into one POST to a single
 * servlet URL, which the constructor builds once from the connection id. Every call goes the same
 * way: postObjects from JanisServletClient sends a method code with the serialized arguments,
 * getInstrumentedResult reads back the server-side delay and the result object, logCall logs local
 * time against server time, and the result is cast to the expected type. AbsoluteRefs lose their
 * connection id on a copy before sending, and results that carry refs get this connection's id
 * back on the client side. The only state is the final-in-practice id and url, so calls need no
 * particular order.
 */
package janus.connection.http.client;

import janus.JanisObjectInputStream;
import janus.Versions;
import janus.connection.HelloAnswer;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.connection.JanisReadConnectionVisitor;
import janus.connection.http.HttpConnectionInterface;
import janus.connection.http.InstrumentedResult;
import janus.data.Data;
import janus.database.MiniMaterialMatrix;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchResultsPage;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.brametro.tools.JavaInfo;
import org.brametro.tools.StringToolbox;

/**
 * An implementation of {@link JanisReadConnection} which connects to a
 * servlet <code>connection</code> with correct version suffix located
 * at the end URL provided by an HttpConnectionId.
 */
public class HttpConnection
    extends JanisServletClient
    implements JanisReadConnection, HttpConnectionInterface {

    /**
     * Used by the constructor for the resolved URL and by logCall, which writes one info line per
     * remote call.
     */
    private static final Logger logger = Logger.getLogger(HttpConnection.class);

    /**
     * Kept for getConnectionId, for the locally built set in getChildren and to restore connection
     * ids on results that the server sends without them.
     */
    private HttpConnectionId id;
    /**
     * Built once here; every remote method posts to this same URL.
     */
    private URL url;
    
    public HttpConnection(HttpConnectionId id) throws JanisConnectionException {
        this.id = id;
        try {
            // Resolved relative to the root URL with java.net.URL rules, so the path becomes
            // janis, then the servlet version, then "/connection"; a root without a trailing slash
            // loses its last path segment in this resolution.
            url = new URL(id.getRootUrl(),
                          "janis"+Versions.getVersionServlet()+"/"+SERVLET_NAME);
            logger.debug("URL = "+url.toString());
        }
        catch (MalformedURLException e) {
            // Wrapped so the constructor only ever throws JanisConnectionException.
            throw new JanisConnectionException(e);
        }

    }

    public JanisConnectionId getConnectionId() {
        return id;
    }

    public void accept(JanisReadConnectionVisitor visitor) {
        // Double dispatch: the visitor learns the concrete connection type through this call.
        visitor.visitHttpConnection(this);
    }

  
    /** Copies the given AbsoluteRefs instance and removes the
     * connectionId from the copy before it is sent to the server. */
    private AbsoluteRefs transformRefsClientToServer(AbsoluteRefs refs) {
        // Works on a copy so the caller's refs keep their connection id; only the copy sent to the
        // server has it set to null.
        AbsoluteRefs result = new AbsoluteRefs(refs);
        result.setConnectionId(null);
        return result;
    }

    /** Log a servlet call.
     * @param dltLocal The local time spend for the call (in millis).
     * @param dltDistant Time spend on servlet side (in millis).
     * @param sCall A string describing the parameters it sent with the method call
     * */
    private void logCall(long dltLocal, long dltDistant, String sCall) {
        // Time not accounted for by the server, e.g. 120 ms local minus 80 ms on the servlet gives
        // 40 ms for network and (de)serialization.
        long dltNetTraffic = dltLocal - dltDistant;
        StringBuffer buffer = new StringBuffer();
        // Fixed widths of 5 and 4 characters keep the logged times in aligned columns.
        buffer.append (StringToolbox.rightJustisfy(Long.toString(dltLocal),5)).append(" ");
        buffer.append (StringToolbox.rightJustisfy(Long.toString(dltNetTraffic),4)).append(" ");
        buffer.append(sCall);
        logger.info(buffer.toString());
        
    }
    
   
    ///////////////////////////////////////////////////////////////////////////
    // Start remote part

    /**
     * Says hello to the server, sending the client's Janis version,
     * operating system and Java version.
     */
    public HelloAnswer hello() throws JanisConnectionException {
	
        // The client info is sent as one string of three pipe-separated fields: Janis version,
        // operating system and Java version.
        StringBuffer sbClientInfo = new StringBuffer();
        sbClientInfo.append(Versions.getJanisString());
        sbClientInfo.append("|");
        sbClientInfo.append(JavaInfo.getOSString());
        sbClientInfo.append("|");
        sbClientInfo.append(JavaInfo.getJavaString());
        String clientInfo= sbClientInfo.toString();
	// The timer starts before the post, so dltLocal covers sending, server work and reading the
	// answer.
	long dltLocal= System.currentTimeMillis();
	JanisObjectInputStream is = 
	    this.postObjects(url, 
			     HELLO,
			     clientInfo);
        // A server-side exception arrives here as the result object and is rethrown as
        // JanisConnectionException, so the lines below run only on success.
        InstrumentedResult result = getInstrumentedResult(is);
        dltLocal= System.currentTimeMillis()- dltLocal;
	logCall (dltLocal, result.getDelay(), "hello("+clientInfo+")");
        return (HelloAnswer) result.getSerializable();
    }

    /** Shutdown the connection. */
    public void shutdown() throws JanisConnectionException {
       // No request is sent; shutdown only logs a call with zero times.
       logCall(0,0,"shutdown");
    }


    /**
     * Returns a JanisIdSet of children for a given object definned by absrefs
     * @param levelRefs reference to the parent for which children should be found
     */    

    public JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException
    {
	// Refs of length zero are answered locally, without a request, with a new JanisIdHashSet built
	// from this connection's id.
	if (levelRefs.length() == 0) {
	    return new JanisIdHashSet(id);
	}
	long dltLocal= System.currentTimeMillis();
	JanisObjectInputStream is = 
	    this.postObjects(url, 
			     GET_CHILDREN, 
			     transformRefsClientToServer(levelRefs));
        InstrumentedResult result = getInstrumentedResult(is);
        dltLocal= System.currentTimeMillis()- dltLocal;
	logCall (dltLocal, result.getDelay(), "getChildren("+
		 levelRefs.toShortString()+")");        
        // The server is expected to send a JanisIdSet; any other type fails this cast with
        // ClassCastException.
        JanisIdSet result2 = (JanisIdSet) result.getSerializable();
        return result2;
    }

    public AbsoluteRefsProducerBitsSet getTree(AbsoluteRefs levelRefs)
    throws JanisConnectionException {
        long dltLocal= System.currentTimeMillis();
        JanisObjectInputStream is = 
            this.postObjects(url, 
                             GET_TREE, 
                             transformRefsClientToServer(levelRefs));
        InstrumentedResult result = getInstrumentedResult(is);
        dltLocal= System.currentTimeMillis()- dltLocal;
        logCall (dltLocal, result.getDelay(), "getTree("+
                 levelRefs.toShortString()+")");
        AbsoluteRefsProducerBitsSet result2 = 
            (AbsoluteRefsProducerBitsSet) result.getSerializable();
        // Replace transferred connectionIds with those stored on client side.
        Iterator it = result2.iterator();
        // Needed because transformRefsClientToServer nulled the id before sending; without this
        // loop the returned refs would keep whatever id came over the wire.
        while (it.hasNext()) {
             AbsoluteRefsProducerBits arpb = 
                ((AbsoluteRefsProducerBits) it.next());
             arpb.getAbsRefs().setConnectionId(id); 
        }
        return result2;
    }
        


    /**
     * Returns a JanisNode for given absRefs
     * @param refs reference to absolute level returned JanisNode should represent
     */    

    public JanisNode getJanisNode(AbsoluteRefs refs) 
        throws JanisConnectionException 
    {
        long dltLocal= System.currentTimeMillis();
        JanisObjectInputStream is = 
            this.postObjects(url, 
                             GET_JANISNODE, 
                             transformRefsClientToServer(refs));
        InstrumentedResult result = getInstrumentedResult(is);
        dltLocal= System.currentTimeMillis()- dltLocal;
        logCall (dltLocal, result.getDelay(),
                 "getJanisNode(" +refs.toShortString()+")");
        // Data nodes get this connection and the caller's original refs, which still hold the
        // connection id, rather than the stripped copy that was sent.
        JanisNode result2 = (JanisNode) result.getSerializable();
        if (result2 instanceof Data) {
            ((Data)result2).setOrigin(this,refs);
        }
        return result2;
    }
    
    /**
     * Returns a MiniMaterialMatrix for given categoryRefs
     * @param categoryRefs reference to category for wich minimatermat. should be returned
     */    

    public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) 
	throws JanisConnectionException
    {
        long dltLocal= System.currentTimeMillis();
	JanisObjectInputStream is =
	    this.postObjects(url, 
			     GET_MINIMATERIALMATRIX,
			     transformRefsClientToServer(categoryRefs));
	InstrumentedResult result = getInstrumentedResult(is);
        dltLocal= System.currentTimeMillis()- dltLocal;
	logCall (dltLocal, result.getDelay(), 
		 "getMinimaterialMatrix(" +
		 categoryRefs.toShortString()+")");        
	// Unlike getTree and getJanisNode, nothing in the returned matrix is re-bound to this
	// connection.
	return (MiniMaterialMatrix) result.getSerializable();
    }

    /**
     * Returns true if a JanisNode is present at the given absolute position
     * @param refs reference to absolute level
     */    


    public boolean isJanisNodePresent(AbsoluteRefs refs) 
        throws JanisConnectionException 
    {
        long dltLocal= System.currentTimeMillis();
        JanisObjectInputStream is = 
            this.postObjects(url, 
                             IS_JANISNODE_PRESENT,
                             transformRefsClientToServer(refs));
        InstrumentedResult result = getInstrumentedResult(is);
        dltLocal= System.currentTimeMillis()- dltLocal;
        logCall (dltLocal, result.getDelay(),
                 "isJanisNodePresent(" +refs.toShortString()+")");
        // The server answers with a Boolean, which is unboxed here.
        return ((Boolean) result.getSerializable()).booleanValue();
    }

    /**
     * Returns true if the server offers a search of the given type.
     * @param searchType the type of search asked for
     */    
    public boolean isSearchPresent(SearchType searchType) throws JanisConnectionException
  
    {
        long dltLocal= System.currentTimeMillis();
        // SearchType is sent as it is; only AbsoluteRefs arguments are stripped of their
        // connection id.
        JanisObjectInputStream is = 
            this.postObjects(url, 
        	    	 IS_SEARCHPRESENT,
        	    	 searchType); 
        InstrumentedResult result = getInstrumentedResult(is);
        dltLocal= System.currentTimeMillis()- dltLocal;
        logCall (dltLocal, result.getDelay(),
                 "isSearchPresent(" +searchType.toString()+")");
        return ((Boolean) result.getSerializable()).booleanValue();
    }

    /**
     * Returns a SearchLookupValues-Object.
     * @param searchType the type of search the lookup values belong to
     */    
    public SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException {
        long dltLocal= System.currentTimeMillis();
        JanisObjectInputStream is = 
            this.postObjects(url, 
        	    	 GET_SEARCHLOOKUPVALUES,
        	    	 searchType); 
        InstrumentedResult result = getInstrumentedResult(is);
        dltLocal= System.currentTimeMillis()- dltLocal;
        logCall (dltLocal, result.getDelay(),
                 "getSearchLookupValues(" +searchType.toString()+")");
        return  (SearchLookupValues) result.getSerializable(); 
    }    

    /**
     * Returns a SearchResults-Object.
     * @param searchParameters the parameters of the search
     */
    public SearchResults search(SearchParameters searchParameters)
        throws JanisConnectionException, SearchException {
        long dltLocal= System.currentTimeMillis();
        JanisObjectInputStream is = 
            postObjects(url, 
        	    	SEARCH, 
        	    	searchParameters);  	    	
        // Unlike the other calls, the raw stream goes to HttpSearchResults instead of
        // getInstrumentedResult, so the delay and results are read by that class; dltLocal here
        // covers the post plus whatever its constructor reads.
        HttpSearchResults result= 
            new HttpSearchResults(searchParameters.getSearchType(), is);
        dltLocal= System.currentTimeMillis()- dltLocal;
        logCall (dltLocal, result.getDelay(),
                 "search(" +searchParameters.toString()+")");
        return result;
    }     
    
    public int count(SearchParameters searchParameters)
        throws JanisConnectionException, SearchException {
        long dltLocal= System.currentTimeMillis();
        JanisObjectInputStream is = 
            postObjects(url, 
        	    	SEARCH_COUNT, 
        	    	searchParameters);
        InstrumentedResult result = getInstrumentedResult(is);
        dltLocal= System.currentTimeMillis()- dltLocal;
        logCall (dltLocal, result.getDelay(),
                 "count(" +searchParameters.toString()+")");
        // The count comes back as an Integer and is unboxed.
        return ((Integer) result.getSerializable()).intValue();
    }    

    public SearchResultsPage search(SearchParameters searchParameters, int offset, int pageSize)
        throws JanisConnectionException, SearchException
    {
        long dltLocal= System.currentTimeMillis();
        // The three arguments go in one array, so the servlet receives an argument count of 3,
        // e.g. parameters, 20 and 10 for the third page of ten results.
        JanisObjectInputStream is =
            postObjects(url,
                        SEARCH_PAGE,
            new Serializable[] {searchParameters, new Integer(offset), new Integer(pageSize)});
        InstrumentedResult result = getInstrumentedResult(is);
        dltLocal= System.currentTimeMillis()- dltLocal;
        logCall (dltLocal, result.getDelay(),
                      "search(" +searchParameters.toString()+ "," +
                      offset + "," + pageSize + ")");
        return (SearchResultsPage) result.getSerializable();
    }
}
