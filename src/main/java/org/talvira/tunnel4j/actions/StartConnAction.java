/*
 * Starts the session for the selected connection node from its user, host and number. It then
 * walks the node's children and reopens each recorded forwarding through SessionManager.
 * PortTreeNode children become -L forwardings and RPortTreeNode children become -R forwardings.
 * The tree is redrawn once, before the forwardings are added.
 */
package org.talvira.tunnel4j.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTree;

import org.talvira.tunnel4j.SessionManager;
import org.talvira.tunnel4j.Tunnel4J;
import org.talvira.tunnel4j.nodes.ConnectionTreeNode;
import org.talvira.tunnel4j.nodes.PortTreeNode;
import org.talvira.tunnel4j.nodes.RPortTreeNode;
import org.talvira.utils.tree.ResourceManager;

public class StartConnAction extends AbstractAction {
    /**
     * Fetched from ResourceManager on first use, then kept.
     */
    JTree jtree = null;

    public StartConnAction() {
    }

    public StartConnAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
        super(text, icon);
        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (jtree == null) {
                jtree = (JTree)ResourceManager.getObject("tunnel4jTree");
            }

            Object selNode = jtree.getLastSelectedPathComponent();

            if (selNode instanceof ConnectionTreeNode) {
                ConnectionTreeNode connNode = (ConnectionTreeNode)selNode;
                SessionManager.startSession(connNode.getUser(), connNode.getHost(), connNode.getSessionNumber());

                // The redraw happens before the loop, so the view shows the started session even
                // if a forwarding below throws.
                Tunnel4J.getInstance().refreshTree();

                // Children are visited in tree order, and any other node type is skipped. An
                // exception stops the loop, leaving later forwardings unopened.
                for (int t = 0; t < connNode.getChildCount(); t++) {
                    if (connNode.getChildAt(t) instanceof PortTreeNode) {
                        PortTreeNode portNode = (PortTreeNode)connNode.getChildAt(t);
                        // Arguments follow the same order AddPortAction used: local port, remote
                        // host, remote port.
                        SessionManager.addPortForwardingL(connNode.getSessionName(), new Integer(portNode.getLPort()), portNode.getRHost(), new Integer(portNode.getRPort()));
                    } else if (connNode.getChildAt(t) instanceof RPortTreeNode) {
                        RPortTreeNode portNode = (RPortTreeNode)connNode.getChildAt(t);
                        // Arguments follow the same order AddRPortAction used: remote port, host,
                        // local port.
                        SessionManager.addPortForwardingR(connNode.getSessionName(), new Integer(portNode.getRPort()), portNode.getRHost(), new Integer(portNode.getLPort()));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
