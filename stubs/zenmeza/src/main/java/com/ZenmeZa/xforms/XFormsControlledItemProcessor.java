/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xforms;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.dom.Node;

/** Repeat/controller relations of XForms items (see XFormsProcessor: not provided by the stand-in). */
public interface XFormsControlledItemProcessor extends IFSObject {
	Node getController(Node theItem);

	int getControllerType(Node theController);

	Node getControlled(Node theController, int theSetIndex, int theRowIndex, boolean theCreate);

	Node getFirstControlled(Node theController);

	Node getNext(Node theControlled);

	Node getNeighbour(Node theItem, String theDirection);

	XFormsInstanceNode getBinding(Node theItem);

	int getIndexInSet(Node theItem);

	int getIndexInRow(Node theItem);

	int getRowSize(Node theItem);

	int getSetSize(Node theItem);

	int getControllerRowSize(Node theController);

	int getControllerSetSize(Node theController);

	String getControllerValue(Node theController, boolean theFlag, String theDefault);

	void setControllerValue(Node theController, boolean theFlag, String theValue);

	int getControllerCurrent(Node theController);

	void setControllerCurrent(Node theController, int theIndex);

	void setSelected(Node theItem, boolean theSelected);

	String[] getPropertyList(Node theItem, String theProperty);
}
