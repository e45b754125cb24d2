package com.ibm.form.webform.translator.fom;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.StringListHolder;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.item.AbstractControllerItem;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.item.ControllerRow;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Class having methods for determining the location of a FOM item.
 *
 */
public class ItemLocationProcessor {

	//the FOM item for which we are getting the location
	private AbstractMeasurableItem item;
	//the controller row in which the item is located
	private ControllerRow controllerRow = null;
	//the controller item, if any
	private AbstractControllerItem controllerItem = null;

	//the return value, having the item location
	private ItemLocationDetails location = null;

	/**
	 * Default constructor.
	 */
	public ItemLocationProcessor() {
		super();
	}

	/**
	 * Get details about the item's location, especially its location flags.
	 * @param item The item being located.
	 * @return the location details, having location coordinates and flags
	 * @throws UWIException
	 */
	public ItemLocationDetails getItemLocationDetails(
		AbstractMeasurableItem item)
		throws UWIException {
		// Each call overwrites the item, row, controller and result fields, so one instance
		// handles one item at a time and the returned object is replaced on the next call.
		this.item = item;
		this.controllerRow = item.getControllerRow();
		this.controllerItem = item.getController();
		Rectangle boundingRect = item.getBoundingRect();
		// When the option check inside fails, the returned location is just the bounding rectangle
		// with no edges locked.
		adjustItemLocation(boundingRect);
		return location;
	}

	/**
	 * Get the item's location.
	 * @param boundingRect the bounding rectangle, from which initial x, y coords
	 *      and dimensions are obtained
	 * @throws UWIException
	 */
	private void adjustItemLocation(Rectangle boundingRect) throws UWIException {
		
        //first build the returned location class, based on the bounding
        // rectangle of the item (which is usually the widget rect but can be
        // redefined). The ItemLocationDetails class has lock flags that
        // determine if the value can be taking as optimal or those with locked flags
        // are always used despite rendering effectiveness (i.e., used even of overlap)
        location = new ItemLocationDetails(boundingRect);
        
		//adjust item location based on the item and version
		if (FOMUtils.isValidOption(item.getFormVersion(), item.getItemTypeCode(), 16401)) {
			//check it we are post-7 or pre-7
			if (item.getFormVersion() >= 117441024) {
				// Entries are applied in list order, and later ones can overwrite earlier ones.
				// For example, an x after an offsetx discards the offset.
				List itemLocationOptions = null;
				if (item instanceof AbstractVisibleItem)
					// if AbstractVisibleItem, this has item's optional itemlocation setting
					itemLocationOptions = ((AbstractVisibleItem)item).getItemLocation();
				if (itemLocationOptions == null)
					// if not an AbstractVisibleItem, or such a location is not available
					// get itemlocation attribute information from the fnp itself
					itemLocationOptions = getPost7ItemLocation(item);
				// iterate the itemlocation values (name/value pairs, where the name is the itemlocation.x suboption
				//  and the value is the x value. Combination items have a value list of 2 (e.g., alignhorizbetween.x)
				// set necessary flags and update component values as necessary
				Iterator i = itemLocationOptions.iterator();
				while (i.hasNext()) {
					Object[] keyValuePair = (Object[])i.next();
					String name = (String)keyValuePair[0];
					Object value = keyValuePair[1];
					String modifier2 = null;
					String modifier1 = null;
					// A List value holds exactly two strings, as built for the two-value
					// suboptions; a shorter list would fail on get(1).
					if (value instanceof List) {
						// for combo items, need two modifiers
						modifier1 = (String) ((List)value).get(0);
						modifier2 = (String) ((List)value).get(1);
					} else
						modifier1 = (String) value;
					// modify the location and locking flags
					adjustItemLocation(name, modifier1, modifier2);
				}
			} else {
			 //for default or all items prior to 7.0	
				List itemLocationOptions = getPre7ItemLocation(item);
				//go through all locations from the itemlocation property
				Iterator i = itemLocationOptions.iterator();
				while (i.hasNext()) {
					//update the location information
					adjustItemLocationPre7((List) i.next());
				}
			}
		}
	}

	/**
	 * Utility to check if an item is a parent of another, taking into account
	 *   that not all parents are specified. This method will walk the ancestry
	 *   of the item to see if the specified item is found (i.e., parent)
	 * @param currentItem current item, for the ancestry walk
	 * @param itemToCheck  the parent candidate
	 * @return true if it is in the ancestry (i.e., an actual parent)
	 */
	private boolean isItemAParent(
		AbstractMeasurableItem currentItem,
		AbstractMeasurableItem itemToCheck) {

		//if either reference is null, then there is no useful test
		if (currentItem == null || itemToCheck == null)
			return false;

		//otherwise go up the ancestor tree of elements and see if you find a match
		
		//start from the current item's node
		Node controllerItem = currentItem.getItemNode();
		// The walk goes up the controller chain from currentItem's node, using itemToCheck's
		// controller lookup, and stops when no controller is returned. Without that lookup, only
		// the node itself is compared.
		while (controllerItem != null) {
			//if this is the item in search of its parent
			if (controllerItem.equals(itemToCheck.getItemNode())) {
				return true;
			}
			//get the parent of this controller Item 
			controllerItem =
			     (itemToCheck.getXFormsCIP() != null) 
			     	? itemToCheck.getXFormsCIP().getController(controllerItem)
			     	: null;
		}

		return false;
	}

