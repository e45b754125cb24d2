package com.ibm.form.webform.translator.fom;

import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.fom.OMUtils;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ibm.form.webform.translator.PreProcess.ReferenceCache;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.util.NoSuchElementException;

/**
 * FOMUtils.java - tool class to contain static utility methods.
 */

public class FOMUtils {
  /**
   * Map used to cache the results from isValidOption. 
   * The key is a version, the value is a 2nd level Hashtable. The key to
   * this Hashtable is itemType and the value is a 3rd level HashTable.
   * The key to the 3rd level Hashtable is optionType and the value is a
   * Boolean representing the result of the call to the XFDLSingleton.
   */
  private static final java.util.HashMap validOptionMap = new java.util.HashMap();
  
  /**
   * This method takes a formversion,itemtype, and optiontype and checks 
   * the XFDL spec to see whether the given combination is valid.  The result
   * is cached into a Map to speed successive calls with the same parameters.
   * 
   * @param version the form version to check
   * @param itemTypeCode the item type to check
   * @param optionTypeCode the option to check
   * @return true if item/option type is valid, false otherwise
   */
  public static boolean isValidOption(int version, int itemTypeCode, int optionTypeCode) throws UWIException {    
    // Integer keys let the nested Hashtables be looked up by value. Each level is built only when
    // it is first needed, and the singleton is queried only when some level has no entry.
    Integer versionAsInteger = new Integer(version);
    Integer itemCodeAsInteger = new Integer(itemTypeCode);
    Integer optionCodeAsInteger = new Integer(optionTypeCode);
    
    java.util.Hashtable versionTableValue = (java.util.Hashtable) validOptionMap.get(versionAsInteger);
        
    Boolean returnIsValid = null;
        
    // No table exists for this version yet, so both inner tables are built here, each holding just
    // this one result.
    if (versionTableValue == null) {
      //Call spec to determine value
      returnIsValid = new Boolean(Singletons.xfdl().validOptionByVersion(version, null, itemTypeCode, null, optionTypeCode));

      versionTableValue = new java.util.Hashtable();
      java.util.Hashtable itemTypeValue = new java.util.Hashtable();
      itemTypeValue.put(optionCodeAsInteger, returnIsValid);
      versionTableValue.put(itemCodeAsInteger, itemTypeValue);
      validOptionMap.put(versionAsInteger, versionTableValue);
    }
    else{
      //Top level of Hashtable already exists
      java.util.Hashtable itemTypeValue = (java.util.Hashtable) versionTableValue.get(itemCodeAsInteger);
      // The version is known but this item type is not, so a new option table is added under the
      // existing version table.
      if (itemTypeValue == null) {
        //Need to add itemCode as value to HashTable stored at top level
        //Call spec to determine value
        returnIsValid = new Boolean(Singletons.xfdl().validOptionByVersion(version, null, itemTypeCode, null, optionTypeCode));
        itemTypeValue = new java.util.Hashtable();
        itemTypeValue.put(optionCodeAsInteger, returnIsValid);
        versionTableValue.put(itemCodeAsInteger, itemTypeValue);
      }
      else {
        //Second level HashTable already exists
        returnIsValid = (Boolean) itemTypeValue.get(optionCodeAsInteger);
        // A stored Boolean is never null, so null here means this option has not been checked for
        // this item type.
        if (returnIsValid == null) {
          //We have not yet checked validity of this option for this item
          //Call spec to determine value
          returnIsValid = new Boolean(Singletons.xfdl().validOptionByVersion(version, null, itemTypeCode, null, optionTypeCode));
          itemTypeValue.put(optionCodeAsInteger, returnIsValid);
        }
      }
    }
   
    return returnIsValid.booleanValue();
   
  }
  
  /**
   * True only when Integer.parseInt accepts the text and the value is above zero. Null, empty,
   * padded or out-of-range text gives false instead of an exception.
   */
  public static boolean stringNumericAndPositive(String str) {
    boolean result = false;

    try {
      int value = Integer.parseInt(str);
      result = value > 0;
    } catch (NumberFormatException e) {
    }

    return result;
  }

  
  /** Converts the given string to an int parsing as much as possible from
      the beginning of the string. If no information is present or the 
      string is empty, MIN_VALUE will be returned.
      @param str is the string to parse into an int
      @return <code>int</code> value found at the beginning of the string.
              If +/- is found before any digits, the entire number will be
              assumed to have the appropriate sign.
  */
  public static int stringToInt(String str) {
    // The result stays MIN_VALUE for null or blank text, or when no digit follows the optional
    // sign. Example: "  -42px" skips two spaces, notes the sign, reads 4 and then 42, and returns
    // -42.
    int value = Integer.MIN_VALUE;

    if (str != null) {
      char[] cc = str.toCharArray();

      // Find the beginning
      int i;
      // Only spaces and tabs count as leading whitespace. Any other character ends the skip.
      for (i=0; (i<cc.length) && ((cc[i] == ' ') || (cc[i] == '\t')); i++);
      if (i == cc.length) {
        // If there's only whitespace, return immediately with invalid number
        return value;
      }

      boolean negative = false;
      if (cc[i] == '-') {
        negative = true;
        i++;
      } else if (cc[i] == '+') {
        i++;
      }

      // MIN_VALUE * 10 overflows to 0, so the first digit starts a clean value
      for (; (i<cc.length) && (cc[i] <= '9') && (cc[i] >= '0'); i++) {
          int currDigit = (int)cc[i] - (int)('0');
            value = (value * 10) + currDigit;
        
      }

      if (negative) {
        value = -value;
      }
    }

    return value;
  }
  
