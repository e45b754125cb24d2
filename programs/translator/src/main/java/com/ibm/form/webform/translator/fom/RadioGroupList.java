/*
 * Sorts radio items into named groups and decides which radio in each group counts as checked. The
 * group name is the controller's page-qualified SID, or else a literal read from the item's node;
 * items with neither belong to no group, and isRadioChecked reports them as checked.
 * processDefaults must run after every radio has been added, since the default depends on the
 * whole group.
 */
package com.ibm.form.webform.translator.fom;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.item.AbstractControllerItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RadioGroupList
{
	  /**
	   * Maps each radio item to its group; namedGroupMap maps group names to groups.
	   */
	  private Map itemGroupMap = new HashMap();
	  private Map namedGroupMap = new HashMap();

	public RadioGroupList()
	{
		super();
	}

	public void addRadio(AbstractVisibleItem radioItem) throws UWIException
	{
		String groupName = null;
		AbstractControllerItem controller = radioItem.getController();
		if (controller != null)
			groupName = new StringBuffer().append(controller.getPageSID()).append('.').append(controller.getSID()).toString();
		else
			groupName = radioItem.getItemFNP().getLiteralByRefEx(null, null, 16398, null, null);
		if (groupName != null)
		{
			RadioGroup group = (RadioGroup) namedGroupMap.get(groupName);
			if (group == null)
			{
				group = new RadioGroup();
				namedGroupMap.put(groupName, group);
			}
			itemGroupMap.put(radioItem, group);
			group.addItem (radioItem);
		}
	}

	public boolean isRadioChecked (AbstractVisibleItem radioItem)
	{
		RadioGroup group = (RadioGroup) itemGroupMap.get(radioItem);
		if (group != null)
			return group.isChecked(radioItem);
		// Ungrouped radios report true.
		return true;
	}
	
	public void processDefaults() throws UWIException
	{
		if (namedGroupMap.size() > 0)
		{
			Iterator groupIter = namedGroupMap.values().iterator();
			while (groupIter.hasNext())
			{
				RadioGroup currGroup = (RadioGroup) groupIter.next();
				currGroup.processDefault();
			}
		}
	}	
	
	/**
	 * A radio whose value is "on" becomes checked, and a later "on" replaces it. In a group
	 * without one, the last other radio added is the default unless the group is
	 * XForms-controlled. isChecked reports that default without storing it, and processDefault
	 * writes "on" to its node.
	 */
	private class RadioGroup 
	{
		private AbstractVisibleItem lastAddedItem;
		private AbstractVisibleItem checkedItem;
		private boolean isXFormsRadioGroup = false;
		
		void addItem(AbstractVisibleItem item) throws UWIException
		{
			String value = item.getItemFNP().getLiteralByRefEx (null, null, 16438, null, null);
			if (!isXFormsRadioGroup)
			{
				AbstractControllerItem controller = item.getController();
				// Once any member has a controller of type 4, the group stays marked as
				// XForms-controlled for all later additions.
				if ((controller != null) && (controller.getControllerType() == 4))
					isXFormsRadioGroup = true;
			}
			if ("on".equals (value))
				checkedItem = item;
			else
				lastAddedItem = item;
		}
		
		boolean isChecked (AbstractVisibleItem item)
		{
			AbstractVisibleItem selectedItem = checkedItem;
			if ((selectedItem == null) && (lastAddedItem != null) && !isXFormsRadioGroup)
				selectedItem = lastAddedItem;
			return (item == selectedItem);
		}
		
		void processDefault() throws UWIException
		{
			if ((checkedItem == null) && (lastAddedItem != null) && !isXFormsRadioGroup)
				lastAddedItem.getItemFNP().setLiteralByRefEx(null, null, 16438, null, null, "on");
		}
	}	

}
