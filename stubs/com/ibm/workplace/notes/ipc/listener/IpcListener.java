/* Stand-in for the host client's IPC API, which is not to be had here. */
package com.ibm.workplace.notes.ipc.listener;

public interface IpcListener {

	void handleEvent(IpcEvent event);
}
