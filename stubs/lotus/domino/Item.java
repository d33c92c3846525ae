/* Stand-in for the host client's document database API (lotus.domino), which is not to be had here. */
package lotus.domino;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One named item of a document. Its type code says how its values are read: 768 numbers (Double),
 * 1024 date/times (DateTime), anything else text (String); 1 is rich text. Text when absent.
 */
public class Item {

	private final String name;
	private final int type;
	final Vector values;

	Item(String name, int type, Vector values) {
		this.name = name;
		this.type = type;
		this.values = values;
	}

	static Item read(Element element) {
		String typeCode = element.getAttribute("type");
		int type = typeCode.isEmpty() ? 1280 : Integer.parseInt(typeCode);
		Vector values = new Vector();
		NodeList list = element.getElementsByTagName("value");
		for (int i = 0; i < list.getLength(); i++) {
			String text = list.item(i).getTextContent();
			values.add(type == 768 ? Double.valueOf(text.trim()) : type == 1024 ? new DateTime(text) : text);
		}
		String name = element.getAttribute("name");
		return type == 1 ? new RichTextItem(name, values) : new Item(name, type, values);
	}

	public String getName() throws NotesException {
		return name;
	}

	public int getType() throws NotesException {
		return type;
	}

	public Vector getValues() throws NotesException {
		return new Vector(values);
	}

	/** The values as text, separated by semicolons. */
	public String getText() throws NotesException {
		StringBuilder text = new StringBuilder();
		for (Object value : values) {
			if (text.length() > 0) text.append(';');
			text.append(value);
		}
		return text.toString();
	}

	public void recycle() throws NotesException {
	}
}
