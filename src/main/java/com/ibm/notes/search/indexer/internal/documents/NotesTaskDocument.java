/*
 * Exposes a marshalled Notes task through the TaskDocument interface. The date, person and body
 * accessors read $_$_ reference fields through the inherited getters. Priority and status are read
 * directly, and any value outside the known code ranges becomes 0. getDate prefers the start date
 * over the inherited date.
 */
package com.ibm.notes.search.indexer.internal.documents;

import com.ibm.rcp.search.indexers.documents.IndexPerson;
import com.ibm.rcp.search.indexers.documents.types.TaskDocument;

import java.util.Date;

import lotus.domino.Document;

/**
 * This class represents notes task documents.
 * <p>
 * Please note: task document fields will only return values properly
 * if they are first marshalled.
 */ 

public class NotesTaskDocument extends MarshalledDocument 
    implements TaskDocument {
    
    private static final String FIELD_BODY = "$_$_DocBody"; //$NON-NLS-1$
    private static final String FIELD_OWNER = "$_$_TaskOwner"; //$NON-NLS-1$
    private static final String FIELD_OPTIONAL = "$_$_TaskOptional"; //$NON-NLS-1$
    private static final String FIELD_REQUIRED = "$_$_TaskRequired"; //$NON-NLS-1$
    private static final String FIELD_DATESTART = "$_$_TaskDateStart"; //$NON-NLS-1$
    private static final String FIELD_DATEDUE = "$_$_TaskDateDue"; //$NON-NLS-1$
    private static final String FIELD_DATECOMPLETED = "$_$_TaskDateCompleted"; //$NON-NLS-1$
    /**
     * These two names lack the $_$_ prefix, so their own integer values are read rather than a
     * referenced item.
     */
    private static final String FIELD_PRIORITY = "$_$TaskPriority"; //$NON-NLS-1$
    private static final String FIELD_STATUS = "$_$TaskStatus"; //$NON-NLS-1$
    
    public NotesTaskDocument(Document doc) {
        super(doc);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
        // Overrides MarshalledDocument's abstract-based description with the item named by
        // $_$_DocBody.
        return this.getFieldString(FIELD_BODY);
    }
    
    /**
     * {@inheritDoc}
     */
    public Date getCompletedDate() {
        return this.getFieldDate(FIELD_DATECOMPLETED);
    }
    
    /**
     * {@inheritDoc}
     */
    public Date getDueDate() {
        return this.getFieldDate(FIELD_DATEDUE);
    }
    
    /**
     * {@inheritDoc}
     */
    public IndexPerson[] getOptionalParticipants() {
        return this.getFieldPeople(FIELD_OPTIONAL);
    }
    
    /**
     * {@inheritDoc}
     */
    public IndexPerson getOwner() {
        return this.getFieldPerson(FIELD_OWNER);
    }
    
    /**
     * {@inheritDoc}
     */
    public int getPriority() {
        Integer value = this.getFieldInteger(FIELD_PRIORITY);
        if (value != null) {
            int intValue = value.intValue();
            // Codes 0 through 3 are kept; a missing value or any other code, such as 5, becomes 0.
            switch (intValue) {
            case 0:
            case 1:
            case 2:
            case 3:
                return intValue;
            }
        }
        return 0;
    }
    
    /**
     * {@inheritDoc}
     */
    public IndexPerson[] getRequiredParticipants() {
        return this.getFieldPeople(FIELD_REQUIRED);
    }
    
    /**
     * {@inheritDoc}
     */
    public Date getStartDate() {
        return this.getFieldDate(FIELD_DATESTART);
    }
    
    /**
     * {@inheritDoc}
     */
    public int getStatus() {
        Integer value = this.getFieldInteger(FIELD_STATUS);
        if (value != null) {
            int intValue = value.intValue();
            // Codes 0 through 6 are kept; a missing value or any other code, such as 9, becomes 0.
            switch (intValue) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return intValue;
            }
        }
        return 0;   
    }
    
    @Override
    public Date getDate() {
        // A start date takes priority; when it is null, the inherited date is returned.
        Date date = this.getStartDate();
        if (date != null) {
            return date;
        }
        return super.getDate();
    }
}
