package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.BooleanHolder;

/**
 * This class is the superclass for change responses with the "change" tag
 * capable of being shadowed by a refresh
 */
public abstract class AbstractChangeTypeChangeResponse extends AbstractChangeResponse
{
   //CONTRACT;  Immutable.

   /**
    * This method "shadows" itself, since the information of this change tag
    * is covered by a refresh.
    *
    * @param refreshSeen Whether or not we have already included a refresh.
    *
    * @return The change Response
    */
   protected AbstractChangeResponse applyRefreshFilter(BooleanHolder refreshSeen)
   {
      // the change tag is shadowed, so it is replaced by the null response
      return NullChangeResponse.T;

   }   // applyRefreshFilter
   
}   // AbstractChangeTypeChangeResponse
