/*
 * Keeps a sorted set of AbsoluteRefs as a grid and serves it as a Swing tree-table model. Each row
 * holds one refs, with one JanisId per level taken from the SelectionTreeOrder. Each cell of
 * nodes[row][level] points at the Node rectangle covering it, so equal leading ids on adjacent
 * rows share one Node and a run of one-row cells becomes one wider Node. Navigation (getChild,
 * getChildCount, getIndexOfChild, refsToPath) scans the level just right of a parent inside the
 * parent's rows, skipping whole nodes by their height. add goes through addImpl, which stores
 * custom values and producer bits, then finds the row, inserts, links and merges, in that order.
 * Column 0 is the tree itself; the other columns go to subclass hooks with the index shifted down
 * by one, and their values are keyed by AbsoluteRefs.
 */
package janus.gui.module.selection.tree;

import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbstractRefs;
import janus.db.JanisId;
import janus.db.RelativesRefs;
import janus.view.ProducerBits;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.brametro.tools.StringToolbox;

/**
 * <p>Model which holds all structure data in two arrays to reflect the rows tree structure.
 */
public abstract class SelectionTreeTableModel implements TreeTableModel {

    private static final Logger logger = Logger.getLogger(SelectionTreeTableModel.class);

    /**
     * Holds the listeners notified by the fire* methods below.
     */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * <p>The get/setOrder field.
     */
    private SelectionTreeOrder order = new SelectionTreeOrder();
    /** [row][level] */
    private JanisId[][] ids = new JanisId[0][];
    /** [row][level] */
    private Node[][] nodes = new Node[0][];
    /** Greatest number of levels over all rows */
    private int maxLevel = 0;
    /**
     * Sentinel root with all coordinates -1; it is never written into the nodes grid, and callers
     * spot it through equals, which compares coordinates only.
     */
    private Node rootNode = new Node(-1, -1, -1, -1);
    /** Map AbsoluteRefs to Object[] */
    private Map values = new HashMap();
    /** Map AbsoluteRefs to ProducerBits */
    private Map producerBits = new HashMap();

    /**
     * Debug print of the grid, two text lines per row: the ids line, then a line of '|' marks
     * wherever a node continues to the next row.
     */
    private void dump(PrintStream ps) {

        // Each row holds at most maxLevel ids, because addInsert raises maxLevel to the longest
        // row, so this array is wide enough for every column index.
        int widths[] = new int[this.maxLevel];

        // Get max size for each level
        for (int r = 0; r < this.ids.length; r++) {
            for (int c = 0; c < this.ids[r].length; c++) {
                if (this.ids[r][c] != null) {
                    widths[c] = Math.max(widths[c], this.ids[r][c].toShortString().length());
                }
            }
        }

        // Ok, now we can dump the row
        for (int r = 0; r < this.ids.length; r++) {
            for (int c = 0; c < this.ids[r].length; c++) {
                Node n = this.nodes[r][c];
                // A cell with a node prints as (id); an id with no node yet prints as <id>; an
                // empty cell prints as blanks of the same width.
                if (this.ids[r][c] != null) {
                    // Print that in node = parenthesis
                    ps.print(n != null ? '(' : '<');
                    ps.print(StringToolbox.leftJustisfy(this.ids[r][c].toShortString(), widths[c], ' '));
                    ps.print(n != null ? ')' : '>');
                }
                else {
                    for (int i = 0; i < widths[c] + 2; i++) {
                        ps.print(' ');
                    }
                }
                // A '-' follows a cell whose node reaches further right, e.g. a node over levels
                // 0-1 prints "(a)-(b) ".
                if (n != null && n.levelEnd > c) {
                    ps.print('-');
                }
                else {
                    ps.print(' ');
                }
            }
            ps.println();

            // Print vert info
            for (int c = 0; c < this.ids[r].length; c++) {
                Node n = this.nodes[r][c];
                // A '|' marks a node that continues below this row, e.g. a node over rows 0-2 gets
                // marks under rows 0 and 1 only.
                if (n != null && n.rowEnd > r) {
                    ps.print(" |");
                    for (int i = 0; i < widths[c]; i++) {
                        ps.print(' ');
                    }
                }
                else {
                    for (int i = 0; i < widths[c] + 2; i++) {
                        ps.print(' ');
                    }
                }
                ps.print(' ');
            }
            ps.println();
        }
    }

    /**
     * Returns the internal array itself, not a copy; add and setOrder replace the array, so an
     * older reference no longer follows the model.
     */
    JanisId[][] testGetIds() {
        return this.ids;
    }

    String develStrRepresentation() {
        return nodeToStr(this.rootNode);
    }

