package janus.gui.chart;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.ChartableMaterialId;
import janus.database.MaterialId;
import janus.database.MaterialIdComparator;
import janus.db.AbsoluteRefs;
import janus.db.JanisIdSet;
import janus.gui.module.mframe.Renderer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.brametro.bugreport.Trace;

/** A tree which displays a nuclei map of a set of materials, in a Z/A increasing order
 */
public class NucleusMapTree extends JTree implements MouseListener, TreeSelectionListener
{
    /** A node that represents a Z (does not contain an object but a string) */
    private static class ZNode extends DefaultMutableTreeNode
    {
        public ZNode(final int z)
        {
            // The label reads "Z - name", for example 26 gives "26 - " followed by the name
            // returned for 26.
            super(new StringBuffer().append(Integer.toString(z)).append(" - ").append(MaterialId.getNameFromZ(z)).toString(), true);
        }
        
        public ZNode(final String label)
        {
            super(label, true);
        }
    }
    
    /** A node that represents an A (contains a MaterialId) */
    private static class LeafNode extends DefaultMutableTreeNode
    {
        public LeafNode(final MaterialId matId)
        {
            // The renderer shows the material through toString of the user object. Leaves do not
            // allow children.
            super(matId, false);
        }
        
        public MaterialId getMaterialId()
        {
            return (MaterialId) getUserObject();
        }
    }
    
    /** The current categories to view as a nucleus map */
    private AbsoluteRefs currentCategoryRefs;
    
    /** The currently selected material Id in the nucleus map list ; way null if no material selected */
    private MaterialId selectedMaterialId;
    
    /** Used for internal alignment of the tree aspect to some external changes */
    private boolean aligning = false;

    /** Constructor */
    public NucleusMapTree()
    {
        // An empty placeholder root is used until categories are set.
        super(new DefaultTreeModel(new DefaultMutableTreeNode()));
        initialize();
    }

    /** Change the current concerned category for nuclei map
     * @param categoryRefs new concerned categories
     * @throws JanisConnectionException 
     * @uml.property  name="currentCategoryRefs"
     */
    public void setCurrentCategoryRefs(final AbsoluteRefs categoryRefs)
        throws JanisConnectionException
    {
        currentCategoryRefs = categoryRefs;
        // The selection is cleared and announced before the model changes, so listeners never keep
        // a material belonging to the old categories.
        setSelectedMaterialId(null, true);
        if (categoryRefs == null)
        {
            setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
        }
        else
        {
            DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
            try
            {
                model = buildModel(currentCategoryRefs);
            }
            finally
            {
                // The model is replaced even when buildModel throws. The tree then shows an empty
                // model instead of materials from the previous categories, and the exception still
                // propagates.
                setModel(model);
            }
        }
    }

    /**
     * Change the selected material Id
     * @param selectedMaterial material to select
     * @param notify whether a property change is fired
     * @see #getSelectedMaterialId
     * @uml.property  name="selectedMaterialId"
     */
    public void setSelectedMaterialId(final MaterialId selectedMaterial, final boolean notify)
    {
        final MaterialId oldValue = selectedMaterialId;
        selectedMaterialId = selectedMaterial;
        if (notify)
        {
            // Component.firePropertyChange sends nothing when old and new are equal non-null
            // values.
            firePropertyChange("selectedMaterialId", oldValue, selectedMaterial);
        }
        if (selectedMaterialId != null)
        {
            // select the specific node
            final TreePath path = getMaterialPath(selectedMaterial);
            // A material missing from the current model still becomes the property value, but the
            // tree selection is left as it was. A null material never clears the tree selection
            // either.
            if (path != null)
            {
                scrollPathToVisible(path);
                // setSelectionPath calls valueChanged synchronously. The flag stops that callback
                // from setting the material again and firing a second change event.
                aligning = true;
                setSelectionPath(path);
                aligning = false;
            }
        }
    }

