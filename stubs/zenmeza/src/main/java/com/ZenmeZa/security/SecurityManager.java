/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.security;

import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.internal.ItemSignatureEngine;
import com.ZenmeZa.internal.KeyStoreEngine;

/**
 * Finds security engines and layout resolvers. The engine's native security engines are stood in
 * for by one engine over a Java key store (com.ZenmeZa.internal.KeyStoreEngine, named "Generic
 * RSA"), present when the system property com.ZenmeZa.security.keystore names the store, and by the
 * engines of the engine's own item signatures ("ClickWrap", "HMAC-ClickWrap"); a lookup of any
 * other engine answers null ("none available").
 */
public class SecurityManager extends IFSObjectImplBase {
	/** The engine named theEngineName (null: the default one), or null when there is no such engine. */
	public SecurityEngine getSecurityEngine(String theEngineName, StringDictionary theParameters) throws UWIException {
		SecurityEngine own = ItemSignatureEngine.named(theEngineName);
		return own != null ? own : KeyStoreEngine.named(theEngineName);
	}

	/** The engine theParameters name under "engine" (the default one when they name none), or null. */
	public SecurityEngine determineSecurityEngine(StringDictionary theParameters, int theFlags) throws UWIException {
		return getSecurityEngine(theParameters == null ? null : theParameters.getStringItem("engine"), theParameters); //$NON-NLS-1$
	}

	public LayoutOverlapTestResolver lookupLayoutOverlapTestResolver() throws UWIException {
		return null; // layout hashing is rendering work; not done by the stand-in
	}

	/** The state of a signature: its status as the signature service recorded it. */
	public int getSignatureState(Signature theSignature) throws UWIException {
		return theSignature == null ? -1 : theSignature.getStatus();
	}
}
