/*
 * Exports one table from the database as a CSV file, or to standard output, from the command line.
 * checkOptions insists on an output target. launchMode then needs the refs set and the keepUnits
 * flag to be set through the setters. It checks that the refs name a single complete path down to
 * a datablock, opens a connection and scans the tree under that path for nodes flagged as table
 * producers. Exactly one producer is turned into a Tabler, which builds the cells and headers that
 * ExportTypeCSV writes.
 */
package janus.commandline;

import janus.connection.JanisReadConnection;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbstractRefs;
import janus.db.JanisNode;
import janus.db.RelativesRefsSet;
import janus.filters.ExportCSVParameters;
import janus.filters.ExportTypeCSV;
import janus.gui.viewer.table.Tabler;
import janus.view.ProducerBit;
import janus.view.table.TableProducer;
import janus.view.table.TableType;

import java.awt.Frame;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommandLineModeTable extends CommandLineMode {

	/*
	 * variables
	 */
	private RelativesRefsSet refsSet;
	/**
	 * Whether units are kept; the same value drives both cell computation in the Tabler and the
	 * CSV writer's parameters.
	 */
	private boolean keepUnits;
	
	/*
	 * constructors
	 */

	public CommandLineModeTable(String[] launchingArgs){
		super(launchingArgs);	
	}
	
	
	/*
	 * methods
	 */
	
	
	/**
	 * @param refsSet the refsSet to set
	 */
	public void setRefsSet(RelativesRefsSet refsSet) {
		this.refsSet = refsSet;
	}
	
	/**
	 * @param keepUnits the keepUnits to set
	 */
	public void setKeepUnits(boolean keepUnits) {
		this.keepUnits = keepUnits;
	}
	
	/**
	 * @see janus.commandline.CommandLineMode#checkOptions()
	 */
	protected void checkOptions() {
		// The -o option names the output: a file path, or "-" for standard output; without it the
		// process exits with status -1 before launchMode runs.
		if(options.getOutputStr()==null){
			System.err.println("Option -o is required");
			System.exit(-1);
		}
		
	}
	
	protected void launchMode() throws IllegalArgumentException{
		
		// check refs present in refs set
		if(!refsSet.isSimple()){
			System.err.println("You cannot specify multiple refs");
			System.exit(-1);
		}
		AbstractRefs abstractRefs = refsSet.getSimpleRefs();
		// All six levels, from connection down to datablock, must be given; any null level exits
		// with status -1.
		if(abstractRefs.getConnectionId()==null ||
		   abstractRefs.getDatatypeId()==null ||
		   abstractRefs.getDatasetId()==null ||
		   abstractRefs.getCategoryId()==null ||
		   abstractRefs.getMaterialId()==null ||
		   abstractRefs.getDatablockId()==null){
			System.err.println("You must specify all levels");
			System.exit(-1);
		}
		// The abstract refs are copied level by level into absolute refs, carrying the data ids
		// along, because the connection methods take AbsoluteRefs.
		AbsoluteRefs refs = new AbsoluteRefs(abstractRefs.getConnectionId()); 
		refs.setDatatypeId(abstractRefs.getDatatypeId());
		refs.setDatasetId(abstractRefs.getDatasetId());
		refs.setCategoryId(abstractRefs.getCategoryId());
		refs.setMaterialId(abstractRefs.getMaterialId());
		refs.setDatablockId(abstractRefs.getDatablockId());
		refs.setDataIds(abstractRefs.getDataIds());
		
		// open connection
		JanisReadConnection connection = openConnection(refs.getConnectionId());
		// openConnection gives null when no connection can be opened for the id; the mode then
		// ends with status -1.
		if(connection==null){
			System.exit(-1);
		}
		
		try {
			// retrieves tree
			AbsoluteRefsProducerBitsSet arpbSet = connection.getTree(refs);
			
			
			// retrieves table producers (more than one is ambiguous)
			List tableProducers = new ArrayList();
			Iterator it = arpbSet.iterator();
			while(it.hasNext()){
				AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits)it.next();
				AbsoluteRefs nodeRefs = arpb.getAbsRefs();
				// Only nodes whose producer bits include the table-producer bit are kept; each
				// kept node is fetched in full from the connection.
				if(arpb.getProducerBits().isProducer(ProducerBit.TABLE_PRODUCER_BIT)){
					JanisNode node = connection.getJanisNode(nodeRefs);
					tableProducers.add(node);
				}
			}
			if(tableProducers.size()>1){
				System.err.println("Ambiguous refs (found "+tableProducers.size()+" TableProducer nodes) :");
				Iterator nodeIt = tableProducers.iterator();
				while(nodeIt.hasNext()){
					JanisNode n = (JanisNode)nodeIt.next();
					System.err.println("- "+n.getRefs().toShortString());
				}
				// With two or more producers the refs of each are listed on standard error and
				// nothing is exported.
				return;
			}
			// The same node object is cast both to TableProducer and to JanisNode, so a
			// table-producer node must implement both types.
			TableProducer tableProducer = (TableProducer)tableProducers.get(0);
			
			// get the table producer refs
			AbsoluteRefs tableProducerRefs = ((JanisNode)tableProducers.get(0)).getRefs();
			
			// retrieves tabletype for table producer
			TableType tableType = tableProducer.getTableTypeNeeded();
			
			// creates the tabler
			Tabler tabler = new Tabler(tableType);
			tabler.getState().setUseXValuesFromData(true);
			
			// adds table producer to tabler
			tabler.addTableProducer(tableProducerRefs, tableProducer);
			
			// computes content of table cells
			tabler.getExportTableCells(keepUnits);
			
			// computes table headers
			tabler.getExportTableHeaders();
			
			// building export parameters
			ExportCSVParameters csvParameters = new ExportCSVParameters();
			// "-" selects standard output; any other value is opened as a file with
			// FileOutputStream.
			if("-".equals(options.getOutputStr())){
				csvParameters.setOutputStream(System.out);				
			} else{
				csvParameters.setOutputStream(new FileOutputStream(options.getOutputStr()));
			}
			csvParameters.setHeadersSaved(true);
			// Cells are joined with a semicolon padded by one space on each side, and a header row
			// is written first.
			csvParameters.setSeparator(" ; ");
			csvParameters.setKeepUnits(keepUnits);
			
			// exporting table
			ExportTypeCSV.getInstance().export(tabler, csvParameters);
			("-".equals(options.getOutputStr()) ? System.err : System.out).println("Table exported : "+options.getOutputStr());
			
			
		} catch (Throwable t){
			// Any failure, including a file that cannot be opened, is only printed; the method
			// returns normally and no exit status is set.
			t.printStackTrace();
		}

	}
	
	/**
	 * This mode has no window, so no frame is returned.
	 */
	public Frame getMainFrame(){
		return null;
	}


	

}
