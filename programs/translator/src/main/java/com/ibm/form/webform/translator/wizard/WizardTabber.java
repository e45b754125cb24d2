package com.ibm.form.webform.translator.wizard;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.item.AbstractControllerItem;
import com.ibm.form.webform.translator.fom.item.AbstractItem;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;

import java.util.HashSet;

/**
 * Performs custom tabbing over the items of a page. The class determines the next (or previous)
 * item that is able to accept focus based on the current item, taking into account the controller
 * the item is contained in.<BR/><BR/>
 * 
 * <b>IMPORTANT NOTE:</b>  When dealing with focus, locus of focus is NOT the same as locus of control.
 * Items that can never receive focus cannot be an important part of locus of control here.  Consider
 * an optiongroup or checkgroup:  you can move around in this group using the cursor keys, but in reality
 * the individual buttons contained by the optiongroup/checkgroup are the real locus of control.
 */
public class WizardTabber
{
	private Page itemList = null;

	/** Constructs a new instance using the specified page to manipulate*/
	public WizardTabber(Page itemList){
		this.itemList = itemList;
	}

	/**
	 * Retrieve the next item that can receive focus, given the original item.
	 * @param originalItem
	 * @param prev boolean flag to specify if we want next item versus prev item
	 * @return the item to focus, or the original item if none is found
	 * @throws UWIException
	 */
	public AbstractVisibleItem getNextItem(AbstractVisibleItem originalItem, boolean prev) 
	throws UWIException {
		AbstractVisibleItem returnItem = null;
		AbstractVisibleItem currItem = null;
		
		// Each pass adds its starting item here. Meeting an item a second time means the walk has
		// looped, so the original item is returned instead of spinning forever.
		HashSet visitedSet = new HashSet();

		// This is only updated when a controller exists. The inner loop also tests for a null
		// controller, so a stale value left from an earlier pass is never acted on.
		int controllerType = 0;
		currItem = originalItem;
		while (currItem != null){
			// an item seen twice means the tab order is cyclic; stay on the original item
			if (visitedSet.contains(currItem)){
				returnItem = originalItem;
				break;
			}
			if (returnItem != null){
				break;
			}

			visitedSet.add(currItem);

			AbstractControllerItem controller = currItem.getController();
			if (controller != null) controllerType = controller.getControllerType();
			// walk up through controllers of type 6 and 7 while they cannot supply a neighbour
			while (controller != null && (controllerType == 6 || 
					controllerType == 7)){
				if (prev)
					returnItem = controller.getPrevItem(currItem, true, this.itemList);
				else
					returnItem = controller.getNextItem(currItem, true, this.itemList);
				if (returnItem != null){
					break;
				}
				// This climbs one level. Later option and form-order lookups then start from the
				// outermost controller reached, not from the item inside it.
				currItem = controller;
				controller = controller.getController();
				if (controller != null) controllerType = controller.getControllerType();
			}

			if (returnItem == null){
				// no controller supplied a neighbour, so follow the item's own next/previous option
				if (prev){
					returnItem = getPrevOptionItem(currItem);
				}
				else{
					returnItem = getNextOptionItem(currItem);
				}
			}
			
			if (returnItem == null){
				returnItem = getNextObjectInForm(currItem, prev);
				if (returnItem == null){
					if (prev)
						returnItem = getLastObjectInForm();
					else
						returnItem = getFirstObjectInForm();
				}
			}
			
			// A focusable, visible, displayed controller is never returned itself; focus goes to
			// its first child (last when moving back). An empty controller is skipped in form
			// order, wrapping to the first or last visible item.
			while (returnItem != null && isController(returnItem)
					&& returnItem.getVisible()
					&& returnItem.getDisplay()
					&& FOMUtils.canHaveFocus(returnItem.getItemFNP())){
				AbstractVisibleItem newReturnItem = null;
				if (prev)
					newReturnItem = ((AbstractControllerItem)returnItem).getLastItem(itemList);
				else
					newReturnItem = ((AbstractControllerItem)returnItem).getFirstItem(itemList);
				if (newReturnItem != null){
					returnItem = newReturnItem;
				}
				else{
					newReturnItem = getNextObjectInForm(returnItem, prev);
					if (newReturnItem == null){
						if (prev)
							newReturnItem = getLastObjectInForm();
						else
							newReturnItem = getFirstObjectInForm();
					}
					returnItem = newReturnItem;
				}
			}
			
			// A candidate that cannot take focus becomes the next starting point and the outer
			// loop runs again. visitedSet stops this if every candidate is rejected.
			if (returnItem != null && 
					(
							!FOMUtils.canHaveFocus(returnItem.getItemFNP()) || 
							!returnItem.getVisible() || 
							!returnItem.getDisplay() ||
							isController(returnItem)
					)
			   ){
				currItem = returnItem;
				returnItem = null;
			}
			
			if (returnItem != null){
				break;
			}
		}
		
		// currItem is only ever reassigned to non-null values, so it is null here only when
		// originalItem was null. In that case the search starts from the first visible item of the
		// page.
		if (currItem == null){
			currItem = getFirstObjectInForm();
			if (currItem != null){
				if (!prev && FOMUtils.canHaveFocus(currItem.getItemFNP()) 
						&& currItem.getVisible() 
						&& currItem.getDisplay()
						&& !isController(currItem) ){
					returnItem = currItem;
				}
				else{
					// The recursion starts from a non-null item, so it cannot come back into this
					// branch.
					returnItem = getNextItem(currItem, prev);
				}
			}
		}
		
		return returnItem != null ? returnItem : originalItem;
	}

