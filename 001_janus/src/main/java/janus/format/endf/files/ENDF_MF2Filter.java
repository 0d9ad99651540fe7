/*
 * Reads ENDF file MF2 sections from the context's input and turns section 151 into one resonance
 * datablock for the material. parseMT routes by section: 151 is parsed, 152 is consumed and put to
 * the output with null data, and any other section is skipped through ENDF_ZapFilter. Within 151
 * the records are read in file order: a HEAD gives the isotope count, each isotope CONT gives its
 * range count, and each range CONT gives the LRU, LRF and NRO flags that pick which formalism
 * parser reads the records that follow. Every parser consumes the next records from ctx.in, so the
 * calls must stay in exactly this order. IsotopeInformations and RangeInformations carry the flags
 * from one step to the next, and each parser returns a data object or null.
 */
package janus.format.endf.files;

import janus.database.CategoryId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.resonances.AdlerAdlerBackgroundConstants;
import janus.format.endf.data.resonances.AdlerAdlerLValueSet;
import janus.format.endf.data.resonances.AdlerAdlerResonancesData;
import janus.format.endf.data.resonances.BreitWignerLValueSet;
import janus.format.endf.data.resonances.BreitWignerResonancesData;
import janus.format.endf.data.resonances.IsotopeResonancesData;
import janus.format.endf.data.resonances.MaterialResonancesData;
import janus.format.endf.data.resonances.Parity;
import janus.format.endf.data.resonances.RMatrixLimitedFormatResonanceData;
import janus.format.endf.data.resonances.RMatrixSpinGroup;
import janus.format.endf.data.resonances.RangeResonancesData;
import janus.format.endf.data.resonances.ReichMooreLValueSet;
import janus.format.endf.data.resonances.ReichMooreResonancesData;
import janus.format.endf.data.resonances.ResolvedRangeResonancesData;
import janus.format.endf.data.resonances.Spin;
import janus.format.endf.data.resonances.UnresolvedRangeResonancesData;
import janus.format.endf.data.resonances.UnresolvedResonancesCaseA;
import janus.format.endf.data.resonances.UnresolvedResonancesCaseB;
import janus.format.endf.data.resonances.UnresolvedResonancesCaseC;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import java.io.IOException;

/**
 * Filter for ENDF file MF2 (resonance parameters).
 */
public class ENDF_MF2Filter extends ENDF_FileFilter
{	
	/**
	 * Holds the isotope CONT values that later steps need: LFW is checked for LRU=0 ranges and
	 * picks between unresolved cases A and B, and ZAI feeds getA for the R-matrix limited format.
	 */
	static public class IsotopeInformations
	{
		public int ZAI;
		public BigDecimal ABN;
		public int LFW;

		/**
		 * Returns the last three decimal digits of ZAI; for example, ZAI 92235 gives 92235 % 1000
		 * = 235.
		 */
		public int getA()
		{
			return ZAI %1000;
		}
	}
	
	/**
	 * Per-range scratch record. parseRange fills EL, EH, LRF, NRO and NAPS from the range CONT,
	 * and the formalism parser then sets SPI, AP and NLS from its own first record.
	 */
	static public class RangeInformations
	{
		public BigDecimal EL;
		public BigDecimal EH;
		public int LRF;
		public int NRO;
		public int NAPS;
		public Spin SPI;
		public BigDecimal AP;
		public int LAD;
		public int NLS;
		public int NLSC;
	}

