/* Stand-in for the host client's IPC API, which is not to be had here. */
package com.ibm.workplace.notes.ipc.xml.exporter;

import org.apache.commons.text.StringEscapeUtils;

public class XMLExporter {

	/** Escapes text for an XML attribute value. */
	public static String encodeXML(String text) {
		return StringEscapeUtils.escapeXml10(text);
	}
}
