/*
 * Models a form item that controls a grouped or repeated set of child items, built from what
 * getXFormsCIP() reports about the controller's node. The first constructor walks the controlled
 * nodes set by set through ControlledItemNodeIterator, creates a measurable item for each one,
 * groups them into ControllerRow objects, and registers a SizingAction that depends on those rows.
 * Layout runs place() and then size(), which derive the widget, label and bounding rectangles from
 * the rows and the padding options. Tab order is answered by createTabLists and the next,
 * previous, first and last methods, which branch on the controller type. Active, display and
 * visible changes are pushed down to row elements through ItemIterator.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ZenmeZa.xforms.XFormsInstanceNode;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.OptionSet;
import com.ibm.form.webform.translator.fom.OptionSource;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ChangeResponseList;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.option.changepropagation.ActiveChangePropagator;
import com.ibm.form.webform.translator.fom.option.changepropagation.DisplayChangePropagator;
import com.ibm.form.webform.translator.fom.option.changepropagation.VisibleChangePropagator;
import com.ibm.form.webform.translator.fom.positioning.Positionable;
import com.ibm.form.webform.translator.fom.positioning.SizingAction;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Base for controller items. The rows list is filled only by the constructor that takes a
 * FOMContext, and several methods here need at least one row to exist.
 */
public abstract class AbstractControllerItem extends AbstractVisibleItem {

    /**
     * Read once from getXFormsCIP() for the item node, or 0 when there is none; the third
     * constructor leaves it at 0. Types 4 and 5 take the group branches below and types 6 and 7
     * take the table branches.
     */
    private int controllerType;
    /**
     * Tab entry and exit items filled by createTabLists: one per set for types 6 and 7, and at
     * most one overall for types 4 and 5.
     */
    private Vector firstList = new Vector();
    private Vector lastList = new Vector();
    /**
     * Effective row padding after setRowpaddingOption has applied its range and version checks,
     * not the raw option value.
     */
    private int rowpaddingOption;
    private String firstOption;
    private String lastOption;
    /**
     * ControllerRow objects in row-number order, so row n is at index n - 1 (see getRow).
     */
    private List rows = new ArrayList();
    /**
     * Created only at the end of createControlledItems, so it stays null for items built by the
     * other two constructors.
     */
    private SizingAction sizingAction;
    /**
     * Label rectangle captured at the end of place(). adjustLabelWidth widens the label from this
     * copy, so repeated sizing never compounds an earlier widening.
     */
    private Rectangle unadjustedLabelRect;

    /**
     * Snapshots taken before a layout pass so size() can compare old and new geometry. size()
     * resets them to null, and a size() that runs without a preceding place() takes its own
     * snapshots.
     */
    Rectangle originalBoundingRect = null;
    Rectangle originalLabelRect = null;
    Rectangle originalWidgetRect = null;

	/**
	 * Inheritee classes for change propagation, loaded by name on first use and then reused by
	 * every instance.
	 */
	static Class activeChangeInheriteeClass;
	static Class displayChangeInheriteeClass;
	static Class visibleChangeInheriteeClass;



    /**
     * Full constructor: reads the options, then builds the controlled items and rows. The
     * controller type must be known before setOptions, because the row padding default depends on
     * it.
     */
    AbstractControllerItem(FormNodeP itemFNP,
            Positionable positioningPredecessor, MeasurableItemList targetList,
            FOMContext fomContext)
            throws UWIException {
        super(itemFNP, positioningPredecessor, targetList, fomContext);
        // A missing getXFormsCIP() leaves the type at 0. createTabLists then does nothing, and the
        // navigation methods return null.
        controllerType = getXFormsCIP() != null ? getXFormsCIP().getControllerType(getItemNode()) : 0;
        setOptions();
        createControlledItems(fomContext);
    }

    /**
     * Builds the controller without creating child items or rows, so getRow, size() and the change
     * handlers that reach row 1 are not usable on such an instance.
     */
    AbstractControllerItem(FormNodeP controllerFNP,
                           int formVersion, String formLocale)
            throws UWIException {
        super(controllerFNP, formVersion, formLocale);
        controllerType = getXFormsCIP() != null ? getXFormsCIP().getControllerType(getItemNode()) : 0;
        setOptions();
    }

    /**
     * The controller type is never read here, so it stays 0 and row padding falls back to 0 when
     * the raw value is rejected.
     */
    public AbstractControllerItem(OptionSource optionSource, int itemTypeCode,
            int formVersion, String formLocale)
            throws UWIException {
        super(optionSource, itemTypeCode, formVersion, formLocale);
        setOptions();
    }

    /**
     * Pulls the first, last and rowpadding options from the source and passes each one through its
     * setter, so the version and range checks apply. Without a source the fields keep the reset
     * values set just below.
     */
    private void setOptions() throws UWIException {
        // Reset first so an item with no source ends with a sentinel padding and null first and
        // last options.
        rowpaddingOption = Integer.MIN_VALUE;
        firstOption = null;
        lastOption = null;

        if (getSource() != null) {
            OptionSet options = getOptions();

            setFirstOption(options.pullStringOption("first"));

            setLastOption(options.pullStringOption("last"));

            setRowpaddingOption(options.pullIntOption("rowpadding"));
        }
    }

