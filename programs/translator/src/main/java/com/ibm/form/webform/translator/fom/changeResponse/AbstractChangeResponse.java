package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.error.UWIException;

/**
 * This class is the superclass of all classes that represent a response from a change call to the front-end.
 * <p>
 * A <code>ChangeResponse</code> object can be composed by either an operation (e.g. <code>NavigateToResponse</code>),
 * or a value (e.g. <code>ValueChangeResponse</code>).
 */
public abstract class AbstractChangeResponse
{
   //CONTRACT:  Immutable.
   
   /**
    * The xml representation of the entire structure.
    * 'Set' during <code>getAsXML</code> - if already 'set' this is returned.
    */
   protected String xmlRepresentation = null;

   /**
    * Returns the text of this change response.
    */
   public String getText() throws UWIException
   {
      // The text is the cached XML. The first call builds it, and later calls return the same
      // string even if the underlying item has changed.
      return getAsXML();

   }   // getText
   
   
   /**
    * This method simply returns the xml representation of a change Response.
    *
    * @return The xml representation of a change Response
    */
   protected abstract String getAsXML() throws UWIException;
   
   /**
    * This method determines whether or not a change action contains a refresh action, whether it is the top-level action
    * or is one of the subactions
    *
    * @return Whether or not this change response contains a refresh action
    */
   public boolean doesContainRefresh()
   {
      // The base count is 0. Only subclasses that override nContainedRefreshes() can report a
      // refresh.
      return nContainedRefreshes() > 0;

   }   // doesContainRefresh

   /**
    * This method simply returns the number of refreshes that are found in the response tree.
    *
    * @return The number of contained refreshes.
    */
   protected int nContainedRefreshes()
   {
      return 0;

   }   // nContainedRefreshes

   /**
    * This method is the API method to get FULL change response text, wrapped in the
    * "changeList" element.
    * 
    * @return The full change response.
    * @throws UWIException For an unexpected exception thrown in parsing.
    */
   public String formatFinalResponse() throws UWIException
   {
      // The XML declaration and the changeList wrapper are added only here. getText() returns the
      // fragment alone, so fragments can be nested inside other responses.
      StringBuffer theOutput = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      theOutput.append("<changeList>");
      theOutput.append(getText());
      theOutput.append("</changeList>");
      return theOutput.toString();
                      
   }
   
    /**
    * This method takes into consideration the fact that a refresh command has been seen and widens to any encoded change
    * responses. For example, if a visible state change follows a refresh change command, since the refresh has
    * retrieved the visible state information, we need no longer include the "new visible state" change response.
    *
    * Before it is passed out to the front-end, any change response must apply this function to its output to correctly
    * filter itself out.
    * 
    * @param response The change response to filter
    * 
    * @return An immutable change response.
    */
   public static AbstractChangeResponse applyRefreshFilter(AbstractChangeResponse response)
   {
      // Each top-level filter pass starts with a fresh holder set to false, so no refresh state
      // carries over between separate responses.
      BooleanHolder refreshSeen = new BooleanHolder(false);

      // This calls the protected per-subclass overload. Change-tag responses become
      // NullChangeResponse.T, and action and JSAPI responses return themselves.
      return response.applyRefreshFilter(refreshSeen);

   }   // applyRefreshFilter

   /**
    * This method takes into consideration the fact that a refresh command has been seen and widens to any encoded change
    * responses. For example, if a visible state change follows a refresh change command, since the refresh has
    * retrieved the visible state information, we need no longer include the "new visible state" change response.
    *
    * Before it is passed out to the front-end, any change response must apply this function to its output to correctly
    * filter itself out.
    *
    * @param refreshSeen Whether or not we have already included a refresh.
    *
    * @return The change Response
    */
   protected abstract AbstractChangeResponse applyRefreshFilter(BooleanHolder refreshSeen);
   
}   // AbstractChangeResponse
