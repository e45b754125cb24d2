package com.ibm.form.webform.translator.fom.positioning;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

import java.util.List;

/* A SizingAction is an action taken on an Item to size itself according to
 * the items it depends on.
 */
public class SizingAction extends AbstractPositioningAction {

       /**
        * The order is fixed for the action's lifetime and decides when doPositioning runs it.
        */
       public SizingAction(Positionable item, int positioningOrder) {
           super(item, positioningOrder);
       }

       public AbstractChangeResponse invoke (List dependentActionList) throws UWIException {
           // The item's size implementation decides which dependent actions go into the list.
           return item.size(dependentActionList);
       }

       public String toString() {
           return "Sizing[" + item.getMappedSID_or_SID() + ", " + getPositioningOrder() +"]";
       }
}
