package com.ibm.freedom.common.utils;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class for URIs. See {java.net.URI} for more details.
 */
public class URIUtils
{
  /**
   * Create a URI that is a relative string based on the start URI and a URI that can be relative
   * or absolute.
   * 
   * For example base URI of "http://localhost:8081/web/freedom/browser/apps/jsontest/forms/test"
   * with an ending URI of "http://localhost:8081/web/freedom/browser/apps" will give a relative URI of
   * "../../"
   * 
   * @param pBaseURI
   * @param pEndingURI
   * @return URI that can be relative, as an absolute path (starting in "/") or a fully qualified URI
   * containing host names, paths and parameters
   */
    public static URI createRelative(URI pBaseURI, URI pEndingURI)
    {
        // non-relative URLs didn't match so just return what was sent in
        if (!StringUtils.equals(pBaseURI.getScheme(), pEndingURI.getScheme()))
            return pEndingURI;
        // Host and port must also match, or the ending URI is returned unchanged.
        if (!StringUtils.equals(pBaseURI.getHost(), pEndingURI.getHost()))
            return pEndingURI;
        if (pBaseURI.getPort() != pEndingURI.getPort())
            return pEndingURI;
        
        // Both URIs need a hierarchical path, because getPath is null for opaque URIs. The leading
        // slash is dropped so split yields no empty first segment.
        String basePath = pBaseURI.getPath();
        if (basePath.startsWith("/"))
        {
            basePath = basePath.substring(1);
        }
        String endingPath = pEndingURI.getPath();
        if (endingPath.startsWith("/"))
        {
            endingPath = endingPath.substring(1);
        }
        
        // break them into pieces
        String[] basePaths = basePath.split("/");
        String[] endingPaths = endingPath.split("/");
            
        // find where the paths are the same
        int smallestPath = Math.min(basePaths.length, endingPaths.length);
        // Index of the last shared leading segment, or -1 when the first segments already differ.
        int endPoint = -1;
        for (int counter = 0; counter < smallestPath; counter++)
        {
            if (endingPaths[counter].equals(basePaths[counter]))
            {
                endPoint = counter;
            }
            else
            {
                break;
            }
        }
        // When the ending path extends the whole base path, the last base segment is kept in the
        // result, since the base's last segment is treated as a document.
        if (endPoint == basePaths.length - 1 && endingPaths.length > basePaths.length)
        {
            endPoint--;
        }
        // figure out how many "../" are needed from the base URI
        StringBuilder sb = new StringBuilder();
        // Emits basePaths.length - endPoint - 2 "../" steps, treating the last base segment as a
        // document. For the documented example, base has 7 segments, ending has 4 and endPoint is
        // 3, so two steps give "../../".
        for (int counter = endPoint + 2; counter < basePaths.length; counter++)
        {
            sb.append("../");
        }
        // append anything left from the ending URI
        boolean addedFirst = false;
        // The ending URI's segments after the shared prefix are then joined with '/'.
        int counter = endPoint + 1;
        for (; counter < endingPaths.length; counter++)
        {
            if (!addedFirst)
            {
                addedFirst = true;
            }
            else
            {
                sb.append('/');
            }
            sb.append(endingPaths[counter]);
        }
        // create the new URI
        String newPath = sb.toString();
        // A leading slash would turn the result into an absolute path, so it is removed to keep it
        // relative.
        if (newPath.startsWith("/"))
        {
            newPath = newPath.substring(1);
        }
        try
        {
            // Null scheme, null host and port -1 make a relative reference. Only the ending URI's
            // query and fragment are kept.
            return new URI(null, null, null, -1, newPath, pEndingURI.getQuery(), pEndingURI.getFragment());
        }
        catch (URISyntaxException ex)
        {
            // Rethrown unchecked, since this method declares no checked exceptions.
            throw new ServicesPlatformException(ex);
        }
    }
    
  /**
   * Create a URI that is a relative string based on the start URI and a URI that can be relative
   * or absolute.
   * 
   * For example base URI of "http://localhost:8081/web/freedom/browser/apps/jsontest/forms/test"
   * with an ending URI of "http://localhost:8081/web/freedom/browser/apps" will give a relative URI of
   * "../../"
   * 
   * @param pBaseURI
   * @param pEndingURI
   * @return URI that can be relative, as an absolute path (starting in "/") or a fully qualified URI
   * containing host names, paths and parameters
   */
    public static URI createRelative(String pBaseURI, String pEndingURI)
    {
        try
        {
            URI baseURI = new URI(pBaseURI);
            URI endingURI = new URI(pEndingURI);
            // String input is parsed first. Malformed input surfaces as ServicesPlatformException.
            return createRelative(baseURI, endingURI);
        }
        catch (URISyntaxException ex)
        {
            throw new ServicesPlatformException(ex);
        }
        
    }
}
