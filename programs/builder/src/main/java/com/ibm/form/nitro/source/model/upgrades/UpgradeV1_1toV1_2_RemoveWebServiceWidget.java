/*
 * Removes webService fields and the states child of innerField elements for version 1.2. The
 * number of webService fields is logged before they are deleted, and then the end version is
 * stamped.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;
import com.ibm.form.nitro.source.model.nl.Messages;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class UpgradeV1_1toV1_2_RemoveWebServiceWidget extends
                                                      AbstractSourceUpgrade<Document, Document> {

   protected static final Log sLog = LogFactory.getLog(UpgradeV1_1toV1_2_RemoveWebServiceWidget.class);
   
   @Override
   public Document performUpgrade(Document pInput) {
      
      // Report the number of widgets that are deleted, then delete them.
      NodeList search = search(pInput, "//fields/webService");
      // The count is taken before deleteExpression removes the nodes. When there are no matches,
      // neither the report nor the delete runs.
      if (search.getLength() > 0) {
         reportChange(pInput, sLog, Messages.UpgradeV1_1toV1_2_CLFNI1896I_RemoveWebServiceWidget_WebServiceWidgetRemoved, 
            new String[] { String.valueOf(search.getLength()) });
         deleteExpression(pInput, "//fields/webService");
      }
      
      // Remove the "states" subelement of inner fields.
      deleteExpression(pInput, "//innerField/states");
      
      assignEndVersion(pInput);
      
      return pInput;
   }

}
