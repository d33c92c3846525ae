/* Stand-in for the host client's search indexer API, which is not to be had here. */
package com.ibm.rcp.search.indexers.documents.types;

import java.util.Date;

public interface OpenedDocument {

	Date getOpenedDate();
}
