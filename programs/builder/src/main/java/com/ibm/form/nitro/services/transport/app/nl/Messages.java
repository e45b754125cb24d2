/*
 * Holds the localized strings for this service transport as public static LocalizedString fields,
 * plus the set of locales the bundle supports. The static block runs once, when the class is first
 * initialized. It calls LocalizedStringUtils.initialize with the bundle name and this class, then
 * scans the same bundle name for supported locales. The scanned locales are kept in a HashSet that
 * getAvailableLocales returns. The class cannot be instantiated; everything is reached through
 * static members.
 */
package com.ibm.form.nitro.services.transport.app.nl;

import com.ibm.form.nitro.service.common.AvailableLocales;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.stream.Collectors;

import org.eclipse.osgi.util.NLS;

/**
 * Has only static state; the private constructor below stops anyone creating an instance.
 */
public class Messages extends NLS {
	/**
	 * The same base name feeds both the initialize call and the locale scan, so both work on one
	 * bundle; the trailing marker tells Eclipse tooling not to externalize this literal.
	 */
	private static final String BUNDLE_NAME = "com.ibm.form.nitro.services.transport.app.nl.messages"; //$NON-NLS-1$

	/**
	 * These fields are not final, so reading any of them triggers class initialization and runs
	 * the static block first. No shown line assigns them, so their values depend on what that
	 * block's initialize call does with Messages.class.
	 */
	public static LocalizedString AppServiceType_NON_CLF_Create;
	public static LocalizedString AppServiceType_NON_CLF_Delete;
	public static LocalizedString AppServiceType_NON_CLF_Retrieve;
	public static LocalizedString AppServiceType_NON_CLF_Search;
	public static LocalizedString AppServiceType_NON_CLF_Update;
	
	/**
	 * Most keys in this group come as a _Desc and _Name pair for the same subject.
	 * Record_Matching_Operator_Desc here has no _Name partner.
	 */
	public static LocalizedString ConstructionCode_NON_CLF_ApplicationDesc;
	public static LocalizedString ConstructionCode_NON_CLF_ApplicationID;
	public static LocalizedString ConstructionCode_NON_CLF_FormDesc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Matching_Operator_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Created_Records_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Created_Records_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Delete_By_Operator_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Delete_By_Operator_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Delete_By_Widget_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Delete_By_Widget_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Delete_By_UUID_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Delete_By_UUID_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Delete_Match_Records_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Delete_Match_Records_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Delete_Not_Match_Records_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Delete_Not_Match_Records_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Delete_Number_Records_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Delete_Number_Records_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Delete_Flow_State_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Delete_Flow_State_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Match_Records_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Match_Records_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Not_Match_Records_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Not_Match_Records_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Number_Records_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Number_Records_Name;
	/**
	 * Entries ending in _Format, such as this pair and the Retrieve ones further down, are
	 * separate fields from the plain _Desc and _Name entries.
	 */
	public static LocalizedString ConstructionCode_NON_CLF_Result_Desc_Format;
	public static LocalizedString ConstructionCode_NON_CLF_Result_Name_Format;
	public static LocalizedString ConstructionCode_NON_CLF_Primary_App_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Primary_App_Form_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Primary_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Primary_Form_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_UUID_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_UUID_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Record_ID_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_ID_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Stage_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Stage_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Updater_Name_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Updater_Name_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Updater_Email_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Updater_Email_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Updater_ID_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Updater_ID_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Update_Flag_Accept_Empty_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Update_Flag_Accept_Empty_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Update_Time_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Update_Time_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Author_Name_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Author_Name_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Author_Email_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Author_Email_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Author_ID_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Author_ID_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Create_Time_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Create_Time_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Record_OrderBy_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_OrderBy_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Record_PageSize_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_PageSize_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Page_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Record_Page_Name;
	/**
	 * This _Name entry has no matching _Desc field.
	 */
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Form_UUID_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Repeated_Creation_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Repeated_Creation_Name;
	/**
	 * This run mixes Retrieve_ and Retrieve_Form_ entries with one Filter_Operator_TimeStamp
	 * entry; each name is its own field, so near-identical spellings must not be merged.
	 */
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_By_Widget_Desc_Format;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_By_Widget_Name_Format;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Form_By_Widget_Name_Format;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Operator_By_Widget_Desc_Format;
	public static LocalizedString ConstructionCode_NON_CLF_Filter_Operator_TimeStamp_Desc_Format;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Operator_By_Widget_Name_Format;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Form_Operator_By_Widget_Name_Format;
	
