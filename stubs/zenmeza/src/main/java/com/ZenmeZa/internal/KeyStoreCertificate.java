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

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

/**
 * A certificate of the key store engine (see KeyStoreEngine): an X.509 certificate, with the
 * private key when the store holds it, so that it can sign (PKCS#1 v1.5, through the JDK's
 * java.security.Signature).
 */
final class KeyStoreCertificate extends IFSObjectImplBase implements Certificate {
	/** getInfo: the object identifier of the public key's algorithm. */
	private static final int INFO_KEY_ALGORITHM = 6;

	final X509Certificate x509;
	private final KeyStoreEngine engine;
	private final PrivateKey key;
	private final String alias;

	KeyStoreCertificate(KeyStoreEngine engine, X509Certificate x509, PrivateKey key, String alias) {
		this.engine = engine;
		this.x509 = x509;
		this.key = key;
		this.alias = alias;
	}

	/** The private key (for the engine's own item signatures, see ItemSignatures); null without one. */
	PrivateKey privateKey() {
		return key;
	}

	public byte[] getBlob(IntHolder theStatus) throws UWIException {
		status(theStatus);
		try {
			return x509.getEncoded();
		} catch (CertificateEncodingException e) {
			throw new UWIException(e);
		}
	}

	private static void status(IntHolder theStatus) {
		if (theStatus != null) {
			theStatus.value = 0;
		}
	}

	public SecurityEngine getEngine() throws UWIException {
		return engine;
	}

	/** 6: the public key algorithm's object identifier; null for other kinds of information. */
	public String getInfo(int theInfoType) throws UWIException {
		if (theInfoType == INFO_KEY_ALGORITHM) {
			List<Der> algorithm = Der.read(x509.getPublicKey().getEncoded()).children().get(0).children();
			return algorithm.get(0).oid();
		}
		return null;
	}

	/** The issuing certificate in the key store; this certificate itself when it is self-issued; null when the store lacks it. */
	public Certificate getIssuer(IntHolder theStatus) throws UWIException {
		status(theStatus);
		X509Certificate issuer = engine.issuerOf(x509, Collections.<X509Certificate>emptyList());
		return issuer == null ? null : engine.certificate(issuer);
	}

	public DistinguishedName getSubjectDistinguishedName(IntHolder theStatus) throws UWIException {
		status(theStatus);
		return new Name(x509.getSubjectX500Principal());
	}

	public DistinguishedName getIssuerDistinguishedName(IntHolder theStatus) throws UWIException {
		status(theStatus);
		return new Name(x509.getIssuerX500Principal());
	}

	/**
	 * "OldStyleSubjectName" (the subject's common name), "Subject:&lt;field&gt;" and
	 * "Issuer:&lt;field&gt;" (a name attribute such as CN, or All for the whole name), "Version",
	 * "BeginDate", "EndDate", "Serial" (hex), "SignatureAlg", "PublicKey" (base64, encoded),
	 * "FriendlyName" (the key store alias); null for other paths.
	 */
	public String getDataByPath(String thePath, boolean theIncludeTagName, BooleanHolder theEncoded)
			throws UWIException {
		boolean encoded = false;
		String value;
		if ("OldStyleSubjectName".equals(thePath)) { //$NON-NLS-1$
			value = Name.field(x509.getSubjectX500Principal(), "CN", 0); //$NON-NLS-1$
			if (value == null) {
				value = x509.getSubjectX500Principal().getName();
			}
		} else if (thePath != null && thePath.startsWith("Subject:")) { //$NON-NLS-1$
			value = Name.field(x509.getSubjectX500Principal(), thePath.substring(8), 0);
		} else if (thePath != null && thePath.startsWith("Issuer:")) { //$NON-NLS-1$
			value = Name.field(x509.getIssuerX500Principal(), thePath.substring(7), 0);
		} else if ("Version".equals(thePath)) { //$NON-NLS-1$
			value = Integer.toString(x509.getVersion());
		} else if ("BeginDate".equals(thePath)) { //$NON-NLS-1$
			value = x509.getNotBefore().toInstant().toString();
		} else if ("EndDate".equals(thePath)) { //$NON-NLS-1$
			value = x509.getNotAfter().toInstant().toString();
		} else if ("Serial".equals(thePath)) { //$NON-NLS-1$
			value = x509.getSerialNumber().toString(16);
		} else if ("SignatureAlg".equals(thePath)) { //$NON-NLS-1$
			value = x509.getSigAlgName();
		} else if ("PublicKey".equals(thePath)) { //$NON-NLS-1$
			value = Base64.getEncoder().encodeToString(x509.getPublicKey().getEncoded());
			encoded = true;
		} else if ("FriendlyName".equals(thePath)) { //$NON-NLS-1$
			value = alias;
		} else {
			return null;
		}
		if (theEncoded != null) {
			theEncoded.value = encoded;
		}
		return theIncludeTagName && value != null ? thePath + "=" + value : value; //$NON-NLS-1$
	}

