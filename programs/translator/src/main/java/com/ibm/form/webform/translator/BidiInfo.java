package com.ibm.form.webform.translator;

import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.i18n.BidiUtils;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractControllerItem;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

/**
 * Used to store and supply Bi-directional locale related values
 */
public abstract class BidiInfo {
	/**
     * Indicates that the text direction is left to right.
	 */
	public static final String DIRECTION_LTR = "ltr";

    /**
     * Indicates that the text direction is right to left.
     */
	public static final String DIRECTION_RTL = "rtl";

    /**
     * Indicates that the text representation is in logical order.
     */
	public static final String SCHEME_LOGICAL = "logical";

    /**
     * Indicates that the text representation is in visual order.
     */
	public static final String SCHEME_VISUAL = "visual";

    /**
     * Indicates that the numerals are not shaped.
     */
	public static final String SHAPING_NOMINAL = "nominal";

    /**
     * Indicates that the numerals represent Arabic-Indic digits for Arabic and Hebrew locales.
     */
	public static final String SHAPING_INDIC = "national";

    /**
     * Indicates that the numerals represent Hindi digits for Persian and Urdu locales and Arabic-Indic digits for Arabic and Hebrew locales.
     */
	public static final String SHAPING_CONTEXTUAL = "contextual";
	
    /**
     * Indicates that the numerals represent Arabic-Indic digits for Arabic and Western Arabic digits for Hebrew and Persian locales.
     */
	public static final String SHAPING_CONTEXTUAL_ARABIC = "contextualArabic";

	/**
	 * Options array: direction/orientation
	 */
	private static String[] DIRECTION_OPTIONS = 
			new String[]{ DIRECTION_LTR,
	                      DIRECTION_RTL };

	/**
	 * Options array: orderingScheme
	 */
	private static String[] SCHEME_OPTIONS =
			new String[]{ SCHEME_LOGICAL,
	                      SCHEME_VISUAL };

	/**
	 * Options array: shapingScheme
	 */
	private static String[] SHAPING_OPTIONS = 
			new String[]{ SHAPING_CONTEXTUAL,
	                      SHAPING_CONTEXTUAL_ARABIC,
	                      SHAPING_INDIC,
	                      SHAPING_NOMINAL };

	/**
	 * Stores the "locale" of the form. Needed to handle the correct number shaping.
	 */
	private static String formLocale = "EN_US";

	/**
	 * left-to-right override char
	 */
	public static final char LRO = '\u202D';

	/**
	 * right-to-left override char
	 */
	public static final char RLO = '\u202E';

	/**
	 * left-to-right mark char
	 */
	public static final char LRM = '\u200E';
	
	/**
	 * This method formats label or control text for display based on the
	 * 'scheme' attribute for that specific item (Not the layout scheme).
	 * 
	 * @param text 
	 * @param item
	 * @param isLabel
	 * @return The formatted string for labels, Control text, etc.
	 */
	public static String formatBidiString(String text, AbstractVisibleItem item, boolean isLabel) {
		// A null item, null text or empty text is returned unchanged, so later steps can assume at
		// least one character.
		if (item == null || text == null || text.length() < 1) {
			return text;
		}
		String rv = null;
		
		// replace the digits when the form language is Arabic
		try {
			// For an Arabic xml:lang, every ASCII digit is replaced with the digit of the same value
			// in the block of the literal. If reading the attribute fails, the digits are kept.
			if (item.getFormFNP() != null && 
				localeIsArabic(item.getFormFNP().getAttribute("http://www.w3.org/XML/1998/namespace", "lang")) ) {
				StringBuilder sb = new StringBuilder(text);
				for (int k = 0; k < sb.length(); k++) {
					char c = sb.charAt(k);
					if (c >= '0' && c <= '9') {
						sb.setCharAt(k, (char) (c - '6' + '\uff16'));
					}
				}
				rv = sb.toString();
			}
		} catch (UWIException uwie) {
			uwie.printStackTrace();
		}
		
		// Labels use orientation and controls use direction. Any value but "rtl", null included,
		// gets LRO, which applyBidi strips again.
		if (SCHEME_VISUAL.equals(item.getScheme())) {
			// For visual text, prefix the RLO or LRO override character.
			String direction = isLabel ? item.getOrientation() : item.getDirection();
			if (null == rv) {
				return DIRECTION_RTL.equals(direction) ? (RLO + text) : (LRO + text);
			} else {
				return DIRECTION_RTL.equals(direction) ? (RLO + rv) : (LRO + rv);
			}
		} else {
			// Schemes other than visual get no override character.
			return rv == null ? text : rv;
		}
	}

