package com.ibm.form.webform.framework;

import com.ibm.form.webform.logging.Logger;
import com.ibm.form.webform.resourcestore.RemoteResourceProvider;
import com.ibm.form.webform.resourcestore.ResourceAccessCredentials;
import com.ibm.form.webform.resourcestore.StoredResource;
import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceExistsException;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.Iterator;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * The default resource means for Translator.
 * 
 * Translator stores and retrieves program files using a 
 * ResourceProviderContainer. Each ResourceProvider is responsible for 
 * locating, retrieving and storing files from a specific type of 
 * URI-accessible location. This is the ResourceProvider that provides access
 * to files accessible by a URI.
 */
public class HttpResourceProvider implements RemoteResourceProvider
{
    /**
     * The default caching size threshold, in bytes. 
     */
    public static final int DEFAULT_CACHING_SIZE_THRESHOLD_BYTES = 1 * 1024 * 1024; // 1 Megabyte
    
    /**
     * The cache region name.
     */
    private static final String CACHE_NAME = "translatorHttpCache";
    
    /**
     * Caching size threshold, in bytes. Only resources smaller than this are cached.
     */
    protected final long cachingSizeThreshold_bytes;
    
    /* 
     * Value sent in the "uriprefix" request header.
     */
    private String uriPrefix = ""; //$NON-NLS-1$
    
    protected Cache cache = null;
    
    /**
     * Creates a new ResourceProvider that can retrieve HTTP resources with the
     * default caching size threshold.
     * 
     * @param uriPrefix The value sent in the "uriprefix" request header.
     * @param cacheManager The cache manager holding the resource cache.
     * @param logger The logging source.
     */
    public HttpResourceProvider (String uriPrefix, CacheManager cacheManager, Logger logger)
    {
        this(uriPrefix, cacheManager, logger, DEFAULT_CACHING_SIZE_THRESHOLD_BYTES);
    }
    
    /**
     * Creates a new ResourceProvider that can retrieve HTTP resources.
     * 
     * @param uriPrefix The value sent in the "uriprefix" request header.
     * @param cacheManager The cache manager holding the resource cache.
     * @param logger The logging source.
     * @param cachingSizeThresholdText The caching size threshold, in bytes. 
     * Resources that are larger than or equal to this many bytes will not be 
     * cached.
     */
    public HttpResourceProvider (String uriPrefix, CacheManager cacheManager, Logger logger,
                                 String cachingSizeThresholdText)
    {
        this(uriPrefix, cacheManager, logger, getCachingSizeThreshold(logger, cachingSizeThresholdText));
    }

    /**
     * Creates a new ResourceProvider that can retrieve HTTP resources.
     * 
     * @param uriPrefix The value sent in the "uriprefix" request header.
     * @param cacheManager The cache manager holding the resource cache.
     * @param logger The logging source.
     * @param cachingSizeThreshold_bytes The caching size threshold, in bytes. 
     * Resources that are larger than or equal to this many bytes will not be 
     * cached.
     */
    public HttpResourceProvider (String uriPrefix, CacheManager cacheManager, Logger logger, 
                                 long cachingSizeThreshold_bytes)
    {
        logger.writeDebugLog("Starting HttpResourceProvider.", null, null);
        
        if (uriPrefix != null && !"".equalsIgnoreCase(uriPrefix)) //$NON-NLS-1$
        { 
            this.uriPrefix = uriPrefix; 
        }    
        else 
        { 
            this.uriPrefix = ""; //$NON-NLS-1$
        }
        
        //Add the cache to the CacheManager if it doesn't already exist
        if (!cacheManager.cacheExists(CACHE_NAME))
        {
            logger.writeDebugLog("Creating " + CACHE_NAME + " with default values.", null, null);
            cacheManager.addCache(CACHE_NAME);
        }
        
        cache = cacheManager.getCache(CACHE_NAME);
        
        this.cachingSizeThreshold_bytes = cachingSizeThreshold_bytes;
    }
    
    public boolean doesExist(URI id, ResourceAccessCredentials userCredentials)
    throws InvalidCredentialsException, UnhandledResourceTypeException
   {
       return false;
   }
    