  /**
   * True when parseInt accepts the text: an optional sign and decimal digits within int range.
   * Null gives false.
   */
  public static boolean stringNumeric(String str) {
    boolean result = false;

    if (str != null) {
      try {
        Integer.parseInt(str);
        result = true;
      } catch (NumberFormatException e) {
      }
    }

    return result;
  }
  
  /**
   * Ensure that a reference contains prepended page name if it does not already.
   * 
   * @param ref the reference
   * @param page the page
   * @param refCache reference cache in use
   * @return same reference with page name preppended
   */
  public static String prependPageName(String ref, FormNodeP page, ReferenceCache refCache) throws UWIException {
    // Any dot counts as an existing page prefix, so only dot-free references are changed. Example:
    // "FIELD1" on page "PAGE1" becomes "PAGE1.FIELD1". ref must be non-null.
    if (ref.indexOf('.') == -1) { //i.e. ref does not start with "page_name."
      String pageRef;
      // Without a cache the page works out its own reference. With a cache, the cached SID is used
      // instead.
      if (refCache == null)
        pageRef = page.getReference();
      else
        pageRef = refCache.getSID(page);
      ref = pageRef + "." + ref;
    }
    return ref;
  }

  /**
   * Ensure that a reference contains prepended page name if it does not already.
   * Uses provided pageSID name for SID if required, so it avoid a expected traversal to item and back to page.
   * 
   * @param ref the reference
   * @param pageSID the page name to prepend if necessary
   * @return same reference with page name preppended
   */
  public static String prependPageName(String ref, String pageSID) {
    if (ref.indexOf('.') == -1) { //i.e. ref does not start with "page_name."
      ref = pageSID + "." + ref;
    }
    return ref;
  }
  
  /**
   * Determine whether a given item type is tabbable. 
   * Items that are tabbable according to the tabindex option can receive focus during tabbing.
   * Non-tabbable-items cannot.
   * 
   * @param itemTypeCode the item type code
   * @return true if the item type is tabbable, false otherwise
   */
  public static boolean isItemTypeTabbable(int itemTypeCode) {
    switch (itemTypeCode) {
      case 8194:
      case 8196:
      case 8197:
      case 8199:
      case 8205:
      case 8206:
      case 8207:
      case 8214:
      case 8215:
      case 8216:
      case 8217:
      case 8219:
        return true;
      default:
        return false;
    }
  }
  
