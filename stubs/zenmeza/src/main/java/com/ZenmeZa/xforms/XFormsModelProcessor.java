/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xforms;

import com.ZenmeZa.IFSObject;

/** One XForms model (see XFormsProcessor: not provided by the stand-in). */
public interface XFormsModelProcessor extends IFSObject {
	String getId();

	XFormsInstance getInstance(String theInstanceID);

	void handleRebuild();

	void handleRecalculate();

	void handleRevalidate();

	void handleRefresh();
}