    public boolean doesHandleResourceType(String scheme)
    {
        return "http".equalsIgnoreCase(scheme); //$NON-NLS-1$
    }
        
    
    public StoredResource get(URI id, ResourceAccessCredentials userCredentials)
    throws InvalidCredentialsException, UnhandledResourceTypeException
    {    
        HttpResourceAccessCredentials credentials = null;
        try
        {
            credentials = (HttpResourceAccessCredentials)userCredentials;
        } 
        catch (ClassCastException e)
        {
            throw new InvalidCredentialsException();
        }
        
        // Search the cache.
        String key = getCacheKey(id, credentials);
        Element element = cache.get(key);
        if (element != null)
        {
            return (StoredResource)element.getObjectValue();
        }
        
        // Not found in the cache; try to retrieve.
        HttpResource resource = getResource(id, credentials);
        
        // Add to the cache, if it is cacheable.
        if (resource != null && resource.getData() != null && resource.getData().length < cachingSizeThreshold_bytes)
        {
            cache.put(new Element(key, resource));
        }
        
        return resource;        
    }
    
    public boolean put(URI id, StoredResource resource, int replacePolicy, ResourceAccessCredentials userCredentials) 
    throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceExistsException
    {    
        return false;
    }
    
    /**
     * This method will not delete from a remote HTTP location. However, this method
     * will clear the 'local' cache of the provider.
     */
    public boolean remove(URI id, ResourceAccessCredentials userCredentials)
    throws InvalidCredentialsException, UnhandledResourceTypeException
    {
        cache.remove(getCacheKey(id, (HttpResourceAccessCredentials)userCredentials));
        
        // SUCCESS!
        return true;
    }

    /**
     * Builds the cache key for a resource from its URI, the requested language
     * and the cookie and authorization headers that are sent along with it.
     * 
     * @param id The URI of the resource.
     * @param credentials The HTTP Resource Access Credentials to be used.
     * @return The cache key.
     */
    private static String getCacheKey(URI id, HttpResourceAccessCredentials credentials)
    {
        String cookie = null;
        String authorization = null;
        Iterator iterator = credentials.getHeaderNames().iterator();
        while (iterator.hasNext())
        {
            String name = (String)iterator.next();
            if ("cookie".equalsIgnoreCase(name)) //$NON-NLS-1$
            {
                cookie = credentials.getHeaderValue(name);
            }
            else if ("authorization".equalsIgnoreCase(name)) //$NON-NLS-1$
            {
                authorization = credentials.getHeaderValue(name);
            }
        }
        return id.toString() + "&" + 
               credentials.getHeaderValue("accept-language") + //$NON-NLS-1$
               "&cookie=" + cookie + //$NON-NLS-1$
               "&authorization=" + authorization; //$NON-NLS-1$
    }

    private HttpResource getResource(URI id, HttpResourceAccessCredentials credentials)
    throws UnhandledResourceTypeException
    {
        // The resource to return.
        HttpResource resource = new HttpResource(id);
        
        // Get the resource.
        int httpResponseCode = 0;
        httpResponseCode = fillResource(id, credentials, resource);

        // If 404 was returned, return null
        if (httpResponseCode == HttpURLConnection.HTTP_NOT_FOUND)
        {
            return null;
        }
        
        // If the resource wasn't modified, return null
        if (httpResponseCode == HttpURLConnection.HTTP_NOT_MODIFIED)
        {
            return null;
        }
        
        // If the resource wasn't filled, return null
        if (resource.getData() == null)
        {
            return null;
        }
        
        return resource;
    }
    
