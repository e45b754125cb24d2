package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.OptionSource;

/**
 * Concrete instance of <code>AbstractVisibleItem</code>.
 *
 */
public class ConcreteVisibleItem extends AbstractVisibleItem
{
	/**
	 * Creates a visible item from the given form node.
	 * 
	 * @param visibleItem the form node of the item
	 * @throws UWIException
	 */
	public ConcreteVisibleItem(FormNodeP visibleItem, int formVersion, String defaultNamespace)
	throws UWIException
	{
		super(visibleItem, formVersion, defaultNamespace);
	}

	/**
	 * In this constructor the form version comes before the item type id, the reverse of
	 * ConcreteControllerItem and ConcreteMeasurableItem. Both values are passed on in that order.
	 */
	public ConcreteVisibleItem(OptionSource defaultOptions,
			int defaultFormVersion, int itemTypeId, String defaultNamespace)
	throws UWIException
	{
		super(defaultOptions, defaultFormVersion, itemTypeId, defaultNamespace);
	}

}
