package com.ibm.form.webform.translator.fom.positioning;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.FOMFacilityLogger;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ChangeResponseList;
import com.ibm.form.webform.translator.fom.changeResponse.ItemMetricsChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.item.Item;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/*
 * A PositioningHelper is a member of an Positionable, managing the specifics of
 * how the position of rectangular metrics are set and calculated. These metrics 
 * are the four metric pairs comprising the bounding, label, and widget rectangles. 
 */
public class PositioningHelper {
    
    // The following Lists are maintained to record what dependencies exist for each positionable metric.
    List xDependees = new ArrayList();
    List yDependees = new ArrayList();
    List wDependees = new ArrayList();
    List hDependees = new ArrayList();

    // The following Sets are maintained to record all actions which depend on each positionable metric.
    Set xDependentList = new HashSet();
    Set yDependentList = new HashSet();
    Set wDependentList = new HashSet();
    Set hDependentList = new HashSet();

    /*
     *  Invoke all the Placement and Sizing actions previously laid out.
     *  Return all change responses for those actions.
     */
    public static AbstractChangeResponse doPositioning(List actionList) throws UWIException {
        // All actions are ordered by their positioning order before being run.
        SortedSet actionSet = new TreeSet();

        // Prepopulate
        for (int i = 0; i < actionList.size(); i++)
            actionSet.add(actionList.get(i));

        // Collects one response per invoked action, in the order the actions ran.
        ChangeResponseList changeResponseList = new ChangeResponseList();
        Action action;
        List dependentActions = new ArrayList();

        // Always runs the lowest-ordered pending action next. Actions added by a run are sorted in
        // with the rest, so one with a lower order than the last run still goes next. The loop
        // ends only when invoked actions stop adding new dependents.
        while (actionSet.size() > 0) {
            action = (Action) actionSet.first();
            // Removed before invoking, so an action that adds itself back as a dependent is queued
            // to run again.
            actionSet.remove(action);
                   
            FOMFacilityLogger.getFacilityLogger("general").finest("Performing " + action);                       

            // The list is reused on each pass. Without clearing, earlier dependents would be
            // requeued after every action.
            dependentActions.clear();
            changeResponseList.add(action.invoke(dependentActions));
            // The TreeSet drops any action whose order equals one already queued. It also drops an
            // action added twice, for example from both the X and Y lists.
            actionSet.addAll(dependentActions);
        }
        
        return changeResponseList;
    }
  
    /* Store the fact that the indicated action depends on this positionable.
     */
    public void addPositioningDependent(Action action, int metrics) {
        // Each set bit registers the action separately; METRICS_XY (3) adds it to both the X and Y
        // sets.
        if ((metrics & Positionable.METRIC_X) == Positionable.METRIC_X)
            xDependentList.add(action);
        if ((metrics & Positionable.METRIC_Y) == Positionable.METRIC_Y)
            yDependentList.add(action);
        if ((metrics & Positionable.METRIC_W) == Positionable.METRIC_W)
            wDependentList.add(action);
        if ((metrics & Positionable.METRIC_H) == Positionable.METRIC_H)
            hDependentList.add(action);
    }
    
    /* Remove a previously stored fact that the indicated action depends on this positionable.
     */
    public void removePositioningDependent(Action action, int metrics) {
        // Clears only the metrics named here. Registrations under other bits stay.
        if ((metrics & Positionable.METRIC_X) == Positionable.METRIC_X)
            xDependentList.remove(action);
        if ((metrics & Positionable.METRIC_Y) == Positionable.METRIC_Y)
            yDependentList.remove(action);
        if ((metrics & Positionable.METRIC_W) == Positionable.METRIC_W)
            wDependentList.remove(action);
        if ((metrics & Positionable.METRIC_H) == Positionable.METRIC_H)
            hDependentList.remove(action);
    }

