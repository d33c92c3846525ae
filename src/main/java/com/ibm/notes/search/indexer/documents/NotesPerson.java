package com.ibm.notes.search.indexer.documents;

import com.ibm.rcp.search.indexers.documents.IndexPerson;

/**
 * This class represents a person in Lotus Notes
 * 
 */
public class NotesPerson implements IndexPerson {

	private String name;
	
	/**
	 * Name is stored as given; NotesDocument passes it already trimmed.
	 */
	public NotesPerson(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
