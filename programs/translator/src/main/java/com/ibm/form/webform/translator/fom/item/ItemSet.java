package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a nested Map for one item's read-only attributes. Shape: {iContextName: {formInstance,
 * iContextName, itemSets: {attributes: {itemSetName, className, items: {name: {itemName, values:
 * {xmlLang: value}, isReadOnly}}}}}}.
 */
public class ItemSet
{
	private Map attributes = null;
	private String xmlLang = null;
	private String iContextName = null;
	
	//	Builds the nested Map structure that describes the read-only attribute
	//	item set of the given item.
	public ItemSet(String formInstance, AbstractVisibleItem item, String xmlLang) throws UWIException
	{
		this.xmlLang = xmlLang;
		// An item with SID "FIELD1" gets the key "FIELD1_iContext".
		iContextName = item.getSID() + "_iContext";
		attributes = new HashMap();
		
		Map iContext = new HashMap();
		Map attributeSet = new HashMap();
		Map itemSet = new HashMap();
		Map anItem = new HashMap();
		
		attributes.put(iContextName, iContext);
		//iContext --- formInstance, iContextName, itemSets
		
		iContext.put("formInstance", formInstance);
		iContext.put("iContextName", iContextName);
		iContext.put("itemSets", attributeSet);
		//attributeSet --- attributes
		attributeSet.put("attributes", itemSet);
		//itemSet --- itemSetName, className, items
		itemSet.put("itemSetName", "attributes");
		itemSet.put("className", "ManagedItemSet");
		itemSet.put("items", anItem);
		//anItem --- [item name] -> itemName, values, isReadOnly
	}
	
	//	These attributes get added after the ItemSet instance is created.
	public void addItem(String name, String value)
	{
		Map iContext = (Map)attributes.get(iContextName);
		Map attributeSet = (Map)iContext.get("itemSets");
		Map itemSet = (Map)attributeSet.get("attributes");
		Map anItem = (Map)itemSet.get("items");
		
		// Adding a name a second time replaces the earlier entry.
		anItem.put(name, getItemAsMap(name, value));
	}
	
	//	Each attribute ends up being represented by a map of the 'itemName', 'values',
	//	and 'isReadOnly' fields.
	private Map getItemAsMap(String name, String value)
	{
		// Each item holds one value, keyed by the xmlLang fixed at construction. isReadOnly is the
		// string "true", not a Boolean.
		Map anItem = new HashMap();
		Map values = new HashMap();
		
		anItem.put("itemName", name);
		anItem.put("values", values);
		anItem.put("isReadOnly", "true");
		
		values.put(xmlLang, value);
		return anItem;
	}
	
	public Map getAttributes() {
		// This returns the live map, so later addItem calls show up in it.
		return attributes;
	}
}
