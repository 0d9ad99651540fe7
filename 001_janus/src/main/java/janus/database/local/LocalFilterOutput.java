/*
 * Routes each put to one of several format-specific filter outputs chosen by the type of its
 * format refs, creating each one on first use with this object's connection and log directory.
 * Every created output is recorded, so the commit and close hooks forward to exactly those that
 * were used, in creation order, before the base class commits or closes the shared connection
 * once. It also supplies a dictionary provider built from EXFOR and CINDA tables, creating their
 * schemas on first request.
 */
package janus.database.local;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicProviderUnion;
import janus.database.BaseException;
import janus.database.local.cinda.CINDADicProvider;
import janus.database.local.cinda.CINDAFilterOutput;
import janus.database.local.cinda.CINDASchema;
import janus.database.local.endf.ENDFFilterOutput;
import janus.database.local.exfor.EXFORDicProvider;
import janus.database.local.exfor.EXFORFilterOutput;
import janus.database.local.exfor.EXFORSchema;
import janus.database.local.gendf.GENDFFilterOutput;
import janus.database.local.nubase.NUBASEFilterOutput;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.boxer.BOXER_Refs;
import janus.format.cinda.CINDA_Refs;
import janus.format.endf.ENDF_Refs;
import janus.format.errorr.ERRORR_Refs;
import janus.format.exfor.EXFOR_Refs;
import janus.format.gendf.GENDF_Refs;
import janus.format.inter.INTER_Refs;
import janus.format.nubase.NUBASE_Refs;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalFilterOutput extends AbstractLocalFilterOutput
{

  /**
   * Outputs created so far, in creation order; each getter adds its output once, when it is first
   * built.
   */
  private List opendedFilterOutputs = new ArrayList();

  private ENDFFilterOutput endfFilterOutput;

  private NUBASEFilterOutput nubaseFilterOutput;

  private GENDFFilterOutput gendfFilterOutput;
  
  private EXFORFilterOutput exforFilterOutput;
  
  private CINDAFilterOutput cindaFilterOutput;

  
  /**
   * Cached after the first getDicProvider call that builds them.
   */
  private EXFORDicProvider exforDicProvider;
  
  private CINDADicProvider cindaDicProvider;

  
  public LocalFilterOutput(LocalConnection connection, File logDirectory) throws BaseException
  {
    super(connection, logDirectory);
  }
  
  
  public ArcDicProvider getDicProvider() throws FormatFilterOutputException {
    
    try
    {
      // Schema creation comes before the provider is built; if the CINDA step throws, the EXFOR
      // provider stays cached and the next call retries only CINDA.
      if (exforDicProvider == null) {
        EXFORSchema schemaCreator = new EXFORSchema(connection);
        schemaCreator.createSchema(true);
        exforDicProvider = new EXFORDicProvider(connection);
      }
      
      if (cindaDicProvider == null) {
        CINDASchema schemaCreator = new CINDASchema(connection);
        schemaCreator.createSchema(true);
        cindaDicProvider = new CINDADicProvider(connection);
      }
      
    }
    catch (BaseException e)
    {
      throw new FormatFilterOutputException(e);
    }
  
    // The providers are cached, but a new union wraps them on each call.
    return new ArcDicProviderUnion(exforDicProvider, cindaDicProvider);
  }


  public void doCloseOperations() throws BaseException
  {
    for (Iterator it = opendedFilterOutputs.iterator(); it.hasNext();)
    {
      AbstractLocalFilterOutput output = (AbstractLocalFilterOutput) it.next();
      // Only the hook is called, not the sub-output's close(), so the shared connection is not
      // closed per sub-output; this object's close closes it once afterwards.
      output.doCloseOperations();
    }
  }


  public void doCommitOperations() throws BaseException
  {
    for (Iterator it = opendedFilterOutputs.iterator(); it.hasNext();)
    {
      AbstractLocalFilterOutput output = (AbstractLocalFilterOutput) it.next();
      // Likewise only commit hooks run here; the connection commit follows in the base class.
      output.doCommitOperations();
    }
  }

  public void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException
  {
    try
    {
      // ENDF, INTER, BOXER and ERRORR refs all share the one ENDF output.
      if (formatRefs instanceof ENDF_Refs || formatRefs instanceof INTER_Refs || formatRefs instanceof BOXER_Refs || formatRefs instanceof ERRORR_Refs )
      {
        getENDFFilterOutput().putImpl(refs, data, formatRefs, location);
      }
      else if (formatRefs instanceof NUBASE_Refs)
      {
        getNUBASEFilterOutput().putImpl(refs, data, formatRefs, location);
      }
      else if (formatRefs instanceof GENDF_Refs)
      {
        getGENDFFilterOutput().putImpl(refs, data, formatRefs, location);
      }
      else if (formatRefs instanceof EXFOR_Refs)
      {
        getEXFORFilterOutput().putImpl(refs, data, formatRefs, location);
      }
      else if (formatRefs instanceof CINDA_Refs)
      {
        getCINDAFilterOutput().putImpl(refs, data, formatRefs, location);
      }
      else
      {
        // A null formatRefs fails every instanceof test and throws NullPointerException here.
        throw new FormatFilterOutputException(new StringBuffer("Can't handle ").append(formatRefs.getClass()).toString());
      }
    }
    catch (BaseException e)
    {
      throw new FormatFilterOutputException(e);
    }
  }

  private ENDFFilterOutput getENDFFilterOutput() throws BaseException
  {
    // The output and its list entry appear only when the first record of this format arrives.
    if (endfFilterOutput == null)
    {
      endfFilterOutput = new ENDFFilterOutput(connection, logDirectory);
      opendedFilterOutputs.add(endfFilterOutput);
    }
    return endfFilterOutput;
  }

  
  private EXFORFilterOutput getEXFORFilterOutput() throws BaseException
  {
    if (exforFilterOutput == null)
    {
      exforFilterOutput = new EXFORFilterOutput(connection, logDirectory);
      opendedFilterOutputs.add(exforFilterOutput);
    }
    return exforFilterOutput;
  }


  private GENDFFilterOutput getGENDFFilterOutput() throws BaseException
  {
    if (gendfFilterOutput == null)
    {
      gendfFilterOutput = new GENDFFilterOutput(connection, logDirectory);
      opendedFilterOutputs.add(gendfFilterOutput);
    }
    return gendfFilterOutput;
  }

  private NUBASEFilterOutput getNUBASEFilterOutput() throws BaseException
  {
    if (nubaseFilterOutput == null)
    {
      nubaseFilterOutput = new NUBASEFilterOutput(connection, logDirectory);
      opendedFilterOutputs.add(nubaseFilterOutput);
    }
    return nubaseFilterOutput;
  }


  private CINDAFilterOutput getCINDAFilterOutput() throws BaseException
  {

    if (cindaFilterOutput == null) {

      cindaFilterOutput = new CINDAFilterOutput(connection, logDirectory);
      
      opendedFilterOutputs.add(cindaFilterOutput);
    }
    
    return cindaFilterOutput;
  }



}