	/**
	 * Get an item by SID, using the neighbor rules of the XForms model
	 * @param baseItem item whose location is being requested
	 * @param itemIdentifier SID (relatively referenced) to the item that the base item should align to
	 * @return a neighbor item, following XForms model rules
	 * @throws UWIException
	 */
	private AbstractMeasurableItem getRefedItem(
		AbstractMeasurableItem baseItem,
		String itemIdentifier)
		throws UWIException {

		if (baseItem == null)
			return null;

		String sid = itemIdentifier;
		if (baseItem.getController() != null) {
			//if there is a controller then look relative to that item
			sid = getRefedItemSID(baseItem, itemIdentifier);
		}

		//return the item object for the relatively referenced item
		return item.getContainingItemList().getItemBySID(sid);
	}

	
	/**
	 * Using XForms model rules, to find the SID of an item in an itemlocation string.
	 *  (recursive)
	 * @param baseItem
	 * @param itemIdentifier
	 * @return  the SID found for the relatively neighbor found
	 * @throws UWIException
	 */
	private String getRefedItemSID(AbstractMeasurableItem baseItem, String itemIdentifier)
		throws UWIException {

		// The search climbs one controller at a time until a neighbour is found or no controller
		// remains. In that last case the identifier itself is returned.
		Node node =
			(baseItem.getXFormsCIP() != null)
				? baseItem.getXFormsCIP().getNeighbour(
					baseItem.getItemNode(), itemIdentifier)
				: null;

		if (node != null) {
			//if found the relative by following XForms target neighbor 
			// rules -- return the target neighbor object
			return XFormsUtils.getSID(node);
		} else {
			if (node == null && baseItem.getController() != null) {
				//not found, but there is still a control item for the item
				//so look relative to the controller
				return getRefedItemSID(baseItem.getController(), itemIdentifier);
			}
		}
		
		//just return the formatted item identifier
		return itemIdentifier;
	}

	/**
	 * Find the item referenced by an itemlocation value.
	 * @param itemIdentifier the reference, optionally prefixed with a page tag
	 * @return the referenced item, or null if it cannot be used
	 */
	private AbstractMeasurableItem getRelativelyReferencedItem(String itemIdentifier)
		throws UWIException {
			AbstractMeasurableItem referencedItem = null;
			
			if (item.getItemFNP() == null)
				return null;

			if (itemIdentifier == null)
				return null;

			int separatorIndex;
			// An identifier containing '.' is read as "pageTag.sid", and the text before the first
			// dot is compared with this item's page tag.
			if ((separatorIndex = itemIdentifier.indexOf('.')) != -1) {
				String itemPageTag = itemIdentifier.substring(0, separatorIndex);
				String thisPageTag = null;
				StringHolder pageTagHolder = new StringHolder();
				item.getPageFNP().getInfoEx(null, null, null, pageTagHolder, null);
				thisPageTag = pageTagHolder.value;
				//references to items on other pages are not used
				if (!itemPageTag.equals(thisPageTag)) {
					return null;
				}
				//strip the page tag prefix
				itemIdentifier = itemIdentifier.substring(separatorIndex + 1);
				if (item.getContainingItemList() != null && itemIdentifier != null) {
					//look up the item by its SID
					referencedItem = item.getContainingItemList().getItemBySID(itemIdentifier);
					//not found, so clear the identifier to avoid further searches
					if (referencedItem == null) {
						// Clearing the identifier also skips the neighbour search below, so an
						// unmatched SID on this page yields null.
						itemIdentifier = null;
					}
				}
			}
			
			//search for the item in the form, if not found above
			if (referencedItem == null && item.getContainingItemList() != null && itemIdentifier != null) {
				referencedItem = getRefedItem(item, itemIdentifier);
			}
			//if reference is for a parent item or ITSELF, then don't do weird computations based on it (align/expand)
			if (referencedItem != null && item.isXFormsItem() && (isItemAParent(item, referencedItem) || isItemAParent(referencedItem, item)))
				referencedItem = null;
			if (referencedItem == item) {
				referencedItem = null;
			}
			// Only items whose build order is not greater than this item's are used as references;
			// later ones yield null.
			if (referencedItem != null && referencedItem.getBuildOrder() > item.getBuildOrder())
				referencedItem = null;	
			return referencedItem;	
	}

