/*
 * Decides whether the feature with id wpbs.profile.feature may be added. evaluate lets update jobs
 * through at once; otherwise it returns an error Status when an earlier install is detected. On
 * Windows, or where uname -m prints i686, it tries isDB2Installed, then isLotusNewVerInstalled,
 * then isLotusOldVerInstalled, and stops at the first true. Other systems run only isDB2Installed
 * and get a different message. The detection helpers scan files or command output line by line for
 * fixed marker strings, and they turn caught exceptions into false, so a failed check does not
 * block the add.
 */
package com.ibm.wpbs.feature.selector;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IFeatureGroup;
import com.ibm.cic.common.core.model.ISelectionExpression;
import org.eclipse.osgi.util.NLS;
import com.ibm.cic.common.logging.Logger;
import com.ibm.wbm.install.util.db.Db2ShellConnector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 	This class will determine if adding of the Basic Module can proceed
 */

public class BasicFeatureSelector implements ISelectionExpression {

    public static final String COPYRIGHT = Messages.COPYRIGHT;

    
    /**
     * Plugin id reported in the error Status that evaluate builds.
     */
    private static final String PLUGIN_ID           = "com.ibm.wpbs.feature.selector";
    /**
     * Feature id that getFeatureName searches for; the display name it finds fills the message
     * placeholder.
     */
    private static final String BASIC_FEATURE       = "wpbs.profile.feature"; 
    private static final String M_PARAM             = "-m" ;
    private static final String JAVA_OS_PROPERTY    = "os.name";
    /**
     * Matched against the lowercased os.name, so any value that contains windows, such as windows
     * 10, counts as Windows.
     */
    private static final String WINDOWS_PATTERN     = "^.*windows.*$";
    
    
    /**
     * Locations under the PROGRAMFILES environment variable, searched only on Windows.
     */
    private final String[] LOTUS_ISMP_REG_LOCS_WIN = { System.getenv("PROGRAMFILES") + "\\Common Files\\InstallShield\\Universal\\common\\",
    												    System.getenv("PROGRAMFILES") + "\\Common Files\\InstallShield\\Universal\\LotusForms\\" };

    /**
     * Locations under the user's home, written with backslashes; fixPathForOS converts them on
     * systems other than Windows.
     */
    private final String[] LOTUS_ISMP_REG_LOCS     = { System.getProperty("user.home") + "\\InstallShield\\Universal\\common\\" ,
    												    System.getProperty("user.home") + "\\InstallShield\\Universal\\LotusForms\\" };
    /**
     * Relative file appended to each location; every location ends in a separator, so plain
     * concatenation forms the full path.
     */
    private final String ISMP_REG_DESTINATION       = "Gen2\\_vpddb\\vpd.script";
    
    
    /**
     * Marker strings; a line that contains any one of them makes doesFileContainKeys return true.
     */
    private final String[] KEYS =
	{
		"992d2d4d0398a98e8d74c0bf6f39bcd3",
		"5e2daf3f7fc3ea3b9af98618fd921193",
		"cd808942f82eeed529d8bd794097eaa9",
		"e4dcef065f1e1f148327fc95b79879fa",
		"e25ff4cdf9b941d1a208cf40ccf418a9"
	};    

    /**
     * Marker strings searched for in the output of the listIU command.
     */
    private final String[] UIDS =
    { 
            "4F5E09D96BA2500643A1A1B342826153",
            "1F765E3898ED38BA30A6A61FB0747736"
	};    
    
    /**
     * Command that isLotusNewVerInstalled runs on Windows; its path is built from PROGRAMFILES.
     */
    private final String DE_CMD_WIN     = System.getenv("PROGRAMFILES") + "\\IBM\\Common\\acsi\\bin\\listIU.cmd";
    private final String DE_CMD_LINUX   = "/usr/ibm/common/acsi/bin/listIU.sh";
    
    
  

	// ################# PRIVATE METHODS ###########################
    
    private String fixPathForOS(String filePath)
    {
		// On Windows the path is returned unchanged; elsewhere every backslash becomes a slash, so
		// a\b becomes a/b.
		if(isWindows())
		{
			return filePath;
		}
		else
		{
			return filePath.replaceAll("\\\\", "/");
		}
    }
 
