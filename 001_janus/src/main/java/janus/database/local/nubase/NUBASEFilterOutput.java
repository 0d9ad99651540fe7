/*
 * Writes parsed NUBASE records into the nubase_materials table, one row per NubaseLine, and tags
 * each row with a version_key from nubase_versions chosen by dataset name. The constructor creates
 * the schema, and putImpl passes NUBASE_Refs on to put. put finds the version key through an
 * in-memory cache, then a SELECT, then an INSERT if needed, and inserts the line. The two prepared
 * statements are built on first use and closed on each commit and close, so later puts prepare
 * them again. Constraints are added only in doCloseOperations, once all rows are written.
 */
package janus.database.local.nubase;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.BaseException;
import janus.database.IsotopeMaterialId;
import janus.database.local.AbstractLocalFilterOutput;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.nubase.NUBASE_Refs;
import janus.format.nubase.data.NubaseLine;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class NUBASEFilterOutput extends AbstractLocalFilterOutput
{
    private static final Logger logger=Logger.getLogger(NUBASEFilterOutput.class);

    private NUBASESchema schemaCreator;
    public NUBASEFilterOutput(LocalConnection connection,File logDirectory)
        throws BaseException
    {
        super(connection,logDirectory);
        // The schema is created before any statement is prepared, since the inserts and lookups
        // need its tables.
        schemaCreator=new NUBASESchema(connection);
        schemaCreator.createSchema();
    }

    private PreparedStatement getVersionKeyStatement=null;
    private PreparedStatement addNubaseLineStatement=null;

    /**
    * Clé du cache des versions déjà enregistrées.
    */
    private static class VersionKeyCacheEntry
    {
        private String name;

        public VersionKeyCacheEntry(String name)  { this.name=name; }

        /**
         * Hashing and equality depend only on the name, so two entries built from the same dataset
         * name find the same cached key.
         */
        public int hashCode() { return name.hashCode(); }

        public boolean equals(Object o)
        {
            if (!(o instanceof VersionKeyCacheEntry)) return false;
            VersionKeyCacheEntry other=(VersionKeyCacheEntry)o;
            return name.equals(other.name);
        }
    }

    /**
     * Maps VersionKeyCacheEntry to Integer version keys; it is never cleared, so it lasts across
     * commits for the life of this object.
     */
    private Map versionKeyCache=new HashMap();

    private void addNubaseLine(int version_key,NubaseLine nubaseLine)
             throws SQLException
    {
        if (addNubaseLineStatement==null)
        {
            // The column list puts a before z, so parameter 2 is A and parameter 3 is Z: an
            // isotope with Z=26 and A=56 binds 56, then 26.
            String sql="INSERT INTO nubase_materials (version_key, a, z, state, mass_excess, mass_excess_uncertainty, excitation_energy, excitation_energy_uncertainty, flags, halflife, halflife_unit, halflife_uncertainty, spin_parity, ensdf_archival_year, nubase_references, decay_modes) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            addNubaseLineStatement=connection.prepareStatement(sql);
        }

        IsotopeMaterialId isotopeId=nubaseLine.getIsotopeId();
        int Z = isotopeId.getZ();
        int A = isotopeId.getA();
        int state = isotopeId.getState();

        // Clears the previous line's bindings, because the same statement is reused for every row.
        addNubaseLineStatement.clearParameters();
        addNubaseLineStatement.setInt(1,version_key);
        addNubaseLineStatement.setInt(2,A);
        addNubaseLineStatement.setInt(3,Z);
        addNubaseLineStatement.setInt(4,state);
        // Each field is stored as its NUBASE text, the same strings NUBASECategory later reads
        // back with getString to rebuild a NubaseLine.
        addNubaseLineStatement.setString(5, nubaseLine.getMassExcess().getNubaseString());
        addNubaseLineStatement.setString(6, nubaseLine.getMassExcessUncertainty().getNubaseString());
        addNubaseLineStatement.setString(7,nubaseLine.getExcitationEnergy().getNubaseString());
        addNubaseLineStatement.setString(8,nubaseLine.getExcitationEnergyUncertainty().getNubaseString());
        addNubaseLineStatement.setString(9, nubaseLine.getExcitationEnergyFlags().getNubaseString());
        addNubaseLineStatement.setString(10, nubaseLine.getHalfLife().getNubaseString());
        addNubaseLineStatement.setString(11, nubaseLine.getHalfLifeUnit().getNubaseString());
        addNubaseLineStatement.setString(12, nubaseLine.getHalfLifeUncertainty().getNubaseString());
        addNubaseLineStatement.setString(13,nubaseLine.getSpinParity().getNubaseString());
        addNubaseLineStatement.setString(14,nubaseLine.getENSDFArchivalYear().getNubaseString());
        addNubaseLineStatement.setString(15,nubaseLine.getNubaseReference().getNubaseString());
        addNubaseLineStatement.setString(16,nubaseLine.getDecayModes().getNubaseString());

        addNubaseLineStatement.executeUpdate();
    }

    private int addVersion(String versionName)
         throws SQLException
    {
        // The key comes from the connection's policy before the insert, so it is known in advance
        // and can be returned without reading the row back.
        int version_key=connection.getPolicy().nextvalForTable(connection,"nubase_versions","version_key");

        // quotes doubled so the name stays a single SQL literal
        String escapedName=versionName==null ? null : versionName.replace("'","''");

        StringBuffer sbSql=new StringBuffer();
        sbSql.append("INSERT INTO nubase_versions (version_key, version_name) \n");
        sbSql.append("VALUES ("+version_key+", \n");
        sbSql.append("  '"+escapedName+"')\n");

        connection.safeExecuteUpdate(sbSql.toString());
        return version_key;
    }

    private void closePreparedStatement() throws SQLException
    {
        // Each field is set to null after closing, so the lazy checks in addNubaseLine and
        // getVersionKey prepare a fresh statement on next use.
        if (addNubaseLineStatement!=null)
        {
            addNubaseLineStatement.close();
            addNubaseLineStatement=null;
        }
        if (getVersionKeyStatement!=null)
        {
            getVersionKeyStatement.close();
            getVersionKeyStatement=null;
        }
    }

    public void doCloseOperations() throws BaseException
    {
        try
        {
            closePreparedStatement();
        }
        catch (SQLException e)
        {
            throw new NUBASEBaseException(e);
        }

        // add schema constraints
        schemaCreator.addConstraints();
    }

    public void doCommitOperations() throws BaseException
    {
        try
        {
            closePreparedStatement();
        }
        catch (SQLException e)
        {
            throw new NUBASEBaseException(e);
        }
    }

    /**
     * Resolves a dataset name to its version key: the cached value first, then the SELECT, and
     * when no row exists a new version from addVersion. The result is cached either way, so each
     * name reaches the database at most once per object.
     */
    private int getVersionKey(String versionName)
        throws SQLException
    {
        VersionKeyCacheEntry cacheKey=new VersionKeyCacheEntry(versionName);
        if (versionKeyCache.containsKey(cacheKey))
            return ((Integer)versionKeyCache.get(cacheKey)).intValue();

        if (getVersionKeyStatement==null)
        {
            String sql="SELECT version_key FROM nubase_versions WHERE version_name=?";
            getVersionKeyStatement=connection.prepareStatement(sql);
        }
        getVersionKeyStatement.clearParameters();
        getVersionKeyStatement.setString(1,versionName);

        ResultSet rs=getVersionKeyStatement.executeQuery();
        boolean exist=rs.next();

        int version_key;
        if (exist)
        {
            version_key=rs.getInt(1);
            rs.close();
        } else {
            rs.close();
            version_key=addVersion(versionName);
        }

        versionKeyCache.put(cacheKey,new Integer(version_key));
        return version_key;
    }

    private void put(AbsoluteRefs refs,Data data,NUBASE_Refs nubaseRefs,Location location)
        throws FormatFilterOutputException
    {
        // The refs values are only checked for presence; the A, Z and state actually stored come
        // from the NubaseLine's own isotope id.
        if (nubaseRefs.getA() == null) throw new FormatFilterOutputException("A unknown");
        if (nubaseRefs.getZ() == null) throw new FormatFilterOutputException("Z unknown");
        if (nubaseRefs.getState() == null) throw new FormatFilterOutputException("State unknown");

        // The dataset name becomes the version name, so every line of one dataset shares one
        // version_key.
        String libraryName = refs.getDatasetId().getName();

        try
        {
            int version_key=getVersionKey(libraryName);
            NubaseLine nubaseLine=(NubaseLine)data;
            addNubaseLine(version_key,nubaseLine);
        }
        catch (SQLException e)
        {
            throw new FormatFilterOutputException(e);
        }
    }

    public void putImpl(AbsoluteRefs refs,Data data,FormatRefs formatRefs,Location location)
        throws FormatFilterOutputException
    {
        logger.debug("format=["+formatRefs+"] location=["+location+"]");

        // Only NUBASE_Refs are accepted; any other format refs type throws with its class name.
        if (formatRefs instanceof NUBASE_Refs)
            put(refs,data,(NUBASE_Refs)formatRefs,location);
            else throw new FormatFilterOutputException("Can't handle "+formatRefs.getClass());
    }

    public ArcDicProvider getDicProvider() { return ArcDicResourceProvider.INSTANCE; }
}