	/**
	 * Modify the location and locking flags based on the itemlocation attribute.
	 * @param descriptor name of the itemlocation 'part', like the x value
	 * @param modifier1 value of the itemlocation part (e.g., x = 12)
	 * @param modifier2	for combination of 'parts', the second part and its value
	 * @return true if the modification was successful
	 * @throws UWIException
	 */
	private boolean adjustItemLocation(String descriptor, String modifier1, String modifier2)
		throws UWIException {

		boolean result = false;
		AbstractMeasurableItem firstItem = null;
		AbstractMeasurableItem secondItem = null;

		//for absolute x attribute
		if (descriptor.equals("x")) {
			// An empty or missing value leaves the location unchanged, but the descriptor still
			// counts as handled.
			if (modifier1 != null && !"".equals(modifier1)) {
				//set the exact x value for the left edge of the item
				location.x = FOMUtils.stringToInt(modifier1);
				if (controllerItem != null) {
					//if a controller Item
					// then make the controller row offset the origin
					// so the item at 0,0 is at the controllerRow rect's x,y
					location.x += controllerRow.getWidgetRect().x;
				} else {
					//otherwise offset by the left inset (standard border)
					location.x += 4;	
				}
				
				//turn on the locking flag for the x value
				location.leftEdgeLocked = true;
			}
			result = true;
		} 
		//for absolute y attribute
		else if (descriptor.equals("y")) {
			if (modifier1 != null && !"".equals(modifier1)) {
				location.y = FOMUtils.stringToInt(modifier1);
				if (controllerItem != null) {
					location.y += controllerRow.getWidgetRect().y;
				} else {
					// A 5 pixel top inset is used here, against 4 for x.
					location.y += 5;
				}
				location.topEdgeLocked = true;
			}
			result = true;
		} 
		//for absolute width attribute
		else if (descriptor.equals("width")) {
			if (modifier1 != null && !"".equals(modifier1)) {
				location.w = FOMUtils.stringToInt(modifier1);
				location.widthChangedFromDefault = true;
				//lock the right and left edge flags, as drawn at absolute x, width
				location.rightEdgeLocked = location.leftEdgeLocked = true;
			}
			result = true;
		}
		//for absolute height 
		else if (descriptor.equals("height")) {
			if (modifier1 != null && !"".equals(modifier1)) {
				location.h = FOMUtils.stringToInt(modifier1);
				location.heightChangedFromDefault = true;
				//lock the top and bottom edges of the item
				location.bottomEdgeLocked = location.topEdgeLocked = true;
			}
			result = true;
		} 
		else if (descriptor.equals("offsetx")) {
			//for and offset in the x-direction
			if (modifier1 != null && !"".equals(modifier1)) {
				// The offset is relative to whatever x is current, so it depends on the entries
				// processed before it.
				location.x += FOMUtils.stringToInt(modifier1);
			}
			result = true;
		} 
		else if (descriptor.equals("offsety")) {
			//for an offset in the y-direction
			//	(can be negative, in which case it moves up/left
			if (modifier1 != null && !"".equals(modifier1)) {
				location.y += FOMUtils.stringToInt(modifier1);
			}
			result = true;
		} 
		else if (descriptor.equals("expandwidth")) {
			//for expansions of the border horizontally
			int tempModInt = 0x80000000;
			if (modifier1 != null && !"".equals(modifier1))
				tempModInt = FOMUtils.stringToInt(modifier1);
			// Changes that would leave a width of zero or less are ignored. With w=50, "-20" gives
			// 30, but "-60" is skipped.
			if ((location.w + tempModInt) > 0) {
				//increment the width based on the specified modifier
				//	can be a contraction (i.e., negative expansion)
				location.w += tempModInt;
				//mark width as locked (i.e,. the size of the item is fixed)
				//    though the x position is a variable
				location.widthChangedFromDefault = true;
				location.rightEdgeLocked = location.leftEdgeLocked = true;
			}
			result = true;
		} 
		else if (descriptor.equals("expandheight")) {
			//for an expansion of the height of the item
			int tempModInt = 0x80000000;
			if (modifier1 != null && !"".equals(modifier1))
				tempModInt = FOMUtils.stringToInt(modifier1);
			if ((location.h + tempModInt) > 0) {
				//expand expand the height based on the modifier
				//    can be a contraction
				location.h += tempModInt;
				//mark height and top/bottom edges as locked
				location.heightChangedFromDefault = true;
				location.bottomEdgeLocked = location.topEdgeLocked = true;
			}
			result = true;
		} 
		else if (descriptor.equals("within")) {
			// no-op: 'within' does not change the location
			result = true;
		} 
		//for the special alignment determiners based on 2 items
		else if (descriptor.equals("alignhorizbetween") || descriptor.equals("alignvertbetween")) {
			// Both references must resolve; otherwise nothing moves and false is returned.
			firstItem = getRelativelyReferencedItem(modifier1);
			secondItem = getRelativelyReferencedItem(modifier2);
			if (firstItem != null && secondItem != null) {
				result =  updateCoords(descriptor, firstItem, secondItem);
			}
		} 
		else {//for any descriptor associated with relatively referenced items -- e.g., 
			//     above
			//     below
			firstItem = getRelativelyReferencedItem(modifier1);
			if (firstItem != null) {
				result = updateCoords(descriptor, firstItem);
			}
		}

		return result;
	}

