package com.ibm.form.platform.service.framework.trace;

import org.osgi.framework.Bundle;

/**
 * Collect all info pertaining to a Trace entry
 */
public class TraceInfo {

    /**
     * "|" separates fields in toString. It is escaped inside a value so the value can't add a
     * field. "%" is escaped too, so "%7C" in the input stays distinct.
     */
    private static final String ESCAPED_SEPARATOR = "%7C";

    private static final String SEPARATOR = "|";

    private static final String BLANK = ""; //$NON-NLS-1$

    /**
     * Collects and maintains the Class that the trace info concerns.
     */
    public Class theClass;
    
    /**
     * Collects and maintains the Bundle reference for the trace info.
     */
    public Bundle theBundle;
    
    /**
     * Collects and maintains the description for the trace info.
     */
    public String theDesc;
    
    /**
     * Collects and maintains the trace ID for the trace info.
     */
    public long tracingID;
    
    /**
     * Collects and maintains the ID of the trace's Service.
     */
    public String theServiceID;
    
    /**
     * Collects and maintains the Service description of the trace's Service.
     */
    public String theServiceDesc;

    /**
     * {@inheritDoc}
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Six "|"-separated fields, in order: id, service id, service description, class name,
        // bundle symbolic name, description. A null class, bundle or description gives an empty
        // field. The service id and description have no null check and must be set first.
        String aLine = encode(String.valueOf(tracingID)) + SEPARATOR + encode(theServiceID) + SEPARATOR + encode(theServiceDesc)
            + SEPARATOR + ( theClass == null ? BLANK : encode(theClass.getName()) ) + SEPARATOR 
            + ( theBundle == null ? BLANK : encode(theBundle.getSymbolicName()) ) + SEPARATOR 
            + ( theDesc == null ? BLANK : encode(theDesc) );
        return aLine;
    }
    
    /**
     * Encodes the parameter String; the String's % characters are changed to %25 encoding
     * and | characters are changed to %7C encoding.
     * 
     * @param aString a String to be encoded
     * @return an encoded String
     */
    private String encode(
    	String aString) {
    	int theOffset;
    	// search past each inserted "%25" so its own % is not encoded again
    	int theStart = 0;
    	// Escape "%" first. Example: "a%b" gives "a%25b", and theStart becomes 1+3=4, past the
    	// inserted "%25".
    	while( (theOffset = aString.indexOf('%', theStart)) != -1 ) {
    		// theOffset is 0 based
    		if ( theOffset == 0 ) {
    			aString = "%25" + aString.substring(1);
    		}
    		else if ( theOffset == (aString.length() - 1) ) {
        			aString = aString.substring(0, theOffset) + "%25";
    		}
    		else {
           		aString = aString.substring(0, theOffset) + "%25" + aString.substring((theOffset+1));
    		}
    		theStart = theOffset + 3;
    	}
    	// Runs after "%" escaping so the "%" of each inserted "%7C" stays as it is. The search
    	// restarts at 0 and still ends, since "%7C" has no "|". Example: "a|b" gives "a%7Cb".
    	while( (theOffset = aString.indexOf("|")) != -1 ) {
    		// theOffset is 0 based
    		if ( theOffset == 0 ) {
    			aString = ESCAPED_SEPARATOR + aString.substring(1);
    		}
    		else if ( theOffset == (aString.length() - 1) ) {
        			aString = aString.substring(0, theOffset) + ESCAPED_SEPARATOR;
    		}
    		else {
           		aString = aString.substring(0, theOffset) + ESCAPED_SEPARATOR + aString.substring((theOffset+1));
    		}
    	}
    	return aString;
    }
}
