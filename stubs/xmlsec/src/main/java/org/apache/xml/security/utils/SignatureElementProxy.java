/*
 * Stand-in for the modified xmlsec build's org.apache.xml.security.utils.SignatureElementProxy:
 * the base of the XML-Signature element proxies, plus the intercepter hooks its callers use
 * (C14nIntercepter, SigningIntercepter, setC14nIntercepter inherited by XMLSignature and
 * Reference). Written from the callers; the served xmlsec does the rest.
 */
package org.apache.xml.security.utils;

import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.NodeFilter;
import org.apache.xml.security.signature.XMLSignature;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SignatureElementProxy extends ElementProxy {

	/** Called around the canonicalization of signed content. */
	public interface C14nIntercepter {
		/** Nodes this filter excludes are left out of the canonical form; null filters nothing. */
		NodeFilter getNodeFilter();

		void preCanonicalizeNode(Node node) throws CanonicalizationException;

		void postCanonicalizeNode(Node node) throws CanonicalizationException;
	}

	/** Called by XMLSignature.sign before the digests and before the signature value are made. */
	public interface SigningIntercepter {
		void preGenerateDigestValues(XMLSignature xmlSignature) throws XMLSecurityException;

		void preGenerateSignature(XMLSignature xmlSignature) throws XMLSecurityException;
	}

	private C14nIntercepter c14nIntercepter;

	protected SignatureElementProxy() {
	}

	public SignatureElementProxy(Document doc) {
		super(doc);
	}

	public SignatureElementProxy(Element element, String baseURI) throws XMLSecurityException {
		super(element, baseURI);
	}

	public String getBaseNamespace() {
		return Constants.SignatureSpecNS;
	}

	public void setC14nIntercepter(C14nIntercepter c14nIntercepter) {
		this.c14nIntercepter = c14nIntercepter;
	}

	public C14nIntercepter getC14nIntercepter() {
		return c14nIntercepter;
	}
}