	/**
	 * Adjust the location and lock flag based on XFDL pre-7 style of itemlocation
	 * @param options	list of values used for the itemlocation -- 
	 *    e.g., x, 5
	 * @return whether the item was successfully processed
	 * @throws UWIException
	 */
	private boolean adjustItemLocationPre7(List options) throws UWIException {
		//get the part of the itemlocation item to change
		Iterator iterator = options.iterator();
		// The list is never empty here, because getPre7ItemLocation only adds lists that have at
		// least one token.
		String modifier = (String) iterator.next();
		boolean result = false;
		AbstractMeasurableItem firstItem = null;
		AbstractMeasurableItem secondItem = null;

		//if the item is ignored in the itemlocation property, then it renders from standard rules
		if (modifier.equals("within")) {
			return true;
		} 
		//for absolute/offset/extent values
		else if (modifier.equals("absolute") || modifier.equals("offset") || modifier.equals("extent")) {
			//first double value is the x coord
			int newX = 0;
			//	second double value is the y coord
			int newY = 0;
			String strNewX = null;
			String strNewY = null;
			//get the first modifier, 's x value
			if (iterator.hasNext()) {
				strNewX = (String) iterator.next();
				if (strNewX != null)
					newX = FOMUtils.stringToInt(strNewX);
			}
			//get the second, Y value
			if (iterator.hasNext()) {
				strNewY = (String) iterator.next();
				if (strNewY != null)
					newY = FOMUtils.stringToInt(strNewY);
			}
			//for absolute x,y modifications
			if (modifier.equals("absolute")) {
				// The same 4 and 5 pixel insets as the post-7 x and y without a controller. A
				// missing coordinate counts as 0.
				location.x = newX + 4;
				location.y = newY + 5;
			}
			//for offsets in the x and/or y direction
			else if (modifier.equals("offset")) {
				location.x += newX;
				location.y += newY;
			}		
			//update/lock the width and height cooridinates of the overall item 
			else if (modifier.equals("extent")) {
				location.w = newX;
				location.h = newY;
				// An extent fixes all four edges, because both size values are explicit.
				location.bottomEdgeLocked = location.topEdgeLocked = location.rightEdgeLocked = location.leftEdgeLocked = true;
				location.heightChangedFromDefault = location.widthChangedFromDefault = true;
			}
			result = true;

		} 
		
		//for relative based determinations 
		else {
			if (iterator.hasNext())
				firstItem = getRelativelyReferencedItem((String) iterator.next());

			//special case for the 2 item alignment (pre-7 value)
			if ((modifier.equals("alignhorizbetween") || modifier.equals("alignvertbetween")) || (firstItem == null)) {
				if (iterator.hasNext())
					secondItem = getRelativelyReferencedItem((String) iterator.next());
				if (firstItem != null && secondItem != null) {
					result = updateCoords(modifier, firstItem, secondItem);
				}
			} else {
				result = updateCoords(modifier, firstItem);
			}
		}

		return result;
	}

	/**
	 * Change coords and lock flags.
	 * @param modifier			type of change to do
	 * @param otherBB			other bounding box, if any
	 * @return whether the change was successful
	 * @throws UWIException
	 */
	private boolean updateCoords(String modifier, AbstractMeasurableItem otherBB)
		throws UWIException {

		boolean result = true;
		//need to align. do a bit more modification
		if (modifier.indexOf("align") == 0) {
			// The prefix is stripped before dispatch, so "alignt2b" becomes "t2b" and "expandr2l"
			// becomes "r2l".
			result = align(modifier.substring(5), otherBB);
		} 
		else if (modifier.indexOf("expand") == 0) {
			//need to expand to points
			result = expand(modifier.substring(6), otherBB);
		} 
		else if (modifier.equals("below")) {//new top = incoming top + incoming height
			// The 5 pixel gap is added only when the reference item is displayed; "after" uses 4
			// in the same way.
			location.y = otherBB.getBoundingY() + otherBB.getBoundingHeight() + 
			              (otherBB.getDisplay() ? 5 : 0);
			
			//x-value should be the same as that for the incoming bounding box
			location.x = otherBB.getBoundingX();
			//lock the x/y value
			location.topEdgeLocked = location.leftEdgeLocked = true;

		} else if (modifier.equals("after")) {//new left = incoming left + incoming width
			location.x = otherBB.getBoundingX() + otherBB.getBoundingWidth() + 
			              (otherBB.getDisplay() ? 4 : 0);
			//y-value is the top of the incoming bounding box
			location.y = otherBB.getBoundingY();
			//lock the x/y value
			location.topEdgeLocked = location.leftEdgeLocked = true;

		} else if (modifier.equals("before")) {//new right = incoming left - gap
			// before and above subtract the current width or height, so any size change must come
			// earlier in the list to be taken into account.
			location.x =
				otherBB.getBoundingX() - 4 - location.w;
			location.y = otherBB.getBoundingY();
			//lock the x/y value
			location.topEdgeLocked = location.rightEdgeLocked = true;

		} else if (modifier.equals("above")) {//new bottom = incoming top - gap
			location.y =
				otherBB.getBoundingY() - 5 - location.h;
			location.x = otherBB.getBoundingX();
			//lock the x/y value
			location.bottomEdgeLocked = location.leftEdgeLocked = true;

		} else {
			result = false;
		}
		return result;
	}

