package com.ibm.form.webform.translator;

import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.fom.OMUtils;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ZenmeZa.xforms.XFormsWatchProcessor;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.envelope.TranslatorURIFactory;
import com.ibm.form.webform.translator.envelope.URIFactory;
import com.ibm.form.webform.translator.fom.FOM;
import com.ibm.form.webform.translator.fom.FOMFacilityLogger;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ActivatedChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ChangeResponseList;
import com.ibm.form.webform.translator.fom.changeResponse.CursorTypeChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.DirtyFlagChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.MessageChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.PageActivateResponse;
import com.ibm.form.webform.translator.fom.changeResponse.RefreshChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ToolbarSizeChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ValidityChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ValueChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.WatchTriggerResultResponse;
import com.ibm.form.webform.translator.fom.item.AbstractItem;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.item.ConcreteTypedItem;
import com.ibm.form.webform.translator.fom.item.GlobalItem;
import com.ibm.form.webform.translator.fom.option.OptionCodes;
import com.ibm.form.webform.translator.fom.positioning.AbstractPositioningAction;
import com.ibm.form.webform.translator.fom.positioning.PositioningHelper;
import com.ibm.form.webform.translator.formCache.FormInstanceWithMetadata;
import com.ibm.form.webform.translator.images.ImageObject;
import com.ibm.form.webform.translator.iwidget.WatchPayload;
import com.ibm.form.webform.translator.metadata.FormMetaData;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Applies single user actions to the form and turns the resulting engine change list into API
 * responses. Each public update clears pending changes, makes its change, then runs
 * handleChangeList once.
 */
public class ItemUpdater {

	private FOMFacilityLogger changeNotificationLogger = FOMFacilityLogger.getFacilityLogger("apiChangeNotifications");

	/** The translator parameters. */
	private TranslatorParam params = null;

	/** The OMUtils object of the current form. */
	private OMUtils omUtils = null;

	/** The list of changes that have occurred since the last API call. */
	private Vector changeList = null;

	/** The references to omit from the change list handling. */
    private ArrayList omitOptions = null;

	/** The option dialog to communicate choices with. */
	private OptionDialog optionDialog = null;

	/** The flag saying whether or not to use auto-refresh or not. */
	private boolean doAutoRefresh = false;

	/** The URIFactory with which to create URIs. */
	private URIFactory uriFactory = null;

	/**
	 * Constructs the ItemUpdater object.
	 * 
	 * @param optionDialog the option dialog object before which to display any
 	 *  prompt or alert dialogs.
	 * @param params The translator parameter object.
	 * @throws UWIException 
	 */
	public ItemUpdater(OptionDialog optionDialog, TranslatorParam params) throws UWIException {
		this.params = params;
		omUtils = Singletons.omUtils();
		changeList = new Vector();
		omitOptions = TranslatorConfig.getChangeOmitRefs();

		// optionDialog is never null after construction.
		if (optionDialog != null) {
			// use the passed value
			this.optionDialog = optionDialog;
		} else {
			// create a new one
			this.optionDialog = new OptionDialog();
		}

		doAutoRefresh = TranslatorConfig.isAutoRefreshEnabled();
	}

	/**
	 * Provides the URIFactory object used to generate the URIs to resources
	 * and images. It is created on first use.
	 * @return The URIFactory to be used by this updater.
	 * @throws UWIException 
	 */
	private URIFactory getURIFactory() throws UWIException {
		if (uriFactory == null) {
			// Created once and cached. Without params, a TestURIFactory is used for the life of
			// this updater.
			if (params != null) {
				uriFactory = new TranslatorURIFactory(params, Singletons.formMetadata());
			} else {
				uriFactory = new TestURIFactory();
			}
		}

		return uriFactory;
	}

	/**
	 * Adds an item to the queue of changes. Items are added to a changelist,
	 * which is then processed by the <code>handle</code> functions.
	 * @param item The item to add to the queue of changes; it is added to the
	 *  end of the queue.
	 */
	private void addItem(ChangeItem item) {
		changeList.add(item);
	}

	/**
	 * Adds a collection of items to the queue of changes. Each element
	 * of the passed Vector is added in sequence into this object's changeList.
	 * @param items The items to add to the queue of changes; these are added
	 *  to the end of the queue and maintain their original sequence.
	 */
	public void addAllItems(Vector items) {
		// Queued items come before the engine's changes, which handleChangeList appends when it
		// loads them.
		changeList.addAll(items);
	}

	/**
	 * Calculates whether or not to omit the given option from the change list.
	 * 
	 * @param theItem The item - represented as a FormNodeP - having the
	 *  specified option change.
	 * @param theOptionCode The option code of the option that has been
	 *  changed.
	 * @return <code>true</code> if the option is to be omitted from
	 *  the change list; <code>false</code> if it is not to be omitted.
	 */
	private boolean omitOption(FormNodeP theItem, int theOptionCode) throws UWIException {
		/* check for the scenarios...
		 * REF -- means to omit ALL OPTIONS of given reference (REF)
		 * REF.OPTIONNAME -- means to omit the OPTIONNAME of given ref
		 * OPTIONNAME -- means to omit all OPTIONNAME from all items
		 */
        String theItemRef = theItem.getReference();
        // Matching is on exact strings in omitOptions, from broadest to narrowest. Example: an
        // item with reference REF and option name OPTIONNAME is omitted if the list holds "REF",
        // "OPTIONNAME" or "REF.OPTIONNAME". An item with no reference can only be omitted by the
        // bare option name. omitOptions must not be null.
        if (theItemRef != null) {
            // is the reference there?
            if (omitOptions.contains(theItemRef)) {
                // yes -- ref.any
                return true;
            }
        }

        String optionCodeString = OptionCodes.getOptionCodeName(theOptionCode);
        if (omitOptions.contains(optionCodeString))  {
            // any.option
            return true;
        }

        // keep going only if there was an item reference to be had
        if (theItemRef != null) {
            if (omitOptions.contains(theItemRef + "." + optionCodeString)) {
                // ref.option
                return true;
            }
        }

        return false;
	}

	/**
	 * Handles a button click on the item: the dirty flag is updated according
	 * to the item's type, the item's "activated" option is set to "on", and
	 * then <code>handleChangeList</code> is called to return the string
	 * containing the API output, a list of changes for this item.
	 * @param theForm The FormNodeP of the form containing the item to be
	 *  updated.
	 * @param theItem The FormNodeP representing the button click's source item.
	 * @param buttonType The type of the button click.
	 * @return The string containing the information required to API users
	 *  about the changes to the form, or <code>null</code> if theItem is null.
	 * @see #handleChangeList(FormNodeP)
	 * @see #getChangeList(FormNodeP)
	 * @throws UWIException 
	 */
	public String updateButtonClick(FormNodeP theForm, FormNodeP theItem, String buttonType) throws UWIException {
		if (theItem==null) {
			return null;
		}

		// Each public update clears the form's pending changes first, so the response built
		// afterwards covers this action.
		TranslatorUtils.clearChangeList(theForm);

		// refresh or select makes the form dirty
		// submit and link clear the dirty flag
		String type = theItem.getLiteralByRefEx(null, "type", 0, null, null);
		// A missing type counts as refresh only from form version 117441024 on. In older forms it
		// leaves the dirty flag unchanged, as does any type other than the four named here.
		if ((type == null && theItem.getFormVersion() >= 117441024) || "refresh".equalsIgnoreCase(type) || "select".equalsIgnoreCase(type)) {
			// no type in newer form versions means "refresh" is the default
			TranslatorUtils.setDirtyFlag(theForm, params, true);
		} else if ("submit".equalsIgnoreCase(type) || "link".equalsIgnoreCase(type)){
			TranslatorUtils.setDirtyFlag(theForm, params, false);
		}

		// The clicked item is passed as the change agent, so an activation response carries its
		// mapped SID.
		theItem.setLiteralByRefEx(null, null, 16465, null, null, "on");
		return handleChangeList(theItem).formatFinalResponse();
	}

