/*
 * Loads the EXFOR dictionaries of a local base from its database tables once, when the provider is
 * built, and keeps them in a map keyed by dictionary number. The inherited provider logic gets the
 * raw dictionaries through getRawDictionary. Because the dictionaries live in tables, asking for a
 * dictionary file always fails. A dictionary the base lacks is simply absent, and lookups for it
 * return null.
 */
package janus.database.local.exfor;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicProviderAbstract;
import janus.database.BaseException;
import janus.database.local.LocalConnection;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The EXFOR dictionaries of a local base, read from its dic_n tables when the provider is made.
 */
public class EXFORDicProvider extends ArcDicProviderAbstract
{
  /**
   * Maps an Integer dictionary number to its ArcDic, and is filled only in the constructor.
   */
  private final Map dictionaries = new HashMap();

  public EXFORDicProvider(LocalConnection connection) throws BaseException
  {
    // Reads the dictionary numbers listed in EXFORSchema.USED_DICTIONARIES, given as strings.
    this(connection, EXFORSchema.USED_DICTIONARIES);
  }

  /**
   * Reads the dictionaries of these numbers that the base has.
   */
  protected EXFORDicProvider(LocalConnection connection, String[] numbers) throws BaseException
  {
    try
    {
      for (int i = 0; i < numbers.length; i++)
      {
        // Each string is parsed as a decimal number; readDictionary returns null for a dictionary
        // whose table the base does not have.
        ArcDic dic = EXFORSchema.readDictionary(connection, Integer.parseInt(numbers[i]));
        if (dic != null)
          dictionaries.put(new Integer(dic.getNumber()), dic);
      }
    }
    catch (SQLException e)
    {
      // Any SQL failure aborts the whole constructor, so a provider never exists with a partly
      // read set of dictionaries.
      throw new EXFORBaseException(e);
    }
  }

  /**
   * @return null for a dictionary the base lacks.
   */
  public ArcDic getRawDictionary(int dictionaryNumber)
  {
    return (ArcDic) dictionaries.get(new Integer(dictionaryNumber));
  }

  /**
   * The dictionaries are tables here, not files.
   */
  protected InputStream openResource(String fileName) throws IOException
  {
    // Any attempt by the inherited code to load a dictionary from a file fails with this
    // IOException.
    throw new IOException("No dictionary file in a local base : " + fileName);
  }
}
