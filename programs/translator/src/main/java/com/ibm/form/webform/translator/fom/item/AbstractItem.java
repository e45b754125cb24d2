package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.envelope.URIFactory;
import com.ibm.form.webform.translator.fom.FOMFacilityLogger;
import com.ibm.form.webform.translator.fom.FormNodePOptionSource;
import com.ibm.form.webform.translator.fom.OptionSet;
import com.ibm.form.webform.translator.fom.OptionSource;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base for form items built either from a FormNodeP or from a bare OptionSource. Page, form and
 * SID data exist only on the FormNodeP path. The containing page exists only when the item is
 * constructed with a Page.
 */
public abstract class AbstractItem implements Item {

	// Class variables
	protected static final HashMap DEFAULT_FONT = new HashMap();
	protected static final HashMap DEFAULT_LABEL_FONT = new HashMap();
	static {
		DEFAULT_FONT.put("fontname", "Helvetica");
		DEFAULT_FONT.put("size", "8");
		DEFAULT_LABEL_FONT.put("fontname", "Helvetica");
		DEFAULT_LABEL_FONT.put("size", "8");
		// DEFAULT_FONT and DEFAULT_LABEL_FONT hold the same list instance under "ae", so changing
		// the list through one map changes it in the other.
		ArrayList aelist = new ArrayList();
		aelist.add("Helvetica");
		aelist.add("8");
		aelist.add("plain");
		DEFAULT_FONT.put("ae", aelist);
		DEFAULT_LABEL_FONT.put("ae", aelist);
	}

	// the itemFNP value will not be available if the item was created
	// from an OptionSource
	private FormNodeP fnp = null;

	private final int formVersion;
	private final String formLocale;

	private final int typeCode;

	// the containingPage value is only set when the item was constructed
	// with a containing page, i.e. when the item is in the FOM
	private Page containingPage = null;

	// the item node for this item's FormNodeP
	private Node itemNode = null;

	private String SID = null;
	private String mappedSID = null;

	// the source from which the item's options are read
	private final OptionSource source;

	// the options read from the source
	private final OptionSet options;

	private FormNodeP pageFNP = null;
	private String pageSID = null;
	private FormNodeP formFNP = null;

	// item type codes
	private static final int FLI_BASE = 0x2000; // base
	private static final int FLI_ACTION = 0x2000; // action
	private static final int FLI_BOX = 0x2001; // box
	private static final int FLI_BUTTON = 0x2002; // button
	private static final int FLI_CELL = 0x2003; // cell
	private static final int FLI_CHECK = 0x2004; // check
	private static final int FLI_COMBOBOX = 0x2005; // combobox
	private static final int FLI_DATA = 0x2006; // data
	private static final int FLI_FIELD = 0x2007; // field
	private static final int FLI_GLOBAL = 0x2008; // global
	private static final int FLI_HELP = 0x2009; // help
	private static final int FLI_INCLUDE = 0x200A; // include
	private static final int FLI_LABEL = 0x200B; // label
	private static final int FLI_LINE = 0x200C; // line
	private static final int FLI_LIST = 0x200D; // list
	private static final int FLI_POPUP = 0x200E; // popup
	private static final int FLI_RADIO = 0x200F; // radio
	private static final int FLI_REPORT = 0x2010; // report
	private static final int FLI_SPACER = 0x2011; // spacer
	private static final int FLI_TABLET = 0x2012; // tablet
	private static final int FLI_TOOLBAR = 0x2013; // toolbar
	private static final int FLI_SIGNATURE = 0x2014; // signature
	private static final int FLI_CUSTOM_ITEMS = 0x2015; // custom items
	private static final int FLI_TABLE = 0x2016; // table
	private static final int FLI_PANE = 0x2017; // pane
	private static final int FLI_CHECKGROUP = 0x2018; // checkgroup
	private static final int FLI_RADIOGROUP = 0x2019; // radiogroup
	private static final int FLI_SLIDER = 0x201a; // slider
	private static final int FLI_IWIDGET = 0x201b; // iwidget
	

	/**
	 * Must stay equal to the highest type code. It sizes itemDetailsArray, so a new code above it
	 * would index past the end.
	 */
	private static final int FLI_LAST = FLI_IWIDGET;

	/**
	 * Per-type flags read by the static canReceiveFocus, isGroupItemType, isMeasurableItemType and
	 * isVisibleItemType lookups.
	 */
	private static class ItemDetails {

