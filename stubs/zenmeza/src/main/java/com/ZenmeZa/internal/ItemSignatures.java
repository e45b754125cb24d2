/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Signature;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.spec.SecretKeySpec;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.KeyName;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.XPathFilterParameterSpec;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The engine's own signatures, for sign formats that are not XML signature formats
 * (application/vnd.xfdl; engine="ClickWrap", "HMAC-ClickWrap", or another engine with a key store
 * certificate). Signing puts a signature item (sid from the button's signature option) on the
 * button's page, holding the signformat, the signer and an XML signature made with the JDK's XML
 * signature API: one reference to the whole form less every signature item (the button's signature
 * filters are not evaluated by the stand-in), signed with HMAC or the certificate's key.
 * HMAC-ClickWrap keys it with the signer's shared secret ("encodedSecret", base64; signer
 * "HMACSigner"); ClickWrap has no secret, so its key is the signer's name ("Signer", else the
 * button's signer option; the engine name when there is none), kept in the KeyName, which anyone
 * can recompute: it shows that the content is unchanged since it was accepted, not who signed.
 * With a certificate of the key store engine (see KeyStoreEngine) the signature is made with its
 * private key (RSA or EC) and the certificate goes into the KeyInfo; verifying it checks the
 * signature with the certificate's key, not the certificate's chain. Hash algorithm: the sign
 * format's hashalg (sha1, sha256, sha384, sha512), sha256 when it names none.
 */
final class ItemSignatures {
	private static final String DSIG = XMLSignature.XMLNS;
	private static final String HMAC_ENGINE = "HMAC-ClickWrap"; //$NON-NLS-1$
	/** Every node but those of signature items (items are the form's grandchildren). */
	private static final String SIGNED_NODES = "not(ancestor-or-self::*[local-name()='signature' and count(ancestor::*)=2])"; //$NON-NLS-1$

	private ItemSignatures() {
	}

	private static int depth(Element e) {
		int depth = 0;
		for (Node p = e.getParentNode(); p instanceof Element; p = p.getParentNode()) {
			depth++;
		}
		return depth;
	}