	/**
	 * @param how
	 * @param otherBB
	 * @return
	 */
	private boolean expand(String how, AbstractMeasurableItem otherBB)
		throws UWIException {

		boolean result = true;

		// The accepted form is exactly "<edge>2<target>", for example "t2b".
		if (how.charAt(1) != '2')
			return false;

		if (how.length() != 3)
			return false;

		switch (how.charAt(0)) {

			case 't' : //top edge expansion option
				result = expandTopEdge(how.charAt(2), otherBB);
				break;

			case 'b' : //bottom edge expansion option
				result = expandBottomEdge(how.charAt(2), otherBB);
				break;

			case 'l' : //left edge expansion option
				result = expandLeftEdge(how.charAt(2), otherBB);
				break;

			case 'r' : //right edge expansion option
				result = expandRightEdge(how.charAt(2), otherBB);
				break;

			default :
				result = false;

		}
		return result;
	}

	private boolean expandTopEdge(char toWhat, AbstractMeasurableItem otherBB)
		throws UWIException {

		boolean result = true;
		int newTop = 0;

		switch (toWhat) {

			case 't' : //to top of otherBB
				newTop = otherBB.getBoundingY();
				break;

			case 'b' : //to bottom of otherBB
				newTop = otherBB.getBoundingY()
					+ otherBB.getBoundingHeight();
				// For reference items older than the version tested, the new edge lands one pixel
				// lower, and the same adjustment is used in the other edge methods.
				if (!otherBB.isVersionAtLeast(117441280))
					newTop++;
				break;

			case 'c' : //to center of otherBB
				newTop = otherBB.getBoundingY()
					+ (otherBB.getBoundingHeight() >> 1);
				break;

			default :
				result = false;
		}

		if (result == true) {
			// The bottom edge stays put and the height absorbs the move: y=100, h=20, newTop=80
			// gives h=40, y=80.
			location.h = location.h + (location.y - newTop);
			location.y = newTop;
			location.heightChangedFromDefault = true;
			location.topEdgeLocked = true;
		}

		return result;
	}

	private boolean expandBottomEdge(char toWhat, AbstractMeasurableItem otherBB) {
		boolean result = true;
		int newBottom = 0;

		switch (toWhat) {

			case 't' : //to top of otherBB
				// Edges here are inclusive pixel positions, so the bottom sits one pixel above the
				// reference top.
				newBottom = otherBB.getBoundingY() - 1;
				break;

			case 'b' : //to bottom of otherBB
				newBottom = otherBB.getBoundingY()
					+ otherBB.getBoundingHeight()
					- 1;
				break;

			case 'c' : //to center of otherBB
				newBottom = otherBB.getBoundingY()
					+ (otherBB.getBoundingHeight() >> 1);
				break;

			default :
				result = false;
		}

		if (result == true) {
			// Top stays fixed and the height is the inclusive span: y=10, reference y=50 h=20 with
			// 'b' gives newBottom 69 and h=60.
			location.h = newBottom - location.y + 1;
			location.heightChangedFromDefault = true;
			location.bottomEdgeLocked = true;
		}

		return result;
	}

	private boolean expandLeftEdge(char toWhat, AbstractMeasurableItem otherBB)
		throws UWIException {

		boolean result = true;
		int newLeft = 0;

		switch (toWhat) {

			case 'l' : //to left of otherBB
				newLeft = otherBB.getBoundingX();
				break;

			case 'r' : //to right of otherBB
				newLeft = otherBB.getBoundingX()
					+ otherBB.getBoundingWidth();
				if (!otherBB.isVersionAtLeast(117441280))
					newLeft++;
				break;

			case 'c' : //to center of otherBB
				newLeft = otherBB.getBoundingX()
					+ (otherBB.getBoundingWidth() >> 1);
				break;

			default :
				result = false;

		}

		if (result == true) {
			// The right edge stays fixed while x moves to newLeft and the width absorbs the
			// difference.
			location.w = location.w + (location.x - newLeft);
			location.x = newLeft;
			location.widthChangedFromDefault = true;
			location.leftEdgeLocked = true;
		}
		return result;

	}

