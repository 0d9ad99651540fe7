/*
 * Tree node that is a folder, a file or a zip entry. Its name orders and identifies it among its
 * siblings. It can hold the local file entry it stands for. Children are kept sorted by name
 * through getOrAddChild, and getSubtreeFileEntries gathers the entries of the node's whole
 * subtree.
 */
package janus.gui.connection.tools;

import janus.database.local.LocalFileEntry;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the tree of a local base's files: a folder, a file, or an entry of a zip file. The
 * node holds the file entry of the base when it stands for one.
 */
public class LocalBaseFilesTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 5350643909130537284L;

	private final String name;

	/**
	 * Null for folders and for nodes that only lead to entries deeper down.
	 */
	private LocalFileEntry fileEntry;

	public LocalBaseFilesTreeNode(String name) {
		super(name);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public LocalFileEntry getFileEntry() {
		return fileEntry;
	}

	void setFileEntry(LocalFileEntry fileEntry) {
		this.fileEntry = fileEntry;
	}

	/**
	 * The child of that name, created (children kept sorted by name) when absent.
	 */
	LocalBaseFilesTreeNode getOrAddChild(String childName) {
		int i = 0;
		// Scans the sorted children; the first name greater than the one sought ends the search.
		for (int n = getChildCount(); i < n; i++) {
			LocalBaseFilesTreeNode child = (LocalBaseFilesTreeNode) getChildAt(i);
			int cmp = child.name.compareTo(childName);
			if (cmp == 0) {
				return child;
			}
			if (cmp > 0) {
				// Example: children [a, c] and "b": a is smaller, c is greater, so the loop stops
				// with i = 1.
				break;
			}
		}
		LocalBaseFilesTreeNode child = new LocalBaseFilesTreeNode(childName);
		// Inserted at the stop index, which keeps the order; compareTo is case-sensitive, so "B"
		// sorts before "a".
		insert(child, i);
		return child;
	}

	/**
	 * @return the file entries of this node and of all its descendants
	 */
	public Set getSubtreeFileEntries() {
		Set result = new HashSet();
		// The enumeration includes this node itself; the set drops an entry met more than once.
		for (Enumeration e = depthFirstEnumeration(); e.hasMoreElements();) {
			LocalBaseFilesTreeNode node = (LocalBaseFilesTreeNode) e.nextElement();
			if (node.fileEntry != null) {
				result.add(node.fileEntry);
			}
		}
		return result;
	}
}
