/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xforms;

import com.ZenmeZa.ByteListHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.dom.Element;
import com.ZenmeZa.dom.Node;

/** XForms user-interface bindings (see XFormsProcessor: not provided by the stand-in). */
public interface XFormsUIProcessor extends IFSObject {
	Element getXFormInputControlElement(Node theItem, String theEventType, String theModelID,
			StringHolder theReference);

	Element getXFormsControlElement(Node theItem, String theEventType, String theModelID,
			StringHolder theReference, XFormsInstanceNodeHolder theInstanceNode, Node theContext);

	void getImageData(Node theItem, XFormsInstanceNodeHolder theInstanceNode, ByteListHolder theData);

	boolean getMIPValue(Node theItem, String theMIP, boolean theDefault);

	String getLabelValue(Node theItem);
}
