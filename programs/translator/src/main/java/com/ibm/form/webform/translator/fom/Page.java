/*
 * Builds the model of one form page from its node tree and answers lookups on it. The constructor
 * reads the page's children once: an optional leading global node, then items that are recorded in
 * a SID map, with measurable items split between a toolbar list (items of the page's first
 * toolbar) and a normal list and chained in document order. After that the steps run in a fixed
 * order: radio defaults, controller first and last tabs, the page-level next tab target (which
 * searches both finished lists), then positioning. Later lookups by SID go through the item map,
 * cell tables and help maps, chosen by bit flags.
 */
package com.ibm.form.webform.translator.fom;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ibm.form.webform.translator.PreProcess.ReferenceCache;
import com.ibm.form.webform.translator.fom.item.AbstractItem;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.item.ActionItem;
import com.ibm.form.webform.translator.fom.item.DataItem;
import com.ibm.form.webform.translator.fom.item.FormGlobalItem;
import com.ibm.form.webform.translator.fom.item.GlobalItem;
import com.ibm.form.webform.translator.fom.item.HelpItem;
import com.ibm.form.webform.translator.fom.item.ItemFactory;
import com.ibm.form.webform.translator.fom.item.PageGlobalItem;
import com.ibm.form.webform.translator.fom.item.ToolbarItem;
import com.ibm.form.webform.translator.fom.option.UFVSettingsOption;
import com.ibm.form.webform.translator.fom.positioning.Positionable;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Page
{
	/**
	 * Bit flags to combine with | for getItemBySID; each enables one search stage, and the stages
	 * are tried in the order item map, cells, help items.
	 */
	public static final int SEARCH_ITEM_LIST = 1;
	public static final int SEARCH_CELLS = 2;
	public static final int SEARCH_HELPITEMS = 4;
	
	private FOM containingFOM;
	private FormNodeP pageFNP;
	private ReferenceCache refCache;
	
	private String pageSID;
	/**
	 * Keyed by the item's SID without a page prefix; a later item with the same SID replaces the
	 * earlier entry.
	 */
	private Map itemMap = new HashMap();
	
	private MeasurableItemList toolbarItemList;
	private MeasurableItemList normalItemList;
	/**
	 * Cached by getToolbarSID; populate compares each item's containing toolbar SID against it to
	 * choose the toolbar list.
	 */
	private String firstToolbarSID = null;
	/**
	 * Set when the first-toolbar lookup finds nothing, so getContainingToolbarSID returns null at
	 * once for every item.
	 */
	private boolean pageHasNoToolbar = false;
	
	/**
	 * Resolved in the constructor from the page global's traversal literal; overrideFocusedItem
	 * may replace it later.
	 */
	private AbstractVisibleItem pageGlobalNextTabItem = null;
	private AbstractVisibleItem firstVisibleItem = null;
	private AbstractVisibleItem lastVisibleItem = null;
	private RadioGroupList radioGroups = new RadioGroupList();
	/**
	 * Keyed by Integer option type code; values are wrapped so a stored null still counts as
	 * known.
	 */
	private Map optionDefaults = new HashMap();	
	

	/**
	 * On the global page this and globalItem are the same object; on other pages globalItem is the
	 * page global and this one comes from the FOM.
	 */
	private FormGlobalItem formGlobalItem;
	private GlobalItem globalItem = null;
	private ToolbarItem toolbarItem = null;	
	
	public Page (FOM fom, FormNodeP page) throws UWIException
	{
		containingFOM = fom;
		pageFNP = page;		
		refCache = new ReferenceCache();
		pageSID = refCache.getRef (pageFNP);
		// Must run before populate, because populate relies on firstToolbarSID and
		// pageHasNoToolbar being set.
		toolbarItemList = new MeasurableItemList (getToolbarSID(), this);
		normalItemList = new MeasurableItemList ((String) null, this);
		populate();
		// Radio defaults can only be settled once populate has added every radio to its group.
		radioGroups.processDefaults();
		toolbarItemList.fillControllerFirstLastTabs();
		normalItemList.fillControllerFirstLastTabs();
		setPageGlobalNextTabItem(); // Needs toolbarItemList and normalItemList built
		// Positioning runs last, after both lists hold all items and their tab data.
		toolbarItemList.positionListItems();
		normalItemList.positionListItems();
	}
	
	private void populate() throws UWIException
	{
		FormNodeP currItemFNP = null;
		if (pageFNP != null)
			currItemFNP = pageFNP.getChildren();
		FormNodeP globalFNP = null;
		// The global node is taken only when it is the first child and has ref code 8200;
		// otherwise the factory receives null and every child is treated as an item.
		if ((currItemFNP != null) && (currItemFNP.getRefCode() == 8200))
		{
			globalFNP = currItemFNP;
			currItemFNP = currItemFNP.getNext();
		}
		
		if (isGlobalPage())
		{
			globalItem = formGlobalItem = ItemFactory.createFormGlobalItem(globalFNP, this);
		}
		else
		{
			globalItem = ItemFactory.createPageGlobalItem(globalFNP, this);
			formGlobalItem = containingFOM.getFormGlobalItem();
		}
		addItem(globalItem);
		
		FOMContext creationContext = new FOMContext();
		Positionable toolbarPositioningPredecessor = null;
		Positionable normalPositioningPredecessor = null;
		AbstractMeasurableItem previousItem = null;
		
		// The inner loop skips nodes that are controlled or not measurable, but still registers
		// the first toolbar node and any data or action nodes among them. The checks are
		// independent, so a node matching several kinds is added once per kind. The outer part
		// handles one measurable node per pass and stops at the end of the child list.
		while (true)
		{
			while ((currItemFNP != null)
					&& (isControlled(currItemFNP)
							|| !AbstractItem.isMeasurableItemType(currItemFNP.getRefCode())))
			{
				if (AbstractItem.isToolbarItem(currItemFNP.getRefCode()) && (toolbarItem == null))
				{
					toolbarItem = ItemFactory.createToolbarItem(currItemFNP, this);
					addItem(toolbarItem);
				}
				if (AbstractItem.isDataItem(currItemFNP.getRefCode()))
				{
					DataItem dataItem = ItemFactory.createDataItem(currItemFNP, this);
					addItem(dataItem);
				}
				if (AbstractItem.isActionItem(currItemFNP.getRefCode()))
				{
					ActionItem actionItem = ItemFactory.createActionItem(currItemFNP, this);
					addItem(actionItem);
				}
				currItemFNP = currItemFNP.getNext();
			}
			
			if (currItemFNP == null)
				break;
			
			AbstractMeasurableItem newItem = null;
			String toolbarSID = getContainingToolbarSID(currItemFNP);
			// Items in any toolbar other than the first one go to the normal list.
			if (toolbarSID != null && toolbarSID.equals(firstToolbarSID))
			{
				newItem = ItemFactory.createMeasurableItem(currItemFNP, toolbarPositioningPredecessor,
						toolbarItemList, creationContext);
				toolbarPositioningPredecessor = newItem;
			}
			else
			{
				newItem = ItemFactory.createMeasurableItem(currItemFNP, normalPositioningPredecessor,
						normalItemList, creationContext);
				normalPositioningPredecessor = newItem;
			}
			// Each list keeps its own positioning predecessor, but the prev/next root chain links
			// all measurable items across both lists in document order.
			if (previousItem != null)
			{
				previousItem.setNextRootItem(newItem);
				newItem.setPrevRootItem(previousItem);
			}
			previousItem = newItem;
			currItemFNP = currItemFNP.getNext();
		}
	}
	
	void addMeasurableItem(AbstractMeasurableItem newItem) throws UWIException
	{
		// The first visible item is set once and the last is overwritten each time, so they end up
		// as the first and last visible items in add order.
		if (newItem.isVisible())
		{
			AbstractVisibleItem visibleItem = (AbstractVisibleItem) newItem;
			if (getFirstVisibleItem() == null)
				setFirstVisibleItem(visibleItem);
			setLastVisibleItem(visibleItem);
			
			// Visible items with type code 8207 are handed to the radio groups.
			if (visibleItem.getItemTypeCode() == 8207)
				radioGroups.addRadio(visibleItem);
		}
		addItem (newItem);
	}
	
	void addItem (AbstractItem newItem)
	{
		itemMap.put (newItem.getSID(), newItem);
	}
	
	public PageGlobalItem getPageGlobalItem()
	{
		// On the global page globalItem is a FormGlobalItem, so this throws instead of casting;
		// isModifiable therefore also throws there.
		if (isGlobalPage())
			throw new IllegalStateException();
		return (PageGlobalItem) globalItem;
	}
	
	public FormGlobalItem getFormGlobalItem()
	{
		return formGlobalItem;
	}
	
	public ToolbarItem getToolbarItem()
	{
		return toolbarItem;
	}	
	
	public boolean isXFormsDoc() throws UWIException
	{
		return (getContainingFormInstance().getXFormsProcessor() != null);
	}
	
	// isModifiable
	// this method simply returns whether the current page is modifiable or not
	public boolean isModifiable() throws UWIException 
	{
		// The constant is compared first, so a null setting gives false.
		return "on".equals(getPageGlobalItem().getUFVSetting(
			UFVSettingsOption.SUBOPTION_MODIFIABLE, null));
	}
	
	public boolean isGlobalPage()
	{
		// Case-sensitive: a page counts as global only when its SID is exactly "global".
		return pageSID.equals("global");
	}
	
	private boolean isControlled(FormNodeP itemFNP) throws UWIException
	{
		// An item counts as controlled only in an XForms document whose controlled-item processor
		// returns a controller for it.
		if (isXFormsDoc())
		{
			Node itemNode = Singletons.omUtils().convertToNode(itemFNP);
			XFormsControlledItemProcessor cip = getContainingFormInstance().getXFormsCIProcessor();
			if (cip == null)
				return false;
			return (cip.getController(itemNode) != null);
		}
		return false;
	}
	
	public FormNodeP getFNP()
	{
		return pageFNP;
	}
	
	public String getPageSID()
	{
		return pageSID;
	}
	
	public FOM getContainingFOM()
	{
		return containingFOM;
	}
	
	public FormInstance getContainingFormInstance()
	{
		return containingFOM.getContainingFormInstance();
	}
	
    public MeasurableItemList getNormalItemList()
    {
        return normalItemList;
    }
    
    public MeasurableItemList getToolbarItemList()
    {
    	return toolbarItemList;
    }
    
    public boolean inDisplayMode()
    {
        return !getContainingFormInstance().isInPrintMode();
    }

    public boolean inPrintMode()
    {
        return getContainingFormInstance().isInPrintMode();
    }
    
	public String getToolbarSID() throws UWIException
	{
		// The dereference is cached only when it finds a toolbar; when none is found the flag is
		// set and later calls run the lookup again.
		if (firstToolbarSID == null)
		{
			FormNodeP firstToolbar = pageFNP.dereferenceEx(null, null, 8211,
					327681, null);
			if (firstToolbar != null)
				firstToolbarSID = refCache.getSID(firstToolbar);
			else
				pageHasNoToolbar = true;
		}
		return firstToolbarSID;
	}    
    
    public String getContainingToolbarSID(FormNodeP itemFNP) throws UWIException
    {
		if (pageHasNoToolbar)
			return null;
    	
    	// The item's own toolbar is used first; failing that, in XForms documents the controller
    	// chain is climbed until some controller lies in a toolbar or the chain ends.
    	String toolbarName = FOMUtils.getToolbarSID(itemFNP);
    	if (toolbarName == null)
    	{
    		if (isXFormsDoc() && (getContainingFormInstance().getXFormsCIProcessor() != null))
    		{
    			Node controllerNode = getContainingFormInstance().
    				getXFormsCIProcessor().getController(Singletons.omUtils().convertToNode(itemFNP));
    			while (controllerNode != null)
    			{
    				FormNodeP controllerItem = Singletons.omUtils().convertToFormNodeP(controllerNode);
    				toolbarName = FOMUtils.getToolbarSID(controllerItem);
    				if (toolbarName != null)
    					break;
    				controllerNode = getContainingFOM().getContainingFormInstance().
    					getXFormsCIProcessor().getController(controllerNode);
    				
    			}
    		}
    	}
    	
    	return toolbarName;
    }
    
    public AbstractItem getItemBySID(String SID)
    {
        return getItemBySID(SID, SEARCH_ITEM_LIST);
    }
    
    public AbstractItem getItemBySID (String SID, int searchFlags)
    {
		AbstractItem item = null;
		if (SID != null)
		{
	    	// Only the first dot splits. For "PAGE1.FIELD1" dotPosition is 5, baseSID "FIELD1" and
	    	// pageSID "PAGE1"; for "FIELD1" dotPosition is -1, so substring(0) keeps the whole
	    	// string and pageSID is null.
	    	int dotPosition = SID.indexOf ("."); 
			String baseSID = SID.substring (dotPosition + 1);
			String pageSID = (dotPosition == -1) ? null : SID.substring (0, dotPosition);
			// The item map is searched only for unqualified SIDs or ones whose page matches,
			// ignoring case; the cell search below uses baseSID whatever the page prefix.
			if ((pageSID == null || getPageSID().equalsIgnoreCase(pageSID))
					&& ((searchFlags & SEARCH_ITEM_LIST) != 0))
				item = (AbstractItem) itemMap.get (baseSID);
			if ((item == null) && ((searchFlags & SEARCH_CELLS) != 0))
			{	
				item = normalItemList.getCellGroupTable().getCell(baseSID);
				if (item == null)
					item = toolbarItemList.getCellGroupTable().getCell(baseSID);
			}
			if ((item == null) && ((searchFlags & SEARCH_HELPITEMS) != 0))
			{
				// Help maps are keyed by page-qualified SIDs, so the page name is prepended before
				// the lookup, normal list first, then toolbar.
				String fullSID = FOMUtils.prependPageName(SID, getPageSID());
	    		item = (HelpItem) normalItemList.getHelpMap().get(fullSID);
	    		if (item == null)
	    			item = (HelpItem) toolbarItemList.getHelpMap().get(fullSID);
			}
		}
        return item;
    }
    
    /**
     * Searches the SID map for a particular SID mapping.
     */
    public AbstractItem getItemByMappedSID(String mappedSID) throws UWIException
    {
    	// The mapping is read from the form instance held in Singletons, not from this page's
    	// containing instance.
    	String SID = XFormsUtils.getSidFromMapping(Singletons.formInstance().getFormFNP(), mappedSID);
    	
        return getItemBySID(SID);
    }
    
	public void overrideFocusedItem(AbstractVisibleItem focusedItem)
	{
		// A null argument is ignored, so the existing target stays.
		if (focusedItem != null)
			pageGlobalNextTabItem = focusedItem;
	}
	
	public AbstractVisibleItem getPageGlobalNextTabItem()
	{
		return pageGlobalNextTabItem;
	}
	
	public boolean isRadioChecked (AbstractVisibleItem radioItem)
	{
		return radioGroups.isRadioChecked (radioItem);
	}
    
    public AbstractVisibleItem getFirstVisibleItem()
    {
        return firstVisibleItem;
    }
    
    public AbstractVisibleItem getLastVisibleItem()
    {
        return lastVisibleItem;
    }
    
    public AbstractVisibleItem getFirstVisibleNormalItem()
    {
    	return normalItemList.getFirstVisibleItem();
    }
    
	/**
	 * Follows traversal references from currRef until it reaches a tabbable item and returns it.
	 * It returns null when a reference cannot be resolved or found in either list, or when the
	 * chain repeats a reference it has already seen. References that are unqualified or qualified
	 * with this page are resolved through the item lists. Any other reference is dereferenced
	 * through the page node, and the next reference is read from that node's literal.
	 */
	private AbstractVisibleItem setTraversalNode(Map itemToTraversalOptionMap, String ourPageRef,
			FormNodeP page, AbstractVisibleItem startItem, String currRef, boolean doNext,
			boolean allowToolbar, int depth) throws UWIException
	{
		Vector visitedList = new Vector();
		AbstractVisibleItem returnItem = null;
		while (returnItem == null)
		{
			// The first branch takes refs with no dot, or with a dot after position 0 that begin
			// with this page's SID and a dot; refs with a leading dot or another page go to the
			// else branch.
			if ((currRef.indexOf('.') < 0)
					|| ((currRef.indexOf('.') > 0) && currRef.startsWith(ourPageRef + ".")))
			{
				String itemSID = null;
				if (currRef.indexOf('.') > 0)
					itemSID = currRef.substring(ourPageRef.length() + 1);
				else if ((startItem != null) && isXFormsDoc() && (startItem.getController() != null))
				{
					int controllerType = startItem.getController().getControllerType();
					// For these controller types an unqualified ref is first resolved as a
					// neighbour of startItem's node, and that node's SID replaces the ref.
					if (controllerType == 6
							|| controllerType == 7
							|| controllerType == 5
							|| controllerType == 4)
					{
						Node refedNode = (startItem.getXFormsCIP() != null) ? startItem
								.getXFormsCIP().getNeighbour(startItem.getItemNode(), currRef) : null;
						if (refedNode != null)
						{
							FormNodeP refedFNP = Singletons.omUtils().convertToFormNodeP(refedNode);
							StringHolder sidHolder = new StringHolder();
							refedFNP.getInfoEx(null, null, null, sidHolder, null);
							itemSID = sidHolder.value;
						}
					}
				}
				if (itemSID == null)
					itemSID = currRef;
				AbstractMeasurableItem tabTargetItem = normalItemList.getItemBySID(itemSID);
				if (tabTargetItem == null)
				{
					// Toolbar items are accepted in this branch when allowToolbar is set or at
					// depth 0.
					if (allowToolbar || depth == 0)
						tabTargetItem = toolbarItemList.getItemBySID(itemSID);
					if (tabTargetItem == null)
						break;
				}
				if (tabTargetItem.isTabbable())
				{
					returnItem = (AbstractVisibleItem) tabTargetItem;
					break;
				}
				// The next ref comes from the caller's map; if it has no entry for the item,
				// currRef becomes null and the check below ends the loop.
				currRef = (String) itemToTraversalOptionMap.get(tabTargetItem);
				AbstractMeasurableItem tempMisItem = normalItemList.getItemBySID(currRef);
				if ((tempMisItem == null) && allowToolbar)
					tempMisItem = toolbarItemList.getItemBySID(currRef);
				startItem = (tempMisItem instanceof AbstractVisibleItem) ? (AbstractVisibleItem) tempMisItem
						: null;
				// A ref seen before, bare or page-qualified, stops the loop so a cycle of
				// non-tabbable items cannot repeat forever; the starting ref is never added to the
				// list.
				if ((currRef != null)
						&& (!visitedList.contains(currRef))
						&& (!visitedList.contains(FOMUtils
								.prependPageName(currRef, ourPageRef))))
					visitedList.add(currRef);
				else
					break;
			}
			else
			{
				FormNodeP tabTargetNode = page.dereferenceEx(null, currRef, 0,
						131072, null);
				// Toolbar targets are rejected here only when allowToolbar is false and depth is
				// not 0.
				if ((tabTargetNode == null)
						|| (!allowToolbar && (depth != 0) && FOMUtils
								.isInToolbar(tabTargetNode)))
					break;
				AbstractMeasurableItem tabTargetItem = normalItemList.getItemBySID(currRef);
				if (tabTargetItem == null)
					tabTargetItem = toolbarItemList.getItemBySID(currRef);
				if (tabTargetItem == null)
					break;
				if (tabTargetItem.isTabbable())
				{
					returnItem = (AbstractVisibleItem) tabTargetItem;
					break;
				}
				String traversalValue = tabTargetNode.getLiteralByRefEx(null, null,
						doNext ? 16417 : 16418, null, null);
				if (traversalValue == null)
					break;
				currRef = traversalValue;
				AbstractMeasurableItem tempMisItem = normalItemList.getItemBySID(currRef);
				if ((tempMisItem == null) && allowToolbar)
					tempMisItem = toolbarItemList.getItemBySID(currRef);
				startItem = (tempMisItem instanceof AbstractVisibleItem) ? (AbstractVisibleItem) tempMisItem
						: null;
				if (visitedList.contains(currRef)
						|| visitedList
								.contains(FOMUtils.prependPageName(currRef, ourPageRef)))
					break;
				visitedList.add(currRef);
			}
		}
		
		return returnItem;
	}
    
	public void setOptionDefault(int optionTypeCode, Object value)
	{
		optionDefaults.put(new Integer(optionTypeCode), new OptionValueHolder(value));
	}

	public boolean isOptionDefaultKnown(int optionTypeCode)
	{
		// True even when the stored value is null, because the holder itself is present.
		return (optionDefaults.get(new Integer(optionTypeCode)) != null);
	}

	public Object getOptionDefault(int optionTypeCode)
	{
		OptionValueHolder currEntry = (OptionValueHolder) optionDefaults.get(new Integer(optionTypeCode));
		return (currEntry != null) ? currEntry.value : null;
	}


	private static class OptionValueHolder
	{
		Object value;
		
		OptionValueHolder(Object value)
		{
			this.value = value;
		}
	}
	
	public void dump (OutputStreamWriter osw)
	{
	    // The toolbar list is written before the normal list.
	    toolbarItemList.dump (osw);
	    normalItemList.dump (osw);
	}	 
	
	private void setFirstVisibleItem(AbstractVisibleItem firstVisibleItem)
	{
		this.firstVisibleItem = firstVisibleItem;
	}	
    
	private void setLastVisibleItem(AbstractVisibleItem lastVisibleItem)
	{
		this.lastVisibleItem = lastVisibleItem;
	}
    
    private void setPageGlobalNextTabItem() throws UWIException
    {
		// The literal is read from the page's first child, whatever its ref code.
		FormNodeP pageGlobal = pageFNP.getChildren();
        String pageGlobalNext = (pageGlobal != null)
        		? pageGlobal.getLiteralByRefEx(null, null, 16417, null, null) : null;
        if ((pageGlobalNext != null) && (pageGlobalNext.length() != 0))
        {
            pageGlobalNext = FOMUtils.prependPageName (pageGlobalNext, pageSID);
    		Map itemToNextOptionMap = new HashMap();
    		// setPageGlobalNextTabItem passes an empty map, so a non-tabbable target in this page
    		// ends the search. allowToolbar is false, but depth 0 still lets the first lookup
    		// match a toolbar item. When nothing is found, pageGlobalNextTabItem keeps its earlier
    		// value.
    		AbstractVisibleItem tabItem = setTraversalNode(itemToNextOptionMap, pageSID, pageFNP,
    				null, pageGlobalNext, true, false, 0);
    		if (tabItem != null)
    			pageGlobalNextTabItem = tabItem;
        }
    }    
}
