package com.ibm.form.webform.translator.fom.positioning;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.item.Item;

import java.awt.Rectangle;
import java.util.List;

/**
 * An Positionable is an item whose rectangular (bounding) dimension
 * is the union of its content rectangle (its contents and its padding) 
 * and its label rectangle (the location of its label).
 */
public interface Positionable extends Item
{
    /**
     * Placement and sizing are separate actions, each with its own positioning order.
     */
    PlacementAction getPlacementAction();
    
    SizingAction getSizingAction();
    
    //return the last (on the FOJ) Positionable.
    Positionable getPositioningPredecessor();
    
    String getContainingToolbarSID();

    /**
     * Bit flags combined with bitwise or and tested one by one: METRICS_XY is 1|2 = 3, METRICS_WH
     * is 4|8 = 12, ALL_METRICS is 1|2|4|8 = 15.
     */
    int METRIC_X = 1;
    int METRIC_Y = 2;
    int METRIC_W = 4;
    int METRIC_H = 8;
    int METRICS_XY = 3;
    int METRICS_WH = 12;
    int ALL_METRICS = 15;
    
    /* Add to a list the Actions which must be performed once this item has been positioned.
     * This is needed when some other item must be positioned relative to the size or the placement
     * of this item.
     */
    void generatePlacementContinuationList(Rectangle originalBoundingRect, Rectangle newBoundingRect, List dependentActions);
    /**
     * Sizing counterpart: collects the actions that depend on this item's width and height.
     */
    void generateSizingContinuationList(Rectangle originalBoundingRect, Rectangle newBoundingRect, List dependentActions);

    /* As part of the positioning process, the UI copy of a AbstractFormItem model is recorded so
     * that the server can update it.
     *
     * @param item the AbstractFormItem which was previously updated on the UI copy.
     * @param originalBoundingRect the original bounding rectangle copied from the underlying UWI model
     * @param originalLabelRect the original rectangle for the item's label
     * @param originalWidgetRect the original rectangle for the item's widget
     * 
     * @return an ItemMetricsChangeResponse describing the updated rectangles in this
     *         AbstractFormItem. This is a change response, explaining the changes made
     *         to the UI copy of the model; this information will be sent back to the server. 
     */
    AbstractChangeResponse generateChangeResponse(Positionable item, Rectangle originalBoundingRect, Rectangle originalLabelRect, Rectangle originalWidgetRect) throws UWIException;
        
    // Perform placement for the Item.
    AbstractChangeResponse place(List completionActions) throws UWIException; 

    // Perform sizing for the Item.
    AbstractChangeResponse size(List completionActions) throws UWIException;
    
    /* Specify a positioning dependency, whereby this item requires the
    * indicated metrics of some other positionable. The action is registered
    * with the dependee positionable so that it is performed once the
    * dependee has been positioned.
    *
    * @param metrics A bitwise "or" of the Item's bounding, label, and widget metrics which
    *                are an internal dependency of this positionable.
    * @param dependeePositionable Some other positionable which must be positioned before this one.
    * @param dependeeMetrics A bitwise "or" of the dependees's bounding, label, and widget metrics 
    *                upon which this item depends.
    */                    
    void addPositioningDependency(int metrics, Positionable dependeePositionable, int dependeeMetrics, Action action);

    /**
     * List form: the action is registered with every dependee in the list, replacing the former
     * dependees of each named metric.
     */
    void addPositioningDependency(int metrics, List dependeePositionables, int dependeeMetrics, Action action);
    
    // Store the fact that the indicated action depends on this positionable. 
    void addPositioningDependent(Action action, int metrics);

    // Remove a previously stored fact that the indicated action depends on this positionable.
    void removePositioningDependent(Action action, int metrics);
        
    // comprehensive metric accessors
    Rectangle getBoundingRect();
    /**
     * Together with the bounding rectangle, these are what generateChangeResponse compares to
     * decide whether anything changed.
     */
    Rectangle getLabelRect();
    Rectangle getWidgetRect();

    // accessors for metrics describing the bounding rectangle
    int getBoundingX();
    int getBoundingY();
    int getBoundingHeight();
    int getBoundingWidth();
    
    // access to the display and padding values needed to determine the size of the bounding rectangle
    int getPadding() throws UWIException;
    /**
     * Both feed the size of the bounding rectangle and can throw UWIException.
     */
    boolean getDisplay() throws UWIException;
}
