/*
 * Runs decay-line searches against a local SQL database. buildQuery fills an ENDFQueryBuilder with
 * the decay-line, material, library and decay-matrix tables and the criteria taken from the
 * parameters. The full search, the count and the paged search each turn that builder into SQL,
 * bind its values in order and execute. Which columns are selected depends on whether the
 * decay-line table has error columns; ENDFSchema checks this on every build and again when rows
 * are wrapped. getLibraries and getMaterials read library names and (z, a, state) triples from
 * their own tables into sets.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.DataSetId;
import janus.database.MaterialId;
import janus.database.endf.LinesSearch;
import janus.database.endf.LinesSearchParameters;
import janus.database.endf.LinesSearchResults;
import janus.database.endf.LinesSearchResultsPage;
import janus.database.local.LocalConnection;
import janus.database.search.QueryBuilder;
import janus.database.search.SearchException;
import janus.database.search.SearchResultsPage;
import janus.format.endf.ENDF_DatabaseIdConverter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ENDFLinesSearch extends LinesSearch {

    private static final Logger logger = Logger.getLogger(ENDFLinesSearch.class);

    /**
     * Shared by every query, and also passed to ENDFSchema for the column check, so it must stay
     * open for the life of this object and of any results it returns.
     */
    private LocalConnection connection;

    public ENDFLinesSearch(LocalConnection connection) {
        this.connection = connection;
    }

    /**
     * Builds and runs the unpaged select, then hands the open statement and result set to
     * ENDFLinesSearchResults. On success neither is closed here, so they stay open for the
     * returned object. On SQLException whatever was opened is closed; errors from those closes are
     * only logged, and the original exception is wrapped in SearchException.
     */
    protected LinesSearchResults search(LinesSearchParameters parameters)
            throws SearchException {
        QueryBuilder builder = buildQuery(parameters);
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            String sql = builder.buildSelectSQL();
            logger.debug(sql);
            long t0 = System.currentTimeMillis();
            pst = connection.prepareStatement(sql);
            long t1 = System.currentTimeMillis();
            // JDBC parameter indices start at 1, so builder value i binds to placeholder i+1. The
            // order must match the order in which the builder emitted its placeholders.
            for (int i = 0; i < builder.getParametersCount(); i++) {
                pst.setObject(i + 1, builder.getParameterValue(i));
                logger.debug("Parameter #" + (i + 1) + ", value="
                        + builder.getParameterValue(i));
            }
            rs = pst.executeQuery();
            long t2 = System.currentTimeMillis();
            logger.debug("prepare=" + (t1 - t0) + "ms , execute=" + (t2 - t1)
                    + "ms");
            
            // Checked again after the query has run. The flag tells the results object which row
            // layout to expect (10 columns with the error columns, 8 without), so it has to agree
            // with the choice buildQuery made for the same connection.
            boolean newSchema = ENDFSchema.isTableSearchDecayLinesErrorColumnsPresent(connection);
            
            return new ENDFLinesSearchResults(pst, rs, newSchema);
        } catch (SQLException e) {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e2) {
                    logger.error(e2);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e2) {
                    logger.error(e2);
                }
            }
            throw new SearchException(e);
        }
    }

    /**
     * Binds the same criteria as search, but to the builder's count SQL, and returns the first
     * column of the first row.
     */
    protected int count(LinesSearchParameters parameters) throws SearchException {
        QueryBuilder builder = buildQuery(parameters);
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            String sql = builder.buildCountSQL();
            logger.debug(sql);
            pst = connection.prepareStatement(sql);
            for (int i = 0; i < builder.getParametersCount(); i++) {
                pst.setObject(i + 1, builder.getParameterValue(i));
                logger.debug("Parameter #" + (i + 1) + ", value="
                        + builder.getParameterValue(i));
            }
            rs = pst.executeQuery();
            // The count query is read as a single row, so one next() positions the cursor on it
            // before getInt(1).
            rs.next();
            int result = rs.getInt(1);
            // Closing and nulling here on the success path keeps the catch block from closing them
            // a second time.
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e2) {
                    logger.error(e2);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e2) {
                    logger.error(e2);
                }
            }
            throw new SearchException(e);
        }
    }

    /**
     * Same query with offset and pageSize passed to buildSelectPageSQL. Unlike the unpaged search,
     * every returned row is read into a list here, so the page does not depend on an open cursor.
     */
    protected SearchResultsPage search(LinesSearchParameters parameters,
            int offset, int pageSize) throws SearchException {
        QueryBuilder builder = buildQuery(parameters);
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            String sql = builder.buildSelectPageSQL(offset, pageSize);
            logger.debug(sql);
            long t0 = System.currentTimeMillis();
            pst = connection.prepareStatement(sql);
            long t1 = System.currentTimeMillis();
            for (int i = 0; i < builder.getParametersCount(); i++) {
                pst.setObject(i + 1, builder.getParameterValue(i));
                logger.debug("Parameter #" + (i + 1) + ", value="
                        + builder.getParameterValue(i));
            }
            rs = pst.executeQuery();
            long t2 = System.currentTimeMillis();
            
            boolean newSchema = ENDFSchema.isTableSearchDecayLinesErrorColumnsPresent(connection);
            
            ENDFLinesSearchResults searchResults = new ENDFLinesSearchResults(pst, rs, newSchema);
            // pageSize is only the list's starting capacity, not a limit on rows. A negative value
            // makes ArrayList throw IllegalArgumentException.
            List rows = new ArrayList(pageSize);
            while (searchResults.hasNext()) {
                rows.add(searchResults.next());
            }
            long t3 = System.currentTimeMillis();
            logger.debug("prepare=" + (t1 - t0) + "ms , execute=" + (t2 - t1)
                    + "ms , iterate=" + (t3 - t2) + "ms");
            // The wrapper has been drained by this point, so the statement and result set can be
            // released before the page is returned.
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return new LinesSearchResultsPage(rows);
        } catch (SQLException e) {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e2) {
                    logger.error(e2);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException e2) {
                    logger.error(e2);
                }
            }
            throw new SearchException(e);
        }
    }

    /**
     * Only SQLException from the schema check or the builder is turned into SearchException. The
     * RuntimeException for an unknown type passes through unwrapped.
     */
    private QueryBuilder buildQuery(LinesSearchParameters parameters)
            throws SearchException {
        try {
            String[] columns;
            
            boolean newSchema = ENDFSchema.isTableSearchDecayLinesErrorColumnsPresent(connection);

            // The newer layout places energy_error and intensity_error between intensity and
            // halflife. Example: with those columns present the select lists 10 columns, otherwise
            // 8.
            if (newSchema) {
                columns = new String[] {"lib_name", "z", "a", "state", "styp" ,"energy", 
                            "intensity", "energy_error", "intensity_error", "halflife"};

            } else {
                columns = new String[] {"lib_name", "z", "a", "state", "styp", 
                    "energy", "intensity", "halflife"};
            }
               
            // Four tables are listed, and the three joins added below relate them. Leaving out a
            // join would leave two of the tables unrelated in the query.
            ENDFQueryBuilder builder = new ENDFQueryBuilder(connection
                    .getPolicy(),
                    "endf_search_decaylines, endf_materials, "
                    + "endf_libraries, endf_matrix_decay", columns);
            
            builder.addJoin(ENDFSchema
                    .getJoinMaterialsSearchDecayLines());
            builder.addJoin(ENDFSchema.getJoinLibrariesMaterials());
            builder.addJoin(ENDFSchema.getJoinMaterialsMatrixDecay());
            builder
                    .buildSQL(parameters.getDatasetCriteria(), "lib_name");
            
            // Type 0 allows styp 4, 0 or 9; type 1 allows only 4; type 2 allows 0 or 9. Example:
            // type 2 adds an IN criterion with the values 0 and 9.
            if (parameters.getType() == 0) {
                builder.addInCriteria("styp", new Object[] {
                        new Integer(4), new Integer(0), new Integer(9) });
            } else if (parameters.getType() == 1) {
                builder.addCriteria("styp", new Integer(4));
            } else if (parameters.getType() == 2) {
                builder.addInCriteria("styp", new Object[] {
                        new Integer(0), new Integer(9) });
            } else {
                throw new RuntimeException("Unexpected type : "
                        + parameters.getType());
            }
            builder.buildSQL(parameters.getEnergyCriteria(), "energy");
            builder.buildSQL(parameters.getHalfLifeCriteria(), "halflife");
            builder.buildSQL(parameters.getIntensityCriteria(), "intensity");
            // One material criterion is applied across the three columns z, a and state together.
            builder.buildSQL(parameters.getMaterialCriteria(), "z", "a", "state");
            return builder;

        } catch (SQLException e) {
            throw new SearchException(e);
        }

    }

    /**
     * Joins the decay-line library table to endf_libraries on lib_key so that names are returned
     * rather than keys. Equal names collapse to one DataSetId in the set.
     */
    protected Set getLibraries() throws BaseException {
        String sql = "SELECT lib_name FROM endf_decaylines_libraries dllibs, "
                + "endf_libraries libs WHERE dllibs.lib_key = libs.lib_key";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                String libName = rs.getString(1);
                result.add(new DataSetId(libName));
            }
            // Nulling after a successful close leaves the finally block nothing to do. On failure,
            // finally closes whatever is still open; if that close itself fails, its
            // ENDFBaseException replaces the one thrown from the catch.
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new ENDFBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    throw new ENDFBaseException(ex);
                }
            }

            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException ex) {
                    throw new ENDFBaseException(ex);
                }

            }
        }

    }

    /**
     * The query has no DISTINCT, so repeated (z, a, state) rows are removed only through equality
     * of the resulting MaterialId objects in the HashSet.
     */
    protected Set getMaterials() throws BaseException {
        String sql = "SELECT z, a, state FROM endf_decaylines_materials";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                int z = rs.getInt(1);
                int a = rs.getInt(2);
                int state = rs.getInt(3);
                // Each row's z, a and state are combined into one MaterialId by the ENDF
                // converter.
                MaterialId matId = ENDF_DatabaseIdConverter.ZA2MaterialId(z, a,
                        state);
                result.add(matId);
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            throw new ENDFBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    throw new ENDFBaseException(ex);
                }
            }

            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException ex) {
                    throw new ENDFBaseException(ex);
                }

            }
        }
    }

}
