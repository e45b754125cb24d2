package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.item.viewdetails.AbstractItemViewDetails;

/** A change for setting format
 */
public class FormatChangeResponse extends AbstractChangeTypeChangeResponse {

	private String theSID;
	private String widgetType;
	private AbstractItemViewDetails itemViewDetails;
			
	/** Constructor for FormatChangeResponse
	 * @param theSID The item to send in the change element's "item" attribute.
	 */
	public FormatChangeResponse(String theSID, String widgetType, AbstractItemViewDetails itemViewDetails) {
		// widgetType and itemViewDetails may each be null. A null one is left out of the value
		// element.
		this.theSID = theSID;
		this.itemViewDetails = itemViewDetails;
		this.widgetType = widgetType;
	}

	/**
	 * Create the format info
	 * @throws UWIException 
	 */ 
	protected String getAsXML() throws UWIException {
		// Cached after the first call. With both parts null the output is a change holding an
		// empty value element.
		if (xmlRepresentation == null) {
			StringBuffer theOutput = new StringBuffer();

			//Open change.
			theOutput.append("<change item=\"" + theSID + "\" option=\"format\">");
						
			//Render the value variant
			theOutput.append("<value>");
			
			//add widget type info to the loading details
			if(widgetType!=null)
				theOutput.append("<widgetType>"+widgetType+"</widgetType>");

			
			//View details
			if(itemViewDetails != null) {
				// The view details produce their own XML, which is inserted unchanged after
				// widgetType.
				theOutput.append(itemViewDetails.getAsXML());
			}

			theOutput.append("</value>");

			//Close change and return
			theOutput.append("</change>");
			xmlRepresentation = theOutput.toString();
		}
		
		return xmlRepresentation;
	}


}
