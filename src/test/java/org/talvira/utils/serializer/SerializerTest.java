/*
 * Checks that Serializer round-trips a Hashtable: written to a temp file by path and by URL, it
 * reads back equal by path, by URL and from a stream, and a path with no file behind it reads back
 * as null.
 */
package org.talvira.utils.serializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Hashtable;

import org.junit.Test;

public class SerializerTest {

	@Test
	public void writtenXmlReadsBackByNameUrlAndStream() throws Exception {
		Hashtable obj = new Hashtable();
		obj.put("icons", "/icons/blueled.png");
		File byName = File.createTempFile("serializer", ".xml");
		URL byUrl = File.createTempFile("serializer", ".xml").toURI().toURL();

		Serializer.serializeObject(byName.getPath(), obj);
		Serializer.serializeObject(byUrl, obj);

		assertEquals(obj, Serializer.deserializeObject(byName.getPath()));
		assertEquals(obj, Serializer.deserializeObject(byUrl));
		assertEquals(obj, Serializer.deserializeObject(new FileInputStream(byName)));
		assertNull(Serializer.deserializeObject(byName.getPath() + ".missing"));
	}
}
