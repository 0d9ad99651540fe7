/*
 * Groups the ERRORR matrix objects under one data node whose identifier has the code errorr;
 * matrices are attached one by one through addMatrix, which passes each to the node's generic
 * addData.
 */
package janus.format.errorr.data;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;

/**
 * <code>ERRORR_Matrices</code> is the node containing all matrix data objects generated
 * while parsing ERRORR file format.<br>
 *
 */
public class ERRORR_Matrices extends DataNode
{

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The private constructor leaves ID as the only instance; equals accepts any Id, and decode
	 * returns ID only for the exact string errorr.
	 */
	public static class Id extends DataNodeId
	{
		public static final long serialVersionUID = 5350643909130537284L;

		private Id()
		{
		}

		public boolean equals(Object o)
		{
			if (o == this)
				return true;
			
			if (!(o instanceof Id))
				return false;
			
			Id oId = (Id)o;
			
			return true;
		}

		public String toString()
		{
			return "Covariances data (ERRORR)";
		}

		public String code()
		{
			return "errorr";
		}
		
		public static DataId decode(String str)
		{
			return "errorr".equals(str) ? ERRORR_Matrices.ID : null; 
		}
	}

	public static final Id ID = new Id();

	public ERRORR_Matrices()
	{
		super(ID);
	}

	public void addMatrix(ERRORR_Matrix matrix)
	{
		addData(matrix);
	}
}