	/**
	 * Returns false without reading when the path is missing or is a directory. Otherwise it reads
	 * line by line and stops at the first line that holds any KEYS entry. An IOException from
	 * opening or reading passes to the caller.
	 */
	private boolean doesFileContainKeys(File fileToTest) throws IOException
	{
		boolean     contains    = false;
		if(fileToTest.exists() && fileToTest.isFile())
		{
			BufferedReader reader = new BufferedReader(new FileReader(fileToTest));
			try
			{
			String         line   = null;
			
			while((line   = reader.readLine()) != null)
			{
				for(int i=0; i<KEYS.length; i++)
				{
					if(line.indexOf(KEYS[i]) != -1)
					{
						contains = true;
						break;
					}
				}
				
				// Also leaves the line loop, because the inner break only exits the key loop.
				if(contains == true)
				{
					break;
				}
				
			}
			
			}
			finally
			{
				// Closed in finally so that an IOException during reading still releases the file.
				reader.close();
			}
		}
		
		
		return contains;
	}
	
    
    /**
     * Runs the platform listIU command only when its file exists, and reports whether any stdout
     * line contains a UIDS entry. A missing command, or an Exception while running or reading,
     * gives false.
     */
    private boolean isLotusNewVerInstalled()
    {
        boolean     isInstalled = false;
        
        File deCommand = null;
        
        if(isWindows())
        {
            deCommand  = new File(DE_CMD_WIN);
        }
        else
        {
            deCommand  = new File(DE_CMD_LINUX);
        }
        
        if(deCommand.exists() && deCommand.isFile())
        {
            try
            {
                Process deProcess   = null;
                if (isWindows()) 
                {
                    deProcess          = Runtime.getRuntime().exec(DE_CMD_WIN);
                }
                else
                {
                    deProcess          = Runtime.getRuntime().exec(DE_CMD_LINUX);
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(deProcess.getInputStream()));
                try
                {
                String         line   = null;
                while( (line = reader.readLine()) != null)
                {
                    for(int i=0; i<UIDS.length; i++)
                    {
                        if(line.indexOf(UIDS[i]) != -1)
                        {
                            isInstalled = true;
                            break;
                        }
                    }
                
                    if(isInstalled == true)
                    {
                        break;
                    }
                    
                }
                }
                finally
                {
                    // The process is destroyed as soon as scanning stops, including after an early
                    // match.
                    deProcess.destroy();
                    reader.close();
                    deProcess.getErrorStream().close();
                }
            }
            catch(Exception ex)
            {
                isInstalled = false;
            }
        }
        return isInstalled;
    }
	
	/**
	 * Checks the vpd.script file under each location. On Windows the PROGRAMFILES locations come
	 * first and return true on the first hit. The home-directory locations are then checked on
	 * every OS.
	 */
	private boolean  isLotusOldVerInstalled()
		{
			boolean     isInstalled   = false;
			try
			{
				String tempPath = null;
			
				  File product         = null;
				  
				  if (isWindows()) 
				  {
					   //check for files in this path
					   for(int i=0; i<LOTUS_ISMP_REG_LOCS_WIN.length; i++)
					   {
						   tempPath      = LOTUS_ISMP_REG_LOCS_WIN[i];
						   tempPath      += ISMP_REG_DESTINATION;
						   product       = new File(tempPath);
                          
						   isInstalled   = doesFileContainKeys(product);
					   
						   if(isInstalled == true)
						   {
							   return true;
						   }
					   }
				  }
				  
				   //check for files in this path
				   for(int i=0; i<LOTUS_ISMP_REG_LOCS.length; i++)
				   {
					   tempPath      = LOTUS_ISMP_REG_LOCS[i];
					   tempPath      += ISMP_REG_DESTINATION;
					   // Needed because the home locations use backslashes; with user.home
					   // /home/u, this yields a slash-separated path under /home/u.
					   tempPath      = fixPathForOS(tempPath);
					   product       = new File(tempPath);
                      
					   isInstalled   = doesFileContainKeys(product);
				   
					   if(isInstalled == true)
					   {
						   break;
					   }
				   }
				   
			}
			catch(Exception ex)
			{
				// just catch error, do nothing
			}
			
			
			// An exception from doesFileContainKeys skips the remaining locations. isInstalled is
			// still false at that point, because a true result ends the loops before any further
			// read.
			return isInstalled;
		}
	

	// ############### PRIVATE METHODS END ##########################

	public IStatus evaluate(EvaluationContext evalCtx) {
		Logger.getGlobalLogger().info(this.getClass().getName() + " - evaluate()");

		// The context is cast to IAdaptable to obtain the job and the agent.
		IAdaptable adaptable = (IAdaptable) evalCtx;
		IAgentJob job = adaptable.getAdapter(IAgentJob.class);
		IAgent agent = adaptable.getAdapter(IAgent.class);	
		// Looked up before the update check. It is null when no group holds wpbs.profile.feature,
		// and it is used only in the error messages.
		String featureName = getFeatureName(job.getOffering().getFeatureGroup());
		
		// Update jobs are never blocked.
		if (job.isUpdate()) {
			return Status.OK_STATUS;
		} else {
			// A 32-bit x86 Linux (uname output containing i686) gets the full check; other systems
			// that are not Windows get only the isDB2Installed check.
			if (isWindows() || isLinuxX32bitOS()) {
				// The checks run in this order and stop at the first true.
				if (isDB2Installed(evalCtx, agent) || isLotusNewVerInstalled() || isLotusOldVerInstalled()) {
					// Error code 1, with the message bound to the feature name, blocks the add.
					return new Status(IStatus.ERROR, PLUGIN_ID, 1, NLS.bind(Messages.block_add_basic_feature_message, featureName), null);
				} else {
					return Status.OK_STATUS;
				}
				
			} else {
				if (isDB2Installed(evalCtx, agent)) {
					return new Status(IStatus.ERROR, PLUGIN_ID, 1, NLS.bind(Messages.block_add_basic_feature_message_linux, featureName), null);
				} else {
					return Status.OK_STATUS;
				}
			}
		}

	}
		  