    /** Getter of the property <tt>selectedMaterialId</tt>
     * @return  Returns the current material.<BR>
     * <B>Note</B> : may be  <CODE>null</CODE>
     * @uml.property  name="selectedMaterialId"
     */
    public MaterialId getSelectedMaterialId()
    {
        return selectedMaterialId;
    }

    /**
     * Initializes the form
     */
    private void initialize()
    {
        try
        {
            setName("NucleusMapTree");
            // The root is hidden so the Z nodes appear as top-level entries, and root handles give
            // them expand controls.
            setRootVisible(false);
            setShowsRootHandles(true);
            setExpandsSelectedPaths(true);
            // With single selection, every selection event concerns one path.
            getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
            renderer.setLeafIcon(new ImageIcon(this.getClass().getResource("/images/leaf.gif")));
            renderer.setOpenIcon(new ImageIcon(this.getClass().getResource("/images/middle.gif")));
            renderer.setClosedIcon(new ImageIcon(this.getClass().getResource("/images/middle.gif")));
            setCellRenderer(renderer);

            addMouseListener(this);
            addTreeSelectionListener(this);
        }
        catch (Throwable exception)
        {
            // Any failure in the steps above goes to the error handler and skips the remaining
            // steps, listener registration included.
            handleException(exception);
        }
    }

    /**
     * Handles an exception in this form.
     * @param exception Throwable - the exception to handle.
     */
    private void handleException(final Throwable exception)
    {
        JanisErrorHandler.catchError(exception);
    }
    
    /**
     * Build the model of the nuclei map from a new catgories set
     * @param categoryRefs categories to get the materials from
     * @return a new tree model
     * @throws JanisConnectionException on severe communication failure
     */
    private DefaultTreeModel buildModel(final AbsoluteRefs categoryRefs)
        throws JanisConnectionException
    {
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        final DefaultTreeModel result = new DefaultTreeModel(root);
        
        // get the set of material Ids in the category hierarchy
        final JanisIdSet materialsIds = JanisConnectionsPool.getInstance().getChildren(categoryRefs);
        
        // dispatch them specifically
        final TreeMap zTreeMap = new TreeMap(); // maps each Z to its ordered set of material Ids
        // contains the materials which cannot be placed on the chart
        final TreeSet notChartable = new TreeSet(new MaterialIdComparator());
        final Iterator it = materialsIds.iterator();
        while (it.hasNext())
        {
            final MaterialId matId = (MaterialId) it.next();
            // Types 1 to 4 are cast to ChartableMaterialId, so they must all implement it. Every
            // other type goes to the Others group.
            switch (matId.getType())
            {
                case 1:
                case 2:
                case 3:
                case 4:
                {
                    // Chartable material types
                    final ChartableMaterialId chartableId = (ChartableMaterialId) matId;
                    
                    // find Z entry ; create it if nedded
                    final Integer zKey = new Integer(chartableId.getZ());
                    // TreeMap with Integer keys gives ascending Z order, and each Z set is ordered
                    // by MaterialIdComparator. Ids that compare equal under it are kept once.
                    TreeSet isotopes = (TreeSet) zTreeMap.get(zKey);
                    if (isotopes == null)
                    {
                        zTreeMap.put(zKey, isotopes = new TreeSet(new MaterialIdComparator()));
                        // Don't add a node now, we need to check out there is A node to
                        // access first - a Z with no A is useless
                    }
                    isotopes.add(matId);
                }
                break;

                default:
                    notChartable.add(matId);
            }
        }
        
        // build the specific part
        {
            final Iterator zIt = zTreeMap.entrySet().iterator();
            while (zIt.hasNext())
            {
                final Map.Entry entry = (Map.Entry) zIt.next();
                // push the Z node
                final Integer zKey = (Integer) entry.getKey();
                final TreeSet isotopesSet = (TreeSet) entry.getValue();
                final ZNode zNode = new ZNode(zKey.intValue());
                root.add(zNode);
                final Iterator isoIt = isotopesSet.iterator();
                while (isoIt.hasNext())
                {
                    final MaterialId matId = (MaterialId) isoIt.next();
                    // add node
                    zNode.add(new LeafNode(matId));
                }
            }
        }
        
        // Add other materials
        if (! notChartable.isEmpty())
        {
            // Non-chartable materials are appended after all Z nodes, and the group only appears
            // when it has content.
            final ZNode zNode = new ZNode("Others");
            root.add(zNode);
            final Iterator otherIt = notChartable.iterator(); 
            while (otherIt.hasNext())
            {
                final MaterialId matId =  (MaterialId) otherIt.next();
                // add node
                zNode.add(new LeafNode(matId));
            }
        }
        
        // that's all
        return result;
    }

