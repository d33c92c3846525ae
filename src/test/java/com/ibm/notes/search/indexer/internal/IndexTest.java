package com.ibm.notes.search.indexer.internal;

import static com.ibm.notes.search.indexer.TestHost.document;
import static com.ibm.notes.search.indexer.TestHost.item;
import static com.ibm.notes.search.indexer.TestHost.marshalled;
import static com.ibm.notes.search.indexer.TestHost.typed;
import static com.ibm.notes.search.indexer.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.notes.search.indexer.TestHost;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.search.indexers.SearchIndexStream;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IndexTest {

	@TempDir
	Path dir;

	private static Map<String, Object> entry(String url) {
		return SearchIndexStream.getIndex().get(url);
	}

	/** Waits until the first batch, which holds only the first document, is in the index. */
	private static void awaitIndexed(String url) throws InterruptedException {
		for (int i = 0; i < 10000 && entry(url) == null; i++) Thread.sleep(1);
	}

	private static Date date(String text) {
		return Date.from(Instant.parse(text));
	}

	@Test
	void indexRequestIndexesEachKindOfDocumentAndPostsDone() throws Exception {
		Path database = write(dir.resolve("a&b.xml"),
				document("P1", item("Subject", "Plan"), typed("Body", 1, "Hello"),
						typed("$UpdatedBy", 1074, "CN=Ann Lee/OU=Sales/O=Acme"), item("Categories", "a", "b")),
				marshalled("notes:///R1/M1", 2, 1, item("$_$_MailFrom", "From"), typed("From", 1074, "\"Bob Roe\" <bob@acme.com>"),
						item("$_$_MailSentDate", "Sent"), typed("Sent", 1024, "2026-12-03T08:00:00Z")),
				marshalled("notes:///R1/C1", 2, 2, item("$_$_CalStartTimes", "Start"), typed("Start", 1024, "2026-12-10T10:00:00Z"),
						item("$_$_CalEndTimes", "End"), typed("End", 1024, "2026-12-10T11:30:00Z"), typed("$_$CalType", 768, "4")),
				marshalled("notes:///R1/K1", 2, 4, item("$_$_ContactFullName", "FullName"), item("FullName", "Cy Young"),
						item("$_$_ContactPairPhone", "Phone", "PhoneLabel"), item("Phone", "555"), item("PhoneLabel", "Office")),
				marshalled("notes:///R1/T1", 2, 8, item("$_$_TaskOwner", "Owner"), typed("Owner", 1074, "CN=Dee Fox/O=Acme"),
						typed("$_$TaskPriority", 768, "3"), typed("$_$TaskStatus", 768, "6")),
				marshalled("notes:///R1/O1", 4, 512, typed("$_$IndexTime", 1024, "2026-12-07T15:00:00Z")));
		try (TestHost host = new TestHost()) {
			// A database that can't be opened gets no done message.
			host.index(dir.resolve("missing.xml"));
			host.index(database);
			assertEquals("<request><searchindex done=\"" + dir + "/a&amp;b.xml\"></searchindex></request>", host.next());

			Map<String, Object> plain = entry("notes:///R1/P1");
			assertEquals("Plan", plain.get("title"));
			assertEquals("Plan\nHello\na;b\n", plain.get("contents"));
			assertEquals(List.of("Ann Lee/Sales/Acme"), plain.get("people"));
			assertEquals(List.of("a", "b"), plain.get("tags"));
			assertEquals(date("2026-12-02T10:00:00Z"), plain.get("date"));
			Map<String, Object> mail = entry("notes:///R1/M1");
			assertEquals("Bob Roe", mail.get("MailDocument.getSender"));
			assertEquals(date("2026-12-03T08:00:00Z"), mail.get("date"));
			assertEquals(2, mail.get("event"));
			Map<String, Object> calendar = entry("notes:///R1/C1");
			assertEquals(5400000L, calendar.get("CalendarDocument.getDuration"));
			assertEquals(4, calendar.get("CalendarDocument.getEntryType"));
			Map<String, Object> contact = entry("notes:///R1/K1");
			assertEquals("Cy Young", contact.get("ContactDocument.getFullName"));
			assertEquals(List.of("Office=555"), contact.get("ContactDocument.getPhoneNumbers"));
			Map<String, Object> task = entry("notes:///R1/T1");
			assertEquals("Dee Fox/Acme", task.get("TaskDocument.getOwner"));
			assertEquals(3, task.get("TaskDocument.getPriority"));
			assertEquals(6, task.get("TaskDocument.getStatus"));
			assertEquals(date("2026-12-07T15:00:00Z"), entry("notes:///R1/O1").get("OpenedDocument.getOpenedDate"));

			Path deletion = write(dir.resolve("deletion.xml"), marshalled("notes:///R1/M1", 8, 1));
			host.index(deletion);
			assertEquals("<request><searchindex done=\"" + deletion + "\"></searchindex></request>", host.next());
			assertFalse(SearchIndexStream.getIndex().containsKey("notes:///R1/M1"));
			assertTrue(SearchIndexStream.getIndex().containsKey("notes:///R1/P1"));
		}
	}

	@Test
	void batchesOfTheSettingsSizeCoverEveryDocument() throws Exception {
		Preferences settings = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets");
		settings.putInt("maxDocsToIndexPerSession", 2);
		Path database = write(dir.resolve("batch.xml"), document("B1"), document("B2"), document("B3"), document("B4"));
		try (TestHost host = new TestHost()) {
			host.index(database);
			assertEquals("<request><searchindex done=\"" + database + "\"></searchindex></request>", host.next());
			host.assertNothingPosted();
			assertTrue(SearchIndexStream.getIndex().keySet()
					.containsAll(List.of("notes:///R1/B1", "notes:///R1/B2", "notes:///R1/B3", "notes:///R1/B4")));
		} finally {
			settings.remove("maxDocsToIndexPerSession");
		}
	}

	@Test
	void aDatabaseThatChangesBetweenBatchesEndsTheJob() throws Exception {
		Preferences settings = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets");
		settings.putInt("maxDocsToIndexPerSession", 2);
		try (TestHost host = new TestHost()) {
			// A later batch that can't open the database fails the job: no done message, and no endless retry.
			Path failing = write(dir.resolve("failing.xml"), document("F1"), document("F2"), document("F3"), document("F4"),
					document("F5"), document("F6"));
			host.index(failing);
			awaitIndexed("notes:///R1/F1");
			Files.delete(failing);
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> Job.getJobManager().join(null, null));
			host.assertNothingPosted();

			// Documents deleted between batches end the job at the lower count.
			Path shrinking = write(dir.resolve("shrinking.xml"), document("D1"), document("D2"), document("D3"), document("D4"),
					document("D5"), document("D6"));
			host.index(shrinking);
			awaitIndexed("notes:///R1/D1");
			write(shrinking, document("D1"));
			assertEquals("<request><searchindex done=\"" + shrinking + "\"></searchindex></request>", host.next());
		} finally {
			settings.remove("maxDocsToIndexPerSession");
		}
	}
}
