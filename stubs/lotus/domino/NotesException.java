/* Stand-in for the host client's document database API (lotus.domino), which is not to be had here. */
package lotus.domino;

public class NotesException extends Exception {

	public NotesException(String message, Throwable cause) {
		super(message, cause);
	}
}
