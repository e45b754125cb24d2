/*
 * Reads signing parameters from a shared object dictionary held in an IfsObjectContainer, fetching
 * it fresh on every call. String values come through a StringDictionary cast, and binary values
 * through IFSUserData octet lists. The certificate chain is read as numbered entries decoded to
 * X.509. The encrypted digest comes from Base64-decoding a Pkcs7 item and passing it to the
 * registered IPkcs7Signature. UWIException failures are rethrown unchecked as
 * SignatureSystemException.
 */
package com.ibm.form.api.dsig.ifx;

import com.ZenmeZa.IFSUserData;
import com.ZenmeZa.ObjectDictionary;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Certificate;
import com.ibm.form.api.dsig.SignatureSystemException;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.config.Registry;
import com.ibm.form.api.dsig.internal.model.X509CertificateFactory;
import com.ibm.form.api.dsig.internal.wrapper.ref.IfsObjectContainer;

import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public final class SignatureParameter
{
	private static final String CERT_CHAIN = "CertChain";
	private static final String SIGNATURE_VALUE = "SignatureValue";
	private static final String PHASE_KEY = "Phase";
	private static final String PHASE_SIGN = "sign";
		
	/**
	 * Resolved once from the registry when the class loads, and shared by all instances.
	 */
	private static final IPkcs7Signature pkcs7Signature =
			Registry.getInstance().getDependent(IPkcs7Signature.class);

	private final IfsObjectContainer<ObjectDictionary> parametersContainer;
	
	public SignatureParameter(IfsObjectContainer<ObjectDictionary> parametersContainer) {
		this.parametersContainer = parametersContainer;
	}

	public String getParameter(String key) {
		try {
			ObjectDictionary parameters = getObjectDictionary();
			if (parameters == null)
			{
				return null;
			}
			// A null dictionary or an absent key yields null rather than an exception.
			if (!parameters.itemExists(key)) {
				return null;
			}

			return ((StringDictionary) parameters).getStringItem(key);
		}
		catch (UWIException e) {
			throw new SignatureSystemException(e);
		}
	}
	
	public byte[] getBytesParameter(String key) {

		IFSUserData userData = null;
		try
		{
			if (contains(key))
			{
				ObjectDictionary parameters = getObjectDictionary();
				// The user data is released in the finally block after its octets are copied out,
				// and also if getOctetList throws. An absent key skips all this and returns an
				// empty array.
				userData = (IFSUserData)parameters.getItem(key);
				return userData.getOctetList(false);
			}
		}
		catch (UWIException e)
		{
			throw new SignatureSystemException(e);
		}
		finally
		{
			if (null != userData )
			{
				userData.release();
			}
		}
		return new byte[0];
	}
	/**
	 * @param key - The key to find in the parameters dictionary.
	 * @return true if the key exists in the parameters dictionary.
	 */
	public boolean contains(String key) {
		try {
			ObjectDictionary parameters = getObjectDictionary();
			return (parameters != null) && parameters.itemExists(key);
		}
		catch (UWIException e) {
			throw new SignatureSystemException(e);
		}
	}
	
	public boolean containsSignPhase() {

		String phase = getParameter(PHASE_KEY);
		// Only an exact, case-sensitive sign value counts; a missing Phase gives null and
		// therefore false.
		return PHASE_SIGN.equals(phase);
		
	}
	public boolean containsServerCert() {
		return contains( "certificate");
	}
	
	public boolean containsSecret() {
		// Either the hashed or the encoded secret is enough.
		return contains( "hashedSecret" ) || 
				contains( "encodedSecret");
	}
	
	public IfsObjectContainer<Certificate> getServerCertficate() {
		try {

			// Returns null rather than an empty container when no certificate item exists.
			if(! containsServerCert()) return null;

			ObjectDictionary parameters = getObjectDictionary();
			
			Certificate serverCert = (Certificate) parameters.getItem(
					"certificate");
			return new IfsObjectContainer<Certificate>(serverCert);
			
		}	
		catch (UWIException e) {
			throw new SignatureSystemException(e);
		}
	}
	private ObjectDictionary getObjectDictionary() {

		ObjectDictionary parameters = parametersContainer.getContainedObject();
		return parameters;
	}
	

	public byte[] getSignatureValue() {
		if (contains(SIGNATURE_VALUE))
		{
			return getBytesParameter(SIGNATURE_VALUE);
		}
		return new byte[0];

	}
	
	public List<java.security.cert.Certificate> getCertChain() {
		try
		{
			List<java.security.cert.Certificate> javaCertificates =
					new ArrayList<java.security.cert.Certificate>(5);
			X509CertificateFactory x509CertificateFactory = new X509CertificateFactory();
			StringDictionary parameter = (StringDictionary)parametersContainer.getContainedObject();
			int index = 1;
			String certificate;
			// Entries are read as CertChain1, CertChain2 and so on until the first missing index.
			// A dictionary holding CertChain1 and CertChain3 therefore returns only the first
			// certificate, and the list keeps numeric order.
			while (null != (certificate = parameter.getStringItem(CERT_CHAIN + index)))
			{
				javaCertificates.add(x509CertificateFactory.decodeCertificate(certificate));
				index++;
			}
			return javaCertificates;
		} catch (UWIException e)
		{
			throw new SignatureSystemException(e);
		} catch (CertificateException e)
		{
			throw new SignatureSystemException(e);
		}
	}

	private byte[] getPkcs7Bytes() {
		try
		{
			StringDictionary parameters = (StringDictionary) getObjectDictionary();
			String b64Pkcs7 = parameters.getStringItem("Pkcs7");
			// The Pkcs7 item holds Base64 text, and its decoded bytes are the input that
			// getEncryptedDigest passes on.
			return Base64.decodeBase64(b64Pkcs7.getBytes());
		} catch (UWIException e)
		{
			throw new SignatureSystemException(e);
		}
	}

	public byte[] getEncryptedDigest() {
		try
		{
			// An XmlSignatureException from the PKCS#7 handler becomes an unchecked
			// SignatureSystemException here.
			return pkcs7Signature.getEncryptedDigest(getPkcs7Bytes());
		} catch (XmlSignatureException e)
		{
			throw new SignatureSystemException(e);
		}
	}
}
