/*
 * Maps XFDL type option text to Integer codes and decides the effective type for a form item.
 * isValidTypeOptionValue and getType look text up in a single static map. getTypeForFNP cleans the
 * raw option value, substitutes a default based on the item type code and form version, and, for
 * select or signature types, asks ItemUtilities for an XForms action element. Its result is a map
 * that always holds TYPE_KEY, and it holds EVENT_TYPE_KEY and TRIGGER_ACTIONS_KEY only when XForms
 * content is found.
 */
package com.ibm.form.webform.translator.fom.option;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.dom.Element;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.utilities.ItemUtilities;

import java.util.HashMap;
import java.util.Map;

public class TypeOption
{

  /**
   * The map stores these exact Integer instances, so getType returns the same object as the
   * constant for any known text.
   */
  public static final Integer TYPE_CANCEL = new Integer(0);
  public static final Integer TYPE_DISPLAY = new Integer(1);
  public static final Integer TYPE_DONE = new Integer(2);
  public static final Integer TYPE_ENCLOSE = new Integer(3);
  public static final Integer TYPE_EXTRACT = new Integer(4);
  public static final Integer TYPE_LINK = new Integer(5);
  public static final Integer TYPE_PAGEDONE = new Integer(6);
  public static final Integer TYPE_PRINT = new Integer(7);
  public static final Integer TYPE_REFRESH = new Integer(8);
  public static final Integer TYPE_REMOVE = new Integer(9);
  public static final Integer TYPE_REPLACE = new Integer(10);
  public static final Integer TYPE_SAVE = new Integer(12);
  public static final Integer TYPE_SAVEFORM = new Integer(13);
  public static final Integer TYPE_SAVEAS = new Integer(14);
  public static final Integer TYPE_SELECT = new Integer(15);
  public static final Integer TYPE_SIGNATURE = new Integer(16);
  public static final Integer TYPE_SUBMIT = new Integer(17);
  public static final Integer TYPE_OPEN = new Integer(19);
  public static final Integer TYPE_FOCUSINDICATOR = new Integer(20);
  public static final Integer TYPE_ABOUT = new Integer(18);
  public static final Integer TYPE_UNKNOWN = new Integer(-1);

  private static final String TYPE_CANCEL_TEXT = "cancel";
  private static final String TYPE_DISPLAY_TEXT = "display";
  private static final String TYPE_DONE_TEXT = "done";
  private static final String TYPE_ENCLOSE_TEXT = "enclose";
  private static final String TYPE_EXTRACT_TEXT = "extract";
  private static final String TYPE_LINK_TEXT = "link";
  private static final String TYPE_PAGEDONE_TEXT = "pagedone";
  private static final String TYPE_PRINT_TEXT = "print";
  private static final String TYPE_REFRESH_TEXT = "refresh";
  private static final String TYPE_REMOVE_TEXT = "remove";
  private static final String TYPE_REPLACE_TEXT = "replace";
  private static final String TYPE_SAVE_TEXT = "save";
  private static final String TYPE_SAVEFORM_TEXT = "saveform";
  private static final String TYPE_SAVEAS_TEXT = "saveas";
  private static final String TYPE_SELECT_TEXT = "select";
  private static final String TYPE_SIGNATURE_TEXT = "signature";
  private static final String TYPE_SUBMIT_TEXT = "submit";
  private static final String TYPE_OPEN_TEXT = "open";
  private static final String TYPE_FOCUSINDICATOR_TEXT = "focusindicator";
  private static final String TYPE_ABOUT_TEXT = "about";


  /**
   * Keys are lower-case texts and lookups are case-sensitive. HashMap.containsKey(null) is false,
   * so a null text counts as unknown.
   */
  private static final Map typeOptionValueMap = new HashMap();
  static
  {
    typeOptionValueMap.put(TYPE_OPEN_TEXT, TYPE_OPEN);
    typeOptionValueMap.put(TYPE_CANCEL_TEXT, TYPE_CANCEL);
    typeOptionValueMap.put(TYPE_DISPLAY_TEXT, TYPE_DISPLAY);
    typeOptionValueMap.put(TYPE_DONE_TEXT, TYPE_DONE);
    typeOptionValueMap.put(TYPE_ENCLOSE_TEXT, TYPE_ENCLOSE);
    typeOptionValueMap.put(TYPE_EXTRACT_TEXT, TYPE_EXTRACT);
    typeOptionValueMap.put(TYPE_LINK_TEXT, TYPE_LINK);
    typeOptionValueMap.put(TYPE_PAGEDONE_TEXT, TYPE_PAGEDONE);
    typeOptionValueMap.put(TYPE_PRINT_TEXT, TYPE_PRINT);
    typeOptionValueMap.put(TYPE_REFRESH_TEXT, TYPE_REFRESH);
    typeOptionValueMap.put(TYPE_REMOVE_TEXT, TYPE_REMOVE);
    typeOptionValueMap.put(TYPE_REPLACE_TEXT, TYPE_REPLACE);
    typeOptionValueMap.put(TYPE_SAVEFORM_TEXT, TYPE_SAVEFORM);
    typeOptionValueMap.put(TYPE_SAVE_TEXT, TYPE_SAVE);
    typeOptionValueMap.put(TYPE_SAVEAS_TEXT, TYPE_SAVEAS);
    typeOptionValueMap.put(TYPE_SELECT_TEXT, TYPE_SELECT);
    typeOptionValueMap.put(TYPE_SIGNATURE_TEXT, TYPE_SIGNATURE);
    typeOptionValueMap.put(TYPE_SUBMIT_TEXT, TYPE_SUBMIT);
    typeOptionValueMap.put(TYPE_OPEN_TEXT, TYPE_OPEN);
    typeOptionValueMap.put(TYPE_FOCUSINDICATOR_TEXT, TYPE_FOCUSINDICATOR); 
    typeOptionValueMap.put(TYPE_ABOUT_TEXT, TYPE_ABOUT);
  }