	/**
	 * Starts signing a message with the certificate's private key. theParameters: "hashalg" (sha1,
	 * sha256, ...) and "pkcs1" = "true" (a PKCS#1 v1.5 signature; the only kind made here). The
	 * status is 0, or 1 when the certificate has no private key in the store.
	 */
	public IFSObject signMessageStart(StringDictionary theParameters, IntHolder theStatus) throws UWIException {
		String hash = theParameters == null ? null : theParameters.getStringItem("hashalg"); //$NON-NLS-1$
		if (theParameters == null || !"true".equals(theParameters.getStringItem("pkcs1"))) { //$NON-NLS-1$ //$NON-NLS-2$
			throw new UWIException("The key store engine makes PKCS#1 signatures only"); //$NON-NLS-1$
		}
		if (key == null) {
			if (theStatus != null) {
				theStatus.value = 1;
			}
			return null;
		}
		status(theStatus);
		try {
			java.security.Signature signature = java.security.Signature
					.getInstance(algorithm(hash == null ? "sha256" : hash, key.getAlgorithm())); //$NON-NLS-1$
			signature.initSign(key);
			return new SigningState(signature);
		} catch (GeneralSecurityException e) {
			throw new UWIException(e);
		}
	}

	/** The JCA name of a signature algorithm: "sha256" and "RSA" give "SHA256withRSA". */
	static String algorithm(String hash, String keyAlgorithm) {
		String keyName = "EC".equalsIgnoreCase(keyAlgorithm) ? "ECDSA" : keyAlgorithm.toUpperCase(Locale.ROOT); //$NON-NLS-1$ //$NON-NLS-2$
		return hash.replace("-", "").toUpperCase(Locale.ROOT) + "with" + keyName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public void signMessageNext(IFSObject theState, byte[] theMessage) throws UWIException {
		try {
			signing(theState).update(theMessage);
		} catch (GeneralSecurityException e) {
			throw new UWIException(e);
		}
	}

	public byte[] signMessageEnd(IFSObject theState, IntHolder theStatus) throws UWIException {
		status(theStatus);
		try {
			return signing(theState).sign();
		} catch (GeneralSecurityException e) {
			throw new UWIException(e);
		}
	}

	private static java.security.Signature signing(IFSObject theState) throws UWIException {
		if (!(theState instanceof SigningState)) {
			throw new UWIException("Not a signing started by signMessageStart"); //$NON-NLS-1$
		}
		return ((SigningState) theState).signature;
	}

	/** The state of one signing, between signMessageStart and signMessageEnd. */
	private static final class SigningState extends IFSObjectImplBase {
		final java.security.Signature signature;

		SigningState(java.security.Signature signature) {
			this.signature = signature;
		}
	}

	/**
	 * A distinguished name. Fields: 0 the whole name (RFC 2253), 1 CN, 2 O, 3 OU, 4 L, 5 ST, 6 C,
	 * 7 E (e-mail); the index picks among repeated attributes, first to last.
	 */
	static final class Name extends IFSObjectImplBase implements DistinguishedName {
		private static final String[] FIELDS = { "All", "CN", "O", "OU", "L", "ST", "C", "E" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

		private final X500Principal principal;

		Name(X500Principal principal) {
			this.principal = principal;
		}

		public String get(int theField, int theIndex) throws UWIException {
			return theField >= 0 && theField < FIELDS.length ? field(principal, FIELDS[theField], theIndex) : null;
		}

		/** A field by its attribute name ("CN", ..., "All"). */
		public String getDataByPath(String thePath, boolean theIncludeTagName, BooleanHolder theEncoded)
				throws UWIException {
			if (theEncoded != null) {
				theEncoded.value = false;
			}
			String value = field(principal, thePath, 0);
			return theIncludeTagName && value != null ? thePath + "=" + value : value; //$NON-NLS-1$
		}

		/** The theIndex-th value of the attribute theType in the name ("All": the whole name); null when absent. */
		static String field(X500Principal principal, String theType, int theIndex) {
			String type = theType == null ? "All" : theType.trim(); //$NON-NLS-1$
			String rfc2253 = principal.getName(X500Principal.RFC2253, Collections.singletonMap("1.2.840.113549.1.9.1", "E")); //$NON-NLS-1$ //$NON-NLS-2$
			if ("All".equalsIgnoreCase(type)) { //$NON-NLS-1$
				return rfc2253;
			}
			try {
				List<Rdn> rdns = new ArrayList<Rdn>(new LdapName(rfc2253).getRdns());
				Collections.reverse(rdns); // LdapName lists the last attribute first
				int found = 0;
				for (Rdn rdn : rdns) {
					if (rdn.getType().equalsIgnoreCase(type) && found++ == theIndex) {
						return rdn.getValue().toString();
					}
				}
				return null;
			} catch (InvalidNameException e) {
				return null;
			}
		}
	}
}