    /**
     * Builds a nested form such as "(root,(a-b,(c),(d)))". A node's label joins the ids of its
     * first row over its levels with '-', and its children follow recursively in getChild order.
     */
    private String nodeToStr(Node node) {
        StringBuffer sb = new StringBuffer();
        sb.append('(');

        if (node.equals(this.rootNode)) {
            sb.append("root");
        }
        else {
            int r = node.rowBegin;
            for (int lvl = node.levelBegin; lvl <= node.levelEnd; lvl++) {
                JanisId id = this.ids[r][lvl];
                if (lvl > node.levelBegin) {
                    sb.append('-');
                }
                sb.append(id.toShortString());
            }
        }

        int nbChildren = getChildCount(node);
        for (int i = 0; i < nbChildren; i++) {
            sb.append(',');
            sb.append(nodeToStr((Node)getChild(node, i)));
        }
        sb.append(')');
        return sb.toString();
    }

    public Object getRoot() {
        return this.rootNode;
    }

    /**
     * A non-root node is a leaf exactly when it spans one row; this relies on a one-row node
     * having no later-level children, since addMergeRowNodes folds a row's trailing one-row cells
     * into one node.
     */
    public boolean isLeaf(Object node) {
        Node n = (Node)node;
        if (n.equals(this.rootNode)) {
            return false; // root node is never leaf
        }
        else {
            return n.rowsHeight() == 1;
        }
    }

    /**
     * Children are the distinct nodes in the column right after the parent's last level, within
     * the parent's rows; for the root, that is level 0 over all rows. A null cell (the row is too
     * short or has no node there) advances one row, and a found node counts once and is jumped by
     * its height. Example: parent on rows 0-3 with next-level nodes on rows 0-1 and 2-3, so index
     * 1 returns the node on rows 2-3.
     */
    public Object getChild(Object parent, int index) {
        Node parentNode = (Node)parent;
        int levelToExplore, fromRow, toRow;
        if (parent.equals(this.rootNode)) {
            levelToExplore = 0;
            fromRow = 0;
            toRow = this.ids.length - 1;
        }
        else {
            levelToExplore = parentNode.levelEnd + 1;
            fromRow = parentNode.rowBegin;
            toRow = parentNode.rowEnd;
        }
        int iChildren = 0;
        for (int iRow = fromRow; iRow <= toRow;) {
            Node n = (levelToExplore < this.nodes[iRow].length ? this.nodes[iRow][levelToExplore] : null);
            if (n == null) {
                iRow++;
            }
            else if (iChildren == index) {
                return n;
            }
            else {
                iChildren++;
                iRow += n.rowsHeight();
            }
        }
        // Reached when index is at least the child count, including any index on an empty model,
        // where toRow is -1 and the loop never runs.
        throw new IllegalArgumentException("No child at index " + index + ", " + iChildren + " children in node");
    }

    /**
     * Same scan as getChild but counts every node found; with no rows the root has 0 children.
     */
    public int getChildCount(Object parent) {
        Node parentNode = (Node)parent;
        int levelToExplore, fromRow, toRow;
        if (parent.equals(this.rootNode)) {
            levelToExplore = 0;
            fromRow = 0;
            toRow = this.ids.length - 1;
        }
        else {
            levelToExplore = parentNode.levelEnd + 1;
            fromRow = parentNode.rowBegin;
            toRow = parentNode.rowEnd;
        }
        int nbChildren = 0;
        for (int iRow = fromRow; iRow <= toRow;) {
            Node n = (levelToExplore < this.nodes[iRow].length ? this.nodes[iRow][levelToExplore] : null);
            if (n == null) {
                iRow++;
            }
            else {
                nbChildren++;
                iRow += n.rowsHeight();
            }
        }
        return nbChildren;
    }

    /**
     * The parent argument is only tested for null; the child's real parent is rebuilt from the
     * grid.
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (parent == null || child == null) {
            return -1;
        }
        else {
            return getIndexOfChild(child);
        }
    }

    /**
     * Finds the parent as the node in the cell just left of the child's first level on its first
     * row, or uses the whole level 0 when the child starts at level 0. It then repeats getChild's
     * scan until an equal node appears. Returns -1 when the scan ends without a match.
     */
    private int getIndexOfChild(Object child) {
        Node childNode = (Node)child;
        int levelToExplore, fromRow, toRow;
        if (childNode.levelBegin == 0) {
            levelToExplore = 0;
            fromRow = 0;
            toRow = this.ids.length - 1;
        }
        else {
            Node parentNode = this.nodes[childNode.rowBegin][childNode.levelBegin - 1];
            levelToExplore = parentNode.levelEnd + 1;
            fromRow = parentNode.rowBegin;
            toRow = parentNode.rowEnd;
        }
        int iChildren = 0;
        for (int iRow = fromRow; iRow <= toRow;) {
            Node n = levelToExplore < this.nodes[iRow].length ? this.nodes[iRow][levelToExplore] : null;
            if (childNode.equals(n)) {
                return iChildren;
            }
            else if (n == null) {
                iRow++;
            }
            else {
                iRow += n.rowsHeight();
                iChildren++;
            }

        }
        return -1; // Not found
    }

    /**
     * Edits go through setValueAt instead, so tree path edits are ignored here.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /**
     * One column more than the subclass declares: table column 0 is the tree, and table column k
     * maps to custom column k-1.
     */
    public int getColumnCount() {
        return getCustomColumnCount() + 1;
    }

