/*
 * Visible item that reports its current state as a map of string attributes. Each call to
 * getAttributes first rewrites every attribute in itemSet from the current getters, then returns
 * the map held by itemSet.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.positioning.Positionable;

import java.util.Map;

/**
 * Visible item whose current option values are exposed as a map of attributes.
 */
public class IWidgetItem extends AbstractVisibleItem {

  private ItemSet itemSet = null;

  IWidgetItem(FormNodeP item, Positionable positioningPredecessor, MeasurableItemList targetList, FOMContext fomContext) throws UWIException {
    super(item, positioningPredecessor, targetList, fomContext);
    // The attribute set is keyed by the item's identifier and the form's xml:lang value.
    itemSet = new ItemSet(item.getIdentifier(), this, getFormFNP().getXMLLang());
  }

  private void setAttributes() throws UWIException {
    // Booleans are stored as the strings "true" or "false" through string concatenation.
    itemSet.addItem("active", ""+getActive());
    // A missing color or font is stored as null instead of a hex value or a font name.
    itemSet.addItem("bgcolor", getBgColor() == null ? null : getBgColor().getHexColor());
    itemSet.addItem("fontcolor", getFontColor() == null ? null : getFontColor().getHexColor());
    itemSet.addItem("fontinfo", getFont() == null ? null : getFont().getScreenFont().getFontName());
    itemSet.addItem("help", getHelp());
    itemSet.addItem("label", getLabel());
    itemSet.addItem("value",  getValue());
    // Reported as "true" only when both getVisible and getDisplay are true.
    itemSet.addItem("visible",  ""+(getVisible() && getDisplay()));
  }

  /**
   * Method to allow the access for the itemSet attributes
   * @return Map of attributes
   * @throws UWIException
   */
  public Map getAttributes() throws UWIException {
    setAttributes();
    return itemSet.getAttributes();
  }
}
