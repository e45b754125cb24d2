// Stand-in for org.eclipse.hyades.logging.events.cbe.util.EventFormatter of Eclipse TPTP event
// logging (not served by any registry): the reader the platform's event factory home calls, and
// the writer the emitter uses.
package org.eclipse.hyades.logging.events.cbe.util;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.EventFactory;
import org.eclipse.hyades.logging.events.cbe.ExtendedDataElement;
import org.eclipse.hyades.logging.events.cbe.FormattingException;
import org.eclipse.hyades.logging.events.cbe.MsgCatalogToken;
import org.eclipse.hyades.logging.events.cbe.Situation;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads and writes events in their XML form:
 * <pre>
 * &lt;CommonBaseEvent globalInstanceId=".." creationTime="2009-01-01T00:00:00Z" severity="10" msg=".."&gt;
 *   &lt;contextDataElements name=".." type=".."&gt;&lt;contextValue&gt;..&lt;/contextValue&gt;&lt;/contextDataElements&gt;
 *   &lt;extendedDataElements name=".." type="string"&gt;&lt;values&gt;..&lt;/values&gt;&lt;children ..&gt;..&lt;/children&gt;&lt;/extendedDataElements&gt;
 *   &lt;sourceComponentId component=".." subComponent=".." .. /&gt;
 *   &lt;msgDataElement msgLocale=".."&gt;&lt;msgCatalogTokens value=".."/&gt;&lt;msgId&gt;..&lt;/msgId&gt;..&lt;/msgDataElement&gt;
 *   &lt;situation categoryName="StartSituation"&gt;&lt;situationType reasoningScope=".." .. /&gt;&lt;/situation&gt;
 * &lt;/CommonBaseEvent&gt;
 * </pre>
 * Element names are matched by local name, whatever their namespace.
 */
public final class EventFormatter {

	private EventFormatter() {
	}

