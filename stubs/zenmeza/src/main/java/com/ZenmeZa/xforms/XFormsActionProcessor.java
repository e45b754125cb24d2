/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xforms;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.dom.Element;

/** Runs XForms actions (see XFormsProcessor: not provided by the stand-in). */
public interface XFormsActionProcessor extends IFSObject {
	void executeActions(Element theElement);
}
