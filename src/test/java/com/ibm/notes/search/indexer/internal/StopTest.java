package com.ibm.notes.search.indexer.internal;

import static com.ibm.notes.search.indexer.TestHost.document;
import static com.ibm.notes.search.indexer.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.notes.search.indexer.TestHost;
import com.ibm.rcp.search.indexers.SearchIndexStream;

import java.nio.file.Path;

import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StopTest {

	@TempDir
	Path dir;

	@Test
	void stopCancelsQueuedIndexing() throws Exception {
		Path database = write(dir.resolve("db.xml"), document("S1"));
		try (TestHost host = new TestHost()) {
			Job.getJobManager().suspend();
			try {
				host.index(database);
				// An empty index attribute counts as absent, so stop is taken.
				host.post(Activator.INDEX_TOPIC, "<request><searchindex index=\"\" stop=\"true\"/></request>");
			} finally {
				Job.getJobManager().resume();
			}
			host.assertNothingPosted();
			assertTrue(SearchIndexStream.getIndex().isEmpty());
		}
	}
}