  /**
   * Returns true if the type option value in the XFDL will be handled.
   *
   */
  public static boolean isValidTypeOptionValue(String testValue)
  {
    return typeOptionValueMap.containsKey(testValue);
  }


  /**
   * The result comes straight from the map. For example, "print" gives TYPE_PRINT (7), while
   * "Print" or null gives TYPE_UNKNOWN (-1). The method never returns null.
   */
  public static Integer getType(String typeText)
  {
    if (false == typeOptionValueMap.containsKey(typeText))
    {
      return TYPE_UNKNOWN;
    }
    else
    {
      return (Integer) typeOptionValueMap.get(typeText);
    }

  }
  
  // Keys of the map returned by getTypeForFNP
  public static final Object EVENT_TYPE_KEY = "eventtype";
  public static final Object TYPE_KEY = "type";
  public static final Object TRIGGER_ACTIONS_KEY = "triggerActions";
  
  /**
   * Returns a map rather than a single value because the XForms check may add an event type and
   * trigger items alongside the type text.
   */
  public static Map getTypeForFNP(FormNodeP item, int itemTypeCode, String optionValue) throws UWIException {
      HashMap results = new HashMap();
      // This starts true, so an item with no type text still reaches the XForms check once a
      // default is chosen. Only an explicitly invalid value turns it off.
      boolean validTypeOptionValue = true;
      
      // For a null item, TYPE_KEY holds the given optionValue unchanged, with no validation or
      // default.
      if (item != null) {
          // If the item has an invalid type value then don't display a value
          if (optionValue != null && optionValue.length()>0 ) {
              // Buttons (8194) in older form versions drop the saveas and saveform types
              if (itemTypeCode == 8194 
                  && item.getFormVersion() < 100991744) {
                  // The match here ignores case, but the validity check below does not, so
                  // "SaveAs" would be rejected there anyway.
                  if ( "saveas".equalsIgnoreCase(optionValue) || "saveform".equalsIgnoreCase(optionValue)) {
                      optionValue = null;
                  }
              }
              
              // Not valid type if TypeOption.isValidTypeOptionValue(optionValue) == false
              validTypeOptionValue = TypeOption.isValidTypeOptionValue(optionValue);
              // Nulling the value lets the default switch replace it, while the false flag still
              // blocks the XForms check. For example, "bogus" on item code 8195 becomes "select"
              // with no XForms lookup. A dropped "saveas" also ends up here, because
              // isValidTypeOptionValue(null) is false.
              if (!validTypeOptionValue) { optionValue = null; }
          }

          // Fall back to a default type if no type is available.
          if (optionValue == null || optionValue.length()==0) {
              // Only the three listed item codes get a default. Any other code leaves the type
              // null in the result.
              switch(itemTypeCode) {
                  case 8192 :
                  case 8194 : 
                      // Forms whose version is below the threshold default to "link", and newer
                      // forms default to "select".
                      optionValue =
                          (item.getFormVersion() < 100664064) ?
                              TypeOption.TYPE_LINK_TEXT : TypeOption.TYPE_SELECT_TEXT; 
                      break;
                  case 8195 : optionValue = TypeOption.TYPE_SELECT_TEXT;break;
                  default : optionValue = null; break;
              }
          }
          
          // Only check the data if the options are specified
          if ( validTypeOptionValue && (item != null &&
                  ( TypeOption.TYPE_SELECT_TEXT.equals(optionValue) || 
                          TypeOption.TYPE_SIGNATURE_TEXT.equals(optionValue) ))) {
              // getXFormsOptionType fills this holder with the event type. The holder's value is
              // read only when an element is returned.
              StringHolder eventTypeHolder = new StringHolder();
              Element xFormsElement = ItemUtilities.getXFormsOptionType(Singletons.omUtils().convertToNode(item), eventTypeHolder);
              if ( null != xFormsElement ) {
                  results.put(EVENT_TYPE_KEY, eventTypeHolder.value);
                  // Trigger items are collected only for a DOMActivate event on an element with
                  // child nodes. Other events record only the event type.
                  if ( eventTypeHolder.value.equals("DOMActivate") &&
                          ((Node)xFormsElement).hasChildNodes()) {
                      results.put(TRIGGER_ACTIONS_KEY, ItemUtilities.findTriggerItems(xFormsElement));
                  }
                  // a select item with an xforms action is reported as an xforms event
                  if (TypeOption.TYPE_SELECT_TEXT.equalsIgnoreCase(optionValue)) {
                      // Only select is relabelled. A signature with XForms content keeps
                      // "signature" as its type.
                      optionValue = "xformsevent"; 
                  }
              }
          }
      }
      
      // TYPE_KEY is always present, but its value may be null when no default applies.
      results.put(TypeOption.TYPE_KEY, optionValue);
      return results;
  }

}
