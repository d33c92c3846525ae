/*
 * Plays the host client's part, which is not to be had here: it starts the plug-in, logs the user
 * in, asks the plug-in to index each database file named on the command line, prints what the
 * plug-in posts to it and what reached the search index, then stops the plug-in.
 */
package example;

import com.ibm.notes.search.indexer.internal.Activator;
import com.ibm.rcp.search.indexers.SearchIndexStatus;
import com.ibm.rcp.search.indexers.SearchIndexStream;
import com.ibm.workplace.notes.ipc.IpcBus;
import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HostExample {

	public static void main(String[] args) throws Exception {
		BlockingQueue<String> posted = new LinkedBlockingQueue<String>();
		IpcBus.addListener(Activator.NOTES_TOPIC, event -> {
			String message = new String((byte[]) event.data, StandardCharsets.UTF_8);
			System.out.println("plug-in posted: " + message);
			posted.add(message);
		});
		Activator activator = new Activator();
		activator.start(null);

		SearchIndexStatus.setStatus(new SearchIndexStatus(0, false, new SearchIndexStatus.Indexer("notes",
				"types.mail", "types.calendar", "types.contact", "types.task", "types.notes",
				"events.addmod", "events.deleted", "events.exists", "events.opened")));
		post(Activator.LOGIN_TOPIC, "<login><event event=\"19\"/></login>");

		for (String path : args) {
			String encoded = XMLExporter.encodeXML(path);
			post(Activator.INDEX_TOPIC, "<request><searchindex index=\"" + encoded + "\"/></request>");
			String message;
			do {
				message = posted.poll(10, TimeUnit.SECONDS);
			} while (message != null && !message.contains("done=\"" + encoded + "\""));
			if (message == null) System.out.println("no done message for " + path + ": it could not be indexed");
		}

		for (Map.Entry<String, Map<String, Object>> entry : SearchIndexStream.getIndex().entrySet()) {
			System.out.println();
			System.out.println(entry.getKey());
			for (Map.Entry<String, Object> value : entry.getValue().entrySet()) {
				if (value.getValue() != null) System.out.println("    " + value.getKey() + ": " + value.getValue());
			}
		}
		activator.stop(null);
	}

	private static void post(String topic, String message) {
		IpcBus.post(topic, message.getBytes(StandardCharsets.UTF_8));
	}
}
