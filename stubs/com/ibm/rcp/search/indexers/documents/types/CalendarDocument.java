/* Stand-in for the host client's search indexer API, which is not to be had here. */
package com.ibm.rcp.search.indexers.documents.types;

import com.ibm.rcp.search.indexers.documents.IndexPerson;

import java.util.Date;

public interface CalendarDocument {

	IndexPerson getChair();

	String getDescription();

	String getLocation();

	String getRoom();

	IndexPerson[] getOptionalAttendees();

	IndexPerson[] getRequiredAttendees();

	String getResources();

	Date[] getStartDates();

	long getDuration();

	int getEntryType();

	Date getDate();
}
