package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.font.XFDLFont;

/**
 * Change response for an item's fontinfo option, 
 * or for an item's labelfontinfo option.
 * 
 */

public class FontInfoChangeResponse extends AbstractChangeTypeChangeResponse {

  private final String mappedSID;
  private final int xfdlOptionCode;
  private final XFDLFont font;
  
  /**
   * Create a fontinfo change response.
   * 
   * @param mappedSID The item's mapped sid.
   * @param xfdlOptionCode The XFDL option code - fontinfo or labelfontinfo.
   * @param font The font information.
   */
  public FontInfoChangeResponse(String mappedSID, int xfdlOptionCode, XFDLFont font) {
    // font must be non-null, because getAsXML reads its properties without a check.
    this.mappedSID = mappedSID;
    this.xfdlOptionCode = xfdlOptionCode;
    this.font = font;
  }
  
  protected String getAsXML() throws UWIException {
    // Built once and cached. Name, size and height are always written.
    if (xmlRepresentation == null) {
      StringBuffer theOutput = new StringBuffer();
      
      //Open change; option code 16396 is fontinfo, anything else is labelfontinfo.
      theOutput.append("<change item=\"" + mappedSID + "\" option=\"");
      theOutput.append( (xfdlOptionCode == 16396 ? "fontinfo" : "labelfontinfo"));
      theOutput.append("\"><value>");
      
      //name
      theOutput.append("<name>" + font.getProperties().getHTMLName() + "</name>");
      
      //size
      theOutput.append("<size>" + font.getScaleFontSizeByDpi() + "</size>");
      
      //height
      theOutput.append("<height>" + font.getHeight() + "</height>");
            
      //weight
      if (font.getProperties().isBold()) {
    	  // Weight, effects and form are written only when set, in that order. For example, a bold
    	  // italic font adds <weight>bold</weight> and then <form>italic</form>.
    	  theOutput.append("<weight>bold</weight>");
      }
      
      //effects
      if (font.getProperties().isUnderlined()) {
    	  theOutput.append("<effects>underline</effects>");
      }
      
      //form
      if (font.getProperties().isItalic()) {
    	  theOutput.append("<form>italic</form>");
      }
          
      //Close item value, close change and return
      theOutput.append("</value>");
      theOutput.append("</change>");	
      
      xmlRepresentation = theOutput.toString();      
    }

    return xmlRepresentation;
  }

}
