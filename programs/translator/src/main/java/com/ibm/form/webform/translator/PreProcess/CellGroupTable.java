package com.ibm.form.webform.translator.PreProcess;

import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ibm.form.webform.translator.fom.MapOptionSource;
import com.ibm.form.webform.translator.fom.item.CellItem;
import com.ibm.form.webform.translator.fom.item.ItemFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that provides a lookup table for the list of cells in a group.  It is
 * used to keep track of defined cell groups, so that we don't have to continuously 
 * go to the DOM to read values that we've seen before.
 */
public class CellGroupTable
{
	/**
	 * cellGroupMap maps an internal group name to its list of cells, and cellMap maps a cell SID
	 * to its cell across all groups. The group key can be null, for non-XForms items without a
	 * group, which HashMap allows.
	 */
	private Map cellGroupMap = new HashMap();
	private Map cellMap = new HashMap();
	
	
	/**
	 * addGroup must run first for this group, or the get returns null and the add fails. A later
	 * cell with the same SID replaces the earlier one in cellMap but not in the earlier list.
	 */
	private void addCell(String group, CellItem cell)
		throws UWIException
	{
		List cellList = (List) cellGroupMap.get(group);
		cellList.add(cell);
		cellMap.put(cell.getSID(), cell);
	}
	
	
	private void addGroup(String group)
	{
		// Add a cell group to the current set of known groups.
		if (false == cellGroupMap.containsKey(group))
		{
			cellGroupMap.put(group, new ArrayList());
		}
	}
	
	
	/**
	 * A null or empty group stays null for non-XForms items. For XForms items it becomes the item
	 * reference plus "-Group", so reference R maps to "R-Group".
	 */
	private String internalizeGroup(String group, FormNodeP item, boolean isXFormsItem)
		throws UWIException
	{
		if (group == null || "".equals(group))
			// XForms items without a group get a made-up group name based on their own reference.
			return (isXFormsItem && item != null) ? item.getReference() + "-Group" : null;
		else
			return group;
	}
	
	/**
	 * Return the cell that has the specified SID reference value.  Cells are
	 * explicitly registered in the CellGroupTable when they're requested using
	 * the getCellList() method, so this method will only find those cells.
	 * @param SID  the SID of the cell
	 * @return the cell, or null if it has not been registered
	 */
	public CellItem getCell(String SID)
	{
		return (CellItem) cellMap.get(SID);
	}
	
	
	/**
	 * Get the list of cells for a given group.  If the list has already been
	 * defined in the cache, those values will be returned.  If the group is not
	 * yet known, it will be built from the XForms cell properties or looked up
	 * in the form.
	 * 
	 * @param group  the name of the group to get, or null for the default no-group cells
	 * @param itemFNP  FormNodeP value for the item
	 * @param inputNode  the ICAP DOM node for the item
	 * @param cip  the ICAP input control processor
	 * @return the list of cells for this group.
	 * @throws UWIException
	 */
	public List getCellList(String group, FormNodeP itemFNP, Node inputNode, XFormsControlledItemProcessor cip)
		throws UWIException
	{
		List cellList = null;

		// translate the group to an internal group name for the cells
		String internalGroup = internalizeGroup(group, itemFNP, (cip != null));

		// If the group is not defined in the cell list yet, then build it.
		cellList = (List) cellGroupMap.get(internalGroup);
		// A group is built only once. Later calls return the same cached list object, so changes a
		// caller makes to it are seen by every later caller.
		if (cellList == null)
		{
			// Make sure an entry for the group exists
			addGroup(internalGroup);
			
			// Explicitly define cell values
			int      cellCount;
			String[] cellLabels = null;
			String[] cellValues = null;
			
			if (cip != null)
			{
				cellLabels = cip.getPropertyList(inputNode, "no-cell-labels");
				cellValues = cip.getPropertyList(inputNode, "no-cell-values");
			}

			// XForms value lists take priority over form lookup. The cell count is the number of
			// values, so extra labels are ignored and missing labels leave "label" unset.
			if (cellValues != null)
			{
				cellCount = cellValues.length;

				for (int i = 0; i < cellCount; i++)
				{
					// LinkedHashMap keeps the options in insertion order: label, value, type,
					// active.
					Map options = new LinkedHashMap();
					
					// Check if there is a label for the current cell
					if (cellLabels != null && i < cellLabels.length)
						options.put("label", cellLabels[i]);

					// Get the value of the current cell
					if (cellValues != null && i < cellValues.length)
						options.put("value", cellValues[i]);

					options.put("type", "select");
					options.put("active", "on");
					
					// Add the cell to the list
					addCell(internalGroup, ItemFactory.createCellItem(new MapOptionSource(options), itemFNP.getFormVersion(), itemFNP.getXMLLang()));
				}
			}
			else
			{
				FormNodeP currNodeP = null;
				// With a null group the form lookup is skipped, so the cached list stays empty.
				if (group != null)
				{
					// Find the first cell declared for the group.
					currNodeP = itemFNP.getParent().dereferenceEx(null, group, 8195, 196609, null);
				}

				// Loop until a node cannot be found
				while (currNodeP != null)
				{
					// Add the cell to the list
					addCell(internalGroup, ItemFactory.createCellItem(currNodeP, itemFNP.getFormVersion(), itemFNP.getXMLLang()));
	
					// Find the next cell in the group
					currNodeP = currNodeP.dereferenceEx(null, group, 8195, 196608, null);
				}
			}
			
			// Now get the new group that was just constructed
			cellList = (List) cellGroupMap.get(internalGroup);
		}

		return cellList;
	}
}
