/*
 * Action whose only post-parse work is clearing the hints map in the parser data reached from the
 * form root. The constructors only choose the reference and reference type it runs under. The
 * policy constructor turns 1, 2 or 3 into a fixed reference pattern.
 */
package com.ibm.form.api.internal.action;

import com.ibm.form.api.IActionHints;
import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ActionHints extends Action implements IActionHints {

   public ActionHints(String reference, int referenceType) {
      super(reference, referenceType, null);
   }

   /**
    * Constructor
    * 
    * @param policy - The Action_... policy.
    * @exception Throws IllegalArgumentException if policy is not valid.
    */
   public ActionHints(int policy) {
      // Policies 1 to 3 each select a fixed pattern and type; any other value throws
      // IllegalArgumentException naming the policy, so no instance is left uninitialized.
      switch (policy) {
         case 1:
            initialize("**", 393216, null);
            break;
         case 2:
            initialize("global.global.**", 65536, null);
            break;
         case 3:
            initialize("*.*.value", 65536, null);
            break;
         default:
            throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.ParameterInvalid.toStringAsRequest(),
                  new Integer(policy).toString()));
      }
   }

   /**
    * Always returns true, whatever isAutoCreate is; the map cleared belongs to the root's parser
    * data, not to this action.
    */
   public boolean postParse(FormNode root, boolean isAutoCreate) throws IOException, ParserConfigurationException, SAXException {
      root.getParser().getParserData().clearHintsMap();
      return true;
   }

}