    /**
     * Turns the controller's controlled nodes into measurable items grouped into rows. Each item
     * is positioned after the previous item in its row, and the first item of a row is positioned
     * after the row itself. For item type 8214, a new row starts whenever the node's set index
     * passes the current row number. Otherwise every item goes into a single row.
     */
    private void createControlledItems(FOMContext fomContext)
            throws UWIException {
        Node controllerNode = Singletons.omUtils().convertToNode(getItemFNP());
        ControlledItemNodeIterator itemIterator = new ControlledItemNodeIterator(
                controllerNode, getXFormsCIP());
        ControllerRow currentRow = null;
        List rowItems = null;
        int prevRowNumber = 0;
        Positionable itemPositioningPredecessor;
        AbstractMeasurableItem controlledItem;
        // The iterator yields null when it is exhausted, and that null is what ends the outer
        // loop.
        Node controlledNode = (Node) itemIterator.next();
        FormNodeP controlledFNP = null;
        // The controller is the predecessor until the first row exists; that row then replaces it.
        itemPositioningPredecessor = this;

        while (true) {

            // Skips controlled nodes whose ref code is not a measurable item type, so they never
            // get an item or a row.
            while (controlledNode != null) {
                controlledFNP = Singletons.omUtils().convertToFormNodeP(controlledNode);

                if (AbstractItem.isMeasurableItemType(controlledFNP
                        .getRefCode())) {
                    break;
                }

                controlledNode = (Node) itemIterator.next();
            }

            // Example for type 8214 with 2 sets of 3: the nodes at (1,1), (1,2) and (1,3) go into
            // row 1. At (2,1) the set index 2 is greater than 1, so row 1 is finished and row 2 is
            // started.
            boolean atNewRow = false;

            // The first measurable node always opens row 1, and that guarantees rowItems is
            // non-null before the first add.
            if (prevRowNumber == 0) {
                atNewRow = true;
            } else if (controlledNode != null) {
                if (getItemTypeCode() == 8214) {
                    atNewRow = getXFormsCIP().getIndexInSet(controlledNode) > prevRowNumber;
                }
            }

            // Both the end of the nodes and a row boundary must hand the collected items to the
            // current row. Only the end stops the loop.
            if (controlledNode == null || atNewRow) {
                // With no measurable nodes at all, nothing was collected, so no row is finished
                // and rows stays empty.
                if (prevRowNumber > 0) {
                    currentRow.setRowItems(rowItems, fomContext);
                }

                if (controlledNode == null) {
                    break;
                }

                // The row number is incremented before the row is built, so rows are numbered from
                // 1 and match their position in the list plus one.
                rows.add(currentRow = new ControllerRow(this,
                        ++prevRowNumber, fomContext));
                itemPositioningPredecessor = currentRow;
                rowItems = new ArrayList();
            }

            // Items are added to the containing item list, not to the row. The row only receives
            // them through setRowItems.
            controlledItem = ItemFactory.createMeasurableItem(
                    controlledFNP,
                    itemPositioningPredecessor,
                    getContainingItemList(),
                    fomContext);
            rowItems.add(controlledItem);
            itemPositioningPredecessor = controlledItem;

            controlledNode = (Node) itemIterator.next();
        }

        // The sizing action takes the next positioning order from the context and is made
        // dependent on every row, so it runs after the rows are positioned.
        sizingAction = new SizingAction(this, fomContext.getNextPositioningOrder());
        addPositioningDependency(12, rows,
                15, sizingAction);
    }

    public boolean isController()
    {
        return true;
    }

    public SizingAction getSizingAction() {
        return sizingAction;
    }

    /**
     * Re-reads rowpadding from the source through the same validation as construction. The
     * placement action is queued only when the effective value changes; for example, raw 5 and
     * then raw 5 again queues nothing. The response is always NullChangeResponse.T.
     */
    public AbstractChangeResponse handleRowPaddingChange(List positioningActions) throws UWIException {
        int originalValue = getRowPadding();
        setRowpaddingOption(OptionSet.readIntOption(getSource(), "rowpadding"));

        int newValue = getRowPadding();

        if (newValue != originalValue) {
            positioningActions.add(placementAction);
        }

        return NullChangeResponse.T;
    }

    public int getRowPadding() {
        return rowpaddingOption;
    }

    /**
     * Accepts raw values of -2 and above, but only when FOMUtils allows option 16534 for this form
     * version and item type. Anything else, such as -3 or a version that rejects the option,
     * becomes the default of 1 for controller type 6 and 0 for every other type.
     */
    public void setRowpaddingOption(int rowPaddingRawValue) throws UWIException {
        rowpaddingOption = Integer.MIN_VALUE;

        if (rowPaddingRawValue >= -2 &&
                FOMUtils.isValidOption(getFormVersion(),
                                        getItemTypeCode(),
                                        16534)) {
            rowpaddingOption = rowPaddingRawValue;
        } else {
            if (controllerType == 6) {
                rowpaddingOption = 1;
            } else {
                rowpaddingOption = 0;
            }
        }
    }

    /**
     * Runs the inherited handling, then propagates the active change to row elements that are
     * instances of the active inheritee class. When any child responds, both responses are
     * combined and row 1's sizing action is queued. This needs at least one row, because getRow(1)
     * throws on an empty rows list.
     */
    public AbstractChangeResponse handleActiveChange(List positioningActions)
            throws UWIException {
        AbstractChangeResponse response = super.handleActiveChange(positioningActions);

        // The class is looked up by name only while the static field is null, and later calls
        // reuse the cached Class.
        ActiveChangePropagator changePropagator = new ActiveChangePropagator(
                new ItemIterator(
                	activeChangeInheriteeClass == null ?
                		(activeChangeInheriteeClass = loadClass("com.ibm.form.webform.translator.fom.option.changepropagation.ActiveChangeInheritee")) :
                		activeChangeInheriteeClass),
                positioningActions);
        AbstractChangeResponse childResponses = changePropagator.propagateChanges();

        if (childResponses != NullChangeResponse.T) {
            response = new ChangeResponseList(response, childResponses);
            positioningActions.add(getRow(1).getSizingAction());
        }

        return response;
    }

