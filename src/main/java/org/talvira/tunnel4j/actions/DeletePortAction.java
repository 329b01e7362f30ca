/*
 * Removes one forwarding after a yes/no confirmation. For a selected PortTreeNode or
 * RPortTreeNode, it closes the matching forwarding in the parent connection's session, then
 * detaches the node and redraws the tree. Other selections do nothing.
 */
package org.talvira.tunnel4j.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;

import org.talvira.tunnel4j.SessionManager;
import org.talvira.tunnel4j.Tunnel4J;
import org.talvira.tunnel4j.nodes.ConnectionTreeNode;
import org.talvira.tunnel4j.nodes.PortTreeNode;
import org.talvira.tunnel4j.nodes.RPortTreeNode;
import org.talvira.utils.tree.ResourceManager;

public class DeletePortAction extends AbstractAction {
    JTree jtree = null;

    public DeletePortAction() {
    }

    public DeletePortAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
        super(text, icon);
        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);
    }

    public void actionPerformed(ActionEvent e) {
        // Any answer but Yes returns before the tree is touched.
        if (JOptionPane.showConfirmDialog(null, "Are you sure?", "Delete tunnel", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        try {
            if (jtree == null) {
                jtree = (JTree)ResourceManager.getObject("tunnel4jTree");
            }

            Object selNode = jtree.getLastSelectedPathComponent();

            if (selNode instanceof PortTreeNode) {
                PortTreeNode portNode = (PortTreeNode)selNode;
                // The Add actions attach port nodes to a ConnectionTreeNode, so the parent is cast
                // to that class to get the session name.
                ConnectionTreeNode node = (ConnectionTreeNode)portNode.getParent();

                // A -L forwarding is closed by its local port; the -R branch below closes by
                // remote port. Each matches the port that was first in the input string.
                SessionManager.delPortForwardingL(node.getSessionName(), new Integer(portNode.getLPort()));

                // The node is detached only after SessionManager returns, so a failure there
                // leaves it visible.
                portNode.removeFromParent();
                Tunnel4J.getInstance().refreshTree();
            } else if (selNode instanceof RPortTreeNode) {
                RPortTreeNode portNode = (RPortTreeNode)selNode;
                ConnectionTreeNode node = (ConnectionTreeNode)portNode.getParent();

                // The remote port is the key here, as AddRPortAction stored it first.
                SessionManager.delPortForwardingR(node.getSessionName(), new Integer(portNode.getRPort()));

                portNode.removeFromParent();
                Tunnel4J.getInstance().refreshTree();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
