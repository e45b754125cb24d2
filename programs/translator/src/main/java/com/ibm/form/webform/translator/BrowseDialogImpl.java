package com.ibm.form.webform.translator;

import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.UI.BrowseDialogs;
import com.ZenmeZa.UI.WindowWrapper;

public class BrowseDialogImpl extends IFSObjectImplBase implements
		BrowseDialogs {

	/**
	 * Each thread sees only its own file name, which stays set on that thread until replaced.
	 */
	ThreadLocal fileName = new ThreadLocal();

	public String getLowestInterfaceName() {
		return "com.ZenmeZa.UI.BrowseDialogs";
	}

	public BrowseDialogImpl() {
	}

	public void setFileName(String FileName) {
		fileName.set(FileName);
	}

	public String getFileName() {
		return (String) fileName.get();
	}

	/**
	 * Shows no dialog; returns the file name set for the current thread.
	 * 
	 * @return the file name set for the current thread, or null if none
	 */
	public String showBrowseDialog(WindowWrapper window, String title,
			String description, int maxLengthResult, int maxLengthDefault,
			String defaultValue, String exts, StringHolder result) {
		// All arguments are ignored and result is not filled. Returns null if this thread never
		// set a name.
		return (String) fileName.get();
	}
}
