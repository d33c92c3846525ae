/* Stand-in for the host client's search indexer API, which is not to be had here. */
package com.ibm.rcp.search.indexers.documents.types;

import com.ibm.rcp.search.indexers.documents.IndexField;
import com.ibm.rcp.search.indexers.documents.IndexPerson;

public interface ContactDocument {

	IndexPerson getAssistant();

	String getBlogSite();

	String getCompanyName();

	String getCountry();

	String getDepartment();

	String getFirstName();

	String getFullName();

	String getJobTitle();

	String getLanguage();

	String getLastName();

	String getLocation();

	IndexPerson getManager();

	String getMessagingID();

	IndexPerson getPerson();

	String getPhoneticName();

	String getShortName();

	String getWebsite();

	IndexField[] getPhoneNumbers();

	IndexField[] getUserFields();

	IndexField[] getEmailAddresses();

	IndexField[] getMailingAddresses();
}