    // Update the current list of dependee items for a particular rectangular metric in a positionable.
    private void updateDependencies(List metricDependeeList, List dependeePositionables, int dependeeMetrics, Action action) {
        
        // If there is only one dependee in both lists, and if they are unequal, replace the former with the latter.
        if (metricDependeeList.size() == 1 && dependeePositionables.size() == 1) {

            // With the same single dependee nothing changes, and the existing registration is left
            // as is.
            Positionable formerDependeePositionable = (Positionable) metricDependeeList.get(0);
            Positionable newDependeePositionable = (Positionable) dependeePositionables.get(0);

            if (!formerDependeePositionable.equals(newDependeePositionable)) {
                formerDependeePositionable.removePositioningDependent(action, dependeeMetrics);            
                newDependeePositionable.addPositioningDependent(action, dependeeMetrics);                                                    
                metricDependeeList.clear();                                                        
                metricDependeeList.add(newDependeePositionable);
            }
        }
        else {
            // Remove the old dependees and add the new ones.
            Positionable existingDependeePositionable;
            // Covers every other case, including empty lists. An empty dependeePositionables
            // unregisters the action and leaves no dependees for this metric.
            for (int i = 0; i < metricDependeeList.size(); i++)
            {
                existingDependeePositionable = (Positionable) metricDependeeList.get(i);
                existingDependeePositionable.removePositioningDependent(action, dependeeMetrics);
            }

         	// Cleared only after every old dependee has dropped the action.
         	metricDependeeList.clear();
        	
         	// Add each new dependeePositionable.         	
            Positionable dependeePositionable;
            for (int i = 0; i < dependeePositionables.size(); i++)
            {
                dependeePositionable = (Positionable) dependeePositionables.get(i);
                dependeePositionable.addPositioningDependent(action, dependeeMetrics);
                metricDependeeList.add(dependeePositionable);
            }
        }
    }
    
    /* Specify a positioning dependency, whereby the indicated metrics of this positionable
     * is dependent on the indicated metrics of a list of other positionables. 
     *
     * Only a list of dependees is kept for each metric of this positionable. The action
     * is registered as a dependent with each dependee, so that it is performed once the
     * dependee has been positioned. When the dependees change, the action is removed from
     * the former dependees.
     *
     * @param metrics A bitwise "or" of the Item's bounding, label, and widget metrics which
     *                are an internal dependency of this positionable.
     * @param dependeePositionables Some other positionables which must be positioned before this one.
     * @param dependeeMetrics A bitwise "or" of the dependees's bounding, label, and widget metrics 
     *                upon which this item depends.
     */                    
    
    public void addPositioningDependency(int metrics, List dependeePositionables, int dependeeMetrics, Action action) {    

        // Each metric bit keeps its own dependee list, so the same action is registered once per
        // matching bit. Earlier dependees of that metric are replaced, not kept.
        if ((metrics & Positionable.METRIC_X) == Positionable.METRIC_X)
            updateDependencies(xDependees, dependeePositionables, dependeeMetrics, action);
        if ((metrics & Positionable.METRIC_Y) == Positionable.METRIC_Y)
            updateDependencies(yDependees, dependeePositionables, dependeeMetrics, action);
        if ((metrics & Positionable.METRIC_W) == Positionable.METRIC_W)
            updateDependencies(wDependees, dependeePositionables, dependeeMetrics, action);
        if ((metrics & Positionable.METRIC_H) == Positionable.METRIC_H)
            updateDependencies(hDependees, dependeePositionables, dependeeMetrics, action);
    }
    
    /* Specify a positioning dependency on a single Positionable.
     *
     * The action passed in is what will be put in the list of what is dependent on the 
     * dependeePositionable.
     */
    public void addPositioningDependency(int metrics, Positionable dependeePositionable, int dependeeMetrics, Action action) {

        // The single dependee is wrapped in a list so both overloads share the replacement rules
        // above.
        List dependeePositionables = new ArrayList();
        dependeePositionables.add(dependeePositionable);

        addPositioningDependency(metrics, dependeePositionables, dependeeMetrics, action);
     }

