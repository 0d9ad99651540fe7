/*
 * Reads the MF=6 (energy-angle distributions of emitted particles) section of one reaction MT and
 * turns it into product distributions. parseMT branches on the LCT field of the HEAD record. LCT
 * 5, 6 and 7 are read only for statistics. Any other value is parsed as NK subsections, each
 * opening with a yield TAB1 whose LAW field chooses a per-law parser; that parser returns a
 * LAWDependent holding a continuous part and optionally a discrete part. Every product also gets
 * computed data: the MF=3 cross section times the yield and, for plottable continuous parts, that
 * product times the distribution divided by 2π. Products are written out only after SEND and
 * endMT, so they all share one Location.
 */
package janus.format.endf.files;

import janus.data.DataFunction;
import janus.data.DataId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionComputed;
import janus.data.calculus.DataFunctionLink;
import janus.data.calculus.DataFunctionProduct;
import janus.data.calculus.DataFunctionVirtual;
import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.ENDF_Polynomial;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.data.LegendreBase;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.data.energyangledistrib.AbstractEnergyAngleDistribution;
import janus.format.endf.data.energyangledistrib.ChargedParticleElasticScattering;
import janus.format.endf.data.energyangledistrib.ContinuumEnergyAngle;
import janus.format.endf.data.energyangledistrib.ContinuumEnergyAngleDiscreteEnergies;
import janus.format.endf.data.energyangledistrib.DiscreteTwoBodyRecoils;
import janus.format.endf.data.energyangledistrib.DiscreteTwoBodyScattering;
import janus.format.endf.data.energyangledistrib.IsotropicDiscreteEmission;
import janus.format.endf.data.energyangledistrib.KalbachMannFunction;
import janus.format.endf.data.energyangledistrib.LaboratoryAngleEnergy;
import janus.format.endf.data.energyangledistrib.NBodyPhaseSpace;
import janus.format.endf.data.energyangledistrib.ProductEnergyAngleDistribution;
import janus.format.endf.data.energyangledistrib.ProductYield;
import janus.format.endf.data.energyangledistrib.UnknownDistribution;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.format.endf.records.ENDF_TabulableRecord;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.math.units.NuclearUnit;
import janus.view.plot.PlotProducer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.brametro.tools.StringToolbox;

/**
 * ENDF filter for File MF 6, Energy-Angle Distributions for Emitted Particles.
 *
 */
public class ENDF_MF6Filter extends ENDF_FileFilter {

	//-------------------------------------------------------------------------
	// Constants
	
	/** The name for a virtually computed cross section for production of a particle. */
	public static final String PRODUCT_MF6YIELD_MF3 = "Production cross section";
	
	/** The name for a virtually computed differential cross section for emision of a particle. */
	public static final String PRODUCT_MF6YIELD_MF6DISTRIB_MF3_2PI = "Differential production cross section";
	
	
	//-------------------------------------------------------------------------
	// Cached classes, loaded with loadClass()
	
	static Class tabulated2Class;
	/**
	 * Class of ENDF_Polynomial, loaded through loadClass the first time a Legendre (LANG=1)
	 * continuum is built and reused afterwards.
	 */
	static Class polynomialClass;
	/**
	 * Class of ENDF_Tabulated1, loaded the first time a tabulated (LANG=11 to 15) continuum is
	 * built.
	 */
	static Class tabulated1Class;

	
	//-------------------------------------------------------------------------
	// Public Services

	public void parseMT(ENDF_FilterContext ctx, int MT)
		throws FormatFilterOutputException, ENDF_Exception, IOException {
		// beginMT is called before the HEAD is read; parseMT_ENDF and parseMT_THERMR each close
		// the section with endMT after SEND.
		ctx.beginMT(MT);
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);