    /**
     * Children are told about a display change only when this item's own handling produced a real
     * response. Unlike the active and visible handlers, no row sizing action is queued here.
     */
    public AbstractChangeResponse handleDisplayChange(List positioningActions)
            throws UWIException {
        AbstractChangeResponse response = super.handleDisplayChange(positioningActions);

        if (response != NullChangeResponse.T) {
            DisplayChangePropagator changePropagator =
                    new DisplayChangePropagator(
                            new ItemIterator(
                            	displayChangeInheriteeClass == null ?
                            		(displayChangeInheriteeClass = loadClass("com.ibm.form.webform.translator.fom.option.changepropagation.DisplayChangeInheritee")) :
                            		displayChangeInheriteeClass),
                            positioningActions);
            response = new ChangeResponseList(response,
                    changePropagator.propagateChanges());
        }

        return response;
    }

    /**
     * Same pattern as handleActiveChange, using the visible inheritee class. A child response also
     * queues row 1's sizing action.
     */
    public AbstractChangeResponse handleVisibleChange(List positioningActions)
            throws UWIException {
        AbstractChangeResponse response = super.handleVisibleChange(positioningActions);

        VisibleChangePropagator changePropagator =
                new VisibleChangePropagator(
                        new ItemIterator(
                        	visibleChangeInheriteeClass == null ?
                        		(visibleChangeInheriteeClass = loadClass("com.ibm.form.webform.translator.fom.option.changepropagation.VisibleChangeInheritee")) :
                        		visibleChangeInheriteeClass),
                        positioningActions);
        AbstractChangeResponse childResponses = changePropagator.propagateChanges();

        if (childResponses != NullChangeResponse.T) {
            response = new ChangeResponseList(response, childResponses);
            positioningActions.add(getRow(1).getSizingAction());
        }

        return response;
    }

    public String getFirstOption() {
        return firstOption;
    }

    /**
     * Keeps the raw value only when option 16520 is valid for the form version and item type, and
     * null otherwise. The last option uses the same rule with option 16521.
     */
    public void setFirstOption(String rawFirstOption) throws UWIException {
        firstOption = null;

        if (FOMUtils.isValidOption(getFormVersion(),
                getItemTypeCode(),
                16520)) {
            firstOption = rawFirstOption;
        }
    }

    public String getLastOption() {
        return lastOption;
    }

    public void setLastOption(String rawLastOption) throws UWIException {
        lastOption = null;

        if (FOMUtils.isValidOption(getFormVersion(),
                getItemTypeCode(),
                16521)) {
            lastOption = rawLastOption;
        }
    }

    /**
     * Returns the visible item for the node when that item exists in the containing list and
     * reports itself tabbable, and null otherwise. It also returns null before the item is in the
     * FOM.
     */
    private AbstractVisibleItem isTabbable(Node testNode)
            throws UWIException {
        AbstractVisibleItem returnItem = null;
        AbstractMeasurableItem misItem = null;

        if (isInFOM()) {
            FormNodeP testFNP = Singletons.omUtils().convertToFormNodeP(testNode);
            StringHolder sidHolder = new StringHolder();

            // Only the fourth holder is requested. It receives the node's SID, which is used to
            // find the already-built item.
            testFNP.getInfoEx(null, null, null, sidHolder, null);

            misItem = getContainingItemList().getItemBySID(sidHolder.value);

            returnItem = misItem instanceof AbstractVisibleItem ? (AbstractVisibleItem) misItem :
                    null;

            if (returnItem != null && !returnItem.isTabbable()) {
                returnItem = null;
            }
        }

        return returnItem;
    }

    /**
     * Finds the tab entry item (doFirst) or exit item of the given set, and returns null when the
     * set has no first controlled node.
     */
    private AbstractVisibleItem getItemByRepeatIndex(int repeatIndex,
            boolean doFirst) throws UWIException {
        AbstractVisibleItem returnItem = null;
        Node firstSetItem = getXFormsCIP() != null ? getXFormsCIP().getControlled(getItemNode(), repeatIndex, 1, true) : null;

        if (firstSetItem == null) {
            return null;
        }

        // For group types the set's first controlled node is the only candidate, and the first and
        // last options are ignored.
        if (controllerType == 5 ||
                controllerType == 4) {
            returnItem = isTabbable(firstSetItem);
        } else {
            // For table types, the first or last option names a neighbour of the set's first item.
            // That neighbour is used when it resolves to a tabbable item.
            String optionValue = doFirst ? getFirstOption() : getLastOption();

            if (optionValue != null) {
                Node neighbourNode = getXFormsCIP() != null ? getXFormsCIP().getNeighbour(firstSetItem, optionValue) : null;

                if (neighbourNode != null) {
                    returnItem = isTabbable(neighbourNode);
                }
            }

            // Fallback scan over the row positions. With doFirst it probes indices 1 up to the row
            // size and stops at the first tabbable item; otherwise it probes downward from the row
            // size.
            if (returnItem == null) {
                int maxRowIndex = getXFormsCIP() != null ? getXFormsCIP().getRowSize(firstSetItem) : 0;
                int currentRowIndex = doFirst ? 0 : maxRowIndex + 1;

                while (returnItem == null &&
                        (doFirst ? currentRowIndex++ < maxRowIndex :
                        currentRowIndex-- > 0)) {
                    Node currentItemNode = getXFormsCIP() != null ? getXFormsCIP().getControlled(getItemNode(), repeatIndex, currentRowIndex, true) : null;

                    if (currentItemNode != null) {
                        returnItem = isTabbable(currentItemNode);
                    }
                }
            }
        }

        return returnItem;
    }

