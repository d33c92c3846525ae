package com.ibm.notes.search.indexer.internal.documents;

import com.ibm.notes.search.indexer.documents.NotesDocument;
import com.ibm.notes.search.indexer.documents.NotesField;
import com.ibm.notes.search.indexer.internal.CoreDefines;
import com.ibm.rcp.search.indexers.documents.IndexAttachment;
import com.ibm.rcp.search.indexers.documents.IndexField;
import com.ibm.rcp.search.indexers.documents.IndexPerson;
import com.ibm.rcp.search.indexers.documents.types.OpenedDocument;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

/**
 * This class wraps Notes documents whose special $_$ fields describe the
 * document for the indexer. Fields whose names begin with $_$_ hold the
 * name of the item that carries the actual value, and the $_$Event field
 * gives the event that caused the document to be marshalled.
 * This can be used as a superclass or as a drop-in replacement for the
 * NotesDocument class.
 *
 * @see NotesDocument
 */
public class MarshalledDocument extends NotesDocument {

    /* Field names with special meanings */
    private static final String FIELD_REPID = "$_$ReplicaID"; //$NON-NLS-1$
    /**
     * Names starting with $_$_ are references: their first value is the name of the item that
     * holds the data. Names with a single $_$ prefix hold the data themselves. This one is
     * protected so DeletedDocument can read it straight from the backend document.
     */
    protected static final String FIELD_URL = "$_$URL";//$NON-NLS-1$
    private static final String FIELD_AUTHORS = "$_$Authors"; //$NON-NLS-1$
    private static final String FIELD_CREATIONDATE = "$_$Created"; //$NON-NLS-1$
    private static final String FIELD_FORM = "$_$OriginalForm"; //$NON-NLS-1$
    private static final String FIELD_MODDATE = "$_$ModTime"; //$NON-NLS-1$
    private static final String FIELD_PEOPLE = "$_$_People"; //$NON-NLS-1$
    private static final String FIELD_SERVER = "$_$Server"; //$NON-NLS-1$
    private static final String FIELD_TITLE = "$_$_Title"; //$NON-NLS-1$
    private static final String FIELD_UNID = "$_$UNID"; //$NON-NLS-1$
    private static final String FIELD_TAGS = "$_$Tags"; //$NON-NLS-1$
    private static final String FIELD_ATTACHNAMES = "$_$AttachNames"; //$NON-NLS-1$
    private static final String FIELD_EVENT = "$_$Event"; //$NON-NLS-1$
    private static final String FIELD_TYPE = "$_$Type"; //$NON-NLS-1$
    private static final String FIELD_INDEXTIME = "$_$IndexTime"; //$NON-NLS-1$
    private static final String FIELD_ABSTRACT = "$_$_Abstract"; //$NON-NLS-1$
    
    /**
     * Cache for referenced field pairs.
     */
    private Map pairs = new HashMap(2);
    
    /**
     * Additional fields.
     */
    IndexField[] additionalFields;

    /**
     * Constructs a new MarshalledDocument
     * around a specified Notes document.
     * @param doc
     *      A notes document.
     */
    public MarshalledDocument(Document doc) {
        super(doc);
    }
    
    /**
     * Gets the name of the field that the given name refers to.
     * Returns null if the name doesn't start with $_$_ or the field
     * has no value.
     * @param fieldName The field name to dereference.
     * @return The name of the field the given name refers to.
     */
    public String getFieldReference(String fieldName) {
        // Only $_$_ names are references. Any other name, including a plain $_$ one, yields null,
        // so callers read it directly.
        if (fieldName.startsWith("$_$_")) {
            // This calls super, not this. The override would dereference the reference field
            // itself instead of reading its value.
            String[] value = super.getFieldArray(fieldName);
            if (value != null && value.length > 0) {
                // A field that refers to itself is invalid.
                String retVal = value[0].trim();
                // A case-insensitive self-match returns a placeholder that doesn't start with
                // $_$_. The caller then reads it as a plain item and stops recursing.
                if (retVal.equalsIgnoreCase(fieldName.trim())) {
                    return "$$$$$$InvalidItem$$$$$$"; //$NON-NLS-1$
                }
                return retVal;
            }
        } 

        return null;
    }

