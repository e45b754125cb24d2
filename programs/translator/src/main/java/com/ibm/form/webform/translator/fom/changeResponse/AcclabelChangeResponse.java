package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.utilities.XMLUtilities;

/**
 * This Change Response represents a change in the xfdl:acclabel for a given node as a result of it being changed.
 */
public class AcclabelChangeResponse extends AbstractChangeTypeChangeResponse
{

   //CONTRACT:  Immutable
   
   private AbstractVisibleItem subject;

   /**
    * The constructor is set up to simply pass in the local variables.
    * @param item The item that is being changed
    */
   public AcclabelChangeResponse(AbstractVisibleItem item)
   {
      subject = item;
   }

   /**
    * This method contains the xml representation of the change, complete from the <change> tag to the </change> tag.
    *  
    * @return A String containing the xml representation of this change node.
    */
   protected String getAsXML() throws UWIException
   {
      if(xmlRepresentation == null)
      {
         StringBuffer theOutput = new StringBuffer();
         // The element is keyed by the mapped SID, not the item's own SID.
         theOutput.append(new StringBuffer().append("<change item=\"").append(subject.getMappedSID()).append("\" option=\"acclabel\">").toString());
         theOutput.append("<value>");
         
         String acclabel = subject.getAcclabel();
         // A null acclabel produces an empty value element rather than omitting it.
         if(acclabel != null)
         {
            theOutput.append(XMLUtilities.encodeXMLData(acclabel));
            
         }
         theOutput.append("</value>");						
         theOutput.append("</change>");
         
         // Cached: an acclabel changed after the first call is not reflected.
         xmlRepresentation = theOutput.toString();
         
      }

      return xmlRepresentation;
      
   }   // getAsXml
   
}   // AcclabelChangeResponse
