package com.ibm.form.webform.translator.fom.changeResponse;

import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.utilities.XMLUtilities;

/** A change response for setting an items display state
 */
public final class DisplayChangeResponse extends AbstractChangeTypeChangeResponse {
	
	private String theSID;
	private String theValue;
	
	/**
	 * theValue is accepted in any case but must be "on" or "off". For example, "ON" is stored as
	 * "on", while "yes" or null throws IllegalArgumentException, as does a null theSID.
	 */
	public DisplayChangeResponse(String theSID, String theValue) {
		//Sanity checks
		if ((theSID == null) || (theValue == null)) 
			throw new IllegalArgumentException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/INVALID_ARGUMENT_SEEN"));
		
		//theValue must be "on" or "off"
		theValue = theValue.toLowerCase();
		if (!"on".equals(theValue) && !"off".equals(theValue)) 
			throw new IllegalArgumentException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/INVALID_ARGUMENT_SEEN"));
		
		this.theSID = theSID;
		this.theValue = theValue;
	}
	
	/** Returns the XML representation of the change element modifying the data associated with this
	 * change response object.
	 * @return The XML representation of the change response object
	 */ 
	public String getAsXML() {
		// Cached after the first call. The value is always "on" or "off" by the time it gets here.
		if (xmlRepresentation == null) {
			StringBuffer theOutput = new StringBuffer();

			//Open change.
			theOutput.append("<change " + "item=\"" + theSID + "\"" + " option=\"display\">");					
			
			//Now the value
			theOutput.append("<value>");
			theOutput.append(XMLUtilities.encodeXMLData(theValue));
			theOutput.append("</value>");
			
			//Close the change
			theOutput.append("</change>");	

			xmlRepresentation = theOutput.toString();
		}
		
		return xmlRepresentation;
	}
}