    /**
     * Fills firstList and lastList. It only appends and never clears them, and a controller type
     * of 0 or below adds nothing.
     */
    public void createTabLists() throws UWIException {
        if (controllerType > 0) {
            // Stays 1 when there is no first controlled node, so the loops below still probe set
            // 1.
            int setSize = 1;
            Node firstSetItem = getXFormsCIP() != null ? getXFormsCIP().getControlled(getItemNode(), 1, 1, true) : null;

            if (firstSetItem != null) {
                setSize = getXFormsCIP() != null ? getXFormsCIP().getSetSize(firstSetItem) : 0;
            } 
            // A first item whose reported set size is 0 is still treated as one set.
            if (firstSetItem != null && setSize == 0) {
                setSize = 1;
            } 

            // Table types record entry and exit items for every set. Example: with 3 sets, up to 3
            // items are added to each list, and sets with no tabbable item add nothing.
            if (controllerType == 6 ||
                    controllerType == 7) {
                for (int i = 1; i <= setSize; i++) {
                    AbstractVisibleItem firstItem = getItemByRepeatIndex(i,
                            true);
                    AbstractVisibleItem lastItem = getItemByRepeatIndex(i,
                            false);

                    if (firstItem != null) {
                        firstList.add(firstItem);
                    }

                    if (lastItem != null) {
                        lastList.add(lastItem);
                    }
                }
            }

            else if (controllerType == 5 ||
                    controllerType == 4) {
                // Group types add only the entry of set 1 and the exit of the last set.
                AbstractVisibleItem firstItem = getItemByRepeatIndex(1, true);
                AbstractVisibleItem lastItem = getItemByRepeatIndex(setSize,
                        false);

                if (firstItem != null) {
                    firstList.add(firstItem);
                }

                if (lastItem != null) {
                    lastList.add(lastItem);
                }
            }

        }
    }

    /**
     * A set counts as relevant when it has no controlled items, when a controlled item has no
     * bound instance node, or when any bound instance node reports relevant. Only item types 8214
     * and 8215 look past row position 1; the others decide on the first item alone.
     */
    public boolean getSetRelevant(int setIndex) throws UWIException {
        int currentRowIndex = 1;
        Node childNode = getXFormsCIP() != null ? getXFormsCIP().getControlled(getItemNode(), setIndex, currentRowIndex, true) : null;

        // An empty set is treated as relevant rather than hidden.
        if (childNode == null) {
            return true;
        }

        boolean controllerContainsValidSetInstance = false;
        XFormsInstanceNode rowInstanceNode;

        while (childNode != null) {
            rowInstanceNode = null;

            // Each binding is released in the finally block whether or not getRelevant throws, so
            // no instance node is held past one iteration.
            try {
                rowInstanceNode = getXFormsCIP() != null ? getXFormsCIP().getBinding(childNode) : null;

                if (rowInstanceNode != null) {
                    controllerContainsValidSetInstance = rowInstanceNode.getRelevant();
                } else {
                    controllerContainsValidSetInstance = true;
                }
            } finally {
                if (rowInstanceNode != null) {
                    ((IFSObject) rowInstanceNode).release();
                    rowInstanceNode = null;
                }
            }

            if (controllerContainsValidSetInstance) {
                break;
            }

            // Moves along the row until the processor returns null for the next position, which
            // ends the while loop with the last result, false.
            if (getItemTypeCode() == 8214 ||
                    getItemTypeCode() ==
                    8215) {
                currentRowIndex++;
                childNode = getXFormsCIP() != null ? getXFormsCIP().getControlled(getItemNode(), setIndex, currentRowIndex, true) : null;
            } else {
                break;
            }
        }

        return controllerContainsValidSetInstance;
    }

    /**
     * Relevant when any set is relevant. For item type 8214 the set count comes from the first
     * controlled node, so a controller with no controlled nodes returns false. Every other type
     * checks set 1 only, and that set returns true when it is empty.
     */
    public boolean getRelevant() throws UWIException {
        int setSize = 0;

        if (getItemTypeCode() == 8214) {
            if (getXFormsCIP() != null)
            {
                Node firstSetItem = getXFormsCIP().getControlled(getItemNode(), 1, 1, true);

                if (firstSetItem != null)
                    setSize = getXFormsCIP().getSetSize(firstSetItem);
            }
        } else {
            setSize = 1;
        }

        // Checks sets from 1 upward and returns as soon as one is relevant.
        for (int i = 1; i <= setSize; i++) {
            if (getSetRelevant(i)) {
                return true;
            }
        }

        return false;
    }

    public Vector getFirstList() {
        return firstList;
    }

    public Vector getLastList() {
        return lastList;
    }

    public int getControllerType() {
        return controllerType;
    }

    /**
     * Dispatches on the controller type to the group or table walk. Any other type, or a null
     * current item, yields null.
     */
    public AbstractVisibleItem getNextItem(AbstractVisibleItem currItem,
            boolean considerFLONext, Page itemList) throws UWIException

    {
        AbstractVisibleItem returnItem = null;

        if (currItem == null) {
            return null;
        }

        // This local shadows the field with the same value.
        int controllerType = getControllerType();

        if (controllerType == 5 ||
                controllerType == 4) {
            returnItem = getGroupItemNext(currItem, itemList);
        }

        else if (controllerType == 6 ||
                controllerType == 7) {
            returnItem = getTableItemNext(currItem, considerFLONext, itemList);
        }

        return returnItem;
    }

    public AbstractVisibleItem getPrevItem(AbstractVisibleItem currItem,
            boolean considerFLOPrev, Page itemList) throws UWIException {
        AbstractVisibleItem returnItem = null;

        if (currItem == null) {
            return null;
        }

        int controllerType = getControllerType();

        if (controllerType == 5 ||
                controllerType == 4) {
            returnItem = getGroupItemPrev(currItem, itemList);
        }

        else if (controllerType == 6 ||
                controllerType == 7) {
            returnItem = getTableItemPrev(currItem, considerFLOPrev, itemList);
        }

        return returnItem;
    }

