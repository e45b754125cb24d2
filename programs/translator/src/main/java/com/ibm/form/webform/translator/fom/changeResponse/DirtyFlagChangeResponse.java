package com.ibm.form.webform.translator.fom.changeResponse;

import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.utilities.XMLUtilities;

/** A template class for Dirty Flag Changes
 */
public final class DirtyFlagChangeResponse extends AbstractChangeTypeChangeResponse {

	private String dirtyFlagValue;
			
	/** Constructor for DirtyFlagChangeResponse
	 * @param dirtyFlagValue The dirty flag value to send in the change element's value.
	 */
	public DirtyFlagChangeResponse(String dirtyFlagValue) {
		// Null is rejected so that toLowerCase here and the encoding in getAsXML never see null.
		if (dirtyFlagValue == null) throw new IllegalArgumentException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/INVALID_ARGUMENT_SEEN"));
		
		// Stored lower-cased, so "TRUE" becomes "true".
		this.dirtyFlagValue = dirtyFlagValue.toLowerCase();
	}
	
	/** Returns the XML representation of the change element modifying the data associated with this
	 * change response object.
	 * @return The XML representation of the change response object
	 */ 
	public String getAsXML() {
		// Cached after the first call. Unlike the item changes, this element carries only an
		// option attribute.
		if (xmlRepresentation == null) {
			StringBuffer theOutput = new StringBuffer();

			//Open change.
			theOutput.append("<change option=\"dirtyFlag\">");
						
			//Render the value variant
			theOutput.append("<value>");
			theOutput.append(XMLUtilities.encodeXMLData(dirtyFlagValue));
			theOutput.append("</value>");

			//Close change and return
			theOutput.append("</change>");
			xmlRepresentation = theOutput.toString();
		}
		
		return xmlRepresentation;
	}

}
