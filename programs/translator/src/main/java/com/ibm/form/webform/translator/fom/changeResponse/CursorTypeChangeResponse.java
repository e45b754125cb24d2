package com.ibm.form.webform.translator.fom.changeResponse;

import com.ibm.form.webform.translator.utilities.XMLUtilities;

/** A template class for Cursor Type Changes
 */
public final class CursorTypeChangeResponse extends AbstractChangeTypeChangeResponse {

	private String theSID;
	private String theValue;
			
	/** Constructor for CursorTypeChangeResponse
	 * @param theSID The item to send in the change element's "item" attribute.
	 */
	public CursorTypeChangeResponse(String theSID, String theValue) {
		this.theSID = theSID;
		this.theValue = theValue;
	}
	
	/** Returns the XML representation of the change element modifying the data associated with this
	 * change response object.
	 * @return The XML representation of the change response object
	 */ 
	public String getAsXML() {
		// Built once and cached. The option attribute is always cursorType.
		if (xmlRepresentation == null) {
			StringBuffer theOutput = new StringBuffer();

			//Open change.
			theOutput.append("<change item=\"" + theSID + "\"" + " option=\"cursorType\">");
						
			//Render the value variant
			theOutput.append("<value>");
			// A null value gives an empty value element. A non-null value is XML-encoded.
			if (theValue!=null) {
				theOutput.append(XMLUtilities.encodeXMLData(theValue));
			}
			theOutput.append("</value>");

			//Close change and return
			theOutput.append("</change>");
			xmlRepresentation = theOutput.toString();
		}
		
		return xmlRepresentation;
	}

}
