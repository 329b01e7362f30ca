/*
 * A tree node for a local port forward, holding the local port, remote host and remote port as
 * strings and labelled lport:rhost:rport, for example 8080:db:5432. Its "port" popup and
 * "local_forward" icon are fetched once from ResourceManager in the constructor and are null if
 * those keys were not loaded.
 */
package org.talvira.tunnel4j.nodes;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import org.talvira.utils.tree.BTreeNode;
import org.talvira.utils.tree.ResourceManager;

public class PortTreeNode extends DefaultMutableTreeNode implements BTreeNode {

	String lport,rport,rhost;
	JPopupMenu popup=null;
	ImageIcon icon=null;
	/**
	 * Constructor
	 * 
	 * @param lport
	 *            local port
	 * @param rhost
	 *            remote host
	 * @param rport
	 *            remote port
	 */
	public PortTreeNode(String lport, String rhost, String rport) {
		this.lport = lport;
		this.rport = rport;
		this.rhost = rhost;
		popup=ResourceManager.getPopup("port");
		icon=ResourceManager.getImageIcon("local_forward");
	}

	public String toString() {
		return lport + ":" +  rhost + ":" + rport;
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
