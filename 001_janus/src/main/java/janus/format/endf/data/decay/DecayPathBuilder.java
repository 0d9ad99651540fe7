/*
 * Builds the decay chain of one isotope as a graph plus a table, by a breadth-first walk from that
 * isotope. builtDecayPathData reads each queued isotope's DecayGeneralInfo through
 * getDecayGeneralInfo, turns each decay mode into a DecayPathArrow towards the product that
 * DecayMode.getProduct gives, enqueues each product reached by a new arrow, and adds a
 * DecayPathTableRow for each new arrow or each mode with no known product. The average energy on
 * an arrow comes from the general info's mean energies or, failing that, from a spectrum node.
 * Every lookup uses a new AbsoluteRefs built from decayCategoryRefs and goes through the one
 * connection.
 */
package janus.format.endf.data.decay;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.data.DataId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.db.AbsoluteRefs;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.view.decaypath.DecayPath;
import janus.view.decaypath.DecayPathArrow;
import janus.view.decaypath.DecayPathCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 
 * <p><b> graph data type for the table and graphical view in ENDF decay module
 * </b>
 */
public class DecayPathBuilder {

    private static final Logger
    logger = Logger.getLogger( DecayPathBuilder.class );
    
    /**
     * Source of every node read here; each lookup first asks isJanisNodePresent and calls
     * getJanisNode only when that answers true.
     */
    private JanisReadConnection
    connection;
    /**
     * Template for every lookup: each query builds a new AbsoluteRefs from it, then sets material,
     * datablock and data ids on that new object. It is also handed to every DecayPath built.
     */
    private AbsoluteRefs
    decayCategoryRefs;
    
    /**
     * Pairs the graph with the table rows; rows are DecayPathTableRow objects in creation order,
     * each numbered with its index in the list.
     */
    public static class Result {
        private DecayPath
        decayPath;
        private List
        rows;

        public Result( DecayPath decayPath, List rows ) {
            this.decayPath = decayPath;
            this.rows = rows;
        }

        public DecayPath getDecayPath() {
            return decayPath;
        }

        public List getRows() {
            return rows;
        }
    }
    
    public DecayPathBuilder( JanisReadConnection connection, 
            AbsoluteRefs decayCategoryRefs ) {
        this.connection         = connection;
        this.decayCategoryRefs  = decayCategoryRefs;
    }
    
