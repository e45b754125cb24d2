/*
 * A final measurable item that can be created directly. Its two constructors hand a form node, or
 * default options with an item type id, straight to the superclass together with the form version
 * and default namespace.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.OptionSource;

public final class ConcreteMeasurableItem
extends AbstractMeasurableItem
{
	public ConcreteMeasurableItem(FormNodeP measurableItem, int formVersion, String defaultNamespace)
	throws UWIException
	{
		super(measurableItem, formVersion, defaultNamespace);
	}

	public ConcreteMeasurableItem(OptionSource defaultOptions, int itemTypeId, int defaultFormVersion,
			String defaultNamespace)
	throws UWIException
	{
		super(defaultOptions, itemTypeId, defaultFormVersion, defaultNamespace);
	}

}
