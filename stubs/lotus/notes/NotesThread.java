/* Stand-in for the host client's thread set-up (lotus.notes), which is not to be had here. */
package lotus.notes;

/** The stand-in database needs no per-thread set-up, so there is nothing to start or free. */
public class NotesThread {

	public static void sinitThread() {
	}

	public static void stermThread() {
	}
}