    /**
     * Steps to the next sibling form node and accepts it only when it can have focus, is found in
     * the page by SID, and has this controller as its own controller. Otherwise the result is
     * null.
     */
    private AbstractVisibleItem getGroupItemNext(AbstractVisibleItem currItem,
            Page itemList) throws UWIException {
        AbstractVisibleItem returnItem = null;
        // Group navigation follows the form's node order, not the set and row indices used for
        // tables.
        FormNodeP nextItem = currItem.getItemFNP().getNext();

        if ((nextItem != null) && FOMUtils.canHaveFocus(nextItem)) {
            returnItem =  (AbstractVisibleItem) itemList.getItemBySID(nextItem.getIdentifier());
        }

        if (returnItem != null) {
            AbstractControllerItem returnItemController = returnItem.getController();

            // Controllers are matched by SID, so an item that belongs to another controller or to
            // none ends the group walk.
            if (returnItemController == null || !getSID().equals(returnItemController.getSID())) {
                returnItem = null;
            }
        }

        return returnItem;
    }

    private AbstractVisibleItem getGroupItemPrev(AbstractVisibleItem currItem,
				   Page itemList) throws UWIException {
        AbstractVisibleItem returnItem = null;
        FormNodeP prevItem = currItem.getItemFNP().getPrevious();

        if ((prevItem != null) && FOMUtils.canHaveFocus(prevItem)) {
            returnItem = (AbstractVisibleItem) itemList.getItemBySID(prevItem.getIdentifier());
        }

        if (returnItem != null) {
            AbstractControllerItem returnItemController = returnItem.getController();

            if (returnItemController == null || !getSID().equals(returnItemController.getSID())) {
                returnItem = null;
            }
        }

        return returnItem;
    }

    /**
     * Tab-forward within a table controller. It moves along the current row until the set's exit
     * item or the row end, and then jumps to the entry item of the next set. An explicit next item
     * from the current item's own next reference is preferred at the points marked below.
     */
    private AbstractVisibleItem getTableItemNext(AbstractVisibleItem currItem,
            boolean considerFLONext, Page itemList) throws UWIException {
        AbstractVisibleItem floNextItem = null;
        AbstractVisibleItem returnItem = null;

        if (currItem == null) {
            return null;
        }

        AbstractControllerItem itemController = currItem.getController();
        Node controllerNode = itemController.getItemNode();

        // Only items owned by this controller are navigated. Anything else yields null.
        if (!itemController.getSID().equals(this.getSID())) {
            return null;
        }

        int currentIndexInSet = 0;
        int currentIndexInRow = 0;
        int maxSetSize = 1;
        int maxRowSize = 0;
        Node currentItemNode = currItem.getItemNode();

        if (getXFormsCIP() != null)
        {
            currentIndexInSet = getXFormsCIP().getIndexInSet(currentItemNode);
            currentIndexInRow = getXFormsCIP().getIndexInRow(currentItemNode);
            maxRowSize = getXFormsCIP().getRowSize(currentItemNode);
        }

        // Count the sets by probing the first item of each one
        Node childItem = getXFormsCIP() != null ? getXFormsCIP().getControlled(controllerNode, maxSetSize, 1, true) : null;

        // Set counting probes row 1 of each set from 1 upward. Example: with sets 1 to 3 the
        // probes reach 4, which returns null, and the decrement that follows leaves 3. With no
        // sets the result is 0.
        while (childItem != null) {
            childItem = null;
            maxSetSize++;
            childItem = getXFormsCIP() != null ? getXFormsCIP().getControlled(controllerNode, maxSetSize, 1, true) : null;
        }

        maxSetSize--;

        AbstractVisibleItem specifiedLastItem = null;
        // A set with no tabbable exit item cannot be navigated, so the walk ends with null.
        AbstractVisibleItem lastItem = getItemByRepeatIndex(currentIndexInSet,
                false);

        if (lastItem == null) {
            return null;
        }

        // The last option names a neighbour of the current item. When it maps to an item, that
        // item is the set's declared exit point and changes the boundary test below.
        String optionValue = getLastOption();

        if (optionValue != null) {
            Node nextNode = getXFormsCIP() != null ? getXFormsCIP().getNeighbour(currItem.getItemNode(), optionValue) : null;
            FormNodeP nextFNP = nextNode != null ? Singletons.omUtils().convertToFormNodeP(nextNode) : null;

            if (nextFNP != null) {
                specifiedLastItem = (AbstractVisibleItem) itemList.getItemBySID(nextFNP.getIdentifier());
            }
        }

        Node lastNode = lastItem.getItemNode();
        Node specifiedLastNode = null;

        if (specifiedLastItem != null) {
            specifiedLastNode = specifiedLastItem.getItemNode();
        }

        // The item named by the current item's own next reference is looked up by mapped SID, and
        // only when the caller asks for it.
        if (considerFLONext) {
            String nextTag = currItem.getNext();

            if (nextTag != null) {
                floNextItem = (AbstractVisibleItem) itemList.getItemByMappedSID(nextTag);
            }
        }

        // Still inside the row: the explicit next item wins. Otherwise the row is scanned forward
        // for a focusable item. Example: at row position 2 of 4, positions 3 and then 4 are
        // probed.
        if ((lastNode != currentItemNode) &&
                (currentIndexInRow != maxRowSize)) {
            returnItem = floNextItem;

            if (returnItem == null) {
                int currentIndex = currentIndexInRow;

                while ((returnItem == null) && (currentIndex++ < maxRowSize)) {
                    Node currentRowItem = getXFormsCIP().getControlled(controllerNode, currentIndexInSet, 
                    										currentIndex, true);
                    FormNodeP currentRowItemFNP = Singletons.omUtils().convertToFormNodeP(currentRowItem);

                    if (FOMUtils.canHaveFocus(currentRowItemFNP)) {
                        returnItem = (AbstractVisibleItem) itemList.getItemBySID(currentRowItemFNP.getIdentifier());
                    }
                }
            }
        } else {
            // At the set's exit item or the row end, the explicit next item is used only when a
            // declared exit item exists and the current item is not that item.
            if (specifiedLastItem != null &&
                (specifiedLastNode != currentItemNode)) {
                returnItem = floNextItem;
            }

            if (returnItem == null) {
                // Without an explicit next item the walk moves to the entry of the following set.
                // After the last set it returns null.
                if (currentIndexInSet != maxSetSize) {
                    returnItem = getItemByRepeatIndex(currentIndexInSet + 1,
                            true);
                } else {
                    returnItem = null;
                }
            }
        }

        return returnItem;
    }

