/*
 * Supplies the installer panel's localized strings as public static fields, which the NLS base
 * class fills from a properties bundle when the class is first loaded. The rest of the program
 * reads them as plain fields, so each field name must match a key in the bundle.
 */
package com.ibm.wpbs.panel;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/** Copyright statement */
	public static final String COPYRIGHT = "(c) Copyright IBM Corporation 2009."; //$NON-NLS-1$

	/**
	 * A bundle base name, not a file path: NLS looks up messages.properties in the
	 * com.ibm.wpbs.panel package, plus any locale-specific variants of it.
	 */
	private static final String BUNDLE_NAME = "com.ibm.wpbs.panel.messages";

	/**
	 * These fields must stay public, static and non-final, because NLS assigns them by reflection.
	 * Renaming one without renaming its key in the bundle leaves that field without its translated
	 * text.
	 */
	public static String panel_title;
	public static String panel_description_turbo;
	public static String panel_description_db2;
	public static String panel_additional_description_linux;
	public static String panel_additional_description_win;
	public static String panel_additional_description;
	public static String panel_free_space_info_win; 
	public static String panel_free_space_info_linux;
	// DB2 Install Location;
	public static String field_installLocation;
	public static String button_db2InstallLocation_browse;
	public static String db2InstallLocation_selectPathTitle;
	/**
	 * The _linux64 entries are separate keys, so the 64-bit Linux wording can differ from the
	 * default wording.
	 */
	public static String db2InstallLocation_selectPathTitle_linux64;
	public static String db2InstallLocation_selectPathMessage;
	public static String db2InstallLocation_selectPathMessage_linux64;
	// GUI Field Labels
	public static String field_admin_username;
	public static String field_fenced_username;
	public static String field_instance_username;
	public static String field_das_username;
	public static String field_password;
	public static String field_confirm_password;

	// GUI Error Messages
	public static String error_missingAdminUsername;
	public static String error_AdminUsernameLength;
	public static String error_missingAdminPassword;
	public static String error_AdminpasswordNotMatch;
	public static String error_missingAdminConfirmPassword;
	public static String error_AdminpasswordLength;
	public static String error_invalidAdminUsername;
	public static String error_invalidAdminpassword;
	
	/**
	 * The instance, fenced and DAS groups each repeat the same pattern of keys: a missing value, a
	 * missing confirmation, an invalid value and a password mismatch.
	 */
	public static String error_missingInstanceUsername;
	public static String error_missingInstancePassword;
	public static String error_missingInstanceConfirmPassword;
	public static String error_invalidInstanceUsername;
	public static String error_invalidInstancePassword;
	public static String error_InstancepasswordNotMatch;
	public static String error_invalidInstancepassword;
	
	public static String error_missingFencedUsername;
	public static String error_missingFencedPassword;
	public static String error_missingFencedConfirmPassword;
	public static String error_invalidFencedUsername;
	public static String error_invalidFencedPassword;
	public static String error_FencedpasswordNotMatch;

	public static String error_missingDASUsername;
	public static String error_missingDASPassword;
	public static String error_missingDASConfirmPassword;
	public static String error_invalidDASUsername;
	public static String error_invalidDASPassword;
	public static String error_DASpasswordNotMatch;

	/**
	 * These cover the case where the fenced or DAS user name is the same as the instance user
	 * name.
	 */
	public static String error_sameInstanceFencedUsername;
	public static String error_sameInstanceDASUsername;

	public static String error_invalidDB2InstallLocation;
	public static String error_invalidDB2InstallLocation_linux64;
	public static String error_invalidDB2InstallLocation1;
	public static String error_invalidDB2InstallLocation1_linux64;
	
	public static String error_userNotRoot;
	public static String error_Major;

	/**
	 * The info and warn keys report the outcome of file, patch and server steps, not the results
	 * of credential checks.
	 */
	public static String info_fileAdded;
	public static String info_fileDeleted;
	public static String warn_fileDeletionFailed;
	public static String warn_fileAdditionFailed;
	public static String warn_invalidDestination; //variable for invalid dest
	public static String warn_scrLocationEmpty;
	public static String warn_invalidSrcLocation;
	public static String warn_invalidTurboHome;
	public static String warn_patchApplicationFailed;
	public static String info_serverStopped;
	public static String info_serverStarted;
	  
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
