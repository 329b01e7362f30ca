/*
 * The tree's root node, labelled by its title and carrying the "root" popup, which is fetched once
 * from ResourceManager in the constructor. It has no icon, because getPresentIcon always returns
 * null.
 */
package org.talvira.tunnel4j.nodes;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import org.talvira.utils.tree.BTreeNode;
import org.talvira.utils.tree.ResourceManager;

public class RootTreeNode extends DefaultMutableTreeNode implements BTreeNode {

	private String title = "";
	
	private JPopupMenu popup=null;
	
	/**
	 * Constructor
	 * 
	 * @param title
	 *            text shown for the root node
	 */
	public RootTreeNode(String title) {
		super();
		this.title = title;
		
		popup=ResourceManager.getPopup("root");
	}
	
	public String toString() {
		return title;
	}

	public ImageIcon getPresentIcon() {
		return null;
	}
	
	public JPopupMenu getPopUpMenu() {
		return popup;
	}
}
