package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.utilities.XMLUtilities;

public class ImageOptionChangeResponse extends AbstractChangeTypeChangeResponse {

  private final String itemSID;
  private final String imageURI;
  
  
  /**
   * The argument order is imageURI first, then itemSID.
   */
  public ImageOptionChangeResponse(String imageURI, String itemSID) {
    this.itemSID = itemSID;
    this.imageURI = imageURI;
  }
  
  
  protected String getAsXML() throws UWIException {
    // Built once and cached in xmlRepresentation.
    if (xmlRepresentation == null){
      //initialize the string buffer
      StringBuffer theOutput = new StringBuffer();
      
      //open the change tag
      theOutput.append("<change item=\"" + itemSID + "\" option=\"image\">");
      
      //the value tag
      theOutput.append("<value>");
      //the actual value of the image
      if(this.imageURI != null) {
        // A null URI gives an empty value element. A non-null URI is XML-encoded.
        theOutput.append(XMLUtilities.encodeXMLData(this.imageURI));
      }
      //close the value
      theOutput.append("</value>");
      
      //close the change tag
      theOutput.append("</change>");
      
      //set the xml rep
      xmlRepresentation = theOutput.toString();
    }
    
    return xmlRepresentation;
  }

}
