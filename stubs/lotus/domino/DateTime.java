/* Stand-in for the host client's document database API (lotus.domino), which is not to be had here. */
package lotus.domino;

import java.time.Instant;
import java.util.Date;

public class DateTime {

	private final Date date;

	/** Reads an ISO-8601 instant such as 2026-12-01T09:00:00Z. */
	DateTime(String text) {
		this.date = Date.from(Instant.parse(text.trim()));
	}

	public Date toJavaDate() throws NotesException {
		return date;
	}

	public void recycle() throws NotesException {
	}

	public String toString() {
		return date.toInstant().toString();
	}
}
