package com.ibm.form.webform.translator.fom.positioning;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

import java.util.List;

/* A PlacementAction is an action taken on an Item to position it according to
 * the other items it depends on.
 */
public class PlacementAction extends AbstractPositioningAction {

    public PlacementAction(Positionable item, int positioningOrder) {
        super(item, positioningOrder);
    }

    /**
     * The item's place implementation decides which dependent actions go into the list.
     */
    public AbstractChangeResponse invoke (List continuationActionList) throws UWIException {
        return item.place(continuationActionList);
    }

    public String toString() {
        // Used in the "Performing" log line of doPositioning and in dependency dumps.
        return "Placement[" + item.getMappedSID_or_SID() + ", " + getPositioningOrder() +"]";
    }
}
