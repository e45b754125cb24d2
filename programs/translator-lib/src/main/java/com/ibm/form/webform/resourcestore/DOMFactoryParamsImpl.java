package com.ibm.form.webform.resourcestore;

import java.io.Serializable;

/**
 * Mutable holder for the arguments of a FormDOMFactory call. The form instance ID, location and
 * user info have setters and may change after construction; template ID and action do not.
 */
public class DOMFactoryParamsImpl implements Serializable, DOMFactoryParams {

	/**
	 * Keep this value when fields change only compatibly; changing it makes previously serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = -8980921019172356187L;
	/** Parameter defining the action requested of FormDOMFactory, for example "open"; set using the constructor. */
	protected String action = null;

	/** Defines the ID of the form instance that the FormDOM must acquire. */
	protected String formInstanceId = null;

	/** Name of the directory that will hold the form instance on disk. */
	protected String formInstanceLocation = null;

	/** Defines user information to include in any generated audit file */
	protected String userInfo = null;

	/** Defines the template from which the Form Instance will be constructed. */
	protected String templateId = null;

	
	
	
	/**
	 * Explicit no-argument constructor that is provided for Serializable subclasses.
	 */
	protected DOMFactoryParamsImpl() {
		
	}
	
	/**
	 * Constructs an DOMFactoryParamsImpl object using the supplied values.
	 * 
	 * @param templateId 
	 * 			The Template that the Form Instance will be based on.
	 * @param formInstanceId
	 * 			The ID of the Form Instance that will be created.
	 * @param formInstanceLocation 
	 * 			The Form Instance file system directory name where the Form Instance
	 * 			data will be stored.
	 * @param userInfo
	 * 			User related information to store with the user activity history
	 * 			associated with this Form Instance. 
	 * @param action
	 * 			The action requested of the FormDOMFactory.
	 */
	public DOMFactoryParamsImpl(String templateId, String formInstanceId, String formInstanceLocation, String userInfo, String action) {
		super();
		// Arguments are stored as given; null values are not rejected here.
		this.templateId = templateId;
		this.formInstanceLocation = formInstanceLocation;
		this.formInstanceId = formInstanceId;
		this.userInfo = userInfo;
		this.action = action;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.resourcestore.DOMFactoryParams#getAction()
	 */
	public String getAction() {
		return action;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.resourcestore.DOMFactoryParams#getFormInstanceId()
	 */
	public String getFormInstanceId() {
		return formInstanceId;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.resourcestore.DOMFactoryParams#getFormInstanceLocation()
	 */
	public String getFormInstanceLocation() {
		return formInstanceLocation;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.resourcestore.DOMFactoryParams#getUserInfo()
	 */
	public String getUserInfo() {
		return userInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.form.webform.resourcestore.DOMFactoryParams#setUserInfo(java.lang.String)
	 */
	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.resourcestore.DOMFactoryParams#getTemplateId()
	 */
	public String getTemplateId() {
		return templateId;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.form.webform.resourcestore.DOMFactoryParams#getReadFormFlags()
	 */
	public int getReadFormFlags() {
		// no read flags
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.form.webform.resourcestore.DOMFactoryParams#setFormInstance(java.lang.String)
	 */
	public void setFormInstance(String formInstanceId) {
		// Only the ID is replaced; the location is not recomputed from it, so it is set separately
		// with setFormInstanceLocation.
		this.formInstanceId = formInstanceId;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.webform.resourcestore.DOMFactoryParams#setFormInstanceLocation(java.lang.String)
	 */
	public void setFormInstanceLocation(String formInstanceLocation) {
		// Expected to be a full directory path such as the one built by buildFormInstanceLocation,
		// ending in a separator.
		this.formInstanceLocation = formInstanceLocation;
	}
}