	private boolean expandRightEdge(char toWhat, AbstractMeasurableItem otherBB) {

		boolean result = true;
		int newRight = 0;

		switch (toWhat) {

			case 'l' : //to left of otherBB
				newRight = otherBB.getBoundingX() - 1;
				break;

			case 'r' : //to right of otherBB
				newRight = otherBB.getBoundingX() + otherBB.getBoundingWidth() - 1;
				break;

			case 'c' : //to center of otherBB
				newRight =
					otherBB.getBoundingX() + (otherBB.getBoundingWidth() >> 1);
				break;

			default :
				result = false;
		}
		if (result == true) {
			// Inclusive span as for the bottom edge: x=0 and newRight=99 gives w=100.
			location.w = newRight - location.x + 1;
			location.widthChangedFromDefault = true;
			location.rightEdgeLocked = true;
		}
		return result;

	}

	private boolean align(String how, AbstractMeasurableItem otherBB)
		throws UWIException {

		boolean result = true;
		// Accepted names are "<edge>2<target>" with a target in r, l, t, b or c, plus "vertc2c"
		// and "horizc2c", which are routed by their first letter to a vertical or horizontal
		// center alignment.
		if ((
			((how.charAt(1) == '2') && (how.length() == 3))
				&& ("rltbc".indexOf(how.charAt(2)) > -1))
			|| how.equals("vertc2c")
			|| how.equals("horizc2c")) {
			// The results of the edge and center methods are not passed back; only an unmatched
			// first letter makes this return false.
			switch (how.charAt(0)) {
				case 'b' : //for bottom edge alignment option
					alignBottomEdge(how.charAt(2), otherBB);
					break;
				case 't' : //for top edge alignment option
					alignTopEdge(how.charAt(2), otherBB);
					break;
				case 'r' : //for right edge alignment option
					alignRightEdge(how.charAt(2), otherBB);
					break;
				case 'l' : //for left edge alignment option
					alignLeftEdge(how.charAt(2), otherBB);
					break;
				case 'c' : //for center alignment option
					alignCenter(how.charAt(2), otherBB);
					break;
				case 'h' :
				case 'v' :
					alignCenter(how.charAt(0), otherBB);
					break;
				default :
					result = false;
					break;
			}
		} else {
			result = false;
		}

		return result;
	}

	private boolean alignCenter(char toWhat, AbstractMeasurableItem otherBB) {
		boolean result = true;
		switch (toWhat) {

			case 't' : //for alignment of bounding box center to otherBB top
				// Halving drops the remainder, so h=21 puts the center 10 pixels below y.
				location.y =
					otherBB.getBoundingY() - (location.h >> 1);
				break;

			case 'b' : //for alignment of bounding box center to otherBB bottom
				location.y =
					otherBB.getBoundingY()
						+ otherBB.getBoundingHeight()
						- 1
						- (location.h >> 1);
				break;

			case 'l' : //for alignment of bounding box center to otherBB left
				location.x =
					otherBB.getBoundingX() - (location.w >> 1);
				break;

			case 'r' : //for alignment of bounding box center to otherBB right
				location.x =
					otherBB.getBoundingX()
						+ otherBB.getBoundingWidth()
						- 1
						- (location.w >> 1);
				break;

			case 'h' : //for alignment of bounding box center to otherBB horizontal center
				location.x =
					otherBB.getBoundingX()
						+ (otherBB.getBoundingWidth() >> 1)
						- (location.w >> 1);
				break;

			case 'v' : //for alignment of bounding box center to otherBB vertical center
				location.y =
					otherBB.getBoundingY()
						+ (otherBB.getBoundingHeight() >> 1)
						- (location.h >> 1);
				break;

			default :
				result = false;
				break;
		}

		//locking the updated center coordinate
		if ("lrh".indexOf(toWhat) > -1) {
			location.rightEdgeLocked = location.leftEdgeLocked = true;
		} else {
			location.bottomEdgeLocked = location.topEdgeLocked = true;
		}

		return result;
	}

	private boolean alignBottomEdge(char toWhat, AbstractMeasurableItem otherBB)
		throws UWIException {

		boolean result = true;
		switch (toWhat) {

			case 't' : //for alignment of bounding box bottom edge to otherBB top edge
				location.y =
					otherBB.getBoundingY() - location.h;
				if (!otherBB.isVersionAtLeast(117441280))
					location.y--;
				break;

			case 'b' : //for alignment of bounding box bottom edge to otherBB bottom edge
				location.y =
					otherBB.getBoundingY()
						+ otherBB.getBoundingHeight()
						- location.h;
				break;

			case 'c' : //for alignment of bounding box bottom to otherBB center
				location.y =
					otherBB.getBoundingY()
						+ (otherBB.getBoundingHeight() >> 1)
						- location.h;
				break;

			default :
				result = false;
				break;
		}

		//modifying the y value, so y is already locked)
		location.bottomEdgeLocked = true;

		return result;
	}

