/*
 * Adds a connection node under the tree's root when the root is selected. It prompts for a
 * user@host string, splits it, numbers the node from ResourceManager's counter and asks Tunnel4J
 * to redraw the tree.
 */
package org.talvira.tunnel4j.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;

import org.talvira.tunnel4j.Tunnel4J;
import org.talvira.tunnel4j.nodes.ConnectionTreeNode;
import org.talvira.tunnel4j.nodes.RootTreeNode;
import org.talvira.utils.tree.ResourceManager;

public class AddConnAction extends AbstractAction {
    /**
     * Fetched from ResourceManager on the first action and reused for later events.
     */
    JTree jtree = null;

    public AddConnAction() {
    }

    public AddConnAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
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

            if (selNode instanceof RootTreeNode) {
                // The suggested text is the local user name plus @localhost. Cancel returns null,
                // so the substring call below throws into the catch and no node is added.
                String host = JOptionPane.showInputDialog("Enter username@hostname", new StringBuffer().append(System.getProperty("user.name")).append("@localhost").toString());
                // Splits at the first @: 'bob@db1' gives user 'bob' and host 'db1'. Text without @
                // makes indexOf return -1, and substring throws.
                String user = host.substring(0, host.indexOf('@'));
                host = host.substring(host.indexOf('@') + 1);

                ConnectionTreeNode newnode = new ConnectionTreeNode(user, host);
                newnode.setSessionNumber(ResourceManager.getNextInt());
                ((RootTreeNode)jtree.getLastSelectedPathComponent()).add(newnode);
                Tunnel4J.getInstance().refreshTree();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
