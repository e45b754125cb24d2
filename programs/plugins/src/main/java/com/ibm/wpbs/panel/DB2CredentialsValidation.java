package com.ibm.wpbs.panel;

import com.ibm.cic.agent.core.api.IInvokeContext;
import com.ibm.cic.agent.core.api.IProfile;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * Validator class for validation DB2 credentials entered using framework panel
 */
public class DB2CredentialsValidation {

	/** Copyright statement */
	public static final String COPYRIGHT = "(c) Copyright IBM Corporation 2009."; //$NON-NLS-1$

	/** DB2 Window & Linux Credential parameters: **/
	/** DB2 Administrator username */
	private final String DB2_ADMIN_USERNAME = "db2AdminUserName";
	
	/** DB2 Administrator password */
	private final String DB2_ADMIN_PWD = "db2AdminPassword";

	/** DB2 Fenced user username */
	private final String DB2_FENCED_USERNAME = "db2FencedUserName";

	/** DB2 Fenced user password */
	private final String DB2_FENCED_PWD = "db2FencedPassword";

	/** DB2 Instance user username */
	private final String DB2_INSTANCE_USERNAME = "db2InstanceUserName";

	/** DB2 Instance user password */
	private final String DB2_INSTANCE_PWD = "db2InstancePassword";
	
	/** DB2 DAS user username */
	private final String DB2_DAS_USERNAME = "db2DASUserName";

	/** DB2 DAS user pwd */
	private final String DB2_DAS_PWD = "db2DASPassword";
	
	/** DB2 Installation Location */
	private final String DB2_INSTALL_LOC = "db2InstallLoc";
	
	/** DB2 Parameters Data Storage */
	private String db2InstallLoc;
	/**
	 * Fields are only assigned when their key is present, so on a reused instance values from an
	 * earlier run survive if a later run omits that key.
	 */
	private String db2AdminUserName;
	private String db2AdminPassword;
	private String db2FencedUserName;
	private String db2FencedPassword;
	private String db2InstanceUserName;
	private String db2InstancePassword;
	private String db2DASUserName;
	private String db2DASPassword;
	

