/*
 * Collects relative refs from a set of open objects by visiting each one, then hands the gathered
 * set to the strategy. open() dispatches every SearchOpenObject through accept, which calls back
 * visitRelRefsSet or one of the search-parameter visitors. The parameter visitors run a search
 * over the connections pool and dispatch each result's open object back into this same visitor.
 * Problems are appended to errorsMessages instead of being thrown, and open() reports them after
 * all visits. The library choices and the lazily built library set live on the instance, so a
 * CINDA name the user has already mapped is not asked again.
 */
package janus.gui.search;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.pool.GetAllMatchingRoots;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.endf.SearchOpenENDFSearchParameters;
import janus.database.exfor.SearchOpenEXFORSearchParameters;
import janus.database.search.SearchException;
import janus.database.search.SearchOpenObject;
import janus.database.search.SearchOpenObjectVisitor;
import janus.database.search.SearchOpenRelRefsSet;
import janus.database.search.SearchResult;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.database.search.SearchesResults;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisIdSet;
import janus.db.RelativesRefs;
import janus.db.RelativesRefsHashSet;
import janus.db.RelativesRefsSet;
import janus.gui.search.cinda.library.LibraryDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.brametro.bugreport.Trace;

/**
 * Search objects Visitor which add the SearchOpenObject to the SearchesResultsOpenStrategy.
 *
 */
public class SearchOpenResults implements SearchOpenObjectVisitor {

	private final SearchesResultsOpenStrategy strategy;
	private final JFrame parentFrame;
	/**
	 * Accumulates every relative refs visited; open() passes it to the strategy and uses its
	 * emptiness to decide whether continuing is possible.
	 */
	private RelativesRefsSet relRefsSet;
	/**
	 * One free-text entry per problem; its size drives the count shown in the dialog.
	 */
	private List errorsMessages;
	private static final int WARNING_TOO_MUCH_URL_TRESHOLD = 5;
	/**
	 * With 9 errors the dialog says "9 errors occured :", lists the first six, then adds "...".
	 */
	private static final int MAX_SHOWN_ERRORS = 6;
	/**
	 * Maps a CINDA library name to the DataSetId picked in libraryUserChoice; a cancelled choice
	 * is not stored.
	 */
	private Map cindaLibrariesChoices = null;
	/**
	 * Stays null until the first getLibrariesRefsSet call builds it.
	 */
	private AbsoluteRefsSet librariesRefsSet = null;
	
	
	public SearchOpenResults(SearchesResultsOpenStrategy strategy,
		JFrame parentFrame)
	{
		this.strategy = strategy;
		this.parentFrame = parentFrame;
		this.relRefsSet = new RelativesRefsHashSet();
		this.errorsMessages = new ArrayList();
		this.cindaLibrariesChoices = new HashMap();
	}
	
