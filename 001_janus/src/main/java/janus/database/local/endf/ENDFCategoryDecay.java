/*
 * Builds the decay chart of one ENDF dataset: a query joins endf_materials with endf_matrix_decay,
 * and each row becomes a DecayMiniMaterialState stored in a MiniMaterialMatrix that offers six
 * color modes. The static builder reads a fixed run of eleven columns, starting at a column index
 * the caller gives, which lets the fission category reuse it with its own offset. If no row
 * produces a stable state, each StableMaterials entry not already in the matrix is added, with
 * spin and parity looked up from that table.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.StableMaterial;
import janus.database.StableMaterials;
import janus.database.minimaterials.DecayMiniMaterialState;
import janus.database.minimaterials.colormodes.ColorMode;
import janus.database.minimaterials.colormodes.ColorModeENDFBranching;
import janus.database.minimaterials.colormodes.ColorModeENDFHalfLifeContinuous;
import janus.database.minimaterials.colormodes.ColorModeENDFHalfLifeDiscrete;
import janus.database.minimaterials.colormodes.ColorModeENDFParity;
import janus.database.minimaterials.colormodes.ColorModeENDFSpin;
import janus.database.minimaterials.colormodes.ColorModeENDFSpinParity;
import janus.format.endf.data.decay.DecayConstants;
import janus.format.endf.data.decay.DecayMode;
import janus.math.bd.BigDecimal;
import janus.math.bd.JanisToJava;
import janus.math.bd.MathContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

public class ENDFCategoryDecay extends ENDFCategory {

	public ENDFCategoryDecay( ENDFDataset parent, CategoryId id ) {
		super( parent, id );
	}

	/**
	 * Reads eleven consecutive columns starting at iRs and moves iRs forward after each read, so
	 * the caller's SELECT must list them in exactly the order given below. When useBigDecimals is
	 * false, every numeric value is rounded to eight significant digits.
	 */
	static DecayMiniMaterialState buildDecayMiniMaterialState( ResultSet rs, int iRs, int z, String aStr, int state, boolean useBigDecimals ) throws SQLException {
		// arrondi à 8 chiffres significatifs
		final MathContext roundMathContext = new MathContext( 8 );
		// columns from iRs: eex, decaymode1, branching1, decaymode2, branching2, decaymode3, branching3, spin, parity, halflife, stable
		BigDecimal eex = JanisToJava.resultSetGetBigDecimal( rs, iRs++,-1 ); if ( rs.wasNull() ) { eex = null; }
		// Rounding example: 1.234567891 becomes 1.2345679 at eight significant digits.
		if ( eex!=null && !useBigDecimals ) {
			eex = eex.round( roundMathContext ).stripTrailingZeros();
		}
		// Decay modes
		final DecayMode[] decayModesRaw = new DecayMode[3];
		// Counts only the pairs in which both the mode type and the branching are non-null.
		// Incomplete pairs are skipped, so later modes shift down: if only pairs 1 and 3 are
		// filled, they land at indexes 0 and 1.
		int nbDecayModes = 0;
		for( int i=0; i<3; i++ ) {
			final BigDecimal rtyp = JanisToJava.resultSetGetBigDecimal( rs, iRs++,-1 );
			BigDecimal branching = JanisToJava.resultSetGetBigDecimal( rs, iRs++,-1 );
			if( branching!=null && !useBigDecimals ) {
				branching = branching.round(roundMathContext).stripTrailingZeros();
			}
			if( rtyp!=null && branching!=null ) {
				decayModesRaw[nbDecayModes++] = new DecayMode( rtyp, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, branching, BigDecimal.ZERO );
			}
		}
		// Trimmed copy whose length equals the number of complete modes, from 0 to 3.
		final DecayMode[] decayModes = new DecayMode[nbDecayModes];
		System.arraycopy( decayModesRaw, 0, decayModes, 0, nbDecayModes );
						
		// Build DecayMiniMaterialState
		// spin, parity, halflife, stable 
		BigDecimal spin = JanisToJava.resultSetGetBigDecimal( rs, iRs++,-1 ); if ( spin==null ) { spin = DecayConstants.SPIN_UNKNOWN; }
		// A missing spin has already been replaced by DecayConstants.SPIN_UNKNOWN on the line
		// above, so that default also goes through rounding when useBigDecimals is false.
		if ( spin!=null && !useBigDecimals ) {
			spin = spin.round(roundMathContext).stripTrailingZeros();
		}
		int parity = rs.getShort(iRs++); if ( rs.wasNull() ) { parity = 0; }
		// Unlike spin, a missing half-life stays null.
		BigDecimal halflife = JanisToJava.resultSetGetBigDecimal( rs, iRs++,-1 ); 
		if( halflife!=null && !useBigDecimals ) {
			halflife = halflife.round(roundMathContext).stripTrailingZeros();
		} 
		// An SQL NULL in the stable column reads as false, so such rows take the non-stable branch
		// below.
		boolean stable = rs.getBoolean(iRs++); if ( rs.wasNull() ) { stable = false; } // !! TODO vérifier que cela coherent avec la somme des modes de décroissance
		DecayMiniMaterialState minimatState;
		final ChartableMaterialId materialId = ENDFMaterial.dbZAStateToMaterialId( z, aStr, state );
		// A stable state keeps only parity and spin; the half-life, eex and decay modes read above
		// are not used.
		if( stable ) {
			minimatState = new DecayMiniMaterialState( materialId, parity, spin, true );
		} else {
			minimatState = new DecayMiniMaterialState( materialId, parity, spin, halflife, BigDecimal.ZERO, eex, decayModes );
		}						
		return minimatState;			
	}
	
    /**
     * Runs the decay query for this dataset and datatype, turning each row into a state in the
     * matrix, then fills in stable materials when no row was stable.
     */
    public MiniMaterialMatrix getMiniMaterialMatrix() throws BaseException {
		// TODO filtre pour minimatrix?
		final MiniMaterialMatrix decayMatrix = new MiniMaterialMatrix( 
				new ColorMode[] { ColorModeENDFBranching.instance, ColorModeENDFHalfLifeDiscrete.instance, ColorModeENDFHalfLifeContinuous.instance,
								  ColorModeENDFParity.instance, ColorModeENDFSpin.instance, ColorModeENDFSpinParity.instance } );
		// Build query
		// TODO recompiler les noms de colonnes
		StringBuffer sbSql = new StringBuffer();
        // The positional reads depend on this column order: z, a and state are columns 1 to 3, and
        // the builder's eleven columns begin at column 4.
        sbSql.append( "SELECT z,a, state, \n" );
        sbSql.append( "\teex, decaymode1, branching1, decaymode2, branching2, decaymode3, branching3, spin, parity, halflife, stable \n" );
        sbSql.append( "FROM endf_materials, endf_matrix_decay\n" );
        sbSql.append( "WHERE \n" );
        sbSql.append( ENDFSchema.getJoinMaterialsMatrixDecay() );
        sbSql.append( " AND " );
        sbSql.append( getDataset().getDatatype().buildDatatypeCondition( null ) + "\n" );
        sbSql.append( " AND " );
        sbSql.append( getDataset().buildDatasetCondition( null ) + "\n" );
 		// Execute query
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Set when any row yields isStable(); this alone decides whether the StableMaterials
		// fallback runs.
		boolean atLeastOneStableDescribed = false;
		try {
			// check whether the decay matrix table stores big decimal values
			final boolean useBigDecimals = ENDFSchema.isTableMatrixDecayUseBigDecimals(connection); 
			pst = connection.prepareStatement( sbSql.toString() );
	        rs = pst.executeQuery();
	        while (rs.next()) {
	        	final int z = rs.getInt(1);
	        	final String a = rs.getString(2);
	        	final int state = rs.getInt(3);
	        		final DecayMiniMaterialState minimatState = 
						buildDecayMiniMaterialState( rs, 4, z, a, state, useBigDecimals );
				atLeastOneStableDescribed |= minimatState.isStable();
				decayMatrix.setMiniMaterialState( minimatState );
	        }
			// Close
			rs.close(); rs = null;
			pst.close(); pst = null;
        } catch( SQLException e ) {
			throw new ENDFBaseException( e );
        } finally {
			// Closes only what was left open by an exception; a failure while closing is wrapped
			// the same way.
			try { if (rs!=null) { rs.close(); } } catch( SQLException e ) { throw new ENDFBaseException( e ); }
			try { if (pst!=null) { pst.close(); } } catch( SQLException e ) { throw new ENDFBaseException( e ); }
        }
        // ajoute automatiquement les isotopes stables non décrit dans la matrice de décroissance
        if( !atLeastOneStableDescribed ) {
			// Iterate StableMaterials
        	Iterator it = StableMaterials.iterator();
			// Entries whose id already has a state from the query are skipped, so query rows take
			// precedence over table defaults.
			while( it.hasNext() ) { 
				final StableMaterial sm = (StableMaterial)it.next();
				final ChartableMaterialId stableId = sm.getMaterialId();
				// voit s'il n'a pas déjà été traité
				if( decayMatrix.getMiniMaterialState( stableId )!=null ) { continue; }
				// create parity and spin if isotope
				final int parity;
				final BigDecimal spin;
				// type 2: isotope
				if( stableId.getType()==2 ) {
					// Type 2 marks an isotope id, so the cast happens only then, and spin and
					// parity are looked up by Z and neutron number N. Other ids get parity 0 and
					// unknown spin.
					final IsotopeMaterialId isoId = (IsotopeMaterialId)stableId;
					parity = StableMaterials.getParity( isoId.getZ(), isoId.getN() );
					spin = StableMaterials.getSpin( isoId.getZ(), isoId.getN() );
				} else { parity=0; spin=DecayConstants.SPIN_UNKNOWN; }
				final DecayMiniMaterialState stableMiniState = 
					new DecayMiniMaterialState( stableId, parity, spin, false );
				decayMatrix.setMiniMaterialState( stableMiniState );
			}
        }
		return decayMatrix;
    }

}
