package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.dom.Element;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.config.exception.WebformConfigurationException;
import com.ibm.form.webform.marshall.json.JSONMarshallingDirector;
import com.ibm.form.webform.pws.UTF8URLEncoder;
import com.ibm.form.webform.translator.TranslatorParam;
import com.ibm.form.webform.translator.fom.item.AbstractTypedItem;
import com.ibm.form.webform.translator.printing.config.PrintConfig;
import com.ibm.form.webform.translator.signature.SignatureInformation;
import com.ibm.form.webform.translator.utilities.ItemUtilities;
import com.ibm.form.webform.translator.utilities.XMLUtilities;

import java.io.IOException;

/**
 * This Change Response indicates that an item was activated as the result of a change
 * and then deactivated if necessary.
 */
public final class ActivatedChangeResponse extends AbstractActionTypeChangeResponse
{
   //CONTRACT:  Immutable
   
   /**
    * The activated item. 
    */
   private final AbstractTypedItem theItem;
   
   /**
    * The sid of the agent that will be active after returning
    */
   private final String theChangeAgentSID;
   
   /**
    * The Translation Parameters
    */
   private final TranslatorParam params;

   /**
    * The XFDL type of the activated item
    */
   private final String xfdlType;

   /**
    * Constructs a new ActivatedChangeResponse
    * @param theItem The (typed) item that was activated
    * @param theChangeAgentSID The agent to set active
    * @param params The Translator Parameters
    * 
    * @throws UWIException From getting the type of the AbstractTypedItem
    */
   public ActivatedChangeResponse(AbstractTypedItem theItem, String theChangeAgentSID, TranslatorParam params) throws UWIException
   {
      //fail on theItem being null
      this.theItem = theItem;
      // A null agent becomes "" so the output reads agentSID="" rather than agentSID="null".
      this.theChangeAgentSID = theChangeAgentSID == null ? "" : theChangeAgentSID; //Default to empty string
      this.params = params;
      // The type is read once, here. A null item throws NullPointerException and getType() may
      // throw UWIException, both at construction.
      xfdlType = theItem.getType();
   }
   
   public String getXFDLType()
   {
      return xfdlType;
   }
   
   /**
    * This method contains the xml representation of the change (activated action), complete from the <action> tag to the </action> tag.
    *  
    * @return A String containing the xml representation of this change node.
    */
   public String getAsXML() throws UWIException
   {
      if(xmlRepresentation == null)
      {
         StringBuffer buf = new StringBuffer("");
         
         String mappedSID = theItem.getMappedSID();
         
         // Select items get no activated action, only the deactivated element appended below.
         if (!"select".equalsIgnoreCase(xfdlType))
         {   
            String xfdlURL = theItem.getURL();
            
            boolean isSignatureType = "signature".equalsIgnoreCase(xfdlType);
            // E-Sign and Element Update Support
            if(isSignatureType)
            {
               Node itemNode = theItem.getItemNode();
               StringHolder eventType = new StringHolder();
               Element xFormsElement = ItemUtilities.getXFormsOptionType(itemNode, eventType);
               // When the signature carries an XForms option, a separate self-closed xformsevent
               // action is emitted before the main activated action.
               if(xFormsElement != null)
               {
                  //Tells the client that an XForms event belongs to this activated action.
                  buf.append("<action");
                  buf.append(" sid=\"").append(mappedSID).append("\"");
                  buf.append(" actionType=\"activatedAction\"");
                  buf.append(" xfdlType=\"xformsevent\"");
                  buf.append(" agentSID=\"").append(theChangeAgentSID).append("\"");
                  buf.append("/>");
               }
            }
            
            boolean isPrintType = "print".equalsIgnoreCase(xfdlType); 
            String printOutputFormat = null;
            if(isPrintType)
            {
               try
               {
                  // The configuration exception is wrapped so the method keeps its
                  // UWIException-only throws clause.
                  printOutputFormat = PrintConfig.resolveOutputFormat(params,theItem.getSID());
               }
               catch (WebformConfigurationException e)
               {
                  throw new UWIException(e);
               }
            }
            buf.append("<action");
            buf.append(" sid=\"").append(mappedSID).append("\"");
            buf.append(" actionType=\"activatedAction\"");
            buf.append(" xfdlType=\"").append(xfdlType).append("\"");
            
            if (xfdlURL != null)
            {
               // The URL is encoded so it can sit inside an attribute. The action has no xfdlURL
               // attribute when the item has none.
               buf.append(" xfdlURL=\"").append(UTF8URLEncoder.encode(xfdlURL)).append("\"");
            }
            // add print output format if specified
            if(printOutputFormat != null)
            {
                buf.append(" printOutputFormat=\"").append(printOutputFormat).append("\"");
            }
            buf.append(" agentSID=\"").append(theChangeAgentSID).append("\"");
            
            buf.append(">");
            
            //Add in the content
            if (isSignatureType)
            {
               try
               {
                  // TODO - can we make this streaming?  It would only be necessary to do for large image data
                  StringBuffer jsonBuffer = new StringBuffer();
                  // The JSON goes into element text, so it is XML-encoded first. With no signature
                  // requested, the action body is left empty.
                  JSONMarshallingDirector.getInstance().marshall(new SignatureInformation(theItem.getItemFNP()),jsonBuffer);
                  buf.append(XMLUtilities.encodeXMLData(jsonBuffer.toString()));
               }
               catch(IllegalArgumentException iae)
               {
                  //This occurs when the item does not have a signature requested - which is ok - just ignore
               }
               catch (IOException ioe)
               {
                  //This can occur if we have problems translating the signature - so rethrow as a UWIException
                  throw new UWIException(ioe);
               }
            }
            
            buf.append("</action>");
         
         }//end if
         
         //Always add in a "deactivated action" element for the item
         //This allows a signature, xforms event or other activated action to raise
         //code while item is still active and then for item to be deactivated
         //afterwards
         buf.append("<action sid=\"").append(mappedSID).append("\" actionType=\"deactivated\"></action>");
         
         // Cached: later calls return this string without reading the item or the print
         // configuration again.
         xmlRepresentation = buf.toString();
         
      }
      return xmlRepresentation;
   }

}// ActivatedChangeResponse