	/**
	 * The UUID pair has no _Op entry, unlike the groups that follow.
	 */
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_UUID_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_UUID_Name;
	/**
	 * From here through the Updater_ID entries, each subject has exactly three fields: _Desc,
	 * _Name and _Op.
	 */
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Flow_State_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Flow_State_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Flow_State_Op;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_ID_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_ID_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_ID_Op;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Create_Time_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Create_Time_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Create_Time_Op;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Author_Name_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Author_Name_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Author_Name_Op;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Author_Email_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Author_Email_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Author_Email_Op;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Author_ID_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Author_ID_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Author_ID_Op;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Update_Time_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Update_Time_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Update_Time_Op;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Updater_Name_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Updater_Name_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Updater_Name_Op;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Updater_Email_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Updater_Email_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Updater_Email_Op;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Updater_ID_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Updater_ID_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Retrieve_Updater_ID_Op;

	/**
	 * Two pairs: Role_Group and Role_User, each with _Desc and _Name.
	 */
	public static LocalizedString ConstructionCode_NON_CLF_Role_Group_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Role_Group_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Role_User_Desc;	
	public static LocalizedString ConstructionCode_NON_CLF_Role_User_Name;
	
	/**
	 * The Search_ entries and the Searched_Records pair follow the same _Desc and _Name pairing as
	 * above.
	 */
	public static LocalizedString ConstructionCode_NON_CLF_Search_By_Operator_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Search_By_Operator_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Search_By_Widget_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Search_By_Widget_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Search_Flow_State_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Search_Flow_State_Name;
	public static LocalizedString ConstructionCode_NON_CLF_Searched_Records_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Searched_Records_Name;

	
	/**
	 * One _Desc entry for each of Create, Delete, Retrieve, Search, Update and UpdateTable, plus
	 * Desc_App_ID, which has no action in its name.
	 */
	public static LocalizedString ConstructionCode_NON_CLF_Service_Create_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Service_Delete_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Service_Retrieve_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Service_Search_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Service_Update_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Service_UpdateTable_Desc;
	public static LocalizedString ConstructionCode_NON_CLF_Service_Desc_App_ID;

	
	/**
	 * ServiceName stands alone, with variants for Create and Update actions and a separate Table
	 * entry.
	 */
	public static LocalizedString ConstructionCode_NON_CLF_ServiceName;
	public static LocalizedString ConstructionCode_NON_CLF_ServiceWithCreateActionName;
	public static LocalizedString ConstructionCode_NON_CLF_ServiceWithUpdateActionName;
	public static LocalizedString ConstructionCode_NON_CLF_ServiceTableName;
	
	/**
	 * Two Table_Name_Combine entries, one plain and one with the _Single suffix.
	 */
	public static LocalizedString ConstructionCode_NON_CLF_Table_Name_Combine;
	public static LocalizedString ConstructionCode_NON_CLF_Table_Name_Combine_Single;
	
	/**
	 * The Update pair uses _Format names, like the Result pair above.
	 */
	public static LocalizedString ConstructionCode_NON_CLF_Update_Desc_Format;
	public static LocalizedString ConstructionCode_NON_CLF_Update_Name_Format;
	
	/**
	 * Each of these names embeds a message code. The last two differ only in that code, so they
	 * are distinct fields.
	 */
	public static LocalizedString NitroAppTransport_CLFNI1825E_Operator_Not_Supported;
	public static LocalizedString NitroAppTransport_CLFNI1826E_Unable_To_Execute_Call;
	public static LocalizedString NitroAppTransport_CLFNI1827E_Submission_Number_Restriction_Disallow_Submission;
	public static LocalizedString NitroAppCatalog_CLFNI1828E_Recursively_Calling_Self;
	public static LocalizedString NitroAppCatalog_CLFNI1829E_Invalid_Service_Descriptor_Id;
	public static LocalizedString NitroAppCatalog_CLFNI1830I_Invalid_Service_Descriptor_Id;
	
	static {
		// initialize resource bundle
		LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);

		// Runs after the initialize call, because static blocks run top to bottom. Each scanned
		// entry is turned into a java.util.Locale through toLocale(), and duplicates collapse in
		// the HashSet. If the scan finds nothing, the set is empty rather than null. If either
		// call throws, class initialization fails, and every later use of Messages fails with it.
		sAvailableLocales = AvailableLocales.scanForSupportedLocales(BUNDLE_NAME, Messages.class)
				.stream().map(locale -> locale.toLocale()).collect(Collectors.toCollection(HashSet::new));
	}

	/**
	 * There is no initializer here on purpose: static initializers run in textual order, so one
	 * added on this line would run after the static block above and replace the scanned set.
	 */
	private static HashSet<Locale> sAvailableLocales;

	/**
	 * Private so the class cannot be instantiated; all members are static.
	 */
	private Messages() {}

	/**
	 * Returns the shared set itself, not a copy, so a change made by one caller is seen by every
	 * later caller.
	 */
	public static HashSet<Locale> getAvailableLocales() {
		return sAvailableLocales;
	}
}