	/**
	 * Parses a MT of file MF2 in a given context.
	 * @throws FormatFilterOutputException
	 */
	@Override
	public void parseMT(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException, FormatFilterOutputException
	{
		// Sections 151 and 152 get dedicated handling; every other MT number is consumed
		// generically, so the stream always ends up past the section.
		switch (MT)
		{
				
			case 151:
			{
				parseMT151(ctx);
				break;
			}
				
			case 152:
				skipMT152(ctx);
				break;
				
			default:
				ENDF_ZapFilter.skipMT(ctx, MT);
				break;
		}
	}
	
	@SuppressWarnings("unused")
	private void skipMT152(ENDF_FilterContext ctx) throws ENDF_Exception, IOException, FormatFilterOutputException
	{
		// beginMT and endMT bracket the reads so that endMT can return the Location spanning the
		// consumed records.
		ctx.beginMT(152);
		
		ctx.warning("MT152 in MF2 skipped");
		
		// The HEAD, LIST and SEND are read only to move past the section; their contents are
		// discarded.
		ctx.in.parseHEAD(ctx);
		ctx.in.parseLIST();
		ctx.in.parseSEND();
		
		Location location = ctx.endMT();
		// Passes null as the data, with the section's refs and location, rather than building any
		// object from the section.
		ctx.output.put(ctx.currentRefs, null, ctx.currentENDFRefs, location);
	}
	
	@SuppressWarnings("unused")
	private void parseMT151(ENDF_FilterContext ctx) throws ENDF_Exception, IOException, FormatFilterOutputException
	{
		ctx.beginMT(151);
		
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		
		// The N1 field of the HEAD is the number of isotopes; a value of 0 gives an empty array
		// and no datablock.
		NIS = head.getN1();
		IsotopeResonancesData[] isotopesData = new IsotopeResonancesData[NIS];
		
		// Isotopes are read strictly in sequence, and an entry stays null when none of its ranges
		// produced data.
		for (int i=0; i < NIS; i++)
		{
			isotopesData[i] = parseIsotope(ctx, i);
		}
		
		// The SEND record closes the section and must be consumed before endMT so that the
		// location covers it.
		ctx.in.parseSEND();
		
		Location location = ctx.endMT();
		
		// A datablock is written only if at least one isotope yielded data; for example, a
		// material whose only range is LRU=0 leaves every entry null and nothing is put.
		boolean save = false;
		for (int i=0; i < NIS; i++)
		{
			if (isotopesData[i] != null)
			{
				save = true;
				break;
			}
		}
		
		if (save)
		{
			MaterialResonancesData materialResonancesData = new MaterialResonancesData(ctx.currentRefs.getMaterialId(), isotopesData);
			
			// Copies the current refs and retargets the copy to the CROSS category and RESONANCES
			// datablock, so ctx.currentRefs itself is left unchanged.
			AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
			refs.setCategoryId(CategoryId.CROSS);
			refs.setDatablockId(MaterialDatablockId.RESONANCES);
	
			ctx.output.put(refs, materialResonancesData, ctx.currentENDFRefs, location);
		}
	}
	
	/**
	 * Isotope count of the section being parsed, set by parseMT151 and used only within that call.
	 */
	private int NIS;

	@SuppressWarnings("unused")
	private IsotopeResonancesData parseIsotope(ENDF_FilterContext ctx, int iIsotope) throws ENDF_Exception, IOException
	{
		IsotopeResonancesData result = null;
		ENDF_CONT cont;
		
		// The isotope CONT comes first and holds ZAI in C1, ABN in C2, LFW in L2 and the range
		// count NER in N1.
		cont = ctx.in.parseCONT();

		IsotopeInformations isotopeInfo = new IsotopeInformations();
		
		try
		{
			// C1 is a decimal field, so an integral value such as 92235.0 converts exactly, while
			// 92235.4 takes the fallback below.
			isotopeInfo.ZAI = cont.getC1().intValueExact(); // throws if not an exact int value
		}
		catch (ArithmeticException e)
		{
			ctx.warning("ZAI field rounded", cont.getC1().toString());
			
			try
			{
				// Fallback path: a warning is logged and the value is rounded to the nearest
				// integer, so 92235.4 becomes 92235.
				isotopeInfo.ZAI = Math.round(cont.getC1().floatValue());
			}
			catch (ArithmeticException e2)
			{
				throw new ENDF_Exception("Cannot read ZAI field as an integer", cont.getC1().toString());
			}
		}
		
		isotopeInfo.ABN = cont.getC2();
		
		isotopeInfo.LFW = cont.getL2();
		
		int NER = cont.getN1();
		ctx.statistic("MF2 NER (nb ranges)", "NER=" + NER);

		// Ranges are parsed in file order, and the index in this array matches that order.
		RangeResonancesData[] rangesDatas = new RangeResonancesData[NER];
		
		for (int i=0; i < NER; i++)
		{
			rangesDatas[i] = parseRange(ctx, isotopeInfo);
		}
		
		// An isotope gets a result object only if at least one of its ranges returned non-null
		// data, for example a resolved or unresolved range.
		boolean create = false;
		for (int i=0; i < NER; i++)
		{
			if (rangesDatas[i] != null)
			{
				create = true;
				break;
			}
		}
		
		if (create)
		{
			// Built from ZAI with 0 as the second argument; iIsotope keeps the position of the
			// isotope inside the section.
			IsotopeMaterialId isotopeId = new IsotopeMaterialId(isotopeInfo.ZAI, 0);
			
			result = new IsotopeResonancesData(isotopeId, iIsotope, isotopeInfo.ABN, rangesDatas);
		}
		
		return result;
	}

	@SuppressWarnings("unused")
	private RangeResonancesData parseRange(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo) throws ENDF_Exception, IOException
	{
		// Range CONT: C1 and C2 are the energy bounds EL and EH, L1 is LRU, L2 is LRF, N1 is NRO
		// and N2 is NAPS.
		ENDF_CONT cont = ctx.in.parseCONT();
		
		RangeInformations rangeInfo = new RangeInformations();
		
		rangeInfo.EL = cont.getC1();
		rangeInfo.EH = cont.getC2();

		int LRU = cont.getL1();
		rangeInfo.LRF = cont.getL2();
		rangeInfo.NRO = cont.getN1();
		rangeInfo.NAPS = cont.getN2();
		
		// When NRO=1, a TAB1 record follows immediately and is read only to move past it, so no
		// energy-dependent radius is kept. Any NRO other than 0 or 1 aborts parsing with an
		// exception.
		switch (rangeInfo.NRO)
		{
			case 0:
			{
				ctx.statistic("MF2 scattering radius", "NRO=0 (energy-independent)");
				break;
			}
			
			case 1:
			{
				ctx.statistic("MF2 scattering radius", "NRO=1 (energy-dependent)");
				ctx.in.parseTAB1();
				
				break;
			}
			
			default:
				throw new ENDF_Exception("Incorrect value for flag NRO",  rangeInfo.NRO);
		}
		
		// LRU selects the kind of range: 0 means only a scattering radius is given, 1 means
		// resolved and 2 means unresolved. Any other value throws.
		switch (LRU)
		{
			case 0: // Energy-Independant Scattering Radius
			{
				// An LRU=0 range requires LFW, LRF, NRO and NAPS to all be zero, and each nonzero
				// flag raises its own exception that names the flag.
				if (isotopeInfo.LFW != 0)
				{
					throw new ENDF_Exception("Incompatible option for case LRU=0 (only scattering radius given)", "LFW=" + isotopeInfo.LFW);
				}
				
				if (rangeInfo.LRF != 0)
				{
					throw new ENDF_Exception("Incompatible option for case LRU=0 (only scattering radius given)", "LRF=" + rangeInfo.LRF);
				}
				
				if (rangeInfo.NRO != 0)
				{
					throw new ENDF_Exception("Incompatible option for case LRU=0 (only scattering radius given)", "NRO=" + rangeInfo.NRO);
				}
				
				if (rangeInfo.NAPS != 0)
				{
					throw new ENDF_Exception("Incompatible option for case LRU=0 (only scattering radius given)", "NAPS=" + rangeInfo.NAPS);
				}
				
				// One CONT follows, and its SPI and AP are stored in rangeInfo, but the method
				// then returns null, so this range contributes no data to the isotope.
				ENDF_CONT contScatRadius = ctx.in.parseCONT();
				rangeInfo.SPI = Spin.parse(contScatRadius.getC1());
				rangeInfo.AP = contScatRadius.getC2(); // scattering radius
				contScatRadius.getL1(); // empty
				rangeInfo.NLS = contScatRadius.getN1(); // number of l-values (should be 0)
				
				if (rangeInfo.NLS != 0)
				{
					throw new ENDF_Exception("Incompatible option for case LRU=0 (only scattering radius given)", "NLS=" + rangeInfo.NLS);
				}
				
				// done
				return null;
			}

			case 1: // Resolved resonance parameters
			{
				ResolvedRangeResonancesData resolved = parseResolvedParameters(ctx, isotopeInfo, rangeInfo);
				
				return resolved;
			}

			case 2: // Unresolved resonance region
			{
				UnresolvedRangeResonancesData unresolved = parseUnresolvedParameters(ctx, isotopeInfo, rangeInfo);
				
				return unresolved;
			}
				
			default:
				throw new ENDF_Exception("Unknown value for flag LRU", LRU);
		}
	}
	
	private ResolvedRangeResonancesData parseResolvedParameters(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo) throws ENDF_Exception, IOException, ENDF_UnexpectedEOFException
	{
		ResolvedRangeResonancesData result = null;
		
		// LRF values 1 to 7 each go to a dedicated reader. LRF 5 and 6 return null without reading
		// any further records.
		switch (rangeInfo.LRF)
		{
			case 1:
				result = parseBreitWigner(ctx, isotopeInfo, rangeInfo, false);
				break;
			case 2:
				result = parseBreitWigner(ctx, isotopeInfo, rangeInfo, true);
				break;
			case 3:
				result = parseReichMoore(ctx, isotopeInfo, rangeInfo);
				break;
			case 4:
				result = parseAdlerAdler(ctx, isotopeInfo, rangeInfo);
				break;
			case 5:
				result = parseGeneralRMatrix(ctx, isotopeInfo, rangeInfo);
				break;
			case 6:
				result = parseHybridRFunction(ctx, isotopeInfo, rangeInfo);
				break;
			case 7:
				result = parseRMatrixLimited(ctx, isotopeInfo, rangeInfo);
				break;
			default:
				throw new ENDF_Exception("Unknown representation (LRF) for resolved parameters energy range",  rangeInfo.LRF);
		}
				
		return result;
	}
	/**
	 * Single-level and multilevel Breit-Wigner share one record layout: a CONT, then NLS LIST
	 * records, one per l value. The multilevel flag only changes the logged statistic and the flag
	 * stored in the result.
	 */
	private BreitWignerResonancesData parseBreitWigner(
			ENDF_FilterContext ctx,
			IsotopeInformations isotopeInfo,
			RangeInformations rangeInfo,
			boolean multilevel) throws ENDF_Exception, IOException
	{
		if (multilevel)
		{
			ctx.statistic("MF2 resolved", "multilevel Breit-Wigner (LRU=1, LRF=2)");
		}
		else
		{
			ctx.statistic("MF2 resolved", "single-level Breit-Wigner (LRU=1, LRF=1)");
		}

		ENDF_CONT cont = ctx.in.parseCONT();
		rangeInfo.SPI = Spin.parse(cont.getC1());
		rangeInfo.AP = cont.getC2();
		rangeInfo.NLS = cont.getN1();
				
		// NLS comes from N1 of this CONT; it replaces the value in rangeInfo and sizes the array,
		// so 0 gives no l-value sets.
		BreitWignerLValueSet[] lValueSets = new BreitWignerLValueSet[rangeInfo.NLS];
			
		for (int l=0; l < rangeInfo.NLS; l++)
		{
			lValueSets[l] = new BreitWignerLValueSet(ctx.in.parseLIST());
		}

		return new BreitWignerResonancesData(rangeInfo.EL, rangeInfo.EH, rangeInfo.SPI, rangeInfo.AP, lValueSets, multilevel);
	}
	
	private ReichMooreResonancesData parseReichMoore(
			ENDF_FilterContext ctx,
			IsotopeInformations isotopeInfo,
			RangeInformations rangeInfo) throws ENDF_Exception, IOException, ENDF_UnexpectedEOFException
	{
		ctx.statistic("MF2 resolved", "Reich-Moore (LRU=1, LRF=3)");
		
		ENDF_CONT cont = ctx.in.parseCONT();
		rangeInfo.SPI = Spin.parse(cont.getC1());
		rangeInfo.AP = cont.getC2();
		// LAD and NLSC are read from L1 and N2 of this CONT and passed straight to the result, not
		// stored in rangeInfo.
		int LAD = cont.getL1();
		rangeInfo.NLS = cont.getN1();
		int NLSC = cont.getN2();

		ReichMooreLValueSet[] lValueSets = new ReichMooreLValueSet[rangeInfo.NLS];
		
		for (int l=0; l < rangeInfo.NLS; l++)
		{
			lValueSets[l] = new ReichMooreLValueSet(ctx.in.parseLIST());
		}

		return new ReichMooreResonancesData(rangeInfo.EL, rangeInfo.EH, rangeInfo.SPI, rangeInfo.AP, LAD, NLSC, lValueSets);
	}

	private ResolvedRangeResonancesData parseAdlerAdler(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo) throws ENDF_Exception, IOException
	{
		ctx.statistic("MF2 resolved", "Adler-Adler (LRU=1, LRF=4)");
		
		ENDF_CONT cont = ctx.in.parseCONT();
		
		rangeInfo.SPI = Spin.parse(cont.getC1());
		rangeInfo.AP = cont.getC2();
		rangeInfo.NLS = cont.getN1();
		
		// Halfway between a HEAD record and a LIST record, but close enough...
		ENDF_LIST listBckConstants = ctx.in.parseLIST();
		
		// C1 and L1 of the background LIST are kept as AWRI and LI, and the whole LIST is also
		// wrapped as the background constants.
		BigDecimal AWRI = listBckConstants.getC1();
		int LI = listBckConstants.getL1();
		
		AdlerAdlerBackgroundConstants bckConstants = new AdlerAdlerBackgroundConstants(listBckConstants);

		AdlerAdlerLValueSet[] lValueSets = new AdlerAdlerLValueSet[rangeInfo.NLS];
		
		for (int l=0; l < rangeInfo.NLS; l++)
		{
			// For each l value, a CONT supplies L in L1 and NJS in N1, and NJS LIST records follow
			// it.
			ENDF_CONT cont_l = ctx.in.parseCONT();
			
			int L = cont_l.getL1();
			int NJS = cont_l.getN1();
			
			ENDF_LIST[] lists = new ENDF_LIST[NJS];
			
			for (int j=0; j < NJS; j++)
			{
				lists[j] = ctx.in.parseLIST();
			}
			
			lValueSets[l] = new AdlerAdlerLValueSet(L, lists);
		}
		
		return new AdlerAdlerResonancesData(rangeInfo.EL, rangeInfo.EH, rangeInfo.SPI, rangeInfo.AP, AWRI, LI, bckConstants, lValueSets);
	}

	@SuppressWarnings("unused")
	private ResolvedRangeResonancesData parseGeneralRMatrix(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo) throws ENDF_Exception, IOException
	{
		// Only logs a statistic, consumes no records and yields no range data.
		ctx.statistic("MF2 resolved", "General R-matrix (LRU=1, LRF=5) (no longer available in ENDF-6)");
		
		return null;
	}

	@SuppressWarnings("unused")
	private ResolvedRangeResonancesData parseHybridRFunction(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo) throws ENDF_Exception, IOException
	{
		// Only logs a statistic, consumes no records and yields no range data.
		ctx.statistic("MF2 resolved", "Hybrid R-function (LRU=1, LRF=6) (no longer available in ENDF-6)");
		
		return null;
	}

	private ResolvedRangeResonancesData parseRMatrixLimited(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo) throws ENDF_Exception, IOException
	{
		ctx.statistic("MF2 resolved", "R-Matrix Limited Format (LRU=1, LRF=7)");
		
		// The opening CONT carries IFG in L1, KRM in L2, the spin-group count NJS in N1 and KRL in
		// N2. IFG and KRL must each be 0 or 1, and each maps to a boolean.
		ENDF_CONT cont = ctx.in.parseCONT();
		
		boolean reducedWidths;
		
		int IFG = cont.getL1();
		switch (IFG)
		{
			case 0:
				reducedWidths = false;
				break;
			case 1:
				reducedWidths = true;
				break;
			default:
				throw new ENDF_Exception("Unexpected IFG flag for R-Matrix Limited Format", "IFG=" + IFG);
		}
		
		int KRM = cont.getL2(); // R-matrix formalism
		
		int NJS = cont.getN1();
		
		boolean relativisticKinematics;
		int KRL = cont.getN2();
		switch (KRL)
		{
			case 0:
				relativisticKinematics = false;
				break;
			case 1:
				relativisticKinematics = true;
				break;
			default:
				throw new ENDF_Exception("Unexpected KRL flag for R-Matrix Limited Format", "KRL=" + KRL);
		}
		
		// The particle-pair LIST comes once, before all spin groups, and is passed whole to the
		// result.
		ENDF_LIST listParticlePairDescrs = ctx.in.parseLIST();
		
		RMatrixSpinGroup[] spinGroups = new RMatrixSpinGroup[NJS];
		
		for (int iSpinGroup=0; iSpinGroup < NJS; iSpinGroup++)
		{
			// Each spin group begins with a channel LIST (AJ in C1, PJ in C2, KBK in L1, KPS in
			// L2), followed by its resonance LIST.
			ENDF_LIST channelDescrs = ctx.in.parseLIST();
			BigDecimal AJ = channelDescrs.getC1();
			BigDecimal PJ = channelDescrs.getC2();
			int KBK = channelDescrs.getL1();
			int KPS = channelDescrs.getL2();
			
			ENDF_LIST resonancesList = ctx.in.parseLIST();

			// When KBK > 0, a background LIST is read. LBK=1 means two TAB1 records follow; they
			// are read and discarded. LBK 0, 2 and 3 add no further records, and any other LBK
			// throws.
			if (KBK > 0)
			{
				ENDF_LIST listBackground = ctx.in.parseLIST();

				int LBK = listBackground.getL1();
						
				switch (LBK)
				{
					case 0: // No Background R-matrix
						break;
					case 1: // Tabulated background R-matrix
					{
						ctx.in.parseTAB1();
						ctx.in.parseTAB1();
						
						break;
					}
					case 2: // Constant background R-matrix
					case 3: // Energy-dependent polynomial background R-matrix
						break;
					default:
						throw new ENDF_Exception("Unknown MF2 R-Matrix Limited Format optional extension", "Background R-Matrix LBK=" + LBK);
				}
			}
			
			// Only KPS == 1 introduces a phase-shift LIST. If its LPS is 1, two TAB1 records
			// follow and are discarded; any LPS other than 0 or 1 throws.
			if (KPS == 1)
			{
				ENDF_LIST listPhaseShifts = ctx.in.parseLIST();
				
				int LPS = listPhaseShifts.getL1();
				
				switch (LPS)
				{
					case 0: // No tabulated phase shifts
						break;
					case 1: // Tabulated phase shifts
					{
						ctx.in.parseTAB1();
						ctx.in.parseTAB1();
						break;
					}
					default:
						throw new ENDF_Exception("Unknown MF2 R-Matrix Limited Format optional extension", "Tabulated phase shifts (KPS=" + KPS +") : LPS=" + LPS);
				}
			}
			
			// The spin is taken from the absolute value of AJ and the parity from its sign. For
			// example, AJ = -1.5 gives spin 1.5 with MINUS parity, and only AJ = 0 falls back to
			// parsing PJ.
			Spin spin = Spin.parse(AJ.abs());
			Parity parity;
			
			int AJsig = AJ.signum();
			if (AJsig > 0)
			{
				parity = Parity.PLUS;
			}
			else
			if (AJsig < 0)
			{
				parity = Parity.MINUS;
			}
			else
			{
				parity = Parity.parse(PJ);
			}

			spinGroups[iSpinGroup] = new RMatrixSpinGroup(spin, parity, channelDescrs, resonancesList);
		}
		
		// Only KRM=3 yields a result, and getA() is passed to it. Any other KRM logs a warning and
		// returns null after every record of the range has been consumed.
		switch (KRM)
		{
			case 3: // R-matrix limited
				return new RMatrixLimitedFormatResonanceData(rangeInfo.EL, rangeInfo.EH, reducedWidths, KRM, relativisticKinematics, listParticlePairDescrs, spinGroups, isotopeInfo.getA());
			default:
				ctx.warning("MF2 R-Matrix Limited Format (LRU=1, LRF=7) formalism not implemnted", "KRM=" + KRM);
		}
		
		return null;
	}
	
	private UnresolvedRangeResonancesData parseUnresolvedParameters(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo) throws ENDF_Exception, IOException
	{
		UnresolvedRangeResonancesData result = null;
		
		// LRF=1 uses the isotope's LFW to choose case A (LFW=0) or case B (LFW=1), and any other
		// LFW throws. LRF=2 always uses case C, whatever the LFW.
		switch (rangeInfo.LRF) // Representation of unresolved energy-range data
		{
			case 1: // unresolved data with energy-dependent parameters (cases a and b)
			{
				switch (isotopeInfo.LFW) // fission widths
				{
					case 0:
						result = parseURRCaseA(ctx, isotopeInfo, rangeInfo);
						break;
					case 1:
						result = parseURRCaseB(ctx, isotopeInfo, rangeInfo);
						break;
					default:
						throw new ENDF_Exception("Bad value for (LFW) for unresolved parameters energy range", isotopeInfo.LFW);
				}
				break;
			}
			
			case 2: // unresolved data with energy-dependent widths (case c)
			{
				result = parseURRCaseC(ctx, isotopeInfo, rangeInfo);
				break;
			}
					
			default:
				throw new ENDF_Exception("Unknown representation (LRF) for unresolved parameters energy range",  rangeInfo.LRF);
		}
				
		return result;
	}

	private UnresolvedResonancesCaseA parseURRCaseA(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo) throws ENDF_Exception, IOException
	{
		ctx.statistic("MF2 unresolved", "Case A (LRU=2, LRF=1, LFW=0)");
		
		// Case A has a CONT with SPI, AP and NLS (in N1), followed by NLS LIST records. The CONT
		// itself is passed on to the result.
		ENDF_CONT cont = ctx.in.parseCONT();
		rangeInfo.SPI = Spin.parse(cont.getC1());
		rangeInfo.AP = cont.getC2();
		cont.getL1();
		rangeInfo.NLS = cont.getN1();
		
		ENDF_LIST[] lists = new ENDF_LIST[rangeInfo.NLS];
		
		for (int l=0; l < rangeInfo.NLS; l++)
		{
			lists[l] = ctx.in.parseLIST();
		}
		
		return new UnresolvedResonancesCaseA(rangeInfo.EL, rangeInfo.EH, cont, lists);
	}

	private UnresolvedResonancesCaseB parseURRCaseB(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo) throws ENDF_Exception, IOException
	{
		ctx.statistic("MF2 unresolved", "Case B (LRU=2, LRF=1, LFW=1)");
		
		// Unlike cases A and C, case B opens with a LIST, not a CONT, and takes its NLS from N2
		// instead of N1.
		ENDF_LIST list = ctx.in.parseLIST();
		rangeInfo.SPI = Spin.parse(list.getC1());
		rangeInfo.AP = list.getC2();
		list.getL1();
		rangeInfo.NLS = list.getN2();
		
		ENDF_CONT[] conts = new ENDF_CONT[rangeInfo.NLS];
		ENDF_LIST[][] lists = new ENDF_LIST[rangeInfo.NLS][];
		
		for (int l=0; l < rangeInfo.NLS; l++)
		{
			// For each l value, a CONT gives NJS in N1, and NJS LIST records follow. The conts and
			// lists arrays share the index l.
			conts[l] = ctx.in.parseCONT();
			
			int NJS = conts[l].getN1();
			
			lists[l] = new ENDF_LIST[NJS];
			
			for (int j=0; j < NJS; j++)
			{
				lists[l][j] = ctx.in.parseLIST();
			}
		}
		
		return new UnresolvedResonancesCaseB(rangeInfo.EL, rangeInfo.EH, list, conts, lists);
	}

	private UnresolvedResonancesCaseC parseURRCaseC(ENDF_FilterContext ctx, IsotopeInformations isotopeInfo, RangeInformations rangeInfo) throws ENDF_Exception, IOException
	{
		ctx.statistic("MF2 unresolved", "Case C (LRU=2, LRF=2, LFW=0 or 1)");
		
		// Case C has the same nested layout as case B, but its opening record is a CONT with NLS
		// in N1.
		ENDF_CONT cont = ctx.in.parseCONT();
		rangeInfo.SPI = Spin.parse(cont.getC1());
		rangeInfo.AP = cont.getC2();
		cont.getL1();
		rangeInfo.NLS = cont.getN1();
		
		ENDF_CONT[] conts = new ENDF_CONT[rangeInfo.NLS];
		ENDF_LIST[][] lists = new ENDF_LIST[rangeInfo.NLS][];
		
		// Each l value adds one CONT plus the NJS LIST records that it announces in N1, so
		// conts[l] and lists[l] describe the same l value.
		for (int l=0; l < rangeInfo.NLS; l++)
		{
			conts[l] = ctx.in.parseCONT();
			
			int NJS = conts[l].getN1();
			
			lists[l] = new ENDF_LIST[NJS];
			
			for (int j=0; j < NJS; j++)
			{
				lists[l][j] = ctx.in.parseLIST();
			}
		}
		
		return new UnresolvedResonancesCaseC(rangeInfo.EL, rangeInfo.EH, cont, conts, lists);
	}
}
