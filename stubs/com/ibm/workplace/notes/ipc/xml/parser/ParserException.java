/* Stand-in for the host client's IPC API, which is not to be had here. */
package com.ibm.workplace.notes.ipc.xml.parser;

public class ParserException extends Exception {

	public ParserException(Throwable cause) {
		super(cause);
	}
}
