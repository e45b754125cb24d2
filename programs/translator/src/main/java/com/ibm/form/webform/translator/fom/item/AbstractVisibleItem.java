package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.ByteListHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.dom.Element;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsInstanceNodeHolder;
import com.ibm.form.webform.translator.BidiInfo;
import com.ibm.form.webform.translator.envelope.URIFactory;
import com.ibm.form.webform.translator.fom.DefaultColorOptionValue;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.ItemLocationProcessor;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.OptionSet;
import com.ibm.form.webform.translator.fom.OptionSource;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.AcclabelChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ChangeResponseList;
import com.ibm.form.webform.translator.fom.changeResponse.ColorChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ImageOptionChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.JustifyChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ScrollOptionChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ValidityChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.VisibleChangeResponse;
import com.ibm.form.webform.translator.fom.option.ColorOption;
import com.ibm.form.webform.translator.fom.option.JustifyOption;
import com.ibm.form.webform.translator.fom.option.ScrollBarOption;
import com.ibm.form.webform.translator.fom.option.changepropagation.ColorChangeInheritee;
import com.ibm.form.webform.translator.fom.option.changepropagation.ColorOptionDefaultValueProvider;
import com.ibm.form.webform.translator.fom.option.changepropagation.VisibleChangeInheritee;
import com.ibm.form.webform.translator.fom.positioning.Positionable;
import com.ibm.form.webform.translator.images.ImageObject;
import com.ibm.form.webform.translator.metadata.FormMetaData;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Superclass representing all <i>visible</i>items (and page items).
 */
public abstract class AbstractVisibleItem extends AbstractMeasurableItem implements ColorOptionDefaultValueProvider, ColorChangeInheritee, VisibleChangeInheritee {
	// implicit values are set to false, explicit values are set to true
	boolean explicitVisible = false;
	/**
	 * Flags stating whether <visible> and <printvisible> came from a literal. getVisible() uses
	 * printvisible only when explicitPrintVisible is true.
	 */
	boolean explicitPrintVisible = false;
	
	//The image field's value, if it is assigned.
	private ImageObject imageOption;
	
	//The item's visible option's value 
	private boolean visibleOption;
	
	//The <printvisible> value
	private boolean printvisibleOption;
	
	//The item's border option's value
	private Boolean borderOption;
	
	//The <borderwidth> value
	private int borderwidthOption;
	
	// True, if item's labelborder option is enabled. Set false by default.
	private boolean labelborderOption;
	
	// The <labelborderwidth> value
	private int labelborderwidthOption;
	
	//The item's thickness option's value
	private int thicknessOption;
	
	//The value of the item's <next> option
	private String nextOption;
	
	//The value of the item's <previous> option
	private String previousOption;
	
	//The item's acclabel option
	private String acclabelOption;
	
	//The <cursortype> value
	private String cursortypeOption;
	
	//The item's help value
	private String helpOption;
	
	//The item's justify option's value
	private JustifyOption justifyOption;
	
	//The item's horizontal-scrollbar option's value
	private ScrollBarOption scrollhorizOption;
	
	//The item's vertical-scrollbar option's value
	private ScrollBarOption scrollvertOption;
	
	//An integer combining the read-write attributes. Integer.MIN_VALUE until set.
	private int editstateOption;
	
	//True if the item is read-only.
	private boolean readonlyOption;
	
	//True if the item is write-only.
	private boolean writeonlyOption;
	
	// The <bgcolor> value
	protected ColorOption bgcolorOption;
	
	// The <labelbgcolor> value
	protected ColorOption labelbgcolorOption;
	
	// The <printbgcolor> value
	protected ColorOption printbgcolorOption;
	
	// The <printlabelbgcolor> value
	protected ColorOption printlabelbgcolorOption;
	
	// The <fontcolor> value
	protected ColorOption fontcolorOption;
	
	// The <labelfontcolor> value
	protected ColorOption labelfontcolorOption;
	
	// The <printfontcolor> value
	protected ColorOption printfontcolorOption;
	
	// The <printlabelfontcolor> value
	protected ColorOption printlabelfontcolorOption;
	
	// The <orientationOption> value - possible values are "ltr" or "rtl"
	private String orientationOption;
	
	// The <layoutorientationOption> value - possible values are "ltr" or "rtl"
	private String layoutOrientationOption;
	
	// The <directionOption> value - possible values are "ltr" or "rtl"
	private String directionOption;
	
	// The <orderingschemeOption> value - possible values are "visual" or "logical"
	private String orderingschemeOption;
	
	// The <numericshaping> option value
	private String numericshapingOption;
	
	//The item's itemlocation - rowoffset, columnoffset, height and width
	private List itemLocationOption;
	
	//The <header> value
	private boolean headerOption;
	
	/**
	 * Values returned by getTextAlign(). Lead and trail are resolved to left or right by
	 * orientation.
	 */
	public static final int TEXTALIGN_NONE = 0;
	public static final int TEXTALIGN_RIGHT = 1;
	public static final int TEXTALIGN_LEFT = 2;
	public static final int TEXTALIGN_CENTER = 3;
	
	/**
	 * Constructs this item and links it into its parent's children.
	 * 
	 * @param itemFNP					A FNP for the item. May be null.
	 * @param positioningPredecessor 	The item which immediately preceeds this one, for positioning purposes. May be an item
	 * 									which is neither visible nor measurable. May not be null. All <custom> items are filtered out
	 * 									of the positioning engine, therefore the predecessor should NOT be a <custom> item.
	 * @param targetList				The MeasurableItemList to add this item to. May not be null.
	 * @param fomContext				The context in which this item is being built. Map, form and parent may be specified
	 * 									to help item creation in the proper context. May be null for a context-free build.
	 *
	 * @throws UWIException				On failure.
	 */
	AbstractVisibleItem(FormNodeP itemFNP, 
	                    Positionable positioningPredecessor, 
	                    MeasurableItemList targetList,
	                    FOMContext fomContext) throws UWIException {
		super(itemFNP, positioningPredecessor, targetList, fomContext);
		
		// setOptions resets every field and reads the option set. setWebformOptions runs
		// afterwards and only adds the Webform header flag.
		setOptions();
		setWebformOptions();
	}

	/**
	 * <b>Package use only</b>.
	 */
	AbstractVisibleItem(FormNodeP itemFNP,
	                    int formVersion,
	                    String formLocale) throws UWIException {
		super(itemFNP, formVersion, formLocale);
		
		setOptions();
		setWebformOptions();
	}
	
	AbstractVisibleItem(OptionSource optionSource,
	                    int itemTypeCode,
	                    int formVersion,
	                    String formLocale) throws UWIException {
		// This constructor does not call setWebformOptions, so isHeader() stays false for items
		// built this way.
		super(optionSource, itemTypeCode, formVersion, formLocale);
		setOptions();
	}

	/**
	 * Every field is reset before any option is read. An item with no source still ends up with
	 * the defaults listed here. Integer.MIN_VALUE marks an int option as unset.
	 */
	private void setOptions() throws UWIException {
		imageOption = null;
		visibleOption = true;
		printvisibleOption = true;
		borderOption = null;
		borderwidthOption = Integer.MIN_VALUE;
		labelborderOption = false;
		labelborderwidthOption = Integer.MIN_VALUE;
		thicknessOption = Integer.MIN_VALUE;
		nextOption = null;
		previousOption = null;
		acclabelOption = null;
		helpOption = null;
		justifyOption = null;
		scrollhorizOption = null;
		scrollvertOption = null;
		editstateOption = Integer.MIN_VALUE;
		readonlyOption = false;
		writeonlyOption = false;
		bgcolorOption = null;
		labelbgcolorOption = null;
		printbgcolorOption = null;
		printlabelbgcolorOption = null;
		fontcolorOption = null;
		labelfontcolorOption = null;
		printfontcolorOption = null;
		printlabelfontcolorOption = null;
		cursortypeOption = null;
		orientationOption = null;
		directionOption = null;
		orderingschemeOption = null;
		numericshapingOption = null;
		layoutOrientationOption = null;
		
		/*
		 * If this item has an option set read out the options
		 */
		if (getSource() != null) {
			OptionSet options = getOptions();
			
			setAcclabelOption(options.pullStringOption("acclabel"));
			setBgcolorOption(options.pullOption("bgcolor"));
			setBorderOption(options.pullStringOption("border"));
			setBorderwidthOption(options.pullIntOption("borderwidth"));
			setCursortypeOption(options.pullStringOption("cursortype"));
			setOrientationOption(options.pullStringOption("orientation"));
			// Direction falls back to getOrientation(), so orientation must be set on the line
			// before.
			setDirectionOption(options.pullStringOption("direction"));
			setFontcolorOption(options.pullOption("fontcolor"));
			setHelpOption(options.pullStringOption("help"));
			setImageOption(options.pullStringOption("image"));
			
			/*
			 * The itemlocation is only pulled out of the option set here; its value
			 * is computed on demand by getItemLocation().
			 */
			options.pullMapOption("itemlocation");
			
			setJustifyOption(options.pullStringOption("justify"));
			setNextOption(options.pullStringOption("next"));
			setNumericshapingOption(options.pullStringOption("numericshaping"));
			setOrderingschemeOption(options.pullStringOption("orderingscheme"));
			setPreviousOption(options.pullStringOption("previous"));
			setReadonlyOption(options.pullStringOption("readonly"));
			// setScrollhorizOption reads resolveJustifyBidi(), which depends on both justify and
			// orientation. Both are therefore set earlier in this sequence.
			setScrollhorizOption(options.pullStringOption("scrollhoriz"));
			setScrollvertOption(options.pullStringOption("scrollvert"));
			setThicknessOption(options.pullStringOption("thickness"));
			setWriteonlyOption(options.pullStringOption("writeonly"));
			// Must follow setReadonlyOption and setWriteonlyOption, because a missing editstate
			// keyword is filled from those flags.
			setEditstateOption(options.pullStringOption("editstate"));
			setLabelbgcolorOption(options.pullOption("labelbgcolor"));
			setLabelborderOption(options.pullStringOption("labelborder"));
			setLabelborderwidthOption(options.pullIntOption("labelborderwidth"));
			setLabelfontcolorOption(options.pullOption("labelfontcolor"));
			setVisibleOption(options.pullStringOption("visible"));
			setPrintbgcolorOption(options.pullOption("printbgcolor"));
			setPrintfontcolorOption(options.pullOption("printfontcolor"));
			setPrintlabelbgcolorOption(options.pullOption("printlabelbgcolor"));
			setPrintlabelfontcolorOption(options.pullOption("printlabelfontcolor"));
			// Must follow setVisibleOption. With no <printvisible> literal, the default is built
			// from getVisible(), which reads visibleOption.
			setPrintvisibleOption(options.pullStringOption("printvisible"));
		}
	}
	
