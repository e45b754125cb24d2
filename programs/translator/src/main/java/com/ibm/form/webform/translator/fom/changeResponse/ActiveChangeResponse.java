package com.ibm.form.webform.translator.fom.changeResponse;

import com.ibm.form.webform.translator.utilities.XMLUtilities;

/**
 * This Change Response represents a change in the xfdl:active option for a given
 * node.
 */
public final class ActiveChangeResponse extends AbstractChangeTypeChangeResponse
{

   //CONTRACT:  Immutable.

   private String theSID;
   private String theValue;

   /**
    * The constructor is set up to simply pass in the local variables.
    *
    * @param theSID The item that is being changed
    * @param theValue The active value of the item
    */
   public ActiveChangeResponse(String theSID, String theValue)
   {
      // The SID is written into the item attribute unencoded.
      this.theSID = theSID;
      this.theValue = theValue;

   }   // ActiveChangeResponse

   /**
    * This method contains the xml representation of the change, complete from
    * the <change> tag to the </change> tag.
    *
    * @return A String containing the xml representation of this change node.
    */
   public String getAsXML()
   {
      if (xmlRepresentation == null)
      {
         StringBuffer theOutput = new StringBuffer();
         theOutput.append(new StringBuffer().append("<change item=\"").append(theSID).append("\" option=\"active\">").toString());

         theOutput.append("<value>");
               
         // A null value still produces an empty value element, which the client receives as an
         // empty active value.
         if (theValue != null)
         {
            theOutput.append(XMLUtilities.encodeXMLData(theValue));

         }
         theOutput.append("</value>");

         theOutput.append("</change>");

         // Built once; later calls return this string unchanged.
         xmlRepresentation = theOutput.toString();
         
      }
      return xmlRepresentation;
   }           // getAsXml

}           // ActiveChangeResponse
