/*
 * Action that parses an XML fragment string into an XForms instance located by its base class from
 * a model id and instance XPath. doit picks a parent Option and insert index from the update mode,
 * then runs an XFDLParser over the fragment with an EncloseHandler. Both are disposed in a finally
 * block.
 */
package com.ibm.form.api.internal.action;

import com.ibm.form.api.IActionUpdateInstance;
import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.Option;
import com.ibm.form.api.internal.parser.sax.EncloseHandler;
import com.ibm.form.api.internal.parser.sax.XFDLParser;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ActionUpdateXFormsInstance extends ActionXFormsModelsInstance implements IActionUpdateInstance {

   String _value;

   /**
    * Constructor
    * 
    * @param value The new xml fragment
    */
   public ActionUpdateXFormsInstance(String modelID, String instanceXPath, String value, FormNode namespaceNode, int replaceNode) {
      // The replace mode is passed through unchanged; unlike the XML-model variant, nothing here
      // overrides it.
      initialize(modelID, instanceXPath, namespaceNode, replaceNode, false);
      _value = value;
   }

   /**
    * @see com.ibm.form.api.internal.action.Action#doit()
    */
   @Override
   boolean doit() throws IOException, ParserConfigurationException, SAXException {
      // Mode 2 appends to the found node's children; otherwise the fragment goes at the found node's position in its parent
      Option parent;
      int index;
      // Mode 2 inserts at the end of the found node's children, so two children gives index 2; any
      // other mode uses the found node's position in its parent.
      if (2 == _updateMode) {
         parent = _foundChild;
         index = _foundChild.getChildCount();
      }
      else {
         // Assumes the parent is an Option; any other parent type throws ClassCastException.
         parent = (Option) _foundChild.getParent();
         index = parent.getIndexOf(_foundChild);
      }
      EncloseHandler handler = null;
      XFDLParser subparser = null;
      // Disposal sits in finally so a failing parse still releases the handler and sub-parser.
      try {
         handler = new EncloseHandler(parent, index, _updateMode);
         subparser = new XFDLParser(new InputSource(new StringReader(_value)));
         handler.setParser(subparser);
         subparser.parse(handler);
      }
      finally {
         if (null != handler) {
            handler.dispose();
         }
         if (null != subparser) {
            subparser.dispose();
         }
      }

      // Always true once the parse returns; errors propagate as exceptions.
      return true;
   }

}
