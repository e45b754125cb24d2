package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.BidiInfo;
import com.ibm.form.webform.translator.TranslatorUtils;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.FOMFacilityLogger;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.ItemLocationDetails;
import com.ibm.form.webform.translator.fom.ItemLocationProcessor;
import com.ibm.form.webform.translator.fom.LineEnumeration;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.OptionSet;
import com.ibm.form.webform.translator.fom.OptionSource;
import com.ibm.form.webform.translator.fom.XFDLSize;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ActiveChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ChangeResponseList;
import com.ibm.form.webform.translator.fom.changeResponse.DisplayChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.FontInfoChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.LabelChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.LineSpacingChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ValidityChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ValueChangeResponse;
import com.ibm.form.webform.translator.fom.option.FontinfoOption;
import com.ibm.form.webform.translator.fom.option.JustifyOption;
import com.ibm.form.webform.translator.fom.option.LabelOption;
import com.ibm.form.webform.translator.fom.option.ScrollBarOption;
import com.ibm.form.webform.translator.fom.option.Validity;
import com.ibm.form.webform.translator.fom.option.changepropagation.ActiveChangeInheritee;
import com.ibm.form.webform.translator.fom.option.changepropagation.DisplayChangeInheritee;
import com.ibm.form.webform.translator.fom.option.changepropagation.FontinfoChangeInheritee;
import com.ibm.form.webform.translator.fom.option.changepropagation.FontinfoDefaultValueProvider;
import com.ibm.form.webform.translator.fom.positioning.Action;
import com.ibm.form.webform.translator.fom.positioning.PlacementAction;
import com.ibm.form.webform.translator.fom.positioning.Positionable;
import com.ibm.form.webform.translator.fom.positioning.PositioningHelper;
import com.ibm.form.webform.translator.fom.positioning.SizingAction;
import com.ibm.form.webform.translator.font.FontList;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.utilities.HardLineTokenizer;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base class for form items that have an appearance and are sized and
 * positioned on the page.
 */
