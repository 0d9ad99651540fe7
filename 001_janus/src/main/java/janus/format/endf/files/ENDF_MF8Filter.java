/*
 * Reads the MF8 sections of an ENDF file, one MT at a time, and turns each into data objects that
 * are put into ctx.output. parseMT picks the parser: 454 and 459 go to fission yields, 457 to
 * decay data, and every other MT to radioactive nuclide production. Each parser calls ctx.beginMT
 * first, reads records in a fixed order from ctx.in ending with SEND, then calls ctx.endMT to get
 * the Location. It then builds AbsoluteRefs from ctx.currentRefs, sets the category and datablock,
 * and puts its data with that location. Because ctx.in is read in sequence, changing the order of
 * the parse calls would misread every record that follows.
 */
package janus.format.endf.files;

import janus.data.Data;
import janus.data.DataLeaf;
import janus.database.CategoryId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.cross.activation.RadioNuclideProduction;
import janus.format.endf.data.cross.activation.RadioNuclideProductionProduct;
import janus.format.endf.data.cross.activation.RadioNuclideProductionProductDecayChain;
import janus.format.endf.data.cross.activation.RadioNuclideProductionReaction;
import janus.format.endf.data.decay.DecayContinuousSpectrum;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;
import janus.format.endf.data.decay.DecayEmptySpectrum;
import janus.format.endf.data.decay.DecayGeneralInfo;
import janus.format.endf.data.decay.DecayLine;
import janus.format.endf.data.decay.RadiationSpectra;
import janus.format.endf.data.decay.RuntimeDecayPathData;
import janus.format.endf.data.decay.btspec.BtSpec;
import janus.format.endf.data.decay.btspec.DecayBTSPECBetaIntensityIntegrals;
import janus.format.endf.data.decay.btspec.DecayBTSPECBetaLineShapesSpectrum;
import janus.format.endf.data.decay.btspec.DecayBTSPECBetaSpectrum;
import janus.format.endf.data.fission.ENDF_FissionYields;
import janus.format.endf.data.fission.ENDF_ParentFissionYields;
import janus.format.endf.data.fission.ParentFissionYields;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.bd.BigDecimal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ENDF_MF8Filter extends ENDF_FileFilter{


	/**
	 * The default branch catches every MT other than 454, 457 and 459, so any such number is
	 * parsed as radioactive nuclide production.
	 */
	public void parseMT(ENDF_FilterContext ctx, final int MT)
	throws ENDF_Exception, java.io.IOException, FormatFilterOutputException{
		
		switch( MT ){
		
		case 459:	//	cumulative fission yields
		case 454:	//	Independant fission yields		
			// A null filterProductId selects the two-argument ParentFissionYields constructor for
			// each energy.
			parseFissionProductYield(ctx, MT, null);
			break;
		
		case 457:
			parseRadioactiveDecay(ctx);
			break;
			
		default: parseRadioactiveNuclideProduction(ctx, MT);
			
		}
	}
	
	// ==========================================================================

	public void parseFissionProductYield(ENDF_FilterContext ctx, int MT, IsotopeMaterialId filterProductId)
	throws ENDF_Exception, IOException, FormatFilterOutputException{
		
		// beginMT must run before the HEAD is parsed, and endMT below returns the Location used
		// for output.
		ctx.beginMT(MT);
		
		ENDF_FissionYields.Id datanodeId;
		switch(MT){
			case 454: datanodeId = ENDF_FissionYields.PARENT_INDEPENDANT;		break;
			case 459: datanodeId = ENDF_FissionYields.PARENT_CUMULATIVE;		break;
			// parseMT only passes 454 or 459, but this method is public, so a direct caller with
			// another MT gets this exception before anything is read.
			default: throw new ENDF_Exception("Unexpected case", "MT="+MT+" in parseFissionProductYieldForGivenProduct");
		}
		
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		final int ZA = head.getZA();
		final int LE = head.getL1();
		// At least one LIST is always read: LE=0 gives nb=1, and LE=3 gives three LISTs, one per
		// incident energy.
		final int nb = LE==0 ? 1 : LE;

		// FY(E) for each incident neutron energy
		ParentFissionYields fissionYields[] = new ParentFissionYields[nb];
		for(int i=0; i<nb; ++i){
			ENDF_LIST list = ctx.in.parseLIST();
			// A non-null filterProductId is passed to the three-argument constructor for every
			// energy alike.
			if( filterProductId==null ){
				fissionYields[i] = new ParentFissionYields(ZA, list);
			}else{
				fissionYields[i] = new ParentFissionYields(ZA, list, filterProductId);
			}
		}
		// SEND must be consumed before endMT so the reader ends at the section boundary.
		ctx.in.parseSEND();
		Location location = ctx.endMT();
		
		// ---------------------- Join data and put in output
			ENDF_FissionYields data = new ENDF_ParentFissionYields(datanodeId, fissionYields);
			// Category and datablock are set on this new refs object, not on ctx.currentRefs.
			AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
			refs.setCategoryId(CategoryId.FISSION);
			refs.setDatablockId(MaterialDatablockId.FISSION_YIELDS);
		ctx.output.put(refs, data, ctx.currentENDFRefs, location);		
	}

	// ==========================================================================

	private void parseRadioactiveDecay(ENDF_FilterContext ctx)
	throws ENDF_Exception, IOException, FormatFilterOutputException{
	
		ctx.beginMT(457);

		// ------------ Parsing & Format validation
		
			// MF8 MT457 HEAD
			ENDF_HEAD head = ctx.in.parseHEAD(ctx);
			final int ZA	= head.getZA();
			final BigDecimal AWR= head.getAWR();
			final int LIS	= head.getL1();
			final int LISO	= head.getL2();
			final int NST	= head.getN1();
			final int NSP	= head.getN2();
			
			ctx.statistic("MF8 MT457 LIS/LISO", "LIS="+LIS+" LISO="+LISO);
			ctx.statistic("MF8 MT457 NSP (number of radiation types)", "NSP = "+NSP);
			
			// MF8 MT457 LIST		
			final ENDF_LIST listInfo = ctx.in.parseLIST();
			listInfo.getC1();
			final int NC = listInfo.getN1();
			ctx.statistic("MF8 MT457 NC (number of decay energies)", "NC="+NC);
			
			
			// MF8 MT457 LIST		
			final ENDF_LIST listDecayModes = ctx.in.parseLIST();
			// NDK comes from N2 of the second LIST, not from the HEAD.
			final int NDK = listDecayModes.getN2();
			ctx.statistic("MF8 MT457 NDK (number of decay modes)", "NDK="+NDK);
			
			// Format validation
			if( NST==0 && listDecayModes.getDataBD().length != 6*NDK ){
				ctx.warning("Mismatch between LIST length and NDK, should be 6*NDK, will take NDK", "NDK="+NDK+", list length="+listDecayModes.getDataBD().length );
			}
			
			for(int i=0; i<NDK; ++i){
				// RTYP is the first of each decay mode's six values, at index i*6.
				ctx.statistic("MF8 MT457 RTYP (decay mode)", "RTYP="+listDecayModes.getDataBD()[i*6] );
			}		
			
		// ----------- Put side information : decay constants and branching ratios
			MaterialId matId = ENDF_DatabaseIdConverter.ZA2MaterialId(ZA, LISO);
			final DecayGeneralInfo decayGeneralInfo;
			
			// With no decay modes, the info is built from C1 and the integer value of C2 of the
			// decay-mode LIST. Otherwise both LISTs and AWR are passed.
			if( NDK<=0 ){
				decayGeneralInfo = new DecayGeneralInfo(matId, 
						listDecayModes.getC1(),
						listDecayModes.getC2().intValueExact() );
			}else{
				decayGeneralInfo = new DecayGeneralInfo(matId, AWR, listInfo, listDecayModes);
			}

		// ----------- Compute discrete spectrum (line spectrum)
		
			// ----------------- Part 1 : get data
			Data datas[] = new Data[NSP];
			for( int iRT=0; iRT < NSP; ++iRT ){			// For each radiation type
			
				// MF8 MT457 LIST - RT=iRT
				final ENDF_LIST list3	= ctx.in.parseLIST();
				final int RT	= list3.getC2().intValueExact();
				final int LCON= list3.getL1();
				final int NER	= list3.getN2();
				final BigDecimal list3Data[] = list3.getDataBD();
				// The first six values of the radiation-type LIST hold the discrete and continuum
				// normalisations and the mean energy, each followed by its uncertainty.
				final BigDecimal
					FD		= list3Data[0],
					deltaFD	= list3Data[1],
					ERavg	= list3Data[2],
					deltaERavg=list3Data[3],
					FC		= list3Data[4],
					deltaFC	= list3Data[5];
				ctx.statistic("MF8 MT457 STYP (decay spectra type)", "STYP="+RT);

				ctx.statistic("MF8 MT457 LCON (continuum spectrum flag)", "LCON="+LCON);
	
				ctx.statistic("MF8 MT457 LCON/STYP", "LCON="+LCON+" STYP="+RT);
				// NER is added to a running sum kept per STYP value.
				ctx.sum("STYP="+RT, NER);
					
				// ---------------- Go to a DataTree, which should contain all newly created Datas
				final List spectraNodes = new ArrayList<DataLeaf>();
				
				// Check if there is a discrete spectrum
				if( LCON!=1 ){
					// With NER=0 no line LISTs are read, and an empty-spectrum node still records
					// RT and the mean energy.
					if( NER>0 ){
						// Discrete spectrum
						final DecayLine spectrum[] = new DecayLine[NER];
						// Each discrete line takes exactly one LIST, read in order.
						for( int iNI=0; iNI < NER; ++iNI ){
		
							// MF8 MT457 LIST
							ENDF_LIST list4 = ctx.in.parseLIST();     
							spectrum[iNI] = new DecayLine(list4);
						}	
						
						final DecayDiscreteSpectrum discreteSpectrum = new DecayDiscreteSpectrum(RT, FD, deltaFD, spectrum, ERavg, deltaERavg);
						spectraNodes.add(discreteSpectrum);				
						
						// The three BTSPEC leaves are added only when canCompute accepts the
						// discrete spectrum. They are all built from the same spectrum and isotope
						// id.
						if( BtSpec.canCompute(discreteSpectrum) ){
							// Material type 2: isotope
							if( matId.getType()==2 ){
								final IsotopeMaterialId isotopeId = (IsotopeMaterialId)matId;
								
								final DecayBTSPECBetaSpectrum btSpec = new DecayBTSPECBetaSpectrum(discreteSpectrum, isotopeId);
								spectraNodes.add(btSpec);
								
								DecayBTSPECBetaIntensityIntegrals btIntensityIntegrals = new DecayBTSPECBetaIntensityIntegrals(discreteSpectrum, isotopeId);
								spectraNodes.add(btIntensityIntegrals);
								
								DecayBTSPECBetaLineShapesSpectrum btSpecShapes = new DecayBTSPECBetaLineShapesSpectrum(discreteSpectrum, isotopeId);
								spectraNodes.add(btSpecShapes);
							// isotope
							}else{
								ctx.warning("BTSPEC: Cannot extract Z and A value", matId.toShortString());
							}
						// BTSPEC
						}				
						
					// NER > 0
					}else{
						spectraNodes.add( new DecayEmptySpectrum(RT, ERavg, deltaERavg) );
					}
				// LCON != 1
				}
				
				// Check if there is a continuum spectrum
				if( LCON != 0 ){
					final ENDF_TAB1 tab1 = ctx.in.parseTAB1();
					final int LCOV = tab1.getL1();
					spectraNodes.add( new DecayContinuousSpectrum(RT, FC, deltaFC, tab1, ERavg, deltaERavg) );
							// When LCOV is non-zero a covariance LIST follows the TAB1. It is read
							// only so that the next record lines up, and its contents are dropped.
							if( LCOV != 0 ){
								// Covariance record: read and skipped
								ctx.in.parseLIST();
								ctx.statistic("MF8 MT457 LCOV", "LCOV="+LCOV);
							}
					// LCOV
				}
					
					// A single leaf is stored as is, and more are wrapped together. For example,
					// LCON=2 with NER>0 yields a discrete and a continuous leaf, so a
					// RadiationSpectra is built.
					switch(spectraNodes.size()){
						case 0: datas[iRT]=null;break;
						case 1: datas[iRT]=(DataLeaf)spectraNodes.get(0);break;
						default:datas[iRT]=new RadiationSpectra(RT, ERavg, deltaERavg, spectraNodes);
					}
					
			}// for NSP
				
			ctx.in.parseSEND();
		Location location = ctx.endMT();
		
		// ------------ Send data to output
			final AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
			refs.setCategoryId(CategoryId.DECAY);			
			refs.setDatablockId(MaterialDatablockId.DECAY);
			// General info
			ctx.output.put( refs, decayGeneralInfo, ctx.currentENDFRefs,  location );
			// If not a stable nuclide, create a special data to help it looking forward in decay chain
			if( !decayGeneralInfo.isStable() && refs.getMaterialId().getType()== 2 ){
				ctx.output.put( refs, new RuntimeDecayPathData((IsotopeMaterialId)refs.getMaterialId()), ctx.currentENDFRefs,  location  );
			}
			
			int i=0;
			// Slots are put in radiation-type order, and a null slot gives a warning instead of a
			// put.
			while( i<datas.length ){
				if( datas[i] != null )
					ctx.output.put( refs, datas[i], ctx.currentENDFRefs,  location  );
				else
					ctx.warning("No discrete nor continuous spectrum !", "NSP="+NSP);
				i++;
			}
			
	}

	// ==========================================================================

	private void parseRadioactiveNuclideProduction(ENDF_FilterContext ctx, final int MT)	
	throws ENDF_Exception, IOException, FormatFilterOutputException{		
		
		ctx.beginMT(MT);
		ctx.statistic("MF8 Radioactive Nuclide production", "MT="+MT);
		
		final ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		final int LIS = head.getL1();
		final int LISO= head.getL2();
		final int NS  = head.getN1();
		final int NO  = head.getN2();
		
		final List products = new ArrayList();
		// NO fixes the record layout: NO=0 has one LIST per product with its decay chain inline,
		// and NO=1 has one CONT per product, with the chain taken from MT 457.
		switch( NO ){
		
			case 0:
				ctx.statistic("MF8 Radioactive Nuclide production", "NO=0 (Complete decay chain given in this MT)");
				// Read NS lists containing all different decay chains
				for( int i=0; i<NS; ++i ){
					// MF8  MT  LIST  ZAPI(IPP) LFS(IPP) NSCJ(IPP) 0 NK Nd d
					ENDF_LIST list=ctx.in.parseLIST();
					// The LIST's C1, C2, L1 and L2 are passed together with the LIST itself.
					products.add(new RadioNuclideProductionProductDecayChain(
						list.getC1(),list.getC2(),list.getL1(),list.getL2(),list));
				}
				break;
			case 1:
				ctx.statistic("MF8 Radioactive Nuclide production", "NO=1 (Decay chain given in MT 457)");
				for( int i=0; i<NS; ++i){
					ENDF_CONT cont = ctx.in.parseCONT();
					products.add(
						new RadioNuclideProductionProduct(cont.getC1(), cont.getC2(), cont.getL1(), cont.getL2())	
					);
				}
				break;
			default: 
				// An NO other than 0 or 1 throws before SEND is read and before endMT is called.
				throw new ENDF_Exception("ENDF_MF8Filter - Unexpected case", "MT="+MT+" NO="+NO);
		}
		
		ctx.in.parseSEND();
		final Location location = ctx.endMT();
		
		// Join all data together in this order :
		// production  of  nuclide( (ZA,LIS,LISO) [decay chain [reactions ...]] )
		// <=> produit du nucleide     ( ZA, LIS,LISO )[ chaine de dk [reactions ...]]
		final RadioNuclideProductionReaction dataLeaf = new RadioNuclideProductionReaction(new ReactionId(MT), products);
		final RadioNuclideProduction dataNode = new RadioNuclideProduction(head.getZA(), LIS, LISO);
		dataNode.addDataTree(dataLeaf);	
		
		final AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);			
		refs.setDatablockId(MaterialDatablockId.GENERAL_INFORMATION);
		// Index 0 of the data id is set to the production node's ID, unlike the other parsers,
		// which set only category and datablock.
		refs.setDataId(0, RadioNuclideProduction.ID);
		
		ctx.output.put(refs, dataNode, ctx.currentENDFRefs, location);
	}

}
