package janus.format.endf.files;

import janus.data.Data;
import janus.data.DataId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionLink;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.CompoundMaterialId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.CanonicalBase;
import janus.format.endf.data.ENDF_Polynomial;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_TextualInformations;
import janus.format.endf.data.fissionenergyrelease.ENDF_FissionEnergyRelease;
import janus.format.endf.data.fissionenergyrelease.ENDF_FissionEnergyReleaseMadland;
import janus.format.endf.data.fissionenergyrelease.ENDF_FissionEnergyReleaseSherAndBeck;
import janus.format.endf.data.neutronproduction.ENDF_DelayedNeutronDecayConstants;
import janus.format.endf.data.neutronproduction.ENDF_PolynomialNeutronProductionData;
import janus.format.endf.data.neutronproduction.ENDF_TabulatedNeutronProductionData;
import janus.format.endf.data.neutronproduction.NeutronProductionData;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_DIR;
import janus.format.endf.records.ENDF_Directory;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TEXT;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Filter for MF1
 */
public class ENDF_MF1Filter extends ENDF_FileFilter {

	/** Logger */
	private static final Logger logger = Logger.getLogger(ENDF_MF1Filter.class);

	/** Directory found in MT451, it is filled when parsing MF1/MT451 */
	private ENDF_Directory directory;
	/** DatatypeId found in MT451, it is filled when parsing MF1/MT451 */
	private DataTypeId datatypeId;
	/** DatasetId found in MT451, it is filled when parsing MF1/MT451 */
	private DataSetId datasetId;
	/** MaterialId found in MT451, it is filled when parsing MF1/MT451 */
	private ChartableMaterialId materialId;
	/** Indicates if stable flag was set in MT451, it is set when parsing MF1/MT451 */
	private boolean stableFlagSet;

	/** Temperature found in MT451, it is set when parsing MF1/MT451 */
	private BigDecimal temperature = null;

	public void parseMaterialBegin(ENDF_FilterContext ctx,
			boolean parseTextualInformations) throws ENDF_Exception, IOException,
			FormatFilterOutputException {

		// Only this entry point calls newMF(1). parseMT451 also sets MF itself, so it works when
		// reached through parseMT.
		ctx.newMF(1);

		parseMT451(ctx, parseTextualInformations);
		// on regarde si on a encore une MF1
		directory.nextEntry();
		if (directory.hasMoreEntries()) {
			// il y a une entrée dans le directory:
			// mais si ce n'est pas une MF1 alors le FEND
			// n'a pas été parsé dans SEND
			if (directory.getCurrentEntryMF() != 1) {
				failsafeFEND(ctx);
			}
		} else { // idem si on ne trouve plus d'entrée
			failsafeFEND(ctx);
		}

	}

	/**
	 * FEND is optional here. The reader is marked with a 1000-char read-ahead limit, so the FEND
	 * line must fit within it for reset to restore the position. Only ENDF_Exception rewinds; an
	 * IOException propagates.
	 */
	private void failsafeFEND(ENDF_FilterContext ctx) throws IOException,
			ENDF_UnexpectedEOFException {
		// Certains fichiers n'ont pas le FEND final :
		// on le parse si présent, sinon on revient en arrière

		try {
			// on marque le reader.
			ctx.in.mark(1000);
			ctx.in.parseFEND();
		} catch (ENDF_Exception e) {
			ctx.in.reset();
			ctx.warning("Missing FEND");
		}
	}

	public DataTypeId getDatatypeId() {
		return datatypeId;
	}

	public DataSetId getDatasetId() {
		return datasetId;
	}

	public MaterialId getMaterialId() {
		return materialId;
	}

	public ENDF_Directory getDirectory() {
		return directory;
	}

	public boolean isStableFlagSet() {
		return stableFlagSet;
	}

	public void parseMT(ENDF_FilterContext ctx, int MT) throws ENDF_Exception,
			IOException, FormatFilterOutputException {
		switch (MT) {
		case 451:
			// Through this path the textual information is always built and output. Only
			// parseMaterialBegin can skip it.
			parseMT451(ctx, true);
			break;
		case 452:
			parseMT452(ctx);
			break;
		case 455:
			parseMT455(ctx);
			break;
		case 456:
			parseMT456(ctx);
			break;
		case 458:
			parseMT458(ctx);
			break;
		default:
			// Any other MT in MF1 is read through and discarded, so the reader stays aligned on
			// the next section.
			ENDF_ZapFilter.skipMT(ctx, MT);
			break;
		}

	}

