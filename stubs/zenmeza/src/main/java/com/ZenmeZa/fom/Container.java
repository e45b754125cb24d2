/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.fom;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.error.UWIException;

/** An object-model node holding named lists of children (XForms models and instances). */
public interface Container extends IFSObject {
	OMNode[] getElementsByListName(String theListName) throws UWIException;
}