    /**
     * <p><b>builds the data structure necessary for decay plot panes </b>
     * 
     * @param initialMaterialId id of the material for which
     *                          we want to buid a decay path
     * @return Result
     * @throws JanisConnectionException
     */
    public Result
    builtDecayPathData( 
        final IsotopeMaterialId    initialMaterialId
    ) throws JanisConnectionException {
        DecayGeneralInfo
          initialMaterial   = getDecayGeneralInfo( initialMaterialId );
        // With no decay data for the start isotope, the result is a single non-stable cell, no
        // arrows and an empty row list.
        if ( initialMaterial == null ) { // no decay data available ?
            DecayPathCell
            cell  = new DecayPathCell( true, initialMaterialId, false );
            return
            new Result(
                new DecayPath( 
                    this.decayCategoryRefs,
                    initialMaterialId,
                    new DecayPathCell[] { cell },
                    new DecayPathArrow[ 0 ] 
                ),
                Collections.EMPTY_LIST
            );
        }
        // Whether two arrows count as equal rests on DecayPathArrow's equals and hashCode; only an
        // arrow the set accepts as new gets a row and enqueues its product.
        Set
            arrowsSet   = new HashSet();   // DecayPathArrow
        Map
            cellsMap    = new HashMap(); // keys : IsotopeMaterialId; values : DecayPathCell
        List
          rows        = new ArrayList(); // DecayPathTableRow
        LinkedList
            queue       = new LinkedList(); // a queue for doing a "breadth first search"
        queue.add( initialMaterial.getMaterialId() );
        // initialCell is true only during the first pass, so only the first isotope taken from the
        // queue is marked as the initial cell.
        for ( boolean initialCell = true; ! queue.isEmpty(); initialCell = false ) { // breadth-first search algorithm
            IsotopeMaterialId
              parentId  = (IsotopeMaterialId)queue.removeFirst(); 
            DecayGeneralInfo
              dgi       = getDecayGeneralInfo( parentId );
            // A material with no data still gets a non-stable cell and is logged, but it has no
            // arrows leaving it, so the walk stops there.
            if ( dgi == null ) { // no decay data available ?
                logger.warn( "Material not available : id = "+parentId );
                DecayPathCell
                  parentCell  = new DecayPathCell( initialCell, parentId, false );
                cellsMap.put( parentId, parentCell );
            } else if ( dgi.isStable() ) {
                DecayPathCell
                  parentCell  = new DecayPathCell( initialCell, parentId, true );
                cellsMap.put( parentId, parentCell );
            } else {
                DecayPathCell
                  parentCell  = new DecayPathCell( initialCell, parentId, false, dgi );
                // put returns the previous cell, so an isotope already in the map (reachable by
                // two arrows, for example) has its cell replaced but its modes are not expanded
                // again; this stops duplicate rows and endless loops through cycles.
                if ( cellsMap.put( parentId, parentCell ) == null ) {
                  DecayMode[]
                    decayModes  = dgi.getDecayModes();
                  for ( int i = 0; i< decayModes.length; i++ ) {
                    DecayMode
                      dm      = decayModes[ i ];
                    // Null when the parent is not an isotope id or a digit of the mode has no
                    // defined Z or N change, such as spontaneous fission or unknown origin.
                    IsotopeMaterialId
                      productId         = dm.getProduct( parentId );
                    // Computed before the product check and may be null, for instance for a mode
                    // made of several radiations.
                    BigDecimalValue
                      avgDecayEnergy    = getAvgDecayEnergy( dgi, dm );
                    if ( productId != null ) {
                      DecayPathArrow
                        arrow   = new DecayPathArrow( 
                                    parentId, productId, dm, avgDecayEnergy 
                                  );
                      // Example: for an alpha mode of U-238, the arrow leads to Th-234; the first
                      // time it is added, a row is numbered rows.size(), say 0, and Th-234 is
                      // queued for expansion.
                      if ( arrowsSet.add( arrow ) ) {
                          rows.add(
                              new DecayPathTableRow(
                                  rows.size(),
                                  parentId, 
                                  productId, 
                                  dgi.getHalfLife(), 
                                  dgi.getDeltaHalfLife(), 
                                  dm.getBR(), 
                                  dm.getDeltaBR(), 
                                  dm.getLongName()
                              )
                          );
                        queue.add( productId );
                      }
                    } else {
                        // A mode whose product cannot be found still gets a table row, with a null
                        // product, but no arrow and nothing queued.
                        rows.add(
                            new DecayPathTableRow(
                                rows.size(),
                                parentId, 
                                null, 
                                dgi.getHalfLife(), 
                                dgi.getDeltaHalfLife(), 
                                dm.getBR(), 
                                dm.getDeltaBR(), 
                                dm.getLongName()
                            )
                        );
                    }
                  }
                }
            }
        }
        // Both arrays come from hash collections, so their order is not tied to the order of the
        // walk.
        DecayPathCell[]
          cells = (DecayPathCell[])cellsMap.values().toArray( new DecayPathCell[ 0 ] );
        DecayPathArrow[]
          arrows  = (DecayPathArrow[])arrowsSet.toArray( new DecayPathArrow[ 0 ] );
        DecayPath
            decayPath       = new DecayPath(
                decayCategoryRefs,
                initialMaterialId, 
                cells, 
                arrows 
            );
        return 
        new Result( decayPath, rows );
    }

    private DecayGeneralInfo
    getDecayGeneralInfo(
        MaterialId    materialId 
    ) throws JanisConnectionException {
        // Looks up the DecayGeneralInfo node of the DECAY datablock for the given material; null
        // means the node is absent.
        AbsoluteRefs
            dgiRefs = new AbsoluteRefs( this.decayCategoryRefs );
        dgiRefs.setMaterialId( materialId );
        dgiRefs.setDatablockId( MaterialDatablockId.DECAY );
        dgiRefs.setDataIds( 
            new DataId[] { 
                DecayGeneralInfo.ID 
            }
        );
        if ( ! connection.isJanisNodePresent( dgiRefs ) ) {
            return null;
        }
        DecayGeneralInfo
        dgi                 = (DecayGeneralInfo)connection.getJanisNode( dgiRefs );
        return dgi;
    }

