/*
 * Runs the real program against an SSH server on localhost port 22 and a loopback echo server, and
 * drives it as a user would: select a node, click an action in its popup menu, answer the dialogs.
 * The tests share static state and run in name order, so each step builds on the last: a
 * connection is added, given forwards, started, changed, stopped, restarted and deleted. fire
 * clicks on the event thread while a second thread finds each modal dialog and presses its button,
 * and forwards checks a forward by sending bytes through it to the echo server.
 */
package org.talvira.tunnel4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;
import org.talvira.tunnel4j.actions.AddConnAction;
import org.talvira.tunnel4j.actions.AddPortAction;
import org.talvira.tunnel4j.actions.AddRPortAction;
import org.talvira.tunnel4j.actions.DeleteConnAction;
import org.talvira.tunnel4j.actions.DeletePortAction;
import org.talvira.tunnel4j.actions.StartConnAction;
import org.talvira.tunnel4j.actions.StopConnAction;
import org.talvira.tunnel4j.nodes.ConnectionTreeNode;
import org.talvira.tunnel4j.nodes.RootTreeNode;
import org.talvira.utils.tree.BTreeNode;
import org.talvira.utils.tree.ResourceManager;

/**
 * Drives one started program as a user does: select a node, pick an action from
 * its popup menu and answer the dialogs. An SSH server on localhost port 22 and an echo server are
 * the other ends.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Tunnel4JTest {
	static final String PASSWORD = "secret";

	static SshServer sshd;
	static ServerSocket echo;
	static JTree tree;
	static RootTreeNode root;
	static ConnectionTreeNode conn;
	/**
	 * Ports chosen by the OS: lport and lport2 are for local forwards, rport and rport2 for remote
	 * forwards that the SSH server opens on localhost; all of them lead to the echo server.
	 */
	static int lport = freePort(), rport = freePort(), lport2 = freePort(), rport2 = freePort();

	/**
	 * Caps each test at 60 seconds, so a dialog that is never answered fails the test instead of
	 * hanging it.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	@BeforeClass
	public static void startProgram() throws Exception {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("localhost");
		sshd.setPort(22);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempDirectory("sshd").resolve("hostkey")));
		sshd.setPasswordAuthenticator((user, password, session) -> PASSWORD.equals(password));
		sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
		sshd.start();

		// Port 0 lets the OS pick the echo port; the forwards read it back with getLocalPort.
		echo = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread echoThread = new Thread(() -> {
			while (true) {
				try {
					Socket socket = echo.accept();
					new Thread(() -> copy(socket)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		echoThread.setDaemon(true);
		echoThread.start();

		Tunnel4J.main(new String[0]);
		tree = (JTree)ResourceManager.getObject("tunnel4jTree");
		root = (RootTreeNode)tree.getModel().getRoot();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		sshd.stop();
		echo.close();
	}

	@Test
	public void test1StartShowsTreePopupsAndIcons() {
		assertTrue(tree.isShowing());
		// The root menu offers only adding a connection; the connection menu's five actions are
		// checked in any order.
		assertEquals(Arrays.asList(AddConnAction.class), actionsOf(root.getPopUpMenu()));
		List<Class<?>> connectionActions = actionsOf(ResourceManager.getPopup("connection"));
		assertEquals(5, connectionActions.size());
		assertTrue(connectionActions.containsAll(Arrays.asList(StartConnAction.class, StopConnAction.class, AddPortAction.class, AddRPortAction.class, DeleteConnAction.class)));
		assertEquals(Arrays.asList(DeletePortAction.class), actionsOf(ResourceManager.getPopup("port")));
		for (String icon : new String[] {"blueled", "redled", "local_forward", "remote_forward"}) {
			assertNotNull(icon, ResourceManager.getImageIcon(icon));
		}

		// an icon missing from the classpath is left out; the rest of the config still loads
		Hashtable<String, Object> config = new Hashtable<>();
		// A small config in the XMLEncoder form that loadResources reads: an icon whose file is
		// not on the classpath and a popup with no items.
		config.put("icons", new Hashtable<>(Collections.singletonMap("gone", "/icons/gone.png")));
		config.put("actions", new Hashtable<>());
		config.put("popups", new Hashtable<>(Collections.singletonMap("empty", new Hashtable<>())));
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		try (XMLEncoder encoder = new XMLEncoder(xml)) {
			encoder.writeObject(config);
		}
		ResourceManager.loadResources(new ByteArrayInputStream(xml.toByteArray()));
		assertNull(ResourceManager.getImageIcon("gone"));
		assertNotNull(ResourceManager.getPopup("empty"));
	}

	@Test
	public void test2AddConnection() throws Exception {
		// Each answer pair is the text typed into the dialog and the button pressed; with nohost
		// no node is added, with alice@localhost one is.
		fire(root, AddConnAction.class, "nohost", "OK");
		assertEquals(0, root.getChildCount());

		fire(root, AddConnAction.class, "alice@localhost", "OK");
		assertEquals(1, root.getChildCount());
		conn = (ConnectionTreeNode)root.getChildAt(0);
		assertEquals("alice@localhost (disconnected)", conn.toString());
		assertEquals(2, tree.getRowCount());
	}

	@Test
	public void test3AddForwardsWhileStopped() throws Exception {
		// Forwards are written port:host:port; the local one becomes the first child and the
		// remote one the second.
		fire(conn, AddPortAction.class, lport + ":localhost:" + echo.getLocalPort(), "OK");
		fire(conn, AddRPortAction.class, rport + ":localhost:" + echo.getLocalPort(), "OK");

		assertEquals(lport + ":localhost:" + echo.getLocalPort(), conn.getChildAt(0).toString());
		assertEquals(rport + ":localhost:" + echo.getLocalPort(), conn.getChildAt(1).toString());
		assertTrue(sshd.getActiveSessions().isEmpty());
	}

	@Test
	public void test4StartAppliesStoredForwards() throws Exception {
		// Three dialogs: the unknown host key is accepted with Yes, the password wrong is sent,
		// and the password prompt that follows is cancelled, so the connect fails.
		fire(conn, StartConnAction.class, null, "Yes", "wrong", "OK", null, "Cancel");
		assertFalse(SessionManager.isConnected(conn.getSessionName()));

		// No host key question comes up this time; the right password connects and the stored
		// forwards start to work.
		fire(conn, StartConnAction.class, PASSWORD, "OK");
		assertEquals("alice@localhost", conn.toString());
		assertTrue(forwards(lport));
		assertTrue(forwards(rport));
	}

	@Test
	public void test5AddForwardsWhileConnected() throws Exception {
		TreePath connPath = new TreePath(conn.getPath());
		// Expanding first makes the row count show the children, and checks that the refresh after
		// each add reopens the connection.
		SwingUtilities.invokeAndWait(() -> tree.expandPath(connPath));
		fire(conn, AddPortAction.class, lport2 + ":localhost:" + echo.getLocalPort(), "OK");
		fire(conn, AddRPortAction.class, rport2 + ":localhost:" + echo.getLocalPort(), "OK");
		assertTrue(forwards(lport2));
		assertTrue(forwards(rport2));
		assertEquals(6, tree.getRowCount());
	}

	@Test
	public void test6DeleteForwards() throws Exception {
		// After the first delete the remote forward moves to index 0, so the two calls remove the
		// local forward at lport and then the remote one at rport.
		fire((BTreeNode)conn.getChildAt(0), DeletePortAction.class, null, "Yes");
		fire((BTreeNode)conn.getChildAt(0), DeletePortAction.class, null, "Yes");

		assertEquals(2, conn.getChildCount());
		assertFalse(forwards(lport));
		assertFalse(forwards(rport));
	}

	@Test
	public void test7StopKeepsForwardsForTheNextStart() throws Exception {
		// Stopping drops the session but leaves the forward nodes, which the next start applies
		// again.
		fire(conn, StopConnAction.class, null, "Yes");
		assertEquals("alice@localhost (disconnected)", conn.toString());
		assertEquals(2, conn.getChildCount());
		assertFalse(forwards(lport2));

		fire(conn, StartConnAction.class, PASSWORD, "OK");
		assertTrue(forwards(lport2));
		assertTrue(forwards(rport2));
	}

	@Test
	public void test8DeleteConnection() throws Exception {
		fire(conn, DeleteConnAction.class, null, "Yes");
		assertFalse(SessionManager.isConnected(conn.getSessionName()));
		assertEquals(0, root.getChildCount());
		assertFalse(forwards(lport2));
	}

	static List<Class<?>> actionsOf(JPopupMenu popup) {
		List<Class<?>> actions = new ArrayList<>();
		// Assumes each component of the menu is a JMenuItem with an Action and keeps their classes
		// in menu order.
		for (Component item : popup.getComponents()) {
			actions.add(((JMenuItem)item).getAction().getClass());
		}
		return actions;
	}

	/**
	 * Selects the node, clicks the action's item in its popup menu and answers the dialogs that
	 * come up, each with a text to type (or null) and the button to press.
	 */
	static void fire(BTreeNode node, Class<?> action, String... answers) throws Exception {
		// Started before the click because the modal dialogs block doClick on the event thread
		// until they close.
		Thread answering = new Thread(() -> {
			for (int t = 0; t < answers.length; t += 2) {
				answer(answers[t], answers[t + 1]);
			}
		});
		answering.start();
		SwingUtilities.invokeAndWait(() -> {
			tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)node).getPath()));
			for (Component item : node.getPopUpMenu().getComponents()) {
				if (((JMenuItem)item).getAction().getClass() == action) {
					((JMenuItem)item).doClick(0);
				}
			}
		});
		answering.join();
	}

	static void answer(String text, String button) {
		try {
			while (true) {
				for (Window window : Window.getWindows()) {
					// JOptionPane shows its dialogs as JDialog windows; the first showing one is
					// answered on the event thread.
					if (window instanceof JDialog && window.isShowing()) {
						SwingUtilities.invokeAndWait(() -> press(window, text, button));
						// Waiting until it hides keeps the next answer from pressing the same
						// dialog again.
						while (window.isShowing()) {
							Thread.sleep(20);
						}
						return;
					}
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void press(Container container, String text, String button) {
		for (Component component : container.getComponents()) {
			// JPasswordField extends JTextField, so password dialogs get the text too; a null text
			// types nothing.
			if (component instanceof JTextField && text != null) {
				((JTextField)component).setText(text);
			} else if (component instanceof JButton && ((JButton)component).getText().equals(button)) {
				((JButton)component).doClick(0);
			} else if (component instanceof Container) {
				press((Container)component, text, button);
			}
		}
	}

	/** Whether bytes sent to the local port come back from the echo server. */
	static boolean forwards(int port) {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
			// The read timeout makes a dead forward fail within five seconds instead of blocking;
			// refused, timed out or short replies all return false.
			socket.setSoTimeout(5000);
			socket.getOutputStream().write("ping".getBytes());
			byte[] reply = new byte[4];
			new DataInputStream(socket.getInputStream()).readFully(reply);
			return "ping".equals(new String(reply));
		} catch (IOException e) {
			return false;
		}
	}

	static void copy(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			byte[] buffer = new byte[1024];
			// Echoes until the peer closes, when read returns -1; try-with-resources then closes
			// the socket.
			for (int n; (n = in.read(buffer)) > 0;) {
				s.getOutputStream().write(buffer, 0, n);
			}
		} catch (IOException e) {
		}
	}

	static int freePort() {
		// Binds port 0 so the OS picks a free port, closes it and returns the number.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