		int itemTypeCode;
		boolean canReceiveFocus;
		boolean isGroupItemType;
		boolean isMeasurableItemType;
		boolean isVisibleItemType;

		ItemDetails(int itemTypeCode, boolean canReceiveFocus, boolean isGroupItemType, boolean isMeasurableItemType,
				boolean isVisibleItemType) {

			this.itemTypeCode = itemTypeCode;
			this.canReceiveFocus = canReceiveFocus;
			this.isGroupItemType = isGroupItemType;
			this.isMeasurableItemType = isMeasurableItemType;
			this.isVisibleItemType = isVisibleItemType;
		}

	}

	/**
	 * Indexed by typeCode - FLI_BASE, giving 0x201b - 0x2000 + 1 = 28 slots. FLI_ACTION sits at
	 * index 0. Every code in the range needs an entry below, or the static lookups hit a null
	 * slot.
	 */
	private static ItemDetails[] itemDetailsArray = new ItemDetails[FLI_LAST - FLI_BASE + 1];

	static {

		itemDetailsArray[FLI_ACTION - FLI_BASE] = new ItemDetails(FLI_ACTION, false, false, false, false);
		itemDetailsArray[FLI_BOX - FLI_BASE] = new ItemDetails(FLI_BOX, false, false, true, true);
		itemDetailsArray[FLI_BUTTON - FLI_BASE] = new ItemDetails(FLI_BUTTON, true, false, true, true);
		itemDetailsArray[FLI_CELL - FLI_BASE] = new ItemDetails(FLI_CELL, false, false, false, false);
		itemDetailsArray[FLI_CHECK - FLI_BASE] = new ItemDetails(FLI_CHECK, true, false, true, true);
		itemDetailsArray[FLI_COMBOBOX - FLI_BASE] = new ItemDetails(FLI_COMBOBOX, true, false, true, true);
		itemDetailsArray[FLI_DATA - FLI_BASE] = new ItemDetails(FLI_DATA, false, false, false, false);
		itemDetailsArray[FLI_FIELD - FLI_BASE] = new ItemDetails(FLI_FIELD, true, false, true, true);
		itemDetailsArray[FLI_GLOBAL - FLI_BASE] = new ItemDetails(FLI_GLOBAL, false, false, false, false);
		itemDetailsArray[FLI_HELP - FLI_BASE] = new ItemDetails(FLI_HELP, false, false, false, false);
		itemDetailsArray[FLI_INCLUDE - FLI_BASE] = new ItemDetails(FLI_INCLUDE, false, false, false, false);
		itemDetailsArray[FLI_LABEL - FLI_BASE] = new ItemDetails(FLI_LABEL, false, false, true, true);
		itemDetailsArray[FLI_LINE - FLI_BASE] = new ItemDetails(FLI_LINE, false, false, true, true);
		itemDetailsArray[FLI_LIST - FLI_BASE] = new ItemDetails(FLI_LIST, true, false, true, true);
		itemDetailsArray[FLI_POPUP - FLI_BASE] = new ItemDetails(FLI_POPUP, true, false, true, true);
		itemDetailsArray[FLI_RADIO - FLI_BASE] = new ItemDetails(FLI_RADIO, true, false, true, true);
		itemDetailsArray[FLI_REPORT - FLI_BASE] = new ItemDetails(FLI_REPORT, false, false, false, false);
		itemDetailsArray[FLI_SPACER - FLI_BASE] = new ItemDetails(FLI_SPACER, false, false, true, false);
		itemDetailsArray[FLI_TABLET - FLI_BASE] = new ItemDetails(FLI_TABLET, false, false, false, false);
		itemDetailsArray[FLI_TOOLBAR - FLI_BASE] = new ItemDetails(FLI_TOOLBAR, false, false, false, false);
		itemDetailsArray[FLI_SIGNATURE - FLI_BASE] = new ItemDetails(FLI_SIGNATURE, false, false, false, false);
		itemDetailsArray[FLI_CUSTOM_ITEMS - FLI_BASE] = new ItemDetails(FLI_CUSTOM_ITEMS, false, false, false, false);
		itemDetailsArray[FLI_TABLE - FLI_BASE] = new ItemDetails(FLI_TABLE, true, true, true, true);
		itemDetailsArray[FLI_PANE - FLI_BASE] = new ItemDetails(FLI_PANE, true, true, true, true);
		itemDetailsArray[FLI_CHECKGROUP - FLI_BASE] = new ItemDetails(FLI_CHECKGROUP, true, true, true, true);
		itemDetailsArray[FLI_RADIOGROUP - FLI_BASE] = new ItemDetails(FLI_RADIOGROUP, true, true, true, true);
		itemDetailsArray[FLI_SLIDER - FLI_BASE] = new ItemDetails(FLI_SLIDER, true, false, false, false);
		itemDetailsArray[FLI_IWIDGET - FLI_BASE] = new ItemDetails(FLI_IWIDGET, true, false, true, true);
	}

