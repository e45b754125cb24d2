/*
 * Defines a combo box item that is shown either as a standard combo or as a calendar combo. The
 * calendar form applies when the form version is at least 100728832, the item has no cells and its
 * format option lists a "date" entry. In that case the calendar, pattern and style presentation
 * values are read into comboBoxCalendarViewDetails, and a non-null value there marks the calendar
 * form. The constructor sets this state, handleFormatChange recomputes it, and the getters read
 * from it.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.DefaultColorOptionValue;
import com.ibm.form.webform.translator.fom.FOMContext;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.FormatChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.item.viewdetails.ComboBoxCalendarViewDetails;
import com.ibm.form.webform.translator.fom.positioning.Positionable;

import java.util.List;

public class ComboBoxItem extends AbstractVisibleItem
{
	public static final String STANDARD_COMBOBOX = "combo";
	public static final String CALENDAR_COMBOBOX = "calendar";

	/**
	 * Null while the item is a standard combo box; the presentation getters throw in that state.
	 */
	private ComboBoxCalendarViewDetails comboBoxCalendarViewDetails = null;
	
	ComboBoxItem(FormNodeP item, Positionable positioningPredecessor,
			MeasurableItemList targetList, FOMContext fomContext)
	throws UWIException
	{
		super(item, positioningPredecessor, targetList, fomContext);
		//check if we should handle xfdl format date as combo box with calendar
        if(getIsComboBoxCalendarValue()) {
            comboBoxCalendarViewDetails =
            	new ComboBoxCalendarViewDetails(readPresentationCalendarValue(), readPresentationPatternValue(), readPresentationStyleValue());
        }        
	}

	public XFDLColor getDefaultColor(int xfdlOptionCode) throws UWIException {
		switch (xfdlOptionCode) {
			case 16385:
				return DefaultColorOptionValue.WHITE;
			default:
				return super.getDefaultColor(xfdlOptionCode);
		}
	}
	
	/**
	 * Compares the new state with the old one. Switching to calendar returns the calendar type
	 * name with details. Calendar settings that differ while the view stays a calendar return a
	 * null type with the new details. Switching back returns the standard type name with no
	 * details. If nothing changed it returns NullChangeResponse.T. For example, editing the
	 * pattern of an existing calendar gives a null type and the new details.
	 */
	public AbstractChangeResponse handleFormatChange() throws UWIException {
		
		boolean wasComboBoxCalendar = comboBoxCalendarViewDetails != null;
		boolean isNowComboBoxCalendar = getIsComboBoxCalendarValue();
		
		if (isNowComboBoxCalendar) {
			ComboBoxCalendarViewDetails currentDetails =
				new ComboBoxCalendarViewDetails(readPresentationCalendarValue(),
						readPresentationPatternValue(), readPresentationStyleValue());
			
			// Equal details mean the item was already a calendar with these settings, so control
			// falls to the final check and returns NullChangeResponse.T.
			if (false == currentDetails.equals(comboBoxCalendarViewDetails)) {
				comboBoxCalendarViewDetails = currentDetails;
				// In this branch isNowComboBoxCalendar is true, so a differing flag means the item
				// was standard and the response names the calendar type.
				if (wasComboBoxCalendar != isNowComboBoxCalendar) {
					String newTypeName = isNowComboBoxCalendar ? CALENDAR_COMBOBOX : STANDARD_COMBOBOX;
					return new FormatChangeResponse(getMappedSID(), newTypeName, comboBoxCalendarViewDetails);
				}
				return new FormatChangeResponse(getMappedSID(), null, comboBoxCalendarViewDetails);
			}
		}
		else {
			// Clearing the details makes isComboBoxCalendar false, and from then on the
			// presentation getters throw.
			comboBoxCalendarViewDetails = null;
		}
    	
		// A switch between standard and calendar combo box needs the new view type.
		if (wasComboBoxCalendar != isNowComboBoxCalendar) {
			String newTypeName = isNowComboBoxCalendar ? CALENDAR_COMBOBOX : STANDARD_COMBOBOX;
			return new FormatChangeResponse(getMappedSID(), newTypeName, null);
		}
		else {
			return NullChangeResponse.T;		
		}
	}
    public boolean isComboBoxCalendar() {
    	return comboBoxCalendarViewDetails != null;
    }
    
    /**
     * Valid only in calendar mode; check isComboBoxCalendar first, because a standard combo box
     * raises IllegalStateException.
     */
    public String getPresentationCalendarValue() {
    	if (comboBoxCalendarViewDetails != null) {
        	return comboBoxCalendarViewDetails.getPresentationCalendarValue();
    	}
    	else {
    		throw new IllegalStateException();
    	}
    }
    
    public String getPresentationPatternValue() {
    	if (comboBoxCalendarViewDetails != null) {
    		return comboBoxCalendarViewDetails.getPresentationPatternValue();
    	}
    	else {
    		throw new IllegalStateException();
    	}
    }
    
    public String getPresentationStyleValue() {
    	if (comboBoxCalendarViewDetails != null) {
    		return comboBoxCalendarViewDetails.getPresentationStyleValue();
    	}
    	else {
    		throw new IllegalStateException();
    	}
    }
    
    /**
     * Stops at the first child literal of the dereferenced format node that equals "date",
     * ignoring case. An older form version, any cells or a null format node give false.
     */
    private boolean getIsComboBoxCalendarValue() throws UWIException {
        if (getFormVersion() >= 100728832) {
            //If there are cells, we don't convert it to calendar view, combo view is used
            List cells = getCells();
            if (cells == null || cells.size() == 0) {
                FormNodeP formatNode = getItemFNP().dereferenceEx(null, null, 
                        16397, 65536, null);
                if (formatNode != null) {
                    for (FormNodeP formatNodeArray = formatNode.getChildren(); formatNodeArray != null; 
                    formatNodeArray = formatNodeArray.getNext()) {
                        String arrayValue = formatNodeArray.getLiteralEx(null);
                        if (arrayValue != null && arrayValue.equalsIgnoreCase("date")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    } 
    
    private String readPresentationCalendarValue() throws UWIException {
        return getItemFNP().getLiteralByRefEx(null, "format[presentation][calendar]", 0, null, null); //$NON-NLS-1$
    }
    
    private String readPresentationPatternValue() throws UWIException {
        return getItemFNP().getLiteralByRefEx(null, "format[presentation][pattern]", 0, null, null); //$NON-NLS-1$
    }
    
    private String readPresentationStyleValue() throws UWIException {
        return getItemFNP().getLiteralByRefEx(null, "format[presentation][style]", 0, null, null); //$NON-NLS-1$
    }
}
