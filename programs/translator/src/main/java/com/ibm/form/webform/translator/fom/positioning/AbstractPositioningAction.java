package com.ibm.form.webform.translator.fom.positioning;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

import java.util.List;

/*
 * An AbstractPositioningAction is a type of action taken to position an item.
 *
 * Actions are compared and considered equal on the basis of their positioning order.
 */
public abstract class AbstractPositioningAction implements Action {

    // The item which owns this action.
    protected final Positionable item;

    // The action is sorted relative to other actions on the basis of this number.
    private int positioningOrder;

    // Create an action to be performed for this item, and sort it by positioningOrder.    	
    public AbstractPositioningAction(Positionable item, int positioningOrder) {
         this.item = item;
         this.positioningOrder = positioningOrder;
    }
        
    public int getPositioningOrder() { return positioningOrder; }
    
    public Positionable getItem() { return item; }

    // Sort the AbstractPositioningActions by their positioning order.    
    public int compareTo(Object that) {
         // Assumes the two orders differ by less than the int range. Actions of equal order
         // compare as 0, so a TreeSet keeps only one of them.
         return positioningOrder - ((AbstractPositioningAction) that).positioningOrder;
    }
    
    public boolean equals(Object that) {
         // Equality follows compareTo, so actions for different items are equal when their orders
         // match. The argument must be an AbstractPositioningAction or the cast throws.
         return positioningOrder == ((AbstractPositioningAction) that).positioningOrder;
    }
    
    public abstract AbstractChangeResponse invoke(List continuationActions) throws UWIException;
}