    protected abstract int getCustomColumnCount();

    public String getColumnName(int column) {
        if (column == 0) {
            return "Node";
        }
        else {
            return getCustomColumnName(column - 1);
        }
    }

    protected abstract String getCustomColumnName(int column);

    public Class getColumnClass(int column) {
        if (column == 0) {
            return TreeTableModel.class;
        }
        else {
            return getCustomColumnClass(column - 1);
        }
    }

    protected abstract Class getCustomColumnClass(int column);

    /**
     * Column 0 always reports editable, though setValueAt discards what is written to it.
     */
    public boolean isCellEditable(Object node, int column) {
        if (column == 0) {
            return true;
        }
        else {
            return isCustomCellEditable(node, column - 1);
        }
    }

    protected abstract boolean isCustomCellEditable(Object node, int column);

    /**
     * Column 0 returns the Node itself, displayed through Node.toString. Other columns look up the
     * custom value only when the ids from level 0 up to the node's last level form an
     * AbsoluteRefs, so inner nodes show null.
     */
    public Object getValueAt(Object node, int column) {
        Node n = (Node)node;
        if (column == 0) {
            return n;
        }
        else {
            AbstractRefs refs = nodeToRefs(n);
            if (refs instanceof AbsoluteRefs) {
                return getCustomValue((AbsoluteRefs)refs, column - 1);
            }
            else {
                return null; // Node discontinue -> cust value null (should be default (null) anyway)
            }
        }
    }

    /**
     * Takes a custom-column index and adds one, so getValueAt's shift maps it back to the same
     * custom column.
     */
    public Object getCustomValueAt(Object node, int column) {
        return getValueAt(node, column + 1);
    }

    /**
     * Writes to inner nodes, whose refs are not absolute, are dropped without notice.
     */
    public void setValueAt(Object value, Object node, int column) {
        Node n = (Node)node;
        if (column == 0) {
            return; // Changing tree is handled in another way
        }
        else {
            AbstractRefs refs = nodeToRefs(n);
            if (refs instanceof AbsoluteRefs) {
                setCustomValue((AbsoluteRefs)refs, column - 1, value);
            }
        }
    }

    /**
     * Returns null for refs with no stored array; column must be inside the array sized by
     * getCustomColumnCount.
     */
    public Object getCustomValue(AbsoluteRefs refs, int column) {
        Object[] customValues = (Object[])this.values.get(refs);
        return (customValues != null ? customValues[column] : null);
    }

    /**
     * Creates the value array on first write, sized to the custom column count. It calls the
     * subclass hook with the old and new values, then fires a nodes-changed event for the refs'
     * node. refs must be present in the tree, because the path from refsToPath is used without a
     * null check.
     */
    public void setCustomValue(AbsoluteRefs refs, int column, Object newValue) {
        Object[] customValues = (Object[])this.values.get(refs);

        if (customValues == null) {
            customValues = new Object[getCustomColumnCount()];
            this.values.put(refs, customValues);
        }

        Object oldValue = customValues[column];
        customValues[column] = newValue;
        customValueChanged(refs, column, oldValue, newValue);

        // For request of tree redisplay
        TreePath tp = refsToPath(refs);
        Node n = (Node)tp.getLastPathComponent();

        // Get index of this child in it's parent
        int childIndex = getIndexOfChild(n);

        // Request tree redisplay
        fireTreeNodesChanged(/*source*/this, tp.getParentPath().getPath(),
            /* childIndex*/new int[] { childIndex }, /*children*/new Object[] { n });
    }

    protected abstract void customValueChanged(AbsoluteRefs refs, int column, Object oldValue, Object newValue);

    /**
     * <p>Getter for the field <code>order</code>.</p>
     *
     * @return a {@link janus.gui.module.selection.tree.SelectionTreeOrder} object.
     */
    public SelectionTreeOrder getOrder() {
        // Returns the live order object used to split refs into levels.
        return this.order;
    }

    /**
     * <p>Setter for the field <code>order</code>.</p>
     *
     * @param order a {@link janus.gui.module.selection.tree.SelectionTreeOrder} object.
     */
    public void setOrder(SelectionTreeOrder order) {
        // Changing the order changes which id sits at each level, so the whole grid is rebuilt
        // from the producerBits keys. The values map is kept because it is keyed by refs, not by
        // rows.
        this.order = order;

        // Uh... we simply undo everything and redo all :-)
        this.ids = new JanisId[0][];
        this.nodes = new Node[0][];
        this.maxLevel = 0;

        // Same four steps as addImpl for each stored refs. addFindInsertionRow sorts each row into
        // place, so the HashMap's iteration order does not decide the final row order.
        for (Iterator it = this.producerBits.keySet().iterator(); it.hasNext(); ) {
            AbsoluteRefs refs = (AbsoluteRefs)it.next();
            JanisId newIds[] = new JanisId[refs.length()];
            for (int i = 0; i < newIds.length; i++) {
                newIds[i] = this.order.getIdForLevel(i, refs);
            }
            int insertionRow = addFindInsertionRow(newIds);
            addInsert(newIds, insertionRow);
            addUpdateNodes(newIds, insertionRow);
            addMergeRowNodes(insertionRow);
        }

        // One structure-changed event from the root tells listeners to reload the entire tree.
        fireTreeStructureChanged(this, new Object[] { getRoot() }, null, null);
    }

