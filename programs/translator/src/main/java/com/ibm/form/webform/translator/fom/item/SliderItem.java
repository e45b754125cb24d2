/*
 * Slider form item that keeps the visible-item base behaviour and changes only the default
 * background color it reports when no bgcolor is set.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.DefaultColorOptionValue;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.positioning.Positionable;

public class SliderItem extends AbstractVisibleItem
{
	SliderItem(FormNodeP item, Positionable positioningPredecessor, MeasurableItemList targetList, FOMContext fomContext)
			throws UWIException
	{
		super(item, positioningPredecessor, targetList, fomContext);
	}

	/**
	 * Option code 16385 (bgcolor) defaults to white for a slider; every other code falls through
	 * to the inherited default.
	 */
	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException
	{
		switch (xfdlOptionCode)
		{
			/* bgcolor option */
			case 16385:
				return DefaultColorOptionValue.WHITE;

			default:
				return super.getDefaultColor(xfdlOptionCode);
		}
	}
}
