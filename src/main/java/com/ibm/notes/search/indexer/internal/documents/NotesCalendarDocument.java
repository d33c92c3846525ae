/*
 * Exposes a marshalled Notes calendar entry through the CalendarDocument interface by mapping each
 * accessor to one marshalled field, read through the inherited field getters. A name starting with
 * $_$_ holds the name of the item to read, so a $_$_CalRoom value of Room makes getRoom return the
 * Room item's text.
 */
package com.ibm.notes.search.indexer.internal.documents;

import com.ibm.rcp.search.indexers.documents.IndexPerson;
import com.ibm.rcp.search.indexers.documents.types.CalendarDocument;

import java.util.Date;

import lotus.domino.Document;

/**
 * This class represents notes calendar documents.
 * <p>
 * Please note: calendar document fields will only return values properly
 * if they are first marshalled.
 */ 

public class NotesCalendarDocument extends MarshalledDocument 
    implements CalendarDocument {
    
    private static final String FIELD_CHAIR = "$_$_CalChair"; //$NON-NLS-1$
    private static final String FIELD_BODY = "$_$_DocBody"; //$NON-NLS-1$
    private static final String FIELD_LOCATION = "$_$_CalLocation"; //$NON-NLS-1$
    private static final String FIELD_OPTIONAL = "$_$_CalOptional"; //$NON-NLS-1$
    private static final String FIELD_REQUIRED = "$_$_CalRequired"; //$NON-NLS-1$
    private static final String FIELD_RESOURCES = "$_$_CalResources"; //$NON-NLS-1$
    private static final String FIELD_ROOM = "$_$_CalRoom"; //$NON-NLS-1$
    private static final String FIELD_START = "$_$_CalStartTimes"; //$NON-NLS-1$
    private static final String FIELD_END = "$_$_CalEndTimes"; //$NON-NLS-1$
    /**
     * This name lacks the $_$_ prefix, so getFieldInteger reads this field's own value rather than
     * following a reference.
     */
    private static final String FIELD_TYPE = "$_$CalType"; //$NON-NLS-1$

    public NotesCalendarDocument(Document doc) {
        super(doc);
    }
        
    /**
     * {@inheritDoc}
     */
    public IndexPerson getChair() {
        return getFieldPerson(FIELD_CHAIR);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
        // Replaces the $_$_Abstract source used by MarshalledDocument, so a calendar entry's
        // description comes from the item named by $_$_DocBody.
        return getFieldString(FIELD_BODY);
    }    

    /**
     * {@inheritDoc}
     */
    public String getLocation() {
        return getFieldString(FIELD_LOCATION);
    }
        
    /**
     * {@inheritDoc}
     */
    public String getRoom() {
        return getFieldString(FIELD_ROOM);
    }
    
    /**
     * {@inheritDoc}
     */
    public IndexPerson[] getOptionalAttendees() {
        return getFieldPeople(FIELD_OPTIONAL);
    }
    
    /**
     * {@inheritDoc}
     */
    public IndexPerson[] getRequiredAttendees() {
        return getFieldPeople(FIELD_REQUIRED);
    }

    /**
     * {@inheritDoc}
     */
    public String getResources() {
        return getFieldString(FIELD_RESOURCES);
    }

    /**
     * {@inheritDoc}
     */
    public Date[] getStartDates() {
        return getFieldDates(FIELD_START);
    }

    /**
     * {@inheritDoc}
     */
    public long getDuration() {
        // Each end is read as a single date from its referenced item. The result is end minus
        // start in milliseconds, so 10:00 to 11:30 gives 5,400,000.
        Date start = getFieldDate(FIELD_START);
        Date end = getFieldDate(FIELD_END);
        // If either the start or the end date is missing, the duration is 0 rather than an
        // exception.
        if (start == null || end == null) {
            return 0;
        }
        return end.getTime() - start.getTime();
    }
    
    /**
     * {@inheritDoc}
     */
    public int getEntryType() {
        Integer value = getFieldInteger(FIELD_TYPE);
        if (value != null) {
            int intValue = value.intValue();
            // Codes 0 through 4 pass through unchanged; a missing value or any other code, such as
            // 7, becomes 0.
            switch (intValue) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return intValue;
            }                
        }
        return 0;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Date getDate() {
        // The first start time is used when there is one; with no start times the inherited date
        // is returned.
        Date[] dates = this.getStartDates();
        if (dates != null && dates.length > 0) {
            return dates[0];
        }
        return super.getDate();
    }

}
