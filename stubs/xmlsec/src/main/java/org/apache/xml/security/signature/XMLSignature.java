/*
 * Stand-in for the modified xmlsec build's org.apache.xml.security.signature.XMLSignature: an
 * existing ds:Signature element that is signed or verified, calling the SigningIntercepter before
 * the digests and before the signature value, and the C14nIntercepters for each canonicalized node
 * (the signature's own for SignedInfo, each Reference's for its content, whose node filter leaves
 * nodes out of the digest). The served xmlsec does the work: SignedInfo and Reference
 * dereference and transform, SignatureAlgorithm and MessageDigestAlgorithm sign and digest.
 */
package org.apache.xml.security.signature;

import java.io.IOException;
import java.io.OutputStream;
import java.security.Key;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.algorithms.SignatureAlgorithm;
import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.Base64;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.utils.DigesterOutputStream;
import org.apache.xml.security.utils.SignatureElementProxy;
import org.apache.xml.security.utils.SignerOutputStream;
import org.apache.xml.security.utils.UnsyncBufferedOutputStream;
import org.apache.xml.security.utils.XMLUtils;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class XMLSignature extends SignatureElementProxy {

	private final SignedInfo signedInfo;
	private final Element signatureValueElement;
	private SigningIntercepter signingIntercepter;

	public XMLSignature(Element element, String baseURI) throws XMLSignatureException, XMLSecurityException {
		super(element, baseURI);
		Element signedInfoElement = XMLUtils.selectDsNode(element.getFirstChild(), Constants._TAG_SIGNEDINFO, 0);
		signatureValueElement = XMLUtils.selectDsNode(element.getFirstChild(), Constants._TAG_SIGNATUREVALUE, 0);
		if (signedInfoElement == null || signatureValueElement == null) {
			throw new XMLSignatureException("xml.WrongContent", new Object[] {
					signedInfoElement == null ? Constants._TAG_SIGNEDINFO : Constants._TAG_SIGNATUREVALUE, Constants._TAG_SIGNATURE });
		}
		signedInfo = new SignedInfo(signedInfoElement, baseURI);
	}

	public String getBaseLocalName() {
		return Constants._TAG_SIGNATURE;
	}

	public SignedInfo getSignedInfo() {
		return signedInfo;
	}

	public void addResourceResolver(ResourceResolverSpi resolver) {
		signedInfo.addResourceResolver(resolver);
	}

	public void setSigningIntercepter(SigningIntercepter signingIntercepter) {
		this.signingIntercepter = signingIntercepter;
	}

	public byte[] getSignatureValue() throws XMLSignatureException {
		try {
			return Base64.decode(signatureValueElement);
		} catch (XMLSecurityException e) {
			throw new XMLSignatureException("empty", e);
		}
	}

	/**
	 * Writes each reference's DigestValue, then the SignatureValue over the canonical SignedInfo.
	 */
	public void sign(Key signingKey) throws XMLSecurityException {
		declareNamespaces();
		if (signingIntercepter != null) {
			signingIntercepter.preGenerateDigestValues(this);
		}
		for (int i = 0; i < signedInfo.getLength(); i++) {
			Reference reference = signedInfo.item(i);
			Element digestValue = XMLUtils.selectDsNode(reference.getElement().getFirstChild(), Constants._TAG_DIGESTVALUE, 0);
			digestValue.setTextContent(Base64.encode(digest(reference)));
		}
		if (signingIntercepter != null) {
			signingIntercepter.preGenerateSignature(this);
		}
		// Made after the intercepter so that the JCE provider it chose is the one used.
		SignatureAlgorithm algorithm = new SignatureAlgorithm(signedInfo.getSignatureMethodElement(), getBaseURI());
		algorithm.initSign(signingKey);
		canonicalizeSignedInfo(new SignerOutputStream(algorithm));
		signatureValueElement.setTextContent(Base64.encode(algorithm.sign()));
	}

	/**
	 * True when every reference's digest matches its content and the signature value matches the
	 * canonical SignedInfo under the key.
	 */
	public boolean checkSignatureValue(Key key) throws XMLSecurityException {
		declareNamespaces();
		for (int i = 0; i < signedInfo.getLength(); i++) {
			Reference reference = signedInfo.item(i);
			if (!MessageDigestAlgorithm.isEqual(digest(reference), reference.getDigestValue())) {
				return false;
			}
		}
		SignatureAlgorithm algorithm = new SignatureAlgorithm(signedInfo.getSignatureMethodElement(), getBaseURI());
		algorithm.initVerify(key);
		canonicalizeSignedInfo(new SignerOutputStream(algorithm));
		return algorithm.verify(getSignatureValue());
	}

	/**
	 * Elements made in memory may lack the xmlns attributes a parser gives them; the canonical form
	 * follows those attributes, so the missing ones are added first and a signature read back
	 * canonicalizes alike.
	 */
	private void declareNamespaces() {
		declareNamespaces(getElement());
	}

	private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

	private static void declareNamespaces(Element element) {
		String namespace = element.getNamespaceURI() == null ? "" : element.getNamespaceURI();
		String prefix = element.getPrefix();
		String declared = "";
		for (Node n = element; n instanceof Element; n = n.getParentNode()) {
			if (((Element) n).hasAttributeNS(XMLNS, prefix == null ? "xmlns" : prefix)) {
				declared = ((Element) n).getAttributeNS(XMLNS, prefix == null ? "xmlns" : prefix);
				break;
			}
		}
		if (namespace.length() > 0 && !namespace.equals(declared)) {
			element.setAttributeNS(XMLNS, prefix == null ? "xmlns" : "xmlns:" + prefix, namespace);
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				declareNamespaces((Element) child);
			}
		}
	}

	/**
	 * Digests the reference's content. With an intercepter, the canonicalizer asks its filter about
	 * each node; every node it includes gets preCanonicalizeNode before it is written, and
	 * postCanonicalizeNode once the content is written.
	 */
	private byte[] digest(Reference reference) throws XMLSecurityException {
		XMLSignatureInput content = reference.getContentsAfterTransformation();
		InterceptingFilter filter = null;
		if (reference.getC14nIntercepter() != null && (content.isNodeSet() || content.isElement())) {
			filter = new InterceptingFilter(reference.getC14nIntercepter());
			// A subtree is canonicalized as the node set it stands for, since only node sets
			// are canonicalized through the filters.
			content.setNodeSet(true);
			content.addNodeFilter(filter);
		}
		MessageDigestAlgorithm digestAlgorithm = reference.getMessageDigestAlgorithm();
		digestAlgorithm.reset();
		DigesterOutputStream digester = new DigesterOutputStream(digestAlgorithm);
		try {
			OutputStream out = new UnsyncBufferedOutputStream(digester);
			content.updateOutputStream(out);
			out.flush();
		} catch (IOException e) {
			throw new XMLSignatureException("empty", e);
		} finally {
			if (filter != null) {
				filter.after();
			}
		}
		return digester.getDigestValue();
	}

	/** The SignedInfo is canonicalized whole, so the intercepter sees each of its nodes. */
	private void canonicalizeSignedInfo(OutputStream target) throws XMLSecurityException {
		InterceptingFilter filter = null;
		if (getC14nIntercepter() != null) {
			filter = new InterceptingFilter(getC14nIntercepter());
			filter.visitTree(signedInfo.getElement());
		}
		try {
			OutputStream out = new UnsyncBufferedOutputStream(target);
			signedInfo.signInOctectStream(out);
			out.close();
		} catch (IOException e) {
			throw new XMLSignatureException("empty", e);
		} finally {
			if (filter != null) {
				filter.after();
			}
		}
	}

	/**
	 * The intercepter's node filter, calling preCanonicalizeNode for each node it includes and
	 * keeping them for postCanonicalizeNode. The canonicalizer's filter calls cannot throw, so a
	 * failure of the intercepter is kept and thrown by after().
	 */
	private static final class InterceptingFilter implements NodeFilter {
		private final C14nIntercepter intercepter;
		private final Set<Node> included = Collections.newSetFromMap(new IdentityHashMap<Node, Boolean>());
		private final List<Node> order = new ArrayList<Node>();
		private CanonicalizationException failure;

		InterceptingFilter(C14nIntercepter intercepter) {
			this.intercepter = intercepter;
		}

		public int isNodeInclude(Node node) {
			NodeFilter filter = intercepter.getNodeFilter();
			return visit(node, filter == null ? 1 : filter.isNodeInclude(node));
		}

		public int isNodeIncludeDO(Node node, int level) {
			NodeFilter filter = intercepter.getNodeFilter();
			return visit(node, filter == null ? 1 : filter.isNodeIncludeDO(node, level));
		}

		private int visit(Node node, int decision) {
			if (decision == 1 && failure == null && included.add(node)) {
				order.add(node);
				try {
					intercepter.preCanonicalizeNode(node);
				} catch (CanonicalizationException e) {
					failure = e;
				}
			}
			return decision;
		}

		void visitTree(Node node) {
			visit(node, 1);
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
				visitTree(child);
			}
		}

		void after() throws CanonicalizationException {
			for (Node node : order) {
				intercepter.postCanonicalizeNode(node);
			}
			if (failure != null) {
				throw failure;
			}
		}
	}
}
