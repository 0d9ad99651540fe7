/*
 * Holds activation product data under one node whose stateless id prints "Activation products" and
 * encodes as "activation".
 */
package janus.format.endf.data.cross.activation;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;

/** A datanode for ENDF_ActivationProducts
 *
 */
public class ActivationProductsNode extends DataNode {

	public static final long serialVersionUID = 5350643909130537284L;

	public static class Id extends DataNodeId {

		public static final long serialVersionUID = 5350643909130537284L;

		private Id() {
		}

		public boolean equals(Object o) {
			if (o == this)
				return true;
			if( ! (o instanceof Id) )
				return false;
			// The id has no fields, so any two instances are equal once the type matches.
			return true;
		}

		public String toString() {
			return "Activation products";
		}

		public String code(){return "activation";}

		public static DataId decode(String str){
			return "activation".equals(str) ? ID : null;
		}
	};

	public static final Id ID = new Id();

	/**
	 * Constructor for ActivationProductsNode.
	 */
	public ActivationProductsNode() {
		// A fresh Id still compares equal to the shared ID, because equality only checks the type.
		super(new Id());
	}


}
