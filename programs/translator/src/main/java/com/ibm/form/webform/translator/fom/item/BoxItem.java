/*
 * Defines a visible box item that uses the general visible-item color defaults, except for option
 * code 16385, which is taken from the containing page's global item.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.positioning.Positionable;

public class BoxItem extends AbstractVisibleItem {
	BoxItem(FormNodeP item, Positionable positioningPredecessor,
			MeasurableItemList targetList, FOMContext fomContext)
	throws UWIException
	{
		super(item, positioningPredecessor, targetList, fomContext);
	}

	/**
	 * The page's color is read on every call rather than stored, so the result follows whatever
	 * the page global item holds at the moment of the call.
	 */
	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException {
		switch (xfdlOptionCode) {
			// background color defaults to the page's background color
			case 16385:
				return getContainingPage().getPageGlobalItem().getBgColor();

			default:
				return super.getDefaultColor(xfdlOptionCode);
		}
	}

}
