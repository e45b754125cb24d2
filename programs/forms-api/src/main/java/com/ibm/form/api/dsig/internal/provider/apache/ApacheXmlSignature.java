/*
 * Wraps one Apache XMLSignature and runs the library operations on it: signing with a key and
 * intercepter, checking the value, computing or verifying reference digests, writing dereferenced
 * contents, and resetting or setting the value in the signature model. Constructing an instance
 * installs its SignMessageLogger on UnsyncBufferedOutputStream. Every public operation flushes
 * that logger in a finally block, so messages are flushed even when the operation throws.
 */
package com.ibm.form.api.dsig.internal.provider.apache;

import com.ibm.form.api.dsig.internal.LogService;
import com.ibm.form.api.dsig.internal.Messages;
import com.ibm.form.api.dsig.internal.model.Signature;
import com.ibm.form.api.dsig.internal.model.SignatureFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Key;

import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.ReferenceNotInitializedException;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.SignatureElementProxy;
import org.apache.xml.security.utils.UnsyncBufferedOutputStream;
import org.w3c.dom.Element;

public class ApacheXmlSignature {

	private final XMLSignature xmlSignature;

	private final LogService log = LogService.willLog(getClass());

	private final UnsyncBufferedOutputStream.SignMessageLogger signMessageLogger;

	public ApacheXmlSignature(XMLSignature xmlSignature, UnsyncBufferedOutputStream.SignMessageLogger signMessageLogger) throws XMLSecurityException {
		this.xmlSignature = xmlSignature;
		this.signMessageLogger = signMessageLogger;
		// Called on the class rather than on an instance; after() flushes the logger kept in this
		// object's field.
		UnsyncBufferedOutputStream.setSignMessageLogger(this.signMessageLogger);
	}

	public byte[] sign(Key signingKey, SignatureElementProxy.SigningIntercepter signingIntercepter) throws XMLSecurityException {
		try {
			// The intercepter is set before sign so that this signing call can use it.
			xmlSignature.setSigningIntercepter(signingIntercepter);
			xmlSignature.sign(signingKey);
			log.debug("Apache provider xmlSignature.sign finished.");
			return xmlSignature.getSignatureValue();
		} finally {
			after();
		}
	}

	public boolean verify(Key key) throws XMLSecurityException {
		try {
			// In case the signing task has set a specific JCE provider for signing.
			// Now verification uses default provider.
			JCEMapper.setProviderId(null);
			boolean isValid = xmlSignature.checkSignatureValue(key);
			log.debug("Apache provider xmlSignature.checkSignatureValue finished.");
			return isValid;
		} finally {
			after();
		}
	}

	// Returns null unless the signed contents are requested
	public String dereference(boolean isSignedContentsReturned, boolean withSignedInfo) throws XMLSecurityException {
		try {
			// With isSignedContentsReturned false, the stream discards every write and its
			// toString(String) returns null. The loop still runs each reference's transforms, but
			// the method returns null.
			ByteArrayOutputStream outputStream = getOutputStream(isSignedContentsReturned);

			SignedInfo signedInfo = xmlSignature.getSignedInfo();
			int referenceLength = signedInfo.getLength();
			for (int i = 0; i < referenceLength; i++) {
				// References are processed in SignedInfo order and their transformed contents are
				// concatenated into one stream; for example, references A and B give A's bytes
				// followed by B's.
				Reference reference = signedInfo.item(i);
				XMLSignatureInput output = reference.getContentsAfterTransformation();
				output.updateOutputStream(outputStream);
			}
			if (withSignedInfo) {
				// The canonicalized SignedInfo is appended after all the reference contents.
				outputStream.write(signedInfo.getCanonicalizedOctetStream());
			}
			String XML_DSIG_ENCODING = "UTF-8";
			return outputStream.toString(XML_DSIG_ENCODING);
		} catch (IOException e) {
			throw new XMLSignatureException(Messages.getString("CANNOT_OUTPUT_REFERENCE_FROM_SIGNEDINFO"), e);
		} finally {
			after();
		}
	}

	private ByteArrayOutputStream getOutputStream(boolean isSignedContentsReturned) {
		if (isSignedContentsReturned) {
			return new ByteArrayOutputStream();
		} else {
			// Only the two write methods and both toString methods are overridden. Writes are discarded, so
			// count stays zero.
			return new ByteArrayOutputStream() {

				public synchronized void write(int b) {
				}

				public synchronized void write(byte[] bytes, int off, int len) {
				}

				public String toString() {
					return null;
				}

				// dereference calls this overload, so it returns null when contents are not
				// requested.
				public String toString(String charsetName) {
					return null;
				}
			};
		}
	}

	/**
	 * Generates the digest values and returns the canonicalized SignedInfo.
	 *
	 * @return String canonicalized SignedInfo
	 * @throws XMLSecurityException
	 */
	public String getSignInfoWithDigestValues() throws XMLSecurityException {
		try {
			// This method throw XMLSecurityException
			SignedInfo si = xmlSignature.getSignedInfo();

			// compute the digest values of all references
			si.generateDigestValues();

			// Canonicalized after the digests are generated, so the returned string contains the
			// new DigestValue contents.
			byte[] signedInfo = si.getCanonicalizedOctetStream();
			// Always use UTF-8 for signature
			return new String(signedInfo, "UTF-8");
		} catch (ReferenceNotInitializedException e) {
			throw new XMLSecurityException(e);
		} catch (XMLSignatureException e) {
			throw new XMLSecurityException(e);
		} catch (UnsupportedEncodingException e) {
			throw new XMLSecurityException(e);
		} finally {
			after();
		}
	}

	/**
	 * Verifies the digest values of all references.
	 *
	 * @throws XMLSecurityException
	 */
	public boolean verifyDigestValues() throws XMLSecurityException {
		try {
			// This method throw XMLSecurityException
			SignedInfo si = xmlSignature.getSignedInfo();
			// Returns the library's digest check of the references listed in SignedInfo.
			return si.verify(true);
		} finally {
			after();
		}
	}

	public void deleteSignature() throws XMLSecurityException {
		try {
			// Wraps the signature's DOM element in the model Signature and resets its values;
			// nothing is signed or returned.
			Signature signature = SignatureFactory.createSignature(xmlSignature.getElement());
			signature.resetValues();
		} finally {
			after();
		}
	}

	public void updateSignature(byte[] pkcs1SignatureBytes) throws XMLSecurityException {
		try {
			Element instanceSignatureNode = xmlSignature.getElement();

			Signature modelSignature = SignatureFactory.createSignature(instanceSignatureNode);

			// Refuses to store a value on a signature whose Phase 1 structure is absent, throwing
			// with the PHASE1_NOT_FOUND message.
			if (!modelSignature.isPhase1Done()) {
				throw new XMLSecurityException(Messages.getString("PHASE1_NOT_FOUND"));
			}

			modelSignature.setSignatureValue(pkcs1SignatureBytes);
		} finally {
			after();
		}
	}

	/**
	 * Flushes the logger held by this instance, the same one the constructor installed.
	 */
	private void after() {
		this.signMessageLogger.flush();
	}

}