	private boolean alignTopEdge(char toWhat, AbstractMeasurableItem otherBB)
		throws UWIException {

		boolean result = true;

		switch (toWhat) {

			case 'b' : //for alignment of bounding box top edge to otherBB bottom edge
				location.y = otherBB.getBoundingY() + otherBB.getBoundingHeight();
				if (!otherBB.isVersionAtLeast(117441280))
					location.y++;
				break;

			case 't' : //for alignment of bounding box top edge to otherBB top edge
				location.y = otherBB.getBoundingY();
				break;

			case 'c' : //for alignment of bounding box top to otherBB center
				location.y = otherBB.getBoundingY() + (otherBB.getBoundingHeight() >> 1);
				break;

			default :
				result = false;
				break;
		}

		//modifying the y value, so y is already locked)
		location.topEdgeLocked = true;

		return result;
	}

	private boolean alignLeftEdge(char toWhat, AbstractMeasurableItem otherBB)
		throws UWIException {

		boolean result = true;

		switch (toWhat) {

			case 'r' : //for alignment of bounding box left edge to otherBB right edge
				location.x = otherBB.getBoundingX() + otherBB.getBoundingWidth();
				if (!otherBB.isVersionAtLeast(117441280))
					location.x++;
				break;

			case 'l' : //for alignment of bounding box left edge to otherBB left edge
				location.x = otherBB.getBoundingX();
				break;

			case 'c' : //for alignment of bounding box left to otherBB center
				location.x = otherBB.getBoundingX() + (otherBB.getBoundingWidth() >> 1);
				break;

			default :
				result = false;
				break;

		}

		//modifying the x value, so x is flagged as used)
		location.leftEdgeLocked = true;

		return result;
	}

	private boolean alignRightEdge(char toWhat, AbstractMeasurableItem otherBB)
		throws UWIException {

		boolean result = true;

		switch (toWhat) {

			case 'r' : //for alignment of bounding box right edge to otherBB right edge
				location.x = otherBB.getBoundingX() + otherBB.getBoundingWidth() - location.w;
				break;

			case 'l' : //for alignment of bounding box right edge to otherBB left edge
				location.x = otherBB.getBoundingX() - location.w;
				if (!otherBB.isVersionAtLeast(117441280))
					location.x--;
				break;

			case 'c' : //for alignment of bounding box right to otherBB center
				location.x = otherBB.getBoundingX() + (otherBB.getBoundingWidth() >> 1) - location.w;
				break;

			default :
				result = false;
				break;
		}

		//modifying the x value, so x is flagged as used)
		location.rightEdgeLocked = true;

		return result;
	}

	/**
	 * Process an item's alignment needs, based on two items.
	 * @param modifier attribute of itemlocation
	 * @param OtherBB1	first item to check for alignment
	 * @param OtherBB2	second item to check for alignment
	 * @return whether the information was able to process the alignment
	 */
	private boolean updateCoords(String modifier, AbstractMeasurableItem OtherBB1, AbstractMeasurableItem OtherBB2) {
		if (modifier.equals("alignhorizbetween")) {
			//align between 2 other items (Left first, then Right)
			alignHorizBetween(OtherBB1, OtherBB2);
		} else if (modifier.equals("alignvertbetween")) {
			//align between 2 other items (Above first, then Below)
			alignVertBetween(OtherBB1, OtherBB2);
		}
		// Always true; a name other than the two "between" forms leaves the location unchanged.
		return true;
	}
	/**
	 * Vertical alignment between bbAbove and bbBBelow.
	 * @param bbAbove	reference item above
	 * @param bbBBelow	reference item below
	 */
	private void alignVertBetween(AbstractMeasurableItem bbAbove, AbstractMeasurableItem bbBBelow) {
		//find a middle location between the above and that below BB		
		int newCenter = (bbAbove.getBoundingY() + bbAbove.getBoundingHeight() - 1 + bbBBelow.getBoundingY()) >> 1;
		//place the top of this item so it is centered there
		location.y = (newCenter - (location.h >> 1));
		//lock the new y coord
		location.bottomEdgeLocked = location.topEdgeLocked = true;
	}
	/**
	 * Horizontal alignment between bbLeft and bbRight.
	 * @param bbLeft	reference item on the left
	 * @param bbRight	reference item on the right
	 */
	private void alignHorizBetween(AbstractMeasurableItem bbLeft, AbstractMeasurableItem bbRight) {
		//find a middle location between the left and right BB
		int newCenter = (bbLeft.getBoundingX() + bbLeft.getBoundingWidth() - 1 + bbRight.getBoundingX()) >> 1;
		//place this bounding box so it is centered there
		location.x = (newCenter - (location.w >> 1));
		//mark the new x coord as locked
		location.rightEdgeLocked = location.leftEdgeLocked = true;
	}

