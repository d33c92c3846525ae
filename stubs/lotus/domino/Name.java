/* Stand-in for the host client's document database API (lotus.domino), which is not to be had here. */
package lotus.domino;

/**
 * A user name, either hierarchical (CN=Ann Lee/OU=Sales/O=Acme) or an RFC 822 address
 * ("Ann Lee" &lt;ann@acme.com&gt;).
 */
public class Name {

	private final String name;

	Name(String name) {
		this.name = name;
	}

	/** CN=Ann Lee/OU=Sales/O=Acme gives Ann Lee/Sales/Acme. */
	public String getAbbreviated() throws NotesException {
		StringBuilder abbreviated = new StringBuilder();
		for (String part : name.split("/")) {
			if (abbreviated.length() > 0) abbreviated.append('/');
			abbreviated.append(part.substring(part.indexOf('=') + 1));
		}
		return abbreviated.toString();
	}

	/** The phrase before the angle-bracketed address, without quotes; "" when there is none. */
	public String getAddr822Phrase() throws NotesException {
		int address = name.indexOf('<');
		return address < 0 ? "" : name.substring(0, address).replace("\"", "").trim();
	}

	public void recycle() throws NotesException {
	}
}
