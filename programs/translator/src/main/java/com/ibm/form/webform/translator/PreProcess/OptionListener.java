package com.ibm.form.webform.translator.PreProcess;

import com.ZenmeZa.xfdl.FormNodeP;

/**
 * The end methods take no arguments. An implementation must therefore remember the form, page,
 * item, option or attribute from the matching begin call itself.
 */
public interface OptionListener
{
	// Start/end form section
	public void beginForm(FormNodeP form);
	public void endForm();
	
	// Handling for pages
	public void beginPage(FormNodeP page);
	public void endPage();

	// Handling for items
	public void beginItem(FormNodeP item);
	public void endItem();
	
	// Handling for a single item option
	public void beginOption(String name, String value);
	public void endOption();
	
	// Handling of non-option attributes
	public void beginAttribute(String name, String value);
	public void endAttribute();
}