		// select MF=6 processing according to LCT value
		int LCT = head.getL2();
		// LCT values 5, 6 and 7 use the record layout handled by parseMT_THERMR; every other
		// value, including 1 to 4, goes to the general ENDF path.
		switch (LCT) {
			case 5 :
			case 6 :
			case 7 :
				parseMT_THERMR(ctx, MT, head);
				break;
			default :
				parseMT_ENDF(ctx, MT, head);
				break;
		}
	}

	

	//-------------------------------------------------------------------------
	// Privates MF6 ENDF Format Processing 

	// -------------------------- MF=6 ENDF -------------------------
	private void parseMT_ENDF(ENDF_FilterContext ctx, int MT, ENDF_HEAD head)
		throws FormatFilterOutputException, ENDF_Exception, IOException {

		// LCT is only passed on to each distribution object; this method does not interpret it.
		int LCT = head.getL2();				// centre-of-mass or laboratory system
		int NK = head.getN1();				// number of subsections (ZAP values)

		// for each "product" : [nu]*[sigma]*[d2sigma/(dE.dmu)]
		// where [sigma] is the cross-section for the reaction from MF=3 and [d2sigma/(dE.dmu)] is the spectrum.
		Set zapLipsSet = new HashSet();
		// One slot per subsection, filled in file order. zapLipsSet is shared by all of them so
		// that a repeated (ZAP, LIP) pair gets a higher index.
		ProductEnergyAngleDistribution[] productDistributions = new ProductEnergyAngleDistribution[NK];
		for (int i = 0; i < NK; i++) {
			productDistributions[i] =
				parseSubsection(
					ctx,
					head,
					ctx.currentRefs.getMaterialId(),
					MT,
					LCT,
					ctx.currentRefs.getDatatypeId(),
					i,
					zapLipsSet);
		}

		// SEND
		ctx.in.parseSEND();

		// endMT comes after all records including SEND are consumed, and its Location is attached
		// to every product output below.
		Location location = ctx.endMT();
		
		// put each product as EnergyAngleDistribution for specified reaction
		for (int i = 0; i < productDistributions.length; i++) {
			if (productDistributions[i] != null) {
				// Each product gets its own copy of the current refs, moved to the ENERGYANGLE
				// category under the datablock of this MT, so all products of the reaction are
				// filed in the same datablock.
				AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
				refs.setCategoryId(CategoryId.ENERGYANGLE);
				refs.setDatablockId(new ReactionId(MT));
				ctx.output.put(refs, productDistributions[i], ctx.currentENDFRefs, location);
			}
		}

	}

	/**
	 * Consumes an LCT 5, 6 or 7 section without building any data. Only statistics are recorded,
	 * and the Location returned by endMT is not used.
	 */
	private void parseMT_THERMR(ENDF_FilterContext ctx, int MT, ENDF_HEAD head)
		throws ENDF_Exception, IOException {
			int LCT = head.getL2();
				
			// LCT 5 and 6 carry a TAB2 of LISTs; LCT 7 carries a single CONT. The same LCT values
			// are tested here as in parseMT, so one of the two branches is always taken.
			if ((LCT == 5) || (LCT == 6)) {
				// nothing is done with this content, only statistics are taken
				ENDF_TAB2 tab2list = ctx.in.parseTAB2LIST();
				// just tabulate some statistics
				ctx.statistic(tab2list); 
			}
			else if (LCT == 7) {
				// only the CONT record is read
				ctx.in.parseCONT(); 
			}

			
			// SEND
			ctx.in.parseSEND();
			ctx.endMT();
	}


	
	// -------------------------- MT=k subsection --------------------------
	private ProductEnergyAngleDistribution parseSubsection(
		ENDF_FilterContext ctx,
		ENDF_HEAD head,
		MaterialId matId,
		int MT,
		int LCT,
		DataTypeId datatypeId,
		int iSubsection,
		Set zapLipsAlreadyPresent)
		throws ENDF_Exception, IOException, ENDF_UnexpectedEOFException {
		
		// Production yield
		ENDF_TAB1 tab1 = ctx.in.parseTAB1();
		// In the yield TAB1, C1 is the product ZAP, C2 its AWP, L1 the LIP and L2 the LAW number
		// that chooses the parsing branch below.
		BigDecimal ZAP = tab1.getC1();
		BigDecimal AWP = tab1.getC2();
		int LIP = tab1.getL1();
		int LAW = tab1.getL2();
		ProductYield productYield = new ProductYield(tab1);

		//------------------------------------------------
		// extract some other information from the headers
		
		// A atomic weight
		int A;
		try {
			// A is the last three digits of the integral ZAP, e.g. ZAP=2004 gives A=4 and
			// ZAP=26056 gives A=56. When intValueExact throws, the value is checked against the
			// three pion constants, which are given A=0.
			A = ZAP.intValueExact() % 1000;
		}
		catch (ArithmeticException e) {
			
			// JENDL special documentation for pi+, pi-, pi0
			if (ZAP.compareTo(ProductEnergyAngleDistribution.Id.ZAP_PI_PLUS_JENDLHE) == 0) {
				// documentation for pi+
				A = 0;
			}
			else if (ZAP.compareTo(ProductEnergyAngleDistribution.Id.ZAP_PI_MINUS_JENDLHE) == 0) {
				// documentation for pi-
				A = 0;
			}
			else if (ZAP.compareTo(ProductEnergyAngleDistribution.Id.ZAP_PI_ZERO_JENDLHE) == 0) {
				// documentation for pi0
				A = 0;
			}
			else {
				// Any other ZAP that intValueExact rejects aborts the whole MT, because the
				// exception leaves parseMT_ENDF before anything is output.
				throw new ENDF_Exception("Unexpected ZAP field", ZAP.toString());
			}
		}
		
		// manage duplicate (ZAP,LIP)
		int zapLipIndex = 0;
		// Probes indexes from 0 upward until the triple is unused. The first (ZAP=1, LIP=0) gets
		// index 0 and a second one fails at 0 and takes 1. The index becomes part of the product
		// Id, which keeps the two apart.
		ZapLip zapLip = new ZapLip(ZAP, LIP, zapLipIndex);
		while (zapLipsAlreadyPresent.contains(zapLip)) {
			zapLipIndex++;
			zapLip = new ZapLip(ZAP, LIP, zapLipIndex);
		}
		if (zapLipIndex > 0)
			ctx.warning("MF=6 : Duplicate ZAP/LIP", "ZAP=" + ZAP + " LIP=" + LIP);
		zapLipsAlreadyPresent.add(zapLip);

		
		//------------------------------------------------

		LAWDependent lawDependent = null;

		// Each case must read exactly the records of its law, because the next subsection's TAB1
		// is read straight after. Laws 0, 3 and 4 read nothing more.
		switch (LAW) {

			case 0 : {
				// law 0 : No information about the law
				ctx.statistic("MF6 representation", "LAW=0 Unknown distribution");
				// The distribution only records LCT and A, because no further records follow for
				// LAW=0.
				lawDependent = parseUnknownDistribution(LCT, A);
				break;
			}

			case 1 : {
				// law 1 : Continuum energy-angle distributions
				ctx.statistic(
					"MF6 representation",
					"LAW=1 Continuum energy-angle distributions");
				// The TAB2 holds one LIST per incident energy; parseContinuumEnergyAngle reads
				// LANG and LEP from its header.
				ENDF_TAB2 tab2list = ctx.in.parseTAB2LIST();

				// just tabulate some statistics	
				ctx.statistic(tab2list);
				
				// The target ZA and AWR come from the section HEAD; the emitted particle's ZAP and
				// AWP come from the yield TAB1.
				lawDependent = parseContinuumEnergyAngle(ctx, LCT, A, head.getZA(), head.getAWR(), ZAP, AWP, tab2list, MT, datatypeId);
				break;
			}

			case 2 : {
				// law 2 : Discrete two-body scattering
				ENDF_TAB2 tab2list = ctx.in.parseTAB2LIST();

				// just tabulate some statistics
				ctx.statistic(tab2list);
				
				// check
				ENDF_LIST l = (ENDF_LIST) tab2list.getDistributions()[0];
				// LANG is taken from the L1 of the first LIST, so this branch reads index 0 of the
				// distributions; the loop then compares every LIST, including that first one,
				// against it.
				int LANG = l.getL1();
				boolean commonLANG = true;
				for (int i = 0; i < tab2list.getDistributions().length; i++) {
					l = (ENDF_LIST) tab2list.getDistributions()[i];
					if (l.getL1() != LANG)
						commonLANG = false;
				}
				if (!commonLANG) {
					ctx.warning(
						"MF=6 : Discrete two-body scattering (LAW=2) : differents LANG in TAB2 -> not saved !",
						"Product [ZAP="+ZAP+"] in MT"+MT+" of material "+matId.toShortString()
						); 
					// Leaving lawDependent null still produces a product, but it carries only the
					// yield and the production cross section, with no distribution.
					break;
				}
				
				ctx.statistic(
					"MF6 representation",
					"LAW=2 Discrete two-body scattering, LANG="+LANG);

				// build the energy-angle distribution					
				try {
					lawDependent = parseDiscreteTwoBodyScattering(LCT, A, tab2list);
				}
				catch (ENDF_Exception e) {
					// A failure while building the distribution is reported to the context rather
					// than thrown, which gives the same yield-only product as the mixed-LANG case.
					ctx.exception(e);
				}
				break;
			}

			case 3 : {
				// law 3 : Isotropic discrete emission
				ctx.statistic(
					"MF6 representation",
					"LAW=3 Isotropic discrete emission");
				// LAW=3 has no further records after the yield TAB1.
				lawDependent = parseIsotropicDiscreteEmission(LCT, A);
				break;
			}

			case 4 : {
				// law 4 : Discrete two-body recoils
				ctx.statistic(
					"MF6 representation",
					"LAW=4 Discrete two-body recoils");
				// LAW=4 has no further records after the yield TAB1.
				lawDependent = parseDiscreteTwoBodyRecoils(LCT, A);
				break;
			}

			case 5 : {
				// law 5 : Charged-particle elastic scattering
				ctx.statistic(
					"MF6 representation",
					"LAW=5 Charged-particle elastic scattering");

				ENDF_TAB2 tab2list = ctx.in.parseTAB2LIST();
				
				// just tabulate some statistics
				ctx.statistic(tab2list);

				// consistency check
				ENDF_TabulableRecord[] lists = tab2list.getDistributions();
				ENDF_LIST list = (ENDF_LIST) lists[0];
				// LTP, the representation code, is read from the first LIST and must match every
				// other LIST.
				int LTP = list.getL1();
				ctx.statistic("MF6 LAW=5 LTP (representation)", "LTP="+LTP);

				// analyze LTP
				for (int i = 0; i < lists.length; i++) {
					ENDF_LIST otherList = (ENDF_LIST) lists[i];
					int otherLTP = otherList.getL1();
					// Unlike mixed LANG under LAW=2, a mismatch here throws, so no product of this
					// MT is output.
					if (otherLTP != LTP)
						throw new ENDF_Exception("MF6: Charged-Particle elastic scattering : several LTP values in TAB2");
				}
				
				// build the energy-angle distribution					
				lawDependent = parseChargedParticleElasticScattering(LCT, A, tab2list);
				break;
			}

			case 6 : {
				// law 6 : N-body phase-space distributions
				ctx.statistic(
					"MF6 representation",
					"LAW=6 N-body phase-space distributions");
				ctx.warning("MF=6 : N-body phase-space distributions (LAW=6) : not viewable");
				// LAW=6 consists of a single CONT record, passed unchanged to NBodyPhaseSpace.
				ENDF_CONT cont = ctx.in.parseCONT();

				// build the energy-angle distribution					
				lawDependent = parseNBodyPhaseSpace(LCT, A, cont);
				break;
			}
			case 7 : {
				// law 7 : Laboratory angle-energy law
				ctx.statistic(
					"MF6 representation",
					"LAW=7 Laboratory angle-energy law");

				// LAW=7 is a TAB2 over incident energy of TAB2s over mu, each holding TAB1 energy
				// spectra.
				ENDF_TAB2 tab2tab2tab1 = ctx.in.parseTAB2TAB2TAB1();
			
				// just tabulate some statistics
				ctx.statistic(tab2tab2tab1);

				// build the energy-angle distribution					
				lawDependent = parseLaboratoryAngleEnergy(LCT, A, tab2tab2tab1);
				break;
			}

			default : {
				// An unknown LAW throws out of the MT. The records following it are not consumed
				// by this method.
				throw new ENDF_Exception("ENDF_MF6Filter - Unexpected case", "LAW="+LAW);
			}
		}

		//------------------------------------------------
		// Create the generic ProductEnergyAngleDistribution object
		
		// ID
		ProductEnergyAngleDistribution.Id productId = new ProductEnergyAngleDistribution.Id(ZAP, LIP, zapLipIndex);
		
		// General Information
		ProductEnergyAngleDistribution product = new ProductEnergyAngleDistribution(productId, ZAP, LIP, productYield);
		// When lawDependent is null, or a part is missing, the product keeps just its Id, ZAP, LIP
		// and yield.
		if (lawDependent != null && lawDependent.getContinuousPart() != null) {
			product.setContinuousDistribution(lawDependent.getContinuousPart());
		}
		if (lawDependent != null && lawDependent.getDiscretePart() != null) {
			product.setDiscreteDistribution(lawDependent.getDiscretePart());
		}
		
			
		//------------------------------------------------
		// Add a production cross-section data
		
		RelativesRefs relRefsCrossSection = new RelativesRefs();
		// The cross section is addressed by category CROSS and the ENDF_CrossSection id, while
		// yield and distribution are addressed through this product's own data id.
		relRefsCrossSection.setCategoryId(CategoryId.CROSS);
		relRefsCrossSection.setDataIds(new DataId[] { ENDF_CrossSection.ID });

		RelativesRefs relRefsYield = new RelativesRefs();
		relRefsYield.setDataIds(new DataId[] { product.getDataId(), ProductYield.ID });

		RelativesRefs relRefsDistrib = new RelativesRefs();
		relRefsDistrib.setDataIds(
			new DataId[] { product.getDataId(), AbstractEnergyAngleDistribution.ID });

		// Production cross section equals sigma(E) in barns times the yield, with a factor of 1.
		// For example, 2 b times a yield of 1.5 gives 3 b.
		DataFunctionVirtual[] opsProdXs = new DataFunctionVirtual[2];
		opsProdXs[0] =
			new DataFunctionLink(
				relRefsCrossSection,
				new VariableDimension[] { new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)},
				NuclearUnit.BARN);
		opsProdXs[1] =
			new DataFunctionLink(relRefsYield, productYield.getXDimensions(), productYield.getYUnit());

		DataFunctionComputed productionCrossSection =
			new DataFunctionProduct(
				ENDF_MF6Filter.PRODUCT_MF6YIELD_MF3,
				opsProdXs,
				1.);
		product.addData(productionCrossSection);
			
	
		//------------------------------------------------
		// Add a differential cross-section

		if (lawDependent != null) {
			
			AbstractEnergyAngleDistribution continuousPart = lawDependent.getContinuousPart();
			// Only a continuous part that is both a DataFunction and a PlotProducer gets a
			// differential cross section; discrete parts never contribute to it.
			if (continuousPart instanceof DataFunction) {
				if (continuousPart instanceof PlotProducer) {

					DataFunction distrib = (DataFunction) continuousPart;

					DataFunctionVirtual[] opsDiffProdXs = new DataFunctionVirtual[3];
					opsDiffProdXs[0] = new DataFunctionLink(
							relRefsCrossSection,
							new VariableDimension[] { new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)},
							NuclearUnit.BARN );
					opsDiffProdXs[1] = new DataFunctionLink(
							relRefsYield,
							productYield.getXDimensions(),
							productYield.getYUnit() );
					opsDiffProdXs[2] = new DataFunctionLink(
							relRefsDistrib,
							distrib.getXDimensions(),
							distrib.getYUnit());
					
					// The product sigma times yield times distribution is scaled by 1/(2π), about
					// 0.159155, so 3 b times a distribution value of 0.5 gives about 0.2387.
					DataFunctionComputed diffProductionCrossSection = new DataFunctionProduct(
							ENDF_MF6Filter.PRODUCT_MF6YIELD_MF6DISTRIB_MF3_2PI,
							opsDiffProdXs,
							1./(2.*Math.PI));
					product.addData(diffProductionCrossSection);
				}
			}
		}

		return product;
	}