public abstract class AbstractMeasurableItem
    extends AbstractTypedItem
    implements Positionable,
               ActiveChangeInheritee,
               DisplayChangeInheritee,
               FontinfoDefaultValueProvider,
               FontinfoChangeInheritee
{
    /* Edit state values. */
    public static final int EDITSTATE_READWRITE        = 0;
    public static final int EDITSTATE_READONLY         = 1;
    public static final int EDITSTATE_WRITEONLY        = 2;

    /** Pixels of offset for nested labels. */    
    public static final int GROUP_CHILD_LABEL_OFFSET   = 3;
    
    /** Pixels of whitespace measured on all sides of form item borders. */    
    public static final int BORDER_WHITESPACE          = 3;
    
    /** Number of pixels to indent each layout action horizontally. */
    public static final int FORMITEM_XINDENT           = 4;
    
    /** Number of pixels to indent each layout action vertically. */
    public static final int FORMITEM_YINDENT           = 5;

    /** Scroll bar width in pixels. */
    public static final int SCROLLBAR_WIDTH            = 16;

    /** Scroll bar height in pixels. */
    public static final int SCROLLBAR_HEIGHT           = 16;

    /** The width of the drop-down button of the popup item and combo box. */
    public static final int POPUP_EXTRAWIDTH           = 16;
    
    /** Inline layout (horizontally adjacent). */
    public static final int LAYOUTFLOW_INLINE           = 0;    
    
    /** Block layout (vertically adjacent). */
    public static final int LAYOUTFLOW_BLOCK           = 1;    
    

    
    /** 
     * The <code>MeasurableItemList</code> this item was added to, or
     * <code>null</code> when the item is not in the FOM.
     */
    private final MeasurableItemList containingList;
    
    /**
     * The build order ID assigned when the item was created in the FOM, or
     * -1 if it was never set.
     */
    private int buildOrder = -1;

    /**
     * FontList used when the item is not in the FOM.
     */
    private FontList standAloneFontList = null;

    
    /** A reference to this item's predecessor (through positioning). */
    private Positionable positioningPredecessor = null;

    /** The action, if any, that places this item. */
    protected PlacementAction placementAction = null;


    /** A helper object managing positioning logic implementation.  */
    private PositioningHelper positioningHelper = null;
    
    
    /** The next item in the FOM's root-item list. */
    private AbstractMeasurableItem nextRootItem = null;

    /** The previous item in the FOM's root-item list. */
    private AbstractMeasurableItem prevRootItem = null;

    /** Saves location of this object, including the label. */
    private Rectangle boundingRect = new Rectangle(-1, -1, -1, -1);

    /** Saves location of this object's label. */
    private Rectangle labelRect = new Rectangle(-1, -1, -1, -1);

    /** Saves location of this object's control portion. */
    private Rectangle widgetRect = new Rectangle(-1, -1, -1, -1);

    /** Saves the natural height of the item, if any. */
    private int naturalHeight = -1;

    /** Saves the natural width of the item, if any. */
    private int naturalWidth = -1;

    /**
     * The controller row containing this item, or <code>null</code> if
     * the item is not in a controller row.
     */
    private ControllerRow controllerRow = null;
    
    /**
     * The position (0-based) of this item in the list of items contained
     * within a set.
     */
    private int setIndex = -1;
    
    /** 
     * A value (yes/no) indicating whether or not this item is the first item
     * on its row.
     */
    private boolean isFirstInRow = false;
    

    
    /** Saved value for "value" option. */
    private String valueOption;

    /** Saved value for "label" option. */
    private LabelOption labelOption;

    /** Saved value for "suppresslabel" option. */
    private boolean suppresslabelOption;

    /** Saved value for "linespacing" option. */
    private int linespacingOption;

    /** Saved value for "active" option. */
    private boolean activeOption;

    /** Saved value for "group" option. */
    private String groupOption;

    /** Saved value for "layoutflow" option. */
    private int layoutflowOption;
    
    /** Saved value for "display" option. */
    private boolean displayOption;
    
    /** Saved value for "size" option. */
    private XFDLSize sizeOption;
    
    /** Saved value for "fontinfo" option. */
    private FontinfoOption fontinfoOption;
    
    /** Saved value for "labelfontinfo" option. */
    private FontinfoOption labelfontinfoOption;
    
    /** Variable to hold the calculated validity, returned by getValidity() */
    private Validity validity;
    
    /**
     * Constructor for items that are on the base forms page.  It creates the
     * item and adds it to the given MeasurableItemList.
     * 
     * @param item The itemTemplate currently being processed
     * @param positioningPredecessor The item which comes before this one in
     *                               the current positioning scheme context.
     * @param targetList The list this item is added to
     * @param fomContext Context information used during FOM formation
     */
    AbstractMeasurableItem(FormNodeP item,
                           Positionable positioningPredecessor,
                           MeasurableItemList targetList,
                           FOMContext fomContext)
                               throws UWIException
    {
        super(item, targetList.getContainingPage());
        
        if ((targetList == null) || (fomContext == null))
        {
            throw new IllegalArgumentException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/INVALID_ARGUMENT_SEEN"));
        }
        
        // Only this constructor sets buildOrder, positioningHelper and placementAction. Items made
        // by the other constructors keep -1 and null for these, so they must not reach dump() or
        // the positioning methods.
        containingList          = targetList;
        buildOrder              = fomContext.getBuildOrderID();
        // positioningHelper and placementAction must both exist before initializeDependencies(),
        // which registers placementAction with the helper.
        positioningHelper       = new PositioningHelper();

        /**
         * The positioning predecessor is the item that comes before this
         * one in the current positioning scheme context.
         */
        this.positioningPredecessor = positioningPredecessor;
        
        /**
         * For XForms items, find the controller row this item belongs to,
         * either directly from the predecessor or through it.
         */
        if (isXFormsItem())
        {
            // Only XForms items can be in a controller row. For other items controllerRow stays
            // null and getController() returns null.
            if (positioningPredecessor instanceof ControllerRow)
            {
                /**
                 * It's the first item in the row.
                 */
                isFirstInRow = true;
                controllerRow = (ControllerRow)positioningPredecessor;
            }
            else if (positioningPredecessor != null)
            {
                isFirstInRow = false;
                // A predecessor that is not the row itself is cast to AbstractMeasurableItem and
                // passes on its row, which is null when it is in no row.
                controllerRow = ((AbstractMeasurableItem)positioningPredecessor).getControllerRow();
            }
            
            /**
             * Save the index of this item in the set.
             */
            if (controllerRow != null)
            {
                // Without a CIP the item takes index 0 in the set.
                setIndex = (getXFormsCIP() != null) ?
                                getXFormsCIP().getIndexInSet(getItemNode()) : 0;
            }
        }

        /**
         * Store the option settings.
         * This needs to be executed after the controllerRow and setIndex are
         * determined.
         */        
        setOptions();
        
        /*
         * Register with the parent item list.
         */
        targetList.addToList(this);

        /**
         * Setup the placement action.
         */
        placementAction = new PlacementAction(this, fomContext.getNextPositioningOrder());
        
        /**
         * Initialize the positioning dependencies.
         */
        initializeDependencies();
    }

    
    
    /**
     * Constructor for items that are not in the FOM.
     * <p>
     * @param item The item node.
     * @param formVersion The form version used for interpreting options.
     * @param formLocale  The form locale.
     */
    AbstractMeasurableItem(FormNodeP item, int formVersion, String formLocale)
        throws UWIException
    {
        super(item, formVersion, formLocale);
        
        containingList		= null;

        // Store the option settings for this item.
        setOptions();
    }

    /**
     * Constructor for items built from an option source.
     */
    AbstractMeasurableItem(OptionSource optionSource, 
                           int itemTypeCode, 
                           int formVersion,
                           String formLocale)
        throws UWIException
    {
        super(optionSource, itemTypeCode, formVersion, formLocale);
        
        containingList          = null;

        // Store the raw option settings for this item.
        setOptions();
    }


    /**
     * Interprets each option from the item's OptionSet and stores the
     * resulting value inside of the item object, so it can be easily
     * retrieved later without re-parsing.
     * 
     * @throws UWIException
     */      
    private void setOptions() throws UWIException
    {  
        // Every option is reset first, so items without an option source keep these defaults.
        // linespacingOption and layoutflowOption then stay Integer.MIN_VALUE: getLinespacing()
        // reads that as 0, and the layout code treats any flow that is not LAYOUTFLOW_BLOCK as
        // inline.
        valueOption          = null;
        labelOption          = null;
        suppresslabelOption  = false;
        linespacingOption    = Integer.MIN_VALUE;
        activeOption         = true;
        groupOption          = null; 
        layoutflowOption     = Integer.MIN_VALUE;
        displayOption        = true;
        sizeOption           = null;
        fontinfoOption       = null;
        labelfontinfoOption  = null;
        
        /*
         *  Not all items have an option source.
         */
        if (getSource() != null)
        {
            OptionSet optionSet = getOptions();
          
            //set all (applicable) options' raw values
            setDisplayOption(optionSet.pullStringOption("display"));
            setFontinfoOption(optionSet.pullMapOption("fontinfo"));
            setGroupOption(optionSet.pullStringOption("group"));
            setLayoutflowOption(optionSet.pullStringOption("layoutflow"));
            setLinespacingOption(optionSet.pullStringOption("linespacing"));
            setSizeOption(optionSet.pullMapOption("size"));
            setSuppresslabelOption(optionSet.pullStringOption("suppresslabel"));
            setValueOption(optionSet.pullStringOption("value"));
            // setActiveOption runs after setValueOption because, for items of type 8195, it calls
            // getDisplayValue(), which reads the value.
            setActiveOption(optionSet.pullStringOption("active"));
            setLabelfontinfoOption(optionSet.pullMapOption("labelfontinfo"));
            // The label is set last, so a getDisplayValue() call made from setActiveOption() above
            // still sees labelOption as the null it was reset to.
            setLabelOption(optionSet.pullStringOption("label"));
        }
    }
    

    /**
     * Measurable items return true here.
     */
    public boolean isMeasureable()
    {
        return true;
    }
    
    /**
     * Refers to the parent page of this item, if this item is in the FOM.
     */
    protected boolean inPrintMode()
    {
        if (isInFOM())
        {
            return(getContainingPage().inPrintMode());
        }
        else
        {
            return false;
        }
    }

    
    /**
     * Returns the FontList instance used by the containing form instance.
     */
    private FontList getFontList() throws UWIException
    {
        //if in FOM there's a base-forms FontList
        if (isInFOM())
        {
            // Items in the FOM share the form instance's FontList. Other items get their own,
            // created on first use and never shared with other items.
            return getContainingPage().getContainingFormInstance().getFontList();
        }
        else
        {        
            /**
             * else make an instance-specific stand-alone FontList
             */
            if (standAloneFontList == null)
            {
                standAloneFontList =  new FontList();
            }
            return standAloneFontList;    
        }
    }

    
    /**
     * Getter for the enclosing controller row reference which we hold on to.
     */
    public ControllerRow getControllerRow()
    {
        return controllerRow;
    }
    
    /**
     * Getter for the value of the setIndex field.
     */
    public int getSetIndex()
    {
        return setIndex;
    }
    
    
    /**
     * Returns the value of the given MIP for this item, or the provided
     * default value when the item is not an XForms item.
     * <p>
     * @param MIPType The MIP to look up, such as "relevant".
     * @param currentMIPValue The value to use in the event that no MIP value
     *                        is available.
     */
    public boolean getMIP(String MIPType, boolean currentMIPValue)
        throws UWIException
    {
        /**
         * Default the return value to the given default MIP value.
         */
        boolean returnValue = currentMIPValue;

        // Non-XForms items, and XForms items without a UIP, return currentMIPValue unchanged.
        if (isXFormsItem() && getXFormsUIP() != null)
        {
            returnValue = getXFormsUIP().getMIPValue(getItemNode(),
                                                     MIPType,
                                                     currentMIPValue);
        }
        
        return returnValue;
    }

    
    
    /**
     * Returns the item that comes before this one in positioning.
     */
    public Positionable getPositioningPredecessor()
    {
        return positioningPredecessor;
    }

    
    /**
     * This item returns its placement (positioning) action.
     */
    public PlacementAction getPlacementAction()
    {
        return placementAction;
    }

    
    /**
     * Squelch method for unsized items.
     */
    public SizingAction getSizingAction()
    {
        // Measurable items are placed, not sized; getSizingAction() and size() both throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    
    /**
     * Two measurable items are considered to be equal when they have the
     * same location - the same x, y, width, and height.
     */
    public boolean equals(Object o)
    {
        if(o == this)
        {
            return true;
        }
        
        if(!(o instanceof AbstractMeasurableItem))
        {
            return false;
        }

        AbstractMeasurableItem other = (AbstractMeasurableItem)o;
        
        // Equality looks only at the bounding rectangle. Two different items laid out at the same
        // place are equal, and an item's equality changes each time it is placed.
        return(
                   boundingRect.x == other.boundingRect.x &&
                   boundingRect.y == other.boundingRect.y &&
                   boundingRect.width == other.boundingRect.width &&
                   boundingRect.height == other.boundingRect.height
               );
    }
    

    /** 
     * Returns the value option, or the superclass text when it is not set.
     */
    public String toString()
    {
        // setValueOption() never leaves the value null, so this branch is taken only by items
        // without an option source.
        if(valueOption == null)
        {
            return(super.toString());
        }
        
        return(valueOption);
    }
    
    /**
     * Returns the default font for this item.
     * <p>
     * @return  The page-global font when the item is in the FOM, otherwise
     *          a font built from the default font values.
     */
    public XFDLFont getDefaultFontinfo() throws UWIException
    {
        // Inside the FOM the page-global item's font is the default. Outside it, a font is built
        // from AbstractItem.DEFAULT_FONT with this item's own FontList, form version and DPI.
        if (isInFOM())
        {
            return(getContainingPage().getPageGlobalItem().getFont());
        }
        else
        {
            /**
             * The default font groupname is AbstractItem.DEFAULT_FONT.
             */
            FontinfoOption defaultFont = FontinfoOption.createUsingDefaults(AbstractItem.DEFAULT_FONT, getFontList(), getFormVersion(), getFormDPI());

            return FontinfoOption.getOptionValue(defaultFont, null);
        }
    }
    
    
    /**
     * Initializes the positioning dependencies of this measurable item.
     */
    private void initializeDependencies() throws UWIException
    {         
        // A first item in a row is tied to the row even when a predecessor exists, so the row
        // decides where it starts.
        if ((controllerRow != null) && isFirstInRow)
        {
            /**
             * If the item is first in a row, make it dependent on the
             * containing controller row.
             */
            addPositioningDependency(3, controllerRow, 3, placementAction);
        }
        else if (isInFOM() && (positioningPredecessor != null))
        {            
            /**
             * Otherwise the item is dependent on the predecessor.
             */
            if(getLayoutFlow() == LAYOUTFLOW_BLOCK)
            {
                // Block and inline flow depend on different metrics of the predecessor (11 and 7).
                // The flow must be known before this runs, which is why setOptions() comes first
                // in the constructor. Items outside the FOM get no dependency.
                addPositioningDependency(3, positioningPredecessor, 11, placementAction);
            }
            else
            {
                addPositioningDependency(3, positioningPredecessor, 7, placementAction);
            }
        }
    }
    

    //
    // Attribute values collection.
    //
    
    //
    // Active ---------------------------------------------------------------
    //
    
    /**
     * Re-reads the "active" option and reports a change, if any.
     * 
     * @param  positioningActions  The list of positioning actions.
     * @return An instance of {@link AbstractChangeResponse} indicating the 
     *         result of the attempted attribute update.
     */
    public AbstractChangeResponse handleActiveChange(List positioningActions)
        throws UWIException        
    {
        // An active change adds no positioning action; only the active and validity responses are
        // sent.
        boolean wasActive = getActive();
    
        //set the (possibly) updated active option
        setActiveOption(OptionSet.readStringOption(getSource(), "active"));

        boolean isActive = getActive();
            
        if (wasActive != isActive)
        {
            /**
             * An "active" option response is always combined with a
             * validity response.
             */
            return new ChangeResponseList(
                    new ActiveChangeResponse(getMappedSID(), getActive() ? "on" : "off"),
                    new ValidityChangeResponse(getMappedSID(), getValidity()));
        }
        else
        {
            return NullChangeResponse.T;
        }
    }

    

    /**
     * Re-evaluates the active option of this item.
     */
    public AbstractChangeResponse reevaluateActiveOption(List positioningActions)
        throws UWIException
    {
        return (handleActiveChange(positioningActions));
    }

    
    //
    // Fontinfo -------------------------------------------------------------
    //

    
    /**
     * Re-reads the fontinfo or labelfontinfo option and returns a change
     * response if the font was changed.
     *
     * @param  xfdlOptionCode  The option that needs to be updated.
     * @param  positioningActions  The list of positioning actions.
     * @return An instance of {@link AbstractChangeResponse} indicating the
     *         result of the attempted attribute update.
     */
    public AbstractChangeResponse handleFontinfoChange(int xfdlOptionCode,
                                                       List positioningActions)
        throws UWIException
    {
        // Assume there was no change.
        AbstractChangeResponse changeResponse = NullChangeResponse.T;
        
        /**
         * We can tell from the xfdlOptionCode whether we're dealing with
         * labelfontinfo (16413) or fontinfo (16396).
         */
        if (xfdlOptionCode == 16396)
        {
            XFDLFont oldValue = getFont();
            
            setFontinfoOption(OptionSet.readMapOption(getSource(), "fontinfo"));

            // Fonts are compared with equals(), so re-reading an identical map sends nothing and
            // schedules no placement.
            if (!(oldValue.equals(getFont())))
            {
                changeResponse = new FontInfoChangeResponse(getMappedSID(), 16396, getFont());
            }
        }
        else if (xfdlOptionCode == 16413)
        {
            /**
             * Same as above for the label's font.
             */
            XFDLFont oldValue = getLabelFont();
            
            setLabelfontinfoOption(OptionSet.readMapOption(getSource(), "labelfontinfo"));

            if (!(oldValue.equals(getLabelFont())))
            {
                changeResponse = new FontInfoChangeResponse(getMappedSID(), 16413, getLabelFont());
            }
        }
        else
        {
            //unknown xfdlOptionCode
            throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
        }
        
        /**
         * If there was a change, the item needs to be placed again.
         */
        if (changeResponse != NullChangeResponse.T)
        {
            // A font change alters the measured sizes, so the item is placed again.
            positioningActions.add(placementAction);
        }
        
        return changeResponse;
    }

    
    /**
     * Reports the current fonts for those font options whose value is
     * inherited.
     * <p>
     * @throws UWIException
     */
    public AbstractChangeResponse reevaluateFontinfoOption(List positioningActions)
        throws UWIException
    {
        ChangeResponseList responseList = new ChangeResponseList();

        // Inherited fonts are always reported, with no comparison to the earlier font, and any
        // report schedules a placement. When neither font is inherited, an empty list is returned.
        if (FontinfoOption.isValueInherited(fontinfoOption))
        {
            responseList.add(
                       new FontInfoChangeResponse(getMappedSID(),
                                                16396,
                                                getFont()));
        }
        if (FontinfoOption.isValueInherited(labelfontinfoOption))
        {
            responseList.add(
                       new FontInfoChangeResponse(getMappedSID(),
                                                16413,
                                                getLabelFont()));
        }
        
        if (responseList.size() > 0)
        {
            positioningActions.add(placementAction);
        }

        return responseList;
    }
    

    //
    // Size -----------------------------------------------------------------
    //

    /**
     * Re-reads the "size" option and schedules a placement if it changed.
     * 
     * @param  positioningActions  The list of positioning actions.
     */
    public AbstractChangeResponse handleSizeChange(List positioningActions)
        throws UWIException
    {
        /**
         * Save off the item's original size
         */
        int originalWidth = getSizeOptionWidth();
        int originalHeight = getSizeOptionHeight();
        
        setSizeOption(OptionSet.readMapOption(getSource(), "size"));
        
        // Integer.MIN_VALUE stands for an absent size, so adding or removing the size option also
        // counts as a change.
        if (getSizeOptionHeight() != originalHeight || 
            getSizeOptionWidth() != originalWidth)
        {
            positioningActions.add(placementAction);
        }
        
        /**
         * No change response is required; any change results in a
         * positioning change.
         */
        return NullChangeResponse.T;
    }
    
    
    //
    // Label ----------------------------------------------------------------
    //
    

    /**
     * Re-reads the "label" option and reports a change, if any.
     * <p>
     * @param  positioningActions  The list of positioning actions.
     * @return An instance of {@link AbstractChangeResponse} indicating the 
     *         result of the attempted attribute update.
     */
    public AbstractChangeResponse handleLabelChange(List positioningActions)
        throws UWIException
    {
        // Save off the original value for future comparison.
        LabelOption originalValue = labelOption;
        
        // Calculate the label option for the new value.
        setLabelOption(OptionSet.readStringOption(getSource(), "label"));
        
        // Save off the new value (possibly null) for the attribute change.
        LabelOption newValue = labelOption;
        
        // Compare old with new. See if there was a change.
        if (!LabelOption.isEqual(newValue, originalValue))
        {
            // Change occurred. Position action must follow label size change.
            positioningActions.add(placementAction);
            
            return new LabelChangeResponse(getMappedSID(), newValue);
        }
        else
        {
            return NullChangeResponse.T;
        }
    }
    

    //
    // Line spacing ---------------------------------------------------------
    //

    /**
     * Re-reads the "linespacing" option and reports a change, if any.
     * 
     * @param  positioningActions  The list of positioning actions.
     * @return An instance of {@link AbstractChangeResponse} indicating the 
     *         result of the attempted attribute update.
     */
    public AbstractChangeResponse handleLineSpacingChange(List positioningActions)
        throws UWIException
    {
        // Save off the original value for future comparison.
        int originalValue = getLinespacing();
        
        // Calculate/set the line spacing option for the new value.
        setLinespacingOption(OptionSet.readStringOption(getSource(), "linespacing"));
        
        // Save off the new value for use in the change response.
        int newValue = getLinespacing();
            
        // Compare old with new. See if there was a change.
        if (newValue != originalValue)
        {
            // A linespacing change alters text heights, so the item is placed again.
            positioningActions.add(placementAction);
            
            // Change occurred. Notify the caller.
            return new LineSpacingChangeResponse(getMappedSID(), newValue);
        }
        else
        {
            // No change response or positioning actions required.
            return NullChangeResponse.T;
        }
    }

    
    //
    // Value ----------------------------------------------------------------
    //

    /**
     * Re-reads the "value" option and reports the new value and validity.
     *
     * @param  positioningActions  The list of positioning actions.
     * @return An instance of {@link AbstractChangeResponse} indicating the 
     *         result of the attempted attribute update.
     */
    public AbstractChangeResponse handleValueChange(List positioningActions)
        throws UWIException
    {
        // Reset the option, now that it may contain a new value. 
        setValueOption(OptionSet.readStringOption(getSource(), "value"));

        String newValue = getValue();

        //for items with cells, convert the cell SIDs in the value to mapped SIDs
        if (newValue != null && newValue.length() > 0
            && (getItemTypeCode() == 8206 || getItemTypeCode() == 8205)
            && getCells().size() > 0 && ((CellItem)getCells().get(0)).getSID() != null)
        {
            // For types 8205 and 8206, when the first cell has a SID, the value is a
            // space-separated list of cell SIDs. Each is resolved from the item's parent node and
            // replaced by its mapped SID. SIDs that resolve to nothing are dropped.
            String[] newValues = newValue.split(" ");
            StringBuffer mappedCellSIDs = new StringBuffer();

            for (int i = 0; i < newValues.length; i++)
            {
                String cellSID = newValues[i];
                FormNodeP selCell = getItemFNP().getParent().dereferenceEx(null, cellSID, 0, 131072, null);
                
                if (selCell != null)
                {
                    if (mappedCellSIDs.length() > 0)
                    {
                        //separate cell sids with space char
                        mappedCellSIDs.append(" ");
                    }
                    
                    //get mapped cell sid value
                    mappedCellSIDs.append(XFormsUtils.getMappedSID(selCell));
                }
            }
            
            //update new item value
            newValue = mappedCellSIDs.toString();
        }
        
        // Retrieve format message.
        String formatMessage = TranslatorUtils.getFormatMessage(getItemFNP());
        
        // Unlike the other handlers, a value change always schedules a placement and always
        // returns a response, even when the value is the same as before.
        positioningActions.add(placementAction);
        
        /**
         * A value option response is always combined with a
         * validity response.
         */
        return new ChangeResponseList(
                        new ValueChangeResponse(getMappedSID(), newValue, formatMessage),
                        new ValidityChangeResponse(getMappedSID(), getValidity()));
    }

    
    //
    // Display --------------------------------------------------------------
    //

    /**
     * Handle the update to the "display" option, and set a
     * new position action if changed.
     *
     * @param  positioningActions  The list of positioning actions.
     * @return An instance of {@link AbstractChangeResponse} indicating the 
     *         result of the attempted attribute update.
     */
    public AbstractChangeResponse handleDisplayChange(List positioningActions)
        throws UWIException
    {
        boolean originallyDisplayed = getDisplay();
        
        // Reset the option, now that it may contain a new value. 
        setDisplayOption(OptionSet.readStringOption(getSource(), "display"));
        
        boolean currentlyDisplayed = getDisplay();
        
        /**
         * On a change, send both a display on/off response and the
         * item's validity.
         */
        if (currentlyDisplayed != originallyDisplayed)
        {
            positioningActions.add(placementAction);
            
            return new ChangeResponseList(
                    new DisplayChangeResponse(getMappedSID(), (currentlyDisplayed ? "on" : "off")),
                    new ValidityChangeResponse(getMappedSID(), getValidity()));
        }
        else
        {
            return NullChangeResponse.T;
        }
    }
    
    
    /**
     * Re-evaluates the display option of this item.
     */
    public AbstractChangeResponse reevaluateDisplayOption(List positioningActions)
        throws UWIException
    {
        return (handleDisplayChange(positioningActions));
    }
        
    
    //
    // Non-option properties ------------------------------------------------
    //
    
    /**
     * Whether this item type reports validity.
     */
    public boolean validitySupported()
		throws UWIException
	{
    	// Only these item types report a validity; getValidity() treats all others as VALID.
    	switch (getItemTypeCode())
	    {
	        case 8194:
	        case 8196:
	        case 8197:
	        case 8199:
	        case 8203:
	        case 8205:
	        case 8206:
	        case 8207:
	        case 8216:
	        case 8217:
	        	return true;
	        	
	        default:
	        	return false;
	    }
	}
    
    /**
     * Returns the validity of this item, calculating it when not yet known.
     */
    public Validity getValidity()
		throws UWIException
	{
    	// The validity is computed once and cached. setValueOption(), setActiveOption() and
    	// setDisplayOption() clear it with setValidity(null), so the next call recomputes it.
    	if (this.validity == null)
		{
    		// An item without a form node, or of a type that validitySupported() rejects, is
    		// always VALID.
    		if ((getItemFNP() != null) && this.validitySupported())
    		{
    			boolean isValid = TranslatorUtils.checkItemFormat(getItemFNP());
        		
        		if (isValid)
        		{
        			this.validity = Validity.VALID;
        			
        		}
        		else
        		{	
        			/**
        			 * For XForms items of type 8194 the raw "value" option is
        			 * checked instead of the cached value.
        			 */
        			String value = getValue();
        			// For XForms items of type 8194 with a non-empty cached value, the raw "value"
        			// option is read again. The cached value may have come from the control's
        			// "label" element in setValueOption(), and the raw option decides between a
        			// format error and a missing value.
        			if (this.getItemTypeCode() == 8194 && isXFormsItem() && value != null && !"".equals(value))
        			{
        				value = OptionSet.readStringOption(getSource(), "value");
        			}
        			else
        			{
        				value = getValue();
        			}
        			// A failed format check gives a format error when the value is non-empty, and
        			// a missing mandatory value when it is empty.
        			if (value != null && !"".equals(value))
        			{
        				this.validity = Validity.INVALID_FORMAT;
        			}
        			else
        			{
        				this.validity = Validity.INVALID_MANDATORY;
        			}
        		}
        	}
        	else
        	{
        		this.validity = Validity.VALID;
        	}
		}
    	
        return this.validity;
	}
    
    /**
     * Sets the cached validity; <code>null</code> forces recalculation.
     */
    protected void setValidity(final Validity validity)
    {
    	this.validity = validity;
    }
    

    //
    // Option value accessors -----------------------------------------------
    //
    
    /**
     * Returns the cached "value" option.
     */
    public String getValue()
        throws UWIException
    {
        return valueOption;
    }

    
    /**
     * Sets the "value" option for this item.  If the option is invalid
     * according to the form version, the value defaults to "".
     * <p>
     * @param   rawValueOption  The raw string value option.
     */
    public void setValueOption(String rawValueOption) throws UWIException
    {
        //reset this value in case it was modified
        valueOption = null;
        
        // When the form version does not allow a value option for this item type, the raw value is
        // ignored.
        if (FOMUtils.isValidOption(getFormVersion(),
                                  getItemTypeCode(),
                                  16438))
        {
            valueOption = rawValueOption;
        }
        
        if (((valueOption == null) || ("".equals(valueOption)))
           && isXFormsItem())
        {
            /**
             * Try to take the value from the XForms input control element.
             */
            StringHolder XFormsElementValue = new StringHolder();
            // Only items of type 8194 with a UIP take the value from the control's "label"
            // element.
            if (getXFormsUIP() != null
              && getItemTypeCode() == 8194)
            {
                getXFormsUIP().getXFormInputControlElement(getItemNode(),
                                                        null,
                                                        "label",
                                                        XFormsElementValue);
                valueOption = XFormsElementValue.value;
            }
        }
        
        // The value is never left null, so callers can call length() and equals() on it.
        if (valueOption == null)
        {
            valueOption = "";
        }

        /**
         * When we reset the value option, then force re-calculation of the
         * validity state (so we calculate it when requested).
         */
        setValidity(null);
    }

    /**
     * Returns a string value representing this item's display value.
     * @return The node's display value
     * @throws UWIException
     */
    public String getDisplayValue()
        throws UWIException
    {
        String dispValue = null;
        
        if(getItemTypeCode() == 8195)
        {
            dispValue = getLabel();
            if(dispValue == null || dispValue.length() == 0)
            {
                dispValue = getValue();
            }
        }
        else if(getItemTypeCode() == 8206)
        {
            FormNodeP itemNode = getItemFNP();
            
            if(itemNode != null)
            {
                String value = getValue();
                
                if(value == null || value.length() == 0)
                {
                    dispValue = null;
                }
                else
                {
                    int index = -1;
                    // For type 8206 the value is first taken as a cell SID or mapped SID. Only
                    // when no cell has it is the value matched against cell values.
                    if((index = indexOfCellBySID(value)) > -1)
                    {
                        FormNodeP cellNode = null;
                        
                        // The cell is resolved from the page node, not from the item's parent.
                        cellNode = getPageFNP().dereferenceEx(null,
                          value,
                          0,
                          131072,
                          null);
                        
                        if(cellNode != null)
                        {
                            /**
                             * Only use the cell when it is in the same group.
                             */
                            String itemGroup = null;
                            String cellGroup = null;
                            
                            itemGroup = itemNode.getLiteralByRefEx(null, null, 16398, null, null);
                            cellGroup = cellNode.getLiteralByRefEx(null, null, 16398, null, null);
                            
                            // Both the item and the cell need a non-empty group literal, read with
                            // the same code used for the group option. Otherwise dispValue stays
                            // null and the label is used.
                            if(itemGroup != null && itemGroup.length() != 0 &&
                                cellGroup != null && cellGroup.length() != 0)
                            {
                                if(isSameGroup(itemNode, cellNode, itemGroup, cellGroup))
                                {
                                    /**
                                     * Only get the values if the cell is active and it is a
                                     * select cell.
                                     */
                                    boolean activeFlag = true;
                                    boolean selectFlag = true;
                                    String active = null;
                                    String type = null;
                                    
                                    active =
                                            cellNode.getLiteralByRefEx(null,
                                                                       null,
                                                                       16384,
                                                                       null,
                                                                       null);
                                    
                                    type =
                                            cellNode.getLiteralByRefEx(null,
                                                                       null,
                                                                       16435,
                                                                       null,
                                                                       null);
                                    
                                    // A missing active literal counts as active, and a missing
                                    // type literal counts as select.
                                    if(active != null && active.equals("off"))
                                    {
                                        activeFlag = false;
                                    }
                                    
                                    if(type != null && !type.equals("select"))
                                    {
                                        selectFlag = false;
                                    }
                                    
                                    if(activeFlag && selectFlag)
                                    {
                                        dispValue =
                                                cellNode.getLiteralByRefEx(null, null, 16438, null, null);
                                    }
                                    // An empty string, unlike null, stops the label fallback
                                    // below, so an inactive or non-select cell shows as "".
                                    if(dispValue == null)
                                    {
                                        dispValue = "";
                                    }
                                }
                            }
                        }
                        else
                        {
                            dispValue = null;
                        }
                    }
                    else if((index = indexOfCellByValue(value)) > -1)
                    {
                        //the value matches a cell value
                        CellItem cell = getCell(index);
                        dispValue = cell.getValue();
                    }
                }

                // Every case that left dispValue null, including an empty value, an unresolved SID
                // or a group mismatch, falls back to the label.
                if(dispValue == null)
                {
                    //fall back to the label
                    dispValue = getLabel();
                }
            }
        }        
        else if (getItemTypeCode() == 8203)
        {
        	String orientation = null;
        	if(this instanceof AbstractVisibleItem)
        		orientation = ((AbstractVisibleItem)this).getOrientation();
        	
        	if(orientation == null)
        		orientation = "ltr";
        	
        	dispValue = "";
        	
        	if (getLabel() != null)
        		dispValue += getLabel();
        	
        	// Arabic forms put one space between label and value. Other forms join them directly:
        	// label "Total:" and value "5" give "Total:5".
        	if (isArabicForm())
            {
        		dispValue += " "; // two items separated by a white space
            }
        	
        	//Add value after label
        	dispValue += getValue();
        }
        else
        {
        	dispValue = getValue();
        }                

        // Never returns null.
        return dispValue != null ? dispValue : "";
    }

    /**
     * Returns true if the two item nodes have the same parent and the same
     * group name.
     *
     * @param   firstItemNode - The calling node.
     * @param   secondItemNode - The current node.
     * @param   firstItemGroup - The group of the calling node.
     * @param   secondItemGroup - The group of the current node.
     * @return	boolean flag.
     */
    private boolean isSameGroup(FormNodeP firstItemNode, FormNodeP secondItemNode, String firstItemGroup, String secondItemGroup) throws UWIException 
    {
    	// Cells under a different parent node are never in the same group, whatever their group
    	// names.
    	if (!firstItemNode.getParent().equals(secondItemNode.getParent()))
    	{
    		return false;
    	}
    	
		// Each group literal is cut to the part after its last dot, with its last character
		// dropped, so "a.bcd" compares as "bc". A dot at index 0 is not treated as a separator.
		// Callers pass only non-empty strings, so length() - 1 is never negative.
		firstItemGroup = firstItemGroup.substring(
				   (firstItemGroup.lastIndexOf('.') > 0 ? firstItemGroup.lastIndexOf('.') + 1 : 0)
				   , firstItemGroup.length() - 1);
		
		secondItemGroup = secondItemGroup.substring(
			     (secondItemGroup.lastIndexOf('.') > 0 ? secondItemGroup.lastIndexOf('.') + 1 : 0)
			     , secondItemGroup.length() - 1);
		
  	  	// Names are compared ignoring case.
  	  	if (!firstItemGroup.equalsIgnoreCase(secondItemGroup))
  	  	{
  	  		return false;
  	  	}
  	  	
    	return true;
	}
    
    /**
     * Retrieve the label option, taking into account the suppressLabel option
     */
    public String getLabel()
    {
        return LabelOption.getValue(labelOption);
    }
    
    /**
     * Retrieve the raw label option value, ignoring suppressLabel.
     */
    public String getRawLabel()
    {
        return LabelOption.getValueIgnoreSuppression(labelOption);
    }
    
    

    /**
     * Sets the label option for this item.
     * 
     * @param  rawLabelOption  The raw string label option.
     */
    protected void setLabelOption(String rawLabelOption) throws UWIException
    {
        //reset this value in case it was modified
        labelOption = null;
        
        // A null raw label leaves labelOption null for non-XForms items. XForms items then get a
        // LabelOption created from null below.
        if (FOMUtils.isValidOption(getFormVersion(),
                                   getItemTypeCode(),
                                   16408))
        {
            if(rawLabelOption != null)
            {
                labelOption = LabelOption.create(rawLabelOption, this);
            }
        }
        
        if ((labelOption == null) && isXFormsItem())
        {
            /**
             * No label option was set; let LabelOption find one for the
             * XForms item.
             */
            labelOption = LabelOption.create(null, this);
        }
    }
    
    /**
     * Retrieve the suppressLabel option value.
     */
    public boolean getSuppressLabel()
    {
        return suppresslabelOption;
    }

    /**
     * Retrieve the suppressLabel option and store the result.
     */
    public void setSuppresslabelOption(String rawSuppressLabelOption) throws UWIException
    {
        /**
         * First, make sure the default option (false) is set.
         */
        suppresslabelOption = false;

        if (FOMUtils.isValidOption(getFormVersion(),
        		getItemTypeCode(),
                                   16529))
        {
            // Only an exact, case-sensitive "on" suppresses the label. Any other value, including
            // null, leaves it false.
            if ("on".equals(rawSuppressLabelOption))
            {
                suppresslabelOption = true;
            }
        }
    }
    
    
    /**
     * Retrieve the line spacing option for this item.
     */
    public int getLinespacing() throws UWIException
    {
    	// Integer.MIN_VALUE survives only when there is no option source, and it reads as 0.
    	if (linespacingOption != Integer.MIN_VALUE)
    	{
            return linespacingOption;
    	}
    	else
    	{
    		//default return value for line spacing
    		return 0;
    	}
    }

    
    /**
     * Retrieve the "linespacing" option and store the result.
     */
    public void setLinespacingOption(String rawLinespacingOption) throws UWIException
    {
        linespacingOption = Integer.MIN_VALUE;

        if (FOMUtils.isValidOption(getFormVersion(),
                                   getItemTypeCode(),
                                   16489))
        {
            // A non-numeric or absent value falls through to 0 below.
            if (FOMUtils.stringNumeric(rawLinespacingOption))
            {
                linespacingOption = FOMUtils.stringToInt(rawLinespacingOption);
            }
        }
        
        if (linespacingOption == Integer.MIN_VALUE)
        {
            linespacingOption = 0;
        }
    }


    /**
     * Retrieve the "active" option for this item.
     * 
     * @return The current active status of this item.
     */
    public boolean getActive() throws UWIException
    {
        return activeOption;
    }
    

    /**
     * Sets the "active" option for this item, taking into account the
     * form version, the "relevant" MIP and the controller's state.
     * <p>
     * @param  rawActiveOption  The raw string active option.
     */
    public void setActiveOption(String rawActiveOption) throws UWIException
    {        
        activeOption = true;
        
        if (FOMUtils.isValidOption(getFormVersion(),
                                   getItemTypeCode(),
                                   16384))
        {
            // For items of type 8195, a non-zero format result with a non-empty display value
            // makes the item inactive at once, and no rule below is applied.
            if (getItemTypeCode() == 8195)
            {
                /**
                 * An item of this type with a format result and a non-empty
                 * display value is inactive.
                 */
                if (getItemFNP() != null && getItemFNP().getFormatResult() != 0
                	&& getDisplayValue().length() != 0) 
                {
                	activeOption = false;
                    return;
                }
            }
        	
            
            /**
             * Whether the active option was set explicitly on this item.
             */
            boolean explicitActive = false;
            
            if (rawActiveOption != null) 
            {
                // Any value except "off" (case ignored) counts as an explicit "on".
                if ("off".equalsIgnoreCase(rawActiveOption))
                {
                    activeOption = false;
                    explicitActive = true;
                }
                else
                {
                	activeOption = true;
                    explicitActive = true;
                }
            }
            else
            {
                /**
                 * No "active" option was found, so use the "relevant" MIP.
                 */
                activeOption = getMIP("relevant", true);
            }
            
            // The rules below can only turn an active item off, never turn it on. The controller
            // rule applies even to an explicit "on"; the controller-item relevance rule does not.
            if (activeOption)
            {
                // getSetIndex() is -1 outside a controller row, but getController() is null there
                // too, so the index is only used for items in a row.
                if (getController() != null)
                {
                    /**
                     * If this item's controller is not active or this
                     * item's entry in the set is not relevant, then set the
                     * active option false.
                     */
                    if ((!getController().getActive()) ||
                        (!getController().getSetRelevant(getSetIndex())))
                    {
                        activeOption = false;
                    }
                }
                
                /**
                 * A controller item that isn't relevant is inactive unless
                 * the option was set explicitly.
                 */
                if ((!explicitActive) &&
                    (this instanceof AbstractControllerItem))
                {
                    if (!((AbstractControllerItem)this).getRelevant())
                    {
                        activeOption = false;
                    }
                }
            }
        }

        /**
         * When we reset the active option, then force re-calculation of the
         * validity state (so we calculate it when requested).
         */
        setValidity(null);
    }

    
    /**
     * Retrieve the layout flow option for this item
     */
    public int getLayoutFlow() throws UWIException
    {
        return layoutflowOption;
    }


    /**
     * Retrieve the layout flow option setting.
     */
    public void setLayoutflowOption(String rawLinespacingOption) throws UWIException
    {
        /**
         * First, make sure the option is defaulted correctly.
         */
        layoutflowOption = defaultLayoutFlow();
        
        if (FOMUtils.isValidOption(getFormVersion(),
                                   getItemTypeCode(),
                                   16532))
        {
            // Values other than "inline" or "block" (case ignored), and null, keep the default
            // from defaultLayoutFlow().
            if ("inline".equalsIgnoreCase(rawLinespacingOption))
            {
                layoutflowOption = LAYOUTFLOW_INLINE;
            }
            else if ("block".equalsIgnoreCase(rawLinespacingOption))
            {
                layoutflowOption = LAYOUTFLOW_BLOCK;
            }
        }
    }

    
    /**
     * Returns the default layout flow.  Older forms always use block flow;
     * newer forms use inline flow except for some item types and items in
     * some controllers.
     */
    private int defaultLayoutFlow() throws UWIException                    
    {
        int returnDefault = LAYOUTFLOW_BLOCK;
        
        
        // Forms below this version always default to block flow.
        if (getFormVersion() >= 117506816)
        {
            // Types 8214 and 8215, and items whose controller is of type 8216 or 8217, keep block
            // flow on newer forms too. This reads getController(), so controllerRow must already
            // be set.
            if ((getItemTypeCode() == 8214) || (getItemTypeCode() == 8215) ||
                (((getController() != null)) && ((getController().getItemTypeCode() == 8216) ||
                                                 (getController().getItemTypeCode() == 8217))))
            {
                returnDefault = LAYOUTFLOW_BLOCK;
            }
            else
            {
                /**
                 * All other items default to "inline" (left to right).
                 */
                returnDefault = LAYOUTFLOW_INLINE;
            }
        }
        
        return returnDefault;
    }
    
    
    /**
     * Retrieve the display option value
     */
    public boolean getDisplay() throws UWIException
    {
         return displayOption;
    }


    /**
     * Set the "display" option on this item
     */
    public void setDisplayOption(String rawDisplayOption) throws UWIException
    {
        /**
         * First, make sure the default option (true) is set.
         */
        displayOption = true;

        if (FOMUtils.isValidOption(getFormVersion(), 
                                   getItemTypeCode(),
                                   16531))
        {
            // An absent display option leaves the item displayed, and any value except "off" (case
            // ignored) displays it.
            if (rawDisplayOption != null)
            {
                if ("off".equalsIgnoreCase(rawDisplayOption))
                {
                    displayOption = false;
                }
                else
                {
                    displayOption = true;
                }
            }
            
            // A hidden controller hides its items even when they set display on.
            if (displayOption)
            {
                if (getController() != null)
                {
                    if (!getController().getDisplay())
                    {
                        /**
                         * If this item's controller is not displayed, then
                         * this item isn't either.
                         */
                        displayOption = false;
                    }
               }
            }
            
        }

        /**
         * When we reset the display option, then force re-calculation of the
         * validity state (so we calculate it when requested).
         */
        setValidity(null);
    }

    
    /**
     * Retrieve the space (in pixels) between a form item's content and the
     * edges of its widget.
     */
    public int getPadding() throws UWIException
    {
        return BORDER_WHITESPACE;
    }

    
    /**
     * Retrieve the group option
     * @return String the group name defined in the group option
     */
    public String getGroup() throws UWIException
    {
        return groupOption;
    }


    /**
     * Retrieve the group option setting.
     */
    public void setGroupOption(String rawGroupOption) throws UWIException
    {
        groupOption = null;
        
        if (FOMUtils.isValidOption(getFormVersion(),
                                   getItemTypeCode(),
                                   16398))
        {
            // The group comes from, in this order: the item's own mapped SID for types 8216 and
            // 8217; the controller's mapped SID for controller types 5 and 4; then the raw option.
            // An empty raw option gives no group.
            if ((getItemTypeCode() == 8216) ||
                (getItemTypeCode() == 8217))
            {
                /**
                 * These item types use their own SID as the group.
                 */
                groupOption = getMappedSID();
            }
            else if ((getController() != null) && ((getController().getControllerType() == 5) ||
	                   	                             (getController().getControllerType() == 4)))
            {
                /**
                 * For these controller types the group name of the whole
                 * set is the controller's SID.
                 */
                groupOption = getController().getMappedSID();
            }
            else if ((rawGroupOption != null) && (rawGroupOption.length() > 0))
            {
                /**
                 * Otherwise use the group option set on the item.
                 */
                groupOption = rawGroupOption;
            }
            
            // Every group, including one taken from a SID, gets the page SID prepended through
            // FOMUtils.prependPageName.
            if (groupOption != null)
            {
                /**
                 * Prepend the page name to the group name.
                 */
                groupOption = FOMUtils.prependPageName(groupOption, getPageSID());
            }
        }
    }
    
    
    /**
     * Retrieve the height portion of the size option.
     */
    public int getSizeOptionHeight() throws UWIException
    {
        // Integer.MIN_VALUE means the size option is absent; calculateDynamicHeight(),
        // lineIsVertical() and setDefaultItemLocation() test for it.
        return (sizeOption == null ? Integer.MIN_VALUE : sizeOption.height);
    }

    
    /**
     * Retrieve the width portion of the size option.
     */
    public int getSizeOptionWidth() throws UWIException
    {
        return (sizeOption == null ? Integer.MIN_VALUE : sizeOption.width);
    }
    
    
    /**
     * Sets the <code>size</code> option (which is a map of width and
     * height values).
     *
     * @param  sizeMap  The map of height/width values
     */
    public void setSizeOption(Map sizeMap) throws UWIException
    {
        sizeOption = null;

        if (FOMUtils.isValidOption(getFormVersion(),
                                   getItemTypeCode(),
                                   16428))
        {
            if(sizeMap != null)
            {
                String widthString = null;
                String heightString = null;
                
                int width = Integer.MIN_VALUE;
                int height = Integer.MIN_VALUE;

                // Forms below this version keep size as a two-element "ae" list, width first. Any
                // other shape leaves both strings null.
                if (getFormVersion() < 117441024)
                {
                    /**
                     * Older forms keep width and height in the two-element
                     * "ae" list.
                     */
                    Object sizeArrayObject = sizeMap.get("ae");
                    if ((sizeArrayObject instanceof ArrayList) &&
                        ((ArrayList)sizeArrayObject).size() == 2)
                    {
                        ArrayList sizeArray = (ArrayList)sizeArrayObject;
                        widthString = (String)sizeArray.get(0);
                        heightString = (String)sizeArray.get(1);
                    }

                }
                else
                {
                    /*
                     * These arrive as strings; either may be null.
                     */
                    widthString  = (String)sizeMap.get("width");
                    heightString = (String)sizeMap.get("height");
                }
                
                width  = FOMUtils.stringToInt(widthString);
                height = FOMUtils.stringToInt(heightString);
                
                // A size is stored whenever the option is allowed and a map is present, even if
                // its strings are missing.
                sizeOption = new XFDLSize(width, height);
            }
        }
    }
    
    /**
     * Fetch the font for this item.
     * <p>
     * @return The font that this item should use.
     */
    public XFDLFont getFont() throws UWIException
    {
        return(FontinfoOption.getOptionValue(fontinfoOption, this));
    }
    
    /**
     * Parse the <code>FONTINFO</code> map and save it into the fontinfo
     * option field.
     *
     * @param  fontOptionMap  The map stored as a fontinfo option value.
     */
    public void setFontinfoOption(Map fontOptionMap) throws UWIException
    {
        fontinfoOption = null;
        
        if (FOMUtils.isValidOption(getFormVersion(),
                                   getItemTypeCode(),
                                   16396))
        {
            if (fontOptionMap != null)
            {
                fontinfoOption = FontinfoOption.create(fontOptionMap, getFontList(), getFormVersion(), getFormDPI());
            }
        }
    }

    /**
     * Fetch the label font for this item.
     * @return The label font that this item should use.
     */
    public XFDLFont getLabelFont() throws UWIException
    {
        return(FontinfoOption.getOptionValue(labelfontinfoOption, this));
    }
    
    
    /**
     * Parse the <code>LABELFONTINFO</code> map and save it into the
     * labelfontinfo option field.
     *
     * @param  fontOptionMap  The map stored as a labelfontinfo option value.
     */
    public void setLabelfontinfoOption(Map fontOptionMap) throws UWIException
    {
        labelfontinfoOption = null;
        
        if (FOMUtils.isValidOption(getFormVersion(),
                                   getItemTypeCode(),
                                   16413))
        {
            if (fontOptionMap != null)
            {
                labelfontinfoOption = FontinfoOption.create(fontOptionMap, getFontList(), getFormVersion(), getFormDPI());
            }
        }
    }
    
    /**
     * Performs the layout for this item, then keeps it inside its
     * controller row, if any.
     * <p>
     * @throws UWIException
     */
    protected void doPlace()
        throws UWIException
    {
        // Items of type 8195 are never placed here; calling this for one throws
        // IllegalStateException.
        if (getItemTypeCode() == 8195)
        {
            throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
        }
        
        /**
         * First, compute all of the metrics and layout for this item.
         */
        calculateMetrics(positioningPredecessor);

        // Hidden items keep their x and y but take no space, and setDefaultItemLocation() adds no
        // gap after a hidden predecessor, so the next item starts where this one is.
        if (!getDisplay())
        {
            /**
             * Items that are not displayed take no space.
             */
            setBoundingWidth(0);
            setBoundingHeight(0);
        }
        
        if (controllerRow != null)
        {
            /**
             * If the row's left edge is to the right of this item, move the
             * item (in X only) to that edge.
             */
            int controllerX = controllerRow.getWidgetRect().x;
            // The item moves right onto the row's left edge, and the label keeps its offset from
            // the widget. For row x 20, label x 12 and widget x 14, the label ends at 18 and the
            // widget and bounds at 20.
            if (getBoundingX() < controllerX)
            {
                /**
                 * If there's a label, we must translate it as well.
                 */
                if (getLabel().length() > 0)
                {
                    setLabelX(controllerX + (getLabelX() - getWidgetX()));
                }
                
                setWidgetX(controllerX);
                setBoundingX(controllerX);
            }

            int controllerY = controllerRow.getWidgetRect().y;
            // The label moves to the row's top and the widget keeps its distance below it. For row
            // y 40, label y 30 and widget y 45, the label ends at 40 and the widget at 55.
            if (getBoundingY() < controllerY)
            {
                if (getLabel().length() > 0)
                {
                    /**
                     * Keep the widget at the same offset below the label.
                     */
                    setWidgetY(controllerY + (getWidgetY() - getLabelY()));
                    setLabelY(controllerY);
                }
                else
                {
                    setWidgetY(controllerY);
                }
                setBoundingY(controllerY);
            }
        }
    }   
    
    
    /**
     * Places this item and collects the continuations caused by the change
     * of its bounding rectangle.
     */
    public AbstractChangeResponse place(List continuations) throws UWIException
    {
        /**
         * Save the original rectangles so the changes can be reported.
         */
        Rectangle originalBoundingRect = (Rectangle)boundingRect.clone();
        Rectangle originalLabelRect    = (Rectangle)labelRect.clone();
        Rectangle originalWidgetRect   = (Rectangle)widgetRect.clone();
        
        // The rectangles are cloned first because setDefaultItemLocation() changes them in place.
        // The continuation and change-response code compares these copies with the new values.
        doPlace();
        
        // Both continuation lists come from the bounding rectangle only; label and widget changes
        // show up only in the change response.
        generatePlacementContinuationList(originalBoundingRect, boundingRect, continuations);
        
        generateSizingContinuationList(originalBoundingRect, boundingRect, continuations);
        
        return generateChangeResponse(this, originalBoundingRect, originalLabelRect, originalWidgetRect);
    }
        
    
    public AbstractChangeResponse size(List continuations) throws UWIException
    {
        throw new UnsupportedOperationException();
    }
    

    /**
     * Computes the bounding, label and widget rectangles of the item based
     * upon the previously positioned item that it follows.
     * 
     * @param previouslyPositionedItem The item right before this one in the
     *                                 positioning chain.
     */
    public void calculateMetrics(Positionable previouslyPositionedItem)
        throws UWIException
    {
        /**
         * First, compute the default location and size relative to the
         * predecessor.
         */
        setDefaultItemLocation(previouslyPositionedItem);
        
        ItemLocationProcessor itemLocationInfo = new ItemLocationProcessor();
        ItemLocationDetails locationDetails = itemLocationInfo.getItemLocationDetails(this);

        //Begin calculating the final dimensions of the area
        //taken by this item
        boundingRect = locationDetails.getBounds();

        //Calculate the widget size and position
        if (widgetRect.width <= 0   || widgetRect.width > boundingRect.width   || !locationDetails.widthIsDefault())
        {
            // The widget takes the full bounding width when its default width is zero or too wide,
            // or when the width was not left at its default.
            widgetRect.width = boundingRect.width;
        }
        // The same rule applies to height, except for types 8206 and 8197, whose widget keeps its
        // own height inside taller bounds.
        if  ((widgetRect.height <= 0 || widgetRect.height > boundingRect.height || !locationDetails.heightIsDefault()) &&
           (getItemTypeCode() != 8206) &&
           (getItemTypeCode() != 8197))
        {
            widgetRect.height = boundingRect.height;
        }

        // The widget starts at the corner of the bounds; a label then pushes it right or down.
        widgetRect.x = boundingRect.x;
        widgetRect.y = boundingRect.y;
        
        //Update bounds to incorporate the label
        if (getLabel().length() > 0)
        {
            if (labelRect.height > boundingRect.height)
            {
                labelRect.height = boundingRect.height;
            }
            
            // For controller types 5 and 4 the label sits right of the widget and the bounds take
            // the taller of the two. For all other items the label sits above the widget.
            if ((getController() != null) &&
	            (getController().getControllerType() == 5 ||
	             getController().getControllerType() == 4))
            {
                //The label is placed to the right of the widget
                labelRect.x = boundingRect.x + widgetRect.width;
                labelRect.y = boundingRect.y;
                
                if (widgetRect.height > labelRect.height)
                {
                    //Bounds height is set to the largest of widget and label
                    boundingRect.height = widgetRect.height;
                }
                else 
                {
                    boundingRect.height = labelRect.height;
                }
            }
            else
            {
                labelRect.x = boundingRect.x;
                labelRect.y = boundingRect.y;
                widgetRect.y = labelRect.y + labelRect.height;

                // The widget is shrunk to fit below the label only when both the top and bottom
                // edges are locked.
                if(locationDetails.topEdgeIsLocked() && locationDetails.bottomEdgeIsLocked())
                {
                    //Keep the widget within the bounds below the label
                    if(widgetRect.height > (boundingRect.height - labelRect.height))
                    {
                        widgetRect.height = boundingRect.height - labelRect.height;
                    }
                }
                
                //Keep the label width between the widget and bounds widths
                if (labelRect.width > boundingRect.width)
                {
                    labelRect.width = boundingRect.width;
                }
                else if (labelRect.width < widgetRect.width)
                {
                    // The label width ends up between the widget width and the bounding width.
                    labelRect.width = widgetRect.width;
                }
            }
        }
        
        //Handle individual item type exceptions
        if(getItemTypeCode() == 8205)
        {
            //Make room for scroll bars when the content doesn't fit
            if((boundingRect.width < naturalWidth) && locationDetails.heightIsDefault())
            {
                // For type 8205, content wider than the bounds needs a horizontal scroll bar. The
                // bounds grow down by SCROLLBAR_HEIGHT; if the bottom is locked, the widget moves
                // up instead; if both edges are locked, nothing changes. naturalWidth and
                // naturalHeight come from computeListSize().
                if(!locationDetails.bottomEdgeIsLocked())
                {                        
                    boundingRect.height += SCROLLBAR_HEIGHT;
                }
                else if(!locationDetails.topEdgeIsLocked())
                {
                    widgetRect.y -= SCROLLBAR_HEIGHT;
                    boundingRect.height += SCROLLBAR_HEIGHT;
                }                    
            }
            
            // Content taller than the space left below the label needs a vertical scroll bar. It
            // is added on the right, or on the left when the right edge is locked; if both are
            // locked, nothing changes.
            if((boundingRect.height<(naturalHeight + labelRect.height))
              && locationDetails.widthIsDefault())
            {
                if (!locationDetails.rightEdgeIsLocked())
                {
                    widgetRect.width += SCROLLBAR_WIDTH;
                    boundingRect.width += SCROLLBAR_WIDTH;
                }
                else if(!locationDetails.leftEdgeIsLocked())
                {
                    widgetRect.x -= SCROLLBAR_WIDTH;
                    widgetRect.width += SCROLLBAR_WIDTH;
                    boundingRect.width += SCROLLBAR_WIDTH;
                }
            }
        }
        else if ((getItemTypeCode() == 8207)|| 
                 (getItemTypeCode() == 8196))
        {
            
            calculateRadioWidgetPosition(locationDetails, boundingRect);
        }        
        
        // The height follows the wrapped text for type 8203 without an image, for 8209, and for
        // 8194.
        if  ((getItemTypeCode() == 8203 && !hasImage()) ||
            (getItemTypeCode() == 8209) ||
            (getItemTypeCode() == 8194))
        {
            calculateDynamicHeight(locationDetails, boundingRect);
        }
        
        /**
         * For older forms, make the widget at least one line high.
         */
        if ((getFormVersion() < 117441280) && (getItemTypeCode() == 8197 || getItemTypeCode() == 8206))
        {
			// On forms below this version, types 8197 and 8206 get a widget at least one line plus
			// padding on both sides high. A 15-pixel line with the base padding of 3 gives 21.
			int lineHeight = getFont().getSingleLineHeight(suppressExternalLeading()) + (getPadding() * 2);
			
			if (widgetRect.height < lineHeight)
			{
				widgetRect.height = lineHeight;
			}
        }
    }

    /**
     * Sets the widget and bounding heights from the wrapped text when the
     * width is bounded but the height is not.
     * 
     * @param locationDetails the object which contains the sizing information
     *        specified in the XFDL doc for this field.
     * @param itemBox the rectangle whose width is used to compute the height
     */
    private void calculateDynamicHeight(ItemLocationDetails locationDetails,
                                        Rectangle itemBox)
        throws UWIException
    {
        // Width is bounded when both side edges are locked or a size width is set. Height is
        // bounded when the bottom edge is locked or a size height is set. Only a bounded width
        // with a free height recomputes the height.
        boolean   widthIsBounded  = ((locationDetails.leftEdgeIsLocked() && locationDetails.rightEdgeIsLocked())
                                            || (getSizeOptionWidth() != Integer.MIN_VALUE));
        boolean   heightIsBounded = (locationDetails.bottomEdgeIsLocked() || (getSizeOptionHeight()!= Integer.MIN_VALUE));
        
        if (widthIsBounded && (!heightIsBounded))
        {
            XFDLFont font                       = getFont();
            // This measurement always keeps the external leading, whatever
            // suppressExternalLeading() says.
            boolean  suppressExternalLeading    = false;

            int singleLineHeight  = font.getSingleLineHeight(suppressExternalLeading);
            
            //Space taken by the border on both sides
            int borderSpace = 2 * (getPadding()-1);

            // borderSpace is 2 * (padding - 1), which is 4 with the base padding of 3. It is taken
            // off the wrapping width and added to the height.
            String  valueText = getValue();
            if(getItemTypeCode() == 8203)
            {
				AbstractVisibleItem label = (AbstractVisibleItem)this;
				// For type 8203 the label is wrapped ahead of the value, unless the justification
				// is RIGHT; then only the value is wrapped.
				if(!label.getJustify().equals(JustifyOption.RIGHT))
					valueText =  label.getLabel() + valueText; //add label first followed by value
            }

            // Type 8209 wraps its label instead of its value.
            if(getItemTypeCode() == 8209)
            {
                valueText = getLabel();
            }

            //If we have an image, we have no line breaks to worry about.
            boolean isImage = (getImageHeight()>0)&&(getImageWidth()>0);
            
            // getImageWidth() and getImageHeight() return 0 in this class, so only subclasses that
            // report an image keep the widget height unchanged here.
            if(!isImage)
            {
                if(valueText != null && valueText.length() > 0)
                {
                    //The width of the item must be adjusted for padding
                    String[] textLines = getTextLines(valueText, 
                                                      font, 
                                                      (itemBox.width - borderSpace), 
                                                      getFormVersion());
                    // The height is the line count times the line height, plus linespacing between
                    // lines, plus the border. Three lines of 15 with linespacing 2 and border 4
                    // give 45 + 4 + 4 = 53.
                    int lineCount  = textLines.length;
                    
                    //Add the line-spacing parameter contribution to our height
                    int textHeight = (singleLineHeight*lineCount) + 
                                     (getLinespacing() * (lineCount - 1));
                    
                    setWidgetHeight(textHeight + borderSpace);
                }
                else
                {
                    //Compute just a single line's worth of height plus the border
                    setWidgetHeight(singleLineHeight + borderSpace);
                }
            }

            //Add the label's height to the widget's.
            setBoundingHeight(getWidgetHeight() + getLabelHeight());
        }
    }    
    
    /**
     * Breaks the provided string into hard lines and wraps each of them to
     * the given width.
     * 
     * @param textValue   The source string to be broken up 
     * @param font        The font used to determine line breaks
     * @param itemWidth   The width available to place text
     * @param formVersion The XFDL form version
     */
    private String[] getTextLines(String textValue, XFDLFont font,  
                                  int itemWidth, int formVersion)
    {
        ArrayList lineList = new ArrayList();
        Enumeration hardLines = new HardLineTokenizer(textValue);
        
        // Line wrapping uses the resource locale, not the form locale.
        Locale locale = ResourceManager.getLocale();
        
        //prepare the LineEnumerator
        LineEnumeration lineWrapper = 
            new LineEnumeration(font,
                                null,
                                itemWidth, 
                                formVersion,
                                locale);
        
        while(hardLines.hasMoreElements())
        {
            String hardLine = (String)hardLines.nextElement();
            
            if(hardLine==null)
            {
                hardLine = "";
            }
            
            // An empty hard line still adds one entry, so blank lines count toward the height.
            if(hardLine.length() > 0)
            {   
         
                lineWrapper.setText(hardLine);
                while(lineWrapper.hasMoreElements())
                {
                    String softLine = (String)lineWrapper.nextElement();
                    
                    if(softLine == null)
                    {
                        softLine = "";
                    }
                    lineList.add(softLine);
                }
            }
            else
            {
                lineList.add(hardLine);
            }
        }
        
        //Return a simple String array
        String[] lineArray = new String[lineList.size()];
        for(int i = 0; i < lineList.size(); i++)
        {
            lineArray[i] = (String)lineList.get(i);
        }
        return lineArray;    
    }
    
    
    /**
     * Calculates the size and position of the widget, constraining the size
     * so that it is always a square.
     * 
     * @param locationDetails The formatting/position constraints of the item.
     * @param itemBox The bounding box for the widget/label combination
     */
    private void calculateRadioWidgetPosition(ItemLocationDetails locationDetails,
                                              Rectangle itemBox)
        throws UWIException
    {
        String labelString = getLabel();
        
        int boundX = itemBox.x;
        int boundY = itemBox.y;
        
        int boundWidth  = itemBox.width;
        int boundHeight = itemBox.height;
        
        int squareSize = 0;
                
	    // The square is one character box wide plus padding on both sides, then cut down to fit
	    // the bounds.
	    squareSize = getFont().measureBox(1, 1, false, 0).width + 
	                 (getPadding() * 2);
        
        if ((getController() != null) &&
	        (getController().getControllerType() == 5 ||
	         getController().getControllerType() == 4))
        {
            if( squareSize > boundHeight)
            {
                squareSize = boundHeight;
            }
            
            // If a beside-the-widget label would not fit and the right edge is free, the bounds
            // widen to square + 3 + label width. Otherwise the label gets what is left of the
            // width.
            if(labelString.length() > 0)
            {
                //If the label doesn't fit beside the widget, widen the bounds
                if(!locationDetails.rightEdgeIsLocked() && 
                    ((getLabelWidth()) >= (boundWidth-(squareSize + 3))))
                {
                    setBoundingWidth(squareSize + 3 + getLabelWidth());
                }
                else
                {
                    labelRect.width = (boundWidth - (squareSize+3));
                }
            }
            else if (squareSize > boundWidth)
            {
                squareSize = boundWidth;
            }
        }
        else
        {
            if( squareSize > boundWidth)
            {
                squareSize = boundWidth;
            }
            
            // With the label above, the square must fit in the height left below the label.
            if(labelString.length() > 0)
            {
                //The widget must fit in the space below the label
                if(squareSize > (boundHeight - getLabelHeight()))
                {
                    squareSize = boundHeight - getLabelHeight();
                }
            }
            else if (squareSize > boundHeight)
            {
                squareSize = boundHeight;
            }
        }
        
        // Without a label the square is centered vertically, with >> 1 halving the spare height:
        // bounds 30 high and a square of 20 move it down 5.
        if(labelString.length() > 0)
        {
			if ((getController() != null) &&
			        (getController().getControllerType() == 5 ||
			         getController().getControllerType() == 4))
            {
                //The label is beside the widget; y stays unchanged
            }
            else
            {
                //The label is above the widget
                boundY += getLabelHeight();
                boundHeight -= getLabelHeight();
            }
        }
        else if(squareSize < boundHeight)
        {
            //No label; center the widget vertically
            boundY +=  (boundHeight - squareSize) >> 1;
        }

        // For a label above, labelRect keeps the position calculateMetrics() gives it; only a
        // label beside the widget is moved here.
        widgetRect.x = boundX;
        widgetRect.y = boundY;
        widgetRect.width  = squareSize; 
        widgetRect.height = squareSize;

        if(labelString.length() > 0)
        {
        	if ((getController() != null) &&
			        (getController().getControllerType() == 5 ||
			         getController().getControllerType() == 4))
            {
                //Place the label to the right of the widget
                labelRect.x = widgetRect.x + widgetRect.width + 3;
                labelRect.y = widgetRect.y;
            }

        }
    }
    
       
    /**
     * Internal method for computing the default location and size of the
     * item before the location constraints are applied.
     * 
     * @param basisItem The previously laid out object that this item follows
     *                  in the positioningPredecessor chain.
     */
    private void setDefaultItemLocation(Positionable basisItem)
        throws UWIException
    {
        int extraWidth  = 0;
        int extraHeight = 0;
        int externalWidth  = 0;
        int externalHeight = 0;
        int thickness = 0;
        
        int defaultWidth  = 0;
        int defaultHeight = 0;

        int imageWidth  = 0;
        int imageHeight = 0;
        
        int itemTypeCode = getItemTypeCode();

        // With no predecessor the item starts at (BORDER_WHITESPACE, FORMITEM_XINDENT), that is
        // (3, 4).
        if (basisItem == null)
        {
            /**
             * If there is no base item, then start at the upper left
             * corner.
             */
            boundingRect.x = BORDER_WHITESPACE;
            boundingRect.y = FORMITEM_XINDENT;
        }
        else if (getLayoutFlow() == LAYOUTFLOW_BLOCK)
        {
            /**
             * In "block" mode the item goes below the base item.
             */
            if (controllerRow == null)
            {
                // Block items outside a row start at FORMITEM_XINDENT, not at the predecessor's x.
                boundingRect.x = FORMITEM_XINDENT;
            }
            else
            {
                /**
                 * Items within a controller row start at the row's x.
                 */
                boundingRect.x = controllerRow.getBoundingX();
            }
    
            boundingRect.y = basisItem.getBoundingY();
            
            // A hidden predecessor, or being first in a row, adds no gap. Otherwise block flow
            // adds the height plus FORMITEM_YINDENT: y 10 and height 20 give 35.
            if (basisItem.getDisplay() &&
                ((controllerRow == null) || !isFirstInRow))
            {
                boundingRect.y += basisItem.getBoundingHeight() + FORMITEM_YINDENT;
            }
        }
        else
        {
            /**
             * In "inline" mode the item goes to the right of the base item.
             */
            boundingRect.y = basisItem.getBoundingY();
            boundingRect.x = basisItem.getBoundingX();
            
            // Inline flow adds the predecessor's width plus FORMITEM_XINDENT under the same
            // conditions.
            if (basisItem.getDisplay() &&
                ((controllerRow == null) || !isFirstInRow))
            {
                boundingRect.x += basisItem.getBoundingWidth() + FORMITEM_XINDENT;
            }
        }

        String aValueString = null;
        String aLabelString = null;
        boolean isImage = false;
        // Integer.MIN_VALUE here means no size was given; most cases below turn it into 1
        // character by 1 line.
        int widthInChars = getSizeOptionWidth();
        int heightInChars = getSizeOptionHeight();
        
        // Label and widget sizes start at zero. The cases that return early set all sizes
        // themselves.
        labelRect.height = 0;
        labelRect.width  = 0;
        widgetRect.height = 0;
        widgetRect.width  = 0;
        
        switch (itemTypeCode)
        {
            case 8193:
            	widthInChars = (widthInChars ==  Integer.MIN_VALUE) ? 1 : widthInChars;
                heightInChars = (heightInChars == Integer.MIN_VALUE) ? 1 : heightInChars;
                break;
            case 8194:
                imageWidth  = getImageWidth();
                imageHeight = getImageHeight();
                isImage = (imageWidth>0)&&(imageHeight>0);
                
                // For type 8194 an image replaces the text; with neither image nor text, the item
                // gets a 1 by 1 character box.
                aValueString = isImage ? null : getValue();
            	if ( !isImage && ((aValueString == null) || (aValueString.length() == 0)) )
                {
                	widthInChars = (widthInChars ==  Integer.MIN_VALUE) ? 1 : widthInChars;
                    heightInChars = (heightInChars == Integer.MIN_VALUE) ? 1 : heightInChars;
                }
                break;
            case 8195:
            	widthInChars = (widthInChars ==  Integer.MIN_VALUE) ? 1 : widthInChars;
                heightInChars = (heightInChars == Integer.MIN_VALUE) ? 1 : heightInChars;
                // Type 8195 measures its label, or its value when the label is empty.
                aValueString = getCellDisplayValue();
                break;
            case 8196:
            case 8207:
            	widthInChars = (widthInChars ==  Integer.MIN_VALUE) ? 1 : widthInChars;
                heightInChars = (heightInChars == Integer.MIN_VALUE) ? 1 : heightInChars;
                aLabelString = getLabel();
                break;
            case 8197:
                // Types 8197, 8205 and 8206 are sized wholly by their own methods and skip
                // everything below.
                computeComboBoxSize(widthInChars, heightInChars);
                return;
            case 8199:
                // Type 8199 defaults to 30 characters by 1 line.
                widthInChars = (widthInChars ==  Integer.MIN_VALUE) ? 30 : widthInChars;
                heightInChars = (heightInChars == Integer.MIN_VALUE) ? 1 : heightInChars;
                aLabelString = getLabel();
                break;
            case 8203:
            	imageWidth  = getImageWidth();
                imageHeight = getImageHeight();
            	isImage = (imageWidth>0)&&(imageHeight>0);
            	
            	aValueString = isImage ? null : getDisplayValue();

            	if ( !isImage && ((aValueString == null || aValueString.length()==0)) )
                {
                	widthInChars = (widthInChars ==  Integer.MIN_VALUE) ? 1 : widthInChars;
                    heightInChars = (heightInChars == Integer.MIN_VALUE) ? 1 : heightInChars;
                }
                break;
            case 8204:
                widthInChars = ((widthInChars ==  Integer.MIN_VALUE && heightInChars ==  Integer.MIN_VALUE) ? 30 : widthInChars);
                heightInChars = ((getSizeOptionWidth() ==  Integer.MIN_VALUE && heightInChars ==  Integer.MIN_VALUE) ? 0 : heightInChars);
                // A line item given both dimensions keeps only its width in characters.
                if (widthInChars > 0 && heightInChars > 0)
                {
                	heightInChars = 0;
                }
                break;
            case 8205:
                computeListSize(widthInChars, heightInChars);
                return;
            case 8206:
                computePopupSize(widthInChars, heightInChars);
                return;
            case 8209:
                aValueString = getLabel();

            	// Type 8209 with a label measures that label as its text and gets no character
            	// default.
            	if ( (aValueString != null && aValueString.length() != 0) )
            	{
                    break;
                }
            	widthInChars = (widthInChars ==  Integer.MIN_VALUE) ? 1 : widthInChars;
                heightInChars = (heightInChars == Integer.MIN_VALUE) ? 1 : heightInChars;
                break;
            // Types 8215, 8216 and 8217 also measure their label, then share the 1 by 1 default
            // with 8214.
            case 8215:
            case 8216:
            case 8217:
                aLabelString = getLabel();
                //fall through
            case 8214:
            	widthInChars = (widthInChars ==  Integer.MIN_VALUE) ? 1 : widthInChars;
                heightInChars = (heightInChars == Integer.MIN_VALUE) ? 1 : heightInChars;
                break;
            case 8219:
                // Type 8219 gets a fixed 100 by 100 bounding size, and nothing else is computed.
                boundingRect.width  = 100;
                boundingRect.height = 100;
                return;

            // Other types keep whatever bounding width and height they had.
            default:
                //This item type is not sized here
                return;
        }
        
        
        /**
         * Measure the value string.
         */
        XFDLSize size;
        // Visible items measure the bidi-formatted string; the false argument is the same flag
        // that getCellWidgetWidthAndHeight() passes as isLabel.
        if (this instanceof AbstractVisibleItem)
        {
        	size = getFont().measureString(BidiInfo.formatBidiString(aValueString, (AbstractVisibleItem)this, false),
                        suppressExternalLeading(),
                        getLinespacing());
        } 
        else 
        {
        	size = getFont().measureString(aValueString, suppressExternalLeading(), getLinespacing());
        }
        
        int internalWidth = size.width;
        int internalHeight = size.height;
        
        // A zero measured size leaves the widget size at 0, so the later steps fill it in.
        if (internalWidth > 0)
        {
            defaultWidth = internalWidth;
            widgetRect.width = internalWidth;
        }

        if (internalHeight > 0)
        {
            defaultHeight = internalHeight;
            widgetRect.height = internalHeight;
        }

        // The label is measured only for types that set aLabelString, and only when the form
        // version allows the label option.
        if (aLabelString != null && aLabelString.length() > 0 && FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16408))
        {
   			// From this version on, labels are measured with the border flag true. Older forms
   			// take getLabelBorder() from the item as an AbstractVisibleItem.
   			if (isVersionAtLeast(100663296))
   			{
	        	if (this instanceof AbstractVisibleItem)
	        	{
	        		size = getLabelFont().measureLabel(BidiInfo.formatBidiString(aLabelString, (AbstractVisibleItem)this, true), true, getLinespacing());
	        	}
	        	else
	        	{
	        		size = getLabelFont().measureLabel(aLabelString, true, getLinespacing());
	        	}
   			}
   			else
   			{ 
	        	size = getLabelFont().measureLabel(aLabelString, ((AbstractVisibleItem)this).getLabelBorder(), getLinespacing());
   			}
   			
        	labelRect.width = size.getWidth();
        	labelRect.height = size.getHeight();
            
            // Check the type of the controller
            if ((getController() != null) &&
	            (getController().getControllerType() == 5 ||
	             getController().getControllerType() == 4))
            {
                // The label is beside the widget, so the item grows by the label width
                internalWidth = (internalWidth < (labelRect.width + widgetRect.width) ? (labelRect.width + widgetRect.width) : internalWidth);
                // With the label beside the widget, the width covers both and the height is the
                // taller of the two.
                internalHeight = (internalHeight < labelRect.height ? labelRect.height : internalHeight);
            }
            else
            {
                // The label is above the widget, so the item grows by the label height
                // and is at least as wide as the label
                internalWidth = (internalWidth < labelRect.width ? labelRect.width : internalWidth);
                // With the label above, its height is added and the width covers the label.
                internalHeight = internalHeight + labelRect.height;
                widgetRect.y = internalHeight + labelRect.height;
            }
        }

        // An image sets the widget to the image size, replacing the text size.
        if (isImage)
        {
            internalWidth = (imageWidth>0)? imageWidth: internalWidth;
            widgetRect.width = internalWidth;

            // if the item is an image it's size is set to image's size
            internalHeight = (imageHeight>0)? imageHeight: internalHeight;
            widgetRect.height = internalHeight;
        }
        
        // A size in characters measures a character box, which becomes the widget size. For
        // controller types 5 and 4 with no size option, the label is added beside it with a
        // 3-pixel gap; otherwise the label height is added below it.
        if (widthInChars > 0 || heightInChars > 0)
        {
            //If either dimension is given in characters or lines
            size = getFont().measureBox(widthInChars,
                                                  heightInChars, suppressExternalLeading(), getLinespacing());
            externalWidth = size.width;
            externalHeight = size.height;
            widgetRect.width = externalWidth;
            widgetRect.height = externalHeight;
            
            if ((getController() != null) &&
	            (getController().getControllerType() == 5 ||
	             getController().getControllerType() == 4))
            {
                if ((getSizeOptionWidth() < 0) && (getSizeOptionHeight()  <0))
                {
                    //Add the label beside the widget
                    externalWidth += labelRect.width + 3;
                    
                    //The height is the greater of the label and the widget
                    externalHeight = (labelRect.height > widgetRect.height)?
                                         labelRect.height:
                                         widgetRect.height;
                }
            }
            else
            {
                //Add the height of the label
                externalHeight += labelRect.height;
            }

        }
        
        // A width in characters wins over the measured text; without one, the larger of the text
        // and box widths is used. Heights follow the same rule.
        if (widthInChars > 0)
        {
            defaultWidth = externalWidth;
        }
        else
        {
            defaultWidth = internalWidth > externalWidth ? internalWidth : externalWidth;
        }
        
        if (heightInChars > 0)
        {
            defaultHeight = externalHeight;
        }
        else
        {
            defaultHeight = internalHeight > externalHeight ? internalHeight : externalHeight;
        }
        
        // Add extra size if needed
        XFDLSize extraSpace = getExtraSpace(isImage);
        
        // Extra space is added to both the default size and the widget: 80 + 6 = 86 with the base
        // padding.
        extraWidth = extraSpace.width;
        extraHeight = extraSpace.height;
     
        if(defaultWidth > 0)
        {
            // A widget still at 0 first takes the default size, so it ends equal to the default
            // plus the extra space.
            if (widgetRect.width <= 0)
            {
                widgetRect.width = defaultWidth;
            }
            defaultWidth         += extraWidth;
            widgetRect.width += extraWidth;
        }
        
        if(defaultHeight > 0)
        {
            if (widgetRect.height <= 0)
            {
                widgetRect.height = defaultHeight;
            }
            defaultHeight         += extraHeight;
            widgetRect.height += extraHeight;
        }
       
        //A fixed-width widget narrower than its label takes the label's width
        if((widthInChars > 0) && (defaultWidth < labelRect.width))
        {
            // When a fixed width is narrower than the label, the widget keeps the fixed width and
            // the bounds take the label width plus the extra width.
            widgetRect.width = defaultWidth;
            labelRect.width += extraWidth;
            defaultWidth = labelRect.width;
        }
        
        // Lines use their thickness across the line, and the character box plus extra space along
        // it.
        if(itemTypeCode == 8204)
        {
            thickness = ((AbstractVisibleItem)this).getThickness();
            
            if(lineIsVertical())
            {
                //Vertical lines have thickness in terms of width
                defaultWidth = thickness;
                defaultHeight = externalHeight + extraHeight;
            }
            else
            {                   
                //Horizontal lines have thickness in terms of height
                defaultHeight= thickness;
                defaultWidth= externalWidth + extraWidth;
            }
            
            //Thin lines with a size in characters are shortened by 4 pixels
            if(((widthInChars > 0) || (heightInChars > 0)) && (thickness < 4))
            {
                // Lines thinner than 4 pixels that have a character size are shortened by 4 pixels
                // along their length.
                if(lineIsVertical())
                {
                    defaultHeight -= 4;
                }
                else
                {
                    defaultWidth -= 4;
                }
            }
        }

        // Only the bounding width and height are set here; x and y were set at the top.
        boundingRect.width = defaultWidth;
        boundingRect.height = defaultHeight;
    }

    /**
     * Whether the external leading is left out when measuring this item.
     * <p>
     * @return <code>true</code> for items of type 8199 in forms of version
     *         83951616 or later.
     */
    public boolean suppressExternalLeading()
        throws UWIException
    {
        return(isVersionAtLeast(83951616) &&
               (getItemTypeCode() == 8199));
    }
    
    /**
     * Internal method that returns true when the size dimensioning indicates that
     * this item ought to be considered a vertical line.
     * 
     * @return boolean true when this line item has a height and no width.
     */
    private boolean lineIsVertical()
        throws UWIException
    {
        // A line with a size height and no positive size width is vertical. Every other line,
        // including one with no size at all, is horizontal.
        return((getSizeOptionHeight() > 0) && (getSizeOptionWidth()<=0));
    }
    
    
    /**
     * Returns the extra space required by an item.
     * @param imageFlag Boolean indicating if the item has an image.
     * @return XFDLSize An XFDLSize object containing the width/height measurements
     * @throws UWIException
     */
    private XFDLSize getExtraSpace(boolean imageFlag) throws UWIException
    {
        int h;
        int w;
        int itemTypeCode = getItemTypeCode();
        
        switch (itemTypeCode)
        {
            case 8194:
            case 8203:
            {
                // Types 8194 and 8203 showing an image get a fixed 5-pixel margin instead of the
                // padding.
                if (imageFlag)
                {
                    h = 5;
                    w = 5;
                }
                else
                {
                    h = getPadding() * 2;
                    w = getPadding() * 2;
                }
            }
            break;
            
            // Type 8195 gets no extra space.
            case 8195:
            {
                h = 0;
                w = 0;
            }
            break;
            
            case 8199:
            {
                h = getPadding() * 2;
                w = getPadding() * 2;
                
                /**
                 * Add room for scroll bars that are always shown.
                 */
                if (this instanceof AbstractVisibleItem)
                {
                    // Scroll bars shown always add their thickness: padding 3 with both always
                    // shown gives an extra size of 22 by 22.
                    ScrollBarOption horzScrollArg   = ((AbstractVisibleItem)this).getScrollHoriz();
                    if (horzScrollArg.equals(ScrollBarOption.HorizAlways))
                    {
                        h += SCROLLBAR_HEIGHT;
                    }
                    
                    ScrollBarOption vertScrollArg   = ((AbstractVisibleItem)this).getScrollVert();
                    if (vertScrollArg.equals(ScrollBarOption.VertAlways))
                    {
                        w += SCROLLBAR_WIDTH;
                    }
                }
            }
            break;
            
            // Padding on both sides, 6 by 6 with the base padding.
            default:
                h = getPadding() * 2;
                w = getPadding() * 2;
                break;
        }
        
        return(new XFDLSize(w, h));
    }

    /**
     * Returns the label of the item, or its value if the label is empty.
     * @return A String containing the display value of the cell item
     * @throws UWIException
     */
    private String getCellDisplayValue() throws UWIException
    {
        String dispValue = null;
        
        // Only type 8195 reads the literals; every other type gets null.
        if(getItemTypeCode() == 8195)
        {
            dispValue = getItemFNP().getLiteralByRefEx(null, null, 16408, null, null);
            
            if(dispValue == null || dispValue.length() == 0)
            {
                dispValue = getItemFNP().getLiteralByRefEx(null, null, 16438, null, null);
            }
        }
        
        return dispValue;
    }

    
    /**
     * Computes the geometric size for a listbox
     * @param widthInChars The explicitly set width of the item, if any
     * @param heightInChars The explicitly set height of the item, if any
     * @throws UWIException
     */
    private void computeListSize(int widthInChars, int heightInChars) throws UWIException
    {
        int defaultWidth = 0;
        int defaultHeight = 0;
        
        String labelValue = getLabel();
        
	    XFDLSize cellSize = getCellWidgetWidthAndHeight();
	    naturalWidth      = cellSize.width;
        naturalHeight     = cellSize.height;

	    // The natural size is the cell text size plus padding on both sides, so a widest cell of
	    // 80 gives a natural width of 86.
	    naturalWidth      += (getPadding() * 2);
	    naturalHeight     += (getPadding() * 2);

	    int fullWidth = 0;
	    int fullHeight = 0;
	    XFDLSize labelSize;
	    
	    /**
	     * First we must measure the label
	     */
	    if (isVersionAtLeast(100663296))
	    {
	    	// The label is measured with linespacing 0, unlike in setDefaultItemLocation().
	    	if (this instanceof AbstractVisibleItem)
	    	{
	    		labelSize = getLabelFont().measureLabel(
	    					 BidiInfo.formatBidiString(labelValue, (AbstractVisibleItem)this, true), true, 0);
	    	} 
	    	else 
	    	{
	    		labelSize = getLabelFont().measureLabel(labelValue, true, 0);
	    	}
	    } else 
	    {
	    	labelSize = getLabelFont().measureLabel(labelValue, ((AbstractVisibleItem)this).getLabelBorder(), 0);
	    }
	    labelRect.width = labelSize.width;
	    labelRect.height = labelSize.height;
	    defaultHeight =0;
	    defaultWidth = 0;

	    /**
	     * If the item has designated heights and widths
	     */
	    if(widthInChars > 0 && heightInChars > 0)
	    {            
	        // Character sizes apply only when both width and height are given; otherwise the
	        // natural size is kept.
	        XFDLSize size = getFont().measureBox(widthInChars, heightInChars, false, 0);
	        defaultWidth = size.width  + getPadding() * 2;
	        defaultHeight = size.height + getPadding() * 2;
	    }
	    else
	    {
	        defaultWidth = naturalWidth;
	        defaultHeight = naturalHeight;
	    }
	    
	    
	    /**
	     * The full width is at least the label width
	     */
	    fullWidth = defaultWidth;
	    if(fullWidth < labelRect.width)
	    {
	        fullWidth = labelRect.width;
	    }
	    widgetRect.height = defaultHeight;
	    fullHeight = defaultHeight + labelRect.height;
	    
	    // Newer forms add the padding to the default width again, so a natural width of 86 gives a
	    // widget of 92. Older forms use the full width, which is at least the label width.
	    if (isVersionAtLeast(117441280))
	    {
	        widgetRect.width = (defaultWidth + (getPadding() * 2));
	    }
	    else
	    {
		    widgetRect.width = fullWidth;
	    }
	    /**
	     * Take the greater width of the label and the widget
	     */
	    boundingRect.width = labelRect.width > widgetRect.width ? 
	                         labelRect.width 
	                         : widgetRect.width;
	    
	    // The bounds are the label height plus the widget height, and as wide as the wider of
	    // label and widget.
	    boundingRect.height = fullHeight;
	}

    /**
     * Computes the geometric size for a combobox.
     * @param widthInChars The explicitly set width of the item, if any
     * @param heightInChars The explicitly set height of the item, if any
     * @throws UWIException
     */
    private void computeComboBoxSize(int widthInChars, int heightInChars) throws UWIException
    {
	    int fontHeight = 0;
	    int maxW = 0;
	    int defaultWidth = 0;
	    int defaultHeight = 0;

        // valueWidth stays 0, so without a size the width comes from the widest cell, or from the
        // 10 by 1 box for a calendar.
        int valueWidth = 0;
        
        
        // forced size in width X height format
        int sizeWidth = 0;
        int sizeHeight = 0;
        
        String labelString = getLabel();
        int labelHeight = 0;
        int labelWidth = 0;
        
        if(labelString.length() > 0)
        {
		    XFDLSize labelSize;
		    if (isVersionAtLeast(100663296))
		    {
			    if (this instanceof AbstractVisibleItem)
			    {
			    	labelSize = getLabelFont().measureLabel(
			    				BidiInfo.formatBidiString(labelString, (AbstractVisibleItem)this, true), true, 0);
			    }
			    else
			    {
			    	labelSize = getLabelFont().measureLabel(labelString, true, 0);
			    }
		    }
		    else 
		    {
		    	labelSize = getLabelFont().measureLabel(labelString, ((AbstractVisibleItem)this).getLabelBorder(), 0);
		    }
		    
            labelWidth  = labelSize.width;
            labelHeight = labelSize.height;
        }
        
        fontHeight = getFont().getSingleLineHeight(false);

            XFDLSize size;
		    if (this instanceof ComboBoxItem && ((ComboBoxItem)this).isComboBoxCalendar()) 
		    {
		    	// 	A calendar combo box is sized to 10 chars by 1 line
		    	size = getFont().measureBox(10, 1, false, 0);
		    } 
		    else 
		    {
		    	size = getCellWidgetWidthAndHeight();
		    }
		    naturalWidth = size.width;
		    naturalHeight = size.height;
		    maxW = naturalWidth;
			
		    // naturalWidth and naturalHeight get the padding, but maxW keeps the raw widest cell
		    // width.
		    naturalWidth  += (getPadding() * 2);
		    naturalHeight += (getPadding() * 2);


        // As for lists, a character size applies only when both dimensions are given.
        if(widthInChars > 0 && heightInChars > 0)
        {            
    	    size = getFont().measureBox(widthInChars, heightInChars, false, 0);
    	    sizeWidth = size.width;
    	    sizeHeight = size.height;
        }

        if(sizeWidth > 0)
        {
            /**
             * If a width was specified, use it
             */
            defaultWidth = sizeWidth;
        }
        else
        {
            /**
             * Otherwise use the greater of the value width and the widest
             * cell.
             */
            defaultWidth = valueWidth;
            
            // Padding, two pixels and the drop-down button are then added: a widest cell of 80
            // gives 80 + 6 + 2 + 16 = 104.
            if (defaultWidth<maxW)
            {
                defaultWidth = maxW;
            }
        }
        
        /**
         * Add the padding and the drop-down button.
         */
        defaultWidth += (getPadding()*2) + 2 + POPUP_EXTRAWIDTH;
        
        // Without a size, the height is one line of the item's font, plus padding and the label
        // height.
        if(sizeHeight > 0)
        {
            defaultHeight = sizeHeight;
        }
        else
        {
            defaultHeight = fontHeight;
        }
        
        /**
         * add the padding and the height of the label
         */
        defaultHeight += (getPadding() * 2) + labelHeight;
        
        /**
         * The label is made at least as wide as the widget.
         */
        int defaultWidth2 = 0;
        
        // These steps raise the label width to at least the widget width, so the bounds come out
        // as wide as the wider of the two.
        if(defaultWidth < labelWidth)
        {
            defaultWidth2 = labelWidth;
        }
        else
        {
            defaultWidth2 =  defaultWidth;
        }
        
        if(labelWidth < defaultWidth2)
        {
            labelWidth  =  defaultWidth2;
        }
        
        labelRect.width = labelWidth;
	    labelRect.height = labelHeight;

        widgetRect.width = defaultWidth;
        // The widget height is always one font height plus padding, whatever size was given. The
        // bounds take the larger of this and the computed height.
        widgetRect.height  = getFont().getHeight() + (getPadding() * 2);

        /**
         * The bounding width is the greater of the label and the widget.
         */
        boundingRect.width  = labelWidth > defaultWidth 
                              ? labelWidth
                              : defaultWidth;
        
        /**
         * The bounding height is the greater of the computed height and the
         * widget height.
         */
        boundingRect.height = (defaultHeight > widgetRect.height ? defaultHeight : widgetRect.height);
    }
    
    
    /**
     * Computes the geometric size for a popup.
     * @param WidthInChars The explicitly set width of the item, if any
     * @param HeightInChars The explicitly set height of the item, if any
     * @throws UWIException
     */
    private void computePopupSize(int WidthInChars, int HeightInChars) throws UWIException
    {
        int labelWidth = 0;
        int width  = 0; 
        int height  = 0; 

        int maxW  = 0; 

        boolean widthSetExplicitly = false;
	    int defaultWidth = 0;
	    int defaultHeight = 0;
  
        String labelValue = getLabel();

        widgetRect.width = 0;

        XFDLSize cellSize = getCellWidgetWidthAndHeight();
	    naturalWidth      = cellSize.width;
        naturalHeight     = cellSize.height;
        maxW = naturalWidth;
        naturalWidth      += (getPadding() * 2);
        naturalHeight     += (getPadding() * 2);
        
        // Get label width in pixels
        XFDLSize size;
        // The popup measures its label with the item's font, not the label font.
        if (this instanceof AbstractVisibleItem)
        {
        	size = getFont().measureString(BidiInfo.formatBidiString(labelValue, (AbstractVisibleItem)this, true), false, 0);
        	 
        } else {
        	size = getFont().measureString(labelValue, false, 0);
        }
        labelWidth = size.width;

	    // The label width is at least the widest cell and then gets padding, two pixels and the
	    // drop-down button: label 60 and widest cell 80 give 104.
	    if(labelWidth < maxW)
	    {
            labelWidth  = maxW;
        }
        
        labelWidth  += (getPadding() * 2) + 2 + POPUP_EXTRAWIDTH;

        // Without a size width the box is 1 character wide, but the width is then taken from the
        // label width instead.
        if(WidthInChars == Integer.MIN_VALUE)
        {
            widthSetExplicitly = false;
            WidthInChars = 1;
        }
        else
        {
            widthSetExplicitly = true;
		}
		
        if(HeightInChars == Integer.MIN_VALUE)
        {
            HeightInChars = 1;
        }

        // Get height and width in pixels
	    size = getFont().measureBox(WidthInChars, HeightInChars, false, 0);
	    width = size.width;
	    height = size.height;
	    width += (getPadding() * 2) + 2 + POPUP_EXTRAWIDTH;
	    height += getPadding()*2;

        if(widthSetExplicitly == false)
        {
            width = labelWidth;
        }
        defaultWidth = width;
        defaultHeight = height;
        // The label rectangle has no height of its own and is never wider than the popup.
        labelRect.width = (labelWidth < defaultWidth) ? labelWidth : defaultWidth;
        labelRect.height = 0;
        widgetRect.width  = width;
        // The widget height is one font height plus padding, while the bounds use the size height.
        widgetRect.height  = getFont().getHeight() + (getPadding() * 2);
        boundingRect.width  = defaultWidth;
        boundingRect.height = defaultHeight;
    }

    //
    // Multi-item group level functions
    //
    
    /**
     * Returns the list of cells belonging to this item's group.
     */
    public List getCells()
        throws UWIException
    {
        // Cells are looked up by group through the containing list, so the item must be in the
        // FOM.
        verifyIsInFOM();
        return getContainingItemList().getCellGroupTable().getCellList(getGroup(), getItemFNP(), getItemNode(), getXFormsCIP());
    }    
    


    /**
     * Returns the cell item at the given index
     * 
     * @param index The 0-based index of the item to return
     * @return The cell item at the given index
     * @throws UWIException
     */
    public CellItem getCell(int index)
        throws UWIException
    {
        return (CellItem)getCells().get(index);
    }
    
    /**
     * Returns the 0-based index of the cell found by searching for the given
     * SID.
     * @param SID The SID of the item to find
     * @return The 0-based index of the item or -1 if the SID does not correspond
     * to any existing cell.
     * @throws UWIException
     */
    public int indexOfCellBySID(String SID) throws UWIException
    {
        // Null or empty SIDs match nothing.
        if(SID == null || "".equals(SID))
        {
            return -1;
        }
        
        List cells = getCells();
        
        if(cells != null)
        {
            // If the first cell has no SID, no cell is searched by SID, and indexOfCell() falls
            // back to matching by value.
            if(cells.size() <= 0 || ((CellItem)cells.get(0)).getSID() == null)
            {
                return -1;
            }
            
            for(int i = 0; i < cells.size(); i++)
            {
                CellItem cell = (CellItem)cells.get(i);
                
                // Both the SID and the mapped SID match.
                if(SID.equals(cell.getSID()) || SID.equals(cell.getMappedSID()))
                {
                    return i;
                }
            }
        }
        return -1;
    }
    
    
    /**
     * Returns the 0-based index of the cell found by searching for the given
     * value.
     * @param value The value of the item to find
     * @return The 0-based index of the item or -1 if the given value does not
     * correspond to any existing cell.
     * @throws UWIException
     */
    public int indexOfCellByValue(String value) throws UWIException
    {
        List cells = getCells();
        
        if(cells != null)
        {
            for(int i = 0; i < cells.size(); i++)
            {
                CellItem cell = (CellItem)cells.get(i);
                
                // Returns the first cell with an equal value; later cells with the same value are
                // never found.
                if(value.equals(cell.getValue()))
                {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Returns the 0-based index of the cell found by searching for the 
     * given SID; if none is found, the value is searched for instead.
     * <p>
     * @param sidOrValue The SID or value of the desired cell.
     * @throws UWIException
     */
    public int indexOfCell(String sidOrValue)
        throws UWIException
    {
        // A SID match wins over a value match.
        int index = indexOfCellBySID(sidOrValue);
        if(index == -1)
        {
            index = indexOfCellByValue(sidOrValue);
        }
        return index;
    }
    
    
    /**
     * Returns a sorted list of the indexes of the cells specified by this
     * enumeration of SIDs or values.  Entries that match no cell are left
     * out.
     * @throws UWIException
     */
    public List indexOfCells(Enumeration enumeration)
        throws UWIException
    {       
        if(enumeration == null)
        {
            return new ArrayList();
        }
        
        List selectedIndexes = new ArrayList();
        
        while (enumeration.hasMoreElements())
        {
            // Each element must be a String. Two entries that match the same cell both appear in
            // the result.
            int index = indexOfCell((String)enumeration.nextElement());
            
            if (index > -1)
            {
                selectedIndexes.add(new Integer(index));
            }
        }
        
        //Put the indices in ascending order
        Collections.sort(selectedIndexes);
        
        return selectedIndexes;
    }
    
    /**
     * Returns the combined size of the cells of this item: the width is the
     * largest cell width, and the height is the sum of the cell heights.
     */
    private XFDLSize getCellWidgetWidthAndHeight()
        throws UWIException
    {
        // Requires the item to be in the FOM.
        verifyIsInFOM();

        XFDLSize result = new XFDLSize();
        // isLabel stays false once any cell falls back to its value, so later cells are also
        // bidi-formatted as values.
        boolean isLabel = true;
        
        List cellList = this.getContainingItemList().getCellGroupTable().getCellList(getGroup(), getItemFNP(), getItemNode(), getXFormsCIP());

        if(cellList != null)
        {
            int maxW = 0;
            
            for (int i = 0; i < cellList.size(); i++)
            {
                String value = null;
                AbstractMeasurableItem cellItem = (AbstractMeasurableItem)cellList.get(i);
                
                if(getItemTypeCode() == 8205)
                {
                    /**
                     * Use the cell's label, or its value when the label is
                     * empty.
                     */
                    value = cellItem.getLabel();
                    
                    if (value.length() == 0)
                    {
                        value = cellItem.getValue();
                        isLabel = false;
                    }
                }
                else
                {
                    /**
                     * Other item types use the cell's value.
                     */
                    value = cellItem.getValue();
                    isLabel = false;
                }
                
                /**
                 * Measure the string using this item's font.
                 */
                XFDLSize cellSize;
                if (this instanceof AbstractVisibleItem)
                {
                	cellSize = getFont().measureString(BidiInfo.formatBidiString(value, (AbstractVisibleItem)this, isLabel), false, 0);	
                } else {
                	cellSize = getFont().measureString(value, false, 0);	
                }
                
                int cellW = cellSize.width; 
                int cellH = cellSize.height;
        
                // Heights add up and widths take the maximum: cells of 40, 70 and 55 wide, each 15
                // high, give 70 by 45.
                result.height += cellH;
                
                if(maxW < cellW)
                {
                    maxW =  cellW;
                }
            }
            
            /**
             * The width is the width of the widest cell.
             */
            result.width = maxW;
        }
        
        return result;
    }
    
    //
    // Other interesting values
    //
    /**
     * Returns the list this item was added to.
     */
    public MeasurableItemList getContainingItemList()
    {
        verifyIsInFOM();
        return containingList;
    }

    
    /**
     * Returns the toolbar SID of the containing item list.
     */
    public String getContainingToolbarSID()
    {
        verifyIsInFOM();
        return getContainingItemList().getContainingToolbarSID();
    }
    

    //
    // Input and output geometry methods
    //
    public int getBoundingHeight()
    {
        return boundingRect.height;
    }
    
    public void setBoundingHeight(int newHeight)
    {
        boundingRect.height = newHeight;
    }
    
    public int getBoundingWidth()
    {
        return boundingRect.width;
    }

    public void setBoundingWidth(int newWidth)
    {
        boundingRect.width = newWidth;
    }

    public int getBoundingY()
    {
        return boundingRect.y;
    }

    public void setBoundingY(int newY)
    {
        boundingRect.y = newY;
    }
    
    public int getBoundingX()
    {
        return boundingRect.x;
    }

    public void setBoundingX(int newX)
    {
        boundingRect.x = newX;
    }
    
    public Rectangle getBoundingRect()
    {
        // Returns a copy, so changing it does not move the item. getLabelRect() and
        // getWidgetRect() return the live rectangles instead.
        return new Rectangle(boundingRect);
    }

    
    public int getLabelHeight()
    {
        return labelRect.height;
    }
    
    public int getLabelWidth()
    {
        return labelRect.width;
    }

    public int getLabelY()
    {
        return labelRect.y;
    }

    public void setLabelY(int newY)
    {
        labelRect.y = newY;
    }

    public int getLabelX()
    {
        return labelRect.x;
    }

    public void setLabelX(int newX)
    {
        labelRect.x = newX;
    }

    public Rectangle getLabelRect()
    {
        return labelRect;
    }

    
    public int getWidgetHeight()
    {
        return widgetRect.height;
    }
    
    public void setWidgetHeight(int newHeight)
    {
        widgetRect.height = newHeight;
    }

    public int getWidgetWidth()
    {
        return widgetRect.width;
    }

    public void setWidgetWidth(int newWidth)
    {
        widgetRect.width = newWidth;
    }

    public int getWidgetY()
    {
        return widgetRect.y;
    }

    public void setWidgetY(int newY)
    {
        widgetRect.y = newY;
    }

    public int getWidgetX()
    {
        return widgetRect.x;
    }

    public void setWidgetX(int newX)
    {
        widgetRect.x = newX;
    }

    public Rectangle getWidgetRect()
    {
        return widgetRect;
    }

    /**
     * There is no image here. Subclasses that have one report its size, which
     * setDefaultItemLocation() and calculateDynamicHeight() use.
     */
    public int getImageWidth()
    {
        return 0;
    }

    public int getImageHeight()
    {
        return 0;
    }
    
    /**
     * Returns the next item in the FOM's root-item list.
     */
    public AbstractMeasurableItem getNextRootItem()
    {
        return nextRootItem;
    }


    /**
     * Sets the next item in the FOM's root-item list.
     */
    public void setNextRootItem(AbstractMeasurableItem nextRootItem)
    {
        // Setting one link does not update the other item, so callers keep both directions in
        // step.
        this.nextRootItem = nextRootItem;
    }
    
    /**
     * Returns the previous item in the FOM's root-item list.
     */
    public AbstractMeasurableItem getPrevRootItem()
    {
        return prevRootItem;
    }

    
    /**
     * Sets the previous item in the FOM's root-item list.
     */
    public void setPrevRootItem(AbstractMeasurableItem prevRootItem)
    {
        this.prevRootItem = prevRootItem;
    }

    
    //
    // Metrics-related methods
    //
    
    /**
     * Returns the controller item of this item's controller row.
     * @return The controller item, or <code>null</code> if this item is not
     * in a controller row.
     */
    public AbstractControllerItem getController()
    {
        // Only items in a controller row have a controller; every item that is not an XForms item
        // gets null.
        if (controllerRow != null)
        {
            return controllerRow.getControllerItem();
        }
        return null;
    }
    
    /**
     * Whether a tab index should be generated for this item; false by
     * default.
     */
    public boolean isTabbable()
        throws UWIException
    {
        return false;
    }
    
    /**
     * Returns the build order of this item.
     * @return -1 when the build order was never set, otherwise the build
     *         order ID.
     */
    public int getBuildOrder()
    {
        return buildOrder;
    }
    
    /**
     * Whether this item has an image; false by default.
     */
    public boolean hasImage()
    {
        return false;
    }
    
    /**
     * Whether this item is a signature button.
     * @throws UWIException
     */
    public boolean isSignatureButton()
        throws UWIException
    {
        // Only items of type 8194 whose type is "signature" count.
        return(getItemTypeCode() == 8194 &&
               getType().equals("signature"));
    }
    

    
    /**
     * Signature engine identifiers.
     */
    public static int SE_ClickWrap = 0;
    public static int SE_CryptoAPI = 1;
    public static int SE_Entrust = 2;
    public static int SE_Generic_RSA = 3;
    public static int SE_HMAC_ClickWrap = 4;
    public static int SE_Netscape = 5;
    public static int SE_SignaturePad = 6;
    public static int SE_Silanis = 7;
    public static int SE_Number_Of_Engines = 8;
    public static int SE_None = 9;
    
    /** The map of signature engine names to their identifiers */
    private static Map engines = new HashMap();
    
    static {
        engines.put("clickwrap", new Integer(SE_ClickWrap));
        engines.put("cryptoapi", new Integer(SE_CryptoAPI));
        engines.put("entrust", new Integer(SE_Entrust));
        engines.put("generic rsa", new Integer(SE_Generic_RSA));
        engines.put("hmac-clickwrap", new Integer(SE_HMAC_ClickWrap));
        engines.put("netscape", new Integer(SE_Netscape));
        engines.put("signaturepad", new Integer(SE_SignaturePad));
        engines.put("silanis", new Integer(SE_Silanis));
    }
    
    /**
     * Determine which signature engine this item is using.  If it's
     * not a signature button, then just return SE_None.
     * @throws UWIException
     */
    public int getSignatureEngine()
        throws UWIException
    {
        if (!isSignatureButton())
        {
            return SE_None;
        }
        
        /**
         * The engine is named by an <code>engine="..."</code> part of the
         * signature format option.
         */
        FormNodeP itemFNP = getItemFNP();
        FormNodeP signFormatFNP = itemFNP.dereference(
                                null,
                                16460,
                                65536);
        
        String engineText = null;
        if (signFormatFNP != null)
        {
            String signFormatText = signFormatFNP.getLiteral();
            
            if (signFormatText != null)
            {
                /**
                 * Break the format into parts separated by semicolons, and
                 * then look for one that has the prefix "engine=".
                 */
                String[] signFormatParts = signFormatText.split(";");
                for (int i = 0; i < signFormatParts.length; i++)
                {
                    // Parts are trimmed and lower-cased before matching, so ` Engine="CryptoAPI"`
                    // yields "cryptoapi".
                    String part = signFormatParts[i].trim().toLowerCase();
                    if (part.startsWith("engine=\""))
                    {
                        // The prefix is removed and the last character, normally the closing
                        // quote, is dropped. Only the first engine part is used.
                        engineText = part.substring("engine=\"".length(), part.length()-1);
                        break;
                    }
                }
            }
        }
        
        /**
         * Without an engine specification the engine defaults to
         * "Generic RSA"; an unknown engine gives SE_None.
         */
        if (engineText == null)
        {
            return SE_Generic_RSA;
        }
        else
        {
            Integer value = (Integer)engines.get(engineText);
            if (value == null)
            {
                // An unknown engine name gives SE_None.
                return SE_None;
            }
            else
            {
                return value;
            }
        }
    }
    
    /**
     * Dumps the bounding (B), label (L), and widget (W) rectangles of this
     * item to the specified writer.
     */
    public void dump(OutputStreamWriter osw, String indent)
        throws IOException
    {
        super.dump(osw, indent);
        FOMFacilityLogger.dumpRect(osw, " B", boundingRect);
        FOMFacilityLogger.dumpRect(osw, " L", labelRect);
        FOMFacilityLogger.dumpRect(osw, " W", widgetRect);
        
        // positioningHelper and placementAction exist only for items built with the FOM
        // constructor.
        positioningHelper.dump(osw, (new StringBuffer()).append(indent).append("    ").toString());
        
        osw.write("\n" + indent + "... placement order: " + placementAction.getPositioningOrder());
    }
            
    /**
     * Adds a positioning dependency of this item on the given items.
     * <p>
     * @param  metrics         The metrics of this item that depend on the
     *                         dependees.
     * @param  dependees       The items this item depends on.
     * @param  dependeeMetrics The metrics of the dependees that are
     *                         depended on.
     * @param  action          The action to run when the dependency changes.
     */
    public void addPositioningDependency(int metrics,
                                         List dependees,
                                         int dependeeMetrics,
                                         Action action)
    {
        // Each positioning method checks that the item is in the FOM before reaching
        // positioningHelper.
        verifyIsInFOM();
        positioningHelper.addPositioningDependency(metrics, dependees, dependeeMetrics, action);
    }
    
    
    public void addPositioningDependency(int metrics,
                                         Positionable dependee,
                                         int dependeeMetrics,
                                         Action action)
    {
        verifyIsInFOM();
        positioningHelper.addPositioningDependency(metrics, dependee, dependeeMetrics, action);
    }
    
    
    public void addPositioningDependent(Action action, int dependencies)
    {
        verifyIsInFOM();
        positioningHelper.addPositioningDependent(action, dependencies);
    }
    
    
    public void removePositioningDependent(Action action, int dependencies)
    {
        verifyIsInFOM();
        positioningHelper.removePositioningDependent(action, dependencies);
    }
    
    
    /**
     * Generates the placement continuations caused by a change of this
     * item's bounding rectangle.
     * <p>
     * @param originalBoundingRect - The rectangle for this item's position
     *                    <strong>before</strong> running its layout method.
     * @param newBoundingRect  - The rectangle for the object's position
     *                    <strong>after</strong> running its layout method.
     */    
    public void generatePlacementContinuationList(Rectangle originalBoundingRect, Rectangle newBoundingRect, List continuations)     
    {
        verifyIsInFOM();
        positioningHelper.generatePlacementContinuationList(originalBoundingRect, newBoundingRect, continuations);
    }
    
    
    public void generateSizingContinuationList(Rectangle originalBoundingRect, Rectangle newBoundingRect, List continuations)
    {
        verifyIsInFOM();
        positioningHelper.generateSizingContinuationList(originalBoundingRect, newBoundingRect, continuations);
    }

    
    public AbstractChangeResponse generateChangeResponse(Positionable item, Rectangle originalBoundingRect, Rectangle originalLabelRect, Rectangle originalWidgetRect) throws UWIException
    {
        verifyIsInFOM();
        return positioningHelper.generateChangeResponse(item, originalBoundingRect, originalLabelRect, originalWidgetRect);
    }
}
