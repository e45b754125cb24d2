package com.ibm.form.nitro.service.model;

/**
 * Page of a deployed application, with its own alias, label, order and default flag.
 */
public interface IAppPage {

	/**
	 * The same setAutoCommit and save pair appears on IApplication and IForm.
	 */
	public void setAutoCommit(boolean pAutoCommit);

	public void save();

	/**
	 * @return the application
	 */
	public IApplication getApplication();

	/**
	 * This method returns the ID of the page.
	 * 
	 * @return page id
	 */
	public String getId();

	/**
	 * This method gets the alias for the page.
	 * 
	 * @return page alias
	 */
	public String getAlias();

	/**
	 * This method gets the label of this page.
	 * 
	 * @return page label
	 */
	public String getLabel();

	/**
	 * This method determine whether a user is authorized to see the page.
	 * 
	 * @param pUser
	 *            value to check
	 * @return true is the user is authorized to see the page
	 */
	public boolean isUserAuthorized(IUser pUser);

	/**
	 * This method modifies the alias of the page.
	 * 
	 * @param pAlias
	 *            page alias
	 */
	public void setAlias(String pAlias);

	/**
	 * This method modifies the label associated to the page.
	 * 
	 * @param pLabel
	 *            page label
	 */
	public void setLabel(String pLabel);

	/**
	 * This method modifies the "order" property.
	 * 
	 * @param pOrder
	 *            Value of the "order" property
	 */
	public void setOrder(int pOrder);

	/**
	 * This method got the value of the "Default" property. If true, this page
	 * is the default page for a simple data entry application.
	 */
	public boolean isDefault();

	/**
	 * This method modifies the "default" property. If true this page is the
	 * default page for a simple data entry application.
	 */
	public void setDefault(boolean pDefault);

}
