/*
 * Wraps a JDBC result set of EXFOR datasets and turns each row into an EXFOR_SearchResult. next
 * reads the row's columns by position and advances the cursor. It then fills in authors and title
 * with separate per-accession queries on the shared connection, keeping their answers in two
 * caches for later rows of the same entry. Raw codes are resolved against the dictionaries from
 * dicProvider, and a code that cannot be resolved is logged and left null rather than failing the
 * row. The schema decides whether the energy range is read as decimal columns with scales or as
 * plain doubles.
 */
package janus.database.local.exfor;

import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.dictionaries.quantities.DicNewQuantityCodes;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.database.MaterialId;
import janus.database.exfor.EXFOR_SearchResult;
import janus.database.exfor.EXFOR_SearchResults;
import janus.database.local.LocalConnection;
import janus.database.local.LocalSearchResults;
import janus.database.search.SearchException;
import janus.database.search.SearchResult;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.EXFOR_DataIdEx;
import janus.format.exfor.data.codes.EXFOR_Author;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.format.exfor.data.reference.EXFOR_ReferenceParser;
import janus.math.bd.RoundingMode;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Value;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.brametro.tools.SoftHashMap;
import org.brametro.tools.StringToolbox;

public class EXFORLocalSearchResults extends LocalSearchResults implements
        EXFOR_SearchResults {

    private static final Logger logger = Logger
            .getLogger(EXFORLocalSearchResults.class);

    /** connection. */
    private final LocalConnection connection;

    /** Dictionary proider. */
    private final EXFORDicProvider dicProvider;

    /** EXFOR Schema. */
    private final EXFORSchema schema;

    /** Titles cache => Titles are not loaded by query as they are */
    private SoftHashMap titleCache = new SoftHashMap();

    /** Authors cache => Authors are not loaded by query as they are */
    private SoftHashMap authorsCache = new SoftHashMap();

    /**
     * Constructor.
     * 
     * @param sqlPst
     * @param sqlRs
     * @throws SearchException
     */
    public EXFORLocalSearchResults(PreparedStatement sqlPst, ResultSet sqlRs,
            LocalConnection connection, EXFORDicProvider dicProvider,
            EXFORSchema schema) throws SearchException
    {
        super(sqlPst, sqlRs);
        // Connection used for the extra author and title queries, separate from the statement that
        // produced sqlRs.
        this.connection = connection;
        this.dicProvider = dicProvider;
        this.schema = schema;
    }

    /**@see EXFOR_SearchResults */
    public Class getColumnClass(int columnIndex) {
        // The index is zero-based into columnsClasses; an index outside it throws
        // ArrayIndexOutOfBoundsException.
        return columnsClasses[columnIndex];
    }

    /**@see EXFOR_SearchResults */
    public int getColumnCount() {
        return columnsClasses.length;
    }

    /**@see EXFOR_SearchResults */
    public String getColumnName(int columnIndex) {
        return columnsHeaders[columnIndex];
    }

    /**@see EXFOR_SearchResults */
    public SearchResult next() throws SearchException {
        // Reads the row the cursor currently stands on, so the cursor must already be on a valid
        // row. Columns are read with a running index i, so the SELECT must list them in exactly
        // this order: accession, subaccession, pointer, nine reaction subfields, quantity, general
        // modifiers, point count, energy range, institute, reference type, reference.
        try {
            // Dataset ID
            int i = 1;
            String accessionNumber = sqlRs.getString(i++);
            int subaccessionNumber = sqlRs.getInt(i++);
            String pointerStr = sqlRs.getString(i++);
            // A null pointer column leaves pointer null; otherwise only its first character is
            // kept.
            Character pointer = null;
            if (pointerStr != null)
                pointer = new Character(pointerStr.charAt(0));
            
            //Reaction
            String[] sf = new String[9];
            for (int sfi = 0; sfi < sf.length; sfi++)
                sf[sfi] = sqlRs.getString(i++);
            String dic236QuantityStr = sqlRs.getString(i++);
            String generalModifiers = sqlRs.getString(i++);
            
            // Points
            int nbPoints = sqlRs.getInt(i++);
            Value energyMin = null;
            Value energyMax = null;
            boolean isEnergyRangeColumnsDecimal = schema
                    .isEnergyRangeColumnsDecimal();
            // Decimal schemas store four energy columns (min scale, min value, max scale, max
            // value) and the double layout stores two, so every later column position depends on
            // this flag.
            if (isEnergyRangeColumnsDecimal) {
                int eMinScale = sqlRs.getInt(i++);
                BigDecimal eMin = sqlRs.getBigDecimal(i++);
                // wasNull refers to the value just read, so a null energy leaves energyMin null
                // instead of building a value.
                if (!sqlRs.wasNull()) {
                    // The JDBC value is copied into the janus decimal type through its string
                    // form, and trailing zeros are stripped before it becomes an electronvolt
                    // value.
                    janus.math.bd.BigDecimal jBdeMin = new janus.math.bd.BigDecimal(
                            eMin.toString());
                    jBdeMin.setScale(eMinScale, RoundingMode.HALF_EVEN);
                    jBdeMin = jBdeMin.stripTrailingZeros();
                    energyMin = new BigDecimalValue(jBdeMin,
                            NuclearUnit.ELECTRONVOLT);
                }

                int eMaxScale = sqlRs.getInt(i++);
                BigDecimal eMax = sqlRs.getBigDecimal(i++);
                if (!sqlRs.wasNull()) {
                    janus.math.bd.BigDecimal jBdeMax = new janus.math.bd.BigDecimal(
                            eMax.toString());
                    jBdeMax.setScale(eMaxScale, RoundingMode.HALF_EVEN);
                    jBdeMax = jBdeMax.stripTrailingZeros();
                    energyMax = new BigDecimalValue(jBdeMax,
                            NuclearUnit.ELECTRONVOLT);
                }
            } else {
                double eMin = sqlRs.getDouble(i++);
                // getDouble returns 0 for SQL NULL, so wasNull is what separates a missing energy
                // from a real zero.
                if (!sqlRs.wasNull())
                    energyMin = new DoubleValue(eMin, NuclearUnit.ELECTRONVOLT);

                double eMax = sqlRs.getDouble(i++);
                if (!sqlRs.wasNull())
                    energyMax = new DoubleValue(eMax, NuclearUnit.ELECTRONVOLT);
            }
            String institute = sqlRs.getString(i++);
            String referenceType = sqlRs.getString(i++);
            String exforReference = sqlRs.getString(i++);

            // The cursor is advanced before the author and title lookups, and hasNext records
            // whether another row follows; every column value this row needs was already copied
            // into locals above.
            hasNext = sqlRs.next();
    
            // Both lookups check their cache first, so only the first row of an accession number
            // runs the extra queries.
            String authors = getAuthors(accessionNumber);
            String title = getTitle(accessionNumber);

            MaterialId targetMaterialId = null;
            // A target that cannot be converted is logged and stays null; the row is still
            // returned.
            try {
                targetMaterialId = EXFOR_DatabaseIdConverter.SF1toMaterialId(
                        dicProvider, sf[0]);
            } catch (EXFOR_Exception e) {
                logger.warn(e);
            }

            MaterialId productMaterialId = null;
            try {
                // The product subfield is optional, so conversion only runs when it is present.
                if (sf[3] != null)
                    productMaterialId = EXFOR_DatabaseIdConverter
                            .SF4toMaterialId(dicProvider, sf[3]);
            } catch (EXFOR_Exception e) {
                logger.warn(e);
            }

            NewQuantityCode dic236Quantity = null;
            WebQuantityCode webQuantityCode = null;

            DicNewQuantityCodes dicNewQuantityCodes = dicProvider
                    .getNewQuantityCodes();
            // The quantity is resolved only if the dictionary knows it; otherwise both codes stay
            // null, but the raw string still reaches the reaction below.
            if (dic236QuantityStr != null
                    && dicNewQuantityCodes.containsKey(dic236QuantityStr)) {
                dic236Quantity = dicNewQuantityCodes
                        .getNewQuantityCode(dic236QuantityStr);
                try {
                    webQuantityCode = EXFOR_DatabaseIdConverter
                            .quantityToWebQuantity(dicProvider, dic236Quantity);
                } catch (EXFOR_Exception e) {
                    logger.warn(e);
                }

            } else
                logger.warn(new StringBuffer()
                        .append("Unexpected Quantity [")
                        .append(dic236QuantityStr).append("]").toString());

            // Institute
            InstituteCode instituteCode = null;
            // An unknown institute code is logged and leaves instituteCode null; a null column
            // logs nothing.
            if (institute != null) {
                if (dicProvider.getInstituteCodes().containsKey(institute))
                    instituteCode = dicProvider.getInstituteCodes()
                            .getInstituteCode(institute);
                else
                    logger.warn(new StringBuffer()
                            .append("Unexpected Institute [").append(institute)
                            .append("]").toString());
            }

            // Reference
            EXFOR_Reference simpleReference = null;
            ReferenceType referenceTypeCode = null;

            if (referenceType != null) {
                // The type and reference columns are rejoined as "type,reference", e.g. type T and
                // reference R give "T,R", which is the text parseSimple parses.
                StringBuffer sbReferenceStr = new StringBuffer();
                sbReferenceStr.append(referenceType).append(',');
                sbReferenceStr.append(exforReference);
                try {
                    simpleReference = EXFOR_ReferenceParser.parseSimple(
                            dicProvider, sbReferenceStr.toString());
                    referenceTypeCode = simpleReference.getReferenceType();
                } catch (EXFOR_Exception e) {
                    logger.warn(e);
                }
            }

            // Reaction
            EXFOR_ReactionImpl reaction = null;
            // If building the reaction fails, reaction stays null and is still passed to the refs
            // conversion and to the result.
            try {
                reaction = new EXFOR_ReactionImpl(targetMaterialId,
                        productMaterialId, sf, dic236Quantity,
                        dic236QuantityStr, generalModifiers);
            } catch (EXFOR_Exception e) {
                logger.warn(e);
            }
            RelativesRefs refs = null;
            EXFOR_DataId dataId = new EXFOR_DataId(accessionNumber,
                    subaccessionNumber, pointer);
            // Any EXFOR_Exception here only logs its message, so refs may be null in the returned
            // result.
            try {
                AbsoluteRefs absRefs = EXFOR_DatabaseIdConverter
                        .reactionToDatablockRefs(dicProvider, reaction);
                refs = new RelativesRefs(absRefs);
                // The year of the parsed reference is stored with the extended id; without a
                // parsed reference it is null.
                Integer firstReferenceYear = simpleReference == null ? null
                        : new Integer(simpleReference.getReferenceDate()
                                .getYear());
                EXFOR_DataId dataIdEx = new EXFOR_DataIdEx(accessionNumber,
                        subaccessionNumber, pointer, nbPoints, 
                        firstReferenceYear, getFirstAuthor(authors));
                // The extended id, carrying point count, reference year and first author, goes
                // into slot 0 of the refs, while the result itself gets the plain dataId.
                refs.setDataId(0, dataIdEx);
            } catch (EXFOR_Exception e) {
                logger.warn(e.getMessage());
            }

            return new EXFOR_SearchResult(dataId, refs, reaction,
                    webQuantityCode, dic236Quantity, nbPoints, energyMin,
                    energyMax, authors, title, instituteCode, referenceTypeCode,
                    simpleReference);
        } catch (SQLException e) {
            throw new SearchException(e);
        }
    }

    /**
     * Returns the title of the given accession number, built from its
     * free text lines and cached.
     */
    protected String getTitle(String acc) throws SearchException {
        // A cached title is returned directly; an empty title is cached too, and since it is not
        // null it is not queried again.
        String title = (String) titleCache.get(acc);
        if (title != null)
            return title;

        StringBuffer sbTitle = new StringBuffer();

        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // Only free text under keyword key 1 is read, across every pointer row of the
            // accession, in freetext_index order.
            String query = 
                "SELECT freetext, freetext_index FROM exfor_freetexts INNER JOIN exfor_ptrs ON exfor_ptrs.ptr_key = exfor_freetexts.ptr_key"
                + " WHERE exfor_freetexts.kw_key = 1 AND exfor_ptrs.acc = ?"
                + " ORDER BY freetext_index";
            pst = connection.prepareStatement(query);
            pst.setString(1, acc);
            rs = pst.executeQuery();

            boolean firstLine = true;
            while (rs.next()) {
                title = rs.getString(1);

                // Lines are joined with one space unless the next line already starts with one,
                // e.g. "ABC" then "DEF" gives "ABC DEF", and "ABC" then " DEF" also gives "ABC
                // DEF".
                if (!firstLine && !title.startsWith(" "))	// there is no space between end of line i and begin of line i+1
                    sbTitle.append(' ');

                sbTitle.append(title);
                firstLine = false;
            }
            // Closing and nulling here keeps the finally block from closing them a second time;
            // finally only closes what an exception left open.
            rs.close();
            rs = null;
            pst.close();
            pst = null;
        } catch (SQLException e) {
            throw new SearchException(e);
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new SearchException(e);
                }
            if (pst != null)
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new SearchException(e);
                }
        }

        // Whitespace is collapsed only after the lines are joined, and this collapsed text is what
        // gets cached.
        String result = StringToolbox.collapseWhitespaces(sbTitle.toString());
        titleCache.put(acc, result);
        return result;
    }

    /**
     * Shortens the list from getAuthors to the text before its first comma plus "+", e.g. "X, Y,
     * Z" gives "X+". A single author, an empty list or a comma at position 0 returns the list
     * unchanged.
     */
    private String getFirstAuthor(String authors) {
        if (authors.indexOf(',') > 0)
            return new StringBuffer()
            				.append(authors.substring(0, authors.indexOf(',')))
							.append("+")
							.toString();
        else
            return authors;
    }

    protected String getAuthors(String acc) throws SearchException {
        // Same cache check as getTitle; an entry with no authors caches the empty string.
        String authors = (String) authorsCache.get(acc);
        if (authors != null)
            return authors;

        StringBuffer sbAuthors = new StringBuffer();

        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // Authors are collected from every pointer row of the accession, ordered by
            // author_index.
            String query = "SELECT author, author_index FROM exfor_authors"
                    + " INNER JOIN exfor_ptrs ON exfor_ptrs.ptr_key = exfor_authors.ptr_key"
                    + " WHERE exfor_ptrs.acc = ?" + " ORDER BY author_index";
            pst = connection.prepareStatement(query);
            pst.setString(1, acc);
            rs = pst.executeQuery();

            boolean firstAuthor = true;
            while (rs.next()) {
                // Each name goes through EXFOR_Author.initCap before being joined with ", ", the
                // separator getFirstAuthor splits on.
                String author = EXFOR_Author.initCap(rs.getString(1));

                if (!firstAuthor)
                    sbAuthors.append(", ");

                sbAuthors.append(author);
                firstAuthor = false;
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
        } catch (SQLException e) {
            throw new SearchException(e);
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new SearchException(e);
                }
            if (pst != null)
                try {
                    pst.close();
                } catch (SQLException e) {
                    throw new SearchException(e);
                }

        }

        String result = sbAuthors.toString();
        authorsCache.put(acc, result);
        return result;
    }
}
