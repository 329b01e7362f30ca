/*
 * Adds a local (-L) forwarding to the selected connection node. It parses a port:host:hostport
 * string and opens the forwarding at once through SessionManager if that session is connected. It
 * records the forwarding as a child PortTreeNode either way, so StartConnAction can reopen it
 * later.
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
import org.talvira.utils.tree.ResourceManager;

public class AddPortAction extends AbstractAction {
    /**
     * Fetched from ResourceManager on first use, then kept.
     */
    JTree jtree = null;

    public AddPortAction() {
    }

    public AddPortAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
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
                String input = JOptionPane.showInputDialog("Enter -L port:host:hostport", "port:host:hostport");
                // Parses left to right: '8080:web:80' gives lport 8080, then input 'web:80', rhost
                // 'web' and rport 80. A cancelled dialog, a missing colon or a non-numeric port
                // throws before any node is added.
                int lport = Integer.parseInt(input.substring(0, input.indexOf(':')));
                input = input.substring(input.indexOf(':') + 1);

                String rhost = input.substring(0, input.indexOf(':'));
                int rport = Integer.parseInt(input.substring(input.indexOf(':') + 1));

                ConnectionTreeNode node = (ConnectionTreeNode)jtree.getLastSelectedPathComponent();

                // A disconnected session gets only the tree node; its forwarding opens when the
                // session is started.
                if (SessionManager.isConnected(node.getSessionName()))
                    SessionManager.addPortForwardingL(node.getSessionName(), lport, rhost, rport);

                PortTreeNode newnode = new PortTreeNode(String.valueOf(lport), rhost, String.valueOf(rport));
                node.add(newnode);

                Tunnel4J.getInstance().refreshTree();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
