package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.error.UWIException;

import java.awt.Rectangle;

/** a class for item metrics change responses 
 */
public class ItemMetricsChangeResponse extends AbstractChangeTypeChangeResponse {

	private Rectangle boundingRect;
	private Rectangle labelRect;
	private Rectangle widgetRect;
	private String sid;
	
	/**
	 * Construct an item metrics class 
	 * @param sid the item's mapped SID
	 * @param boundingRect the item's bounding rectangle
	 * @param labelRect the item's label rectangle
	 * @param widgetRect the item's widget rectangle
	 */
	public ItemMetricsChangeResponse(String sid, Rectangle boundingRect, Rectangle labelRect, Rectangle widgetRect) {
		// All four arguments are required, because getAsXML reads every rectangle's fields without
		// checks.
		if (sid == null || boundingRect == null || labelRect == null || widgetRect == null) throw new IllegalArgumentException();
		
		this.sid = sid;
		this.boundingRect = boundingRect;
		this.labelRect = labelRect;
		this.widgetRect = widgetRect;
	}

	/**
	 * Returns the XML representation of this change
	 */
	protected String getAsXML() throws UWIException {
		// Built once and cached in xmlRepresentation.
		if (xmlRepresentation == null) {
			StringBuffer theOutput = new StringBuffer();

			//Open change.
			theOutput.append("<change item=\"" + sid + "\" option=\"itemmetrics\">");
						
			//Render the value variant
			theOutput.append("<value>");
			
			// The order is fixed: bounding, label, widget, tagged br, lr and wr.
			appendRectAsXML(theOutput, boundingRect, "br");
			
			appendRectAsXML(theOutput, labelRect, "lr");

			appendRectAsXML(theOutput, widgetRect, "wr");

			theOutput.append("</value>");

			//Close change and return
			theOutput.append("</change>");
			xmlRepresentation = theOutput.toString();
		}
		
		return xmlRepresentation;
	}

	/**
	 * Appends a rectangle as an XML fragment to the theOutput stringBuffer.	  
	 * @param theOutput The StringBuffer to append the output to.
	 * @param rect The Rectangle to render as XML.
	 * @param rectName The name of the rectangle when it appears in the XML document.
	 */
	private void appendRectAsXML(StringBuffer theOutput, Rectangle rect, String rectName) {
		// Written as left, top, width, height. For example, new Rectangle(10, 20, 30, 40) named
		// "br" gives <br><l>10</l><t>20</t><w>30</w><h>40</h></br>.
		theOutput.append("<" + rectName + ">");
		theOutput.append("<l>" + rect.x + "</l>");
		theOutput.append("<t>" + rect.y + "</t>");
		theOutput.append("<w>" + rect.width + "</w>");
		theOutput.append("<h>" + rect.height + "</h>");
		theOutput.append("</" + rectName + ">");
	}

}
