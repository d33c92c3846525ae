/* Stand-in for the host client's document database API (lotus.domino), which is not to be had here. */
package lotus.domino;

public class Session {

	/** Every database is a local file here, so the server name is not used. */
	public Database getDatabase(String server, String path) throws NotesException {
		return new Database(this, path);
	}

	public Name createName(String name) throws NotesException {
		return new Name(name);
	}

	public void recycle() throws NotesException {
	}
}
