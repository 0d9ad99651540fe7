/*
 * Writes a small serialized base for chart tests and builds the refs that find its data again.
 * newBase stores the same two-point total cross section under U235 and FE56, each put getting its
 * own ENDF_CrossSection, then commits and closes the output before handing back the id.
 * categoryRefs fixes data type, dataset and category, and datablockRefs extends those with a
 * material and reaction 1, so a test can point at either level of the same base.
 */
package janus.gui.chart;

import janus.connection.JanisConnectionId;
import janus.database.BaseFormatFilterOutput;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.endf.ReactionId;
import janus.database.serialized.SerializedBaseId;
import janus.db.AbsoluteRefs;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.bd.BigDecimal;
import janus.math.units.NuclearUnit;

import java.io.File;

/**
 * A small serialized base for the tests of the start: the total cross section (MT 1, two points,
 * 10 b at 1e-5 eV and 1 b at 20 MeV) of U-235 and Fe-56, in the cross sections of dataset TEST-1.
 */
public class CrossSectionsBase {

	/**
	 * The three numbers are Z, N and isomeric state, as the chart parser test reads "92-U-235"
	 * into (92, 143, 0): 92 + 143 = 235.
	 */
	public static final IsotopeMaterialId U235 = new IsotopeMaterialId(92, 143, 0);
	public static final IsotopeMaterialId FE56 = new IsotopeMaterialId(26, 30, 0);

	public static SerializedBaseId newBase(File dir, String label) throws Exception {
		SerializedBaseId id = new SerializedBaseId(dir);
		id.setLabel(label);
		BaseFormatFilterOutput output = id.openBaseFormatFilterOutput();
		output.put(datablockRefs(id, U235), crossSection(), null, null);
		output.put(datablockRefs(id, FE56), crossSection(), null, null);
		output.commit();
		output.close();
		return id;
	}

	public static AbsoluteRefs categoryRefs(JanisConnectionId id) {
		AbsoluteRefs refs = new AbsoluteRefs(id);
		refs.setDatatypeId(DataTypeId.INTER_NEUTRON);
		refs.setDatasetId(new DataSetId("TEST-1"));
		refs.setCategoryId(CategoryId.CROSS);
		return refs;
	}

	public static AbsoluteRefs datablockRefs(JanisConnectionId id, IsotopeMaterialId material) {
		AbsoluteRefs refs = categoryRefs(id);
		refs.setMaterialId(material);
		refs.setDatablockId(new ReactionId(1));
		return refs;
	}

	private static ENDF_CrossSection crossSection() {
		// The last two CONT integers, 1 and 2, are the ENDF TAB1 counts of interpolation ranges
		// and points, matching the one range and two points added below.
		ENDF_TAB1 tab1 = new ENDF_TAB1(new ENDF_CONT(new BigDecimal("0"), new BigDecimal("0"), 0, 0, 1, 2));
		// One range up to point 2 with ENDF law 2, linear in both energy and cross section:
		// halfway, near 1e7 eV, it gives about 10 − 9 × 0.5 = 5.5 b.
		tab1.addInterpolationRange(2, 2);
		tab1.addData(1e-5, 10);
		tab1.addData(2e7, 1);
		return new ENDF_CrossSection(ENDF_CrossSection.ID, tab1, NuclearUnit.BARN);
	}
}
