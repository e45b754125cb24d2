/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.security;

import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;

/**
 * Finds security engines and layout resolvers. The engines are native parts of the real engine
 * that the stand-in does not have: every lookup answers null ("none available"), which the callers
 * treat as a missing engine.
 */
public class SecurityManager extends IFSObjectImplBase {
	public SecurityEngine getSecurityEngine(String theEngineName, StringDictionary theParameters) throws UWIException {
		return null; // no native security engines in the stand-in
	}

	public SecurityEngine determineSecurityEngine(StringDictionary theParameters, int theFlags) throws UWIException {
		return null; // no native security engines in the stand-in
	}

	public LayoutOverlapTestResolver lookupLayoutOverlapTestResolver() throws UWIException {
		return null; // layout hashing is rendering work; not done by the stand-in
	}

	/** The state of a signature: its status as the signature service recorded it. */
	public int getSignatureState(Signature theSignature) throws UWIException {
		return theSignature == null ? -1 : theSignature.getStatus();
	}
}
