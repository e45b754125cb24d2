/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Certificate;
import com.ZenmeZa.security.SecurityEngine;
import com.ZenmeZa.security.SecurityEngineFactory;
import com.ZenmeZa.security.Signature;

/**
 * The security engines of the engine's own item signatures (see ItemSignatures): "ClickWrap" and
 * "HMAC-ClickWrap". They need no settings and hold no certificates; their signatures live in the
 * form, not in blobs.
 */
public final class ItemSignatureEngine extends IFSObjectImplBase implements SecurityEngine, SecurityEngineFactory {
	private static final String[] NAMES = { "ClickWrap", "HMAC-ClickWrap" }; //$NON-NLS-1$ //$NON-NLS-2$

	private final String name;

	private ItemSignatureEngine(String name) {
		this.name = name;
	}

	/** The engine named theName (case ignored), or null when it is not one of these. */
	public static ItemSignatureEngine named(String theName) {
		for (String name : NAMES) {
			if (theName != null && name.equalsIgnoreCase(theName.trim())) {
				return new ItemSignatureEngine(name);
			}
		}
		return null;
	}

	public SecurityEngineFactory getSecurityEngineFactory() throws UWIException {
		addRef();
		return this;
	}

	public String getName() throws UWIException {
		return name;
	}

	/** 0: ready (no settings to miss). */
	public int getStatus() throws UWIException {
		return 0;
	}

	/** These engines take no settings: any are valid. */
	public String validateInitData(StringDictionary theInitData) throws UWIException {
		return null;
	}

	/** No settings: an empty dictionary. */
	public StringDictionary getInitData() throws UWIException {
		return new StringDictionary();
	}

	public Signature getSignatureFromBlob(byte[] theBlob) throws UWIException {
		throw new UWIException(name + " signatures are held in the form, not in blobs"); //$NON-NLS-1$
	}

	public Certificate getCertificateFromBlob(byte[] theBlob) throws UWIException {
		throw new UWIException(name + " has no certificates"); //$NON-NLS-1$
	}

	/** No engine data: null. */
	public String getDataByPath(String thePath, boolean theIncludeTagName, BooleanHolder theEncoded) throws UWIException {
		return null;
	}
}
