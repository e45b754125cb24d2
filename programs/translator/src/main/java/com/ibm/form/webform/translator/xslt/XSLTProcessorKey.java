package com.ibm.form.webform.translator.xslt;

/**
 * Key for a hashtable of XSLTProcessors for different
 * form versions and output types
 * 
 *
 */
public class XSLTProcessorKey {
	private String version;   // stylesheet version derived from the form version
	
	private int outputType;   // HTML or XHTML
	
	private boolean acc;
	
	public final static int HTML_OUTPUT_TYPE = 1;
	public final static int XHTML_OUTPUT_TYPE = 2;	

	public XSLTProcessorKey(String version, int outputType, boolean acc) {
		this.version = version;
		this.outputType = outputType;
		this.acc = acc;
	}
	
	public boolean isAcc() {
		return acc;
	}
	
	public String getVersion() {
		return version;
	}
	
	public int getOutputType() {
		return outputType;
	}

	/**
	 * hashCode and equals both derive from toString, so version, output type and acc together
	 * decide table lookups; changing toString changes which keys match.
	 */
	public int hashCode() {
		return toString().hashCode();
	}	
	
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null) {
			result = toString().equals(obj.toString());
		}
		
		return result;
	}
	
	public String toString() {
		return version + "-" + outputType + "-" + Boolean.toString(acc);
	}
}
