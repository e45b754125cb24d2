package com.ibm.form.webform.pws;

import com.ibm.form.webform.resources.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Ordered string properties read from and written to a small XML format: a <properties> root
 * holding <entry key="..."> elements, each optionally preceded by a <comment> element. Both maps
 * keep insertion order, so storeToXML writes entries in the order they were loaded or first set.
 */
public class XMLProperties {

	private LinkedHashMap properties;
	/**
	 * Keyed by the property key of the entry that followed the comment. Only loadFromXML fills
	 * this map.
	 */
	private LinkedHashMap comments;

	/**
	 *Class Constructor
	 *
	 */
	public XMLProperties(){
		properties = new LinkedHashMap();
		comments   = new LinkedHashMap();
	}

	/**
	 * Method to read the contents of the given file into the properties object.
	 * 
	 * @param propsFile properties input stream object
	 * @throws IOException if cannot read properties file
	 */
	public void loadFromXML(InputStream propsFile) throws IOException{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;
		Document doc = null;
		try {
			// keep the parser from resolving external entities and DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			docBuilder = factory.newDocumentBuilder();
		} catch(ParserConfigurationException pce){
			// Also raised when the parser does not support one of the features above, so loading
			// fails instead of going on without them.
			throw new IOException(pce.getMessage());
		}
		
		try {
			doc = docBuilder.parse(propsFile);
		} catch(SAXException se){
			throw new IOException(ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_PARSING_PROPERTIES_FILE", se.getMessage()));
		}
		
		
		// Only direct children of the root are read. The root's own name is not checked, and
		// nested elements are ignored.
		Node rootElem = (Node)doc.getDocumentElement();
		NodeList childNodes = rootElem.getChildNodes();
		
		boolean commentFound = false;
		String comment = null;
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				Element currElem = (Element)child;
				String nodeName = currElem.getNodeName();
				if(nodeName.equals("comment")){
					commentFound = true;
					// A later comment before the same entry replaces an earlier one, so only the
					// last comment ahead of an entry is kept.
					comment = getFullNodeValue(currElem);
				} else if(nodeName.equals("entry")){
					String key = currElem.getAttribute("key");
					// A repeated key replaces the earlier value but keeps the key's first position
					// in the map.
					String value = getFullNodeValue(currElem);
					if(key != null && value != null)
						properties.put(key, value);
					// The pending comment goes to the next entry only. A comment with no entry
					// after it is dropped.
					if(commentFound){
						if(comment != null)
							comments.put(key, comment);
						commentFound = false;
						comment = null;
					}
				}
			}
		}
	}
	
	/**
	 * Method to write the contents stored into the properties object into the given stream.
	 * 
	 * @param os Output stream to write properties to
	 * @param comment not written to the output
	 * @throws IOException if cannot write properties file
	 */
	public void storeToXML(OutputStream os, String comment) throws IOException {
		storeToXML(os, comment, "UTF-8");
	}
	
	/**
	 * Method to write the contents stored into the properties object into the given stream using the given encoding.
	 * 
	 * @param os Output stream to write properties to
	 * @param comment not written to the output
	 * @param encoding the string name of the encoding to use
	 * @throws IOException if cannot write properties file
	 */
	public void storeToXML(OutputStream os, String comment, String encoding) throws IOException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\""+encoding+"\"?>\n\n");
		buffer.append("<properties>\n\n");
		// Each stored comment is written directly before its entry, so loadFromXML attaches it to
		// the same key again.
		for (Iterator e = propertyNames() ; e.hasNext() ;) {
			String propName = (String)e.next();
			String propComment = getComment(propName);
			// A key set to null is written as an empty entry and reads back as an empty string.
			String propValue = getProperty(propName, "");
			if(propComment != null){
				buffer.append("\t<comment>");
				buffer.append(escapeXml(propComment));
				buffer.append("</comment>\n");
			}
			buffer.append("\t<entry key=\""+escapeXml(propName)+"\">");
			buffer.append(escapeXml(propValue));
			buffer.append("</entry>\n\n");
		}
		buffer.append("</properties>\n");
		// The encoding name must match the one declared in the header. An unsupported name throws
		// UnsupportedEncodingException here, after the whole document has been built in memory.
		// The stream is not flushed or closed.
		os.write(buffer.toString().getBytes(encoding));
	}

	/**
	 * Escapes the XML markup characters of a text; null is returned unchanged.
	 * 
	 * @param text text to escape
	 * @return the escaped text
	 */
	private static String escapeXml(String text){
		// Apostrophes are left as they are because every attribute written by storeToXML is
		// double-quoted.
		if(text == null)
			return null;
		StringBuffer escaped = new StringBuffer();
		for(int i=0; i<text.length(); i++){
			char c = text.charAt(i);
			switch(c){
				case '&':
					escaped.append("&amp;");
					break;
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				default:
					escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Method to get the complete value from a property element by joining its text nodes.
	 * 
	 * @param elem Element to extract value from
	 */
	private String getFullNodeValue(Element elem){
		StringBuffer value = new StringBuffer();
		NodeList children = elem.getChildNodes();
		for(int i=0; i<children.getLength(); i++){
			Node currNode = children.item(i);
			// Only plain text children are joined, and nothing is trimmed: <entry key="a"> x
			// </entry> gives " x ". An entry with no text gives an empty string, never null.
			if(currNode.getNodeType() == Node.TEXT_NODE){
				Text text = (Text)currNode;
				String currValue = text.getNodeValue();
				if(currValue != null && currValue.length() > 0)
					value.append(currValue);
			}
		}
		return value.toString();
	}
	
	/**
	 * Sets a property value.
	 *
	 * @param key String key value
	 * @param value String property value
	 */
	public void setProperty(String key, String value){
		// A null value is stored, but getProperty then treats the key as missing.
		this.properties.put(key, value);
	}

	/**
	 * Returns the set STRING property for a given key, with no default value.
	 *
	 * @param key String key to reference a property
	 * @return String property value or NULL if no value is found
	 *
	 */
	public String getProperty(String key){
		return getProperty(key, null);
	}

	/**
	 * Returns the set STRING property for a given key, with a default value
	 * side Effects: None
	 *
	 * @param key String key to reference a property
	 * @param defaultValue String representing default value
	 * @return String property value or defaultValue if no value is retrieved
	 *
	 */
	public String getProperty(String key, String defaultValue){
		String value = null;

		value = (String) this.properties.get(key);

		if (value == null) {
			value = defaultValue;
		}

		return value;
	}

	/**
	 * Returns a comment for a particular key in the properties object.
	 * 
	 * @param key String key to reference a property
	 * @return a comment (as a String) for a particular key
	 */
	public String getComment(String key){
		String value = null;

		value = (String) this.comments.get(key);
		
		return value;
	}
	
	/**
	 * getBooleanProperty - get property as BOOLEAN
	 * side Effects: None
	 *
	 * @param key String key to reference a property
	 * @param defaultValue default boolean value
	 * @return true if key references "on", "true" or "1", defaultValue if the property is missing, false otherwise
	 *
	 */
	public boolean getBooleanProperty(String key, boolean defaultValue) {
		// Matching ignores case, so "TRUE" and "On" give true, while "yes" or "0" give false.
		boolean result = false;
		String value   = getProperty(key);

		//Look for a "on", "true" or "1" value.  Any other value results in false.
		if ((value != null) &&
            ( (value.equalsIgnoreCase("on")) ||
              (value.equalsIgnoreCase("true")) ||
			  (value.equalsIgnoreCase("1")))) {
			result = true;
		}

		// The property does not exist in the property file...return the default value...
		if (value == null) {
			result = defaultValue;
		}

		return result;
	}

	/**
	 * getIntProperty - get property as INTEGER
	 * side Effects: None
	 *
	 * @param key String key to reference a property
	 * @param defaultValue default int value
	 * @return int representing key if property is found, defaultValue otherwise
	 *
	 */
	public int getIntProperty(String key, int defaultValue) {
		int    result = -1;
		String value  = getProperty(key);

		if (value != null) {
			// Throws NumberFormatException for text that is not a plain integer, including
			// surrounding spaces such as " 5". The default applies only when the key is missing.
			result = Integer.parseInt(value);
		} else {
			result = defaultValue;
		}

		return result;
	}

	/**
	 * getDoubleProperty - get property as DOUBLE
	 * side Effects: None
	 *
	 * @param key String key to reference a property
	 * @param defaultValue default double value
	 * @return double representing key if property is found, defaultValue otherwise
	 *
	 */
	public double getDoubleProperty(String key, double defaultValue) {
		double result = -1;
		String value  = getProperty(key);

		if (value != null) {
			// Leading and trailing spaces are accepted here, but non-numeric text throws
			// NumberFormatException.
			result = Double.parseDouble(value);
		} else {
			result = defaultValue;
		}

		return result;
	}

	/**
	 * getFloatProperty - get property as FLOAT
	 * side Effects: None
	 *
	 * @param key String key to reference a property
	 * @param defaultValue default float value
	 * @return float representing key if property is found, defaultValue otherwise
	 *
	 */
	public float getFloatProperty(String key, float defaultValue) {
		String value = getProperty(key);
		return (value != null) ? Float.parseFloat(value) : defaultValue;
	}

	/**
	 * getListProperty - get property representing a comma delimited list series of string
	 * side Effects: None
	 *
	 * @param key String key to reference a property
	 * @param defaultValues list of strings representing default values
	 * @return ArrayList of strings representing key if property is found, defaultValues otherwise
	 *
	*/
	public ArrayList getListProperty(String key, ArrayList defaultValues){
		ArrayList result = new ArrayList();
		String tempString = getProperty(key);
		
		if (tempString != null){
			// break into separate strings and stick into result object
			StringTokenizer tokenizer = new StringTokenizer(tempString, ",");
			while (tokenizer.hasMoreTokens()){
				String token = tokenizer.nextToken();
				token = token.trim();
				if (token.length()!= 0){
					result.add(token);
				}
			}
			
		}
		return (result.size() > 0) ? result : defaultValues ;
	}
	
	
	/**
	 * propertyNames - return an Iterator over the keys of the LinkedHashMap holding properties
	 * side Effects: None
	 *
	 * @return an Iterator over all the keys in the LinkedHashMap properties
	 *
	 */
	public Iterator propertyNames() { 
		// The iterator is live. Adding a key while iterating throws
		// ConcurrentModificationException, and its remove() deletes the key from the properties.
		return properties.keySet().iterator();
	} 
	
}
