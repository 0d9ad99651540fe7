package update;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * This util class provides a method which works like openStream() of java.net.URL, but opens "file" URLs
 * that have a host part directly as a file.
 *
 * From {@link java.net.URL#openStream()}:
 *
 * <BLOCKQUOTE><PRE>
 * The openStream() method of the URL class is equivalent to:
 * openConnection().getInputStream()
 * </PRE></BLOCKQUOTE>
 */
public final class URLStreamHelper {

    private URLStreamHelper() {}

    public static InputStream openStream(final URL url) throws IOException {
        // Only file URLs with a host are opened directly; hostless file URLs and other protocols
        // go through URL.openStream().
        if ("file".equals(url.getProtocol()) && (url.getHost().length() > 0)) {
            File f = new File(url.toString().substring("file:".length()));
            return new FileInputStream(f);
        } else {
            return url.openStream();
        }
    }
}
