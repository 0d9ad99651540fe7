/*
 * Reads fission-product yields for one product isotope out of the stored ENDF sections that its
 * parent material lists, and stores them as data on this block. The constructor copies the product
 * id and connection from the parent, then runs parse over every section. Each section's packed
 * stream is run through the MF8 filter, which hands its results to an inner receiver. The receiver
 * keeps only this product's yields, grouped by fission energy into independent and cumulative
 * maps. After the last section, each non-empty map becomes one ENDF_ProductFissionYields entry.
 */
package janus.database.local.endf;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.local.LocalBaseException;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLoggerDebug;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.ENDF_Refs;
import janus.format.endf.data.fission.ENDF_FissionYields;
import janus.format.endf.data.fission.ENDF_ParentFissionYields;
import janus.format.endf.data.fission.ENDF_ProductFissionYields;
import janus.format.endf.data.fission.FissionEnergy;
import janus.format.endf.data.fission.ParentFissionYields;
import janus.format.endf.data.fission.ProductFissionYields;
import janus.format.endf.data.fission.Yield;
import janus.format.endf.files.ENDF_MF8Filter;
import janus.format.endf.filters.ENDF_InputStream;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.packed.endf.PackedENDFPath;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.brametro.tools.TimeToolbox;

public class ENDFDatablockFissionProduct extends DataBlock
{
    /**
     * The logger is resolved through the lazily filled static loadedClass; when the static
     * initialiser runs, loadedClass still holds its default null, so loadClass is called once
     * here.
     */
    private static final Logger logger =  Logger.getLogger( 
            ENDFDatablockFissionProduct.loadedClass == null ?
            ( ENDFDatablockFissionProduct.loadedClass = loadClass("janus.database.local.endf.ENDFDatablockFissionProduct" )) :
            ENDFDatablockFissionProduct.loadedClass );
    
	/**
	 * Isotope whose yields are kept; every parent's yield for any other product is dropped by the
	 * receiver.
	 */
	private final IsotopeMaterialId productId;
	/**
	 * Used by parseSection to open section streams, so it must be set before parse runs.
	 */
	private final LocalConnection connection;
	
	/**
	 * parentsDatablockSections must hold ENDFDatablock.DatabaseSection elements; the cast in parse
	 * fails on anything else.
	 */
	public ENDFDatablockFissionProduct( ENDFMaterialFissionProduct parent, List parentsDatablockSections )  
	throws BaseException {
		super( MaterialDatablockId.FISSION_YIELDS, false );
		
		setParent( parent );
		productId = parent.getIsotopeMaterialId();
		connection = parent.getConnection();
        
        // Called last so that productId and connection are already assigned when parsing starts.
        parse( parentsDatablockSections );
	}

	private void parse( List parentsDatablockSections ) 
	throws BaseException {		
		// One receiver is shared across all sections, so yields at the same energy from several
		// sections end up in one list.
		FFOReceiver ffo = new FFOReceiver( productId );
		
        long start = System.currentTimeMillis();
        
        logger.debug("Parse " +parentsDatablockSections.size()+ " fission yields parent sections" );
        
        Iterator it = parentsDatablockSections.iterator();
        while ( it.hasNext() ) {
            ENDFDatablock.DatabaseSection section = (ENDFDatablock.DatabaseSection) it.next();
            parseSection( ffo, section );
        }
        
        long elpased = (System.currentTimeMillis() - start);
        logger.debug("  -> parsed in " + TimeToolbox.formatTime(elpased, true ) );
        
        // Both lists are built only after every section is parsed; an empty list adds no data, so
        // a product with no yields gets no entries.
        List cumulYields = ffo.getCumulProductFissionYields();
        if ( ! cumulYields.isEmpty() ) {
        	addData( new ENDF_ProductFissionYields(ENDF_FissionYields.PRODUCT_CUMULATIVE, cumulYields) );
        }

        List indepYields = ffo.getIndepProductFissionYields();
        if ( ! indepYields.isEmpty() ) {
        	addData( new ENDF_ProductFissionYields(ENDF_FissionYields.PRODUCT_INDEPENDANT, indepYields) );
        }        
	}
		
