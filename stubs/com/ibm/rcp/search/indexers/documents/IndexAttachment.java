/* Stand-in for the host client's search indexer API, which is not to be had here. */
package com.ibm.rcp.search.indexers.documents;

public interface IndexAttachment {

	String getName();
}
