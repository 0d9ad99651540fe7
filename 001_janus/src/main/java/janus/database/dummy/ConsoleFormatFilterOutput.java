/*
 * Writes the nuclear data records passed to put into report files, and also prints each record to
 * standard output when verbose is set. The special code chosen at construction picks at most one
 * report, and put sends each record to a private special* writer by its runtime Data type. Writers
 * are opened lazily by file name through getSpecialOutputWriter and cached in
 * openedSpecialWritersMap, so later put calls append to the same file; close must run to flush
 * them and write any epilog. The decay_energies_alpha report builds each row over several put
 * calls, so it depends on the order in which records arrive. commit and rollback do nothing.
 */
package janus.database.dummy;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicProviderFactory;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.endf.ENDF_Refs;
import janus.format.endf.data.ENDF_TextualInformations;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.data.decay.DecayConstants;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;
import janus.format.endf.data.decay.DecayGeneralInfo;
import janus.format.endf.data.decay.DecayLine;
import janus.format.endf.data.decay.DecayMode;
import janus.format.endf.data.decay.DecaySpectrum;
import janus.format.endf.data.decay.RadiationSpectra;
import janus.format.endf.data.resonances.BreitWignerResonancesData;
import janus.format.endf.data.resonances.IsotopeResonancesData;
import janus.format.endf.data.resonances.MaterialResonancesData;
import janus.format.endf.data.resonances.RangeResonancesData;
import janus.format.endf.data.resonances.ReichMooreResonancesData;
import janus.format.endf.data.resonances.ResolvedRangeResonancesData;
import janus.format.endf.data.resonances.UnresolvedRangeResonancesData;
import janus.format.endf.data.resonances.UnresolvedResonancesCaseA;
import janus.format.endf.data.resonances.UnresolvedResonancesCaseB;
import janus.format.endf.data.resonances.UnresolvedResonancesCaseC;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.brametro.tools.StringToolbox;

