package com.ibm.notes.search.indexer.internal;

import com.ibm.workplace.notes.ipc.IpcBus;

import java.nio.charset.StandardCharsets;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Started when Notes loads the plug-in. It listens for the user's login and for search index
 * requests, and posts the plug-in's own requests back to Notes.
 */
public class Activator implements BundleActivator {

	/** Notes posts its login events here. */
	public static final String LOGIN_TOPIC = "notes.login";
	/** Notes posts its search index requests here. */
	public static final String INDEX_TOPIC = "notes.searchindex";
	/** Notes listens here for the plug-in's requests. */
	public static final String NOTES_TOPIC = "notes.searchindex.request";

	private LoginListener loginListener;
	private IndexListener indexListener;

	public void start(BundleContext context) throws Exception {
		loginListener = new LoginListener();
		indexListener = new IndexListener();
		IpcBus.addListener(LOGIN_TOPIC, loginListener);
		IpcBus.addListener(INDEX_TOPIC, indexListener);
	}

	public void stop(BundleContext context) throws Exception {
		IpcBus.removeListener(LOGIN_TOPIC, loginListener);
		IpcBus.removeListener(INDEX_TOPIC, indexListener);
	}

	public static void postToNotes(String message) {
		IpcBus.post(NOTES_TOPIC, message.getBytes(StandardCharsets.UTF_8));
	}
}
