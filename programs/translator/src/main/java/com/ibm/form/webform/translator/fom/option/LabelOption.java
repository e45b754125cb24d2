/*
 * Keeps an item's label text together with the item it belongs to, so that reading the text can
 * honour the item's suppress-label flag at that moment. create fills in a missing value from the
 * XForms UI for XForms items and returns null when no value results. The static getters read a
 * null option as an empty string, and isEqual treats two null options as equal.
 */
package com.ibm.form.webform.translator.fom.option;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.dom.Element;
import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;

/**
 * LabelOption is representation of User-Software interface mark of Item
 */

public class LabelOption
{	
	/////////////// Construction	

	private LabelOption(String value_, AbstractMeasurableItem item_) throws UWIException
	{
		value = value_;
		item = item_;
	}


	// get value
	private String getValue()
	{
		// Suppression is checked on each read rather than at creation, so a change to the item's
		// flag shows up in later reads.
		if ( (item != null) && item.getSuppressLabel())
		{
			return "";
		}
		
		return value;
	}


    private String getValueIgnoreSuppression()
    {
        return value;
    }

	
	public boolean equals(Object thatObject)
	{
		if (this == thatObject )
        {
			return true;
        }

		if (thatObject instanceof LabelOption) 
		{
			LabelOption that = (LabelOption) thatObject;

			// Comparison goes through getValue, so suppression applies: two labels with different
			// text on items that both suppress labels compare equal, since both read "".
			if (this.getValue() == null)
			{
				return that.getValue() == null;
			}
			else
			{
				return this.getValue().equals(that.getValue());
			}
		}
		else
        {
			return false;
        }
	}


	public static LabelOption create(String value, AbstractMeasurableItem item) throws UWIException
	{			
		Element xformsElement = null;
		
		// A value is derived only when none was given and the item is an XForms item; an explicit
		// value, even an empty one, is kept as is.
		if ((value == null) && (item != null) && (item.isXFormsItem()))
		{
			int itemType  = item.getItemTypeCode();
			StringHolder xformsElementValue_io =  new StringHolder();
	
			// For type 8203 the label is read only if an "output" control element is found. Type
			// 8214 stays null and yields no option, and type 8194 is never looked up. Any other
			// type takes its text from the holder that the control lookup fills.
			if ((itemType == 8203) && (item.getXFormsUIP() != null))
			{
				xformsElement = item.getXFormsUIP().getXFormInputControlElement(item.getItemNode(), "output", (String) null, xformsElementValue_io);
				if (xformsElement != null)
				{
					value = item.getXFormsUIP().getLabelValue(item.getItemNode());

				}
			}
			else if (itemType == 8214)
			{
				value = null;
			}
			else if ((itemType != 8194) && (item.getXFormsUIP() != null))
			{
				xformsElement = item.getXFormsUIP().getXFormInputControlElement(item.getItemNode(), (String) null, "label", xformsElementValue_io);
				value = xformsElementValue_io.value;
			}
		}
		
		// A null value produces no option object at all, which the static getters then read as "".
		return (value != null) ?  new LabelOption(value, item) : null;
	}
	
			
	public static String getValue(LabelOption option) 
	{
		// A missing option reads as an empty label, the same as a suppressed one.
		return (option == null) ? "" : option.getValue(); 
	}


    public static String getValueIgnoreSuppression(LabelOption option)
    {
        return (option == null) ? "" : option.getValueIgnoreSuppression(); 
    }
	
	
	public static boolean isEqual(LabelOption option1, LabelOption option2) 
	{
		if (option1 == null && option2 == null)
		{
			return true;
		}
		else if (option1 == null || option2 == null)
		{
			return false;
		}
		else
		{
			return option1.equals(option2);
		}
	}

		
	/////////////// Private data

	private String value;
	private  AbstractMeasurableItem item;
}