	//pre-defined suboptional attributes for the itemlocation attribute
	private static String[] itemLocationSubOptions =
		{"alignhorizbetween", "alignvertbetween"};

	
	/**
	 * Get post-7.0 item location details from the XFDL document
	 * @param item The GUI component whose location is being retrieved.
	 * @return a List, where each item is an Object array of size 2.
	 *  The first item of that array is the name of the location and
	 *  	the second the location (or list of locations if a
	 *  combo e.g., alignhorizbetween.x=20  alignhorizbetween.y=15)
	 * @throws UWIException
	 */
	public static List getPost7ItemLocation(AbstractMeasurableItem item)
		throws UWIException {

		// Forms below the post-7 threshold get an empty list.
		List result = new ArrayList(); //for the final array of location string values
		//if above post-7.0 default
		if (item.getFormVersion() >= 117441024) {
			//get the array of item location sub options for the item and their value(s)
			StringListHolder optionNames = new StringListHolder();
			StringListHolder optionValues = new StringListHolder();
			item.getSource().getOption(
				"itemlocation",
				itemLocationSubOptions,
				optionNames,
				optionValues);
			//if you could look at each sub option and get its value(s)
			if (optionNames.value != null 
			    && !(optionNames.value.length == 1 && optionNames.value[0].equals("itemlocation"))) {
				for (int i = 0; i < optionNames.value.length; i++) {
					//strip out the 'itemlocation.' prefix
					String subOptionName = optionNames.value[i];
					subOptionName =
						subOptionName.substring("itemlocation.".length(), subOptionName.length());				
					//get the first value and set that as the first modifier
					String modifier1 = optionValues.value[i];
					String modifier2 = null; // only used if 2 values (e.g., alignvertbetween.x)
					//find where a nested suboption name starts, if any
					int subsubOptionStart =	subOptionName.indexOf(".");
					if (subsubOptionStart > 0) {
						//if we have e.g., alignhorizbetween.x and alignhorizbetween.y
						//	then this is a single more 'complex' value
						//	so combine 2 name value pairs into single value pair
						if (i + 1 < optionNames.value.length) {
							//get the next ???.value pair and confirm it is the same
							//   attribute
							String nextSubOptionName = optionNames.value[i + 1];
							nextSubOptionName =
								nextSubOptionName.substring("itemlocation.".length(), nextSubOptionName.length());
							// Two entries are merged only when the next entry's name, after the
							// prefix is removed, has the same base name before the dot as this one.
							// The second entry is then consumed by the extra increment.
							if (nextSubOptionName.startsWith(subOptionName.substring(0, subsubOptionStart + 1))) {
								modifier2 = optionValues.value[i + 1];	
								i++;
							} 
						}
						//reset the suboption name to base itemlocation type (drop ???.x/y
						subOptionName = subOptionName.substring(0, subsubOptionStart);
					}
					//put String values for suboptions into a list
					if(modifier2 != null){
						// if modifier2 is defined, we have two values for this 
						//   the value of the attribute should be a list of the values
						List modifiers = new ArrayList();
						modifiers.add(modifier1);
						modifiers.add(modifier2);						
						result.add(new Object[]{ subOptionName, modifiers });
					} else {
						//put the single value (or first of two values)
						result.add(new Object[]{ subOptionName, modifier1 });		
					}
					
				}
			}
		}
		return result;
	}

	/**
	 * Get pre-7.0 item location value from the XFDL item element itself.
	 * @param item a GUI item to get it's pre-7.0 itemlocation values for
	 * @return a list of locations, each with a list of elements (first should be the location type,
	 * 	second the value(s) of the location)
	 * @throws UWIException
	 */
	public static List getPre7ItemLocation(AbstractMeasurableItem item)
		throws UWIException {

		List result = new LinkedList();//LinkedList to preserve order of elements added to list

		//find the itemlocation array to see if has relevant attributes
		if (item.getItemFNP() != null && item.getFormVersion() < 117441024) {
			//get the first itemlocation elements
			FormNodeP anOption =
				item.getItemFNP().dereferenceEx(
					null,
					"itemlocation[0]",
					0,
					65536,
					null);
			//loop until all itemlocations of relevance are read
			while (anOption != null) {
				FormNodeP nextNode = null;
				//get the pre 7.0 itemlocation children, if any present - otherwise it is a null list
				nextNode = anOption.getChildren();
				if(nextNode != null){
					if (anOption.isXFDL()){ //if it is XFDL at the pre-7.0 level
						//build the whitespace separated list of values
					    String str = nextNode.buildTabbedList();
						//start parsing
						StringTokenizer tabTok = new StringTokenizer(str);
						//if we have items in the tokenizer -- that is, we have location info
						if (tabTok.hasMoreTokens()) {
							List options = new LinkedList();
							
							//add all of the items to an array
							while (tabTok.hasMoreTokens()) {
								String  token	= tabTok.nextToken();
								if(token.length() > 0){
									options.add(token);
								}	
							}
							//put the itemlocation data array into the calling array
							result.add(options);	
						}
					}
				}
				// Sibling nodes are read in document order, which is the order the entries are
				// applied.
				anOption = anOption.getNext();	
			}	

		}
		
		return result;
	}

	

}
