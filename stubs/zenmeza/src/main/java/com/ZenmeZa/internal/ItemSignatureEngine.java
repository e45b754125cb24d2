/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Certificate;
import com.ZenmeZa.security.DistinguishedName;
import com.ZenmeZa.security.SecurityEngine;
import com.ZenmeZa.security.SecurityEngineFactory;
import com.ZenmeZa.security.Signature;

/**
 * The security engines of the engine's own item signatures (see ItemSignatures): "ClickWrap" and
 * "HMAC-ClickWrap". They need no settings; each offers one certificate standing for the signer,
 * without a key (the signature is made by ItemSignatures); their signatures live in the form, not
 * in blobs.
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

	/** The one certificate of this engine: the signer, who signs in the form (no key, no blob). */
	public Certificate signerCertificate() {
		return new SignerCertificate();
	}

	private final class SignerCertificate extends IFSObjectImplBase implements Certificate {
		public SecurityEngine getEngine() throws UWIException {
			return new ItemSignatureEngine(name);
		}

		/** 1 (the name): the engine's name. */
		public String getInfo(int theInfoType) throws UWIException {
			return theInfoType == 1 ? name : null;
		}

		public byte[] getBlob(IntHolder theStatus) throws UWIException {
			throw new UWIException(name + " certificates have no blob"); //$NON-NLS-1$
		}

		/** No issuer: null. */
		public Certificate getIssuer(IntHolder theStatus) throws UWIException {
			return null;
		}

		/** No distinguished names: null. */
		public DistinguishedName getSubjectDistinguishedName(IntHolder theStatus) throws UWIException {
			return null;
		}

		public DistinguishedName getIssuerDistinguishedName(IntHolder theStatus) throws UWIException {
			return null;
		}

		public String getDataByPath(String thePath, boolean theIncludeTagName, BooleanHolder theEncoded) throws UWIException {
			return null;
		}

		public IFSObject signMessageStart(StringDictionary theParameters, IntHolder theStatus) throws UWIException {
			throw new UWIException(name + " signs the form, not messages"); //$NON-NLS-1$
		}

		public void signMessageNext(IFSObject theState, byte[] theMessage) throws UWIException {
			throw new UWIException(name + " signs the form, not messages"); //$NON-NLS-1$
		}

		public byte[] signMessageEnd(IFSObject theState, IntHolder theStatus) throws UWIException {
			throw new UWIException(name + " signs the form, not messages"); //$NON-NLS-1$
		}
	}
}