	/**
	 * Visits every object first, so all errors are gathered before any dialog is shown and before
	 * the strategy is called.
	 */
	public void open(Set objectsToOpen)
	{
		Iterator it = objectsToOpen.iterator();
		
		while (it.hasNext()) {
			SearchOpenObject soo = (SearchOpenObject) it.next();
			soo.accept(this);
		}
		
		if (this.errorsMessages.size() > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(this.errorsMessages.size() + " errors occured :");
			for (int i=0; i<Math.min(this.errorsMessages.size(), MAX_SHOWN_ERRORS); i++)
				sb.append("\n" + this.errorsMessages.get(i));
			
			if (this.errorsMessages.size() > MAX_SHOWN_ERRORS)
				sb.append("\n...");
			
			// Are we able to continue ?
			boolean canContinue = ! relRefsSet.isEmpty();

			// With no refs gathered there is nothing to open, so only a warning is shown and the
			// strategy is never called.
			if (! canContinue) {
				JOptionPane.showMessageDialog(
					this.parentFrame, 
					sb.toString(), 
					this.parentFrame.getTitle(), 
					JOptionPane.WARNING_MESSAGE);
				// Nothing else to do
				return;
			} else {
				// We can continue
				sb.append("\n\nDo you want to continue ?");
				int choice = JOptionPane.showConfirmDialog(
					this.parentFrame, 
					sb.toString(), 
					this.parentFrame.getTitle(), 
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
				
				// Any answer other than Yes, including closing the dialog, abandons the open.
				if (choice != JOptionPane.YES_OPTION)
					return;
			}
		}
	
		// Reached when there were no errors or the user agreed to continue despite them.
		strategy.openRefsSet(this.relRefsSet);
	}
	
	/**
	* The object to open is a set of relative refs.
	*/
	public void visitRelRefsSet(SearchOpenRelRefsSet searchOpenRelRefs)
	{
		Iterator it = searchOpenRelRefs.iterator();
		while (it.hasNext()) {
			RelativesRefs r = (RelativesRefs) it.next();
			
			// Missing ids are recorded as errors, but the refs are still added below, so they
			// reach the strategy if the user continues.
			if (r.getDatatypeId() == null)
				this.errorsMessages.add("DatatypeId not set for " + r.toShortString());
			if (r.getDatasetId() == null)
				this.errorsMessages.add("DatasetId not set for " + r.toShortString());
			if (r.getCategoryId() == null)
				this.errorsMessages.add("CategoryId not set for " + r.toShortString());
			if (r.getMaterialId() == null)
				this.errorsMessages.add("MaterialId not set for " + r.toShortString());
				
			this.relRefsSet.add(r);
		}
	}
	
	/**
	* The object to open is an EXFOR search parameters. We have to run the
	* search on all available connections and visit the resulting set.
	*/
	public void visitEXFORSearchParameters(SearchOpenEXFORSearchParameters exforSearchParameters)
	{
		try {
			// When no connection offers an EXFOR search, one error is recorded and nothing is
			// added.
			if (JanisConnectionsPool.getInstance().isSearchPresent(SearchType.EXFOR) == false){
				this.errorsMessages.add("No EXFOR in database(s)");
				return;
			}
			SearchesResults ssr = JanisConnectionsPool.getInstance().search(exforSearchParameters);
			for (int i=0; i<ssr.getResultsCount(); i++) {
				SearchResults sr = ssr.getResults(i);
				ssr.getConnectionId(i);
				
				while (sr.hasNext()) {
					SearchResult r = sr.next();
					
					SearchOpenObject openObject = r.getOpenObject();
					openObject.accept(this);
				}
			}
		} catch (JanisConnectionException e) {
			this.errorsMessages.add(e.getMessage());
		} catch (SearchException e) {
			this.errorsMessages.add(e.getMessage());
		}
	}
	
	/**
	* The object to open is an ENDF search parameters. We have to run the
	* search on all available connections and visit the resulting set.
	*/
	public void visitENDFSearchParameters(SearchOpenENDFSearchParameters endfSearchParameters)
	{
		

		try {
			if (JanisConnectionsPool.getInstance().isSearchPresent(SearchType.ENDF) == false){
				this.errorsMessages.add("No ENDF in database(s)");
				return;
			}
	
			// Try 4 times to run search
			// 0- search ENDF with dataset,mt,mf parameters 
			// 1- try selecting best library for cinda library name if any 
			// 2- try without mt parameter 
			// 3- try without mf parameter
			for (int attempt=0; attempt<4; attempt++) {
				// Set only when a result arrives, so the loop stops at the first attempt yielding
				// results. The parameters are changed in place and the changes accumulate: attempt
				// 3 runs with the chosen library, MT reset and MF reset together.
				boolean successfull = false;
				
				switch (attempt) {
					case 1:
						// Without a single dataset value, attempt 1 just reruns the attempt-0
						// search unchanged.
						if (endfSearchParameters.getDatasetCriteria().isSingleValue()) {
							// User choice
							DataSetId selectedDatasetId = libraryUserChoice(
								endfSearchParameters.getDatasetCriteria().getSingleValue());
								
							// A cancelled choice ends this ENDF visit at once; the later MT and MF
							// attempts are not run.
							if (selectedDatasetId == null) {
								this.errorsMessages.add("You have canceled library choice");	
								return;
							} else {
								endfSearchParameters.getDatasetCriteria().setPattern(selectedDatasetId.getName());
							}
						} 
						break;
 					case 2:
						endfSearchParameters.getMtCriteria().reset();
						break;
					case 3:
						endfSearchParameters.getMfCriteria().reset();
						break;
				}
				
				SearchesResults ssr = JanisConnectionsPool.getInstance().search(endfSearchParameters);
				for (int i=0; i<ssr.getResultsCount(); i++) {
					SearchResults sr = ssr.getResults(i);
					ssr.getConnectionId(i);
					
					while (sr.hasNext()) {
						successfull = true;
						SearchResult r = sr.next();
						
						SearchOpenObject openObject = r.getOpenObject();
						openObject.accept(this);
					}
				}
				if (successfull) break;
			}
		} catch (JanisConnectionException e) {
			this.errorsMessages.add(e.getMessage());
		} catch (SearchException e) {
			this.errorsMessages.add(e.getMessage());
		}
	}
	
	/**
	 * Returns the cached choice for this name, or asks the user through LibraryDialog. A null
	 * result is returned on cancel and is not cached, so the same name is asked again on the next
	 * visit.
	 */
	private DataSetId libraryUserChoice(String cindaLibName)
	{
		if (cindaLibrariesChoices.containsKey(cindaLibName))
			return (DataSetId) cindaLibrariesChoices.get(cindaLibName);

		String dlgTitle = "Select the library which match the best '" + cindaLibName + "'";
		
		AbsoluteRefs selectedLibrariesRefs = LibraryDialog.showDialog(getLibrariesRefsSet(), dlgTitle);

		if (selectedLibrariesRefs == null) {
			Trace.user.info("User hasn't selected any libraries");
			return null;
		}
		
		DataSetId choice = selectedLibrariesRefs.getDatasetId();
		this.cindaLibrariesChoices.put(cindaLibName, choice);
		
		return choice;
	}

	/**
	 * Built once. Every INTER_NEUTRON root in the pool contributes one copy of its refs per child
	 * dataset. On a connection error the handler is called and the partly filled set is kept, and
	 * it is never rebuilt because the field is no longer null.
	 */
	private AbsoluteRefsSet getLibrariesRefsSet()
	{
		if (this.librariesRefsSet == null) {
			this.librariesRefsSet = new AbsoluteRefsHashSet();
			
			try {
				// roots
				RelativesRefs matchRelRefs = new RelativesRefs();
				matchRelRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
				AbsoluteRefsSet interNeutronRefsSet = GetAllMatchingRoots.getAllRoots(
					JanisConnectionsPool.getInstance(), 
					matchRelRefs);
					
				AbsoluteRefs interNeutronRefs;
				for(AbsoluteRefsSet.AbsoluteRefsIterator itr = interNeutronRefsSet.iteratorAbsoluteRefs(); itr.hasNext(); ) {
					interNeutronRefs = itr.nextAbsoluteRefs();
					
	            	JanisIdSet idSet = JanisConnectionsPool.getInstance().getChildren(interNeutronRefs);
	            	
        			for (Iterator itr2 = idSet.iterator(); itr2.hasNext(); ) {
        				DataSetId id = (DataSetId) itr2.next();
        				// The EXFOR dataset is skipped, so the dialog offers only the other
        				// datasets as libraries.
        				if (id.equals(DataSetId.EXFOR) == false) {
        					AbsoluteRefs libraryRefs = new AbsoluteRefs(interNeutronRefs);
        					libraryRefs.setDatasetId(id);
        					this.librariesRefsSet.add(libraryRefs);
        				}
					}
				}
			} catch (JanisConnectionException jcex) {
				JanisErrorHandler.catchError(jcex);
			}
		}
		
		return this.librariesRefsSet;
	}
	
	
}
