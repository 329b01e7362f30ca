/*
 * Adds a remote (-R) forwarding to the selected connection node. It parses a port:host:port string
 * and opens the forwarding through SessionManager when that session is connected. It always stores
 * the forwarding as a child RPortTreeNode, so StartConnAction and DeletePortAction can find it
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
import org.talvira.tunnel4j.nodes.RPortTreeNode;
import org.talvira.utils.tree.ResourceManager;

public class AddRPortAction extends AbstractAction {
    /**
     * Fetched from ResourceManager on first use, then kept.
     */
    JTree jtree = null;

    public AddRPortAction() {
    }

    public AddRPortAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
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
                String input = JOptionPane.showInputDialog("Enter -R hostport:host:hostport", "port:host:port");

                // The first field is the remote port and the third the local port:
                // '9000:localhost:22' gives rport 9000, rhost 'localhost' and lport 22. A null or
                // malformed string throws before anything changes.
                int rport = Integer.parseInt(input.substring(0, input.indexOf(':')));
                input = input.substring(input.indexOf(':') + 1);
                String rhost = input.substring(0, input.indexOf(':'));
                int lport = Integer.parseInt(input.substring(input.indexOf(':') + 1));

                ConnectionTreeNode node = (ConnectionTreeNode)jtree.getLastSelectedPathComponent();

                // When the session is not connected, only the node is added.
                if (SessionManager.isConnected(node.getSessionName()))
                    SessionManager.addPortForwardingR(node.getSessionName(), rport, rhost, lport);

                // Fields are stored in input order; other actions read them back through getRPort,
                // getRHost and getLPort.
                RPortTreeNode newnode = new RPortTreeNode(String.valueOf(rport), rhost, String.valueOf(lport));
                node.add(newnode);

                Tunnel4J.getInstance().refreshTree();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
