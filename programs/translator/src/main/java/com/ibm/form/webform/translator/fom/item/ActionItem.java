/*
 * Defines an action item: a typed item tied to its containing page that supplies print and
 * enclosure settings, never reports an image and is never in print mode.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.option.changepropagation.EnclosureSettingsValueProvider;
import com.ibm.form.webform.translator.fom.option.changepropagation.PrintSettingsValueProvider;

public class ActionItem extends AbstractTypedItem
implements PrintSettingsValueProvider, EnclosureSettingsValueProvider
{
	ActionItem(FormNodeP item, Page containingPage) throws UWIException {
		super(item, containingPage);
	}

	public boolean hasImage() { return false; }

	public boolean inPrintMode() { return false; }
}
