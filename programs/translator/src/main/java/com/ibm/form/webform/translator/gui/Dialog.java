package com.ibm.form.webform.translator.gui;

import com.ibm.form.webform.translator.TranslatorParam;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class Dialog
{
	private int height = 175;
	private int width = 400;
	private int borderWidth = 2;
	private String borderStyle = "outset";
	private int headerHeight = 20;
	private String headerTextColor = "snow";
	private String headerBkgColor = "navy";
	private int buttonBarHeight = 40;
	
	// the parameters to be added to the form
	// if necessary
	private Hashtable parameters = null;
	
	private ArrayList buttons = new ArrayList();
	
	// the items in the body section of the dialog
	private ArrayList items = new ArrayList();
	
	// the action to be set to the form's action attribute
	private String formAction = null;
	
	// set the form action
	public void setFormAction(String action)
	{
		formAction = action;
	}
	
	// sets the parameters to be added to the form if necessary
	public void setParameters(Hashtable parameters)
	{
		this.parameters = parameters;
	}
	
	// the control buttons
	public void addControlButton(DialogControlButton button)
	{
		buttons.add(button);
	}
	
	// add an item to the panel
	public void addItem(DialogItem item)
	{
		items.add(item);
	}
	
	// build the front end for the dialog
	public String generateHTML(TranslatorParam params)
	{
		StringBuffer html = new StringBuffer();
		String encType = null;
		
		// outer division for positioning
		html.append("<div style=\"");
		
		html.append("height:" + height + "px; ");
		html.append("width:" + width + "px; ");
		html.append("border-width:" + borderWidth + "px; ");
		html.append("border-style:" + borderStyle + "; ");
		html.append("border-style:" + borderStyle + "; ");
		html.append("text-align:center;");
		
		html.append("\">");
		
		// header
		html.append("<div style=\"");
		
		html.append("height:" + headerHeight + "px; ");
		html.append("width:" + width + "px; ");
		html.append("background-color:" + headerBkgColor + ";");
		html.append("color:" + headerTextColor + ";");
		html.append("border-width:0px;");
		html.append("font-family:sans-serif; ");
		html.append("font-weight:bold; ");
		
		html.append("\">");
		html.append("</div>");
		
		// the form
		// but what is the encoding type?
		if ("portlet".equals(params.getRenderMode()))
		{
			encType = "multipart/form-data";
		}
		else
			encType = "application/x-www-form-urlencoded";
		
		html.append("<form name=\"" + params.getURIPrefix() + "WizDialogForm\" " +
				"method=\"post\" enctype=\"" + encType + "\" " +
				"action=\"" + formAction + "\">");
		
		// now add in the parameters needed
		Set keys = parameters.keySet();
		Iterator keyIter = keys.iterator();
		String key;
		String value;
		
		while(keyIter.hasNext())
		{
			key = (String)keyIter.next();
			value = (String)parameters.get(key);
			
			html.append("<input type=\"hidden\" name=\"" + key + "\" value=\"" +
					value + "\"></input>");
		}
		
		// body
		html.append("<div style=\"" + "height:" + (height - headerHeight - buttonBarHeight) + "px;" + "\">");
		
		DialogItem item = null;
		for(int i = 0; i < items.size(); i ++)
		{
			item = (DialogItem)items.get(i);
			html.append(item.generateHTML());
		}
		
		html.append("</div>");
		
		// buttons
		html.append("<div  " + "style=\"" + "height:" + buttonBarHeight + "px;" + "\">");
		
		DialogControlButton button = null;
		for(int i = 0; i < buttons.size(); i ++)
		{
			button = (DialogControlButton)buttons.get(i);
			html.append(button.generateHTML(params));
		}
		
		html.append("</div>");
			
		// close the form
		html.append("</form>");
		
		// close outer border
		html.append("</div>");
		
		return html.toString();
	}
}
