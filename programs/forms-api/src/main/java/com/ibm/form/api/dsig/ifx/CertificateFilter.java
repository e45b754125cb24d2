package com.ibm.form.api.dsig.ifx;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Certificate;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.api.dsig.XfdlFormSignature;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.provider.jce.IAlgorithmFinder;
import com.ibm.form.api.dsig.internal.wrapper.DomNodeConverter;
import com.ibm.form.api.dsig.internal.wrapper.SecurityEngineParser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Base on signature, filter certificate to a list of certificates that can be used to generate the
 * signature
 * 
 */
public final class CertificateFilter {

	private static final Certificate[] EMPTY_CERT_ARRAY = new Certificate[0];
	private IAlgorithmFinder crypto;
	private IAlgorithmFinder netscape;
	private IAlgorithmFinder hmac;

	/**
	 * Create an instance of <code>CertificateFilter</code>
	 * 
	 * @param crypto crypto service which contains the supported signature algorithms. mustn't be null
	 * @param netscape netscape service which contains the supported signature algorithms. mustn't be null
	 * @param hmac hmac service which contains the supported signature algorithms. mustn't be null
	 */
	public CertificateFilter(IAlgorithmFinder crypto, IAlgorithmFinder netscape, IAlgorithmFinder hmac) {
		this.crypto = crypto;
		this.netscape = netscape;
		this.hmac = hmac;
	}

	/**
	 * By looking at the signature algorithm, this method filters out the unqualified certificates, and returns the
	 * qualified ones.
	 * 
	 * @param triggerItem the signature trigger item. mustn't be null.
	 * @param certificates the full certificate list. This method will release those certificates that
	 *        don't meet the signature algorithm.
	 * @return an array of certificates whose types matches the signature algorithm; if field "signatureAlgorithm" is
	 *         not supported, it returns an empty array; if no certificate matches the signature algorithm, it also
	 *         returns an empty array.
	 */
	public Certificate[] filterCertificates(FormNodeP triggerItem, Certificate[] certificates)
			throws XmlSignatureException, UWIException {
		String desiredSignatureAlgorithm = null;
		String desiredCryptoAlgorithm = null;
		String engineName = null;
		String signFormat = null;
		XfdlFormSignature modelSignature;
		// first we need to get the signformat of the signature node
		if ("Signature".equals(triggerItem.getLocalName())) {
			Node signatureNode = new DomNodeConverter().convert(triggerItem);
			modelSignature = new XfdlFormSignature(signatureNode);
			signFormat = modelSignature.getSignFormat();
		} else {
			SignatureNodeLocatorFactory factory = new SignatureNodeLocatorFactory();
			ISignatureNodeLocator signatureNodeLocator = factory.getSignatureNodeLocator(triggerItem);
			Node signatureNode = signatureNodeLocator.getInstanceSignatureNode();
			modelSignature = new XfdlFormSignature(signatureNode);
			signFormat = triggerItem.getLiteralByRefEx(null, "signformat", 0, null, null);
		}
		desiredSignatureAlgorithm = modelSignature.getSignatureAlgorithm();
		desiredCryptoAlgorithm = modelSignature.getCryptoAlgorithm();

		// The engine is chosen by the sign format, and the signature algorithm must be supported
		// by that engine before any certificate is considered.
		engineName = new SecurityEngineParser().getEngineName(signFormat);
		if (!isAlgorithmSupported(desiredSignatureAlgorithm, engineName)) {
			if (certificates != null) {
				for (int i = 0; i < certificates.length; i++) {
					certificates[i].release();
				}
			}
			return EMPTY_CERT_ARRAY;
		}

		// HMAC click-wrap signing does not use a certificate key, so the input array is returned
		// unchanged and nothing is released.
		if ("HMAC-ClickWrap".equals(engineName)) {
			return certificates;
		}

		List<Certificate> filtered = new ArrayList<Certificate>(5);
		// A null or empty input gives an empty array, never null. Each rejected certificate is
		// released here, so the caller must not use it after this call.
		if (certificates != null && certificates.length > 0) {
			for (int i = 0; i < certificates.length; i++) {
				if (statisfy(certificates[i], desiredCryptoAlgorithm)) {
					filtered.add(certificates[i]);
				} else {
					// release unwanted certificates
					certificates[i].release();
				}
			}
		}

		return filtered.toArray(new Certificate[filtered.size()]);
	}

	private boolean isAlgorithmSupported(String desiredSignatureAlgorithm, String engineName) {
		// Generic RSA accepts an algorithm that either the crypto or the netscape service
		// supports. An engine name outside these four yields no certificates at all.
		if ("Generic RSA".equals(engineName)) { // accept algorithm that is supportd by either crypto or netscape
			return crypto.isAlgorithmSupported(desiredSignatureAlgorithm)
					|| netscape.isAlgorithmSupported(desiredSignatureAlgorithm);
		} else if ("CryptoAPI".equals(engineName)) {
			return crypto.isAlgorithmSupported(desiredSignatureAlgorithm);
		} else if ("Netscape".equals(engineName)) {
			return netscape.isAlgorithmSupported(desiredSignatureAlgorithm);
		} else if ("HMAC-ClickWrap".equals(engineName)) {
			return hmac.isAlgorithmSupported(desiredSignatureAlgorithm);
		} else {
			return false;
		}
	}

	/**
	 * A null desired crypto algorithm never matches, and neither does a certificate whose
	 * algorithm is unknown, because that maps to "".
	 */
	private boolean statisfy(Certificate cert, String signatureAlgorithm) {
		String certCrypto = getCertificateCryptoAlgorithm(cert);
		return certCrypto.equals(signatureAlgorithm);
	}

	// Get certificate crypto algorithm from the OID of its public key algorithm
	private String getCertificateCryptoAlgorithm(Certificate cert) {
		try {
			final String RSA_CRYPTO_OID = "1.2.840.113549.1.1";
			final String DSA_CRYPTO_OID = "1.2.840.10040.4.1";
			String crypto = cert.getInfo(6);
			if (crypto == null)
				return "";
			// The OIDs are matched by prefix, so for example "1.2.840.113549.1.1.1" maps to "rsa".
			// A null value, an unknown OID or a read failure all map to "".
			if (crypto.startsWith(RSA_CRYPTO_OID))
				return "rsa";
			else if (crypto.startsWith(DSA_CRYPTO_OID))
				return "dsa";
			else
				return "";
		} catch (UWIException e) {
			return "";
		}
	}

}
