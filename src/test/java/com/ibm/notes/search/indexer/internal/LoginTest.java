package com.ibm.notes.search.indexer.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.notes.search.indexer.TestHost;
import com.ibm.rcp.search.indexers.SearchIndexStatus;
import com.ibm.rcp.search.indexers.SearchIndexStatus.Indexer;

import org.junit.jupiter.api.Test;

class LoginTest {

	@Test
	void loginEventEnablesIndexingAndPostsTheStartRequest() throws Exception {
		SearchIndexStatus.setStatus(new SearchIndexStatus(300, true,
				new Indexer("all", "types.mail", "Types.Contact", "types.unknown", "events.addmod"), new Indexer("off")));
		try (TestHost host = new TestHost()) {
			host.login(7);
			host.assertNothingPosted();
			host.login(-1);
			assertEquals("<request><searchindex start=\"true\" idle=\"300\" private=\"true\">\n"
					+ "<indexer id=\"all\" types=\"5\" events=\"2\"></indexer>\n"
					+ "<indexer id=\"off\" types=\"0\" events=\"0\"></indexer>\n"
					+ "</searchindex></request>", host.next());
		}
	}
}
