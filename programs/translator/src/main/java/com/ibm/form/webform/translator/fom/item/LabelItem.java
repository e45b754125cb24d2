/*
 * Models a label item whose only departure from inherited visible-item behaviour is its default
 * background colour. Option code 16385 falls back to transparent, and every other option code is
 * answered by the parent class's default-colour lookup.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.DefaultColorOptionValue;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.positioning.Positionable;

public class LabelItem extends AbstractVisibleItem {
	
	LabelItem(FormNodeP item, Positionable positioningPredecessor,
			  MeasurableItemList targetList, FOMContext fomContext) throws UWIException {
		
		super(item, positioningPredecessor, targetList, fomContext);
	}
	
	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException {
		// 16385: bgcolor option
		if (xfdlOptionCode == 16385) {
			return DefaultColorOptionValue.TRANSPARENT;
		}
		else return super.getDefaultColor(xfdlOptionCode);
	}
}
