/* Stand-in for the host client's IPC API, which is not to be had here. */
package com.ibm.workplace.notes.ipc;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An in-process message bus. Listeners register by topic, and each message posted on a topic is
 * handed to every listener of that topic, in the poster's thread. The host and the plug-in both
 * post on it.
 */
public class IpcBus {

	private static final Map<String, List<IpcListener>> listeners = new ConcurrentHashMap<String, List<IpcListener>>();

	public static void addListener(String topic, IpcListener listener) {
		listeners.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<IpcListener>()).add(listener);
	}

	public static void removeListener(String topic, IpcListener listener) {
		List<IpcListener> topicListeners = listeners.get(topic);
		if (topicListeners != null) topicListeners.remove(listener);
	}

	public static void post(String topic, byte[] data) {
		for (IpcListener listener : listeners.getOrDefault(topic, List.of())) {
			listener.handleEvent(new IpcEvent(data));
		}
	}
}
