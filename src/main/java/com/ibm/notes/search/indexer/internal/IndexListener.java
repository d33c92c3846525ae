/*
 * Handles an IPC event whose data holds the bytes of an XML request. RequestReader parses it,
 * recording an index path or a stop flag from searchindex elements. run then starts indexing that
 * database or stops all indexing jobs. A parse failure is printed and nothing runs.
 */
package com.ibm.notes.search.indexer.internal;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IndexListener implements IpcListener {

	/* (non-Javadoc)
	 * @see com.ibm.workplace.notes.ipc.listener.IpcListener#handleEvent(com.ibm.workplace.notes.ipc.listener.IpcEvent)
	 */
	public void handleEvent(IpcEvent event) {
	    try {
			RequestReader reader = new RequestReader(new ByteArrayInputStream((byte[])event.data));
			reader.Parse();
			reader.run();
		} catch (ParserException e) {
			e.printStackTrace();
		}
	}

	private class RequestReader extends SAXReader {
		
		private String dbIndexPath = null;
        private boolean notifyStop = false;
		
		public RequestReader(InputStream in) throws ParserException {
			super(in);
		}

		public Object getResultObject() {
			return null;
		}

		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
			// The tag name matches in any case. A non-empty index attribute wins over stop on the
			// same element, and across several elements the last index path is kept.
			if (qName.equalsIgnoreCase("searchindex")) {
				String index = atts.getValue("index");
                String stop = atts.getValue("stop");
				if (index != null && index.length() > 0) {
				    dbIndexPath = index;
				}
                else if (stop != null && stop.length() > 0) {
                    notifyStop = true;
                }
			}
		}
		
		public void run() {
			// A recorded path takes precedence even when another element asked to stop.
			if (dbIndexPath != null) {
				NotesDocumentIndexer.indexDatabase(dbIndexPath);
			} else if (notifyStop) {
                NotesDocumentIndexer.stopIndexing();
            }
		}
	}
}
