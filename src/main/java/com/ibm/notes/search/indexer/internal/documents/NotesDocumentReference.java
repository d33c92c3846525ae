/*
 * Snapshots the event, unique id and data types of another DocumentReference when it is
 * constructed, then returns those stored values, so later reads never call back into the source.
 */
package com.ibm.notes.search.indexer.internal.documents;

import com.ibm.rcp.search.indexers.documents.DocumentReference;

import lotus.domino.NotesException;

public class NotesDocumentReference implements DocumentReference {
    
    private int event;
    private String unid;
    private String[] types;

    public NotesDocumentReference(DocumentReference doc) throws NotesException {
        this.event = doc.getEvent();
        this.unid = doc.getUniqueId();
        this.types = doc.getDataTypes(); 
    }

    @Override
    public String[] getDataTypes() {
        return this.types;
    }

    @Override
    public int getEvent() {
        return this.event;
    }

    @Override
    public String getUniqueId() {
        return this.unid;
    }

}
