/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.ObjectDictionary;
import com.ZenmeZa.ShortHolder;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.StringListHolder;
import com.ZenmeZa.DTK;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Certificate;
import com.ZenmeZa.security.Signature;
import com.ZenmeZa.security.SignatureService;
import com.ZenmeZa.xfdl.FormNodeP;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A form node over an element of the form's XML (see Xfdl for the levels). Each element gets one
 * form node, kept in its user data.
 *
 * <p>References are dotted paths of identifiers ("PAGE1.FIELD1.value", "global.global.printing")
 * with arguments in brackets ("format[presentation][style]", "coordinates[x]" or an index "[0]").
 * An identifier is a page's or item's sid, or an option's or argument's name. A path is looked up
 * from the node it is given to, and then from each ancestor up to the form, the first match
 * winning. "a->b" follows a's literal, the reference of another node (found like any path from
 * a), and looks b up below that node ("image->mimedata": the data of the item an image option names).
 * Reference options: the high 16 bits give the kind of node (0x1 option, 0x2 item,
 * 0x3 group of cells, 0x6 page, 0x7 form, 0x9 argument); flag 0x1 creates a missing option, or
 * for a group starts at the first cell of the page rather than after the given cell.
 *
 * <p>The engine's computations (compute expressions, XForms, signature filters, layout)
 * are not done here; each such member says what it returns instead.
 */
public final class FormNodeImpl extends IFSObjectImplBase implements FormNodeP {
	private static final String KEY = "com.ZenmeZa.xfdl"; //$NON-NLS-1$
	private static final String PROPERTIES = "com.ZenmeZa.properties"; //$NON-NLS-1$
	private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#"; //$NON-NLS-1$
	private static final String XML_NS = "http://www.w3.org/XML/1998/namespace"; //$NON-NLS-1$
	private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/"; //$NON-NLS-1$
	private static final String SIGNATURE_SERVICE = "com.ZenmeZa.security.SignatureService"; //$NON-NLS-1$

	private static final int TYPE_OPTION = 0x1;
	private static final int TYPE_GROUP = 0x3;
	private static final int FLAG_CREATE_OR_FIRST = 0x1;
	/** writeDocument include flag: only the elements marked for transmit. */
	private static final int TRANSMITTED_ONLY = 0x80;

	final Element element;

	private FormNodeImpl(Element element) {
		this.element = element;
	}

	/** The form node of an element (null for null). */
	public static FormNodeImpl wrap(Element element) {
		if (element == null) {
			return null;
		}
		Object node = element.getUserData(KEY);
		if (node instanceof FormNodeImpl) {
			return (FormNodeImpl) node;
		}
		FormNodeImpl created = new FormNodeImpl(element);
		element.setUserData(KEY, created, null);
		return created;
	}

	/** The element behind a form node of this engine. */
	public static Element unwrap(FormNodeP node) throws UWIException {
		if (node == null) {
			return null;
		}
		if (!(node instanceof FormNodeImpl)) {
			throw new UWIException("Not a node of this engine: " + node.getClass().getName()); //$NON-NLS-1$
		}
		return ((FormNodeImpl) node).element;
	}

	private Document document() {
		return element.getOwnerDocument();
	}

	private Element root() {
		return document().getDocumentElement();
	}

	private static Element parentElement(Element e) {
		Node parent = e.getParentNode();
		return parent instanceof Element ? (Element) parent : null;
	}

	private int depth() {
		int depth = 0;
		for (Element p = parentElement(element); p != null; p = parentElement(p)) {
			depth++;
		}
		return depth;
	}

