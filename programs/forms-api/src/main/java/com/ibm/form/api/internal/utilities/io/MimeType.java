/*
 * Parses a header line such as application/vnd.xfdl; content-encoding="base64" into a primary
 * type, a subtype and a map of attributes, which callers read back through the getters.
 */
package com.ibm.form.api.internal.utilities.io;

import java.util.HashMap;
import java.util.Map;

public class MimeType{

	private String _primaryType;
	private String _subType;
	private Map<String, String> _attributes;
	
	public MimeType(String mimeString) {
		_attributes = new HashMap<String, String>();
		
		// Primary type is the text before the first slash, and subtype runs to the first
		// semicolon; in the example these are application and vnd.xfdl.
		int slash = mimeString.indexOf("/");
		
		String thePrimaryType = mimeString.substring(0,slash);
		setPrimaryType(thePrimaryType);
		
		
		int semi = mimeString.indexOf(";");
		if (semi < 0) {
		
			String subType = mimeString.substring(slash+1);
			setSubType(subType);
			
		} else {
			
			String subType = mimeString.substring(slash+1, semi);
			setSubType(subType);
			
			String[] attributes = mimeString.substring(semi+1).split(";");
			for (int i = 0; i < attributes.length; i++) {
				String text = attributes[i];
				int eq = text.indexOf("=");
				// Parts with no equals sign are dropped.
				if (eq >= 0) {
					
					String attribute = text.substring(0, eq).trim();
					
					String	value = text.substring(eq+1).trim();
			    	
					if (value.length() > 0 && value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') 
			    	{
			    		// A lone quote or an empty pair of quotes both give an empty value.
			    		if (value.length() <= 2) {
			    			value = "";
			    		} else {
			    			value = value.substring(1, value.length()-1);
			    		}
			    	}
			    
					// If a name repeats, the later value wins.
					_attributes.put(attribute, value);
				}
			}
		}

	}
	
	public String getAttribute(String attribute) {
		// Returns null for a name that was never parsed.
		return _attributes.get(attribute);
	}
	
	public String getPrimaryType() {
		return _primaryType;
	}
	
	public String getSubType() {
		return _subType;
	}
	
	private void setPrimaryType(String primaryType) {
		this._primaryType = primaryType;
	}
	
	private void setSubType(String subType) {
		this._subType = subType;
	}

}
