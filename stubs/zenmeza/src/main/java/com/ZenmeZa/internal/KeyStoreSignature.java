/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Signature;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * A signature of the key store engine (see KeyStoreEngine): a PKCS#7 signed data with one signer
 * (its issuer and serial number, digest algorithm and signature value) and the certificates that
 * came with it. verifySigner checks the signer's certificate; verifyStart/Next/End check the
 * signature value over a message. Results are bits: 0 all well, 1 the signature does not match,
 * 2 the signer's certificate is missing, 8 an issuer's certificate is missing, 0x10 an issuer's
 * signature on a certificate fails, 0x40 the signer's certificate is out of its validity period,
 * 0x80 no trusted certificate (one in the key store) is reached, 0x400 an issuer's certificate has
 * expired.
 */
final class KeyStoreSignature extends IFSObjectImplBase implements Signature {
	private static final Map<String, String> DIGESTS = new HashMap<String, String>();
	static {
		DIGESTS.put("1.2.840.113549.2.5", "md5"); //$NON-NLS-1$ //$NON-NLS-2$
		DIGESTS.put("1.3.14.3.2.26", "sha1"); //$NON-NLS-1$ //$NON-NLS-2$
		DIGESTS.put("2.16.840.1.101.3.4.2.1", "sha256"); //$NON-NLS-1$ //$NON-NLS-2$
		DIGESTS.put("2.16.840.1.101.3.4.2.2", "sha384"); //$NON-NLS-1$ //$NON-NLS-2$
		DIGESTS.put("2.16.840.1.101.3.4.2.3", "sha512"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private final KeyStoreEngine engine;
	private final List<X509Certificate> certificates = new ArrayList<X509Certificate>();
	private final X509Certificate signer;
	private final String digest;
	private final byte[] value;
	private int status = -1;

	KeyStoreSignature(KeyStoreEngine engine, byte[] pkcs7) throws UWIException {
		this.engine = engine;
		try {
			for (java.security.cert.Certificate certificate : CertificateFactory.getInstance("X.509") //$NON-NLS-1$
					.generateCertificates(new ByteArrayInputStream(pkcs7))) {
				certificates.add((X509Certificate) certificate);
			}
			// ContentInfo { type, [0] SignedData { version, digests, content, [0] certificates,
			// [1] crls, signerInfos } }; SignerInfo { version, { issuer, serial }, digest,
			// [0] attributes, key algorithm, signature value, ... }
			List<Der> signedData = Der.read(pkcs7).children().get(1).children().get(0).children();
			List<Der> signerInfos = signedData.get(signedData.size() - 1).children();
			if (signerInfos.isEmpty()) {
				throw new UWIException("The PKCS#7 signature has no signer"); //$NON-NLS-1$
			}
			List<Der> signerInfo = signerInfos.get(0).children();
			List<Der> issuerAndSerial = signerInfo.get(1).children();
			X500Principal issuer = new X500Principal(issuerAndSerial.get(0).encoded());
			BigInteger serial = new BigInteger(issuerAndSerial.get(1).contents());
			X509Certificate found = null;
			for (X509Certificate certificate : certificates) {
				if (certificate.getIssuerX500Principal().equals(issuer) && certificate.getSerialNumber().equals(serial)) {
					found = certificate;
				}
			}
			signer = found;
			digest = DIGESTS.get(signerInfo.get(2).children().get(0).oid());
			int at = signerInfo.get(3).tag == 0xa0 ? 5 : 4;
			value = signerInfo.get(at).contents();
		} catch (GeneralSecurityException e) {
			throw new UWIException(e);
		} catch (RuntimeException e) {
			throw new UWIException("Not a PKCS#7 signature: " + e, e); //$NON-NLS-1$
		}
	}

	/** 1: the signer's subject name; null for other kinds of information. */
	public String getInfo(int theInfoType) throws UWIException {
		return theInfoType == 1 && signer != null ? signer.getSubjectX500Principal().getName() : null;
	}

	/** The result of the last verification (-1 before any). */
	public int getStatus() throws UWIException {
		return status;
	}

	/** Checks the signer's certificate: its validity period and its chain up to a trusted certificate. */
	public int verifySigner(IntHolder theStatus) throws UWIException {
		if (theStatus != null) {
			theStatus.value = 0;
		}
		status = signerResult();
		return status;
	}

	private int signerResult() {
		if (signer == null) {
			return 2;
		}
		int result = 0;
		try {
			signer.checkValidity();
		} catch (CertificateExpiredException | CertificateNotYetValidException e) {
			result |= 0x40;
		}
		X509Certificate certificate = signer;
		for (int depth = 0; depth < 16; depth++) {
			if (engine.trustedCertificates().contains(certificate)) {
				return result;
			}
			X509Certificate issuer = engine.issuerOf(certificate, certificates);
			if (issuer == null) {
				return result | (certificate.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())
						? 0x90 : 8); // a self-issued one whose signature fails, or a missing issuer
			}
			if (issuer.equals(certificate)) {
				return result | 0x80; // a root the key store does not hold
			}
			try {
				issuer.checkValidity();
			} catch (CertificateExpiredException | CertificateNotYetValidException e) {
				result |= 0x400;
			}
			certificate = issuer;
		}
		return result | 0x80;
	}

	/** Starts checking the signature value over a message (with the signer's key); the state is this signature's. */
	public IFSObject verifyStart(IntHolder theStatus) throws UWIException {
		if (signer == null || digest == null) {
			throw new UWIException("The signer's certificate or digest algorithm is unknown"); //$NON-NLS-1$
		}
		if (theStatus != null) {
			theStatus.value = 0;
		}
		try {
			java.security.Signature verifying = java.security.Signature
					.getInstance(KeyStoreCertificate.algorithm(digest, signer.getPublicKey().getAlgorithm()));
			verifying.initVerify(signer.getPublicKey());
			return new VerifyingState(verifying);
		} catch (GeneralSecurityException e) {
			throw new UWIException(e);
		}
	}

	public void verifyNext(IFSObject theState, byte[] theMessage) throws UWIException {
		try {
			verifying(theState).update(theMessage);
		} catch (GeneralSecurityException e) {
			throw new UWIException(e);
		}
	}

	/** 0 when the signature value matches the message, 1 when it does not. */
	public int verifyEnd(IFSObject theState, IntHolder theStatus) throws UWIException {
		if (theStatus != null) {
			theStatus.value = 0;
		}
		try {
			status = verifying(theState).verify(value) ? 0 : 1;
			return status;
		} catch (GeneralSecurityException e) {
			throw new UWIException(e);
		}
	}

	private static java.security.Signature verifying(IFSObject theState) throws UWIException {
		if (!(theState instanceof VerifyingState)) {
			throw new UWIException("Not a verification started by verifyStart"); //$NON-NLS-1$
		}
		return ((VerifyingState) theState).signature;
	}

	/** "SigningCert:&lt;path&gt;" (see KeyStoreCertificate.getDataByPath), "Engine:&lt;path&gt;"; null for other paths. */
	public String getDataByPath(String thePath, boolean theIncludeTagName, BooleanHolder theEncoded)
			throws UWIException {
		if (thePath != null && thePath.startsWith("SigningCert:") && signer != null) { //$NON-NLS-1$
			return engine.certificate(signer).getDataByPath(thePath.substring(12), theIncludeTagName, theEncoded);
		}
		if (thePath != null && thePath.startsWith("Engine:")) { //$NON-NLS-1$
			return engine.getDataByPath(thePath.substring(7), theIncludeTagName, theEncoded);
		}
		return null;
	}

	private static final class VerifyingState extends IFSObjectImplBase {
		final java.security.Signature signature;

		VerifyingState(java.security.Signature signature) {
			this.signature = signature;
		}
	}
}
