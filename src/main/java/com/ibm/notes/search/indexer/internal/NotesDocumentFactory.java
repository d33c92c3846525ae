package com.ibm.notes.search.indexer.internal;

import com.ibm.notes.search.indexer.documents.NotesDocument;
import com.ibm.notes.search.indexer.internal.documents.MarshalledDocument;
import com.ibm.notes.search.indexer.internal.documents.NotesCalendarDocument;
import com.ibm.notes.search.indexer.internal.documents.NotesContactDocument;
import com.ibm.notes.search.indexer.internal.documents.NotesMailDocument;
import com.ibm.notes.search.indexer.internal.documents.NotesTaskDocument;

import lotus.domino.Document;
import lotus.domino.NotesException;

public class NotesDocumentFactory {

	/**
	 * Returns a NotesDocument wrapper for the document parameter.  If the document
	 * is marshalled, then a typed NotesDocument
	 * is returned (eg. NotesCalendarDocument, etc), otherwise, a basic NotesDocument is returned.
	 * 
	 * @param document --  the IBM Domino Document.
	 * @return the rcp binding of the document  
	 * @throws NotesException
	 */
	public static NotesDocument getDocument (Document document) throws NotesException {
		// The stored type must equal exactly one of these bits. Any other value, such as
		// DOCTYPE_UNKNOWN (512) or a combination, gets the generic MarshalledDocument.
		if (MarshalledDocument.isMarshalledDocument(document)) {
			long type = MarshalledDocument.getDocumentType(document);
			if (type == CoreDefines.DOCTYPE_MAIL) return new NotesMailDocument(document);
			if (type == CoreDefines.DOCTYPE_CALENDAR) return new NotesCalendarDocument(document);
			if (type == CoreDefines.DOCTYPE_CONTACT) return new NotesContactDocument(document);
			if (type == CoreDefines.DOCTYPE_TASK) return new NotesTaskDocument(document);			
			return new MarshalledDocument(document);
		}
		return new NotesDocument(document); 
	}
	
	/**
	 * Returns true if this document is marked deleted
	 * @param document -- the Document
	 * @return true if this document is deleted
	 * @throws NotesException
	 */
	public static boolean isDeleted (Document document) throws NotesException {
		// Only marshalled documents can report deletion; every other document is treated as
		// present.
		if (MarshalledDocument.isMarshalledDocument(document)) {
			return MarshalledDocument.isDeleted(document);
		}
		return false;
	}
}
