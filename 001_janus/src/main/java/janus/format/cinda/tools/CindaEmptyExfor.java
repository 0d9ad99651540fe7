/*
 * Command-line tool that lists the CINDA entries whose reference code matches "EXFOR0000" and, for
 * each one, runs the EXFOR search carried by the entry against a second database, printing both to
 * a log. main builds the two connection ids from settings or built-in defaults and calls go, which
 * opens both connections, checks that each holds the expected search type, and passes each CINDA
 * result's open object back to this visitor. Only the EXFOR visit does work: it drops criteria one
 * at a time until the search returns something or the parameters are empty. go must run first,
 * since the visitor uses the connection it opens.
 */
package janus.format.cinda.tools;

import janus.commandline.CommandLineMode;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.database.cinda.CINDA_SearchParameters;
import janus.database.cinda.CINDA_SearchResult;
import janus.database.endf.SearchOpenENDFSearchParameters;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.exfor.EXFOR_SearchResult;
import janus.database.exfor.EXFOR_SearchResults;
import janus.database.exfor.SearchOpenEXFORSearchParameters;
import janus.database.search.ReferenceCriteria;
import janus.database.search.SearchException;
import janus.database.search.SearchOpenObject;
import janus.database.search.SearchOpenObjectVisitor;
import janus.database.search.SearchOpenRelRefsSet;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;

import java.io.PrintWriter;

import org.brametro.settings.Settings;

public class CindaEmptyExfor implements SearchOpenObjectVisitor {
	private final JanisConnectionId cindaConnectionId;
	private final JanisConnectionId exforConnectionId;

	private final PrintWriter logWriter;

	/**
	 * Both connections stay null until go opens them.
	 */
	private JanisReadConnection cindaConnection;
	private JanisReadConnection exforConnection;

	public CindaEmptyExfor(JanisConnectionId cindaConnectionId, JanisConnectionId exforConnectionId, 
		PrintWriter logWriter) {
		this.cindaConnectionId = cindaConnectionId;
		this.exforConnectionId = exforConnectionId;
		this.logWriter = logWriter;

	}