	/**
	 * The page is dereferenced before delegating, so a null page fails at once. containingPage is
	 * assigned only after the delegated constructors finish, so isInFOM() is false while they run.
	 */
	AbstractItem(FormNodeP itemFNP, Page containingPage) throws UWIException {

		this(itemFNP, containingPage.getContainingFormInstance().getFormVersion(), containingPage
				.getContainingFormInstance().getFormLocale());
		this.containingPage = containingPage;
	}

	/**
	 * Constructor for AbstractItem that takes an itemFNP, form version, and locale
	 * 
	 * @param itemFNP
	 *            The FormNodeP for the item.
	 * @param formVersion
	 *            The version of the form.
	 * @param formLocale
	 *            The locale of the form.
	 * @throws UWIException
	 */
	AbstractItem(FormNodeP itemFNP, int formVersion, String formLocale) throws UWIException {

		// The option source is built and read before fnp is set, so option reading here cannot
		// rely on getItemFNP().
		this(new FormNodePOptionSource(itemFNP), itemFNP.getRefCode(), formVersion, formLocale);
		this.fnp = itemFNP;
		// The item's parent is taken as its page and the page's parent as its form.
		this.pageFNP = fnp.getParent();
		this.formFNP = pageFNP.getParent();
		this.itemNode = Singletons.omUtils().convertToNode(fnp);

		// canonicalize the sid
		StringHolder sidHolder = new StringHolder();
		pageFNP.getInfoEx(null, null, null, sidHolder, null);
		pageSID = sidHolder.value;

		// The holder is reused. This call overwrites the page SID already copied into pageSID, so
		// the copy must come first.
		fnp.getInfoEx(null, null, null, sidHolder, null);
		SID = sidHolder.value;
	}

