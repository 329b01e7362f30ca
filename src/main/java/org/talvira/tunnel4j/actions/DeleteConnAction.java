/*
 * Removes the selected connection after a yes/no confirmation. It stops the node's session through
 * SessionManager, detaches the node together with its forwarding children, and redraws the tree.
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
import org.talvira.utils.tree.ResourceManager;

public class DeleteConnAction extends AbstractAction {
    JTree jtree = null;

    public DeleteConnAction() {
    }

    public DeleteConnAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
        super(text, icon);
        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);
    }

    public void actionPerformed(ActionEvent e) {
        // Any answer but Yes, including closing the dialog, returns before the tree is looked up.
        if (JOptionPane.showConfirmDialog(null, "Are you sure?", "Delete tunnel", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        try {
            if (jtree == null) {
                jtree = (JTree)ResourceManager.getObject("tunnel4jTree");
            }

            Object selNode = jtree.getLastSelectedPathComponent();

            if (selNode instanceof ConnectionTreeNode) {
                ConnectionTreeNode node = (ConnectionTreeNode)selNode;

                // If stopSession throws, the catch below skips the removal, so the node stays in
                // the tree.
                SessionManager.stopSession(node.getSessionName());

                // Detaching the node also drops its port children, so their forwardings are no
                // longer recorded anywhere in the tree.
                node.removeFromParent();
                Tunnel4J.getInstance().refreshTree();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
