/*
 * Turns on search index change tracking once, after a login-related IPC event. handleEvent parses
 * the event bytes with ParseAuthenticationXML and takes the first event code. A code of -1 or 0x13
 * calls enable, which registers a ChangeListener with SearchIndexStatus and schedules its first
 * job. The static listener field marks tracking as on, so later events return at once.
 */
package com.ibm.notes.search.indexer.internal;

import com.ibm.rcp.search.indexers.SearchIndexStatus;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.Vector;

public class LoginListener implements IpcListener {
    
    /**
     * Can also be called directly; the null check keeps a second call from registering another
     * listener.
     */
    public static void enable() {
        if (listener == null) {
            listener = new ChangeListener();
            SearchIndexStatus.addListener(listener);
            listener.schedule(null);
        }     
    }
    
    private static ChangeListener listener = null;
    
	/* (non-Javadoc)
	 * @see com.ibm.workplace.notes.ipc.listener.IpcListener#handleEvent(com.ibm.workplace.notes.ipc.listener.IpcEvent)
	 */
	public synchronized void handleEvent(IpcEvent event) {
	    if (listener != null) return; // already on.
	    
		if (event.data instanceof byte[]) {
			byte b[] = (byte[])event.data;
			try {
				ParseAuthenticationXML parser = new ParseAuthenticationXML(new ByteArrayInputStream(b));
				parser.Parse();
				Vector vec = (Vector) parser.getResultObject();
				if (vec != null && !vec.isEmpty()) {
					Iterator it = vec.iterator();
					Integer signal = (Integer) it.next();
					switch (signal.intValue()) {
					case -1:
					case 0x13:
					    enable();
						break;

					default:
						break;
					}
				}
			} catch (ParserException e) {
				e.printStackTrace();
			}
		}
	}
}
