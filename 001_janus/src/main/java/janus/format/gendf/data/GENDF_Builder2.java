/*
 * Regroups raw GENDF sections into a tree keyed first by temperature, then by dilution sigma0,
 * with each node holding cross-section and flux tables per reaction and Legendre order. Callers
 * feed each raw section through addRawSection, which turns every sigma0 and Legendre column into a
 * pair of histogram tables and files them through the shared get-or-create helpers. getResult then
 * returns the temperature map. When KEEP_ONE_FLUX is set, fluxes are held in fluxMap and attached
 * only inside getResult, so that call must come after the last addRawSection.
 */
package janus.format.gendf.data;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.gendf.TemperatureId;
import janus.database.local.gendf.GENDFBaseException;
import janus.db.JanisIdSet;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GENDF_Builder2
{
	/**
	 * This is not final and is false here, so addFlux attaches every flux right away and fluxMap
	 * stays empty.
	 */
	private static boolean KEEP_ONE_FLUX = false;
	
	private GENDF_GroupsData groupsData;
	
	/*
	 * Map<TemperatureId, DataBlock>.
	 */
	private Map temperaturesMap;
	
	/*
	 * Map<TemperatureSigma0Key, GENDF_Flux>.
	 */
	private Map fluxMap;
	
	/**
	 * Map key for a temperature and sigma0 pair, compared by exact double equality; the hash adds
	 * the bit-pattern hashes of both values.
	 */
	private static class TemperatureSigma0Key
	{
		private double temperature;
		private double sigma0;
		
		public TemperatureSigma0Key(double temperature, double sigma0)
		{
			this.temperature = temperature;
			this.sigma0 = sigma0;
		}

		public double getTemperature()
		{
			return temperature;
		}

		public double getSigma0()
		{
			return sigma0;
		}

		public int hashCode()
		{
			long v = Double.doubleToLongBits(temperature);
			int result = (int)(v ^ (v>>>32));
			v = Double.doubleToLongBits(sigma0);
			result += (int)(v ^ (v>>>32));
			return result;
		}
		
		public boolean equals(Object o)
		{
			TemperatureSigma0Key other = (TemperatureSigma0Key)o;
			return (this.temperature == other.temperature) && (this.sigma0 == other.sigma0);
		}
	}
	
	public GENDF_Builder2(GENDF_GroupsData groupsData)
	{
		this.groupsData = groupsData;
		temperaturesMap = new HashMap();
		fluxMap = new HashMap();
	}
	/**
	 * @param rawSection
	 * @param MT
	 * @param TEMPIN
	 * @throws BaseException
	 */
	public void addRawSection(GENDF_RawSection rawSection, int MT, double TEMPIN) throws BaseException
	{
		ENDF_CONT cont = rawSection.getCONT();
		cont.getC1();
		cont.getC2();
		// NL is the number of Legendre orders and NZ the number of sigma0 values; together they
		// size the loops and set the column layout of As.
		int NL = cont.getL1();
		int NZ = cont.getL2();
		cont.getN1();
		cont.getN2(); // Maximum number of not null neutron groups
	
		// There is one row per non-zero group, and IGs holds each row's group index. A row holds
		// NZ*NL flux values followed by NZ*NL cross sections. For NL=2 and NZ=3, sigma0 index 1
		// with order 0 reads the flux from column 2 and sigma from column 8.
		double As[][] = rawSection.getAs();
		int IGs[] = rawSection.getIGs();
		int nbNonZeroGroups = As.length;
		
		rawSection.getTEMP();
		rawSection.getNG2();
		rawSection.getIG2L0();
		
		int nbGroupsToKeep;
		// The last row is dropped when its group index does not directly follow the previous one:
		// IGs {3,4,5} keeps 3 rows, IGs {3,4,7} keeps 2. A single row is always kept.
		if (nbNonZeroGroups == 1)
			nbGroupsToKeep = 1;
		else if (IGs[nbNonZeroGroups-1] == IGs[nbNonZeroGroups-2] + 1)
			nbGroupsToKeep = nbNonZeroGroups;
		else
			// nbNonZeroGroups >= 2
			nbGroupsToKeep = nbNonZeroGroups-1;
		
		try
		{
			for (int iSigma0=0 ; iSigma0<NZ ; iSigma0++)
			{
				double sigma0 = groupsData.getSigma0(iSigma0);
				
				for (int legendreOrder=0 ; legendreOrder<NL ; legendreOrder++)
				{
					// Create ENDF_TAB1
					ENDF_CONT dummyCont = new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, 1, nbGroupsToKeep+1);
					ENDF_TAB1 tab1Sigma = new ENDF_TAB1(dummyCont);
					tab1Sigma.addInterpolationRange(nbGroupsToKeep+1, 1);
					ENDF_TAB1 tab1Flux = new ENDF_TAB1(dummyCont);
					tab1Flux.addInterpolationRange(nbGroupsToKeep+1, 1);
					
					int IG = -1;
					double sigma = 0;
					double flux = 0;
					for (int iGroup=0 ; iGroup<nbGroupsToKeep ; iGroup++)
					{
						IG = IGs[iGroup];
						// Group indices are 1-based here, so the lower boundary of group IG sits
						// at index IG-1.
						double e = groupsData.getNeutronGroupsBoundaries(IG-1);
						flux = As[iGroup][iSigma0*NL+legendreOrder];
						sigma = As[iGroup][NL*NZ+iSigma0*NL+legendreOrder];
						tab1Sigma.addData(e, sigma);
						tab1Flux.addData(e, flux);
					}
					// Add last group
					if (IG != -1)
					{
						double e = groupsData.getNeutronGroupsBoundaries(IG);
						tab1Sigma.addData(e, sigma);
						tab1Flux.addData(e, flux);
					}
					tab1Sigma.check();
					tab1Flux.check();
					
					// Create section and flux and add them
					GENDF_Section gSection = new GENDF_Section(MT, legendreOrder, NL, tab1Sigma);
					// The section and flux for the same MT, order and sigma0 go under the same
					// temperature block and dilution node.
					addSection(gSection, sigma0, TEMPIN);
					GENDF_Flux gFlux = new GENDF_Flux(MT, legendreOrder, NL, tab1Flux);
					addFlux(gFlux, sigma0, TEMPIN);
				}
			}
		}
		catch (ENDF_Exception e)
		{
			// ENDF table errors reach callers as GENDFBaseException.
			throw new GENDFBaseException(e);
		}
	}
	
	//// Higher-level services
	/**
	 * Gets DataBlock with given temperature. Creates it if necessary.
	 * @param temperature
	 * @return
	 */
	private DataBlock getOrCreateTemperatureDatablock(double temperature)
	{
		TemperatureId key = new TemperatureId(temperature);
		DataBlock result;
		if (!temperaturesMap.containsKey(key))
		{
			result = new DataBlock(key);
			temperaturesMap.put(key, result);
		}
		else
			result = (DataBlock)temperaturesMap.get(key);
		return result;
	}
	/**
	 * Gets the dilution DataNode with given sigma0 in the given DataBlock. Creates it if necessary.
	 * @param dilution
	 * @param sigma0
	 * @return
	 */
	private DataNode getOrCreateDilutionDatanode(DataBlock dilution, double sigma0) throws BaseException
	{
		DataNodeId id = new GENDF_DilutionDatanode.Id(sigma0);
		JanisIdSet presentIds = dilution.getDatasIds();
		GENDF_DilutionDatanode result;
		// The dilution node is reused when the block already lists an Id with this sigma0;
		// otherwise a new one is created and added.
		if (!presentIds.contains(id))
		{
			result = new GENDF_DilutionDatanode(sigma0);
			dilution.addData(result);
		}
		else
			result = (GENDF_DilutionDatanode)dilution.getData(new DataId[] {id});
		return result;
	}
	
	//// Low-level services
	private void addSection(GENDF_Section gSection, double sigma0, double temperature) throws BaseException
	{
		DataBlock temperatureDatablock = getOrCreateTemperatureDatablock(temperature);
		DataNode dilutionDatanode = getOrCreateDilutionDatanode(temperatureDatablock, sigma0);
		dilutionDatanode.addData(gSection);
	}
	/**
	 * When KEEP_ONE_FLUX is set, only the flux with the widest range for a given temperature and sigma0
	 * is remembered; otherwise the flux is added directly.
	 * @param gFlux
	 */
	private void addFlux(GENDF_Flux gFlux, double sigma0, double temperature) throws BaseException
	{
		if (KEEP_ONE_FLUX)
		{
			TemperatureSigma0Key key = new TemperatureSigma0Key(temperature, sigma0);
			if (fluxMap.containsKey(key))
			{
				GENDF_Flux otherFlux = (GENDF_Flux)fluxMap.get(key);
				DoubleRange otherRange = otherFlux.getDefinitionRange();
				DoubleRange newRange = gFlux.getDefinitionRange();
				// A stored flux is replaced only when the new range extends strictly past it at
				// both ends; equal or partly overlapping ranges keep the earlier flux.
				if ((newRange.getMin() < otherRange.getMin()) && (newRange.getMax() > otherRange.getMax()))
				{
					// Old range included in new range
					fluxMap.put(key, gFlux);
				}
			}
			else
				fluxMap.put(key, gFlux);
		}
		else
		{
			DataBlock temperatureDatablock = getOrCreateTemperatureDatablock(temperature);
			DataNode dilutionDatanode = getOrCreateDilutionDatanode(temperatureDatablock, sigma0);
			dilutionDatanode.addData(gFlux);
		}
	}
	
	public Map getResult() throws BaseException
	{
		if (KEEP_ONE_FLUX)
		{
			// Each remembered flux is attached here under the block and dilution node of its key,
			// and those are created if no section made them.
			for (Iterator it = fluxMap.keySet().iterator() ; it.hasNext() ; )
			{
				TemperatureSigma0Key key = (TemperatureSigma0Key)it.next();
				DataBlock temperatureDatablock = getOrCreateTemperatureDatablock(key.getTemperature());
				DataNode dilutionDatanode = getOrCreateDilutionDatanode(temperatureDatablock, key.getSigma0());
				GENDF_Flux gFlux = (GENDF_Flux)fluxMap.get(key);
				dilutionDatanode.addData(gFlux);
			}
		}
		
		// The map itself is returned, keyed by TemperatureId with DataBlock values.
		return temperaturesMap;
	}
}
