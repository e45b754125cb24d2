// Stand-in for com.ibm.icm.command.CommandException of the content repository com.ibm.icm (not
// served by any registry): the failure of a repository command.
package com.ibm.icm.command;

/**
 * A repository command failed; the cause says why.
 */
public class CommandException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommandException(String message) {
		super(message);
	}

	public CommandException(Throwable cause) {
		super(cause);
	}
}
