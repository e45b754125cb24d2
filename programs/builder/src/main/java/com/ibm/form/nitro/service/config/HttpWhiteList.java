/*
 * Keeps a set of allowed outbound HTTP targets, each a URL pattern with an optional list of HTTP
 * methods, and answers whether a given URL and method are allowed. update() rebuilds the internal
 * map from raw properties: it turns each entry's domain into an anchored regex and its
 * comma-separated actions into a method alternation. validateParameters() and getDomains() then
 * read that map. setDefaultGetAction() only changes how entries without actions are built and
 * written out, so it must be called before update() to take effect. toJSONString() writes the
 * processed map back out as JSON.
 */
package com.ibm.form.nitro.service.config;

import com.ibm.form.nitro.service.common.JSONCommonUtils;
import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.JSONValueBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/****************************************************************************************************************
* The class is encapsulation of the http white list definitions.
***************************************************************************************************************/
public class HttpWhiteList 
{
        /**
        *  Logger class for class in package com.ibm.form.nitro.service.config
        **/
        private static Log sLog = LogFactory.getLog(HttpWhiteList.class);
        
        /** The regex for the supported http methods */
        private static final String  sREGEX_ALLOWED_HTTP_METHODS = "(GET|POST|PUT|DELETE|HEAD|PATCH)";
        private static final String  sREGEX_URL_PROTOCOL         = "(http(s)?://)";
        private static final String  sREGEX_URL_SUBDOMAIN        = "([a-zA-Z0-9-]+\\.)*";
        
        private static final String  sWHITELIST_ENTRIES = "entries";
        private static final String  sWHITELIST_ACTIONS = "actions";
        private static final String  sWHITELIST_DOMAIN  = "domain";
        /**
         * Key that update() adds to each processed entry; validateParameters() and
         * getDomains(true) read it, and it is never read from the raw properties.
         */
        private static final String  sWHITELIST_DOMAIN_REGEX = "domain-regex";
        private static final String  sWHITELIST_ENABLED = "enabled";
        private static final String  sWHITELIST_J2CALIAS = "j2cAlias";
        /**
         * Value of the domain key, including the single quotes, that stands for the same origin;
         * such entries get no regex.
         */
        private static final String  sWHITELIST_SAMEORIGIN = "'self'";        // Same origin
        
        /** The internal cache for the white list map */
        private Map<String, Object> mWhitelistMap = new HashMap<String, Object>();
    
        /**
         * Reset to true at the start of every update(); only an explicit enabled property turns it
         * off.
         */
        private boolean mWhitelistEnabled = true;
        
        /**
         * Decides whether an entry with no actions property allows GET or allows nothing, and
         * changes how toJSONString() writes entries.
         */
        private boolean mDefaultGetAction = false;

        /**
         * Takes effect only on the next update(); entries that are already processed keep their
         * actions.
         */
        public void setDefaultGetAction(boolean pValue)
        {
                mDefaultGetAction = pValue;
        }
        
        /******************************************************************
         * Accessor to get if the white list is enabled
         * 
         * @return true if enabled
         *****************************************************************/
        public boolean isEnabled()
        {
                return mWhitelistEnabled;
        }
    
