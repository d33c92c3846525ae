package com.ibm.notes.search.indexer.documents;

import static com.ibm.notes.search.indexer.TestHost.item;
import static com.ibm.notes.search.indexer.TestHost.open;
import static com.ibm.notes.search.indexer.TestHost.typed;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.rcp.search.indexers.documents.IndexPerson;

import java.nio.file.Path;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;

import lotus.domino.Document;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NotesDocumentTest {

	@TempDir
	Path dir;

	@Test
	void titleIsTheTitleItemElseTheSubject() throws Exception {
		assertEquals("T", new NotesDocument(open(dir, item("Subject", "Plan"), item("Title", "T"))).getTitle());
		assertEquals("Plan", new NotesDocument(open(dir, item("Subject", "Plan"), item("Title", ""))).getTitle());
		assertNull(new NotesDocument(open(dir, item("Body", "x"))).getTitle());
	}

	@Test
	void contentsHoldOnlyContentItems() throws Exception {
		NotesDocument doc = new NotesDocument(open(dir, item("Subject", "Plan"), typed("Body", 1, "Hello"), item("$Ref", "x"),
				item("Body_StoredForm", "y"), typed("Flags", 4, "z"), typed("Size", 768, "3")));
		assertEquals("Plan\nHello\n3.0\n", doc.getContents());
	}

	@Test
	void peopleAreNamedByTheirPhraseOrAbbreviatedName() throws Exception {
		NotesDocument doc = new NotesDocument(open(dir,
				typed("$UpdatedBy", 1074, "CN=Ann Lee/OU=Sales/O=Acme", "\"Bob Roe\" <bob@acme.com>", "", " cy@acme.com ")));
		assertArrayEquals(new String[] { "Ann Lee/Sales/Acme", "Bob Roe", "cy@acme.com" },
				Arrays.stream(doc.getPeople()).map(IndexPerson::getName).toArray());
	}

	@Test
	void severalValuesBecomeAnArrayOfTheFirstValuesType() throws Exception {
		Document doc = open(dir, typed("Sizes", 768, "1", "2.5"), typed("Body", 1, "Rich"),
				typed("Dates", 1024, "2026-12-01T09:00:00Z", "2026-12-02T09:00:00Z"));
		assertArrayEquals(new Double[] { 1.0, 2.5 }, (Double[]) new NotesField(doc.getFirstItem("Sizes")).getValue());
		assertEquals("Rich", new NotesField(doc.getFirstItem("Body")).getValue());
		assertArrayEquals(new Date[] { Date.from(Instant.parse("2026-12-01T09:00:00Z")), Date.from(Instant.parse("2026-12-02T09:00:00Z")) },
				(Date[]) new NotesField(doc.getFirstItem("Dates")).getValue());
	}
}
