/*
 * parseLine skips blank lines and reads A and ZZZi as integers to build the IsotopeMaterialId. It
 * then cuts each other column range with field and hands the trimmed text to the NubaseLine
 * setters. A line shorter than a range yields an empty or shortened field rather than an error.
 */
package janus.format.nubase.filters;

import janus.database.IsotopeMaterialId;
import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.nubase.NUBASE_Exception;
import janus.format.nubase.data.NubaseLine;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the lines of a NUBASE table. Columns (1-based): 1-3 A, 5-8 ZZZi (Z and the state i), 12-18
 * nuclide and isomer flag, 19-29 mass excess, 30-38 its uncertainty, 39-47 excitation energy,
 * 48-56 its uncertainty, 57-60 excitation energy flags, 61-69 half-life, 70-71 unit, 72-78 its
 * uncertainty, 80-93 spin and parity, 94-95 ENSDF archival year, 97-105 reference, 106- decay
 * modes.
 */
public class NUBASE_InputStream extends FormatInputStream {

	public NUBASE_InputStream(InputStream inputStream, Position position) {
		super(inputStream, position);
	}

	/**
	 * Reads the next line that is not blank.
	 * @return null at the end of the input
	 * @throws NUBASE_Exception if A, Z or a field cannot be read; the line is consumed
	 */
	public NubaseLine parseLine() throws IOException, NUBASE_Exception {
		String line;
		do {
			byte[] bytes = readBytesLine();
			if (bytes == null)
				return null;
			line = new String(bytes);
		} while (line.trim().length() == 0);

		int a;
		int zi;
		try {
			// An empty or non-numeric A or ZZZi throws with the line attached; the line is already
			// consumed, so the caller can continue with the next one.
			a = Integer.parseInt(field(line, 1, 3));
			zi = Integer.parseInt(field(line, 5, 8));
		} catch (NumberFormatException e) {
			throw new NUBASE_Exception("Bad A or ZZZi", line);
		}
		// ZZZi holds Z times ten plus the state: A=235 with ZZZi=0920 gives Z=92, A-Z=143 and
		// state 0, while ZZZi=0951 gives Z=95 and state 1.
		int z = zi / 10;
		NubaseLine result = new NubaseLine(new IsotopeMaterialId(z, a - z, zi % 10));
		result.setStrMassExcess(field(line, 19, 29));
		result.setStrMassExcessUncertainty(field(line, 30, 38));
		result.setStrExcitationEnergy(field(line, 39, 47));
		result.setStrExcitationEnergyUncertainty(field(line, 48, 56));
		result.setStrExcitationEnergyFlags(field(line, 57, 60));
		result.setStrHalfLife(field(line, 61, 69));
		result.setStrHalfLifeUnit(field(line, 70, 71));
		result.setStrHalfLifeUncertainty(field(line, 72, 78));
		result.setStrSpinParity(field(line, 80, 93));
		result.setStrENSDFArchivalYear(field(line, 94, 95));
		result.setStrReference(field(line, 97, 105));
		result.setStrDecayModes(field(line, 106, line.length()));
		return result;
	}

	/**
	 * Columns first to last (1-based, inclusive), trimmed; the part past the end of the line is
	 * blank.
	 */
	private static String field(String line, int first, int last) {
		// field(line, 19, 29) is substring(18, 29); a range that starts past the end gives an
		// empty string.
		if (first > line.length())
			return "";
		return line.substring(first - 1, Math.min(last, line.length())).trim();
	}
}