	private static String sid(Element e) {
		if (e.hasAttribute("sid")) { //$NON-NLS-1$
			return e.getAttribute("sid"); //$NON-NLS-1$
		}
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			if ("sid".equals(attributes.item(i).getLocalName())) { //$NON-NLS-1$
				return attributes.item(i).getNodeValue();
			}
		}
		return null;
	}

	/** A page's or item's sid; an option's or argument's name. */
	private static String identifier(Element e) {
		String sid = sid(e);
		return sid != null ? sid : Xfdl.name(e);
	}

	// ---------------------------------------------------------------- navigation and identity

	public FormNodeP getParent() throws UWIException {
		return wrap(parentElement(element));
	}

	public FormNodeP getChildren() throws UWIException {
		List<Element> children = Xfdl.children(element);
		return children.isEmpty() ? null : wrap(children.get(0));
	}

	public FormNodeP getNext() throws UWIException {
		for (Node n = element.getNextSibling(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return wrap((Element) n);
			}
		}
		return null;
	}

	public FormNodeP getPrevious() throws UWIException {
		for (Node n = element.getPreviousSibling(); n != null; n = n.getPreviousSibling()) {
			if (n instanceof Element) {
				return wrap((Element) n);
			}
		}
		return null;
	}

	public FormNodeP getTopNode() throws UWIException {
		return wrap(root());
	}

	/** 0 for the form, 1 for a page, 2 for an item, 3 for an option, 4 and more for arguments. */
	public short getDepth() throws UWIException {
		return (short) depth();
	}

	/** 1 form, 2 page, 3 item, 4 option, 5 argument. */
	public int getNodeType() throws UWIException {
		return Math.min(depth(), 4) + 1;
	}

	public String getType() throws UWIException {
		return Xfdl.name(element);
	}

	public String getIdentifier() throws UWIException {
		return identifier(element);
	}

	public String getLocalName() throws UWIException {
		return Xfdl.name(element);
	}

	public String getNamespaceURI() throws UWIException {
		return element.getNamespaceURI();
	}

	public String getPrefix() throws UWIException {
		return element.getPrefix();
	}

	/** An item's item type code, an option's option type code; 0 for other nodes and unknown names. */
	public short getRefCode() throws UWIException {
		int depth = depth();
		if (depth == 2) {
			return (short) XfdlCodes.itemCode(Xfdl.name(element));
		}
		if (depth == 3) {
			return (short) XfdlCodes.optionCode(Xfdl.name(element));
		}
		return 0;
	}

	public boolean isXFDL() throws UWIException {
		String ns = element.getNamespaceURI();
		return ns != null && ns.contains("/XFDL/"); //$NON-NLS-1$
	}

	public int getVersion() throws UWIException {
		return Xfdl.version(document());
	}

	public int getFormVersion() throws UWIException {
		return Xfdl.version(document());
	}

	/** The xml:lang of the node or its nearest ancestor that has one; null when none has. */
	public String getXMLLang() throws UWIException {
		for (Element e = element; e != null; e = parentElement(e)) {
			if (e.hasAttributeNS(XML_NS, "lang")) { //$NON-NLS-1$
				return e.getAttributeNS(XML_NS, "lang"); //$NON-NLS-1$
			}
		}
		return null;
	}

	public int getFlags() throws UWIException {
		return Xfdl.flags(element);
	}

	public void setFlags(int theFlags) throws UWIException {
		Xfdl.setFlags(element, theFlags);
	}

	/** The flags the form was read with (0x8000000: XForms off, ...). */
	public int getFormFlags() throws UWIException {
		return Xfdl.state(document()).readFlags;
	}

	public String getReadMIMEType() throws UWIException {
		return Xfdl.state(document()).readMIMEType;
	}

	public String getReference() throws UWIException {
		return getReferenceEx(null, null, null, false);
	}

	/**
	 * The node's reference from the form ("" for the form itself), or from theContextNode when that
	 * is an ancestor. Arguments are written in brackets.
	 */
	public String getReferenceEx(String theScheme, FormNodeP theNSNode, FormNodeP theContextNode,
			boolean theFallbackFlag) throws UWIException {
		Element context = theContextNode == null ? root() : unwrap(theContextNode);
		boolean ancestor = false;
		for (Element e = element; e != null; e = parentElement(e)) {
			ancestor |= e == context;
		}
		if (!ancestor) {
			context = root();
		}
		List<Element> path = new ArrayList<Element>();
		for (Element e = element; e != context; e = parentElement(e)) {
			path.add(0, e);
		}
		StringBuilder reference = new StringBuilder();
		int level = depthOf(context);
		for (Element e : path) {
			level++;
			if (level >= 4) {
				reference.append('[').append(Xfdl.name(e)).append(']');
			} else {
				if (reference.length() > 0) {
					reference.append('.');
				}
				reference.append(identifier(e));
			}
		}
		return reference.toString();
	}

	private static int depthOf(Element e) {
		int depth = 0;
		for (Element p = parentElement(e); p != null; p = parentElement(p)) {
			depth++;
		}
		return depth;
	}

	/** The page set by setCurrentPage, else the first page that is not the global page. */
	private Element currentPage() {
		String current = Xfdl.state(document()).currentPage;
		Element first = null;
		for (Element page : Xfdl.children(root())) {
			if (current != null && current.equals(identifier(page))) {
				return page;
			}
			if (first == null && !"globalpage".equals(Xfdl.name(page))) { //$NON-NLS-1$
				first = page;
			}
		}
		return first;
	}

	/** Makes the page pageSID current; for null, the page of this node. */
	public void setCurrentPage(String pageSID) throws UWIException {
		Xfdl.state(document()).currentPage = pageSID != null ? pageSID : identifier(pageOf(element));
	}

	/** Every page of a form held as one XML document is always attached: nothing to load. */
	public void attachPage(String pageSID) throws UWIException {
		if (pageSID != null && findChild(root(), pageSID) == null) {
			throw new UWIException("No such page: " + pageSID); //$NON-NLS-1$
		}
	}

	/** False: all pages are always attached (see attachPage). */
	public boolean isAttachAllRequired(String xfdlBehaviorType) throws UWIException {
		return false;
	}

	// ---------------------------------------------------------------- literals

	public String getLiteral() throws UWIException {
		return getLiteralEx(null);
	}

	/**
	 * The node's text; null for a node with element children (form, page, item, option with
	 * arguments). The value of a popup or list is the space-separated sids of its selected cells
	 * (see choice).
	 */
	public String getLiteralEx(String theOption) throws UWIException {
		if (Xfdl.hasElementChildren(element) || depth() < 3) {
			return null;
		}
		return choice(element, Xfdl.ownText(element), true);
	}

	public void setLiteralEx(String theCacheFlags, String theLiteral) throws UWIException {
		Xfdl.setOwnText(element, choice(element, theLiteral == null ? "" : theLiteral, false)); //$NON-NLS-1$
		Xfdl.state(document()).changed.add(element);
	}

	/**
	 * A popup's or list's value option holds the values of its selected cells (the cells of the page
	 * in its group), space separated; through the engine it reads as those cells' sids (toSids), and a
	 * value set as cell sids or references ("PAGE1.CELL") is held as the cells' values. A word naming
	 * no cell stays as it is; other options pass unchanged.
	 */
	private static String choice(Element option, String text, boolean toSids) {
		Element item = parentElement(option);
		Element group = item == null ? null : findChild(item, "group"); //$NON-NLS-1$
		if (!"value".equals(Xfdl.name(option)) || depthOf(option) != 3 || group == null || text.trim().length() == 0 //$NON-NLS-1$
				|| !"popup".equals(Xfdl.name(item)) && !"list".equals(Xfdl.name(item))) { //$NON-NLS-1$ //$NON-NLS-2$
			return text;
		}
		Element page = parentElement(item);
		List<Element> cells = new ArrayList<Element>();
		for (Element cell : Xfdl.children(page)) {
			if ("cell".equals(Xfdl.name(cell)) && sid(cell) != null && inGroup(cell, Xfdl.ownText(group).trim())) { //$NON-NLS-1$
				cells.add(cell);
			}
		}
		for (Element cell : cells) {
			if (toSids && text.equals(cellValue(cell))) {
				return sid(cell); // a value with spaces naming one cell whole
			}
		}
		StringBuilder mapped = new StringBuilder();
		for (String word : text.trim().split("\\s+")) { //$NON-NLS-1$
			for (Element cell : cells) {
				if (toSids ? word.equals(cellValue(cell))
						: word.equals(sid(cell)) || word.equals(identifier(page) + "." + sid(cell))) { //$NON-NLS-1$
					word = toSids ? sid(cell) : cellValue(cell);
					break;
				}
			}
			mapped.append(mapped.length() > 0 ? " " : "").append(word); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return mapped.toString();
	}

	private static String cellValue(Element cell) {
		Element value = findChild(cell, "value"); //$NON-NLS-1$
		return value == null ? "" : Xfdl.ownText(value); //$NON-NLS-1$
	}

	public void getLiteralWithEncoding(int theEncodingID, StringHolder theStringHolder, IntHolder theStringSize)
			throws UWIException {
		String literal = getLiteralEx(null);
		theStringHolder.value = literal;
		if (theStringSize != null) {
			theStringSize.value = literal == null ? 0 : literal.length();
		}
	}

	public String getLiteralByRef(String theReference, int theReferenceCode) throws UWIException {
		return getLiteralByRefEx(null, theReference, theReferenceCode, null, null);
	}

	public String getLiteralByRefEx(String theScheme, String theReference, int theReferenceCode, String theOption,
			FormNodeP theNSNode) throws UWIException {
		Element target = resolve(theReference, theReferenceCode, TYPE_OPTION << 16, false);
		return target == null ? null : wrap(target).getLiteralEx(theOption);
	}

	public void setLiteralByRefEx(String theScheme, String theReference, int theReferenceCode, String theOption,
			FormNodeP theNSNode, String theLiteral) throws UWIException {
		Element target = resolve(theReference, theReferenceCode, (TYPE_OPTION << 16) | FLAG_CREATE_OR_FIRST, true);
		if (target == null) {
			throw new UWIException("Cannot resolve reference: " + theReference); //$NON-NLS-1$
		}
		wrap(target).setLiteralEx(theOption, theLiteral);
	}

	public void getInfoEx(StringHolder theType, StringHolder theLiteral, StringHolder theFormula,
			StringHolder theSID, String theCharacterOption) throws UWIException {
		if (theType != null) {
			theType.value = getType();
		}
		if (theLiteral != null) {
			theLiteral.value = getLiteralEx(theCharacterOption);
		}
		if (theFormula != null) {
			theFormula.value = getComputation();
		}
		if (theSID != null) {
			theSID.value = getIdentifier();
		}
	}

	/** The node's compute attribute (the formula), or null. */
	public String getComputation() throws UWIException {
		return element.hasAttribute("compute") ? element.getAttribute("compute") : null; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Sets the compute attribute (removes it for null). The formula is kept, not evaluated. */
	public void setFormula(String theComputation) throws UWIException {
		if (theComputation == null) {
			element.removeAttribute("compute"); //$NON-NLS-1$
		} else {
			element.setAttribute("compute", theComputation); //$NON-NLS-1$
		}
	}

	/** Computations are not run by the stand-in, so there is nothing to switch on or off. */
	public void setActiveForComputationalSystem(boolean theActiveFlag) throws UWIException {
		// compute expressions are not evaluated by the stand-in
	}

	/** The nodes whose literal was set since the last call, in the order they were first set. */
	public FormNodeP[] getChangeList() throws UWIException {
		Xfdl.FormState state = Xfdl.state(document());
		List<FormNodeP> changed = new ArrayList<FormNodeP>();
		for (Element e : state.changed) {
			if (e.getOwnerDocument() == document() && e.getParentNode() != null) {
				changed.add(wrap(e));
			}
		}
		state.changed.clear();
		return changed.toArray(new FormNodeP[changed.size()]);
	}

	/** The literals of the children, tab separated. */
	public String buildTabbedList() throws UWIException {
		StringBuilder list = new StringBuilder();
		for (Element child : Xfdl.children(element)) {
			if (list.length() > 0) {
				list.append('\t');
			}
			String literal = wrap(child).getLiteralEx(null);
			list.append(literal == null ? "" : literal); //$NON-NLS-1$
		}
		return list.toString();
	}

	/**
	 * Names and literals of the children, less or only those named in theTagList ("*-" first: all
	 * but the names after it; else only the names given; null: no filter). A child named in
	 * theRootItems (null or "*": all) that has element children gives its descendants' literals
	 * instead, named "child.sub". Names go to theRootItemList, literals ("" for none) are returned.
	 */
	public String[] getChildValuesByName(String[] theTagList, String[] theRootItems, String theDesiredProperty,
			StringListHolder theRootItemList) throws UWIException {
		List<String> names = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		for (Element child : Xfdl.children(element)) {
			String name = Xfdl.name(child);
			if (!passes(name, theTagList)) {
				continue;
			}
			if (selected(name, theRootItems)) {
				gather(child, name, names, values);
			} else {
				names.add(name);
				values.add(choice(child, Xfdl.ownText(child), true));
			}
		}
		if (theRootItemList != null) {
			theRootItemList.value = names.toArray(new String[names.size()]);
		}
		return values.toArray(new String[values.size()]);
	}

	private static boolean selected(String name, String[] list) {
		if (list == null) {
			return true;
		}
		for (String entry : list) {
			if ("*".equals(entry) || name.equals(entry)) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	private static boolean passes(String name, String[] tags) {
		if (tags == null || tags.length == 0) {
			return true;
		}
		if ("*-".equals(tags[0])) { //$NON-NLS-1$
			for (int i = 1; i < tags.length; i++) {
				if (name.equals(tags[i])) {
					return false;
				}
			}
			return true;
		}
		return selected(name, tags);
	}

	private static void gather(Element e, String name, List<String> names, List<String> values) {
		List<Element> children = Xfdl.children(e);
		if (children.isEmpty()) {
			names.add(name);
			values.add(choice(e, Xfdl.ownText(e), true));
			return;
		}
		for (Element child : children) {
			gather(child, name + "." + Xfdl.name(child), names, values); //$NON-NLS-1$
		}
	}

	// ---------------------------------------------------------------- references

	public FormNodeP dereference(String theReference, int theReferenceCode, int theRefOptions) throws UWIException {
		return dereferenceEx(null, theReference, theReferenceCode, theRefOptions, null);
	}

	public FormNodeP dereferenceEx(String theScheme, String theReference, int theReferenceCode, int theRefOptions,
			FormNodeP theNSNode) throws UWIException {
		return wrap(resolve(theReference, theReferenceCode, theRefOptions, false));
	}

	private Element resolve(String reference, int code, int options, boolean createPath) throws UWIException {
		int type = options >>> 16;
		boolean flag = (options & FLAG_CREATE_OR_FIRST) != 0;
		if (type == TYPE_GROUP) {
			return findInGroup(reference, code, flag);
		}
		Element target = element;
		if (reference != null && reference.length() > 0) {
			target = resolvePath(reference, createPath || (type == TYPE_OPTION && flag));
		}
		if (target != null && code != 0 && (reference == null || reference.length() == 0 || depthOf(target) < 3)) {
			String name = code >= 16384 ? XfdlCodes.optionName(code) : XfdlCodes.itemName(code);
			if (name == null) {
				return null;
			}
			Element child = findChild(target, name);
			if (child == null && (createPath || (type == TYPE_OPTION && flag)) && code >= 16384) {
				child = create(target, name);
			}
			target = child;
		}
		return target;
	}

	/** Cells of the group: from the first on the page (first set) or after this cell. */
	private Element findInGroup(String group, int code, boolean first) {
		String itemName = XfdlCodes.itemName(code);
		Element page = first ? (depthOf(element) == 1 ? element : parentElement(element)) : parentElement(element);
		if (page == null || group == null) {
			return null;
		}
		boolean after = first;
		for (Element item : Xfdl.children(page)) {
			if (!after) {
				after = item == element;
				continue;
			}
			if ((itemName == null || itemName.equals(Xfdl.name(item))) && inGroup(item, group)) {
				return item;
			}
		}
		return null;
	}

	private static boolean inGroup(Element item, String group) {
		Element option = findChild(item, "group"); //$NON-NLS-1$
		if (option == null) {
			return false;
		}
		String value = Xfdl.ownText(option).trim();
		return value.equals(group) || value.endsWith("." + group) || group.endsWith("." + value); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static Element findChild(Element parent, String identifier) {
		if (identifier.length() > 0 && Character.isDigit(identifier.charAt(0))) {
			List<Element> children = Xfdl.children(parent);
			try {
				int index = Integer.parseInt(identifier);
				return index < children.size() ? children.get(index) : null;
			} catch (NumberFormatException e) {
				return null;
			}
		}
		Element byName = null;
		for (Element child : Xfdl.children(parent)) {
			String sid = sid(child);
			if (identifier.equals(sid)) {
				return child;
			}
			if (byName == null && sid == null && identifier.equals(Xfdl.name(child))) {
				byName = child;
			}
		}
		return byName;
	}

	private Element create(Element parent, String name) {
		Element created = document().createElementNS(parent.getNamespaceURI(),
				parent.getPrefix() == null ? name : parent.getPrefix() + ":" + name); //$NON-NLS-1$
		parent.appendChild(created);
		return created;
	}

	/** Splits "a.b[c][d]" into a, b, [c, [d ("[" marks an argument). */
	private static List<String> segments(String reference) {
		List<String> segments = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < reference.length(); i++) {
			char c = reference.charAt(i);
			if (c == '.' || c == '[') {
				if (current.length() > 0) {
					segments.add(current.toString());
				}
				current.setLength(0);
				if (c == '[') {
					current.append('[');
				}
			} else if (c != ']') {
				current.append(c);
			}
		}
		if (current.length() > 0) {
			segments.add(current.toString());
		}
		return segments;
	}

	private Element resolvePath(String reference, boolean createPath) throws UWIException {
		int arrow = reference.indexOf("->"); //$NON-NLS-1$
		if (arrow >= 0) {
			// "a->b": a's literal names another node, looked up from a; b is then looked up below that node.
			Element pointer = resolvePath(reference.substring(0, arrow), false);
			String named = pointer == null || Xfdl.hasElementChildren(pointer) ? "" : Xfdl.ownText(pointer).trim(); //$NON-NLS-1$
			Element target = named.length() == 0 ? null : wrap(pointer).resolvePath(named, false);
			return target == null ? null : walk(target, segments(reference.substring(arrow + 2).trim()), false);
		}
		List<String> segments = segments(reference.trim());
		if (segments.isEmpty()) {
			return element;
		}
		for (Element start = element; start != null; start = parentElement(start)) {
			Element found = walk(start, segments, false);
			if (found != null) {
				return found;
			}
		}
		if (!createPath) {
			return null;
		}
		// Create the rest of the path below the node from which the longest part of it matches
		// (the nearest such node on a tie; this node when nothing matches).
		Element best = element;
		int bestLength = 0;
		for (Element start = element; start != null; start = parentElement(start)) {
			int length = 0;
			for (Element at = start; length < segments.size(); length++) {
				at = findChild(at, strip(segments.get(length)));
				if (at == null) {
					break;
				}
			}
			if (length > bestLength) {
				best = start;
				bestLength = length;
			}
		}
		return walk(best, segments, true);
	}

	private static String strip(String segment) {
		return segment.startsWith("[") ? segment.substring(1) : segment; //$NON-NLS-1$
	}

	private Element walk(Element start, List<String> segments, boolean createPath) {
		Element current = start;
		for (String segment : segments) {
			String identifier = strip(segment);
			Element next = findChild(current, identifier);
			if (next == null) {
				if (!createPath || Character.isDigit(identifier.charAt(0))) {
					return null;
				}
				next = create(current, identifier);
			}
			current = next;
		}
		return current;
	}

	// ---------------------------------------------------------------- attributes and namespaces

	public String getAttribute(String theNamespace, String theAttribute) throws UWIException {
		Attr attribute = element.getAttributeNodeNS(emptyToNull(theNamespace), theAttribute);
		return attribute == null ? null : attribute.getValue();
	}

	public void setAttribute(String theNamespace, String theAttribute, String theValue) throws UWIException {
		String ns = emptyToNull(theNamespace);
		String qualified = theAttribute;
		if (ns != null && theAttribute.indexOf(':') < 0) {
			String prefix = element.lookupPrefix(ns);
			if (prefix != null) {
				qualified = prefix + ":" + theAttribute; //$NON-NLS-1$
			}
		}
		element.setAttributeNS(ns, qualified, theValue);
	}

	public void removeAttribute(String theNamespace, String theAttribute) throws UWIException {
		element.removeAttributeNS(emptyToNull(theNamespace), theAttribute);
	}

	/** The namespaces and local names of the attributes (namespace declarations left out). */
	public void getAttributeList(StringListHolder theNamespaces, StringListHolder theAttributes) throws UWIException {
		List<String> namespaces = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			if (XMLNS_NS.equals(attribute.getNamespaceURI())) {
				continue;
			}
			namespaces.add(attribute.getNamespaceURI());
			names.add(attribute.getLocalName() != null ? attribute.getLocalName() : attribute.getNodeName());
		}
		if (theNamespaces != null) {
			theNamespaces.value = namespaces.toArray(new String[namespaces.size()]);
		}
		if (theAttributes != null) {
			theAttributes.value = names.toArray(new String[names.size()]);
		}
	}

	private static String emptyToNull(String value) {
		return value == null || value.length() == 0 ? null : value;
	}

	/** Declares thePrefix for theURI on this node (the default namespace for an empty prefix). */
	public void addNamespace(String theURI, String thePrefix) throws UWIException {
		if (theURI == null) {
			throw new UWIException("Namespace URI is null"); //$NON-NLS-1$
		}
		String name = thePrefix == null || thePrefix.length() == 0 ? "xmlns" : "xmlns:" + thePrefix; //$NON-NLS-1$ //$NON-NLS-2$
		element.setAttributeNS(XMLNS_NS, name, theURI);
	}

	public String getNamespaceURIFromPrefix(String thePrefix) throws UWIException {
		return element.lookupNamespaceURI(emptyToNull(thePrefix));
	}

	public String getPrefixFromNamespaceURI(String theNamespaceURI) throws UWIException {
		return element.lookupPrefix(theNamespaceURI);
	}

	// ---------------------------------------------------------------- changing the tree

	/** Removes the node from the form (the form itself cannot be removed). */
	public void destroy() throws UWIException {
		Node parent = element.getParentNode();
		if (parent instanceof Element) {
			parent.removeChild(element);
		}
	}

	/**
	 * Copies this node (with everything below it) and puts the copy after theBaseNode, or after this
	 * node when theBaseNode is null. A copied page or item gets theIdentifier as its sid. theWhere
	 * selects among placements the stand-in does not tell apart.
	 */
	public FormNodeP duplicate(FormNodeP theBaseNode, int where, String theIdentifier) throws UWIException {
		Element base = theBaseNode == null ? element : unwrap(theBaseNode);
		Element copy = (Element) document().importNode(element, true);
		if (theIdentifier != null && sid(element) != null) {
			copy.setAttribute("sid", theIdentifier); //$NON-NLS-1$
		}
		base.getParentNode().insertBefore(copy, base.getNextSibling());
		return wrap(copy);
	}

	/**
	 * Adds a cell item with the sid theCellSID (a new CELLn for null) in theGroup to this page (this
	 * item's page, or the current page for the form).
	 */
	public FormNodeP createCell(String theCellSID, String theGroup) throws UWIException {
		Element page = pageOf(element);
		Element cell = create(page, "cell"); //$NON-NLS-1$
		cell.setAttribute("sid", theCellSID != null ? theCellSID : uniqueSid(page, "CELL")); //$NON-NLS-1$ //$NON-NLS-2$
		if (theGroup != null) {
			Xfdl.setOwnText(create(cell, "group"), theGroup); //$NON-NLS-1$
		}
		return wrap(cell);
	}

	private Element pageOf(Element e) throws UWIException {
		Element page = e;
		int depth = depthOf(e);
		if (depth == 0) {
			page = currentPage();
		}
		while (page != null && depthOf(page) > 1) {
			page = parentElement(page);
		}
		if (page == null) {
			throw new UWIException("The form has no page"); //$NON-NLS-1$
		}
		return page;
	}

	private static String uniqueSid(Element parent, String base) {
		for (int i = 1;; i++) {
			if (findChild(parent, base + i) == null) {
				return base + i;
			}
		}
	}

	// ---------------------------------------------------------------- enclosures

	/**
	 * Encloses a file: adds a data item (sid theSID, or a new DATAn) to this page (this item's page,
	 * or the current page for the form) holding the file's name, MIME type, base64 content and data
	 * group. Returns the data item.
	 */
	public FormNodeP encloseFile(String theFileName, String theMIME, String theDataGroup, String theSID)
			throws UWIException {
		if (theFileName == null) {
			throw new UWIException("File name is null"); //$NON-NLS-1$
		}
		byte[] content;
		try {
			content = Files.readAllBytes(new File(theFileName).toPath());
		} catch (IOException e) {
			throw new UWIException(e);
		}
		Element page = pageOf(element);
		Element data = create(page, "data"); //$NON-NLS-1$
		data.setAttribute("sid", theSID != null ? theSID : uniqueSid(page, "DATA")); //$NON-NLS-1$ //$NON-NLS-2$
		Xfdl.setOwnText(create(data, "filename"), new File(theFileName).getName()); //$NON-NLS-1$
		Xfdl.setOwnText(create(data, "mimetype"), theMIME != null ? theMIME : "application/octet-stream"); //$NON-NLS-1$ //$NON-NLS-2$
		Element mimedata = create(data, "mimedata"); //$NON-NLS-1$
		mimedata.setAttribute("encoding", "base64"); //$NON-NLS-1$ //$NON-NLS-2$
		Xfdl.setOwnText(mimedata, Base64.getMimeEncoder().encodeToString(content));
		if (theDataGroup != null) {
			Xfdl.setOwnText(create(create(data, "datagroup"), "datagroupref"), theDataGroup); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return wrap(data);
	}

	/** Writes the content of this data item (its mimedata, base64 or base64-gzip) to the file. */
	public void extractFile(String theFullFileName) throws UWIException {
		Element mimedata = findChild(element, "mimedata"); //$NON-NLS-1$
		if (mimedata == null) {
			throw new UWIException("No enclosure in " + getReference()); //$NON-NLS-1$
		}
		byte[] content = Base64.getMimeDecoder().decode(Xfdl.ownText(mimedata).trim());
		try (OutputStream out = new FileOutputStream(theFullFileName)) {
			if (mimedata.getAttribute("encoding").contains("gzip")) { //$NON-NLS-1$ //$NON-NLS-2$
				try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(content))) {
					in.transferTo(out);
				}
			} else {
				out.write(content);
			}
		} catch (IOException e) {
			throw new UWIException(e);
		}
	}

	/**
	 * Takes this data item out of theDataGroup; the item is removed once it is in no data group
	 * (or at once when theDataGroup is null).
	 */
	public void removeEnclosure(String theDataGroup) throws UWIException {
		Element groups = findChild(element, "datagroup"); //$NON-NLS-1$
		if (theDataGroup != null && groups != null) {
			for (Element ref : Xfdl.children(groups)) {
				if (theDataGroup.equals(Xfdl.ownText(ref).trim())) {
					groups.removeChild(ref);
				}
			}
			if (!Xfdl.children(groups).isEmpty()) {
				return;
			}
		}
		destroy();
	}

	// ---------------------------------------------------------------- formats

	/** The items at or below this node whose value fails their format (see Formats). */
	public FormNodeP[] checkValidFormats() throws UWIException {
		List<FormNodeP> invalid = new ArrayList<FormNodeP>();
		collectInvalid(element, invalid);
		return invalid.toArray(new FormNodeP[invalid.size()]);
	}

	private void collectInvalid(Element e, List<FormNodeP> invalid) {
		int depth = depthOf(e);
		if (depth == 2) {
			Element value = findChild(e, "value"); //$NON-NLS-1$
			if (value != null && !Formats.valid(e, Xfdl.ownText(value))) {
				invalid.add(wrap(e));
			}
		} else if (depth < 2) {
			for (Element child : Xfdl.children(e)) {
				collectInvalid(child, invalid);
			}
		}
	}

	/** True when theValue passes this item's format (the item of this option or argument). */
	public boolean isValidFormat(String theValue) throws UWIException {
		Element item = element;
		while (item != null && depthOf(item) > 2) {
			item = parentElement(item);
		}
		return item == null || depthOf(item) < 2 || Formats.valid(item, theValue);
	}

	/** 0 when this item's value passes its format, 1 when it does not. */
	public short getFormatResult() throws UWIException {
		Element value = depthOf(element) == 2 ? findChild(element, "value") : null; //$NON-NLS-1$
		return (short) (value == null || Formats.valid(element, Xfdl.ownText(value)) ? 0 : 1);
	}

	// ---------------------------------------------------------------- XML instances

	/** The instance element with the id (xforms or XML model instance), or the first one for null. */
	private Element instance(String theModelID) throws UWIException {
		org.w3c.dom.NodeList instances = document().getElementsByTagNameNS("*", "instance"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < instances.getLength(); i++) {
			Element instance = (Element) instances.item(i);
			if (theModelID == null || theModelID.equals(instance.getAttribute("id"))) { //$NON-NLS-1$
				return instance;
			}
		}
		throw new UWIException("No instance " + (theModelID == null ? "" : theModelID)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The data root of an instance, or the element under it named by theRoot ("a/b", local names). */
	private static Element instanceRoot(Element instance, String theRoot) throws UWIException {
		List<Element> children = Xfdl.children(instance);
		Element current = children.isEmpty() ? null : children.get(0);
		if (theRoot != null && current != null) {
			String path = theRoot.trim();
			if (path.startsWith("instance(")) { //$NON-NLS-1$
				path = path.substring(path.indexOf(')') + 1);
			}
			String[] steps = path.split("/"); //$NON-NLS-1$
			boolean atRoot = true;
			for (String step : steps) {
				String name = step.substring(step.indexOf(':') + 1);
				if (name.length() == 0) {
					continue;
				}
				if (atRoot && name.equals(Xfdl.name(current))) {
					atRoot = false;
					continue;
				}
				atRoot = false;
				Element next = null;
				for (Element child : Xfdl.children(current)) {
					if (name.equals(Xfdl.name(child))) {
						next = child;
						break;
					}
				}
				current = next;
				if (current == null) {
					break;
				}
			}
		}
		if (current == null) {
			throw new UWIException("No instance data at " + theRoot); //$NON-NLS-1$
		}
		return current;
	}

	private void replaceData(Element target, Element newData, boolean replaceTarget) {
		Element imported = (Element) document().importNode(newData, true);
		if (replaceTarget) {
			target.getParentNode().replaceChild(imported, target);
		} else {
			while (target.getFirstChild() != null) {
				target.removeChild(target.getFirstChild());
			}
			NamedNodeMap attributes = imported.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				target.setAttributeNodeNS((Attr) document().importNode(attributes.item(i), true));
			}
			while (imported.getFirstChild() != null) {
				target.appendChild(imported.getFirstChild());
			}
		}
	}

	public void encloseInstance(String theModelID, Reader theReader, int theRetrieveFlags,
			String theRetrieveProtocol, String theRoot, FormNodeP theNamespaceNode, boolean theCopyTempFilesFlag)
			throws UWIException {
		replaceData(instanceRoot(instance(theModelID), theRoot), Xfdl.parse(theReader).getDocumentElement(), false);
	}

	public void extractInstance(String theModelID, FormNodeP theRootNode, String theNSPrefixes, Writer theWriter,
			int theRetrievalFlags, String theRetrievalProtocol, String theRoot, FormNodeP theNamespaceNode)
			throws UWIException {
		write(theWriter, Xfdl.toString(instanceRoot(instance(theModelID), theRoot)));
	}

	private static void write(Writer writer, String text) throws UWIException {
		try {
			writer.write(text);
			writer.flush();
		} catch (IOException e) {
			throw new UWIException(e);
		}
	}

	public void extractXFormsInstance(String theModelID, String theRootRef, boolean theRespectRelevantMIPsFlag,
			boolean theIgnoreValidationFlag, FormNodeP theNamespaceNode, Writer theWriter) throws UWIException {
		write(theWriter, Xfdl.toString(instanceRoot(instance(theModelID), theRootRef)));
	}

	/**
	 * Puts new data at theRootRef of the instance: updateType 0 replaces the element's content with
	 * the new data's, any other value replaces the element itself. XForms recalculation is not done.
	 */
	public void updateXFormsInstance(String theModelID, String theRootRef, FormNodeP theNamespaceNode,
			InputStream theInputStream, int updateType) throws UWIException {
		replaceData(instanceRoot(instance(theModelID), theRootRef), Xfdl.parse(theInputStream).getDocumentElement(),
				updateType != 0);
	}

	public void updateXFormsInstance(String theModelID, String theRootRef, FormNodeP theNamespaceNode,
			Reader theReader, int updateType) throws UWIException {
		replaceData(instanceRoot(instance(theModelID), theRootRef), Xfdl.parse(theReader).getDocumentElement(),
				updateType != 0);
	}

	public void replaceXFormsInstance(String theModelID, String theRootRef, FormNodeP theNamespaceNode,
			Reader theReader, boolean theCopyTempFilesFlag) throws UWIException {
		updateXFormsInstance(theModelID, theRootRef, theNamespaceNode, theReader, 1);
	}

	/** The XML model is held in the tree itself; there is no separate model to bring up to date. */
	public void xmlModelUpdate() throws UWIException {
		// nothing kept apart from the tree
	}

	// ---------------------------------------------------------------- writing

	public void writeForm(String theFilename, FormNodeP theTriggerNode, int theIncludeFlags) throws UWIException {
		try (OutputStream out = new FileOutputStream(theFilename)) {
			writeForm(out, theTriggerNode, theIncludeFlags);
		} catch (IOException e) {
			throw new UWIException(e);
		}
	}

	/**
	 * Writes the whole form in the type it was read in (see getReadMIMEType: XML in UTF-8, or the
	 * compressed form); theTriggerNode and theIncludeFlags select nothing here.
	 */
	public void writeForm(OutputStream theOutputStream, FormNodeP theTriggerNode, int theIncludeFlags)
			throws UWIException {
		Xfdl.write(document(), theOutputStream, Xfdl.state(document()).readMIMEType);
	}

	/**
	 * Writes the form in theIntermediateMIME (the compressed form for a type naming base64-gzip, else
	 * XML in UTF-8; see Xfdl.write), which theFinalMIME receives. Include flag 0x80 writes only the
	 * elements marked for transmit (see DomDocument.performWork) and clears the marks; the other
	 * include flags select nothing here.
	 */
	public void writeDocument(OutputStream theOutputStream, FormNodeP theTriggerNode, int theIncludeFlags,
			String theIntermediateMIME, StringHolder theFinalMIME) throws UWIException {
		String mimeType = theIntermediateMIME == null || theIntermediateMIME.trim().length() == 0
				? "application/vnd.xfdl" : theIntermediateMIME.trim(); //$NON-NLS-1$
		Xfdl.write((theIncludeFlags & TRANSMITTED_ONLY) != 0 ? Xfdl.transmitted(document()) : document(),
				theOutputStream, mimeType);
		if (theFinalMIME != null) {
			theFinalMIME.value = mimeType;
		}
	}

	// ---------------------------------------------------------------- signatures

	/** The form's signature service: the one registered in the IFX, instantiated for this document. */
	private SignatureService signatureService() throws UWIException {
		IFSObject service = DTK.getGlobalIFX().lookupInterface(SIGNATURE_SERVICE, 0, 0, null, null);
		if (!(service instanceof SignatureService)) {
			throw new UWIException("No signature service is registered"); //$NON-NLS-1$
		}
		SignatureService instance = ((SignatureService) service).newInstance((com.ZenmeZa.dom.Document) DomNode.wrap(document()));
		if (instance == null) {
			throw new UWIException("The signature service gave no instance for the form"); //$NON-NLS-1$
		}
		return instance;
	}

	/** The dsig:Signature element at or below e, or below the signature item e's signature option names. */
	private Element xmlSignature(Element e) {
		if ("Signature".equals(Xfdl.name(e)) && DSIG.equals(e.getNamespaceURI())) { //$NON-NLS-1$
			return e;
		}
		org.w3c.dom.NodeList found = e.getElementsByTagNameNS(DSIG, "Signature"); //$NON-NLS-1$
		if (found.getLength() > 0) {
			return (Element) found.item(0);
		}
		Element option = findChild(e, "signature"); //$NON-NLS-1$
		if (option != null && !Xfdl.hasElementChildren(option) && depthOf(e) == 2) {
			Element item = findChild(parentElement(e), Xfdl.ownText(option).trim());
			if (item != null && item != e) {
				found = item.getElementsByTagNameNS(DSIG, "Signature"); //$NON-NLS-1$
				if (found.getLength() > 0) {
					return (Element) found.item(0);
				}
			}
		}
		return null;
	}

	/**
	 * Signs through this button. A button whose signformat is an XML signature format (or a
	 * dsig:Signature node) signs through the signature service registered in the IFX (see XFDL's
	 * extension loading); a button with another signformat whose engine is ClickWrap or
	 * HMAC-ClickWrap, or signed with a key store certificate, makes the engine's own signature in
	 * the signature item its signature option names (see ItemSignatures; a new SIGNATUREn when it
	 * names none). Any other signing goes to the signature service too.
	 */
	public Signature signForm(Certificate theCertificate, StringDictionary theKeyFixesExpected,
			IntHolder theKeysMissing) throws UWIException {
		Element format = findChild(element, "signformat"); //$NON-NLS-1$
		KeyStoreCertificate keyed = theCertificate instanceof KeyStoreCertificate
				&& ((KeyStoreCertificate) theCertificate).privateKey() != null ? (KeyStoreCertificate) theCertificate : null;
		if (depth() != 2 || format == null || isXmlSignature() || (keyed == null
				&& ItemSignatureEngine.named(ItemSignatures.parameter(Xfdl.ownText(format), "engine")) == null)) { //$NON-NLS-1$
			return signatureService().signForm(this, theCertificate, theKeyFixesExpected, theKeysMissing);
		}
		Element page = parentElement(element);
		Element option = findChild(element, "signature"); //$NON-NLS-1$
		String sid = option == null ? "" : Xfdl.ownText(option).trim(); //$NON-NLS-1$
		if (sid.length() == 0) {
			sid = uniqueSid(page, "SIGNATURE"); //$NON-NLS-1$
			Xfdl.setOwnText(option != null ? option : create(element, "signature"), sid); //$NON-NLS-1$
		}
		Element item = findChild(page, sid);
		if (item != null && xmlSignature(item) != null) {
			throw new UWIException("The signature " + sid + " is signed already"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (item == null) {
			item = create(page, "signature"); //$NON-NLS-1$
			item.setAttribute("sid", sid); //$NON-NLS-1$
		}
		return ItemSignatures.sign(element, item, keyed, theKeyFixesExpected, theKeysMissing);
	}

	/** The signature at e: an item signature read by the engine, else one read by the signature service. */
	private Signature readSignature(Element signature) throws UWIException {
		if (ItemSignatures.isItemSignature(signature)) {
			return ItemSignatures.read(parentElement(signature));
		}
		return signatureService().getSignature(wrap(signature));
	}

	/**
	 * Verifies the XML signature of theSignatureItem (or of this node) through the registered
	 * signature service; returns the status it gives (0: verified).
	 */
	public short verifySignature(FormNodeP theSignatureItem, StringHolder theCertificateList, boolean showInUI)
			throws UWIException {
		Element signature = xmlSignature(theSignatureItem == null ? element : unwrap(theSignatureItem));
		if (signature == null) {
			throw new UWIException("No XML signature found"); //$NON-NLS-1$
		}
		Signature result = ItemSignatures.isItemSignature(signature) ? readSignature(signature)
				: signatureService().verifySignature(wrap(signature), new ObjectDictionary());
		return (short) (result == null ? 1 : result.getStatus());
	}

	/** Verifies every XML signature of the form; 0 when all verify, else the first other status. */
	public short verifyAllSignatures(boolean showInUI) throws UWIException {
		org.w3c.dom.NodeList signatures = document().getElementsByTagNameNS(DSIG, "Signature"); //$NON-NLS-1$
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < signatures.getLength(); i++) {
			list.add((Element) signatures.item(i));
		}
		for (Element signature : list) {
			short status = verifySignature(wrap(signature), null, showInUI);
			if (status != 0) {
				return status;
			}
		}
		return 0;
	}

	/** The signature of this signature button or item (see readSignature). */
	public Signature getSignature() throws UWIException {
		Element signature = xmlSignature(element);
		return signature == null ? null : readSignature(signature);
	}

	public void deleteSignature(FormNodeP theSignatureItem) throws UWIException {
		Element signature = xmlSignature(theSignatureItem == null ? element : unwrap(theSignatureItem));
		if (signature != null && ItemSignatures.isItemSignature(signature)) {
			parentElement(signature).getParentNode().removeChild(parentElement(signature));
		} else if (signature != null) {
			signatureService().deleteSignature(wrap(signature));
		}
	}

	public boolean getSignatureIsSigned() throws UWIException {
		return xmlSignature(element) != null;
	}

	/** True for a dsig:Signature node, or a button whose signformat is an XML signature format. */
	public boolean isXmlSignature() throws UWIException {
		if ("Signature".equals(Xfdl.name(element)) && DSIG.equals(element.getNamespaceURI())) { //$NON-NLS-1$
			return true;
		}
		Element format = findChild(element, "signformat"); //$NON-NLS-1$
		return format != null && Xfdl.ownText(format).trim().startsWith("application/signature+xml"); //$NON-NLS-1$
	}

	/** The status the registered signature service gives this node's XML signature; 0 when it has none. */
	public short getSignatureVerificationStatus() throws UWIException {
		return xmlSignature(element) == null ? 0 : verifySignature(this, null, false);
	}

	/**
	 * Which nodes a signature covers is decided by its signature filters, which the stand-in does
	 * not evaluate: no node counts as signed by another node or locked.
	 */
	public boolean isSigned(boolean excludeSignature) throws UWIException {
		return !excludeSignature && xmlSignature(element) != null && depthOf(element) == 2;
	}

	/** See isSigned: no node is locked by a signature. */
	public boolean isLockedBySignature(boolean excludeSignature) throws UWIException {
		return false;
	}

	/** See isSigned: 0. */
	public short getSigLockCount() throws UWIException {
		return 0;
	}

	/**
	 * The certificates a user can sign with: for a button whose signformat names an item signature
	 * engine (ClickWrap, HMAC-ClickWrap), that engine's signer certificate; else those of the key
	 * store engine that have a private key (see SecurityManager), null when there is no key store
	 * engine.
	 */
	public Certificate[] getCertificateList(String theOption, IntHolder theStatus) throws UWIException {
		if (theStatus != null) {
			theStatus.value = 0;
		}
		Element format = findChild(element, "signformat"); //$NON-NLS-1$
		ItemSignatureEngine own = format == null || isXmlSignature() ? null
				: ItemSignatureEngine.named(ItemSignatures.parameter(Xfdl.ownText(format), "engine")); //$NON-NLS-1$
		if (own != null) {
			return new Certificate[] { own.signerCertificate() };
		}
		KeyStoreEngine engine = KeyStoreEngine.get();
		return engine == null ? null : engine.getSigningCertificates();
	}

	/**
	 * The name of the security engine signatures are made with: for a signature button, the engine
	 * its signformat names; else the key store engine's; null without one.
	 */
	public String getSecurityEngineName(int theProtectionType) throws UWIException {
		Element format = findChild(element, "signformat"); //$NON-NLS-1$
		String named = format == null ? null : ItemSignatures.parameter(Xfdl.ownText(format), "engine"); //$NON-NLS-1$
		if (named != null && named.length() > 0) {
			return named;
		}
		KeyStoreEngine engine = KeyStoreEngine.get();
		return engine == null ? null : engine.getSecurityEngineFactory().getName();
	}

	/**
	 * The signer's details of the signature at signatureNode (or this node): the registered
	 * signature service reads the signature and gives its details (Signature.getInfo(1)); "" when
	 * there is no signature. verifyStatus receives the signature's status.
	 */
	public String getSignatureDemographics(FormNodeP signatureNode, boolean reportVerifyErrors,
			ShortHolder verifyStatus) throws UWIException {
		Element signature = xmlSignature(signatureNode == null ? element : unwrap(signatureNode));
		Signature read = signature == null ? null : readSignature(signature);
		if (verifyStatus != null) {
			verifyStatus.value = (short) (read == null ? 0 : read.getStatus());
		}
		if (read == null) {
			return ""; //$NON-NLS-1$
		}
		String details = read.getInfo(1);
		return details == null ? "" : details; //$NON-NLS-1$
	}

	/** The signature's details as "name: value" lines, for the values given. */
	public String formatXmlSignatureDemographics(String theEngineName, int theStatus, String theHashAlg,
			String theCertificateChain, String theCSP, String theCSPType, String theCreationMethod)
			throws UWIException {
		StringBuilder text = new StringBuilder();
		line(text, "Engine", theEngineName); //$NON-NLS-1$
		line(text, "Status", Integer.toString(theStatus)); //$NON-NLS-1$
		line(text, "Hash algorithm", theHashAlg); //$NON-NLS-1$
		line(text, "Certificate chain", theCertificateChain); //$NON-NLS-1$
		line(text, "CSP", theCSP); //$NON-NLS-1$
		line(text, "CSP type", theCSPType); //$NON-NLS-1$
		line(text, "Creation method", theCreationMethod); //$NON-NLS-1$
		return text.toString();
	}

	private static void line(StringBuilder text, String name, String value) {
		if (value != null) {
			text.append(name).append(": ").append(value).append('\n'); //$NON-NLS-1$
		}
	}

	public String toString() {
		try {
			return "FormNodeP[" + getReference() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
		} catch (UWIException e) {
			return "FormNodeP[" + Xfdl.name(element) + "]"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
