package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.error.UWIException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is the superclass of all classes that represent a response from a change call to the front-end for any of the "...ResultValue" JS API calls.
 */
public abstract class AbstractJSAPIResultResponse extends AbstractChangeResponse
{
   
   private String type;
   
   /**
    * Constructor. 
    * 
    * @param type The result type for this JSAPI result.
    */
   public AbstractJSAPIResultResponse(String type)
   {
      // The type is written into the type attribute exactly as given.
      this.type = type;
   }
   

   /**
    * JS API results are not shadowed by a refresh, so this method returns the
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

  
   
  /* Method implemented by subclasses to generate the body of a result.
   */
   protected abstract StringBuffer getResultBodyAsXML() throws UWIException;

   /**
    * This method simply returns the xml representation of a change Response.
    *
    * @return The xml representation of a change Response
    */
   public String getAsXML() throws UWIException
   {
      // xmlRepresentation is built once per instance. The subclass body and attributes are read
      // only on the first call.
      if(xmlRepresentation == null)
      {
         StringBuffer sb = new StringBuffer();
         sb.append("<JSAPIResult type=\"").append(type).append("\"");
         
         Map additionalAttributes = getAdditionalAttributes();
         if(additionalAttributes.size() > 0)
         {
            Iterator i = additionalAttributes.keySet().iterator();
            while(i.hasNext())
            {
               String key = (String)i.next();
               // Attributes come out in the map's iteration order. Values are appended as they
               // are, without XML encoding.
               sb.append(" ").append(key).append("=\"").append(additionalAttributes.get(key)).append("\"");
               
            }
            
         }
         sb.append(">");
         sb.append(getResultBodyAsXML() );
         sb.append("</JSAPIResult>");
         xmlRepresentation = sb.toString();
         
      }
      return xmlRepresentation;
      
   } 
   
   /**
    * One instance is shared by every response that does not override getAdditionalAttributes().
    * Subclasses must return their own map rather than add to this one.
    */
   private static final Map EMPTY_MAP = new HashMap();
   
   /*
    * Subclasses with additional attributes will add them here.
    */
   protected Map getAdditionalAttributes()
   {
      return EMPTY_MAP;
   }
}   // AbstractJSAPIResultResponse
