package janus.database.pool;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisConnectionsPool;
import janus.connection.pool.JanisConnectionsPoolEvent;
import janus.connection.pool.JanisConnectionsPoolListener;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

/**
 * Tree model whose root holds one node per pool connection. Deeper levels are fetched from the
 * pool only when a node is expanded, down to maxDepth.
 */
public class BasesTreeModel extends DefaultTreeModel
  implements JanisConnectionsPoolListener {
	    
	private static Logger logger = Logger.getLogger( BasesTreeModel.class );

	/**
	 * These match DefaultMutableTreeNode.getLevel(): the root is level 0 and connection nodes are
	 * level 1.
	 */
	public static final int DEPTH_ROOT= 0;
	public static final int DEPTH_CONNECTION= 1;
	public static final int DEPTH_DATATYPE= 2;
	public static final int DEPTH_DATASET= 3;
	public static final int DEPTH_CATEGORY= 4;
	public static final int DEPTH_MATERIAL= 5;
	public static final int DEPTH_DATABLOCK= 6;
	public static final int DEPTH_DATA_MIN = 7;
	public static final int ALL_DEPTH= Integer.MAX_VALUE;

	/**
	 * A node at level L allows children only when maxDepth > L. With the default DEPTH_DATABLOCK,
	 * nodes at depth 6 are leaves.
	 */
	protected int maxDepth;
	/**
	 * Gérer les erreurs de tranfert de données.
	 * Si null, ces erreurs sont ignorées.
	 */
	protected BasesTreeModelExceptionHandler exceptionHandler;

	/**
	 * Identifiants des connections pour lesquelles on attend
	 * une transition d'un état supérieur.
	 *
	 * Normalement vide.
	 */
	private Set expandWhenConnectedSet;

	public BasesTreeModel() {
		this( DEPTH_DATABLOCK,
		      // exceptionHandler
		      null);	
	}

	public BasesTreeModel(int maxDepth,
												BasesTreeModelExceptionHandler exceptionHandler) {
		// The root carries a null id and always allows children.
		super( new BasesTreeNode() );
		this.maxDepth= maxDepth;
		this.exceptionHandler= exceptionHandler;
		expandWhenConnectedSet= new HashSet();

		init();
	}

	private void init() {
		// Makes empty nodes that allow children show as expandable, so expanding them can load
		// their children.
		setAsksAllowsChildren(true);

		// Référencement par le pool
		JanisConnectionsPool.addListener(this);

		// Les connections sont référencées dans l'ordre 
		// quelconque de ConnectionsPool
		Set ids= JanisConnectionsPool.getInstance()
			.getConnectionsIds(-1);
		
		// Registration with the pool comes before this scan, so connections added later arrive
		// through onConnectionsPoolEvent.
		for(Iterator it= ids.iterator(); it.hasNext(); ) {
			JanisConnectionId id= (JanisConnectionId) it.next();
			addConnection(id);
		}
	}
	
	/**
	 * Associer un modèle au JTree.
	 */
	public static void setJTree(JTree jtree, BasesTreeModel model) {
		jtree.setModel(model);
		// Children are loaded only through this listener; without it, nodes stay empty.
		jtree.addTreeWillExpandListener(model.getWillExpandListener());
	}

	public TreeWillExpandListener getWillExpandListener() {
		return new BasesTreeModelWillExpandListener();
	}

	protected BasesTreeNode getRootNode() {
		return (BasesTreeNode) getRoot();		
	}
	
	private void addConnection(JanisConnectionId connId) {
		// Création du noeud associé
		BasesTreeNode connectionNode= new BasesTreeNode(connId);
		// Connection nodes start with no children and are filled on expansion.
		connectionNode.setAllowsChildren( maxDepth >  DEPTH_CONNECTION);
		
		// Référencement de ce noeud dans le TreeModel
		BasesTreeNode rootNode= getRootNode();
		// The count is read before add, so it is the new child's index.
		int childIndex= rootNode.getChildCount();
		rootNode.add(connectionNode);
		nodesWereInserted(rootNode, new int[] {childIndex});
	}
	
	public void removeConnection(JanisConnectionId connId) {
		BasesTreeNode rootNode= getRootNode();
		// Only the first matching node is removed. Index i is captured for the removal event.
		for( int i= 0; i < rootNode.getChildCount(); ++i) {
			BasesTreeNode connectionNode= (BasesTreeNode) rootNode.getChildAt(i); 
			if ( connectionNode.getId().equals(connId)
				 ) {
				// Suppression dans TreeModel
				rootNode.remove( connectionNode);
				nodesWereRemoved( rootNode,
				                  new int [] { i },
			    	              new Object[] { connectionNode });
				return;
			}
		}
	}
	
	/**
	 * Retrouver le noeud de pére et ce nom sont connus.
	 * @param parent Noeud père.
	 * @param id	 Identifiant associé au noeud recherché.
	 * @return null si introuvable
	 */
	private BasesTreeNode findNode(BasesTreeNode parent, JanisId id) {
		for( int i= 0; i < parent.getChildCount(); ++i) {
			BasesTreeNode node= (BasesTreeNode) parent.getChildAt(i);
			if (node.getId().equals(id)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Retrouver le noeud à partir de la racine.
	 * Pas de fast read ici.
	 */
	public BasesTreeNode findNode(AbsoluteRefs refs) {
		// Expands each level on the way down without notifying the exception handler. Returns null
		// when a level cannot be expanded or an id is not found.
		BasesTreeNode node= getRootNode();
		for( int i= 0; i < refs.length(); ++i) {
			if (!expandNode(node, false)) {
				return null;
			}
			node= findNode(node, refs.getId(i));
			if (node == null) {
				return null;
			}
		}
		return node;
	}
		
	/**
	 * Etendre un noeud connecté au serveur.
	 * Retourner vrai si le noeud est développé.
	 *
	 * Ne pas intervenir sur une connexion non établie.
	 *
	 * Déconnexion intempestive ne constatée seulement sur
	 * le noeud principal de connexion.
	 *
	 * Si notifyExpectionHandle est vrai la noe¡tification
	 * d'une exception de transfert est déclenchée
	 * par la méthode exceptionHadler;
	 *
	 * Si le noeud est déjà étendu, on ne prend pas la peine
	 * d'effectuer le référencement correspondant.
	 */
	public boolean expandNode(BasesTreeNode node,
							  boolean notifyExpectionHandler) {
		// Déjà développé
		if (node.getChildCount() > 0) {
			// Any existing children count as expanded and are not reloaded. connectionStateChanged
			// clears them to force a reload.
			return true;
		}
		// Vérifier si non déconnexion intempestive si déconecté
		if (node.getLevel() == DEPTH_CONNECTION) {
			JanisConnectionId connId= (JanisConnectionId)node.getId();			
			int state= JanisConnectionsPool.getState(connId);
			// Only state 3 lets a connection node load children. Any other state returns false
			// without querying the pool.
			if (state != 3) {
				return false;
			}
		}
		AbsoluteRefs nodeRefs= node.getRefs();
		TreeSet sublevelsIds;
		// The TreeSet orders children by JanisId and drops duplicates.
		try {
			// On réccupÚre des JanisId ainsi triés.
			sublevelsIds=
					new TreeSet(JanisConnectionsPool.getInstance().getChildren(nodeRefs));
		} catch (JanisConnectionException e) {
			if (notifyExpectionHandler && exceptionHandler != null) {
				exceptionHandler.handleConnectionException(e);
			}
			// The node stays empty, so a later expansion retries the fetch.
			return false;
		}
		for(Iterator it= sublevelsIds.iterator(); it.hasNext(); ) {
			JanisId childId= (JanisId) it.next();
			BasesTreeNode childNode= new BasesTreeNode(childId);
			// The child is at level L+1 and allows children only if maxDepth exceeds that level.
			childNode.setAllowsChildren(maxDepth > node.getLevel()+1);
			node.add(childNode);
			nodesWereInserted( node,
							   new int [] { node.getChildCount()-1 });
		}
		return true;
	}
		
	protected void expandNode(TreeExpansionEvent event)
		throws ExpandVetoException {
		// Connection nodes depend on the connection state. Other levels are expanded directly.
		BasesTreeNode node= (BasesTreeNode)event.getPath().getLastPathComponent();

		if (node.getLevel() == DEPTH_CONNECTION) {
			JanisConnectionId connId= (JanisConnectionId)node.getId();			
			// 
			// Connecter si non connecté et surseoir au traitement
			// 
			int state= JanisConnectionsPool.getState(connId);			
			switch (state) {
			case 3:
				// Déclenchement du traitement
				// du noeud suivant....
				expandNode(node, true);
				break;
			// State 4 falls through to state 1 and tries to connect again.
			case 4:
				// On peut toujours essayer.
			case 1:
				try {
					// The id is recorded before connecting, so a state change fired during connect
					// finds it.
					expandWhenConnectedSet.add(connId);
					// The veto keeps the node closed. connectionStateChanged expands it once the
					// state changes.
					JanisConnectionsPool.connect(connId, true);
					/**
					 * Il faut surseoir à toute intervention
					 * tant que la connexion n'est pas effectuée.
					 *
					 * Le traitement des noeuds en attente
					 * s'effectue dans connectionStateChanged.
					 */
					throw new ExpandVetoException(event,"This node will be expanded later");
				} catch (JanisConnectionException e) {
					if (exceptionHandler != null) {
						exceptionHandler.handleConnectionException(e);
					}
					throw new ExpandVetoException(event,"Can't expand this node");
				}
			case 2:  
				// Interdire toute ouverture pendant ce temps.
				throw new ExpandVetoException(event,"Can't expand this node");
			// Expansion goes ahead, but no children are loaded.
			case 5: 
				// Les déconnexions intempestives ne sont actuellement
				// pas (re)connues exceptée pour le noeud
				// principale.
				break;
			// The state is logged and expansion goes ahead with the node's current children.
			default:
				logger.warn("expandNode : Unexpected connection state : "+state);
			}
		} else {
			expandNode(node, true);
		}
	}

	/**
	 * Traiter un événement du pool de connexions.
	 *
	 * Il se peut que la connexion n'ait pas encore été réffencée.
	 */
	public void onConnectionsPoolEvent( JanisConnectionsPoolEvent e) {
		// Other event types are ignored.
		switch (e.getType()) {
		case 1:
			addConnection(e.getConnectionId());
			break;
		case 2:
			removeConnection(e.getConnectionId());
			break;
		case 3:
			connectionStateChanged(e.getConnectionId());
			break;
		}
	}
	
	/**
	 * Prendre en compte l'état de la connexion associée
	 * à ce noeud.
	 *
	 * Le noeud à pu ne pas encore être créé par le pool
	 * et donc ne pas encore êtreréférencée lors
	 * du traitement de l'événement de type state-change
	 */
	private void connectionStateChanged(JanisConnectionId connectionId) {
		// Only the root's children are searched. A state change that arrives before its node
		// exists is logged and dropped.
		BasesTreeNode connectionNode= findNode(getRootNode(), connectionId);
		if (connectionNode == null) {
			logger.warn("connectionStateChanged : connection not found : "+connectionId);
			return;
		}
		int state= JanisConnectionsPool.getState(connectionId);		
		// Every state change discards loaded children so they are fetched again under the new
		// state.
		connectionNode.removeAllChildren();
		connectionNode.setAllowsChildren(true);
		nodeStructureChanged( connectionNode );		
		if (state == 4
			&& exceptionHandler != null) {
			Throwable t= JanisConnectionsPool.getError(connectionId);
			if (t instanceof JanisConnectionException) {
				JanisConnectionException jce= (JanisConnectionException) t;
				exceptionHandler.handleConnectionException(jce);
			} else {
				//
				// Les autres erreurs ne sont pas attendues.
				// Aucun traitement particulier n'est prévu ici.
				// ATTENTION : mettre le message dans la ligne
				// de status n'est pas une solution.-)
				//
				JanisErrorHandler.catchError(t);
			}
		}
		// A pending expansion is completed in state 3, dropped in states 4 and 1, and kept in
		// states 2 and 5.
		if (expandWhenConnectedSet.contains(connectionId)) {
			switch (state) {
			case 3:
				expandWhenConnectedSet.remove(connectionId);
				expandNode(connectionNode, true);
				// Refreshes the view after the children were added.
				nodeStructureChanged(connectionNode);
				break;			
			case 4:
			case 1:
				expandWhenConnectedSet.remove(connectionId);
				break;
			case 2:   // Normalement !
			case 5:
				break;
			default:
				logger.warn("connectionStateChanged : unexpected state : "+state);
			}
		}
		// Dumps the whole tree at debug level on every state change.
		DEBUG("connectionStateChanged:"+connectionId);
	}

	/**
	 * Le noeud a été créé en fonction de l'information fournie
	 * par le pool preference.
	 * Cette fonction crée les fils de ce noeud.
	 */
	private class BasesTreeModelWillExpandListener implements TreeWillExpandListener {
		public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
			expandNode(e);
		}
		public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
		}
	}

	/**
	 * Mode DEBUG
	 */
	public void DEBUG(String label) {
		logger.debug(label);			
		DEBUG( 0,
			   getRootNode());
	}
	
	private void DEBUG(int level, TreeNode node) {
		// Indents two spaces per level and appends ">" if the node allows children, "|" otherwise.
		StringBuffer sb= new StringBuffer();
		for(int i= 0; i < level; ++i) {
			sb.append("  ");
		}
		sb.append(node);
		sb.append(node.getAllowsChildren()? ">" : "|"); 
		logger.debug(sb);
		
		for(int i= 0; i < node.getChildCount(); ++i) {
			DEBUG(level+1, node.getChildAt(i));
		}
	}
}