	/** A sign format parameter (name="value" or name=value), or null. */
	static String parameter(String signFormat, String name) {
		if (signFormat == null) {
			return null;
		}
		Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + Pattern.quote(name) + "\\s*=\\s*(\"([^\"]*)\"|[^;\\s]*)").matcher(signFormat); //$NON-NLS-1$ //$NON-NLS-2$
		return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
	}

	/** True for a dsig:Signature held by a signature item (the engine's own, not an XML signature service's). */
	static boolean isItemSignature(Element signature) {
		Node parent = signature.getParentNode();
		return parent instanceof Element && "signature".equals(Xfdl.name((Element) parent)) //$NON-NLS-1$
				&& depth((Element) parent) == 2;
	}

	/**
	 * Signs through the button: creates its signature item and signature, with the key store
	 * certificate when one is given. status: 0 signed, 2 the format needs input the parameters lack
	 * (HMAC-ClickWrap without a secret); then null.
	 */
	static Signature sign(Element button, Element item, KeyStoreCertificate certificate, StringDictionary parameters,
			IntHolder status) throws UWIException {
		String signFormat = text(button, "signformat"); //$NON-NLS-1$
		String engine = parameter(signFormat, "engine"); //$NON-NLS-1$
		String hash = parameter(signFormat, "hashalg"); //$NON-NLS-1$
		boolean hmac = HMAC_ENGINE.equalsIgnoreCase(engine);
		String signer = parameters == null ? null : parameters.getStringItem(hmac ? "HMACSigner" : "Signer"); //$NON-NLS-1$ //$NON-NLS-2$
		if (signer == null || signer.length() == 0) {
			signer = text(button, "signer"); //$NON-NLS-1$
		}
		byte[] secret = null;
		String keyName = null;
		if (certificate != null) {
			signer = certificate.x509.getSubjectX500Principal().getName();
		} else if (hmac) {
			String encoded = parameters == null ? null : parameters.getStringItem("encodedSecret"); //$NON-NLS-1$
			if (encoded == null || encoded.length() == 0) {
				set(status, 2);
				return null;
			}
			secret = Base64.getMimeDecoder().decode(encoded);
			keyName = signer;
		} else {
			keyName = signer != null && signer.length() > 0 ? signer : String.valueOf(engine);
			secret = keyName.getBytes(StandardCharsets.UTF_8);
		}
		option(item, "signformat", signFormat); //$NON-NLS-1$
		option(item, "signer", signer); //$NON-NLS-1$
		try {
			XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM"); //$NON-NLS-1$
			Reference reference = factory.newReference("", factory.newDigestMethod(digest(hash), null), //$NON-NLS-1$
					Collections.singletonList(factory.newTransform(Transform.XPATH,
							new XPathFilterParameterSpec(SIGNED_NODES))), null, null);
			SignedInfo signedInfo = factory.newSignedInfo(
					factory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
					factory.newSignatureMethod(certificate != null ? keyMethod(certificate, hash) : hmacMethod(hash), null),
					Collections.singletonList(reference));
			KeyInfoFactory keys = factory.getKeyInfoFactory();
			KeyInfo keyInfo = keys.newKeyInfo(Collections.singletonList(certificate != null
					? keys.newX509Data(Collections.singletonList(certificate.x509)) : keys.newKeyName(keyName)));
			DOMSignContext context = new DOMSignContext(certificate != null ? certificate.privateKey()
					: new SecretKeySpec(secret, "HMAC"), item); //$NON-NLS-1$
			context.setDefaultNamespacePrefix("dsig"); //$NON-NLS-1$
			factory.newXMLSignature(signedInfo, keyInfo).sign(context);
		} catch (GeneralSecurityException e) {
			throw new UWIException(e);
		} catch (MarshalException e) {
			throw new UWIException(e);
		} catch (XMLSignatureException e) {
			throw new UWIException(e);
		}
		set(status, 0);
		return new ItemSignature(item, 0);
	}

	/** Reads (and verifies) the signature held by a signature item; null when it holds none. */
	static Signature read(Element item) throws UWIException {
		org.w3c.dom.NodeList found = item.getElementsByTagNameNS(DSIG, "Signature"); //$NON-NLS-1$
		if (found.getLength() == 0) {
			return null;
		}
		return new ItemSignature(item, verify((Element) found.item(0), text(item, "signformat"))); //$NON-NLS-1$
	}

	/**
	 * 0 when the signature verifies; 1 when the signed content or the value does not match; 2 when
	 * the content matches but the key is not known here (HMAC-ClickWrap: the secret stays with the
	 * signer).
	 */
	private static int verify(Element signature, String signFormat) throws UWIException {
		try {
			XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM"); //$NON-NLS-1$
			boolean hmac = HMAC_ENGINE.equalsIgnoreCase(parameter(signFormat, "engine")); //$NON-NLS-1$
			XMLSignature read = factory.unmarshalXMLSignature(new DOMValidateContext(new SecretKeySpec(new byte[1], "HMAC"), signature)); //$NON-NLS-1$
			X509Certificate certificate = certificate(read);
			Key key = certificate != null ? certificate.getPublicKey()
					: new SecretKeySpec(hmac ? new byte[1] : keyName(read).getBytes(StandardCharsets.UTF_8), "HMAC"); //$NON-NLS-1$
			DOMValidateContext context = new DOMValidateContext(key, signature);
			for (Object reference : read.getSignedInfo().getReferences()) {
				if (!((Reference) reference).validate(context)) {
					return 1;
				}
			}
			if (hmac && certificate == null) {
				return 2;
			}
			return read.getSignatureValue().validate(context) ? 0 : 1;
		} catch (MarshalException e) {
			throw new UWIException(e);
		} catch (XMLSignatureException e) {
			throw new UWIException(e);
		}
	}

	/** The signer's certificate in the KeyInfo (key store engine signatures), or null. */
	private static X509Certificate certificate(XMLSignature signature) {
		if (signature.getKeyInfo() != null) {
			for (Object content : signature.getKeyInfo().getContent()) {
				if (content instanceof X509Data) {
					for (Object data : ((X509Data) content).getContent()) {
						if (data instanceof X509Certificate) {
							return (X509Certificate) data;
						}
					}
				}
			}
		}
		return null;
	}

	private static String keyName(XMLSignature signature) {
		if (signature.getKeyInfo() != null) {
			for (Object content : signature.getKeyInfo().getContent()) {
				if (content instanceof KeyName) {
					return ((KeyName) content).getName();
				}
			}
		}
		return ""; //$NON-NLS-1$
	}

	private static String digest(String hash) {
		String name = hash == null ? "sha256" : hash.toLowerCase().replace("-", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		switch (name) {
		case "sha1": //$NON-NLS-1$
			return DigestMethod.SHA1;
		case "sha384": //$NON-NLS-1$
			return DigestMethod.SHA384;
		case "sha512": //$NON-NLS-1$
			return DigestMethod.SHA512;
		default:
			return DigestMethod.SHA256;
		}
	}

	/** The signature method of the certificate's key (RSA or EC) with the hash. */
	private static String keyMethod(KeyStoreCertificate certificate, String hash) throws UWIException {
		String algorithm = certificate.x509.getPublicKey().getAlgorithm();
		String digest = digest(hash);
		if ("RSA".equals(algorithm)) { //$NON-NLS-1$
			return Map.of(DigestMethod.SHA1, SignatureMethod.RSA_SHA1, DigestMethod.SHA384, SignatureMethod.RSA_SHA384,
					DigestMethod.SHA512, SignatureMethod.RSA_SHA512).getOrDefault(digest, SignatureMethod.RSA_SHA256);
		}
		if ("EC".equals(algorithm)) { //$NON-NLS-1$
			return Map.of(DigestMethod.SHA1, SignatureMethod.ECDSA_SHA1, DigestMethod.SHA384, SignatureMethod.ECDSA_SHA384,
					DigestMethod.SHA512, SignatureMethod.ECDSA_SHA512).getOrDefault(digest, SignatureMethod.ECDSA_SHA256);
		}
		throw new UWIException("No XML signature method for " + algorithm + " keys"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String hmacMethod(String hash) {
		Map<String, String> methods = Map.of(DigestMethod.SHA1, SignatureMethod.HMAC_SHA1, DigestMethod.SHA384,
				SignatureMethod.HMAC_SHA384, DigestMethod.SHA512, SignatureMethod.HMAC_SHA512);
		return methods.getOrDefault(digest(hash), SignatureMethod.HMAC_SHA256);
	}

	private static void set(IntHolder status, int value) {
		if (status != null) {
			status.value = value;
		}
	}

	private static String text(Element parent, String name) {
		for (Element child : Xfdl.children(parent)) {
			if (name.equals(Xfdl.name(child))) {
				return Xfdl.ownText(child).trim();
			}
		}
		return null;
	}

	/** Sets (creating it when missing) an option of the item. */
	private static void option(Element item, String name, String value) {
		Element option = null;
		for (Element child : Xfdl.children(item)) {
			if (name.equals(Xfdl.name(child))) {
				option = child;
			}
		}
		if (option == null) {
			option = item.getOwnerDocument().createElementNS(item.getNamespaceURI(),
					item.getPrefix() == null ? name : item.getPrefix() + ":" + name); //$NON-NLS-1$
			item.appendChild(option);
		}
		Xfdl.setOwnText(option, value == null ? "" : value); //$NON-NLS-1$
	}

	/** A signature of a signature item: its status, and its signer and format as its details. */
	private static final class ItemSignature extends IFSObjectImplBase implements Signature {
		private final Element item;
		private final int status;

		ItemSignature(Element item, int status) {
			this.item = item;
			this.status = status;
		}

		/** 1: the signer's details ("signer (engine)", the engine alone without a signer); other types: null. */
		public String getInfo(int theInfoType) throws UWIException {
			if (theInfoType != 1) {
				return null;
			}
			String signer = text(item, "signer"); //$NON-NLS-1$
			String engine = parameter(text(item, "signformat"), "engine"); //$NON-NLS-1$ //$NON-NLS-2$
			if (signer == null || signer.length() == 0) {
				return engine == null ? "" : engine; //$NON-NLS-1$
			}
			return engine == null ? signer : signer + " (" + engine + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public int getStatus() throws UWIException {
			return status;
		}

		/** These signatures have no certificate: the signer is the status of the signature. */
		public int verifySigner(IntHolder theStatus) throws UWIException {
			set(theStatus, 0);
			return status;
		}

		/** An item signature covers the form, not a message: there is no message verification. */
		public IFSObject verifyStart(IntHolder theStatus) throws UWIException {
			throw new UWIException("An item signature signs the form, not a message"); //$NON-NLS-1$
		}

		public void verifyNext(IFSObject theState, byte[] theMessage) throws UWIException {
			throw new UWIException("An item signature signs the form, not a message"); //$NON-NLS-1$
		}

		public int verifyEnd(IFSObject theState, IntHolder theStatus) throws UWIException {
			throw new UWIException("An item signature signs the form, not a message"); //$NON-NLS-1$
		}

		/** No certificate or engine data: null. */
		public String getDataByPath(String thePath, boolean theIncludeTagName, BooleanHolder theEncoded)
				throws UWIException {
			return null;
		}
	}
}
