/*
 * Static helpers for the web form servlets: they map product version strings to internal four-part
 * versions, fetch the per-session bean, spot reserved header names, rewrite url(...) references in
 * CSS and cache the result, and read and write HTTP dates for If-Modified-Since checks. The
 * version table verMappings is filled when the class loads and can be extended or overridden later
 * by processMappingConfig; getInternalVersion only reads it. substituteCssRelativePaths builds its
 * result with getParentPath and normalizeString, then stores it with the time under the request
 * URL it was given. getCorrectedCssFile and getCssCacheFileCreatedTime rebuild that key with
 * getFullPath, so a lookup only hits when the writer was given a URL of the same form. Both CSS
 * maps are read and written only while holding the monitor of cssFileCache.
 */
package com.ibm.form.webform.framework;

import com.ibm.form.webform.framework.servlet.WebformServletSessionBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class FrameworkUtils

{
    /**
     * Session attribute name under which getSessionBean keeps the bean.
     */
    private static final String SESSION_BEAN = "WebformServletSessionBean";
    
    private static final String versionRegex      = "[0-9]{1,}(\\.[0-9]{1,}){1,}";
    
    /**
     * Keys have two or three parts because getInternalVersion looks up at most major.minor.maint;
     * values are internal versions before padding to four parts.
     */
    private static HashMap verMappings    = new HashMap();
    
    /**
     * Rewritten CSS text keyed by the request URL, as written by substituteCssRelativePaths.
     */
    private static HashMap cssFileCache ;

    /**
     * When each entry in cssFileCache was stored, under the same keys.
     */
    private static HashMap cssFileCacheCreatedTime ;
    
    
    //Initialize the Version Mappings
    static {
                
        verMappings.put("2.5",   "6.5");
        verMappings.put("2.6",   "7.0");
        verMappings.put("2.6.0", "7.0.0");
        verMappings.put("2.6.1", "7.0.1");
        verMappings.put("2.7.0", "7.1.0");
        
        cssFileCache = new HashMap();
        cssFileCacheCreatedTime = new HashMap();
    }
    
    
    public static String getInternalVersion(String version) {
        
        String versionString = null;
        String returnVersion = null;
        Pattern pattern = null;
        Matcher matcher = null;
        
        // Null in, null out; the regex is never run on it.
        if (version == null) { return null; }
        
        pattern = Pattern.compile(versionRegex);
        matcher = pattern.matcher(version);
        
        // Only the first match counts, so in "v2.6 build 1.2" the version read is "2.6".
        if (matcher.find()) {
            
            int start = matcher.start();
            int end   = matcher.end();
            
            versionString = version.substring(start,end);
            
            if (versionString != null) {
                
                String majorVer = null;
                String minorVer = null;
                String maintVer = null;
                String buildVer = null;
                
                String[] verParts = versionString.split("\\.");
                
                // A fifth or later part is dropped: "1.2.3.4.5" is read as 1, 2, 3 and 4.
                for (int j=0;j<verParts.length; j++) {
                    switch (j) {
                        case 0: majorVer = verParts[j]; break;
                        case 1: minorVer = verParts[j]; break;
                        case 2: maintVer = verParts[j]; break;
                        case 3: buildVer = verParts[j]; break;
                    }
                }
                 
                //Look up the Mapping
                String lookup = new StringBuffer().append(majorVer)
                    .append(minorVer != null ? 
                               new StringBuffer().append(".").append(minorVer).toString() : "")
                    .append(maintVer != null ?
                                new StringBuffer().append(".").append(maintVer).toString() : "")
                    .toString();

                // The build part never takes part in the lookup, so one entry covers every build
                // of a release.
                returnVersion = (String) verMappings.get(lookup);
                
                if (returnVersion != null) {
                                        
                    //Handle if the minor version is not specified
                    if (minorVer == null) {
                        returnVersion = new StringBuffer().append(returnVersion).append(".0").toString();
                    }  
                    
                    //Handle if the maintenance version is not specified
                    if (maintVer == null) {
                        returnVersion = new StringBuffer().append(returnVersion).append(".0").toString();
                    }
                    
                    // The build is always the fourth part of the result: the input's own build if
                    // it had one, otherwise 0.
                    if (buildVer == null) {
                        returnVersion = new StringBuffer().append(returnVersion).append(".0").toString();
                    } else {
                        returnVersion = new StringBuffer().append(returnVersion).append(".").append(buildVer).toString();
                    }
                    
                } else {
                    
                    //No mapping: pad the version found to four parts
                    returnVersion = new StringBuffer().append(majorVer)
                                        .append(minorVer != null ?
                                            new StringBuffer().append(".").append(minorVer).toString() : ".0")
                                        .append(maintVer != null ?
                                            new StringBuffer().append(".").append(maintVer).toString() : ".0")
                                        .append(buildVer != null ?
                                            new StringBuffer().append(".").append(buildVer).toString() : ".0")
                                        .toString();
                        
                }
            } 
        } else {
            //Do nothing and return the input String as is.
            returnVersion = version;
        }
        
        return returnVersion;
    }
    

    /**
     * Reads a properties file of version-to-internal-version pairs into verMappings, adding new
     * keys and replacing existing ones, built-in entries included. A path that does not exist is
     * skipped without error; read failures propagate as IOException, while an error on close is
     * ignored.
     */
    public static void processMappingConfig(String fileLocation) 
    throws FileNotFoundException, IOException {
               
        File mappingFile = new File(fileLocation);
        
        if (!mappingFile.exists()) { return; }
        
        FileInputStream fis = null;
        
        try {
            fis = new FileInputStream(mappingFile);
            
            Properties props = new Properties();
            
            props.load(fis);
           
            Enumeration propsEnum = props.keys();
            
            while (propsEnum.hasMoreElements()) {
                String propKey     = (String)propsEnum.nextElement();
                String propValue   = props.getProperty(propKey);
                
                // Keys are used exactly as written, so they must be in the two- or three-part form
                // getInternalVersion looks up; a four-part key is never matched.
                verMappings.put(propKey, propValue);
            }
                  
        } finally {
            
            if (fis != null) {
                try { fis.close(); } catch (IOException ioe) {}
            }
        }
        
    }
    
    
    /**
     * request.getSession() creates a session when none exists, so this always returns a bean,
     * creating and storing one on the first call for a session.
     */
    public static WebformServletSessionBean getSessionBean(HttpServletRequest request) {
        HttpSession session = request.getSession();
        WebformServletSessionBean sessionBean = (WebformServletSessionBean)
            session.getAttribute(SESSION_BEAN);
        if (sessionBean == null) {
            sessionBean = new WebformServletSessionBean();
            session.setAttribute(SESSION_BEAN, sessionBean);
        }
        return sessionBean;
    }
    
    /**
     * Checks whether the given header is reserved for internal use, that is,
     * a five-character name starting with "$ws" (case-insensitive).
     *
     * \param  header The name of the header, as given by any HTTP client.
     * \return Whether the given header should not be set directly by the client.
     */
    public static boolean isRestrictedHeader(String headerName) {
       if (headerName == null)
            return false;
        // Exactly five characters: "$WS01" is reserved, while "$ws" and "$wsabc" are not.
        if (headerName.length() == 5 && headerName.toLowerCase().startsWith("$ws"))
            return true;
        else
            return false;
    }
    
    private static String normalizeString(String uriText) {
        try {
            URI uri = new URI(uriText).normalize();
            return uri.toString();
        } catch (URISyntaxException ex) {
            return uriText;
        }
    }

    /**
     * Absolute means rooted at "/" or starting with a scheme such as "http:" or "data:"; (?s) lets
     * the trailing .* cross line breaks so multi-line values still match.
     */
    private static boolean isAbsoluteCssPath(String path) {
        return path.startsWith("/") || path.matches("(?s)[a-zA-Z][a-zA-Z0-9+.\\-]*:.*");
    }
    
    public static String getParentPath(String requestURL, String locationIdentity) throws Exception {
        String parentPath = "";
        // Replace "localhost" with the local host address.
        try {
            // Every occurrence of "localhost" is replaced, not only the host part; if the local
            // address cannot be found the URL is used as given.
            requestURL = requestURL.replaceAll("localhost", InetAddress.getLocalHost().getHostAddress());
        } catch (UnknownHostException ex) {
            
        }
        
        // Splits at every ? and &, so the separators are lost and must be rebuilt below.
        String[] splitedRequestURL = requestURL.split("\\?|\\&");
        int length = splitedRequestURL.length;
        int index = -1;

        for(int i=0; i<length; i++) {
            // The first piece containing the identity as a substring wins.
            if (splitedRequestURL[i].indexOf(locationIdentity) >= 0) {
                index = i;
                break;
            }
        }
        if (index == -1){
            throw new Exception("FrameworkUtils.getParentPath : Location Identity not found in the requestURL");
        }
        // Already last, so nothing needs reordering.
        if(index == length-1) {
            parentPath = requestURL;
        } else {
            // Piece 0 stays before the ?, the other pieces follow each with a trailing &, and the
            // matched piece closes the URL, so its path ends the string.
            StringBuffer reorderedRequestURL = new StringBuffer(new StringBuffer().append(splitedRequestURL[0]).append("?").toString());
            for(int i=1; i<length; i++) {
                if (i != index) {
                    reorderedRequestURL.append(new StringBuffer ().append(splitedRequestURL[i]).append("&").toString());
                }
            }
            reorderedRequestURL.append(splitedRequestURL[index]);
            parentPath = reorderedRequestURL.toString();
        }

        // A slash at position 0 of the piece does not count. With no counted slash the whole URL
        // is treated as a folder and gets a trailing slash instead, so "...&loc=z.css" becomes
        // "...&loc=z.css/".
        if (splitedRequestURL[index].indexOf("/")> 0) {
            parentPath = parentPath.substring(0,(parentPath.lastIndexOf("/") + 1));
        } else {
            parentPath = new StringBuffer().append(parentPath).append("/").toString();
        }
        
        return parentPath;
    }
    
    /**
     * Request URL plus ? and the query string when there is one; the CSS cache lookups build their
     * key in this form.
     */
    public static String getFullPath(HttpServletRequest req){
        
        StringBuffer fullPath = req.getRequestURL();
        if (req.getQueryString() != null) {
            fullPath.append("?").append(req.getQueryString());
        }

        return fullPath.toString();
    }
  
    /**
     * Returns the cached rewritten CSS for this request's full URL, or null when
     * substituteCssRelativePaths has not stored it under that exact string.
     */
    public static String getCorrectedCssFile(HttpServletRequest request) {
        
        String requestURL = getFullPath(request);
        
        synchronized (cssFileCache) {
        if(cssFileCache.containsKey(requestURL)){
            return (String)cssFileCache.get(requestURL);
        } else {
            return null;
        }
        }
    }

    /**
     * Same lookup as getCorrectedCssFile but for the store time, taken under the same monitor as
     * the writer.
     */
    public static Date getCssCacheFileCreatedTime(HttpServletRequest request) {
        
        String requestURL = getFullPath(request);
        
        synchronized (cssFileCache) {
        if(cssFileCacheCreatedTime.containsKey(requestURL)){
            return (Date)cssFileCacheCreatedTime.get(requestURL);
        } else {
            return null;
        }
        }
    }
    
    
    /**
     * True when ".css" appears anywhere after the first character, not only at the end:
     * "a.css?v=2" counts, as does "a.cssx", but ".css" alone at index 0 does not.
     */
    public static boolean isCssFile(String connectURL){
        
        if(connectURL.lastIndexOf(".css") > 0)
            return true;
        return false;
    }
  

    /**
     * Rewrites every url(...) in the CSS text to a normalized path relative to the
     * parent folder of the request URL, and caches the result under the request URL.
     */
    public static String substituteCssRelativePaths(String requestURL, String locationIdentity, String cssText) throws Exception{
        // The cache key is the URL as given, before the truncation below.
        String key = requestURL;
        String folderPath = getParentPath(requestURL, locationIdentity);
        requestURL = requestURL.substring(0, requestURL.lastIndexOf("/")+1);
        // Matches url, optional spaces, (, optional spaces and an optional quote, then lazily
        // everything up to the first ), so a ) inside a quoted path ends the match early.
        Pattern urlPattern = Pattern.compile("url(\\s*)\\((\\s*)['\"]?\\s*?(.+?)\\)");
        Matcher m = urlPattern.matcher(cssText);
        StringBuffer sb = new StringBuffer();

        int index = 0;
        // find(index) resets the matcher and searches from index, which is where the previous
        // match ended.
        while (m.find(index)) {

            int start = m.start();
            int end = m.end();

            // Copies the text between the previous match and this one unchanged.
            sb.append(cssText.substring(index, m.start()));

            String match = cssText.substring(start, end).toString();

            // Replace any instances of single quotes with double quotes (to make
            // things simpler)
            match = match.replaceAll("'", "\"");

            // Find the substring between the first and last quotes
            int firstQuoteIndex = match.indexOf("\"");
            String path = "";
            // From "url( 'img/a.png' )" the quotes become double, and the path between the first
            // and last quote, trimmed, is img/a.png.
            if (firstQuoteIndex >= 0) {
                int lastQuoteIndex = match.lastIndexOf("\"");
                path = match.substring(firstQuoteIndex + 1, lastQuoteIndex).trim();
            } else {
                // There are no quotes -- assume that the path is between the first open
                // parentheses and last closing parentheses
                path = match.substring((match.indexOf("(") + 1), (match.lastIndexOf(")"))).trim();
            }

            sb.append("url(\"");
            sb.append(isAbsoluteCssPath(path) ? path : normalizeString(new StringBuffer().append(folderPath).append(path).toString()));
            sb.append("\")");

            index = m.end();
        }

        // Appends everything after the last match, or the whole text when nothing matched.
        sb.append(cssText.substring(index, cssText.length()));
 
        String content = sb.toString();
        
        // Text and time are stored under one lock, so a reader holding that lock sees both maps
        // updated together for this key.
        synchronized (cssFileCache) {
            cssFileCache.put(key, content);
            cssFileCacheCreatedTime.put(key, new Date());
        }
        return content;
    }
    
    /**
     * Parses an HTTP date in GMT with English day and month names; null, or text in any other
     * form, gives null. A new formatter is made on each call, so none is shared between threads.
     */
    public static Date parseRfcString(String s)
    {
        if (s == null)
        {
            return null;
        }
        
        // examples: 
        //      Wed, 29 Mar 2006 22:24:16 GMT
        //      Sun, 01 Jan 2006 00:00:00 GMT
        
        DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        
        try
        {
            Date date = dateFormat.parse(s);
            return date;
        }
        catch (ParseException ex)
        {
            return null;
        }
    }
    
    /**
     * Writes the date in the same pattern parseRfcString reads, always in GMT and with English
     * names.
     */
    public static String formatRfcString(Date date)
    {
        // examples: 
        //      Wed, 29 Mar 2006 22:24:16 GMT
        //      Sun, 01 Jan 2006 00:00:00 GMT
        
        DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    
        return dateFormat.format(date);
    }
    
    /**
     * Null when the header is absent or not in that date form.
     */
    public static Date getIfModifiedSinceDate(HttpServletRequest request)
    {
        String ifModifiedSince = request.getHeader("If-Modified-Since");
        return parseRfcString(ifModifiedSince);
    }
    
    /**
     * Only the header's presence counts; its value is not checked.
     */
    public static boolean isCachedInBrowser(HttpServletRequest request)
    {
        String ifModifiedSince = request.getHeader("If-Modified-Since");
        return (ifModifiedSince != null);
    }
    
    /**
     * A case-insensitive textual match of Last-Modified and If-Modified-Since is enough and skips
     * parsing. Otherwise both are parsed and compared, and either header missing or unparseable
     * gives false.
     */
    public static boolean isCachedValidInBrowser(HttpServletRequest request, HttpResource resource)
    {
        String lastModified = resource.getHeader("Last-Modified");
        String ifModifiedSince = request.getHeader("If-Modified-Since");
        
        if (lastModified == null || ifModifiedSince == null)
        {
            return false;
        }
        
        if (lastModified.equalsIgnoreCase(ifModifiedSince))
        {
            return true;
        }
        
        Date ifModifiedSinceDate = getIfModifiedSinceDate(request);
        Date lastModifiedDate = parseRfcString(lastModified);
        
        if (ifModifiedSinceDate == null || lastModifiedDate == null)
        {
            return false;
        }
        
        // Equal dates count as valid, as does a browser date later than Last-Modified; a browser
        // date one second earlier does not.
        return (ifModifiedSince != null && lastModified != null && 
                 !(ifModifiedSinceDate.before(lastModifiedDate)));     
    }

}
