package org.talvira.tunnel4j;

import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

/**
 * Keeps the open SSH sessions by name (user@host@sessionNumber) and their port forwards.
 */
public class SessionManager {

	private static JSch jsch = new JSch();

	private static Hashtable sessions = new Hashtable();

	/**
	 * Opens a session to port 22 of host. The password and an unknown host key are asked in
	 * dialogs; a cancelled or wrong password throws.
	 */
	public static void startSession(String user, String host, int sessionNumber) throws JSchException {
		String name = user + "@" + host + "@" + sessionNumber;
		stopSession(name);

		Session session = jsch.getSession(user, host, 22);
		session.setUserInfo(new DialogUserInfo());
		session.connect();
		sessions.put(name, session);
	}

	public static boolean isConnected(String name) {
		Session session = (Session)sessions.get(name);
		return session != null && session.isConnected();
	}

	public static void stopSession(String name) {
		Session session = (Session)sessions.remove(name);
		if (session != null) {
			session.disconnect();
		}
	}

	public static void addPortForwardingL(String name, int lport, String rhost, int rport) throws JSchException {
		((Session)sessions.get(name)).setPortForwardingL(lport, rhost, rport);
	}

	public static void addPortForwardingR(String name, int rport, String rhost, int lport) throws JSchException {
		((Session)sessions.get(name)).setPortForwardingR(rport, rhost, lport);
	}

	/** Does nothing on a session that is not open. */
	public static void delPortForwardingL(String name, int lport) throws JSchException {
		if (isConnected(name)) {
			((Session)sessions.get(name)).delPortForwardingL(lport);
		}
	}

	/** Does nothing on a session that is not open. */
	public static void delPortForwardingR(String name, int rport) throws JSchException {
		if (isConnected(name)) {
			((Session)sessions.get(name)).delPortForwardingR(rport);
		}
	}

	/** Asks the user, in dialogs, what the SSH connect needs. */
	private static class DialogUserInfo implements UserInfo {
		private String password = null;

		public String getPassword() {
			return password;
		}

		public boolean promptPassword(String message) {
			JPasswordField field = new JPasswordField(20);
			if (JOptionPane.showConfirmDialog(null, new Object[] {message, field}, "Password", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return false;
			}
			password = new String(field.getPassword());
			return true;
		}

		public String getPassphrase() {
			return null;
		}

		public boolean promptPassphrase(String message) {
			return false;
		}

		public boolean promptYesNo(String message) {
			return JOptionPane.showConfirmDialog(null, message, "Warning", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
		}

		public void showMessage(String message) {
			JOptionPane.showMessageDialog(null, message);
		}
	}
}