    /**
     * Gets the value of the given field. If the field name begins with
     * $_$_, the field's value names the field to read instead.
     * 
     * @param relName
     *      The relative name of a field.
     * @return
     *      The dereferenced value of the field.
     * @see NotesDocument#getFieldDouble(String)
     */
    @Override
    public Double getFieldDouble(String relName) {
        // The recursive call goes through this override again, so a target that is itself a $_$_
        // name is followed a further step. Every getField override below works the same way.
        String abs = getFieldReference(relName);
        if (abs != null) {
            return getFieldDouble(abs);
        }
        return super.getFieldDouble(relName);
    }

    /**
     * Gets the values of the given field. If the field name begins with
     * $_$_, the field's value names the field to read instead.
     * 
     * @param relName
     *      The relative name of a field.
     * @return
     *      The dereferenced values of the field.
     * @see NotesDocument#getFieldDoubles(String)
     */
    @Override
    public Double[] getFieldDoubles(String relName) {
        String abs = getFieldReference(relName);
        if (abs != null) {
            return getFieldDoubles(abs);
        }
        return super.getFieldDoubles(relName);
    }

    /**
     * Gets the value of the given field. If the field name begins with
     * $_$_, the field's value names the field to read instead.
     * 
     * @param relName
     *      The relative name of a field.
     * @return
     *      The dereferenced value of the field.
     * @see NotesDocument#getFieldInteger(String)
     */
    @Override
    public Integer getFieldInteger(String relName) {
        String abs = getFieldReference(relName);
        if (abs != null) {
            return getFieldInteger(abs);
        }
        return super.getFieldInteger(relName);         
    }

    /**
     * Gets the values of the given field. If the field name begins with
     * $_$_, the field's value names the field to read instead.
     * 
     * @param relName
     *      The relative name of a field.
     * @return
     *      The dereferenced values of the field.
     * @see NotesDocument#getFieldIntegers(String)
     */
    @Override
    public synchronized Integer[] getFieldIntegers(String relName) {
        String abs = getFieldReference(relName);
        if (abs != null) {
            return getFieldIntegers(abs);
        }
        return super.getFieldIntegers(relName);         
    }

    /**
     * Gets the values of the given field. If the field name begins with
     * $_$_, the field's value names the field to read instead.
     * 
     * @param relName
     *      The relative name of a field.
     * @return
     *      The dereferenced values of the field.
     * @see NotesDocument#getFieldArray(String)
     */
    @Override
    public String[] getFieldArray(String relName) {
        String abs = getFieldReference(relName);
        if (abs != null) {
            return getFieldArray(abs);
        }
        return super.getFieldArray(relName);
    }
    
    /**
     * Gets the value of the given field. If the field name begins with
     * $_$_, the field's value names the field to read instead.
     * 
     * @param relName
     *      The relative name of a field.
     * @return
     *      The dereferenced value of the field.
     * @see NotesDocument#getFieldDate(String)
     */
    @Override
    public Date getFieldDate(String relName) {
        String abs = getFieldReference(relName);
        if (abs != null) {
            return getFieldDate(abs);
        }
        return super.getFieldDate(relName); 
    }

    /**
     * Gets the values of the given field. If the field name begins with
     * $_$_, the field's value names the field to read instead.
     * 
     * @param relName
     *      The relative name of a field.
     * @return
     *      The dereferenced values of the field.
     * @see NotesDocument#getFieldDates(String)
     */
    @Override
    public Date[] getFieldDates(String relName) {
        String abs = getFieldReference(relName);
        if (abs != null) {
            return getFieldDates(abs);
        }
        return super.getFieldDates(relName);
    }

    /**
     * Gets the values of the given field. If the field name begins with
     * $_$_, the field's value names the field to read instead.
     * 
     * @param relName
     *      The relative name of a field.
     * @return
     *      The dereferenced values of the field.
     * @see NotesDocument#getFieldPeople(String)
     */
    @Override
    public IndexPerson[] getFieldPeople(String relName) {
        String abs = getFieldReference(relName);
        if (abs != null) {
            return getFieldPeople(abs);
        }
        return super.getFieldPeople(relName);
    }

    /**
     * Gets the value of the given field. If the field name begins with
     * $_$_, the field's value names the field to read instead.
     * 
     * @param relName
     *      The relative name of a field.
     * @return
     *      The dereferenced value of the field.
     * @see NotesDocument#getFieldPerson(String)
     */
    @Override
    public IndexPerson getFieldPerson(String relName) {
        String abs = getFieldReference(relName);
        if (abs != null) {
            return getFieldPerson(abs);
        }
        return super.getFieldPerson(relName);
    }

