/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xforms;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.dom.Node;

/** A node of an XForms instance (see XFormsProcessor: not provided by the stand-in). */
public interface XFormsInstanceNode extends IFSObject {
	Node getDOMNode();

	XFormsInstance getParentInstance();

	boolean getRelevant();
}
