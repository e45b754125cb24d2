/*
 * Reads service settings either from the Cloud Foundry VCAP_SERVICES variable or from plain
 * environment variables, and converts the admin configuration between NitroConfig and JSON. On the
 * environment side, getEnvProps takes credentials from a user-provided service, or System.getenv
 * when VCAP_SERVICES is blank, keeps only names starting with "pid.", and mergeEnvProps lays them
 * over existing properties. The parsed VCAP JSON is cached in sVCAPServicesObj. On the JSON side,
 * generateDefaultConfigJSONValue fills the ${...} tags of a classpath template (cached in
 * sDefaultConfigJSONString), and generateConfigJSONValue tops up stored config with missing
 * catalog groups, descriptions and authorization entries. parseJsonToNitroConfig reads the
 * "properties" and "services" sections back into a NitroConfig through the parse helpers,
 * reporting failures as the unchecked ServicesPlatformException.
 */
package com.ibm.form.nitro.service.config;

import com.ibm.form.nitro.service.common.JSONCommonUtils;
import com.ibm.form.nitro.service.config.NitroConfig.ConfigServiceCatalogGroup;
import com.ibm.form.nitro.service.config.NitroConfig.ConfigServiceDescription;
import com.ibm.form.nitro.service.config.NitroConfig.CustomTheme;
import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.JSONReader;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.JSONValueBuilder;
import com.ibm.json.saj.JSONWriter;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.ValueNode;
import com.ibm.json.saj.parser.JSONParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class ConfigUtils {

    public static final String VCAP_SERVICES_USER_PROVIDED_NAME_CONTROLLER = "FEBController";

   
    // the VCAP_SERVICES environment variable will be a JSON object in standard
    // Cloud Foundry format
    private final static String ENV_VCAP_SERVICES = "VCAP_SERVICES";

    /**
     * Key of the array of user-provided services at the top level of the VCAP_SERVICES object.
     */
    private final static String VCAP_SERVICES_USER_PROVIDED = "user-provided";

    /**
     * Key holding each user-provided service's name, which is compared with a regular expression
     * in getVcapUserProvidedCredentials.
     */
    private final static String VCAP_SERVICES_USER_PROVIDED_NAME = "name";

    /**
     * Used with String.matches, so the whole service name must begin with "FEBConfig-" and have at
     * least one more character; getEnvProps passes the same pattern as a literal.
     */
    private final static String VCAP_SERVICES_USER_PROVIDED_NAME_CONFIG_REGEX = "^FEBConfig-.+$";
   
    /**
     * Passed as a regular expression, but it has no metacharacters, so it matches only a service
     * named exactly this.
     */
    private final static String VCAP_SERVICES_USER_PROVIDED_NAME_ADMIN = "FEBAdmin";

    private final static String VCAP_SERVICES_USER_PROVIDED_ADMIN_BASE_URL = "febAdminBaseUrl";
    
    /**
     * Key of the name-to-value map inside a user-provided service entry; this is the map that
     * getEnvProps and the property lookups read.
     */
    private final static String VCAP_SERVICES_CREDENTIALS = "credentials";
    
    /**
     * Credential key read from the matching config service to build the admin URL's subscriptionid
     * parameter.
     */
    private static final String VCAP_SERVICES_USER_PROVIDED_SUBSCRIPTION_ID = "ibm.nitro.NitroConfig.subscriptionID";


    /**
     * Lowercase substrings; any variable whose lowercased name contains one has its value masked
     * in log output, e.g. "db.apiKey" contains "key".
     */
    private static final String[] ENV_VAR_KEYS_TO_OBFISCATE = { "password",
            "pwd", "pass", "pword", "passwd", "secret", "key" };

    /**
     * Authorization JSON given to ServiceAuthorization for every described service that has no
     * configured or stored authorization entry.
     */
    private static final String DEFAULT_SERVICE_AUTHORIZATION_JSON = "{\"discover\":{\"groups\":[],\"special\":[\"all-authors\"],\"users\":[]},\"invoke\":{\"groups\":[],\"special\":[\"all-authenticated\",\"anonymous\"],\"users\":[]}}";

    /**
     * Embed whitelist returned by embedDomainDefault2JSONString when X-Frame-Options is
     * SAMEORIGIN.
     */
    private static final String DEFAULT_EMBED_WHITELIST_SAMEORIGIN_JSON = "{\"enabled\":true,\"entries\":[\"'self'\"]}";

    private static Log sLog = LogFactory.getLog(ConfigUtils.class);

    /**
     * Null until the first call of getVcapServicesObj. It then holds an empty map when
     * VCAP_SERVICES is blank, or the parsed object; it stays null after a parse failure, so the
     * next call parses again.
     */
    private static Map<String, Object> sVCAPServicesObj = null;

    /**
     * Template text read from the classpath on the first generateDefaultConfigJSONValue call and
     * reused after that.
     */
    private static String sDefaultConfigJSONString = null;

    /**
     * Names of the top-level config properties. They serve as switch keys in
     * parseJsonToNitroConfig, where valueOf rejects unknown names, as parameter names matched
     * against template tags, and as key prefixes in filterOutConfigDB.
     */
    enum TopLevelConfigDBProps {
       
        /**
         * Stored as an object that holds the adminInfo1 and adminInfo2 strings;
         * parseJsonToNitroConfig reads it that way.
         */
        adminInfo ,
        adminInfo1,
        adminInfo2,
        blockAnonAccess,
        secureJS,
        embedDomainWhiteList, 
        imageDomainWhiteList,

        servicesWhitelist,
        mxFoundryApps,
        customThemes,
        serviceAuthorizations,
        serviceDescriptions;

        /**
         * Returns a new Hashtable holding only the entries whose key does not start, ignoring
         * case, with any constant name; the input is left unchanged. For example, "SECUREJS.x" is
         * dropped and "dbType" is kept. Keys must be Strings, or the cast throws
         * ClassCastException.
         */
        static Dictionary filterOutConfigDB(Dictionary pProperties){
            Dictionary result = new Hashtable();

            Enumeration keys = pProperties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();

                boolean isConfigDB = false;

                for (TopLevelConfigDBProps prop : TopLevelConfigDBProps.values()) {
                    // A prefix test rather than equality, so "adminInfo" alone also removes
                    // "adminInfo1", "adminInfo2" and any longer key such as "adminInfoExtra".
                    if (key.toLowerCase().startsWith(prop.name().toLowerCase())) {
                    	isConfigDB = true;
                    	break;
                    }
                }
                
                if(!isConfigDB){
                    result.put(key, pProperties.get(key));
                }
            }
            
            return result;
        }
    }

    /**
     * Merges environment variables properties with the properties in pOrigProps
     * using Pidname.var_name convention. Environment variables override
     * existing properties.
     * 
     * @param pOrigProps
     * @param pServicePids
     * @return
     */
    public static Dictionary mergeEnvProps(Dictionary pOrigProps, String[] pServicePids) {

        // A null input is replaced by a new Hashtable, and only the return value reaches the
        // caller, so callers must use it.
        if (pOrigProps == null) {
            pOrigProps = new Hashtable();
        }

        // Pids are merged in array order and their prefixes are stripped from the keys. When two
        // pids define the same property name, the later pid's value wins, e.g. dbType from pids A
        // then B ends as B's value.
        for (String servicePid : pServicePids) {
            Dictionary envProps = getEnvProps(servicePid);

            Enumeration e = envProps.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String value = (String) envProps.get(key);

                // Reading the old value and masking it is done only when FINE logging is on, so
                // the override message costs nothing otherwise.
                if (sLog.isLoggable(Level.FINE)) {
                    String origValue = (String) pOrigProps.get(key);
                    if (origValue != null && !origValue.equals(value)) {
                        sLog.fine("Overriding existing property from environment variables. "
                                + servicePid
                                + "."
                                + key
                                + "="
                                + getPrintableEnvVarValue(key, origValue)
                                + " > " + getPrintableEnvVarValue(key, value));
                    }
                }

                // Environment values always replace existing ones, whether or not they differ.
                pOrigProps.put(key, value);
            }
        }

        return pOrigProps;
    }

    /**
     * Single-pid form that wraps the pid in a one-element array.
     */
    public static Dictionary mergeEnvProps(Dictionary pOrigProps,
            String pServicePid) {

        return mergeEnvProps(pOrigProps, new String[] { pServicePid });
    }

    /**
     * <p>
     * Reads the environment variable settings for a service.
     * </p>
     * <p>
     * <em>Variable Name Convention</em><br />
     * Environment variables should be in the format: <br />
     * servicePid.propName=someVal
     * </p>
     * <p>
     * <em>Example:</em><br />
     * ibm.nitro.common.persistence.starterkit.StarterKitPersistentService.dbType=oraclexedb
     * </p>
     * 
     * @param pServicePid
     *            The service pid, e.g. "ibm.nitro.common.Settings"
     * @return Dictionary of properties and their values from environment
     *         variables. If no properties are found, an empty Dictionary is
     *         returned.
     */
    public static Dictionary<String, String> getEnvProps(String pServicePid) {
        // The trailing dot stops pid "svc" from matching a variable of a longer pid such as
        // "svcX.foo". For example, variable "svc.dbType=x" becomes property "dbType" with value
        // "x".
        String prefix = pServicePid + ".";
        Dictionary<String, String> props = new Hashtable<String, String>();

        Map<String, String> envVars;

        // if VCAP_SERVICES is set in the environment use that, otherwise fall
        // back to system environment variables
        if (hasVcapServices()) {
        	// When VCAP_SERVICES is set, real environment variables are ignored entirely. Only the
        	// credentials of the first user-provided service whose name matches the pattern are
        	// scanned, and a null result gives an empty dictionary.
        	envVars = getVcapUserProvidedCredentials("^FEBConfig-.+$");
        } else {
            envVars = System.getenv();
        }

        if (envVars != null) {
            for (String envVarName : envVars.keySet()) {
                String propValue = envVars.get(envVarName);

                // Every candidate variable is logged at FINEST, with its value masked when the
                // name looks sensitive.
                sLog.finest("env var " + envVarName + "="
                        + getPrintableEnvVarValue(envVarName, propValue));
                if (envVarName.startsWith(prefix)) {
                    String propName = envVarName.substring(prefix.length());

                    sLog.fine(pServicePid
                            + " matches environment variable "
                            + envVarName
                            + "="
                            + getPrintableEnvVarValue(envVarName, propValue));
                    props.put(propName, propValue);
                }
            }
        }

        return props;
    }
    /**
     * A blank VCAP_SERVICES value counts as absent, so the code falls back to System.getenv.
     */
    @SuppressWarnings("unchecked")
    private static boolean hasVcapServices() {
        return StringUtils.isNotBlank(System.getenv(ENV_VCAP_SERVICES));
    }

    /**
     * Synchronized so that only one thread parses and fills the static cache. Every caller
     * receives the same map instance.
     */
    @SuppressWarnings("unchecked")
    public synchronized static Map<String, Object> getVcapServicesObj() {
        if (sVCAPServicesObj != null) {
            return sVCAPServicesObj;
        }

        if (!hasVcapServices()) {
            // Caching an empty map means later calls skip the environment check.
            sVCAPServicesObj = new HashMap<String, Object>();
            return sVCAPServicesObj;
        }

        String vCAPServices = System.getenv(ENV_VCAP_SERVICES);

        // the value holds service credentials, so only its presence is logged
        sLog.fine(ENV_VCAP_SERVICES + " is set");

        JSONReader reader = null;
        try {
            reader = new JSONReader(new StringReader(vCAPServices));

            ValueNode vcapNode = reader.readJSON();
            JSONValue vcapJSONValue = new JSONValue(vcapNode);
            // The cast assumes the root of VCAP_SERVICES is a JSON object.
            sVCAPServicesObj = (Map<String, Object>) vcapJSONValue.toObject();

        } catch (SajException ex) {
            // After a parse failure the field stays null, so this call returns null and a later
            // call tries again.
            sLog.log(Level.WARNING, ex.getLocalizedMessage(), ex);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    sLog.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
            }

        }

        return sVCAPServicesObj;
    }

    /**
     * Returns the credentials map of the first user-provided service whose name fully matches the
     * pServiceName regular expression. It returns null when none matches or the user-provided
     * array is missing.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getVcapUserProvidedCredentials(
            String pServiceName) {
        Map<String, String> credentialsObj = null;

        Map<String, Object> vCAPServicesObj = getVcapServicesObj();

        // look for User-Provided Service with matching name
        List<Map<String, Object>> userProvidedList = vCAPServicesObj == null ? null
                : (List<Map<String, Object>>) vCAPServicesObj.get(VCAP_SERVICES_USER_PROVIDED);

        if (userProvidedList != null) {
            for (Map<String, Object> userProvidedObj : userProvidedList) {
                String serviceName = (String) userProvidedObj
                        .get(VCAP_SERVICES_USER_PROVIDED_NAME);

                if (serviceName.matches(pServiceName)) {
                    credentialsObj = (Map<String, String>) userProvidedObj
                            .get(VCAP_SERVICES_CREDENTIALS);
                    break;
                }
            }
        }

        return credentialsObj;
    }

    /**
     * Returns null when VCAP_SERVICES is blank, when no service matches, or when the credentials
     * lack pPropName.
     */
    public static String getVcapUserProvidedPropertyValue(String pServiceName,
            String pPropName) {
        String propValue = null;

        if (hasVcapServices()) {
            Map<String, String> creds = getVcapUserProvidedCredentials(pServiceName);
            if (creds != null) {
                propValue = creds.get(pPropName);
            }
        }

        return propValue;
    }

    /**
     * Builds "<baseUrl>?subscriptionid=<id>" from two services, e.g. base "adminBase" with id "42"
     * gives "adminBase?subscriptionid=42". It returns null when the admin service gives no
     * non-blank base URL.
     */
    public static String getFebAdminUrlFromUserProvidedServices() {
        String febAdminUrl = null;

        String baseUrl = getVcapUserProvidedPropertyValue(
                VCAP_SERVICES_USER_PROVIDED_NAME_ADMIN,
                VCAP_SERVICES_USER_PROVIDED_ADMIN_BASE_URL);

        if (StringUtils.isNotBlank(baseUrl)) {
        	
        	String subscriptionId = getVcapUserProvidedPropertyValue(
        			VCAP_SERVICES_USER_PROVIDED_NAME_CONFIG_REGEX, 
        			VCAP_SERVICES_USER_PROVIDED_SUBSCRIPTION_ID);
        	
        	febAdminUrl = baseUrl + "?subscriptionid=" + subscriptionId;
        
        }

        return febAdminUrl;
    }

    /**
     * Replaces each character with '*' and keeps the length, so "db.password"="abc" logs as "***";
     * names matching no key are returned as they are.
     */
    private static String getPrintableEnvVarValue(String pEnvVarKey,
            String pValue) {
        String printableValue = pValue;

        // obfuscate sensitive values
        for (String key : ENV_VAR_KEYS_TO_OBFISCATE) {
            // Only the name is lowercased. The keys are already lowercase, so the test ignores
            // case.
            if (pEnvVarKey.toLowerCase().indexOf(key) != -1) {

                printableValue = "";
                for (int i = 0; i < pValue.length(); i++) {
                    printableValue += "*";
                }
            }
        }

        return printableValue;
    }

    /**
     * Splits the template around ${...} tags and pairs the i-th text segment with the i-th tag, in
     * order. A value is appended only when it is a non-blank String or a Boolean; a missing name
     * or any other type adds nothing. For example, "a${x}b" with x="1" gives "a1b". A null
     * template or null map gives "".
     */
    public static String injectParamsIntoString(String pBaseString, 
											    Map<String, Object> pParameters) {
		
		StringBuilder sb = new StringBuilder();	
		if(pBaseString != null && pParameters != null) {
			
		    // The .+ is greedy and does not cross line ends, so a tag runs from its ${ to the last
		    // } on the same line.
		    String regEx = "\\$\\{(.+)\\}";
		    
		    String[] parts =  pBaseString.split(regEx);
		    List<String> orderedTagList = new ArrayList<String>();
		    Matcher m = Pattern.compile(regEx).matcher(pBaseString);
		    
		    // collect the ${...} tag names in order
		    while(m.find()) {
		    	orderedTagList.add(m.group(1));
		    }
		    
		    for(int i=0; i < parts.length; i++) {
		    	sb.append(parts[i]);
		    	
		    	// since all substitution tags are found by the regular expression, all
		    	// the contents of the tags should be in orderedTagList
		    	if(i < orderedTagList.size()) {
		    		Object value = pParameters.get(orderedTagList.get(i));
		    		
		    		if(value != null && 
		    		  (value instanceof Boolean || value instanceof String)) {
		    			// Boolean false becomes the text "false", which is not blank, so it is
		    			// still written.
		    			if(!StringUtils.isBlank(value.toString())) {
		    				sb.append(value.toString());
		    			}
		    		}
		    	}
		    }
			
			
		}
		return sb.toString();
	}
	
    /**
     * Only an X-Frame-Options value that equals "SAMEORIGIN" exactly after trimming selects the
     * fixed same-origin list; the comparison is case-sensitive. Any other value serializes the
     * current embed whitelist.
     */
    static String embedDomainDefault2JSONString(NitroConfig pNitroConfig) {
		
		String xframeOptions = pNitroConfig.getXFrameOptions();
		if(StringUtils.isNotBlank(xframeOptions) 
		    && xframeOptions.trim().equals("SAMEORIGIN")) {
			return DEFAULT_EMBED_WHITELIST_SAMEORIGIN_JSON;
		}
		
		return pNitroConfig.getEmbedDomainWhitelistObj().toJSONString();
	}
    
    /**
     * Serializes each theme into a map with id, displayName, location and isDefault, producing a
     * JSON array in list order.
     */
    static String customThemes2JSONString(List<CustomTheme> pCustomThemes) {
		List<Object> customThemes = new ArrayList<>();
		for (CustomTheme theme : pCustomThemes) {
			Map<String, Object> themeObj = new HashMap<String, Object>();
			themeObj.put("id", theme.getId());
			themeObj.put("displayName", theme.getDisplayName());
			themeObj.put("location", theme.getLocation());
			themeObj.put("isDefault", theme.isDefault());

			customThemes.add(themeObj);
		}
		return JSONCommonUtils.toString(JSONCommonUtils.convertObjectToJSON(customThemes));
	}

	/**
	 * Builds a JSON array with one object per description, in map iteration order. Map keys are
	 * ignored; serviceId comes from the description itself.
	 */
	static String serviceDescriptions2JSONString(
		Map<String, ConfigServiceDescription> pServiceDescriptions) throws SajException {

			JSONValueBuilder jb = new JSONValueBuilder().beginArray();
			
			for(Map.Entry<String, ConfigServiceDescription> entry : pServiceDescriptions.entrySet()) {
				   
				ConfigServiceDescription csd = entry.getValue();
				
				jb.beginObject();
				
				jb.beginProperty("catalogGroupId").value(csd.getCatalogGroupId()).endProperty();
				jb.beginProperty("format").value(csd.getFormat()).endProperty();
				jb.beginProperty("serviceContent").value(csd.getServiceContent()).endProperty();
				jb.beginProperty("serviceId").value(csd.getServiceId()).endProperty();
				
				jb.endObject();
				
			}
			jb.endArray();
			
			return JSONCommonUtils.toString(jb.getValue().getRootNode());
		}
	
	/**
	 * Builds one object keyed by service id. Configured authorizations are written first, then a
	 * default entry for each described service not yet covered. beginProperty opens each property
	 * and buildPrivileges supplies its value on the same builder.
	 */
	static String calculateServiceAuthorizationEntriesJSONString(NitroConfig pNitroConfig,
			Map<String, ConfigServiceDescription> pServiceDescriptions) throws SajException {
		
		Set<String> serviceIds = new HashSet<String>();

		JSONValueBuilder jb = new JSONValueBuilder().beginObject();
		
		for(ServiceAuthorization sa : pNitroConfig.getServiceAuthorizationConfig()
			.getServiceAuthorizations()) {
			
			for(String sId : sa.getServiceIds()) {
				jb.beginProperty(sId);
				sa.buildPrivileges(jb);
				// Recording the ids here is what keeps the second loop from writing a default for
				// an already configured service.
				serviceIds.add(sId);
			}
		}
		
		for(String sId : pServiceDescriptions.keySet()) {
			if(!serviceIds.contains(sId)) {
				ServiceAuthorization sa = new ServiceAuthorization(sId, DEFAULT_SERVICE_AUTHORIZATION_JSON);
				jb.beginProperty(sId);
				sa.buildPrivileges(jb);
				serviceIds.add(sId);
			}
		}
		
		jb.endObject();

		return JSONCommonUtils.toString(jb.getValue().getRootNode());
	}
			
	/**
	 * Parses the stored config and fills gaps in it, mutating the parsed value in place. Entries
	 * already stored are never replaced; only ids missing from each section are added. The three
	 * sections must exist at the given paths.
	 */
	public static JSONValue generateConfigJSONValue(
			String pStoredConfigData, Map<String, ConfigServiceCatalogGroup> pConfigServiceCatalogGroups,
			Map<String, ConfigServiceDescription> pConfigServiceDescriptions) throws SajException {
		
		JSONValue result = new JSONValue(
				new JSONParser(new StringReader(pStoredConfigData)).parse());
		
		// append any ConfigServiceCatalogGroup objects that aren't currently in the stored config
		appendServiceCatalogGroups(
			JSONCommonUtils.getValue(result, "services/serviceCatalogGroups"),
			pConfigServiceCatalogGroups);
		
		// append any ConfigServiceDescription objects that aren't currently in the stored config
		appendServiceDescriptions( 
			JSONCommonUtils.getValue(result, "services/serviceDescriptions"),
			pConfigServiceDescriptions);
		
		// append any service authorization entries for ConfigServiceDescription objects that aren't 
		// currently in the stored config
		appendServiceAuthorizationEntries( 
			JSONCommonUtils.getValue(result, "services/serviceAuthorizations/entries"),
			pConfigServiceDescriptions);
		
		return result;
	}
			
	/**
	 * Fills a template and parses it. Parameter keys are enum constant names and
	 * injectParamsIntoString looks tags up by name, so a template tag such as ${secureJS} receives
	 * the value. Descriptions and authorizations arrive as parameters, so only catalog groups are
	 * appended afterwards.
	 */
	public static JSONValue generateDefaultConfigJSONValue(NitroConfig pNitroConfig,
			Map<String, ConfigServiceCatalogGroup> pConfigServiceCatalogGroups,
			Map<String, ConfigServiceDescription> pConfigServiceDescriptions) throws SajException {

		Map<String, Object> parameters = new HashMap<String, Object>();

		parameters.put(TopLevelConfigDBProps.adminInfo1.name(),
				pNitroConfig.getAdminInfo1());
		parameters.put(TopLevelConfigDBProps.adminInfo2.name(),
				pNitroConfig.getAdminInfo2());
		parameters.put(TopLevelConfigDBProps.blockAnonAccess.name(),
				pNitroConfig.getBlockAnonAccess());
		parameters.put(TopLevelConfigDBProps.secureJS.name(),
				pNitroConfig.getSecureJS());

		// Whitelists, Foundry settings, descriptions and authorizations are passed as JSON text,
		// while secureJS is passed as a Boolean value, which injectParamsIntoString also accepts.
		parameters.put(TopLevelConfigDBProps.servicesWhitelist.name(),
				pNitroConfig.getServicesWhitelistObj().toJSONString());
		parameters.put(TopLevelConfigDBProps.imageDomainWhiteList.name(), pNitroConfig.getImageDomainWhitelistObj().toJSONString());
		parameters.put(TopLevelConfigDBProps.embedDomainWhiteList.name(), 
			embedDomainDefault2JSONString (pNitroConfig));
		parameters.put(TopLevelConfigDBProps.mxFoundryApps.name(),
				pNitroConfig.getHclMXFoundrySettings().toJSONString());
	
		
		// Custom themes start out empty
		parameters.put(TopLevelConfigDBProps.customThemes.name(), "[]");
		
		parameters.put(TopLevelConfigDBProps.serviceDescriptions.name(),
				serviceDescriptions2JSONString (pConfigServiceDescriptions));
		parameters.put(TopLevelConfigDBProps.serviceAuthorizations.name(),
				calculateServiceAuthorizationEntriesJSONString(pNitroConfig, pConfigServiceDescriptions));
		
		// Loaded from the classpath root as UTF-8; any exception while reading is rethrown as
		// IllegalStateException.
		if (sDefaultConfigJSONString == null) {
			try {
				InputStream is = ConfigUtils.class
						.getResourceAsStream("/DefaultConfig.json.tmpl");
				try {
					sDefaultConfigJSONString = IOUtils.toString(is, "UTF-8");
				} finally {
					IOUtils.closeQuietly(is);
				}
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		}
		
		// Values are inserted raw and not escaped, so each one must already be a valid JSON
		// fragment at its place in the template before the parse below.
		String defaultConfigString =  injectParamsIntoString(sDefaultConfigJSONString, parameters); 
	
		JSONValue result = new JSONValue(
				new JSONParser(new StringReader(defaultConfigString)).parse());

		// append any ConfigServiceCatalogGroup objects that aren't currently in the default config
		appendServiceCatalogGroups(
				JSONCommonUtils.getValue(result, "services/serviceCatalogGroups"),
				pConfigServiceCatalogGroups);
			
		return result;
	}
	/**
	 * Appends to the stored array every description whose serviceId is not already in it. A copy
	 * of the input map is used so the caller's map is untouched. Each array element must carry a
	 * string serviceId, and the additions follow HashMap order.
	 */
	private static void appendServiceDescriptions(
			JSONValue pServiceDescriptions, 
			Map<String, ConfigServiceDescription> pConfigServiceDescriptions) throws SajException {
		
		Map<String, ConfigServiceDescription> sdAdditions = new HashMap<>(pConfigServiceDescriptions);
		
		@SuppressWarnings("unchecked")
		List<JSONValue> sdList = pServiceDescriptions.getArrayValue();
		for(JSONValue e : sdList) {
			String sdId = JSONCommonUtils.getValue(e, "serviceId").getStringValue();
			sdAdditions.remove(sdId);
		}
		
		for(ConfigServiceDescription sd : sdAdditions.values()) {
			
			Map<String, Object> sdMap = new HashMap<String, Object>();
			
			sdMap.put("catalogGroupId", sd.getCatalogGroupId());
			sdMap.put("format", sd.getFormat());
			sdMap.put("serviceContent", sd.getServiceContent());
			sdMap.put("serviceId", sd.getServiceId());

			// add a new object to the serviceDescriptions array
			JSONCommonUtils.appendToArray(pServiceDescriptions, JSONCommonUtils.convertSimpleMapToJson(sdMap));
		}
	}
	/**
	 * For each described service id missing from the entries object, adds a default authorization
	 * built from DEFAULT_SERVICE_AUTHORIZATION_JSON. Ids already present keep their stored
	 * privileges.
	 */
	private static void appendServiceAuthorizationEntries(
			JSONValue pServiceAuthorizationEntries,
			Map<String, ConfigServiceDescription> pConfigServiceDescriptions) throws SajException {
		
		@SuppressWarnings("unchecked")
		Map<String, JSONValue> saObj = pServiceAuthorizationEntries.getObjectValue();
		
		for(String sdId : pConfigServiceDescriptions.keySet()) {
			if(!saObj.containsKey(sdId)) {
				// build a default ServiceAuthorization
				
				ServiceAuthorization sa = new ServiceAuthorization(sdId, DEFAULT_SERVICE_AUTHORIZATION_JSON);

				// add a default object for the new service to the serviceAuthorizations/entries object
				JSONCommonUtils.appendToObject(pServiceAuthorizationEntries, 
						sdId, sa.buildPrivileges(new JSONValueBuilder()).getValue());
			}
		}
	}
	
	/**
	 * Appends every catalog group whose id is not yet in the array, working on a copy of the input
	 * map, like appendServiceDescriptions.
	 */
	private static void appendServiceCatalogGroups(JSONValue pServicecatalogGroups,
			Map<String, ConfigServiceCatalogGroup> pConfigServiceCatalogGroups) throws SajException {
		
		Map<String, ConfigServiceCatalogGroup> scgAdditions = new HashMap<>(pConfigServiceCatalogGroups);
								
		@SuppressWarnings("unchecked")
		List<JSONValue> scgList = pServicecatalogGroups.getArrayValue();
		for(JSONValue e : scgList) {
			String scgId = JSONCommonUtils.getValue(e, "id").getStringValue();
			scgAdditions.remove(scgId);
		}
		
		for(ConfigServiceCatalogGroup csg : scgAdditions.values()) {
			
			Map<String, Object> csgMap = new HashMap<String, Object>();
			csgMap.put("id", csg.getId());
			csgMap.put("name", csg.getName());

			// add a new object to the serviceCatalogGroups array
			JSONCommonUtils.appendToArray(pServicecatalogGroups, JSONCommonUtils.convertSimpleMapToJson(csgMap));
		}
		
	}

    /**
     * Flattens the mxFoundryApps object into a map. "enabled" becomes the string "true" or
     * "false", and each entry is stored under a 1-based index key ("1", "2", ...) as a map of
     * appName, serviceUrl, credentialAlias and userTracking.
     */
    private static Map<String, Object> parseFoundrySettingsFromJson(
        PropertyNode pPropNode, NitroConfig pNitroConfig) throws SajException {

		Map<String, Object> resultProps = new HashMap<String, Object>();
		JSONValue propVal = new JSONValue(pPropNode.getValue());
		
		try { 
			// get the props from the object
			Map<String, JSONValue> propObj = propVal.getObjectValue();
	
			resultProps.put("enabled", String.valueOf(propObj.get("enabled")
					.getBooleanValue()));
	
			// now iterate through the entries, which have an index as the prop name
			List<JSONValue> entries = propObj.get("entries").getArrayValue();
			
			for(int i = 0; i < entries.size(); i++) {
				JSONValue entry = entries.get(i);
				Map<String, JSONValue> foundryEntryObj = entry.getObjectValue();
				
				Map<String, Object> foundryAppProps = new HashMap<String, Object>();
				foundryAppProps.put("appName", foundryEntryObj.get("appName").getStringValue());
				foundryAppProps.put("serviceUrl", foundryEntryObj.get("serviceUrl").getStringValue());
				foundryAppProps.put("credentialAlias", foundryEntryObj.get("credentialAlias").getStringValue());
			    
				JSONValue userTracking = foundryEntryObj.get("userTracking");
				// A missing userTracking defaults to false, whereas a missing appName, serviceUrl
				// or credentialAlias causes an exception that the generic catch turns into
				// IllegalStateException.
				foundryAppProps.put("userTracking", userTracking == null ? false 
					: userTracking.getBooleanValue());
				
				resultProps.put(String.valueOf(i+1), foundryAppProps);
			}	
		}  catch (SajException ex) {
			// This ServicesPlatformException is not caught by the following catch clause, since
			// sibling clauses never handle each other's throws. Other failures become
			// IllegalStateException named after the property, which parseJsonToNitroConfig
			// reports.
			throw new ServicesPlatformException(ex);
		} catch (Exception ex) {
			throw new IllegalStateException(pPropNode.getName().getValue());		
		}
		
		return resultProps;
	}
    
    /**
     * Flattens a whitelist object the same way. A string entry becomes {domain}, and an object
     * entry becomes domain plus its actions joined with commas, e.g. actions ["GET","POST"] gives
     * "GET,POST". An entry of any other type is stored as an empty map under its index.
     */
    private static Map<String, Object> parseWhitelistFromJson( 
	    PropertyNode pPropNode) throws SajException {
	
		Map<String, Object> resultProps = new HashMap<String, Object>();
		JSONValue propVal = new JSONValue(pPropNode.getValue());
		
		try {
			// get the props from the object
			Map<String, JSONValue> propObj = propVal.getObjectValue();
	
			resultProps.put("enabled", String.valueOf(propObj.get("enabled")
					.getBooleanValue()));
	
			// now iterate through the entries, which have an index as the prop name
			List<JSONValue> entries = propObj.get("entries").getArrayValue();
			
			for(int i = 0; i < entries.size(); i++) {
				
				JSONValue entry = entries.get(i);
				
				Map<String, Object> entryVal = new HashMap<String, Object>();
				
				if(entry.isString()) {
					entryVal.put("domain", entry.getStringValue());
				}
				else if(entry.isObject()) {
					Map<String, JSONValue> entryObj = entry.getObjectValue();
					
					List<String> actionsList = new ArrayList<String>();
					
					for(JSONValue actionVal : entryObj.get("actions").getArrayValue()) {
						actionsList.add(actionVal.getStringValue());
					}
					
					entryVal.put("domain", entryObj.get("domain").getStringValue());
					entryVal.put("actions", String.join(",", actionsList));
					
				}
				resultProps.put(String.valueOf(i+1), entryVal);
			}	
		} catch (SajException ex) {
			throw new ServicesPlatformException(ex);
		} catch (Exception ex) {
			throw new IllegalStateException(pPropNode.getName().getValue());
		}
		
		return resultProps;
	}
    
    /**
     * Produces "serviceAuthorization.enabled" plus one "serviceAuthorization.<serviceId>" key per
     * entry, each value re-serialized as JSON text. The 2 passed to Hashtable is only the initial
     * capacity.
     */
    private static Dictionary parseServiceAuthorizationsFromJson(
        PropertyNode pPropNode) throws SajException {
	    
		Dictionary resultProps = new Hashtable(2);
		
		try {
			// get the props from the object
			Map serviceAuthsData = (new JSONValue(pPropNode.getValue()))
					                 .getObjectValue();
			resultProps.put("serviceAuthorization.enabled", String.valueOf(
				 ((JSONValue)serviceAuthsData.get("enabled")).getBooleanValue()));
	
		
	 		// iterate through all of the serviceIds
			Map<String, JSONValue> entries = 
				((JSONValue)serviceAuthsData.get("entries")).getObjectValue();
					
			for(Map.Entry<String, JSONValue> entry : entries.entrySet() ) {	    	
				String serviceId = entry.getKey();
				JSONValue val = entry.getValue();
				
				// Each entry is written to its own StringWriter, and flushed before the text is
				// read, so the values never share output.
				StringWriter sw = new StringWriter();
				JSONWriter jsonWriter = new JSONWriter(sw);
				jsonWriter.writeJSON(val.getRootNode());
				jsonWriter.flush();
				jsonWriter.close(); 
				
				String serviceAuthsValJson = sw.toString();			
				resultProps.put("serviceAuthorization." + serviceId, serviceAuthsValJson);
			}
		} catch (SajException | IOException ex) {
			throw new ServicesPlatformException(ex);
		} catch (Exception ex) {
			throw new IllegalStateException(pPropNode.getName().getValue());
		}
		
		return resultProps;
	}
	
	/**
	 * Builds catalog groups in array order; each element must hold string id and name fields.
	 */
	private static List<ConfigServiceCatalogGroup> parseServiceCatalogGroupsFromJson(
        PropertyNode pPropNode) {
		
		List<ConfigServiceCatalogGroup> result = new ArrayList<ConfigServiceCatalogGroup>();
		
		try {
			List<JSONValue> catalogGroups = 
				new JSONValue(pPropNode.getValue()).getArrayValue();

			for(JSONValue catalogGroup : catalogGroups) {
				Map<String, JSONValue> configGroupObj = catalogGroup.getObjectValue();
				
		      	result.add(ConfigServiceCatalogGroup.newInstance(
		      			configGroupObj.get("id").getStringValue(),
		      			configGroupObj.get("name").getStringValue()
		      			));
			}
		} catch (SajException ex) {
			throw new ServicesPlatformException(ex);
		} catch (Exception ex) {
			throw new IllegalStateException(pPropNode.getName().getValue());
		}
		
		return result;
		
	}
	
	/**
	 * Builds descriptions in array order; each element must hold all four string fields.
	 */
	private static List<ConfigServiceDescription> parseServiceDescriptionsFromJson(
		PropertyNode pPropNode) {
		
		List<ConfigServiceDescription> result = new ArrayList<ConfigServiceDescription>();
		
		try {		
			List<JSONValue> descriptions = 
				new JSONValue(pPropNode.getValue()).getArrayValue();

			for(JSONValue description : descriptions) {
				Map<String, JSONValue> descriptionObj = description.getObjectValue();
				
		      	result.add(ConfigServiceDescription.newInstance(
		      		descriptionObj.get("catalogGroupId").getStringValue(),
		      		descriptionObj.get("format").getStringValue(),
		      		descriptionObj.get("serviceContent").getStringValue(),
		      		descriptionObj.get("serviceId").getStringValue()
		      		));
		      	
			}
		} catch (SajException ex) {
			throw new ServicesPlatformException(ex);
		} catch (Exception ex) {
			throw new IllegalStateException(pPropNode.getName().getValue());
		}
		
		return result;
		
	}
	
	/**
	 * Keys theme properties by theme id, so a later theme with the same id replaces an earlier
	 * one; isDefault is stored as "true" or "false".
	 */
	private static Map<String, Object> parseCustomThemesFromJson(
	        PropertyNode pPropNode) {
		
		Map<String, Object> resultProps = new HashMap<String, Object>();
		
		try {		
			List<JSONValue> themes = 
				new JSONValue(pPropNode.getValue()).getArrayValue();
			
			for(JSONValue theme : themes) {
				Map<String, JSONValue> themeObj = theme.getObjectValue();
				
				Map<String, Object> themeProps = new HashMap<String, Object>();
				
				themeProps.put("displayName", themeObj.get("displayName").getStringValue());
				themeProps.put("location", themeObj.get("location").getStringValue());
				themeProps.put("isDefault", String.valueOf(themeObj.get("isDefault").getBooleanValue()));

				resultProps.put(themeObj.get("id").getStringValue(), themeProps);	
			}	
		} catch (SajException ex) {
			throw new ServicesPlatformException(ex);
		} catch (Exception ex) {
			throw new IllegalStateException(pPropNode.getName().getValue());
		}
		
		return resultProps;
		
	}
   
	/**
	 * Applies each top-level property and service section to pNitroConfig. valueOf throws
	 * IllegalArgumentException for unknown names, and constants without a case (adminInfo1,
	 * adminInfo2, serviceAuthorizations, serviceDescriptions) reach default and throw
	 * IllegalStateException. Both end as a ServicesPlatformException naming the property.
	 */
	static void parseJsonToNitroConfig(JSONValue pJsonVal, NitroConfig pNitroConfig)
    {
        try{
            Map<String, JSONValue> topProps = pJsonVal.getObjectValue();

            if(topProps.containsKey("properties")) {

                ObjectNode propsNode = (ObjectNode) topProps.get("properties").getRootNode();

                for (Object p : propsNode.getProperties()) {

                    PropertyNode propNode = (PropertyNode)p;
                    String propName = propNode.getName().getValue();
                    JSONValue propVal = new JSONValue(propNode.getValue());

                    switch(TopLevelConfigDBProps.valueOf(propName)) {
                        case adminInfo:
                    	{
                            JSONValue adminInfoVal1 = propVal.getObjectValue().get(TopLevelConfigDBProps.adminInfo1.name());
                            // A missing or non-string adminInfo1 or adminInfo2 is stored as ""
                            // rather than left at its old value.
                            String adminInfo1Value = ((adminInfoVal1 != null) && adminInfoVal1.isString()) ? adminInfoVal1.getStringValue() : "";
                            JSONValue adminInfoVal2 = propVal.getObjectValue().get(TopLevelConfigDBProps.adminInfo2.name());
                            String adminInfo2Value = ((adminInfoVal2 != null) && adminInfoVal2.isString()) ? adminInfoVal2.getStringValue() : "";
                            pNitroConfig.setAdminInfo1(adminInfo1Value);
                            pNitroConfig.setAdminInfo2(adminInfo2Value);
                            break;
                    	}
                    	case blockAnonAccess:
                                pNitroConfig.setBlockAnonAccess(propVal.getStringValue());
                                break;
                        case secureJS:
                            pNitroConfig.setSecureJS(propVal.getBooleanValue());
                            break;
                        case embedDomainWhiteList:
                        {
                            HttpWhiteList embedDomainWhiteList = new HttpWhiteList();
                            embedDomainWhiteList.update(parseWhitelistFromJson(propNode));
                            pNitroConfig.setEmbedDomainWhitelistObj(embedDomainWhiteList);
                            break;
                        }
                        case imageDomainWhiteList:
                        {
                            HttpWhiteList imageDomainWhiteList = new HttpWhiteList();
                            // Only the image whitelist sets the default GET action, and it does so
                            // before update applies the parsed entries.
                            imageDomainWhiteList.setDefaultGetAction(true);
                            imageDomainWhiteList.update(parseWhitelistFromJson(propNode));
                            pNitroConfig.setImageDomainWhitelistObj(imageDomainWhiteList);
                            break;
                        }
                        case servicesWhitelist:
                            {
                                HttpWhiteList servicesWhitelist = new HttpWhiteList();
                                servicesWhitelist.update(parseWhitelistFromJson(propNode));
                                pNitroConfig.setServicesWhitelistObj(servicesWhitelist);
                                break;
                            }
                        case mxFoundryApps:
                            {
                                VMXF_IntegServicesSettings foundrySetting = 
                                        new VMXF_IntegServicesSettings();
                                foundrySetting.update(parseFoundrySettingsFromJson(propNode, pNitroConfig), pNitroConfig);
                                pNitroConfig.setHclMXFoundrySettings(foundrySetting);
                                break;
                            }
                        // Custom themes in stored config are accepted but not applied here.
                        case customThemes:
                            break;
                        default:
                            throw new IllegalStateException(propName);
                    }
                }
            }
            if(topProps.containsKey("services")) {

                ObjectNode propsNode = (ObjectNode) topProps.get("services").getRootNode();

                for (Object p : propsNode.getProperties()) {

                    PropertyNode propNode = (PropertyNode)p;
                    String propName = propNode.getName().getValue();

                    switch(propName) {
                    case "serviceAuthorizations":
                        pNitroConfig.updateServiceAuthorizationConfig
                            (parseServiceAuthorizationsFromJson(propNode));
                        break;
                    case "serviceCatalogGroups":
                        pNitroConfig.setConfigServiceCatalogGroups
                            (parseServiceCatalogGroupsFromJson(propNode));
                        break;
                    case "serviceDescriptions":
                        pNitroConfig.setConfigServiceDescriptions
                            (parseServiceDescriptionsFromJson(propNode));
                        break;
                    default:
                        throw new IllegalStateException(propName);
                    }
                }
            }

            // Read from the whole document rather than from "properties". A null result is logged
            // but still set, replacing any earlier assignments.
            ProductRoleAssignments roleAssignments = ProductRoleAssignments.fromJSON(pJsonVal);

            if (roleAssignments == null) {
            	sLog.error(Messages.ConfigDBSettings_CLFNI1871I_ApplyingConfig,
            			"ProductRoleAssignments are not found in config settings data!");
            }

            pNitroConfig.setProductRoleAssignments(roleAssignments);

        }catch(SajException ex) {
            throw new ServicesPlatformException(ex);
        }catch (IllegalStateException | IllegalArgumentException ex) {
            throw new ServicesPlatformException("Unsupported or malformed Admin Config settings found: " + ex.getMessage());
        }
    }
  
}