    /**
     * Mirror of getTableItemNext: it walks backward along the row, uses the first option as the
     * declared entry point, and at the boundary moves to the exit item of the previous set. Set 1
     * has no previous set, so the result there is null.
     */
    private AbstractVisibleItem getTableItemPrev(AbstractVisibleItem currItem,
            boolean considerFLOPrev, Page itemList) throws UWIException {
        AbstractVisibleItem floPrevItem = null;
        AbstractVisibleItem returnItem = null;

        if (currItem == null) {
            return null;
        }

        AbstractControllerItem itemController = currItem.getController();
        Node controllerNode = itemController.getItemNode();

        if (!itemController.getSID().equals(this.getSID())) {
            return null;
        }

        int currentIndexInSet = 0;
        int currentIndexInRow = 0;
        Node currentItemNode = currItem.getItemNode();

        if (getXFormsCIP() != null)
        {
            currentIndexInSet = getXFormsCIP().getIndexInSet(currentItemNode);
            currentIndexInRow = getXFormsCIP().getIndexInRow(currentItemNode);
        }

        AbstractVisibleItem specifiedFirstItem = null;
        AbstractVisibleItem firstItem = getItemByRepeatIndex(currentIndexInSet, true);
        String optionValue = getFirstOption();

        if (optionValue != null) {
            Node nextNode = getXFormsCIP() != null ? getXFormsCIP().getNeighbour(currItem.getItemNode(), optionValue) : null;
            FormNodeP nextFNP = Singletons.omUtils().convertToFormNodeP(nextNode);

            if (nextFNP != null) {
                specifiedFirstItem = (AbstractVisibleItem) itemList.getItemBySID(nextFNP.getIdentifier());
            }
        }

        if (firstItem == null) {
            return null;
        }

        Node firstNode = firstItem.getItemNode();
        Node specifiedLastNode = null;

        if (specifiedFirstItem != null) {
            specifiedLastNode = specifiedFirstItem.getItemNode();
        }

        if (considerFLOPrev) {
            String prevTag = currItem.getPrevious();

            if (prevTag != null) {
                floPrevItem = (AbstractVisibleItem) itemList.getItemByMappedSID(prevTag);
            }
        }

        // Row position 1, or the set's entry item, counts as the start boundary. Before that
        // boundary, the explicit previous item wins over the backward scan.
        if ((firstNode != currentItemNode) && (currentIndexInRow != 1)) {
            returnItem = floPrevItem;

            if (returnItem == null) {
                int currentIndex = currentIndexInRow;

                // The backward scan starts one position before the current item and stops at the
                // first focusable item found in the page.
                while ((returnItem == null) && (currentIndex-- > 0)) {
                    Node currentRowItem = getXFormsCIP().getControlled(controllerNode, currentIndexInSet, 
                    									currentIndex, true);
                    FormNodeP currentRowItemFNP = Singletons.omUtils().convertToFormNodeP(currentRowItem);

                    if (FOMUtils.canHaveFocus(currentRowItemFNP)) {
                        returnItem = (AbstractVisibleItem) itemList.getItemBySID(currentRowItemFNP.getIdentifier());
                    }
                }
            }
        } else {
            // At the start boundary, the explicit previous item is used only when a declared entry
            // item exists and the current item is not that item.
            if (specifiedFirstItem != null &&
                (specifiedLastNode != currentItemNode)) {
                returnItem = floPrevItem;
            }

            if (returnItem == null) {
                // The previous set's exit item is found with the same lookup that createTabLists
                // uses.
                if (currentIndexInSet != 1) {
                    returnItem = getItemByRepeatIndex(currentIndexInSet - 1,
                            false);
                } else {
                    returnItem = null;
                }
            }
        }

        return returnItem;
    }

    /**
     * Entry point of the whole controller. For groups it is the focusable sibling that follows the
     * controller's own form node. For tables it is the entry item of set 1.
     */
    public AbstractVisibleItem getFirstItem(Page itemList) throws UWIException {
        AbstractVisibleItem returnItem = null;

        int controllerType = getControllerType();

        if (controllerType == 5 ||
                controllerType == 4) {
            returnItem = getGroupItemNext(this, itemList);
        }

        else if (controllerType == 6 ||
                controllerType == 7) {
            returnItem = getItemByRepeatIndex(1, true);
        }

        return returnItem;
    }