	/**
	 * Updates the currently-selected cell of a table, list or cycle control
	 * when the selected cell is known.
	 * 
	 * @param theForm The FormNodeP instance representing the form that contains
	 *  the item being updated.
	 * @param theItem The parent item of the control. This is needed with the
	 *  cell because multiple controls can have the same SID but have different
	 *  parent items.
	 * @param theCell A FormNodeP instance representing the cell within theItem,
	 *  if one exists.
	 * @param cellType The type of the cell click that triggered the update.
	 * @param clickType The type of the cell click, such as "singleClick" or
	 *  "doubleClick". If <code>null</code>, then "singleClick" is assumed.
	 * @return The final output string containing the API information about
	 *  the selected cell change.
	 * @throws UWIException 
	 */
	private String updateSelectedCellBySID(FormNodeP theForm, FormNodeP theItem,
	                                       FormNodeP theCell, String cellType,
	                                       String clickType) throws UWIException {
		String value = null;
		String originalValue = null;
		boolean activatedSet = false;
		boolean activatedStillSet = false;
		boolean valueUpdateFailed = false;

		if (theItem==null) {
			return null;
		}

		if (clickType == null) {
			// if it's null use singleClick
			clickType = "singleClick";
		}

		String cellSID = theCell!=null ? theCell.getReference() : null;

		int itemType = theItem.getRefCode();

		if (cellSID != null) {
			// is an actual cell, not an item
			switch(itemType) {
			// 8197 and 8206 activate the cell on every selection. 8205 activates it only for a
			// single click on a select cell or a double click on any other cell. Other item types
			// never set it here.
			case 8197:
			case 8206:
				// for these, set activated whenever the cell is selected
				theCell.setLiteralByRefEx(null, null,
                        16465, null, null, "on");
				activatedSet = true;
				break;
			case 8205:
				// for these, "activated" is set only for a single click on a select cell
				// or a double click on any other cell
				if ("singleClick".equals(clickType) && "select".equalsIgnoreCase(cellType)
						|| "doubleClick".equals(clickType) && !"select".equalsIgnoreCase(cellType)) {
					theCell.setLiteralByRefEx(null, null,
                            16465, null, null, "on");
					activatedSet = true;
				}
				break;
			}

			if (activatedSet) {
				// what actually got set here?
				String activatedVal = theCell.getLiteralByRefEx(null, null, 16465, null, null);
				if ("on".equals(activatedVal)) {
					activatedStillSet = true;
				}
			}
		}

		// If the activation stuck or was never set, non-select cell types send an empty value.
		// Select cells send the cell's 16438 literal for 8197, and the cell SID for 8205 and 8206,
		// which is empty when there is no cell. Any other item type leaves the value null.
		if ((activatedSet && activatedStillSet) || (!activatedSet)) {
			// two cases -- you set it and it stayed on, or you didn't
			// even set it
			if (!"select".equalsIgnoreCase(cellType)) {
				value = "";
			} else {
				switch(itemType) {
				case 8197:
					value = theCell.getLiteralByRefEx(null, null, 16438, null, null);
					break;
				case 8205:
				case 8206:
					value = (cellSID != null) ? cellSID : "";
					break;
				}
			}
		} else if (activatedSet && !activatedStillSet) {
			// we set this, but it turned off again
			// so make the value empty
			value = "";
		}

		XFormsControlledItemProcessor cip = Singletons.formInstance().getXFormsCIProcessor();
		if (cip != null) {
			Node controlledNode = omUtils.convertToNode(theItem);
			Node controllerNode = cip.getController(controlledNode);
			// Walks up the chain of controllers. At each controller of type 6 the current row is
			// set to the index of the node directly below it, so nested controllers follow the
			// selected cell.
			while (controllerNode != null) {
				int controllerType = cip.getControllerType(controllerNode);
				if (controllerType == 6) {
					// want to set the current row accordingly
					int index = cip.getIndexInSet(controlledNode);
					cip.setControllerCurrent(controllerNode, index);
				}
				controlledNode=controllerNode;
				controllerNode = cip.getController(controlledNode);
			}
		}

		// this will do a change for the item because the item is
		// what was clicked
		if (!TranslatorUtils.updateItemValue(value, theItem)) {
			// value update failed so report the current value
			valueUpdateFailed = true;
			originalValue = theItem.getLiteralByRefEx(null, null, 16438, null, null);
			if (originalValue == null) {
				originalValue = "";
			}

			if (theItem.getRefCode() == 8206 || theItem.getRefCode() == 8205) {
				// for these the value is a list of SIDs, so we need to map them back
				boolean addSpace = false;
				// Example: a stored value "C1 C2" has each SID looked up on the item's page and is
				// rebuilt as the two mapped SIDs joined by one space. An empty value stays empty.
				StringTokenizer strTokener = new StringTokenizer(originalValue, " ");
				StringBuffer newValue = new StringBuffer();

				while(strTokener.hasMoreTokens()) {
					String tempString = strTokener.nextToken();
	
					FormNodeP cell = theItem.getParent().dereferenceEx(null, tempString, 0, 131072, null);
					tempString = XFormsUtils.getMappedSID(cell);
	
					if (!addSpace) {
						addSpace = true;
					} else {
						newValue.append(" ");
					}
					newValue.append(tempString);
				}
				originalValue = newValue.toString();
			}
		}

		// now we need to force deselect of the cell, if it was set
		if (theCell != null && "select".equalsIgnoreCase(cellType) && activatedStillSet) {
			Node cellNode = Singletons.omUtils().convertToNode(theCell);
			if (cellNode != null) {
				// This runs before handleChangeList, so any change the write causes is processed
				// in the same call.
				theCell.setLiteralByRefEx(null, null, 16465, null, null, "off");
				activatedStillSet = false;
			}
		}
		ChangeResponseList responseList = handleChangeList(theItem);

		// need to do this so that the value is spit back out for the xforms bindings
		if (valueUpdateFailed) {
			// note that we have to get the correct sid from the FormNodeP because we might have sid A on two tables in
			// the same page (where one is C and one is D) and they get back just A
			AbstractItem item = this.getFOMItem(theItem);
			// Measurable items report the FOM's value and validity. Other items fall back to the
			// literal read above.
			if (item instanceof AbstractMeasurableItem) {
				AbstractMeasurableItem mItem = (AbstractMeasurableItem) item;
				
				responseList.add(new ValueChangeResponse(XFormsUtils.getMappedSID(theItem), mItem.getValue()));
				responseList.add(new ValidityChangeResponse(XFormsUtils.getMappedSID(theItem), mItem.getValidity()));
			} else {
				responseList.add(new ValueChangeResponse(XFormsUtils.getMappedSID(theItem), originalValue));
			}
		}

		return responseList.formatFinalResponse();
	}

