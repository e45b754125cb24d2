/*
 * Models a list item that inherits visible-item behaviour and changes only its default background.
 * Option code 16385 resolves to white, while any other option code is answered by the parent
 * class's default-colour lookup.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.DefaultColorOptionValue;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.positioning.Positionable;

public class ListItem extends AbstractVisibleItem {
	
	ListItem(FormNodeP item, Positionable positioningPredecessor,
			 MeasurableItemList targetList, FOMContext fomContext)
	throws UWIException {
		
		super(item, positioningPredecessor, targetList, fomContext);
	}
	
	/**
	 * The switch leaves room for more per-code defaults, but today only 16385 differs from what
	 * AbstractVisibleItem returns.
	 */
	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException {
		switch (xfdlOptionCode) {
		case 16385: // bgcolor option
			return DefaultColorOptionValue.WHITE;
		default:
		    return super.getDefaultColor(xfdlOptionCode);
		}
	}
}
