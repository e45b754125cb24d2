package com.ibm.form.webform.translator.fom;

import com.ZenmeZa.StringListHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.util.logging.Level;

/**
 * Object that provides access to a FormNode.
 */
public class FormNodePOptionSource implements OptionSource {

  /**
   * One static logger, under the "itemOptions" facility, serves every instance.
   */
  private static FOMFacilityLogger FOM_LOGGER = FOMFacilityLogger.getFacilityLogger("itemOptions");

  private FormNodeP fnp = null;

  public FormNodePOptionSource(FormNodeP fnp) {
    this.fnp = fnp;
  }

  /**
   * Used only for FINEST logging. Returns null when no node is wrapped.
   */
  private String getSID() throws UWIException {
    if (fnp != null)
      return fnp.getReference();
    return null;
  }

  private String getMappedSID() throws UWIException {
    if (fnp != null)
      return XFormsUtils.getMappedSID(fnp);
    return null;
  }

  /**
   * This method returns the list of all the options. Values of options of list type (like color allocations and data
   * provider) are returned as well.
   */
  @Override
  public void getAllOptions(StringListHolder optionNames, StringListHolder optionValues) throws UWIException {
    // With no node, both holders keep whatever they held before the call.
    if (fnp == null)
      return;

    // Top-level children are selected by the "*-" and "mimedata" name patterns, and second-level
    // children by "*". The logging below reads both arrays with the same index.
    String[] childNames = new String[2];
    childNames[0] = "*-";
    childNames[1] = "mimedata";
    String[] level2Children = new String[1];
    level2Children[0] = "*";

    optionValues.value = fnp.getChildValuesByName(childNames, level2Children, null, optionNames);

    if (FOM_LOGGER.isLoggable(Level.FINEST)) {
      for (int i = 0; i < optionNames.value.length; i++) {
        FOM_LOGGER.finest("[all] SID: " + getSID() + " [" + getMappedSID() + "]: option " + optionNames.value[i]
            + "; value " + optionValues.value[i]);
      }
    }
  }

  /**
   * This method returns the value of only the option specified. If the option happens to of list type like color
   * allocations or data provider, values of all sub-options is returned in "optionValues"
   */
  @Override
  public void getOption(String optionName, StringListHolder optionNames, StringListHolder optionValues)
      throws UWIException {
    getOption(optionName, null, optionNames, optionValues);
  }

  @Override
  public void getOption(String optionName, String[] subOptionNames,
      StringListHolder optionNames, StringListHolder optionValues) throws UWIException {
    if (fnp == null) {
      return;
    }

    int gatherFlags = 65536;
    int refCode = 0;
    FormNodeP optionFNP = fnp.dereferenceEx(null, optionName, refCode, gatherFlags, null);
    if (optionFNP != null) {
      // A childless option gives one name/value pair, with a null literal turned into "". An
      // option that is not found leaves both holders unchanged.
      if (optionFNP.getChildren() == null) {
        // This is an option with a single value
        String value = optionFNP.getLiteral();
        optionNames.value = new String[1];
        optionNames.value[0] = optionName;

        optionValues.value = new String[1];
        optionValues.value[0] = value == null ? "" : value;
      }
      else {
        optionValues.value = optionFNP.getChildValuesByName(null, subOptionNames, null, optionNames);

        // Fixup for individual gets
        for (int i = 0; i < optionNames.value.length; i++) {
          // Child names are qualified with the option name, so child "a" of option "opt" is
          // reported as "opt.a".
          optionNames.value[i] = optionName + "." + optionNames.value[i];
        }

        if (FOM_LOGGER.isLoggable(Level.FINEST)) {
          for (int i = 0; i < optionNames.value.length; i++) {
            FOM_LOGGER.finest("[single] SID: " + getSID() + ": option " + optionNames.value[i] + "; value "
                + optionValues.value[i]);
          }
        }
      }
    }
  }
}
