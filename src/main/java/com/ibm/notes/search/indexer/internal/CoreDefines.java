/*
 * Holds the document type and note event codes as single-bit long values, so ChangeListener can OR
 * them into masks and NotesDocumentFactory can compare a document's type against them.
 */
package com.ibm.notes.search.indexer.internal;

public class CoreDefines {

	public final static long DOCTYPE_MAIL = 0x00000001; // 1
	public final static long DOCTYPE_CALENDAR = 0x00000002; // 2
	public final static long DOCTYPE_CONTACT = 0x00000004; // 4
	public final static long DOCTYPE_TASK = 0x00000008; // 8
	public final static long DOCTYPE_UNKNOWN = 0x00000200; // 512
	public final static long DOCTYPE_FEED_ITEM = 0x00000800; // 2048
	
	public static final long SEARCH_NOTE_EVENT_ADDMOD 	= 0x00000002; // 2
	public static final long SEARCH_NOTE_EVENT_OPENED 	= 0x00000004; // 4
	public static final long SEARCH_NOTE_EVENT_DELETED	= 0x00000008; // 8
	public static final long SEARCH_NOTE_EVENT_EXISTS 	= 0x00000010; // 16
	
}
