/* Stand-in for the host client's IPC API, which is not to be had here. */
package com.ibm.workplace.notes.ipc.xml.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** Base of the message readers: Parse feeds the stream to the JDK's SAX parser, with the reader as its handler. */
public abstract class SAXReader extends DefaultHandler {

	private final InputStream in;

	public SAXReader(InputStream in) throws ParserException {
		this.in = in;
	}

	public void Parse() throws ParserException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, this);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			throw new ParserException(e);
		}
	}

	public abstract Object getResultObject();
}
