package com.ibm.form.platform.service.form;

/**
 * add hooks before and after form(s) are inserted/updated
 */
public interface FormListener {

	/**
	 * 
	 * @param formname
	 *            (as defined in the "forms.xml" file)
	 * @return true if the listener should be installed for the given form
	 */
	public boolean isMatch(String formname);

	/**
	 * theis method is called before the form gets inserted
	 * 
	 * @param form
	 */
	public void beforeInsert(Form form);

	/**
	 * theis method is called before the form gets updated
	 * 
	 * @param form
	 */
	public void beforeUpdate(Form form);

	/**
	 * Called after the form has been inserted; the counterpart of beforeInsert.
	 */
	public void afterInsert(Form form);

	/**
	 * Called after the form has been updated; the counterpart of beforeUpdate.
	 */
	public void afterUpdate(Form form);

}