  /**
   * Determine whether a given item is tabbable. 
   * Items that are tabbable according to the tabindex option can receive focus during tabbing.
   * Non-tabbable-items cannot.
   * 
   * @param item the item
   * @return true if the item is tabbable, false otherwise
   */
  public static boolean isTabbable(AbstractVisibleItem item) throws UWIException {
    if (isItemTypeTabbable(item.getItemTypeCode())) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Determine whether an itemNodeP is contained within a toolbar.
   * 
   * @param itemNode the item nodeP
   * @return true if the item is inside a toolbar, false otherwise.
   */
  public static boolean isInToolbar(FormNodeP itemNode) throws UWIException {
    // The SID only counts for form versions below 117441024. From that version on, this method
    // always returns false.
    String modifier = getToolbarSID(itemNode);
    if (itemNode.getFormVersion() < 117441024) {
      if (modifier != null && !"".equals(modifier))
        return true;
      else if (modifier != null && !"".equals(modifier))
        return true;
    }
    return false;
  }
  
  /**
   * return the SID of the toolbar that contains the itemNode.
   * If an item is not in a toolbar, null will be returned.
   * 
   * @param itemNode the item nodeP
   * @return the toobar name when item is in a toolbar, null otherwise
   */
  public static String getToolbarSID(FormNodeP itemNode) throws UWIException {
    String modifier = null;
    // Below version 117441024 the location is read by position: the first entry must be "within"
    // and the second entry holds the SID. Any other first entry gives null.
    if (itemNode.getFormVersion() < 117441024) {
      modifier = itemNode.getLiteralByRefEx(null, "itemlocation[0][0]", 0, null, null);
      if(modifier != null && "within".equals(modifier)) {
        modifier = itemNode.getLiteralByRefEx(null, "itemlocation[0][1]", 0, null, null);
      }
      else {
        modifier = null;
      }
    }
    else {
      // From version 117441024 on, the SID is read by name.
      modifier = itemNode.getLiteralByRefEx(null, "itemlocation[within]", 0, null, null);
    }
      
    return modifier;
  }
  
  public static java.util.Enumeration makeLineBreakTokenizer(String str) {
    return new LineBreakTokenizer(str);
  }
  
  public static java.util.Enumeration makeTabTokenizer(String str) {
    return new TabTokenizer(str);
  }
  
  private static class TabTokenizer implements java.util.Enumeration {
    private char[] buf;
    private int length;
    private int index;
    private String nextElement;

    /**
     * Splits on every tab. Adjacent tabs give empty tokens, a trailing tab gives no final empty
     * token, and an empty string gives none. Example: "a\t\tb\t" yields "a", "", "b". A null str
     * throws at toCharArray.
     */
    public TabTokenizer(String str) {
      this.buf = str.toCharArray();

      length = buf.length;
      index = 0;

      // Queue up the first element
      findNextElement();
    }

    @Override
    public boolean hasMoreElements() {
      return nextElement != null;
    }

    @Override
    public Object nextElement() {
      // The queued element is returned and the next one is queued. Once the tokenizer is
      // exhausted, every further call throws.
      String result = nextElement;
      findNextElement();
      if (result == null) throw new NoSuchElementException();
      return result;
    }

    private void findNextElement() {
      // Anything left?
      if (index >= length) {
        nextElement = null;
        return;
      }

      // Find end of element
      int end = index;
      while ((end < length) && (buf[end] != '\t')) end++;

      nextElement = new String(buf, index, end - index);

      // Point to next element
      index = end + 1;
    }
  }

  /** 
   * Can this item receive focus?
   * Both the 'visible' option and the 'display' option must not be 'off'.
   * 
   * @param item item to test for focus
   * @return status
   */
  public static boolean canHaveFocus(FormNodeP item) throws UWIException {
    // An absent visible or display value is null, which does not equal "off", so it does not block
    // focus.
    boolean focusable = false;
    if (item==null)
      return false;
    boolean visibleValue = !"off".equals(item.getLiteralByRefEx(null, null, 16470, null, null));
    boolean displayValue = !"off".equals(item.getLiteralByRefEx(null, null, 16531, null, null));
    switch (item.getRefCode()) {
    case 8194:
    case 8197:
    case 8199:
    case 8205:
    case 8206:
    case 8214:
    case 8215:
    case 8216:
    case 8217:
    case 8218:
    case 8219:
      focusable = visibleValue && displayValue;
      break;
      
    // For these two codes the XForms controller is checked too. Controller types 5 and 4 make the
    // item unfocusable.
    case 8196:
    case 8207:
      focusable = visibleValue && displayValue;
      XFormsControlledItemProcessor cip = Singletons.formInstance().getXFormsCIProcessor();
      if (cip!=null) {
        OMUtils omUtils = Singletons.omUtils();
        Node itemNode = omUtils.convertToNode(item); 
        Node controllerNode = cip.getController(itemNode);
        if (controllerNode!=null) { 
          int controllerType = cip.getControllerType(controllerNode);
          if (controllerType==5 || controllerType==4) { 
            focusable = false;
            // This break leaves the switch, so the group check is skipped.
            break;
          }
        }
      } else {
        // With no controlled-item processor, code 8196 keeps the visible/display result and skips
        // the group check.
        if (item.getRefCode()==8196) {
          break;
        }
      }
      // Within a group, only the first item of the group can have focus.
      String nextItemRef = item.getReferenceEx(null, null, null, false);
      String groupName = item.getLiteralByRefEx(null, null, 16398, null, null);
      if (groupName!=null) {
        FormNodeP page = item.getParent();
        FormNodeP firstGroupItem = page.dereferenceEx(null, groupName, 8207, 196609, null);
        if (firstGroupItem!=null) {
          String firstItemRef = firstGroupItem.getReferenceEx(null, null, null, false);
          // An item whose reference differs from the first item found for its group cannot have
          // focus.
          if (!firstItemRef.equals(nextItemRef)) {
            focusable = false;
            break;
          }
          FormNodeP currentItem = firstGroupItem;
          focusable = false;
          while (currentItem!=null) { 
            visibleValue = !"off".equals(currentItem.getLiteralByRefEx(null, null, 16470, null, null));
            if (visibleValue) {
              focusable = true;
              currentItem = null;
            } else {
              currentItem = currentItem.dereferenceEx(null, groupName, 8207, 196608, null);
            }
          }
        }
      }
      break;
    }

    return focusable;
  }

}
