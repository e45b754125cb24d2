package com.ibm.form.api.internal.utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Holds one prefix-to-URI mapping; the empty prefix stands for the default namespace and is
 * written as a bare xmlns.
 */
public class FormNamespaceSupport {
	

	private static final String XFDL_IBM_NAMESPACE_PREFIX = "http://www.ibm.com/xmlns/prod/XFDL/";
	private static final String XFDL_ZENMEZA_NAMESPACE_PREFIX = "http://www.ZenmeZa.com/XFDL/";
	private static final String XFDL77_NAMESPACE = "http://www.ibm.com/xmlns/prod/XFDL/7.7";
	public static final String XFDL_CURRENT_NAMESPACE = XFDL77_NAMESPACE;
	public static final String XFORMS_2002_NAMESPACE = "http://www.w3.org/2002/xforms";
	public static final String XFORMS_2003_NAMESPACE = "http://www.w3.org/2003/xforms";
	public static final String XML_SCHEMA_2001_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

	/**
	 * Tests if URI is valid XFDL namespace
	 * @param uri the URI reference of namespace to be tested
	 * @return true if URI is valid XFDL namespace, otherwise false
	 */
	public static boolean isXFDLNamespace(String uri){
		// uri must not be null; startsWith would throw NullPointerException.
		int prefixLength = 0;

		// Test for known namespace prefixes and save length
		if (uri.startsWith(XFDL_IBM_NAMESPACE_PREFIX)){
			prefixLength = XFDL_IBM_NAMESPACE_PREFIX.length();
		}
		else if (uri.startsWith(XFDL_ZENMEZA_NAMESPACE_PREFIX)){
			prefixLength = XFDL_ZENMEZA_NAMESPACE_PREFIX.length();
		}

		
		// Test if prefix was found and uri is comprised only of one integer followed by
		// a decimal and another integer
		if (0 != prefixLength && uri.length() == prefixLength + 3){

			// prefixLength is reused as a running index; the && chain stops at the first character
			// that fails.
			char tempChar = uri.charAt(prefixLength++);
			return (tempChar >= '0' && tempChar <= '9' && uri.charAt(prefixLength++) == '.' && 
					(tempChar = uri.charAt(prefixLength)) >= '0' && tempChar <= '9');
		}

		return false;
	}


	/**
	 * Tests if URI is valid XForms namespace
	 * @param uri the URI reference of namespace to be tested
	 * @param xmlmodel true if namespace is used in xmlmodel, 
	 *        false if namespace is used in xformsmodel
	 * @return true if URI is valid XForms namespace, otherwise false
	 */
	public static boolean isXFormsNamespace(String uri, boolean xmlmodel){
		if (xmlmodel){
			return XFORMS_2003_NAMESPACE.equals(uri);
		}
		else {
			return XFORMS_2002_NAMESPACE.equals(uri);
		}
	}


	// Namespace mapping (keys and values in _namespace must not be null)
	private Map<String, String> _namespace = new HashMap<String, String>(); 

	
	public void addNamespaceEntries(FormNamespaceSupport namespace){
		
		Map<String,String> current = this._namespace;
		// Copied so that removeAll leaves the argument's map unchanged. Prefixes already declared
		// here keep their current URI and are never overwritten.
		Map<String,String> incoming = new HashMap<String, String>(namespace._namespace);
		
		// Remove redundant entries from incoming map
		incoming.keySet().removeAll(current.keySet());

		// Add remaining incoming entries to current map
		Iterator<Map.Entry<String, String>> it = incoming.entrySet().iterator();		
		while (it.hasNext()) {
			Map.Entry<String, String> result = it.next();
			current.put(result.getKey(), result.getValue());
		}

	}

	public void clear() {
		_namespace.clear();
	}

	public boolean containsPrefix(String prefix) {
		if (_namespace.isEmpty()){
			return false;
		}
		return _namespace.containsKey(prefix);
	}

	public boolean containsURI(String uri) {
		if (_namespace.isEmpty()){
			return false;
		}
		Iterator<Map.Entry<String, String>> it = _namespace.entrySet().iterator();		
		while (it.hasNext()) {
			Map.Entry<String, String> result = it.next();
			// uri must be non-null once the map has entries.
			if (uri.equals(result.getValue())){
				return true;
			}
		}
		return false;
	}


