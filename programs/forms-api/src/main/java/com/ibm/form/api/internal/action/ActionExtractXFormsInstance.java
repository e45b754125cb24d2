package com.ibm.form.api.internal.action;

import com.ibm.form.api.IActionExtractInstance;
import com.ibm.form.api.internal.model.FormNode;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Extracts an XForms instance node as XML. Every namespace prefix the subtree requires is
 * declared.
 */
public class ActionExtractXFormsInstance extends ActionXFormsModelsInstance implements IActionExtractInstance {

   private static String[] indent = { "", "   ", "      " };

   private String value;

   public ActionExtractXFormsInstance(String modelID, String instanceXPath, FormNode namespaceNode) {
      initialize(modelID, instanceXPath, namespaceNode, 1, false);
      // Stays null until doit gets as far as generating XML.
      value = null;
   }

   /**
    * @return Either null or the instances value node as xml.
    */
   public String getResult() {
      return value;
   }

   /**
    * @see com.ibm.form.api.internal.action.Action#doit()
    */
   @Override
   boolean doit() throws IOException, ParserConfigurationException, SAXException {
      // if the node didn't previously exist, but now does, then we need to keep parsing to get schema
      if (_foundChild.nullChildEntryExists()) {
         // false keeps the parse going. value is not touched here.
         return false;
      }

      // Extract the xml value.
      Set<String> namespacePrefixes = new HashSet<String>();
      _foundChild.getRequiredPrefixes(namespacePrefixes);
      value = _foundChild.generateXML(0, indent, namespacePrefixes);

      return true;
   }

}
