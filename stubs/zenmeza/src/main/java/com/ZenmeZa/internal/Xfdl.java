/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import com.ZenmeZa.error.UWIException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.UserDataHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reading, writing and per-node state of forms held as XML in the JDK DOM. A form is the XFDL
 * document: the root element is the form, its element children the pages (globalpage, page),
 * theirs the items (global, field, ...), theirs the options (value, label, ...), and any elements
 * below those the option's arguments.
 */
final class Xfdl {
	private static final String FLAGS = "com.ZenmeZa.flags"; //$NON-NLS-1$
	private static final String STATE = "com.ZenmeZa.form"; //$NON-NLS-1$
	private static final String COMPRESSED_HEADER = "application/vnd.xfdl;"; //$NON-NLS-1$
	private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#"; //$NON-NLS-1$
	/** The user-data key under which the signature service matches a signature with its copies. */
	private static final String SIGNATURE_ID = "sigid"; //$NON-NLS-1$

	/** Per-form state the engine keeps beside the tree. */
	static final class FormState {
		String readMIMEType = "application/vnd.xfdl"; //$NON-NLS-1$
		String currentPage;
		/** The flags the form was read with (FormNodeP.getFormFlags). */
		int readFlags;
		final Set<Element> changed = new LinkedHashSet<Element>();
	}

	private Xfdl() {
	}

	/**
	 * Parses a form. A stream that starts with "application/vnd.xfdl;" is the compressed form
	 * ("application/vnd.xfdl; content-encoding=\"base64-gzip\"" then base64 of the gzipped XML) and
	 * is decoded first.
	 */
	static Document parse(InputStream in) throws UWIException {
		try {
			BufferedInputStream buffered = new BufferedInputStream(in);
			buffered.mark(COMPRESSED_HEADER.length());
			byte[] head = buffered.readNBytes(COMPRESSED_HEADER.length());
			buffered.reset();
			String start = new String(head, StandardCharsets.ISO_8859_1);
			Document document;
			String mimeType;
			if (start.equalsIgnoreCase(COMPRESSED_HEADER)) {
				String text = new String(buffered.readAllBytes(), StandardCharsets.ISO_8859_1);
				int lineEnd = text.indexOf('\n');
				mimeType = (lineEnd < 0 ? text : text.substring(0, lineEnd)).trim();
				byte[] zipped = Base64.getMimeDecoder().decode(lineEnd < 0 ? "" : text.substring(lineEnd + 1)); //$NON-NLS-1$
				try (InputStream xml = mimeType.contains("gzip") //$NON-NLS-1$
						? new GZIPInputStream(new ByteArrayInputStream(zipped)) : new ByteArrayInputStream(zipped)) {
					document = builder().parse(xml);
				}
			} else {
				mimeType = "application/vnd.xfdl"; //$NON-NLS-1$
				document = builder().parse(buffered);
			}
			state(document).readMIMEType = mimeType;
			identifySignatures(document);
			return document;
		} catch (IOException e) {
			throw new UWIException(e);
		} catch (SAXException e) {
			throw new UWIException(e);
		} catch (IllegalArgumentException e) {
			throw new UWIException(e);
		}
	}

	static Document parse(Reader in) throws UWIException {
		try {
			Document document = builder().parse(new InputSource(in));
			identifySignatures(document);
			return document;
		} catch (IOException e) {
			throw new UWIException(e);
		} catch (SAXException e) {
			throw new UWIException(e);
		}
	}

	/**
	 * Gives each XML signature (dsig:Signature) of a document read an id of its own, kept in the
	 * node's user data under "sigid". The id goes with the node when it is copied (cloneNode,
	 * importNode), so the signature service finds the same signature in a copy of the form's data.
	 */
	static void identifySignatures(Document document) {
		org.w3c.dom.NodeList signatures = document.getElementsByTagNameNS(DSIG, "Signature"); //$NON-NLS-1$
		for (int i = 0; i < signatures.getLength(); i++) {
			Node signature = signatures.item(i);
			if (signature.getUserData(SIGNATURE_ID) == null) {
				signature.setUserData(SIGNATURE_ID, UUID.randomUUID().toString(), CopiedWithNode.HANDLER);
			}
		}
	}

	/** Carries a user-data value over to the copies of its node. */
	private static final class CopiedWithNode implements UserDataHandler {
		static final CopiedWithNode HANDLER = new CopiedWithNode();

		public void handle(short operation, String key, Object data, Node src, Node dst) {
			if (dst != null && (operation == NODE_CLONED || operation == NODE_IMPORTED)) {
				dst.setUserData(key, data, this);
			}
		}
	}

