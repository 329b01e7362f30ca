/*
 * Stops the session of the selected connection node after a yes/no confirmation, then redraws the
 * tree. The node and its forwarding children stay in place, so StartConnAction can reopen the same
 * forwardings later.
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

public class StopConnAction extends AbstractAction {
    /**
     * Fetched from ResourceManager on first use, then kept.
     */
    JTree jtree = null;

    public StopConnAction() {
    }

    public StopConnAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
        super(text, icon);
        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);
    }

    public void actionPerformed(ActionEvent e) {
        // Any answer but Yes returns without touching the session.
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

                // The node is not removed, so its recorded forwardings survive the stop.
                SessionManager.stopSession(node.getSessionName());

                Tunnel4J.getInstance().refreshTree();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
