/*
 * Contract for tree nodes that supply their own icon and context popup menu.
 */
package org.talvira.utils.tree;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public interface BTreeNode {

	public ImageIcon getPresentIcon();
	
	public JPopupMenu getPopUpMenu();
	
}
