/*
 * Reads the available version from a properties text at a URL and compares it with the running
 * version. read loads the properties and keeps the trimmed version string. check turns both
 * versions into integers with getVersionNumber and calls the handler only when the available
 * number is greater.
 */
package update;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

import update.starter.UpdateConfirmHandler;

/**
 * The version available for update, read from a properties text at a URL:
 * <code>version=major.minor.build</code>.
 */
public class UpdateInformations {

    public static final String KEY_VERSION = "version";

    private final String version;

    public UpdateInformations(String version) {
        this.version = version;
    }

    /**
     * @throws IOException when the URL cannot be read or names no version
     */
    public static UpdateInformations read(URL url) throws IOException {
        Properties p = new Properties();
        // URLStreamHelper opens the stream, and the finally closes it even when load throws.
        InputStream in = URLStreamHelper.openStream(url);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        String version = p.getProperty(KEY_VERSION);
        // A missing or blank version is an error rather than being read as version 0.
        if (version == null || version.trim().length() == 0)
            throw new IOException("No " + KEY_VERSION + " in " + url);
        return new UpdateInformations(version.trim());
    }

    /**
     * Reads the update informations at the URL and tells the handler when they name a newer version
     * than the running one; nothing is done for the same or an older version.
     * 
     * @param currentVersion the running version, "major.minor.build"
     * @return true when a newer version is available
     */
    public static boolean check(URL url, String currentVersion, UpdateConfirmHandler handler) throws IOException {
        UpdateInformations infos = read(url);
        int current = getVersionNumber(currentVersion);
        // Equal or lower numbers return false without calling the handler. The delay returned by
        // updateWhen is not used here.
        if (infos.getVersionNumber() <= current)
            return false;
        handler.updateWhen(infos, current);
        return true;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionNumber() {
        return getVersionNumber(version);
    }

    /**
     * "1.2.3" gives 10203: each part below 100, missing parts count as 0.
     * 
     * @throws NumberFormatException when a part is not a number
     */
    public static int getVersionNumber(String version) {
        StringTokenizer st = new StringTokenizer(version, ".");
        int result = 0;
        for (int i = 0; i < 3; i++) {
            // Each of three passes shifts the result by two decimal digits. "1.2.3" gives
            // ((0*100+1)*100+2)*100+3 = 10203, "1.2" gives 10200 and "" gives 0. Tokens after the
            // third are ignored, and a non-numeric part throws NumberFormatException.
            result = result * 100 + (st.hasMoreTokens() ? Integer.parseInt(st.nextToken().trim()) : 0);
        }
        return result;
    }
}
