/*
 * Models a signature item built from a form version and locale rather than positioning data. It
 * reports no identifier, no image and no print mode.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;

public class SignatureItem extends AbstractItem {
	
	SignatureItem(FormNodeP item, int formVersion, String formLocale) throws UWIException {
		
		super(item, formVersion, formLocale);
	}
	
	public String getIdentifier() throws UWIException {
		return null;
	}
	
	public boolean hasImage() {
		return false;
	}
	
	public boolean inPrintMode() {
		return false;
	}
}
