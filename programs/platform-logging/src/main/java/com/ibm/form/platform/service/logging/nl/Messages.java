/*
 * Holds the logging service's localized message texts as public static LocalizedString fields,
 * grouped into log patterns, lifecycle success and failure events, availability and dependency
 * states, and performance, security and heartbeat categories. Loading the class runs a static
 * block that passes the bundle name and this class to LocalizedStringUtils.initialize, the only
 * code here that can give the fields values. Callers then just read the fields.
 */
package com.ibm.form.platform.service.logging.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the resource bundle, in dotted form with no locale suffix or file extension.
	 * The static block passes it to the initializer, so changing it points every field at a
	 * different bundle.
	 */
	private static final String BUNDLE_NAME = "com.ibm.form.platform.service.logging.nl.messages"; //$NON-NLS-1$

	/**
	 * The fields are public, static and not final so they can be assigned after the class loads;
	 * they stay null unless assigned. Callers reference them by name, so renaming one, even an odd
	 * spelling, breaks those callers.
	 */
	public static LocalizedString LogImpl_Message_Situation_Pattern;
	public static LocalizedString LogImpl_Situation_Pattern;
	public static LocalizedString LogImpl_Message_Pattern;
	public static LocalizedString LogImpl_MsgID_Message_Situation_Pattern;
	public static LocalizedString LogImpl_MsgID_Situation_Pattern;
	public static LocalizedString LogImpl_MsgID_Pattern;
	public static LocalizedString LogImpl_MsgID_Message_Pattern;
	public static LocalizedString LogImpl_No_Pattern;
	public static LocalizedString LogImpl_Debug;	
	public static LocalizedString LogImpl_Entering;
	public static LocalizedString LogImpl_Exiting;	
	public static LocalizedString LogImpl_Log;
	public static LocalizedString LogImpl_Trace;
	public static LocalizedString LogImpl_Status;
	public static LocalizedString LogImpl_Configure_Failed;
	public static LocalizedString LogImpl_Destroy_Failed;
	public static LocalizedString LogImpl_Create_Failed;
	public static LocalizedString LogImpl_Freed_Failed;
	public static LocalizedString LogImpl_InUse_Failed;
	public static LocalizedString LogImpl_Available_Failed;
	public static LocalizedString LogImpl_Closed_Failed;
	public static LocalizedString LogImpl_Configure_Success;
	public static LocalizedString LogImpl_Destroy_Success;
	public static LocalizedString LogImpl_Create_Success;
	public static LocalizedString LogImpl_Freed_Success;
	public static LocalizedString LogImpl_InUse_Sucess;
	public static LocalizedString LogImpl_Available_Success;
	public static LocalizedString LogImpl_Closed_Success;
	public static LocalizedString LogImpl_Request_Initiated_Failed;
	public static LocalizedString LogImpl_Start_Initiated_Failed;
	public static LocalizedString LogImpl_Stop_Initiated_Failed;
	public static LocalizedString LogImpl_Restart_Initiated_Failed;
	public static LocalizedString LogImpl_Pause_Initiated_Failed;
	public static LocalizedString LogImpl_Abort_Initiated_Failed;
	public static LocalizedString LogImpl_Request_Completed_Failed;
	public static LocalizedString LogImpl_Start_Completed_Failed;
	public static LocalizedString LogImpl_Stop_Completed_Failed;
	public static LocalizedString LogImpl_Request_Initiated_Success;
	public static LocalizedString LogImpl_Start_Initiated_Success;
	public static LocalizedString LogImpl_Stop_Initiated_Success;
	public static LocalizedString LogImpl_Restart_Initiated_Success;
	public static LocalizedString LogImpl_Pause_Initiated_Success;
	public static LocalizedString LogImpl_Abort_Initiated_Success;
	public static LocalizedString LogImpl_Request_Completed_Success;
	public static LocalizedString LogImpl_Start_Completed_Success;
	public static LocalizedString LogImpl_Stop_Completed_Success;
	
	/**
	 * Entries for available or unavailable features, function and management task states, met or
	 * unmet dependencies, and a string notification.
	 */
	public static LocalizedString LogImpl_Feature_Available;
	public static LocalizedString LogImpl_Feature_NotAvailable;
	public static LocalizedString LogImpl_Function_Process_Available;
	public static LocalizedString LogImpl_Function_Process_NotAvailable;
	public static LocalizedString LogImpl_Function_Block_Available;
	public static LocalizedString LogImpl_Function_Block_NotAvailable;
	public static LocalizedString LogImpl_ManagementTask_Process_Available;
	public static LocalizedString LogImpl_ManagementTask_Process_NotAvailable;
	public static LocalizedString LogImpl_ManagementTask_Blocked_Available;
	public static LocalizedString LogImpl_ManagementTask_Blocked_NotAvailable;
	public static LocalizedString LogImpl_Dependency_Met;
	public static LocalizedString LogImpl_Dependency_NotMet;
	public static LocalizedString LogImpl_StringToLongNotification;
	
	/**
	 * Entries named for the performance, security and heartbeat log categories.
	 */
	public static LocalizedString LogImpl_Performance;
	public static LocalizedString LogImpl_Security;
	public static LocalizedString LogImpl_Heartbeat;	
	
	

	static {			
		// Runs once, when the class is first initialized, so reading any field through Messages
		// triggers it first. If it throws, initialization fails and later uses of Messages get
		// NoClassDefFoundError.
		LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so this holder of static fields is never instantiated.
	 */
	private Messages() {}
}