    /** Find a path for a material in the current model
     * @param matId material to search
     * @return the matching tree path, or <CODE>null</CODE> if not found
     */
    private TreePath getMaterialPath(final MaterialId matId)
    {
        final TreeNode root = (TreeNode) getModel().getRoot();
        // 3 children levels max ,so the Z miniscule structure makes it possible to do the job manually
        for (int i = 0 ; i < root.getChildCount() ; i++)
        {
            // This assumes the root holds only ZNodes and they hold only LeafNodes, as buildModel
            // produces, and the Others group is searched as well. The placeholder model has no
            // children and returns null, and the first equal material wins.
            final ZNode nodeObj = (ZNode) root.getChildAt(i);
            for (int j = 0 ; j < nodeObj.getChildCount() ; j++)
            {
                final LeafNode leafObj = (LeafNode) nodeObj.getChildAt(j);
                if (leafObj.getMaterialId().equals(matId))
                {
                    // this one ?
                    return new TreePath(leafObj.getPath());
                }
            }
        }
        // else nothing found
        return null;
    }
    
    /** Logs clicks ; a double click on a material opens it in a Renderer */
    public void mouseClicked(final MouseEvent e)
    {
        try
        {
            // Null when the click is outside any row.
            final TreePath selPath = getPathForLocation(e.getX(), e.getY());
            if (selPath == null)
            {
                // no selection - nothing to do
                return;
            }
            // A single click is only logged, since selection reaches valueChanged through the
            // selection listener.
            if (e.getClickCount() == 1)
            {
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
                Trace.user.info("NucleusMapTree : single click on " + node.toString());
            }
            else if (e.getClickCount() == 2)
            {
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
                Trace.user.info("NucleusMapTree : double clic on " + node.toString());
                if (node instanceof LeafNode)
                {
                    final LeafNode leafNode = (LeafNode) node;
                    // The category refs are copied before the material is set. Each double click
                    // on a leaf opens a new Renderer window.
                    final AbsoluteRefs ar = new AbsoluteRefs(currentCategoryRefs);
                    ar.setMaterialId(leafNode.getMaterialId());
                    Trace.user.info("NucleusMapTree : open Renderer for " + ar.toShortString());
                    final Renderer renderer = new Renderer();
                    renderer.openRefs(ar);
                    renderer.setVisible(true);
                }
            }
        }
        catch (Throwable exception)
        {
            handleException(exception);
        }
    }

    /**
     * The remaining MouseListener methods are required by the interface and do nothing.
     */
    public void mouseEntered(final MouseEvent e)
    {
    }

    public void mouseExited(final MouseEvent e)
    {
    }

    public void mousePressed(final MouseEvent e)
    {
    }

    public void mouseReleased(final MouseEvent e)
    {
    }

    /** {@inheritDoc} */
    public void valueChanged(TreeSelectionEvent e)
    {
        if (aligning)
        {
            // do nothing the selection as been initiated externally
            return;
        }
        // Propagate the caller selection
        final TreePath selPath = e.getPath();
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
        if (e.isAddedPath() && node instanceof LeafNode)
        {
            final LeafNode leafObj = (LeafNode) node;
            // This fires the change. The reselection it triggers is ignored through the aligning
            // flag, so there is no loop.
            setSelectedMaterialId(leafObj.getMaterialId(), true);
        }
        else
        {
            // Z node or root : no material selection
            setSelectedMaterialId(null, true);
        }
    }

}
