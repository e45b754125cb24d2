/*
 * Toolbar item on a page that owns a single background color option and passes its color changes
 * on to the page's toolbar items. The constructor pulls the raw bgcolor from the item's option
 * set, and getBgColor resolves it against the page global item's background when unset.
 * handleColorChange re-reads the option from the source node, builds a color change response and
 * appends a second response propagated to the visible items in the toolbar item list.
 * reevaluateColorOption reruns that handler only when the color is inherited.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.OptionSet;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ChangeResponseList;
import com.ibm.form.webform.translator.fom.changeResponse.ColorChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.option.ColorOption;
import com.ibm.form.webform.translator.fom.option.changepropagation.AbstractChangePropagator;
import com.ibm.form.webform.translator.fom.option.changepropagation.ColorChangePropagator;
import com.ibm.form.webform.translator.fom.option.changepropagation.ColorOptionDefaultValueProvider;

import java.util.ArrayList;

public class ToolbarItem extends AbstractItem implements ColorOptionDefaultValueProvider
{
	/**
	 * Parsed bgcolor; stays null when the item has no source node, no bgcolor is present, or the
	 * option is not valid for this form version and item type.
	 */
	private ColorOption bgcolorOption;

	ToolbarItem(FormNodeP item, Page containingPage) throws UWIException
	{
		super(item, containingPage);

		setOptions();
	}

	/**
	 * Resets the option first so that a toolbar without a source node resolves purely to its
	 * default color.
	 */
	private void setOptions() throws UWIException
	{
		bgcolorOption = null;

		if (getSource() != null)
		{
			OptionSet options = getOptions();

			setBgcolorOption(options.pullOption("bgcolor"));
		}
	}

	/**
	 * Falls back to getDefaultColor, which is the page global item's background, when unset. Exact
	 * white 255,255,255 is returned as 254,255,255, so the result differs from white by one red
	 * unit.
	 */
	public XFDLColor getBgColor() throws UWIException
	{
		XFDLColor returnColor = null;
		returnColor = ColorOption.getOptionValue(bgcolorOption, 16385, this);
		/*
		 * Check to see if color == "255,255,255"(WHITE). If it is, change the
		 * RGB to "254,255,255"
		 */
		if (XFDLColor.WHITE.equals(returnColor))
		{
			returnColor = new XFDLColor(254, 255, 255, false);
		}
		return returnColor;
	}

	private void setBgcolorOption(String colorRawValue) throws UWIException
	{
		// Leaves the existing option untouched when bgcolor is not valid for this form version and
		// item type.
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16385))
		{
			this.bgcolorOption = ColorOption.create(colorRawValue);
		}
	}

	private void setBgcolorOption(ArrayList colorArray) throws UWIException
	{
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16385))
		{
			this.bgcolorOption = ColorOption.create(colorArray);
		}
	}

	/**
	 * Dispatches a raw option value: null or a String goes to the string parser, where null yields
	 * a null option; anything else is converted by OptionSet.getArrayList into a red, green, blue
	 * list.
	 */
	private void setBgcolorOption(Object option) throws UWIException
	{
		if (option == null || option instanceof String)
		{
			setBgcolorOption((String) option);
		}
		else
		{
			ArrayList colors = OptionSet.getArrayList(option);
			setBgcolorOption(colors);
		}
	}

	/**
	 * Only the bgcolor code is supported here; any other code raises IllegalStateException.
	 */
	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException
	{
		switch (xfdlOptionCode)
		{
			/* bgcolor option */
			case 16385:
				return getContainingPage().getPageGlobalItem().getBgColor();

			default:
				/* An unknown option code was passed into this method. */
				throw new IllegalStateException();
		}
	}

	public AbstractChangeResponse handleColorChange(int optionCode, String optionName) throws UWIException
	{
		AbstractChangeResponse changeResponse = NullChangeResponse.T;

		switch (optionCode)
		{
			case 16385:

				// Re-reads the option from the source node so that getBgColor below reports the
				// new color.
				setBgcolorOption(OptionSet.readOption(getSource(), optionName));

				changeResponse = new ColorChangeResponse(getMappedSID(), optionName, getBgColor());
				// Wraps the toolbar's own response and the propagated response into one list, with
				// the toolbar's own response first.
				if (changeResponse != null)
				{
					ChangeResponseList responseList = new ChangeResponseList();
					responseList.add(changeResponse);
					responseList.add(propagateBGColorChange());
					changeResponse = responseList;
				}

				return changeResponse;

			default:
				return super.handleColorChange(optionCode, optionName);
		}
	}

	public AbstractChangeResponse reevaluateColorOption(int optionCode, String optionName) throws UWIException
	{
		switch (optionCode)
		{
			case 16385:

				// Reruns the change handler only when ColorOption.isValueInherited says the color
				// comes from the default; an explicit bgcolor makes the change irrelevant to this
				// toolbar.
				if (ColorOption.isValueInherited(bgcolorOption, optionCode, this))
				{
					return handleColorChange(optionCode, optionName);
				}
				else
				{
					return NullChangeResponse.T;
				}

			default:
				/* We should never hit this code */
				throw new IllegalStateException();
		}
	}

	private AbstractChangeResponse propagateBGColorChange() throws UWIException
	{
		// Builds a propagator for the bgcolor code and name over the page's toolbar item list,
		// iterated only over AbstractVisibleItem instances; the class object is looked up once and
		// cached in the static field.
		AbstractChangePropagator changePropagator = new ColorChangePropagator(
				getContainingPage().getToolbarItemList().itemIterator(abstractVisibleItemClass == null ? (abstractVisibleItemClass = loadClass("com.ibm.form.webform.translator.fom.item.AbstractVisibleItem")) : abstractVisibleItemClass),
				16385, "bgcolor");

		return changePropagator.propagateChanges();
	}

	/**
	 * A toolbar reports no image, and inPrintMode below likewise always reports false.
	 */
	public boolean hasImage()
	{
		return false;
	}

	protected boolean inPrintMode()
	{
		return false;
	}


    /**
     * Lazily filled cache of the AbstractVisibleItem class object that propagateBGColorChange
     * passes as the iterator filter.
     */
    static Class abstractVisibleItemClass;


    /**
     * Turns a missing class into NoClassDefFoundError, so callers need not handle a checked
     * exception.
     */
    static  Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