    /**
     * Runs uname -m, preferring /bin/uname and then /usr/bin/uname, and falls back to a PATH
     * lookup of uname when neither exists. Returns true only if the command exits 0 and its output
     * contains i686: i686 gives true, x86_64 gives false.
     */
    private boolean isLinuxX32bitOS()
    {
		boolean retval = false;

		String[] cmd = null;
		cmd = new String[] {"uname", "-m"};
		
		String locPathString = "/bin/uname";
			    
		File locF = new File(locPathString);       
		if (locF.exists()) {
			cmd[0] = locPathString;
		} else {
				
			locPathString = "/usr/bin/uname";

			locF = new File(locPathString);       
			if (locF.exists()) {
				cmd[0] = locPathString;
    	    }
    	}        		
        
    	StringWriter oStreamWriter = new StringWriter(4096);
    	StringWriter eStreamWriter = new StringWriter(4096);
    	boolean didExecute = false;
    	
    	didExecute = this.executeCommand(cmd, oStreamWriter, eStreamWriter);

    	if (didExecute) {	
    		StringBuffer strbuf = oStreamWriter.getBuffer();
    		int index = strbuf.toString().indexOf("i686");
    		retval = (index >= 0);
    	}
    	
    	return retval;
    }
	
	/**
	 * Runs the command and waits for it to end, then appends each stdout and stderr line, trimmed
	 * and without line breaks, to the writers. Returns true only for exit value 0; any Throwable,
	 * such as a command that cannot start, yields false.
	 */
	private boolean executeCommand (String[] procargs, Writer oStreamWriter, Writer eStreamWriter) {

		Process process;
		boolean didExecute = false;

		try {		
			// Execute process.
			process = Runtime.getRuntime().exec(procargs);	
			int exitVal = process.waitFor();

			// Get process input and error streams.
			BufferedReader reader1 = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader reader2 = new BufferedReader(new InputStreamReader(process.getErrorStream()));   
			
			String output = null;
			
			while ((output = reader1.readLine()) != null) {
				oStreamWriter.write(output.trim());
			}
			oStreamWriter.flush();
			
			String error = null;
			
			while ((error = reader2.readLine()) != null) {
				eStreamWriter.write(error.trim());
			}
			eStreamWriter.flush();

			if (exitVal == 0) {
				didExecute = true;
			}

			reader1.close();
			reader2.close();

		} catch (Throwable ee) {			
		}
		
		
		return didExecute;
	}
	
	
	// ######## ######## ########	CHECK WINDOWS ######## ######## ########	
    private boolean isWindows()
    {
        boolean windows = false;
    
        // Lowercased so that the lowercase pattern matches any capitalisation.
        String currentOs = System.getProperty(JAVA_OS_PROPERTY);
        currentOs =  currentOs.toLowerCase();
      
        
        // MATCH FIRST 
        if(Pattern.matches(WINDOWS_PATTERN, currentOs))
            windows = true;
        
        
        return windows;
    }

	/**
	 * Delegates to Db2ShellConnector.findProduct; an exception from it counts as not installed.
	 */
	private boolean isDB2Installed(EvaluationContext evalCtx, IAgent agent)
	{
		Db2ShellConnector connector = new Db2ShellConnector();
		try
		{
			return connector.findProduct();
		}
		catch(Exception e)
		{}
		
		return false;
	}
	
	/**
	 * Searches depth first: the group's own features are checked for wpbs.profile.feature, then
	 * each subgroup recursively. Returns the display name of the first match, or null for a null
	 * group or when nothing matches.
	 */
	private String getFeatureName(IFeatureGroup fixPackGroup)
	{
		String fixPackName = null;
		if (fixPackGroup != null) {
			Collection<IFeature> features =fixPackGroup.getFeatures();
			for (Iterator<IFeature> featureIter = features.iterator(); featureIter.hasNext(); ) {
				IFeature feature = featureIter.next();
				if (feature.getIdentity().getId().equals(BASIC_FEATURE)) {
					fixPackName = feature.getInformation().getName();
					return fixPackName;
				}
			}
			
			Collection<IFeatureGroup> groups = fixPackGroup.getGroups();
			for (Iterator<IFeatureGroup> groupIter = groups.iterator(); groupIter.hasNext(); ) {
				IFeatureGroup group = groupIter.next();
				String name = getFeatureName(group);
				if (name != null) {
					return name;
				}
			}
		}
		return null;
	}
}