    /**
     * Exit point of the whole controller. Group types look for the first item of the last set, and
     * table types use the exit item of the last set.
     */
    public AbstractVisibleItem getLastItem(Page itemList) throws UWIException {
        AbstractVisibleItem returnItem = null;

        int controllerType = getControllerType();

        if (controllerType == 5 ||
                controllerType == 4) {
            returnItem = getLastGroupItem(itemList);
        }

        else if (controllerType == 6 ||
                controllerType == 7) {
            // Counts sets upward while row 1 of the next set exists. Example: with sets 1 to 3,
            // the probes of 2 and 3 succeed and the probe of 4 fails, leaving 3.
            int currentSetIndex = 1;
            Node groupNode = getItemNode();

            if (getXFormsCIP() != null)
            {
                while (getXFormsCIP().getControlled(groupNode, currentSetIndex + 1, 1, true) != null)
                {
                    currentSetIndex++;
                }
            }

            returnItem = getItemByRepeatIndex(currentSetIndex, false);
        }

        return returnItem;
    }

    /**
     * Returns the page item for row 1 of the highest set, found by SID. Unlike the other lookups,
     * it does not check whether that item can have focus.
     */
    public AbstractVisibleItem getLastGroupItem(Page itemList)
            throws UWIException {
        AbstractVisibleItem returnItem = null;
        Node groupNode = getItemNode();
        Node childItem = null;

        int currentSetIndex = 1;

        if (getXFormsCIP() != null)
        {
            childItem = getXFormsCIP().getControlled(groupNode, currentSetIndex, 1, true);
        }

        // Stops on the first set index with no controlled item, so the set just before it is the
        // last one.
        while (childItem != null) {
            currentSetIndex++;

            if (getXFormsCIP() != null)
            {
                childItem = getXFormsCIP().getControlled(groupNode, currentSetIndex, 1, true);
            }
        }

        // Re-probes the last existing set. Example: the loop ends at 4, so set 3 is fetched again
        // here. When set 1 is missing, index 0 is probed.
        if (getXFormsCIP() != null)
        {
            childItem = getXFormsCIP().getControlled(groupNode, currentSetIndex - 1, 1, true);
        }
        if (childItem != null) {
            FormNodeP childItemFNP = Singletons.omUtils().convertToFormNodeP(childItem);

            returnItem = (AbstractVisibleItem) itemList.getItemBySID(childItemFNP.getIdentifier());
        }

        return returnItem;
    }

    /**
     * Rows are numbered from 1. A number above the row count throws IllegalArgumentException with
     * a formatted message. A number below 1 reaches List.get with a negative index and throws
     * IndexOutOfBoundsException.
     */
    public ControllerRow getRow(int rowNumber) throws UWIException {
        if (rowNumber > rows.size()) {
            throw new IllegalArgumentException(ResourceManager.getFormattedErrorMessage(
                    "com.ibm.form.webform.resources/STRING/INVALID_ROW_NUMBER", Integer.toString(rows.size()),
                    Integer.toString(rowNumber)));
        }

        return (ControllerRow) rows.get(rowNumber - 1);
    }

    /**
     * Snapshots the three rectangles, places the item, and emits continuations for the change in
     * bounding rectangle. The snapshots stay set for the size() call that follows.
     */
    public AbstractChangeResponse place(List continuations) throws UWIException {
        originalBoundingRect = (Rectangle) getBoundingRect().clone();
        originalLabelRect = (Rectangle) getLabelRect().clone();
        originalWidgetRect = (Rectangle) getWidgetRect().clone();

        doPlace();

        generatePlacementContinuationList(originalBoundingRect,
                getBoundingRect(),
                continuations);

        // Must come after doPlace so that adjustLabelWidth widens from the newly placed label.
        // size() needs this field, so place() has to run at least once before it.
        unadjustedLabelRect = (Rectangle) getLabelRect().clone();

        return NullChangeResponse.T;
    }

    /**
     * Derives the widget size from the rows, then the bounding size from the widget and label, and
     * reports what changed against the snapshots. It needs at least one row, because
     * getRow(rows.size()) fails on an empty list.
     */
    public AbstractChangeResponse size(List continuations) throws UWIException {
        // Covers a size() with no preceding place(): the geometry before sizing becomes the
        // baseline.
        if (originalBoundingRect == null) {
            originalBoundingRect = (Rectangle) getBoundingRect().clone();
            originalLabelRect = (Rectangle) getLabelRect().clone();
            originalWidgetRect = (Rectangle) getWidgetRect().clone();
        }

        int maxRowWidth = 0;

        for (int currentRowNumber = 1; currentRowNumber <= rows.size();
             currentRowNumber++) {
            ControllerRow currentRow = getRow(currentRowNumber);

            if (currentRow.getBoundingWidth() > maxRowWidth) {
                maxRowWidth = currentRow.getBoundingWidth();
            }
        }

        ControllerRow lastRow = getRow(rows.size());

        // The widget extends from its own Y to below the last row, plus the row padding and
        // padding. Example: last row Y 100 and height 20, row padding 1, padding 2 and widget Y 10
        // give height 100 + 20 + 1 + 2 - 10 = 113.
        setWidgetHeight(lastRow.getBoundingY() + lastRow.getBoundingHeight() + getRowPadding() +
                        getPadding() - getWidgetY());
        // The widest row plus padding on both sides. Example: a widest row of 150 with padding 2
        // gives 154.
        setWidgetWidth(maxRowWidth + 2 * getPadding());

        // The label takes at least the widget width and never shrinks below its width from
        // place().
        adjustLabelWidth(getWidgetWidth());

        // A non-displayed controller takes no space, so its bounding size collapses to 0 by 0.
        if (getDisplay()) {
            setBoundingHeight(getWidgetHeight() + getLabelHeight());
            setBoundingWidth(getWidgetWidth() > getLabelWidth() ?
            		getWidgetWidth() : getLabelWidth());
        } else {
            setBoundingHeight(0);
            setBoundingWidth(0);
        }

        generateSizingContinuationList(originalBoundingRect,
                getBoundingRect(),
                continuations);

        AbstractChangeResponse response =
                generateChangeResponse(this,
                                       originalBoundingRect,
                                       originalLabelRect,
                                       originalWidgetRect);

        // Cleared so the next size() without a place() takes fresh snapshots instead of comparing
        // against stale ones.
        originalWidgetRect = null;
        originalLabelRect = null;
        originalBoundingRect = null;

        return response;
    }

