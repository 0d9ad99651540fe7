package janus.format.endf.records;

import janus.math.bd.BigDecimal;

import java.io.Serializable;

/**
 * <code>ENDF_LIST</code> contains all data contained in a ENDF LIST record.
 */

public class ENDF_LIST extends ENDF_TabulableRecord
	implements Serializable
{
	public static final long serialVersionUID = 5350643909130537284L;

	private final BigDecimal[] dataBigDecimals;
	/**
	 * Transient, so it is null after deserialization and is rebuilt from the BigDecimals on the
	 * next getData() call.
	 */
	private transient double[] dataDoubles;

	private final BigDecimal C1;
	private final BigDecimal C2;
	private final int L1;
	private final int L2;
	private final int N2;

	/**
	 * Constructor.
	 */
	public ENDF_LIST(ENDF_CONT header, BigDecimal[] data)
	{
		this.C1 = header.getC1();
		this.C2 = header.getC2();
		this.L1 = header.getL1();
		this.L2 = header.getL2();
		this.dataDoubles = null;
		this.dataBigDecimals = data;
		this.N2 = header.getN2();
	}

	/**
	 * Returns the value of C1 field.
	 */
	public BigDecimal getC1()
	{
		return C1;
	}

	/**
	 * Returns the value of C2 field.
	 */
	public BigDecimal getC2()
	{
		return C2;
	}

	/**
	 * Returns the value of L1 field.
	 */
	public int getL1()
	{
		return L1;
	}

	/**
	 * Returns the value of L2 field.
	 */
	public int getL2()
	{
		return L2;
	}

	/**
	 * Returns the value of N1 field.
	 */
	public int getN1()
	{
		// N1 comes from the data length, not from the header, so it always matches the list.
		return dataBigDecimals.length;
	}

	/**
	 * Returns the value of N2 field.
	 */
	public int getN2()
	{
		return N2;
	}

	/**
	 * Returns the value of list data.
	 */
	public double[] getData()
	{
		// The double array is built once and the same instance is returned afterwards, so changes
		// a caller makes to it show up in later calls.
		if (dataDoubles == null)
		{
			dataDoubles = new double[dataBigDecimals.length];
			for (int i=0; i<dataDoubles.length; i++)
				dataDoubles[i] = dataBigDecimals[i].doubleValue();
		}
		return dataDoubles;
	}

	/**
	 * Returns the value of list data as BigDecimals.
	 */
	public BigDecimal[] getDataBD()
	{
		return dataBigDecimals;
	}
	
	/*
	 * @see java.lang.Object#toString
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("LIST : ");
		sb.append("(C1=").append(C1);
		sb.append(", C2=").append(C2);
		sb.append(", L1=").append(L1);
		sb.append(", L2=").append(L2);
		sb.append(", NPL=").append(dataBigDecimals.length);
		sb.append(", N2=").append(N2);
		sb.append(")\n");

		// Prints at most 24 values, six per line; for example 30 values give four full lines
		// followed by "...".
		int maxPrinted = 24;
		sb.append("Data :\n");
		for (int i=0;i<Math.min(dataBigDecimals.length, maxPrinted);i++)
		{
			sb.append("  [").append(i).append("] = ");
			sb.append(dataBigDecimals[i]);
			if ((i+1)%6==0)
				sb.append("\n");
		}
		sb.append("\n");

		if (dataBigDecimals.length > maxPrinted)
			sb.append("...");

		return sb.toString();
	}

}
