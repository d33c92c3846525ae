/* Stand-in for the host client's IPC API, which is not to be had here. */
package com.ibm.workplace.notes.ipc.listener;

public class IpcEvent {

	/** The message: the bytes that were posted. */
	public Object data;

	public IpcEvent(Object data) {
		this.data = data;
	}
}
