/*
 * Models a radio-group controller whose default background for option code 16385 is transparent.
 * When its acclabel changes, it extends the parent's response with a propagation to its items that
 * implement AccLabelChangeInheritee. The inheritee Class is loaded lazily once and shared by all
 * instances.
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

public class RadioGroupItem extends AbstractControllerItem {
	
	RadioGroupItem(FormNodeP item, Positionable positioningPredecessor,
		    	   MeasurableItemList targetList, FOMContext fomContext)
	throws UWIException {
		
		super(item, positioningPredecessor, targetList, fomContext);
	}
	
	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException {
		// 16385: bgcolor option
		if (xfdlOptionCode == 16385) {
			return DefaultColorOptionValue.TRANSPARENT;
		}
		else return super.getDefaultColor(xfdlOptionCode);
	}
	
	/**
	 * Loaded on the first acclabel change that yields a response, then reused for every later
	 * propagation.
	 */
	static Class accLabelChangeInheritee;
	/**
	 * Propagation runs only when the parent handling returned something other than
	 * NullChangeResponse.T, so an unchanged group label causes no item updates. The group's own
	 * response comes first in the combined list, followed by the items' responses.
	 */
	public AbstractChangeResponse handleAccLabelChange() throws UWIException {
		AbstractChangeResponse response = super.handleAccLabelChange();
		if (response != NullChangeResponse.T) {
			if(accLabelChangeInheritee == null) 
			{
				accLabelChangeInheritee = classForName("com.ibm.form.webform.translator.fom.option.changepropagation.AccLabelChangeInheritee");
			}
			AccLabelChangePropagator changePropagator = new AccLabelChangePropagator(new AbstractControllerItem.ItemIterator(accLabelChangeInheritee));
			response = new ChangeResponseList(response, changePropagator.propagateChanges());
		}
		return response;
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError so the lazy lookup needs no
	 * checked-exception handling.
	 */
	static Class classForName(String className) 
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
