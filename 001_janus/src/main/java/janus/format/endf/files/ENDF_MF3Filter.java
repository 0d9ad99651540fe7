/*
 * Parses one MF3 section (a HEAD, one TAB1 and SEND) into an ENDF_CrossSection whose data id and y
 * unit are chosen from the MT. It stores the result under the CROSS category, keyed by the MT. The
 * HEAD is read only to advance the input; its values are not used.
 */
package janus.format.endf.files;

import janus.data.DataLeafId;
import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;

import java.io.IOException;

/**
 * Filter for MF3: reaction cross sections sigma(E), one TAB1 per section. MT 301 to 450 hold
 * heating numbers (KERMA) and MT 444 damage energies, both in eV*barn; MT 251 to 253 hold
 * dimensionless quantities (mu-bar, xi, gamma).
 */
public class ENDF_MF3Filter extends ENDF_FileFilter {

	public void parseMT(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException, FormatFilterOutputException {
		ctx.beginMT(MT);
		ctx.in.parseHEAD(ctx);
		ENDF_TAB1 tab1 = ctx.in.parseTAB1();
		ctx.in.parseSEND();
		Location location = ctx.endMT();

		DataLeafId id;
		Unit yUnit;
		// This test comes before the heating range because 444 also lies within 301 to 450. MT 444
		// gives DAMAGE_ID, while MT 301 or 443 gives HEATING_ID; all of these are in eV times
		// barn.
		if (MT == 444) {
			id = ENDF_CrossSection.DAMAGE_ID;
			yUnit = NuclearUnit.ELECTRONVOLT.multiply(NuclearUnit.BARN);
		} else if (MT >= 301 && MT <= 450) {
			id = ENDF_CrossSection.HEATING_ID;
			yUnit = NuclearUnit.ELECTRONVOLT.multiply(NuclearUnit.BARN);
		} else if (MT >= 251 && MT <= 253) {
			id = ENDF_CrossSection.ID;
			yUnit = Unit.DIMENSIONLESS;
		} else {
			id = ENDF_CrossSection.ID;
			yUnit = NuclearUnit.BARN;
		}
		ctx.statistic("MF3 id", id.toString());

		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(MT));
		ctx.output.put(refs, new ENDF_CrossSection(id, tab1, yUnit), ctx.currentENDFRefs, location);
	}
}
