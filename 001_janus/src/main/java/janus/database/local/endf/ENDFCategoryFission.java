/*
 * Exposes an ENDF fission category both as a set of material ids and as a colored chart. The ids
 * are the union of fission parents, which come from getMaterialListCommon, and fission products,
 * which are read once by a query with product set to true and then cached in a transient field.
 * getMaterial returns an ENDFMaterialFissionProduct for isotope ids in that product set and
 * otherwise defers to the superclass. getMiniMaterialMatrix joins each fission row to the decay
 * data of the same material, builds the decay state with
 * ENDFCategoryDecay.buildDecayMiniMaterialState, and wraps it with a tag marking the row as
 * parent, product or stable product.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.NaturalMaterialId;
import janus.database.StableMaterials;
import janus.database.minimaterials.DecayMiniMaterialState;
import janus.database.minimaterials.FissionMiniMaterialState;
import janus.database.minimaterials.colormodes.ColorModeENDFFissionYields;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class ENDFCategoryFission extends ENDFCategory {

	public ENDFCategoryFission( ENDFDataset parent, CategoryId id ) {
		super( parent, id );
	}


	// TODO use IsotopeMaterialId in caller to improve speed
	public Set getMaterialsIds() throws BaseException {
		// A HashSet keeps an id that is both a parent and a product only once, as judged by the
		// ids' equals.
		final Set result = new HashSet();
		// add fission parents
		result.addAll( getFissionParentsMaterialIdsSet() );
		// add products 
		result.addAll( getFissionProductsMaterialIdsSet() );
		return result;
	}
	
	// TODO use IsotopeMaterialId in caller to improve speed
	public boolean isMaterialPresent( MaterialId materialId ) throws BaseException {
		// Parents are checked first; on first use, the product check runs the product query.
		if( getFissionParentsMaterialIdsSet().contains( materialId ) ) { return true; }
		if( getFissionProductsMaterialIdsSet().contains( materialId ) ) { return true; }
		return false;
	}

	
	// TODO use IsotopeMaterialId in caller to improve speed
	public Material getMaterial( MaterialId materialId ) throws BaseException {
		// Only isotope ids can resolve to a fission-product material here; every other id,
		// including a natural-element product, falls through to the superclass.
		if( materialId instanceof IsotopeMaterialId ) {
			if( getFissionProductsMaterialIdsSet().contains( materialId ) ) {
				return new ENDFMaterialFissionProduct( this, (IsotopeMaterialId)materialId );
			}
		}
		return super.getMaterial( materialId );
	}
	
	/**
	 * Product-id cache, null until the first call to getFissionProductsMaterialIdsSet. Because it
	 * is transient, it is not serialized and is rebuilt on demand after deserialization.
	 */
	private transient Set fissionProductMaterialIdsSet;
	protected Set getFissionParentsMaterialIdsSet() throws BaseException {
		return getMaterialListCommon();
	}

	
	// TODO use IsotopeMaterialId in caller to improve speed
	protected Set getFissionProductsMaterialIdsSet() throws BaseException {
		// Queries once and afterwards returns the cached set.
		if( fissionProductMaterialIdsSet==null ) {
			StringBuffer sbSql = new StringBuffer();
			sbSql.append( "SELECT DISTINCT z,a, state \n" );
			sbSql.append( "FROM endf_materials, endf_matrix_fission \n" );
			sbSql.append( "WHERE \n" );
	        sbSql.append( "  product=? \n" );
	        sbSql.append( " AND " );
	        sbSql.append( ENDFSchema.getJoinMaterialsMatrixFission() );
	        sbSql.append( " AND " );
	        sbSql.append( getDataset().getDatatype().buildDatatypeCondition( null ) + "\n" );
	        sbSql.append( " AND " );
	        sbSql.append( getDataset().buildDatasetCondition( null ) + "\n" );
			// A TreeSet keeps the ids sorted, so every id added must be comparable with the
			// others.
			fissionProductMaterialIdsSet = new TreeSet();
			
			PreparedStatement pst = null;
			ResultSet rs = null;
			try {
				pst = connection.prepareStatement( sbSql.toString() );
				pst.clearParameters();
				// Binds the single product=? placeholder to true, which keeps only product rows.
				pst.setBoolean( 1, true ); // product
				rs = pst.executeQuery();
				while(rs.next()) {
					final int z = rs.getInt(1);
					final int a = rs.getInt(2);
					final int state = rs.getInt(3);
					
					final ChartableMaterialId materialId;
					// When a is 0 the row describes a natural element; otherwise N is a-z. For
					// example, z=92 and a=235 give IsotopeMaterialId(92, 143, state).
					if( a==0 ) {
						materialId = new NaturalMaterialId( z );
					} else {
						materialId = new IsotopeMaterialId( z, (a-z), state );
					}
					fissionProductMaterialIdsSet.add( materialId );
				}
				rs.close(); rs = null;
				pst.close(); pst = null;
			} catch( SQLException e ) { 
				throw new ENDFBaseException( e );
			} finally {
				try {  if ( rs!=null ) { rs.close(); } } catch( SQLException e ) { throw new ENDFBaseException( e ); }
				try {  if ( pst!=null ) { pst.close(); } } catch( SQLException e ) { throw new ENDFBaseException( e ); }
			}
		}
		return fissionProductMaterialIdsSet;
	}


    /**
     * Builds one fission state per fission row, each carrying that material's decay data, and
     * colors the matrix by fission yields.
     */
    public MiniMaterialMatrix getMiniMaterialMatrix() throws BaseException {
		final MiniMaterialMatrix fissionMatrix = new MiniMaterialMatrix( ColorModeENDFFissionYields.instance );
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Ecriture de la requète de base
			StringBuffer sbSql = new StringBuffer();
			// The column order must match the reads: columns 1 to 3 are mf's z, a and state,
			// column 4 is product, and columns 5 to 15 are the eleven decay columns the builder
			// reads starting at index 5.
			sbSql.append( "SELECT mf.z, mf.a, mf.state,  \n" );
			sbSql.append( "    product, \n" );
			sbSql.append( "  eex, decaymode1, branching1, decaymode2, branching2, decaymode3, branching3, spin, parity, halflife, stable  \n" );
			sbSql.append( "FROM  \n" );
			// The decay side is joined with LEFT OUTER, so a fission material with no decay record
			// (same z, a, state and lib_key, with nsub=4) still appears. Its decay columns are
			// then null, and the builder produces no decay modes, unknown spin, parity 0 and not
			// stable.
			sbSql.append( "    endf_matrix_fission INNER JOIN  \n" );
			sbSql.append( "    ( \n" );
			sbSql.append( "        endf_materials mf LEFT OUTER JOIN  \n" );
			sbSql.append( "        ( \n" );
			sbSql.append( "            endf_materials md INNER JOIN  \n" );
			sbSql.append( "                endf_matrix_decay  \n" );
			sbSql.append( "                ON (md.mat_key=endf_matrix_decay.mat_key) \n" );
			sbSql.append( "        ) \n" );
			sbSql.append( "        ON (mf.z = md.z AND mf.a = md.a AND mf.state = md.state AND mf.lib_key = md.lib_key AND md.nsub=4) \n" );
			sbSql.append( "    ) \n" );
			sbSql.append( "    ON (mf.mat_key=endf_matrix_fission.mat_key) \n" );
			sbSql.append( "WHERE  \n" );
			// Both conditions are qualified with mf, so they filter fission materials rather than
			// the decay-side md rows.
			sbSql.append( getDataset().getDatatype().buildDatatypeCondition( "mf" ) + "\n" );
			sbSql.append( " AND " );
			sbSql.append( getDataset().buildDatasetCondition( "mf" ) );
			boolean useBigDecimals = ENDFSchema.isTableMatrixDecayUseBigDecimals(connection);
			pst = connection.prepareStatement( sbSql.toString() );
			rs = pst.executeQuery();
			while (rs.next()) {
				final int z = rs.getInt(1);
				final String aStr = rs.getString(2);
	        	final int state = rs.getInt(3);
	        	final boolean isProduct = rs.getBoolean( 4 );
	        	final ChartableMaterialId materialId = ENDFMaterial.dbZAStateToMaterialId( z, aStr, state ); 
        		// 1: fission parent, 2: fission product, 3: stable fission product
        		final int fissionMinimatType;
	        	// Classification example: a product row with z=55, A=133 and state 0 gets type 3
	        	// only if StableMaterials.isStable(55, 78). Excited states, A=0 and non-isotope
	        	// ids all get type 2, and every non-product row gets type 1.
	        	if( isProduct ) {
	        		// determine if isStable (type 2: isotope)
	        		if( materialId.getType()==2 ) {
	        			final IsotopeMaterialId isoId = (IsotopeMaterialId)materialId;
	        			if( isoId.getA()!=0 && state==0 && StableMaterials.isStable(z,isoId.getA()-z) ) {
	        				fissionMinimatType = 3;
	        			} else {
	        				fissionMinimatType = 2;
	        			}
	        		} else {
	        			fissionMinimatType = 2;
	        		}		        		
	        	} else {
	        		fissionMinimatType = 1;
	        	}
				// Decay columns start at index 5 because column 4 is the product flag.
				final DecayMiniMaterialState decayMinimatState = 
					ENDFCategoryDecay.buildDecayMiniMaterialState( rs, 5, z, aStr, state, useBigDecimals ); 
				final FissionMiniMaterialState fissionMinimatState = 
					new FissionMiniMaterialState( materialId, decayMinimatState, fissionMinimatType );
				fissionMatrix.setMiniMaterialState( fissionMinimatState );
			}						
			// Close
			rs.close(); rs = null;
			pst.close(); pst = null;
		} catch( SQLException e ) {
			throw new ENDFBaseException( e );
		} finally {
			// Closes only what an exception left open, wrapping close failures the same way.
			try { if (rs!=null) { rs.close(); } } catch( SQLException e ) { throw new ENDFBaseException( e ); }
			try { if (pst!=null) { pst.close(); } } catch( SQLException e ) { throw new ENDFBaseException( e ); }
		}
		return fissionMatrix;
    }


}
