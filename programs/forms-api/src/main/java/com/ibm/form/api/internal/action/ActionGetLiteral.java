package com.ibm.form.api.internal.action;

import com.ibm.form.api.IActionGetLiteral;
import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the literal of each node that matches a reference into a map keyed by reference.
 */
public class ActionGetLiteral extends ActionReference implements IActionGetLiteral {

   private Map<String, String> values;

   public ActionGetLiteral(String reference, int referenceType, FormNode namespaceNode) {
      super(reference, referenceType, namespaceNode);
      // Reading never creates missing nodes.
      setAutoCreate(false);
      values = null;
   }

   /**
    * Constructor
    * 
    * @param policy - The Action_... policy.
    * @exception Throws IllegalArgumentException if policy is not valid.
    */
   public ActionGetLiteral(int policy) {
      // Each supported policy maps to a fixed reference pattern. Any other value throws.
      switch (policy) {
         case 1:
            initialize("*.*.*", 65536, null);
            break;
         case 2:
            initialize("global.global.*", 65536, null);
            break;
         case 3:
            initialize("*.*.value", 65536, null);
            break;
         default:
            throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.ParameterInvalid.toStringAsRequest(),
                  new Integer(policy).toString()));
      }
      // Left null until the first addResult, so getResult returns null when nothing was reported.
      values = null;
   }

   /**
    * Return values. This is a map of references to the literal of the matching node. If the reference was not in the parsed
    * file, then the map entry will be null.
    * 
    * @return Literal values
    */
   public Map<String, String> getResult() {
      return values;
   }

   @Override
   protected void addResult(String reference, FormNode node) {
      if (null == values) {
         values = new HashMap<String, String>(4);
      }
      // A null node stores a null literal under its reference. A repeated reference overwrites the
      // earlier entry.
      String value = (null == node) ? null : node.getLiteral();
      values.put(reference, value);
   }

}
