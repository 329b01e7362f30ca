/*
 * A tree node for a remote port forward with the same fields as the local-forward node. The
 * constructor takes rport, rhost, lport in that order, and the label reads rport:rhost:lport, for
 * example 9000:localhost:22. It shares the "port" popup, uses the "remote_forward" icon, and
 * fetches both once in the constructor.
 */
package org.talvira.tunnel4j.nodes;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import org.talvira.utils.tree.BTreeNode;
import org.talvira.utils.tree.ResourceManager;

public class RPortTreeNode extends DefaultMutableTreeNode implements BTreeNode {

	String lport,rport,rhost;
	JPopupMenu popup=null;
	ImageIcon icon=null;
	/**
	 * Constructor
	 * 
	 * @param rport
	 *            remote port
	 * @param rhost
	 *            remote host
	 * @param lport
	 *            local port
	 */
	public RPortTreeNode(String rport, String rhost, String lport) {
		this.lport = lport;
		this.rport = rport;
		this.rhost = rhost;

		popup=ResourceManager.getPopup("port");
		icon=ResourceManager.getImageIcon("remote_forward");
	}

	public String toString() {
		return rport + ":" +  rhost + ":" + lport;
	}

	public String getLPort() {
		return lport;
	}

	public String getRPort() {
		return rport;
	}

	public String getRHost() {
		return rhost;
	}
	
	public ImageIcon getPresentIcon() {
		return icon;
	}
	
	public JPopupMenu getPopUpMenu() {
		return popup;
	}

}