	/**
	 * Handles the selected cell update for the case when you update by cell
	 * index.
	 * @throws UWIException
	 */
	private String updateSelectedCellByIndex(FormNodeP form, AbstractMeasurableItem item, int index) throws UWIException {
		FormNodeP itemFNP = item.getItemFNP();
		Node itemNode = omUtils.convertToNode(itemFNP);
		XFormsControlledItemProcessor xformsCIP = Singletons.formInstance().getXFormsCIProcessor();

		// the controller position is one-based, so we need to add 1
		xformsCIP.setControllerCurrent(itemNode, index + 1);

		if (itemFNP.getRefCode() == 8197 || itemFNP.getRefCode() == 8205 || itemFNP.getRefCode() == 8206) {
			// For these three item types the controller's current value is written back unchanged.
			// deselectAllCells does the same with an empty value to force re-evaluation.
			String controllerValue = xformsCIP.getControllerValue(itemNode, false, null);
			xformsCIP.setControllerValue(itemNode, false, controllerValue);
		}

		return handleChangeList(itemFNP).formatFinalResponse();
	}

	/**
	 * Handles case where user has given value for "selectedCell" as ""; this means
	 * that no cell should be selected.
	 * @throws UWIException
	 */
	private String deselectAllCells(FormNodeP form, AbstractMeasurableItem item) throws UWIException {
		FormNodeP itemFNP = item.getItemFNP();
		Node itemNode = omUtils.convertToNode(itemFNP);
		XFormsControlledItemProcessor xformsCIP = Singletons.formInstance().getXFormsCIProcessor();
		
		if (xformsCIP != null) {
			if (itemFNP.getRefCode() == 8197 || itemFNP.getRefCode() == 8205 || itemFNP.getRefCode() == 8206) {
				Node currControlled = xformsCIP.getFirstControlled(itemNode);
				// Clears the selection on every controlled node in turn, then writes an empty
				// value. Other item types only have the change list handled.
				while (currControlled != null) {
					xformsCIP.setSelected(currControlled, false);
					currControlled = xformsCIP.getNext(currControlled);
				}

				// force the systems to reevaluate
				xformsCIP.setControllerValue(itemNode, false, "");
			}
		}

		return handleChangeList(itemFNP).formatFinalResponse();
	}
	
