/* Stand-in for the host client's search indexer API, which is not to be had here. */
package com.ibm.rcp.search.indexers.documents.types;

import com.ibm.rcp.search.indexers.documents.IndexPerson;

import java.util.Date;

public interface MailDocument {

	IndexPerson[] getAddressBCC();

	IndexPerson[] getAddressCC();

	IndexPerson[] getAddressTo();

	String[] getFolders();

	String getMessage();

	IndexPerson getReplyTo();

	IndexPerson getSender();

	Date getSentDate();

	Date getDate();
}
