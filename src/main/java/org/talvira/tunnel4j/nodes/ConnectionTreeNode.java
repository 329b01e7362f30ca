/*
 * A Swing tree node for one user@host connection, whose label and icon depend on whether
 * SessionManager reports the key username@host@sessionNumber as connected. The popup menu and both
 * LED icons are fetched once from ResourceManager in the constructor, so resources must be loaded
 * before nodes are built. A key that was never loaded leaves its field null.
 */
package org.talvira.tunnel4j.nodes;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import org.talvira.tunnel4j.SessionManager;
import org.talvira.utils.tree.BTreeNode;
import org.talvira.utils.tree.ResourceManager;

public class ConnectionTreeNode extends DefaultMutableTreeNode implements
		BTreeNode {

	String username = "";
	String host = "";
	private boolean expanded = false;
	/**
	 * Part of the session key and 0 until setSessionNumber is called, so set it before relying on
	 * the label or icon.
	 */
	int sessionNumber;
	JPopupMenu popup=null;
	ImageIcon connectedIcon=null,disconnectedIcon=null;
	/**
	 * Constructor
	 * 
	 * @param username
	 *            user of the connection
	 * @param host
	 *            host of the connection
	 */
	public ConnectionTreeNode(String username, String host) {
		this.username = username;
		this.host = host;
		
		popup=ResourceManager.getPopup("connection");
		connectedIcon=ResourceManager.getImageIcon("blueled");
		disconnectedIcon=ResourceManager.getImageIcon("redled");
	}

	public String toString() {
		// Example: user bob, host srv, session 2 gives key bob@srv@2; if it is not connected, the
		// label is bob@srv (disconnected), without the session number.
		String disconnected=SessionManager.isConnected(username+"@"+host+"@"+sessionNumber)?"":" (disconnected)";
		return username + "@" + host + disconnected;
	}


	public String getSessionName() {
		return username + "@" + host + "@" + sessionNumber;
	}

	public String getUser() {
		return username;
	}

	public String getHost() {
		return host;
	}

	public int getSessionNumber() {
		return sessionNumber;
	}

	public void setSessionNumber(int sessionNumber) {
		this.sessionNumber=sessionNumber;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	

	public ImageIcon getPresentIcon() {
		if (SessionManager.isConnected(username+"@"+host+"@"+sessionNumber)) {
			return connectedIcon;
		}
		return disconnectedIcon;
	}

	public JPopupMenu getPopUpMenu() {
		return popup;
	}
}
