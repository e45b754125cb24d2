/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.security;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.StringListHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;

/** Hashes the rendered layout of signed pages (a rendering service; the stand-in registers none). */
public interface LayoutOverlapTestResolver extends IFSObject {
	void getHash(FormNodeP theSignature, StringListHolder thePageReferences, StringListHolder theHashes) throws UWIException;

	void getColorInfo(FormNodeP theSignature, StringListHolder theColorNames, StringListHolder theColorValues) throws UWIException;
}
