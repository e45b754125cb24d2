/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.security;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;

/** Makes security engines of one kind (see SecurityEngine). */
public interface SecurityEngineFactory extends IFSObject {
	String getName() throws UWIException;

	int getStatus() throws UWIException;

	boolean validateInitData(StringDictionary theInitData) throws UWIException;
}
