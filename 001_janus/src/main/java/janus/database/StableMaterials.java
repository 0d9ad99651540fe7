package janus.database;

import janus.format.endf.data.decay.DecayConstants;
import janus.math.bd.BigDecimal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * StableMaterials. 
 *<br>
 * Load and provide information about stable materials from stable.dat<br>
 * This class is static and needs only to be loaded once for an execution.
 * The first call will be the slowest. 
 */
public class StableMaterials
{
	private static final Logger logger = Logger.getLogger(StableMaterials.class);

	/** the resource in the jar for the data */
	private final static String STABLE_FILE = "stable.dat";		

	/** hashmap to get the values corresponding to a z and an n */
	private static HashMap map = null;
			
	/**
	 * @param z
	 * @param n
	 * @return the parity. The searched data is fetched from the hashmap, the file is loaded once when needed.
	 * @see janus.database.StableMaterial
	 */
	public static int getParity(int z, int n)
	{
		if (map==null)
			load();
		StableMaterial sm = (StableMaterial) map.get(StableMaterial.keyString(z,n));
		// A nucleus not listed reports parity 0, just as a listed one with no sign does.
		if (sm==null)
			return 0;
		return sm.getParity();
	}

	/**
	 * Provides the spin given z and n
	 * @param z
	 * @param n
	 * @return spin. The searched data is fetched from the hashmap, the file is loaded once when needed.
	 * @see janus.database.StableMaterial
	 */
	public static BigDecimal getSpin(int z, int n)
	{
		if (map==null)
			load();
		StableMaterial sm = (StableMaterial) map.get(StableMaterial.keyString(z,n));
		// A nucleus not listed reports DecayConstants.SPIN_UNKNOWN rather than null.
		if (sm==null)
			return DecayConstants.SPIN_UNKNOWN;
		return sm.getSpin();
	}
	
	
	/**
	 * Is the nucleus whose z and n are provided stable ?
	 * @param z
	 * @param n
	 * @return true if the nucleus can be found in the list of stable nucleus
	 */
	public static boolean isStable(int z, int n)
	{
		if (map==null)
			load();
		return map.containsKey(StableMaterial.keyString(z,n));
	}

	/**
	 * This class is static, it should not be instantiated
	 */	
	private StableMaterials()
	{
	}
	
	/**
	 * Iterator over the full list of stable materials
	 * @return iterator over the full list of StableMaterial
	 * @see janus.database.StableMaterial
	 */
	public static Iterator iterator()
	{
		if (map==null)
			load();
		return map.values().iterator();
		
	}

	/**
	 * Load the data from the stable.dat file.
	 *
	 */
	private static void load()
	{
		// The map is assigned before reading, so load runs at most once. If the resource is
		// missing or unreadable, the map stays empty or partial and is never reloaded. Every
		// nucleus then reads as unstable with default spin and parity.
		map = new HashMap();
		try
		{
			InputStream is = StableMaterials.class.getResourceAsStream("/"+STABLE_FILE);
			if (is == null)
			{
				logger.fatal("StableMaterials.loadData : can't find "+STABLE_FILE);
				return;
			}
			LineNumberReader in = new LineNumberReader(new InputStreamReader(is));
			String line;
			while ((line = in.readLine()) != null)
			{
				if (line.startsWith("#") || line.trim().length() <= 0)
					continue;
				try
				{
					// Fixed columns: Z in characters 0-1, A in 3-5, spin and parity from 7 on. For
					// example, "26  56 0+" gives z=26, a=56, spin 0, parity +1.
					int z = Integer.parseInt(line.substring(0, 2).trim());
					int a = Integer.parseInt(line.substring(3, 6).trim());
					// The delimiters are returned as tokens so the "/" of a fractional spin and
					// the parity sign can be recognised. For example, "7/2-" yields "7", "/", "2",
					// "-", so spin is 7 divided by 2 and parity is -1.
					StringTokenizer st = new StringTokenizer(line.substring(7).trim(),"/-+",true);
					int parity = 0;	
					BigDecimal spin =  new BigDecimal(st.nextToken());
					String token = st.hasMoreTokens() ? st.nextToken() : "";
					// Any token other than "+" or "-" leaves parity at 0.
					if (token.equals("/"))
					{
						spin = spin.divide(new BigDecimal(st.nextToken()));
						token = st.hasMoreTokens() ? st.nextToken() : "";
						if (token.equals("+"))
							parity = 1;
						else if (token.equals("-"))
							parity = -1;					
					}
					else	
					{
						if (token.equals("+"))
							parity = 1;
						else if (token.equals("-"))
							parity = -1;
					}
						
					// Entries are keyed by neutron number, so A is converted to n = a - z to match
					// the lookups by (z, n).
					StableMaterial sm = new StableMaterial(z, a-z, spin, parity);
					map.put(StableMaterial.keyString(z,a-z),sm);
				}
				catch (NumberFormatException e)
				{
					// A malformed line is logged and skipped, and the remaining lines are still
					// loaded.
					logger.error("While parsing "+STABLE_FILE+" : can't get z or a (line "+in.getLineNumber()+")",e);
				}
				catch (IndexOutOfBoundsException e)
				{
					logger.error("While parsing "+STABLE_FILE+" : line "+in.getLineNumber()+" too short",e);
				}

			}
			in.close();
		}
		catch (IOException e)
		{
			logger.error("While parsing "+STABLE_FILE,e);
		}
	}

}
