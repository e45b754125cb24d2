/*
 * Models a line item that adds nothing to the visible-item behaviour it inherits; its
 * package-private constructor hands the form node, positioning predecessor, target list and
 * context straight to the parent.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.positioning.Positionable;

public class LineItem extends AbstractVisibleItem {
	
	LineItem(FormNodeP item, Positionable positioningPredecessor,
			 MeasurableItemList targetList, FOMContext fomContext) throws UWIException {
		
		super(item, positioningPredecessor, targetList, fomContext);
	}
}
