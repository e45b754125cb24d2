/*
 * Defines a check group controller item whose default for option code 16385 is transparent and
 * which passes acclabel changes on to dependent items. After the superclass handles an acclabel
 * change, a non-null response is combined with the responses of a propagator. That propagator
 * walks the items of the AccLabelChangeInheritee type, which is loaded once by name and cached in
 * a static field.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.DefaultColorOptionValue;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ChangeResponseList;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.option.changepropagation.AccLabelChangePropagator;
import com.ibm.form.webform.translator.fom.positioning.Positionable;

public class CheckGroupItem extends AbstractControllerItem
{
	CheckGroupItem(FormNodeP item, Positionable positioningPredecessor,
			MeasurableItemList targetList, FOMContext fomContext)
	throws UWIException
	{
		super(item, positioningPredecessor, targetList, fomContext);
	}

	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException {
		switch (xfdlOptionCode) {
			case 16385:
				return DefaultColorOptionValue.TRANSPARENT;
			default:
				return super.getDefaultColor(xfdlOptionCode);
		}
	}

	public AbstractChangeResponse handleAccLabelChange() throws UWIException
	{
		AbstractChangeResponse response = super.handleAccLabelChange();
		// NullChangeResponse.T means nothing changed, so propagation is skipped and that response
		// is returned as it is.
		if (response != NullChangeResponse.T) {
			AccLabelChangePropagator changePropagator = new AccLabelChangePropagator(
					new ItemIterator(
							accLabelChangeInheriteeClass == null ?
									(accLabelChangeInheriteeClass =
										loadClass("com.ibm.form.webform.translator.fom.option.changepropagation.AccLabelChangeInheritee")) :
									accLabelChangeInheriteeClass));

			response = new ChangeResponseList(response,	changePropagator.propagateChanges());
		}
		return response;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
	 * checked exception handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class accLabelChangeInheriteeClass;
}
