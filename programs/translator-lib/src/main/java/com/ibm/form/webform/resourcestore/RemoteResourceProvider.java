package com.ibm.form.webform.resourcestore;

/**
 * Abstraction for a remote resource provider, with the request parameter names and values it uses.
 */
public interface RemoteResourceProvider extends ResourceProvider {
	
	/** Form Parameters */
	public static final String ACTION = "Action";
	public static final String PROVIDER_ACTION = "providerAction";
	public static final String REPLACE_POLICY = "ReplacePolicy";
	public static final String USER_CREDENTIALS = "UserCredentials";
	public static final String ID = "Id";
	public static final String SCHEME = "Scheme";
	public static final String METHOD = "Method";

	/** Method values */
	public static final String DOES_HANDLE_RESOURCE_TYPE = "doesHandleResourceType";
	public static final String DOES_EXIST = "doesExist";
	public static final String PUT = "put";
	public static final String GET = "get";
	public static final String REMOVE = "remove";
	
	/** Other constants */
	public static final String NULL = "null";
	public static final String RESOURCE_NAME = "resource";
}
