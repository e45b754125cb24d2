/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.UI;

import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.error.UWIException;

/**
 * Holds the dialogs the host application registers. The stand-in shows no user interface, so the
 * dialogs are kept but never opened.
 */
public class UIManager extends IFSObjectImplBase {
	private BrowseDialogs browseDialogs;
	private OptionDialogs optionDialogs;

	public synchronized void registerBrowseDialogs(BrowseDialogs theDialogs) throws UWIException {
		this.browseDialogs = theDialogs;
	}

	public synchronized void registerOptionDialogs(OptionDialogs theDialogs) throws UWIException {
		this.optionDialogs = theDialogs;
	}
}
