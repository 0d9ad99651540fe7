/*
 * Concrete local base id: gives the LOCAL prefix for its external form, dispatches both visitor
 * kinds to visitLocalBaseId, and can be built directly or from a property set.
 */
package janus.database.local;

import janus.connection.JanisConnectionIdVisitor;
import janus.database.BaseIdVisitor;

import java.util.Iterator;
import java.util.Properties;

import org.brametro.jdbc.DBConnectionProperties;
import org.brametro.jdbc.JDBCConnectionProperties;

/**
 * Id of a local base, external form
 * <code>LOCAL:label=..|url=..|driver=..|user=..|password=..|root=..|keep_connection=..|log_sql=..</code>.
 */
public class LocalBaseId extends AbstractLocalBaseId
{
  public static final long serialVersionUID = 5350643909130537284L;

  public static final String LOCAL_PREFIX = "LOCAL";

  public LocalBaseId(DBConnectionProperties connectionProperties, String root)
  {
    super(connectionProperties, root);
  }

  /**
   * @return null without url.
   */
  public static LocalBaseId buildFromProperties(Properties p)
  {
    // Without url there is no database to connect to, so no id is built.
    if (p.getProperty(KEY_URL) == null)
      return null;
    DBConnectionProperties props = new JDBCConnectionProperties();
    for (Iterator it = p.keySet().iterator(); it.hasNext();)
    {
      String key = (String) it.next();
      // Every key but root, label included, goes to the connection properties; root is passed
      // apart, and the base constructor reads the label back from those properties.
      if (!KEY_ROOT.equals(key))
        props.setProperty(key, p.getProperty(key));
    }
    return new LocalBaseId(props, p.getProperty(KEY_ROOT));
  }

  public String getExternalFormPrefix()
  {
    return LOCAL_PREFIX;
  }

  public void accept(BaseIdVisitor visitor)
  {
    visitor.visitLocalBaseId(this);
  }

  public void accept(JanisConnectionIdVisitor visitor)
  {
    visitor.visitLocalBaseId(this);
  }
}
