/*
 * Checks how the local-base files panel builds its tree from a LocalFileManager's file list, and
 * which selected paths its actions keep. manager stubs only the listing, giving the entries out of
 * order and one path with backslashes; deleting and clearing do nothing, so building the panel
 * changes no files.
 */
package janus.gui.connection.tools;

import static org.junit.Assert.assertEquals;

import janus.database.local.LocalDatabaseLevel;
import janus.database.local.LocalFileEntry;
import janus.database.local.LocalFileManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.junit.Test;

public class LocalBaseFilesTreeModelTest {

	private static final LocalFileEntry FE56 = new LocalFileEntry(1, "endf/jeff/Fe56.txt", null);
	/**
	 * Written with backslashes, yet ZIP_A must land under the same endf/jeff/lib.zip node as
	 * ZIP_B.
	 */
	private static final LocalFileEntry ZIP_A = new LocalFileEntry(2, "endf\\jeff\\lib.zip", "a.txt");
	private static final LocalFileEntry ZIP_B = new LocalFileEntry(3, "endf/jeff/lib.zip", "b.txt");
	private static final LocalFileEntry EXFOR = new LocalFileEntry(4, "exfor/x.txt", null);

	/** A manager listing four files, which does nothing else. */
	private static LocalFileManager manager() {
		// The name "ENDF" becomes the label of the tree's root.
		return new LocalFileManager("ENDF", new LocalDatabaseLevel(null, null) {
		}) {
			public List getFilesList() {
				// Listed as exfor, zip, Fe56, zip; the child order asserted below, endf before
				// exfor and Fe56.txt before lib.zip, is not the list order but matches order by
				// name.
				return Arrays.asList(new LocalFileEntry[] { EXFOR, ZIP_B, FE56, ZIP_A });
			}

			public void deleteFile(LocalFileEntry fileEntry) {
			}

			public void deleteFiles(Set fileEntries) {
			}

			public void clearTables() {
			}

			protected long getFileExpectedLength(LocalFileEntry fileEntry) {
				return 0;
			}
		};
	}

	/** The tree of the files panel: folders, files, zip entries; a node stands for the files under it. */
	@Test
	public void filesAreTreedByFolder() {
		LocalBaseFilesTreeModel model = (LocalBaseFilesTreeModel) new LocalBaseFileManagerPanel(manager()).getJTree().getModel();
		LocalBaseFilesTreeNode root = (LocalBaseFilesTreeNode) model.getRoot();
		assertEquals("ENDF", root.getName());
		// endf and exfor: the root holds only the top folders.
		assertEquals(2, root.getChildCount());
		LocalBaseFilesTreeNode endf = (LocalBaseFilesTreeNode) root.getChildAt(0);
		assertEquals("endf", endf.getName());
		LocalBaseFilesTreeNode jeff = (LocalBaseFilesTreeNode) endf.getChildAt(0);
		assertEquals(2, jeff.getChildCount());
		LocalBaseFilesTreeNode zip = (LocalBaseFilesTreeNode) jeff.getChildAt(1);
		assertEquals("lib.zip", zip.getName());
		assertEquals(2, zip.getChildCount());

		// A node's subtree entries are the file entries of every leaf under it: two for lib.zip,
		// three for endf, all four for the root.
		assertEquals(new HashSet(Arrays.asList(new LocalFileEntry[] { ZIP_A, ZIP_B })), zip.getSubtreeFileEntries());
		assertEquals(new HashSet(Arrays.asList(new LocalFileEntry[] { FE56, ZIP_A, ZIP_B })), endf.getSubtreeFileEntries());
		assertEquals(4, root.getSubtreeFileEntries().size());
	}

	/** Delete and Check work on a selected folder whole, even with a node under it selected too. */
	@Test
	public void aSelectedFolderCoversTheSelectedNodesUnderIt() {
		LocalBaseFileManagerPanel panel = new LocalBaseFileManagerPanel(manager());
		LocalBaseFilesTreeNode root = (LocalBaseFilesTreeNode) panel.getJTree().getModel().getRoot();
		TreePath endf = new TreePath(new Object[] { root, root.getChildAt(0) });
		TreePath jeff = endf.pathByAddingChild(root.getChildAt(0).getChildAt(0));
		// Whichever order the two paths come in, jeff is dropped because endf above it is selected
		// too, leaving only the top path.
		assertEquals(Arrays.asList(new TreePath[] { endf }), Arrays.asList(panel.getSelectedTopPaths(new TreePath[] { jeff, endf })));
		assertEquals(Arrays.asList(new TreePath[] { endf }), Arrays.asList(panel.getSelectedTopPaths(new TreePath[] { endf, jeff })));
	}
}
