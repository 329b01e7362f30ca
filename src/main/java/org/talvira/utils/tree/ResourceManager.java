/*
 * Static registry of popup menus, Swing actions, icons and arbitrary objects, each keyed by a
 * string label and shared by the whole process. loadResources fills it from an XML-encoded
 * Hashtable in the order icons, actions, popups, because actions look up icons by name and popups
 * look up actions. Each add method keeps the first value stored under a label and ignores later
 * ones, and the getters return null for unknown keys.
 */
package org.talvira.utils.tree;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.talvira.utils.serializer.Serializer;

public class ResourceManager {

	private static Hashtable popups = new Hashtable(); 

	private static Hashtable actions = new Hashtable(); 

	private static Hashtable icons = new Hashtable();

	private static Hashtable objects = new Hashtable();
	
	private static int intCounter = 0;
	
	
	/**
	 * Load resources config
	 * 
	 * @param resourceFile
	 *            InputStream of resourceFile file
	 */
	public static void loadResources(InputStream resourceFile) {

		// If decoding fails, deserializeObject returns null and the following get throws
		// NullPointerException; a missing section fails the same way at its keys() call.
		Hashtable resHash = (Hashtable)Serializer.deserializeObject(resourceFile);

		Hashtable hash = (Hashtable)resHash.get("icons");
		Enumeration iter = hash.keys();
		while (iter.hasMoreElements()) {
			String key = (String)iter.nextElement();
			// Each value is a resource path resolved relative to this class; a path that does not
			// resolve gives a null URL, and the icon is skipped.
			addImageIcon(key,ResourceManager.class.getResource((String)hash.get(key)));
		}

		hash = (Hashtable)resHash.get("actions");
		iter = hash.keys();
		while (iter.hasMoreElements()) {
			// Exceptions are caught per entry, so a bad entry skips only that action.
			try {
				String key = (String)iter.nextElement();
				Hashtable actionHash = (Hashtable)hash.get(key);

				// The class name joins classpath and classname with a dot, e.g. a.b plus Connect
				// gives a.b.Connect; newInstance needs an accessible no-argument constructor.
				Class actionClass=Class.forName(actionHash.get("classpath")+"."+actionHash.get("classname"));

				Action action=(Action)actionClass.newInstance();

				// short description of the action
				action.putValue(Action.NAME,actionHash.get("text"));
				// longer description of the action
				action.putValue(Action.LONG_DESCRIPTION,actionHash.get("text"));
				// icon looked up by the name given in the resource config
				action.putValue(Action.SMALL_ICON, getImageIcon((String)actionHash.get("icon")));
				addAction(action,key);

			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		hash = (Hashtable)resHash.get("popups");
		iter = hash.keys();
		while (iter.hasMoreElements()) {
			JPopupMenu pop = new JPopupMenu();
			String key = (String)iter.nextElement();
			Hashtable hash2 = (Hashtable)hash.get(key);
			Enumeration iter2 = hash2.keys();
			while (iter2.hasMoreElements()) {
				// Values in the inner table are action keys, and menu items follow Hashtable
				// enumeration order, not the order written in the config.
				String actionString=(String)hash2.get(iter2.nextElement());
				pop.add(new JMenuItem(getAction(actionString)));
			}
			addPopup(pop,key);
		}

	}
	
	
	public static void addPopup(JPopupMenu pop, String label) {
		if (!popups.containsKey(label)) {
			popups.put(label,pop);
		}
	}


	public static void addAction(Action action, String label) {
		if (!actions.containsKey(label)) {
			actions.put(label,action);
		}
	}

	public static void addImageIcon(String label, URL path) {
		if (!icons.containsKey(label)) {
			ImageIcon icon = createImageIcon(path);
			if (icon != null) {
				icons.put(label,icon);
			}
		}
	}

	
	public static void registerObject(Object obj,String label) {
		if (!objects.containsKey(label)) {
			objects.put(label,obj);
		}
	}	
	
	public static void unregisterObject(String label) {
		if (objects.containsKey(label)) {
			objects.remove(label);
		}
	}


	public static Object getObject(String key) {
		if (objects.containsKey(key)) {
			return objects.get(key);
		}
		return null;
	}


	public static JPopupMenu getPopup(String key) {
		return (JPopupMenu)(popups.containsKey(key)?popups.get(key):null);
	}


	public static Action getAction(String key) {
		return (Action)(actions.containsKey(key)?actions.get(key):null);
	}


	public static ImageIcon getImageIcon(String key) {
		return (ImageIcon)(icons.containsKey(key)?icons.get(key):null);
	}

	
	/**
	 * Post-increment returns the value before adding one, so calls yield 0, 1, 2 and so on.
	 */
	public static int getNextInt() {
		return intCounter++;
	}
	
	/** Returns an ImageIcon, or null if the path was invalid. */
	private static ImageIcon createImageIcon(URL imgURL) {
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		}
		else {
			System.err.println("Couldn't find file: ");
			return null;
		}
	}
	
}
