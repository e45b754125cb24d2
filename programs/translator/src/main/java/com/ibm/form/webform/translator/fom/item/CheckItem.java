/*
 * Defines a check box item. It gives codes 16385 and 16395 white and red defaults, takes part in
 * acclabel propagation as an inheritee, and can borrow its controller's acclabel.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.DefaultColorOptionValue;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.option.changepropagation.AccLabelChangeInheritee;
import com.ibm.form.webform.translator.fom.positioning.Positionable;

public class CheckItem
extends AbstractVisibleItem
implements AccLabelChangeInheritee
{
	CheckItem(FormNodeP item, Positionable positioningPredecessor,
			MeasurableItemList targetList, FOMContext fomContext)
			throws UWIException
	{
		super(item, positioningPredecessor, targetList, fomContext);
	}

	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException {
		switch (xfdlOptionCode) {
			case 16385:
				return DefaultColorOptionValue.WHITE;
			case 16395:
				return DefaultColorOptionValue.RED;

			default:
				return super.getDefaultColor(xfdlOptionCode);
		}
	}

	public void setAcclabelOption(String s) throws UWIException {
		// Without an own acclabel, fall back to the acclabel of a controller of type 5.
		super.setAcclabelOption(s);
		// The fallback is used only if the acclabel is still null after the first set and a
		// controller exists; otherwise the value set by the first call stays.
		if (this.getAcclabel() == null
				&& this.getController() != null)
		{
			AbstractControllerItem controller = this.getController();
			if (controller.getControllerType() == 5)
			{
				super.setAcclabelOption(controller.getAcclabel());
			}
		}
	}

	/**
	 * Meets the inheritee contract by rerunning this item's own acclabel change handling and
	 * returning its response.
	 */
	public AbstractChangeResponse reevaluateAccLabelOption() throws UWIException
	{
		return this.handleAccLabelChange();
	}
}
