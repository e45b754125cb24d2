/*
 * Base for actions that resolve a reference against the parsed form and pass each match to the
 * subclass through addResult. postParse resolves the namespace, looks up nodes with the effective
 * auto-create flag, and reports whether anything matched; subclasses set the flag in their
 * constructors.
 */
package com.ibm.form.api.internal.action;

import com.ibm.form.api.internal.model.FormNode;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class ActionReference extends Action {

   /**
    * False until a subclass calls setAutoCreate.
    */
   private boolean autoCreate;

   public ActionReference(String reference, int referenceType, FormNode namespaceNode) {
      super(reference, referenceType, namespaceNode);
   }

   ActionReference() {
   }

   public boolean postParse(FormNode root, boolean isAutoCreate) throws IOException, ParserConfigurationException, SAXException {
      resolveNamespace(root);
      boolean needParse = false;

      // If isAutoCreate is true, auto-creation is disabled; otherwise the action's own setting is used
      boolean autoCreateToUse = isAutoCreate ? false : getAutoCreate();
      FormNode[] nodes = getNodes(root, autoCreateToUse);
      // With no match the subclass still gets one entry, the relative reference with a null node,
      // and the method returns false.
      if (0 == nodes.length) {
         addResult(getRelativeReference(), null);
         needParse = true;
      }
      else {
         for (int i = 0; i < nodes.length; i++) {
            String refer = null;
            // A reference without "*" keys every node by that same text; with a wildcard, such as
            // "*.*.value", each node is keyed by its own full reference.
            if (-1 == getRelativeReference().indexOf("*")) {
               refer = getRelativeReference();
            }
            else {
               refer = nodes[i].getReference(null);
            }
            addResult(refer, nodes[i]);
         }
      }
      return !needParse;
   }

   /**
    * Subclasses must implement this method
    */
   protected abstract void addResult(String reference, FormNode node);

   boolean getAutoCreate() {
      return autoCreate;
   }

   void setAutoCreate(boolean value) {
      autoCreate = value;
   }

}
