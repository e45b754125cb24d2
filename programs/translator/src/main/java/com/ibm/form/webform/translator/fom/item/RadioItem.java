/*
 * Models a radio button with white as its default background and red as its default font colour.
 * It falls back to its controller's acclabel when it has none of its own, but only for controller
 * type 4. Because it implements AccLabelChangeInheritee, it is a target of group acclabel
 * propagation, and re-evaluation reruns the inherited acclabel handling.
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

public class RadioItem extends AbstractVisibleItem implements AccLabelChangeInheritee {
	
	RadioItem(FormNodeP item, Positionable positioningPredecessor,
			  MeasurableItemList targetList, FOMContext fomContext)
	throws UWIException {
		
		super(item, positioningPredecessor, targetList, fomContext);
	}
	
	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException {
		switch (xfdlOptionCode) {
		case 16385: // bgcolor option
			return DefaultColorOptionValue.WHITE;
		case 16395: // fontcolor option
			return DefaultColorOptionValue.RED;
		default:
		    return super.getDefaultColor(xfdlOptionCode);
		}
	}
	
	/**
	 * The parent setter runs first, so an acclabel the item sets itself always wins. A second
	 * parent call replaces a null result with the controller's label.
	 */
	public void setAcclabelOption(String rawAcclabelOption) throws UWIException {
		super.setAcclabelOption(rawAcclabelOption);
		// Without an own acclabel, take the one of a controller of type 4.
		if (getAcclabel() == null && getController() != null) {
			AbstractControllerItem controller = getController();
			if (controller.getControllerType() == 4) {
				super.setAcclabelOption(controller.getAcclabel());
			}
		}
	}
	
	/**
	 * A re-evaluation request returns exactly the response that the inherited acclabel change
	 * handling builds for this item.
	 */
	public AbstractChangeResponse reevaluateAccLabelOption() throws UWIException {
		return handleAccLabelChange();
	}
}
