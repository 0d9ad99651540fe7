/*
 * Tree node whose user object is a JanisId; only the package-private root constructor leaves it
 * null. getRefs walks the user-object path from the root down, lets each id add its part to a
 * RelativesRefs, then keeps the defined root part.
 */
package janus.database.pool;

import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.RelativesRefs;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 * Noeud de l'arbre des bases associé à un JanisId.
 */
public class BasesTreeNode extends DefaultMutableTreeNode 
{
	private static final Logger logger = Logger.getLogger( BasesTreeNode.class );
		
	BasesTreeNode() {
		super(null,  // Noeud racine sans description
		      true);
	}

	public BasesTreeNode( JanisId id) {
		super(id);
	}

	public JanisId getId() {
		return (JanisId)userObject;
	}
	
	/**
	 * Référence absolue de ce noeud.
	 */		
	public AbsoluteRefs getRefs() {
		Object[] path= getUserObjectPath();
		RelativesRefs result= new RelativesRefs();
		for(int i= 0; i < path.length; ++i) {
			JanisId id= (JanisId) path[i];
			// The root carries a null id and so adds nothing to the references.
			if ( id != null)
			  id.completeRefs(result);
		}
		return result.getDefinedRootPart();
	}

	/**
	 * Expéditif.
	 */
	public String toString() {
		JanisId id= getId();
		return ( id == null)?  "ROOT" : id.toString();
	}

	/**
	 * Test.
	 */
	public boolean getAllowsChildren() {
		boolean b= super.getAllowsChildren();
		// Logs the value for debugging and returns it unchanged.
		logger.debug(toString()+".getAllowsChildren() -> "+b);
		return b;
	}

	public boolean isLeaf() {
		boolean b= super.isLeaf();
		logger.debug(toString()+".isLeaf() -> "+b);
		return b;
	}
}