    /**
     * <p>getAllRefs.</p>
     *
     * @return a {@link janus.db.AbsoluteRefsProducerBitsSet} object.
     */
    public AbsoluteRefsProducerBitsSet getAllRefs() {
        // Pairs every stored refs with its producer bits in a new set; custom values are not
        // included.
        AbsoluteRefsProducerBitsSet result = new AbsoluteRefsProducerBitsSet();
        for (Iterator it = this.producerBits.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry)it.next();
            AbsoluteRefs r = (AbsoluteRefs)e.getKey();
            ProducerBits pb = (ProducerBits)e.getValue();
            result.add(new AbsoluteRefsProducerBits(r, pb));
        }
        return result;
    }

    /**
     * Nodes are immutable, so resizing means creating a new Node and writing it into every cell of
     * its rectangle, which overwrites whatever node those cells held. Every row in range must have
     * a nodes array longer than levelEnd.
     */
    private Node nodeCreate(int rowBegin, int rowEnd, int levelBegin, int levelEnd) {

        Node n = new Node(rowBegin, rowEnd, levelBegin, levelEnd);

        for (int r = rowBegin; r <= rowEnd; r++) {
            for (int l = levelBegin; l <= levelEnd; l++) {
                this.nodes[r][l] = n;
            }
        }

        return n;
    }

    /**
     * Walks the node's first row from level 0 and jumps by each ancestor's width. tmp is sized
     * levelBegin + 1 as an upper bound because each ancestor is at least one level wide. Example:
     * a node at level 3 under ancestors of widths 2 and 1 gives [root, levels 0-1, level 2].
     */
    private Object[] getParentNodePath(Node node) {

        // TODO avoid this somehow ?
        Object[] tmp = new Object[node.levelBegin + 1];
        tmp[0] = this.rootNode;
        int iPath = 1;
        int lvl = 0;
        while (lvl < node.levelBegin) {
            Node n = this.nodes[node.rowBegin][lvl];
            tmp[iPath++] = n;
            lvl += n.levelsWidth();
        }
        Object[] path = new Object[iPath];
        System.arraycopy(tmp, 0, path, 0, iPath);
        return path;
    }

    /**
     * <p>nodeToRefs.</p>
     *
     * @param node a {@link janus.gui.module.selection.tree.SelectionTreeTableNode} object.
     * @return a {@link janus.db.AbstractRefs} object.
     */
    public AbstractRefs nodeToRefs(SelectionTreeTableNode node) {
        // Ids up to the node's last level are taken from its first row; every row the node covers
        // shares the same ids up to that level. The order decides which slot of the RelativesRefs
        // each level fills.
        Node n = (Node)node;
        int r = n.rowBegin;
        int lvlEnd = n.levelEnd;
        RelativesRefs relRefs = new RelativesRefs();
        for (int lvl = 0; lvl <= lvlEnd; lvl++) {
            this.order.setIdForLevel(lvl, relRefs, this.ids[r][lvl]);
        }
        if (relRefs.isAbsolute()) {
            return new AbsoluteRefs(relRefs); // TODO voir si c'est necessaire de mettre RefsSimple si getfuture et getorigine = null
        }
        else {
            return relRefs;
        }
    }

    /**
     * <p>refsToPath.</p>
     *
     * @param refs a {@link janus.db.AbstractRefs} object.
     * @return a {@link javax.swing.tree.TreePath} object.
     */
    public TreePath refsToPath(AbstractRefs refs) {
        // Descends level by level: it takes the refs' id for the level and scans the current row
        // range, skipping empty cells one row at a time and non-matching nodes by their height. A
        // matching node narrows the range to its rows. Example: ids [a,b,c], a node a-b on rows
        // 0-2 and c on row 1 gives root, (a-b), (c).
        TreePath tp = new TreePath(this.rootNode);
        int rowMin = 0;
        int rowMax = this.ids.length - 1;
        int lvlEnd = refs.length() - 1;
        int lvl = 0;
        while (lvl <= lvlEnd) {
            JanisId id = this.order.getIdForLevel(lvl, refs);
            if (id == null) {
                return null; // Not found
            }
            int iRow = rowMin;
            while (iRow < this.ids.length && iRow <= rowMax) {
                Node node = lvl < this.nodes[iRow].length ? this.nodes[iRow][lvl] : null;
                if (node == null) {
                    iRow++;
                    continue;
                }
                JanisId nodeLevelId = lvl < this.ids[iRow].length ? this.ids[iRow][lvl] : null;
                if (!id.equals(nodeLevelId)) {
                    iRow += node.rowsHeight();
                }
                else {
                    // A node wider than one level is matched again at each of its later levels,
                    // but is added to the path only once, at its first level.
                    if (lvl == node.levelBegin) {
                        tp = tp.pathByAddingChild(node);
                    }
                    rowMin = node.rowBegin;
                    rowMax = node.rowEnd;
                    break;
                }
            }
            // The scan left the range without a match, so the refs is not in the tree.
            if (iRow > rowMax) {
                return null; // Not found
            }
            lvl++;
        }
        return tp;
    }

    /**
     * <p>add.</p>
     *
     * @param arpbSet a {@link janus.db.AbsoluteRefsProducerBitsSet} object.
     * @return a boolean.
     */
    public boolean add(AbsoluteRefsProducerBitsSet arpbSet) {

        // Adds all entries first and fires a single structure event, only if at least one was new.
        // addImpl is written before || so it runs for every entry even once changed is true.
        boolean changed = false;
        for (Iterator it = arpbSet.iterator(); it.hasNext(); ) {
            AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits)it.next();
            changed = addImpl(arpb) || changed;
        }
        if (changed) {
            fireTreeStructureChanged(this, new Object[] { getRoot() }, null, null);
        }
        return changed;
    }

    /**
     * <p>add.</p>
     *
     * @param arpb a {@link janus.db.AbsoluteRefsProducerBits} object.
     * @return a boolean.
     */
    public boolean add(AbsoluteRefsProducerBits arpb) {

        // Single-entry form; fires an event only when the refs was not already stored.
        boolean changed = addImpl(arpb);
        if (changed) {
            fireTreeStructureChanged(this, new Object[] { getRoot() }, null, null);
        }
        return changed;

    }

    /**
     * <p>addImpl.</p>
     *
     * @param arpb a {@link janus.db.AbsoluteRefsProducerBits} object.
     * @return a boolean.
     */
    private boolean addImpl(AbsoluteRefsProducerBits arpb) {

        // A refs already present returns false and leaves both maps and the grid untouched.
        AbsoluteRefs refs = arpb.getAbsRefs();

        if (this.producerBits.containsKey(refs)) {
            return false;
        }

        Object customValues[] = createCustomValues(arpb);
        int nbExpectedCustomValues = getCustomColumnCount();
        // The array size is checked only when there are custom columns; with none,
        // createCustomValues may return null and null is stored.
        if (nbExpectedCustomValues > 0 && (customValues == null || customValues.length != nbExpectedCustomValues)) {
            throw new IllegalStateException("createCustomValues() must return an array of size " + nbExpectedCustomValues);
        }
        this.values.put(refs, customValues);
        this.producerBits.put(refs, arpb.getProducerBits());

        // Levels are ordered by the SelectionTreeOrder, so the same refs can land in a different
        // column layout after setOrder.
        JanisId newIds[] = new JanisId[refs.length()];
        for (int i = 0; i < newIds.length; i++) {
            newIds[i] = this.order.getIdForLevel(i, refs);
        }

        // The order is required: the row position comes from the grid before the insert; addInsert
        // leaves the new row's cells empty for addUpdateNodes to fill; and addMergeRowNodes reads
        // every cell of the new row.
        int insertionRow = addFindInsertionRow(newIds);
        addInsert(newIds, insertionRow);
        addUpdateNodes(newIds, insertionRow);
        addMergeRowNodes(insertionRow);

        return true;
    }

    /**
     * <p>createCustomValues.</p>
     *
     * @param arpb a {@link janus.db.AbsoluteRefsProducerBits} object.
     * @return an array of {@link java.lang.Object} objects.
     */
    protected abstract Object[] createCustomValues(AbsoluteRefsProducerBits arpb);

    /**
     * Descends the grid as refsToPath does, comparing ids with compareTo. An equal id narrows to
     * that node's rows; a smaller one inserts before; a larger one skips past the node. Rows with
     * no id at this level, which are shorter rows, are stepped over and so sort first. Example:
     * rows [a,x] and [c,y], new [b,z]: b is after a, so min becomes 1, and b is before c, so the
     * result is 1.
     */
    private int addFindInsertionRow(JanisId newIds[]) {

        if (this.ids.length == 0) {
            return 0;
        }

        int insertionRowMin = 0;
        int insertionRowMax = this.ids.length - 1;

        int iLevel = 0;
        while (iLevel < newIds.length) {
            JanisId newId = newIds[iLevel];
            int iRow = insertionRowMin;
            while (iRow < this.ids.length && iRow <= insertionRowMax) {

                JanisId nodeLevelId = iLevel < this.ids[iRow].length ? this.ids[iRow][iLevel] : null;
                if (nodeLevelId == null) {
                    insertionRowMin++;
                    iRow++;
                    continue;
                }

                Node node = this.nodes[iRow][iLevel];
                int c = newId.compareTo(nodeLevelId);

                if (c == 0) {
                    insertionRowMin = node.rowBegin;
                    insertionRowMax = node.rowEnd;
                    iLevel++;
                    break;
                }
                else if (c < 0) {
                    return insertionRowMin;
                }
                else {
                    insertionRowMin = node.rowEnd + 1;
                    iRow += node.rowsHeight();
                }
            }
            // No node in the range was greater, so the new row goes just after the range.
            if (iRow > insertionRowMax) {
                return insertionRowMax + 1;
            }
        }

        // Every level matched a node, so the row goes at the start of the innermost matched node.
        return insertionRowMin;
    }

    /**
     * Builds arrays one row longer with the new row at insertionRow and a fresh empty Node row for
     * it. It then moves node coordinates to match the shifted rows.
     */
    private void addInsert(JanisId newIds[], int insertionRow) {

        int nbRowsBefore = this.ids.length; // TODO test 0 -> 1, 0 -> N
        JanisId[][] ids2 = new JanisId[nbRowsBefore + 1][];
        Node[][] idsToNodes2 = new Node[nbRowsBefore + 1][];

        System.arraycopy(this.ids, 0, ids2, 0, insertionRow);
        System.arraycopy(this.nodes, 0, idsToNodes2, 0, insertionRow);
        ids2[insertionRow] = newIds;
        idsToNodes2[insertionRow] = new Node[newIds.length];
        System.arraycopy(this.ids, insertionRow, ids2, insertionRow + 1, nbRowsBefore - insertionRow);
        System.arraycopy(this.nodes, insertionRow, idsToNodes2, insertionRow + 1, nbRowsBefore - insertionRow);

        this.ids = ids2;
        this.nodes = idsToNodes2;
        this.maxLevel = Math.max(this.maxLevel, newIds.length);

        // Each node is handled once, at its first level, and the scan jumps its height. Example:
        // inserting at row 2, a node on rows 1-3 becomes 1-4, a node on rows 2-3 becomes 3-4, and
        // a node on row 0 stays.
        for (int iLevel = 0; iLevel < this.maxLevel; iLevel++) {
            int iRow = 0;
            while (iRow < this.ids.length) {
                Node n = iLevel < this.nodes[iRow].length ? this.nodes[iRow][iLevel] : null;
                if (n == null || iLevel != n.levelBegin) {
                    iRow++;
                    continue;
                }

                // Old rows at or after insertionRow have already been moved down one index by the
                // arraycopy, so these nodes are found at rowBegin + 1 and rewritten over the same
                // cells.
                if (n.rowBegin == insertionRow) {
                    // The begining is the insertion point, so offset starts and end
                    n = nodeCreate(n.rowBegin + 1, n.rowEnd + 1, n.levelBegin, n.levelEnd);
                }
                // The node is entirely below the insertion point, so offset starts and end
                else if (n.rowBegin > insertionRow) {
                    n = nodeCreate(n.rowBegin + 1, n.rowEnd + 1, n.levelBegin, n.levelEnd);
                }
                // The node spans the insertion point, so offset only end
                else if (n.rowEnd >= insertionRow) {
                    n = nodeCreate(n.rowBegin, n.rowEnd + 1, n.levelBegin, n.levelEnd);
                }
                //else the node will not change.
                iRow += n.rowsHeight();
            }
        }
    }

    /**
     * Links the new row to the nodes on the rows just above (tn) and below (bn). For each
     * neighbour, it counts how many ids from the neighbour's first level match newIds, and only
     * when all ids to the left also match. A full match stretches the neighbour over the new row
     * and moves on to the next level. A partial match splits the neighbour and stops. The first
     * level with no match also stops, and the loop at the end gives the remaining levels one-cell
     * nodes.
     */
    private void addUpdateNodes(JanisId newIds[], int insertionRow) {

        int iLevel = 0;
        while (iLevel < newIds.length) {
            // First we removes a node to a level in the existing nodes, we create a node in each row the node disapear from.
            Node tn = insertionRow > 0 && iLevel < this.nodes[insertionRow - 1].length ? this.nodes[insertionRow - 1][iLevel] : null;
            Node bn = insertionRow < this.ids.length - 1 && iLevel < this.nodes[insertionRow + 1].length ? this.nodes[insertionRow + 1][iLevel] : null;

            // The new row was inserted inside one node, which addInsert already stretched over it.
            if (tn != null && bn != null && tn.equals(bn)) {
                // Exactly the same node filling more than one row. Just update itself (because new node comes from it!)
                this.nodes[insertionRow][iLevel] = tn;
                iLevel += bn.levelsWidth();
            }
            else {

                int nbSameIdsT = 0;
                if (tn != null) {
                    boolean sameBranch = true;
                    for (int i = 0; i < tn.levelBegin; i++) {
                        if (!this.ids[tn.rowEnd][i].equals(newIds[i])) {
                            sameBranch = false;
                            break;
                        }
                    }
                    if (sameBranch)
                    // We must decrease the nb of ids to compare to be sure we don't go further newIds
                    // And if some different, what does it means ?
                    for (int i = tn.levelBegin; i <= Math.min(tn.levelEnd, newIds.length - 1)
                        && this.ids[tn.rowEnd][i].equals(newIds[i]); i++) {
                        nbSameIdsT++;
                    }
                }
                int nbSameIdsB = 0;
                if (bn != null) {
                    boolean sameBranch = true;
                    for (int i = 0; i < bn.levelBegin; i++) {
                        if (!this.ids[bn.rowEnd][i].equals(newIds[i])) {
                            sameBranch = false;
                            break;
                        }
                    }
                    if (sameBranch)
                    // We must decrease the nb of ids to compare to be sure we don't go further newIds
                    // And if some different, what does it means ?
                    for (int i = bn.levelBegin; i <= Math.min(bn.levelEnd, newIds.length - 1)
                        && this.ids[bn.rowEnd][i].equals(newIds[i]); i++) {
                        nbSameIdsB++;
                    }
                }

                if (nbSameIdsT == 0) {
                    if (nbSameIdsB == 0) {
                        // Forget those nodes, this new row will live it's own life !
                        nodeCreate(insertionRow, insertionRow, iLevel, iLevel);
                        iLevel++;
                    }
                    else {
                        // All of the bottom node's levels match: pull its top edge up onto the new
                        // row.
                        if (nbSameIdsB >= bn.levelsWidth()) {
                            // Just drop cells under row-1
                            nodeCreate(bn.rowBegin - 1, bn.rowEnd, bn.levelBegin, bn.levelEnd);
                            iLevel += bn.levelsWidth();
                            continue;
                        }
                        // Update row -1
                        nodeCreate(bn.rowBegin - 1, bn.rowEnd, bn.levelBegin, bn.levelBegin + nbSameIdsB - 1);
                        // Create new one
                        nodeCreate(bn.rowBegin, bn.rowEnd, bn.levelBegin + nbSameIdsB, bn.levelEnd);
                        // Update insertionRow cells
                        nodeCreate(insertionRow, insertionRow, bn.levelBegin + nbSameIdsB,
                            Math.min(bn.levelEnd, newIds.length - 1));
                        iLevel = bn.levelEnd + 1;
                    }
                }
                else {
                    // nbSameId T != 0 in any of those ways :
                    if (nbSameIdsB != 0) {
                        // Both neighbours match at the same level, which this method does not
                        // handle.
                        throw new IllegalStateException("Unexpected combination : top=" + nbSameIdsT + "/" + tn.levelsWidth() + " bot=" + nbSameIdsB
                            + "/" + bn.levelsWidth());
                    }
                    // All of the top node's levels match: push its bottom edge down onto the new
                    // row, which is tn.rowEnd + 1.
                    if (nbSameIdsT >= tn.levelsWidth()) {
                        // Just drop remaining cells rowEnd+1
                        nodeCreate(tn.rowBegin, tn.rowEnd + 1, tn.levelBegin, tn.levelEnd);
                        iLevel += tn.levelsWidth();
                        continue;
                    }
                    // Update row rowEnd
                    nodeCreate(tn.rowBegin, tn.rowEnd + 1, tn.levelBegin, tn.levelBegin + nbSameIdsT - 1);
                    // Creates new one
                    nodeCreate(tn.rowBegin, tn.rowEnd, tn.levelBegin + nbSameIdsT, tn.levelEnd);
                    // Update insertion row cells incorrectly updated by first nodeCreate(tn...)
                    nodeCreate(insertionRow, insertionRow, tn.levelBegin + nbSameIdsT, Math.min(tn.levelEnd, newIds.length - 1));
                    iLevel = tn.levelEnd + 1;
                }

                break;
            }
        }

        // Create "cells" for remaining newIds (or whole newIds if no cells before goes in some cases)
        for (; iLevel < newIds.length; iLevel++) {
            nodeCreate(insertionRow, insertionRow, iLevel, iLevel);
        }
    }

    /**
     * Walks the new row from the left and skips nodes taller than one row. Each run of adjacent
     * one-row nodes becomes one node. Example: a 3-row node over levels 0-1 followed by one-row
     * cells at levels 2, 3 and 4 leaves one node over levels 2-4 on this row. Every cell of the
     * row must already hold a node.
     */
    private void addMergeRowNodes(int insertionRow) {

        for (int iLevel = 0; iLevel < this.ids[insertionRow].length;) {
            Node n = this.nodes[insertionRow][iLevel];

            if (n.rowsHeight() > 1) {
                iLevel += n.levelsWidth();
            }
            else {
                int rLevel = iLevel + n.levelsWidth();
                while (rLevel < this.ids[insertionRow].length && this.nodes[insertionRow][rLevel].rowsHeight() == 1) {
                    rLevel += this.nodes[insertionRow][rLevel].levelsWidth();
                }

                if (rLevel - 1 > n.levelEnd) {
                    // We can group from iLevel to rLevel-1
                    n = nodeCreate(n.rowBegin, n.rowEnd, n.levelBegin, rLevel - 1);
                }
                iLevel = rLevel;
            }
        }
    }

    /* == EventListenerList == */

    /**
     * <p>addTreeModelListener.</p>
     *
     * @param l a {@link javax.swing.event.TreeModelListener} object.
     */
    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    /**
     * <p>removeTreeModelListener.</p>
     *
     * @param l a {@link javax.swing.event.TreeModelListener} object.
     */
    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    /**
     * getListenerList alternates class and listener, so pairs are read from the end, two slots at
     * a time. All listeners share one event, built only if one exists.
     */
    protected void fireTreeNodesChanged(Object source, Object[] path,
        int[] childIndices,
        Object[] children) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        TreeModelEvent e = null;
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new TreeModelEvent(source, path, childIndices, children);
                ((TreeModelListener)listeners[i+1]).treeNodesChanged(e);
            }
        }
    }

    /**
     * Same pattern as fireTreeNodesChanged, calling treeNodesInserted.
     */
    protected void fireTreeNodesInserted(Object source, Object[] path,
        int[] childIndices,
        Object[] children) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        TreeModelEvent e = null;
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new TreeModelEvent(source, path, childIndices, children);
                ((TreeModelListener)listeners[i+1]).treeNodesInserted(e);
            }
        }
    }

    /**
     * Same pattern as fireTreeNodesChanged, calling treeNodesRemoved.
     */
    protected void fireTreeNodesRemoved(Object source, Object[] path,
        int[] childIndices,
        Object[] children) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        TreeModelEvent e = null;
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new TreeModelEvent(source, path, childIndices, children);
                ((TreeModelListener)listeners[i+1]).treeNodesRemoved(e);
            }
        }
    }

    /**
     * Same pattern as fireTreeNodesChanged, calling treeStructureChanged; add and setOrder call it
     * with the root path.
     */
    protected void fireTreeStructureChanged(Object source, Object[] path,
        int[] childIndices,
        Object[] children) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        TreeModelEvent e = null;
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                // Lazily create the event:
                if (e == null)
                    e = new TreeModelEvent(source, path, childIndices, children);
                ((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
            }
        }
    }

    /* == End EventListenerList == */

    private class Node implements SelectionTreeTableNode {
        /**
         * Inclusive rectangle in the grid: rows rowBegin..rowEnd and levels levelBegin..levelEnd.
         */
        private final int rowBegin;
        private final int rowEnd;
        private final int levelBegin;
        private final int levelEnd;

        public Node(int rowBegin, int rowEnd, int levelBegin, int levelEnd) {
            super();
            this.rowBegin = rowBegin;
            this.rowEnd = rowEnd;
            this.levelBegin = levelBegin;
            this.levelEnd = levelEnd;
        }

        /**
         * Joins the ids of the first row over the node's levels with " / "; this is the text shown
         * in the tree column.
         */
        public String toString() {
            // The root is built as (-1,-1,-1,-1) and prints as a dot.
            if (this.levelBegin == -1 && this.levelEnd == -1 && this.rowBegin == -1 && this.rowEnd == -1) {
                return ".";
            }
            StringBuffer sb = new StringBuffer();
            for (int lvl = this.levelBegin; lvl <= this.levelEnd; lvl++) {
                if (lvl > this.levelBegin) {
                    sb.append(" / ");
                }
                sb.append(SelectionTreeTableModel.this.ids[this.rowBegin][lvl].toString());
            }
            return sb.toString();
        }

        /**
         * Equality is by coordinates only, so a Node rebuilt by nodeCreate over the same rectangle
         * equals the one it replaced; hashCode uses the same four values.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node other = (Node)obj;
            return this.levelBegin == other.levelBegin
                && this.levelEnd == other.levelEnd
                && this.rowBegin == other.rowBegin
                && this.rowEnd == other.rowEnd;
        }

        public int hashCode() {
            return 17 * this.levelBegin + 7 * this.levelEnd + 13 * this.rowBegin + 11 * this.rowEnd;
        }

        /**
         * Inner nodes, whose refs are not absolute, and refs without stored bits both return
         * ProducerBits.EMPTY.
         */
        public ProducerBits getProducerBits() {
            AbstractRefs ar = SelectionTreeTableModel.this.nodeToRefs(this);
            if (ar instanceof AbsoluteRefs) {
                ProducerBits pb = (ProducerBits)SelectionTreeTableModel.this.producerBits.get(ar);
                return pb != null ? pb : ProducerBits.EMPTY;
            }
            else {
                return ProducerBits.EMPTY;
            }
        }

        /**
         * Wraps whichever refs nodeToRefs yields, absolute or not, in a new RelativesRefs.
         */
        public RelativesRefs getRelRefs() {
            AbstractRefs ar = SelectionTreeTableModel.this.nodeToRefs(this);
            RelativesRefs rr = new RelativesRefs(ar);
            return rr;
        }

        /**
         * Inclusive count, so a node on rows 2-4 is 3 high.
         */
        private int rowsHeight() {
            return this.rowEnd - this.rowBegin + 1;
        }

        /**
         * Inclusive count, so a node over levels 1-1 is 1 wide.
         */
        private int levelsWidth() {
            return this.levelEnd - this.levelBegin + 1;
        }

    }

}