    /**
     * Gets the value of the given field. If the field name begins with
     * $_$_, the field's value names the field to read instead.
     * 
     * @param relName
     *      The relative name of a field.
     * @return
     *      The dereferenced value of the field.
     * @see NotesDocument#getFieldString(String)
     */
    @Override
    public String getFieldString(String relName) {
        String abs = getFieldReference(relName);
        if (abs != null) {
            return getFieldString(abs);
        }
        return super.getFieldString(relName);        
    }
    
    /**
     * Gets a list of all authors for this document
     * based on the field $_$Authors.
     * @see NotesDocument#getFieldPeople(String)
     */
    @Override
    public IndexPerson[] getAuthors() {
        return getFieldPeople(FIELD_AUTHORS);
    }

    /**
     * Gets a list of all people involved in this document
     * based on the field $_$_People.
     * @see NotesDocument#getFieldPeople(String)
     */
    @Override
    public IndexPerson[] getPeople() {
        return getFieldPeople(FIELD_PEOPLE);
    }

    /**
     * Gets the creation date of this Notes document.
     * @see com.ibm.notes.search.indexer.documents.NotesDocument#getFieldDate(java.lang.String)
     */
    @Override
    public Date getCreationDate() {
        return getFieldDate(FIELD_CREATIONDATE);
    }

    /**
     * Gets the modification date of this Notes document.
     * @see com.ibm.notes.search.indexer.documents.NotesDocument#getFieldDate(java.lang.String)
     */
    @Override
    public Date getModifiedDate() {
        return getFieldDate(FIELD_MODDATE);
    }

    /**
     * Gets the form of this Notes document.
     * @see com.ibm.notes.search.indexer.documents.NotesDocument#getFieldString(java.lang.String)
     */
    @Override
    public String getForm() {
        return getFieldString(FIELD_FORM);
    }

    /**
     * Gets the replica id of this Notes document.
     * @see com.ibm.notes.search.indexer.documents.NotesDocument#getFieldString(java.lang.String)
     */
    @Override
    public String getReplicaId() {
        return getFieldString(FIELD_REPID);
    }

    /**
     * Gets the server where this Notes document resides.
     * @see com.ibm.notes.search.indexer.documents.NotesDocument#getFieldString(java.lang.String)
     */
    @Override
    public String getServer() {
        return getFieldString(FIELD_SERVER);
    }

    /**
     * Gets the title of this Notes document.
     * @see com.ibm.notes.search.indexer.documents.NotesDocument#getFieldString(java.lang.String)
     */
    @Override
    public String getTitle() {
        return getFieldString(FIELD_TITLE);
    }

    /**
     * Gets the UNID of this Notes document.
     * @see com.ibm.notes.search.indexer.documents.NotesDocument#getFieldString(java.lang.String)
     */
    @Override
    public String getUnid() {
        return getFieldString(FIELD_UNID);
    }

    /**
     * Gets the URL of this Notes document.
     * @see com.ibm.notes.search.indexer.documents.NotesDocument#getFieldString(java.lang.String)
     */
    @Override
    public String getUrl() {
        return getFieldString(FIELD_URL);
    }
    
    /**
     * Gets a list of the tags associated with this document.
     * @see com.ibm.notes.search.indexer.documents.NotesDocument#getFieldArray(java.lang.String)
     */
    @Override
    public String[] getTags() {
        return getFieldArray(FIELD_TAGS);
    }

    /**
     * Checks if the item is a true content item: a content item
     * of the superclass whose name doesn't start with "$_$".
     * @return true if the item is a content item; false otherwise.
     * @see NotesDocument#isContentItem(Item)
     */
    @Override
    protected boolean isContentItem(Item item) throws NotesException {
        // The superclass rules apply first; this method only narrows them.
        if (!super.isContentItem(item)) {
            return false;
        }
        String name = item.getName();
        if (name == null) {
            return false;
        }
        // Every marshalling field, references included, is kept out of the content.
        if (name.startsWith("$_$")) { //$NON-NLS-1$ 
            return false;
        }
        return true;
    }
    
    /**
     * This method determines whether a notes document is a 
     * marshalled document.
     * @param doc The document to be checked.
     * @return true if and only if doc is a marshalled document; 
     * false otherwise.
     * @throws NotesException If there is an error reading the document.
     */
    public static boolean isMarshalledDocument(Document doc) throws NotesException {
        // Both markers must be present. A document with only one of them is not marshalled.
        if (doc.hasItem(FIELD_URL) && doc.hasItem(FIELD_EVENT)) {
            return true;
        }
        return false;
    }
    
