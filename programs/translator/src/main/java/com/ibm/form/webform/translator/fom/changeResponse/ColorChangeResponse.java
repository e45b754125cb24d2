package com.ibm.form.webform.translator.fom.changeResponse;

import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.option.OptionCodes;
import com.ibm.form.webform.translator.utilities.XMLUtilities;

/** A template class for Color Changes
 */
public final class ColorChangeResponse extends AbstractChangeTypeChangeResponse {

	private String theSID;
	private String theOptionName;
	private XFDLColor xfdlColor;
			
	/** Constructor for ColorChangeResponse
	 * @param theSID The item to send in the change element's "item" attribute.
	 */
	public ColorChangeResponse(String theSID, String theOptionName, XFDLColor xfdlColor) {
		this.theSID = theSID;
		this.theOptionName = theOptionName;
		this.xfdlColor = xfdlColor;
	
	}
	
	/** Constructor for ColorChangeResponse
	 * @param theSID The item to send in the change element's "item" attribute.
	 * @param theOptionCode The optionCode this changeTypeChangeResponse represents.
	 */
	public ColorChangeResponse(String theSID, int theOptionCode, XFDLColor xfdlColor) {
		this.theSID = theSID;

		//Calculate the name of this optioncode so that other code does not
		//have to.
		theOptionName = OptionCodes.getOptionCodeName(theOptionCode);
		this.xfdlColor = xfdlColor;
	}	
	
	/** Returns the XML representation of the change element modifying the data associated with this
	 * change response object.
	 * @return The XML representation of the change response object
	 */ 
	public String getAsXML() {
		// Built on the first call and cached in xmlRepresentation. Later calls return the cached
		// text without reading the fields again.
		if (xmlRepresentation == null) {
			StringBuffer theOutput = new StringBuffer();

			//Open change.
			theOutput.append("<change item=\"" + theSID + "\"" + " option=\"");
			theOutput.append(theOptionName);
			theOutput.append("\">");
						
			//Render the value variant
			theOutput.append("<value>");
			// Transparency takes precedence over any hex value. If neither applies, the value
			// element is written empty, as <value></value>.
			if (xfdlColor.isTransparent()) {
				theOutput.append("transparent");
			}
			else if (xfdlColor.getHexColor()!=null) {
				theOutput.append(XMLUtilities.encodeXMLData(xfdlColor.getHexColor()));
			}
			theOutput.append("</value>");

			//Close change and return
			theOutput.append("</change>");
			xmlRepresentation = theOutput.toString();
		}
		
		return xmlRepresentation;
	}

}
