/*
 * Turns the parsed form model into rendering options for each item and writes each option to one
 * or both targets. In the output DOM document an option becomes a pf_-prefixed child element under
 * the item's element, and in one streamed JSON array it becomes a property. startFormGlobals must
 * run first: it records the FOM used by the settings lookups, opens the JSON array and seeds the
 * inherited menu settings. processPage then appends one JSON object per page item and one for the
 * page, and endFormGlobals closes the array. Each DOM write finds its target element through
 * refToElementMap, keyed by the reference cache, while a second builder collects one enclosure
 * description per data group.
 */
package com.ibm.form.webform.translator.PreProcess;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.json.JSONEncoder;
import com.ibm.form.webform.json.builder.JSONValueBuilder;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.translator.BidiInfo;
import com.ibm.form.webform.translator.TranslatorParam;
import com.ibm.form.webform.translator.TranslatorUtils;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.envelope.TranslatorURIFactory;
import com.ibm.form.webform.translator.fom.FOM;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.item.AbstractControllerItem;
import com.ibm.form.webform.translator.fom.item.AbstractItem;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.AbstractTypedItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.item.CellItem;
import com.ibm.form.webform.translator.fom.item.ComboBoxItem;
import com.ibm.form.webform.translator.fom.item.DataItem;
import com.ibm.form.webform.translator.fom.item.FormGlobalItem;
import com.ibm.form.webform.translator.fom.item.GlobalItem;
import com.ibm.form.webform.translator.fom.item.IWidgetItem;
import com.ibm.form.webform.translator.fom.item.LabelItem;
import com.ibm.form.webform.translator.fom.item.PageGlobalItem;
import com.ibm.form.webform.translator.fom.item.PaneItem;
import com.ibm.form.webform.translator.fom.item.ToolbarItem;
import com.ibm.form.webform.translator.fom.option.PrintSettingsOption;
import com.ibm.form.webform.translator.fom.option.TypeOption;
import com.ibm.form.webform.translator.fom.option.UFVSettingsOption;
import com.ibm.form.webform.translator.fom.option.changepropagation.PrintSettingsValueProvider;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.font.XFDLFontProperties;
import com.ibm.form.webform.translator.images.ImageObject;
import com.ibm.form.webform.translator.metadata.FormMetaData;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.awt.Rectangle;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds state for a whole run: the two JSON builders, the inherited menu settings, a bidi flag
 * that stays on once set, and the notification modes read from configuration. None of these are
 * reset between pages, so values held here carry from one page to the next.
 */
public class CustomOptionCreator {

    /**
     * Prepended to every option name to form the XML element or attribute name, so option 'value'
     * becomes element 'pf_value', or 'p:pf_value' when the target element has prefix 'p'.
     */
    private static final String PREFIX = "pf_";
    /**
     * Bit flags that callers combine with |; OUTPUT_XML | OUTPUT_JSON is 3 and writes both,
     * because each writer tests only its own bit.
     */
    private static final int OUTPUT_XML = 1;
    private static final int OUTPUT_JSON = 2;
    /**
     * Tells addJSONValue how to encode a value. TYPE_NONE makes it throw, so it is passed only
     * where no JSON value is written: XML-only output, or a null value that opens a property for a
     * nested object.
     */
    private static final int TYPE_NONE = 0, TYPE_STRING = 1, TYPE_NUMBER = 2, TYPE_BOOLEAN = 3, TYPE_LITERAL = 4;

    /**
     * Turns form nodes into the reference strings used as keys into refToElementMap, and supplies
     * item SIDs during the page walk.
     */
    private ReferenceCache refCache;
    /**
     * Output DOM element for each item reference. beginOption throws when a node's reference has
     * no entry, and doCellList adds entries for cells that sit on another page.
     */
    private Map refToElementMap;
    /**
     * Factory for every element and text node this class appends.
     */
    private Document outputDoc;
    /**
     * Menu suboption literals of the form-global item, keyed by suboption type. Later items fall
     * back to them when their own menu option lacks a key.
     */
    private Map inheritedMenuSettings;

    /**
     * Notification modes taken from configuration; the change mode accepts all three, the focus
     * mode only ALL and NONE.
     */
    private static final int PC_ALL = 0;
    private static final String PC_ALL_STRING = "all";

    private static final int PC_NONE = 1;
    private static final String PC_NONE_STRING = "none";

    private static final int PC_FORMAT = 2;
    private static final String PC_FORMAT_STRING = "format";

    // this variable holds the int value, based on the string from the config
    private int postChangeTypes = PC_ALL;

    // this is the int value of the string from the config
    private int postFocusTypes = PC_NONE;
    
    /**
     * Set only by the seven-argument constructor. It suppresses the signed notice in help text
     * and, together with the wizardAction request action, disables escaping in image URIs.
     */
    private boolean wizardMode;
    /**
     * Turned on by a resolved global orientation, an explicit direction or shaping, a visual
     * scheme, or Arabic or contextual numeric shaping. Nothing resets it, so once it is set, every
     * later visible item on any page has its bounds adjusted for bidi before its boxes are
     * written.
     */
    private boolean bidiEnabled = false;
    
    /**
     * Revision and template data for enclosures and images. getRevisionCount and getEnclosureOwner
     * read it directly, while addRevisionOptions skips its work when it is null.
     */
    private FormMetaData formMetaData = null;
    
    /**
     * Request parameters. doImage casts them to DOMFactoryParams, doAttributes runs only when they
     * are present, and their disable-wizard value, when non-null, overrides every wizard menu
     * setting.
     */
    private TranslatorParam params = null;
    
    /**
     * Single builder holding the main JSON array. Begin calls here are matched by end calls,
     * several of them in finally blocks, so the nesting stays balanced even when an option write
     * throws.
     */
    private JSONValueBuilder json = new JSONValueBuilder("text/html");
    /**
     * Separate builder for the enclosure objects written by addEnclosureInfo; processPage opens
     * and closes an array in it around each page's items.
     */
    private JSONValueBuilder enclosureArrayJSON = new JSONValueBuilder("text/html");

    /**
     * Gates the iwidgetexists flag on page globals and on iwidget items.
     */
    private boolean iWidgetExists = true;

    /**
     * Builds image URIs in doImage; only the seven-argument constructor creates it.
     */
    private TranslatorURIFactory uriFactory = null;

    /**
     * Recorded by startFormGlobals; the UFV settings methods read the current page's global item
     * through it.
     */
    private FOM fom = null;

    /**
     * Maps the configured change and focus notification strings to the PC_ constants by exact,
     * case-sensitive comparison. For example, 'FORMAT' matches nothing and falls back to PC_ALL
     * for change, while 'format' as the focus setting falls back to PC_NONE because focus accepts
     * only 'all' and 'none'.
     */
    public CustomOptionCreator(ReferenceCache refCache, Map refToElementMap, Document outputDoc,
            FormMetaData metadata) throws UWIException {
        this.refCache = refCache;
        this.refToElementMap = refToElementMap;
        this.outputDoc = outputDoc;
        // Starts empty, so any item processed before form-global menu settings exist falls back
        // straight to the toolbelt defaults.
        this.inheritedMenuSettings = new HashMap();

        String postChangeString = TranslatorConfig.getChangeNotificationItems();

        if (postChangeString.compareTo(PC_ALL_STRING) == 0) {
            this.postChangeTypes = PC_ALL;
        } else if (postChangeString.compareTo(PC_NONE_STRING) == 0) {
            this.postChangeTypes = PC_NONE;
        } else if (postChangeString.compareTo(PC_FORMAT_STRING) == 0) {
            this.postChangeTypes = PC_FORMAT;
        } else
            // Default is PC_ALL
            this.postChangeTypes = PC_ALL;

        String focusedChangeString = TranslatorConfig.getFocusNotificationItems();

        if (focusedChangeString.compareTo(PC_ALL_STRING) == 0) {
            this.postFocusTypes = PC_ALL;
        } else if (focusedChangeString.compareTo(PC_NONE_STRING) == 0) {
            this.postFocusTypes = PC_NONE;
        } else
            // Default is PC_NONE
            this.postFocusTypes = PC_NONE;
      
        this.formMetaData = metadata;
    }

    /**
     * Adds what the four-argument form leaves unset: wizard mode, the request parameters and the
     * URI factory that doImage needs.
     */
    public CustomOptionCreator(ReferenceCache refCache, File rootDir, Map refToElementMap, Document outputDoc,
            FormMetaData metadata, TranslatorParam params, boolean isWizardMode) throws UWIException {
        this(refCache, refToElementMap, outputDoc, metadata);
        this.wizardMode = isWizardMode;
        this.params = params;
        this.uriFactory = new TranslatorURIFactory(params, metadata);
    }

    // Preprocessing
    public void startFormGlobals(FOM fom, String sigVerifyResult) throws UWIException {
        // Must be set before the UFV calls below, which read the current page through this field.
        this.fom = fom;
        FormNodeP formFNP = fom.getContainingFormInstance().getFormFNP();
        // The first child of the form node's first child receives the form-wide XML options.
        FormNodeP formGlobalItem = formFNP.getChildren().getChildren();

        // These writes are XML only, so they can come before the beginArray below without putting
        // JSON outside the array.
        doUFVWithErrorSettings(formGlobalItem, true);
        doUFVErrorMandatorySettings(formGlobalItem, true);
        doUFVPopupFocusColorSettings(formGlobalItem,true);
        // Opened here and closed only by endFormGlobals, so every processPage call made between
        // the two adds its objects to this one array.
        json.beginArray();
        // Writes the form-global JSON object first and stores its menu settings as
        // inheritedMenuSettings for later items.
        this.doGlobalGlobalItem(fom.getFormGlobalItem());
        if (sigVerifyResult != null) {
            // XML only; the verification result goes on the same form-global node as the UFV
            // settings.
            addSimpleOption(formGlobalItem, "sigverifyresult", sigVerifyResult, OUTPUT_XML, TYPE_STRING);
        }
    }
    
    /**
     * Closes the array opened by startFormGlobals; getJSON returns a complete array only after
     * this call.
     */
    public void endFormGlobals() {
    	json.endArray();
    }

    /**
     * Emits one JSON object for the form-global item: SID, type, background and font colors, and
     * the menu settings, which also become the inherited defaults for later items.
     */
    private void doGlobalGlobalItem(FormGlobalItem global) throws UWIException {
        json.beginObject();
        try {
            doSid(global);
            doItemType(global.getItemFNP());
            doBgcolor(global, global.getItemTypeCode(), null);
            doFontColor(global);
            doUFVMenuSettings(global.getItemFNP(), true);
        } finally {
            json.endObject();
        }
    }

