/* Stand-in for the host client's document database API (lotus.domino), which is not to be had here. */
package lotus.domino;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** A document of a Database file. Item names are matched ignoring case. */
public class Document {

	private final Database parent;
	private final String unid;
	private final DateTime created;
	private final DateTime modified;
	private final Vector<Item> items = new Vector<Item>();

	Document(Database parent, Element element) {
		this.parent = parent;
		this.unid = element.getAttribute("unid");
		this.created = element.hasAttribute("created") ? new DateTime(element.getAttribute("created")) : null;
		this.modified = element.hasAttribute("modified") ? new DateTime(element.getAttribute("modified")) : null;
		NodeList list = element.getElementsByTagName("item");
		for (int i = 0; i < list.getLength(); i++) {
			items.add(Item.read((Element) list.item(i)));
		}
	}

	public Item getFirstItem(String name) throws NotesException {
		for (Item item : items) {
			if (item.getName().equalsIgnoreCase(name)) return item;
		}
		return null;
	}

	public boolean hasItem(String name) throws NotesException {
		return getFirstItem(name) != null;
	}

	public Vector getItems() throws NotesException {
		return new Vector(items);
	}

	/** The stored values; empty for a missing item. */
	public Vector getItemValue(String name) throws NotesException {
		Item item = getFirstItem(name);
		return item == null ? new Vector() : new Vector(item.values);
	}

	/** The first value when it is text, else "". */
	public String getItemValueString(String name) throws NotesException {
		Vector values = getItemValue(name);
		return !values.isEmpty() && values.get(0) instanceof String ? (String) values.get(0) : "";
	}

	/** The first value when it is a number, else 0. */
	public int getItemValueInteger(String name) throws NotesException {
		Vector values = getItemValue(name);
		return !values.isEmpty() && values.get(0) instanceof Number ? ((Number) values.get(0)).intValue() : 0;
	}

	/** The date/time values of the item. */
	public Vector getItemValueDateTimeArray(String name) throws NotesException {
		Vector dates = new Vector();
		for (Object value : getItemValue(name)) {
			if (value instanceof DateTime) dates.add(value);
		}
		return dates;
	}

	/** The names that updated the document, kept in its $UpdatedBy item. */
	public Vector getAuthors() throws NotesException {
		return getItemValue("$UpdatedBy");
	}

	public String getNotesURL() throws NotesException {
		return "notes://" + parent.getServer() + "/" + parent.getReplicaID() + "/" + unid;
	}

	public String getUniversalID() throws NotesException {
		return unid;
	}

	public DateTime getCreated() throws NotesException {
		return created;
	}

	public DateTime getLastModified() throws NotesException {
		return modified;
	}

	public Database getParentDatabase() throws NotesException {
		return parent;
	}

	public void recycle() throws NotesException {
	}
}