	private void parseMT451(ENDF_FilterContext ctx,
			boolean parseTextualInformations) throws ENDF_Exception, IOException,
			FormatFilterOutputException {

		// MF is set here as well because this method is also reached from parseMT, not only from
		// parseMaterialBegin.
		ctx.currentENDFRefs.setMF(1);
		ctx.beginMT(451);
		// Parsing du header...
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int ZA = head.getZA();
		head.getAWR();
		head.getL1();
		head.getL2();
		int NLIB = head.getN1();
		int NMOD = head.getN2();

		// NMOD and MAT are stored in the ENDF refs before the rest is read, so every later output
		// of this material carries them.
		ctx.currentENDFRefs.setNMOD(NMOD);
		ctx.currentENDFRefs.setMAT(ctx.in.getLastMAT());
		// Parsing du CONT suivant...
		ENDF_CONT cont = ctx.in.parseCONT();
		BigDecimal ELIS = cont.getC1();
		BigDecimal STA = cont.getC2();
		// The flag is set only when STA is zero; any nonzero STA, of either sign, clears it.
		stableFlagSet = STA.signum() == 0;
		int LIS = cont.getL1();
		int LISO = cont.getL2();
		cont.getN2();
		ctx.currentENDFRefs.setState(LISO);

		// 2eme CONT
		cont = ctx.in.parseCONT();
		cont.getC1();
		int NSUB = cont.getN1();
		int NVER = cont.getN2();
		ctx.currentENDFRefs.setNSUB(NSUB);

		// 3eme CONT
		cont = ctx.in.parseCONT();
		BigDecimal TEMP = cont.getC1();
		cont.getL1();
		int NWD = cont.getN1();
		int NXC = cont.getN2();
		temperature = TEMP;

		// The array has NWD slots. When textual information is not parsed, the slots stay null but
		// the lines are still read. A negative NWD makes the allocation throw.
		String[] descriptiveRecords = new String[NWD];
		int iDescriptiveRecords = 0;
		// les NWD enregistrements ne sont pas pris en compte sauf quelques cas
		// spéciaux
		String ZSYMAN = null;
		if (NWD > 0) {// OPTIONNEL
			// 1ere ligne (ZSYMAN)
			ENDF_TEXT text = ctx.in.parseTEXT();
			// The first descriptive line must be at least 11 characters long, or substring throws.
			ZSYMAN = text.getHL().substring(0, 11);
			if (parseTextualInformations) {
				descriptiveRecords[iDescriptiveRecords++] = text.getHL();
			}
		}
		if (NWD > 1) {// OPTIONNEL
			// 2eme ligne
			ENDF_TEXT text = ctx.in.parseTEXT();
			if (parseTextualInformations) {
				descriptiveRecords[iDescriptiveRecords++] = text.getHL();
			}
		}
		String NLIB_NVER = null;
		String REVISION = null;
		if (NWD > 2) {// OPTIONNEL
			// 3eme ligne (NLIB_NVER, REVISION)
			ENDF_TEXT text = ctx.in.parseTEXT();
			// The third line must be at least 44 characters long. Columns 5-22 give NLIB_NVER, and
			// everything after column 44 gives REVISION.
			NLIB_NVER = text.getHL().substring(4, 22).trim();
			REVISION = text.getHL().substring(44).trim();
			if (parseTextualInformations) {
				descriptiveRecords[iDescriptiveRecords++] = text.getHL();
			}
			ctx.currentENDFRefs.setNLIB_NVER(NLIB_NVER);
		}
		// All NWD lines must be consumed so the reader lands on the directory. With NWD of 3 or
		// less this loop does nothing.
		for (int i = 0; i < NWD - 3; i++) {
			ENDF_TEXT text = ctx.in.parseTEXT();
			if (parseTextualInformations) {
				descriptiveRecords[iDescriptiveRecords++] = text.getHL();
			}
		}

		// The directory holds NXC entries. It is kept in a field so that parseMaterialBegin can
		// look past the MT451 entry.
		directory = ctx.in.parseDirectory(NXC);
		ctx.in.parseSEND();
		// fin du directory

		Location location = ctx.endMT();

		// on doit ajouter un DatatypeId
		datatypeId = ENDF_DatabaseIdConverter.NSUB2DatatypeId(NSUB);
		// on doit ajouter un DatasetId
		String evaluationName;
		// A name is taken from the text only when the third descriptive line existed. Otherwise
		// one is synthesized, for example NLIB=0, NMOD=1, NVER=7 gives "NLIB=0 NMOD=1 NVER=7".
		if (NLIB_NVER != null && REVISION != null) {
			evaluationName = (NLIB_NVER + " " + REVISION).trim();
			logger.debug("NLIB NVER = [" + NLIB_NVER + "], REVISION = ["
					+ REVISION + "]");
		} else {
			// on en invente un si on n'en a pas
			evaluationName = "NLIB=" + NLIB + " NMOD=" + NMOD + " NVER=" + NVER;
		}
		// The temperature is appended only when it is strictly positive. For example, "X" at 293.6
		// becomes "X 293.6" followed by the unit suffix, while a temperature of 0 leaves "X"
		// unchanged.
		datasetId = new DataSetId(evaluationName
				+ (temperature.signum() > 0 ? " " + temperature + "\ufffdK" : ""));
		// on doit ajouter un MaterialId correspondant à ZA et LISO
		materialId = ENDF_DatabaseIdConverter.ZA2MaterialId(ZA, LISO);
		// on ajoute Z et A dans les referenciers ENDFs
		switch (materialId.getType()) {
		case 1:
			NaturalMaterialId natId = (NaturalMaterialId) materialId;
			ctx.currentENDFRefs.setZ(natId.getZ());
			// Natural materials have no mass number, so A is recorded as "0".
			ctx.currentENDFRefs.setA("0");
			break;
		case 2:
			IsotopeMaterialId isoId = (IsotopeMaterialId) materialId;
			ctx.currentENDFRefs.setZ(isoId.getZ());
			ctx.currentENDFRefs.setA(String.valueOf(isoId.getA()));
			break;
		case 4:
			CompoundMaterialId compId = (CompoundMaterialId) materialId;
			ctx.currentENDFRefs.setZ(compId.getZ());
			ctx.currentENDFRefs.setA(compId.getCompoundCode());
			break;
		default:
			throw new ENDF_Exception("Unsupported materialId : "
					+ materialId.toShortString());
		}

		if (parseTextualInformations) {
			// il nous faut un objet directory simplifié
			ENDF_DIR[] dirRecords = directory.getEntries();
			// The directory is reduced to MF, MT, NC and MOD for each entry, keeping the entry
			// order.
			ENDF_TextualInformations.DirectoryEntry[] directoryEntries = new ENDF_TextualInformations.DirectoryEntry[dirRecords.length];
			for (int i = 0; i < directoryEntries.length; i++) {
				directoryEntries[i] = new ENDF_TextualInformations.DirectoryEntry(
						dirRecords[i].getMF(), dirRecords[i].getMT(), dirRecords[i]
								.getNC(), dirRecords[i].getMOD());
			}
			ENDF_TextualInformations.Directory infosDirectory = new ENDF_TextualInformations.Directory(
					directoryEntries);
			// on ajoute cet objet à la liste des informations textuelle
			ENDF_TextualInformations generalInfos = new ENDF_TextualInformations(
					materialId, descriptiveRecords, LIS, LISO, ELIS, infosDirectory);

			// on envoie les descriptifs de matériaux...
			AbsoluteRefs refs = new AbsoluteRefs();
			refs.setDatatypeId(datatypeId);
			refs.setDatasetId(datasetId);
			refs.setMaterialId(materialId);
			refs.setDatablockId(MaterialDatablockId.GENERAL_INFORMATION);
			ctx.output.put(refs, generalInfos, ctx.currentENDFRefs, location);
		}
	}

