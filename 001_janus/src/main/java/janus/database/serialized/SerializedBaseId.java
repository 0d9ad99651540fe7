/*
 * Identifies a serialized base by its directory path and an optional label, and opens the base
 * that lives there. buildFromProperties rebuilds an id from a "file" property, and getProperties
 * writes only that key back. Equality and hashing use both the label and the path, while ordering
 * compares toString() values.
 */
package janus.database.serialized;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdVisitor;
import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.BaseId;
import janus.database.BaseIdVisitor;

import java.io.File;
import java.io.Serializable;
import java.util.Properties;

public class SerializedBaseId extends BaseId implements Serializable {

  public static final long serialVersionUID = 5350643909130537284L;

  public static final String SERIALIZED_PREFIX = "SERIALIZED";

  private static final String KEY_FILE = "file";

  private File file;

  public SerializedBaseId(File path) {
    if (path == null) {
      throw new NullPointerException("path is null");
    }
    this.file = path;
  }

  public void accept(BaseIdVisitor visitor) {
    visitor.visitSerializedBaseId(this);
  }

  public void accept(JanisConnectionIdVisitor visitor) {
    visitor.visitSerializedBaseId(this);
  }

  /**
   * Accepts an existing directory, or a path that does not yet exist but whose parent is a
   * directory; any other path gives null. For example "/data/base1" under an existing "/data" is
   * accepted, and the base is created when it is opened.
   */
  public static SerializedBaseId buildFromProperties(Properties p) {

    SerializedBaseId result = null;
    String label = p.getProperty("label");

    try {
      String s = p.getProperty(KEY_FILE);

      if (s == null) {
        return null;
      }

      File file = new File(s);

      if (file.exists() && file.isDirectory()) {
        result = new SerializedBaseId(file);
      } else if (!file.exists() && file.getParentFile().isDirectory()) {
        result = new SerializedBaseId(file);
      }

      if (result == null) {
        return null;
      }

      if (label != null) {
        result.setLabel(label);
      } else {
        // When no "label" property is given, the raw file string doubles as the label.
        result.setLabel(s);
      }

      return result;
    } catch (NullPointerException npe) {
      // In case something goes missing
    }

    return null;
  }

  /**
   * @see janus.connection.JanisConnectionId#compareToImpl(JanisConnectionId)
   */
  public int compareToImpl(JanisConnectionId id) {
    // The cast assumes both ids are serialized base ids.
    SerializedBaseId other = (SerializedBaseId) id;
    return toString().compareTo(other.toString());
  }

  public boolean equals(Object o) {
    if (!(o instanceof SerializedBaseId)) {
      return false;
    }
    SerializedBaseId other = (SerializedBaseId) o;
    return (this.label == null ? other.label == null : this.label
        .equals(other.label))
        && this.file.equals(other.file);
  }

  public String getExternalFormPrefix() {
    return SERIALIZED_PREFIX;
  }

  public File getFile() {
    return file;
  }

  public File getLogPath() {
    return file;
  }

  public Properties getProperties() {
    Properties p = new Properties();
    p.setProperty(KEY_FILE, file.getPath());
    return p;
  }

  public int hashCode() {
    // Sums the label hash and the path hash, consistent with equals, which compares both label and
    // file.
    return (label == null ? 0 : label.hashCode()) + file.getPath().hashCode();
  }

  public Base openBase() throws BaseException {
    // Each call builds a new SerializedBase, which creates or loads the directory again.
    return new SerializedBase(this);
  }

  public BaseFormatFilterOutput openBaseFormatFilterOutput()
      throws BaseException {
    return new SerializationFilterOutput((SerializedBase) openBase());
  }
}