    private BigDecimalValue
    getAvgDecayEnergy( 
        DecayGeneralInfo dgi, DecayMode dm 
    ) throws JanisConnectionException {
        // An RTYP with several digits, such as 1.5 (beta- then neutron), has no single-radiation
        // average energy, so null is returned.
        if ( dm.getDecayTypes().length > 1 ) {
          return null;
        } // doesn't make any sense otherwise, since we want the average decay energy for a single radiation
        int
          rtyp    = dm.getDecayTypes()[ 0 ];
        // The mean energies array is read at index 3 for beta-, 4 for beta+ or electron capture
        // and 11 for alpha, each only when the array is long enough to hold that index.
        BigDecimal[]
          dgiAvgDecayEnergies = dgi.getMeanDecayEnergies();
        switch ( rtyp ) {
          case 1: // beta-
            if ( dgiAvgDecayEnergies.length >= 4 ) {
              return new BigDecimalValue(
                  dgiAvgDecayEnergies[ 3 ],
                  NuclearUnit.ELECTRONVOLT
              );
            }
            break;
          case 2: // beta+ and/or e.c.
            if ( dgiAvgDecayEnergies.length >= 5 ) {
              return new BigDecimalValue(
                  dgiAvgDecayEnergies[ 4 ],
                  NuclearUnit.ELECTRONVOLT
              );
            }
            break;
          case 4: // alpha
            if ( dgiAvgDecayEnergies.length >= 12 ) {
              return new BigDecimalValue( 
                  dgiAvgDecayEnergies[ 11 ], 
                  NuclearUnit.ELECTRONVOLT 
              );
            }
            break;
          default:
        }
        // Reached when the index is missing; the RTYP digit (1, 2 or 4) is passed as the spectrum
        // STYP.
        switch ( rtyp ) { // is not present in DataNode, so we try to compute it from other data
          case 1: // beta-
            return getAvgDecayEnergyFromSpectrum( 
                dgi.getMaterialId(), 
                1 
            );
          case 2: // beta+ and/or e.c.
            return getAvgDecayEnergyFromSpectrum( 
                dgi.getMaterialId(), 
                2 
            );
          case 4: // alpha
            return getAvgDecayEnergyFromSpectrum( 
                dgi.getMaterialId(), 
                4 
            );
           default:
        }
        // Gamma, isomeric transition, neutron, proton and the other single types have no average
        // energy here.
        return null;
    }

    private BigDecimalValue
    getAvgDecayEnergyFromSpectrum( 
        MaterialId materialId, int STYP 
    ) throws JanisConnectionException {
        AbsoluteRefs
            decayRefs       = new AbsoluteRefs( this.decayCategoryRefs );
        decayRefs.setMaterialId( materialId );
        decayRefs.setDatablockId( MaterialDatablockId.DECAY );
        DecaySpectrum
            spectrum        = null; // may remain null !
        AbsoluteRefs
            discreteRefs    = new AbsoluteRefs( decayRefs );
        discreteRefs.setDataIds( 
            new DataId[] { 
                new DecayDiscreteSpectrum.Id( STYP ) 
            }
        );                        
        AbsoluteRefs
            continuousRefs  = new AbsoluteRefs( decayRefs );
        continuousRefs.setDataIds( 
            new DataId[] { 
                new DecayContinuousSpectrum.Id( STYP ) 
            }
        );   
        AbsoluteRefs
          inDatanodeRefs    = new AbsoluteRefs( decayRefs );
        inDatanodeRefs.setDataIds( 
            new DataId[] { 
                new RadiationSpectra.Id( STYP ),
                new DecayDiscreteSpectrum.Id( STYP ) 
            }
        );               
        // Order of preference: a discrete spectrum, then a continuous one, then a discrete
        // spectrum stored under a RadiationSpectra node; the first one present wins.
        if ( connection.isJanisNodePresent( discreteRefs ) ) {
            spectrum    = (DecaySpectrum)connection.getJanisNode( discreteRefs );
        } else if ( connection.isJanisNodePresent( continuousRefs ) ) {
            spectrum    = (DecaySpectrum)connection.getJanisNode( continuousRefs );
        } else if ( connection.isJanisNodePresent( inDatanodeRefs ) ) {
          spectrum      = (DecayDiscreteSpectrum)connection.getJanisNode( inDatanodeRefs );
        }
        if ( spectrum != null ) {
            BigDecimal
                avgDecayEnergy  = spectrum.getAverageDecayEnergy();
            // For alpha the value goes through alphaEnergy before being wrapped in eV.
            if ( STYP == 4 ) { // alpha : the spectrum value is passed through alphaEnergy
                avgDecayEnergy  = alphaEnergy( avgDecayEnergy );
            }
            return new BigDecimalValue(
                        avgDecayEnergy,
                        NuclearUnit.ELECTRONVOLT
            );
        } else {
            return null;
        }
    }

    /**
     * Returns its argument as is, so alpha energies reach the arrow exactly as the spectrum stores
     * them.
     */
    private BigDecimal alphaEnergy( BigDecimal Qa ) {
        return Qa;
    }
}
