/*
 * Runs EXFOR searches and lookup-list queries against a local SQL database reached through a
 * LocalConnection. All three search entry points pass their parameters through buildQuery. That
 * method joins reaction pointers to institute and reference rows, adds author and title joins only
 * when needed, and records each criterion as SQL plus ordered bound values. The select form hands
 * the open statement and cursor to EXFORLocalSearchResults, the count form reads one integer, and
 * the page form drains one page into a list. Each lookup method reads one table and maps codes
 * through the provider's dictionaries, logging and skipping codes that the dictionaries or
 * converters reject. Institutes and coded keywords are loaded together by one query and cached in
 * two fields, and getCountries relies on that institute set to decide which countries to list.
 */
package janus.database.local.exfor;

import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;
import janus.data.dictionaries.codes.DicKeywordCodes;
import janus.data.dictionaries.codes.DicParticlesCodes;
import janus.data.dictionaries.codes.DicProcessCodes;
import janus.data.dictionaries.codes.KeywordCode;
import janus.data.dictionaries.codes.ParticleCode;
import janus.data.dictionaries.codes.ProcessCode;
import janus.data.dictionaries.institutes.DicInstituteCodes;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.dictionaries.quantities.DicNewQuantityCodes;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.data.dictionaries.references.BookCode;
import janus.data.dictionaries.references.ConferenceCode;
import janus.data.dictionaries.references.DicBookCodes;
import janus.data.dictionaries.references.DicConferenceCodes;
import janus.data.dictionaries.references.DicJournalCodes;
import janus.data.dictionaries.references.DicReferenceTypes;
import janus.data.dictionaries.references.DicReportCodes;
import janus.data.dictionaries.references.JournalCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.data.dictionaries.references.ReportCode;
import janus.data.labs.AreaId;
import janus.data.labs.CountriesSet;
import janus.data.labs.CountryId;
import janus.database.BaseException;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.exfor.EXFOR_Search;
import janus.database.exfor.EXFOR_SearchLookupValues;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.exfor.EXFOR_SearchResults;
import janus.database.exfor.EXFOR_SearchResultsPage;
import janus.database.exfor.IncidentProjectileCode;
import janus.database.exfor.ProcessCombinationCode;
import janus.database.exfor.ProcessHeavyParticleCode;
import janus.database.exfor.ProcessParticleCode;
import janus.database.local.LocalConnection;
import janus.database.search.BooleanCriteria;
import janus.database.search.QueryBuilder;
import janus.database.search.ReferenceCriteria;
import janus.database.search.SearchException;
import janus.database.search.SearchResultsPage;
import janus.database.search.StringCriteria;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Implementation of <code>Search</code> interface
 * using a <code>LocalConnection</code>.
 */
public class EXFORLocalSearch extends EXFOR_Search {

    /** Logger */
    private static final Logger logger = Logger.getLogger(EXFORLocalSearch.class);

    /**
     * Supplies the prepared statements and the SQL policy given to the query builder; every query
     * in this class uses it, and nothing here closes it.
     */
    private LocalConnection connection;

    /** dictionaries provider **/
    private final EXFORDicProvider dicProvider;

    /** schema **/
    private final EXFORSchema schema;

    /** Known institutes */
    private Set institutes = null;

    /** Known coded keywords */
    private Map codedKeywords = null;

    /**
     * @param connection local connection
     * @param dicProvider EXFOR dictionaries provider
     * @param schema database schema description
     * @throws BaseException
     */
    public EXFORLocalSearch(LocalConnection connection, EXFORDicProvider dicProvider, EXFORSchema schema) throws BaseException {
        // Only stores the collaborators; no query runs until a search or lookup method is called,
        // so a bad connection surfaces on first use.
        this.connection = connection;
        this.dicProvider = dicProvider;
        this.schema = schema;
    }

