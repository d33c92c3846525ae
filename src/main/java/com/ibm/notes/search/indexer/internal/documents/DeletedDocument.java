package com.ibm.notes.search.indexer.internal.documents;

import com.ibm.rcp.search.indexers.documents.DeleteDocument;

import lotus.domino.Document;
import lotus.domino.NotesException;

/**
 * This class holds references to deleted notes documents, exposing them to
 * the RCP core by implementing the DeleteDocument interface.
 * @see DeleteDocument
 */
public class DeletedDocument implements DeleteDocument {

    /**
     * The originating document.
     */
    private Document doc;
    
    /**
     * The document's URL. Loaded on demand.
     */
    private String url;
    
    /**
     * Constructs a new DeletedDocument.
     * @param doc
     *      A Domino document that has been deleted
     */
    public DeletedDocument(Document doc) { 
        this.doc = doc;
        // url stays null until getUrl loads it.
        this.url = null;
    }  
    
    /**
     * Gets the URL of the deleted document, loading it on first use.
     * @return the document's URL, or null if it can't be read.
     */
    public synchronized String getUrl() {
        // Loaded once. A failed load leaves url null, so the next call tries again.
        if (this.url == null) {
            
            // We want to use the url given in the $_$URL field if it exists.
            try {
                // $_$URL is only read from a document that carries both $_$URL and $_$Event.
                if (MarshalledDocument.isMarshalledDocument(doc)) {
                    url = doc.getItemValueString(MarshalledDocument.FIELD_URL);
                }
            } catch (NotesException nex) {
                url = null;
                nex.printStackTrace();
            }
            
            // An empty $_$URL counts as absent, so the Notes URL is used instead.
            if (this.url == null || this.url.length() == 0) {
                // Fall back to the Notes URL of the document.
                try {
                    url = doc.getNotesURL();
                } catch (NotesException nex) {
                    url = null;
                    nex.printStackTrace();
                }
            }
        } 
        return this.url;
    }
    
    /**
     * Recycles the reference to the document that this instance
     * represents.
     * @throws NotesException
     *      When an error occurs while recycling the underlying notes document.
     */
    public void recycle() throws NotesException {
        // Call getUrl first if the id is needed afterwards. Until url is cached, getUrl has to
        // read the document.
        this.doc.recycle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getEvent() {
        // This is the same code that MarshalledDocument.isDeleted compares $_$Event against.
        return 8;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getDataTypes() {
        return new String[] {
                "types.notes"
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUniqueId() {
        // The URL doubles as the id, so a null URL gives a null id.
        return getUrl();
    }
}
