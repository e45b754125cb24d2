/*
 * Catalog of service descriptions loaded from the file system, kept separately for each
 * organization. On activation it finds the existing "ServiceCatalog" directories to use as roots,
 * reads the allowed file extensions from component properties and schedules a refresh every 60
 * seconds. The first lookup for an org creates one ServiceFileCatalogDirectory per root, each
 * pointing at the org-id subfolder, and caches them in a concurrent map. Later lookups search
 * those directories in root order. The scheduled refresh rescans only the orgs already in the map.
 * setScheduledExecutorService must be called before activate, and the builder factory should be
 * set before the first org lookup.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.freedomconfig.FreedomConfig;
import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.AbstractServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilder;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.IServiceManager;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.common.util.EnvUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.osgi.service.component.ComponentContext;

@SuppressWarnings("rawtypes")
public class ServiceFileCatalog extends AbstractServiceCatalog implements IServiceCatalog
{
	private static Log sLog = LogFactory.getLog(ServiceFileCatalog.class);
	
	/**
	 * Maps an org id to its directories, one per root directory and in the same order as
	 * mRootDirectories. Entries are added lazily by createDirectoryEntries and are never removed.
	 */
	private ConcurrentMap<String, Collection<ServiceFileCatalogDirectory>> mServiceDescriptions = 
			new ConcurrentHashMap<String, Collection<ServiceFileCatalogDirectory>>();
    private IServiceDescriptionBuilderFactory mServiceDescriptionBuilderFactory;
    /**
     * Created once, when the factory is set, and shared by every directory created after that
     * point.
     */
    private IServiceDescriptionBuilder mServiceDescriptionBuilder;
    private Collection<File> mRootDirectories;
    private String[] mFileExtensions;
    private FreedomConfig mFreedomConfig;
    private ScheduledExecutorService mScheduledExecutorService;
    private ScheduledFuture mScheduledTask;
    
    /**
     * Makes a catalog with fixed roots and extensions, without activation or scheduled refresh.
     * pFileExtensions follows the rules of setFileExtension.
     */
    public ServiceFileCatalog(Collection<File> pRootDirectories, String pFileExtensions)
    {
    	setRootDirectories(pRootDirectories);
        setFileExtension(pFileExtensions);
    }
    
    public ServiceFileCatalog()
    {
    }
    
    public CatalogType getType()
    {
        return CatalogType.file;
    }
    
    /**
     * The first root directory that knows the id wins, so a description that appears under several
     * roots resolves to the one under the earliest root. Returns null when no directory has it.
     */
    public IServiceDescription getServiceDescription(IServiceManager pManager, IOrg pOrg, IUser pUser, String pServiceDescriptionId)
    {
    	IServiceDescription result = null;
        Collection<ServiceFileCatalogDirectory> entry = mServiceDescriptions.get(pOrg.getOrgId());
        if (entry == null)
        {
        	entry = createDirectoryEntries(pOrg.getOrgId());
        }
        if (entry != null)
        {
        	for (ServiceFileCatalogDirectory dir: entry)
        	{
        		result = dir.getServiceDescription(pServiceDescriptionId);
        		if(result != null)
        		{
        			break;
        		}
        	}
        }
        return result;
    }
    
    /**
     * Merges the descriptions of all the org's directories and then applies the filters. With one
     * directory, that directory's collection is used directly.
     */
    public Collection<IServiceDescription> getServiceDescriptions(IServiceManager pManager, IOrg pOrg, IUser pUser, String pFilterCatalog, String pFilterStatus, String pFilterText, boolean pFilterIncludesDesc, Locale pFilterLocale)
    {
        Collection<IServiceDescription> result = null;
        boolean created = false;
        Collection<ServiceFileCatalogDirectory> entry = mServiceDescriptions.get(pOrg.getOrgId());
        if (null == entry)
        {
        	entry = createDirectoryEntries(pOrg.getOrgId());
        }
        if (null != entry)
        {
        	for (ServiceFileCatalogDirectory dir: entry)
        	{
        		Collection<IServiceDescription> dirResults = dir.getServiceDescriptions();
	        	if (result == null)
	        	{
	        		result = dirResults;
	        	}
	        	else
	        	{
	        		// On the second directory the first result is copied into a HashSet, so that
	        		// addAll does not change the first directory's own collection. Equal
	        		// descriptions across roots collapse into one. With directories A, B and C, A
	        		// is copied once, then B and C are added to the copy.
	        		if(!created)
	        		{
	        			result = new HashSet<IServiceDescription>(result);
	        			created = true;
	        		}
	        		result.addAll(dirResults);
	        	}
        	}
        }
        // With no roots or no matches, an empty set is passed to the filter instead of null.
        if (result  == null)
        {
        	result = new HashSet<IServiceDescription>();
        }
        filterServiceDescriptions(pManager, result, pFilterStatus, pFilterText, pFilterIncludesDesc, pFilterLocale);
        // Callers get a read-only view, which keeps them from changing a directory's own
        // collection when there is only one directory.
        return Collections.unmodifiableCollection(result);
    }
    
    void setRootDirectories(Collection<File> pRootDirectories)
    {
    	sLog.trace("setting service description root directories: " + pRootDirectories.toString());
    	
    	mRootDirectories = pRootDirectories;
    }
    
    /**
     * Splits on commas, trims each part and drops empty ones. " xml, ,json " gives ["xml","json"].
     * A null, blank or comma-only value throws, so the catalog never holds an empty extension
     * list.
     */
    void setFileExtension(String pFileExtensions)
    {
        if (null == pFileExtensions)
        {
            throw new ServiceRuntimeException(Messages.ServiceFileCatalog_CLFNI1751E_ArgumentMayNotBeNull);
        }
        String[] parts = pFileExtensions.split(",");
        ArrayList<String> arrayList = new ArrayList<String>();
        for (String entry: parts)
        {
            String value = entry.trim();
            if (!"".equals(value))
            {
                arrayList.add(value);
            }
        }
        if (0 == arrayList.size())
        {
            throw new ServiceRuntimeException(Messages.ServiceFileCatalog_CLFNI1754E_NoFileExtensions, new Object[] { pFileExtensions });
        }
        mFileExtensions = arrayList.toArray(new String[arrayList.size()]);
    }
    
    String[] getFileExtensions()
    {
        return mFileExtensions;
    }

    /**
     * Run by the scheduled task and open to direct calls. It rescans only the directories of orgs
     * that were already looked up, so a new org's files are first read when createDirectoryEntries
     * runs for it.
     */
    public void refresh()
    {
        for (Collection<ServiceFileCatalogDirectory> entries: mServiceDescriptions.values())
        {
        	for (ServiceFileCatalogDirectory entry: entries)
        	{
	            sLog.debug(MessageFormat.format(Messages.ServiceFileCatalog_CLFNI1786E_RefreshingListOfServiceDescriptionsInDirectory.toString(), 
            		entry.getStartDirectory()));
	            entry.refresh();
	            sLog.debug(MessageFormat.format(Messages.ServiceFileCatalog_CLFNI1787E_RefreshComplete.toString(), 
	            		entry.getStartDirectory()));
        	}
        }
    }
    
    /**
     * For roots [/a/ServiceCatalog, /b/ServiceCatalog] and org "x", the entries point at
     * /a/ServiceCatalog/x and /b/ServiceCatalog/x, even if those folders do not exist. Each entry
     * is refreshed before the list is stored, so callers never see an unscanned directory.
     */
    private Collection<ServiceFileCatalogDirectory> createDirectoryEntries(String orgId)
    {
    	Collection<ServiceFileCatalogDirectory> result = new ArrayList<ServiceFileCatalogDirectory>();
    	for (File root: mRootDirectories)
    	{
            ServiceFileCatalogDirectory entry = new ServiceFileCatalogDirectory(new File(root, orgId), mFileExtensions, mServiceDescriptionBuilder);
            entry.refresh();
            result.add(entry);
    	}
        // Storing the list makes later lookups reuse it and lets the scheduled refresh reach it.
        // Two threads that both miss the cache may each build a list, and the later put replaces
        // the earlier one.
        mServiceDescriptions.put(orgId, result);
        return result;
    }
   
    public void activate(ComponentContext pContext)
    {
    	sLog.trace("activating ServiceFileCatalog");

    	// The "fileExtensions" property is required. If it is missing, setFileExtension throws and
    	// activation fails.
    	setGroupId((String) pContext.getProperties().get("groupId"));
        String extensions = (String) pContext.getProperties().get("fileExtensions");
        setFileExtension(extensions);
 
        String extensionDirs = EnvUtils.getFrameworkProperty("extensions", null);

        List<File> catalogDirList = new ArrayList<File>();
        try
        {
            if (extensionDirs != null)
            {            	
            	// For each comma-separated path, the sibling "ServiceCatalog" folder is used:
            	// "/x/ext" gives "/x/ServiceCatalog". Tokens are not trimmed, so spaces after
            	// commas become part of the path.
            	StringTokenizer e = new StringTokenizer(extensionDirs, ",");
            	while(e.hasMoreElements())
            	{
                    String extensionDir = e.nextToken();
                    
                    File extensionFile = new File(extensionDir);
	                File extensionParentFile = extensionFile.getParentFile();
	
	                File catalogFile = new File(extensionParentFile, "ServiceCatalog");
	                // Only directories that exist are kept. They are canonicalized so that the
	                // logged and stored roots are absolute and resolved.
	                if(catalogFile.exists()) 
	                    catalogDirList.add(catalogFile.getCanonicalFile());
            	}
            }
            else
            {
            	// Without the "extensions" framework property, the parent of a fixed extensions
            	// path is probed. On Windows this is done under every filesystem root, and
            	// elsewhere only under /opt.
            	File[] rootDirs;
            	boolean isWindows = (System.getProperty("os.name").indexOf("Windows") != -1);
            	if(isWindows){
            		rootDirs = File.listRoots();
            	}
            	else{
            		rootDirs = new File[]{ new File("/opt")};
            	}
            	for(File rootDir : rootDirs){
            		File extensionsDir = new File(rootDir, "hcl/volt/extensions");
            		File catalogDir = new File(extensionsDir.getParentFile(), "ServiceCatalog");
            		if (catalogDir.exists())
            			catalogDirList.add(catalogDir.getCanonicalFile());
            	}
            }
        }
        catch (IOException ex)
        {
            // getCanonicalFile can fail with IOException. Activation then fails with an unchecked
            // exception instead of running with partial roots.
            throw new ServicesPlatformException(ex);
        }

        setRootDirectories(catalogDirList);
        
        sLog.trace("starting scheduled task for detecting service desciption changes: " + catalogDirList.toString());
        
        // The initial delay of 0 refreshes right away. After that, each run starts 60 seconds
        // after the previous one finishes, so runs never overlap. A null executor makes this line
        // throw.
        mScheduledTask = mScheduledExecutorService.scheduleWithFixedDelay(
        		new Runnable() { public void run() {refresh();}}, 0, 60, TimeUnit.SECONDS);
    }

    public void deactivate()
    {
        if (mScheduledTask != null)
        {
            // Passing true interrupts a refresh that is already running. Setting the field to null
            // makes a second deactivate do nothing.
            mScheduledTask.cancel(true);
            mScheduledTask = null;
        }
    }

    public void setServiceDescriptionBuilderFactory(IServiceDescriptionBuilderFactory pServiceDescriptionBuilderFactory)
    {
        mServiceDescriptionBuilderFactory = pServiceDescriptionBuilderFactory;
        if (null == mServiceDescriptionBuilderFactory)
        {
            mServiceDescriptionBuilder = null;
        }
        else
        {
            // Only the builder created at this moment is handed to new directories. Directories
            // created earlier keep the builder they were given.
            mServiceDescriptionBuilder = mServiceDescriptionBuilderFactory.newDescriptionBuilder();
        }
    }

    public IServiceDescriptionBuilderFactory getServiceDescriptionBuilderFactory()
    {
        return mServiceDescriptionBuilderFactory;
    }
    
    public void setFreedomConfig(FreedomConfig pFreedomConfig)
    {
        mFreedomConfig = pFreedomConfig;
    }
    
    public FreedomConfig getFreedomConfig()
    {
        return mFreedomConfig;
    }
    
    public ScheduledExecutorService getScheduledExecutorService() {
		return mScheduledExecutorService;
	}

	public void setScheduledExecutorService(
			ScheduledExecutorService pScheduledExecutorService) {
		mScheduledExecutorService = pScheduledExecutorService;
	}

}
