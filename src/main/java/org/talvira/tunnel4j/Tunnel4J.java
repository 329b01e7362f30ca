/*
 * Shows a window with a tree of SSH connection nodes and their forward nodes, each node offering
 * its actions through a right-click popup menu. main loads the resources before building the
 * single instance, since the nodes read their menus and icons when they are made. Expansion
 * listeners copy each connection's open or closed state onto its node, and refreshTree uses that
 * copy to reopen connections after a reload.
 */
package org.talvira.tunnel4j;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.talvira.tunnel4j.nodes.ConnectionTreeNode;
import org.talvira.tunnel4j.nodes.RootTreeNode;
import org.talvira.utils.tree.BTreeNode;
import org.talvira.utils.tree.ResourceManager;

/**
 * The main window: a tree of SSH connections and their forwards, driven from each node's popup menu.
 */
public class Tunnel4J {

	private static Tunnel4J instance = null;

	private JTree tree = null;

	public static void main(String[] args) {
		// the nodes read their popups and icons when they are made
		ResourceManager.loadResources(Tunnel4J.class.getResourceAsStream("/resources.xml"));
		instance = new Tunnel4J();
	}

	public static Tunnel4J getInstance() {
		return instance;
	}

	private Tunnel4J() {
		tree = new JTree(new RootTreeNode("Tunnels"));
		// Registered under tunnel4jTree so it can be looked up from ResourceManager by that name.
		ResourceManager.registerObject(tree, "tunnel4jTree");

		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				// Keeps the default leaf or folder icon when getPresentIcon returns null.
				ImageIcon icon = ((BTreeNode)value).getPresentIcon();
				if (icon != null) {
					setIcon(icon);
				}
				return this;
			}
		});

		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent e) {
				setExpanded(e.getPath(), true);
			}

			public void treeCollapsed(TreeExpansionEvent e) {
				setExpanded(e.getPath(), false);
			}
		});

		tree.addMouseListener(new MouseAdapter() {
			// Swing flags the popup trigger on press on some platforms and on release on others,
			// so both events are checked.
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});

		JFrame frame = new JFrame("Tunnel4J");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(tree));
		frame.setSize(400, 300);
		frame.setVisible(true);
	}

	/**
	 * Reloads the tree after the actions changed its nodes, and opens again the connections that
	 * were expanded.
	 */
	public void refreshTree() {
		DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		// reload rebuilds the view from the current nodes and collapses what was open below the
		// root; the flags kept by setExpanded say which connections to reopen.
		model.reload();

		RootTreeNode root = (RootTreeNode)model.getRoot();
		for (int t = 0; t < root.getChildCount(); t++) {
			ConnectionTreeNode node = (ConnectionTreeNode)root.getChildAt(t);
			if (node.isExpanded()) {
				tree.expandPath(new TreePath(node.getPath()));
			}
		}
	}

	private void setExpanded(TreePath path, boolean expanded) {
		// Only connection nodes keep a flag; the root and forward nodes are ignored.
		if (path.getLastPathComponent() instanceof ConnectionTreeNode) {
			((ConnectionTreeNode)path.getLastPathComponent()).setExpanded(expanded);
		}
	}

	/** Selects the node under a right-click and shows its popup menu. */
	private void showPopup(MouseEvent e) {
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		// A click on empty space gives a null path and shows nothing.
		if (e.isPopupTrigger() && path != null) {
			tree.setSelectionPath(path);
			((BTreeNode)path.getLastPathComponent()).getPopUpMenu().show(tree, e.getX(), e.getY());
		}
	}
}