    /* Add to dependeePositionables the actions which depend on the placement
     * (X and Y) of this item.
     */        
    public void generatePlacementContinuationList(
        Rectangle originalBoundingRect, 
        Rectangle newBoundingRect,
        List dependeePositionables) {
    
        // Despite the parameter name, this receives the dependent actions. An action in both sets
        // is added twice.
        dependeePositionables.addAll(xDependentList);
        dependeePositionables.addAll(yDependentList);
    }
    
    /* Add to dependeePositionables the actions which depend on the size
     * (width and height) of this item.
     */        
    public void generateSizingContinuationList(
        Rectangle originalBoundingRect, 
        Rectangle newBoundingRect,
        List dependeePositionables) {

        // Same for width and height.
        dependeePositionables.addAll(wDependentList);
        dependeePositionables.addAll(hDependentList);
    }
        
    /* As part of the positioning process, the UI copy of a AbstractFormItem model is recorded so
     * that the server can update it.
     *
     * @param item the AbstractFormItem which was previously updated on the UI copy.
     * @param originalBoundingRect the original rectangle prior to any positioning
     * @param originalLabelRect the original rectangle for the item's label prior to any positioning
     * @param originalWidgetRect the original rectangle for the item's component portion prior to any positioning
     * 
     * @return an ItemMetricsChangeResponse of the changes made
     *         to the UI copy of the model, to be sent back to the server,
     *         or NullChangeResponse.T if nothing changed. 
     */
    public AbstractChangeResponse generateChangeResponse(Positionable item, 
        Rectangle originalBoundingRect, 
        Rectangle originalLabelRect, 
        Rectangle originalWidgetRect) throws UWIException {

        /*
         *  Generate a ChangeResponse describing the changes to a AbstractFormItem.
         */

        if (!originalBoundingRect.equals(item.getBoundingRect()) 
            || !originalLabelRect.equals(item.getLabelRect())
            || !originalWidgetRect.equals(item.getWidgetRect()))
    
             return new ItemMetricsChangeResponse(item.getMappedSID(), 
                                                  item.getBoundingRect(),
                                                  item.getLabelRect(),
                                                  item.getWidgetRect());
    
        else
            return NullChangeResponse.T;
    }

    /**
     * Debug output: the dependee SIDs for each metric, then the dependent actions for each metric.
     */
    public void dump(OutputStreamWriter osw, String indent) throws IOException {
        osw.write("\n" + indent + "dependees: ");

        dumpItemList(osw, " X", xDependees);
        dumpItemList(osw, " Y", yDependees);
        dumpItemList(osw, " W", wDependees);
        dumpItemList(osw, " H", hDependees);

        osw.write("\n" + indent + "dependents:");
        dumpActionSet(osw, " X", xDependentList);
        dumpActionSet(osw, " Y", yDependentList);
        dumpActionSet(osw, " W", wDependentList);
        dumpActionSet(osw, " H", hDependentList);
    }

    private void dumpItemList(OutputStreamWriter osw, String listName, List itemList) throws IOException {

        osw.write(listName + "[");
        if (itemList.size() > 0) {
            // The first element is written without a separator, so the output reads "[a, b]".
            osw.write(((Item) itemList.get(0)).getMappedSID_or_SID());
        
            for (int j = 1; j < itemList.size(); j++)
                osw.write(", " + ((Item) itemList.get(j)).getMappedSID_or_SID());
        }
        osw.write("]");
    }

    private void dumpActionSet(OutputStreamWriter osw, String listName, Set actionSet) throws IOException {
        osw.write(listName + "{");
        if (actionSet.size() > 0) {
            // HashSet iteration, so dependents can appear in any order.
            Iterator actionSetIterator = actionSet.iterator();
            osw.write(actionSetIterator.next().toString());
             
            while (actionSetIterator.hasNext())
                osw.write(", " + actionSetIterator.next().toString());
        }
        osw.write("}");
    }
}