	/**
	 * Looks up the item named by the next option of the current item.
	 * @param currItem
	 * @return the referenced item, or null if none found
	 */
	private AbstractVisibleItem getNextOptionItem(AbstractVisibleItem currItem)
	throws UWIException {
		AbstractVisibleItem returnItem = null;
		// A missing option or an empty literal yields null, which makes getNextItem fall back to
		// form order.
		FormNodeP nextOption = currItem.getItemFNP().dereferenceEx(null, null, 16417, 65536, null);
		if (nextOption != null){
			String nextSID = nextOption.getLiteralEx(null);
			if (nextSID != null){
				returnItem = (AbstractVisibleItem)itemList.getItemBySID(nextSID);
			}
		}
		return returnItem;
	}

	/**
	 * Looks up the item named by the previous option of the current item.
	 * @param currItem
	 * @return the referenced item, or null if none found
	 */
	private AbstractVisibleItem getPrevOptionItem(AbstractVisibleItem currItem)
	throws UWIException {
		AbstractVisibleItem returnItem = null;
		FormNodeP prevOption = currItem.getItemFNP().dereferenceEx(null, null, 16418, 65536, null);
		if (prevOption != null){
			String nextSID = prevOption.getLiteralEx(null);
			if (nextSID != null){
				returnItem = (AbstractVisibleItem)itemList.getItemBySID(nextSID);
			}
		}
		return returnItem;
	}

	/**
	 * Finds the next (or previous) item in the form that can accept focus, starting from the
	 * given item. If the given item is null, the first (or last) visible item is returned.
	 * @param currentItem
	 * @param prev
	 * @return the item found, or null if none found
	 */
	private AbstractVisibleItem getNextObjectInForm(AbstractVisibleItem currentItem, boolean prev)
	throws UWIException {
		AbstractVisibleItem returnItem = null;
		FormNodeP nextItem = null;
		if (currentItem == null){
			if (prev){
				returnItem = getLastObjectInForm();
			}
			else{
				returnItem = getFirstObjectInForm();
			}
		}
		// This also runs when currentItem was null and the page has no visible item. The focus
		// lookups then return null for the null item.
		if (returnItem == null){
			if (prev){
				nextItem = getPrevFocusItemInForm(currentItem);
			}
			else{
				nextItem = getNextFocusItemInForm(currentItem);
			}
			if (nextItem != null){
				returnItem = (AbstractVisibleItem)itemList.getItemBySID(nextItem.getIdentifier());
			}
		}
		return returnItem;
	}

	/** Retrieves the first item in this form, without regard to context*/
	private AbstractVisibleItem getFirstObjectInForm(){
		return itemList.getFirstVisibleItem();
	}

	/** Retrieves the last item in this form, without regard to context*/
	private AbstractVisibleItem getLastObjectInForm(){
		return itemList.getLastVisibleItem();
	}

