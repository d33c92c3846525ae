/* Stand-in for the host client's document database API (lotus.domino), which is not to be had here. */
package lotus.domino;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A database is a plain XML file:
 * &lt;database replicaid="…" server=""&gt;&lt;document unid="…" created="…" modified="…"&gt;
 * &lt;item name="Subject" type="1280"&gt;&lt;value&gt;Plan&lt;/value&gt;&lt;/item&gt;…
 */
public class Database {

	private final Session parent;
	private final String path;
	private String replicaId;
	private String server;
	private List<Document> documents;

	Database(Session parent, String path) {
		this.parent = parent;
		this.path = path;
	}

	public boolean isOpen() throws NotesException {
		return documents != null;
	}

	public void open() throws NotesException {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
			replicaId = root.getAttribute("replicaid");
			server = root.getAttribute("server");
			List<Document> read = new ArrayList<Document>();
			NodeList list = root.getElementsByTagName("document");
			for (int i = 0; i < list.getLength(); i++) {
				read.add(new Document(this, (Element) list.item(i)));
			}
			documents = read;
		} catch (Exception e) {
			throw new NotesException("Database " + path + " cannot be opened", e);
		}
	}

	public DocumentCollection getAllDocuments() throws NotesException {
		return new DocumentCollection(documents);
	}

	public Session getParent() throws NotesException {
		return parent;
	}

	public String getReplicaID() throws NotesException {
		return replicaId;
	}

	public String getServer() throws NotesException {
		return server;
	}

	/**
	 * Does nothing in this stub, unlike the Domino Java API, where recycle frees the native memory
	 * held by the database object.
	 */
	public void recycle() throws NotesException {
	}
}
