/*
 * Reuses the EXFOR dictionary provider with the dictionary numbers CINDASchema declares, so CINDA
 * lines read their dictionaries the same way the EXFOR part does.
 */
package janus.database.local.cinda;

import janus.database.BaseException;
import janus.database.local.LocalConnection;
import janus.database.local.exfor.EXFORDicProvider;

/**
 * The dictionaries the CINDA lines use (institutes, references, quantities, work types...), read
 * from the dic_n tables of the base.
 */
public class CINDADicProvider extends EXFORDicProvider
{
  public CINDADicProvider(LocalConnection connection) throws BaseException
  {
    super(connection, CINDASchema.CINDA_DICTIONARIES);
  }
}