	/**
	 * Set Webform options (not defined in XFDL).
	 * Note that this may throw an exception.
	 * 	 
	 * @throws UWIException On failure.
	 */
	public void setWebformOptions() throws UWIException {
		// Only labels carry the Webform header option.
		if (getItemTypeCode() == 8203) {
			Element labelNode = (Element)getItemNode();
			
			// Get the header value from the Webform namespace.
			Node headerNode = labelNode.getElementsByNSInfo("http://www.ibm.com/xmlns/prod/forms/Webform", 0, 0, "header", false, null);
			if (headerNode != null) {
				setHeaderOption(headerNode.getTextContent());
			}
		}
	}
	
	/**
	 * @return Always true for visible items.
	 */
	public boolean isVisible() {
		return true;
	}
	
	
	//-------------------------------------------------------------------------
	//  Default option values.
	//-------------------------------------------------------------------------
	
	/**
	 * @see ColorOptionDefaultValueProvider#getDefaultColor(int)
	 */
	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException {
		switch (xfdlOptionCode) {
			case 16385: // bgcolor
				// For toolbar items, bgcolor defaults to the toolbar background color, for all other items
				// to the form background color.
				if (getContainingToolbarSID() != null) {
					return getContainingPage().getToolbarItem().getBgColor();
				} else {
					return getContainingPage().getPageGlobalItem().getBgColor();
				}
				
			case 16395: // fontcolor
			case 16412: // labelfontcolor
				return getContainingPage().getPageGlobalItem().getFontColor();
				
			// Print colors default to the matching effective screen color. getBgColor(false)
			// therefore returns the near-white replacement rather than pure white.
			case 16468: // printbgcolor
				return getBgColor(false);
			case 16469: // printlabelbgcolor
				return getLabelBgColor(false);
			case 16471: // printfontcolor
				return getFontColor(false);
			case 16472: // printlabelfontcolor
				return getLabelfontColor(false);
			case 16409: // labelbgcolor
				return DefaultColorOptionValue.TRANSPARENT;
		}
		
		// Unknown option codes have no default here.
		return null;
	}	

	//-------------------------------------------------------------------------
	//  Reaction to option changes.
	//-------------------------------------------------------------------------
	
	/**
	 * Updates the SID vs. acclabel mapping after the acclabel option has changed.
	 *
	 * @return The AcclabelChangeResponse in case of a change of the acclabel option,
	 *         or the NullChangeResponse in case the value remained unchanged. 
	 *         Never null.
	 */
	public AbstractChangeResponse handleAccLabelChange() throws UWIException {
		String originalAccLabel = getAcclabel();
		setAcclabelOption(OptionSet.readStringOption(getSource(), "acclabel"));
		
		if (originalAccLabel == null ? getAcclabel() != null : !originalAccLabel.equals(getAcclabel())) {
			return new AcclabelChangeResponse(this);
		}
		
		return NullChangeResponse.T;
	}
	
	/**
	 * Reacts to a color change (start of color inheritance chain).
	 *
	 * @param optionCode	The code of the color option to change.
	 * @param optionName	The string representation of the color option to change.
	 *
	 * @return A change response (ColorChange, maybe more nested colorchanges) or NullChangeResponse.
	 */
	public AbstractChangeResponse handleColorChange(int optionCode, String optionName) throws UWIException {
		XFDLColor oldValue = null;
		
		switch (optionCode) {
			case 16385: // bgcolor
				oldValue = getBgColor();
				setBgcolorOption(OptionSet.readOption(getSource(), optionName));
				// oldValue is read before the option is replaced, so the comparison is by value
				// between the effective colors before and after. An inherited value that stays the
				// same yields no response.
				if (!oldValue.equals(getBgColor())) {
					return new ColorChangeResponse(getMappedSID(), optionName, getBgColor());
				}
				return NullChangeResponse.T;
			case 16395: // fontcolor
				oldValue = getFontColor();
				setFontcolorOption(OptionSet.readOption(getSource(), optionName));
				if (!oldValue.equals(getFontColor())) {
					return new ColorChangeResponse(getMappedSID(), optionName, getFontColor());
				}
				return NullChangeResponse.T;
			case 16409: // labelbgcolor
				oldValue = getLabelBgColor();
				setLabelbgcolorOption(OptionSet.readOption(getSource(), optionName));
				if (!oldValue.equals(getLabelBgColor())) {
					return new ColorChangeResponse(getMappedSID(), optionName, getLabelBgColor());
				}
				return NullChangeResponse.T;
			case 16412: // labelfontcolor
				oldValue = getLabelfontColor();
				setLabelfontcolorOption(OptionSet.readOption(getSource(), optionName));
				if (!oldValue.equals(getLabelfontColor())) {
					return new ColorChangeResponse(getMappedSID(), optionName, getLabelfontColor());
				}
				return NullChangeResponse.T;
		}
		
		// Codes other than the four screen colors are ignored here.
		return NullChangeResponse.T;
	}
	
	/**
	 * Reacts to a color change; activated by a color inheritor (i.e. the color of this
	 * item is inherited and its own color option changed).
	 *
	 * @param optionCode	The code of the color option to change.
	 * @param optionName	The string representation of the color option to change.
	 *
	 * @return A change response (ColorChange, maybe more nested colorchanges) or NullChangeResponse.
	 */
	public AbstractChangeResponse reevaluateColorOption(int optionCode, String optionName) throws UWIException {
		ChangeResponseList responses = new ChangeResponseList();
		
		// Depending on which option the inheritor had changed, send different messages.
		switch (optionCode) {
			// This case has no break on purpose. A bgcolor change also re-checks labelbgcolor,
			// which may inherit from it. A labelbgcolor change alone checks only labelbgcolor.
			case 16385:
				// => bgcolor, labelbgcolor could be affected.
				if (ColorOption.isValueInherited(bgcolorOption, optionCode, this)) {
					responses.add(new ColorChangeResponse(getMappedSID(), optionCode, getBgColor()));
				}
			case 16409:
				// => labelbgcolor could be affected.
				if (ColorOption.isValueInherited(labelbgcolorOption, 16409, this)) {
					responses.add(new ColorChangeResponse(getMappedSID(), 16409, getLabelBgColor()));
				}
				break;
			// Again there is no break on purpose. A fontcolor change also re-checks
			// labelfontcolor.
			case 16395:
				// => fontcolor, labelfontcolor could be affected.
				if (ColorOption.isValueInherited(fontcolorOption, optionCode, this)) {
					responses.add(new ColorChangeResponse(getMappedSID(), optionName, getFontColor()));
				}
			case 16412:
				// => labelfontcolor could be affected.
				if (ColorOption.isValueInherited(labelfontcolorOption, 16412, this)) {
					responses.add(new ColorChangeResponse(getMappedSID(), 16412, getLabelfontColor()));
				}
				break;
			// Only the four screen color codes are accepted here. Any other code is a caller
			// error.
			default:
				throw new IllegalStateException();
		}
		
		// An empty list is returned when nothing inherits. It is never null.
		return responses;
	}
	
	/**
	 * Updates the visibility and validity of the item if the "visible" option changed.
	 *
	 * @param positioningActions The list of re-positioning actions.
	 *
	 * @return A response with both the updated visibility and validity
	 *         from a "visible" option change, or NullChangeResponse
	 *         if the visibility value didn't change.
	 */
	public AbstractChangeResponse handleVisibleChange(List positioningActions) throws UWIException {
		boolean wasVisible = getVisible();
		
		// A change in activity status may change the effective visibility.
		setVisibleOption(OptionSet.readStringOption(getSource(), "visible"));
		
		// See if the visibility changed.
		boolean isVisible = getVisible(); 
		if (wasVisible != isVisible) {
			// Both visibility and validity are sent, because setVisibleOption resets the validity.
			return new ChangeResponseList(new VisibleChangeResponse(getMappedSID(), getVisible() ? "on" : "off"), 
			                              new ValidityChangeResponse(getMappedSID(), getValidity()));
		}
		
		return NullChangeResponse.T;
	}
	
	/**
	 * Adds a ChangeResponse to the list whenever the item's visible option value changes
	 * due to a change on one of its inherited options.
	 *
	 * @param positioningActions The list of re-positioning actions to add to if needed.
	 *
	 * @return The VisibleChangeResponse change response to handle the change or a NullChangeResponse
	 *         if visibility value didn't change.
	 */
	public AbstractChangeResponse reevaluateVisibleOption(List positioningActions) throws UWIException {
		return handleVisibleChange(positioningActions);
	}
	
	/**
	 * Called to react to a change in the item's justify option value
	 *
	 * @return The JustifyChangeResponse response or NullChangeResponse
	 *         if justify value didn't change.
	 */
	public AbstractChangeResponse handleJustifyChange() throws UWIException {
		JustifyOption currentJustifyValue = getJustify(); 
		
		// Read in the justify option and see if the value has changed.
		setJustifyOption(OptionSet.readStringOption(getSource(), "justify"));
		if (!currentJustifyValue.equals(getJustify())) {
			return new JustifyChangeResponse(getMappedSID(), getJustify());
		}
		
		return NullChangeResponse.T;
	}

	/**
	 * Called to react to a change in the item's image option value
	 *
	 * @param uriFactory       A factory object to obtain a URI for dynamic DB image data
	 * @param formMetaData     Meta-data about a form being viewed (to provide revision info)
	 * @param positioningActions The list of re-positioning actions to add to if needed.
	 * 
	 * @return The ImageOptionChangeResponse response or NullChangeResponse
	 *         if image value didn't change.
	 */
	public AbstractChangeResponse handleImageChange(URIFactory uriFactory, FormMetaData formMetaData, List positioningActions) throws UWIException {
		ImageObject oldImageObject = getImageObject();
		setImageOption(OptionSet.readStringOption(getSource(), "image"));
		ImageObject newImageObject = getImageObject();
		
		if (ImageObject.notEquals(oldImageObject, newImageObject)) {
			// A repositioning is queued only when the two images differ in size. A change of
			// content alone at the same size is not queued.
			if (!ImageObject.equallySized(oldImageObject, newImageObject)) {
				positioningActions.add(placementAction);
			}
			
			// Obtain a URI for the new image.
			if (newImageObject != null) {
				int dataItemVersion; 
				// Without form metadata or an image reference, revision 0 is passed to the URI
				// factory.
				if (formMetaData != null && newImageObject.getImageRef() != null) {
					dataItemVersion = formMetaData.getNodeMetaData(newImageObject.getImageRef()).getRevision();
				} else {
					dataItemVersion = 0;
				}
				
				return new ImageOptionChangeResponse(uriFactory.getImageURI(newImageObject.getImageRef(), dataItemVersion, true), getMappedSID());
			} else {
				// Removing the image is reported with an empty URI.
				return new ImageOptionChangeResponse("", getMappedSID());
			}
		}
		
		return NullChangeResponse.T;
	}
	
