/*
 * Exposes a marshalled Notes mail message through the MailDocument interface. Recipients, sender,
 * reply-to, body and sent date are read from $_$_ reference fields, whose values name the items
 * that hold the data. getDate prefers the sent date over the inherited date.
 */
package com.ibm.notes.search.indexer.internal.documents;

import com.ibm.rcp.search.indexers.documents.IndexPerson;
import com.ibm.rcp.search.indexers.documents.types.MailDocument;

import java.util.Date;

import lotus.domino.Document;

/**
 * This class represents notes mail documents.
 * <p>
 * Please note: mail document fields will only return values properly
 * if they are first marshalled.
 */ 

public class NotesMailDocument extends MarshalledDocument 
    implements MailDocument {
    
    private static final String FIELD_BCC = "$_$_MailBCC"; //$NON-NLS-1$
    private static final String FIELD_CC = "$_$_MailCC"; //$NON-NLS-1$
    private static final String FIELD_TO = "$_$_MailTo"; //$NON-NLS-1$
    /**
     * This name lacks the $_$_ prefix, so its own values are returned as the folder names.
     */
    private static final String FIELD_FOLDER = "$_$MailFolder"; //$NON-NLS-1$
    /**
     * This is the same body reference name that the calendar and task documents use; here it feeds
     * getMessage instead of overriding getDescription.
     */
    private static final String FIELD_BODY = "$_$_DocBody"; //$NON-NLS-1$
    private static final String FIELD_REPLY = "$_$_MailReply"; //$NON-NLS-1$
    private static final String FIELD_FROM = "$_$_MailFrom"; //$NON-NLS-1$
    private static final String FIELD_DATE = "$_$_MailSentDate"; //$NON-NLS-1$

    public NotesMailDocument(Document doc) {
        super(doc);
    }
    
    /**
     * {@inheritDoc}
     */
    public IndexPerson[] getAddressBCC() {
        // getFieldPeople builds the recipient array from the item that the reference field names.
        return this.getFieldPeople(FIELD_BCC);
    }
    
    /**
     * {@inheritDoc}
     */
    public IndexPerson[] getAddressCC() {
        return this.getFieldPeople(FIELD_CC);
    }
    
    /**
     * {@inheritDoc}
     */
    public IndexPerson[] getAddressTo() {
        return this.getFieldPeople(FIELD_TO);
    }
    
    /**
     * {@inheritDoc}
     */
    public String[] getFolders() {
        return this.getFieldArray(FIELD_FOLDER);
    }

    /**
     * {@inheritDoc}
     */
    public String getMessage() {
        return this.getFieldString(FIELD_BODY);
    }
    
    /**
     * {@inheritDoc}
     */
    public IndexPerson getReplyTo() {
        return this.getFieldPerson(FIELD_REPLY);
    }
    
    /**
     * {@inheritDoc}
     */
    public IndexPerson getSender() {
        return this.getFieldPerson(FIELD_FROM);
    }
    
    /**
     * {@inheritDoc}
     */
    public Date getSentDate() {
        return this.getFieldDate(FIELD_DATE);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Date getDate() {
        // A sent date takes priority; when it is null, super.getDate supplies the value.
        Date date = this.getSentDate();
        if (date != null) {
            return date;
        }
        return super.getDate();
    }

}
