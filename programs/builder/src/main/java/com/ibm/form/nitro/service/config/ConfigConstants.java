package com.ibm.form.nitro.service.config;

/**
 * A simple interface containing Nitro config-related variables that extend to many business classes.
 *
 */
public interface ConfigConstants {

	/** The actions constant */
	public static final String ACTIONS = "actions";

	/** The config constant */
	public static final String CONFIG = "config";

	/** The data constant */
	public static final String DATA = "data";

	/** The domain constant */
	public static final String DOMAIN = "domain";

	/** The dot constant */
	public static final String DOT = ".";

	/** The comma constant */
	public static final String COMMA = ",";

	/** The enabled constant */
	public static final String ENABLED = "enabled";

	/** The entries constant */
	public static final String ENTRIES = "entries";

	/** The last updated constant */
	public static final String LAST_UPDATED = "lastUpdated";

	/** The last updated by constant */
	public static final String LAST_UPDATED_BY = "lastUpdatedBy";

	/** The properties constant */
	public static final String PROPERTIES = "properties";

	/** The services constant */
	public static final String SERVICES = "services";

	/** The service authorizations constant */
	public static final String SERVICE_AUTHORIZATIONS = "serviceAuthorizations";

	/** The service descriptions constant */
	public static final String SERVICE_DESCRITIONS = "serviceDescriptions";
	
	/** The service catalog group constant */
	public static final String SERVICE_CATALOGGROUPS = "serviceCatalogGroups";

	/** The xml format constant */
	public static final String DESCRIPTION_FORMAT_XML = "xml";

	/** The json format constant */
	public static final String DESCRIPTION_FORMAT_JSON = "json";

	/** The built-in format constant */
	public static final String DESCRIPTION_FORMAT_BUILT_IN = "built-in";
	
	/** The catalog group ID of service description */
	public static final String DESCRIPTION_CATALOGGROUP_ID = "catalogGroupId";

	/** The format constant */
	public static final String DESCRIPTION_FORMAT = "format";

	/** The service ID constant */
	public static final String DESCRIPTION_SERVICE_ID = "serviceId";

	/** The content of service description */
	public static final String DESCRIPTION_CONTENT = "serviceContent";
    
    /** The catalog ID of service catalog group */
	public static final String CATALOGGROUP_ID = "id";

	/** The name of service catalog group */
	public static final String CATALOGGROUP_NAME = "name";
	
	// Custom theme constants
	/** The unique Id of the custom theme */
	public static final String CUSTOMTHEME_ID = "id";

	/** The display name of the custom theme */
	public static final String CUSTOMTHEME_DISPLAYNAME = "displayName";

	/** The custom theme file name */
	public static final String CUSTOMTHEME_LOCATION = "location";

	/** The custom theme is default */
	public static final String CUSTOMTHEME_ISDEFAULT = "isDefault";
	
	// Foundry Service constants
	/** The appName constant */
	public static final String FOUNDRYSERVICE_APPNAME = "appName";

	/** The url constant */
	public static final String FOUNDRYSERVICE_URL = "serviceUrl";
	
	/** The credential alias constant */
	public static final String FOUNDRYSERVICE_CREDENTIAL = "credentialAlias";
	
	/** The user tracking constant */
	public static final String FOUNDRYSERVICE_USERTRACKING = "userTracking";
	
	/** The foundry cachetimer constant */
	public static final String FOUNDRYSERVICE_CACHETIMER = "serviceDescriptionCacheTimer";

}
