package com.ibm.form.webform.translator;

import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

/**
 * Used by the FormModel to keep a stack of changes that have been made since
 * ENDITEMS or the last sendFormValues. The options are used to identify 
 * specific functional changes that cause IFS not to send any values.
 */
public class ChangeItem {

	public static final int CL_NONE = 0;

	public static final int CL_OPTION = 1;

	public static final int CL_XF_EVENT = 2;

	/**
	 * This is a subtype value equal to CL_OPTION, so compare it only against getSubType, never
	 * getType.
	 */
	public static final int CL_XF_MESSAGE = 1;

	private int theType = CL_NONE;
	private int theSubType = CL_NONE;
	private FormNodeP item;
	private int option;
	private String theMessage = null;
	private boolean syntheticChange;

	// parameters:
	// Item - item being changed
	// Option - optional information about the change.
	/**
	 * This constructor is called to create a new ChangeItem that is added to
	 * the change list.
	 */
	public ChangeItem(FormNodeP Item, int Option, boolean synthChange) {
		item = Item;
		// For option changes, the subtype stays CL_NONE and the message stays null.
		option = Option;
		theType = CL_OPTION;
		syntheticChange = synthChange;
	}

	/**
	 * This constructor is called to create a new ChangeItem that includes a
	 * message being sent to XForms from reading values in IFS.
	 */
	public ChangeItem(String theCLMessage) {
		// Message changes have no item and option 0, and are always synthetic.
		theMessage = theCLMessage;
		theType = CL_XF_EVENT;
		theSubType = CL_XF_MESSAGE;
		syntheticChange = true;
	}

	/**
	 * Creates a string that represents a ChangeItem.
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String returnString = "";
		// Any exception ends the text where it got to, and the partial string is returned.
		try {
			returnString += "SID:" + XFormsUtils.getMappedSID(item);
			returnString += " option:" + option;
			returnString += " theType:" + theType;
			returnString += " syntheticChange:" + syntheticChange;
		} catch (Exception ex) {
		}
		return returnString;
	}

	/**
	 * Returns the FormNodeP associated with this instance.
	 */
	public FormNodeP getItem() {
		return item;
	}

	/**
	 * Returns an integer that specifies the type of change that occurred.
	 */
	public int getOption() {
		return option;
	}

	/**
	 * Returns the optional message that may have changed with this instance.
	 */
	public String getMessage() {
		return theMessage;
	}

	/**
	 * Returns an integer that specifies the general change type.
	 */
	public int getType() {
		return theType;
	}

	/**
	 * Returns an integer that specifies the specific change type.
	 */
	public int getSubType() {
		return theSubType;
	}

	/**
	 * Returns true if this change is marked as synthetic.
	 */
	public boolean isSyntheticChange() {
		return syntheticChange;
	}

}