    /**
     * Fills the resource with the fields from the retrieved HTTP Resource.
     * 
     * This method will return the HTTP Response code that came from the GET on
     * the resource. Although this method expects the resource passed in to not
     * be null, the resource will not be filled if the HTTP Response code was 500
     * or reading failed.
     * 
     * @param id The URI of the resource.
     * @param credentials The HTTP Resource Access Credentials to be used.
     * @param resource The resource to fill in this method.
     * @return The HTTP Response code produced when retrieving the resource.
     * @throws UnhandledResourceTypeException
     */
    private int fillResource(URI id, HttpResourceAccessCredentials credentials, HttpResource resource)
    throws UnhandledResourceTypeException
    {
        // Check input parameters
        if (resource == null)
        {
            throw new IllegalArgumentException("resource to fill cannot be null");
        }
        
        // The default response code.
        int translatorResponseCode = Integer.MIN_VALUE;
        
        HttpURLConnection connection = null;
        try 
        {
            
            try
            {
                connection = (HttpURLConnection)id.toURL().openConnection();
            }
            catch (ClassCastException e)
            {
                throw new UnhandledResourceTypeException();
            }
            
            connection.setRequestMethod("GET"); //$NON-NLS-1$
            connection.setUseCaches(true);
            
            // We manually set headers the client passed to us. Note that all
            // of these headers should be fine (invalid headers are checked
            // for in the HttpResourceAccessCredentials class).
            copyHeaders(credentials, connection);
            
            //Add the uri prefix and referer as well.
            connection.addRequestProperty("uriprefix", uriPrefix); //$NON-NLS-1$
            connection.addRequestProperty("x-ws-referer", credentials.getReferer()); //$NON-NLS-1$

            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.connect();
            
            translatorResponseCode = connection.getResponseCode();
            
            // Check for a 500 response.
            if (translatorResponseCode == 500)
            {
            	// In the 500 case, the resource is left unfilled.
                return translatorResponseCode;
            }
            
            // Everything is good. Time to set up the resulting file.
            resource.setResponseCode(translatorResponseCode);
            resource.setCredentials(credentials);
            
            // Store the relevant headers
            int loop = 0;
            String keyName = connection.getHeaderFieldKey(loop);
            String keyValue = connection.getHeaderField(loop);
                
            while (keyName != null || keyValue != null)
            {
                if (keyName != null && 
                    (!"cookie".equalsIgnoreCase(keyName)) && //Store the cookie information separately //$NON-NLS-1$
                    (!"set-cookie".equalsIgnoreCase(keyName)) && //Store the set cookie information separately //$NON-NLS-1$
                    !FrameworkUtils.isRestrictedHeader(keyName))
                {
                    resource.setHeader(keyName, keyValue);
                }
                
                keyName = connection.getHeaderFieldKey(++loop);
                keyValue = connection.getHeaderField(loop);
            }
                
            // Copy all the resource contents into the HttpResource object:
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int c = 0;
            final int BUFFER_SIZE = 32000;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((c=in.read(buffer, 0, BUFFER_SIZE)) > 0) 
            {
                baos.write(buffer, 0, c);
            }
            in.close();
                
            resource.setData(baos.toByteArray());
        }
        catch (MalformedURLException e)
        {
            throw new UnhandledResourceTypeException();
        }
        catch (IOException e)
        {
            /*
             * An exception occurred when reading the resource. The response
             * code read so far is returned.
             */
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
        
        return translatorResponseCode;
    }
    
    /**
     * This will take the input HTTP Resource Access Credentials, iterate
     * through all of the headers in it, and copy them to the given HTTP
     * connection.
     * 
     * Only legal headers will be copied into the given connection object.
     * 
     * @param credentials The credentials.
     * @param connection The connection to copy the credentials into.
     */
    private void copyHeaders(HttpResourceAccessCredentials credentials, HttpURLConnection connection)
    {
        Iterator iterator = credentials.getHeaderNames().iterator();
        while (iterator.hasNext())
        {
            String key = (String)iterator.next();
            String value = credentials.getHeaderValue(key);
            // If the header names are valid, then add them.
            if (!FrameworkUtils.isRestrictedHeader(key))
            {
                connection.addRequestProperty(key, value);
            }
        }
    }
    
    /**
     * Parses the caching size threshold setting. If the setting is not a
     * number, the default setting is returned and an error is logged.
     * 
     * @param logger The logger used to report an invalid setting.
     * @param cachingSizeThresholdText The threshold setting as a string.
     * @return The threshold setting in bytes. 
     */
    private static long getCachingSizeThreshold(Logger logger, String cachingSizeThresholdText)
    {
        //If there was a config value put in for the caching size threshold,
        //then use it.  Otherwise, leave it as the default.
        if (cachingSizeThresholdText != null)
        {
            try
            {
                return Long.parseLong(cachingSizeThresholdText);
            }
            catch (NumberFormatException nfe)
            {
                logger.writeErrorLog("Invalid caching size threshold \"" +
                                     cachingSizeThresholdText + "\"; must be a number", null, null, null, null);
               
                // Use the default caching size threshold.
                return DEFAULT_CACHING_SIZE_THRESHOLD_BYTES;
            }
        }
        
        return DEFAULT_CACHING_SIZE_THRESHOLD_BYTES;
    }
}
