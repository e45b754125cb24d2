/*
 * Defines a visible button item that supplies print and enclosure settings, gives option code
 * 16385 a fixed grey default, and widens the superclass's modifiability test for buttons whose
 * type is neither enclose nor remove.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.DefaultColorOptionValue;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.option.TypeOption;
import com.ibm.form.webform.translator.fom.option.changepropagation.EnclosureSettingsValueProvider;
import com.ibm.form.webform.translator.fom.option.changepropagation.PrintSettingsValueProvider;
import com.ibm.form.webform.translator.fom.positioning.Positionable;

/**
 * A simple button item.
 *
 */
public class ButtonItem extends AbstractVisibleItem
implements PrintSettingsValueProvider, EnclosureSettingsValueProvider
{
	ButtonItem(FormNodeP item, Positionable positioningPredecessor,
			MeasurableItemList targetList, FOMContext fomContext)
	throws UWIException
	{
		super(item, positioningPredecessor, targetList, fomContext);
	}

	/**
	 * Grey applies only to code 16385; every other code falls through to the superclass default.
	 */
	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException {
		if (xfdlOptionCode == 16385) {
			return DefaultColorOptionValue.GREY;
		}
		return super.getDefaultColor(xfdlOptionCode);
	}

    /**
     * Returns true when the superclass already allows changes. Otherwise a button still counts as
     * modifiable unless its type maps to enclose or remove. For example, a button the superclass
     * rejects returns false if its type is enclose, and true if its type is anything else.
     */
    protected boolean isModifiable() throws UWIException {
    	if (false == super.isModifiable()) {
    		Integer typeOption = TypeOption.getType(getType());
    		return typeOption != TypeOption.TYPE_ENCLOSE && typeOption != TypeOption.TYPE_REMOVE;    		
    	}
    	return true;
    }
}