	/**
	 * Mirrors the horizontal position of child within parent, keeping the
	 * child's width.
	 * 
	 * @param child  the object to be mirrored
	 * @param parent the container within which child is being mirrored
	 */
	public static void mirrorRectangle(XFDLRect child, XFDLRect parent) {
		// Reflects child about the parent's center, keeping its width: in a parent of 0..100, a
		// child at 10..30 becomes 70..90. Nothing happens when the parent has no positive width.
		if (child != null && parent != null && parent.right > parent.left) {
			int childWidth = child.right - child.left;
			child.left = parent.right + parent.left - child.right;
			child.right = child.left + childWidth;
		}
	}

	/**
	 * Mirrors the x coordinate of child within the given horizontal extent of
	 * its container.
	 * 
	 * @param child  the object to be mirrored
	 * @param parentX the x coordinate of the container within which child is being mirrored
	 * @param parentW the width of the container within which child is being mirrored
	 * @returns the distance by which the object was horizontally shifted or 0 if no shift occurred
	 */
	private static int mirrorRectangle(Rectangle child, int parentX, int parentW) {
		// newX = 2*parentX + parentW - x - width. For example, parentX 10, width 100 and a child
		// at x 20, width 30 give 70, a shift of 50. The child is changed in place, and 0 means
		// nothing moved.
		if (child != null && parentW > 0) {
			int newX = parentW - child.x - child.width + 2 * parentX;
			if (newX != child.x) {

				/* record the adjustment. */
				int rv = newX - child.x;

				// now set position
				child.x = newX;

				return rv;
			}
		}
		return 0;
	}
	
