/*
 * Action that writes one literal value into every node a reference matches, with auto-creation on
 * by default. It overrides postParse directly instead of going through its base class's addResult
 * path.
 */
package com.ibm.form.api.internal.action;

import com.ibm.form.api.IActionSetLiteral;
import com.ibm.form.api.internal.model.FormNode;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ActionSetLiteral extends ActionReference implements IActionSetLiteral {

   private String _value;

   /**
    * Constructor
    * 
    * @param value the value of the new node
    */
   public ActionSetLiteral(String reference, int referenceType, String value, FormNode namespaceNode) {
      super(reference, referenceType, namespaceNode);
      setAutoCreate(true);
      _value = value;
   }

   @Override
   public boolean postParse(FormNode root, boolean isAutoCreate) throws IOException, ParserConfigurationException, SAXException {
      resolveNamespace(root);

      // If isAutoCreate is true, auto-creation is disabled; otherwise the action's own setting is used
      boolean autoCreateToUse = isAutoCreate ? false : getAutoCreate();
      FormNode[] nodes = getNodes(root, autoCreateToUse);
      // Every matched node gets the same value.
      for (int i = 0; i < nodes.length; i++) {
         nodes[i].setLiteral(_value);
      }

      // False when nothing matched, for example when the caller disabled auto-creation and the
      // reference is absent.
      return 0 != nodes.length;
   }

   @Override
   protected void addResult(String reference, FormNode node) {
      // This class's postParse never calls addResult, so reaching it throws.
      throw new UnsupportedOperationException();
   }

}
