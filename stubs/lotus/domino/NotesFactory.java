/* Stand-in for the host client's document database API (lotus.domino), which is not to be had here. */
package lotus.domino;

public class NotesFactory {

	public static Session createSession() throws NotesException {
		return new Session();
	}
}