//-------------------------------------------------------------------------
// Law = 0

	private LAWDependent parseUnknownDistribution(int LCT, int A) {
		// Wraps an UnknownDistribution that holds only LCT and A.
		return new LAWDependent(new UnknownDistribution(LCT, A));
	}

//-------------------------------------------------------------------------
// Law = 1
	
	private LAWDependent parseContinuumEnergyAngle(
		ENDF_FilterContext ctx,
		int LCT,
		int A,
		int ZA_A,
		BigDecimal AWR_A,
		BigDecimal ZA_b, BigDecimal AWR_b,
		ENDF_TAB2 tab2,
		int MT, DataTypeId datatypeId) throws ENDF_Exception {

		LAWDependent result = null;
		// Here LANG comes from the L1 of the TAB2 header, not from each LIST as under LAW=2.
		int LANG = tab2.getL1();
		switch (LANG) {

			case 1 :
				ctx.statistic("MF6 LAW=1", "Continuum energy-angle distributions (LAW=1) with Legendre coefficients (LANG=1)");
				result = parseContinuumEnergyAngleLegendre(ctx, LCT, A, tab2);
				break;
			case 2 :
				ctx.statistic("MF6 LAW=1", "Continuum energy-angle distributions (LAW=1) with Kallbach-Mann systematics (LANG=2)");

				// check that the separation energies can be evaluated
				if (MT != 5) {
					// Except for MT=5, determineZAProduct is called only to learn whether it
					// throws; its result is ignored. If it throws, the method returns null with a
					// warning and no distribution is built.
					try {
						ENDF_DatabaseIdConverter.determineZAProduct(ZA_A, datatypeId, MT);
					}
					catch (ENDF_Exception e) {
						ctx.warning("MF=6 : Continuum energy-angle distributions (LAW=1) with Kallbach-Mann systematics (LANG=2) : can't compute separation energies", "MT="+MT);
						return null;
					}
				}

				result = parseContinuumEnergyAngleKalbachMann(ctx, LCT, A, ZA_A, AWR_A, ZA_b, AWR_b, tab2, MT, datatypeId);
				break;
			case 11 :
			case 12 :
			case 13 :
			case 14 :
			case 15 :
				ctx.statistic("MF6 LAW=1", "Continuum energy-angle distributions (LAW=1) with Tabulated (LANG="+LANG+")");
				// LANG 11 to 15 map to the angular interpolation scheme 1 to 5 of each TAB1, e.g.
				// LANG=12 gives scheme 2.
				result = parseContinuumEnergyAngleTabulated(ctx, LCT, A, tab2, LANG - 10);
				break;
			// An unknown LANG leaves result null, so the product gets no distribution.
			default :
			// unknown LANG
			ctx.warning("Continuum energy-angle distributions (LAW=1) : Unknown LANG !", "LANG="+LANG);
				break;
		}
		
		// make a statistic on LANG=1
		if (result != null && result.getDiscretePart() != null) {
			// discrete part exists
			ctx.statistic("MF6 LAW1 Legendre discrete part", "ZAP="+ZA_b);
		}
		// The discrete-part statistic above fires only on the Legendre path, the only path here
		// that sets a discrete part.
		return result;
	}

	/**
	 * Rebuilds the LANG=1 LISTs as a TAB2 over incident energy of TAB2s over E' whose entries are
	 * Legendre coefficient LISTs. The first ND entries of each LIST go instead to a discrete
	 * spectrum keyed by that incident energy.
	 */
	private LAWDependent parseContinuumEnergyAngleLegendre(
		ENDF_FilterContext ctx,
		int LCT,
		int A,
		ENDF_TAB2 tab2)
		throws ENDF_Exception {

		// Create a discrete part container
		ContinuumEnergyAngleDiscreteEnergies discretePart = new ContinuumEnergyAngleDiscreteEnergies();
		
		// Gather information from the passed TAB2
		int[] NBT = tab2.getNBT();
		int[] INT = tab2.getINT();
		ENDF_LIST[] records = new ENDF_LIST[tab2.getDistributions().length];
		for (int i = 0; i < tab2.getDistributions().length; i++) {
			records[i] = (ENDF_LIST) tab2.getDistributions()[i];
		}
		// LEP, the E' interpolation scheme from the TAB2 header, becomes the single interpolation
		// range of every inner TAB2.
		int LEP = tab2.getL2();
		
		// Create the structure for the continuous spectra (condensed)
		ENDF_CONT tab2tab2listHeader = new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, NBT.length, records.length);
		// The outer TAB2 keeps the original incident-energy interpolation ranges and has one inner
		// entry per LIST.
		ENDF_TAB2 tab2tab2list = new ENDF_TAB2(tab2tab2listHeader);
		for (int i = 0; i < tab2.getNBT().length; i++) {
			tab2tab2list.addInterpolationRange(NBT[i], INT[i]);
		}

		// spectra statistic
		ctx.statistic("MF6 LAW1 Legendre, interp. scheme", "E interpolation scheme="+StringToolbox.join(",", INT));
		
		
		// create each distribution for the known E values
		int nbEmptyContinuous = 0;
		int nbNonEmptyContinuous = 0;
		for (int i = 0; i < records.length; i++) {
			// For each LIST, C2 is the incident energy, L1 is ND (discrete E' count), L2 is NA
			// (Legendre order) and N2 is NEP (total E' count).
			BigDecimal Ei = records[i].getC2();
			int ND = records[i].getL1();
			int NA = records[i].getL2();
			int NEP = records[i].getN2();
			BigDecimal[] data = records[i].getDataBD();

			ctx.statistic("MF6 LAW1 Legendre, ND", "ND="+ND);
			ctx.statistic("MF6 LAW1 Legendre", "Legendre order NA="+NA);
			
			// ND discrete part

			if (ND > 0) {
				
				List discreteEnergies = new ArrayList();
				for (int j = 0; j < ND; j++) {

					// Each E' entry takes NA+2 values: E' followed by NA+1 coefficients. With NA=2
					// the stride is 4, so entry j=1 starts at index 4.
					int offset = (NA + 2) * j;
					BigDecimal EPj = data[offset];

					ENDF_CONT listHeader =
						new ENDF_CONT(
							BigDecimal.ZERO,
							EPj,
							0,
							0,
							NA + 1,
							0);
					BigDecimal[] listVals = new BigDecimal[NA + 1];
					for (int k = 0; k <= NA; k++) {
						// Coefficient k is multiplied by k+0.5, that is (2k+1)/2, built from the
						// text "k.5". For example k=0 gives 0.5 and k=2 gives 2.5.
						BigDecimal tkp1_2 =
							new BigDecimal(
								Integer.toString(k) + ".5");
						listVals[k] =
							tkp1_2.multiply(data[offset + k + 1]);
					}
					ENDF_LIST list = new ENDF_LIST(listHeader, listVals);

					// Each discrete line becomes a polynomial in mu on the Legendre base over [-1,
					// 1].
					ENDF_Polynomial poly = new ENDF_Polynomial(
							Variable.MU,
							list,
							LegendreBase.INSTANCE, new DoubleRange(-1., 1.));

					ContinuumEnergyAngleDiscreteEnergies.DiscreteEnergy discreteEnergy = new ContinuumEnergyAngleDiscreteEnergies.DiscreteEnergy(
							EPj, poly);
					discreteEnergies.add(discreteEnergy);
				}


				// A spectrum is added only for incident energies with ND greater than 0.
				discretePart.addSpectrum(
					new ContinuumEnergyAngleDiscreteEnergies.Spectrum(
						Ei,
						discreteEnergies));
			}

			// NEP-ND continuous energies E' = f(E, mu)

				if (NEP - ND <= 0) {
					// An incident energy whose E' entries are all discrete has no continuous
					// spectrum. It is counted as empty and is not added to the outer TAB2.
					nbEmptyContinuous++;
					continue;
				}
				nbNonEmptyContinuous++;


			// Inner header: C2 holds the incident energy, with one interpolation range covering
			// all NEP-ND continuous entries.
			ENDF_CONT tab2listHeader =
				new ENDF_CONT(
					BigDecimal.ZERO,
					Ei,
					0,
					0,
					1,
					NEP - ND);
			ENDF_TAB2 tab2list = new ENDF_TAB2(tab2listHeader);
			tab2list.addInterpolationRange(NEP - ND, LEP);
			for (int j = 0; j < NEP - ND; j++) {
				// Continuous entries follow the ND discrete ones. With NA=2, ND=1 and j=0 the
				// offset is 4×1, which is 4.
				int offset = (NA + 2) * (ND + j);
				BigDecimal EPj = data[offset];

				ENDF_CONT listHeader =
					new ENDF_CONT(
						BigDecimal.ZERO,
						EPj,
						0,
						0,
						NA + 1,
						0);
				BigDecimal[] listVals = new BigDecimal[NA + 1];
				for (int k = 0; k <= NA; k++) {
					BigDecimal tkp1_2 =
						new BigDecimal(
							Integer.toString(k) + ".5");
					listVals[k] =
						tkp1_2.multiply(data[offset + k + 1]);
				}
				ENDF_LIST list = new ENDF_LIST(listHeader, listVals);

				tab2list.addDistribution(list);
			}

			tab2list.check();
			tab2tab2list.addDistribution(tab2list);
		}

		// the continuous part is not always there (no continuous part)
		LAWDependent result = null;

		// The continuous distribution is built only if every incident energy had continuous
		// entries. If any was empty, result stays null and the discrete part collected above is
		// not returned either.
		if (nbNonEmptyContinuous > 0 && nbEmptyContinuous == 0) {
			tab2tab2list.check();
			ctx.statistic(tab2tab2list);

			// create the interpolation
			Object[] specificParameters = new Object[2];
			// The two parameters give the base and the mu range for the polynomial level of the
			// interpolated function.
			specificParameters[0] = LegendreBase.INSTANCE;
			specificParameters[1] = new DoubleRange(-1., 1.);
			// The level classes are taken from the static fields, loaded the first time they are
			// needed.
			ENDF_Tabulated2 function =
				new ENDF_Tabulated2(
					new Variable[] {	Variable.E, Variable.E_PRIME, Variable.MU },
					tab2tab2list,
					new Class[] {
						tabulated2Class == null
							? (tabulated2Class = loadClass("janus.format.endf.data.ENDF_Tabulated2"))
							: tabulated2Class,
						polynomialClass == null ? (polynomialClass = loadClass("janus.format.endf.data.ENDF_Polynomial"))
							: polynomialClass },
					specificParameters
					);

			// build the energy-angle distribution					
			ContinuumEnergyAngle continuousDistrib =
				new ContinuumEnergyAngle(
					LCT,
					A,
					function,
					"Legendre");
			result = new LAWDependent(continuousDistrib);
			// The discrete part is attached only when at least one spectrum was added.
			if (!discretePart.isEmpty()) {
				result.setDiscretePart(discretePart);
			}
		}
		
		// statistic on the discrete part :
		// does LANG=1 always have the same E' lists ?
		if (!discretePart.isEmpty()) {
			// Each spectrum's E' list is compared with the first one. A length mismatch is counted
			// without comparing values, and a value mismatch is counted at most once per spectrum.
			// A length difference is reported in preference to a value difference.
			int nbEpNbDiffers = 0;
			int nbEpValDiffers = 0;
			BigDecimal[] epValuesFirstSpectrum = null;
			for (Iterator it = discretePart.getSpectra().iterator(); it.hasNext();) {
				ContinuumEnergyAngleDiscreteEnergies.Spectrum sp = (ContinuumEnergyAngleDiscreteEnergies.Spectrum) it.next();
				if (epValuesFirstSpectrum == null) {
					epValuesFirstSpectrum = sp.getEPrimeValues();
					continue;
				}
				BigDecimal[] epValues = sp.getEPrimeValues();
				if (epValues.length != epValuesFirstSpectrum.length) {
					nbEpNbDiffers++;
					continue;
				}
				for (int i = 0; i < epValues.length; i++) {
					if (epValues[i].compareTo(epValuesFirstSpectrum[i]) != 0) {
						nbEpValDiffers++;
						break;
					}
				}
			}
			if (nbEpNbDiffers > 0) {
				ctx.statistic("MF6 LAW1 Legendre discrete part", "E' lists length differs");
			}
			else if (nbEpValDiffers > 0) {
				ctx.statistic("MF6 LAW1 Legendre discrete part", "E' lists values differs");
			}
			else {
				ctx.statistic("MF6 LAW1 Legendre discrete part", "E' lists identical");
			}
		}
		
		return result;
	}

	/**
	 * Rebuilds LANG 11 to 15 LISTs as a TAB2 over incident energy of TAB2s over E' of TAB1s over
	 * mu. All NEP entries are treated as continuous.
	 */
	private LAWDependent parseContinuumEnergyAngleTabulated(
		ENDF_FilterContext ctx,
		int LCT,
		int A,
		ENDF_TAB2 tab2,
		int LANGminus10)
		throws ENDF_Exception {

		// Gather information from the passed TAB2
		int[] NBT = tab2.getNBT();
		int[] INT = tab2.getINT();
		ENDF_LIST[] records = new ENDF_LIST[tab2.getDistributions().length];
		for (int i = 0; i < tab2.getDistributions().length; i++) {
			records[i] = (ENDF_LIST) tab2.getDistributions()[i];
		}
		int LEP = tab2.getL2();
		
		// Create the structure for the continuous spectra (condensed)
		ENDF_CONT tab2tab2tab1Header = new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, NBT.length, records.length);
		ENDF_TAB2 tab2tab2tab1 = new ENDF_TAB2(tab2tab2tab1Header);
		for (int i = 0; i < tab2.getNBT().length; i++) {
			tab2tab2tab1.addInterpolationRange(NBT[i], INT[i]);
		}

		// create each distribution for the known E values
		for (int i = 0; i < records.length; i++) {
			BigDecimal Ei = records[i].getC2();
			int ND = records[i].getL1();
			int NA = records[i].getL2();
			// ND is read here only for a statistic; no discrete part is separated out on this
			// path.
			int NEP = records[i].getN2();
			BigDecimal[] data = records[i].getDataBD();
			
			ctx.statistic("MF6 LAW1 Tabulated", "ND="+ND);

			// No discrete part is built here : all NEP energies are handled as continuous

			ENDF_CONT tab2tab1Header = new ENDF_CONT(BigDecimal.ZERO, Ei, 0, 0, 1, NEP);
			ENDF_TAB2 tab2tab1 = new ENDF_TAB2(tab2tab1Header);
			tab2tab1.addInterpolationRange(NEP, LEP);
			
			for (int j = 0; j < NEP; j++) {
				// With NA=4 an entry is E', f0, mu1, b1, mu2, b2, which is 6 values, that is NA+2.
				// The TAB1 then has NA/2 = 2 points.
				int offset = (NA+2)*j;
				BigDecimal EPj = data[offset];

				// turn the tabulated values {E', f0, mu1, b1, mu2, b2, ...}
				// into a TAB1 {mu1, f0*b1/0.5, mu2, f0*b2/0.5, ...}
				ENDF_CONT tab1Header = new ENDF_CONT(BigDecimal.ZERO, EPj, 0, 0, 1, NA/2);
				ENDF_TAB1 tab1 = new ENDF_TAB1(tab1Header);				
				// All NA/2 points share one interpolation range using scheme LANG-10.
				tab1.addInterpolationRange(NA/2, LANGminus10);
				
				BigDecimal f0 = data[offset + 1];
				for (int k = 0; k < (NA/2); k++) {
				
					BigDecimal muk = data[offset + 1 + 1 + k*2];
					BigDecimal b = data[offset + 1 + 1 + k*2 + 1];
					
					// turning operation
					double fk = b.doubleValue()*f0.doubleValue() / 0.5;

					// Each point's value is b times f0 divided by 0.5, computed in double, so
					// f0=0.3 and b=0.6 give 0.36 at muk.
					tab1.addData(muk.doubleValue(), fk);
				}

				tab1.check();
				tab2tab1.addDistribution(tab1);
			}
			
			tab2tab1.check();
			tab2tab2tab1.addDistribution(tab2tab1);
		}

		// check runs on the outer table only after all inner tables are added and checked.
		tab2tab2tab1.check();
		ctx.statistic(tab2tab2tab1);
		
		// create the interpolation			
		ENDF_Tabulated2 function =
			new ENDF_Tabulated2(
				new Variable[] { Variable.E, Variable.E_PRIME, Variable.MU },
				tab2tab2tab1,
				new Class[] { 
					tabulated2Class == null ? (tabulated2Class = loadClass("janus.format.endf.data.ENDF_Tabulated2")) : tabulated2Class,
					tabulated1Class == null ? (tabulated1Class = loadClass("janus.format.endf.data.ENDF_Tabulated1")) : tabulated1Class,
									},
				new Object[0]
				);

		// build the energy-angle distribution					
		ContinuumEnergyAngle continuousDistrib = new ContinuumEnergyAngle(LCT, A, function, "Tabulated");
		
		return new LAWDependent(continuousDistrib);
	}

	private LAWDependent parseContinuumEnergyAngleKalbachMann(
		ENDF_FilterContext ctx,
		int LCT,
		int A, int ZA_A, BigDecimal AWR_A,
		BigDecimal ZA_b, BigDecimal AWR_b,
		ENDF_TAB2 tab2,
		int MT, DataTypeId datatypeId)
		throws ENDF_Exception {
			
		// The Kalbach-Mann function takes the target ZA and AWR, the emitted particle's ZAP and
		// AWP, the MT and the data type, which were checked earlier for separation energies unless
		// MT=5.
		KalbachMannFunction function = new KalbachMannFunction(ctx, ZA_A, AWR_A, ZA_b, AWR_b, tab2, MT, datatypeId);
		ContinuumEnergyAngle continuousDistrib = new ContinuumEnergyAngle(LCT, A, function, "Kalbach-Mann");
		return new LAWDependent(continuousDistrib);			
	}

