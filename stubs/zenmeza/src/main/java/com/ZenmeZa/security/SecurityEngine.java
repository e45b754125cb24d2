/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.security;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;

/** A security engine (see SecurityManager: the stand-in's one is over a Java key store). */
public interface SecurityEngine extends IFSObject {
	SecurityEngineFactory getSecurityEngineFactory() throws UWIException;

	Signature getSignatureFromBlob(byte[] theBlob) throws UWIException;

	Certificate getCertificateFromBlob(byte[] theBlob) throws UWIException;

	String getDataByPath(String thePath, boolean theIncludeTagName, BooleanHolder theEncoded) throws UWIException;

	StringDictionary getInitData() throws UWIException;
}
