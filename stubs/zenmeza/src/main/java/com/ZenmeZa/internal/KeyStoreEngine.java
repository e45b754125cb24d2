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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stand-in's one security engine: the engine's native engines (the system's certificate
 * stores) are replaced by a Java key store, a PKCS#12 or JKS file such as keytool makes. The file
 * is named by the system property com.ZenmeZa.security.keystore and opened with the password in
 * com.ZenmeZa.security.keystore.password (also the password of its keys). Its key entries are the
 * certificates a user can sign with; every certificate it holds is trusted when signers are
 * verified. Without the property there is no engine, as before. The engine is named "Generic RSA",
 * the engine XML signature formats name by default.
 */
public final class KeyStoreEngine extends IFSObjectImplBase implements SecurityEngine {
	public static final String KEYSTORE_PROPERTY = "com.ZenmeZa.security.keystore"; //$NON-NLS-1$
	public static final String PASSWORD_PROPERTY = "com.ZenmeZa.security.keystore.password"; //$NON-NLS-1$
	static final String NAME = "Generic RSA"; //$NON-NLS-1$

	private static KeyStoreEngine current;

	private final File file;
	private final char[] password;
	private final long modified;
	private final List<KeyStoreCertificate> signers = new ArrayList<KeyStoreCertificate>();
	private final List<X509Certificate> trusted = new ArrayList<X509Certificate>();

	private KeyStoreEngine(File file, char[] password) throws UWIException {
		this.file = file;
		this.password = password;
		this.modified = file.lastModified();
		try {
			KeyStore store = KeyStore.getInstance(file, password);
			for (String alias : Collections.list(store.aliases())) {
				if (store.isKeyEntry(alias)) {
					java.security.cert.Certificate[] chain = store.getCertificateChain(alias);
					Key key = store.getKey(alias, password);
					if (chain != null && key instanceof PrivateKey) {
						signers.add(new KeyStoreCertificate(this, (X509Certificate) chain[0], (PrivateKey) key, alias));
						for (java.security.cert.Certificate certificate : chain) {
							trusted.add((X509Certificate) certificate);
						}
					}
				} else if (store.getCertificate(alias) instanceof X509Certificate) {
					trusted.add((X509Certificate) store.getCertificate(alias));
				}
			}
		} catch (IOException e) {
			throw new UWIException("Cannot open the key store " + file + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (GeneralSecurityException e) {
			throw new UWIException("Cannot read the key store " + file + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** The engine over the key store the settings name (read again when they or the file change); null without one. */
	public static synchronized KeyStoreEngine get() throws UWIException {
		String path = System.getProperty(KEYSTORE_PROPERTY);
		if (path == null || path.length() == 0) {
			return null;
		}
		char[] password = System.getProperty(PASSWORD_PROPERTY, "").toCharArray(); //$NON-NLS-1$
		File file = new File(path);
		if (current == null || !current.file.equals(file) || !java.util.Arrays.equals(current.password, password)
				|| current.modified != file.lastModified()) {
			current = new KeyStoreEngine(file, password);
		}
		return current;
	}

	/** The engine when theName names it (its name or, for null, the default engine); else null. */
	public static KeyStoreEngine named(String theName) throws UWIException {
		KeyStoreEngine engine = get();
		return engine != null && (theName == null || NAME.equalsIgnoreCase(theName.trim())) ? engine : null;
	}

	/** The certificates with a private key: the ones a user can sign with. */
	public Certificate[] getSigningCertificates() {
		return signers.toArray(new Certificate[signers.size()]);
	}

	List<X509Certificate> trustedCertificates() {
		return trusted;
	}

	/** The certificate of this engine for an X.509 certificate (with its key when the store has it). */
	KeyStoreCertificate certificate(X509Certificate x509) {
		for (KeyStoreCertificate signer : signers) {
			if (signer.x509.equals(x509)) {
				return signer;
			}
		}
		return new KeyStoreCertificate(this, x509, null, null);
	}

	/** The issuer of a certificate among the store's certificates: one whose subject is its issuer and whose key signed it. */
	X509Certificate issuerOf(X509Certificate x509, List<X509Certificate> more) {
		List<X509Certificate> pool = new ArrayList<X509Certificate>(more);
		pool.addAll(trusted);
		for (X509Certificate candidate : pool) {
			if (candidate.getSubjectX500Principal().equals(x509.getIssuerX500Principal())) {
				try {
					x509.verify(candidate.getPublicKey());
					return candidate;
				} catch (GeneralSecurityException e) {
					// not the one that signed it
				}
			}
		}
		return null;
	}

	public SecurityEngineFactory getSecurityEngineFactory() throws UWIException {
		return new Factory();
	}

	/** A PKCS#7 signed data (as XML signatures hand it over) read as a signature of this engine. */
	public Signature getSignatureFromBlob(byte[] theBlob) throws UWIException {
		return new KeyStoreSignature(this, theBlob);
	}

	/** A DER encoded X.509 certificate as a certificate of this engine. */
	public Certificate getCertificateFromBlob(byte[] theBlob) throws UWIException {
		try {
			return certificate((X509Certificate) CertificateFactory.getInstance("X.509") //$NON-NLS-1$
					.generateCertificate(new ByteArrayInputStream(theBlob)));
		} catch (CertificateException e) {
			throw new UWIException(e);
		}
	}

	/** "Name", "Help" (what the engine is), "HashAlg" (the digests it signs with), "KeyStore" (the file). */
	public String getDataByPath(String thePath, boolean theIncludeTagName, BooleanHolder theEncoded)
			throws UWIException {
		if (theEncoded != null) {
			theEncoded.value = false;
		}
		String value;
		if ("Name".equals(thePath)) { //$NON-NLS-1$
			value = NAME;
		} else if ("Help".equals(thePath)) { //$NON-NLS-1$
			value = "Signs with the keys of the key store " + file.getName(); //$NON-NLS-1$
		} else if ("HashAlg".equals(thePath)) { //$NON-NLS-1$
			value = "sha1, sha256, sha384, sha512"; //$NON-NLS-1$
		} else if ("KeyStore".equals(thePath)) { //$NON-NLS-1$
			value = file.getPath();
		} else {
			return null;
		}
		return theIncludeTagName ? thePath + "=" + value : value; //$NON-NLS-1$
	}

	/** The engine's settings: the key store file. */
	public StringDictionary getInitData() throws UWIException {
		StringDictionary data = new StringDictionary();
		data.setStringItem("keystore", file.getPath()); //$NON-NLS-1$
		return data;
	}

	/** The kind of engine: key store engines. */
	private static final class Factory extends IFSObjectImplBase implements SecurityEngineFactory {
		public String getName() throws UWIException {
			return NAME;
		}

		/** 0: available (bit 8 would mark it unavailable). */
		public int getStatus() throws UWIException {
			return 0;
		}

		/** Null when the settings name a key store file that can be read, else the reason. */
		public String validateInitData(StringDictionary theInitData) throws UWIException {
			String path = theInitData == null ? null : theInitData.getStringItem("keystore"); //$NON-NLS-1$
			if (path == null) {
				return "No key store is named."; //$NON-NLS-1$
			}
			return new File(path).canRead() ? null : "The key store " + path + " cannot be read."; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
