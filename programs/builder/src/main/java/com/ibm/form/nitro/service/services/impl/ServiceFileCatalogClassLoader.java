/*
 * Class loader that serves resources belonging to a single service description file. Names are
 * resolved as files relative to the description's folder. Only files whose canonical path starts
 * with the description's path without its extension are served.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;

public class ServiceFileCatalogClassLoader extends ClassLoader
{
	private static Log sLog = LogFactory.getLog(ServiceFileCatalogClassLoader.class);
    private File mRootDirectory = null;
    
    private String mBaseName = null;
    
    /**
     * Canonicalization resolves ".." and symbolic links before the prefix check. For
     * /c/org/svc.xml, "svc/icon.png" is accepted and "../other/x.png" is rejected. An unresolvable
     * path counts as not allowed.
     */
    private boolean isResourceSafe(File pResourceFile)
    {
        try
        {
            return pResourceFile.getCanonicalPath().startsWith(mBaseName);
        }
        catch (IOException e)
        {
        	sLog.debug(MessageFormat.format("Error evaluating the canonical path of {0}.  Message: {1}", pResourceFile, e.getMessage()));
            return false;
        }
    }

    public ServiceFileCatalogClassLoader(File pServiceDescriptionFile) throws IOException
    {   
        mRootDirectory = pServiceDescriptionFile.getParentFile();
        String name = pServiceDescriptionFile.getName();
        // A file name without a dot makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException. For "svc.xml" the base is the canonical path of the
        // sibling "svc".
        mBaseName = new File(mRootDirectory, name.substring(0, name.lastIndexOf('.'))).getCanonicalPath();
    }
    
    @Override
    public URL getResource(String pResName)
    {
        File resourceFile = new File(mRootDirectory, pResName);
        if (!isResourceSafe(resourceFile))
        {
            return null;
        }
        try
        {
            // The URL is built even if the file does not exist. Existence is only checked when the
            // resource is opened.
            return new URL(resourceFile.toURI().toString());
        }
        catch (MalformedURLException e)
        {
        	sLog.debug(MessageFormat.format("Error producing URL from URI {0}.  Message: {1}", resourceFile.toURI(), e.getMessage()));
            return null;
        }
    }
    
    @Override
    public InputStream getResourceAsStream(String pResName)
    {
        File resourceFile = new File(mRootDirectory, pResName);
        if (!isResourceSafe(resourceFile))
        {
            return null;
        }
        try
        {
            // The caller owns the returned stream and must close it. A missing file gives null
            // rather than an exception.
            return new FileInputStream(resourceFile);
        }
        catch (FileNotFoundException e)
        {
        	sLog.debug(MessageFormat.format("Cannot find resource file {0}.  Message: {1}", resourceFile, e.getMessage()));
            return null;
        }
    }

    @Override
    public Enumeration<URL> getResources(String pName) throws IOException
    {
        // Delegates to the inherited ClassLoader lookup and does not resolve names against
        // mRootDirectory.
        return super.getResources(pName);
    }
}