//-------------------------------------------------------------------------
// Law = 2

	private LAWDependent parseDiscreteTwoBodyScattering(
		int LCT,
		int A, ENDF_TAB2 tab2list) throws ENDF_Exception {
		// The DiscreteTwoBodyScattering constructor may throw ENDF_Exception, which
		// parseSubsection reports instead of propagating.
		return new LAWDependent(new DiscreteTwoBodyScattering(LCT, A, tab2list));
	}

//-------------------------------------------------------------------------
// Law = 3

	private LAWDependent parseIsotropicDiscreteEmission(int LCT, int A) {
		return new LAWDependent(new IsotropicDiscreteEmission(LCT, A));
	}

//-------------------------------------------------------------------------
// Law = 4

	private LAWDependent parseDiscreteTwoBodyRecoils(int LCT, int A) {
		return new LAWDependent(new DiscreteTwoBodyRecoils(LCT, A));
	}

//-------------------------------------------------------------------------
// Law = 5

	private LAWDependent parseChargedParticleElasticScattering(int LCT, int A, ENDF_TAB2 tab2list) throws ENDF_Exception {
		// Built only after parseSubsection has checked that all LISTs share one LTP.
		return new LAWDependent(new ChargedParticleElasticScattering(LCT, A, tab2list));
	}

