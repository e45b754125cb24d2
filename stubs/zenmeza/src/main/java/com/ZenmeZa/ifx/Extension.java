/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.ifx;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.error.UWIException;

/** An engine extension; IFX calls extensionInit once when it loads the extension. */
public interface Extension extends IFSObject {
	void extensionInit(IFX theIFX) throws UWIException;
}
