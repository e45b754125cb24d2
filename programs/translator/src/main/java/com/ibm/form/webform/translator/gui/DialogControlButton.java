/*
 * Renders one fixed-width submit button for a dialog's button bar: the constructor stores the
 * label, field name and pixel width, and generateHTML writes them into a small sans-serif input
 * element.
 */
package com.ibm.form.webform.translator.gui;

import com.ibm.form.webform.translator.TranslatorParam;

public class DialogControlButton
{
	// the text of the button
	private String text;
	
	// the name of the button
	private String name;
	
	// the width of the button
	private int width;
	
	public DialogControlButton(String text, String name, int width)
	{
		this.text = text;
		this.name = name;
		this.width = width;
	}
	
	public String generateHTML(TranslatorParam params)
	{
		StringBuffer html = new StringBuffer();
		
		// As a submit input, clicking it posts the enclosing form together with name=value, so the
		// server can tell which button was pressed.
		html.append("<input type=\"submit\" ");
		html.append("name=\"" + name + "\" ");
		html.append("value=\"" + text + "\" ");
		html.append("style=\"");
		html.append("width:" + width + "px; ");
		html.append("font-family:sans-serif; ");
		html.append("font-size:12px; ");
		html.append("\">");
		html.append("</input>");
		
		return html.toString();
	}
}