        /*****************************************************************************************************
        * The update method places the un-encoded raw param to the cache used to validate the
        * http request.
        *
        * @param pWhitelistRawProps - the raw whitelist props
        *****************************************************************************************************/
        @SuppressWarnings("unchecked")
        public void update(Map<String, Object> pWhitelistRawProps)
        {
                // Set whitelist to enabled by default
                this.mWhitelistEnabled = true;
                
                // Check if whitelist is enabled first
                Object whitelistEnabledObj = pWhitelistRawProps.get(sWHITELIST_ENABLED);
                // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
                // value, such as "yes" or "1", disables the whitelist.
                if (whitelistEnabledObj != null)
                {
                        this.mWhitelistEnabled = Boolean.parseBoolean(whitelistEnabledObj.toString());
                }
                sLog.debug("Whitelist enabled: "+this.mWhitelistEnabled);
                
                // Process the whitelist
                mWhitelistMap.clear ();
                
                // Both the enabled flag and the entries arrive in one map; only values that are
                // Maps are treated as whitelist entries, so the enabled value is skipped by the
                // instanceof test below.
                Set<Map.Entry<String, Object>> allEntries = pWhitelistRawProps.entrySet();        
        
                for(Map.Entry<String, Object> entry:allEntries)
                {
                        Object entryValue = entry.getValue ();
                        if (entryValue instanceof Map)
                        {
                                Map<String, String> origValueMap = (Map<String, String>)entry.getValue ();
                                Map<String, String> valueMap = new HashMap<String, String>();
                                // Works on a copy, so adding domain-regex and rewriting actions
                                // does not change the caller's map.
                                valueMap.putAll(origValueMap);
                                
                                String rawDomainValue = valueMap.get (sWHITELIST_DOMAIN);
                                
                                // Special case for the checking same origin domain, no regex is compiled
                                if (rawDomainValue.equals(sWHITELIST_SAMEORIGIN))
                                {
                                	// Stored with its raw actions and without domain-regex, so
                                	// validateParameters() never matches it.
                                	mWhitelistMap.put (entry.getKey(), valueMap);
                                	continue;
                                }
                                
                                String domainRegex = null;
                                
                                // Fix incomplete URLs
                                if ( ! (rawDomainValue.toLowerCase().startsWith("http://") || rawDomainValue.toLowerCase().startsWith("https://") || rawDomainValue.toLowerCase().startsWith("//"))) {
                                        // A leading "//" makes java.net.URI read the value as an
                                        // authority, so a bare "example.com/api" gets a host
                                        // instead of being read as a path.
                                        rawDomainValue = "//" + rawDomainValue;
                                }
                                
                                try
                                {
                                	URI domainURI = new URI(rawDomainValue);
                                
                                	domainRegex = "^";
                                	String scheme = domainURI.getScheme();
                                	if (scheme!=null)
                                	        domainRegex += scheme+"://";
                                	else
                                        domainRegex += sREGEX_URL_PROTOCOL;
                                	
                                	// The host is null when the authority can't be read as a
                                	// server host; the entry is dropped with a warning and nothing
                                	// is stored for it.
                                	if (domainURI.getHost()==null)
                                	{
                                		sLog.warn (Messages.NitroConfig_CLFNI1857W_BadDomain, rawDomainValue);
                                		continue;
                                	}
                                		
                                	domainRegex += sREGEX_URL_SUBDOMAIN;
                                	// Escapes each dot so it matches only a literal dot and not
                                	// any character.
                                	domainRegex += domainURI.getHost ().replaceAll("\\.", "\\\\.");
                                	
                                	// getPort() returns -1 when no port is given; in that case no
                                	// port text is allowed between the host and the path in a
                                	// matching URL.
                                	if (domainURI.getPort () != -1)
                                	{
                                		domainRegex += ":"+domainURI.getPort ();
                                	}
                                	
                                	// An entry whose raw path is null is dropped with the same
                                	// warning as a missing host.
                                	if (domainURI.getRawPath()==null)
                                	{
                                		sLog.warn (Messages.NitroConfig_CLFNI1857W_BadDomain, rawDomainValue);
                                		continue;
                                	}
                                	else if (domainURI.getRawPath().length () > 1)
                                	{
                                	        domainRegex += domainURI.getRawPath ();
                                	        // A path that doesn't end in "/" must match exactly or
                                	        // be followed by "/", "?" or "#", so "/api" matches
                                	        // "/api/x" but not "/apiary". A path that ends in "/"
                                	        // matches any continuation.
                                	        if ( ! domainURI.getRawPath ().endsWith ("/") )
                                	                domainRegex += "($|/.*$|\\?.*$|#.*$)"; // Match end of path, or one of the path continuations
                                	        else
                                	                domainRegex += ".*$";  // any subpath matches
                                	}
                                	else
                                	{
                                	        domainRegex += "/.*$";
                                	}
                                
                                	valueMap.put ("domain-regex", domainRegex);
                                }
                                catch (URISyntaxException ex1)
                                {
                                	// Aborts the whole update; mWhitelistMap was already cleared,
                                	// so only the entries processed before this one remain.
                                	throw new ServicesPlatformException (ex1);
                                }
                                
                                String actionsStr = valueMap.get (sWHITELIST_ACTIONS);
                                if (actionsStr != null) {
	                                // Example: " get, post ,FOO" gives "get|post"; each trimmed
	                                // action that is a supported method is kept as written, and
	                                // the others are dropped without a warning.
	                                String [] actions = actionsStr.split (",");
	                                
	                                // Check the action to be supported before adding it in
	                                String methodRegex = "";
	                                
	                                for (int i=0; i < actions.length; i++) {
	                                    String action = actions[i].trim ();
	                                    
	                                    Pattern p = Pattern.compile (sREGEX_ALLOWED_HTTP_METHODS, Pattern.CASE_INSENSITIVE);
	                                    Matcher m = p.matcher (action);
	                                    
	                                    if (m.matches ())
	                                    {
	                                    	// Adds "|" only between kept actions, so the result is
	                                    	// a valid regex alternation; if no action is kept it
	                                    	// stays empty.
	                                    	if (!methodRegex.isEmpty())
	                                    		methodRegex += "|";
	                                    	
	                                    	methodRegex += action;
	                                    }
	                                }
	                                
	                                // Replaces the raw comma list with the alternation that
	                                // validateParameters() compiles as the method regex.
	                                valueMap.put (sWHITELIST_ACTIONS, methodRegex);
	                                
	                                sLog.debug (MessageFormat.format ("Added URL to whitelist: {0} with regex {1} and available actions: {2}", rawDomainValue, domainRegex, methodRegex));
                                }
                                else if ( ! mDefaultGetAction ) {
	                                // With a null actions value, validateParameters() skips this
	                                // entry, so it allows no method.
	                                valueMap.put (sWHITELIST_ACTIONS, null);
	                                sLog.debug (MessageFormat.format ("Added URL to whitelist: {0} with regex {1} and no available actions.", rawDomainValue, domainRegex));
                                }
                                else {
	                                // Entries without actions allow only GET when the default-GET
	                                // flag is set.
	                                valueMap.put (sWHITELIST_ACTIONS, "GET");
	                                sLog.debug (MessageFormat.format ("Added URL to whitelist: {0} with regex {1} using default GET action.", rawDomainValue, domainRegex));
                                }
                                
                                // Stored under the original entry key, so an entry with the same
                                // key from a later update replaces this one.
                                mWhitelistMap.put (entry.getKey(),  valueMap);
                        }
                }
        }
        