	/**
	 * Constructor for AbstractItem that takes an option source from which
	 * options can be read, the type code for the item, the version of the form,
	 * and the locale of the form.
	 * 
	 * @param source
	 *            The OptionSource for the item's options.
	 * @param itemTypeCode
	 *            The type code of the item.
	 * @param formVersion
	 *            The version of the form.
	 * @param formLocale
	 *            The locale of the form.
	 * @throws UWIException
	 */
	AbstractItem(OptionSource source, int itemTypeCode, int formVersion, String formLocale) throws UWIException {

		this.typeCode = itemTypeCode;
		this.formVersion = formVersion;
		this.formLocale = formLocale;

		this.source = source;
		this.options = new OptionSet(source);
		// Called for its effect on the option set. The returned value is not kept.
		options.getAllOptions();
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getItemFNP()
	 */
	public FormNodeP getItemFNP() {
		return this.fnp;
	}

	/**
	 * Returns true if this item has measurable and resizable bounds, for cases where the item's
	 * bounds and dimensions should be compared against other items.
	 */
	public boolean isMeasureable() {
		// The base answer is false whatever the type table says; subclasses that are measurable
		// override this.
		return false;
	}

	/**
	 * Returns true if this item is visible to users, for cases where items should only be
	 * displayed for non-hidden fields. 
	 */
	public boolean isVisible() {
		return false;
	}

	/**
	 * Returns true if this item is a controller item.
	 */
	public boolean isController() {
		return false;
	}

	/**
	 * Returns true if this item is a cell (a choice of a list, popup or combo box).
	 */
	public boolean isCell() {
		return this.typeCode == FLI_CELL;
	}

	/**
	 * Indicates whether the target environment is the print preview/print/PDF environment.
	 */
	abstract protected boolean inPrintMode();
	
	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getSource()
	 */
	public OptionSource getSource() {
		return source;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getOptions()
	 */
	public OptionSet getOptions() {
		return options;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getSID()
	 */
	public String getSID() {
		return this.SID;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getItemNode()
	 */
	public Node getItemNode() {
		return this.itemNode;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getFormFNP()
	 */
	public FormNodeP getFormFNP()
			throws UWIException {
		return this.formFNP;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getPageFNP()
	 */
	public FormNodeP getPageFNP() {
		return this.pageFNP;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getPageSID()
	 */
	public String getPageSID() {
		return this.pageSID;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getItemTypeCode()
	 */
	public int getItemTypeCode()
			throws UWIException {
		return this.typeCode;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getFormVersion()
	 */
	public int getFormVersion() {
		return formVersion;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getFormDPI()
	 */
	public int getFormDPI() {

		// Fixed at 120 for every item, independent of the form.
		return 120;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getFormLocale()
	 */
	public String getFormLocale() {
		return formLocale;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#isVersionAtLeast(int)
	 */
	public boolean isVersionAtLeast(int testVersion) throws UWIException {
		return (getFormVersion() >= testVersion);
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getMappedSID()
	 */
	public String getMappedSID() throws UWIException {
		// A computed SID is cached. If the lookup yields null, it is recomputed on the next call.
		// Items without a FormNodeP fall back to their SID.
		if (mappedSID == null) {
			if (getItemFNP() != null) {
				mappedSID = XFormsUtils.getMappedSID(getItemFNP());
			} else {
				mappedSID = getSID();
			}
		}
		return mappedSID;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getMappedSID_or_SID()
	 */
	public String getMappedSID_or_SID() {
		if (mappedSID == null) {
			// On failure the plain SID is returned without caching, so the next call retries the
			// lookup.
			try {
				mappedSID = getMappedSID();
			} catch (UWIException e) {
				return getSID();
			}
		}
		return mappedSID;
	}

	/**
	 * Returns true if the item was constructed with a containing page.
	 */
	protected boolean isInFOM() {
		return (containingPage != null);
	}
	
	/**
	 * Throws an IllegalStateException if the item is not in the FOM.
	 */
	protected void verifyIsInFOM() {
		if (false == isInFOM()) {
			throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getContainingPage()
	 */
	public Page getContainingPage() {
		// Throws IllegalStateException for items not constructed with a containing page.
		verifyIsInFOM();
		return containingPage;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#isBidiForm()
	 */
	public boolean isBidiForm() throws UWIException {
		return (isArabicForm() || isHebrewForm());
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#isArabicForm()
	 */
	public boolean isArabicForm() throws UWIException {
		// Requires a form node, so items built from an OptionSource are never reported as Arabic
		// even with an "ar" locale. The prefix test is case-sensitive and also matches "ar_SA".
		FormNodeP formnode = getFormFNP();
		if (formnode != null && formLocale != null && formLocale.startsWith("ar")) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#isHebrewForm()
	 */
	public boolean isHebrewForm() throws UWIException {
		// Same rule as isArabicForm, with the "he" prefix.
		FormNodeP formnode = getFormFNP();
		if (formnode != null && formLocale != null && formLocale.startsWith("he")) {
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#hasImage()
	 */
	abstract public boolean hasImage();

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getDataGroupRefs()
	 */
	public List getDataGroupRefs() throws UWIException {
		// Never returns null. Without a FormNodeP, or when dereferencing finds nothing, the list
		// is empty. Null or empty child literals are skipped; the rest keep child order.
		List dataGroupRefs = new ArrayList();
		if (this.getItemFNP() != null) {
			FormNodeP dataGroupNode = this.getItemFNP().dereferenceEx(null, null, 16390, 65536, null);
			if (dataGroupNode != null) {
				FormNodeP dataGroupRefNode = dataGroupNode.getChildren();
				while (dataGroupRefNode != null) {
					String dataGroupRefValue = dataGroupRefNode.getLiteralEx(null);
					if (dataGroupRefValue != null && dataGroupRefValue.length() > 0) {
						dataGroupRefs.add(dataGroupRefValue);
					}
					dataGroupRefNode = dataGroupRefNode.getNext();
				}
			}
		}
		return dataGroupRefs;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleAccLabelChange()
	 */
	public AbstractChangeResponse handleAccLabelChange() throws UWIException {
		// All change handlers in this class are no-ops returning NullChangeResponse.T; subclasses
		// override the ones they react to.
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleActiveChange(java.util.List)
	 */
	public AbstractChangeResponse handleActiveChange(List positioningActions) throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getActive()
	 */
	public boolean getActive() throws UWIException {
		// Subclasses that expose an active state must override this; the base always throws.
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleDisplayChange(java.util.List)
	 */
	public AbstractChangeResponse handleDisplayChange(List positioningActions) throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleFontinfoChange(int, java.util.List)
	 */
	public AbstractChangeResponse handleFontinfoChange(int xfdlOptionCode, List positioningActions) throws UWIException {
		return NullChangeResponse.T;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleFormatChange()
	 */
	public AbstractChangeResponse handleFormatChange() throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleJustifyChange()
	 */
	public AbstractChangeResponse handleJustifyChange() throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleImageChange(com.ibm.form.webform.translator.envelope.URIFactory, int, java.util.List)
	 */
	public AbstractChangeResponse handleImageChange(URIFactory uriFactory, int dataItemVersion, List positioningActions)
			throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleItemLocationChange(java.util.List)
	 */
	public AbstractChangeResponse handleItemLocationChange(List positioningActions) throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleLabelChange(java.util.List)
	 */
	public AbstractChangeResponse handleLabelChange(List positioningActions) throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleLineSpacingChange(java.util.List)
	 */
	public AbstractChangeResponse handleLineSpacingChange(List positioningActions) throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handlePaddingChange(java.util.List)
	 */
	public AbstractChangeResponse handlePaddingChange(List positioningActions) throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handlePrintSettingsChange()
	 */
	public AbstractChangeResponse handlePrintSettingsChange() throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleRowPaddingChange(java.util.List)
	 */
	public AbstractChangeResponse handleRowPaddingChange(List positioningActions) throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleSizeChange(java.util.List)
	 */
	public AbstractChangeResponse handleSizeChange(List positioningActions) throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleScrollOptionChange(int, java.util.List)
	 */
	public AbstractChangeResponse handleScrollOptionChange(int option, List positioningActions) throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleValueChange(java.util.List)
	 */
	public AbstractChangeResponse handleValueChange(List positioningActions) throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#getValue()
	 */
	public String getValue() throws UWIException {
		// Subclasses that expose a value must override this; the base always throws.
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleVisibleChange(java.util.List)
	 */
	public AbstractChangeResponse handleVisibleChange(List positioningActions) throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handleColorChange(int, java.lang.String)
	 */
	public AbstractChangeResponse handleColorChange(int optionCode, String optionName) throws UWIException {
		return NullChangeResponse.T;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.translator.fom.item.Item#handlePublicDataChange()
	 */
	public AbstractChangeResponse handlePublicDataChange() throws UWIException {
		return NullChangeResponse.T;
	}
	
	/**
	 * Valid input is 16383, which returns false before indexing, or a code from FLI_BASE to
	 * FLI_LAST. For example, 16383 - 0x2000 = 8191, far past the 28 slots, so any other value goes
	 * out of bounds.
	 */
	public static boolean canReceiveFocus(int itemTypeCode) {
		if (itemTypeCode == 16383) {
			return false;
		}
		return itemDetailsArray[itemTypeCode - FLI_BASE].canReceiveFocus;
	}

	/**
	 * Same input range as canReceiveFocus.
	 */
	public static boolean isGroupItemType(int itemTypeCode) {
		if (itemTypeCode == 16383) {
			return false;
		}
		return itemDetailsArray[itemTypeCode - FLI_BASE].isGroupItemType;
	}

	/**
	 * Indicates whether the specified item type code represents an item that has 
	 * resizable/movable geometry. Items such as 'Action', 'data', etc. have no value here.
	 * @param itemTypeCode
	 * @return
	 */
	public static boolean isMeasurableItemType(int itemTypeCode) {
		// Same input range as canReceiveFocus.
		if (itemTypeCode == 16383) {
			return false;
		}
		return itemDetailsArray[itemTypeCode - FLI_BASE].isMeasurableItemType;
	}
	
	/**
	 * Same input range as canReceiveFocus.
	 */
	public static boolean isVisibleItemType(int itemTypeCode) {
		if (itemTypeCode == 16383) {
			return false;
		}
		return itemDetailsArray[itemTypeCode - FLI_BASE].isVisibleItemType;
	}
	
	public static boolean isToolbarItem(int itemTypeCode) {
		return itemTypeCode == FLI_TOOLBAR;
	}

	public static boolean isDataItem(int itemTypeCode) {
		return itemTypeCode == FLI_DATA;
	}

	public static boolean isActionItem(int itemTypeCode) {
		return itemTypeCode == FLI_ACTION;
	}
	
	/**
	 * Takes a short, widened for the comparison, unlike the int-based checks around it.
	 */
	public static boolean isHelpItem(short itemTypeCode) {
		return itemTypeCode == FLI_HELP;
	}

	/**
	 * Method to dump the item content (primarily for debugging)
	 */
	public void dump(OutputStreamWriter osw, String indent) throws IOException {
		FOMFacilityLogger.dumpItem(this, osw, indent);
	}
}
