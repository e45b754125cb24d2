/*
 * Holds a page's global settings and resolves colour, font, print, enclosure and UFV settings,
 * falling back to the form-level global item when the page leaves a value inherited. When an
 * inherited value is re-evaluated, the page builds its own change response and then pushes the
 * change to the page's normal item list and, where relevant, its toolbar item list. The results
 * are combined into ChangeResponseList objects. Static Class fields filter those item iterators to
 * the right inheritee interface; each is loaded lazily on the first propagation and then shared by
 * all instances.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ChangeResponseList;
import com.ibm.form.webform.translator.fom.changeResponse.ColorChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.PrintSettingsChangeResponse;
import com.ibm.form.webform.translator.fom.option.ColorOption;
import com.ibm.form.webform.translator.fom.option.EnclosureSettingsOption;
import com.ibm.form.webform.translator.fom.option.FontinfoOption;
import com.ibm.form.webform.translator.fom.option.PrintSettingsOption;
import com.ibm.form.webform.translator.fom.option.UFVSettingsOption;
import com.ibm.form.webform.translator.fom.option.changepropagation.AbstractChangePropagator;
import com.ibm.form.webform.translator.fom.option.changepropagation.ColorChangeInheritee;
import com.ibm.form.webform.translator.fom.option.changepropagation.ColorChangePropagator;
import com.ibm.form.webform.translator.fom.option.changepropagation.EnclosureSettingsValueProvider;
import com.ibm.form.webform.translator.fom.option.changepropagation.FontinfoChangeInheritee;
import com.ibm.form.webform.translator.fom.option.changepropagation.FontinfoChangePropagator;
import com.ibm.form.webform.translator.fom.option.changepropagation.FontinfoDefaultValueProvider;
import com.ibm.form.webform.translator.fom.option.changepropagation.PrintSettingsChangeInheritee;
import com.ibm.form.webform.translator.fom.option.changepropagation.PrintSettingsValueProvider;
import com.ibm.form.webform.translator.font.FontList;
import com.ibm.form.webform.translator.font.XFDLFont;

import java.util.List;
import java.util.Map;

public class PageGlobalItem extends GlobalItem implements ColorChangeInheritee, FontinfoChangeInheritee, FontinfoDefaultValueProvider, PrintSettingsValueProvider, PrintSettingsChangeInheritee, EnclosureSettingsValueProvider {
	
	public PageGlobalItem(FormNodeP item, Page containingPage) throws UWIException {
		
		super(item, containingPage);
	}
	
	/**
	 * Codes 16385 and 16395 defer to the form global item, so a page with no colour of its own
	 * shows the form's colours. Codes 16468 and 16471 are answered by this page's own
	 * getBgColor(false) and getFontColor(false). Any other code has no default and yields null.
	 */
	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException {
		switch (xfdlOptionCode) {
		case 16385: // bgcolor option
			return containingPage.getFormGlobalItem().getBgColor();
		case 16395: // fontcolor option
			return containingPage.getFormGlobalItem().getFontColor();
		case 16468:
			return getBgColor(false);
		case 16471:
			return getFontColor(false);
		default:
			return null;
		}
	}
	
	/**
	 * Filled on the first colour propagation and reused afterwards, so Class.forName runs once per
	 * class loader rather than on every change.
	 */
	static Class colorChangeInheritee;
	/**
	 * Colour changes always reach the normal item list. The toolbar is involved only when the page
	 * has a toolbar SID. For option 16385 the toolbar item itself re-evaluates its colour. For
	 * other codes a second propagator walks the items inside the toolbar list, and both responses
	 * are collected in order.
	 */
	protected AbstractChangeResponse propagateColorChange(int optionCode, String optionName) throws UWIException {
		if(colorChangeInheritee == null) 
		{
			colorChangeInheritee = classForName("com.ibm.form.webform.translator.fom.option.changepropagation.ColorChangeInheritee");
		}
		AbstractChangePropagator changePropagator = new ColorChangePropagator(
				getContainingPage().getNormalItemList().itemIterator(colorChangeInheritee),
				optionCode, optionName);
		AbstractChangeResponse response = changePropagator.propagateChanges();
		if (getContainingPage().getToolbarSID() != null) {
			if (optionCode == 16385) {
				response = new ChangeResponseList(response,
						   getContainingPage().getToolbarItem().reevaluateColorOption(optionCode, optionName));
			}
			else {
				ChangeResponseList responseList = new ChangeResponseList();
				responseList.add(response);
				changePropagator = new ColorChangePropagator(
						   getContainingPage().getToolbarItemList().itemIterator(colorChangeInheritee),
						   optionCode, optionName);
				responseList.add(changePropagator.propagateChanges());
				response = responseList;
			}
		}
		return response;
	}
	
	/**
	 * Only an inherited option is recomputed, because a colour the page sets itself is unaffected
	 * by form-level changes. A non-null new value produces this page's ColorChangeResponse
	 * followed by the propagation to its items. A value that is not inherited, or that resolves to
	 * null, returns NullChangeResponse.T and propagates nothing. Any code other than 16385 or
	 * 16395 throws IllegalStateException.
	 */
	public AbstractChangeResponse reevaluateColorOption(int optionCode, String optionName) throws UWIException {
		XFDLColor newValue = null;
		switch (optionCode) {
		case 16385:
			if (ColorOption.isValueInherited(bgcolorOption, optionCode, this)) {
				newValue = getBgColor();
			}
			break;
		case 16395:
			if (ColorOption.isValueInherited(fontcolorOption, optionCode, this)) {
				newValue = getFontColor();
			}
			break;
		default:
			throw new IllegalStateException();
		}
		if (newValue != null) {
			return new ChangeResponseList(
					new ColorChangeResponse(getMappedSID(), optionName, newValue),
					propagateColorChange(optionCode, optionName));
		}
		else return NullChangeResponse.T;
	}
	
	/**
	 * A null option is passed, so the total size always comes from the enclosure-settings default
	 * provider; the same holds for the unique-names flag below.
	 */
	public long getEnclosureTotalSizeOptionValue() throws UWIException {
		return EnclosureSettingsOption.getTotalSizeValue(null, getEnclosureSettingsDefaultValueProvider());
	}
	
	public boolean getEnclosureUniqueNamesOptionValue() throws UWIException {
		return EnclosureSettingsOption.getUniqueNamesValue(null, getEnclosureSettingsDefaultValueProvider());
	}

	public XFDLFont getFont() throws UWIException {
		return FontinfoOption.getOptionValue(fontinfoOption, this);
	}
	
	/**
	 * The map is turned into a font only when option code 16396 is valid for this form version and
	 * item type, and the map is non-null. Otherwise the previously held fontinfoOption is kept.
	 * The font list comes from the containing form instance, and the form DPI is applied.
	 */
	public void setFontinfoOption(Map fontOptionMap) throws UWIException {
		if (FOMUtils.isValidOption(getFormVersion(),
							 getItemTypeCode(),
							 16396)
		&&  fontOptionMap != null) {
			FontList fomFontList = containingPage.getContainingFormInstance().getFontList();
			fontinfoOption = FontinfoOption.create(fontOptionMap, fomFontList, getFormVersion(), getFormDPI());
		}
	}
	
	/**
	 * Serves as the inherited default font, so a page without its own fontinfo resolves to the
	 * form global item's font.
	 */
	public XFDLFont getDefaultFontinfo() throws UWIException {
		return containingPage.getFormGlobalItem().getFont();
	}
	
	static Class fontinfoChangeInheritee;
	/**
	 * Unlike colour, font changes always run over both the normal and the toolbar item lists,
	 * whether or not a toolbar SID exists. The same positioningActions list is handed to both
	 * propagators, so actions from either land in the caller's list.
	 */
	protected AbstractChangeResponse propagateFontinfoChange(List positioningActions) throws UWIException {
		if(fontinfoChangeInheritee == null) 
		{
			fontinfoChangeInheritee = classForName("com.ibm.form.webform.translator.fom.option.changepropagation.FontinfoChangeInheritee");
		}
		AbstractChangePropagator changePropagator = new FontinfoChangePropagator(getContainingPage().getNormalItemList()
					.itemIterator(fontinfoChangeInheritee), positioningActions);
		AbstractChangeResponse response = changePropagator.propagateChanges();
		changePropagator = new FontinfoChangePropagator(getContainingPage().getToolbarItemList()
					.itemIterator(fontinfoChangeInheritee), positioningActions);
		return new ChangeResponseList(response, changePropagator.propagateChanges());
	}
	
	public AbstractChangeResponse reevaluateFontinfoOption(List positioningActions)
			throws UWIException {
		// The page emits no font response of its own. It only propagates, and only when its
		// fontinfo is inherited and resolves to a non-null font; otherwise the result is
		// NullChangeResponse.T.
		if (FontinfoOption.isValueInherited(fontinfoOption) && getFont() != null) {
			return propagateFontinfoChange(positioningActions);
		}
		else return NullChangeResponse.T;
	}
	
	/**
	 * Print settings the page does not set are looked up on the form global item, for both the raw
	 * and string forms below.
	 */
	public Object getPrintSettingsOptionValue(String subOptionName) throws UWIException {
		return PrintSettingsOption.getOptionValue(printsettingsOption, subOptionName, getContainingPage().getFormGlobalItem());
	}
	
	public String getPrintSettingsStringOptionValue(String subOptionName) throws UWIException {
		return PrintSettingsOption.getStringOptionValue(printsettingsOption, subOptionName, getContainingPage().getFormGlobalItem());
	}
	
	/**
	 * Only the "outputformat" sub-option is checked. When inherited, the response carries the
	 * value now resolved through the form global item.
	 */
	public AbstractChangeResponse reevaluatePrintSettingsOption() throws UWIException {
		if (PrintSettingsOption.isValueInherited(printsettingsOption,
				"outputformat")) {
			String newValue = getPrintSettingsStringOptionValue("outputformat");
			return new PrintSettingsChangeResponse(
					getMappedSID(),
					"outputformat", newValue);
		}
		else return NullChangeResponse.T;
	}
	
	/**
	 * A page-level print-settings change is not pushed to any items.
	 */
	protected AbstractChangeResponse propagatePrintSettingsChange() throws UWIException {
		return NullChangeResponse.T;
	}
	
	/**
	 * The page's own UFV setting wins. A null result falls through to the form global item, so
	 * null comes back only when neither level defines the setting.
	 */
	public String getUFVSetting(String subOptionName, String settingName)
			throws UWIException {
		String value = null;
		value = UFVSettingsOption.getUFVSetting(ufvSettingsOption, subOptionName,
								   settingName);
		if (value != null) {
			return value;
		}
		else return containingPage.getFormGlobalItem().getUFVSetting(subOptionName, settingName);
	}
	
	public String getUFVSetting(String subOptionName) throws UWIException {
		return getUFVSetting(subOptionName, null);
	}

	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an Error, so the lazy
	 * class lookups need no throws clause or catch.
	 */
	static Class classForName(String className) 
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