	/**
	 * Every CommonBaseEvent element of the document, in document order, as events. The stream is
	 * read to its end and closed.
	 */
	public static CommonBaseEvent[] eventsFromCanonicalXMLDoc(InputStream in) throws FormattingException {
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = dbf.newDocumentBuilder();
			doc = builder.parse(in);
		}
		catch (ParserConfigurationException e) {
			throw new FormattingException("no XML parser", e);
		}
		catch (SAXException e) {
			throw new FormattingException("event XML is not well-formed: " + e.getMessage(), e);
		}
		catch (IOException e) {
			throw new FormattingException("event XML could not be read: " + e.getMessage(), e);
		}
		finally {
			try {
				in.close();
			}
			catch (IOException e) {
				// the document has been read or has failed already
			}
		}
		NodeList nodes = doc.getElementsByTagNameNS("*", "CommonBaseEvent");
		EventFactory factory = new EventFactory(null);
		CommonBaseEvent[] events = new CommonBaseEvent[nodes.getLength()];
		for (int i = 0; i < events.length; i++) {
			events[i] = readEvent(factory, (Element) nodes.item(i));
		}
		return events;
	}

	private static CommonBaseEvent readEvent(EventFactory factory, Element e) throws FormattingException {
		CommonBaseEvent event = factory.createCommonBaseEvent();
		if (e.hasAttribute("globalInstanceId")) {
			event.setGlobalInstanceId(e.getAttribute("globalInstanceId"));
		}
		if (e.hasAttribute("creationTime")) {
			try {
				event.setCreationTimeAsLong(OffsetDateTime.parse(e.getAttribute("creationTime")).toInstant().toEpochMilli());
			}
			catch (RuntimeException ex) {
				throw new FormattingException("bad creationTime " + e.getAttribute("creationTime"), ex);
			}
		}
		if (e.hasAttribute("severity")) {
			try {
				event.setSeverity(Short.parseShort(e.getAttribute("severity").trim()));
			}
			catch (NumberFormatException ex) {
				throw new FormattingException("bad severity " + e.getAttribute("severity"), ex);
			}
		}
		if (e.hasAttribute("msg")) {
			event.setMsg(e.getAttribute("msg"));
		}
		for (Element child : children(e, null)) {
			String name = child.getLocalName();
			if ("sourceComponentId".equals(name)) {
				event.setSourceComponentId(attributes(child));
			}
			else if ("situation".equals(name)) {
				Situation situation = factory.createSituation();
				Map<String, String> type = new LinkedHashMap<String, String>();
				for (Element st : children(child, "situationType")) {
					type.putAll(attributes(st));
				}
				situation.setSituation(child.getAttribute("categoryName"), type);
				event.setSituation(situation);
			}
			else if ("extendedDataElements".equals(name)) {
				event.addExtendedDataElement(readExtendedData(factory, child));
			}
			else if ("contextDataElements".equals(name)) {
				List<Element> values = children(child, "contextValue");
				event.addContextDataElementWithValue(child.getAttribute("type"), child.getAttribute("name"),
						values.isEmpty() ? null : values.get(0).getTextContent());
			}
			else if ("msgDataElement".equals(name)) {
				Map<String, String> fields = new LinkedHashMap<String, String>();
				if (child.hasAttribute("msgLocale")) {
					fields.put("msgLocale", child.getAttribute("msgLocale"));
				}
				List<MsgCatalogToken> tokens = new ArrayList<MsgCatalogToken>();
				for (Element m : children(child, null)) {
					if ("msgCatalogTokens".equals(m.getLocalName())) {
						tokens.add(CommonBaseEvent.createToken(m.getAttribute("value")));
					}
					else {
						fields.put(m.getLocalName(), m.getTextContent());
					}
				}
				event.setMsgDataElement(fields, tokens.toArray(new MsgCatalogToken[tokens.size()]));
			}
		}
		return event;
	}

	private static ExtendedDataElement readExtendedData(EventFactory factory, Element e) throws FormattingException {
		ExtendedDataElement element = factory.createExtendedDataElement();
		element.setName(e.getAttribute("name"));
		if (e.hasAttribute("type")) {
			try {
				element.setType(e.getAttribute("type"));
			}
			catch (IllegalArgumentException ex) {
				throw new FormattingException(ex.getMessage(), ex);
			}
		}
		List<String> values = new ArrayList<String>();
		for (Element v : children(e, "values")) {
			values.add(v.getTextContent());
		}
		element.setValues(values.toArray(new String[values.size()]));
		for (Element c : children(e, "children")) {
			element.addChild(readExtendedData(factory, c));
		}
		return element;
	}

	private static List<Element> children(Element parent, String localName) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				result.add((Element) n);
			}
		}
		return result;
	}

	private static Map<String, String> attributes(Element e) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr a = (Attr) attrs.item(i);
			// namespace declarations and xsi:type say nothing about the event
			if (a.getNamespaceURI() != null) {
				continue;
			}
			map.put(a.getLocalName() != null ? a.getLocalName() : a.getName(), a.getValue());
		}
		return map;
	}

	/** The event as one CommonBaseEvent element, in the form the reader takes. */
	public static String toCanonicalXMLString(CommonBaseEvent event) {
		StringBuilder sb = new StringBuilder();
		sb.append("<CommonBaseEvent");
		attr(sb, "globalInstanceId", event.getGlobalInstanceId());
		if (event.isSetCreationTime()) {
			attr(sb, "creationTime", Instant.ofEpochMilli(event.getCreationTimeAsLong()).toString());
		}
		if (event.isSetSeverity()) {
			attr(sb, "severity", Short.toString(event.getSeverity()));
		}
		attr(sb, "msg", event.getMsg());
		sb.append(">");
		for (String[] c : event.getContextDataElements()) {
			sb.append("<contextDataElements");
			attr(sb, "name", c[1]);
			attr(sb, "type", c[0]);
			sb.append(">");
			if (c[2] != null) {
				sb.append("<contextValue>").append(escape(c[2])).append("</contextValue>");
			}
			sb.append("</contextDataElements>");
		}
		for (ExtendedDataElement e : event.getExtendedDataElements()) {
			writeExtendedData(sb, "extendedDataElements", e);
		}
		if (event.getSourceComponentId() != null) {
			sb.append("<sourceComponentId");
			Map<String, String> source = event.getSourceComponentId();
			for (String name : CommonBaseEvent.SOURCE_COMPONENT_ATTRIBUTES) {
				attr(sb, name, source.get(name));
			}
			sb.append("/>");
		}
		if (event.getMsgDataElement() != null) {
			Map<String, String> fields = event.getMsgDataElement();
			sb.append("<msgDataElement");
			attr(sb, "msgLocale", fields.get("msgLocale"));
			sb.append(">");
			MsgCatalogToken[] tokens = event.getMsgCatalogTokens();
			if (tokens != null) {
				for (MsgCatalogToken t : tokens) {
					sb.append("<msgCatalogTokens");
					attr(sb, "value", t == null ? null : t.getValue());
					sb.append("/>");
				}
			}
			for (String name : CommonBaseEvent.MSG_DATA_ATTRIBUTES) {
				String value = fields.get(name);
				if (!"msgLocale".equals(name) && value != null) {
					sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
				}
			}
			sb.append("</msgDataElement>");
		}
		Situation situation = event.getSituation();
		if (situation != null) {
			sb.append("<situation");
			attr(sb, "categoryName", situation.getCategoryName());
			sb.append("><situationType");
			for (Map.Entry<String, String> a : situation.getSituationTypeProperties().entrySet()) {
				attr(sb, a.getKey(), a.getValue());
			}
			sb.append("/></situation>");
		}
		sb.append("</CommonBaseEvent>");
		return sb.toString();
	}

	private static void writeExtendedData(StringBuilder sb, String tag, ExtendedDataElement e) {
		sb.append('<').append(tag);
		attr(sb, "name", e.getName());
		attr(sb, "type", e.getType());
		sb.append('>');
		for (String v : e.getValuesAsStringArray()) {
			sb.append("<values>").append(escape(v)).append("</values>");
		}
		for (ExtendedDataElement c : e.getChildren()) {
			writeExtendedData(sb, "children", c);
		}
		sb.append("</").append(tag).append('>');
	}

	private static void attr(StringBuilder sb, String name, String value) {
		if (value != null) {
			sb.append(' ').append(name).append("=\"").append(escape(value)).append('"');
		}
	}

	private static String escape(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\n': out.append("&#10;"); break;
				case '\r': out.append("&#13;"); break;
				case '\t': out.append("&#9;"); break;
				default:
					// characters XML 1.0 cannot carry at all are replaced
					if (c < 0x20) {
						out.append('\uFFFD');
					}
					else {
						out.append(c);
					}
			}
		}
		return out.toString();
	}
}
