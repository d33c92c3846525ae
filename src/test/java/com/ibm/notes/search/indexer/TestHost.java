package com.ibm.notes.search.indexer;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.notes.search.indexer.internal.Activator;
import com.ibm.workplace.notes.ipc.IpcBus;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;

/** Plays Notes for the tests: starts the plug-in, posts to it, hears what it posts, writes databases. */
public class TestHost implements AutoCloseable {

	private final BlockingQueue<String> posted = new LinkedBlockingQueue<String>();
	private final IpcListener listener = event -> posted.add(new String((byte[]) event.data, StandardCharsets.UTF_8));
	private final Activator activator = new Activator();

	public TestHost() throws Exception {
		IpcBus.addListener(Activator.NOTES_TOPIC, listener);
		activator.start(null);
	}

	public void close() throws Exception {
		activator.stop(null);
		IpcBus.removeListener(Activator.NOTES_TOPIC, listener);
	}

	public void post(String topic, String message) {
		IpcBus.post(topic, message.getBytes(StandardCharsets.UTF_8));
	}

	public void login(int event) {
		post(Activator.LOGIN_TOPIC, "<login><event event=\"" + event + "\"/></login>");
	}

	public void index(Path database) {
		post(Activator.INDEX_TOPIC, "<request><searchindex index=\"" + XMLExporter.encodeXML(database.toString()) + "\"/></request>");
	}

	public String next() throws InterruptedException {
		return posted.poll(10, TimeUnit.SECONDS);
	}

	public void assertNothingPosted() throws InterruptedException {
		assertNull(posted.poll(1, TimeUnit.SECONDS));
	}

	public static String item(String name, String... values) {
		return typed(name, 1280, values);
	}

	public static String typed(String name, int type, String... values) {
		StringBuilder xml = new StringBuilder("<item name=\"" + name + "\" type=\"" + type + "\">");
		for (String value : values) {
			xml.append("<value>").append(XMLExporter.encodeXML(value)).append("</value>");
		}
		return xml.append("</item>").toString();
	}

	/** A document whose Notes URL is notes:///R1/UNID. */
	public static String document(String unid, String... items) {
		return "<document unid=\"" + unid + "\" created=\"2026-12-01T09:00:00Z\" modified=\"2026-12-02T10:00:00Z\">"
				+ String.join("", items) + "</document>";
	}

	public static String marshalled(String url, int event, int type, String... items) {
		return document("M", item("$_$URL", url), typed("$_$Event", 768, "" + event), typed("$_$Type", 768, "" + type),
				String.join("", items));
	}

	public static Path write(Path file, String... documents) throws Exception {
		return Files.writeString(file, "<database replicaid=\"R1\" server=\"\">" + String.join("", documents) + "</database>");
	}

	/** The one document, of these items, of a new database in dir. */
	public static Document open(Path dir, String... items) throws Exception {
		Database database = NotesFactory.createSession().getDatabase("", write(Files.createTempFile(dir, "db", ".xml"),
				document("U1", items)).toString());
		database.open();
		return database.getAllDocuments().getNthDocument(1);
	}
}
