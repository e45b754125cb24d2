package com.ibm.form.webform.translator.signature;

import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.StringListHolder;
import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.marshall.json.JSONMarshallingDirector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This is an abstract class used by implementations of SignFormat. It will only be used to contain
 * and manipulate generic attributes and other attributes needed by instance extending the class. This
 * only supports getting / setting attributes and does not do any validation.
 * 
 * @see SignFormat
 * @see ClickWrapSignFormat
 * @see Question
 */
public abstract class CommonSignFormat implements SignFormat {

	public static final String MIMETYPE = "mimetype";
	public static final String ENGINE = "engine";
	public static final String VERIFIER = "verifier";
	public static final String CVAL = "cval";
	public static final String DELETE = "allowDelete";
    public static final String LAYOUT_OVERLAP_TEST = "layoutOverlapTest";
	/**
	 * The recognized sign format attributes, keyed by the attribute constants. Attributes are only
	 * ever added or overwritten, never removed.
	 */
	protected Map attributes = new HashMap();
	
	/**
	 * Replaced in the constructor by the map parsed from the signformat.
	 */
	protected Map rawAttributes = new HashMap();

    /**
     * Registers the JSON marshaller for sign formats.
     */
    static {
    	// Runs once, when the class is first initialized. From then on, every SignFormat marshals
    	// as its attributes map.
    	JSONMarshallingDirector.registerMarshaller( com.ibm.form.webform.translator.signature.SignFormat.class, new com.ibm.form.webform.translator.signature.JSONSignFormatMarshaller() );
    }

	/**
	 * Constructor for CommonSignFormat.
	 */
	public CommonSignFormat(String signformat) throws UWIException {
		super();
		// Defaults must come first so parsed values can overwrite them. Overrides call super first
		// so their own defaults replace the common ones. This runs inside the superclass
		// constructor, before subclass field initializers.
		defaultAttributeValues();
		// Must be assigned before the loop, because subclass addAttribute reads getRawAttributes
		// to find answers and flags.
		rawAttributes = getRawSignFormatAttributes(signformat);
		Iterator i = rawAttributes.keySet().iterator();
		while (i.hasNext()) {
			String attribute = (String) i.next();
			// HashMap order is unspecified, so no handler may depend on another attribute having
			// been applied first.
			addAttribute(attribute, rawAttributes.get(attribute));
		}
	}
    	
	/**
	 * Sets the default attribute values.
	 */
	protected void defaultAttributeValues() {
		attributes.put(ENGINE, "Generic RSA");
		attributes.put(VERIFIER, "Basic");
		attributes.put(CVAL, "off");
		attributes.put(DELETE, "on");
        attributes.put(LAYOUT_OVERLAP_TEST, "optional");
	}

	/**
	 * Adds sign format attributes <br>
	 */
	protected void addAttribute(String attribute, Object value) throws UWIException {
		// Names not listed here are ignored and leave the defaults in place.
		if (MIMETYPE.equalsIgnoreCase(attribute)) {
			attributes.put(MIMETYPE, value);
		} else if (VERIFIER.equalsIgnoreCase(attribute)) {
			attributes.put(VERIFIER, value);
		} else if (CVAL.equalsIgnoreCase(attribute)) {
			attributes.put(CVAL, value);
		} else if ("delete".equalsIgnoreCase(attribute)) {
			attributes.put(DELETE, value);
		} else if (ENGINE.equalsIgnoreCase(attribute)) {
			attributes.put(ENGINE, value);
        } else if ("layoutoverlaptest".equalsIgnoreCase(attribute)) {
			attributes.put(LAYOUT_OVERLAP_TEST, value);
		}
	}
	
	
	/**
     * Returns the backing map, not a copy. Just make sure your not changing it.
     * @return a map of the raw entries found in the signformat
     */
    protected Map getRawAttributes() {
        return rawAttributes;
    }
	
	  /**
     * Will create a reference map of the fields defined in the signformat keyed with key that is 
     * more fuzzy against case sensitivity.
     * NOTE: including 'mimetype' with the map which is not normal
     * @see com.ZenmeZa.MIMEManager
     * @param signformat 
     * @return the raw key values for the sign format
     * @throws UWIException if the signformat cannot be parsed
     */
    private Map getRawSignFormatAttributes(String signformat) throws UWIException {
		// A null signformat yields an empty map, so only the defaults apply.
		Map rawAttributes = new HashMap();	   
        if (signformat != null) {
            StringHolder mimetype = new StringHolder();
            StringHolder subtype = new StringHolder();
            StringListHolder keys = new StringListHolder();
            StringListHolder values = new StringListHolder();
            IFSSingleton.getMIMEManager().breakIntoParts(signformat, mimetype, subtype, keys, values);
            // Stored before the loop, so a signformat parameter named mimetype is skipped below.
            // For example, text and plain give "text/plain".
            rawAttributes.put(MIMETYPE, mimetype.value + "/" + subtype.value);
            for (int i=0; i<keys.value.length; i++) {
               //don't override string lowercase literal attributes
               if (rawAttributes.get(keys.value[i].toLowerCase()) == null) {
                   // Keys are lowercased and the first occurrence wins. For example, if "Engine=a"
                   // comes before "ENGINE=b", the value kept is a.
                   rawAttributes.put(keys.value[i].toLowerCase(), values.value[i]);
               } 
            }
        }
		return rawAttributes;
    }

	/**
	 * Returns the backing map, not a copy.
	 */
	public Map getAttributes() {
		return attributes;
	}

	/**
	 * @see com.ibm.form.webform.translator.signature.SignFormat#getMimetype()
	 */
	public String getMimetype() {
		return (String) attributes.get(MIMETYPE);
	}

	/**
	 * @see com.ibm.form.webform.translator.signature.SignFormat#getEngine()
	 */
	public String getEngine() {
		return (String) attributes.get(ENGINE);
	}

	/**
	 * @see com.ibm.form.webform.translator.signature.SignFormat#getCval()
	 */
	public String getCval() {
		return (String) attributes.get(CVAL);
	}

	/**
	 * @see com.ibm.form.webform.translator.signature.SignFormat#getDelete()
	 */
	public String getDelete() {
		return (String) attributes.get(DELETE);
	}

	/**
	 * @see com.ibm.form.webform.translator.signature.SignFormat#getVerifier()
	 */
	public String getVerifier() {
		return (String) attributes.get(VERIFIER);
	}
	
    
    /**
     * @return the layout overlap test setting
     */
    public String getLayoutOverlapTest() {
        return (String) attributes.get(LAYOUT_OVERLAP_TEST);
    }
}
