/*
 * Represents one ENDF library, keyed by lib_key, within a datatype of the local database, and
 * answers which categories that library holds. Category ids come from the distinct mf/mt pairs in
 * endf_sections for this datatype and library, and, for INTER_NEUTRON, also from both sides of
 * endf_covariances rows. Each pair is mapped through ENDF_DatabaseIdConverter, and pairs that fail
 * to map are logged and skipped. getCategory first checks presence, then builds a fission, decay
 * or cross-section category, or a generic one.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.local.LocalConnection;
import janus.database.local.LocalDatabaseLevel;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.problems.ENDF_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class ENDFDataset extends LocalDatabaseLevel
    implements DataSet
{
    private static final Logger logger = Logger.getLogger( 
            ENDFDataset.loadedClass == null ?
            ( ENDFDataset.loadedClass = loadClass("janus.database.local.endf.ENDFDataset" )) :
            ENDFDataset.loadedClass );
    
    /**
     * Library key used both in inlined SQL conditions and as a bound query parameter.
     */
    private int lib_key;
    
    public ENDFDataset( ENDFDatatype parent, DataSetId id, int lib_key )
    throws BaseException {
        super( id, parent );
        
        this.lib_key = lib_key;
    }

    public DataSetId getDatasetId() {
        return (DataSetId) id;
    }
    
    protected ENDFDatatype getDatatype() {
        return (ENDFDatatype) parent; 
    }
    
    /**
     * For example, table "endf_sections" with lib_key 12 gives "endf_sections.lib_key=12"; a null
     * table gives "lib_key=12".
     */
    String buildDatasetCondition( String tableName ) {
        StringBuffer sbSql = new StringBuffer();
        if ( tableName != null ) {
            sbSql.append( tableName + "." );
        }    
        sbSql.append( "lib_key=" );
        sbSql.append( lib_key );
        
        return sbSql.toString();
    }
    /**
     * Matches by library name rather than key, e.g. a null table and name a'b give
     * lib_name='a''b'.
     */
    static String buildDatasetCondition( String tableName, DataSetId datasetId ) {
        StringBuffer sbSql = new StringBuffer();
        if ( tableName != null ) {
            sbSql.append( tableName + "." );
        }    
        sbSql.append( "lib_name='" );
        // Quotes are doubled so the name stays inside the SQL string literal
        sbSql.append( String.valueOf( datasetId.getName() ).replace( "'", "''" ) );
        sbSql.append( "'" );
        
        return sbSql.toString();
    }
    
            
    public Set getCategoriesIds()
    throws BaseException {
        Set result = new HashSet();
        DataTypeId dataTypeId = getDatatype().getDatatypeId();
        result.addAll( getCategoriesIdsENDF(connection, dataTypeId, new Integer( lib_key ) ) );
        // Covariance categories are added only for INTER_NEUTRON; the set merges ids that both
        // queries yield.
        if ( DataTypeId.INTER_NEUTRON.equals( dataTypeId ) ) {        
            result.addAll( getCategoriesIdsCovariance(connection, new Integer( lib_key ) ) );                     
        }
        
        return result;
    }
    
    
    /**
     * If dataTypeId or libKey is null, no WHERE clause is added and the query spans every library
     * and datatype.
     */
    public static Set getCategoriesIdsENDF( LocalConnection connection, DataTypeId dataTypeId, Integer libKey )
    throws BaseException {
        StringBuffer sbSql = new StringBuffer();
        sbSql.append( "SELECT DISTINCT mf,mt FROM endf_sections " );
        sbSql.append( "INNER JOIN endf_materials ON endf_materials.mat_key = endf_sections.mat_key " );
        
        if ( dataTypeId != null && libKey != null ) {
            sbSql.append( "WHERE " );
            sbSql.append( ENDFDatatype.buildDatatypeCondition(null, dataTypeId) );
            sbSql.append( " AND lib_key = ?" );
        }
        
        Set result = new HashSet();        
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement( sbSql.toString() );
            
            if ( dataTypeId != null && libKey != null ) {
                // The single placeholder is bound only when the WHERE clause was appended, so the
                // parameter count always matches the SQL.
                pst.setInt( 1, libKey.intValue() );
            }
            
            rs = pst.executeQuery();            
            while ( rs.next() ) {
                int mf = rs.getInt( 1 );
                int mt = rs.getInt( 2 );
                
                try {
                    // One mf/mt pair may map to several categories; each is added, and the Set
                    // removes repeats.
                    ENDF_DatabaseIdConverter.CategoryIdDatablockId[] catIdDBlockId = ENDF_DatabaseIdConverter.MfMt2CategoryIdDatablockId( mf, mt,false );
                    for ( int i=0; i < catIdDBlockId.length; i++ ) {            
                        result.add( catIdDBlockId[i].getCategoryId() );
                    }
                } catch ( ENDF_Exception e ) {
                    // An unmapped pair only logs a warning, so one unknown section does not fail
                    // the whole listing.
                    logger.warn( e.getMessage() );
                }
            }
    
            // Setting each field to null after closing stops the finally block from closing it a
            // second time.
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            
            
            return result;            
        } catch ( SQLException e ) {
            throw new ENDFBaseException( e );
        } finally {
            if ( rs != null ) { try { rs.close(); } catch ( SQLException e ) {throw new ENDFBaseException( e );} }
            if ( pst != null ) { try { pst.close(); } catch ( SQLException e ) {throw new ENDFBaseException( e );} }
        }                                
    }    
    
    /**
     * Both mf1/mt1 and mf2/mt2 are read, because a category counts as present if it appears on
     * either side of a covariance pair.
     */
    public static Set getCategoriesIdsCovariance( LocalConnection connection, Integer libKey )
    throws BaseException {
        StringBuffer sbSql = new StringBuffer();
        sbSql.append( "SELECT DISTINCT mf1, mt1 FROM endf_covariances " );
        if ( libKey != null ) {
            sbSql.append( "WHERE lib_key = ? " );            
        }
        // UNION merges the two selects and drops duplicate pairs, before the Set does the same for
        // category ids.
        sbSql.append( "UNION "  );
        sbSql.append( "SELECT DISTINCT mf2, mt2 FROM endf_covariances " );
        if ( libKey != null ) {
            sbSql.append( "WHERE lib_key = ?" );            
        }
        
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement( sbSql.toString() );
            
            if ( libKey != null ) {
                // Two placeholders exist only when libKey is non-null, one in each half of the
                // UNION, and both get the same key.
                pst.setInt( 1, libKey.intValue() );
                pst.setInt( 2, libKey.intValue() );
            }
            
            rs = pst.executeQuery();            
            while ( rs.next() ) {
                int mf = rs.getInt( 1 );
                int mt = rs.getInt( 2 );
                
                try {
                    ENDF_DatabaseIdConverter.CategoryIdDatablockId[] catIdDBlockId = ENDF_DatabaseIdConverter.MfMt2CategoryIdDatablockId( mf, mt, false );
                    for ( int i=0; i < catIdDBlockId.length; i++ ) {            
                        result.add( catIdDBlockId[i].getCategoryId() );
                    }
                }
                catch ( ENDF_Exception e ) {
                    logger.warn( e.getMessage() );
                }
            }
    
            rs.close();
            rs = null;
            pst.close();
            pst = null;
                        
            return result;            
        } catch ( SQLException e ) {
            throw new ENDFBaseException( e );
        } finally {
            if ( rs != null ) { try { rs.close(); } catch ( SQLException e ) {throw new ENDFBaseException( e );} }
            if ( pst != null ) { try { pst.close(); } catch ( SQLException e ) {throw new ENDFBaseException( e );} }
        }                                
    }    
    
    public boolean isCategoryPresent( CategoryId categoryId ) 
    throws BaseException {
        try {
            // Tests for a section of this category in this library and datatype, joining materials
            // to sections.
            boolean exists = connection.safeExecuteExistsQuery( 
                    new String[]{ "endf_sections","endf_materials" },
                    new String[]{ 
                            ENDFSchema.getJoinMaterialsSections(),
                            getDatatype().buildDatatypeCondition(null),
                            buildDatasetCondition(null),
                            ENDFCategory.buildCategoryCondition( "endf_sections.mf", "endf_sections.mt", categoryId )
                    } );
            
            // The covariance table is checked only when no section matched and the datatype is
            // INTER_NEUTRON, as in getCategoriesIds.
            if ( !exists && DataTypeId.INTER_NEUTRON.equals( getDatatype().getDatatypeId() ) ) {
                exists = connection.safeExecuteExistsQuery( 
                        new String[]{ "endf_covariances" },
                        new String[]{ 
                                buildDatasetCondition(null),
                                ENDFCategory.buildCategoryCondition( "mf1", "mt1", categoryId ) + " OR " +ENDFCategory.buildCategoryCondition( "mf2", "mt2", categoryId )
                        } );
            }
            return exists;
        }
        catch ( SQLException e ) {
            throw new ENDFBaseException( e );
        }
    }    

    public Category getCategory( CategoryId categoryId )
    throws BaseException {
        // Presence is checked first, so only a category known to exist is ever built.
        if ( isCategoryPresent( categoryId ) ) {
            if ( categoryId.equals(CategoryId.FISSION) ) {
                return new ENDFCategoryFission( this, categoryId );
            }
            if ( categoryId.equals(CategoryId.DECAY) ) {
                return new ENDFCategoryDecay( this, categoryId );
            }
            if ( categoryId.equals(CategoryId.CROSS) ) {
                return new ENDFCategoryCross( this, categoryId );
            }
            // Any category other than fission, decay or cross section gets the generic
            // ENDFCategory.
            return new ENDFCategory( this, categoryId );
        }
        
        // Reached when the category is absent from both sections and, for INTER_NEUTRON,
        // covariances.
        throw new BaseException( "No " +categoryId+ " in " + id );
    }
    

    
    
    // Static
    // -------------------------------------------------------------------------
    static Class loadedClass;
    /**
     * Turns a missing class into an Error, since it is called from the logger's static
     * initialiser.
     */
    static Class loadClass( String className ) {
        try {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }    
}
