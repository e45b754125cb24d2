/*
 * Renders a dialog's message text as a padded, transparent block for the dialog body.
 */
package com.ibm.form.webform.translator.gui;

public class DialogLabel extends DialogItem
{
	public DialogLabel(String text)
	{
		setValue(text);
	}
	
	public String generateHTML()
	{
		StringBuffer html = new StringBuffer();
		
		html.append("<div ");
		html.append("style=\"");
		html.append("background-color:transparent; ");
		html.append("padding:10px; ");
		html.append("font-family:sans-serif; ");
		html.append("font-size:12px; ");
		html.append("\">");
		// Each newline becomes a br tag, so multi-line messages keep their lines; a null text
		// throws here.
		html.append(value.replaceAll("\\n", "<br/>"));
		html.append("</div>");
		
		return html.toString();
	}
}