	/**
	 * Called to react to a change in the item's item location option value
	 * Set the itemLocationOption to null so next getItemLocation call
	 * will recalculate the new itemLocationOptions.
	 *
	 * @param positioningActions The list of re-positioning actions to add to if needed.
	 */
	public AbstractChangeResponse handleItemLocationChange(List positioningActions) throws UWIException {
		// Clearing the cached location makes the next getItemLocation() recompute it. A
		// repositioning is always queued, and no client response is needed.
		setItemLocationOption(null);
		positioningActions.add(placementAction);
		return NullChangeResponse.T;
	}
	
	/**
	 * Called to react to a change in the item's horizontal or vertical scrollbar option value.
	 *
	 * @param option	The code of the scroll option to handle.
	 * @param positioningActions The list of re-positioning actions to add to if needed.
	 * 
	 * @return A ScrollOptionChangeResponse response or a NullChangeResponse 
	 *         if the value hasn't changed.
	 */
	public AbstractChangeResponse handleScrollOptionChange(int option, List positioningActions) throws UWIException {
		ScrollBarOption optionValue = getScrollOption(option);
		
		// Code 16425 selects scrollhoriz. Any other code is treated as scrollvert.
		setScrollOption(option, OptionSet.readStringOption(getSource(), option == 16425 ? "scrollhoriz" : "scrollvert"));
		// A change in scrolling always queues a repositioning as well as the client response.
		if (!optionValue.equals(getScrollOption(option))) {
			positioningActions.add(placementAction);
			return new ScrollOptionChangeResponse(getMappedSID(), getScrollOption(option));
		}
		
		return NullChangeResponse.T;
	}

	
	//-------------------------------------------------------------------------
	//  Getters and setters for options specific to AbstractVisibleItem itself.
	//-------------------------------------------------------------------------
	
	/**
	 * Callback for the setWebformOptions() method to set the <code>header</code> option.
	 * 
	 * @param rawHeaderOption A raw value of the option, as provided by the Webform namespace.
	 * 
	 * @throws UWIException On failure.
	 */
	private void setHeaderOption(String rawHeaderOption) throws UWIException {
		// Case-insensitive. Any value other than "on" clears the header flag.
		if ("on".equalsIgnoreCase(rawHeaderOption)) {
			headerOption = true;
		} else {
			headerOption = false;
		}
	}
	
	/**
	 * @return <code>true</code> if this item is a header.
	 */
	public boolean isHeader() {
		return headerOption;
	}
	
