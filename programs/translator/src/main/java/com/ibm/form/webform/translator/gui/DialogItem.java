package com.ibm.form.webform.translator.gui;

public abstract class DialogItem
{
	// the value of this item
	protected String value = null;
	
	public static final int LABEL_ITEM = 0x1;
	public static final int FILE_ITEM = 0x2;
	
	public void setValue(String value)
	{
		this.value = value;
	}
	
	// generate the HTML for this item
	public abstract String generateHTML();
}
