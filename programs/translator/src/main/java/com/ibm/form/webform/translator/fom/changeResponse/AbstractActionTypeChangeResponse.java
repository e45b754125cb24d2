package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.BooleanHolder;

/**
 * This class is the superclass for change responses with the "action" tag.
 */
public abstract class AbstractActionTypeChangeResponse extends AbstractChangeResponse
{
   //CONTRACT;  Immutable.

   /**
    * Action responses are not shadowed by a refresh, so this method returns the
    * response unchanged.
    *
    * @param refreshSeen Whether or not we have already included a refresh.
    *
    * @return The change Response
    */
   protected AbstractChangeResponse applyRefreshFilter(BooleanHolder refreshSeen)
   {
      // these AbstractChangeResponses are irrelevant to this parent operation
      return this;
   }   // applyRefreshFilter
   
}   // AbstractActionTypeChangeResponse