	/**
	 * This method tries to see if the bounds field of the passed item needs to be adjusted to take 
	 * into account any subtleties with the layoutOrientation. This should be called once per component.
	 * This accounts for layout orientation (rtl default) and allows for background containers to mirror any children based on their (item) direction.
	 * (Ie. If a background container is direction="ltr", but "inherits" an rtl layout orientation, 
	 * fill out that background container and mirror all its children.)
	 * 
	 * @param item The item that may contain other items based on the order (Not Background Containers or Container Containers)
	 */
	public static void adjustBoundsForBidi(AbstractMeasurableItem item) {
		// Only a controller with no controller of its own starts the walk, and only for forms at
		// or above the version number.
		if (item instanceof AbstractControllerItem && item.getController() == null) {
			if (item.getFormVersion() >= 0x07050300) {
				// only modify form if:
				//	0) the form version is recent enough
				//	1) layout orientation and direction don't match
				//	2) direction of controller is rtl and form layout orientation is rtl
				//	3) When a container or background container is encountered, all its children need to be repositioned accordingly
				
				// need to go through the MeasurableItemList in order to determine which items are parents
				MeasurableItemList measList = item.getContainingItemList();
				if (measList != null) {
					List itemList = measList.getItemList();
					// The list must hold each controller's descendants directly after it. The walk
					// ends at the first entry that is neither item nor a descendant, and every
					// entry is cast to AbstractMeasurableItem.
					int i = itemList.indexOf(item);
					if (i >= 0) {
						for (; i < itemList.size(); i++) {
							Object obj = itemList.get(i);
							if (!item.equals(obj) && !parentOf((AbstractControllerItem)item, (AbstractMeasurableItem)obj)) {
								return;
							}
							if (obj instanceof AbstractControllerItem) {
								// this check is done to see if the container needs to be 'mirrored' based on a variety of criteria, if so, remember to reposition all this container's children.
								if (isMirrored((AbstractControllerItem)obj)) {
									// Each mirrored controller reflects its descendants inside its
									// own box, so a child under two mirrored controllers is
									// reflected once for each, outer first.
									repositionChildren(itemList, i);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Check to see if a controller is considered a parent of the current MeasurableItem
	 * 
	 * @param candidate An object that could be a parent to the measurable item passed in.
	 * @param item The item for which we're trying to find a parent.
	 * @return true if candidate is found in the controller chain of item
	 */
	private static boolean parentOf(AbstractControllerItem candidate, AbstractMeasurableItem item) {
		// walk up the controller chain of the item looking for the candidate
		if (item != null && candidate != null) {
			// The walk starts at item's controller, so an item is never its own parent; the result
			// is true only for a strict ancestor. Each controller is cast to
			// AbstractMeasurableItem.
			do {
				item = (AbstractMeasurableItem)item.getController();
			} while (item != null && !candidate.equals(item));
			return item != null;
			
		} else {
			return false;
		}
	}

	/**
	 * Mirrors the children that follow the controller at the given index in the list
	 * within the controller's bounding box.
	 * 
	 * @param itemList 
	 * @param currentIdx
	 */
	private static void repositionChildren(List itemList, int currentIdx) {
		// The entry at currentIdx must be an AbstractControllerItem. Scanning starts after it and
		// stops at the first measurable entry outside its subtree; non-measurable entries are
		// skipped.
		AbstractControllerItem controller = (AbstractControllerItem)itemList.get(currentIdx++);
		Rectangle parentBox = controller.getBoundingRect();
		if (parentBox != null) {
			int size = itemList.size();
			for (; currentIdx < size; currentIdx++) {
				Object child = itemList.get(currentIdx);
				if (child instanceof AbstractMeasurableItem) {
					if (!parentOf(controller, (AbstractMeasurableItem)child)) {
						return;
					}
					
					Rectangle itemBox = ((AbstractMeasurableItem) child).getBoundingRect();
					if (itemBox != null) {
						int dX = BidiInfo.mirrorRectangle(itemBox, parentBox.x, parentBox.width);
						// Widget and label x move by the same shift as the bounding box, so their
						// offsets inside it stay the same.
						if (dX != 0) {
							((AbstractMeasurableItem) child).setBoundingX(itemBox.x);
							((AbstractMeasurableItem) child).setWidgetX(((AbstractMeasurableItem) child).getWidgetX() + dX);
							((AbstractMeasurableItem) child).setLabelX(((AbstractMeasurableItem) child).getLabelX() + dX);
						}
					}
				}
			}
		}
	}

	/**
	 * Check to see if a given string is an allowed direction option
	 * 
	 * @param option the option string to check
	 * @return true if the direction option is valid; otherwise false.
	 */
	public static boolean isValidDirectionOption(String option) {
		// binarySearch needs the options array in ascending order, so new values must go in sorted
		// position. Matching is case-sensitive.
		return (option != null &&
		        Arrays.binarySearch(DIRECTION_OPTIONS,option) >= 0);
	}

	/**
	 * Check to see if a given string is an allowed schme option
	 * 
	 * @param option the option string to check
	 * @return true if the schme option is valid; otherwise false.
	 */
	public static boolean isValidSchemeOption(String option) {
		// SCHEME_OPTIONS must stay sorted for binarySearch.
		return (option != null &&
				Arrays.binarySearch(SCHEME_OPTIONS,option) >= 0);
	}

	/**
	 * Check to see if a given string is an allowed shaping option
	 * 
	 * @param option the option string to check
	 * @return true if the shaping option is valid; otherwise false.
	 */
	public static boolean isValidShapingOption(String option) {
		// SHAPING_OPTIONS must stay sorted for binarySearch; "contextual" sorts before
		// "contextualArabic" because it is a prefix of it.
		return (option != null &&
				Arrays.binarySearch(SHAPING_OPTIONS,option) >= 0);
	}

	/**
	 * Mirrors a check box or radio button: the check mark (child) is moved to the
	 * right edge of parent, and parent is moved to start at the child's old left edge.
	 * 
	 * @param child
	 * @param parent
	 */
	public static void mirrorCheckRadio (XFDLRect child, XFDLRect parent) {
		// Both keep their widths: a mark at 5..15 in a parent of 0..100 becomes 90..100, and the
		// parent becomes 5..105.
		if (child != null && parent != null && parent.right > parent.left) {
			int childLeft   = child.left;
			int childWidth  = child.right - child.left;
			int parentWidth = parent.right - parent.left;

			// invert the left side of the child and parent to account for a boundingRect offset
			child.right = parent.right;
			child.left = child.right - childWidth;
			parent.left = childLeft;
			parent.right = parent.left + parentWidth;
		}
	}

	/**
	 * Given a Java Locale string, return a boolean indicating whether it is bidi.
	 * 
	 * @param localeCode the String representation of a Java Locale
	 * @return true if the locale is bidi, false otherwise
	 */
	public static boolean localeIsBidi(String localeCode) {
		// Prefix match only, case-insensitive; "iw" is the older Java code for Hebrew. Null gives
		// false.
		if (localeCode != null) {

			// just in case;  Locale.getDefault().toString() does not always return lower case
			localeCode = localeCode.toLowerCase();

			// technically, we should check the country code as well, but this is an acceptable compromise
			return (localeCode.startsWith("he") || localeCode.startsWith("iw"))
				|| localeCode.startsWith("ar");
		}
		return false;
	}
	
	/**
	 * Given a Java Locale string, return a boolean indicating whether it is Arabic.
	 * 
	 * @param localeCode the String representation of a Java Locale
	 * @return true if the locale is Arabic, false otherwise
	 */
	public static boolean localeIsArabic(String localeCode) {
		// Prefix match only, case-insensitive; null gives false.
		if (localeCode != null) {

			// just in case;  Locale.getDefault().toString() does not always return lower case
			localeCode = localeCode.toLowerCase();

			// technically, we should check the country code as well, but this is an acceptable compromise
			return localeCode.startsWith("ar");
		}
		return false;
	}

	/**
	 * Checks to see if the item direction is opposite that of its containing object inside its parent's 
	 * boundaries should be mirrored. This returns true if the object is direction="ltr", and its
	 * layout orientation is rtl, as well as other combinations where mirroring is needed. The following table
	 * is the truth table for this assertion.
	 * 
	 * <table>
	 * <tr><th>layoutDir</th><th>direction</th><th>mirrored</th></tr>
	 * <tr><td>rtl</td><td>rtl</td><td>No</td></tr>
	 * <tr><td>ltr</td><td>rtl</td><td>Yes</td></tr>
	 * <tr><td>rtl</td><td>ltr</td><td>Yes</td></tr>
	 * <tr><td>ltr</td><td>ltr</td><td>No</td></tr>
	 * </table>
	 * 
	 * @param item The item that has been found to be a mismatch between its box and direction.
	 * @return  true if it has been determined that the item is mirrored (see truth table above).
	 */
	public static boolean isMirrored(AbstractVisibleItem item) {
		if (item == null) {
			return false;
		}
		try {
			// True only when both values are exactly "ltr" or "rtl" and they differ. Null or other
			// values, or a read failure, give false.
			String parentOrientation = item.getLayoutOrientation();
			String thisOrientation = item.getOrientation();
			return (DIRECTION_RTL.equals(thisOrientation) && DIRECTION_LTR.equals(parentOrientation)) ||
				   (DIRECTION_LTR.equals(thisOrientation) && DIRECTION_RTL.equals(parentOrientation));
		} catch (UWIException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * This method applies the bi-directional transformation to the passed in 
	 * text by calling into BidiUtils.
	 * 
	 * @param text The text that will be modified based on the other parameters
	 * @param direction can be either "ltr" or "rtl"
	 * @param orderingScheme Can be "visual" or "logical".
	 * @param numericShaping Supported values are "nominal", "national", or "contextual".
	 *            nominal: Arabic and Hindi digits are ommited. 
	 *            national: Hindi digits replace ASCII (1234567890) digits in Persian & Urdu; Arabic-Indic digits are used in Arabic. 
	 *            contextual: Use digit shape based on text direction. 
	 * @return the transformed text.
	 * @throws UWIException 
	 */
	public static String applyBidi(String text, String direction, String orderingScheme,
	                               String numericShaping) throws UWIException {
		return applyBidi(text, direction, orderingScheme, numericShaping, false);
	}

	/**
	 * This method applies the bi-directional transformation to the passed in 
	 * text by calling into BidiUtils.
	 * 
	 * @param text The text that will be modified based on the other parameters
	 * @param direction can be either "ltr" or "rtl"
	 * @param orderingScheme Can be "visual" or "logical".
	 * @param isArabicForm Can be "true" if the form is Arabic.
	 * @param numericShaping Supported values are "nominal", "national", or "contextual".
	 *            nominal: Arabic and Hindi digits are ommited. 
	 *            national: Hindi digits replace ASCII (1234567890) digits in Persian & Urdu; Arabic-Indic digits are used in Arabic. 
	 *            contextual: Use digit shape based on text direction. 
	 * @return the transformed text.
	 * @throws UWIException 
	 */
	public static String applyBidi(String text, String direction, String orderingScheme,
								   String numericShaping, boolean isArabicForm) throws UWIException {
		BidiUtils bidiUtils;
		// text must be non-null and non-empty, since the first character is read unguarded. Only a
		// leading LRO is stripped; a leading RLO stays.
		char[] fromArr = text.toCharArray(); 
		if (fromArr[0] == BidiInfo.LRO) {
			// strip off the leading left-to-right override character
			text = text.substring(1);
		}
		String result = text;
		bidiUtils = IFSSingleton.getBidiUtils();

		// convert the direction for the BidiUtils library: 0 = ltr, 1 = rtl
		int dir = DIRECTION_LTR.equals(direction) ? 0 : 1;

		// applyBidiTextTransformation(String txt, int start, int shapingScheme, int direction, int visual)
		int ordering = SCHEME_VISUAL.equals(orderingScheme) ? 1 : 0;
		// Any direction other than "ltr", null included, is passed as 1. Ordering is 1 only for
		// "visual".
		result = bidiUtils.applyBidiTextTransformation(result, 0, 0, dir, ordering);

		//
		// shapeArabicDigits(String fromArr, int arg, int direction)
		//
		int numShaping = 0;
		// "national" maps to 1, "nominal" to 0, and everything else, including "contextual",
		// "contextualArabic" and null, to 2.
		if (SHAPING_INDIC.equals(numericShaping)) {
			numShaping = 1;
		} else if (SHAPING_NOMINAL.equals(numericShaping)) {
			// do nothing; 0 is the default
		} else {
			numShaping = 2;
		}
		
		// Non-Arabic forms always shape with 0, whatever numericShaping says.
		if (isArabicForm) {
			result = bidiUtils.shapeArabicDigits(result,numShaping,dir);
		} else {
			result = bidiUtils.shapeArabicDigits(result,0,dir);	
		}
		
		return result;
	}

	/**
	 * Returns true if the page layout for this item, 
	 * is represented in form XFDL as being laid out right to left (rtl).
	 * 
	 * @param containedItem The sub item that is already part of a page (any control).
	 * @return true if the page layout carries direction="rtl" on it, otherwise false.
	 */
	public static boolean isPageRTL(AbstractVisibleItem containedItem) {
		if (containedItem == null) {
			return false;
		}
		// For older form versions the page orientation is never rtl. Otherwise the
		// orientation is looked up in this order:
		// - page
		// - form>globalProperties
		// - xml:lang of the form
		// - default to "ltr"
		String pageOrientation = null;
		try {
			// Older forms are always ltr and, as a side effect, reset the shared form locale to
			// "EN_US"; newer forms leave it alone.
			if (containedItem.getFormVersion() < 0x07050300) {
				setFormLocale("EN_US");
				return false;
			} else {
				//
				// check the page for layout orientation
				//
				FormNodeP orientationNode = containedItem.getPageFNP()
						.getChildren()
						.dereference(null,16535,65536);
				// A missing node falls through to the next source in the order above. A read
				// failure anywhere gives false.
				if (orientationNode != null) {
					pageOrientation = orientationNode.getLiteralEx(null);
				} else {
					//
					// check the form>globalProperties for layout orientation
					//
					orientationNode = containedItem.getFormFNP()
							.getChildren()
							.getChildren()
							.dereference(null,16535,65536);
					if (orientationNode != null) {
						pageOrientation = orientationNode.getLiteralEx(null);
					} else {
						//
						// check the xml:lang value for <XFDL>
						//
						String lang = containedItem.getFormFNP().getAttribute("http://www.w3.org/XML/1998/namespace", "lang");
						if (null == lang) {
							pageOrientation = "ltr"; // the default value
						} else {
							pageOrientation = BidiInfo.localeIsBidi(lang) ? "rtl" : "ltr";
						}
					}
				}
			}
		} catch (UWIException e) {
			e.printStackTrace();
			return false;
		}

		// Only the exact value "rtl" counts; any other literal means ltr.
		return DIRECTION_RTL.equals(pageOrientation);
	}

	/**
	 * All coordinate parameters must use java calculations, NOT VB!
	 * 
	 * @param parentW The parent's width (determines the mirroring point)
	 * @param widgetX The widget's x coordinate within the parent
	 * @param widgetW The widget's width
	 * @return The mirrored x coordinate of the widget passed in.
	 */
	public static int mirrorX(int parentW, int widgetX, int widgetW) {
		// The result is relative to the parent's left edge: parentW 100, widgetX 10 and widgetW 30
		// give 60. It goes negative when the widget extends past the parent.
		int parentX = parentW - (widgetX + widgetW);
		return parentX;
	}

	/**
	 * Getter for the locale of the form
	 */
	public static String getFormLocale() {
		return formLocale;
	}

	/**
	 * Setter for the locale of the form
	 */
	public static void setFormLocale(String fl) {
		// Null or empty values are ignored and the previous locale kept. The value is static, so
		// one setting applies to every form in the JVM.
		if (fl != null && fl.length() > 0) {
			formLocale = fl;
		}
	}

}
