/*
 * Lays out one numbered row of a controller item as a Positionable. Row 1 takes its position from
 * the controller item's widget and every later row from the row before it, while the row's size
 * comes from the extents of the items placed in it. Two actions drive it: a PlacementAction built
 * by the constructor, with dependencies on the controller item or the preceding row, and a
 * SizingAction built by setRowItems, with dependencies on the row items. place and size each
 * snapshot the bounding rectangle, recompute it, and pass the old and new rectangles to the shared
 * PositioningHelper, which builds the continuation list for dependents.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ZenmeZa.xforms.XFormsInstanceNode;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.FOMFacilityLogger;
import com.ibm.form.webform.translator.fom.ItemListIterator;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.positioning.AbstractPositioningAction;
import com.ibm.form.webform.translator.fom.positioning.Action;
import com.ibm.form.webform.translator.fom.positioning.PlacementAction;
import com.ibm.form.webform.translator.fom.positioning.Positionable;
import com.ibm.form.webform.translator.fom.positioning.PositioningHelper;
import com.ibm.form.webform.translator.fom.positioning.SizingAction;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class ControllerRow implements Positionable {


   /**
    * Owning controller; supplies widget coordinates, padding, row padding, controller type, the
    * XForms processor and access to sibling rows through getRow.
    */
   private AbstractControllerItem controllerItem;


   /**
    * One-based index of this row within the controller; row 1 is anchored to the widget and row n
    * to row n-1. It is also appended in brackets to every SID string built here.
    */
   private int rowNumber;


   /**
    * Starts as all zeros; place sets x and y, and size sets width and height. getBoundingRect and
    * getWidgetRect return this same object, so changes made through them change the row directly.
    */
   private Rectangle boundingRect = new Rectangle();


   /**
    * Fixed at (-1,-1,0,0); no method in this class changes it.
    */
   private Rectangle labelRect = new Rectangle(-1,-1,0,0);


   /**
    * Starts empty and is replaced as a whole by setRowItems. getElement casts entries to
    * Positionable and dump casts them to AbstractItem, so an entry of another type throws
    * ClassCastException there.
    */
   private List rowItems = new ArrayList();


   /**
    * Holds the dependencies this row registers and the dependents registered on it; every add,
    * remove and generate method below forwards to it.
    */
   private PositioningHelper positioningHelper = new PositioningHelper();


   private PlacementAction placementAction;


   /**
    * Null until setRowItems runs, so getSizingAction and getLaterPositioningAction return null
    * before then.
    */
   private SizingAction sizingAction;


   /**
    * For rowNumber above 1 the constructor asks the controller item for row rowNumber-1, so that
    * row must already be retrievable from the controller when this one is built.
    */
   public ControllerRow(AbstractControllerItem controllerItem,
                        int rowNumber,
                        FOMContext context)
   throws UWIException {
      this.rowNumber = rowNumber;
      this.controllerItem = controllerItem;
      placementAction = new PlacementAction(this, context.getNextPositioningOrder());

      //
      // Add appropriate dependencies for this action
      //
      if (rowNumber==1) {
         positioningHelper.addPositioningDependency(3, controllerItem, 3, placementAction);
      } else {
         ControllerRow precedingRow = controllerItem.getRow(rowNumber-1);
         // Mirrors place(): row 1 reads the controller item's widget position (metric 3), and
         // later rows read the preceding row's position and height (metric 15).
         positioningHelper.addPositioningDependency(3, precedingRow, 15, placementAction);
      }
   }


   /**
    * Builds the sizing action with a second positioning order taken from the context, then makes
    * it depend on metric 15 of each item in the new list.
    */
   public void setRowItems(List rowItems,
                           FOMContext context) {
      this.rowItems = rowItems;
      sizingAction = new SizingAction(this, context.getNextPositioningOrder());

      //
      // Add appropriate dependencies for this action
      //
      addPositioningDependency(12, rowItems, 15, sizingAction);
   }


   public AbstractControllerItem getControllerItem() {
      return controllerItem;
   }


   /**
    * Gives the controller's SID with the row number in brackets; for example, controller SID "C1"
    * and row 2 give "C1[2]". The two methods below use the same format on the controller's other
    * identifiers.
    */
   public String getSID() {
      return new StringBuffer().append(controllerItem.getSID())
                               .append("[")
                               .append(rowNumber)
                               .append("]")
                               .toString();
   }


   public String getMappedSID()
   throws UWIException {
      return new StringBuffer().append(controllerItem.getMappedSID())
                               .append("[")
                               .append(rowNumber)
                               .append("]")
                               .toString();
   }


   public String getMappedSID_or_SID() {
      return new StringBuffer().append(controllerItem.getMappedSID_or_SID())
                               .append("[")
                               .append(rowNumber)
                               .append("]")
                               .toString();
   }


   public ItemListIterator getPositionableIterator() {
      return new ItemListIterator(rowItems, Positionable.class, true);
   }


   /**
    * The index must lie within 0..size-1, or the list throws IndexOutOfBoundsException.
    */
   public Positionable getElement(int elementIndex) {
      return (Positionable)rowItems.get(elementIndex);
   }


   public int getNumberOfElements() {
      return rowItems.size();
   }


   public String getContainingToolbarSID() {
      return controllerItem.getContainingToolbarSID();
   }


   public SizingAction getSizingAction() {
      return sizingAction;
   }


   public PlacementAction getPlacementAction() {
      return placementAction;
   }


   /**
   *   Places this row by setting its x- and y-coordinates.
   */
   public AbstractChangeResponse place(List continuationList)
   throws UWIException {

      //
      // Remember the previous bounding rectangle for this entity
      //
      Rectangle originalBoundingRect = (Rectangle)boundingRect.clone();

      //
      // We set the new x-coord to the widget's x-coord plus
      // the controller item's padding.
      //
      setBoundingX(controllerItem.getWidgetX() + controllerItem.getPadding());
      // At this point x is already the widget x plus the controller padding; for example, 10 + 2
      // gives 12. For row 1, a widget y of 20, padding 2 and row padding 3 give y = 25.
      if (rowNumber==1) {
         //
         // We set the first row's top edge to the widget's top edge
         // plus the widget's padding plus the row padding.
         //
         setBoundingY(controllerItem.getWidgetY() + controllerItem.getPadding() + controllerItem.getRowPadding());
      } else {
         //
         // For the i'th (i>1) row, we set its top edge to be
         // the (i-1)'th row's bottom edge plus twice the row
         // padding amount.
         //
         ControllerRow precedingRow = controllerItem.getRow(rowNumber-1);
         // Uses whatever position and height the preceding row holds when this runs; for example,
         // y 25, height 14 and row padding 3 give 25 + 14 + 6 = 45.
         setBoundingY(precedingRow.getBoundingY() + precedingRow.getBoundingHeight() + 2*controllerItem.getRowPadding());
      }

      //
      // Generate the changes to our dependent entities.
      //
      generatePlacementContinuationList(originalBoundingRect, boundingRect, continuationList);

      // Changes for dependents travel only through continuationList; the returned response carries
      // none.
      return NullChangeResponse.T;
   }


   /**
   *   Sizes this row by setting its width and height.
   */
   public AbstractChangeResponse size(List continuationList)
   throws UWIException {

      //
      // Remember the previous bounding rectangle for this entity
      //
      Rectangle originalBoundingRect = (Rectangle)boundingRect.clone();

      //
      // Iterate over the rows' children, determining the
      // max height and max width (relative to where we've
      // already been placed coord-wise) of the children.
      //
      int rowHeight = 0;
      // Extents are measured from the row's current x and y, so they are only meaningful once the
      // row has been placed.
      int rowWidth = 0;
      ItemListIterator positionableItemList = getPositionableIterator();
      while (positionableItemList.hasNext()) {
         Positionable containee = (Positionable)positionableItemList.next();

         // For example, a row at y 25 with a child at y 30 and height 10 gives 15. Because
         // rowHeight starts at 0, an empty row, or one whose items lie wholly above it, gets
         // height 0.
         int rowRelativeContaineeElementTop = containee.getBoundingY() - getBoundingY();
         if (rowRelativeContaineeElementTop+containee.getBoundingHeight() > rowHeight) {
            rowHeight = rowRelativeContaineeElementTop+containee.getBoundingHeight();
         }

         // The width is worked out the same way; a child at x 40 and width 20 in a row at x 12
         // gives 48.
         int rowRelativeContaineeElementLeft = containee.getBoundingX() - getBoundingX();
         if (rowRelativeContaineeElementLeft+containee.getBoundingWidth() > rowWidth) {
            rowWidth = rowRelativeContaineeElementLeft+containee.getBoundingWidth();
         }
      }

      //
      // Set our height to the height just calculated, except in the
      // case of a controller of type 6 whose row is non-relevant, in
      // which case we set our height to 0.
      //
      if ((controllerItem.getControllerType()!=6)||(isRowRelevant())) {
         // Height is forced to 0 only for controller type 6 when isRowRelevant is false, which
         // includes rows whose first item or binding cannot be found.
         setBoundingHeight(rowHeight);
      } else {
         setBoundingHeight(0);
      }
      // Width always follows the children, even when the height has been forced to 0.
      setBoundingWidth(rowWidth);

      //
      // Generate the changes to our (possibly indirect) downstream entities
      //
      generateSizingContinuationList(originalBoundingRect, boundingRect, continuationList);

      return NullChangeResponse.T;
   }


   public int getBoundingHeight() {
      return boundingRect.height;
   }


   public int getBoundingWidth() {
      return boundingRect.width;
   }


   public int getBoundingX() {
      return boundingRect.x;
   }


   public int getBoundingY() {
      return boundingRect.y;
   }


   public int getRowNumber() {
      return rowNumber;
   }


   public void setBoundingWidth(int newWidth) {
      boundingRect.width = newWidth;
   }


   public void setBoundingHeight(int newHeight) {
      boundingRect.height = newHeight;
   }


   public void setBoundingX(int newX) {
      boundingRect.x = newX;
   }


   public void setBoundingY(int newY) {
      boundingRect.y = newY;
   }


   public void addPositioningDependency(int dependentMetric,
                                        List dependees,
                                        int dependeeMetric,
                                        Action dependentAction) {
      positioningHelper.addPositioningDependency(dependentMetric,
                                                 dependees,
                                                 dependeeMetric,
                                                 dependentAction);
   }

   public void addPositioningDependency(int dependentMetric,
                                        Positionable dependee,
                                        int dependeeMetric,
                                        Action dependentAction) {
      positioningHelper.addPositioningDependency(dependentMetric,
                                                 dependee,
                                                 dependeeMetric,
                                                 dependentAction);
   }



   public void addPositioningDependent(Action dependentAction,
                                       int dependencyMetrics) {
      positioningHelper.addPositioningDependent(dependentAction,
                                                dependencyMetrics);
   }


   public void removePositioningDependent(Action dependentAction,
                                          int dependencyMetrics) {
      positioningHelper.removePositioningDependent(dependentAction,
                                                   dependencyMetrics);
   }


   public void generatePlacementContinuationList(Rectangle originalBoundingRect,
                                                 Rectangle newBoundingRect,
                                                 List continuationList) {
      positioningHelper.generatePlacementContinuationList(originalBoundingRect,
                                                          newBoundingRect,
                                                          continuationList);
   }


   public void generateSizingContinuationList(Rectangle originalBoundingRect,
                                               Rectangle newBoundingRect,
                                               List continuationList) {
      positioningHelper.generateSizingContinuationList(originalBoundingRect,
                                                       newBoundingRect,
                                                       continuationList);
   }


   public AbstractChangeResponse generateChangeResponse(Positionable originator,
                                                        Rectangle originalBoundingRect,
                                                        Rectangle originalLabelRect,
                                                        Rectangle originalWidgetRect)
   throws UWIException {
      return positioningHelper.generateChangeResponse(originator,
                                                      originalBoundingRect,
                                                      originalLabelRect,
                                                      originalWidgetRect);
   }


   public Rectangle getBoundingRect() {
      return boundingRect;
   }


   public Rectangle getLabelRect() {
      return labelRect;
   }


   /**
    * This is the same object as the bounding rectangle, not a copy.
    */
   public Rectangle getWidgetRect() {
      return getBoundingRect();
   }


   /**
    * Placement is reported as the earlier action and sizing as the later one, which matches size
    * measuring children against the placed origin.
    */
   public AbstractPositioningAction getEarlierPositioningAction() {
      return placementAction;
   }


   public AbstractPositioningAction getLaterPositioningAction() {
      return sizingAction;
   }


   /**
   *   Determines the relevancy of this row from the binding of
   *   the first item in the row.
   */
   private boolean isRowRelevant() {

      XFormsControlledItemProcessor CIP = controllerItem.getXFormsCIP();
      // With no processor, or no controlled node for this row, the row counts as not relevant.
      Node firstItemInRow = (CIP!=null) ? CIP.getControlled(controllerItem.getItemNode(), rowNumber, 1, true) : null;
      if (firstItemInRow!=null) {
         XFormsInstanceNode rowInstanceNode = null;
         try {
            // getRelevant is evaluated before the finally block releases the instance node, so the
            // node is released on a normal return and on an exception alike.
            rowInstanceNode = CIP.getBinding(firstItemInRow);
            if (rowInstanceNode!=null) {
               return rowInstanceNode.getRelevant();
            }
         }
         finally {
            if (rowInstanceNode!=null) {
               ((IFSObject)rowInstanceNode).release();
               rowInstanceNode = null;
            }
         }
      }
      // Reached when there is no processor, no first item or no binding.
      return false;
   }


   public boolean getDisplay()
   throws UWIException {
      // Rows always report themselves as displayed.
      return true;
   }


   public int getPadding()
   throws UWIException {
      // Rows add no padding of their own; the controller's padding is applied in place.
      return 0;
   }


   public Positionable getPositioningPredecessor() {
      return controllerItem;
   }


   /**
    * Writes the row, its bounding rectangle and the helper's state, then each item indented four
    * more spaces.
    */
   public void dump(OutputStreamWriter osw, String indent) throws IOException {
      FOMFacilityLogger.dumpItem(this, osw, indent);

      FOMFacilityLogger.dumpRect(osw, " B", boundingRect);

      positioningHelper.dump(osw, indent + "    ");

      for (int i = 0; i < rowItems.size(); i++) {
         AbstractItem item = (AbstractItem) rowItems.get(i);
         item.dump(osw, indent + "    ");
      }
   }
}
