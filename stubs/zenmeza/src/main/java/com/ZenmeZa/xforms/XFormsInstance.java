/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xforms;

import com.ZenmeZa.IFSObject;

/** One XForms instance (see XFormsProcessor: not provided by the stand-in). */
public interface XFormsInstance extends IFSObject {
	String getId();

	XFormsInstanceNode getRootNode();

	IFSObject getParent();
}