    /**
     * This method gets the document type of a notes document.
     * @param doc The document whose type to get.
     * @return The integer type of the document.
     * @throws NotesException
     */
    public static int getDocumentType(Document doc) throws NotesException {
        return doc.getItemValueInteger(FIELD_TYPE);
    }
    
    /**
     * Checks whether the marshalled event of the given document
     * is a removal.
     * @return true if the document marshals a deletion;
     *      false otherwise.
     * @throws NotesException
     */
    public static boolean isDeleted(Document doc) throws NotesException {
        // This is 8, the same code that DeletedDocument.getEvent reports.
        if (getNotesEvent(doc) == CoreDefines.SEARCH_NOTE_EVENT_DELETED) {
            return true; 
        }
        return false;
    }
    
    /**
     * Gets the marshalling event, as stored in the $_$Event field.
     * @param doc the underlying notes document
     * @return the Notes event code.
     * @throws NotesException
     */
    private static int getNotesEvent(Document doc) throws NotesException {
        return doc.getItemValueInteger(FIELD_EVENT);
    }
    
    /**
     * Gets this marshalling event as an index event.
     * @return the index event type
     */
    @Override
    public int getEvent() {
        // Codes 2 and 4 pass through unchanged. Every other code, including the 8 that isDeleted
        // checks, becomes 1.
        int event;
        try {
            int notesEvent = getNotesEvent(getBackendDocument());
            if (notesEvent == CoreDefines.SEARCH_NOTE_EVENT_ADDMOD) {
                event = 2;
            } else if (notesEvent == CoreDefines.SEARCH_NOTE_EVENT_OPENED) {
                event = 4;
            } else {
                // Any other event is treated as an add.
                event = 1;
            }
        } catch (NotesException e) {
            // A failed read also becomes 1, so this method never throws.
            event = 1;
        }
        return event;
    }

    /**
     * Recycles the underlying notes document and the
     * referenced field cache.
     * @throws NotesException
     */
    @Override
    public void recycle() throws NotesException {
        // clear out references
        pairs.clear();
        // call next
        super.recycle();
    }

    /**
     * Gets the fields referenced in pairs by the given field.
     * The given field lists item names in pairs: the item holding
     * the value, followed by the field holding its header.
     * @param field The name of the field that contains references
     * to the name/value pair fields.
     * @return The IndexField array, or null if none exist.
     */
    public synchronized IndexField[] getFieldPairs(String field) {
        // The cache key comes from makeKey. A cached NULL_OBJ marks a field already found empty or
        // unreadable, so it isn't read again until recycle clears the cache.
        Object o = pairs.get(makeKey(field));
        if (o == null) {
            // The value starts as the miss marker, so every early exit below caches a miss.
            o = NULL_OBJ;
            try {
                Document doc = getBackendDocument();
                if (doc.hasItem(field)) {
                    // The values alternate item name and header field name. For example, [Phone1,
                    // Phone1Label, Phone2, Phone2Label] gives two fields. A trailing item name
                    // with no header is dropped.
                    Vector values = doc.getItemValue(field);
                    if (values != null && values.size() > 0) {
                        List<IndexField> result = new ArrayList<IndexField>();
                        Iterator iter = values.iterator();
                        Item tempItem = null;
                        boolean getNext = true;
                        while (iter.hasNext()) {
                            String name = iter.next().toString();
                            try {
                                if (getNext) {
                                    // If the item is missing, tempItem stays null, and the header
                                    // name that follows is consumed without adding a field.
                                    tempItem = doc.getFirstItem(name);
                                } else if (tempItem != null) {
                                    // The header goes through getFieldString, so a $_$_ header
                                    // name is dereferenced. An empty or missing header falls back
                                    // to the header field's own name.
                                    String header = getFieldString(name);
                                    if (header == null || header.length() == 0) {
                                        header = name;
                                    }
                                    result.add(new NotesField(tempItem, header));
                                    tempItem = null;
                                }                            
                                getNext = !getNext;
                            } catch (NotesException nex) {
                                nex.printStackTrace();
                                // skip the header of a pair whose item failed
                                if (getNext && iter.hasNext()) {
                                    iter.next();
                                }
                                getNext = true;
                            }
                        } 
                        // An empty result leaves the miss marker, so callers get null, never an
                        // empty array.
                        if (result.size() > 0) {
                            o = result.toArray(new IndexField[result.size()]);
                        }
                    }
                }
            } catch(NotesException nex) {
                nex.printStackTrace();
                // A read failure is cached like a miss.
                o = NULL_OBJ;
            }
            pairs.put(makeKey(field), o);
        }
        // Callers receive the cached array itself, so changes to it are seen by later calls.
        if (o instanceof IndexField[]) {
            return (IndexField[])o;
        }
        return null;
    }
    
