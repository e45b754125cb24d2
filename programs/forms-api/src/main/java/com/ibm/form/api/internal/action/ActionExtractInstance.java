package com.ibm.form.api.internal.action;

import com.ibm.form.api.IActionExtractInstance;
import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.utilities.FormNamespaceSupport;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Extracts the value node of an XML model instance as an XML string. The result stays readable
 * through getResult after doit.
 */
public class ActionExtractInstance extends ActionXMLModelInstance implements IActionExtractInstance {

   /**
    * Indentation strings handed to generateXML, which is always called with a starting level of 0.
    */
   private static String[] indent = { "", "   ", "      " };

   private String _value;
   private String _includeNamespacePrefixes;

   public ActionExtractInstance(String instanceID, String reference, String includeNamespacePrefixes, FormNode namespaceNode) {
      // With neither an instance id nor a reference, fall back to an empty instance id.
      if ((null == instanceID) && (null == reference)) {
         instanceID = "";
      }
      initialize(instanceID, reference, namespaceNode, true, false);
      _includeNamespacePrefixes = includeNamespacePrefixes;
   }

   /**
    * @return Either null or the instances value node as xml.
    */
   public String getResult() {
      return _value;
   }

   /**
    * @see com.ibm.form.api.internal.action.Action#doit()
    */
   @Override
   boolean doit() throws IOException, ParserConfigurationException, SAXException {
      // Cleared first, so a doit that returns false leaves getResult null rather than an earlier
      // extraction.
      _value = null;
      if (null == _foundChild) {
         if ((_firstParseNumber == _foundInstance.getParser().getParserData().getNumberOfPasses()) && (_foundInstance.nullChildEntryExists()))
         {
            // Set up to add a map entry for undocumented instance.
            String[] entry = _foundInstance.getReferenceParts();
            // Appends "**" to a copy of the reference parts, e.g. {a, b} becomes {a, b, **}.
            final String[] newEntry = new String[entry.length + 1];
            System.arraycopy(entry, 0, newEntry, 0, entry.length);
            newEntry[newEntry.length - 1] = "**";
            setParseMapEntry(newEntry);
         }
         // false means the action is not finished and parsing goes on.
         return false;
      }

      // if the node didn't previously exist, but now does, then we need to keep parsing to get schema
      if ((_firstParseNumber == _foundInstance.getParser().getParserData().getNumberOfPasses()) && (_foundChild.nullChildEntryExists())) {
         return false;
      }

      // Extract the xml value.
      Set<String> namespacePrefixes;
      // A null prefix list passes null to generateXML.
      if (null == _includeNamespacePrefixes) {
         namespacePrefixes = null;
      }
      else if ("".equals(_includeNamespacePrefixes)) {
         // An empty string means every prefix the subtree requires, plus the default prefix "".
         namespacePrefixes = new HashSet<String>();
         // We need to iterate through the tree to get the list of required namespace prefixes
         _foundChild.getRequiredPrefixes(namespacePrefixes);
         namespacePrefixes.add("");
      }
      else {
         namespacePrefixes = new HashSet<String>();
         // The list is space separated and "#default" names the default prefix "". For example "xf
         // #default" gives {xf, ""}. The default prefix is added in every case.
         namespacePrefixes.addAll(Arrays.asList(_includeNamespacePrefixes.split(" ")));
         if (namespacePrefixes.remove("#default")) {
            namespacePrefixes.add("");
         }
         namespacePrefixes.add("");

         FormNamespaceSupport ns = _foundChild.getActiveNamespace();
         // Prefixes the active namespace does not declare are collected here and removed after the
         // loop, so the set is not changed while it is being iterated.
         Set<String> removeKeys = new HashSet<String>();
         for (Iterator<String> _iter = namespacePrefixes.iterator(); _iter.hasNext();) {
            String prefix = _iter.next();
            if (!ns.containsPrefix(prefix)) {
               removeKeys.add(prefix);
            }
         }
         namespacePrefixes.removeAll(removeKeys);

         // We need to iterate through the tree to get the list of required namespace prefixes
         _foundChild.getRequiredPrefixes(namespacePrefixes);
      }
      _value = _foundChild.generateXML(0, indent, namespacePrefixes);

      return true;
   }

}
