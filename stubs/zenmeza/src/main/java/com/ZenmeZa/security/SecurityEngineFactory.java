/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.security;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;

/** Makes security engines of one kind (see SecurityEngine). */
public interface SecurityEngineFactory extends IFSObject {
	String getName() throws UWIException;

	int getStatus() throws UWIException;

	/** Null when the settings are valid, else the reason they are not. */
	String validateInitData(StringDictionary theInitData) throws UWIException;
}