    /**
     * Gets the fields of this document that are not the target
     * of any field reference in the document.
     * @return An array of IndexField objects, or null if none.
     */
    public synchronized IndexField[] getAdditionalFields() {
        // This is computed once. Only a null result from getFields() leaves it null, so the next
        // call retries.
        if (additionalFields == null) {
            IndexField[] fields = getFields();
            if (fields != null) {
                Set<String> s = new HashSet(); //set of all reference fields
                try {
                    Iterator iter = getBackendDocument().getItems().iterator();
                    while(iter.hasNext()) {
                        Item item = (Item)iter.next();
                        // Collect the target of every $_$_ item, lowercased so that matching
                        // ignores case.
                        String value = getFieldReference(item.getName());
                        if (value != null) {
                            s.add(value.toLowerCase());
                        }
                    }
                } catch (NotesException nex) {
                    // A failure mid-scan leaves the set partial, so more fields are kept.
                    nex.printStackTrace();
                }
                List<IndexField> sup = new ArrayList<IndexField>();
                for (int i = 0; i < fields.length; i++) {
                    String name = fields[i].getName();
                    // Fields without a name are dropped.
                    if (name != null && !s.contains(name.toLowerCase())) {
                        sup.add(fields[i]);
                    }
                }
                // An empty array is cached here, so an empty result is not recomputed.
                additionalFields = sup.toArray(new IndexField[sup.size()]);
            }
        }
        // An empty result is reported as null.
        if (additionalFields == null || additionalFields.length == 0) {
            return null;
        }
        return additionalFields;
    }
    
    /**
     * Gets the description from the $_$_Abstract field.
     */
    @Override
    public String getDescription() {
        return getFieldString(FIELD_ABSTRACT);
    }

    /**
     * Gets a view of this document as the given type,
     * adding support for OpenedDocument.
     * @param type
     *      The class object representing the requested type.
     * @return
     *      An instance of the requested type centered around
     *      this document, or null if the type does not apply.
     */
    @Override
    public Object getType(Class type) {
        if (type == null) {
            return null;
        }
        
        // Superclass types take precedence. OpenedDocument is only built when the superclass
        // returns nothing.
        Object o = super.getType(type);
        if (o != null) {
            return o;
        } 
        
        if (type.equals(OpenedDocument.class)) {
            Date date = getOpenedDate();
            // This only happens when getEvent returns 4 and $_$IndexTime holds a date.
            if (date != null) {
                return new NotesOpenedDocument(date);
            }
        }
        return null;
    }

    /**
     * Gets the time the document was opened, if its event is a read.
     * @return the index time, or null if the event isn't a read.
     */
    public Date getOpenedDate() {
        // Only event 4 carries an open time; otherwise $_$IndexTime is ignored.
        if (getEvent() != 4) {
            return null;
        }
        return getFieldDate(FIELD_INDEXTIME);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IndexAttachment[] getAttachments() {
        // When $_$AttachNames is present, it replaces the superclass attachments entirely, even if
        // it is empty. One NotesAttachment is built per name, in order.
        String[] attachNames = getFieldArray(FIELD_ATTACHNAMES);
        if (attachNames == null) {
            return super.getAttachments();
        }
        IndexAttachment[] attachments = new IndexAttachment[attachNames.length];
        for (int i = 0; i < attachNames.length; i++) {
            attachments[i] = new NotesAttachment(attachNames[i]);
        }
        return attachments;
    }
    
    /**
     * An attachment that carries nothing but its name.
     */
    private static class NotesAttachment implements IndexAttachment {
        private String name;
        public NotesAttachment(String name) {this.name = name;}
        public String getName() {
            return name;
        }
    }

    private static class NotesOpenedDocument implements OpenedDocument {

        Date date;
        
        public NotesOpenedDocument(Date date) {
            this.date = date;
        }
        
        public Date getOpenedDate() {
            return this.date;
        }
    }
}