	/**
	 * Adds namespace prefix URI pair to defined namespaces without checking for prefix mapping supported
	 * by namespace specification.  The document processor should check prior to calling this method if
	 * prefix mapping is valid.
	 */
	public boolean declarePrefix(String prefix, String uri) {
		// Replaces any URI already bound to this prefix; always returns true.
		_namespace.put(prefix, uri);
		return true;
	}


	/**
	 * Returns declared namespaces formatted as an XML namespace declaration.
	 * The namespaces are the vocabularies described by the internal map
	 * _namespace.
	 */
	public String getNamespaceDescription(){
		Vector<String> keys = new Vector<String>(_namespace.keySet());
		// Sorted so the output does not depend on HashMap order; the empty prefix sorts first,
		// e.g. {"xfdl", ""} gives the default xmlns first.
		Collections.sort(keys);
		String result = "";
		Iterator<String> it = keys.iterator();
		for (;it.hasNext();) {
			String prefix = it.next();
			String uri = _namespace.get(prefix);
			result += generateNamespaceDescription(prefix, uri);
		}
		return result;
	}

	public String getNamespaceDescription(String prefix) {
		// An undeclared prefix still produces a declaration with an empty URI, e.g. "a" gives `
		// xmlns:a=""`.
		String uri = _namespace.get(prefix);
		return generateNamespaceDescription(prefix, uri);
	}


	/**
	 * Retrieve one of the non-empty prefixes mapped to a namespace URI. 
	 */
	public String getNamespacePrefix(String uri){

		if (!_namespace.isEmpty()){
			Iterator<Map.Entry<String, String>> it = _namespace.entrySet().iterator();		
			while (it.hasNext()) {
				Map.Entry<String, String> result = it.next();
				// If several prefixes share this URI, the one returned depends on HashMap order. A
				// URI bound only to the empty prefix gives null.
				if (uri.equals(result.getValue())){
					String key = result.getKey();
					if (!"".equals(key)){
						return key;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Retrieve a namespace URI by its prefix.
	 */
	public String getNamespaceURI(String prefix){

		
		// The prefix string "null" maps to the empty namespace
		if ("null".equals(prefix)){
			return "";
		}			
		
		if (!_namespace.isEmpty()){
			return _namespace.get(prefix);
		}		
		return null;
	}

	/**
	 * Returns the first instance of namespace URI which references an XFDL specification.
	 * @return XFDL namespace URI
	 */
	public String getXFDLNamespaceURI() {
		// "First" here follows HashMap iteration order, not declaration order.
		if (_namespace.isEmpty()){
			return null;
		}
		Iterator<Map.Entry<String, String>> it = _namespace.entrySet().iterator();		
		while (it.hasNext()) {
			Map.Entry<String, String> result = it.next();
			String uri = result.getValue();
			if (isXFDLNamespace(uri)){
				return uri;
			}
		}
		return null;
	}


	/**
	 * Removes the prefix URI pairs of the specified namespace support from the defined namespaces
	 * without checking for prefix mapping supported by namespace specification.
	 * Only entries whose prefix and URI both match are removed.
	 */
	public void removeNamespaceEntries(FormNamespaceSupport namespace){
		
		Map<String,String> current = this._namespace;
		// removeAll on entry sets compares both key and value, so a prefix bound to a different
		// URI here is kept.
		Map<String,String> outgoing = new HashMap<String, String>(namespace._namespace);
		
		// Remove outgoing namespace entries from current map
		current.entrySet().removeAll(outgoing.entrySet());

	}


	public String toString(){
		return getNamespaceDescription();
	}

	/**
	 * Returns XML definition for specified namespace.
	 */
	private String generateNamespaceDescription(String prefix, String uri) {
		// prefix must be non-null.
		String xmlns = prefix.equals("")? " xmlns" : " xmlns:";
		uri = null == uri? "" : uri;
		return xmlns + prefix + "=\"" + uri + "\"";
	}

}
