/* Stand-in for the host client's document database API (lotus.domino), which is not to be had here. */
package lotus.domino;

import java.util.Vector;

public class RichTextItem extends Item {

	RichTextItem(String name, Vector values) {
		super(name, 1, values);
	}

	/** Rich text is one value, the item itself; its text is read with getText. */
	public Vector getValues() throws NotesException {
		Vector values = new Vector();
		values.add(this);
		return values;
	}
}
