package janus.format.gendf.data;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.brametro.tools.Java14Helper;

public class GENDF_DilutionDatanode extends DataNode
{
	public static final long serialVersionUID = 5350643909130537284L;

	public GENDF_DilutionDatanode(double sigma0)
	{
		super(new Id(sigma0));
	}

	/** Do NOT put this constant again in another class! Because it is public and subject to hazardous
	 * == comparisons.
	 */
	public static final double SIGMA0_INFINITE = 1e10;
	
	public static class Id extends DataNodeId
	{
		public static final long serialVersionUID = 5350643909130537284L;
	
		private double sigma0;

		public Id(double sigma0)
		{
			this.sigma0 = sigma0;
		}

		public int compareTo(Object o)
		{
			if(!(o instanceof Id))
				return super.compareTo(o);

			Id oId = (Id)o;
			// Negated so that sorting puts higher sigma0 first, which places infinite dilution at
			// the front.
			return -Java14Helper.Double_compare(sigma0, oId.sigma0); // higher sigma0 first
		}

		public boolean equals(Object o)
		{
			if (o == this)
				return true;
			if(!(o instanceof Id))
				return false;
			Id oId = (Id)o;
			return sigma0 == oId.sigma0;
		}

		public int hashCode()
		{
			// 0.0 and -0.0 are equal under ==, so they must hash alike.
			long bits = Double.doubleToLongBits(sigma0 == 0.0 ? 0.0 : sigma0);
			return (int)(bits ^ (bits >>> 32));
		}
		
		public String toString()
		{
			// Only exactly SIGMA0_INFINITE prints as infinite; any other large value prints as a
			// number.
			if (sigma0 == SIGMA0_INFINITE)
				return "sigma0=infinite";
			else
				return "sigma0=" + Double.toString(sigma0);
		}

		public String code()
		{
			if (sigma0 == SIGMA0_INFINITE)
				return "sigma0(infinite)";
			else
				return "sigma0(" + Double.toString(sigma0) + ")";
		}
		
		/**
		 * Inverse function of {@link #code()}.
		 * @param str
		 * @return could be null if not decodable.
		 */
		public static DataId decode(String str)
		{
			// Must match the literal that code() produces for SIGMA0_INFINITE, or that value will
			// not round-trip.
			if (str.equals("sigma0(infinite)"))
				return new Id(SIGMA0_INFINITE);
			
			// The character class admits exponents, signs and words like Infinity. Anything
			// parseDouble rejects yields null.
			Pattern pat = Pattern.compile("sigma0\\(([0-9A-Za-z .+-]+)\\)");
			Matcher mat = pat.matcher(str);
			if (mat.matches())
			{
				String sigma0Str = mat.group(1);
				try
				{
					double sigma0 = Double.parseDouble(sigma0Str);
					return new Id(sigma0);
				}
				catch (NumberFormatException e)
				{
					return null;
				}
			}
			else
				return null;
		}
	}

}
