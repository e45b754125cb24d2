package example.client;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The form both examples show: a name, an age (an integer), a button attaching a file and a submit button; and the reading of
 * the values out of the form the translator hands back on submit.
 */
public final class ContactForm {

	private ContactForm() {
	}

	/** The XFDL form, its name field filled with the given value. */
	public static String xfdl(String name) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<XFDL xmlns=\"http://www.ibm.com/xmlns/prod/XFDL/7.7\" xmlns:xfdl=\"http://www.ibm.com/xmlns/prod/XFDL/7.7\">\n"
				+ "  <globalpage sid=\"global\"><global sid=\"global\"><label>Contact</label></global></globalpage>\n"
				+ "  <page sid=\"PAGE1\">\n"
				+ "    <global sid=\"global\"><label>Contact</label></global>\n"
				+ "    <label sid=\"TITLE\"><value>Who are you?</value></label>\n"
				+ "    <field sid=\"NAME\"><label>Name</label><value>" + escape(name) + "</value></field>\n"
				+ "    <field sid=\"AGE\"><label>Age</label><value>30</value><format><datatype>integer</datatype></format></field>\n"
				+ "    <button sid=\"ATTACH\"><value>Attach a file</value><type>enclose</type><datagroup><datagroupref>documents</datagroupref></datagroup></button>\n"
				+ "    <button sid=\"SUBMIT\"><value>Send</value><type>submit</type><url>contact</url></button>\n"
				+ "  </page>\n"
				+ "</XFDL>\n";
	}

	/** The values of the form's fields by sid, read from a submitted form. */
	public static Map<String, String> values(byte[] xfdl) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		NodeList fields = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xfdl)).getElementsByTagNameNS("*", "field");
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (int i = 0; i < fields.getLength(); i++) {
			Element field = (Element) fields.item(i);
			String value = "";
			for (Node child = field.getFirstChild(); child != null; child = child.getNextSibling()) {
				if ("value".equals(child.getLocalName())) {
					value = child.getTextContent();
				}
			}
			values.put(field.getAttribute("sid"), value);
		}
		return values;
	}

	/** A page thanking for the values sent. */
	public static String thanks(Map<String, String> values) {
		StringBuilder html = new StringBuilder("<html><head><title>Thank you</title></head><body><h1>Thank you</h1><dl id=\"submitted\">");
		for (Map.Entry<String, String> value : values.entrySet()) {
			html.append("<dt>").append(escape(value.getKey())).append("</dt><dd>").append(escape(value.getValue())).append("</dd>");
		}
		return html.append("</dl></body></html>").toString();
	}

	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
