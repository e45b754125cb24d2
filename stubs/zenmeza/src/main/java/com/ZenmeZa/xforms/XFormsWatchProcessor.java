/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xforms;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.error.UWIException;

/** Watches on XForms instance data (see XFormsProcessor: not provided by the stand-in). */
public interface XFormsWatchProcessor extends IFSObject {
	int addWatch(int theWatchID, int theType, String theModelID, String theTrigger, String thePayload);

	void removeWatch(int theWatchID) throws UWIException;

	int[] getWatchChangeList();

	IFSObject getWatchPayload(int theWatchID, int theType, String theModelID);
}