    /**
     * Walks the current page's child nodes in document order, writing a JSON object per node and
     * gathering page-wide flags, then writes the page's own object with its global settings and
     * those flags. Nodes are matched to FOM items by SID, and a node with no FOM item is still
     * processed through its ref code.
     */
    public void processPage(FOM fom) throws UWIException {
        Page itemList = fom.getCurrentPage();
        FormNodeP page = itemList.getFNP();

        boolean hasSignatures = false;
        boolean hasPkiSignatures = false;
        boolean hasIWidget = false;
        boolean hasToolbar = false;
        
        // Opened per page and closed in the finally block below, so the enclosure objects that
        // data items add during the loop land inside this page's array.
        this.enclosureArrayJSON.beginArray();
        for (FormNodeP itemNode = page.getChildren(); itemNode != null; itemNode = itemNode.getNext()) {
            String itemSID = refCache.getSID(itemNode);
            // Null when the node has no FOM counterpart; such nodes are handled below with only
            // their ref code.
            AbstractItem item = itemList.getItemBySID(itemSID);

            if (item != null) {
                if (item.isMeasureable()) {
                    AbstractMeasurableItem measurableItem = (AbstractMeasurableItem) item;

                    if (measurableItem.isSignatureButton()) {
                        if (!hasSignatures) {
                            hasSignatures = true;
                        }

                        // PKI detection stops at the first RSA or CryptoAPI signature button;
                        // later buttons cannot change the result.
                        if (!hasPkiSignatures) {
                            int seType = measurableItem.getSignatureEngine();

                            if (seType == AbstractMeasurableItem.SE_Generic_RSA
                                    || seType == AbstractMeasurableItem.SE_CryptoAPI) {
                                hasPkiSignatures = true;
                            }
                        }
                    }

                    // 8219 is the code that doItemType writes as 'iwidget'; only measurable items
                    // set this flag.
                    if ((item.getItemTypeCode() == 8219) && iWidgetExists
                            && !hasIWidget) {
                        hasIWidget = true;
                    }
                }

                // 8211 is the toolbar code. Only the first toolbar node on the page is processed,
                // and any later one produces no JSON object at all.
                if (item.getItemTypeCode() == 8211) {
                    if (!hasToolbar) {
                        processItem(itemNode, item, itemList);
                        hasToolbar = true;
                    }
                } else {
                    processItem(itemNode, item, itemList);
                }
            } else if (item == null) {
                // Unknown nodes follow the same single-toolbar rule, keyed on the node's ref code
                // instead of an item type.
                int refCode = itemNode.getRefCode();
                if (refCode == 8211) {
                    if (!hasToolbar) {
                        processItem(itemNode, null, itemList);
                        hasToolbar = true;
                    }
                } else {
                    processItem(itemNode, null, itemList);
                }
            }
        }

        // The page object comes after all item objects in the array.
        json.beginObject();
        try {
            doSid(page);
            // Written with the literal type 'page' rather than through the ref-code switch.
            doItemType(page, "page");

            PageGlobalItem globalItem = itemList.getPageGlobalItem();
            // Page-level UFV settings are read through the FOM field recorded by startFormGlobals.
            doUFVWithErrorSettings(globalItem.getItemFNP(), false);
            doUFVErrorMandatorySettings(globalItem.getItemFNP(), false);
            doUFVPopupFocusColorSettings(globalItem.getItemFNP(), false);
            // Each of these three resolves the option, and the value resolved first on a page is
            // cached with setOptionDefault. A page global without its own option therefore reuses
            // what an earlier global item on the same page resolved.
            doLayoutOrientation(globalItem.getItemFNP(), 8200, itemList);
            doOrderingscheme(globalItem.getItemFNP(), 8200, itemList);
            doNumericshaping(globalItem.getItemFNP(), 8200, itemList);

            if (hasSignatures) {
                // XML-only flags derived from the item loop above.
                addSimpleOption(globalItem.getItemFNP(), "signaturebuttonpresent", "true", OUTPUT_XML, TYPE_BOOLEAN);
            }

            if (hasPkiSignatures) {
                addSimpleOption(globalItem.getItemFNP(), "pkisignaturebuttonpresent", "true", OUTPUT_XML, TYPE_BOOLEAN);
            }

            if (hasIWidget) {
                // Marks the first child of the page node; see doiWidgetExists.
                doiWidgetExists(page);
            }

            // The page global's next-tab target goes into the page object; processItem writes the
            // same option on any global item it meets.
            if (itemList.getPageGlobalNextTabItem() != null) {
                addSimpleOption(globalItem.getItemFNP(), "next", itemList.getPageGlobalNextTabItem().getMappedSID(),
                        OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
            }

            // Uses the overload that reads the color from a toolbar or global item.
            doBgcolor(globalItem, 8200, itemList);
        } finally {
            json.endObject();
            // Closing both builders in finally keeps them balanced even if an option lookup
            // throws.
            this.enclosureArrayJSON.endArray();
        }
    }

    /**
     * Writes one JSON object for a page node and picks option writers by the item's class and type
     * code. The casts form a ladder: a visible item must be measurable, and a controller must be
     * visible. Toolbar, global and data items are recognized only when the item is not measurable.
     * When the item is null, options are read from the node itself.
     */
    private void processItem(FormNodeP itemFNP, AbstractItem item, Page parentPage) throws UWIException {
        json.beginObject();
        try {
            // Unknown nodes use their ref code; the switches below share those values with item
            // type codes.
            int itemType = (item == null) ? itemFNP.getRefCode() : item.getItemTypeCode();

            AbstractTypedItem typedItem = (item != null && item instanceof AbstractTypedItem) ? (AbstractTypedItem) item
                    : null;
            AbstractMeasurableItem measurableItem = (item != null && item instanceof AbstractMeasurableItem) ? (AbstractMeasurableItem) item
                    : null;
            AbstractVisibleItem visItem = (measurableItem != null && item instanceof AbstractVisibleItem) ? (AbstractVisibleItem) item
                    : null;
            AbstractControllerItem controllerItem = (visItem != null && visItem instanceof AbstractControllerItem) ? (AbstractControllerItem) visItem
                    : null;
            ToolbarItem toolbarItem = (item != null && measurableItem == null && item instanceof ToolbarItem) ? (ToolbarItem) item
                    : null;
            GlobalItem globalItem = (item != null && measurableItem == null && item instanceof GlobalItem) ? (GlobalItem) item
                    : null;
            DataItem dataItem = (item != null && measurableItem == null && item instanceof DataItem) ? (DataItem) item
                    : null;

            // itemtype comes from the node's ref code even when an item is known, while widgettype
            // comes from the item and is skipped for unknown nodes.
            doItemType(itemFNP);
            doWidgetType(item);

            // A global item on the page gets the same orientation, scheme, shaping and color
            // handling as the page global, and its menu settings fall back to the ones the form
            // global stored earlier.
            if (globalItem != null) {
                doSid(globalItem.getItemFNP());
                doLayoutOrientation(globalItem.getItemFNP(), 8200, parentPage);
                doOrderingscheme(globalItem.getItemFNP(), 8200, parentPage);
                doNumericshaping(globalItem.getItemFNP(), 8200, parentPage);
                doBgcolor(globalItem, 8200, parentPage);
                doFontColor(globalItem);
                doPrintOutputFormat(globalItem);
                doUFVMenuSettings(globalItem.getItemFNP(), false);
                

                if (parentPage.getPageGlobalNextTabItem() != null) {
                    addSimpleOption(item.getItemFNP(), "next", parentPage.getPageGlobalNextTabItem().getMappedSID(),
                            OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
                }
            }

            // Controller items list their first and last members as JavaScript array literals, for
            // example ['A','B'].
            if (controllerItem != null) {
                doFirst(controllerItem);
                doLast(controllerItem);
                doCurrentSetIndex(controllerItem);
                doNestingLevel(controllerItem);
            }

            // 8192 is the action code; for actions the active flag and the delay are read straight
            // from the node.
            if (itemType == 8192) {
                doActive(itemFNP);
                doDelayRepeatFactor(itemFNP);
                doDelayInterval(itemFNP);
            }

            if (visItem != null) {

                // Type-specific options use the codes named in doItemType: 8207 radio, 8199 field,
                // 8204 line, 8197 combobox.
                if (itemType == 8207) {
                    doChecked(visItem);
                }

                if (itemType == 8199) {
                    doHeightMultiline(visItem);
                    doScrollHoriz(visItem);
                    doScrollVert(visItem);
                    doNumberOfLines(visItem);
                    doMaxLength(visItem);
                }

                // Lines get a thickness instead of a border width.
                if (itemType != 8204) {
                    doBorderWidth(visItem);
                }

                doLabelBorderWidth(visItem);

                if (itemType == 8204) {
                    doThickness(visItem);
                }

                if (itemType == 8197) {
                    doComboboxCalendar(visItem);
                }

                doLabelValue(visItem);
                doSuppressLabel(visItem);
                doValue(visItem, parentPage); // after doSuppressLabel
                doActive(visItem);
                doVisible(visItem);
                doDisplay(visItem);
                doInToolbar(visItem);

                // Check groups and radio groups write their own SID as their group, and radios
                // write their group when one is set; checks pass through doGroup without output.
                if (itemType == 8216
                        || itemType == 8217
                        || itemType == 8196
                        || itemType == 8207) {
                    doGroup(visItem);
                }

                // Group controllers and lists (8205) report multiselect, and checks and radios
                // report whether their check group is multiselect.
                if (itemType == 8216
                        || itemType == 8217
                        || itemType == 8205) {
                    doMultiselect(visItem);
                }

                if (itemType == 8196
                        || itemType == 8207) {
                    doInMultiselect(visItem);
                }

                doData(visItem);
                doEnclosures(visItem);
                doImage(visItem);
                doURL(visItem);
                doType(visItem);
                doJustify(visItem);
                doInitialFormat(visItem, itemType);
                doPostChange(visItem, itemType);
                doPostFocus(visItem, itemType);
                doFontColor(visItem);
                doSid(visItem);
                doZIndex(visItem);

                // Labels (8203) get a header flag in place of a label font color.
                if (itemType != 8203) {
                    doLabelFontColor(visItem);
                } else {
                    doHeader(visItem);
                }

                doLabelBGColor(visItem);
                doFontInfo(visItem);
                doLabelFontInfo(visItem);
                doHelp(visItem, parentPage.getPageSID());
                doAccLabel(visItem);

                // doScheme, doShaping and doDirection may turn bidiEnabled on, so they must run
                // before the adjustment below.
                doOrientation(visItem);
                doLayoutOrientation(visItem);
                doScheme(visItem);
                doShaping(visItem);
                doDirection(visItem);
                
                // Once bidiEnabled is on it stays on, so this adjustment also applies to every
                // later visible item.
                if (bidiEnabled) {
    	            BidiInfo.adjustBoundsForBidi(visItem);
                }
                
                // The boxes are written after any bidi adjustment, so they reflect the adjusted
                // bounds.
                doBoundBox(visItem);
                doLabelBox(visItem);
                doWidgetBox(visItem);

                doPadding(visItem);
                doSigLockCount(itemFNP);
                doController(visItem);
                doIndexInController(visItem);
                doNext(visItem);
                doPrevious(visItem);
                doBgcolor(visItem);
                doEditState(visItem);
                doBuildOrder(visItem);
                doCursorType(visItem);
                doTriggerAction(visItem);
                doAlignment(visItem);

                // Combobox, list and popup items write their cell list; only lists also get a
                // visible cell count.
                if (itemType == 8197
                        || itemType == 8205
                        || itemType == 8206) {
                    doCellList(visItem);

                    if (itemType == 8205) {
                        doVisibleCellCount(visItem);
                    }
                }

                // Buttons (8194) and labels get line spacing.
                if (itemType == 8194
                        || itemType == 8203) {
                    doLinespacing(measurableItem);
                }

                if (itemType == 8196
                        || itemType == 8207) {
                    doLabelOrientation(visItem);
                }

                // The iwidgetexists flag goes on the first child of the form node, and the
                // attributes are written as encoded JSON text.
                if (itemType == 8219) {
                    if (iWidgetExists) {
                        doiWidgetExists(visItem.getFormFNP());
                    }

                    doAttributes(visItem);
                }
            }

            // Measurable items that are not visible get a smaller set of options; unlike the
            // visible path, line spacing is written for each such item whatever its type.
            if (visItem == null && measurableItem != null) {
                doLabelValue(measurableItem);
                doSuppressLabel(measurableItem);
                doValue(measurableItem, parentPage); // after doSuppressLabel
                doActive(measurableItem);
                doInToolbar(measurableItem);
                doData(measurableItem);
                doEnclosures(measurableItem);
                doURL(measurableItem);
                doType(measurableItem);
                doSid(measurableItem);
                doFontInfo(measurableItem);
                doLabelFontInfo(measurableItem);
                doBoundBox(measurableItem);
                doLabelBox(measurableItem);
                doWidgetBox(measurableItem);
                doSigLockCount(itemFNP);
                doDisplay(measurableItem);
                doLinespacing(measurableItem);
                doBuildOrder(measurableItem);
            }

            // Typed items without geometry get only data, URL, type, SID and the signature lock.
            if (typedItem != null && measurableItem == null) {
                doData(typedItem);
                doURL(typedItem);
                doType(typedItem);
                doSid(typedItem);
                doSigLockCount(itemFNP);
            }

            // Data items add one enclosure object per data group to the enclosure builder, plus
            // their revision options.
            if (dataItem != null) {
                addEnclosureInfo(dataItem);
                addRevisionOptions(itemFNP, itemFNP.getReference());
            }

            if (toolbarItem != null) {
                doSid(toolbarItem);
                doBgcolor(toolbarItem, itemType, parentPage);
            }

            // Unknown nodes, except cells (8195), get data, URL, type, SID and signature lock read
            // from the node.
            if (item == null && itemType != 8195) {
                // if item is unknown, include some global options for processing
                doData(itemFNP);
                doURL(itemFNP);
                doType(itemFNP, itemType);
                doSid(itemFNP);
                doSigLockCount(itemFNP);
            }
        } finally {
            json.endObject();
        }
    }

    /**
     * Describes the data item's file once for each data group it belongs to. A group reference
     * without a dot is qualified with the item's page SID, so 'docs' on page 'PAGE1' becomes
     * 'PAGE1.docs'. An item with no groups is recorded once under 'EMPTY:DATAGROUP'. Revision
     * count and owner come from formMetaData.
     */
    private void addEnclosureInfo(DataItem dataItem) throws UWIException {
        String itemRef = dataItem.getItemFNP().getReference();
        String filename = dataItem.getNormalizedFilename();
        String mimeType = dataItem.getMimetype();
        String enclosureOwner = getEnclosureOwner(itemRef);
        String revisionCount = Integer.toString(getRevisionCount(itemRef));

        List dataGroups = dataItem.getDataGroupRefs();

        if (dataGroups != null && dataGroups.size() > 0) {
            for (int i = 0; i < dataGroups.size(); i++) {
                String group = (String) dataGroups.get(i);
                if (group.indexOf('.') == -1) {
                    group = dataItem.getPageSID() + "." + group;
                }
                writeEnclosureJSON(group, filename, mimeType, revisionCount, enclosureOwner);
            }
        } else {
            String group = "EMPTY:DATAGROUP";
            writeEnclosureJSON(group, filename, mimeType, revisionCount, enclosureOwner);
        }
    }

    /**
     * Writes one object with group, name, mimetype, revision and owner; the revision text is
     * parsed as a number, so it must be numeric.
     */
    private void writeEnclosureJSON(String group, String name, String mimeType, String revision, String owner) {
        this.enclosureArrayJSON.beginObject(); // object
        {
            this.enclosureArrayJSON.beginProperty("group"); // group
            {
                addJSONValue(this.enclosureArrayJSON, group, CustomOptionCreator.TYPE_STRING);
            }
            this.enclosureArrayJSON.endProperty(); // group
            this.enclosureArrayJSON.beginProperty("name"); // name
            {
                addJSONValue(this.enclosureArrayJSON, name, CustomOptionCreator.TYPE_STRING);
            }
            this.enclosureArrayJSON.endProperty(); // name
            this.enclosureArrayJSON.beginProperty("mimetype"); // mimetype
            {
                addJSONValue(this.enclosureArrayJSON, mimeType, CustomOptionCreator.TYPE_STRING);
            }
            this.enclosureArrayJSON.endProperty(); // mimetype
            this.enclosureArrayJSON.beginProperty("revision"); // revision
            {
                addJSONValue(this.enclosureArrayJSON, revision, CustomOptionCreator.TYPE_NUMBER);
            }
            this.enclosureArrayJSON.endProperty(); // revision
            this.enclosureArrayJSON.beginProperty("owner"); // owner
            {
                addJSONValue(this.enclosureArrayJSON, owner, CustomOptionCreator.TYPE_STRING);
            }
            this.enclosureArrayJSON.endProperty(); // owner
        }
        this.enclosureArrayJSON.endObject(); // object
    }

    /**
     * Writes the value option after two rewrites. A radio without a controller becomes 'on' or
     * 'off' from its checked state. In output that is not optimized, each space-separated token of
     * a list (8205) or popup (8206) value is mapped to the cell's mapped SID. Line separators and
     * the whitespace after them become newlines, which normalizeStringValue then turns into
     * carriage returns.
     */
    private void doValue(AbstractMeasurableItem item, Page parentPage) throws UWIException {
        String valueString = item.getValue();

        if (item.getItemTypeCode() == 8207 && item.getController() == null) {
            // Inserting "on" or "off" based on the item selected or not
            if (parentPage.isRadioChecked((AbstractVisibleItem) item)) {
                valueString = "on";
            } else {
                valueString = "off";
            }
        }
        // mapping the cell ids to sids for list boxes/popup lists
        // if we are not using the optimized output
        if (valueString != null && valueString.length() > 0
                && (item.getItemTypeCode() == 8205 || item.getItemTypeCode() == 8206)) {
            if (false == XFormsUtils.isOptimized(item.getItemFNP())) {
                // Example: value 'c1 c2', where c1 names a cell whose mapped SID is 'X' and c2
                // names no cell, becomes 'X c2'; a cell with a null mapped SID drops its token.
                String[] valueStrings = valueString.split(" ");
                StringBuffer mappedValueStrings = new StringBuffer();
                for (int i = 0; i < valueStrings.length; i++) {
                    String possibleCellSID = valueStrings[i];
                    String mappedValueString = null;

                    // Looks the token up as a cell reference, resolved from the item's parent
                    // node.
                    FormNodeP cellNP = item.getItemFNP().getParent().dereferenceEx(null, possibleCellSID, 0, 131072,
                            null);

                    if (cellNP != null) {
                        mappedValueString = XFormsUtils.getMappedSID(cellNP);
                    } else
                        // it wasn't a cell sid, so just use the possibleSID as is
                        // for the moment
                    {
                        mappedValueString = possibleCellSID;
                    }
                    if (mappedValueString != null) {
                        if (i > 0) {
                            mappedValueStrings.append(' ');
                        }
                        mappedValueStrings.append(mappedValueString);
                    }
                }
                valueString = mappedValueStrings.toString();
            }
        }

        // A null value becomes the empty string, so the option is always written.
        valueString = (valueString == null) ? "" : valueString.replaceAll("\u2028\\s*", "\n"); // replace line separators with newlines
        addSimpleOption(item.getItemFNP(), "value", normalizeStringValue(valueString), OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);

        // Labels (8203) also get the value before normalization as valuepostfix, plus their
        // normalized display value.
        if (item.getItemTypeCode() == 8203) {
            addSimpleOption(item.getItemFNP(), "valuepostfix", valueString, OUTPUT_XML, TYPE_STRING);
            addSimpleOption(item.getItemFNP(), "displayvalue", normalizeStringValue(item.getDisplayValue()), OUTPUT_XML,
                    TYPE_STRING);
        }
    }

    private void doSuppressLabel(AbstractMeasurableItem item) throws UWIException {
        addSimpleOption(item.getItemFNP(), "suppresslabel", Boolean.toString(item.getSuppressLabel()), OUTPUT_XML | OUTPUT_JSON,
                TYPE_BOOLEAN);
    }

    /**
     * The raw label is always written, but label and initiallabelvalue only when the normalized
     * label is non-empty; a label item also gets the normalized label as valueprefix, even when
     * that is empty.
     */
    private void doLabelValue(AbstractMeasurableItem item) throws UWIException {
        addSimpleOption(item.getItemFNP(), "rawlabel", normalizeStringValue(item.getRawLabel()), OUTPUT_XML, TYPE_STRING);

        String labelString = normalizeStringValue(item.getLabel());
        if (labelString.length() > 0) {
            addSimpleOption(item.getItemFNP(), "label", labelString, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
            addSimpleOption(item.getItemFNP(), "initiallabelvalue", labelString, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }

        if (item.getItemTypeCode() == 8203) {
            addSimpleOption(item.getItemFNP(), "valueprefix", labelString, OUTPUT_XML, TYPE_STRING);
        }
    }

    private void doVisible(AbstractVisibleItem visItem) throws UWIException {
        addSimpleOption(visItem.getItemFNP(), "visible", visItem.getVisible() ? "on" : "off", OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
    }

    /**
     * Puts the flag on the first child of the given node; callers pass a page node or the form
     * node.
     */
    private void doiWidgetExists(FormNodeP page) throws UWIException {
        FormNodeP globalItem = page.getChildren();
        addSimpleOption(globalItem, "iwidgetexists", "true", OUTPUT_XML, TYPE_BOOLEAN);
    }

    private void doDisplay(AbstractMeasurableItem visItem) throws UWIException {
        String display = visItem.getDisplay() ? "true" : "false";
        addSimpleOption(visItem.getItemFNP(), "display", display, OUTPUT_XML | OUTPUT_JSON, TYPE_BOOLEAN);
    }

    /**
     * True when the item has a containing toolbar SID.
     */
    private void doInToolbar(AbstractMeasurableItem item) throws UWIException {
        String inToolbar = (item.getContainingToolbarSID() != null) ? "true" : "false";
        addSimpleOption(item.getItemFNP(), "intoolbar", inToolbar, OUTPUT_XML | OUTPUT_JSON, TYPE_BOOLEAN);
    }

    /**
     * Maps the node's ref code to the itemtype text, and codes without a case give an empty
     * string; a null node writes nothing.
     */
    private void doItemType(FormNodeP item) throws UWIException {
        if (item == null) {

            return;
        }

        String type = null;

        switch (item.getRefCode()) {
            case 8200:
                type = "global";
                break;

            case 8194:
                type = "button";
                break;

            case 8196:
                type = "check";
                break;

            case 8207:
                type = "radio";
                break;

            case 8203:
                type = "label";
                break;

            case 8199:
                type = "field";
                break;

            case 8197:
                type = "combobox";
                break;

            case 8206:
                type = "popup";
                break;

            case 8205:
                type = "list";
                break;

            case 8195:
                type = "cell";
                break;

            case 8214:
                type = "table";
                break;

            case 8204:
                type = "line";
                break;

            case 8193:
                type = "box";
                break;

            case 8209:
                type = "spacer";
                break;

            case 8215:
                type = "pane";
                break;

            case 8219:
                type = "iwidget";
                break;

            case 8216:
                type = "checkgroup";
                break;

            case 8217:
                type = "radiogroup";
                break;

            case 8211:
                type = "toolbar";
                break;

            case 8192:
                type = "action";
                break;
            default:
                type = "";
        }

        doItemType(item, type);
    }

    private void doItemType(FormNodeP item, String type) throws UWIException {
        addSimpleOption(item, "itemtype", type, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
    }

    /**
     * Like doItemType but keyed on the item type code. It has no 'global' case, and it splits the
     * combobox: a calendar combobox gives 'calendar', any other gives 'combo'.
     */
    private void doWidgetType(AbstractItem item) throws UWIException {
        if (item == null) {
            return;
        }

        String type = null;

        switch (item.getItemTypeCode()) {
            case 8192:
                type = "action";
                break;

            case 8194:
                type = "button";
                break;

            case 8196:
                type = "check";
                break;

            case 8207:
                type = "radio";
                break;

            case 8203:
                type = "label";
                break;

            case 8199:
                type = "field";
                break;

            case 8197:
                if (item instanceof ComboBoxItem && ((ComboBoxItem) item).isComboBoxCalendar()) {
                    type = "calendar";
                } else {
                    type = "combo";
                }
                break;

            case 8206:
                type = "popup";
                break;

            case 8205:
                type = "list";
                break;

            case 8195:
                type = "cell";
                break;

            case 8214:
                type = "table";
                break;

            case 8204:
                type = "line";
                break;

            case 8193:
                type = "box";
                break;

            case 8209:
                type = "spacer";
                break;

            case 8215:
                type = "pane";
                break;

            case 8219:
                type = "iwidget";
                break;

            case 8216:
                type = "checkgroup";
                break;

            case 8217:
                type = "radiogroup";
                break;

            case 8211:
                type = "toolbar";
                break;

            default:
                type = "";
        }

        addSimpleOption(item.getItemFNP(), "widgettype", type, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
    }

    /**
     * Measurable items give on or off from the model.
     */
    private void doActive(AbstractMeasurableItem misItem) throws UWIException {
        String active = (misItem.getActive()) ? "on" : "off";
        addSimpleOption(misItem.getItemFNP(), "active", active, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
    }

    /**
     * Uses the node's 'active' literal as it stands, defaulting to 'on' when absent.
     */
    private void doActive(FormNodeP node) throws UWIException {
        String active = node.getLiteralByRefEx(null, "active", 0, null, null);

        if (active == null) {
            active = "on";
        }

        addSimpleOption(node, "active", active, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
    }

    private void doGroup(AbstractVisibleItem visItem) throws UWIException {
        if (visItem.getItemTypeCode() == 8216
                || visItem.getItemTypeCode() == 8217) {
            String sid = visItem.getMappedSID();
            addSimpleOption(visItem.getItemFNP(), "group", sid, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        } else if (visItem.getItemTypeCode() == 8207
                && visItem.getGroup() != null) {
            String group = visItem.getGroup();

            addSimpleOption(visItem.getItemFNP(), "group", group, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    private void doMultiselect(AbstractVisibleItem visItem) throws UWIException {
        addSimpleOption(visItem.getItemFNP(), "multiselect", visItem.isMultiselect() ? "true" : "false", OUTPUT_XML | OUTPUT_JSON,
                TYPE_BOOLEAN);
    }

    /**
     * Only a check group controller (8216) passes on its multiselect setting; any other
     * controller, or none, yields false.
     */
    private void doInMultiselect(AbstractVisibleItem visItem) throws UWIException {
        AbstractControllerItem controller = visItem.getController();

        if (controller != null && controller.getItemTypeCode() == 8216) {
            addSimpleOption(visItem.getItemFNP(), "inmultiselect", controller.isMultiselect() ? "true" : "false",
                    OUTPUT_XML, TYPE_BOOLEAN);
        } else {
            addSimpleOption(visItem.getItemFNP(), "inmultiselect", "false", OUTPUT_XML, TYPE_BOOLEAN);
        }
    }

    private void doLinespacing(AbstractMeasurableItem visItem) throws UWIException {
        addSimpleOption(visItem.getItemFNP(), "linespacing", Integer.toString(visItem.getLinespacing()), OUTPUT_XML | OUTPUT_JSON,
                TYPE_NUMBER);
    }

    /**
     * Alignment depends on both justify and direction, so the same justify can give different
     * alignments in items with different directions.
     */
    private void doAlignment(AbstractVisibleItem visItem) throws UWIException {
        addSimpleOption(visItem.getItemFNP(), "alignment",
                visItem.getJustify().getAsAlignment(visItem.getDirection()), OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
    }

    private void doHeightMultiline(AbstractVisibleItem item) throws UWIException {
        addSimpleOption(item.getItemFNP(), "heightmultiline", item.isMultiline() ? "true" : "false", OUTPUT_XML | OUTPUT_JSON,
                TYPE_BOOLEAN);
    }

    /**
     * Scroll settings go to JSON only.
     */
    private void doScrollHoriz(AbstractVisibleItem item) throws UWIException {
        addSimpleOption(item.getItemFNP(), "scrollhoriz", item.getScrollHoriz().getAsText(), OUTPUT_JSON, TYPE_STRING);
    }

    private void doScrollVert(AbstractVisibleItem item) throws UWIException {
        addSimpleOption(item.getItemFNP(), "scrollvert", item.getScrollVert().getAsText(), OUTPUT_JSON, TYPE_STRING);
    }

    /**
     * Reads the second entry of the size option, and a lookup failure leaves the empty string. The
     * option is XML only, so the text is never parsed as a number.
     */
    private void doNumberOfLines(AbstractVisibleItem item) throws UWIException {
        String numberOfLines = "";
        try {
            numberOfLines = item.getItemFNP().getLiteralByRefEx(null, "size[1]", 0, null, null);
        } catch (UWIException e) {
            // don't expect this to happen, but don't make it fatal.
        }
        addSimpleOption(item.getItemFNP(), "numberoflines", numberOfLines, OUTPUT_XML, TYPE_NUMBER);
    }
    
    
    /**
     * Writes the item's cells in both forms. The XML form is a pf_celllist element whose text is
     * 'true' or 'false', with one pf_cell child per cell. The JSON form is a celllist property
     * holding {cell: [...]} with one object per cell. The list element is opened XML only, so the
     * JSON nesting is built here by hand, and each cell's suboptions go both into its pf_cell
     * element and into its JSON object.
     */
    private void doCellList(AbstractVisibleItem item) throws UWIException {

    	List cellList = item.getCells();
        String value;

        if (cellList != null && cellList.size() > 0) {
            value = Boolean.toString(true);
        } else {
            value = Boolean.toString(false);
        }

        // XML only, so beginOption opens no JSON property and TYPE_NONE is never encoded.
        Element cellListElem = beginOption(item.getItemFNP(), "celllist", value, OUTPUT_XML, TYPE_NONE);
        
        json.beginProperty("celllist"); 
        {
            json.beginObject(); 
            {
                json.beginProperty("cell"); 
                {
                	json.beginArray(); 
                	{
	                    for (int i = 0; cellList != null && i < cellList.size(); i++) {
	
	                        CellItem cell = (CellItem) cellList.get(i);
	                        json.beginObject();
	                        {
		                        // A child of the celllist element rather than of an item element,
		                        // which is why the Element overloads write its options.
		                        Element cellElem = beginOption(cellListElem, "cell", null, OUTPUT_XML, TYPE_NONE);
		
		                        String sid = cell.getMappedSID();
		
		                        if (sid != null) {
		                            // The SID is carried both as an attribute and as a pf_sid
		                            // child.
		                            cellElem.setAttributeNS(cellListElem.getNamespaceURI(), "sid", sid);
		                            addSimpleOption(cellElem, "sid", sid, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
		                        }

		                        if (cell.getType() != null) {
		                            addSimpleOption(cellElem, "type", cell.getType(), OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
		                            // Print cells also report their output format.
		                            if ("print".equals(cell.getType())) {
		                            	String optionValue = cell.getPrintSettingsStringOptionValue(PrintSettingsOption.OUTPUTFORMAT_SUBOPTION_NAME);
		            					if (optionValue != null) {
		            						addSimpleOption(cellElem, "outputformat", optionValue, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
		            					}
		                            }
		                        }

		                        if (cell.getEventType() != null) {
		                            addSimpleOption(cellElem, "eventtype", cell.getEventType(), OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
		                        }

		                        // Expects a non-null label; empty labels are left out.
		                        if (cell.getLabel().length() > 0) {
		                            addSimpleOption(cellElem, "label", cell.getLabel(), OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
		                        }

		                        if (cell.getValue() != null) {
		                            addSimpleOption(cellElem, "value", cell.getValue(), OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
		                        }
		                        
		                        if(cell.getGroup() != null)
		                        {
		                        	addSimpleOption(cellElem, "group", cell.getGroup(), OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
		                        }

		                        if (cell.getItemFNP() != null) {
		                            String data = getDataForFNP(cell.getItemFNP());
		
		                            if (data != null) {
		                                addSimpleOption(cellElem, "data", data, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
		                            }
		                        }

		                        addSimpleOption(cellElem, "active", cell.getActive() ? "on" : "off", OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);

		                        String url = cell.getURL();

		                        if (url != null) {
		                            addSimpleOption(cellElem, "url", url, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
		                        }
		                        // Every cell gets a datagroupref array, empty when it has no
		                        // references; the references are also written as XML children.
		                        json.beginProperty("datagroupref"); 
		                        json.beginArray(); 
		                        List dataGroupRefs = cell.getDataGroupRefs();

		                        for(Iterator iter = dataGroupRefs.iterator(); iter.hasNext();)
		                        {
		                            String dataGroupRef = (String)iter.next();
		                            if (dataGroupRef != null) {
		                                // XML only, so TYPE_NONE never reaches addJSONValue.
		                                addSimpleOption(cellElem, "datagroupref", dataGroupRef, OUTPUT_XML, TYPE_NONE);
		                                json.string(normalizeStringValue(dataGroupRef));
		                            }
		                        }
		                        json.endArray();
		                        json.endProperty(); 
		
		                        // A cell from another page is registered under 'page.sid', so
		                        // later lookups with that key reach this cell element.
		                        if (cell.getSID() != null) {
		                            // if we were not found, make sure we get added to the map
		                            if (false == cell.getPageSID().equals(item.getPageSID())) {
		                                refToElementMap.put(cell.getPageSID() + "." + cell.getSID(), cellElem);
		                            }
		                        }
		
		                        // Cells in at least one data group also run the enclosure writer,
		                        // which writes only for enclose, display, extract or remove cells
		                        // and adds to the current JSON cell object.
		                        if (dataGroupRefs.size() > 0) {
		                            doEnclosures(cell);
		                        }
		
		                        // endOption acts only on JSON output, so with OUTPUT_XML these
		                        // calls write nothing; the explicit end calls close the JSON
		                        // structure.
		                        endOption(cellElem, OUTPUT_XML);
	                        }json.endObject(); 
	                    }
	                    endOption(cellListElem, OUTPUT_XML);
                    }json.endArray(); 
                }json.endProperty();
            }json.endObject(); 
        }json.endProperty();
    }

    /**
     * Writes the JSON-only ufv_menu_settings object with seven menu flags plus wizard. Each flag
     * takes the item's own menu suboption if present, else the value inherited from the form
     * global, else the toolbelt default. For wizard, the request's disable-wizard parameter comes
     * first. For example, if the form global sets save to 'off' and the page global says nothing,
     * the page gets 'off'.
     */
    private void doUFVMenuSettings(FormNodeP item, boolean isFormGlobal) throws UWIException {
        // Finds the menu suboption of ufv_settings; if it is missing, menuSettings stays empty and
        // only inherited values and defaults apply.
        FormNodeP menuNode = item.dereference("ufv_settings[menu]", 0, 65536);

        Map menuSettings = new HashMap();

        if (menuNode != null) {
            for (FormNodeP subOption = menuNode.getChildren(); subOption != null; subOption = subOption.getNext()) {
                StringHolder typeHolder = new StringHolder();
                StringHolder literalHolder = new StringHolder();
                // check to see if this suboption has a literal
                subOption.getInfoEx(null, literalHolder, null, typeHolder, null);

                if (literalHolder.value != null) {
                    // if the literal has a value set it
                    menuSettings.put(typeHolder.value, literalHolder.value);
                }
            }
        }

        // JSON only, so the returned element is null; that is harmless because the Element
        // overload of addSimpleOption touches the element only for XML output.
        Element optionNode = beginOption(item, "ufv_menu_settings", null, OUTPUT_JSON, TYPE_NONE);

        HashMap toolbeltOptions = TranslatorUtils.getToolbeltOptions();

        json.beginObject(); 
        {
	        String currValue = (String) menuSettings.get("visible");
	
	        if (currValue == null)
	            currValue = (String) inheritedMenuSettings.get("visible"); // inherited value
	
	        addSimpleOption(optionNode, "visible", (currValue == null) ? (String) toolbeltOptions.get("visible")
	                : currValue, OUTPUT_JSON, TYPE_STRING); // proposed default value
	
	        currValue = (String) menuSettings.get("open");
	
	        if (currValue == null)
	            currValue = (String) inheritedMenuSettings.get("open"); // inherited value
	
	        addSimpleOption(optionNode, "open", (currValue == null) ? (String) toolbeltOptions.get("open")
	                : currValue, OUTPUT_JSON, TYPE_STRING); // proposed default value
	
	        currValue = (String) menuSettings.get("save");
	
	        if (currValue == null)
	            currValue = (String) inheritedMenuSettings.get("save"); // inherited value
	
	        addSimpleOption(optionNode, "save", (currValue == null) ? (String) toolbeltOptions.get("save")
	                : currValue, OUTPUT_JSON, TYPE_STRING); // proposed default value
	
	        currValue = (String) menuSettings.get("print");
	
	        if (currValue == null)
	            currValue = (String) inheritedMenuSettings.get("print"); // inherited value
	
	        addSimpleOption(optionNode, "print", (currValue == null) ? (String) toolbeltOptions.get("print")
                    : currValue, OUTPUT_JSON, TYPE_STRING); // proposed default value
	
	        currValue = (String) menuSettings.get("refresh");
	
	        if (currValue == null)
	            currValue = (String) inheritedMenuSettings.get("refresh"); // inherited value
	
	        addSimpleOption(optionNode, "refresh", (currValue == null) ? (String) toolbeltOptions.get("refresh")
                    : currValue, OUTPUT_JSON, TYPE_STRING); // proposed default value
	
	        currValue = (String) menuSettings.get("accessibility");
	
	        if (currValue == null)
	            currValue = (String) inheritedMenuSettings.get("accessibility"); // inherited value
	
	        addSimpleOption(optionNode, "accessibility", (currValue == null) ? (String) toolbeltOptions
                    .get("accessibility") : currValue, OUTPUT_JSON, TYPE_STRING);
	
	        currValue = (String) menuSettings.get("about");
	
	        if (currValue == null)
	            currValue = (String) inheritedMenuSettings.get("about"); // inherited value
	
	        addSimpleOption(optionNode, "about", (currValue == null) ? (String) toolbeltOptions.get("about")
                    : currValue, OUTPUT_JSON, TYPE_STRING); // proposed default value
	
	        currValue = null;
	
	        // A non-null request parameter overrides both the item's own wizard setting and the
	        // inherited one.
	        if (params != null) {
	            currValue = params.getDisableWizardMode();
	        }
	
	        if (currValue == null) {
	            currValue = (String) menuSettings.get("wizard");
	        }
	
	        if (currValue == null) {
	            currValue = (String) inheritedMenuSettings.get("wizard");
	        }
	
	        addSimpleOption(optionNode, "wizard", (currValue == null) ? (String) toolbeltOptions.get("wizard") : currValue,
	                OUTPUT_JSON, TYPE_STRING);
        }json.endObject(); 
        
        

        // The form-global map replaces the inherited map as a whole, even when it is empty.
        if (isFormGlobal) {
            // put all the menu_settings into the inheritedMenuSettings
            // map
            inheritedMenuSettings = menuSettings;
        }

        // Closes the property opened by beginOption.
        endOption(optionNode, OUTPUT_JSON);
    }

    /**
     * Copies the current page global's error and mandatory colors to the node as XML options and
     * skips any that are unset.
     */
    private void doUFVErrorMandatorySettings(FormNodeP item, boolean isFormGlobal) throws UWIException {
        PageGlobalItem pageGlobalItem = fom.getCurrentPage().getPageGlobalItem();

        String currValue = null;
        currValue = pageGlobalItem.getUFVSetting(UFVSettingsOption.SUBOPTION_ERRORCOLOR);
        if (currValue != null) {
            addSimpleOption(item, "ufv_settings_errorcolor", currValue, OUTPUT_XML, TYPE_STRING);
        }
        currValue = pageGlobalItem.getUFVSetting(UFVSettingsOption.SUBOPTION_MANDATORYCOLOR);
        if (currValue != null) {
            addSimpleOption(item, "ufv_settings_mandatorycolor", currValue, OUTPUT_XML, TYPE_STRING);
        }
    }

	/**
	 * Same pattern for the focus background and font colors.
	 */
	private void doUFVPopupFocusColorSettings(FormNodeP item, boolean isFormGlobal) throws UWIException {
        PageGlobalItem pageGlobalItem = fom.getCurrentPage().getPageGlobalItem();

        String currColorValue = null;

        currColorValue = pageGlobalItem.getUFVSetting(UFVSettingsOption.SUBOPTION_FOCUSBGCOLOR);
        if (currColorValue != null) {
        	addSimpleOption(item, "ufv_settings_focusbgcolor", currColorValue, OUTPUT_XML, TYPE_STRING);
        }
        
        currColorValue = pageGlobalItem.getUFVSetting(UFVSettingsOption.SUBOPTION_FOCUSFONTCOLOR);
        if (currColorValue != null) {
        	addSimpleOption(item, "ufv_settings_focusfontcolor", currColorValue, OUTPUT_XML, TYPE_STRING);
        }
		
	}

    /**
     * Writes the five with-format-errors flags as XML options; an unset setting still produces an
     * element, only without text.
     */
    private void doUFVWithErrorSettings(FormNodeP item, boolean isFormGlobal) throws UWIException {
        PageGlobalItem pageGlobalItem = fom.getCurrentPage().getPageGlobalItem();
        String value = null;
        value = pageGlobalItem.getUFVSetting(UFVSettingsOption.SUBOPTION_SAVEWITHFORMATERRORS);
        addSimpleOption(item, "ufv_save_with_format_errors", value, OUTPUT_XML, TYPE_STRING);
        value = pageGlobalItem.getUFVSetting(UFVSettingsOption.SUBOPTION_SUBMITWITHFORMATERRORS);
        addSimpleOption(item, "ufv_submit_with_format_errors", value, OUTPUT_XML, TYPE_STRING);
        value = pageGlobalItem.getUFVSetting(UFVSettingsOption.SUBOPTION_PRINTWITHFORMATERRORS);
        addSimpleOption(item, "ufv_print_with_format_errors", value, OUTPUT_XML, TYPE_STRING);
        value = pageGlobalItem.getUFVSetting(UFVSettingsOption.SUBOPTION_SIGNWITHFORMATERRORS);
        addSimpleOption(item, "ufv_sign_with_format_errors", value, OUTPUT_XML, TYPE_STRING);
        value = pageGlobalItem.getUFVSetting(UFVSettingsOption.SUBOPTION_PAGEDONEWITHFORMATERRORS);
        addSimpleOption(item, "ufv_page_done_with_format_errors", value, OUTPUT_XML, TYPE_STRING);
    }

    private void doPadding(AbstractMeasurableItem item) throws UWIException {
        addSimpleOption(item.getItemFNP(), "padding", Integer.toString(item.getPadding()), OUTPUT_XML, TYPE_NUMBER);
    }

    /**
     * For form versions below this constant, comboboxes (8197) and popups (8206) are at least as
     * tall as label plus widget, so height 20 with label 15 and widget 22 becomes 37. The clone
     * leaves the item's own rectangle unchanged.
     */
    private void doBoundBox(AbstractMeasurableItem item) throws UWIException {
        Rectangle rectOption = (Rectangle) item.getBoundingRect().clone();

        if (item.getFormVersion() < 117441280) {
            // In older form versions these items are "self labeling" and the
            // bounding box may be shorter than label height + widget height
            if (item.getItemTypeCode() == 8197
                    || item.getItemTypeCode() == 8206) {
                int labelHeight = item.getLabelHeight();
                int widgetHeight = item.getWidgetHeight();

                if ((labelHeight + widgetHeight) > rectOption.height) {
                    rectOption.height = labelHeight + widgetHeight;
                }
            }
        }

        addRectOption(item.getItemFNP(), "boundbox", rectOption, OUTPUT_XML | OUTPUT_JSON);
    }

    /**
     * The widget box is relative to the origin of the bounding box: a widget at (110, 215) inside
     * bounds at (100, 200) is written as (10, 15).
     */
    private void doWidgetBox(AbstractMeasurableItem item) throws UWIException {
        Rectangle widgetRect = (Rectangle) item.getWidgetRect().clone();

        widgetRect.x -= item.getBoundingX();
        widgetRect.y -= item.getBoundingY();

        addRectOption(item.getItemFNP(), "widgetbox", widgetRect, OUTPUT_XML | OUTPUT_JSON);
    }

    /**
     * Overload for visible items; in form versions below the constant, a bordered box (8193) also
     * grows by 1 in width and in height.
     */
    private void doWidgetBox(AbstractVisibleItem item) throws UWIException {
        Rectangle widgetRect = (Rectangle) item.getWidgetRect().clone();

        widgetRect.x -= item.getBoundingX();
        widgetRect.y -= item.getBoundingY();

        if (item.getFormVersion() < 117441280 && item.getBorder()) {
            // For older form versions box rects do not include the border
            // width, so increase width / height to keep the original layout
            if (item.getItemTypeCode() == 8193) {
                widgetRect.width += 1;
                widgetRect.height += 1;
            }
        }

        addRectOption(item.getItemFNP(), "widgetbox", widgetRect, OUTPUT_XML | OUTPUT_JSON);
    }

    /**
     * The label box is relative to the bounds. An empty label rectangle takes the full bounding
     * width and keeps a height of zero, so a 0x0 label inside 150-wide bounds becomes 150x0.
     */
    private void doLabelBox(AbstractMeasurableItem item) throws UWIException {
        Rectangle labelRect = (Rectangle) item.getLabelRect().clone();

        labelRect.x -= item.getBoundingX();
        labelRect.y -= item.getBoundingY();

        if (labelRect.width == 0 && labelRect.height == 0) {
            labelRect.width = item.getBoundingWidth();
        }

        addRectOption(item.getItemFNP(), "labelbox", labelRect, OUTPUT_XML | OUTPUT_JSON);
    }

    /**
     * Only for iwidget items when request parameters are present; the attribute map is
     * JSON-encoded and stored as XML text.
     */
    private void doAttributes(AbstractVisibleItem item) throws UWIException {
        if (item instanceof IWidgetItem && params != null) {
            Map attributes = ((IWidgetItem) item).getAttributes();

            if (attributes != null) {
                addSimpleOption(item.getItemFNP(), "attributes", JSONEncoder.encode(attributes), OUTPUT_XML,
                        TYPE_LITERAL);
            }
        }
    }

    /**
     * Members of a controller of type 4 or 5 place their labels to the right.
     */
    private void doLabelOrientation(AbstractMeasurableItem item) throws UWIException {
        if (item.getController() != null
                && (item.getController().getControllerType() == 5 || item
                        .getController().getControllerType() == 4)) {
            addSimpleOption(item.getItemFNP(), "labelorientation", "right", OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    /**
     * Label items also get fatlabel, which is true from the given form version onward.
     */
    private void doBorderWidth(AbstractVisibleItem item) throws UWIException {
        addSimpleOption(item.getItemFNP(), "borderwidth", Integer.toString(item.getBorderWidth()), OUTPUT_XML | OUTPUT_JSON,
                TYPE_NUMBER);

        if (item instanceof LabelItem) {
            boolean isFatLabel = item.getFormVersion() >= 117834496;
            addSimpleOption(item.getItemFNP(), "fatlabel", Boolean.toString(isFatLabel), OUTPUT_XML | OUTPUT_JSON, TYPE_BOOLEAN);
        }
    }

    /**
     * The label border is either on or off, so the width is 1 or 0.
     */
    private void doLabelBorderWidth(AbstractVisibleItem item) throws UWIException {
        String width = item.getLabelBorder() ? "1" : "0";
        addSimpleOption(item.getItemFNP(), "labelborderwidth", width, OUTPUT_XML | OUTPUT_JSON, TYPE_NUMBER);
    }

    private void doThickness(AbstractVisibleItem item) throws UWIException {
        addSimpleOption(item.getItemFNP(), "thickness", Integer.toString(item.getThickness()), OUTPUT_XML, TYPE_NUMBER);
    }

    /**
     * Reads calendar, style and pattern from format[presentation], and does so only for calendar
     * comboboxes.
     */
    private void doComboboxCalendar(AbstractVisibleItem item) throws UWIException {
        boolean isComboBoxCalendar = item instanceof ComboBoxItem && ((ComboBoxItem) item).isComboBoxCalendar();
        addSimpleOption(item.getItemFNP(), "iscomboboxcalender", Boolean.toString(isComboBoxCalendar), OUTPUT_XML | OUTPUT_JSON,
                TYPE_BOOLEAN);

        if (isComboBoxCalendar) {
            String calendar = item.getItemFNP().getLiteralByRefEx(null, "format[presentation][calendar]", 0, null, null);
            String style = item.getItemFNP().getLiteralByRefEx(null, "format[presentation][style]", 0, null, null);
            String pattern = item.getItemFNP().getLiteralByRefEx(null, "format[presentation][pattern]", 0, null, null);

            addSimpleOption(item.getItemFNP(), "calendar", calendar, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
            addSimpleOption(item.getItemFNP(), "calendarstyle", style, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
            addSimpleOption(item.getItemFNP(), "calendarpattern", pattern, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    /**
     * Data reference read from the node and qualified with the page name by getDataForFNP; empty
     * references are skipped.
     */
    private void doData(FormNodeP item) throws UWIException {
        String dataRef = getDataForFNP(item);

        if (dataRef != null && dataRef.length() > 0) {
            addSimpleOption(item, "data", dataRef, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    /**
     * Model overload: the item's own data reference, written as given.
     */
    private void doData(AbstractTypedItem item) throws UWIException {
        String dataRef = item.getData();

        if (dataRef != null && dataRef.length() > 0) {
            addSimpleOption(item.getItemFNP(), "data", dataRef, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    /**
     * Writes the image URI, built with the revision count of the image reference, then its
     * revision options, then updates the metadata environment through the image. Escaping is
     * disabled only in wizard mode when the request action is wizardAction, compared without case.
     * The cast requires params to be a DOMFactoryParams.
     */
    private void doImage(AbstractVisibleItem item) throws UWIException {
        ImageObject image = item.getImageObject();

        if (image != null) {
            String imageRef = image.getImageRef();

            if (imageRef != null && imageRef.length() > 0) {
            	
            	boolean isDisableEscapeSymbol = false;
            	         	
            	if ("wizardAction".equalsIgnoreCase(((DOMFactoryParams) params).getAction()) && wizardMode) {
            		isDisableEscapeSymbol = true;
            	}
            	
                addSimpleOption(item.getItemFNP(), "image",  this.uriFactory.getImageURI(imageRef,getRevisionCount(imageRef), isDisableEscapeSymbol), OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
                addRevisionOptions(item.getItemFNP(), image.getImageRef());
                image.updateEnvironment(formMetaData);
            }
        }
    }

    /**
     * A URL option that exists but has no literal yields an empty string, so the url option is
     * still written.
     */
    private void doURL(FormNodeP item) throws UWIException {
        String urlValue = getURL(item);

        if (urlValue != null) {
            addSimpleOption(item, "url", urlValue, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    private void doURL(AbstractTypedItem item) throws UWIException {
        String urlValue = item.getURL();

        if (urlValue != null) {
            addSimpleOption(item.getItemFNP(), "url", urlValue, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    /**
     * Type and event type come from TypeOption, given the node and its type literal; action nodes
     * (8192) always report 'action'.
     */
    private void doType(FormNodeP item, int itemType) throws UWIException {
        Map types = TypeOption.getTypeForFNP(item, itemType, item
                .getLiteralByRefEx(null, null, 16435, null, null));

        String type = (String) types.get("type");
        String eventType = (String) types.get("eventtype");

        if (itemType == 8192) {
            type = "action";
        }

        if (type != null) {
            addSimpleOption(item, "type", type, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }

        if (eventType != null) {
            addSimpleOption(item, "eventtype", eventType, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    /**
     * Lines and fields report fixed types, and other items use their own type; print items that
     * provide print settings also get outputformat.
     */
    private void doType(AbstractTypedItem item) throws UWIException {
        String type = null;

        switch (item.getItemTypeCode()) {
            case 8204:
                type = "line";
                break;

            case 8199:
                type = "field";
                break;

            default:
                type = item.getType();
        }

        String eventType = item.getEventType();

        if (type != null) {
            addSimpleOption(item.getItemFNP(), "type", type, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
            if ("print".equals(type) && item instanceof PrintSettingsValueProvider) {
                doPrintOutputFormat(item);
            }
        }

		if (eventType != null) {
			addSimpleOption(item.getItemFNP(), "eventtype", eventType, OUTPUT_XML | OUTPUT_JSON,
					TYPE_STRING);
		}
	}
    
    /**
     * Acts only for items that provide print settings; any other item writes nothing.
     */
    private void doPrintOutputFormat(AbstractItem item) throws UWIException {
    	if(item instanceof PrintSettingsValueProvider) {
    		PrintSettingsValueProvider valueProvider = (PrintSettingsValueProvider) item;
    		
    		String optionValue = valueProvider.getPrintSettingsStringOptionValue(PrintSettingsOption.OUTPUTFORMAT_SUBOPTION_NAME);
		    if (optionValue != null) {
			    addSimpleOption(item.getItemFNP(), "outputformat", optionValue, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
		    }
    	}
    }

    private void doJustify(AbstractVisibleItem item) throws UWIException {
        addSimpleOption(item.getItemFNP(), "justify", item.getJustify().getAsText(), OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
    }

    private void doOrientation(AbstractVisibleItem item) throws UWIException {
        String orientation = item.getOrientation();

        if (orientation != null) {
            addSimpleOption(item.getItemFNP(), "orientation", orientation, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    /**
     * Resolves a global node's orientation in this order: its own option, the page's cached
     * default, then the form-global orientation for toolbars or global.global.orientation for
     * others, and finally rtl for a bidi locale or else ltr. Any resolved value turns bidiEnabled
     * on, even 'ltr', and is cached on the page unless the node is a toolbar. If the option is not
     * valid for this form version and type, the method returns at once.
     */
    private void doLayoutOrientation(FormNodeP item, int itemTypeCode, Page parentPage) throws UWIException {
        if (!FOMUtils.isValidOption(item.getFormVersion(), itemTypeCode, 16535)) {
            return;
        }

        FormNodeP orientationOption = item.dereference(null, 16535,
                65536);
        String orientation = null;

        if (orientationOption == null) {
            if (parentPage.isOptionDefaultKnown(16535)) {
                orientation = (String) parentPage.getOptionDefault(16535);
            } else {
                if (itemTypeCode == 8211) {
                    // Toolbar doesn't inherit from Page or Global, it inherits from Form Globals
                    orientationOption = item.dereference("global.orientation", 0, 65536);
                } else {
                    // dereference global global orientation
                    orientationOption = item.dereference("global.global.orientation", 0,
                            65536);
                }

                if (orientationOption == null) {
                    // default from the locale
                    orientation = (BidiInfo.localeIsBidi(item.getXMLLang())) ? "rtl" : "ltr";
                } else {
                    orientation = orientationOption.getLiteralEx(null);
                }
            }
        } else {
            orientation = orientationOption.getLiteralEx(null);
        }

        if (orientation != null) {
            addSimpleOption(item, "orientation", orientation, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);

            // enable bidi processing below
            bidiEnabled = true;

            // If the item type code is toolbar-- then we do not put it into the
            // page globals cache
            if (itemTypeCode != 8211) {
                parentPage.setOptionDefault(16535, orientation);
            }
        }
    }

    /**
     * Picks layoutorientation for a visible item from the toolbar's orientation, then the
     * form-global one, then the page-global one. Without any of these it is rtl only when the form
     * locale is 'he', 'iw' or 'ar' and bidi is enabled for the form, and ltr otherwise.
     */
    private void doLayoutOrientation(AbstractVisibleItem item) throws UWIException {
        String layoutOrientation = "";

        ToolbarItem toolbarItem = item.getContainingPage().getToolbarItem();
        String toolbarOrientation = null;
        if (toolbarItem != null) {
            toolbarOrientation = toolbarItem.getItemFNP().getLiteralByRefEx(null, "orientation", 0, null, null);
        }

        String globalGlobalOrientation = item.getFormFNP().getLiteralByRefEx(null, "global.global.orientation", 0,
                null, null);
        String pageGlobalOrientation = item.getPageFNP().getLiteralByRefEx(null, "global.orientation", 0, null, null);
        Locale locale = TranslatorUtils.getFormLocale(item.getFormFNP());
        if (toolbarItem != null && toolbarOrientation != null) {
            layoutOrientation = toolbarOrientation;
        } else if (globalGlobalOrientation != null) {
            layoutOrientation = globalGlobalOrientation;
        } else if (pageGlobalOrientation != null) {
            layoutOrientation = pageGlobalOrientation;
        } else if (("he".equalsIgnoreCase(locale.getLanguage()) || "iw".equalsIgnoreCase(locale.getLanguage()) || "ar"
                .equalsIgnoreCase(locale.getLanguage()))
                && (TranslatorUtils.isBiDiEnabled(item.getFormFNP()))) {
            layoutOrientation = "rtl";
        } else {
            layoutOrientation = "ltr";
        }

        addSimpleOption(item.getItemFNP(), "layoutorientation", layoutOrientation, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
    }

    /**
     * Items without a direction are written as ltr, which does not enable bidi.
     */
    private void doDirection(AbstractVisibleItem item) throws UWIException {
        String direction = item.getDirection();

        if (direction != null) {
            addSimpleOption(item.getItemFNP(), "direction", direction, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);

            // an explicit direction enables bidi processing
            bidiEnabled = true;
        } else {
            addSimpleOption(item.getItemFNP(), "direction", "ltr", OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    private void doScheme(AbstractVisibleItem item) throws UWIException {
        String scheme = item.getScheme();

        if (scheme != null) {
            addSimpleOption(item.getItemFNP(), "scheme", scheme, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);

            // check for visual scheme... if it is-- enable bidi features below
            if ("visual".equals(scheme)) {
                bidiEnabled = true;
            }
        }
    }

    /**
     * Same resolution chain as layout orientation, with 'logical' as the last default; a visual
     * scheme turns bidi on, and results for nodes other than toolbars are cached on the page.
     */
    private void doOrderingscheme(FormNodeP item, int itemTypeCode, Page parentPage) throws UWIException {
        if (!FOMUtils.isValidOption(item.getFormVersion(), itemTypeCode, 16537)) {
            return;
        }

        FormNodeP schemeOption = item.dereference(null, 16537,
                65536);
        String scheme = null;
        if (schemeOption == null) {
            if (parentPage.isOptionDefaultKnown(16537)) {
                scheme = (String) parentPage.getOptionDefault(16537);
            } else {
                if (itemTypeCode == 8211) {
                    // Toolbar doesn't inherit from page, it inherits from Form Globals
                    schemeOption = item.dereference("global.orderingscheme", 0, 65536);
                } else {
                    schemeOption = item.dereference("global.global.orderingscheme", 0, 65536);
                }

                if (schemeOption == null) {
                    scheme = "logical"; // get default
                } else {
                    scheme = schemeOption.getLiteralEx(null);
                }
            }
        } else {
            scheme = schemeOption.getLiteralEx(null);
        }

        if (scheme != null) {
            addSimpleOption(item, "scheme", scheme, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);

            // If the item type code is toolbar-- then we do not put it into the
            // page globals cache
            if (itemTypeCode != 8211) {
                parentPage.setOptionDefault(16537, scheme);
            }

            // check for visual scheme... if it is-- enable bidi features below
            if ("visual".equals(scheme)) {
                bidiEnabled = true;
            }
        }
    }

    private void doShaping(AbstractVisibleItem item) throws UWIException {
        String shaping = item.getShaping();

        if (shaping != null) {
            addSimpleOption(item.getItemFNP(), "shaping", shaping, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);

            // an explicit shaping enables bidi processing
            bidiEnabled = true;
        }
    }

    /**
     * Resolves shaping like orientation but with no fixed default, then filters it. For an Arabic
     * xml:lang, a missing or 'contextual' value becomes 'contextualArabic' and bidi is enabled.
     * Otherwise only 'contextual' is kept, and any other value, even one found on the node, is
     * dropped and not written.
     */
    private void doNumericshaping(FormNodeP item, int itemTypeCode, Page parentPage) throws UWIException {
        if (!FOMUtils.isValidOption(item.getFormVersion(), itemTypeCode, 16538)) {
            return;
        }

        FormNodeP shapingOption = item.dereference(null, 16538,
                65536);
        String shaping = null;
        if (shapingOption == null) {
            if (parentPage.isOptionDefaultKnown(16538)) {
                shaping = (String) parentPage.getOptionDefault(16538);
            } else {
                if (itemTypeCode == 8211) {
                    // Toolbar doesn't inherit from page, it inherits from Form Globals
                    shapingOption = item.dereference("global.numericshaping", 0, 65536);
                } else {
                    shapingOption = item.dereference("global.global.numericshaping", 0, 65536);
                }

                if (shapingOption != null) {
                    shaping = shapingOption.getLiteralEx(null);
                }
            }
        } else {
            shaping = shapingOption.getLiteralEx(null);
        }

        // check for Arabic locale setting
        if (BidiInfo.localeIsArabic(item.getXMLLang())) {
            // Defaults to 'contextualArabic'
            if (shaping == null || "contextual".equals(shaping)) {
                shaping = "contextualArabic";
            }
            bidiEnabled = true;
        }

        // check for ContextualShaping
        else if ("contextual".equals(shaping)) {
            bidiEnabled = true;
        } else {
            shaping = null;
        }

        if (shaping != null) {
            addSimpleOption(item, "shaping", shaping, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);

            // If the item type code is toolbar-- then we do not put it into the
            // page globals cache
            if (itemTypeCode != 8211) {
                parentPage.setOptionDefault(16538, shaping);
            }
        }
    }

    /**
     * For enclose, display, extract and remove items, joins the datagroup references into one
     * string, each followed by ';'. Unqualified references get the page reference, so 'docs' and
     * 'P2.more' on page 'PAGE1' give 'PAGE1.docs;P2.more;'. Nothing is written when no references
     * are found.
     */
    private void doEnclosures(AbstractMeasurableItem item) throws UWIException {
        if ("enclose".equals(item.getType()) || "display".equals(item.getType())
                || "extract".equals(item.getType())
                || "remove".equals(item.getType())) {

            StringBuffer buffer = new StringBuffer();
            FormNodeP datagroup = item.getItemFNP().dereferenceEx(null, "datagroup", 0, 65536, null);

            if (datagroup != null) {
                for (FormNodeP datagroupref = datagroup.getChildren(); datagroupref != null; datagroupref = datagroupref
                        .getNext()) {
                    String reference = datagroupref.getLiteral();
                    if (reference.indexOf(".") > -1) {
                        buffer.append(reference);
                    } else {
                        buffer.append(item.getPageFNP().getReference()).append(".").append(reference);
                    }
                    buffer.append(";");
                }
            }

            if (buffer.length() > 0) {
            	String enclosures = buffer.toString();
            	addSimpleOption(item.getItemFNP(), "enclosures", enclosures, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
            }
        }
    }

    /**
     * Only when the item supports validity: the validity as a number, JSON only, and the initial
     * format message, which is empty when there is none.
     */
    private void doInitialFormat(AbstractMeasurableItem item, int itemType) throws UWIException {

        if (item.validitySupported()) {
            addSimpleOption(item.getItemFNP(), "validity", Integer.toString(item.getValidity().getAsNumber()),
                    OUTPUT_JSON, TYPE_NUMBER);
            String theMessage = TranslatorUtils.getFormatMessage(item.getItemFNP());
            addSimpleOption(item.getItemFNP(), "initialformatmessage", theMessage == null ? "" : theMessage, OUTPUT_XML | OUTPUT_JSON,
                    TYPE_STRING);
        }
    }

    /**
     * With PC_ALL, only buttons, checks, comboboxes, fields, lists, popups, radios and the two
     * group types get postchange true, and other items get nothing. PC_NONE writes false for every
     * item. PC_FORMAT writes true exactly when the item has option 16397.
     */
    private void doPostChange(AbstractVisibleItem item, int itemType) throws UWIException {
        FormNodeP formatOption = item.getItemFNP().dereference(null, 16397,
                65536);
        switch (this.postChangeTypes) {
            case PC_ALL:
                // Insert the postchange flag
                switch (itemType) {
                    case 8194:
                    case 8196:
                    case 8197:
                    case 8199:
                    case 8205:
                    case 8206:
                    case 8207:
                    case 8216:
                    case 8217:
                        addSimpleOption(item.getItemFNP(), "postchange", "true", OUTPUT_XML | OUTPUT_JSON, TYPE_BOOLEAN);
                        break;
                    default:
                        break;
                }
                break;

            case PC_NONE:
                addSimpleOption(item.getItemFNP(), "postchange", "false", OUTPUT_XML | OUTPUT_JSON, TYPE_BOOLEAN);
                break;

            case PC_FORMAT:
                if (formatOption != null) {
                    addSimpleOption(item.getItemFNP(), "postchange", "true", OUTPUT_XML | OUTPUT_JSON, TYPE_BOOLEAN);
                } else {
                    addSimpleOption(item.getItemFNP(), "postchange", "false", OUTPUT_XML | OUTPUT_JSON, TYPE_BOOLEAN);
                }
                break;
        }
    }

    /**
     * Same scheme for focus, without the group types; the constructor never sets PC_FORMAT for
     * focus, so no case handles it.
     */
    private void doPostFocus(AbstractVisibleItem item, int itemType) throws UWIException {
        switch (this.postFocusTypes) {
            case PC_ALL:
                // Insert the postfocus flag
                switch (itemType) {
                    case 8194:
                    case 8196:
                    case 8197:
                    case 8199:
                    case 8205:
                    case 8206:
                    case 8207:
                        addSimpleOption(item.getItemFNP(), "postfocus", "true", OUTPUT_XML | OUTPUT_JSON, TYPE_BOOLEAN);
                        break;
                    default:
                        break;
                }
                break;

            case PC_NONE:
                addSimpleOption(item.getItemFNP(), "postfocus", "false", OUTPUT_XML | OUTPUT_JSON, TYPE_BOOLEAN);
                break;
        }
    }

    private void doHeader(AbstractVisibleItem item) throws UWIException {
        boolean header = item.isHeader();

        addSimpleOption(item.getItemFNP(), "header", Boolean.valueOf(header).toString(), OUTPUT_XML | OUTPUT_JSON, TYPE_BOOLEAN);
    }

    private void doFontColor(AbstractVisibleItem item) throws UWIException {
        XFDLColor color = item.getFontColor();

        if (color != null) {
            addColorOption(item.getItemFNP(), "fontcolor", color, OUTPUT_XML | OUTPUT_JSON);
        }
    }

    private void doFontColor(GlobalItem item) throws UWIException {
        XFDLColor color = item.getFontColor();

        if (color != null) {
            addColorOption(item.getItemFNP(), "fontcolor", color, OUTPUT_XML | OUTPUT_JSON);
        }
    }

    private void doLabelFontColor(AbstractVisibleItem item) throws UWIException {
        XFDLColor color = item.getLabelfontColor();

        if (color != null) {
            addColorOption(item.getItemFNP(), "labelfontcolor", color, OUTPUT_XML | OUTPUT_JSON);
        }
    }

    private void doLabelBGColor(AbstractVisibleItem item) throws UWIException {
        XFDLColor color = item.getLabelBgColor();

        if (color != null) {
            addColorOption(item.getItemFNP(), "labelbgcolor", color, OUTPUT_XML | OUTPUT_JSON);
        }
    }

    /**
     * Writes the font. For a symbol-charset font with a non-null value, the text of the item's
     * existing 'value' child element is replaced by the value's low-byte form.
     */
    private void doFontInfo(AbstractMeasurableItem item) throws UWIException {
        XFDLFont font = item.getFont();

        if (font != null) {
            addFontOption(item.getItemFNP(), "fontinfo", font, OUTPUT_XML | OUTPUT_JSON);

            if ("symbol".equalsIgnoreCase(font.getProperties().getCharset())) {
                String value = item.getValue();
                if (value != null) {
                    Element domItem = (Element) refToElementMap.get(refCache.getRef(item.getItemFNP()));
                    Element domValue = DOMUtils.findNamedChild(domItem, domItem.getNamespaceURI(), "value");
                    DOMUtils.setElementValue(domValue, convertFromSymbolCharset(value));
                }
            }
        }
    }

    /**
     * Popups (8206) use the item font for their label, and the symbol rewrite targets the item's
     * 'label' child element.
     */
    private void doLabelFontInfo(AbstractMeasurableItem item) throws UWIException {
        XFDLFont font = item.getLabelFont();

        if (item.getItemTypeCode() == 8206) {
            font = item.getFont(); // popups use the item font for their label
        }

        if (font != null) {
            addFontOption(item.getItemFNP(), "labelfontinfo", font, OUTPUT_XML | OUTPUT_JSON);

            if ("symbol".equalsIgnoreCase(font.getProperties().getCharset())) {
                String value = item.getLabel();
                Element domItem = (Element) refToElementMap.get(refCache.getRef(item.getItemFNP()));
                Element domValue = DOMUtils.findNamedChild(domItem, domItem.getNamespaceURI(), "label");
                DOMUtils.setElementValue(domValue, convertFromSymbolCharset(value));
            }
        }
    }

    /**
     * Writes help only when calculateHelp returns non-empty text.
     */
    private void doHelp(AbstractVisibleItem item, String pageSID) throws UWIException {
        String helpText = calculateHelp(item.getHelp(), item.getXFormsHelp(), item.getItemTypeCode(), item.getType(),
                item.getItemFNP().isSigned(true), wizardMode);

        if (helpText != null && helpText.length() > 0) {
            addSimpleOption(item.getItemFNP(), "help", helpText, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    /**
     * Starts from the item's help, else its XForms help. The localized signed-item notice is
     * appended when the item is signed and wizard mode is off, but never to a label or to a button
     * whose type is not enclose or remove. A newline separates the notice from non-blank help, so
     * 'Enter name' on a signed field gives 'Enter name', a newline, then the notice. An unsigned
     * item gets just its help, which may be the empty string.
     */
    private static String calculateHelp(String help, String xformsHelp, int itemTypeCode, String type, boolean isSigned,
            boolean inWizardMode) {
        StringBuffer helpText = new StringBuffer();

        if (help != null) {
            helpText.append(help);
        } else if (xformsHelp != null) {
            helpText.append(xformsHelp);
        }

        // Append the signed notice if the item is signed and is not a label
        // or a plain button.
        if (((itemTypeCode != 8203)
              && ((itemTypeCode != 8194)
                    || (itemTypeCode == 8194)
                          && ("enclose".equalsIgnoreCase(type)
                                || "remove".equalsIgnoreCase(type))))
            && !inWizardMode) {

            if (helpText != null && helpText.toString().trim().length() > 0 && isSigned) {
                helpText.append("\n");
            }

            if (isSigned) {
                helpText
                        .append(ResourceManager.getString("com.ibm.form.webform.resources/STRING/XSL_SIGNED_ITEM_CANNOT_BE_ALTERED"));
            }
        }
        return helpText.toString();
    }

    // this method retrieves the acclabel option from an item
    // and adds it to the JSON object
    private void doAccLabel(AbstractVisibleItem item) throws UWIException {
        // first, we retrieve the acclabel
        String acclabelString = item.getAcclabel();

        if (acclabelString != null && acclabelString.length() > 0) {
            addSimpleOption(item.getItemFNP(), "acclabel", acclabelString, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    /**
     * The signature lock state appears as siglockcount '1' or '0' in XML, and as a signed boolean
     * in both outputs.
     */
    private void doSigLockCount(FormNodeP item) throws UWIException {
        boolean isLocked = item.isLockedBySignature(true);
        addSimpleOption(item, "siglockcount", (isLocked ? "1" : "0"), OUTPUT_XML, TYPE_STRING);
        addSimpleOption(item, "signed", Boolean.valueOf(isLocked).toString(), OUTPUT_XML | OUTPUT_JSON, TYPE_BOOLEAN);
    }

    /**
     * Builds a JavaScript array literal of the items' mapped SIDs in single quotes, for example
     * ['A','B']; a null or empty vector gives '[]'. Callers write it as TYPE_LITERAL, so it goes
     * into the JSON unquoted.
     */
    private String generateJSArrayFromVector(Vector list) throws UWIException {
        StringBuffer returnArray = new StringBuffer();

        returnArray.append("[");

        for (int i = 0; list != null && i < list.size(); i++) {
            AbstractVisibleItem currItem = (AbstractVisibleItem) list.get(i);

            if (i != 0) {
                returnArray.append(",");
            }

            returnArray.append("'" + currItem.getMappedSID() + "'");
        }

        returnArray.append("]");

        return returnArray.toString();
    }

    private void doFirst(AbstractControllerItem item) throws UWIException {
        String first = generateJSArrayFromVector(item.getFirstList());
        addSimpleOption(item.getItemFNP(), "first", first, OUTPUT_XML | OUTPUT_JSON, TYPE_LITERAL);
    }

    private void doLast(AbstractControllerItem item) throws UWIException {
        String last = generateJSArrayFromVector(item.getLastList());
        addSimpleOption(item.getItemFNP(), "last", last, OUTPUT_XML | OUTPUT_JSON, TYPE_LITERAL);
    }

    /**
     * Only for controllers of type 6 that have XForms data: the current set index taken from the
     * XForms controller.
     */
    private void doCurrentSetIndex(AbstractControllerItem item) throws UWIException {
        if (item.getXFormsCIP() != null && item.getControllerType() == 6) {
            addSimpleOption(item.getItemFNP(), "currentset", Integer.toString(item.getXFormsCIP().getControllerCurrent(
                    item.getItemNode())), OUTPUT_XML, TYPE_NUMBER);
        }
    }

    /**
     * Only for type 7 controllers, which are cast to PaneItem to get the nesting level.
     */
    private void doNestingLevel(AbstractControllerItem item) throws UWIException {
        if (item.getXFormsCIP() != null && item.getControllerType() == 7) {
            addSimpleOption(item.getItemFNP(), "nestinglevel", Integer.toString(((PaneItem) item).getNestingLevel()),
                    OUTPUT_XML | OUTPUT_JSON, TYPE_NUMBER);
        }
    }

    private void doCursorType(AbstractVisibleItem item) throws UWIException {
        String cursorType = item.getCursorType();

        if (cursorType != null) {
            addSimpleOption(item.getItemFNP(), "cursortype", cursorType, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    private void doController(AbstractVisibleItem item) throws UWIException {
        AbstractControllerItem controllerItem = item.getController();

        if (controllerItem != null) {

            addSimpleOption(item.getItemFNP(), "controllersid", controllerItem.getMappedSID(), OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
            doControllerType(item, controllerItem);
        }
    }

    /**
     * Accepts only table, pane, checkgroup and radiogroup controller nodes; any other ref code
     * throws IllegalStateException.
     */
    private void doControllerType(AbstractVisibleItem item, AbstractControllerItem controllerItem) throws UWIException {
        if (controllerItem != null) {
            String controllerTypeText = null;
            switch (controllerItem.getItemFNP().getRefCode()) {
                case 8214: {
                    controllerTypeText = "table";
                    break;
                }
                case 8215: {
                    controllerTypeText = "pane";
                    break;
                }
                case 8216: {
                    controllerTypeText = "checkgroup";
                    break;
                }
                case 8217: {
                    controllerTypeText = "radiogroup";
                    break;
                }
                default: {
                    throw new IllegalStateException();
                }
            }
            // Adding the controller type
            addSimpleOption(item.getItemFNP(), "controllertype", controllerTypeText, OUTPUT_XML, TYPE_STRING);
        }
    }

    /**
     * The item's index within its set, when its controller is of type 6 and XForms data is
     * present.
     */
    private void doIndexInController(AbstractVisibleItem item) throws UWIException {
        if (item.getXFormsCIP() != null
                && item.getController() != null
                && item.getController().getControllerType() == 6) {
            addSimpleOption(item.getItemFNP(), "setindex",
                    Integer.toString(item.getXFormsCIP().getIndexInSet(item.getItemNode())), OUTPUT_XML | OUTPUT_JSON, TYPE_NUMBER);
        }
    }

    private void doNext(AbstractVisibleItem item) throws UWIException {
        String next = item.getNext();

        if (next != null) {
            addSimpleOption(item.getItemFNP(), "next", next, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    private void doPrevious(AbstractVisibleItem item) throws UWIException {
        String prev = item.getPrevious();

        if (prev != null) {
            addSimpleOption(item.getItemFNP(), "previous", prev, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    private void doBgcolor(AbstractVisibleItem item) throws UWIException {
        XFDLColor color = item.getBgColor();

        if (color != null) {
            addColorOption(item.getItemFNP(), "bgcolor", color, OUTPUT_XML | OUTPUT_JSON);
        }
    }

    /**
     * Reads the color from a toolbar or global item and passes it on without a null check, unlike
     * the overload for visible items.
     */
    private void doBgcolor(AbstractItem item, int itemTypeCode, Page parentPage) throws UWIException {
        XFDLColor optionValue = null;
        if (item instanceof ToolbarItem) {
            optionValue = ((ToolbarItem) item).getBgColor();
        } else if (item instanceof GlobalItem) {
            optionValue = ((GlobalItem) item).getBgColor();
        }
        addColorOption(item.getItemFNP(), "bgcolor", optionValue, OUTPUT_XML | OUTPUT_JSON);
    }

    /**
     * XML only: the radio's checked state as on or off.
     */
    private void doChecked(AbstractVisibleItem item) throws UWIException {
        boolean checked = item.isRadioChecked();
        addSimpleOption(item.getItemFNP(), "checked", checked ? "on" : "off", OUTPUT_XML, TYPE_STRING);
    }

    /**
     * Estimates the visible rows as (widget height + 2) / font height with integer division, so a
     * 58-pixel widget with a 15-pixel font shows 60 / 15 = 4 cells.
     */
    private void doVisibleCellCount(AbstractVisibleItem item) throws UWIException {
        XFDLFont listFont = item.getFont();

        int visCells = ((item.getWidgetHeight() + 2) / listFont.getHeight());
        addSimpleOption(item.getItemFNP(), "visiblecellcount", Integer.toString(visCells), OUTPUT_XML, TYPE_NUMBER);
    }

    /**
     * Edit states 0 to 3 map to readwrite, readonly, writeonly and readwriteonly, and other values
     * write no editstate; readonly is 'on' only for state 1.
     */
    private void doEditState(AbstractVisibleItem item) throws UWIException {
        String editState = null;
        int currEditState = item.getEditState();

        if (currEditState == 0) {
            editState = "readwrite";
        } else if (currEditState == 1) {
            editState = "readonly";
        } else if (currEditState == 2) {
            editState = "writeonly";
        } else if (currEditState == 3) {
            editState = "readwriteonly";
        }

        if (editState != null) {
            addSimpleOption(item.getItemFNP(), "editstate", editState, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }

        // add an option for toolbelt renderer to know that the component
        // should be marked as read only
        if ("readonly".equalsIgnoreCase(editState)) {
            addSimpleOption(item.getItemFNP(), "readonly", "on", OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        } else {
            addSimpleOption(item.getItemFNP(), "readonly", "off", OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    /**
     * Writes the node's mapped SID when it has one.
     */
    private void doSid(FormNodeP item) throws UWIException {
        String genSid = XFormsUtils.getMappedSID(item);

        if (genSid != null) {
            addSimpleOption(item, "sid", genSid, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
        }
    }

    /**
     * Always writes the item's mapped SID.
     */
    private void doSid(AbstractItem item) throws UWIException {

        addSimpleOption(item.getItemFNP(), "sid", item.getMappedSID(), OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);

    }

    /**
     * Boxes (8193) take their controller's place in the stack. A box inside a controller with
     * build order 2 gets 3, a box outside any controller gets 0, and any other item with build
     * order 4 gets 5.
     */
    private void doZIndex(AbstractVisibleItem item) throws UWIException {
        // Offset by one so that boxes outside a controller can use zIndex 0
        int zIndex = item.getBuildOrder() + 1;

        if (item.getItemTypeCode() == 8193) {
            AbstractControllerItem controller = item.getController();

            if (controller != null) {
                zIndex = controller.getBuildOrder() + 1;
            } else {
                zIndex = 0;
            }
        }

        addSimpleOption(item.getItemFNP(), "zindex", Integer.toString(zIndex), OUTPUT_XML | OUTPUT_JSON, TYPE_NUMBER);
    }

    /**
     * A build order of -1 writes nothing.
     */
    private void doBuildOrder(AbstractMeasurableItem item) throws UWIException {
        int buildOrder = item.getBuildOrder();

        if (buildOrder != -1) {
            addSimpleOption(item.getItemFNP(), "buildorder", Integer.toString(buildOrder), OUTPUT_XML | OUTPUT_JSON, TYPE_NUMBER);
        }
    }

    /**
     * Form versions below the constant keep the repeat type at position 0 of delay, and newer ones
     * keep it under delay[type]; missing or empty means 'once'.
     */
    private void doDelayRepeatFactor(FormNodeP item) throws UWIException {
        String type = null;

        if (item.getFormVersion() < 117441024) {
            type = item.getLiteralByRefEx(null, "delay[0]", 0, null, null);
        } else {
            type = item.getLiteralByRefEx(null, "delay[type]", 0, null, null);
        }

        if (type == null || "".equalsIgnoreCase(type)) {
            type = "once";
        }

        addSimpleOption(item, "delayrepeatfactor", type, OUTPUT_XML | OUTPUT_JSON, TYPE_STRING);
    }

    /**
     * The interval comes from delay[1] or delay[interval] in the same way and defaults to '0'. It
     * is encoded as a JSON number, so the literal must parse as a long, or NumberFormatException
     * is thrown.
     */
    private void doDelayInterval(FormNodeP item) throws UWIException {
        String interval = null;

        if (item.getFormVersion() < 117441024) {
            interval = item.getLiteralByRefEx(null, "delay[1]", 0, null, null);
        } else {
            interval = item.getLiteralByRefEx(null, "delay[interval]", 0, null, null);
        }

        if (interval == null || "".equalsIgnoreCase(interval)) {
            interval = "0";
        }

        addSimpleOption(item, "delayinterval", interval, OUTPUT_XML | OUTPUT_JSON, TYPE_NUMBER);
    }

    /**
     * Only for fields (8199); the max length text is encoded as a JSON number.
     */
    private void doMaxLength(AbstractVisibleItem item) throws UWIException {
        if (item.getItemTypeCode() == 8199) {
            addSimpleOption(item.getItemFNP(), "maxlength", item.getMaxLength(), OUTPUT_XML | OUTPUT_JSON, TYPE_NUMBER);
        }
    }
    
    
    /**
     * Writes an option with no nested content by opening it and closing it at once.
     */
    private void addSimpleOption(FormNodeP node, String optionName, String value, int outputFlags, int type)
            throws UWIException {
        Element element = beginOption(node, optionName, value, outputFlags, type);

        endOption(element, outputFlags);
    }

    /**
     * Finds the output element for the node through refCache and refToElementMap; a missing entry
     * throws RuntimeException with a localized not-found message naming the reference.
     */
    private Element beginOption(FormNodeP node, String optionName, String value, int outputFlags, int type)
            throws UWIException {
        Element targetItem = (Element) refToElementMap.get(refCache.getRef(node));

        if (targetItem == null) {
            String pattern = ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_ITEM_NOT_FOUND");
            String message = ResourceManager.getFormattedString(pattern, refCache.getRef(node));
            throw new RuntimeException(message);
        }

        return beginOption(targetItem, optionName, value, outputFlags, type);
    }

    /**
     * Opens the JSON property and adds the value when it is non-null, so callers can nest an
     * object instead. Then appends a new child element, in the parent's namespace with the pf_
     * name, carrying the value as text. Returns that element, or null when XML output is not
     * requested. Must be followed by endOption with the same flags, which closes the JSON
     * property.
     */
    private Element beginOption(Element element, String optionName, String value, int outputFlags, int type)
            throws UWIException {
        if ((outputFlags & OUTPUT_JSON) != 0) {
            json.beginProperty(optionName); // <property>
            
            if (null != value) {
                addJSONValue(json, value, type);
            }
        }

        if ((outputFlags & OUTPUT_XML) != 0) {
            String prefix = element.getPrefix();
            String qName = (prefix == null) ? (PREFIX + optionName) : (prefix + ":" + PREFIX + optionName);

            Element newElem = outputDoc.createElementNS(element.getNamespaceURI(), qName);

            if (null != value) {
                newElem.appendChild(outputDoc.createTextNode(value));
            }

            element.appendChild(newElem);
            return newElem;
        }

        return null;
    }

    /**
     * Closes only the JSON property; an XML element is complete once it has been appended.
     */
    private void endOption(Element element, int outputFlags) {
        if ((outputFlags & OUTPUT_JSON) != 0) {
            json.endProperty(); // </property>
        }
    }

    /**
     * Variant that targets an Element, used for nested cells and menu settings; it writes name and
     * value in one step.
     */
    private void addSimpleOption(Element elem, String optionName, String value, int outputFlags, int type) {
        if ((outputFlags & OUTPUT_JSON) != 0) {
            json.beginProperty(optionName); // <property>
            addJSONValue(json, value, type);
            json.endProperty(); // </property>
        }

        if ((outputFlags & OUTPUT_XML) != 0) {
            String prefix = elem.getPrefix();
            String qName = (prefix == null) ? (PREFIX + optionName) : (prefix + ":" + PREFIX + optionName);

            Element newElem = outputDoc.createElementNS(elem.getNamespaceURI(), qName);
            newElem.appendChild(outputDoc.createTextNode(value));
            elem.appendChild(newElem);
        }
    }

    /**
     * Suboptions become pf_-prefixed attributes, with no namespace, on the option element, and
     * nested properties in JSON. For example, boundbox gives pf_x, pf_y, pf_width and pf_height
     * attributes and the object {x, y, width, height}.
     */
    private void addSubOption(Element node, String name, String value, int outputFlags, int type) {
        if ((outputFlags & OUTPUT_JSON) != 0) {
            json.beginProperty(name); // <property>
            addJSONValue(json, value, type);
            json.endProperty(); // </property>
        }

        if ((outputFlags & OUTPUT_XML) != 0) {
            node.setAttributeNS(null, PREFIX + name, value);
        }
    }

    /**
     * A rectangle is written as an option element with four attributes and as a nested JSON
     * object; the finally block closes the object even if a suboption throws.
     */
    private void addRectOption(FormNodeP node, String optionName, Rectangle value, int outputFlags) throws UWIException {
        Element optionNode = beginOption(node, optionName, null, outputFlags, TYPE_NONE);
        json.beginObject(); // {

        try {
            addSubOption(optionNode, "x", Integer.toString(value.x), outputFlags, TYPE_NUMBER);
            addSubOption(optionNode, "y", Integer.toString(value.y), outputFlags, TYPE_NUMBER);
            addSubOption(optionNode, "width", Integer.toString(value.width), outputFlags, TYPE_NUMBER);
            addSubOption(optionNode, "height", Integer.toString(value.height), outputFlags, TYPE_NUMBER);
        } finally {
            json.endObject(); // }
        }

        endOption(optionNode, outputFlags);
    }

    /**
     * Transparent colors are written as 'transparent', and all others as their hex string.
     */
    private void addColorOption(FormNodeP item, String optionName, XFDLColor value, int outputFlags) throws UWIException {
        String colorStr;

        if (value.isTransparent()) {
            colorStr = "transparent";
        } else {
            colorStr = value.getHexColor();
        }

        addSimpleOption(item, optionName, colorStr, outputFlags, TYPE_STRING);
    }

    /**
     * A font gives its name, dpi-scaled size and height, plus weight, effects and form only when
     * it is bold, underlined or italic.
     */
    private void addFontOption(FormNodeP item, String optionName, XFDLFont value, int outputFlags) throws UWIException {
        Element optionNode = beginOption(item, optionName, null, outputFlags, TYPE_NONE);
        XFDLFontProperties properties = value.getProperties();

        json.beginObject(); // {

        try {
            addSubOption(optionNode, "name", properties.getHTMLName(), outputFlags, TYPE_STRING);
            addSubOption(optionNode, "size", Integer.toString(value.getScaleFontSizeByDpi()), outputFlags, TYPE_NUMBER);
            addSubOption(optionNode, "height", Integer.toString(value.getHeight()), outputFlags, TYPE_NUMBER);

            if (properties.isBold()) {
                addSubOption(optionNode, "weight", "bold", outputFlags, TYPE_STRING);
            }

            if (properties.isUnderlined()) {
                addSubOption(optionNode, "effects", "underline", outputFlags, TYPE_STRING);
            }

            if (properties.isItalic()) {
                addSubOption(optionNode, "form", "italic", outputFlags, TYPE_STRING);
            }
        } finally {
            json.endObject(); // }
            endOption(optionNode, outputFlags);
        }
    }

    
    /**
     * TYPE_STRING normalizes line breaks; TYPE_NUMBER parses the text as a long and throws
     * NumberFormatException on non-numeric text. TYPE_BOOLEAN is true only for 'true' in any case,
     * and TYPE_LITERAL inserts the text unquoted.
     */
    private void addJSONValue(JSONValueBuilder jsonObj, String value, int type) {
        switch (type) {
        // This case should never occur
            case TYPE_NONE: {
                throw new IllegalArgumentException(ResourceManager
                        .getErrorMessage("com.ibm.form.webform.resources/STRING/INVALID_ARGUMENT_SEEN"));
            }

            case TYPE_STRING: {
                jsonObj.string(normalizeStringValue(value));
                break;
            }
            case TYPE_NUMBER: {
            	jsonObj.number(Long.parseLong(value)); 
                break;
            }
            case TYPE_BOOLEAN: {
            	jsonObj.bool(Boolean.valueOf(value));
                break;
            }
            case TYPE_LITERAL: {
            	jsonObj.literal(value);
                break;
            }
        }
    }

    // adds the revisioncount and enclosureowner options
    void addRevisionOptions(FormNodeP node, String itemRef) throws UWIException {
        // Skipped entirely when there is no metadata; both options are XML only.
        if (formMetaData != null) {
            int revision = getRevisionCount(itemRef);
            String enclosureOwner = getEnclosureOwner(itemRef);

            addSimpleOption(node, "enclosureowner", enclosureOwner, OUTPUT_XML, TYPE_STRING);
            addSimpleOption(node, "revisioncount", Integer.toString(revision), OUTPUT_XML, TYPE_NUMBER);
        }
    }

    /**
     * Reads the revision from the node metadata for the reference; formMetaData must be set.
     */
    private int getRevisionCount(String itemRef) {
        return formMetaData.getNodeMetaData(itemRef).getRevision();
    }

    /**
     * The owner is 'template' when the enclosure is at revision 0 and the form has a non-blank
     * template ID. Revision 0 without a template, or any later revision, gives 'form'.
     */
    private String getEnclosureOwner(String itemRef) {
        int revision = getRevisionCount(itemRef);

        String enclosureOwner = null;
        String templateID = formMetaData.getTemplateID();
        if ((revision == 0) && ((templateID != null) && !(templateID.trim().equals("")))) {
            enclosureOwner = "template";
        } else {
            enclosureOwner = "form";
        }

        return enclosureOwner;
    }

    // this method is a helper method to prepend the page SID
    // to a short reference, unless it already starts with the page
    private String prependPageName(String ref, FormNodeP page) throws UWIException {
        return FOMUtils.prependPageName(ref, page, refCache);
    }

    /**
     * Keeps only the low byte of each character, so U+F041 becomes 'A' (0x41); a null string
     * returns null.
     */
    private String convertFromSymbolCharset(String s) {
        if (s == null) {
            return null;
        }

        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            chars[i] &= 0x00ff;
        }

        return new String(chars);
    }

    /**
     * Reads the literal of option 16451 on the node and qualifies a non-empty one with its parent
     * page's name.
     */
    private String getDataForFNP(FormNodeP item) throws UWIException {
        String dataRef = item.getLiteralByRefEx(null, null, 16451, null, null);

        if (dataRef != null && dataRef.length() > 0) {
            dataRef = prependPageName(dataRef, item.getParent());
        }

        return dataRef;
    }

    /**
     * Scans the trigger actions backward from the last one and writes the first insert or delete
     * it finds, lowercased; setting i to 0 makes the loop end after its decrement. For ['insert',
     * 'x', 'DELETE'] the option is 'delete'.
     */
    private void doTriggerAction(AbstractVisibleItem item) throws UWIException {
        String[] actions = item.getTriggerActions();

        if (actions != null) {
            // iterate through the triggerActions and set the trigger action
            // The only two values required by the toolbelt are insert and delete.
            for (int i = actions.length - 1; i >= 0; i--) {
                if ("insert".equalsIgnoreCase(actions[i])
                        || "delete".equalsIgnoreCase(actions[i])) {
                    addSimpleOption(item.getItemFNP(), "triggeraction", actions[i].toLowerCase(), OUTPUT_XML,
                            TYPE_STRING);
                    // we found an action.. so stop processing
                    i = 0;
                }
            }
        }
    }

    /**
     * Reads option 16437; in form versions below the constant the literal sits in the option's
     * first child.
     */
    private String getURL(FormNodeP item) throws UWIException {
        String urlValue = null;
        FormNodeP urlOption = item.dereference(null, 16437, 65536);

        if (urlOption != null && item.getFormVersion() < 117441024) {
            // older forms keep the URL in a child node
            urlOption = urlOption.getChildren();
        }

        if (urlOption != null) {
            urlValue = urlOption.getLiteralEx(null);
            if (urlValue == null) {
                urlValue = "";
            }
        }
        return urlValue;
    }

    /**
     * Makes carriage returns the only line breaks. Text that already contains a carriage return
     * loses its newlines, so 'a\r\nb' becomes 'a\rb'. Otherwise each newline becomes a carriage
     * return, so 'a\nb' also becomes 'a\rb'.
     */
    private String normalizeStringValue(String value) {
        if (value == null) {
            return value;
        }

        if (value.indexOf("\r") > -1) {
            return value.replaceAll("\n", "");
        } else {
            return value.replaceAll("\n", "\r");
        }
    }

    /**
     * Returns the main JSON text, which is complete only after endFormGlobals.
     */
    public String getJSON() {
        return json.toString();
    }

    /**
     * Returns the enclosure JSON text built by the processPage calls.
     */
    public String getEnclosureArrayJSON() {
        return this.enclosureArrayJSON.toString();
    }
 
}
