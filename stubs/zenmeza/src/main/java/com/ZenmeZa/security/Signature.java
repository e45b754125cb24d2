/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.security;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.error.UWIException;

/** A signature, as made or read by a signature service or security engine. */
public interface Signature extends IFSObject {
	String getInfo(int theInfoType) throws UWIException;

	/** The verification status the service gave this signature (0 when it verified). */
	int getStatus() throws UWIException;

	IFSObject verifyStart(IntHolder theStatus) throws UWIException;

	void verifyNext(IFSObject theState, byte[] theMessage) throws UWIException;

	int verifyEnd(IFSObject theState, IntHolder theStatus) throws UWIException;

	int verifySigner(IntHolder theStatus) throws UWIException;

	String getDataByPath(String thePath, boolean theIncludeTagName, BooleanHolder theEncoded) throws UWIException;
}
