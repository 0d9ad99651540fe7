/*
 * Exposes the decay path of a parent isotope both as a simple table and as a decay path view, and
 * computes it only when first asked. The first call to getDecayPath, getTable or getTitle runs
 * build. Build copies the origin's connection, data type, dataset and category references, then
 * asks a DecayPathBuilder for the path and its table rows. Both results are transient, so a
 * deserialized instance rebuilds them. On a connection error build logs it and leaves both null,
 * and a later call tries again.
 */
package janus.format.endf.data.decay;

import janus.connection.JanisConnectionException;
import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.IsotopeMaterialId;
import janus.db.AbsoluteRefs;
import janus.view.decaypath.DecayPath;
import janus.view.decaypath.DecayPathProducer;
import janus.view.table.Table;
import janus.view.tablesimple.TableSimpleException;
import janus.view.tablesimple.TableSimpleProducer;

import java.util.List;

import org.apache.log4j.Logger;

public class RuntimeDecayPathData extends DataLeaf 
                                 implements TableSimpleProducer,  DecayPathProducer {
	private static final Logger logger = Logger.getLogger(RuntimeDecayPathData.class);

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Carries no state, so every Id equals every other. Decode returns the shared ID only for the
	 * exact text decay_path.
	 */
	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		private Id() {
		}

		public boolean equals(Object o) {
			if (o==this) return true;
			if (!(o instanceof Id)) return false;
			return true;
		}
		public String toString() {
			return "Decay path";
		}
		
		public String code() {
			return "decay_path";
		}
		public static DataId decode(String text) {
			return "decay_path".equals(text) ? ID : null;
		}
	}
	public static final Id ID = new Id();

	private IsotopeMaterialId parentMaterialId;

	private transient DecayPath decayPath;
	private transient List rows;

	public RuntimeDecayPathData(IsotopeMaterialId parentMaterialId) {
		super(new Id());
		this.parentMaterialId = parentMaterialId;
		this.decayPath = null;   // Built on first use
		this.rows = null;
	}

	private void build() {
        // Only these four parts of the origin references are copied into the fresh reference
        // handed to the builder.
        AbsoluteRefs refs = getOriginRefs();
        try {
            AbsoluteRefs categoryRefs = new AbsoluteRefs();
            categoryRefs.setConnectionId(refs.getConnectionId());
            categoryRefs.setDatatypeId(refs.getDatatypeId());
            categoryRefs.setDatasetId(refs.getDatasetId());
            categoryRefs.setCategoryId(refs.getCategoryId());

            DecayPathBuilder builder = new DecayPathBuilder(getOriginConnection(), categoryRefs);
            DecayPathBuilder.Result result = builder.builtDecayPathData(parentMaterialId);
            // Path and rows are set together, so after a successful build neither is null.
            this.decayPath = result.getDecayPath();
            this.rows = result.getRows();
        } catch (JanisConnectionException e) {
        	logger.error(e);
        }
	}


	/**
	 * Returns null if the build failed.
	 */
	public DecayPath getDecayPath() {
		if (decayPath==null) build();
		return decayPath;
	}

	public Table getTable() throws TableSimpleException {
		if (rows==null) build();
		// A second check is needed because a failed build leaves rows null.
		if (rows==null) throw new TableSimpleException("Cannot build the decay path of " + parentMaterialId);
		// Headers
		String[] headers = DecayPathTableRow.getHeaders();
		// Cells
		Object[][] columns = new Object[rows.size()][];
		// Each row object supplies one table row under the headers taken from DecayPathTableRow.
		for (int i=0; i<rows.size(); i++) {
			DecayPathTableRow r = (DecayPathTableRow) rows.get(i);
			columns[i]= r.getObjects();
		}
		return new Table(headers, columns);
	}



	public String getTitle() {
		if (decayPath==null) build();
		return new StringBuffer()
				.append(this.parentMaterialId.toString())
				.append(" decay path")
				.toString();
	}


}
