/*
 * Action that parses an XML fragment string into the form model at the instance node its base
 * class located. doit picks a parent Option and an insert index from the update mode, then runs an
 * XFDLParser over the fragment with an EncloseHandler that inserts the result there. The handler
 * and the sub-parser are disposed whether or not the parse throws.
 */
package com.ibm.form.api.internal.action;

import com.ibm.form.api.IActionUpdateInstance;
import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.Option;
import com.ibm.form.api.internal.parser.sax.EncloseHandler;
import com.ibm.form.api.internal.parser.sax.XFDLParser;
import com.ibm.form.api.internal.utilities.Messages;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ActionUpdateInstance extends ActionXMLModelInstance implements IActionUpdateInstance {

   String _value;

   /**
    * Constructor
    * 
    * @param value The new xml fragment
    */
   public ActionUpdateInstance(String instanceID, String reference, String value, FormNode namespaceNode, boolean replaceNode) {
      // The instance id is required here; the reference may be null, and doit then forces mode 1.
      if (null == instanceID) {
         throw new IllegalArgumentException(Messages.ParameterNull.toStringAsRequest());
      }
      initialize(instanceID, reference, namespaceNode, replaceNode, true);
      _value = value;
   }

   /**
    * @see com.ibm.form.api.internal.action.Action#doit()
    */
   @Override
   boolean doit() throws IOException, ParserConfigurationException, SAXException {
      // With no initial reference the fragment always goes at the found node's own position,
      // whatever replaceNode was passed.
      if (_initialReferenceNull) {
         _replaceNode = 1;
      }
      // Mode 2 appends to the found node's children; otherwise the fragment goes at the found node's position in its parent
      Option parent;
      int index;
      if (2 == _replaceNode) {
         parent = _foundChild;
         // An index equal to the child count places the fragment after the last child; three
         // children gives index 3.
         index = _foundChild.getChildCount();
      }
      else {
         // Assumes the found node's parent is an Option; otherwise the cast throws
         // ClassCastException.
         parent = (Option) _foundChild.getParent();
         index = parent.getIndexOf(_foundChild);
      }
      EncloseHandler handler = null;
      XFDLParser subparser = null;
      // Disposal sits in finally so a SAXException or IOException from the parse still releases
      // the handler and sub-parser.
      try {
         handler = new EncloseHandler(parent, index, _replaceNode);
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

      // Always true once the parse returns; failures surface only as exceptions.
      return true;
   }

}
