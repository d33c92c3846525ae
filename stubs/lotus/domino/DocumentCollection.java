/* Stand-in for the host client's document database API (lotus.domino), which is not to be had here. */
package lotus.domino;

import java.util.List;

public class DocumentCollection {

	private final List<Document> documents;
	private int position;

	DocumentCollection(List<Document> documents) {
		this.documents = documents;
	}

	public int getCount() throws NotesException {
		return documents.size();
	}

	/** 1-based; also the place that getNextDocument goes on from. Null past the end. */
	public Document getNthDocument(int n) throws NotesException {
		position = n;
		return n >= 1 && n <= documents.size() ? documents.get(n - 1) : null;
	}

	public Document getNextDocument() throws NotesException {
		return getNthDocument(position + 1);
	}

	public void recycle() throws NotesException {
	}
}
