/*
 * Spacer form item whose constructor only forwards its source node, positioning predecessor,
 * target list and context to the measurable-item base class, adding no members of its own.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.positioning.Positionable;

public class SpacerItem extends AbstractMeasurableItem
{
	SpacerItem(FormNodeP item, Positionable positioningPredecessor, MeasurableItemList targetList, FOMContext creationContext)
			throws UWIException
	{
		super(item, positioningPredecessor, targetList, creationContext);
	}
}
