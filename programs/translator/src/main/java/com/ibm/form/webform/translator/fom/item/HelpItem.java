/*
 * Models a help item that holds an active flag and a text value, both read from its source when it
 * is built. getValue hides the text while the item is inactive. The two handle methods each reread
 * one option and return a RefreshChangeResponse only when the visible result differs; otherwise
 * they return NullChangeResponse.T.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.OptionSet;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.RefreshChangeResponse;

import java.util.List;

public class HelpItem extends AbstractItem {
  private boolean activeOption = true;
  private String valueOption = null;

  HelpItem(FormNodeP item, int formVersion, String formLocale) throws UWIException {
    super(item, formVersion, formLocale);
    setOptions();
  }

  private void setOptions() throws UWIException {
    if (getSource() != null) {
      OptionSet options = getOptions();
      setActiveOption(options.pullStringOption("active"));
      setValueOption(options.pullStringOption("value"));
    }
  }

  private void setValueOption(String rawValueOption) throws UWIException {
    if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16438)) {
      valueOption = rawValueOption;
    }
    else {
      // When the option is not allowed, the value becomes an empty string instead of null.
      valueOption ="";
    }
  }

  public String getValue() {
    /* If the help item is inactive, return empty string. */
    if(getActive()) {
      return valueOption;
    }
    else {
      return "";
    }
  }

  private void setActiveOption(String rawActiveOption) throws UWIException {
    activeOption = true; // Default to true
    if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16384))  {
      if (rawActiveOption != null) {
        // Only "off" disables the item, in any letter case: "Off" gives false, while "no" or
        // "false" give true, and a missing option also leaves it true.
        if ( "off".equalsIgnoreCase(rawActiveOption) ){
          activeOption = false;
        } else {
          activeOption = true;
        }
      }
    }
  }
  
  public boolean getActive() {
    return activeOption;
  }
  
  @Override
  public boolean hasImage() {
    return false;
  }

  @Override
  public boolean inPrintMode() {
    // The help item is not printed
    return false;
  }

  public AbstractChangeResponse handleActiveChange(List positioningActions) throws UWIException {
    boolean wasActive = getActive();
    setActiveOption(OptionSet.readStringOption(getSource(), "active"));
    if (wasActive != getActive()) {
      return new RefreshChangeResponse();
    }
    return NullChangeResponse.T;
  }

  public AbstractChangeResponse handleValueChange(List positioningActions) throws UWIException {
    // The old value is taken through getValue, so it is already "" while the item is inactive.
    String oldValue = getValue();
    setValueOption(OptionSet.readStringOption(getSource(), "value"));
    
    // The comparison is null-aware and uses visible values. Changing the text of an inactive item
    // compares "" with "" and returns no refresh.
    if (getValue() == null ? oldValue != null : ! getValue().equals(oldValue)) {
      return new RefreshChangeResponse();
    }
    return NullChangeResponse.T;
  }
};
