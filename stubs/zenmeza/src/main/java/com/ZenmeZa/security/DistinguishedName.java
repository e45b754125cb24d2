/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.security;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.error.UWIException;

/** A distinguished name of a certificate (see Certificate). */
public interface DistinguishedName extends IFSObject {
	String get(int theField, int theIndex) throws UWIException;

	String getDataByPath(String thePath, boolean theIncludeTagName, BooleanHolder theEncoded) throws UWIException;
}
