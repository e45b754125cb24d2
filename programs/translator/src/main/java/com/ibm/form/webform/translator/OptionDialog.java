/*
 * Records each option-dialog message per calling thread instead of showing a dialog, so that
 * thread can read its latest message with getMessage and reset it with clearMessage.
 */
package com.ibm.form.webform.translator;

import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.UI.OptionDialogs;
import com.ZenmeZa.UI.WindowWrapper;

public class OptionDialog extends IFSObjectImplBase implements OptionDialogs {

	ThreadLocal message = new ThreadLocal();

	public java.lang.String getLowestInterfaceName() {
		return "com.ZenmeZa.UI.OptionDialogs";
	}

	public int showOptionDialog(WindowWrapper parent, String message, String title, int optionType, int messageType,
			String[] options, String defaultOption) {
		this.message.set(message);
		// No dialog is shown and every call answers 0; only the message is kept, and the other
		// arguments go unused.
		return 0;
	}

	public String getMessage() {
		return (String) message.get();
	}

	public void clearMessage() {
		message.set(null);
	}
}