    public void adjustLabelWidth(int widgetRectWidth) {
        getLabelRect().width = Math.max(widgetRectWidth, unadjustedLabelRect.width);
    }

    /**
     * Writes the inherited dump, the sizing order, and then each row indented by four more spaces.
     * It depends on sizingAction, so it only works for items built with a FOMContext.
     */
    public void dump(OutputStreamWriter osw, String indent) throws IOException {
        super.dump(osw, indent);

        osw.write("\n" + indent + "... sizing order: " +
                  sizingAction.getPositioningOrder());

        for (int i = 0; i < rows.size(); i++) {
            ((ControllerRow) rows.get(i)).dump(osw, indent + "    ");
        }
    }

	/**
	 * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, so callers
	 * handle no checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe) {
			throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
		}
	}

    /**
     * Iterates over the elements of every row in order and yields only those that are instances of
     * itemClass; a null class yields all of them. hasNext moves the cursor onto the next match, so
     * calling it repeatedly neither skips nor repeats elements.
     */
    protected class ItemIterator implements Iterator {

        private Class itemClass;
        private int currentRowIndex = 0;
        private int nextElementIndex = 0;

        public ItemIterator(Class itemClass) {
            this.itemClass = itemClass;
        }

        private ControllerRow currentRow() {
            return (ControllerRow) rows.get(currentRowIndex);
        }

        /**
         * Moves past exhausted rows, including empty ones, and reports whether a row with an
         * unread element remains. Example: with rows of 2, 0 and 1 elements, after both elements
         * of row 1 the cursor moves to row 3, index 0.
         */
        private boolean advanceToNextElement() {
            while (currentRowIndex < rows.size() &&
                   nextElementIndex == currentRow().getNumberOfElements()) {
                currentRowIndex++;
                nextElementIndex = 0;
            }

            return currentRowIndex < rows.size();
        }

        /**
         * Skips elements that do not match the class, one at a time, until a match is found or the
         * rows run out.
         */
        private boolean advanceToNextElementOfClass() {
            while (advanceToNextElement()) {
                if (itemClass == null ||
                    itemClass.isInstance(currentRow().getElement(nextElementIndex))) {
                    return true;
                }

                nextElementIndex++;
            }

            return false;
        }

        public boolean hasNext() {
            return advanceToNextElementOfClass();
        }

        /**
         * Returns the element under the cursor and moves past it. NoSuchElementException is thrown
         * only when no further match exists.
         */
        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }

            Object nextObject = currentRow().getElement(nextElementIndex++);

            // Positions the cursor on the next match ahead of time. The result is not used here,
            // because hasNext repeats the same step.
            advanceToNextElementOfClass();

            return nextObject;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Yields the controlled nodes in set-major order, with rows varying fastest inside each set.
     * Example: 2 sets of 3 give (1,1), (1,2), (1,3), (2,1), (2,2) and (2,3).
     */
    static class ControlledItemNodeIterator implements Iterator {

        private Node controllerNode;
        private XFormsControlledItemProcessor xFormsCIP;
        /**
         * Both bounds are fixed at construction from the processor's controller set and row sizes.
         * A missing processor gives 0 for both, so no nodes are yielded.
         */
        private final int setSize, rowSize;
        private int currSetIndex, currRowIndex;

        public ControlledItemNodeIterator(Node controllerNode,
                XFormsControlledItemProcessor xFormsCIP) {
            this.controllerNode = controllerNode;
            this.xFormsCIP = xFormsCIP;
            int controllerType = xFormsCIP != null ? xFormsCIP.getControllerType(controllerNode) : 0;

            // Type 7 is walked as a single set and types 4 and 5 as a single row per set, whatever
            // the processor reports.
            if (controllerType == 7) {
                setSize = 1;
            } else {
                setSize = xFormsCIP != null ? xFormsCIP.getControllerSetSize(controllerNode): 0;
            }

            if (controllerType == 5 ||
                    controllerType == 4) {
                rowSize = 1;
            } else {
                rowSize = xFormsCIP != null ? xFormsCIP.getControllerRowSize(controllerNode) : 0;
            }

            currSetIndex = 1;
            currRowIndex = 1;
        }

        /**
         * True while a processor is present and the position lies within both bounds.
         */
        public boolean hasNext() {
            return xFormsCIP != null && currSetIndex <= setSize && currRowIndex <= rowSize;
        }

        /**
         * Returns null instead of throwing when exhausted. createControlledItems relies on that
         * null to end its loop.
         */
        public Object next() {
            if (hasNext()) {
                Node controlledNode = xFormsCIP.getControlled(
                        controllerNode,
                        currSetIndex,
                        currRowIndex,
                        false);

                advance();

                return controlledNode;
            } else {
                return null;
            }
        }

        /**
         * Advances the row position, and after the last row moves to row 1 of the next set.
         */
        private void advance() {
            if (currRowIndex >= rowSize) {
                if (currSetIndex >= setSize) {
                    // After the final set, the set index is pushed past any real size, so hasNext
                    // stays false from then on.
                    currSetIndex = Integer.MAX_VALUE;
                } else {
                    currSetIndex++;
                    currRowIndex = 1;
                }
            } else {
                currRowIndex++;
            }
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

}
