/*
 * Turns form nodes into item objects, picking the class from the node's reference code. The
 * measurable, visible and controller paths are three chained switches. The measurable switch
 * handles one code and defers to the visible switch, which defers to the controller switch, which
 * throws on anything left. The public entry points first check isMeasurableItemType and return
 * null when it fails. The global, toolbar, data, action, help and cell items are built directly,
 * with no code check.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.OptionSource;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.positioning.Positionable;

public class ItemFactory {
  
  /**
   * Returns null for a non-measurable code, so callers must check. A measurable code can still end
   * in an IllegalStateException when none of the three switches matches it.
   */
  public static AbstractMeasurableItem createMeasurableItem(FormNodeP itemFNP, Positionable positioningPredecessor, 
      MeasurableItemList targetList, FOMContext fomContext) throws UWIException {
    int itemTypeCode = itemFNP.getRefCode();
    if (AbstractItem.isMeasurableItemType(itemTypeCode)) {
      return createMeasurableItemObject(itemTypeCode, itemFNP, positioningPredecessor, targetList, fomContext);
    }
    return null;
  }
      
  public static CellItem createCellItem(FormNodeP itemFNP, int formVersion, String formLocale)
      throws UWIException {
    return new CellItem(itemFNP, formVersion, formLocale);
  }

  /**
   * The CellItem overloads differ only in taking a FormNodeP or an OptionSource as their source.
   */
  public static CellItem createCellItem(OptionSource source, int formVersion, String formLocale)
      throws UWIException {
    return new CellItem(source, formVersion, formLocale);
  }
  
  public static FormGlobalItem createFormGlobalItem(FormNodeP itemFNP, Page targetPage) throws UWIException {
    return new FormGlobalItem(itemFNP, targetPage);
  }
  
  public static PageGlobalItem createPageGlobalItem(FormNodeP itemFNP, Page targetPage) throws UWIException {
    return new PageGlobalItem(itemFNP, targetPage);
  }

	public static ToolbarItem createToolbarItem(final FormNodeP currItemFNP, final Page containingPage) throws UWIException {
		return new ToolbarItem(currItemFNP, containingPage);
	}
	
	public static DataItem createDataItem(FormNodeP itemFNP, Page targetPage) throws UWIException {
		return new DataItem(itemFNP, targetPage);
	}

  /**
   * Enters at the visible switch, so code 8209, handled only by the measurable switch, falls
   * through to the controller switch and throws.
   */
  public static AbstractVisibleItem createVisibleItem(FormNodeP itemFNP, Positionable positioningPredecessor, 
                                               MeasurableItemList targetList, FOMContext fomContext) throws UWIException {
    int itemTypeCode = itemFNP.getRefCode();
    if (AbstractItem.isMeasurableItemType(itemTypeCode)) {
      return createVisibleItemObject(itemTypeCode, itemFNP, positioningPredecessor, targetList, fomContext);
    }
    return null;
  }
  
  /**
   * Enters at the controller switch, so only codes 8214 to 8217 succeed here; a visible code such
   * as 8194 throws.
   */
  public static AbstractControllerItem createControllerItem(FormNodeP itemFNP, Positionable positioningPredecessor, 
                                                     MeasurableItemList targetList, FOMContext fomContext) throws UWIException {
    int itemTypeCode = itemFNP.getRefCode();
    if (AbstractItem.isMeasurableItemType(itemTypeCode)) {
      return createControllerItemObject(itemTypeCode, itemFNP, positioningPredecessor, targetList, fomContext);
    }
    return null;
  }
		
  // Private factory creation methods.
  
  private static AbstractMeasurableItem createMeasurableItemObject(int itemTypeCode, FormNodeP itemFNP, 
      Positionable positioningPredecessor, 
      MeasurableItemList targetList, FOMContext fomContext) throws UWIException {
    // Code 8209 yields a SpacerItem. For example, code 8214 passes through here and through the
    // visible switch to become a TableItem.
    switch (itemTypeCode) {
      case 8209:   
        return new SpacerItem(itemFNP, positioningPredecessor, targetList, fomContext);
      default:
        return createVisibleItemObject(itemTypeCode, itemFNP, positioningPredecessor, targetList, fomContext);
    }
  }
  
  private static AbstractVisibleItem createVisibleItemObject(int itemTypeCode, FormNodeP itemFNP, 
      Positionable positioningPredecessor, 
      MeasurableItemList targetList, FOMContext fomContext) throws UWIException {
    switch (itemTypeCode) {
      case 8193:
        return new BoxItem(itemFNP, positioningPredecessor, targetList, fomContext);
      case 8194:   
        return new ButtonItem(itemFNP, positioningPredecessor, targetList, fomContext);
      case 8196:
        return new CheckItem(itemFNP, positioningPredecessor, targetList, fomContext);
      case 8197:
        return new ComboBoxItem(itemFNP, positioningPredecessor, targetList, fomContext);
      case 8219:
        return new IWidgetItem(itemFNP, positioningPredecessor, targetList, fomContext);
      case 8199:
        return new FieldItem(itemFNP, positioningPredecessor, targetList, fomContext);
      case 8203:
        return new LabelItem(itemFNP, positioningPredecessor, targetList, fomContext);
      case 8204:
        return new LineItem(itemFNP, positioningPredecessor, targetList, fomContext);
      case 8205:
        return new ListItem(itemFNP, positioningPredecessor, targetList, fomContext);
      case 8206:
        return new PopupItem(itemFNP, positioningPredecessor, targetList, fomContext);
      case 8207:
        return new RadioItem(itemFNP, positioningPredecessor, targetList, fomContext);
     default:
        // Codes not matched here continue to the controller switch instead of failing.
        return createControllerItemObject(itemTypeCode, itemFNP, positioningPredecessor, targetList, fomContext);
    }
  }

  private static AbstractControllerItem createControllerItemObject(int itemTypeCode, FormNodeP itemFNP, 
      Positionable positioningPredecessor, 
      MeasurableItemList targetList, FOMContext fomContext) throws UWIException {
    switch (itemTypeCode) {
      case 8216:
        return new CheckGroupItem(itemFNP, positioningPredecessor, targetList, fomContext);
      case 8215:
        return new PaneItem(itemFNP, positioningPredecessor, targetList, fomContext);
      case 8217:
        return new RadioGroupItem(itemFNP, positioningPredecessor, targetList, fomContext);
      case 8214:
        return new TableItem(itemFNP, positioningPredecessor, targetList, fomContext);
   default:
      // The exception is unchecked rather than a UWIException, and its message includes the
      // unmatched code as text.
      throw new IllegalStateException(ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_ITEM_TYPE_SEEN", Integer.toString(itemTypeCode)));
    }
  }

  public static ActionItem createActionItem(FormNodeP itemFNP, Page targetPage) throws UWIException {
    return new ActionItem(itemFNP, targetPage);
  }

  /**
   * The HelpItem constructor is package-private, so this method is the public way to build one
   * from outside the package.
   */
  public static HelpItem createHelpItem(FormNodeP itemFNP, int formVersion, String formLocale) throws UWIException {
    return new HelpItem(itemFNP, formVersion, formLocale);
  }
}