	static DocumentBuilder builder() throws UWIException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new UWIException(e);
		}
	}

	/** Writes a node as XML; the XML declaration is left out when omitDeclaration is set. */
	static void write(Node node, OutputStream out, String encoding, boolean omitDeclaration) throws UWIException {
		if (node instanceof Document) {
			((Document) node).setXmlStandalone(true); // no standalone="no" in the declaration
		}
		try {
			transformer(encoding, omitDeclaration).transform(new DOMSource(node), new StreamResult(out));
			out.flush();
		} catch (TransformerException e) {
			throw new UWIException(e);
		} catch (IOException e) {
			throw new UWIException(e);
		}
	}

	/**
	 * Writes the form in the MIME type given: "application/vnd.xfdl; content-encoding=\"base64-gzip\""
	 * (any type naming base64-gzip) gives the compressed form that parse reads (the type on the first
	 * line, then base64 of the gzipped XML); any other type the XML.
	 */
	static void write(Node node, OutputStream out, String mimeType) throws UWIException {
		if (mimeType == null || !mimeType.toLowerCase().contains("base64-gzip")) { //$NON-NLS-1$
			write(node, out, "UTF-8", false); //$NON-NLS-1$
			return;
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
			write(node, gzip, "UTF-8", false); //$NON-NLS-1$
		} catch (IOException e) {
			throw new UWIException(e);
		}
		try {
			out.write((mimeType.trim() + "\n").getBytes(StandardCharsets.ISO_8859_1)); //$NON-NLS-1$
			out.write(Base64.getMimeEncoder().encode(zipped.toByteArray()));
			out.flush();
		} catch (IOException e) {
			throw new UWIException(e);
		}
	}

	static String toString(Node node) throws UWIException {
		StringWriter writer = new StringWriter();
		try {
			transformer("UTF-8", true).transform(new DOMSource(node), new StreamResult(writer)); //$NON-NLS-1$
		} catch (TransformerException e) {
			throw new UWIException(e);
		}
		return writer.toString();
	}

	private static Transformer transformer(String encoding, boolean omitDeclaration) throws TransformerException {
		Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, encoding == null ? "UTF-8" : encoding); //$NON-NLS-1$
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no"); //$NON-NLS-1$ //$NON-NLS-2$
		return transformer;
	}

	static byte[] bytes(Node node) throws UWIException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(node, out, "UTF-8", false); //$NON-NLS-1$
		return out.toByteArray();
	}

	static FormState state(Document document) {
		Object state = document.getUserData(STATE);
		if (state instanceof FormState) {
			return (FormState) state;
		}
		FormState created = new FormState();
		document.setUserData(STATE, created, null);
		return created;
	}

	static int flags(Node node) {
		Object flags = node.getUserData(FLAGS);
		return flags instanceof Integer ? ((Integer) flags).intValue() : 0;
	}

	static void setFlags(Node node, int flags) {
		node.setUserData(FLAGS, Integer.valueOf(flags), null);
	}

	/** Sets (or clears) the transmit flag, bit 1, on the element and every element below it. */
	static void markTransmit(Element element, boolean on) {
		setFlags(element, on ? flags(element) | 1 : flags(element) & ~1);
		for (Element child : children(element)) {
			markTransmit(child, on);
		}
	}

	/**
	 * A copy of the form holding only the elements that carry the transmit flag (an element without
	 * it is left out with everything below it); the flags are cleared afterwards, as they mark what
	 * one write sends.
	 */
	static Document transmitted(Document document) {
		Document copy = (Document) document.cloneNode(true);
		Element root = document.getDocumentElement();
		if ((flags(root) & 1) == 0) {
			copy.removeChild(copy.getDocumentElement());
		} else {
			keepTransmitted(root, copy.getDocumentElement());
		}
		markTransmit(root, false);
		return copy;
	}

	private static void keepTransmitted(Element original, Element copy) {
		List<Element> originals = children(original);
		List<Element> copies = children(copy);
		for (int i = 0; i < originals.size(); i++) {
			if ((flags(originals.get(i)) & 1) == 0) {
				copy.removeChild(copies.get(i));
			} else {
				keepTransmitted(originals.get(i), copies.get(i));
			}
		}
	}

	/**
	 * The XFDL version of a document from its root's namespace ".../XFDL/M.m": 0xMMmm0300; 0 when
	 * the root is not XFDL.
	 */
	static int version(Document document) {
		Element root = document == null ? null : document.getDocumentElement();
		String ns = root == null ? null : root.getNamespaceURI();
		int at = ns == null ? -1 : ns.indexOf("/XFDL/"); //$NON-NLS-1$
		if (at < 0) {
			return 0;
		}
		String[] parts = ns.substring(at + 6).split("\\."); //$NON-NLS-1$
		try {
			int major = Integer.parseInt(parts[0]);
			int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			return (major << 24) | (minor << 16) | 0x300;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String name(Element element) {
		return element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
	}

	static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				list.add((Element) child);
			}
		}
		return list;
	}

	static boolean hasElementChildren(Element element) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return true;
			}
		}
		return false;
	}

	/** The element's own text: its text and CDATA children joined. */
	static String ownText(Element element) {
		StringBuilder text = new StringBuilder();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		return text.toString();
	}

	/** Replaces the element's text children with one text node holding text (none for null). */
	static void setOwnText(Element element, String text) {
		Node child = element.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				element.removeChild(child);
			}
			child = next;
		}
		if (text != null) {
			element.insertBefore(element.getOwnerDocument().createTextNode(text), element.getFirstChild());
		}
	}
}
