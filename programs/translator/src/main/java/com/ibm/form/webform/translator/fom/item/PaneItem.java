/*
 * Models a pane controller item with a padding option and a lazily computed nesting depth among
 * enclosing panes. Padding is read from the item's source at construction and re-read on a padding
 * change. The effective value returned by getPadding, not the raw option, decides whether a
 * placement action is queued. Format and value changes produce no response for a pane.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ibm.form.webform.translator.fom.DefaultColorOptionValue;
import com.ibm.form.webform.translator.fom.FOM;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.OptionSet;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.positioning.Positionable;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.util.List;

public class PaneItem extends AbstractControllerItem {
	
	/**
	 * A value of -1 means not yet computed. getNestingLevel fills it on first use, and later calls
	 * return the cached value.
	 */
	private int paneNestingLevel = -1;
	private int paddingOption;
	
	PaneItem(FormNodeP item, Positionable positioningPredecessor, MeasurableItemList targetList, FOMContext fomContext) throws UWIException {
		
		super(item, positioningPredecessor, targetList, fomContext);
		setOptions();
	}
	
	private void setOptions() throws UWIException {
		// The padding defaults to 3 until a source supplies options.
		paddingOption = 3;
		if (getSource() != null) {
			OptionSet optionSet = getOptions();
			setPaddingOption(optionSet.pullIntOption("padding"));
		}
	}
	
	public int getNestingLevel() throws UWIException {
		if (paneNestingLevel == -1) {
			setNestingLevel();
		}
		return paneNestingLevel;
	}
	
	/**
	 * Walks the controller chain upward and stops at the first controller whose item type code is
	 * 8215, treated as a pane. The level becomes that pane's level plus one, which recurses upward
	 * and caches each ancestor's level. With no pane ancestor the level stays 0. Example: a pane
	 * inside a pane inside a top-level pane gets 0, 1 and 2 respectively.
	 */
	private void setNestingLevel() throws UWIException {
		paneNestingLevel = 0;
		XFormsControlledItemProcessor cip = getXFormsCIP();
		FOM fom = Singletons.formInstance().getFOM();
		for (Node node = cip.getController(getItemNode()); node != null; node = cip.getController(node)) {
			FormNodeP controllerFNP = Singletons.omUtils().convertToFormNodeP(node);
			AbstractItem item = fom.getItem(getPageSID(), controllerFNP.getReference());
			if (item.getItemTypeCode() == 8215) {
				paneNestingLevel = ((PaneItem) item).getNestingLevel() + 1;
				break; //	Only the nearest enclosing pane is considered.
			}
		}
	}
	
	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException {
		// 16385: bgcolor option
		if (xfdlOptionCode == 16385) {
			return DefaultColorOptionValue.TRANSPARENT;
		}
		else return super.getDefaultColor(xfdlOptionCode);
	}
	
	public AbstractChangeResponse handleFormatChange() throws UWIException {
		return NullChangeResponse.T;
	}
	
	public AbstractChangeResponse handleValueChange(List positioningActions)
			throws UWIException {
		return NullChangeResponse.T;
	}
	
	public AbstractChangeResponse handlePaddingChange (List positioningActions)
			throws UWIException {
		// Original and new values are compared after the border and label rules are applied, so a
		// raw change that getPadding clamps away queues no placement action.
		int originalValue = getPadding();
		setPaddingOption(OptionSet.readIntOption(getSource(), "padding"));
		int newValue = getPadding();
		
		if (newValue != originalValue) {
			positioningActions.add(placementAction);
		}
		return NullChangeResponse.T;
	}
	
	/**
	 * A bordered pane, or one with a non-empty label, always gets 3. Otherwise the raw option is
	 * capped at 3. Example: a raw 5 gives 3, and a raw 1 gives 1.
	 */
	public int getPadding() throws UWIException {
		String labelOption = getLabel();
		int padding = 3;
		if (getBorder() || labelOption.length() > 0) {
			padding = 3;
		}
		else {
			if (paddingOption > 3) {
				padding = 3;
			}
			else {
				padding = paddingOption;
			}
		}
		return padding;
	}
	
	/**
	 * The reset to 3 happens first, so a negative value, or option 16533 being invalid for this
	 * form version and item type, leaves the default of 3.
	 */
	public void setPaddingOption(int rawPaddingOption) throws UWIException {
		paddingOption = 3;
		if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(),
				   16533)
				   &&  rawPaddingOption >= 0) {
			paddingOption = rawPaddingOption;
			}
	}
	
}
