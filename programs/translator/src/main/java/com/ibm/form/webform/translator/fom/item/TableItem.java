/*
 * Table form item built on the controller-item base. It reports a transparent default background
 * and answers format and value changes with the shared null response, so such changes produce no
 * response for the table itself.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.DefaultColorOptionValue;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.positioning.Positionable;

import java.util.List;

public class TableItem extends AbstractControllerItem
{
	TableItem(FormNodeP item, Positionable positioningPredecessor, MeasurableItemList targetList, FOMContext fomContext)
			throws UWIException
	{
		super(item, positioningPredecessor, targetList, fomContext);
	}

	/**
	 * A table with no bgcolor gets transparency rather than a solid color; other option codes use
	 * the base default.
	 */
	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException
	{
		/* bgcolor option */
		if (xfdlOptionCode == 16385)
		{
			return DefaultColorOptionValue.TRANSPARENT;
		}

		return super.getDefaultColor(xfdlOptionCode);
	}

	/**
	 * Returns the NullChangeResponse singleton instead of computing a response, as
	 * handleValueChange does too.
	 */
	public AbstractChangeResponse handleFormatChange() throws UWIException
	{
		return NullChangeResponse.T;
	}

	public AbstractChangeResponse handleValueChange(List positioningActions) throws UWIException
	{
		return NullChangeResponse.T;
	}
}