	/**
	 * Sets the image from the item's image data or, for XForms items, from the encoded image data.
	 */
	public void setImageOption(String imageRawValue) throws UWIException {
		// Cleared first so that a missing or invalid option leaves no stale image.
		imageOption = null;
	
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16400)) {
			// First check if a linked image is available.
			if (imageRawValue != null) {
				// A linked image is used only when the "image" option is present and resolves to
				// mimedata.
				FormNodeP imageNode = getItemFNP().dereference("image->mimedata", 0, 65536);
				
				if (imageNode != null) {
					imageOption = new ImageObject(imageNode, FOMUtils.prependPageName(imageRawValue, getPageSID()));
				}
			}
			
			/*
			 * An XForms control item may have an associated encoded image. Get it, if this
			 * hasn't been found yet.
			 */
			if (imageOption == null && isXFormsItem() && getXFormsUIP() != null) {
				XFormsInstanceNodeHolder instanceNode = null;
				
				try {
					ByteListHolder bytes = new ByteListHolder();
					instanceNode = new XFormsInstanceNodeHolder();
					getXFormsUIP().getImageData(getItemNode(), instanceNode, bytes);
							
					if (instanceNode.value != null) {
						// An instance node with no bytes or with an empty byte array produces no
						// image.
						if(bytes.value != null && bytes.value.length > 0) {
							String itemRef = getMappedSID();
							// Example: mapped SID "a,b^c" becomes the image reference "A_B-C".
							itemRef = itemRef.replace(',','_');
							itemRef = itemRef.replace('^','-');
							
							// Embedded or linked image data.
							imageOption = new ImageObject(bytes.value, itemRef.toUpperCase());
						}
					}
				} finally {
					if (instanceNode != null && instanceNode.value != null) { 
						((IFSObject)instanceNode.value).release();
					}
				}
			}
		}
	}
	
	/**
	 * @return	The ImageObject of this item or null.
	 */
	public ImageObject getImageObject() {
		return imageOption;
	}
	
	public boolean hasImage() {
		return getImageObject() != null;
	}

	public int getImageWidth() {
		return imageOption == null ? 0 : getImageObject().getWidth();
	}
	
	public int getImageHeight() {
		return imageOption == null ? 0 : getImageObject().getHeight();
	}
	
	/**
	 * Calculates the bgcolor.
	 * 
	 * @param	inPrintMode  Whether to get the bg color in "printing" mode, or not.
	 * @return	XFDLColor for this item's background.
	 */
	private XFDLColor getBgColor(boolean inPrintMode) throws UWIException {
		XFDLColor returnColor = null;
		
		if (inPrintMode) {
			returnColor = ColorOption.getOptionValue(printbgcolorOption, 16468, this);
		} else {
			returnColor = ColorOption.getOptionValue(bgcolorOption, 16385, this);
			// Pure white is replaced by an almost identical white.
			if (XFDLColor.WHITE.equals(returnColor)) {
				returnColor = new XFDLColor(254, 255, 255, false);
			}
		}

		return returnColor;
	}

	/**
	 * Calculates the bgcolor.
	 * 
	 * @return	XFDLColor for this item's background.
	 */
	public XFDLColor getBgColor() throws UWIException {
		return getBgColor(inPrintMode());
	}

	
	/**
	 * Sets the bgcolor option and triggers calculation of value.
	 * @param colorRawValue	Rawvalue string for this option.
	 */
	private void setBgcolorOption(String colorRawValue) throws UWIException {
		bgcolorOption = null;
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16385)) {
			bgcolorOption = ColorOption.create(colorRawValue);
		}
	}

	private void setBgcolorOption(ArrayList colorArray) throws UWIException {
		bgcolorOption = null;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16385)) {
			bgcolorOption = ColorOption.create(colorArray);
		}
	}
	
	/**
	 * Sets the printbgcolor option and triggers calculation of value.
	 * @param colorRawValue	Rawvalue string for this option.
	 */
	private void setPrintbgcolorOption(String colorRawValue) throws UWIException {
		printbgcolorOption = null;
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16468)) {
			printbgcolorOption = ColorOption.create(colorRawValue);
		}
	}
	
	private void setPrintbgcolorOption(ArrayList colorArray) throws UWIException {
		printbgcolorOption = null;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16468)) {
			printbgcolorOption = ColorOption.create(colorArray);
		}
	}
	
	/**
	 * Calculates the labelbgcolor.
	 * 
	 * @param	inPrintMode  Whether to get the label bg color in "printing" mode, or not.
	 * @return	XFDLColor for this item's label background.
	 */
	private XFDLColor getLabelBgColor(boolean inPrintMode) throws UWIException {
		if (inPrintMode) {
			return ColorOption.getOptionValue(printlabelbgcolorOption, 16469, this);
		} else {
			return ColorOption.getOptionValue(labelbgcolorOption, 16409, this);
		}
	}

	/**
	 * Calculates the labelbgcolor.
	 * 
	 * @return	XFDLColor for this item's label background.
	 */
	public XFDLColor getLabelBgColor() throws UWIException {
		return getLabelBgColor(inPrintMode());
	}

	/**
	 * Sets the labelbgcolor option and triggers calculation of value.
	 * @param colorRawValue	Rawvalue string for this option.
	 */
	private void setLabelbgcolorOption(String colorRawValue) throws UWIException {
		labelbgcolorOption = null;
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16409)) {
			labelbgcolorOption = ColorOption.create(colorRawValue);
		}
	}

	private void setLabelbgcolorOption(ArrayList colorArray) throws UWIException {
		labelbgcolorOption = null;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16409)) {
			labelbgcolorOption = ColorOption.create(colorArray);
		}
	}

	/**
	 * Sets the printlabelbgcolor option and triggers calculation of value.
	 * @param colorRawValue	Rawvalue string for this option.
	 */

	private void setPrintlabelbgcolorOption(String colorRawValue) throws UWIException {
		printlabelbgcolorOption = null;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16469)) {
			printlabelbgcolorOption = ColorOption.create(colorRawValue);
		}
	}

	private void setPrintlabelbgcolorOption(ArrayList colorArray) throws UWIException {
		printlabelbgcolorOption = null;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16469)) {
			printlabelbgcolorOption = ColorOption.create(colorArray);
		}
	}

	/**
	 * Calculates the fontcolor. A transparent font color is replaced by black.
	 * 
	 * @param	inPrintMode  Whether to get the font color in "printing" mode, or not.
	 * @return	XFDLColor for this item's font.
	 */
	public XFDLColor getFontColor(boolean inPrintMode) throws UWIException {
		XFDLColor returnColor = null;
		
		if (inPrintMode) {
			returnColor = ColorOption.getOptionValue(printfontcolorOption, 16471, this);
		} else {
			returnColor = ColorOption.getOptionValue(fontcolorOption, 16395, this);
		}
		
		// Applies in both screen and print mode, so a font is never reported as transparent.
		if (returnColor.equals(XFDLColor.TRANSPARENT)) {
			returnColor = XFDLColor.BLACK;
		}
		
		return returnColor;
	}

	/**
	 * Calculates the fontcolor.
	 * 
	 * @return	XFDLColor for this item's font.
	 */
	public XFDLColor getFontColor() throws UWIException {
		return getFontColor(inPrintMode());
	}

	/**
	 * Sets the fontcolor option and triggers calculation of value.
	 * @param colorRawValue	Rawvalue string for this option.
	 */
	private void setFontcolorOption(String colorRawValue) throws UWIException {
		fontcolorOption = null;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16395)) {
			fontcolorOption = ColorOption.create(colorRawValue);
		}
	}

	private void setFontcolorOption(ArrayList colorArray) throws UWIException {
		fontcolorOption = null;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16395)) {
			fontcolorOption = ColorOption.create(colorArray);
		}
	}

	/**
	 * Sets the printfontcolor option and triggers calculation of value.
	 * @param colorRawValue	Rawvalue string for this option.
	 */

	private void setPrintfontcolorOption(String colorRawValue) throws UWIException {
		printfontcolorOption = null;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16471)) {
			printfontcolorOption = ColorOption.create(colorRawValue);
		}
	}

	private void setPrintfontcolorOption(ArrayList colorArray) throws UWIException {
		printfontcolorOption = null;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16471)) {
			printfontcolorOption = ColorOption.create(colorArray);
		}
	}

	/**
	 * Calculates the labelfontcolor.
	 * 
	 * @param	inPrintMode  Whether to get the label font color in "printing" mode, or not.
	 * @return	XFDLColor for this item's label font.
	 */
	private XFDLColor getLabelfontColor(boolean inPrintMode) throws UWIException {
		if (inPrintMode) {
			return ColorOption.getOptionValue(printlabelfontcolorOption, 16472, this);
		} else {
			return ColorOption.getOptionValue(labelfontcolorOption, 16412, this);
		}
	}

	/**
	 * Calculates the labelfontcolor.
	 * 
	 * @return	XFDLColor for this item's label font.
	 */
	public XFDLColor getLabelfontColor() throws UWIException {
		return getLabelfontColor(inPrintMode());
	}

	/**
	 * Sets the labelfontcolor option and triggers calculation of value.
	 * @param colorRawValue	Rawvalue string for this option.
	 */
	private void setLabelfontcolorOption(String colorRawValue) throws UWIException {
		labelfontcolorOption = null;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16412)) {
			labelfontcolorOption = ColorOption.create(colorRawValue);
		}
	}

	private void setLabelfontcolorOption(ArrayList colorArray) throws UWIException {
		labelfontcolorOption = null;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16412)) {
			labelfontcolorOption = ColorOption.create(colorArray);
		}
	}

	/**
	 * Sets the printlabelfontcolor option and triggers calculation of value.
	 * @param colorRawValue	Rawvalue string for this option.
	 */
	private void setPrintlabelfontcolorOption(String colorRawValue) throws UWIException {
		printlabelfontcolorOption = null;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16472)) {
			printlabelfontcolorOption = ColorOption.create(colorRawValue);
		}
	}

	private void setPrintlabelfontcolorOption(ArrayList colorArray) throws UWIException {
		printlabelfontcolorOption = null;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16472)) {
			printlabelfontcolorOption = ColorOption.create(colorArray);
		}
	}

	/**
	 * May be overridden by subclasses to do some verification.
	 * 
	 * @param	borderWidthOption	Border width in pixel.
	 * @throws	UWIException 
	 */
	public void setBorderwidthOption(int borderWidthOption) throws UWIException {
		borderwidthOption = Integer.MIN_VALUE;
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16387)) {
			// Examples: 0 gives 0, 3 gives 1, and -5 or Integer.MIN_VALUE go through
			// setBorderwidthDefault().
			if (borderWidthOption == 0) {
				borderwidthOption = 0;
			} else if (borderWidthOption >= 1) {
				// Any width greater than one is treated as 1.
				borderwidthOption = 1;
			} else {
				setBorderwidthDefault();
			}
		}
	}
	
	/**
	 * Sets default border width of this item. Default default is 1.
	 */
	public void setBorderwidthDefault() throws UWIException {
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16387)) {
			// The page and form lookup applies only to items in the FOM that are not 8203 and
			// whose width is still unset. setBorderwidthOption guarantees the unset state by
			// resetting to Integer.MIN_VALUE first.
			if (isInFOM() && borderwidthOption == Integer.MIN_VALUE && getItemTypeCode() != 8203) {
				
				// The default border width is looked up on the page and form global items once and cached in the page.
				Integer cachedWidth = (Integer)getContainingPage().getOptionDefault(16387);
				if (cachedWidth == null) {
					// The page will return a <borderwidth> tag if specified there:
					FormNodeP widthFNP = getPageFNP().getChildren().dereference(null, 16387, 65536);
					if (widthFNP == null) {
						// The page - even the containing global item - will return a <borderwidth> tag if specified there:
						widthFNP = getFormFNP().getChildren().getChildren().dereference(null, 16387, 65536);
					}
					
					if (widthFNP != null) {
						String borderWidthValue = widthFNP.getLiteralEx(null);
						if (borderWidthValue != null && FOMUtils.stringNumericAndPositive(borderWidthValue)) {
							int tempInt = FOMUtils.stringToInt(borderWidthValue);
							// A page or form width other than 0 or 1 is ignored and the default of
							// 1 is used. It is not clamped the way setBorderwidthOption clamps.
							if (tempInt == 0 || tempInt == 1) {
								// Only 0 and 1 are accepted.
								cachedWidth = new Integer(tempInt);
							}
						}
					} 
					
					if (cachedWidth == null) {
						cachedWidth = new Integer(1);
					}
					
					getContainingPage().setOptionDefault(16387, cachedWidth);
				}
				
				// The value is 0 or 1, from the page and form lookup or the default of 1.
				borderwidthOption = cachedWidth;
			}
			
			// Items outside the FOM and 8203 items end here: 8203 gets 0 and every other type gets
			// 1.
			if (borderwidthOption == Integer.MIN_VALUE) {
				switch (getItemTypeCode()) {
					case 8203:
						borderwidthOption = 0;
						break;
					default:
						borderwidthOption = 1;
						break;
				}
			}
		}
	}
	
	/**
	 * @return True if visible border need to be shown. Otherwise false.
	 */
	public boolean getBorder() throws UWIException {
		boolean returnValue = false;
		
		// Precedence: an explicit borderwidth decides first, then the border flag, then the
		// per-type default.
		if (borderwidthOption != Integer.MIN_VALUE) {
			returnValue = (borderwidthOption != 0);
		} else if (borderOption != null) {
			returnValue = borderOption.booleanValue();
		} else {
			/* As borderOption has no meaningful default (other than unspecified), having no option
			 * set must be interpreted as a default per item type.
			 */
			switch (getItemTypeCode()) {
				case 8196:
				case 8207:
					// The default value of those two types is border="on"
					returnValue = true;
					break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Sets border option from its raw string value.
	 * It may be overriden by subclass, which may change default value.
	 * @param rawBorderOption	Value as a string (on|off).
	 */
	public void setBorderOption(String rawBorderOption) throws UWIException {
		borderOption = null;
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16519)) {
			if (rawBorderOption != null) {
				// Only the exact lowercase "on" and "off" are recognised. Anything else, null
				// included, takes the default.
				if (rawBorderOption.equals("on")) {
					borderOption = new Boolean(true);
				} else if (rawBorderOption.equals("off")) {
					borderOption = new Boolean(false);
				}
			}
			
			if (borderOption == null) {
				setBorderDefault();
			}
		}
	}
	
	/**
	 * Sets the default border option of this item, depending on the item type and
	 * on the border option of the page and form global items.
	 */
	public void setBorderDefault() throws UWIException {
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16519)) {
			// Outside the FOM there is no page to consult, so the border is off.
			if (!isInFOM()) {
				borderOption = Boolean.FALSE;
				return;
			}

			switch (getItemTypeCode()) {
				case 8203:
				case 8214:
				case 8215:
				case 8216:
				case 8217:
					borderOption = Boolean.FALSE;
					break;
				default:
					// The default border option is looked up on the page and form global items once and cached in the page.
					Boolean cachedWidth = (Boolean)getContainingPage().getOptionDefault(16519);
					if (cachedWidth == null) {
						// The page will return a <border> tag if specified there:
						FormNodeP widthFNP = getPageFNP().getChildren().dereference(null, 16519, 65536);
						if (widthFNP == null) {
							// The page - even the containing global item - will return a <border> tag if specified there:
							widthFNP = getFormFNP().getChildren().getChildren().dereference(null, 16519, 65536);
						}
						
						if (widthFNP != null) {
							String borderWidthValue = widthFNP.getLiteralEx(null);
							if (borderWidthValue != null) {
								if (borderWidthValue.equals("off")) {
									cachedWidth = Boolean.FALSE;
								} else {
									cachedWidth = Boolean.TRUE;
								}
							} 
						} 
						
						if (cachedWidth == null) {
							cachedWidth = Boolean.TRUE;
						}
						
						getContainingPage().setOptionDefault(16519, cachedWidth);
					}
					
					borderOption = cachedWidth;
					break;
			}
		}
	}
	
	/**
	 * @return Width in pixel of the border, if enabled, 1 or 2 depending on the item type, or zero.
	 */
	public int getBorderWidth() throws UWIException {
		// Only the listed types report a pixel width. Any other type reports 0 even when
		// getBorder() is true.
		if (getBorder()) {
			switch (getItemTypeCode()) {
				case 8193:
				case 8219:
					return 1;
					
				case 8194:
				case 8197:
				case 8199:
				case 8203:
				case 8205:
				case 8206:
				case 8214:
				case 8215:
				case 8216:
				case 8217:
					return 2;
			}
		}
		
		return 0;
	}

	public boolean getLabelBorder() throws UWIException {
		boolean returnValue = false;

		// An explicit labelborderwidth overrides the labelborder on/off flag.
		if (labelborderwidthOption != Integer.MIN_VALUE) {
			returnValue = (labelborderwidthOption != 0);
		} else {
			returnValue = labelborderOption;
		}

		return returnValue;
	}

	/**
	 * May be overridden by subclasses to do some verification.
	 * 
	 * @param	labelBorderWidthOption	Label border width in pixel. Currently 0 or 1.
	 * @throws	UWIException 
	 */
	public void setLabelborderwidthOption(int labelBorderWidthOption) throws UWIException {
		labelborderwidthOption = Integer.MIN_VALUE;
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16411)) {
			// Any value other than 1, Integer.MIN_VALUE included, becomes 0 when the option is
			// valid. Example: 5 gives 0.
			if (labelBorderWidthOption == 0) {
				labelborderwidthOption = 0;
			} else if (labelBorderWidthOption == 1) {
				labelborderwidthOption = 1;
			} else {
				labelborderwidthOption = 0;
			}
		}
	}


	/**
	 * Sets label border option from its raw string value.
	 * It may be overriden by subclass, which may change default value.
	 * @param rawBorderOption	Value as a string (on|off).
	 */
	public void setLabelborderOption(String rawBorderOption) throws UWIException {
		labelborderOption = false;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16524)) {
			boolean validValueFound = false;

			if (rawBorderOption != null) {
				validValueFound = true;
				// Matching is case-sensitive. An unrecognised literal leaves the label border off.
				if (rawBorderOption.equals("on")) {
					labelborderOption = true;
				} else if (rawBorderOption.equals("off")) {
					labelborderOption = false;
				} else {
					validValueFound = false;
				}
			}

			if (!validValueFound) {
				// Default is off.
				labelborderOption = false;
			}
		}
	}


	/**
	 * <p><b>Effective visibility for drawing.</b> If print mode is turned on,
	 * the printvisible value is used <u>if explicit</u>.</p>
	 * 
	 * @return	<code>true</code> should be drawn, <code>false</code> if not.
	 */
	public boolean getVisible() throws UWIException {
		boolean returnValue;
		
		// If we are in "print mode" the effective visibility is different from the "screen" visibility.
		if (inPrintMode()) {
			// If an explicit <printvisible> is set, we take this option, otherwise, we just take <visible> as value.
			if (explicitPrintVisible) {
				returnValue = printvisibleOption;
			} else {
				returnValue = visibleOption;
			}
		} else {
			// Not printing? => return normal visibility.
			returnValue = visibleOption;
		}
		
		return returnValue;
	}
	
	/**
	 * Sets the visible option from the <code>&lt;visible&gt;</code> node value.
	 * Default is "on", i.e. item is drawn as default. 
	 * @param	rawVisibleOption	Value of GXF literal (on|off).
	 */
	public void setVisibleOption(String rawVisibleOption) throws UWIException {
		visibleOption = true;
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16470)) {
			if (rawVisibleOption != null) {
				if (rawVisibleOption.equalsIgnoreCase("off")) {
					visibleOption = false;
					// explicitVisible is set here and never cleared by this method. Once any
					// literal has been seen, later calls keep treating visibility as explicit,
					// even when the literal is gone.
					explicitVisible = true;
				} else {
					visibleOption = true;
					explicitVisible = true;
				}
			} else {
				// Take current MIP if element does not exist: visible = MIP
				visibleOption = getMIP("relevant", true);
			}
			
			// temporally overwrite visible based on controller relevant
			if (visibleOption) {
				// check classic radio controller
				AbstractControllerItem myController = getController() != null ? getController() : null;
				if (myController != null && !myController.getVisible()) {
					visibleOption = false;
				} else if (myController != null && myController.getVisible() && myController.getItemTypeCode() == 8214
						&& !myController.getSetRelevant(getSetIndex())) {
					visibleOption = false;
				} else {
					AbstractControllerItem meAsController = (this instanceof AbstractControllerItem) ? (AbstractControllerItem) this : null;
					// A controller item that is not relevant is hidden only when no explicit
					// <visible> literal was given.
					if (meAsController != null && !explicitVisible && !meAsController.getRelevant()) {
						visibleOption = false;
					}
				}
			}
		}
		
		// The validity is reset on every call, including when the option is not valid for this
		// item type.
		setValidity(null);
	}
	
	/**
	 * Sets the printvisible option. Defaults to "on" when not found.
	 * @param	rawVisibleOption	Value of GXF literal (on|off).
	 */
	public void setPrintvisibleOption(String rawVisibleOption) throws UWIException {
		printvisibleOption = true;
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16516)) {
			if (rawVisibleOption != null) {
				// Matching is case-insensitive. A literal that is neither "on" nor "off" keeps
				// true and does not mark printvisible as explicit.
				if (rawVisibleOption.equalsIgnoreCase("on")) {
					printvisibleOption = true;
					explicitPrintVisible = true;
				} else if (rawVisibleOption.equalsIgnoreCase("off")) {
					printvisibleOption = false;
					explicitPrintVisible = true;
				}
			} else {
				// the <printvisible> itself does not exist, take current <visible> and <display> as value
				printvisibleOption = getVisible() && getDisplay();
			}
			
			// overwrite printvisible based on controller visible
			if (printvisibleOption) {
				// check classic radio controller
				AbstractControllerItem myController = getController() != null ? getController() : null;
				if (myController != null && !myController.getVisible()) {
					printvisibleOption = false;
				} else if (myController != null && myController.getVisible() && myController.getItemTypeCode() == 8214
						&& !myController.getSetRelevant(getSetIndex())) {
					printvisibleOption = false;
				} else {
					AbstractControllerItem meAsController = (this instanceof AbstractControllerItem) ? (AbstractControllerItem) this : null;
					// Unlike the screen case, an explicit <printvisible> also protects a
					// non-relevant controller from being hidden.
					if (meAsController != null && !explicitVisible && !explicitPrintVisible && !meAsController.getRelevant()) {
						printvisibleOption = false;
					}
				}
			}
		}
	}
	
	/**
	 * @return resolved justify option according to orientation
	 * @throws UWIException
	 */
	public JustifyOption resolveJustify() throws UWIException {
		JustifyOption justify = getJustify();
		
		/* Lead and trail are converted to either left or right according to the current reading order.
		*/
		if (justify.equals(JustifyOption.LEAD)) {
			return ("rtl".equals(getOrientation())) ? JustifyOption.RIGHT : JustifyOption.LEFT;
		} else if (justify.equals(JustifyOption.TRAIL)) {
			return ("rtl".equals(getOrientation())) ? JustifyOption.LEFT : JustifyOption.RIGHT;
		} else {
			return justify;
		}
	}
	
	public JustifyOption resolveJustifyBidi() throws UWIException {
		JustifyOption justify = getJustify();
		
		// Converts absolute to relative. In ltr, left gives lead and right gives trail. In rtl
		// they swap. Only the exact "rtl" counts as rtl, and a null orientation is treated as ltr.
		if (justify.equals(JustifyOption.LEFT)) {
			return ("rtl".equals(getOrientation())) ? JustifyOption.TRAIL : JustifyOption.LEAD;
		} else if (justify.equals(JustifyOption.RIGHT)) {
			return ("rtl".equals(getOrientation())) ? JustifyOption.LEAD : JustifyOption.TRAIL;
		} else {
			return justify;
		}
	}

	/**
	 * Returns justify value from <code>&lt;justify&gt;</code> node.
	 * @return Justify option value, or the default for the item type.
	 */
	public JustifyOption getJustify() throws UWIException {
		return JustifyOption.getJustifyOption(justifyOption, getItemTypeCode());
	}
	
	/**
	 * Sets justify option based on &lt;justify&gt; node. If not found, the option stays null
	 * and getJustify() returns the default for the item type.
	 * @throws UWIException 
	 */
	public void setJustifyOption(String rawJustifyOption) throws UWIException {
		justifyOption = null;		
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16407)
			&& rawJustifyOption != null) {
			justifyOption = new JustifyOption(rawJustifyOption, getItemTypeCode());
		}
	}
	
	/**
	 * @return	next literal, either SID of another item, or UI name (xforms only)
	 */
	public String getNext() {
		return nextOption;
	}
	
	/**
	 * Verifies that the next option is allowed in this context and sets the
	 * nextOption option in fully-qualified form.
	 * 
	 * For non-xforms form nodes:
	 * We just accept basic unqualified SIDs, or SIDs with one '.' on the same page.
	 * 
	 * For xforms item nodes:
	 * try to resolve UI Name for next choice.
	 * @param	rawNextOption	Rawvalue.
	 * @throws	UWIException
	 */
	public void setNextOption(String rawNextOption) throws UWIException {
		nextOption = null;
		if (isInFOM() && FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16417)) {
			String page = getPageSID(); 
			// Only the part of the page SID before the first '.' is used as the page name.
			if (getPageSID().indexOf('.') > 0) {
				page = getPageSID().substring( 0, getPageSID().indexOf('.') );
			}
			if (rawNextOption != null && rawNextOption != null) {
				// indexOf > 0 means a leading '.' does not count as a page qualifier. Such a value
				// is prefixed like an unqualified name.
				if (rawNextOption.indexOf('.') > 0) {
					String nextpage = rawNextOption.substring( 0, rawNextOption.indexOf('.') );
					// A qualified target on another page is rejected and the option stays null.
					// Example: page "PAGE1" with "PAGE2.FIELD3" gives null.
					if (nextpage.equals(page)) {
						nextOption = rawNextOption;
					}
				} else if (getController() != null) { // is this a xforms item?
					// for focus controller try to resolve UI Name back to SID
					int controllerType = getController().getControllerType();
					if (controllerType == 6
						|| controllerType == 7
						|| controllerType == 5
						|| controllerType == 4) {
						Node refedNode = null;
						if (getXFormsCIP() != null) {
							refedNode = getXFormsCIP().getNeighbour(getItemNode(), rawNextOption);
						}
						if (refedNode != null) {
							nextOption = XFormsUtils.getMappedSID(Singletons.omUtils().convertToFormNodeP(refedNode));
						}
					}
				} else {
					// Example: page "PAGE1" with "FIELD3" gives "PAGE1.FIELD3".
					nextOption = (new StringBuffer()).append(page).append(".").append(rawNextOption).toString();
				}
			}
		}
	}
	
	/**
	 * @return	previous literal, either SID of another item, or UI name (xforms only)
	 */
	public String getPrevious() {
		return previousOption;
	}
		
	/**
	 * Verifies that the previous option is allowed in this context and sets the
	 * previousOption option in fully-qualified form.
	 * 
	 * See setNextOption for further information.
	 * @param	rawPrevOption	Rawvalue.
	 */
	public void setPreviousOption(String rawPrevOption) throws UWIException {
		previousOption = null;
		if (isInFOM() && FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16418)) {
			String page = getPageSID(); 
			if (getPageSID().indexOf('.') > 0) {
				page = getPageSID().substring( 0, getPageSID().indexOf('.') );
			}
			
			// Same rules as setNextOption: same-page qualified SIDs only, controller UI names
			// resolved, otherwise page-qualified.
			if (rawPrevOption != null) {
				if (rawPrevOption.indexOf('.') > 0) {
					String nextpage = rawPrevOption.substring( 0, rawPrevOption.indexOf('.') );
					if (nextpage.equals(page)) {
						previousOption = rawPrevOption;
					}
				} else if (getController() != null) { // is this a xforms item?
					// for focus controller try to resolve UI Name back to SID
					int controllerType = getController().getControllerType();
					if (controllerType == 6
						|| controllerType == 7
						|| controllerType == 5
						|| controllerType == 4) {
						Node refedNode = null;
						if (getXFormsCIP() != null) {
							refedNode = getXFormsCIP().getNeighbour(getItemNode(), rawPrevOption);
						}
						if (refedNode != null) {
							previousOption = XFormsUtils.getMappedSID(Singletons.omUtils().convertToFormNodeP(refedNode));
						}
					}
				} else {
					previousOption = (new StringBuffer()).append(page).append(".").append(rawPrevOption).toString();
				}
			}
		}
	}

	/**
	 * Returns the <code>scroll</code> option value of the item.
	 * @param	option	The code of the scroll option (horizontal or vertical).
	 * @return	The proper ScrollBarOption for the item passed in the option param.
	 * @throws UWIException
	 */
	public ScrollBarOption getScrollOption(int option) throws UWIException {
		if (option == 16425)
			return ScrollBarOption.getScrollBarOption(scrollhorizOption, option);
		
		return ScrollBarOption.getScrollBarOption(scrollvertOption, option);
	}
	
	/**
	 * Set scroll option, either horizontal or vertical.
	 * @param	option	Specifies which scroll option is to be set (horizontal or vertical).
	 * @param	rawScrollOption The value of <scrollhoriz> or <scrollvert>.
	 */
	public void setScrollOption(int option, String rawScrollOption) throws UWIException {
		if (option == 16425)
			setScrollhorizOption(rawScrollOption);
		else
			setScrollvertOption(rawScrollOption);
	}
	
	public ScrollBarOption getScrollVert() throws UWIException {
		return ScrollBarOption.getScrollBarOption(scrollvertOption, 16426);
	}
	
	/**
	 * Sets the vertical scroll option; null if not given.
	 * @param	rawScrollOption The value of <scrollvert>.
	 */
	public void setScrollvertOption(String rawScrollOption) throws UWIException {
		scrollvertOption = null;
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16426)
		    && rawScrollOption != null) {
			scrollvertOption = new ScrollBarOption(rawScrollOption, 16426);
		}
	}
	
	public ScrollBarOption getScrollHoriz() throws UWIException {
		return ScrollBarOption.getScrollBarOption(scrollhorizOption, 16425);
	}
	
	/**
	 * Sets the horizontal scroll option; null if not given.
	 * @param	rawScrollOption The value of <scrollhoriz>.
	 */
	public void setScrollhorizOption(String rawScrollOption) throws UWIException {
		scrollhorizOption = null;
		
		int itemTypeCode = getItemTypeCode();
		if (FOMUtils.isValidOption(getFormVersion(), itemTypeCode, 16425)) {
			// Reads justify and orientation, so both must be set before this method is called.
			JustifyOption justify = resolveJustifyBidi();
			// Centered or trailing text in these item types never scrolls horizontally.
			if ((justify.equals(JustifyOption.CENTER) || justify.equals(JustifyOption.TRAIL)) && 
					(itemTypeCode == 8199 || itemTypeCode == 8197) ) {
				scrollhorizOption = ScrollBarOption.HorizNever;
			} else if (rawScrollOption != null) {
				scrollhorizOption = new ScrollBarOption(rawScrollOption, 16425);
			}				
		}
	}
			
	/**
	 * @return	Keyword for cursortype: pointer|default
	 */
	public String getCursorType() throws UWIException {
		return cursortypeOption;
	}

	/* Sets the cursortype option: "pointer" for "hand", otherwise "default".
	 * @param	rawCursorType	Value of <cursortype>.
	 */
	public void setCursortypeOption(String rawCursorType) throws UWIException {
		cursortypeOption = null;
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16530)) {
			// Any value other than "hand", in any case, null included, gives "default" when the
			// option is valid.
			if ("hand".equalsIgnoreCase(rawCursorType)) {
				cursortypeOption = "pointer";
			} else {
				cursortypeOption = "default";
			}
		}
	}
	
	public int getThickness() throws UWIException {
		return thicknessOption;
	}
	
	/* Sets the value for "thickness" option.
	 * Defaults to 1 if the option is not a positive number.
	 * @param	rawThicknessOption	String value.
	 */
	public void setThicknessOption(String rawThicknessOption) throws UWIException {
		thicknessOption = Integer.MIN_VALUE;
	
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16429)) {
			// A literal that is not a positive number gives a thickness of 1.
			if (FOMUtils.stringNumericAndPositive(rawThicknessOption)) {
				thicknessOption = FOMUtils.stringToInt(rawThicknessOption);
			} else {
				thicknessOption = 1;
			}
		} 
	}
	
	/**
	 * Returns string (for accessabilty) as described in option.
	 * Applies to all item types.
	 */
	public String getAcclabel() throws UWIException {
		return acclabelOption;
	}
	
	/**
	 * Set accLabel from the <code>acclabel</code> option.
	 * If no <code>acclabel</code> option exists, try to get it from the xforms label.
	 * @param	rawAcclabelOption	String value of <code>acclabel</code> literal.
	 * @throws	UWIException in case of legacy DOM failures.
	 */
	public void setAcclabelOption(String rawAcclabelOption) throws UWIException {
		acclabelOption = null;
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16486)) {
			acclabelOption = rawAcclabelOption;

			// check xforms attribute if no acc label set
			if (acclabelOption == null && isXFormsItem()) {
				StringHolder XFormsElementValue = new StringHolder();
				if (getXFormsUIP() != null) {
					getXFormsUIP().getXFormInputControlElement(getItemNode(), null,"label", XFormsElementValue);
				}
				
				acclabelOption = XFormsElementValue.value;
			}
		}
	}

	/**
	 * @return True, if the containing page is modifiable or the item is not in the FOM. False otherwise.
	 */
	protected boolean isModifiable() throws UWIException {
		// Items outside the FOM have no containing page and count as modifiable.
		if (isInFOM()) {
			return getContainingPage().isModifiable();
		} else {
			return true;
		}
	}	
	
	/**
	 * Return integer with read-write attributes as binary-flags.
	 * @return	1 if read-only.
	 *			2 if write-only.
	 * 			0 if readable and writable.
	 */
	public int getEditState() throws UWIException {
		int returnValue = 0;

		// An explicit editstate replaces the readonly, writeonly and page checks entirely. Bit 1
		// means read-only and bit 2 means write-only. A page that is not modifiable adds bit 1
		// only on the fallback path.
		if (editstateOption != Integer.MIN_VALUE) {
			returnValue = editstateOption;
		} else {
			// Read only status may also come from the containing page.
			if (writeonlyOption) {
				returnValue |= 2;
			}
			if (readonlyOption || false == isModifiable()) {
				returnValue |= 1;
			}
		}
		
		return returnValue;
	}

	/**
	 * Determines <code>readonly</code> option value and immediately returns.
	 * Initialized with value false.
	 * <p>Determination:</p>
	 * <p>The value of this option is determined in this order:</p>
	 * <ol>
	 * <li>Starts with <code>readonly == false</code></li>
	 * <li>if <code>readonlyOption</code> == false && <code>rawEditOption</code> != null
	 * 		<ul>
	 * 		<li><code>'on' == rawEditOption</code> ==> <code>readonlyOption = true</code></li>
	 * 		<li><code>'off' == rawEditOption</code> ==> <code>readonlyOption = false</code></li>
	 * 		</ul>
	 * </li>
	 * <li>if <code>readonlyOption</code> == false
	 * 		<ul>
	 * 		<li>UI Bind self <code>readonly</code> ==> <code>readonlyOption = true</code></li>
	 * 		<li>UI Bind self <code>!readonly</code> ==> <code>readonlyOption = false</code></li>
	 * 		</ul>
	 * </li>
	 * <li>if <code>readonlyOption</code> == false
	 * 		<ul>
	 * 		<li>controller inherited <code>editstate & readonly</code> ==> <code>readonlyOption = true</code></li>
	 * 		</ul>
	 * </li>
	 * </ol>
	 * 
	 * @param	rawEditOption	Value of option <code>readonly</code> as returned from getSource()
	 * @throws	UWIException
	 */
	public void setReadonlyOption(String rawEditOption) throws UWIException {
		readonlyOption = false;

		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16523)) {

			// Order: the literal first, then the "readonly" model item property, then the
			// controller's editstate. Later steps can only switch read-only on, so an "off"
			// literal can still be overridden.
			if (readonlyOption == false && rawEditOption != null) {
				// literal on/off
				if ("on".equals(rawEditOption)) {
					readonlyOption = true;
				} else if ("off".equals(rawEditOption)) {
					readonlyOption = false;
				}
			} 

			// Adjust from bind's readonly node of item
			if (readonlyOption == false) {
				readonlyOption = getMIP("readonly", false);
			}

			// Adjust from controller's editstate option
			if (readonlyOption == false && getController() != null) {
				int controllerEditState = getController().getEditState(); 
				// Only bit 1 of the controller's edit state counts. A write-only controller does
				// not make this item write-only.
				if ((controllerEditState & 1) != 0) {
					// controller is readonly => readonly == true
					readonlyOption = true;
				}
			}
		}
	}
	
	/**
	 * Determines <code>writeonly</code> option value and immediately returns.
	 * Initialized with value false.
	 * 
	 * For xforms items, a <code>secret</code> control makes the item write-only, while
	 * <code>input</code> and <code>textarea</code> controls don't.
	 * Otherwise, if rawEditOption == "on" the item is write-only.
	 * 
	 * @param	rawEditOption	Value of option <code>writeonly</code> as returned from getSource()
	 * @throws	UWIException
	 */
	public void setWriteonlyOption(String rawEditOption) throws UWIException {
		writeonlyOption = false;
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16526)) {
			boolean xFormItemFound = false;
			// Check whether secret element exists in xforms:input.
			if (isXFormsItem()) {
				Element itemSecretXFormsElement;
				Node itemNode = getItemNode();
				if (itemNode != null) {
					StringHolder secretXFormsElementValue = new StringHolder();
					if (getXFormsUIP() != null) {
						itemSecretXFormsElement = getXFormsUIP().getXFormInputControlElement(itemNode, "secret", null, secretXFormsElementValue);
						if (itemSecretXFormsElement != null) {
							writeonlyOption = true;
							xFormItemFound = true;
						} else {
							// check for the <input> element
							itemSecretXFormsElement = getXFormsUIP().getXFormInputControlElement(itemNode, "input", null, secretXFormsElementValue);
							if (itemSecretXFormsElement != null) {
								writeonlyOption = false;
								xFormItemFound = true;
							} else {
								// check for the <textarea> element
								itemSecretXFormsElement = getXFormsUIP().getXFormInputControlElement(itemNode, "textarea", null, secretXFormsElementValue);
								if (itemSecretXFormsElement != null) {
									writeonlyOption = false;
									xFormItemFound = true;
								}
							}
						}
					}
				}
			}
			if (!xFormItemFound) {
				// Only the exact "on" makes the item write-only.
				if ("on".equals(rawEditOption)) {
					writeonlyOption = true;
				} else {
					writeonlyOption = false;
				}
			}
		}
	}
	
	/**
	 * Set writeonly and readonly option from <code>editstate</code> option.
	 * <code>editstate=keywords</code> overrides <code>readonly</code> and <code>writeonly</code> options if set.
	 * <p>Determination:</p>
	 * <p>The value of <code>editstateOption</code> is composed from <code>rawEditOption</code> param:
	 * <ul>
	 * <li><code>'readonly' == rawEditOption</code> ==> <code>editstateOption |= 1</code></li>
	 * <li><code>'writeonly' == rawEditOption</code> ==> <code>editstateOption |= 2</code></li>
	 * </ul>
	 * 
	 * @param	rawEditOption	Keywords as in DTD.
	 * @throws	UWIException
	 */
	public void setEditstateOption(String rawEditOption) throws UWIException {
		editstateOption = Integer.MIN_VALUE;
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16393)) {
			// Only an exact "readonly" or "writeonly" literal matches, so the keyword part is 0, 1
			// or 2, never 3. Integer.MIN_VALUE stays only when the option is not valid for this
			// item type, and then getEditState() falls back to the individual flags.
			editstateOption = 0;

			if ("readonly".equals(rawEditOption)) {
				editstateOption |= 1;
			}
			if ("writeonly".equals(rawEditOption)) {
				editstateOption |= 2;
			}
			
			// When editstate names no keyword, the flags already derived by setReadonlyOption and
			// setWriteonlyOption are copied in. This is why setOptions calls setReadonlyOption and
			// setWriteonlyOption before setEditstateOption. Example: readonly on, writeonly on and
			// no editstate gives 1 | 2 = 3.
			if (editstateOption == 0) {
				if (readonlyOption) {
					editstateOption |= 1; 
				}
				if (writeonlyOption) {
					editstateOption |= 2;
				}
			}
		}
	}

	/**
	 * Return help string as of option.
	 * The help option may refer to a help item, which is loaded and cached
	 * in the containing item list.
	 * 
	 * @return	Helpstring as of help option.
	 * @throws UWIException On failure.
	 */
	public String getHelp() throws UWIException {
		
		/* For items of these controllers, take the controller's help or
		   the xforms help content directly. */
		if (getController() != null && (getController().getItemTypeCode() == 8216 || getController().getItemTypeCode() == 8217)) {
			if (getController().getHelp() != null) {
				// maybe refers to help item, or specifies value directly
				return getController().getHelp();
			} else {
				return getController().getXFormsHelp();
			}
		} else if (isInFOM() && helpOption != null) {
			// Help items are cached in the containing item list, keyed by the page-qualified SID,
			// so each one is loaded once.
			String helpItemSID = FOMUtils.prependPageName(helpOption, getPageSID());
			HelpItem helpItem = (HelpItem)getContainingItemList().getHelpMap().get(helpItemSID);
			if (helpItem != null) {
				return helpItem.getValue();
			} else {
				FormNodeP helpItemFNP = getItemFNP().dereferenceEx(null, helpOption, 0, 131072, null);
				if (helpItemFNP != null) {
					helpItem = ItemFactory.createHelpItem(helpItemFNP, helpItemFNP.getFormVersion(), helpItemFNP.getXMLLang());
					getContainingItemList().getHelpMap().put(helpItemSID, helpItem);
					return helpItem.getValue();
				} else {
					// A help reference that does not resolve returns null and is not cached.
					return null;
				}
			}
		}
		
		return null;
	}
	
	public void setHelpOption(String rawHelpOption) throws UWIException {
		helpOption = null;
		
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16399)) {
			helpOption = rawHelpOption;
		}
	}
	
	/**
	 * @return	help text from xforms help and hint elements, or null.
	 */
	public String getXFormsHelp() throws UWIException {
		// Help comes first, the hint is appended
		StringBuffer returnString = new StringBuffer();
		
		if (isXFormsItem()) {
			StringHolder XFormsElementValue = new StringHolder();
			
			// help
			if (getXFormsUIP() != null) {
				getXFormsUIP().getXFormInputControlElement(getItemNode(), null, "help", XFormsElementValue);
			}
		
			// The item's own help is preferred. The controller's help is used only when the item
			// has none.
			if (XFormsElementValue.value != null) {
				returnString.append(XFormsElementValue.value);
			} else if (getController() != null && getXFormsUIP() != null) {
				getXFormsUIP().getXFormInputControlElement(getController().getItemNode(), null, "help", XFormsElementValue);
				if (XFormsElementValue.value != null) {
					returnString.append(XFormsElementValue.value);
				}
			}
			
			// hint
			XFormsElementValue = new StringHolder();
			if (getXFormsUIP() != null) {
				getXFormsUIP().getXFormInputControlElement(getItemNode(), null, "hint", XFormsElementValue);
			}
			
			// a hint can always be declared on the controlling item node and inherited !
			if (XFormsElementValue.value == null && getController() != null && getXFormsUIP() != null) {
				getXFormsUIP().getXFormInputControlElement(getController().getItemNode(), null, "hint", XFormsElementValue);
			}
			
			// hint is inherited, missing one may be null => we need to make sure here
			if (XFormsElementValue.value != null) {
				// Example: help "Enter name" and hint "max 20" give "Enter name max 20". With no
				// help, the hint alone is returned.
				if (returnString.length() > 0) {
					returnString.append(" ");
				}
				returnString.append(XFormsElementValue.value);
			}
		}
		
		// An empty result is reported as null, not as an empty string.
		return returnString.length() == 0 ? null : returnString.toString();
	}
	
	/* Returns true if item is multiline: calculated from height.
	 * @return true if item is multiline
	 */
	public boolean isMultiline() throws UWIException {
		// Example: font height 16, external leading 2 and padding 1 give a threshold of 2 * 14 + 2
		// = 30. A widget 30 high or more is multiline.
		return ( getScrollVert().equals(ScrollBarOption.VertAlways)
				 || getWidgetHeight() >= (2 * (getFont().getHeight() - getFont().getExternalLeading()) + (getPadding() * 2)) );
	}
	
	/* Returns wordwrap option.
	 * Justification settings of right and center also enable word wrap for these item types.
	 * @return	true if wordwrap
	 */
	public boolean getWordWrap() throws UWIException {
		boolean wordWrapType = false;
		ScrollBarOption scrollHorizType = getScrollHoriz();
		int itemTypeCode = getItemTypeCode();

		JustifyOption justify = getJustify();
		
		// Word wrap is on for a wordwrap horizontal scroll, or for centre or right justify in
		// types 8199 and 8197.
		if (scrollHorizType.equals(ScrollBarOption.HorizWordwrap) ||
		    ((justify.equals(JustifyOption.CENTER) || justify.equals(JustifyOption.RIGHT)) &&
		    (itemTypeCode == 8199 || itemTypeCode == 8197)) ) {
			wordWrapType = true;
		}

		// Also check the bidi-resolved justification (center and trail).
		JustifyOption justifyBiDi = resolveJustifyBidi();
		// A second check on the bidi-relative form. Left justify in rtl resolves to trail and so
		// also enables word wrap.
		if ((justifyBiDi.equals(JustifyOption.CENTER) || justifyBiDi.equals(JustifyOption.TRAIL)) &&
			(itemTypeCode == 8199 || itemTypeCode == 8197)) {
			wordWrapType = true;
		}
		
		return wordWrapType;
	}

	/**
	 * Delegates to the containing page.
	 * @return	True if (and only if) the containing page reports this item as checked.
	 */
	public boolean isRadioChecked() {
		// Items outside the FOM are never reported as checked.
		if (isInFOM()) {
			return getContainingPage().isRadioChecked(this);
		} else {
			return false;
		}
	}

	public boolean isTabbable() throws UWIException {
		return FOMUtils.isItemTypeTabbable(getItemTypeCode());
	}

	/**
	 * @return True, if this item represents a multi select control.
	 */
	public boolean isMultiselect() throws UWIException {
		boolean returnValue = false;
		
		// Only types 8205 and 8216 can be multiselect, and only when an XForms select element is
		// present.
		if (getXFormsUIP() != null && (getItemTypeCode() == 8205 || getItemTypeCode() == 8216)) {
			StringHolder XFormsElementValue = new StringHolder();
			Element XFormsElement = getXFormsUIP().getXFormInputControlElement(getItemNode(), "select", null, XFormsElementValue);
			
			if (XFormsElement != null) {
				returnValue = true;
			}
		}
		
		return returnValue;
	}

	public String getOrientation() {
		return orientationOption;
	}

	public String getLayoutOrientation() throws UWIException {
		// Computed once and then kept in the field. Later calls return the cached value without
		// checking parents again.
		if (layoutOrientationOption == null && FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16535)) {
			boolean doUseParentPage = false;

			// Try to get layout orientation from the item's controller or the toolbar's global item.
			layoutOrientationOption = getParentBidiOption(16535, doUseParentPage);

			/*
			 * If there is no option set, then we may try to get it from previously set options (cached in page),
			 * or calculate based on a lang info.
			 */
			if (isInFOM() && layoutOrientationOption == null) {
				// Next, a value an earlier item cached on the page. Only the page and form lookup
				// below writes this cache, so a value found on a controller is never shared.
				layoutOrientationOption = (String)getContainingPage().getOptionDefault(16535);
		
				// if layoutOrientationOption == null we need to use page's bidi layout option
				if (layoutOrientationOption == null) {
					doUseParentPage = true;

					// Try to get layout orientation from the page's or form's global item.
					layoutOrientationOption = getParentBidiOption(16535, doUseParentPage);
					
					/*
					 * If no <layoutorientation> option is found, the form language decides between rtl and ltr.
					 */
					if (layoutOrientationOption == null) {
						// Final fallback: the form's XML language decides between rtl and ltr, so
						// the result is never null once this step is reached.
						layoutOrientationOption = (BidiInfo.localeIsBidi(getFormFNP().getXMLLang()) ? "rtl" : "ltr");
					}
					
					// Set it to containing page if calculated ad-hoc.
					getContainingPage().setOptionDefault(16535, layoutOrientationOption);
				}
			}
		}
		
		return layoutOrientationOption;
	}

	public void setOrientationOption(String rawOrientationOption) throws UWIException {
		/*
		 * When the <orientation> option is not defined, the layout orientation is used.
		 */
		orientationOption = null;
		// A missing or invalid literal falls back to the layout orientation. If the option is not
		// valid for this type, the orientation is fixed to "ltr".
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16535)) {
			if (BidiInfo.isValidDirectionOption(rawOrientationOption)) {
				orientationOption = rawOrientationOption;
			} else {
				orientationOption = getLayoutOrientation();
			}
		} else {
			orientationOption = "ltr";
		}
	}

	/**
	 * Initializes the direction according to the string literal on the
	 * given FormNodeP (from <direction>). If <direction> isn't found, we try
	 * to use current orientation (see setOrientationOption(...)).
	 */ 
	public void setDirectionOption(String rawDirectionOption) throws UWIException {
		directionOption = null;
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16536)) {
			
			// If defined then use else try to use orientation option.
			if (BidiInfo.isValidDirectionOption(rawDirectionOption)) {
				directionOption = rawDirectionOption;
			} else {
				directionOption = getOrientation();
			}
		}
	}
	
	public String getDirection() {
		return directionOption;
	}

	/**
	 * Initializes the orderingscheme according to the string literal on the
	 * given FormNodeP (from <orderingscheme>). If not found, parent options are used; default is logical.
	 */
	public void setOrderingschemeOption(String rawSchemeOption) throws UWIException {
		orderingschemeOption = null;
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16537)) {
			if (false == BidiInfo.isValidSchemeOption(rawSchemeOption)) {
				// Lookup order: controller or toolbar global item, then the page cache, then the
				// page and form global items, then "logical". Only the last two steps write the
				// page cache.
				orderingschemeOption = getParentBidiOption(16537, false);

				/*
				 * If there is no option set, then we may try to get it from previously set options (cached in page).
				 */
				if (isInFOM() && orderingschemeOption == null) {
					orderingschemeOption = (String)getContainingPage().getOptionDefault(16537);
		
					// if orderingschemeOption == null we need to use page's bidi layout option
					if (orderingschemeOption == null) {
						orderingschemeOption = getParentBidiOption(16537, true);
						
						// Otherwise default to "logical".
						if (orderingschemeOption == null) {
							orderingschemeOption = "logical";
						}
						
						// Set it to containing page if calculated ad-hoc.
						getContainingPage().setOptionDefault(16537, orderingschemeOption);
					}
				}
			} else {
				orderingschemeOption = rawSchemeOption;
			}
		}
	}
	
	public String getScheme() {
		return orderingschemeOption;
	}

	/**
	 * Initializes numeric shaping according to the string literal on the
	 * given FormNodeP (from <numericshaping>). If <numericshaping> isn't found, we try
	 * to use the parent options. For arabic locales, contextual shaping becomes "contextualArabic".
	 */
	public void setNumericshapingOption(String rawShapingOption) throws UWIException {
		numericshapingOption = null;
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16538)) {
			boolean needCaching = false;
			
			// If defined then use else try to use parent options.
			if (!BidiInfo.isValidShapingOption(rawShapingOption)) {
				numericshapingOption = getParentBidiOption(16538, false);
				
				/*
				 * If there is no option set, then we may try to get it from previously set options (cached in page).
				 */
				if (isInFOM() && numericshapingOption == null) {
					numericshapingOption = (String)getContainingPage().getOptionDefault(16538);
		
					// if numericshapingOption == null we need to use page's bidi layout option
					if (numericshapingOption == null) {
						numericshapingOption = getParentBidiOption(16538, true);
						needCaching = true;
					}
				}
			} else {
				numericshapingOption = rawShapingOption;
			}
			
			// Example in an Arabic locale: missing or "contextual" gives "contextualArabic". In
			// other locales, anything but "contextual" becomes null.
			if (BidiInfo.localeIsArabic(getFormLocale())) {
				if ((numericshapingOption == null) || ("contextual".equals(numericshapingOption))) {
					numericshapingOption = "contextualArabic";
				}
			} else {
				if (!"contextual".equals(numericshapingOption)) {
					numericshapingOption = null;
				}
			}
			
			// The cached value is the one after the locale adjustment. It is written only when it
			// came from the page or form global items.
			if (needCaching) {
				getContainingPage().setOptionDefault(16538, numericshapingOption);
			}
		}
	}
	
	public String getShaping() {
		return numericshapingOption;
	}
	
	/**
	 * Looks up a bidi option literal on the page/form global items, the controller,
	 * or the page's global item for toolbar items.
	 * @param optionTypeCode	The option code to look up.
	 * @param useParentPage		Whether to look at the page and form global items.
	 * @return The option literal, or null if not found.
	 * @throws UWIException
	 */
	private String getParentBidiOption(int optionTypeCode, boolean useParentPage) throws UWIException {
		FormNodeP node = null;

		// Page-level lookup checks the page's global item first, then the form's.
		if (useParentPage) {
			// use the global item from page, then from form
			node = getPageFNP().getChildren().dereference(null, optionTypeCode, 65536);
			if (node == null) {
				node = getFormFNP().getChildren().getChildren().dereference(null, optionTypeCode, 65536);
			}
		 // See if we could get the value by checking the controller.
		} else if (getController() != null) {
			node = getController().getItemFNP().dereference(null, optionTypeCode, 65536);
		} else if (isInFOM() && getContainingItemList().getContainingToolbarSID() != null) {
			// check page's global item, if item is in toolbar
			node = getPageFNP().dereference(null, 8211, 327681);
			if (node != null) {
				node = node.dereference(null, optionTypeCode, 65536);
			}
		}
		
		// node can be null
		return node == null ? null : node.getLiteralEx(null);
	}
	
	/**
	 * Returns int value of enum align (of item class), independent from the main language and orientation.
	 */
	public int getTextAlign() throws UWIException {
		JustifyOption justify = getJustify();
		
		if (justify == JustifyOption.RIGHT) {
			return TEXTALIGN_RIGHT;
		} else if (justify == JustifyOption.LEFT) {
			return TEXTALIGN_LEFT;
		} else if (justify == JustifyOption.CENTER) {
			return TEXTALIGN_CENTER;
		}
		
		// justify == lead or justify == trail
		if (justify == JustifyOption.LEAD || justify == JustifyOption.TRAIL) {
			String orientation = getOrientation();
		
			// Example: lead with orientation "RTL" gives TEXTALIGN_RIGHT. Unlike resolveJustify,
			// the case of the orientation is ignored here.
			if ("rtl".equalsIgnoreCase(orientation)) {
				// RTL
				return ((justify == JustifyOption.LEAD) ? TEXTALIGN_RIGHT : TEXTALIGN_LEFT);
			} else {
				// LTR
				return ((justify == JustifyOption.LEAD) ? TEXTALIGN_LEFT  : TEXTALIGN_RIGHT);
			}
		}
			
		// Reached only for a justify value outside the five known constants.
		return TEXTALIGN_NONE;
	}
	
	/**
	 * Returns the List object representation of <layout->itemlocation> element,
	 * or null if not specified.  
	 * @return The List object representation of <layout->itemlocation> element.
	 * @throws UWIException	On failure.
	 */
	public List getItemLocation() throws UWIException {
		// Computed lazily and kept until handleItemLocationChange or setItemLocationOption clears
		// it. Without an item FNP it stays null.
		if (itemLocationOption == null && getItemFNP() != null) {
			// Forms at or above this version read the newer item location format. Older forms use
			// the older processor.
			if (getFormVersion() >= 117441024) {
				itemLocationOption = ItemLocationProcessor.getPost7ItemLocation(this);
			} else {
				itemLocationOption = ItemLocationProcessor.getPre7ItemLocation(this);
			}
		}

		return itemLocationOption;
	}

	public void setItemLocationOption(List list) {
		itemLocationOption = list;
	}

	/**
	 * Returns the maximum length literal from the item's format option.
	 * Newer forms read <format->constraints->length->max>, older ones <format->length[1]>.
	 * 
	 * @return The maximum length literal, or null.
	 * @throws UWIException On failure
	 */
	public String getMaxLength() throws UWIException {
		
		String maxlength = null;
		// The same version threshold selects the newer constraints path or the older length path.
		if (getFormVersion() >= 117441024) {
			maxlength = getItemFNP().getLiteralByRefEx(null, "format[constraints][length][max]", 0, null, null);

		} else { 
			maxlength = getItemFNP().getLiteralByRefEx(null, "format[length][1]", 589824, null, null);
		}
		
		return maxlength;
	}
	
	/**
	 * @return true, if this item is active and not read-only.
	 */
	public boolean isEditable() throws UWIException {
		if (!getActive()) {
			return false;
		} else if ((getEditState() & 1) > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sets the printlabelfontcolor option and triggers calculation of value.
	 * 
	 * @param option	Raw value for this option, a string or a list.
	 */
	private void setPrintlabelfontcolorOption(Object option) throws UWIException {
		// A non-string raw value is converted to a list first. Null goes to the string form, which
		// clears the option.
		if (option != null && !(option instanceof String)) {
			setPrintlabelfontcolorOption(OptionSet.getArrayList(option));
		} else {
			setPrintlabelfontcolorOption((String)option);
		}
	}

	/**
	 * Sets the printlabelbgcolor option and triggers calculation of value.
	 * 
	 * @param option	Raw value for this option, a string or a list.
	 */
	private void setPrintlabelbgcolorOption(Object option) throws UWIException {
		if (option != null && !(option instanceof String)) {
			setPrintlabelbgcolorOption(OptionSet.getArrayList(option));
		} else {
			setPrintlabelbgcolorOption((String)option);
		}
	}

	/**
	 * Sets the printfontcolor option and triggers calculation of value.
	 * 
	 * @param option	Raw value for this option, a string or a list.
	 */
	private void setPrintfontcolorOption(Object option) throws UWIException {
		if (option != null && !(option instanceof String)) {
			setPrintfontcolorOption(OptionSet.getArrayList(option));
		} else {
			setPrintfontcolorOption((String)option);
		}
	}

	/**
	 * Sets the printbgcolor option and triggers calculation of value.
	 * 
	 * @param option	Raw value for this option, a string or a list.
	 */
	private void setPrintbgcolorOption(Object option) throws UWIException {
		if (option != null && !(option instanceof String)) {
			setPrintbgcolorOption(OptionSet.getArrayList(option));
		} else {
			setPrintbgcolorOption((String)option);
		}
	}

	/**
	 * Sets the labelfontcolor option and triggers calculation of value.
	 * 
	 * @param option	Raw value for this option, a string or a list.
	 */
	private void setLabelfontcolorOption(Object option) throws UWIException {
		if (option != null && !(option instanceof String)) {
			setLabelfontcolorOption(OptionSet.getArrayList(option));
		} else {
			setLabelfontcolorOption((String)option);
		}
	}

	/**
	 * Sets the labelbgcolor option and triggers calculation of value.
	 * 
	 * @param option	Raw value for this option, a string or a list.
	 */
	private void setLabelbgcolorOption(Object option) throws UWIException {
		if (option != null && !(option instanceof String)) {
			setLabelbgcolorOption(OptionSet.getArrayList(option));
		} else {
			setLabelbgcolorOption((String)option);
		}
	}

	/**
	 * Sets the fontcolor option and triggers calculation of value.
	 * 
	 * @param option	Raw value for this option, a string or a list.
	 */
	private void setFontcolorOption(Object option) throws UWIException {
		if (option != null && !(option instanceof String)) {
			setFontcolorOption(OptionSet.getArrayList(option));
		} else {
			setFontcolorOption((String)option);
		}
	}

	/**
	 * Sets the bgcolor option and triggers calculation of value.
	 * 
	 * @param option	Raw value for this option, a string or a list.
	 */
	private void setBgcolorOption(Object option) throws UWIException {
		if (option != null && !(option instanceof String)) {
			setBgcolorOption(OptionSet.getArrayList(option));
		} else {
			setBgcolorOption((String)option);
		}
	}
	
	/**
	 * Each setter is given "no value" so that it applies its own default, not a raw field reset.
	 * The (Object) casts select the overload that accepts both strings and lists.
	 */
	void setDefaultOptions() throws UWIException {
		setAcclabelOption(null);
		setActiveOption(null);
		setDataOption(null);
		setDisplayOption(null);
		setFontinfoOption(null);
		setGroupOption(null);
		setLayoutflowOption(null);
		setLinespacingOption(null);
		setSizeOption(null);
		setSuppresslabelOption(null);
		setTypeOption(null);
		setValueOption(null);
		setLabelfontinfoOption(null);
		setLabelOption(null);
		setUrlOption(null);
		setAcclabelOption(null);
		setBgcolorOption((Object)null);
		setBorderOption(null);
		// Integer.MIN_VALUE takes the setBorderwidthDefault() path. The label width version below
		// resolves it to 0 instead.
		setBorderwidthOption(Integer.MIN_VALUE);
		setImageOption(null);
		setCursortypeOption(null);
		setOrientationOption(null);
		setDirectionOption(null);
		setFontcolorOption((Object)null);
		setHelpOption(null);
		setImageOption(null);
		setItemLocationOption(null);
		setJustifyOption(null);
		setNextOption(null);
		setNumericshapingOption(null);
		setOrderingschemeOption(null);
		setPreviousOption(null);
		setReadonlyOption(null);
		setScrollhorizOption(null);
		setScrollvertOption(null);
		setThicknessOption(null);
		setWriteonlyOption(null);
		setEditstateOption(null);
		setLabelbgcolorOption((Object)null);
		setLabelborderOption(null);
		setLabelborderwidthOption(Integer.MIN_VALUE);
		setLabelfontcolorOption((Object)null);
		// Visible is reset before printvisible, because printvisible's default reads getVisible().
		setVisibleOption(null);
		setPrintbgcolorOption((Object)null);
		setPrintfontcolorOption((Object)null);
		setPrintlabelbgcolorOption((Object)null);
		setPrintlabelfontcolorOption((Object)null);
		setPrintvisibleOption(null);
	}
}
