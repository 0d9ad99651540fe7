/*
 * Runs general ENDF section searches against a local SQL database. buildQuery fills an
 * ENDFQueryBuilder over materials, libraries and sections, adding criteria for datatype, dataset,
 * material, MF and MT. The unpaged search, the count and the paged search all execute that
 * builder's SQL with its values bound in order. The unpaged search returns results that still hold
 * the open statement and result set, while the paged search reads every row into a page and closes
 * both. The getter methods each run a fixed query and turn column values into sets of ids or
 * codes, closing resources in a finally block.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.UnknownDatabaseLevelId;
import janus.database.endf.ENDFSearch;
import janus.database.endf.ENDFSearchParameters;
import janus.database.endf.ENDFSearchResults;
import janus.database.endf.ENDFSearchResultsPage;
import janus.database.endf.MFCode;
import janus.database.endf.MTCode;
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

public class ENDFLocalSearch extends ENDFSearch {

    private static final Logger logger = Logger.getLogger(ENDFLocalSearch.class);

    /**
     * The one connection used for every query in this class. Results from the unpaged search keep
     * using it after search returns.
     */
    private LocalConnection connection;

    public ENDFLocalSearch(LocalConnection connection) {
        this.connection = connection;
    }

    /**
     * Prepares the select, binds each builder value and wraps the live statement and result set in
     * ENDFLocalSearchResults without closing them. If an SQLException occurs, whatever was opened
     * is closed; errors from those closes are logged and the original is rethrown as
     * SearchException.
     */
    protected ENDFSearchResults search(ENDFSearchParameters parameters)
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
            // JDBC placeholders are numbered from 1, so builder value i goes to index i+1. Binding
            // depends on the builder listing its values in the same order as its SQL placeholders.
            for (int i = 0; i < builder.getParametersCount(); i++) {
                pst.setObject(i + 1, builder.getParameterValue(i));
                logger.debug("Parameter #" + (i + 1) + ", value="
                        + builder.getParameterValue(i));
            }
            rs = pst.executeQuery();
            long t2 = System.currentTimeMillis();
            logger.debug("prepare=" + (t1 - t0) + "ms , execute=" + (t2 - t1)
                    + "ms");
            // Ownership of pst and rs passes to the returned object, so this method must not close
            // them on the success path.
            return new ENDFLocalSearchResults(pst, rs);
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
     * Uses the count SQL built from the same criteria, so the count matches the rows the unpaged
     * search would return for the same parameters.
     */
    protected int count(ENDFSearchParameters parameters) throws SearchException {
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
            // The count comes from column 1 of the first row, reached with a single next().
            rs.next();
            int result = rs.getInt(1);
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
     * Passes offset and pageSize to buildSelectPageSQL, which limits the rows the database
     * returns. This method then copies them all into a list.
     */
    protected SearchResultsPage search(ENDFSearchParameters parameters,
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
            // The same results wrapper as the unpaged search is used only to turn rows into
            // objects. It is drained fully before the resources are closed.
            ENDFSearchResults searchResults = new ENDFLocalSearchResults(pst, rs);
            List rows = new ArrayList(pageSize);
            while (searchResults.hasNext()) {
                rows.add(searchResults.next());
            }
            long t3 = System.currentTimeMillis();
            logger.debug("prepare=" + (t1 - t0) + "ms , execute=" + (t2 - t1)
                    + "ms , iterate=" + (t3 - t2) + "ms");
            // Closed explicitly and set to null, so the catch block cannot close them twice if a
            // later step fails.
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return new ENDFSearchResultsPage(rows);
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
     * Selects lib_name, nsub, z, a, state, mf and mt from the three tables joined together.
     * SQLException, UnknownDatabaseLevelId and BaseException raised while building are all
     * rethrown as SearchException, so callers only handle that one type.
     */
    private QueryBuilder buildQuery(ENDFSearchParameters parameters)
            throws SearchException {
        try {
            ENDFQueryBuilder builder = new ENDFQueryBuilder(connection
                    .getPolicy(),
                    "endf_materials, endf_libraries, endf_sections",
                    new String[] { "lib_name", "nsub", "z", "a", "state", "mf",
                            "mt" });
            builder.addJoin(ENDFSchema.getJoinMaterialsSections());
            builder.addJoin(ENDFSchema.getJoinLibrariesMaterials());
            // Datatype criteria go through their own builder method rather than the generic
            // buildSQL; this is the call that can raise the id exceptions caught below.
            builder.buildSQLDatatypeCriteria(parameters.getDatatypeCriteria());
            builder
                    .buildSQL(parameters.getDatasetCriteria(), "lib_name");
            // One material criterion covers the three columns z, a and state together.
            builder.buildSQL(parameters.getMaterialCriteria(),
                    "z", "a", "state");
            builder.buildSQL(parameters.getMfCriteria(), "mf");
            builder.buildSQL(parameters.getMtCriteria(), "mt");
            return builder;
        } catch (SQLException e) {
            throw new SearchException(e);
        } catch (UnknownDatabaseLevelId e) {
            throw new SearchException(e);
        } catch (BaseException e) {
            throw new SearchException(e);
        }

    }

    /**
     * Reads each distinct nsub value from endf_materials and turns it into a DataTypeId. Values
     * that map to equal ids are merged by the set.
     */
    protected Set getDatatypes() throws BaseException {
        String sql = "SELECT DISTINCT nsub FROM endf_materials";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                // This is the only getter that reads its column by name instead of by position.
                int nsub = rs.getInt("nsub");
                DataTypeId datatypeId = ENDF_DatabaseIdConverter
                        .NSUB2DatatypeId(nsub);
                result.add(datatypeId);
            }
            // On success the fields are nulled so finally skips them. On failure, finally closes
            // what is open, and a failing close there throws ENDFBaseException in place of the
            // exception from the catch.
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
     * Lists every row of endf_libraries. The decay-line search instead restricts its library list
     * through a join to its own library table.
     */
    protected Set getLibraries() throws BaseException {
        String sql = "SELECT lib_name FROM endf_libraries";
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
     * DISTINCT removes repeated rows in the database. The set also merges any rows that convert to
     * equal MaterialId values.
     */
    protected Set getMaterials() throws BaseException {
        String sql = "SELECT DISTINCT z, a, state FROM endf_materials";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                int z = rs.getInt(1);
                // a is read as a string and converted by ENDFMaterial
                String aStr = rs.getString(2);
                int state = rs.getInt(3);
                // Conversion goes through ENDFMaterial here, while the decay-line search uses
                // ENDF_DatabaseIdConverter for its materials.
                MaterialId matId = ENDFMaterial.dbZAStateToMaterialId(z, aStr,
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

    /**
     * Collects each distinct MF number found in endf_sections as an MFCode.
     */
    protected Set getMFs() throws BaseException {
        String sql = "SELECT DISTINCT mf FROM endf_sections";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                int mf = rs.getInt(1);
                MFCode MF = new MFCode(mf);
                result.add(MF);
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

    /**
     * Same pattern as getMFs, but for the mt column, producing MTCode values.
     */
    protected Set getMTs() throws BaseException {
        String sql = "SELECT DISTINCT mt FROM endf_sections";
        Set result = new HashSet();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = connection.prepareStatement(sql);
            rs = pst.executeQuery();
            while (rs.next()) {
                int mt = rs.getInt(1);
                result.add(new MTCode(mt));
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            return result;
        } catch (SQLException e) {
            // Any SQL failure during the query or iteration is reported as ENDFBaseException, a
            // BaseException, matching the method's declared throws.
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