    /**
     * Ownership of the statement and cursor passes to the returned EXFORLocalSearchResults, which
     * reads rows from them after this method returns. They are closed here only when an
     * SQLException is thrown before that hand-off.
     */
    protected EXFOR_SearchResults search(EXFOR_SearchParameters parameters) throws SearchException {

        QueryBuilder builder = buildQuery(parameters);

        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            final String sql = builder.buildSelectSQL();
            logger.debug(sql);
            long t0 = System.currentTimeMillis();
            pst = connection.prepareStatement(sql);
            long t1 = System.currentTimeMillis();
            // JDBC parameter indexes start at 1 while the builder's are zero-based, hence i + 1.
            // Values are bound in the order the builder recorded them as criteria were added in
            // buildQuery.
            for (int i=0; i<builder.getParametersCount(); i++) {
                pst.setObject(i + 1, builder.getParameterValue(i));
                logger.debug("Parameter #" + String.valueOf(i + 1) + ", value=" + builder.getParameterValue(i));
            }
            rs = pst.executeQuery();
            long t2 = System.currentTimeMillis();
            logger.debug("prepare=" + (t1-t0) + "ms" + " , execute=" + (t2-t1) + "ms");
            // The schema goes along with the cursor so row reading can follow the same
            // decimal-column choice that picked the column list in buildQuery.
            return new EXFORLocalSearchResults(
                pst,
                rs,
                connection,
                dicProvider,
                schema);
        } catch (SQLException e) {
            // The cursor is closed before its statement. A failure to close is only logged, so the
            // SQLException rethrown is the original one.
            if (rs != null) {
                try { rs.close(); } catch (SQLException e1) { logger.error(e1); }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e1) { logger.error(e1); }
            }
            throw new SearchException(e);
        }
    }

    /**
     * Applies the same buildQuery criteria as the selects, but takes the builder's count SQL in
     * place of the column list.
     */
    protected int count(EXFOR_SearchParameters parameters) throws SearchException {
        QueryBuilder builder = buildQuery(parameters);
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            final String sql = builder.buildCountSQL();
            logger.debug(sql);
            pst = connection.prepareStatement(sql);

            for (int i=0; i<builder.getParametersCount(); i++) {
                pst.setObject(i+1, builder.getParameterValue(i));
                logger.debug("Parameter #" + String.valueOf(i+1) + ", value=" + builder.getParameterValue(i));

            }
            rs = pst.executeQuery();
            // The first column of the first row is taken as the count. On success the cursor and
            // statement are closed and nulled, so the catch block only closes what an exception
            // left open.
            rs.next();
            int result = rs.getInt(1);
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e1) { logger.error(e1); }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e1) { logger.error(e1); }
            }
            throw new SearchException(e);
        }
    }

    /**
     * Unlike the unpaged search, this drains the cursor itself and closes the statement before
     * returning, so the page is built only from the collected rows.
     */
    protected SearchResultsPage search(EXFOR_SearchParameters parameters, int offset, int pageSize) throws SearchException {

        QueryBuilder builder = buildQuery(parameters);

        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            final String sql = builder.buildSelectPageSQL(offset, pageSize);
            logger.debug(sql);
            long t0 = System.currentTimeMillis();
            pst = connection.prepareStatement(sql);
            long t1 = System.currentTimeMillis();
            for (int i=0; i<builder.getParametersCount(); i++) {
                pst.setObject(i + 1, builder.getParameterValue(i));
                logger.debug("Parameter #" + String.valueOf(i + 1) + ", value=" + builder.getParameterValue(i));
            }
            rs = pst.executeQuery();

            long t2 = System.currentTimeMillis();
            EXFORLocalSearchResults searchResults = new EXFORLocalSearchResults(
                pst,
                rs,
                connection,
                dicProvider,
                schema);
            // pageSize only sets the list's starting capacity; the number of rows is whatever the
            // page SQL returns.
            List rows = new ArrayList(pageSize);
            // Rows are decoded through the same results class as the unpaged search, so both forms
            // produce identical row objects.
            while(searchResults.hasNext()) {
                rows.add(searchResults.next());
            }
            long t3 = System.currentTimeMillis();
            logger.debug("prepare=" + (t1-t0) + "ms" + " , execute=" + (t2-t1) + "ms" + " , iterate=" + (t3-t2) + "ms" );
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return new EXFOR_SearchResultsPage(rows);
        } catch (SQLException e) {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e1) { logger.error(e1); }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e1) { logger.error(e1); }
            }
            throw new SearchException(e);
        }

    }

    /**
     * Returns a builder holding the FROM clause, the selected columns, the WHERE pieces and the
     * ordered parameter values. The author and free-text joins are appended only when their
     * criteria are set, so unfiltered searches avoid them.
     */
    private ExforQueryBuilder buildQuery(EXFOR_SearchParameters parameters) throws SearchException {
        try {
            // ptr_reac is a reaction's own pointer row, and ptr_all is the row emitted per result.
            // A reaction on subaccession 1 pairs with every higher subaccession of the same
            // accession; otherwise it pairs only with its own subaccession. When the reaction
            // carries a pointer, ptr_all must carry the same one. Institute and reference rows are
            // left-joined under matching accession, subaccession and pointer rules. In the raw
            // join, a result row can therefore appear once per matching institute and reference,
            // with nulls where there is none.
            final String sourceTable = "exfor_reactions reac \n" +
                    "    INNER JOIN exfor_ptrs ptr_reac ON reac.ptr_key = ptr_reac.ptr_key \n" +
                    "    INNER JOIN exfor_ptrs ptr_all ON  \n" +
                    "        ptr_all.acc = ptr_reac.acc  \n" +
                    "        AND (ptr_reac.subacc = 1 AND ptr_all.subacc > 1 OR ptr_reac.subacc > 1 AND ptr_all.subacc = ptr_reac.subacc )  \n" +
                    "        AND (ptr_reac.ptr IS NULL  \n" +
                    "            OR ptr_reac.ptr IS NOT NULL AND ptr_reac.ptr = ptr_all.ptr) \n" +
                    "\n" +
                    "    LEFT OUTER JOIN (exfor_ptrs ptr_inst  \n" +
                    "        INNER JOIN exfor_codes c_inst ON (ptr_inst.ptr_key = c_inst.ptr_key AND c_inst.kw_key = 3) \n" +
                    "        INNER JOIN exfor_code_values cv_inst ON c_inst.code_value_key = cv_inst.code_value_key \n" +
                    "    ) ON  \n" +
                    "        ptr_inst.acc = ptr_reac.acc  \n" +
                    "        AND c_inst.ptr_key IS NOT NULL \n" +
                    "        AND (ptr_reac.subacc = 1 OR ptr_inst.subacc IN (1, ptr_reac.subacc))   \n" +
                    "        AND (ptr_reac.ptr IS NULL \n" +
                    "            OR ptr_reac.ptr IS NOT NULL AND (ptr_inst.ptr = ptr_reac.ptr OR ptr_inst.ptr IS NULL)) \n" +
                    "\n" +
                    "    LEFT OUTER JOIN (exfor_ptrs ptr_ref  \n" +
                    "        INNER JOIN exfor_references ref ON ref.ptr_key = ptr_ref.ptr_key \n" +
                    "    ) ON  \n" +
                    "        ptr_ref.acc = ptr_reac.acc  \n" +
                    "        AND ref.ptr_key IS NOT NULL \n" +
                    "        AND (ptr_reac.subacc = 1 OR ptr_ref.subacc IN (1, ptr_reac.subacc))   \n" +
                    "        AND (ptr_reac.ptr IS NULL \n" +
                    "            OR ptr_reac.ptr IS NOT NULL AND (ptr_ref.ptr = ptr_reac.ptr OR ptr_ref.ptr IS NULL)) \n";

            final ExforQueryBuilder builder;
            // With decimal energy columns the select also fetches e_min_scale and e_max_scale, so
            // positions after nb_pts differ between the two lists. For example, e_min is column 17
            // here but 16 below, and cv_inst.code is 20 here against 18.
            if (schema.isEnergyRangeColumnsDecimal()) {
                builder = new ExforQueryBuilder(connection.getPolicy(),
                        sourceTable,
                        new String[] {
                            "ptr_all.acc", // 1
                            "ptr_all.subacc", // 2
                            "ptr_all.ptr", // 3
                            "sf1",  // 4
                            "sf2",  // 5
                            "sf3",  // 6
                            "sf4",  // 7
                            "sf5",  // 8
                            "sf6",  // 9
                            "sf7",  // 10
                            "sf8",  // 11
                            "sf9",  // 12
                            "quantity", // 13
                            "general_modifiers", // 14
                            "nb_pts", // 15
                            "e_min_scale", // 16
                            "e_min", // 17
                            "e_max_scale", // 18
                            "e_max", // 19
                            "cv_inst.code", // 20
                            "ref.reference_type", // 21
                            "ref.reference" // 22
                        }
                );
            } else {
                builder = new ExforQueryBuilder(connection.getPolicy(),
                		sourceTable,
                        new String[] {
                            "ptr_all.acc", // 1
                            "ptr_all.subacc", // 2
                            "ptr_all.ptr", // 3
                            "sf1",  // 4
                            "sf2",  // 5
                            "sf3",  // 6
                            "sf4",  // 7
                            "sf5",  // 8
                            "sf6",  // 9
                            "sf7",  // 10
                            "sf8",  // 11
                            "sf9",  // 12
                            "quantity", // 13
                            "general_modifiers", // 14
                            "nb_pts", // 15
                            "e_min", // 16
                            "e_max", // 17
                            "cv_inst.code", // 18
                            "ref.reference_type", // 19
                            "ref.reference" // 20
                        }
                );
            }

            // Keeps only rows on subaccessions above 1. Together with the join rule, a reaction
            // stored on subaccession 1 is reported under each higher subaccession instead of its
            // own.
            builder.addCriteria("ptr_all.subacc > 1");
            final StringCriteria accessionNumberCriteria = parameters.getAccessionNumberCriteria();
            // A single accession value is trimmed, then handled by its length. Exactly five
            // characters gives an equality test, more than five is rejected, and fewer becomes a
            // prefix match; for example '1234' matches every accession starting with 1234.
            // Multi-value criteria go through the generic string handling.
            if (accessionNumberCriteria.isSingleValue()) {
                final String criteria = parameters.getAccessionNumberCriteria().getSingleValue().trim();
                if (criteria.length() == 5) {
                    builder.addCriteria("ptr_all.acc", criteria);
                }  else if (criteria.length() >= 5) {
                        throw new SearchException("Accession number too long [" + criteria + "]");
                } else {
                    builder.buildSQLStartsWith(parameters.getAccessionNumberCriteria(), "ptr_all.acc");
                }
            } else {
                builder.buildSQL(accessionNumberCriteria, "ptr_all.acc");
            }
            // The subaccession filter applies to ptr_all, the emitted row, not to the reaction's
            // own pointer row.
            builder.buildSQL(parameters.getSubaccessionNumberCriteria(), "ptr_all.subacc");
            final StringCriteria authorCriteria = parameters.getAuthorCriteria();
            final BooleanCriteria firstAuthorCriteria = parameters.getFirstAuthorCriteria();
            // This join is added when authors are searched or the first author is required. It is
            // an inner join whose condition needs an author row, so reactions whose entry has no
            // author row under the pointer rules are dropped from the results.
            if (!authorCriteria.isEmpty() || firstAuthorCriteria.isTrue()) {
                builder.appendTable("    INNER JOIN (exfor_ptrs ptr_author \n" +
                        "        LEFT OUTER JOIN exfor_authors author ON author.ptr_key = ptr_author.ptr_key \n" +
                        "    ) ON  \n" +
                        "        ptr_author.acc = ptr_reac.acc \n" +
                        "        AND author.ptr_key IS NOT NULL \n" +
                        "        AND (ptr_reac.subacc = 1 OR ptr_author.subacc IN (1, ptr_reac.subacc)) \n" +
                        "        AND (ptr_reac.ptr IS NULL \n" +
                        "            OR ptr_reac.ptr IS NOT NULL AND (ptr_author.ptr = ptr_reac.ptr OR ptr_author.ptr IS NULL))");
                builder.buildSQLContains(authorCriteria, "author.author");
                if (firstAuthorCriteria.isTrue()) {
                    // The first-author flag becomes a test for author_index 0, which narrows the
                    // contains match above to the author stored at that index.
                    builder.addCriteria("author.author_index", new Integer(0));
                }
            }
            final StringCriteria titleCriteria = parameters.getTitleCriteria();
            // Uses the same pointer-matching rules as the author join, with the free text limited
            // to one fixed kw_key. An empty title criterion leaves the join out entirely.
            if (!titleCriteria.isEmpty()) {
                builder.appendTable("    INNER JOIN (exfor_ptrs ptr_ft \n" +
                        "        LEFT OUTER JOIN exfor_freetexts ft ON ft.ptr_key = ptr_ft.ptr_key AND ft.kw_key = 1 \n" +
                        "    ) ON  \n" +
                        "        ptr_ft.acc = ptr_reac.acc \n" +
                        "        AND ft.ptr_key IS NOT NULL \n" +
                        "        AND (ptr_reac.subacc = 1 OR ptr_ft.subacc IN (1, ptr_reac.subacc)) \n" +
                        "        AND (ptr_reac.ptr IS NULL \n" +
                        "            OR ptr_reac.ptr IS NOT NULL AND (ptr_ft.ptr = ptr_reac.ptr OR ptr_ft.ptr IS NULL))");
                builder.buildSQLContains(titleCriteria, "ft.freetext");
            }

            builder.buildSQL(parameters.getTargetMaterialCriteria(), "target_z", "target_a", "target_state", /* always char */ false, "sf1");
            // Whether the product state compares as a string depends on the schema, unlike the
            // target call above.
            boolean stateColumnIsString = schema.isReactionsProductStateColumnVarchar();
            builder.buildSQL(parameters.getProductMaterialCriteria(), "product_z", "product_a", "product_state", stateColumnIsString, "sf4");
            builder.buildSQL(parameters.getQuantityCriteria(), "quantity");
            // The institute filter applies to the left-joined cv_inst.code, which is null on rows
            // with no institute.
            builder.buildSQL(parameters.getInstituteCriteria(), "cv_inst.code");

            final ReferenceCriteria referenceCriteria = parameters.getReferenceCriteria();
            if (!referenceCriteria.isEmpty()) {
                builder.buildSQL(referenceCriteria,
                    "reference_type",
                    "reference_code",
                    "reference_date_year",
                    "reference_date_month",
                    "reference_date_day");
            }

            // The main-reference flag is checked outside the emptiness test above, so it applies
            // even with no other reference criterion. It keeps only reference rows with
            // info_line_index 0 and component 0.
            if (referenceCriteria.getMainReferenceCriteria().isTrue()) {
                builder.addCriteria("ref.info_line_index", new Integer(0));
                builder.addCriteria("ref.component", new Integer(0));
            }
            // Energy criteria name only e_min and e_max, whichever of the two column layouts was
            // chosen above.
            builder.buildSQL(parameters.getEnergyRangeCriteria(), "e_min", "e_max");
            builder.buildSQL(parameters.getKeywordsCriteria());
            builder.buildSQL(parameters.getNbPointsCriteria(), "nb_pts");
            // Incident particle and process criteria are compared against the stored sf2 and sf3
            // code strings.
            builder.buildSQL(parameters.getIncidentParticleCriteria(), "sf2");
            builder.buildSQL(parameters.getProcessCriteria(), "sf3");
            return builder;

        } catch (SQLException e) {
            // SQL failures raised while the builder assembles criteria are wrapped, so callers of
            // the search methods see only SearchException.
            throw new SearchException(e);
        }
    }

    /**
     * Maps the distinct area numbers in dic_3 to AreaId values; the set holds each AreaId at most
     * once.
     */
    protected Set getAreas() throws BaseException {
        final String sql = "SELECT DISTINCT area FROM dic_3";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                result.add(AreaId.getFromCode(rs.getInt(1)));
            }
            // On success the cursor and statement are closed and nulled here, so the finally block
            // only closes them when an exception left them open. The other lookup methods follow
            // the same pattern.
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }
    }

    /**
     * Lists INTERNATIONAL plus each dic_3 country row that has at least one known institute.
     */
    protected CountriesSet getCountries() throws BaseException {
        final String sql = "SELECT area, country, expansion, status_code FROM dic_3 WHERE cinda_code=country";
        CountriesSet result = new CountriesSet();
        result.add(CountryId.INTERNATIONAL);
        // Loading institutes first can trigger the coded-keyword query, and the loaded set is also
        // kept in the institutes field.
        institutes = getInstitutes();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                int i = 1;
                // Columns are read in SELECT order with a running index, so reordering the select
                // list means reordering these reads.
                final AreaId areaId = AreaId.getFromCode(rs.getInt(i++));
                final String countryCode = rs.getString(i++);
                final String countryName = rs.getString(i++);
                String statusCode = rs.getString(i++);
                // Only EXT and OBS are kept as the status; any other value, such as 'ABC' or null,
                // becomes null.
                if (!"EXT".equals(statusCode) && !"OBS".equals(statusCode)) {
                    statusCode = null;
                }
                final CountryId countryId = new CountryId(
                    countryCode,
                    countryName,
                    statusCode,
                    areaId);
                // A country already in the set is not checked again. Otherwise it is added on the
                // first institute whose country code equals this row's, so a country with no known
                // institute is left out. Each row scans the institute set linearly.
                if (!result.contains(countryId)) {
                    final Iterator it = institutes.iterator();
                    while (it.hasNext()) {
                        InstituteCode institute = (InstituteCode) it.next();
                        if (countryCode.equals(institute.getCountryCode())) {
                            result.add(countryId);
                            break;
                        }
                    }
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }

        }
    }

    /**
     * A quantity code is kept only when the new-quantity dictionary knows it and the converter can
     * map it to a web quantity; the two are stored as one pair.
     */
    protected Set getQuantities() throws BaseException {
        final String query = "SELECT quantity FROM exfor_quantities";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(query);
            rs = pst.executeQuery();
            final DicNewQuantityCodes dicNewQuantityCodes = dicProvider.getNewQuantityCodes();
            while (rs.next()) {
                String quantityWithoutGlModifiers = rs.getString(1);
                try {
                    if (dicNewQuantityCodes.containsKey(quantityWithoutGlModifiers)) {
                        NewQuantityCode quantity = dicNewQuantityCodes.getNewQuantityCode(quantityWithoutGlModifiers);
                        WebQuantityCode webQuantity = EXFOR_DatabaseIdConverter.quantityToWebQuantity(dicProvider, quantity);
                        result.add(new EXFOR_SearchLookupValues.QuantityWebQuantity(quantity, webQuantity));
                    } else {
                        logger.debug("Unknown QUANTITY: " + quantityWithoutGlModifiers);
                    }
                } catch (EXFOR_Exception e) {
                    logger.debug("QUANTITY " + quantityWithoutGlModifiers + " has no corresponding web quantity");
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }
    }

    /**
     * Reference types found in exfor_references are mapped through the reference-type dictionary;
     * unknown codes are logged at debug level and left out.
     */
    protected Set getReferenceTypes() throws BaseException {
        final String sql = "SELECT DISTINCT reference_type FROM exfor_references";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            final DicReferenceTypes dicReferenceTypes = dicProvider.getReferenceTypes();
            while (rs.next()) {
                String code = rs.getString(1);
                if (dicReferenceTypes.containsKey(code)) {
                    ReferenceType referenceType = dicReferenceTypes.getReferenceType(code);
                    result.add(referenceType);
                } else {
                    logger.debug("Unknown REFERENCE TYPE: " + code);
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }
    }

    /**
     * Books are the lookup rows of reference type B; codes missing from the book dictionary are
     * logged and left out.
     */
    protected Set getBookCodes() throws BaseException {
        final String sql =
            "SELECT reference_code FROM exfor_lookups_references WHERE reference_type = 'B'";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            final DicBookCodes dicBookCodes = dicProvider.getBookCodes();
            while (rs.next()) {
                String code = rs.getString(1);
                if (dicBookCodes.containsKey(code)) {
                    BookCode bookCode = dicBookCodes.getBookCode(code);
                    result.add(bookCode);
                } else {
                    logger.debug("Unknown BOOK: " + code);
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }
    }

    /**
     * Conference codes come from rows of types A and C and are filtered through the conference
     * dictionary.
     */
    protected Set getConferenceCodes() throws BaseException {
        final String sql =
            "SELECT reference_code FROM exfor_lookups_references WHERE reference_type IN ('A','C')";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            final DicConferenceCodes dicConferenceCodes = dicProvider.getConferenceCodes();
            while (rs.next()) {
                String code = rs.getString(1);
                if (dicConferenceCodes.containsKey(code)) {
                    ConferenceCode conferenceCode = dicConferenceCodes.getConferenceCode(code);
                    result.add(conferenceCode);
                } else {
                    logger.debug("Unknown CONFERENCE: " + code);
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }
    }

    /**
     * Journal codes come from rows of types J and K; unknown ones are logged at debug level and
     * skipped.
     */
    protected Set getJournalCodes() throws BaseException {
        final String sql =
            "SELECT reference_code FROM exfor_lookups_references WHERE reference_type IN ('J', 'K')";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            final DicJournalCodes dicJournalCodes = dicProvider.getJournalCodes();
            while (rs.next()) {
                String code = rs.getString(1);
                if (dicJournalCodes.containsKey(code)) {
                    JournalCode journalCode = dicJournalCodes.getJournalCode(code);
                    result.add(journalCode);
                } else {
                    logger.debug("Unknown JOURNAL: " + code);
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }
    }

    /**
     * Report codes come from rows of types P, R and S and are filtered through the report
     * dictionary.
     */
    protected Set getReportCodes() throws BaseException {
        final String sql =
            "SELECT reference_code FROM exfor_lookups_references WHERE reference_type IN ('P', 'R', 'S')";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            final DicReportCodes dicReportCodes = dicProvider.getReportCodes();
            while (rs.next()) {
                String code = rs.getString(1);
                if (dicReportCodes.containsKey(code)) {
                    ReportCode reportCode = dicReportCodes.getReportCode(code);
                    result.add(reportCode);
                } else {
                    logger.debug("Unknown REPORT: " + code);
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }
    }

    /**
     * Each stored SF4 string is converted to a MaterialId through the dictionaries. Values the
     * converter rejects are logged and skipped, and equal materials collapse into one set entry.
     */
    protected Set getProductMaterials() throws BaseException {
        final String sql = "SELECT sf4 FROM exfor_sf4s";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                String sf4 = rs.getString(1);
                try {
                    final MaterialId product =
                        EXFOR_DatabaseIdConverter.SF4toMaterialId(dicProvider, sf4);
                    result.add(product);
                } catch (EXFOR_Exception e) {
                    logger.debug("Cannot convert SF4 [" + sf4 + "] to material");
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }
    }

    /**
     * Works the same way as the product list, but converts each stored SF1 string.
     */
    protected Set getTargetMaterials() throws BaseException {
        final String sql = "SELECT sf1 from exfor_sf1s";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                String sf1 = rs.getString(1);
                try {
                    final MaterialId target =
                        EXFOR_DatabaseIdConverter.SF1toMaterialId(dicProvider, sf1);
                    result.add(target);
                } catch (EXFOR_Exception e) {
                    logger.debug("Cannot convert SF1 [" + sf1 + "] to material");
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }
    }

    /**
     * Incident projectiles are decoded from SF2 strings. A conversion failure logs the converter's
     * own message as a warning instead of stopping the list.
     */
    protected Set getIncidentParticles() throws BaseException {
        final String sql = "SELECT sf2 FROM exfor_sf2s";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                String sf2 = rs.getString(1);
                try {
                    final IncidentProjectileCode incidentProjectileCode =
                        EXFOR_DatabaseIdConverter.SF2toIncidentProjectileCode(dicProvider, sf2);
                    result.add(incidentProjectileCode);
                } catch (EXFOR_Exception e) {
                    logger.warn(e.getMessage());
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }

    }

    /**
     * Classifies each SF3 code by the first test that fits, in this order: a known particle, a
     * count followed by a known particle, a known process, a code containing '+', and a Z-symbol-A
     * form with dashes. Anything else only produces a warning.
     */
    protected Set getProcesses() throws BaseException {
        final String sql = "select SF3 from EXFOR_SF3S";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            final DicParticlesCodes dicParticlesCodes = dicProvider.getParticlesCodes();
            final DicProcessCodes dicProcessCodes = dicProvider.getProcessCodes();
            while (rs.next()) {
                int i = 1;
                final String code = rs.getString(i++);
                // pos stops at the first non-digit, so it gives the length of any leading count.
                // For '2N' pos is 1; for a code without leading digits it stays 0, which rules out
                // the count branch.
                int pos = 0;
                while(pos < code.length() && Character.isDigit(code.charAt(pos))) {
                    pos++;
                }
                if (dicParticlesCodes.containsKey(code)) {
                    final ParticleCode particleCode = dicParticlesCodes.getParticleCode(code);
                    // A particle not allowed in SF3 is logged as an error but is still added.
                    if (particleCode.isAllowedForSF3() == false) {
                        logger.error("Particle [" + particleCode.getKey() + "] not allowed in SF3");
                    }
                    result.add(new ProcessParticleCode(particleCode));
                } else if ((pos > 0) && dicParticlesCodes.containsKey(code.substring(pos))) {
                    final ParticleCode particleCode = dicParticlesCodes.getParticleCode(code.substring(pos));
                    if (particleCode.isAllowedForSF3() == false) {
                        logger.error("Particle [" + particleCode.getKey() + "] not allowed in SF3");
                    }
                    int multiplicity = Integer.parseInt(code.substring(0, pos));
                    // Counts outside 2 to 99 are logged as errors, but the code is still added
                    // with that multiplicity.
                    if (multiplicity < 2 || multiplicity > 99) {
                        logger.error("Multiplicity [" + String.valueOf(multiplicity) +
                            "] not allowed in SF3");
                    }
                    result.add(new ProcessParticleCode(particleCode, multiplicity));
                } else if (dicProcessCodes.containsKey(code) ) {
                    final ProcessCode processCode = dicProcessCodes.getProcessCode(code);
                    // The class name is fully qualified because the dictionary ProcessCode
                    // imported above has the same simple name.
                    result.add(new janus.database.exfor.ProcessCode(processCode));
                } else if (code.indexOf('+') > 0) {
                    result.add(new ProcessCombinationCode(code));
                } else if ((code.indexOf('-') > 0) && (code.lastIndexOf('-') > 0)) {
                    final int iFirstDash = code.indexOf('-');
                    final int iLastDash = code.lastIndexOf('-');
                    // The dash form needs a first dash at index 1 to 4, two or three characters
                    // between the dashes, and at least one character after the last dash. For
                    // '6-C-12' the dashes are at 1 and 3, so z is 6, a is 12, and the material id
                    // is 6 * 1000 + 12 = 6012. Codes outside these bounds add nothing and log
                    // nothing.
                    if ((iFirstDash > 0) &&
                        (iFirstDash < 5) &&
                        (iLastDash - iFirstDash >= 2) &&
                        (iLastDash - iFirstDash <= 3) &&
                        (iLastDash < code.length() - 1)) {
                        try {
                            final int z = Integer.parseInt(code.substring(0, iFirstDash));
                            final String symbol = code.substring(iFirstDash + 1, iLastDash);
                            final int a = Integer.parseInt(code.substring(iLastDash + 1));
                            final MaterialId materialId = new IsotopeMaterialId((z * 1000) + a, 0);
                            result.add(new ProcessHeavyParticleCode(code, materialId));
                        } catch (NumberFormatException e) {
                            // A dash form whose Z or A part is not numeric aborts the whole lookup
                            // with a BaseException instead of being skipped.
                            throw new BaseException("Cannot decode SF3 [" + code + "]");
                        }
                    }
                } else {
                    logger.warn("Process code [" + code + "] is not valid");
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }
    }

    /**
     * @return known institutes
     * @throws BaseException 
     */
    protected Set getInstitutes() throws BaseException {
        // The set is created before getCodedKeywords runs because getKeywordCodes adds institutes
        // straight into this field while it reads the coded table.
        if (institutes == null) {
            institutes = new HashSet();
            getCodedKeywords();
        }
        return institutes;
    }

    /**
     * @return all coded keywords found whereas searching for institutes
     * @throws BaseException 
     */
    protected Map getCodedKeywords() throws BaseException {
        // Cached after the first load. The loop below logs each listed name missing from the
        // keyword dictionary, and the map itself comes from getKeywordCodes.
        if (codedKeywords == null) {
            final String[] keywords = {
                "ADD-RES",
                "ANALYSIS",
                "DETECTOR",
                "EXP-YEAR",
                "FACILITY",
                "INC-SOURCE",
                "METHOD",
                "PART-DET",
                "RESULT"
            };
            final DicKeywordCodes dicKeywordCodes = dicProvider.getKeywordCodes();
            for (int i=0; i<keywords.length; i++) {
                final String keyword = keywords[i];
                if (dicKeywordCodes.containsKey(keyword)) {
                     final KeywordCode keywordCode = dicKeywordCodes.getKeywordCode(keyword);
                } else {
                    logger.debug("Unknown keyword: " + keyword);
                }
            }
            // The result maps each KeywordCode to the set of coded values read for it; institute
            // codes are sent to the institutes field instead of this map.
            codedKeywords = getKeywordCodes(dicKeywordCodes, keywords);
        }
        return codedKeywords;

    }

    /**
     * Finds the keyword whose internal number equals a stored KW_KEY by scanning every dictionary
     * key, so each call costs a full pass. It returns null when no keyword has that number.
     */
    private KeywordCode getKeywordCode(DicKeywordCodes dicKeywordCodes, int keywordKey) {
        final Iterator it = dicKeywordCodes.keyIterator();
        while(it.hasNext()) {
            final String key = (String)it.next();
            final KeywordCode keywordCode = dicKeywordCodes.getKeywordCode(key);
            if (keywordCode.getIntern() == keywordKey) {
                return keywordCode;
            }
        }
        return null;
    }

    /**
     * Groups values per keyword and creates the set on first use; a repeated value for the same
     * keyword is kept once.
     */
    private void addCoded(Map keywords, KeywordCode keywordCode, Object code) {
        Set codeds = (Set)keywords.get(keywordCode);
        if (codeds == null) {
            codeds = new HashSet();
            keywords.put(keywordCode, codeds);
        }
        codeds.add(code);
    }

    /**
     * Reads every row of EXFOR_LOOKUPS_CODEDS and sorts each value by its keyword.
     * Dictionary-backed INSTITUTE codes go into the institutes field, other dictionary-backed
     * codes become dictionary entries in the map, EXP-YEAR values are kept as strings, and the
     * rest are logged and dropped. The institutes field must already be non-null, as getInstitutes
     * ensures.
     */
    private Map getKeywordCodes(DicKeywordCodes dicKeywordCodes, String[] codedKeywords) throws BaseException {
        final Map keywords = new HashMap();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            final String query = "SELECT KW_KEY, CODE FROM EXFOR_LOOKUPS_CODEDS";
            pst = connection.prepareStatement(query);
            rs = pst.executeQuery();
            while (rs.next()) {
                int i = 1;
                final int keywordKey = rs.getInt(i++);
                final String code = rs.getString(i++);
                final KeywordCode keywordCode = getKeywordCode(dicKeywordCodes, keywordKey);
                // A KW_KEY that matches no keyword in the dictionary is warned about and skipped.
                if (keywordCode == null) {
                    logger.warn("Keyword [" + keywordKey + "] not handled as coded");
                } else {
                    if (keywordCode.hasDictionary()) {
                        if ("INSTITUTE".equals(keywordCode.getKeywordCode())) {
                            final DicInstituteCodes dicInstituteCodes = dicProvider.getInstituteCodes();
                            if (dicInstituteCodes.containsKey(code)) {
                                final InstituteCode institute = dicInstituteCodes.getInstituteCode(code);
                                institutes.add(institute);
                            } else {
                                logger.debug("Unknown institute [" + code + "]");
                            }
                        } else {
                            // The keyword's dictionary code selects which dictionary validates the
                            // value, and only values found there are recorded.
                            final ArcDicAdapter dictionary = dicProvider.getDictionary(keywordCode.getDictionaryCode());
                            if (dictionary.containsKey(code)) {
                                final ArcDicEntryAdapter entry = dictionary.getEntryAdapter(code);
                                addCoded(keywords, keywordCode, entry);
                            } else {
                                logger.debug("Unknown coded value [" + code +"]");
                            }
                        }
                    } else {
                        // Without a dictionary, only EXP-YEAR values are kept, as the plain code
                        // string; other keywords are logged at debug level.
                        if ("EXP-YEAR".equals(keywordCode.getKeywordCode())) {
                            addCoded(keywords, keywordCode, code);
                        } else {
                            logger.debug("Coded keyword [" + keywordCode.getKeywordCode() + "] " +
                                    "has no associated dictionary");
                        }
                    }
                }
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return keywords;
        } catch (SQLException e) {
            throw new EXFORBaseException(e);
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
            if (pst != null) {
                try { pst.close(); } catch (SQLException e) {
                    throw new EXFORBaseException(e);
                }
            }
        }
    }

}