//-------------------------------------------------------------------------
// Law = 6

	private LAWDependent parseNBodyPhaseSpace(int LCT, int A, ENDF_CONT cont) {
		// Keeps the CONT record as read, with no further parsing here.
		return new LAWDependent(new NBodyPhaseSpace(LCT, A, cont));
	}

//-------------------------------------------------------------------------
// Law = 7

	private LAWDependent parseLaboratoryAngleEnergy(int LCT, int A, ENDF_TAB2 tab2tab2tab1) throws ENDF_Exception {
		// Receives the three-level TAB2 read for LAW=7 without rebuilding it.
		return new LAWDependent(new LaboratoryAngleEnergy(LCT, A, tab2tab2tab1));
	}
	
	
	//-------------------------------------------------------------------------
	// Class loading helper
	
	static Class loadClass(String className) {
		// Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
		// callers can use it inside field initialisation expressions.
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	//-------------------------------------------------------------------------
	// ZapLip Nested Class
	
	private static class ZapLip {

		/**
		 * Key for duplicate detection: ZAP, LIP and the index assigned in parseSubsection.
		 */
		private final BigDecimal ZAP;
		private final int LIP;
		private final int index;

		public ZapLip(BigDecimal ZAP, int LIP, int index) {
			this.ZAP = ZAP;
			this.LIP = LIP;
			this.index = index;
		}

		/**
		 * Two keys are equal only when ZAP, LIP and index all match, so the same pair with
		 * different indexes gives distinct keys.
		 */
		public boolean equals(Object o) {
			if (!(o instanceof ZapLip))
				return false;

			ZapLip other = (ZapLip) o;
			return (ZAP.equals(other.ZAP) && (LIP == other.LIP) && (index == other.index));
		}

		public int hashCode() {
			// The hash mixes ZAP's hash with LIP and leaves the index out, so keys that differ
			// only by index share a hash. That stays consistent with equals.
			long v = ZAP.hashCode();
			return ((int) (v ^ (v >>> 32))) + LIP;
		}

		public String toString() {
			return "ZAP="+ZAP+", LIP="+LIP+", index="+index;
		}

	}

	
	//-------------------------------------------------------------------------
	// Result of the parse methods of each LAW : continuous and discrete parts
	
	private static class LAWDependent {

		/**
		 * Continuous distribution for the product; null when the law parser produced none.
		 */
		private AbstractEnergyAngleDistribution continuousPart;
		
		/**
		 * Set only by the Legendre path, and only when it holds at least one spectrum.
		 */
		private ContinuumEnergyAngleDiscreteEnergies discretePart;
		
		public LAWDependent(AbstractEnergyAngleDistribution continuousPart) {
			this.continuousPart = continuousPart;
		}

		public AbstractEnergyAngleDistribution getContinuousPart() {
			return continuousPart;
		}

		public void setContinuousPart(AbstractEnergyAngleDistribution continuousPart) {
			this.continuousPart = continuousPart;
		}

		public ContinuumEnergyAngleDiscreteEnergies getDiscretePart() {
			return discretePart;
		}

		public void setDiscretePart(ContinuumEnergyAngleDiscreteEnergies discretePart) {
			this.discretePart = discretePart;
		}

	}
}
