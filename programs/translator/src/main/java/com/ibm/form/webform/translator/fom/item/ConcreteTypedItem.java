/*
 * A final typed item that can be created directly, from a form node or from default options with a
 * type id. It adds only fixed answers: it never has an image and is never in print mode.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.OptionSource;

public final class ConcreteTypedItem extends AbstractTypedItem
{
	public ConcreteTypedItem(FormNodeP typedItem, int formVersion, String defaultNamespace)
	throws UWIException
	{
		super(typedItem, formVersion, defaultNamespace);
	}

	public ConcreteTypedItem(OptionSource defaultOptions, int typedItemType,
			int defaultFormVersion, String defaultNamespace)
	throws UWIException
	{
		super(defaultOptions, typedItemType, defaultFormVersion, defaultNamespace);
	}

	public boolean hasImage()
	{
		return false;
	}

	protected boolean inPrintMode() {
		return false;
	}
}