	/**
	 * Parses MF1/MT452 (number of neutrons per fission)
	 * 
	 * @param ctx
	 *            the context
	 * @throws FormatFilterOutputException
	 * @throws ENDF_Exception
	 * @throws IOException
	 */
	private void parseMT452(ENDF_FilterContext ctx)
			throws FormatFilterOutputException, ENDF_Exception, IOException {

		ctx.beginMT(452);
		ctx.statistic("MF1", "MT 452 (Number of Neutrons per Fission)");

		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int LNU = head.getL2();

		Data data = null;

		// LNU selects the representation: 1 is a polynomial LIST and 2 is a TAB1. Any other value
		// aborts before SEND is read.
		switch (LNU) {
		case 1: {
			// polynomial...
			ENDF_LIST listC = ctx.in.parseLIST();
			// on passe le validRange...
			ENDF_Polynomial nuE = new ENDF_Polynomial(Variable.E, listC,
					CanonicalBase.INSTANCE, new DoubleRange(1.e-5, 1.e7));
			data = new ENDF_PolynomialNeutronProductionData(nuE);
			break;
		}
		case 2: {
			// tabulated...
			ENDF_TAB1 tab1Nu = ctx.in.parseTAB1();
			ENDF_Tabulated1 nuE = new ENDF_Tabulated1(Variable.E, tab1Nu);
			data = new ENDF_TabulatedNeutronProductionData(nuE);
			break;
		}
		default:
			throw new ENDF_Exception("MF1 : unknown LNU for MT 452", LNU);
		}

		ctx.in.parseSEND();
		Location location = ctx.endMT();
		// on envoie les données
		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(452));
		ctx.output.put(refs, data, ctx.currentENDFRefs, location);
	}

	/**
	 * Parses MF1/MT455 : Delayed neutrons data.
	 * 
	 * @param ctx
	 *            the context
	 * @throws FormatFilterOutputException
	 * @throws ENDF_Exception
	 * @throws IOException
	 */
	private void parseMT455(ENDF_FilterContext ctx)
			throws FormatFilterOutputException, ENDF_Exception, IOException {

		ctx.beginMT(455);
		ctx.statistic("MF1", "MT 455 (Delayed Neutron Data)");

		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int LDG = head.getL1();
		int LNU = head.getL2();

		ENDF_DelayedNeutronDecayConstants decayConstants = null;

		// The decay constants precede nu in the record, so LDG must be handled first to keep the
		// reader aligned.
		switch (LDG) {
		case 0: {
			// energy independent delayed neutron decay constants
			// on part au list...
			ENDF_LIST listLambda = ctx.in.parseLIST();
			// on peut créer l'objet
			decayConstants = new ENDF_DelayedNeutronDecayConstants(listLambda);
			break;
		}
		case 1: {
			// energy dependent decay constants
			ctx.in.parseTAB2LIST();
			// on affiche un avertissement
			// pour le moment, on fait comme si on n'avait rien
			// vu.
			ctx.warning("Energy dependant decay constants (LDG=1) not displayed");
			break;
		}
		default:
			throw new ENDF_Exception(
					"MF1 : unexpected LDG for MT 455", LDG);
		}

		NeutronProductionData neutronProduction = null;

		switch (LNU) {
		case 1: {
			// NU is represented by polynomial
			ENDF_LIST listNuD = ctx.in.parseLIST();
			ENDF_Polynomial nuDE = new ENDF_Polynomial(Variable.E, listNuD,
					CanonicalBase.INSTANCE, new DoubleRange(1.e-5, 1.e7));
			neutronProduction = new ENDF_PolynomialNeutronProductionData(nuDE);
			break;
		}
		case 2: {
			// nu is represented by tabulated function...
			ENDF_TAB1 tab1NuD = ctx.in.parseTAB1();
			ENDF_Tabulated1 nuDE = new ENDF_Tabulated1(Variable.E, tab1NuD);
			neutronProduction = new ENDF_TabulatedNeutronProductionData(
					nuDE);
			break;
		}
		default:
			throw new ENDF_Exception(
					"MF1 : unexpected LNU for MT 455", LNU);
		}

		ctx.in.parseSEND();
		Location location = ctx.endMT();

		// nuD and the decay constants are both sent under the same refs for reaction 455.
		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(455));
		// on envoie nuD(E)
		ctx.output.put(refs, neutronProduction, ctx.currentENDFRefs, location);

		// on envoie aussi la liste des lambdas si elle a été lue
		if (decayConstants != null)
			ctx.output.put(refs, decayConstants, ctx.currentENDFRefs, location);

	}

	/**
	 * Parses MF1/MT456 : Number of prompt neutrons per fission.
	 * 
	 * @param ctx
	 *            the context
	 * @throws FormatFilterOutputException
	 * @throws ENDF_Exception
	 * @throws IOException
	 */
	private void parseMT456(ENDF_FilterContext ctx)
			throws FormatFilterOutputException, ENDF_Exception, IOException {

		ctx.beginMT(456);
		ctx.statistic("MF1", "MT 456 (Number of Neutrons per Fission)");

		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int LNU = head.getL2();

		Data data = null;

		switch (LNU) {
		case 1: {
			// polynomial...
			ENDF_LIST listNuP = ctx.in.parseLIST();
			// on passe le validRange...
			ENDF_Polynomial nuPE = new ENDF_Polynomial(Variable.E, listNuP,
					CanonicalBase.INSTANCE, new DoubleRange(1.e-5, 1.e7));
			data = new ENDF_PolynomialNeutronProductionData(nuPE);
			break;
		}
		case 2: {
			// tabulated...
			ENDF_TAB1 tab1NuP = ctx.in.parseTAB1();
			ENDF_Tabulated1 nuPE = new ENDF_Tabulated1(Variable.E, tab1NuP);
			data = new ENDF_TabulatedNeutronProductionData(nuPE);
			break;
		}
		default:
			throw new ENDF_Exception("MF1 : unknown LNU for MT 456", LNU);
		}

		ctx.in.parseSEND();
		Location location = ctx.endMT();
		// on envoie les données
		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(456));
		ctx.output.put(refs, data, ctx.currentENDFRefs, location);

	}

	/**
	 * Parses MF1/MT458
	 * @param ctx the context
	 * @throws FormatFilterOutputException
	 * @throws ENDF_Exception
	 * @throws IOException
	 */
	private void parseMT458(ENDF_FilterContext ctx) throws FormatFilterOutputException, ENDF_Exception, IOException {
		ctx.beginMT(458);
		ctx.statistic("MF1", "MT 458 (Components of Energy Release Due to Fission)");
		
		
		ctx.in.parseHEAD(ctx);
		ENDF_LIST list = ctx.in.parseLIST();
		
		BigDecimal[] values = list.getDataBD();
		int NPLY = list.getL2();
		ENDF_FissionEnergyRelease data;

		if (NPLY == 0) {
			ctx.statistic("MF1", "MT 458 NPLY=0 (Sher and Beck representation)");

			// With NPLY=0 exactly one term is expected: N2 must be 9 and the LIST must hold 18
			// values, twice N2.
			if (list.getN2() != 9) {
				throw new ENDF_Exception("MT458 : N2 should be 9 with NPLY=0", list.getN2());
			}
			
			if (values.length != 18) {
				throw new ENDF_Exception("MT458 : LIST should contain 18 elements with NPLY=0", values.length);
			}
			
			// lien vers nubar (MT452)
			RelativesRefs relRefsNubar = new RelativesRefs();
			relRefsNubar.setDatablockId(new ReactionId(452));
			relRefsNubar.setDataIds(new DataId[] { NeutronProductionData.ID});
			DataFunctionLink nubar = new DataFunctionLink(relRefsNubar, new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT), Unit.DIMENSIONLESS); 
			
			data = new ENDF_FissionEnergyReleaseSherAndBeck(list, nubar);
		} else {
			ctx.statistic("MF1", "MT 458 NPLY=" + NPLY + " (Madland representation)");

			// NPLY+1 termes de polynôme, 18 valeurs par terme

			int nbPolynomialTerms = NPLY + 1;
			if (list.getN2() != 9 * nbPolynomialTerms) {
				throw new ENDF_Exception("MT458 : N2 should be " + (9 * nbPolynomialTerms) + " with NPLY=" + NPLY, list.getN2());
			}
			
			if (values.length != 18 * nbPolynomialTerms) {
				throw new ENDF_Exception("MT458 : LIST should contain " + (18 * nbPolynomialTerms) + " elements with NPLY=" + NPLY, values.length);
			}
			
			data = new ENDF_FissionEnergyReleaseMadland(list);
		}
		
		
		
		ctx.in.parseSEND();
		Location location = ctx.endMT();
		// on envoie les données
		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(458));
		ctx.output.put(refs, data, ctx.currentENDFRefs, location);
		
	}

}