	/**
	 * Updates the current selected cell based on incoming data.
	 * 
	 * @param selection A string representing the new currently-selected
	 *  cell, given either as a cell SID or as a cell value. An empty string
	 *  deselects all cells.
	 * @param cellType This will be the type of the cell, as provided by
	 *  the class of the item.
	 * @throws IllegalArgumentException if the item or the cell cannot be found.
	 * @see #handleChangeList(FormNodeP)
	 * @see #getChangeList(FormNodeP)
	 * @throws UWIException 
	 */
    public String updateSelectedCell(FormNodeP theForm, FormNodeP theItem,
												 String selection, String cellType, String clickType) throws UWIException
	{
		TranslatorUtils.clearChangeList(theForm);

		// An empty cellType marks the form dirty, like select and refresh. Submit clears the flag,
		// and any other type leaves it as it is.
		if ("".equalsIgnoreCase(cellType) || "select".equalsIgnoreCase(cellType) || "refresh".equalsIgnoreCase(cellType)) {
			TranslatorUtils.setDirtyFlag(theForm, params, true);
		} else if ("submit".equalsIgnoreCase(cellType)){
			TranslatorUtils.setDirtyFlag(theForm, params, false);
		}

		AbstractMeasurableItem item = getFOMMeasurableItem(theItem);
		
		if (item == null) {
			throw new IllegalArgumentException(
					ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CANNOT_FIND_ITEM", theItem.getReference()));
		}
		
		int cellIndex = -1;
		
		// This is checked after the item lookup, so an unknown item still throws even for an empty
		// selection.
		if ("".equals(selection)) {
			return this.deselectAllCells(theForm, item);
		}
		
		// try the cell sid first, then the cell value
		if ((cellIndex = item.indexOfCellBySID(selection)) > -1) {
			return this.updateSelectedCellBySID(theForm, theItem, item.getCell(cellIndex).getItemFNP(), cellType, clickType);
		} else if ((cellIndex = item.indexOfCellByValue(selection)) > -1) {
			return this.updateSelectedCellByIndex(theForm, item, cellIndex);
		}
		
		throw new IllegalArgumentException(
				ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CANNOT_FIND_CELL", theItem.getReference(), selection));
	}

	/**
	 * Updates the "activated" value of the item.
	 * @param theForm The FormNodeP representing the XFDL form.
	 * @param updateItem The FormNodeP representing the item to be updated.
	 * @param newValue The new value of the "activated" option of the item.
	 * @return The API output string
	 * @throws UWIException 
	 */
	public String updateItemActivated(FormNodeP theForm, FormNodeP updateItem, String newValue) throws UWIException {
		AbstractChangeResponse response;

		// With a null item nothing is cleared or processed. Queued changes wait for the next call.
		if (updateItem != null) {
			TranslatorUtils.clearChangeList(theForm);
			updateItem.setLiteralByRefEx(null, "activated", 0, null, null, newValue);
			response = handleChangeList(updateItem);
		} else {
			response = NullChangeResponse.T;
		}

		return response.formatFinalResponse();
	}

	/**
	 * Updates the "focus" value of the item and returns the resulting
	 * changes.
	 * @param theForm The FormNodeP representing the XFDL form.
	 * @param focusItem The FormNodeP representing the item to be updated.
	 * @param theValue The new value of the "focus" option of the item.
	 * @return The API output string
	 * @throws UWIException 
	 */
	public String updateItemFocus(FormNodeP theForm, FormNodeP focusItem, String theValue) throws UWIException {
		TranslatorUtils.clearChangeList(theForm);
		TranslatorUtils.updateItemFocus(theForm, focusItem, theValue);
		return handleChangeList(focusItem).formatFinalResponse();
	}

	/**
	 * Updates the item's value and causes all change list processing to occur.
	 * This method is for text-based controls only. Checkbox, radiobutton and
	 * pushbutton items should be updated using the
	 * <code>updateBooleanItemValue()</code> method.
	 *
	 * @param theForm The FormNodeP representing the XFDL form.
	 * @param valueItem The FormNodeP representing the item to be updated.
	 * @param theValue The new value to use to update the item.
	 * @return The API return string
	 * @see #updateBooleanItemValue(FormNodeP, FormNodeP, String, boolean)
	 */
	public String updateItemValue(FormNodeP theForm, FormNodeP valueItem, String theValue) throws UWIException {
		TranslatorUtils.clearChangeList(theForm);
		TranslatorUtils.setDirtyFlag(theForm, params, true);
		TranslatorUtils.updateItemValue(theValue, valueItem);
		return handleChangeList(valueItem).formatFinalResponse();
	}

	/**
	 * Clears the changelist and then updates the form's dirty flag.
	 */
	public String updateDirtyFlag(FormNodeP theForm, String theValue) throws UWIException {
		TranslatorUtils.clearChangeList(theForm);
		theForm.setLiteralByRefEx(null, "global.global.dirtyflag", 0, null, null, theValue);
		return handleChangeList(null).formatFinalResponse();
	}

	/**
	 * Updates the item's boolean value and causes all change list processing
	 * to occur.  This method is for the control types that represent boolean
	 * values -- checkbox, radiobutton, and pushbutton.
	 *
	 * @param theForm The FormNodeP representing the XFDL form.
	 * @param valueItem The FormNodeP representing the item to be updated.
	 * @param theValue The identification value that determines if this item is
	 *  part of a selected radiobutton by type.
	 * @param multiselect If the item is an item which can have multiselect=on
	 * @return The API return string
	 */
	public String updateBooleanItemValue(FormNodeP theForm, FormNodeP valueItem,
										 String theValue, boolean multiselect) throws UWIException {

		TranslatorUtils.clearChangeList(theForm);
		TranslatorUtils.setDirtyFlag(theForm, params, true);

		// Only a pushbutton with multiselect takes the text path. Every other item goes through
		// the boolean group update.
		if (valueItem.getRefCode() == 8196 &&
			multiselect) {
			// handle pushbutton multiselect like a textinput
			TranslatorUtils.updateItemValue(theValue, valueItem);
		} else {
			TranslatorUtils.updateBooleanGroupValue(theValue, valueItem, multiselect);
		}

		return handleChangeList(valueItem).formatFinalResponse();
	}

	/**
	 * Replaces the entire XForms instance with the provided data.
	 * @param theForm the XFDL form.
	 * @param instanceData the XForms instance data to replace the current
	 *  XForms instance data.
	 * @param pageSID the current page
	 * @return The API return string
	 * @throws UWIException
	 */
	public String updateXFormsInstance(FormNodeP theForm, String instanceData,
			String pageSID) throws UWIException {
		TranslatorUtils.clearChangeList(theForm);
		
		try {
			theForm.replaceXFormsInstance(null, null, null, new StringReader(instanceData), true);
		} catch (UWIException uwie) {
			// The failure is not rethrown. The error text is queued as a message change, so the
			// client receives it along with whatever the engine did record.
			addItem(new ChangeItem(ResourceManager.getErrorMessage(
					"com.ibm.form.webform.resources/STRING/ERROR_REPLACING_XFORMS_INSTANCE")));
		}
		
		return handleChangeList(null).formatFinalResponse();
	}
	
	/**
	 * Updates a node based on instance data
	 * @param theForm the XFDL form.
	 * @param theModelId The model id
	 * @param theNodeRef The node reference
	 * @param theNSNode The namespace node
	 * @param instanceData the instance data to apply
	 * @param updateType type of update to perform
	 * @param pageSID the current page
	 * @return The API return string
	 * @throws UWIException
	 */
	public String updateXFormsInstance(FormNodeP theForm, String theModelId, 
			String theNodeRef, FormNodeP theNSNode, String instanceData, int updateType, String pageSID) throws UWIException {
		
		TranslatorUtils.clearChangeList(theForm);
		
		try {
			theForm.updateXFormsInstance(theModelId, theNodeRef, theNSNode, new StringReader(instanceData), updateType);
		} catch (UWIException uwie) {
			addItem(new ChangeItem(ResourceManager.getErrorMessage(
					"com.ibm.form.webform.resources/STRING/ERROR_REPLACING_XFORMS_INSTANCE")));
		}
		
		return handleChangeList(null).formatFinalResponse();
	}

	/**
	 * Calls xmlModelUpdate on the form and returns the resulting changes.
	 * @param theForm the XFDL form.
	 * @param pageSID the current page
	 * @return The API return string
	 * @throws UWIException
	 */
	public String updateXMLModel(FormNodeP theForm, String pageSID) throws UWIException {
		TranslatorUtils.clearChangeList(theForm);
		theForm.xmlModelUpdate();
		return handleChangeList(null).formatFinalResponse();
	}

	/**
	 * Returns the responses for the changes pending on the form.
	 * @param theForm the XFDL form.
	 * @return the list of change responses
	 * @throws UWIException 
	 */
	public AbstractChangeResponse updateFromAjaxAPICall(FormNodeP theForm, String pageSID) throws UWIException {
		// Unlike the update methods, nothing is cleared first, and the list is returned
		// unformatted.
		return handleChangeList(null);
	}

	/**
	 * Loads the engine-updated report values into the changelist so that the
	 * API will return them.
	 */
	private void loadAPIChangeList(FormNodeP theForm) throws UWIException {
		changeList.addAll(TranslatorUtils.getChangeList(theForm));

		if (optionDialog != null) {
			// If there's a stored message, add it to the change list.
			String message = optionDialog.getMessage();
			// The message is cleared once it is queued, so it is reported only once.
			if (message != null) {
				addItem(new ChangeItem(message));
				optionDialog.clearMessage();
			}
		}
	}

	/**
	 * Processes all of the items in the change list and builds the list of
	 * responses for the API. The engine change list and any dialog message
	 * are loaded first by {@link #loadAPIChangeList(FormNodeP)}.
	 * @param theChangeAgent the FormNodeP representing the item we interacted with, or null
	 * @return The list of responses for the API
	 */
	private ChangeResponseList handleChangeList(FormNodeP theChangeAgent) throws UWIException {
		// The load happens first, so the engine's changes and any stored dialog message join
		// whatever addAllItems queued earlier before the filtering starts.
		final FormNodeP theForm = Singletons.formInstance().getFormFNP();
		loadAPIChangeList(theForm);
		ChangeResponseList responseList = new ChangeResponseList();
		List positioningActions = new ArrayList();
		int i;
		ChangeItem curChange;
		boolean dirtyFlagSet = false;
		boolean incrementRevision = false;
		// This stays the page current on entry for the whole call. The page filter below compares
		// against it even after an earlier change in the same loop has switched pages.
		String pageSID = Singletons.formInstance().getCurrentPageSID();
		// keep track so we can switch back at end so only one page is activated
		Stack pages = new Stack();
		pages.push(pageSID);
		Hashtable valueFormatChanges = new Hashtable();

		boolean refreshIsRequired = false;
		List updatedChangeList = new ArrayList();

		// first pass: filter the change list and decide whether a full refresh is needed
		for (i=0; i<changeList.size(); i++) {
			curChange = (ChangeItem) changeList.get(i);

			// Among message-type changes only subtype 1 is kept. All other subtypes are dropped
			// here and never produce a response.
			if (curChange.getType() == 2) {
				// only engine messages are kept
				if (curChange.getSubType() == 1) {
					updatedChangeList.add(curChange);
				}
			} else {
				
				FormNodeP changedItem = curChange.getItem();
				// Non-message changes are expected to carry an item that has a parent; both are
				// dereferenced directly.
				short changedItemRefCode = changedItem.getRefCode();
				FormNodeP parentItem = changedItem.getParent();

				// changes on these node types are skipped
				if (changedItemRefCode != 16383 && changedItemRefCode != 8218) {

					// a page's global item being activated switches the current page
					if (changedItem.getType().equalsIgnoreCase("global") && parentItem.getType().equalsIgnoreCase("page")) {
						// not a global on the globalpage
						if (!parentItem.getReference().equalsIgnoreCase("global")) {
							// Only a change to option 16465 switches the page, and only when the
							// literal now reads "on". A page switch always forces a refresh.
							if (curChange.getOption() == 16465) {
								String lit = changedItem.getLiteralByRefEx(null, "activated", 0, null, null);
								if ("on".equalsIgnoreCase(lit)) {
									String newPageSID = parentItem.getReference();
									refreshIsRequired = true;
									// The page is made current both in the form and in the form
									// instance, so later calls see the new page. It is pushed so
									// the earlier pages can be deactivated at the end.
									parentItem.setCurrentPage(null);
									Singletons.formInstance().setCurrentPageSID(newPageSID);
									pages.push(newPageSID);
								}
							}
						}
					}

					// only handle items from the current page and from the global page
					if ((changedItemRefCode == 8195) || (changedItemRefCode == 8201) ||
						(parentItem.getIdentifier().compareTo(pageSID) == 0) ||
						(parentItem.getType().compareTo("globalpage") == 0))
					{
						// 8195, 8192 and 8201 are accepted without a FOM item. Any other item is
						// processed only if the FOM returns one for it.
						if (((changedItemRefCode == 8195) || (changedItemRefCode == 8192) || (changedItemRefCode == 8201) ||
							 (getFOMItem(changedItem) != null)) == true)
						{

							// options in the omit list force a refresh
							if (omitOption(changedItem, curChange.getOption())) {
								changeNotificationLogger.info(changedItem.getReference() + ": refresh initiated due omitted option " + OptionCodes.getOptionCodeName(curChange.getOption()));
								refreshIsRequired = true;
							} else {
								// always refresh if true
								boolean thisChangeRequiresRefresh = false;
								switch (curChange.getOption()) {
									case 16386:
									case 16387:
									case 16388:
									case 16391:
									case 16393:
									case 16398:
									case 16399:
									case 16402:
									case 16410:
									case 16411:
									case 16416:
									case 16417:
									case 16418:
									case 16429:
									case 16435:
									case 16440:
									case 16441:
									case 16442:
									case 16443:
									case 16444:
									case 16450:
									case 16451:
									case 16454:
									case 16510:
									case 16515:
									case 16519:
									case 16520:
									case 16521:
									case 16523:
									case 16524:
									case 16526:
									case 16529:
									case 16532:
										thisChangeRequiresRefresh = true;
										break;
									case 16415:
										// Without a FormInstanceWithMetadata this change is
										// dropped entirely. The break skips default, so it neither
										// forces a refresh nor reaches the second pass.
										if (Singletons.formInstance() instanceof FormInstanceWithMetadata) {
											((FormInstanceWithMetadata)Singletons.formInstance()).getMetaData().getNodeMetaData(changedItem.getReference()).incrementRevision();
											thisChangeRequiresRefresh = true;
										}
										break;
									// The break sits inside the if. Only a synthetic change on one
									// of these three item types stops here and forces a refresh;
									// every other 32767 change falls into default.
									case 32767:
										// only refresh for synthetic changes on table items
										if (curChange.isSyntheticChange() && (changedItemRefCode == 8205 || changedItemRefCode == 8206 || changedItemRefCode == 8197)) {
											thisChangeRequiresRefresh = true;
											break;
										}
									// Reached by falling through from case 32767 when the change
									// is not a synthetic one on an 8205, 8206 or 8197 item. Such
									// changes are kept for the second pass like any other option.
									default:
										// only add it to the list for further processing if
										// we do not decide to execute a refresh
										updatedChangeList.add(curChange);
										break;
								}
								if (thisChangeRequiresRefresh == true) {
									changeNotificationLogger.info(changedItem.getReference() + ": refresh initiated due to option " + OptionCodes.getOptionCodeName(curChange.getOption()));
									refreshIsRequired = true;
								}

								// should we increment the revision of the form?
								if (false == incrementRevision) {
									// This latches: once one option asks for an increment, later
									// changes are not checked. It is computed for every kept
									// change but acted on only when no refresh is sent.
									incrementRevision = doRevisionIncrement(curChange.getOption());
								}
							} // omit change
						} // item found
					} // page/globalpage
				} // handled node type
			} // not messageType
		}

		// the change list has been copied, so clear it now
		changeList.clear();
		
		// With a refresh pending, no per-option responses are built. Only the refresh branch
		// further down runs.
		if (refreshIsRequired == false) {
			// now go and aggregate the rest
			for (i=0; i<updatedChangeList.size(); i++) {
				curChange = (ChangeItem) updatedChangeList.get(i);
	
				if (curChange.getType() == 2) {
					// only engine messages produce a response
					switch (curChange.getSubType()) {
					case 1:
						changeNotificationLogger.finer("Generated message: " + curChange.getMessage());
						responseList.add(doMessageChange(curChange.getMessage()));
						break;
					default:
						break;
					}
				} else {
					FormNodeP changedItemFNP = curChange.getItem();
					AbstractItem changedItem = getFOMItem(changedItemFNP);
	
					switch (curChange.getOption()) {
						case 16384:
							responseList.add(doActiveChange(changedItemFNP, changedItem, positioningActions));
							break;
						case 16385:
							responseList.add(doColorChange(changedItem, 16385, "bgcolor"));
							break;
						case 16395:
							responseList.add(doColorChange(changedItem, 16395, "fontcolor"));
							break;
						case 16396:
							responseList.add(doFontInfoChange(changedItem, 16396, "fontinfo", positioningActions));
							break;
						case 16397:
							responseList.add(doFormatChange(changedItem));
							// a format change is followed by the value change
						case 16438:
							// the value change is done only once per sid
							String changedItemSID = changedItemFNP.getReference();

							// Keyed by item reference only. A format change (16397) and a value
							// change (16438) for the same SID give one value response per call:
							// the first wins and later ones for that SID are skipped. Format
							// responses themselves are not de-duplicated, and the same SID on two
							// pages counts once.
							if (valueFormatChanges.get(changedItemSID) == null) {
								responseList.add(doValueChange(changedItem, curChange.getOption(), positioningActions));
								valueFormatChanges.put(changedItemSID, curChange);
							}
							break;
						case 16400:
							responseList.add(doImageChange(changedItem, positioningActions));
							break;
						case 16401:
							responseList.add(doItemLocationChange(changedItem, positioningActions));
							break;
						case 16407:
							responseList.add(doJustifyChange(changedItem));
							break;
						case 16408:
							responseList.add(doLabelChange(changedItem, positioningActions));
							break;
						case 16409:
							responseList.add(doColorChange(changedItem, 16409, "labelbgcolor"));
							break;
						case 16412:
							responseList.add(doColorChange(changedItem, 16412, "labelfontcolor"));
							break;
						case 16413:
							responseList.add(doFontInfoChange(changedItem, 16413, "labelfontinfo", positioningActions));
							break;
						case 16425:
						case 16426:
							responseList.add(doScrollOptionChange(changedItem, curChange.getOption(), positioningActions));
							break;
						case 16428:
							responseList.add(doSizeChange(changedItem, positioningActions));
							break;
						case 16449:
							responseList.add(doPrintSettingsChange(changedItem));
							break;
						case 16465:
							responseList.add(doActivatedChange(changedItemFNP, theChangeAgent));
							break;
						case 16470:
							responseList.add(doVisibleChange(changedItem, positioningActions));
							break;
						case 16478:
							// only do the dirty flag once so we don't have multiples of it in the response
							if (!dirtyFlagSet) {
								// The item's dirtyflag literal is copied into params. The refresh
								// branch and later calls read it back from there.
								params.setDirtyFlag(changedItemFNP.getLiteralByRefEx(null, "dirtyflag", 0, null, null));
								responseList.add(getDirtyFlagResponse(params.getDirtyFlag()));
								dirtyFlagSet = true;
							}
							break;
						case 16486:
							responseList.add(doAccLabelChange(changedItem));
							break;
						case 16489:
							responseList.add(doLineSpacingChange(changedItem, positioningActions));
							break;
						case 16530:
							responseList.add(doCursorTypeChange(changedItem));
							break;
						case 16531:
							responseList.add(doDisplayChange(changedItem, positioningActions));
							break;
						case 16533:
							responseList.add(doPaddingChange(changedItem, positioningActions));
							break;
						case 16534:
							responseList.add(doRowPaddingChange(changedItem, positioningActions));
							break;
					}
				}
			}
		}

		// the page most recently activated is the one that ends up set on the client
		String activePage = (String)pages.pop();

		// A refresh can also come out of the second pass, because cell changes and global label
		// changes return one. In both cases the else branch discards the list built so far.
		// Positioning, the revision increment and the page switch response are then skipped.
		if (refreshIsRequired == false && !responseList.doesContainRefresh()) {
			// Positioning actions are collected by the handlers above. They are resolved together
			// once all changes of this call are known.
			responseList.add(PositioningHelper.doPositioning(positioningActions));

			if (incrementRevision) {
				Singletons.formInstance().incrementRevision();
			}

			// if any positioned item is inside a toolbar, force a sizing event
			Iterator actionIterator = positioningActions.iterator();
			AbstractPositioningAction action;
			while (actionIterator.hasNext()) {
				action = (AbstractPositioningAction) actionIterator.next();
				if (action.getItem().getContainingToolbarSID() != null) {
					responseList.add(new ToolbarSizeChangeResponse());
					break;
				}
			}

			// if the page most recently activated is different than this one, send a pageActivate to switch to it
			if (!activePage.equals(pageSID)) {
				responseList.add(this.getPageActivateResponse(activePage));
			}
		} else {
			// on a full refresh, the activations and the dirty flag are still sent along
			boolean dirtyFlagSetIntoActionList = false;
			ChangeResponseList actionList = new ChangeResponseList();
			for (i=0; i<updatedChangeList.size(); i++) {
				curChange = (ChangeItem) updatedChangeList.get(i);

				if (curChange.getType() != 2) {
					if (curChange.getOption()==16465) {
						// don't do the activated change on a page activate
						String itemType = curChange.getItem().getType();
						if (!"global".equalsIgnoreCase(itemType)) {
							AbstractChangeResponse response = doActivatedChange(curChange.getItem(), theChangeAgent);
							actionList.add(response);
						}
					}

					// keep dirty flag in action list
					if (curChange.getOption() == 16478) {
						// only do the dirty flag once so we don't have multiples of it in the response
						if (!dirtyFlagSet) {
							// Maps the stored flag onto the form's on/off values: "true" in any
							// case gives "on", and anything else gives "off". getDirtyFlag must
							// not return null here.
							if (params.getDirtyFlag().equalsIgnoreCase("true")) {
								theForm.setLiteralByRefEx(null, "global.global.dirtyflag", 0, null, null, "on");
							} else {
								theForm.setLiteralByRefEx(null, "global.global.dirtyflag", 0, null, null, "off");
							}

							dirtyFlagSet = true;
						}

						if (!dirtyFlagSetIntoActionList) {
							actionList.add(getDirtyFlagResponse(params.getDirtyFlag()));
							dirtyFlagSetIntoActionList = true;
						}
					}
				}
			}

			// Everything gathered in the second pass is thrown away here. The client gets one
			// refresh followed only by the activations and the dirty flag collected above. This
			// RefreshChangeResponse is built without the auto-refresh flag that doRefreshChange
			// passes.
			responseList.clear();
			responseList.add(new RefreshChangeResponse());
			responseList.add(actionList);

			// The FOM is invalidated on every refresh response. getFOMItem reads through this same
			// FOM.
			Singletons.formInstance().getFOM().invalidate();
		} // else for refresh

		// check for any watch updates here, because watches are not recorded in the changeList
		XFormsWatchProcessor watchProcessor = Singletons.formInstance().getXFormsWatchProcessor();
		if (watchProcessor != null) {
			// Watches are read after the refresh decision, so their payloads are added even to a
			// refresh response and survive the clear above. A null array means no watch fired.
			int [] triggeredWatchIds = watchProcessor.getWatchChangeList();

			if (triggeredWatchIds != null) {
				// return a set of payloads related to the triggered watches
				ChangeResponseList payloadList = WatchPayload.extractWatchPayloads(triggeredWatchIds);
				for (i=0;i<payloadList.size();i++) {
					changeNotificationLogger.finer("Watch trigger: " + ((WatchTriggerResultResponse)payloadList.get(i)).getText());				
				}
				
				// add it to the response list
				responseList.add(payloadList);
			}
		}

		// deactivate every other page that was pushed
		while (pages.size() > 0) {
			String p = (String) pages.pop();
			if (!p.equalsIgnoreCase(activePage)) {
				theForm.setLiteralByRefEx(null,
						p + ".global.activated", 0, null, null, "off");
			}
		}

		return responseList;
	} // handleChangeList

	/**
	 * @return True if the current change option should increment the form's revision value.
	 */
	private boolean doRevisionIncrement(int option) {
		// only the options rendered as individual changes increment the revision
		switch (option) {
			// These are exactly the options the second pass of handleChangeList renders, minus
			// 16449 and 16465.
			case 16384:
			case 16385:
			case 16395:
			case 16396:
			case 16397:
			case 16400:
			case 16401:
			case 16407:
			case 16408:
			case 16409:
			case 16412:
			case 16413:
			case 16425:
			case 16426:
			case 16428:
			case 16438:
			case 16470:
			case 16478:
			case 16486:
			case 16489:
			case 16530:
			case 16531:
			case 16533:
			case 16534:
				return true;
			default:
				return false;
		}
	}

	private DirtyFlagChangeResponse getDirtyFlagResponse(String dirtyFlag) throws UWIException {		
		return new DirtyFlagChangeResponse(dirtyFlag);
	}

	public PageActivateResponse getPageActivateResponse(String newPage) {
		return new PageActivateResponse(newPage);
	}
	
	/**
	 * Manually retrieves the changeList and any dialogs that might be present,
	 * and processes them into the generated output.
	 * @param theChangeAgent the FormNodeP representing the item we are editing or null
	 * @return The return string for the API
	 */
	public String getChangeList(FormNodeP theChangeAgent) throws UWIException {
		// handleChangeList loads any pending items into the change list
		return this.handleChangeList(theChangeAgent).formatFinalResponse();
	}

	// ----------------------------------------------------------
	//
	// doXXX() - calls to FOM to get formatted output responses
	//
	// ----------------------------------------------------------

	private AbstractChangeResponse doAccLabelChange(AbstractItem item) throws UWIException {
		AbstractChangeResponse response = item.handleAccLabelChange();

		if (response != NullChangeResponse.T) {
			changeNotificationLogger.finer(item.getSID() + ": \"acclabel\" now "
					+ ((AbstractVisibleItem)item).getAcclabel());
		} else {
			changeNotificationLogger.finer(item.getSID() + ": \"acclabel\" value unchanged.");
		}

		return response;
	}

	private AbstractChangeResponse doActivatedChange(FormNodeP itemFNP, FormNodeP theChangeAgent) throws UWIException {
		ConcreteTypedItem activatedItem = new ConcreteTypedItem(
				itemFNP,
				Singletons.formInstance().getFormVersion(),
				Singletons.formInstance().getFormLocale()
		);

		String newValue = itemFNP.getLiteralByRefEx(null, "activated", 0, null, null);

		AbstractChangeResponse response = NullChangeResponse.T;

		// Only an activation to "on" yields a response. "off" or a missing literal is logged and
		// gives NullChangeResponse. With no change agent the response carries an empty SID.
		if ("on".equals(newValue)) {
			String theChangeAgentSID = "";
			if (theChangeAgent != null) {
				theChangeAgentSID = XFormsUtils.getMappedSID(theChangeAgent);
			}

			response = new ActivatedChangeResponse(activatedItem, theChangeAgentSID, params);
		} else {
			response = NullChangeResponse.T;
		}

		changeNotificationLogger.finer(activatedItem.getSID() + ": \"activated\" value now \"" + newValue + "\"");

		return response;
	}


	private AbstractChangeResponse doActiveChange(FormNodeP itemFNP, AbstractItem item, List positioningActions) throws UWIException {
		// if it's a cell active change, force the rebuild, even for a cell without a FOM item
		if (itemFNP.getRefCode() == 8195) {
			changeNotificationLogger.finer(itemFNP.getReference() + ": cell active change detected: forcing refresh.");
			return doRefreshChange();
		} else {
			AbstractChangeResponse response;

			if (item != null) {
				response = item.handleActiveChange(positioningActions);
			} else {
				response = NullChangeResponse.T;
			}

			if (response != NullChangeResponse.T) {
				changeNotificationLogger.finer(item.getSID() + ": \"active\" now "
						+ item.getActive());
			} else if (item != null) {
				changeNotificationLogger.finer(item.getSID() + ": \"active\" value unchanged.");
			}

			return response;
		}
	}

	/**
	 * Handles the generic color change of an item.
	 */
	private AbstractChangeResponse doColorChange(AbstractItem item, int optionCode, String optionName) throws UWIException {
		AbstractChangeResponse response = item.handleColorChange(optionCode, optionName);

		if (response != NullChangeResponse.T) {
			changeNotificationLogger.finer(item.getSID() + ": \"" + optionName
					+ "\" value changed.");
		} else {
			changeNotificationLogger.finer(item.getSID() + ": \"" + optionName
					+ "\" value unchanged.");
		}

		return response;
	}

	private AbstractChangeResponse doCursorTypeChange(AbstractItem item) throws UWIException {
		String theNewValue = item.getItemFNP().getLiteralByRefEx(null, "cursortype", 0, null, null);
		changeNotificationLogger.finer(item.getSID() + ": \"cursortype\" is now " + theNewValue);
		// This always returns a response, even when the cursor type did not change.
		return new CursorTypeChangeResponse(item.getMappedSID(), theNewValue);
	}

	private AbstractChangeResponse doDisplayChange(AbstractItem item, List positioningActions) throws UWIException {
		AbstractChangeResponse response = item.handleDisplayChange(positioningActions);

		if (response != NullChangeResponse.T) {
			changeNotificationLogger.finer(item.getSID() + ": \"display\" now "
					+ ((AbstractMeasurableItem)item).getDisplay());
		} else {
			changeNotificationLogger.finer(item.getSID() + ": \"display\" value unchanged.");
		}

		return response;
	}

	/**
	 * Generic fontinfo change for both AbstractMeasurableItem and
	 * GlobalItem items.
	 */
	private AbstractChangeResponse doFontInfoChange(AbstractItem item, int xfdlOptionCode, String optionName, List positioningActions) throws UWIException {
		AbstractChangeResponse response = item.handleFontinfoChange(xfdlOptionCode, positioningActions);

		if (response != NullChangeResponse.T) {
			// this item has fonts; get them
			if (item instanceof AbstractMeasurableItem) {
				changeNotificationLogger.finer(item.getSID() + ": \""
						+ optionName + "\" now "
						+ ((AbstractMeasurableItem)item).getFont());
			} else {
				changeNotificationLogger.finer(item.getSID() + ": \""
						+ optionName + "\" now "
						+ ((GlobalItem)item).getFont());
			}
		} else {
			changeNotificationLogger.finer(item.getSID() + ": \"" + optionName
					+ "\" value unchanged.");
		}

		return response;
	}

	private AbstractChangeResponse doJustifyChange(AbstractItem item) throws UWIException {
		AbstractVisibleItem visibleItem = (AbstractVisibleItem)item;
		AbstractChangeResponse response = item.handleJustifyChange();

		if (response != NullChangeResponse.T) {
			changeNotificationLogger.finer(item.getSID() + ": \"justify\" now "
					+ visibleItem.getJustify());
		} else {
			changeNotificationLogger.finer(item.getSID() + ": \"justify\" value unchanged.");
		}

		return response;
	}

	private AbstractChangeResponse doImageChange(AbstractItem item, List positioningActions) throws UWIException {
		AbstractVisibleItem visibleItem = (AbstractVisibleItem)item;
		FormMetaData formMetaData = Singletons.formMetadata();
		AbstractChangeResponse response = visibleItem.handleImageChange(
			getURIFactory(),
			formMetaData,
			positioningActions);

		if (response != NullChangeResponse.T) {
			ImageObject imageObject = visibleItem.getImageObject();
			if (imageObject != null) {
				// The image object gets the metadata environment only when form metadata exists.
				// The change is logged either way.
				if (formMetaData != null) {
					imageObject.updateEnvironment(formMetaData);
				}
				changeNotificationLogger.finer(item.getSID()
						+ ": \"image\" has changed to "
						+ imageObject.getImageRef());
			} else {
				changeNotificationLogger.finer(item.getSID()
						+ ": \"image\" is now empty...");
			}
		} else {
			changeNotificationLogger.finer(item.getSID() + ": \"image\" has not changed");
		}

		return response;
	}

	private AbstractChangeResponse doItemLocationChange(AbstractItem item, List positioningActions) throws UWIException {
		AbstractChangeResponse response = item.handleItemLocationChange(positioningActions);

		if (response != NullChangeResponse.T) {
			changeNotificationLogger.finer(item.getSID() + ": \"itemposition\" has changed");
		} else{
			changeNotificationLogger.finer(item.getSID() + ": \"itemposition\" has not changed");
		}

		return response;
	}

	private AbstractChangeResponse doLabelChange(AbstractItem item, List positioningActions) throws UWIException {
		// if the global label changed, force the rebuild
		if (item.getItemFNP().getRefCode() == 8200) {
			changeNotificationLogger.finer(item.getSID() + ": global label change detected: forcing refresh.");
			return doRefreshChange();
		} else if (item.getItemFNP().getRefCode() == 8195) {
			changeNotificationLogger.finer(item.getSID() + ": cell label change detected: forcing refresh.");
			return doRefreshChange();
		} else {
			AbstractChangeResponse response = item.handleLabelChange(positioningActions);

			if (response != NullChangeResponse.T) {
				changeNotificationLogger.finer(item.getSID() + ": label value now " +
						((AbstractMeasurableItem)item).getLabel());
			} else {
				changeNotificationLogger.finer(item.getSID() + ": label value unchanged.");
			}

			return response;
		}
	}

	private AbstractChangeResponse doLineSpacingChange(AbstractItem item, List positioningActions) throws UWIException {
		AbstractChangeResponse response = item.handleLineSpacingChange(positioningActions);

		if (response != NullChangeResponse.T) {
			changeNotificationLogger.finer(item.getSID() + ": \"linespacing\" has changed");
		} else{
			changeNotificationLogger.finer(item.getSID() + ": \"linespacing\" has not changed");
		}

		return response;
	}
	
	/**
	 * Creates the response for a changed message.
	 * @param theMessage The new message text.
	 * @return The message change response.
	 * @throws UWIException
	 */
	private MessageChangeResponse doMessageChange(String theMessage) throws UWIException {
		changeNotificationLogger.finer("Message changed; it is now \"" + theMessage + "\"");
		return new MessageChangeResponse(theMessage);
	}

	/**
	 * Handles the generic rendering of changes to the "padding" option.
	 */
	private AbstractChangeResponse doPaddingChange(AbstractItem item, List positioningActions) throws UWIException {
		AbstractChangeResponse response = item.handlePaddingChange(positioningActions);

		if (response != NullChangeResponse.T) {
			changeNotificationLogger.finer(item.getSID() + ": \"padding\" has changed");
		} else {
			changeNotificationLogger.finer(item.getSID() + ": \"padding\" has not changed");
		}

		return response;
	}

	private AbstractChangeResponse doPrintSettingsChange(AbstractItem item) throws UWIException {
		return item.handlePrintSettingsChange();
	}

	/**
	 * Creates a request to refresh the current form content.
	 */
	private RefreshChangeResponse doRefreshChange() throws UWIException {
		return new RefreshChangeResponse(doAutoRefresh);
	}

	/**
	 * Handles changes to the "rowpadding" option.
	 */
	private AbstractChangeResponse doRowPaddingChange(AbstractItem item, List positioningActions) throws UWIException {
		AbstractChangeResponse response = item.handleRowPaddingChange(positioningActions);
		if (response != NullChangeResponse.T) {
			changeNotificationLogger.finer(item.getSID() + ": \"rowpadding\" has changed");
		} else {
			changeNotificationLogger.finer(item.getSID() + ": \"rowpadding\" has not changed");
		}

		return response;
	}

	private AbstractChangeResponse doScrollOptionChange(AbstractItem item, int option, List positioningActions) throws UWIException {
		AbstractChangeResponse response = item.handleScrollOptionChange(option, positioningActions);

		// The log text is only built when FINER is enabled.
		if (changeNotificationLogger.isLoggable(Level.FINER)) {
			if (response != NullChangeResponse.T) {
				changeNotificationLogger.finer(item.getSID() + ": "
						+ ((option == 16425) ? "\"scrollhoriz\"" : "\"scrollvert\"")
						+ " option has changed to " + ((AbstractVisibleItem)item).getScrollHoriz());
			} else {
				changeNotificationLogger.finer(item.getSID() + ": "
						+ ((option == 16425) ? "\"scrollhoriz\"" : "\"scrollvert\"")
						+ " option has not changed");
			}
		}

		return response;
	}

	/**
	 * Handles the size change, which can be either for items or the form as a whole.
	 */
	private AbstractChangeResponse doSizeChange(AbstractItem item, List positioningActions) throws UWIException {
		AbstractChangeResponse response = item.handleSizeChange(positioningActions);
		if (response != NullChangeResponse.T) {
			changeNotificationLogger.finer(item.getSID() + ": \"size\" changed");
		} else {
			changeNotificationLogger.finer(item.getSID() + ": \"size\" changed received; no change");
		}
		return response;
	}

	/**
	 * Handles the generic value change of an item.
	 */
	private AbstractChangeResponse doValueChange(AbstractItem item,
												 int theOption, List positioningActions) throws UWIException
	{
		// if it's a cell value change, force the rebuild
		if (item.getItemFNP().getRefCode() == 8195) {
			changeNotificationLogger.finer(item.getSID() + ": cell value change detected: forcing refresh.");
			return doRefreshChange();
		} else {
			AbstractChangeResponse response = item.handleValueChange(positioningActions);

			if (response != NullChangeResponse.T) {
				changeNotificationLogger.finer(item.getSID() + ": \"value\" now \"" + item.getValue() + "\"");
			} else {
				changeNotificationLogger.finer(item.getSID() + ": \"value\" change received but value is unchanged");
			}

			return response;
		}
	}

	/**
	 * Handles the generic format change of an item.
	 */
	private AbstractChangeResponse doFormatChange(AbstractItem item) throws UWIException {
		AbstractChangeResponse response = item.handleFormatChange();

		if (response != NullChangeResponse.T) {
			changeNotificationLogger.finer(item.getSID()
					+ ": \"format\" change that requiring view actions occurred.");
		} else {
			changeNotificationLogger.finer(item.getSID()
					+ ": \"format\" change requiring no action occurred.");
		}

		return response;
	}

	private AbstractChangeResponse doVisibleChange(AbstractItem item, List positioningActions) throws UWIException {
		AbstractChangeResponse response = item.handleVisibleChange(positioningActions);

		if (response != NullChangeResponse.T) {
			changeNotificationLogger.finer(item.getSID() + ": \"visible\" now \""
					+ ((AbstractVisibleItem)item).getVisible() + "\"");
		} else {
			changeNotificationLogger.finer(item.getSID()
					+ ": \"visible\" change received but no change necessary.");
		}

		return response;
	}

	// ---------------------------------------------------------------------
	//
	// Standard Accessory Functions
	//
	// ---------------------------------------------------------------------

	/**
	 * Retrieves an AbstractItem object on demand.
	 */
	private AbstractItem getFOMItem(FormNodeP itemFNP) throws UWIException {
		FOM fom = Singletons.formInstance().getFOM();
		String itemSID = itemFNP.getReference();
		// The parent's reference is used as the page SID, so itemFNP must have a parent.
		String pageSID = itemFNP.getParent().getReference();

		return fom.getItem(pageSID, itemSID, 7);
	}

	private AbstractMeasurableItem getFOMMeasurableItem(FormNodeP itemFNP) throws UWIException {
		// A FOM item that is not measurable throws ClassCastException. A null item passes through
		// and updateSelectedCell reports it.
		return (AbstractMeasurableItem)getFOMItem(itemFNP);
	}
}
