package com.ibm.form.nitro.service.model;

import java.sql.Timestamp;
import java.util.Collection;

/**
 * TApplicationAccess fixes the type returned by getApplicationAccess, for example
 * IDataEntryApplicationAccess for IDataEntryApplication.
 */
public interface IApplication<TApplicationAccess extends IApplicationAccess> {

	/**
	 * Status strings used with getStatus and setStatus. The two out-of-sync variants share the
	 * prefix "oos-".
	 */
	public static final String APPLICATION_STATUS_NONEXISTANT = "nonexistant";
	public static final String APPLICATION_STATUS_NOT_SAVED = "not saved";
	public static final String APPLICATION_STATUS_SAVED = "saved";
	public static final String APPLICATION_STATUS_PUBLISHED = "published";
	public static final String APPLICATION_STATUS_COMPILED = "compiled";
	public static final String APPLICATION_STATUS_OUT_OF_SYNC_PUBLISHED = "oos-published";
	public static final String APPLICATION_STATUS_OUT_OF_SYNC_COMPILED = "oos-compiled";
	public static final String APPLICATION_STATUS_PUBLISH_STOPPED = "publish-stopped";

	/**
	 * This method must generate the Client Application Indicator from the
	 * Application UUID.
	 * 
	 * @param pAppUid
	 *            Application UUID
	 * @return the application indicator
	 */
	public static String indicatorFromUid(String pAppUid) {
		// Example: "AB12-CD34" gives "_ab12_cd34". The result is lower case with hyphens swapped
		// for underscores. A null UID throws NullPointerException.
		return "_" + pAppUid.toLowerCase().replace('-', '_');
	}

	/**
	 * returns the application UID from the application indicator
	 * 
	 * @param pAppIndicator
	 * @return the UID
	 */
	public static String uidFromIndicator(String pAppIndicator) {
		// Reverses indicatorFromUid except for case: "_ab12_cd34" gives "ab12-cd34", not the
		// upper-case original. Every underscore comes back as a hyphen, including any that were
		// already in the UID.
		String s = pAppIndicator;
		// Drops the first character whatever it is; nothing checks that it is an underscore.
		s = s.substring(1); // remove the _
		s = s.replace('_', '-');
		return s;
	}

	public IRootModel getContainer();

	/**
	 * @return Uid
	 */
	public String getUid();

	/**
	 * @return updated
	 */
	public Timestamp getUpdated();

	/**
	 * @param pUpdated
	 *            updated
	 */
	public void setUpdated(Timestamp pUpdated);

	/**
	 * @return design users
	 */
	public Collection<IUser> getDesignUsers();

	/**
	 * @return design groups
	 */
	public Collection<IGroup> getDesignGroups();

	/**
	 * @return deployed App pages
	 */
	public Collection<IAppPage> getDeployedAppPages();

	/**
	 * @return ID of the default page to be used for the launch URL of the
	 *         deployed application
	 */
	public String getDeployedDefaultLaunchId();

	/**
	 * @return content
	 */
	public String getContent();

	/**
	 * @param pContent
	 *            content
	 */
	public void setContent(String pContent);

	/**
	 * @return status
	 */
	public String getStatus();

	/**
	 * @param pStatus
	 *            the status
	 */
	public void setStatus(String pStatus);

	/**
	 * @return name
	 */
	public String getName();

	/**
	 * @param pName
	 *            the name
	 */
	public void setName(String pName);

	/**
	 * @return uppercase name
	 */
	public String getUppercaseName();

	/**
	 * @param pUppercaseName
	 *            uppercase name
	 */
	public void setUppercaseName(String pUppercaseName);

	/**
	 * @return org
	 */
	public IEnhancedOrg getOrg();

	/**
	 * @param pOrg
	 *            org
	 */
	public void setOrg(IEnhancedOrg pOrg);

	/**
	 * @return label
	 */
	public String getLabel();

	/**
	 * @param pLabel
	 *            label
	 */
	public void setLabel(String pLabel);

	/**
	 * @return description
	 */
	public String getDescription();

	/**
	 * @param pDescription
	 *            description
	 */
	public void setDescription(String pDescription);

	/**
	 * @return display name
	 */
	public String getDisplayName();

	/**
	 * @return created timestamp
	 */
	public Timestamp getCreated();

	/**
	 * @param pCreated
	 *            created timestamp
	 */
	public void setCreated(Timestamp pCreated);

	/**
	 * @return source version
	 */
	public int getSourceVersion();

	/**
	 * @return app version
	 */
	public int getAppVersion();

	/**
	 * @param pSourceVersion
	 *            source version
	 */
	public void setSourceVersion(int pSourceVersion);

	/**
	 * @return tags
	 */
	public String getTags();

	/**
	 * Same auto-commit and save pair as on IAppPage and IForm.
	 */
	public void setAutoCommit(boolean pAutoCommit);

	public void save();

	/**
	 * @return application access
	 */
	public TApplicationAccess getApplicationAccess();

	/**
	 * @return deploy settings
	 */
	public IDeploySettings getDeploySettings();

	/**
	 * @return created by this user
	 */
	public IUser getCreatedBy();

	/**
	 * @return last modified by this user
	 */
	public IUser getLastModifiedBy();
}