	/**
	 * Any Throwable, including connection setup errors, is caught and printed here, so failures
	 * show only as a stack trace on standard error.
	 */
	public static void main(String[] argv) {
		try {
			CommandLineMode.setupSettings();
			// The settings cindaemptyexfor.cinda.url and cindaemptyexfor.exfor.url name the bases,
			// else these ids.
			String cindaConnectionIdStr = "LOCAL:label=L5|log_sql=false|root=J:\\Base\\Data|user=exfor|url=jdbc:oracle:thin:@db.example:1521:XE|password=<password>|keep_connection=true|driver=oracle.jdbc.driver.OracleDriver";
			if (Settings.hasValue("cindaemptyexfor.cinda.url"))
				cindaConnectionIdStr = Settings.getString("cindaemptyexfor.cinda.url");
			JanisConnectionId cindaConnectionId = JanisConnectionIdFactory.buildFromString(cindaConnectionIdStr);

			String exforConnectionIdStr = "LOCAL:label=L5|log_sql=false|root=J:\\Base\\Data|user=janis|url=jdbc:oracle:thin:@db.example:1521:XE|password=<password>|keep_connection=true|driver=oracle.jdbc.driver.OracleDriver";
			if (Settings.hasValue("cindaemptyexfor.exfor.url"))
				exforConnectionIdStr = Settings.getString("cindaemptyexfor.exfor.url");
			JanisConnectionId exforConnectionId = JanisConnectionIdFactory.buildFromString(exforConnectionIdStr);

			// Closing this writer after go flushes all buffered log output to standard output.
			PrintWriter logWriter = new PrintWriter(System.out);

			CindaEmptyExfor cindaEmptyExfor = new CindaEmptyExfor(cindaConnectionId, exforConnectionId, logWriter);
			cindaEmptyExfor.go();

			logWriter.close();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void go() {
		try {
			cindaConnection = cindaConnectionId.openConnection();
			// Each database is checked for its search type right after opening, so a wrong id
			// fails before any search is run.
			if (!cindaConnection.isSearchPresent(SearchType.CINDA)) {
				throw new IllegalArgumentException("Database does not contain CINDA");
			}


			exforConnection = exforConnectionId.openConnection();
			if (!exforConnection.isSearchPresent(SearchType.EXFOR)) {
				throw new IllegalArgumentException("Database does not contain EXFOR");
			}

			CINDA_SearchParameters cindaSearchParameters = new CINDA_SearchParameters();
			new ReferenceCriteria();
			cindaSearchParameters.getReferenceCriteria().getReferenceCodeCriteria().addPattern("EXFOR0000");

			try {
				SearchResults cindaResults = cindaConnection.search(cindaSearchParameters);

				while (cindaResults.hasNext()) {
					CINDA_SearchResult cindaResult = (CINDA_SearchResult) cindaResults.next();
					// The CINDA line is printed before the visit, so each entry comes just before
					// its EXFOR output.
					dumpCindaResult(cindaResult);

					SearchOpenObject openObject = cindaResult.getOpenObject();
					if (openObject != null) {
						// accept calls back one of the visit methods below; results with no open
						// object are only printed.
						openObject.accept(this);
					}
				}
				cindaResults.close();
			} catch (SearchException e) {
				e.printStackTrace();
			}

			// Both connections are shut down only after all CINDA results have been handled,
			// because the visits use the EXFOR connection.
			exforConnection.shutdown();
			cindaConnection.shutdown();

		} catch (JanisConnectionException e) {
			// Connection failures are written to the log, while CINDA search failures above go to
			// standard error.
			e.printStackTrace(logWriter);
		}
	}

	/**
	 * Relational reference sets are not followed.
	 */
	public void visitRelRefsSet(SearchOpenRelRefsSet searchOpenRelRefs) {
		// NOP
	}

	public void visitENDFSearchParameters(SearchOpenENDFSearchParameters endfSearchParameters) {
		// NOP
	}

	/**
	 * Relaxes the search step by step: with author, institute and quantity criteria and no hits,
	 * it searches again without author, then without institute, then without quantity.
	 */
	public void visitEXFORSearchParameters(SearchOpenEXFORSearchParameters exforSearchParameters) {
		try {
			EXFOR_SearchResults exforResults = (EXFOR_SearchResults) exforConnection.search(exforSearchParameters);

			// Before each new search the previous results are closed; once the parameters are
			// empty no further search is made, and the last results are the ones dumped.
			while (!exforResults.hasNext() && !exforSearchParameters.isEmpty()) {
				exforResults.close();
				removeCriterionFrom(exforSearchParameters);
				if (!exforSearchParameters.isEmpty()) {
					exforResults = (EXFOR_SearchResults) exforConnection.search(exforSearchParameters);
				}
			}

			dumpExforResults(exforSearchParameters, exforResults);
			exforResults.close();

		} catch (SearchException e) {
			e.printStackTrace(logWriter);
		} catch (JanisConnectionException e) {
			e.printStackTrace(logWriter);
		}
	}

	// Removes one criterion at a time: author, then institute, then quantity, otherwise everything
	private void removeCriterionFrom(EXFOR_SearchParameters exforSearchParameters) {
		// Only the first non-empty criterion in the order author, institute, quantity is cleared
		// per call; when all three are already empty, the whole parameter set is reset.
		if (!exforSearchParameters.getAuthorCriteria().isEmpty()) {
			exforSearchParameters.getAuthorCriteria().reset();
		} else if (!exforSearchParameters.getInstituteCriteria().isEmpty()) {
			exforSearchParameters.getInstituteCriteria().reset();
		} else if (!exforSearchParameters.getQuantityCriteria().isEmpty()) {
			exforSearchParameters.getQuantityCriteria().reset();
		} else {
			exforSearchParameters.reset();
		}
	}

	private void dumpCindaResult(CINDA_SearchResult cindaResult) {
		logWriter.println("CINDA " + cindaResult.toCINDALineString());
	}

	private void dumpExforResults(EXFOR_SearchParameters exforSearchParameters, EXFOR_SearchResults exforResults) throws SearchException {
		// "No result for " is written without a line break, so the parameters printed next finish
		// that same line; otherwise the parameters stand alone, followed by one "EXFOR" line per
		// result.
		if (!exforResults.hasNext()) {
			logWriter.write("EXFOR No result for ");
		}
		logWriter.println(String.valueOf(exforSearchParameters));
		while (exforResults.hasNext()) {
			EXFOR_SearchResult exforResult = (EXFOR_SearchResult) exforResults.next();
			logWriter.println("EXFOR " + exforResult.toString());
		}
	}

}
