package com.ibm.form.platform.service.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps each item twice: valueList holds insertion order and valueMap finds it by id. Both must
 * always hold the same Value objects, so any add or remove has to update both.
 */
public class SelectionList
{
	private Map<Object, Value>	valueMap	= new HashMap<Object, Value>();
	private List<Value>			valueList	= new ArrayList<Value>();

	private Value				selected;

	/*******************************************************************************************************************
	 * This method takes the selection list back to its initialization state
	 */
	public void clear()
	{
		valueMap.clear();
		valueList.clear();
		selected = null;
	}

	/*******************************************************************************************************************
	 * This method returns if the list is empty
	 */
	public boolean isEmpty()
	{
		return valueList.size() == 0;
	}

	/*******************************************************************************************************************
	 * This method sets the selected item of the list based on the id.
	 * 
	 * @param id
	 */
	public void setSelected(Object id)
	{
		// An id that is not in the list makes lookup return null, which clears the selection.
		setSelected(lookup(id));
	}

	/*******************************************************************************************************************
	 * This method sets the selected item of the list.
	 * 
	 * @param value
	 */
	public void setSelected(Value value)
	{
		selected = value;
	}

	/*******************************************************************************************************************
	 * This method returns the selected item
	 * 
	 * @return Value
	 */
	public Value getSelected()
	{
		return selected;
	}

	/*******************************************************************************************************************
	 * This method returns the object associated with the selected item
	 * 
	 * @return Object
	 */
	public Object getSelectedObject()
	{
		return selected == null ? null : selected._object;
	}

	/*******************************************************************************************************************
	 * This method returns the list
	 * 
	 * @return List<Value>
	 */
	public List<Value> getValues()
	{
		// This is the live list, not a copy. Changes made through it do not reach valueMap or the
		// selection.
		return valueList;
	}

	/*******************************************************************************************************************
	 * This method returns the value based on the id
	 * 
	 * @param id
	 * @return Value
	 */
	public Value lookup(Object id)
	{
		return valueMap.get(id);
	}

	/*******************************************************************************************************************
	 * This method adds a locale to the list
	 * 
	 * @param value
	 */
	public void add(Object value)
	{
		// Only a Locale is added; any other type is ignored. The id is the locale's string form,
		// e.g. "en_US", and the shown text is its display name in the default locale.
		if (value instanceof Locale)
		{
			add(value.toString(), ((Locale) value).getDisplayName(), value);
		}
	}

	/*******************************************************************************************************************
	 * This method adds a new value to the list
	 * 
	 * @param id
	 * @param value
	 */
	public void add(Object id, Object value)
	{
		add(id, value, null);
	}

	/*******************************************************************************************************************
	 * This method adds a new value and an object to the list
	 * 
	 * @param id
	 * @param value
	 * @param object
	 */
	public void add(Object id, Object value, Object object)
	{
		// Adding an id that is already present replaces its value and object in place. The item
		// keeps its list position, and a selection holding it stays valid.
		Value v = valueMap.get(id);
		if (v == null)
		{
			v = new Value(id, value, object);
			valueMap.put(id, v);
			valueList.add(v);
		}
		else
		{
			v._value = value;
			v._object = object;
		}
	}

	/**
	 * This class provides the selection list values.
	 */
	public class Value
	{
		Object	_id;
		Object	_value;
		Object	_object;

		/*******************************************************************************************************************
		 * This constructor represents the list value
		 * 
		 * @param id
		 * @param value
		 */
		public Value(Object id, Object value)
		{
			this(id, value, null);
		}

		/*******************************************************************************************************************
		 * This constructor represents the list value
		 * 
		 * @param id
		 * @param value
		 * @param object
		 */
		public Value(Object id, Object value, Object object)
		{
			_id = id;
			_value = value;
			_object = object;
		}

		/*******************************************************************************************************************
		 * This method returns the list item id
		 * 
		 * @return Object
		 */
		public Object getId()
		{
			return _id;
		}

		/*******************************************************************************************************************
		 * This method returns the list value
		 * 
		 * @return Object
		 */
		public Object getValue()
		{
			return _value;
		}

		/*******************************************************************************************************************
		 * This method returns the object associated with the list item
		 * 
		 * @return Object
		 */
		public Object getObject()
		{
			return _object;
		}

		/*******************************************************************************************************************
		 * This method returns if the list item is selected
		 * 
		 * @return boolean
		 */
		public boolean isSelected()
		{
			// Value does not override equals, so this is an identity check: only the exact
			// instance held as the selection counts as selected.
			return equals(SelectionList.this.getSelected());
		}
	}

	/*******************************************************************************************************************
	 * This method returns the selected item's hashcode
	 * 
	 * @return int
	 */
	public int hashCode()
	{
		// Matches equals below: it hashes the selected id, and falls back to the identity hash
		// when nothing is selected.
		if (selected == null)
		{
			return super.hashCode();
		}

		return selected._id.hashCode();
	}

	/*******************************************************************************************************************
	 * This method returns if the selected item's id equals the given object
	 * 
	 * @param obj
	 * @return boolean
	 */
	public boolean equals(Object obj)
	{
		// Compares the given object with the selected item's id, not with another list. For
		// example, equals("a") is true while the item with id "a" is selected. Null matches a list
		// with no selection.
		if (obj == null)
		{
			return selected == null;
		}
		else if (selected == null)
		{
			return false;
		}

		return selected._id.equals(obj);
	}
}
