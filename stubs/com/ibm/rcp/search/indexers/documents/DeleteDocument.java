/* Stand-in for the host client's search indexer API, which is not to be had here. */
package com.ibm.rcp.search.indexers.documents;

/** A document to be removed from the index. */
public interface DeleteDocument extends DocumentReference {
}
