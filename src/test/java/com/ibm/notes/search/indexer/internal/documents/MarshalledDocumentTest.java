package com.ibm.notes.search.indexer.internal.documents;

import static com.ibm.notes.search.indexer.TestHost.item;
import static com.ibm.notes.search.indexer.TestHost.open;
import static com.ibm.notes.search.indexer.TestHost.typed;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.rcp.search.indexers.documents.IndexField;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarshalledDocumentTest {

	@TempDir
	Path dir;

	@Test
	void referencesAreFollowedAndASelfReferenceReadsNothing() throws Exception {
		MarshalledDocument doc = new MarshalledDocument(open(dir, item("$_$_Title", "$_$_Next"), item("$_$_Next", "Subject"),
				item("Subject", "Plan"), item("$_$_Abstract", "$_$_ABSTRACT"), item("$_$Tags", "a", "b")));
		assertEquals("Plan", doc.getTitle());
		assertNull(doc.getDescription());
		assertArrayEquals(new String[] { "a", "b" }, doc.getTags());
	}

	@Test
	void fieldPairsNameEachValueByItsHeader() throws Exception {
		MarshalledDocument doc = new MarshalledDocument(open(dir,
				item("$_$_ContactPairPhone", "Phone", "PhoneLabel", "Missing", "MissingLabel", "Cell", "CellLabel", "Fax"),
				item("Phone", "555"), item("PhoneLabel", "Office"), item("Cell", "556"), item("CellLabel", ""), item("Fax", "557")));
		IndexField[] pairs = doc.getFieldPairs("$_$_ContactPairPhone");
		assertEquals(2, pairs.length);
		assertEquals("Office=555", pairs[0].getName() + "=" + pairs[0].getValue());
		assertEquals("CellLabel=556", pairs[1].getName() + "=" + pairs[1].getValue());
	}

	@Test
	void calendarAndTaskValuesOutOfRangeReadAsZero() throws Exception {
		NotesCalendarDocument calendar = new NotesCalendarDocument(open(dir, typed("$_$CalType", 768, "5"),
				item("$_$_CalStartTimes", "Start"), typed("Start", 1024, "2026-12-10T10:00:00Z")));
		assertEquals(0, calendar.getEntryType());
		assertEquals(0, calendar.getDuration());
		NotesTaskDocument task = new NotesTaskDocument(open(dir, typed("$_$TaskPriority", 768, "4"), typed("$_$TaskStatus", 768, "7")));
		assertEquals(0, task.getPriority());
		assertEquals(0, task.getStatus());
	}

	@Test
	void deletedDocumentTakesItsUrlFromDollarUrlElseFromNotes() throws Exception {
		String event = typed("$_$Event", 768, "8");
		assertEquals("notes:///R1/OLD", new DeletedDocument(open(dir, item("$_$URL", "notes:///R1/OLD"), event)).getUniqueId());
		assertEquals("notes:///R1/U1", new DeletedDocument(open(dir, item("$_$URL", ""), event)).getUniqueId());
		assertEquals("notes:///R1/U1", new DeletedDocument(open(dir, item("$_$URL", "notes:///R1/OLD"))).getUniqueId());
	}
}