        /**
         * Looks through all entries, whatever their domain, for a j2cAlias equal to pAlias; the
         * comparison is exact and case-sensitive. Returns 202 on the first match and 403 when no
         * entry matches, including when the map is empty.
         */
        @SuppressWarnings("unchecked")
        public int validateJ2CAlias(String pAlias)
        {
        	for(Iterator<Map.Entry<String, Object>> iter=mWhitelistMap.entrySet().iterator(); iter.hasNext();)
            {
            	Map.Entry<String, Object> entry = iter.next();
            	
                Map<String, String> valueMap = (Map<String, String>)entry.getValue ();
                String j2cAlias = valueMap.get(sWHITELIST_J2CALIAS);
                
                if (j2cAlias != null && j2cAlias.equals(pAlias))
                {
                	return 202;
                }
            }
        	return 403;
        }
        
        /***********************************************************************************************************
        * The validateParameters method checks the provided http request parameters against the http white list
        * cache.  The request is determined to be valid or not.
        *
        * @param pURL - the target URL of the REST  request
        * @param pMethod - the target method of the target url
        * 
        * @return boolean - true if URL and method supported, false otherwise
        ***********************************************************************************************************/
        @SuppressWarnings("unchecked")
        public boolean validateParameters(String pURL, String pMethod)
        {
                // If the whitelist is not enabled, just return true
                if(!mWhitelistEnabled)
                {
                    // With the whitelist disabled, every URL and method pass and the map is not
                    // consulted.
                    return true;
                }
                
                boolean result = false;

                for(Iterator<Map.Entry<String, Object>> iter=mWhitelistMap.entrySet().iterator();iter.hasNext();)
                {
                        Map.Entry<String, Object> entry = iter.next();

                        Map<String, String> valueMap = (Map<String, String>)entry.getValue ();
                    
                        String urlRegex = valueMap.get(sWHITELIST_DOMAIN_REGEX);
                        // Same-origin entries have no domain-regex and never match here.
                        if (urlRegex == null)
                                continue;
                        
                        // CASE_INSENSITIVE makes the scheme, host and path comparison ignore
                        // letter case; matches() needs the whole URL to match.
                        Pattern urlPattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE);
                        Matcher urlMatcher = urlPattern.matcher(pURL);
                    
                        // If the regex does not match
                        if (! urlMatcher.matches())
                        {
                                continue;
                    }
                    
                    String methodRegex = valueMap.get(sWHITELIST_ACTIONS);
                        // An entry with a matching URL but null actions doesn't allow the request,
                        // and the loop goes on to the other entries.
                        if (methodRegex == null)
                                continue;
                    
                        // The method alternation is matched case-insensitively, so "post" matches
                        // "POST". An empty alternation matches only an empty method.
                        Pattern methodPattern = Pattern.compile(methodRegex, Pattern.CASE_INSENSITIVE);
                        Matcher methodMatcher = methodPattern.matcher(pMethod);
                    
                        if (methodMatcher.matches())
                        {
                                result = true;
                                // One entry that allows both the URL and the method is enough, so
                                // the order of entries doesn't change the result.
                                break;
                        }
                }