	/**
	 * Checks run in a fixed order, and the first ERROR status is thrown as a CoreException, so
	 * none of the later checks run.
	 */
	public void run(IInvokeContext context, String[] arguments) throws CoreException {
		processArgs(arguments);
		
		// A null context still gets full validation, but nothing is stored in the profile.
		IProfile profile = null;
		if (context != null)
			profile = context.getProfile();
				
		//First check userName to see if the user is root
		IStatus statUsername = DB2CredentialsValidationUtils.validateUser();
		// Only ERROR severity stops the run; WARNING and INFO statuses let it continue.
		if (statUsername.matches(IStatus.ERROR)){
			throw new CoreException(statUsername);
		}
		
		// Check if the DB2 Location exists or not
		IStatus statLocation = DB2CredentialsValidationUtils.validateInstallLoc(db2InstallLoc);
		if (statLocation.matches(IStatus.ERROR)){
			throw new CoreException(statLocation);
		}
				
		// On Windows only the administrator credentials are checked; instance, fenced and DAS
		// values are ignored.
		if(DB2CredentialsValidationUtils.isWindows()) {
			//DB2 Windows Credential Validation	
			//for DB2 Administrator UserName
			IStatus statDB2AdminUN = DB2CredentialsValidationUtils.validateDB2AdminUserName(db2AdminUserName);
			if (statDB2AdminUN.matches(IStatus.ERROR)){
				throw new CoreException(statDB2AdminUN);
			}

			//for DB2 Administrator Pwd
			IStatus statDB2AdminPwd = DB2CredentialsValidationUtils.validateDB2AdminPwd(db2AdminPassword);
			if (statDB2AdminPwd.matches(IStatus.ERROR)){
				throw new CoreException(statDB2AdminPwd);
			}
			
			// The install path is recorded only on Windows, under the com.ibm.ws.WPBS offering.
			if (profile!=null)
				profile.setOfferingUserData("user.db2.installPath",DB2CredentialsValidationUtils.addBackSlash(db2InstallLoc), "com.ibm.ws.WPBS");

		} else {
			//DB2 Linux Credential Validation		
			//for DB2 Instance User
			//***** Instance UserName *****
			IStatus statDB2InstanceUN = DB2CredentialsValidationUtils.validateDB2InstanceUserName(db2InstanceUserName);
			if (statDB2InstanceUN.matches(IStatus.ERROR)){
				throw new CoreException(statDB2InstanceUN);
			}
			//***** Instance Pwd *****
			IStatus statDB2InstancePwd = DB2CredentialsValidationUtils.validateDB2InstancePwd(db2InstancePassword);
			if (statDB2InstancePwd.matches(IStatus.ERROR)){
				throw new CoreException(statDB2InstancePwd);
			}
			//***** Fenced UserName *****
			IStatus statDB2FencedUN = DB2CredentialsValidationUtils.validateDB2FencedUserName(db2FencedUserName, db2InstanceUserName);
			if (statDB2FencedUN.matches(IStatus.ERROR)){
				throw new CoreException(statDB2FencedUN);
			}
			//***** Fenced Pwd *****
			IStatus statDB2FencedPwd = DB2CredentialsValidationUtils.validateDB2FencedPwd(db2FencedPassword);
			if (statDB2FencedPwd.matches(IStatus.ERROR)){
				throw new CoreException(statDB2FencedPwd);
			}


			//***** DAS UserName *****
			IStatus statDB2DB2DASUN = DB2CredentialsValidationUtils.validateDB2DASUserName(db2DASUserName, db2InstanceUserName);
			if (statDB2DB2DASUN.matches(IStatus.ERROR)){
				throw new CoreException(statDB2DB2DASUN);
			}
			//***** DAS Pwd *****
			IStatus statDB2DASPwd = DB2CredentialsValidationUtils.validateDB2DASPwd(db2DASPassword);
			if (statDB2DASPwd.matches(IStatus.ERROR)){
				throw new CoreException(statDB2DASPwd);
			}
			
			//***** Only if Linux 32 bit OS *****
			if (DB2CredentialsValidationUtils.isLinuxX32bitOS()) {
				//***** Turbo specific parameters *****
				IStatus statValSpecParams = DB2CredentialsValidationUtils.validateTurboSpecificParams(db2InstanceUserName, db2InstancePassword,  db2DASUserName, db2DASPassword);
				if (statValSpecParams.matches(IStatus.ERROR)){
					throw new CoreException(statValSpecParams);
				}
				
				// Each value is read from a JVM system property, and an unset property passes null
				// to setOfferingUserData.
				if(profile != null) {
					profile.setOfferingUserData("user.db2.instance.userhome",System.getProperty("user.db2.instance.userhome"),
					"com.ibm.ws.WPBS");            // instance.userhome
					profile.setOfferingUserData("user.db2.das.userhome",System.getProperty("user.db2.das.userhome"),
					"com.ibm.ws.WPBS");                    // das.userhome
					profile.setOfferingUserData("user.db2.instance.uid",System.getProperty("user.db2.instance.uid"),
					"com.ibm.ws.WPBS");                    // instance.uid
					profile.setOfferingUserData("user.db2.das.uid",System.getProperty("user.db2.das.uid"),
					"com.ibm.ws.WPBS");                        // das.uid
					profile.setOfferingUserData("user.db2.instance.group",System.getProperty("user.db2.instance.group"),
					"com.ibm.ws.WPBS");            // instance.group
					profile.setOfferingUserData("user.db2.das.group",System.getProperty("user.db2.das.group"),
					"com.ibm.ws.WPBS");                // das.group

				} 
			}		
		}
	}

	/**
	 * This method processes the arguments passed in the metadata of the offering and populates the global variables
	 * 
	 * @param args - arguments passed to the offering while installation
	 */
	private void processArgs(String [] args)
	{
		// Each argument is split at its first '=', so "db2AdminPassword=a=b" yields the value
		// "a=b".
		for (int idx = 0; idx < args.length; ++idx)
		{
			String arg = args[idx];
			
			int pos = arg.indexOf('=');
						
			// Entries with no '=' or an empty key (such as "=x") are skipped.
			if (pos > 0)
			{
				String key = arg.substring(0, pos);
				String val = arg.substring(pos + 1);

				// Unknown keys are ignored, and a repeated key keeps its last value.
				if (key.equals(DB2_ADMIN_USERNAME))
					db2AdminUserName = val;
				else if (key.equals(DB2_ADMIN_PWD))
					db2AdminPassword = val;
				else if (key.equals(DB2_FENCED_USERNAME))
					db2FencedUserName = val;
				else if (key.equals(DB2_FENCED_PWD))
					db2FencedPassword = val;
				else if (key.equals(DB2_INSTANCE_USERNAME))
					db2InstanceUserName = val;
				else if (key.equals(DB2_INSTANCE_PWD))
					db2InstancePassword = val;                          
				else if (key.equals(DB2_DAS_USERNAME))
					db2DASUserName = val;
				else if (key.equals(DB2_DAS_PWD))
					db2DASPassword = val;
				else if (key.equals(DB2_INSTALL_LOC))
					db2InstallLoc = val;
			}
		}
	}
}
