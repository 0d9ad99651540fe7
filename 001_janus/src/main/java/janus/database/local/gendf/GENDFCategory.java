/*
 * Serves the cross-section category of a GENDF dataset: each query joins the parent dataset's SQL
 * condition to a material condition from GENDFMaterial and runs it on the inherited connection.
 * getMaterialsIds and getMiniMaterialMatrix read the same z, a, state rows of gendf_materials and
 * map them to material ids the same way. isMaterialPresent guards getMaterial, and
 * getMaterialMatKey looks up a material's key in nubase_materials. The mini-material matrix is
 * built on the first call and reused afterwards.
 */
package janus.database.local.gendf;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.NaturalMaterialId;
import janus.database.local.LocalDatabaseLevel;
import janus.database.minimaterials.CrossMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.colormodes.ColorModeGeneric;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * The class that represent a GENDF Category.
 * @see GENDFBase
 */
public class GENDFCategory extends LocalDatabaseLevel implements Category
{
	/** The common logger. */
	private static final Logger logger = Logger.getLogger( GENDFCategory.class);
	
	/** The mini-material matrix. */
    private MiniMaterialMatrix matrix = null;

    /**	
     *  Creates a new GENDFCategory object.
     *
     */
    public GENDFCategory( GENDFDataset parent )
    {
        // The category id is always CROSS, and the dataset becomes the parent level that
        // getDataset casts back.
        super( CategoryId.CROSS, parent );
    }


    /*	
     *	(non-Javadoc)
     *	@see janus.database.Category#getCategoryId()
     */
    public CategoryId getCategoryId() { return( (CategoryId)id ); }

    /**
     * Safe to cast because the only constructor takes a GENDFDataset as parent.
     */
    protected GENDFDataset getDataset(){ return( (GENDFDataset)parent );}


    /*	
     * (non-Javadoc)
     * @see janus.database.Category#getMaterial(janus.database.MaterialId)
     */
    public Material getMaterial(MaterialId materialId) throws BaseException
    {
        // Both conditions must hold, because the id passed to GENDFMaterial must be chartable; a
        // present but non-chartable id falls through to the exception.
        if( isMaterialPresent(materialId) && materialId instanceof ChartableMaterialId)
        {
            return new GENDFMaterial( this , (ChartableMaterialId)materialId);
        }
		else
			throw new BaseException("No "+materialId+" in "+id );

    }

    
   /**
    * Retrieve the material mat key for a given MaterialId.
    * 
    * @param materialId The materialId
    * @return The mat_key of the material.
    * @throws BaseException
    */
   int getMaterialMatKey(MaterialId materialId) throws BaseException
   {
      // The WHERE clause is built as text from the dataset condition and the material condition,
      // so the statement is prepared without bound parameters.
      StringBuffer sbSql = new StringBuffer();
      sbSql.append( "SELECT nubase_materials.mat_key FROM nubase_materials \n");
      // Now we add the conditions, on dataset, and on material id.
      sbSql.append( "WHERE \n");
      sbSql.append( getDataset().buildDatasetCondition()+"\n");
      sbSql.append(" AND " );
      sbSql.append( GENDFMaterial.buildMaterialCondition(materialId)+"\n");		
      
      PreparedStatement pst = null;
      ResultSet rs = null;
      try
      {
         pst = connection.prepareStatement(sbSql.toString());
         rs = pst.executeQuery();
         // Only the first row is read; if several rows match, the first key returned by the
         // database is used.
         boolean exists = rs.next();
         int result = -1;
         if (exists) result = rs.getInt(1);
         rs.close();
         rs = null;
         pst.close();
         pst = null;
         // A material with no matching row gives -1, so callers must test for it before using the
         // key.
         return exists ? result: -1;
      }
      catch (SQLException e)
      {
         // SQL failures are wrapped so callers only see BaseException subtypes.
         throw new GENDFBaseException(e);
      }
      finally
      {
         // Close the result set and the statement
         if (rs != null)
            try
            {
               // rs and pst are non-null here only when the try block left early through an
               // exception, since a normal run closes both and sets them to null.
               rs.close();
            } catch (SQLException e)
            {
               throw new GENDFBaseException(e);
            }
         if (pst != null)
            try
            {
               pst.close();
            } catch (SQLException e)
            {
               throw new GENDFBaseException(e);
            }
      }
      
   }

    
  /* (non-Javadoc)
     * @see janus.database.Category#getMaterialsIds()
     */
    public Set getMaterialsIds() throws BaseException
    {
        StringBuffer sbSql = new StringBuffer();
        // DISTINCT collapses repeated z, a, state rows, so each material id appears once.
        sbSql.append( "SELECT DISTINCT z,a, state \n");
        sbSql.append( "FROM gendf_materials \n");
        // Now we add the condition on dataset.
        sbSql.append( "WHERE \n");
        sbSql.append( getDataset().buildDatasetCondition()+"\n");

        // The TreeSet orders the ids by their own comparison and drops any that compare equal, so
        // the id classes must be mutually comparable.
        Set set = new TreeSet(); // We try to keep the Ids in order
        
        PreparedStatement pst = null;
        ResultSet rs = null;
        try
        {
            pst = connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();   
            while(rs.next())
            {
                int z = rs.getInt(1);
                int a = rs.getInt(2);
                int state = rs.getInt(3);
                // A mass number of zero marks a natural element, which is identified by z alone
                // and ignores the state column.
                if (a == 0) {
                 NaturalMaterialId natId = new  NaturalMaterialId(z);
                 set.add(natId);
                } else {
                  // The second argument is the neutron count, for example z=26, a=56, state=0
                  // gives IsotopeMaterialId(26, 30, 0).
                  final IsotopeMaterialId isotopeId = new IsotopeMaterialId(z, a - z, state);
                  set.add(isotopeId);
                }
            }                
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            // Returns an empty set when the dataset has no materials.
            return( set );
        }
        catch (SQLException e)
        {
            throw new GENDFBaseException(e);
        }
        finally
        {
            // Close the result set and the statement
            if ( rs != null )
               try
               {
                  rs.close();
               } catch (SQLException e)
               {
                  throw new GENDFBaseException(e);
               }
            if ( pst != null )
                try
                {
                   pst.close();
                } catch (SQLException e)
                {
                   throw new GENDFBaseException(e);
                }
        }
    }

