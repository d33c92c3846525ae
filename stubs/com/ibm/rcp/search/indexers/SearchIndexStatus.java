/* Stand-in for the host client's search indexer API, which is not to be had here. */
package com.ibm.rcp.search.indexers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's search settings: which indexers are on, with the types and events each enables. The
 * host sets a new status with setStatus, which runs every listener.
 */
public class SearchIndexStatus {

	public static class Indexer {

		private final String id;
		private final String[] enabledTypes;

		public Indexer(String id, String... enabledTypes) {
			this.id = id;
			this.enabledTypes = enabledTypes;
		}

		public String getId() {
			return id;
		}

		/** Names such as "types.mail" or "events.addmod". */
		public String[] getEnabledTypes() {
			return enabledTypes;
		}
	}

	private static volatile SearchIndexStatus current = new SearchIndexStatus(0, false);
	private static final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();

	private final long idleSeconds;
	private final boolean privateBrowsing;
	private final Indexer[] indexers;

	public SearchIndexStatus(long idleSeconds, boolean privateBrowsing, Indexer... indexers) {
		this.idleSeconds = idleSeconds;
		this.privateBrowsing = privateBrowsing;
		this.indexers = indexers;
	}

	public static SearchIndexStatus getStatus() {
		return current;
	}

	public static void setStatus(SearchIndexStatus status) {
		current = status;
		for (Runnable listener : listeners) {
			listener.run();
		}
	}

	public static void addListener(Runnable listener) {
		listeners.add(listener);
	}

	public long getIdleSeconds() {
		return idleSeconds;
	}

	public boolean isPrivateBrowsing() {
		return privateBrowsing;
	}

	public Indexer[] getIndexers() {
		return indexers;
	}
}
