/*
 * Exposes a marshalled Notes contact through the ContactDocument interface. Each single-valued
 * accessor reads one $_$_ reference field through the inherited getters, which follow the field's
 * value to the item that holds the data. The four list accessors instead pass a $_$_ContactPair
 * field to getFieldPairs. That method reads the field's values as alternating item and header
 * names and builds one IndexField per pair. It caches the resulting array per field until recycle
 * clears the cache.
 */
package com.ibm.notes.search.indexer.internal.documents;

import com.ibm.rcp.search.indexers.documents.IndexField;
import com.ibm.rcp.search.indexers.documents.IndexPerson;
import com.ibm.rcp.search.indexers.documents.types.ContactDocument;

import lotus.domino.Document;

/**
 * This class represents notes contact documents.
 * <p>
 * Please note: contact documents will only return values properly
 * if they are first marshalled.
 */ 

public class NotesContactDocument extends MarshalledDocument 
    implements ContactDocument {

    private static final String FIELD_FIRSTNAME = "$_$_ContactFirstName"; //$NON-NLS-1$
    private static final String FIELD_LASTNAME = "$_$_ContactLastName"; //$NON-NLS-1$
    private static final String FIELD_FULLNAME = "$_$_ContactFullName"; //$NON-NLS-1$
    private static final String FIELD_SHORTNAME = "$_$_ContactShortName"; //$NON-NLS-1$
    private static final String FIELD_PHONETICNAME = "$_$_ContactPhoneticName"; //$NON-NLS-1$
    private static final String FIELD_COMPANY = "$_$_ContactCompany"; //$NON-NLS-1$
    private static final String FIELD_JOBTITLE = "$_$_ContactJobTitle"; //$NON-NLS-1$
    private static final String FIELD_COUNTRY = "$_$_ContactCountry"; //$NON-NLS-1$
    private static final String FIELD_LANGUAGE = "$_$_ContactLanguage"; //$NON-NLS-1$
    private static final String FIELD_MESSAGINGID = "$_$_ContactMessagingId"; //$NON-NLS-1$
    private static final String FIELD_MANAGER = "$_$_ContactManager"; //$NON-NLS-1$
    private static final String FIELD_ASSISTANT = "$_$_ContactAssistant"; //$NON-NLS-1$
    private static final String FIELD_WEBSITE = "$_$_ContactWebsite"; //$NON-NLS-1$
    private static final String FIELD_DEPARTMENT = "$_$_ContactDepartment"; //$NON-NLS-1$
    private static final String FIELD_LOCATION = "$_$_ContactLocation"; //$NON-NLS-1$
    private static final String FIELD_BLOGSITE = "$_$_ContactBlogSite"; //$NON-NLS-1$
    
    /**
     * getFieldPairs reads these pair fields straight from the backend item and does not
     * dereference them. Their values list names in the order value item, header field, value item,
     * header field, and so on.
     */
    private static final String FIELD_REFPAIR_EMAILS = "$_$_ContactPairEmails"; //$NON-NLS-1$
    private static final String FIELD_REFPAIR_MAILING = "$_$_ContactPairMailing"; //$NON-NLS-1$
    private static final String FIELD_REFPAIR_PHONE = "$_$_ContactPairPhone"; //$NON-NLS-1$
    
    /**
     * Has the same pair layout as the fields above and supplies getUserFields.
     */
    private static final String FIELD_REFPAIR_OTHER = "$_$_ContactPairOther"; //$NON-NLS-1$
    
    public NotesContactDocument(Document doc) {
        super(doc);
    }

    /**
     * {@inheritDoc}
     */
    public IndexPerson getAssistant() {
        return getFieldPerson(FIELD_ASSISTANT);
    }

    /**
     * {@inheritDoc}
     */
    public String getBlogSite() {
        return getFieldString(FIELD_BLOGSITE);
    }

    /**
     * {@inheritDoc}
     */
    public String getCompanyName() {
        return getFieldString(FIELD_COMPANY);
    }

    /**
     * {@inheritDoc}
     */
    public String getCountry() {
        return getFieldString(FIELD_COUNTRY);
    }

    /**
     * {@inheritDoc}
     */
    public String getDepartment() {
        return getFieldString(FIELD_DEPARTMENT);
    }

    /**
     * {@inheritDoc}
     */
    public String getFirstName() {
        return getFieldString(FIELD_FIRSTNAME);
    }

    /**
     * {@inheritDoc}
     */
    public String getFullName() {
        return getFieldString(FIELD_FULLNAME);
    }

    /**
     * {@inheritDoc}
     */
    public String getJobTitle() {
        return getFieldString(FIELD_JOBTITLE);
    }

    /**
     * {@inheritDoc}
     */
    public String getLanguage() {
        return getFieldString(FIELD_LANGUAGE);
    }

    /**
     * {@inheritDoc}
     */
    public String getLastName() {
        return getFieldString(FIELD_LASTNAME);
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
    public IndexPerson getManager() {
        return getFieldPerson(FIELD_MANAGER);
    }

    /**
     * {@inheritDoc}
     */
    public String getMessagingID() {
        return getFieldString(FIELD_MESSAGINGID);
    }

    /**
     * {@inheritDoc}
     */
    public IndexPerson getPerson() {
        // Reads the same full-name reference as getFullName, but getFieldPerson turns the value
        // into an IndexPerson.
        return getFieldPerson(FIELD_FULLNAME);
    }

    /**
     * {@inheritDoc}
     */
    public String getPhoneticName() {
        return getFieldString(FIELD_PHONETICNAME);
    }

    /**
     * {@inheritDoc}
     */
    public String getShortName() {
        return getFieldString(FIELD_SHORTNAME);
    }

    /**
     * {@inheritDoc}
     */
    public String getWebsite() {
        return getFieldString(FIELD_WEBSITE);
    }

    /**
     * {@inheritDoc}
     */
    public IndexField[] getPhoneNumbers() {
        // Returns null when the pair field is missing, empty or yields no pairs. A header whose
        // field is empty falls back to the header field's name: the values Phone1, PhoneLabel1
        // with PhoneLabel1 empty give a field headed PhoneLabel1.
        return getFieldPairs(FIELD_REFPAIR_PHONE);
    }

    /**
     * {@inheritDoc}
     */
    public IndexField[] getUserFields() {
        // The array is built once and cached. Later changes to the backend items are not seen
        // until recycle clears the cache.
        return getFieldPairs(FIELD_REFPAIR_OTHER);
    }

    /**
     * {@inheritDoc}
     */
    public IndexField[] getEmailAddresses() {
        return getFieldPairs(FIELD_REFPAIR_EMAILS);
    }
    
    /**
     * {@inheritDoc}
     */
    public IndexField[] getMailingAddresses() {
        return getFieldPairs(FIELD_REFPAIR_MAILING);
    }

}
