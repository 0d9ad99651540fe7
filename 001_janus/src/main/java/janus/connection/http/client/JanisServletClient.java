/*
 * Carries objects to the servlet over HTTP and reads its replies. postObjects writes the method
 * code, the argument count and each serialized argument, then returns a gzip-decompressing object
 * stream over the response. That stream is then passed to getInstrumentedResult, which reads the
 * server delay and one result object and turns a transferred exception into
 * JanisConnectionException. The class keeps no state, so each call opens a fresh connection.
 */
package janus.connection.http.client;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.connection.JanisConnectionException;
import janus.connection.http.InstrumentedResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

public class JanisServletClient {

    /** Reads the server-side delay and the result object from the stream;
     * a transferred exception is rethrown as JanisConnectionException. */
    public InstrumentedResult getInstrumentedResult(JanisObjectInputStream is)
        throws JanisConnectionException {
        try {
            // The read order, a long delay first and then one object, has to match what the
            // servlet writes.
            long delay = is.readLong();
            Serializable o = (Serializable)is.readObject();
            // A transferred JanisConnectionException is rethrown unchanged; any other Throwable is
            // wrapped, so callers only see JanisConnectionException.
            if (o instanceof JanisConnectionException) {
                throw (JanisConnectionException)o;
            }
            if (o instanceof Throwable) {
                throw new JanisConnectionException("getResult - Throwable",
                                                   (Throwable)o);
            }
            return new InstrumentedResult(o, delay);
        }
        catch (ClassNotFoundException e) {
            throw new JanisConnectionException("getResult ClassNotFound", e);
        }
        catch (IOException e) {
            throw new JanisConnectionException("getResult IO", e);
        }
    }

    /**
     * The Servlet-Header needs a Prefix which contains the following
     * information:
     * <ul>
     * <li> The number of the methodCode (MSB, 4byte).
     * <li> The number of given serialized arguments
     * </ul>
     */
    public JanisObjectInputStream postObjects(URL servletUrl,
                                             int methodCode,
                                             Serializable[] objs) 
        throws HttpConnectionException {
        try {
            URLConnection con = servletUrl.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            // Caching is disabled because every POST asks for fresh data.
            con.setUseCaches(false);
            con.setRequestProperty("Content-Type", "application/octet-stream");

            JanisObjectOutputStream out = new JanisObjectOutputStream(con.getOutputStream());
            // Request layout: int method code, int number of arguments, then the serialized
            // arguments in order.
            out.writeInt(methodCode);
            
            int numObjects = objs.length;
            out.writeInt(numObjects);
            for (int x= 0; x< numObjects; x++) {
                out.writeObject(objs[x]);
            }
            out.flush();
            // Closing the output ends the request body before the response is read from
            // getInputStream.
            out.close();

            InputStream is = con.getInputStream();
            // The server answer is gzip-compressed.
            GZIPInputStream unzipperIs= new GZIPInputStream(is, 32000);
            return new JanisObjectInputStream(unzipperIs, true);
        }
        catch (StreamCorruptedException sce) {
            throw new HttpConnectionException("Stream corrupted with "+
                                              servletUrl.toString(),
                                              sce);
        }
        catch (IOException ioe) {
            throw new HttpConnectionException("I/O Error with "+
                                              servletUrl.toString(),
                                              ioe);
        }
    }
    public JanisObjectInputStream postObjects(URL servletUrl,
                                              int methodCode,
                                              Serializable objs)
        throws HttpConnectionException {
        // Wraps the single argument in a one-element array, so the argument count sent is always
        // 1.
        return postObjects(servletUrl, methodCode, new Serializable[]{objs});
    }
}
