/*
 * Builds the HTML text shown for one NUBASE line. It writes a level-1 header with the isotope,
 * then a table of label and value. A level-2 "Decay modes" header follows, with one string per
 * mode, only when the line has modes.
 */
package janus.format.nubase.data;

import janus.view.text.Info;
import janus.view.text.InfoHTML;

/**
 * The text shown for a NUBASE line: a table of its fields, then its decay modes.
 */
public class NubaseInfoProducer {

	private NubaseInfoProducer() {
	}

	public static Info buildInfo(NubaseLine line) {
		InfoHTML info = new InfoHTML("NUBASE " + line.getIsotopeId());
		info.addHeader(line.getIsotopeId().toString(), 1);
		// An uncertainty is appended as " ± value" only when its field is not empty, and a stable
		// half-life shows "stable" instead of value, unit and uncertainty; the archival year is
		// converted only when present, since getYear cannot parse an empty field.
		String[][] cells = {
				{ "Mass excess (keV)", withUncertainty(line.getMassExcess(), line.getMassExcessUncertainty()) },
				{ "Excitation energy (keV)", withUncertainty(line.getExcitationEnergy(), line.getExcitationEnergyUncertainty())
						+ " " + line.getExcitationEnergyFlags().getNubaseString() },
				{ "Half-life", line.getHalfLife().isStable() ? "stable" : line.getHalfLife().getNubaseString() + " "
						+ line.getHalfLifeUnit().getNubaseString() + uncertainty(line.getHalfLifeUncertainty()) },
				{ "Spin and parity", line.getSpinParity().toUnicodeString() },
				{ "ENSDF archival year", line.getENSDFArchivalYear().isEmpty() ? "" : String.valueOf(line.getENSDFArchivalYear().getYear()) },
				{ "Reference", line.getNubaseReference().getNubaseString() } };
		info.addTable(cells);
		NubaseDecayMode[] modes = line.getDecayModes().getModes();
		if (modes.length > 0) {
			info.addHeader("Decay modes", 2);
			for (int i = 0; i < modes.length; i++)
				info.addString(modes[i].toUnicodeString(), null);
		}
		info.close();
		return info;
	}

	private static String withUncertainty(NubaseStringCode value, NubaseStringCode uncertainty) {
		return value.getNubaseString() + uncertainty(uncertainty);
	}

	private static String uncertainty(NubaseStringCode uncertainty) {
		return uncertainty.isEmpty() ? "" : " \u00b1 " + uncertainty.getNubaseString();
	}
}
