package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ZenmeZa.xforms.XFormsUIProcessor;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.OptionSet;
import com.ibm.form.webform.translator.fom.OptionSource;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.option.EnclosureSettingsOption;
import com.ibm.form.webform.translator.fom.option.PrintSettingsOption;
import com.ibm.form.webform.translator.fom.option.TypeOption;
import com.ibm.form.webform.translator.fom.option.changepropagation.EnclosureSettingsValueProvider;
import com.ibm.form.webform.translator.fom.option.changepropagation.PrintSettingsValueProvider;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.util.List;
import java.util.Map;

/**
 * Adds XForms processor lookup and the type, url, data and printsettings options on top of
 * AbstractItem. These are read once at construction from the option set.
 */
public abstract class AbstractTypedItem extends AbstractItem {

	// Parsed triggeraction, if any
	private List triggerActions;

	private XFormsProcessor xFormsProcessor; // will be null if not an XForms Form
	private XFormsControlledItemProcessor xFormsCIProcessor;
	private XFormsUIProcessor xFormsUIProcessor;

	private String typeOption;
	
	private String eventType;

	private String urlOption;

	private String dataOption;

	private PrintSettingsOption printSettingsOption;
	private String outputFormatValue;

	protected AbstractTypedItem(FormNodeP itemFNP, int formVersion, String formLocale) throws UWIException {

		super(itemFNP, formVersion, formLocale);
		// Runs after super() returns, so containingPage is already set and isInFOM() reflects how
		// the item was built.
		getXFormsState();
		setOptions();
	}

	protected AbstractTypedItem(FormNodeP item, Page containingPage) throws UWIException {

		super(item, containingPage);
		// Same ordering as the other constructors.
		getXFormsState();
		setOptions();
	}
	
	protected AbstractTypedItem(OptionSource source, int itemTypeCode, int formVersion, String formLocale) throws UWIException {

		super(source, itemTypeCode, formVersion, formLocale);
		// Same ordering as the other constructors. This path has no FormNodeP, so the XForms
		// lookup uses only the containing page.
		getXFormsState();
		setOptions();
	}

	/**
	 * Sets XForms state data.
	 * Must be called before setOptions. 
	 */
	private void getXFormsState() throws UWIException {

		// In the FOM, processors come from the form instance. Otherwise they are looked up from
		// the FormNodeP. Items with neither get none.
		if (this.isInFOM()) {
			this.xFormsProcessor = this.getContainingPage().getContainingFormInstance().getXFormsProcessor();

			this.xFormsCIProcessor = this.getContainingPage().getContainingFormInstance().getXFormsCIProcessor();
			
			this.xFormsUIProcessor = this.getContainingPage().getContainingFormInstance().getXFormsUIProcessor();

		} else if (this.getItemFNP() != null) {
			this.xFormsProcessor = XFormsUtils.getXFormsProcessor(this.getItemFNP());
			if (this.xFormsProcessor != null) {
				this.xFormsCIProcessor = this.xFormsProcessor.getControlledItemProcessor();
				
				this.xFormsUIProcessor = this.xFormsProcessor.getUIProcessor();
			}

		} else {
			this.xFormsProcessor = null;
		}

		// Guarantees that when isXFormsItem() is false, both sub-processor getters also return
		// null.
		if (this.xFormsProcessor == null) {
			this.xFormsCIProcessor = null;
			this.xFormsUIProcessor = null;
		}
	}
	
	public boolean isXFormsItem() {
		return (this.xFormsProcessor != null);
	}
	
	public XFormsControlledItemProcessor getXFormsCIP() {
		return this.xFormsCIProcessor;
	}
	
	public XFormsUIProcessor getXFormsUIP() {
		return this.xFormsUIProcessor;
	}

