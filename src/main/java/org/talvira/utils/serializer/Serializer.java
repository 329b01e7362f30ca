package org.talvira.utils.serializer;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * This class use for serialize object to XML and deserialize XML to object
 */
public class Serializer {
	/**
	 * This method is used for write XML from Object to a file.
	 * 
	 * @param fileName
	 *            file name of the output file .
	 * @param obj
	 *            Object for write to file.
	 */
	public static void serializeObject(String fileName, Object obj) {
		try {
			XMLEncoder e = new XMLEncoder(new BufferedOutputStream(
					new FileOutputStream(fileName)));
			e.writeObject(obj);
			e.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This method is used for write XML from Object to a file.
	 * 
	 * @param url
	 *            URL for output.
	 * @param obj
	 *            Object for write to file.
	 */
	public static void serializeObject(URL url, Object obj) {
		try {
			XMLEncoder e = new XMLEncoder(new BufferedOutputStream(
					new FileOutputStream(new File(url.toURI()))));
			e.writeObject(obj);
			e.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This method is used for create Object from a XML file.
	 * 
	 * @param fileName
	 *            file name for parse object.
	 * @return Object cast to Object.
	 */
	public static Object deserializeObject(String fileName) {
		Object obj = null;
		try (XMLDecoder d = new XMLDecoder(new BufferedInputStream(
					new FileInputStream(fileName)))) {
			obj = d.readObject();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return obj;
	}

	/**
	 * This method is used for create Object from a XML file.
	 * 
	 * @param url
	 *            URL for parse object.
	 * @return Object cast to Object.
	 */
	public static Object deserializeObject(URL url) {
		Object obj = null;
		try (XMLDecoder d = new XMLDecoder(new BufferedInputStream(
					new FileInputStream(new File(url.toURI()))))) {
			obj = d.readObject();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * This method is used for create Object from a XML stream.
	 * 
	 * @param inStream
	 *            InputStream for parse object.
	 * @return Object cast to Object.
	 */
	public static Object deserializeObject(InputStream inStream) {
		Object obj = null;
		try (XMLDecoder d = new XMLDecoder(inStream)) {
			obj = d.readObject();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return obj;
	}	

}