	private void parseSection( FFOReceiver ffo, ENDFDatablock.DatabaseSection dbSection ) 
	throws LocalBaseException {
        // Kept outside the try so the finally block can close whatever stream was opened, even if
        // parsing fails part way.
        InputStream inputStream = null;
        try {            
        	PackedENDFPath packedPath = new PackedENDFPath( dbSection.getNsub(),
                    dbSection.getMat(),
                    dbSection.getMf(),
                    dbSection.getMt() );
            // The stream for this section is looked up in endf_locations by its sec_key, and the
            // nsub/mat/mf/mt packed path goes with the lookup.
            inputStream = ENDFDatablock.openInputStream(connection,
                    "endf_locations",
                    "sec_key",
                    dbSection.getSecKey(),
                    packedPath);
            ENDF_FilterContext ctx = new ENDF_FilterContext();
            // The Position wraps the same stream the filter reads.
            ctx.in = new ENDF_InputStream(inputStream, new Position(inputStream));
            
            ctx.currentRefs = getRefs();
            ctx.currentENDFRefs = new ENDF_Refs();
            ctx.logger = new FormatFilterLoggerDebug();
            // Routes every Data the filter emits to the shared receiver's put method.
            ctx.output = ffo;
            
            final ENDF_MF8Filter filter = new  ENDF_MF8Filter();
            // The section's MT and the product id are passed so the filter can pick the yield kind
            // and the product.
            filter.parseFissionProductYield( ctx, dbSection.getMt(), productId );
		}
		catch ( IOException e ) {
		    throw new ENDFBaseException( "Parse : IO", e );
		}
		catch ( ENDF_Exception e ) {
		    throw new ENDFBaseException( "Parse : ENDF", e );
		}			
		catch ( FormatFilterOutputException e ) {
		    throw new ENDFBaseException( "Parse : FFO", e );
		}			
		finally {
			try {
			    if ( inputStream != null ) {
			        inputStream.close();
			    }
			} catch ( IOException e ) {
			    // A close failure is only logged, so it never replaces an exception already thrown
			    // by the parse.
			    logger.error( "Cannot close input stream", e );
			}
		}		
	}
	
	
    // Static
    // -------------------------------------------------------------------------
    static Class loadedClass;
    static Class loadClass( String className ) {
        try {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e ) {
            // Turns the checked lookup failure into an Error, since it is reached from a static
            // field initialiser.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

	
	// Inner
	// -------------------------------------------------------------------------
	private class FFOReceiver implements FormatFilterOutput {		
		private final IsotopeMaterialId productId;
		private final Map indepProductFissionYieldsMap;
		private final Map cumulProductFissionYieldsMap;
		
		public FFOReceiver( IsotopeMaterialId productId ) {
			this.productId = productId;
			indepProductFissionYieldsMap = new HashMap();						
			cumulProductFissionYieldsMap = new HashMap();						
		}
		
		
		public List getIndepProductFissionYields() {
			return buildProductFissionYields( indepProductFissionYieldsMap );
		}

		public List getCumulProductFissionYields() {
			return buildProductFissionYields( cumulProductFissionYieldsMap );
		}
		
		/**
		 * Makes one ProductFissionYields per distinct energy; entries come out in HashMap order,
		 * so the list order is not fixed.
		 */
		private List buildProductFissionYields( Map productFissionYieldsMap ) {
			List result = new ArrayList();
			
			Iterator it = productFissionYieldsMap.entrySet().iterator();
			while ( it.hasNext() ) {
				Map.Entry en = (Map.Entry) it.next();
				FissionEnergy energy = (FissionEnergy) en.getKey();
				List yields = (List) en.getValue();				
				ProductFissionYields prodFy = new ProductFissionYields( energy, productId, yields );
				result.add( prodFy );
			}
			
			return result;			 
		}

	
        public ArcDicProvider getDicProvider()
        throws FormatFilterOutputException {		
            return ArcDicResourceProvider.INSTANCE;
        }
        
	    public void put( AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location )
	    throws FormatFilterOutputException {
	    	// Null output from the filter is ignored rather than treated as an error.
	    	if ( data == null ) {
	    		return;
	    	}
	    	if ( ! (data instanceof ENDF_ParentFissionYields) ) {
	    		throw new FormatFilterOutputException( "Unexpected Data : " + data.getClass() );
	    	}
	    	
	    	ENDF_ParentFissionYields parentFY = (ENDF_ParentFissionYields) data;
	    	
	    	Map productFissionYieldsMap; 
	    	// The parent data id picks the target map; any id other than independent or cumulative
	    	// is rejected with an exception.
	    	if ( ENDF_FissionYields.PARENT_INDEPENDANT.equals( parentFY.getDataId() ) ) {
	    		productFissionYieldsMap = indepProductFissionYieldsMap;
	    	}
	    	else if ( ENDF_FissionYields.PARENT_CUMULATIVE.equals( parentFY.getDataId() ) ) {
		    	productFissionYieldsMap = cumulProductFissionYieldsMap;
	    	}
	    	else {
	    		throw new FormatFilterOutputException( "Unexpected DataId : " + parentFY.getDataId() );
	    	}
	    	
	    	
	    	ParentFissionYields[] parentFy = parentFY.getParentFissionYields();
	    	for ( int i=0; i < parentFy.length; i++ ) {	    		
	    		// Each parent record may or may not list this product; a null yield means the
	    		// product is absent at that energy and is skipped.
	    		Yield y = parentFy[i].getProductYield( productId );
	    		if ( y != null ) {	    			
	    			FissionEnergy energy = parentFy[i].getEnergy();
	    			List yields = (List) productFissionYieldsMap.get( energy );
	    			if ( yields == null ) {
	    				// The list is made on first use of an energy; later yields at that energy,
	    				// from this or another section, are appended to it.
	    				productFissionYieldsMap.put( energy, yields = new ArrayList() );
	    			}
	    			
	    			yields.add( y );
	    		}
	    	}
	    }		
	}
}