    /* (non-Javadoc)
     * @see janus.database.Category#getMiniMaterialMatrix()
     */
    public MiniMaterialMatrix getMiniMaterialMatrix() throws BaseException {


        // The cache is checked first, so the query runs only until one call succeeds.
        if (matrix == null) {
            MiniMaterialMatrix newMatrix = new MiniMaterialMatrix(new ColorModeGeneric( getCategoryId() ) );
            StringBuffer sbSql = new StringBuffer();
            // Unlike getMaterialsIds this query has no DISTINCT, so a repeated row is stored in
            // the matrix again.
            sbSql.append( "SELECT z,a, state \n");
            sbSql.append( "FROM gendf_materials \n");
            // Now we add the condition on dataset.
            sbSql.append( "WHERE \n");
            sbSql.append( getDataset().buildDatasetCondition()+"\n");

            PreparedStatement pst = null;
            ResultSet rs = null;
            try
            {
                pst = connection.prepareStatement(sbSql.toString());
                rs = pst.executeQuery();
                while(rs.next())
                {
                    final int z = rs.getInt(1);
                    final int a = rs.getInt(2);
                    final int state = rs.getInt(3);
                    final ChartableMaterialId materialId;
                    if (a == 0) {
                     materialId = new  NaturalMaterialId(z);
                    } else {
                     materialId = new IsotopeMaterialId(z, a - z, state);
                    }

                    // The three numeric values are passed as NaN, since this query reads none from
                    // the table.
                    final MiniMaterialState minimatState = new CrossMiniMaterialState( materialId, Double.NaN, Double.NaN, Double.NaN );

                    newMatrix.setMiniMaterialState( minimatState);
                }
                rs.close();
                rs = null;
                pst.close();
                pst = null;
                // The field is assigned only after every row was read, so a failed query leaves
                // matrix null and the next call tries again.
                matrix = newMatrix;
            }
            catch (final SQLException e)
            {
                throw new GENDFBaseException(e);
            }
            finally
            {
                // Close the result set and the statement
                if ( rs != null )
                   try
                   {
                      rs.close();
                   } catch (final SQLException e)
                   {
                      throw new GENDFBaseException(e);
                   }

                if ( pst != null )
                    try
                    {
                       pst.close();
                    } catch (final SQLException e)
                    {
                       throw new GENDFBaseException(e);
                    }


            }
        }

        return matrix;
    }


    /* 
     * (non-Javadoc)
     * @see janus.database.local.LocalDatabaseLevel#isMaterialPresent(janus.database.MaterialId)
     */
    public boolean isMaterialPresent(MaterialId materialId) throws BaseException
    {
       // Exists when at least one gendf_materials row meets both the dataset and the material
       // condition.
       try
       {
          // The material Id is converted into a condition string
          boolean exists = connection.safeExecuteExistsQuery(
                    new String[]{"gendf_materials"}, 
                    new String[]{
                    getDataset().buildDatasetCondition(),               
                    GENDFMaterial.buildMaterialCondition(materialId)
                    });
          return( exists ) ;
       }
       catch (SQLException e)
       {
           throw new GENDFBaseException(e);
       }
       
    }

  
}