	/** 
	 * Retrieves the next item that can accept focus in the form tree.
	 * @param currItem the item to start the search from
	 * @return FormNodeP if one can be found, null otherwise
	 */
	private FormNodeP getNextFocusItemInForm(AbstractMeasurableItem currItem)
	throws UWIException {
		FormNodeP returnFNP = null;
		
		// check to make sure currItem isn't null
		if (currItem == null)
			return null;
		
		// The root-item chain is tried first, and its candidate is judged only by type code. The
		// raw node scan below is used only when there is no next root item, and it also requires
		// the item to be visible and displayed.
		AbstractMeasurableItem nextItem = currItem.getNextRootItem();
		if (nextItem != null){
			if (AbstractItem.canReceiveFocus(nextItem.getItemTypeCode()))
				returnFNP = nextItem.getItemFNP();
			else
				returnFNP = getNextFocusItemInForm(nextItem);
		}
		else{
			FormNodeP currentFNP = currItem.getItemFNP();
			if (currentFNP != null) currentFNP = currentFNP.getNext();
			while (currentFNP != null){
			    if (FOMUtils.canHaveFocus(currentFNP)){
			    	AbstractVisibleItem foundItem = (AbstractVisibleItem)itemList.getItemBySID(currentFNP.getIdentifier());
			    	if (foundItem != null && foundItem.getVisible() && foundItem.getDisplay()){
			    		returnFNP = currentFNP;
			    		break;
			    	}
			    }
				currentFNP = currentFNP.getNext();
			}
		}
		return returnFNP;
	}

	/** 
	 * Retrieves the previous item that can accept focus in the form tree.
	 * @param currItem the item to start the search from
	 * @return FormNodeP if one can be found, null otherwise
	 */
	private FormNodeP getPrevFocusItemInForm(AbstractMeasurableItem currItem)
	throws UWIException {
		FormNodeP returnFNP = null;
		
		if (currItem == null)
			return null;
		
		AbstractMeasurableItem prevItem = currItem.getPrevRootItem();
		if (prevItem != null){
			if (AbstractItem.canReceiveFocus(prevItem.getItemTypeCode()))
				returnFNP = prevItem.getItemFNP();
			else
				returnFNP = getPrevFocusItemInForm(prevItem);
		}
		else{
			FormNodeP currentFNP = currItem.getItemFNP();
			if (currentFNP != null) currentFNP = currentFNP.getPrevious();
			while (currentFNP != null){
			    if (FOMUtils.canHaveFocus(currentFNP)){
			    	AbstractVisibleItem foundItem = (AbstractVisibleItem)itemList.getItemBySID(currentFNP.getIdentifier());
			    	if (foundItem != null && foundItem.getVisible() && foundItem.getDisplay()){
			    		returnFNP = currentFNP;
			    		break;
			    	}
			    }
				currentFNP = currentFNP.getPrevious();
			}
		}
		return returnFNP;
	}

	/**
	 * Descends from a focusable controller to its first (or last) contained item.
	 * @param originalItem
	 * @param prev
	 * @return the resulting item
	 * @throws UWIException
	 */
	public AbstractVisibleItem getControllerFirst(AbstractVisibleItem originalItem, boolean prev)
	throws UWIException {
		// This matches the descent loop in getNextItem but also requires the controller to be
		// active. An inactive controller is returned as it is.
		AbstractVisibleItem returnItem = originalItem;
		while (returnItem != null 
				&& isController(returnItem)
				&& returnItem.getActive()
				&& returnItem.getVisible()
				&& returnItem.getDisplay()				
				&& FOMUtils.canHaveFocus(returnItem.getItemFNP())){
			AbstractVisibleItem newReturnItem = null;
			if (prev)
				newReturnItem = ((AbstractControllerItem)returnItem).getLastItem(itemList);
			else
				newReturnItem = ((AbstractControllerItem)returnItem).getFirstItem(itemList);
			if (newReturnItem != null){
				returnItem = newReturnItem;
			}
			else{
				newReturnItem = getNextObjectInForm(returnItem, prev);
				if (newReturnItem == null){
					if (prev)
						newReturnItem = getLastObjectInForm();
					else
						newReturnItem = getFirstObjectInForm();
				}
				returnItem = newReturnItem;
			}
		}
		return returnItem;
	}

	/**
	 * Determines whether the referenced item is a controller, based on its item type code
	 * @param item - Is the referenced FOM item
	 * @return boolean
	 * @throws UWIException
	 */
	public boolean isController(AbstractVisibleItem item)
	throws UWIException {
		// Only these two type codes count as controllers. Null gives false.
		boolean controller = false;
		if (item != null){
			switch (item.getItemTypeCode()) {
				case 8214:
				case 8215:
					controller = true;
					break;
			}			
		}
		return controller;
	}
}
