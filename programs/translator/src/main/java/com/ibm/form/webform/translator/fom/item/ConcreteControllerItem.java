/*
 * Makes the abstract controller item instantiable. It passes either a form node with form version
 * and default namespace, or default options with an item type id, to the matching superclass
 * constructor unchanged.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.OptionSource;

/**
 * Concrete instance of a controller item.
 *
 */
public class ConcreteControllerItem
extends AbstractControllerItem
{
	public ConcreteControllerItem(FormNodeP controllerItem,
			int formVersion, String defaultNamespace)
	throws UWIException
	{
		super(controllerItem, formVersion, defaultNamespace);
	}

	public ConcreteControllerItem(OptionSource defaultOptions, int itemTypeId,
			int defaultFormVersion, String defaultNamespace)
	throws UWIException
	{
		super(defaultOptions, itemTypeId, defaultFormVersion, defaultNamespace);
	}

}
