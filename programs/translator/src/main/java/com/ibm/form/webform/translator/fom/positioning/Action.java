package com.ibm.form.webform.translator.fom.positioning;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

import java.util.List;

/* An Action is a discrete step taken in the positioning of an item, whether it
 * involves placement, sizing, or the generation of a value for use in another Action.
 */
public interface Action extends Comparable {

   /* Perform this action, and add to dependentActionList any Actions that depend on the
    * side effects of this action.
    */
    public AbstractChangeResponse invoke (List dependentActionList) throws UWIException; 
}