	private void setOptions() throws UWIException {
		typeOption = null;
		eventType = null;
		urlOption = null;
		dataOption = null;
		printSettingsOption = null;

		if (this.getSource() != null) {
			// Type must be set before url: setUrlOption reads getType() and may replace it with
			// "select", which a later setTypeOption would overwrite.
			OptionSet optionSet = this.getOptions();

			// Update type option
			this.setTypeOption(optionSet.pullStringOption("type"));

			// Always update 'url' option 
			this.setUrlOption(optionSet.pullStringOption("url"));

			// Update data option
			this.setDataOption(optionSet.pullStringOption("data"));

			// Update printsettings option
			this.setPrintSettingsOption(optionSet.pullMapOption("printsettings"));
		}
	}

	public String getData() throws UWIException {
		return dataOption;
	}

	/**
	 * Set the data option.
	 * If the specified option value is null or empty, then dataOption will be set to null.
	 * Otherwise, dataOption will be set to the specified option value prefixed with the page name.
	 * @param rawDataOption
	 * @throws UWIException
	 */
	public void setDataOption(String rawDataOption) throws UWIException {

		// Cleared first, so an invalid option, or a null or empty value, leaves dataOption null.
		dataOption = null;
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16451)) {
			if (rawDataOption != null && rawDataOption.length() > 0) {
				// Stored with the page SID prepended, not as written in the form.
				dataOption = FOMUtils.prependPageName(rawDataOption, this.getPageSID());
			}
		}
	}

	public String[] getTriggerActions() throws UWIException {
		// Never returns null; it returns an empty array when no trigger actions were parsed. The
		// array is a fresh copy of the list.
		String [] ret = new String[0];
		if(triggerActions != null){
			ret = (String[])triggerActions.toArray(ret);
		}
		return ret;
	}
	
	public String getURL() throws UWIException {
		return urlOption;
	}
	
	public void setUrlOption(String rawURLOption) throws UWIException {

		urlOption = null;
		// Applies only when FOMUtils accepts this option for the form version and item type. Any
		// value containing "mailto:" anywhere, matched case-sensitively, is dropped.
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16437)) {

			// mailto: URLs are not kept
			if (rawURLOption != null && rawURLOption.indexOf("mailto:") == -1) {
				urlOption = rawURLOption;
			}
			
			// determine if href item
			if (urlOption == null
					&& (getType() == null || getType().equalsIgnoreCase("link") || getType().equalsIgnoreCase("replace") || getType().equalsIgnoreCase("submit") || getType().equalsIgnoreCase("done") || getType().equalsIgnoreCase("pagedone"))) {
				// With no kept url, a null type or link, replace, submit, done or pagedone (any
				// case) becomes "select". The event type is left as set by setTypeOption.
				typeOption = "select";
			}
		}
	}

	/**
	 * Get the default printsettings value provider for this item.
	 */
	protected PrintSettingsValueProvider getDefaultPrintSettingsValueProvider() throws UWIException {
		// Outside the FOM there is no fallback provider, so only the item's own printsettings
		// apply.
		if (this.isInFOM()) {
			return this.getContainingPage().getPageGlobalItem();
		}
		return null;
	}

	private void setPrintSettingsOption(Map optionValue) throws UWIException {
		if (optionValue != null) {
			// A null map clears both the stored option and outputFormatValue.
			this.printSettingsOption = PrintSettingsOption.create(optionValue);
			this.outputFormatValue = PrintSettingsOption.getOutputFormatValue(this.printSettingsOption);
		} else {
			this.printSettingsOption = null;
			this.outputFormatValue = null;
		}
	}

	protected PrintSettingsOption getPrintSettingsOption() {
		return this.printSettingsOption;
	}
	
	public AbstractChangeResponse handlePrintSettingsChange() throws UWIException {
		Map newOptionValue = OptionSet.readMapOption(getSource(), "printsettings");
		String newOutputFormatValue = PrintSettingsOption.getOutputFormatValue(PrintSettingsOption.create(newOptionValue));
		// Only a change in the derived output format value replaces the stored option. Edits to
		// other sub-options with the same output format keep the old option.
		if (((newOutputFormatValue != null) && (false == newOutputFormatValue.equals(this.outputFormatValue)))
				||
			((newOutputFormatValue == null) && (this.outputFormatValue != null))
		) {
			this.setPrintSettingsOption(newOptionValue);
		}

		// Always reports no change, whether or not the option was replaced.
		return NullChangeResponse.T;
	}
 
	
	/**
	 * Returns the string value of the specified printsettings sub-option,
	 * using the default printsettings value provider as fallback.
	 */
	public String getPrintSettingsStringOptionValue(String subOptionName) throws UWIException {
		return PrintSettingsOption.getStringOptionValue(this.printSettingsOption, subOptionName, this.getDefaultPrintSettingsValueProvider());
	}
	
	/**
	 * Returns the value of the specified printsettings sub-option,
	 * using the default printsettings value provider as fallback.
	 */
	public Object getPrintSettingsOptionValue(String subOptionName) throws UWIException {
		return PrintSettingsOption.getOptionValue(this.printSettingsOption, subOptionName, this.getDefaultPrintSettingsValueProvider());
	}
	
	/**
	 * Get the default enclosureSettings value provider for this item.
	 */
	protected EnclosureSettingsValueProvider getDefaultEnclosureSettingsValueProvider() throws UWIException {
		if (this.isInFOM()) {
			return this.getContainingPage().getPageGlobalItem();
		}
		return null;
	}
	
	/**
	 * Returns the parsed value of the &lt;enclosuresettings:maxsize&gt; option.
	 */
	public long getEnclosureMaxSizeOptionValue() throws UWIException {
		return EnclosureSettingsOption.getMaxSizeValue(this.getSource(), this.getDefaultEnclosureSettingsValueProvider());
	}
	
	/**
	 * Returns the parsed value of the &lt;enclosuresettings:mediatypes&gt; option.
	 */
	public List getEnclosureMediaTypesOptionValue() throws UWIException {
		return EnclosureSettingsOption.getMediaTypesValue(this.getSource(), this.getDefaultEnclosureSettingsValueProvider()
															, ResourceManager.getLocale());
	}
	
	/**
	 * Returns the parsed value of the &lt;enclosuresettings:totalsize&gt; option from the default provider.
	 */
	public long getEnclosureTotalSizeOptionValue() throws UWIException {
		// Passes no source, so only the page-level default is consulted. Outside the FOM that
		// provider is null too.
		return EnclosureSettingsOption.getTotalSizeValue(null, this.getDefaultEnclosureSettingsValueProvider());
	}
	
	/**
	 * Returns the parsed value of the &lt;enclosuresettings:uniquenames&gt; option from the default provider.
	 */
	public boolean getEnclosureUniqueNamesOptionValue() throws UWIException {
		// Like getEnclosureTotalSizeOptionValue, only the page-level default is consulted.
		return EnclosureSettingsOption.getUniqueNamesValue(null, this.getDefaultEnclosureSettingsValueProvider());
	}
	
	/**
	 * Returns the type option of the item, or null if not set.
	 */
	public String getType() throws UWIException {
		return typeOption;
	}

	public String getEventType() throws UWIException {
		return eventType;
	}

	/**
	 * Set the typeOption, eventType and trigger actions for the item,
	 * only if the type option is valid for this item.
	 */
	public void setTypeOption(String rawTypeOption) throws UWIException {

		typeOption = null;
		eventType = null;

		// Type, event type and trigger actions are set only when the option is valid for this form
		// version and item type. getItemFNP() is null for items built from an OptionSource.
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16435)) {
			Map results = TypeOption.getTypeForFNP(getItemFNP(), getItemTypeCode(), rawTypeOption);
			typeOption = (String)results.get(TypeOption.TYPE_KEY);			
			eventType =  (String)results.get(TypeOption.EVENT_TYPE_KEY);
			triggerActions = (List)results.get(TypeOption.TRIGGER_ACTIONS_KEY);
		}
	}
}
