/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.security;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;

/**
 * A certificate of a security engine (in the stand-in, of the key store engine: see
 * SecurityManager). Certificates with a private key sign messages (signMessageStart/Next/End).
 */
public interface Certificate extends IFSObject {
	byte[] getBlob(IntHolder theStatus) throws UWIException;

	SecurityEngine getEngine() throws UWIException;

	String getInfo(int theInfoType) throws UWIException;

	Certificate getIssuer(IntHolder theStatus) throws UWIException;

	DistinguishedName getSubjectDistinguishedName(IntHolder theStatus) throws UWIException;

	DistinguishedName getIssuerDistinguishedName(IntHolder theStatus) throws UWIException;

	String getDataByPath(String thePath, boolean theIncludeTagName, BooleanHolder theEncoded) throws UWIException;

	IFSObject signMessageStart(StringDictionary theParameters, IntHolder theStatus) throws UWIException;

	void signMessageNext(IFSObject theState, byte[] theMessage) throws UWIException;

	byte[] signMessageEnd(IFSObject theState, IntHolder theStatus) throws UWIException;
}
