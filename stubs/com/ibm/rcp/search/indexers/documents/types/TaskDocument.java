/* Stand-in for the host client's search indexer API, which is not to be had here. */
package com.ibm.rcp.search.indexers.documents.types;

import com.ibm.rcp.search.indexers.documents.IndexPerson;

import java.util.Date;

public interface TaskDocument {

	String getDescription();

	Date getCompletedDate();

	Date getDueDate();

	IndexPerson[] getOptionalParticipants();

	IndexPerson getOwner();

	int getPriority();

	IndexPerson[] getRequiredParticipants();

	Date getStartDate();

	int getStatus();
}
