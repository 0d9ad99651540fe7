/*
 * Tree model of a local base's files. addFileEntries turns each entry's relative path into a chain
 * of folder nodes, then the file node and, for a zip entry, one more node below it. The entry is
 * stored on the last node of the chain. Nodes are shared through
 * LocalBaseFilesTreeNode.getOrAddChild, so entries in the same folder end up under one node.
 */
package janus.gui.connection.tools;

import janus.database.local.LocalFileEntry;
import janus.database.local.LocalFileManager;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultTreeModel;

/**
 * Tree of the files of a local base: the root is the manager, then the folders of the paths
 * relative to the base root, the files, and the entries of the zip files.
 */
public class LocalBaseFilesTreeModel extends DefaultTreeModel {

	private static final long serialVersionUID = 5350643909130537284L;

	public LocalBaseFilesTreeModel(LocalFileManager fileManager) {
		super(new LocalBaseFilesTreeNode(fileManager.getLabel()));
	}

	/**
	 * Adds a node for each file entry, with the folders of its path.
	 * @param fileEntries list of LocalFileEntry
	 */
	public void addFileEntries(List fileEntries) {
		LocalBaseFilesTreeNode rootNode = (LocalBaseFilesTreeNode) getRoot();
		for (Iterator it = fileEntries.iterator(); it.hasNext();) {
			LocalFileEntry fe = (LocalFileEntry) it.next();
			LocalBaseFilesTreeNode node = rootNode;
			// Splits on both slash and backslash; empty parts such as in "a//b" are skipped by
			// StringTokenizer.
			for (StringTokenizer st = new StringTokenizer(fe.getFileRelPath(), "/\\"); st.hasMoreTokens();) {
				node = node.getOrAddChild(st.nextToken());
			}
			if (fe.getZipEntry() != null) {
				// Example: path "endf/u235.zip" with zip entry "n.txt" gives root > endf >
				// u235.zip > n.txt; the zip entry name is one node, even if it contains slashes.
				node = node.getOrAddChild(fe.getZipEntry());
			}
			node.setFileEntry(fe);
		}
		// Listeners are told once, after all entries are added, that the whole tree may have
		// changed.
		nodeStructureChanged(rootNode);
	}
}
