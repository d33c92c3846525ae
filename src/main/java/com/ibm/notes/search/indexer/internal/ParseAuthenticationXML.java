/*
 * Collects, in document order, the integer value of the event attribute on each event element. The
 * values go into a Vector that getResultObject returns, which is empty when nothing matches.
 */
package com.ibm.notes.search.indexer.internal;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ParseAuthenticationXML extends SAXReader {
	
	private static String strEvent = "event";
	
	
	private Vector events = new Vector();
	
	public ParseAuthenticationXML(InputStream in) throws ParserException
	{
		super(in);
		
	}
	public Object getResultObject() {
		
		return events;
	}
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
		// Falls back to localName when the parser gives no qualified name.
		String name = ( qName.length() > 0)? qName : localName;		
		if (name.equals(strEvent)) {
			for (int i=0; i<attributes.getLength(); i++) {
				if (attributes.getQName(i).equals(strEvent)){
					// A value that is not a decimal integer makes new Integer throw
					// NumberFormatException.
					events.add(new Integer(attributes.getValue(i)));
				}
			}
		}
	}

}
