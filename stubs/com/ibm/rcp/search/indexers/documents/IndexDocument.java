/* Stand-in for the host client's search indexer API, which is not to be had here. */
package com.ibm.rcp.search.indexers.documents;

import java.util.Date;

/** A document to be indexed. getType gives a view of it as a typed document, or null. */
public interface IndexDocument extends DocumentReference {

	String getTitle();

	String getContents();

	String getDescription();

	Date getDate();

	IndexPerson[] getPeople();

	IndexField[] getFields();

	IndexAttachment[] getAttachments();

	String[] getTags();

	Object getType(Class type);
}