public class ConsoleFormatFilterOutput
 implements BaseFormatFilterOutput {

	/**
	 * When true, put prints a one-line description of every record to System.out before any report
	 * handling.
	 */
	private boolean verbose;
	/**
	 * Directory for the report files; null makes getLogPath fall back to the user.dir system
	 * property.
	 */
	private String logPath = null;
	private String dictsPath = null;
	/**
	 * Selects the report; put compares it case-insensitively against the SPECIAL_* constants, but
	 * the constructor tests slowopen case-sensitively.
	 */
	private String specialCode = null;
	/**
	 * Set through setOverwriteRelativesRefs and read only by the verbose printout in put.
	 */
	private RelativesRefs overwriteRefs = null;

	/**
	 * Keys are bare file names resolved against getLogPath; values may be PrintWriterDecorator
	 * instances, and close closes every one of them.
	 */
	private Map /*<String:fileName,PrintWriter>*/ openedSpecialWritersMap;

	/**
	 * Values accepted for specialCode; a code that matches none of them leaves put with only the
	 * verbose printout.
	 */
	private static final String SPECIAL_DECAY_ENERGIES_ALPHAS = "decay_energies_alpha";
	private static final String SPECIAL_DECAY_MODES = "decay_modes";
	private static final String SPECIAL_DECAY_MODES_XML = "decay_modes_xml";
	private static final String SPECIAL_SLOW = "slow";
	private static final String SPECIAL_SLOWOPEN = "slowopen";
	private static final String SPECIAL_EXFOR = "exfor";
	private static final String SPECIAL_GAMMA_RAYS = "gammas_rays";
	private static final String SPECIAL_BTSPEC_BUG = "btspec_bug";
	private static final String SPECIAL_DISCRETE_SPECTRA = "discrete_spectra";
	private static final String SPECIAL_Q_VALUES = "q_values";
	private static final String SPECIAL_RESONANCES = "resonances";
	private static final String SPECIAL_JEFF_REPORT = "jeff_report";

	/**
	 * Header for decay_energies_alpha: twelve columns filled by three overloads, seven by the
	 * ENDF_TextualInformations one, four by the DecayGeneralInfo one and the last by the
	 * average-energy one.
	 */
	private static final String DECAY_ENERGIES_ALPHAS_COLUMNS = "Z\tA\tSt\tIsotope\tALAB\tAUTH\tREF\tDecayModes\tE(hp)\tE(alpha)\tE(recoil)\tSpectrumERav";

	/**
	 * Material of the last row started by specialDecayEnergiesAlpha(ENDF_TextualInformations); a
	 * change of material ends the previous row with a newline.
	 */
	private MaterialId lastMaterialId;

	/**
	 * Writes the prolog through the wrapped writer as soon as it is built and the epilog as its
	 * last line on close, giving each report a header and an optional footer.
	 */
	private static class PrintWriterDecorator extends PrintWriter {

		private String epilog;

		public PrintWriterDecorator(PrintWriter out, String prolog, String epilog) {
			super(out);
			this.epilog = epilog;
			out.println(prolog);
		}

		@Override
		public void close() {
			println(epilog);
			super.close();
		}

	}

	/**
	 * Only stores settings and creates the empty writer cache; no file is opened until the first
	 * matching record reaches put.
	 */
	public ConsoleFormatFilterOutput(boolean verbose, String logPath, String dictsPath, String specialCode) {
		this.verbose = verbose;
		this.logPath = logPath;
		this.dictsPath = dictsPath;
		this.specialCode = specialCode;

		openedSpecialWritersMap = new HashMap /*<String:fileName,PrintWriter>*/();

		// With slowopen, construction pauses for 2500 ms; an interruption is swallowed and only
		// shortens the pause.
		if (SPECIAL_SLOWOPEN.equals(specialCode)) {
			try {
				Thread.sleep(2500);
			} catch(InterruptedException ie) {}
		}

	}

	/**
	 * Closing a decorator prints its epilog first, which for decay.xml writes the closing root
	 * tag; without this call buffered rows may never reach disk.
	 */
	public void close()  throws BaseException {
		Iterator it = openedSpecialWritersMap.values().iterator();
		while (it.hasNext()) {
			PrintWriter writer = (PrintWriter)it.next();
			writer.close();
		}
	}

	/**
	 * Rows go straight to files as they are produced, so there is nothing to commit or roll back.
	 */
	public void commit() throws BaseException {
	}

	public void rollback()  throws BaseException {
	}

	public File getLogPath() {
		if (logPath == null) return new File(System.getProperty("user.dir"));
		else return new File(logPath);
	}

	private PrintWriter getSpecialOutputWriter(String filename) throws IOException {
		return getSpecialOutputWriter(filename, null, null);
	}

	/**
	 * The first call for a name creates the file, truncating any existing one since FileWriter is
	 * opened without append. Later calls return the cached writer and ignore prolog and epilog, so
	 * only the header given on that first call is written.
	 */
	private PrintWriter getSpecialOutputWriter(String fileName, String prolog, String epilog) throws IOException {
		PrintWriter result;
		if (openedSpecialWritersMap.containsKey(fileName)) {
			result = (PrintWriter)openedSpecialWritersMap.get(fileName);
		} else {
			File outputFile = new File(getLogPath(), fileName);
			result = new PrintWriter(new FileWriter(outputFile));
			if ((prolog != null)||(epilog != null)) {
				result = new PrintWriterDecorator(result, prolog, epilog);
			}
			openedSpecialWritersMap.put(fileName,result);
		}
		return result;
	}

	/**
	 * Handles only spectra of radiation type 0. Writes one " ; "-separated line per decay line: Z
	 * ; A ; state (natural materials get 0 ; 0, other types their short string and -1 ; -1),
	 * energy and its uncertainty scaled by 10^-3, and intensity and its uncertainty multiplied by
	 * the normalization factor, ending with " ; ".
	 */
	private void specialGammaRays(MaterialId materialId, DecayDiscreteSpectrum spectrum) throws IOException {
		if (spectrum.getDecayRadiationType() != 0) {
			return;
		}
		// Opened without prolog, so this file has no header row.
		PrintWriter pw = getSpecialOutputWriter("gammas_rays.txt");

		DecayLine[] lines = spectrum.getDecayLines();

		for (int i=0; i < lines.length; i++) {
			DecayLine line = lines[i];

			StringBuffer sb = new StringBuffer();

			switch (materialId.getType()) {
				case 1:
					NaturalMaterialId naturalId = (NaturalMaterialId)materialId;
					sb.append(naturalId.getZ());
					sb.append(" ; ");
					sb.append("0");
					sb.append(" ; ");
					sb.append("0");
					break;

				case 2:
					IsotopeMaterialId isotopeId = (IsotopeMaterialId)materialId;
					sb.append(isotopeId.getZ());
					sb.append(" ; ");
					sb.append(isotopeId.getA());
					sb.append(" ; ");
					sb.append(isotopeId.getState());
					break;

				default:
					sb.append(materialId.toShortString());
					sb.append(" ; ");
					sb.append("-1");
					sb.append(" ; ");
					sb.append("-1");
					break;
			}

			sb.append(" ; ");
			sb.append(line.getER().scaleByPowerOfTen(-3));//KeV !!!

			sb.append(" ; ");
			sb.append(line.getDeltaER().scaleByPowerOfTen(-3));//KeV !!!

			sb.append(" ; ");
			sb.append(line.getRI().multiply(spectrum.getNormalizationFactor()));

			sb.append(" ; ");
			sb.append(line.getDeltaRI().multiply(spectrum.getNormalizationFactor()));

			sb.append(" ; ");

			pw.println(sb.toString());
		}
	}

	/**
	 * Writes one tab-separated row per decay mode, matching the eleven-column header passed in by
	 * put. Z, A and St are blank when the parent is not an isotope, and the product is blank when
	 * getProduct returns null. A parent with no modes gets a single row whose product reads STABLE
	 * and whose other columns are empty.
	 */
	private void specialDecayModes(PrintWriter pw, DecayGeneralInfo dgi) {

		MaterialId parentId = dgi.getMaterialId();
		IsotopeMaterialId isoParentId = (parentId instanceof IsotopeMaterialId)
																		? (IsotopeMaterialId)parentId : null;

		char sep = '\t';

		DecayMode[] dm = dgi.getDecayModes();
		if (dm.length > 0) {
			for (int i=0; i < dm.length; i++) {
				DecayMode mode = dm[i];

				MaterialId productId = mode.getProduct(parentId);

				StringBuffer sb = new StringBuffer();

				sb.append((isoParentId != null)?Integer.toString(isoParentId.getZ()):"").append(sep);
				sb.append((isoParentId != null)?Integer.toString(isoParentId.getA()):"").append(sep);
				sb.append((isoParentId != null)?Integer.toString(isoParentId.getState()):"").append(sep);
				sb.append(parentId.toShortString()).append(sep);
				sb.append((productId != null)?productId.toShortString():"").append(sep);
				sb.append(dgi.getHalfLife()).append(sep);
				sb.append(dgi.getDeltaHalfLife()).append(sep);
				sb.append(mode.getBR()).append(sep);
				sb.append(mode.getDeltaBR()).append(sep);
				// Decay types are joined with commas and no spaces, so an array {1, 4} is written
				// as "1,4".
				int[] RTYP = mode.getDecayTypes();
				for (int j=0; j < RTYP.length; j++) {
					int k = RTYP[j];
					if (j>0) sb.append(",");
					sb.append(RTYP[j]);
				}
				sb.append(sep);
				sb.append(mode.getLongName());

				pw.println(sb.toString());
			}
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append((isoParentId != null)?Integer.toString(isoParentId.getZ()):"").append(sep);
			sb.append((isoParentId != null)?Integer.toString(isoParentId.getA()):"").append(sep);
			sb.append((isoParentId != null)?Integer.toString(isoParentId.getState()):"").append(sep);
			sb.append(parentId.toShortString()).append(sep);
			sb.append("STABLE").append(sep); //product
			sb.append("").append(sep);//HL
			sb.append("").append(sep);//dHL
			sb.append("").append(sep);//BR
			sb.append("").append(sep);//dBR
			sb.append("").append(sep);//RTYP
			sb.append("");//Mode

			pw.println(sb.toString());
		}
	}

	/**
	 * Writes one parent element per record. Its attributes depend on the material type, and it
	 * holds either a stable marker or a half-life in seconds, then one product element per mode.
	 * Delta attributes are written only when the uncertainty is strictly positive.
	 */
	private void specialDecayModesXML(PrintWriter pw, DecayGeneralInfo dgi) {

		MaterialId parentId = dgi.getMaterialId();

		pw.print("  <parent symbol=\""+parentId.toShortString()+"\"");
		switch(parentId.getType()) {
			case 1:
				NaturalMaterialId naturalMaterialId = (NaturalMaterialId)parentId;
				pw.print(" z=\""+naturalMaterialId.getZ()+"\"");
				pw.print(" a=\"0\"");

				break;
			case 2:
				IsotopeMaterialId isotopeMaterialId = (IsotopeMaterialId)parentId;
				pw.print(" z=\""+isotopeMaterialId.getZ()+"\"");
				pw.print(" a=\""+isotopeMaterialId.getA()+"\"");
				pw.print(" state=\""+isotopeMaterialId.getState()+"\"");

				break;
			default:
				// Class.toString is used here, so the attribute value reads "class " followed by
				// the fully qualified name.
				pw.print(" class=\""+parentId.getClass()+"\"");
			break;
		}
		pw.println('>');
		if (dgi.isStable()) {
			pw.println("    <stable/>");
		} else {
			pw.print("    <halflife value=\""+dgi.getHalfLife()+"\"");
			if (dgi.getDeltaHalfLife().signum() > 0) {
				pw.print(" delta=\""+dgi.getDeltaHalfLife()+"\"");
			}
			pw.println(" unit=\"s\"/>");
		}

		DecayMode[] dm = dgi.getDecayModes();
		for (int i=0; i < dm.length; i++) {
			DecayMode mode = dm[i];

			IsotopeMaterialId productId = mode.getProduct(parentId);
			// Modes whose product cannot be resolved are left out of the XML.
			if (productId == null) continue;

			pw.print("    <product symbol=\""+productId.toShortString()+"\"");
			pw.print(" z=\""+productId.getZ()+"\"");
			pw.print(" a=\""+productId.getA()+"\"");
			pw.print(" state=\""+productId.getState()+"\"");
			pw.println('>');

			pw.print("      <branching value=\""+mode.getBR()+"\"");
			if (mode.getDeltaBR().signum() > 0) {
				pw.print(" delta=\""+mode.getDeltaBR()+"\"");
			}
			pw.println("/>");
			pw.print("      <qvalue value=\""+mode.getQValue()+"\"");
			if (mode.getDeltaQValue().signum() > 0) {
				pw.print(" delta=\""+mode.getDeltaQValue()+"\"");
			}
			pw.println(" unit=\"eV\"/>");
			pw.println("      <mode>"+mode.getSymbol(false)+"</mode>");

			pw.println("    </product>");
		}

		pw.println("  </parent>");

	}

	/**
	 * Starts a decay_energies_alpha row with the first seven columns, each followed by a tab. A
	 * newline is printed only when the material differs from lastMaterialId. Fields of a repeated
	 * material therefore continue on the same line.
	 */
	private void specialDecayEnergiesAlpha(ENDF_TextualInformations mt451) throws IOException {
		PrintWriter pw = getSpecialOutputWriter("decay_energies_alpha.txt", DECAY_ENERGIES_ALPHAS_COLUMNS, "");

		char sep = '\t';

		StringBuffer sb = new StringBuffer();

		if (! mt451.getMaterialId().equals(lastMaterialId)) {
			pw.println();
		}
		lastMaterialId = mt451.getMaterialId();

		MaterialId materialId = mt451.getMaterialId();
		if (materialId.getType() == 2) {
			IsotopeMaterialId isoId = (IsotopeMaterialId)materialId;
			sb.append(isoId.getZ()).append(sep);
			sb.append(isoId.getA()).append(sep);
			sb.append(isoId.getState()).append(sep);
		} else {
			sb.append(sep).append(sep).append(sep);
		}

		sb.append(materialId.toShortString()).append(sep);
		sb.append(mt451.getALAB()).append(sep);
		sb.append(mt451.getAUTH()).append(sep);

		String[] hls = mt451.getDescriptiveRecords();
		String origin;
		// When at least nine descriptive records exist and the third starts with "----JEFF", the
		// origin is taken from characters 42 to 49 of the ninth record. A ninth record shorter
		// than 50 characters makes substring throw StringIndexOutOfBoundsException, which put does
		// not wrap.
		if ((hls.length >= 9) && (hls[2].startsWith("----JEFF"))) {
			origin = hls[8].substring(42, 50).trim();
		} else {
			origin = mt451.getREF();
		}
		sb.append(origin).append(sep);

		pw.print(sb.toString());
	}

	/**
	 * Appends the next four columns: each decay mode symbol in square brackets with no separator,
	 * then mean decay energies at indices 2, 11 and 12. An array too short for an index leaves
	 * that cell empty. Decimal points become commas, so "1.5" is written as "1,5".
	 */
	private void specialDecayEnergiesAlpha(DecayGeneralInfo dgi) throws IOException {
		PrintWriter pw = getSpecialOutputWriter("decay_energies_alpha.txt", DECAY_ENERGIES_ALPHAS_COLUMNS, "");

		char sep = '\t';

		StringBuffer sb = new StringBuffer();

		BigDecimal[] Ex = dgi.getMeanDecayEnergies();
		DecayMode[] dms = dgi.getDecayModes();
		for (int i=0; i < dms.length; i++) {
			sb.append('[');
			sb.append(dms[i].getSymbol(false));
			sb.append(']');
		}
		sb.append(sep);
		sb.append((Ex.length >= 3) ? Ex[2].toString().replace('.', ',') : "").append(sep);
		sb.append((Ex.length >= 12) ? Ex[11].toString().replace('.', ',') : "").append(sep);
		sb.append((Ex.length >= 13) ? Ex[12].toString().replace('.', ',') : "").append(sep);

		pw.print(sb.toString());
	}

	/**
	 * Writes the final column, the spectrum average energy with its decimal point replaced by a
	 * comma. No tab or newline follows; the next material's first overload supplies the newline.
	 */
	private void specialDecayEnergiesAlpha(BigDecimal spectrumAvgEnergy) throws IOException {
		PrintWriter pw = getSpecialOutputWriter("decay_energies_alpha.txt", DECAY_ENERGIES_ALPHAS_COLUMNS, "");

		char sep = '\t';

		pw.print(spectrumAvgEnergy.toString().replace('.', ','));
	}

	/**
	 * Handles only spectra of radiation type 1. It sums every line's relative intensity as a
	 * double and tracks the largest intensity among TYPE 2 and TYPE 3 lines. TYPE 0 and unknown
	 * TYPE values get a diagnostic line in the same file.
	 */
	private void specialBTSPECBug(MaterialId materialId, DecayDiscreteSpectrum spectrum) throws IOException {
		if (spectrum.getDecayRadiationType() != 1) {
			return;
		}
		PrintWriter pw = getSpecialOutputWriter("btspec_bug_beta-.tsv", "Z\tA\tState\tNuclide\tNbLines\t1st\t2nd", "");

		double intensititesSum = 0;
		double maxIntensity1stForbiddenNonUnique = 0;
		double maxIntensity2ndForbiddenNonUnique = 0;

		DecayLine[] lines = spectrum.getDecayLines();
		for (int i=0; i < lines.length; i++) {
			double intensity = lines[i].getRI().doubleValue();
			intensititesSum += intensity;
			switch(lines[i].getTYPE()) {
				case 0:
					pw.println(materialId.toShortString()+" : TYPE=0 with beta- ?? (line "+lines[i].getER()+")");
					break;
				case 1: //allowed
					break;
				case 2: //1st forbidden non unique
					maxIntensity1stForbiddenNonUnique = Math.max(maxIntensity1stForbiddenNonUnique, intensity);
					break;
				case 3: //2nd forbidden non unique
					maxIntensity2ndForbiddenNonUnique = Math.max(maxIntensity2ndForbiddenNonUnique, intensity);
					break;
				default:
					pw.println(materialId.toShortString()+" : TYPE="+lines[i].getTYPE()+" !!!! (line "+lines[i].getER()+")");
					break;
			}
		}

		// A row is written only if some TYPE 2 or TYPE 3 line has positive intensity. Example:
		// intensities 60 (TYPE 1), 30 (TYPE 2) and 10 (TYPE 3) sum to 100, giving percentages 30.0
		// and 10.0.
		if ((maxIntensity1stForbiddenNonUnique > 0)||(maxIntensity2ndForbiddenNonUnique > 0)) {
			if (materialId.getType() == 2) {
				IsotopeMaterialId isoId = (IsotopeMaterialId)materialId;
				pw.print(isoId.getZ()+"\t");
				pw.print(isoId.getA()+"\t");
				pw.print(isoId.getState()+"\t");
			} else {
				pw.print("\t"+"\t"+"\t");
			}
  		pw.print(materialId.toShortString()+"\t");
			pw.print(lines.length+"\t");
			pw.print(maxIntensity1stForbiddenNonUnique/intensititesSum*100d + "\t");
			pw.print(maxIntensity2ndForbiddenNonUnique/intensititesSum*100d);
			pw.println();
		}
		// Flushed on every call so that rows survive even if close is never reached.
		pw.flush();
	}

	/**
	 * Writes one row per spectrum of any radiation type, with raw and normalized intensity sums.
	 * Example: intensities 0.5 and 0.3 with factor 2 give sums 0.8 and 1.6. With no lines, both
	 * sums stay at the initial 0.0.
	 */
	private void specialDiscreteSpectra(MaterialId materialId, DecayDiscreteSpectrum spectrum) throws IOException {
		PrintWriter pw = getSpecialOutputWriter("discrete_spectra.tsv", "Z\tA\tState\tNuclide\tSpectre\tNbLines\tNormFactor\tSumIntennsity\tSumIntennsityNorm", "");

		DecayLine[] lines = spectrum.getDecayLines();

		BigDecimal normFactor = spectrum.getNormalizationFactor();

		BigDecimal intensititesSum = new BigDecimal("0.0");
		BigDecimal intensititesNormSum = new BigDecimal("0.0");

		for (int i=0; i < lines.length; i++) {
			BigDecimal intensity = lines[i].getRI();
			intensititesSum = intensititesSum.add(intensity);
			intensititesNormSum = intensititesNormSum.add(intensity.multiply(normFactor));
		}

		if (materialId.getType() == 2) {
			IsotopeMaterialId isoId = (IsotopeMaterialId)materialId;
			pw.print(isoId.getZ()+"\t");
			pw.print(isoId.getA()+"\t");
			pw.print(isoId.getState()+"\t");
		} else {
			pw.print("\t"+"\t"+"\t");
		}
		pw.print(materialId.toShortString()+"\t");
		pw.print(DecayConstants.STYP.getRadiationName(spectrum.getDecayRadiationType())+"\t");
		pw.print(lines.length+"\t");
		pw.print(normFactor+"\t");
		pw.print(intensititesSum+"\t");
		pw.print(intensititesNormSum);
		pw.println();

		pw.flush();
	}

	/**
	 * Writes one row per cross section: dataset, nuclide, data block and the QI value. Unlike most
	 * other writers it does not flush, so rows depend on close.
	 */
	private void specialQValues(DataSetId datasetId, MaterialId materialId, DataBlockId datablockId, ENDF_CrossSection crossSection) throws IOException {
		PrintWriter pw = getSpecialOutputWriter("q_values.tsv", "Lib\tNuclide\tMT\tQValue", "");
		pw.print(datasetId.toShortString()+"\t");
		pw.print(materialId.toShortString()+"\t");
		pw.print(datablockId.toShortString()+"\t");
		pw.print(crossSection.getQI());
		pw.println();
	}

	/**
	 * Writes one row per resonance range of each isotope, labelled by its concrete subclass, with
	 * range limits in eV. An unknown subclass throws IllegalStateException, which is not an
	 * IOException and so leaves put unwrapped.
	 */
	private void specialResonances(DataSetId datasetId, MaterialId materialId, DataBlockId datablockId, MaterialResonancesData matResData) throws IOException {
		PrintWriter pw = getSpecialOutputWriter("MF2.tsv", "Lib\tNuclide\tRange\tRepresentation\tEL\tEH", "");

		IsotopeResonancesData[] isoResData = matResData.getIsotopesResonancesDatas();
		for (int i=0; i < isoResData.length; i++) {
			IsotopeMaterialId isoId = isoResData[i].getIsotopeId();

			RangeResonancesData[] rangeResData = isoResData[i].getRangesResonancesDatas();
			for (int j=0; j < rangeResData.length; j++) {

				String rangeType, rangeRepr;
				if (rangeResData[j] instanceof BreitWignerResonancesData) {
					rangeType = "Resolved";
					rangeRepr = "Breit-Wigner";
				} else if (rangeResData[j] instanceof ReichMooreResonancesData) {
					rangeType = "Resolved";
					rangeRepr = "Reich-Moore";
				} else if (rangeResData[j] instanceof UnresolvedResonancesCaseA) {
					rangeType = "Unresolved";
					rangeRepr = "Case A";
				} else if (rangeResData[j] instanceof UnresolvedResonancesCaseB) {
					rangeType = "Unresolved";
					rangeRepr = "Case B";
				} else if (rangeResData[j] instanceof UnresolvedResonancesCaseC) {
					rangeType = "Unresolved";
					rangeRepr = "Case C";
				} else {
				  throw new IllegalStateException("Unexpected RangeResonancesData "+rangeResData[j].getClass().toString());
				}

				BigDecimalValue el = rangeResData[j].getRangeEL();
				BigDecimalValue eh = rangeResData[j].getRangeEH();

				pw.print(datasetId.toShortString()+"\t");
				pw.print(isoId.toShortString()+"\t");
				pw.print(rangeType+"\t");
				pw.print(rangeRepr+"\t");
				pw.print(el.bigDecimalValue(NuclearUnit.ELECTRONVOLT)+"\t");
				pw.print(eh.bigDecimalValue(NuclearUnit.ELECTRONVOLT)+"\t");

				pw.println();
			}
		}
		pw.flush();
	}

	/**
	 * The header lists MF1 to MF40. Directory entries are grouped by MF into sorted sets of MT
	 * numbers, so duplicates collapse and MF values above 40 never appear in the row.
	 */
	private void specialJEFFReportMFsMTs(MaterialId materialId, Integer mat, ENDF_TextualInformations mt451) throws IOException {
		final int LAST_MF = 40;

		StringBuffer sbHeader = new StringBuffer();
		sbHeader.append("Nuclide").append('\t').append("MAT");
		for (int mf=1; mf <= LAST_MF; mf++) {
			sbHeader.append('\t').append("MF").append(mf);
		}
		PrintWriter pw = getSpecialOutputWriter("JEFF_Report_MFsMTs.txt", sbHeader.toString(), "");

		ENDF_TextualInformations.Directory dir = mt451.getDirectory();
		ENDF_TextualInformations.DirectoryEntry[] dirEntries = dir.getDirectoryEntries();

		TreeMap tm = new TreeMap();
		for (int i=0; i < dirEntries.length; i++) {
			Integer mfKey = new Integer(dirEntries[i].getMF());
			Integer mtValue = new Integer(dirEntries[i].getMT());
			TreeSet ts;
			if (tm.containsKey(mfKey)) {
				ts = (TreeSet)tm.get(mfKey);
			} else {
				ts = new TreeSet();
			}
			ts.add(mtValue);
			// The put is needed for a newly created set; for an existing one it only stores the
			// same set again.
			tm.put(mfKey, ts);
		}

		// Row layout is nuclide, MAT (empty when null), then one cell per MF holding its MTs
		// separated by spaces; an MF with no entries gives an empty cell.
		StringBuffer sb = new StringBuffer();
		sb.append(materialId.toShortString()).append('\t').append((mat==null)?"":mat.toString()).append('\t');

		for (int mf=1; mf <= LAST_MF; mf++) {
			Integer mfKey = new Integer(mf);
			TreeSet ts;
			if (tm.containsKey(mfKey)) {
				ts = (TreeSet)tm.get(mfKey);
			} else {
				ts = new TreeSet();
			}
			int idx = 0;
			int[] mts = new int[ts.size()];
			Iterator it = ts.iterator();
			while (it.hasNext()) {
				Integer mt = (Integer)it.next();
				mts[idx++] = mt.intValue();
			}
			for (int i=0; i < mts.length; i++) {
				sb.append(mts[i]);
				int j = i;
				while ((j+1 < mts.length)&&(mts[j+1] == mts[i] + (j+1-i))) j++;
				// Only runs of three or more consecutive MTs are shortened to a range. Example:
				// MTs 1, 2, 3, 5, 6 give "1-3 5 6 "; the pair 5, 6 is too short to be merged.
				if (j > i + 1) {
					sb.append("-"+mts[j]);
					i = j;
				}
				sb.append(" ");
			}
			sb.append("\t");
		}

		pw.println(sb.toString());
		pw.flush();
	}

	/**
	 * The presence flags, formalism set and maximum upper energies build up over all isotopes and
	 * ranges of the material and are never reset. A row is printed after each range, so each row
	 * shows the running state and only the last row for a material sums up all of its ranges.
	 */
	private void specialJEFFReportMF2(MaterialId materialId, MaterialResonancesData matResData) throws IOException {
		PrintWriter pw = getSpecialOutputWriter("JEFF_Report_MF2.tsv", "Nuclide\tIsotope\tResolved\tFormalisms\tResolvedEH\tUnresolved\tUnresolvedEH", "");

		boolean resolvedResonancesRangePresent = false;
		Set resolvedFormalisms = new HashSet();
		BigDecimal maxEnergyResolvedRange = null;

		boolean unresolvedResonancesRangePresent = false;
		BigDecimal maxEnergyUnresolvedRange = null;

		IsotopeResonancesData[] isoResData = matResData.getIsotopesResonancesDatas();
		for (int i=0; i < isoResData.length; i++) {
			IsotopeMaterialId isoId = isoResData[i].getIsotopeId();

			RangeResonancesData[] rangeResData = isoResData[i].getRangesResonancesDatas();
			for (int j=0; j < rangeResData.length; j++) {
				// Example: a resolved range with EH 1000 eV and then an unresolved one with EH
				// 20000 eV give a first row "Yes ... 1000 No" and a second row "Yes ... 1000 Yes
				// 20000". A range of neither kind leaves the totals unchanged but still prints a
				// row.
				if (rangeResData[j] instanceof ResolvedRangeResonancesData) {
					ResolvedRangeResonancesData resolved = (ResolvedRangeResonancesData)rangeResData[j];
					resolvedResonancesRangePresent = true;
					resolvedFormalisms.add(resolved.getFormalismName());
					BigDecimalValue eh = rangeResData[j].getRangeEH();
					BigDecimal ehv = eh.bigDecimalValue(NuclearUnit.ELECTRONVOLT);
					if (maxEnergyResolvedRange == null) {
						maxEnergyResolvedRange = ehv;
					} else {
						if (ehv.compareTo(maxEnergyResolvedRange) > 0) maxEnergyResolvedRange = ehv;
					}
				} else if (rangeResData[j] instanceof UnresolvedRangeResonancesData) {
					UnresolvedRangeResonancesData unresolved = (UnresolvedRangeResonancesData)rangeResData[j];
					unresolvedResonancesRangePresent = true;
					BigDecimalValue eh = rangeResData[j].getRangeEH();
					BigDecimal ehv = eh.bigDecimalValue(NuclearUnit.ELECTRONVOLT);
					if (maxEnergyUnresolvedRange == null) {
						maxEnergyUnresolvedRange = ehv;
					} else {
						if (ehv.compareTo(maxEnergyUnresolvedRange) > 0) maxEnergyUnresolvedRange = ehv;
					}
				}

				StringBuffer sb = new StringBuffer();
				sb.append(materialId.toShortString()).append('\t');
				sb.append(isoId.toShortString()).append('\t');
				sb.append(resolvedResonancesRangePresent ? "Yes" : "No").append('\t');
				// The formalism names come from a HashSet, so their order in the joined cell is
				// not fixed.
				sb.append(StringToolbox.join(", ", resolvedFormalisms)).append('\t');
				sb.append(resolvedResonancesRangePresent ? maxEnergyResolvedRange.stripTrailingZeros().toString() : "").append('\t');
				sb.append(unresolvedResonancesRangePresent ? "Yes" : "No").append('\t');
				sb.append(unresolvedResonancesRangePresent ? maxEnergyUnresolvedRange.stripTrailingZeros().toString() : "").append('\t');
				pw.println(sb.toString());
			}
		}
		pw.flush();
	}

	/**
	 * Called once per record. It prints the verbose line if enabled, then sends the record to the
	 * writer for the active special code, and records of any other type are ignored. IOExceptions
	 * from the writers are wrapped in FormatFilterOutputException, while runtime exceptions pass
	 * through unchanged.
	 */
	public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException {
		if (verbose) {
			StringBuffer sb = new StringBuffer();
			sb.append("format=["+String.valueOf(formatRefs)+"] ");
			sb.append("location=["+String.valueOf(location)+"] ");
			sb.append("refs=["+((refs==null)?"null":refs.toShortString())+"] ");
			if (! overwriteRefs.isEmpty()) {
				sb.append("oveRefs=["+overwriteRefs.toShortString()+"] ");
			}
			sb.append("-> ");
			sb.append(String.valueOf(data));
			System.out.println(sb.toString());
		}

		try {
			// Each test calls equalsIgnoreCase on a constant, so a null specialCode matches no
			// branch and only the verbose line is produced.
			if (SPECIAL_GAMMA_RAYS.equalsIgnoreCase(specialCode)) {
				if (data instanceof DecayDiscreteSpectrum) {
					MaterialId materialId = refs.getMaterialId();
					specialGammaRays(materialId, (DecayDiscreteSpectrum)data);
				}
			} else if (SPECIAL_DECAY_MODES.equalsIgnoreCase(specialCode)) {
				if (data instanceof DecayGeneralInfo) {
					// The header is passed on every record, but only the call that first opens
					// decay_modes.csv writes it.
					PrintWriter pw = getSpecialOutputWriter("decay_modes.csv", "Z\tA\tSt\tParent\tProduct\tHL\tdHL\tBR\tdBR\tRTYP\tMode", "");
					DecayGeneralInfo dgi = (DecayGeneralInfo)data;
					specialDecayModes(pw, dgi);
				}
			} else if (SPECIAL_DECAY_MODES_XML.equalsIgnoreCase(specialCode)) {
				if (data instanceof DecayGeneralInfo) {
					// The prolog opens the decay root element and the epilog closes it when close
					// runs, so the XML is complete only after close.
					PrintWriter pw = getSpecialOutputWriter("decay.xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\n<decay>", "</decay>");
					DecayGeneralInfo dgi = (DecayGeneralInfo)data;
					specialDecayModesXML(pw, dgi);
				}
			} else if (SPECIAL_DECAY_ENERGIES_ALPHAS.equalsIgnoreCase(specialCode)) {
				// The three record types fill successive parts of one row, so they must arrive in
				// the order text information, general decay info, then spectrum.
				if (data instanceof ENDF_TextualInformations) {
					ENDF_TextualInformations mt451 = (ENDF_TextualInformations)data;
					specialDecayEnergiesAlpha(mt451);
				} else if (data instanceof DecayGeneralInfo) {
					DecayGeneralInfo dgi = (DecayGeneralInfo)data;
					specialDecayEnergiesAlpha(dgi);
				} else if (data instanceof RadiationSpectra) {
						RadiationSpectra rs = (RadiationSpectra)data;
						if (rs.getDecayRadiationType() == 4) {
							specialDecayEnergiesAlpha(rs.getAverageDecayEnergy());
						}
				} else if (data instanceof DecaySpectrum) {
					DecaySpectrum ds = (DecaySpectrum)data;
					if (ds.getDecayRadiationType() == 4) {
						specialDecayEnergiesAlpha(ds.getAverageDecayEnergy());
					}
				}
			} else if (SPECIAL_BTSPEC_BUG.equalsIgnoreCase(specialCode)) {
				MaterialId materialId = refs.getMaterialId();
				if (data instanceof DecayDiscreteSpectrum) {
					specialBTSPECBug(materialId, (DecayDiscreteSpectrum)data);
				} else if (data instanceof RadiationSpectra) {
					// For a spectra container, each DecayDiscreteSpectrum child is checked
					// separately; children of other types are skipped.
					RadiationSpectra rs = (RadiationSpectra)data;
					Data[] childrens = rs.getDatas();
					for (int i=0; i < childrens.length; i++) {
						if (childrens[i] instanceof DecayDiscreteSpectrum) {
							specialBTSPECBug(materialId, (DecayDiscreteSpectrum)childrens[i]);
						}
					}
				}
			} else if (SPECIAL_DISCRETE_SPECTRA.equalsIgnoreCase(specialCode)) {
				MaterialId materialId = refs.getMaterialId();
				if (data instanceof DecayDiscreteSpectrum) {
					specialDiscreteSpectra(materialId, (DecayDiscreteSpectrum)data);
				} else if (data instanceof RadiationSpectra) {
					RadiationSpectra rs = (RadiationSpectra)data;
					Data[] childrens = rs.getDatas();
					for (int i=0; i < childrens.length; i++) {
						if (childrens[i] instanceof DecayDiscreteSpectrum) {
							specialDiscreteSpectra(materialId, (DecayDiscreteSpectrum)childrens[i]);
						}
					}
				}
			} else if (SPECIAL_Q_VALUES.equalsIgnoreCase(specialCode)) {
        DataSetId datasetId = refs.getDatasetId();
				MaterialId materialId = refs.getMaterialId();
        DataBlockId datablockId = refs.getDatablockId();
				if (data instanceof ENDF_CrossSection) {
					ENDF_CrossSection crossSection = (ENDF_CrossSection)data;
					specialQValues(datasetId, materialId, datablockId, crossSection);
				}
			} else if (SPECIAL_RESONANCES.equalsIgnoreCase(specialCode)) {
        DataSetId datasetId = refs.getDatasetId();
				MaterialId materialId = refs.getMaterialId();
        DataBlockId datablockId = refs.getDatablockId();
				if (data instanceof MaterialResonancesData) {
					MaterialResonancesData matResData = (MaterialResonancesData)data;
					specialResonances(datasetId, materialId, datablockId, matResData);
				}
			} else if (SPECIAL_SLOW.equalsIgnoreCase(specialCode)) {
				// Adds a 25 ms delay per record with no output; an interruption is swallowed.
				try {
					Thread.sleep(25);
				} catch(InterruptedException ie) {}
			} else if (SPECIAL_EXFOR.equalsIgnoreCase(specialCode)) {
				if (data instanceof EXFOR_Subentry) {
					EXFOR_Subentry subentry = (EXFOR_Subentry)data;
				}
				// EXFOR data produces no file, only one summary line on standard output per
				// EXFOR_Data record.
				if (data instanceof EXFOR_Data) {
					EXFOR_Data exforData = (EXFOR_Data)data;
					System.out.println("DATA :"+exforData.getId()+" nbPoints="+exforData.getNbPoints()+" energyRange="+exforData.getEnergyRange()+" variables="+exforData.getVariables());
				}
			} else if (SPECIAL_JEFF_REPORT.equalsIgnoreCase(specialCode)) {
				MaterialId materialId = refs.getMaterialId();
				// formatRefs is cast to ENDF_Refs before the data type is checked, so any other
				// FormatRefs type throws ClassCastException here.
				ENDF_Refs endfRefs = (ENDF_Refs)formatRefs;
				if (data instanceof ENDF_TextualInformations) {
					specialJEFFReportMFsMTs(materialId, endfRefs.getMAT(), (ENDF_TextualInformations)data);
				} else if (data instanceof MaterialResonancesData) {
					specialJEFFReportMF2(materialId, (MaterialResonancesData)data);
				}
			}
		} catch(IOException ioe) {
			throw new FormatFilterOutputException(ioe);
		}
	}

	/**
	 * Builds the provider from dictsPath on each call through the factory.
	 */
	public ArcDicProvider getDicProvider()  {
		return ArcDicProviderFactory.getArcDicProvider(dictsPath);
	}

	/**
	 * These refs are only shown by the verbose printout in put.
	 */
	public void setOverwriteRelativesRefs(RelativesRefs refs) {
		this.overwriteRefs = refs;
	}

}
