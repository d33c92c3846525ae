package com.ibm.notes.search.indexer.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.notes.search.indexer.TestHost;
import com.ibm.rcp.search.indexers.SearchIndexStatus;
import com.ibm.rcp.search.indexers.SearchIndexStatus.Indexer;

import org.junit.jupiter.api.Test;

class StatusChangeTest {

	@Test
	void statusChangesArePostedOnceAnIndexerHasBeenOn() throws Exception {
		try (TestHost host = new TestHost()) {
			host.login(19);
			host.assertNothingPosted();
			SearchIndexStatus.setStatus(new SearchIndexStatus(0, false, new Indexer("all", "events.opened")));
			assertEquals("<request><searchindex start=\"true\">\n<indexer id=\"all\" types=\"0\" events=\"4\"></indexer>\n"
					+ "</searchindex></request>", host.next());
			SearchIndexStatus.setStatus(new SearchIndexStatus(0, false, new Indexer("all")));
			assertEquals("<request><searchindex start=\"true\">\n<indexer id=\"all\" types=\"0\" events=\"0\"></indexer>\n"
					+ "</searchindex></request>", host.next());
		}
	}
}
