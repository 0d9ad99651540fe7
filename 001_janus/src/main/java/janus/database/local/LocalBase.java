/*
 * Gathers, as one union base, a base per kind of data whose tables exist in the local database,
 * all built on the same connection. The member list is decided once, when the base is opened, by
 * probing one table per kind through the database policy, so tables created later appear only in a
 * base opened afterwards.
 */
package janus.database.local;

import janus.database.BaseException;
import janus.database.BaseVisitor;
import janus.database.local.cinda.CINDABase;
import janus.database.local.cinda.CINDASchema;
import janus.database.local.endf.ENDFBase;
import janus.database.local.exfor.EXFORBase;
import janus.database.local.gendf.GENDFBase;
import janus.database.local.nubase.NUBASEBase;
import janus.database.union.UnionBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The bases of one local database, as one base. They share one connection. A member is there only
 * when its tables are: a base gets them at its first import.
 */
public class LocalBase extends UnionBase
{
  private final LocalConnection connection;

  public LocalBase(AbstractLocalBaseId id, LocalConnection connection) throws BaseException
  {
    // The list is built by a static method because it must be ready for the super constructor
    // call, before the field can be assigned.
    super(id, buildBasesList(id, connection));
    this.connection = connection;
  }

  private static List buildBasesList(AbstractLocalBaseId id, LocalConnection connection) throws BaseException
  {
    List bases = new ArrayList();
    try
    {
      if (connection.getPolicy().tableExist(connection, "endf_materials"))
        bases.add(new ENDFBase(id, connection));
      if (connection.getPolicy().tableExist(connection, "exfor_reactions"))
        bases.add(new EXFORBase(id, connection));
      if (connection.getPolicy().tableExist(connection, "gendf_sections"))
        bases.add(new GENDFBase(id, connection));
      if (connection.getPolicy().tableExist(connection, "nubase_versions"))
        bases.add(new NUBASEBase(id, connection));
      // Which table marks CINDA data depends on whether the database has the legacy schema.
      if (connection.getPolicy().tableExist(connection, CINDASchema.isLegacySchema(connection) ? "cinda2002" : "cinda_lines"))
        bases.add(new CINDABase(id, connection));
    }
    catch (SQLException e)
    {
      // Any SQL failure while probing aborts the opening of the whole base.
      throw new LocalBaseException(e);
    }
    return bases;
  }

  /**
   * The members close the shared connection; it is closed here too for a base without member.
   */
  public void shutdown() throws BaseException
  {
    // Members shut down first, then the connection is closed; LocalConnection.close commits
    // pending work and does nothing if a member already closed it.
    super.shutdown();
    try
    {
      connection.close();
    }
    catch (SQLException e)
    {
      throw new BaseException("shutdown failed", e);
    }
  }

  public void accept(BaseVisitor visitor)
  {
    visitor.visitLocalBase(this);
  }
}