                return result;
        }    
    
        /*****************************************************************************************************
        * The getDomains method collects the white list domains.
        *
        * @param pReturnRegex - is the regex of the URI returned, ie., http/https prepended and * replaced with host regex.
        * 
        * @return List - the whitelist domains
        *****************************************************************************************************/
        @SuppressWarnings("unchecked")
        List<String> getDomains(boolean pReturnRegex)
        {
            if(!this.isEnabled())
            {
                // Returns null rather than an empty list when the whitelist is disabled; callers
                // must handle both cases.
                return null;
            }
            
            List<String> domains = new ArrayList<String>();
            
            for(Iterator<Map.Entry<String, Object>> iter=mWhitelistMap.entrySet().iterator();iter.hasNext();)
                {
                        Map.Entry<String, Object> entry = iter.next();
                    
                        Map<String, String> valueMap = (Map<String, String>)entry.getValue ();
                    
                        // Get the domain
                        String domain = valueMap.get(pReturnRegex?sWHITELIST_DOMAIN_REGEX:sWHITELIST_DOMAIN);
                    
                        // Same-origin entries have no domain-regex, so with pReturnRegex true they
                        // add a null element.
                        domains.add (domain);
                }
            
            return domains;
        }
        
        /**
         * Writes the enabled flag and one element per processed entry. Actions appear only when
         * the entry has some and the default-GET flag is off; otherwise the element is just the
         * raw domain string.
         */
        @SuppressWarnings("unchecked")
        public String toJSONString()
        {        
                JSONValueBuilder builder = new JSONValueBuilder();
                try
                {
                        builder.beginObject ();
                        
                        builder.beginProperty (sWHITELIST_ENABLED);
                        builder.value (this.mWhitelistEnabled);
                        builder.endProperty ();
                        
                        builder.beginProperty (sWHITELIST_ENTRIES);
                        builder.beginArray ();
                        for(Iterator<Map.Entry<String, Object>> iter=mWhitelistMap.entrySet().iterator();iter.hasNext();)
                    {
                                Map.Entry<String, Object> entry = iter.next();

                                Map<String, String> entryMap = (Map<String, String>)entry.getValue ();
                                String actions = entryMap.get(sWHITELIST_ACTIONS);
                                if (actions != null && !mDefaultGetAction) {
                                        builder.beginObject ();
                                        builder.beginProperty (sWHITELIST_DOMAIN);
                                        builder.value (entryMap.get(sWHITELIST_DOMAIN));
                                        builder.endProperty ();
                                        
                                        builder.beginProperty (sWHITELIST_ACTIONS);
                                        builder.beginArray ();
                                        // Splits the stored alternation back into separate
                                        // methods, for example "get|post" becomes ["GET","POST"].
                                        for (String method : actions.split ("\\|")) {
                                                builder.value (method.toUpperCase ());
                                        }
                                        builder.endArray ();
                                        builder.endObject ();
                                }
                                else {
                                        // When the default-GET flag is on, every entry is written
                                        // as a bare domain string, even one with actions.
                                        builder.value (entryMap.get(sWHITELIST_DOMAIN));
                                }
                    }
                        builder.endArray ();
                        
                        builder.endObject ();
                }
                catch (Exception ex)
                {
                        // Any builder failure is rethrown unchecked, so callers, including
                        // toString(), never get partial JSON.
                        throw new ServicesPlatformException (ex);
                }
                
                return JSONCommonUtils.toString(builder.getValue ());
        }
        
        @Override
        public String toString()
        {
                // Returns the same JSON as toJSONString(), so logging this object can throw the
                // same exception.
                return this.toJSONString();
        }

}
