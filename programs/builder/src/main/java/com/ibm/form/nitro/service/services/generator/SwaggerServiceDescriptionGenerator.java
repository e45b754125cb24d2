package com.ibm.form.nitro.service.services.generator;

import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.ast.ArrayNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.ValueNode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Generates {@link IServiceDescription} instances from a Swagger / OpenAPI definition
 */
public class SwaggerServiceDescriptionGenerator {

    /** Regex expression to identify the end points respecting the rest restrictions */
    private static final String VALID_METHODS_REGEX = "(GET|POST|PUT|DELETE)";

    /** Definition object */
    private ObjectNode mRootNode;

    /** Swagger version */
    private SwaggerVersion mVersion;

    /** The boolean to overwrite the descId */
    private boolean mOverwriteDescid;

    /**
     * Create a new SwaggerServiceDescriptionServiceGenerator that can translate the swagger + OpenAPI object to list
     * of {@link IServiceDescription}
     *
     * @param pPayload the swagger payload to parse.
     */
    public SwaggerServiceDescriptionGenerator(final JSONValue pPayload)
    {
        // The payload root must be a JSON object, or this cast fails.
        mRootNode = (ObjectNode) pPayload.getRootNode();
        mOverwriteDescid = false;
    }

    /**
     * Create a new SwaggerServiceDescriptionServiceGenerator that can translate the swagger + OpenAPI object to list
     * of {@link IServiceDescription}
     *
     * @param pPayload the swagger payload to parse.
     * @param pOverwriteDescId the boolean to overwrite description Id if its already generated
     */
    public SwaggerServiceDescriptionGenerator(final JSONValue pPayload, boolean pOverwriteDescId)
    {
        mRootNode = (ObjectNode) pPayload.getRootNode();
        mOverwriteDescid = pOverwriteDescId;
    }

    /**
     * Create a new SwaggerServiceDescriptionServiceGenerator that can translate the swagger + OpenAPI object to list
     * of {@link IServiceDescription}
     *
     * @param pPayload the swagger payload to parse.
     */
    public SwaggerServiceDescriptionGenerator(final ObjectNode pPayload)
    {
        mRootNode = pPayload;
        mOverwriteDescid = false;
    }

    /**
     * Create a new SwaggerServiceDescriptionServiceGenerator that can translate the swagger + OpenAPI object to list
     * of {@link IServiceDescription}
     *
     * @param pPayload         the swagger payload to parse.
     * @param pOverwriteDescId the boolean to overwrite description Id if its already generated
     */
    public SwaggerServiceDescriptionGenerator(final ObjectNode pPayload, boolean pOverwriteDescId)
    {
        mRootNode = pPayload;
        mOverwriteDescid = pOverwriteDescId;

    }

    /**
     * Generate all the service descriptions for this swagger.
     *
     * @return the list of service descriptions that were generated.
     *
     * @throws ServiceException thrown if any exception occurs while generating the list of service descriptions.
     */
    public List<IServiceDescription> generate() throws ServiceException
    {
        // An empty ref means every path is generated.
        return generate("", null, null, null, mOverwriteDescid, null);
    }

    /**
     * Generate all the service descriptions for this swagger.
     *
     * @param pIdPrefix the prefix to use when generating ids for the service descriptors.
     *
     * @return the list of service descriptions that were generated.
     *
     * @throws ServiceException thrown if any exception occurs while generating the list of service descriptions.
     */
    public List<IServiceDescription> generate(final String pIdPrefix) throws ServiceException
    {
        return generate("", pIdPrefix, null, null, mOverwriteDescid, null);
    }

    /**
     * Generate all the service descriptions for this swagger.
     *
     * @param pIdPrefix            the prefix to use when generating ids for the service descriptors.
     * @param pCredentialConfig    the IServiceCredentialsConfiguration that can be used to add auth info to
     *                             generated service descriptions.
     *
     * @return the list of service descriptions that were generated.
     *
     * @throws ServiceException thrown if any exception occurs while generating the list of service descriptions.
     */
    public List<IServiceDescription> generate(final String pIdPrefix,
                                              final IServiceCredentialsConfiguration pCredentialConfig)
        throws ServiceException
    {
        return generate("", pIdPrefix, pCredentialConfig, null, mOverwriteDescid, null);
    }

    /**
     * Generate all the service descriptions for this swagger.
     *
     * @param pIdPrefix            the prefix to use when generating ids for the service descriptors.
     * @param pCredentialConfig    the IServiceCredentialsConfiguration that can be used to add auth info to
     *                             generated service descriptions.
     * @param pDescSuffix          the suffix to add to pre-generated names
     *
     * @return the list of service descriptions that were generated.
     *
     * @throws ServiceException thrown if any exception occurs while generating the list of service descriptions.
     */
    public List<IServiceDescription> generate(final String pIdPrefix,
                                              final IServiceCredentialsConfiguration pCredentialConfig,
                                              final String pDescSuffix)
        throws ServiceException
    {
        return generate("", pIdPrefix, pCredentialConfig, pDescSuffix, mOverwriteDescid, null);
    }

    /**
     * Generate all the service descriptions for this swagger.
     *
     * @param pIdPrefix            the prefix to use when generating ids for the service descriptors.
     * @param pCredentialConfig    the IServiceCredentialsConfiguration that can be used to add auth info to
     *                             generated service descriptions.
     * @param pDescSuffix          the suffix to add to pre-generated names
     * @param pTransportId         The transport Id of the service. OPTIONAL
     *
     * @return the list of service descriptions that were generated.
     *
     * @throws ServiceException thrown if any exception occurs while generating the list of service descriptions.
     */
    public List<IServiceDescription> generate(final String pIdPrefix,
                                              final IServiceCredentialsConfiguration pCredentialConfig,
                                              final String pDescSuffix, final String pTransportId)
        throws ServiceException
    {
        return generate("", pIdPrefix, pCredentialConfig, pDescSuffix, mOverwriteDescid, pTransportId);
    }

    /**
     * Generate all the service descriptions for this swagger.
     *
     * @param pRef                 the json ref of a single path to generate; an empty string generates all paths.
     * @param pIdPrefix            the prefix to use when generating ids for the service descriptors.
     * @param pServiceConfiguration the IServiceCredentialsConfiguration that can be used to add auth info to
     *                             generated service descriptions.
     * @param pDescSuffix          the suffix to add to pre-generated names
     * @param pOverwriteDescId     whether the description id should be overwritten.
     * @param pTrasnportId         The transport Id of the service. OPTIONAL
     *
     * @return the list of service descriptions that were generated, or an empty list if the definition is invalid.
     *
     * @throws ServiceException thrown if any exception occurs while generating the list of service descriptions.
     */
    public List<IServiceDescription> generate(final String pRef, final String pIdPrefix,
                                              final IServiceCredentialsConfiguration pServiceConfiguration,
                                              final String pDescSuffix, final boolean pOverwriteDescId,
                                              final String pTrasnportId)
        throws ServiceException
    {
        try
        {
            // The version key is looked up in this order: "openapi", then "swagger", then
            // "swaggerVersion". The first one present wins.
            String version = ServiceGenerationUtils.getValueOrNull(mRootNode, "openapi");
            if (version == null)
            {
                version = ServiceGenerationUtils.getValueOrNull(mRootNode, "swagger");
                if (version == null)
                {
                    version = ServiceGenerationUtils.getValueOrNull(mRootNode, "swaggerVersion");
                }
            }
            // mVersion must be set before findPaths and composeDefaultName run, because both
            // branch on it.
            mVersion = SwaggerVersion.getVersion(version);

            String baseUrl;
            if (mVersion == SwaggerVersion.VERSION1_2)
            {
                baseUrl = ServiceGenerationUtils.getValue(mRootNode, "basePath");
            }
            else if (mVersion == SwaggerVersion.VERSION2_0)
            {
                final String protocol = findProtocol();
                // basePath is optional and defaults to "", while host is read without a default.
                final String basePath = ServiceGenerationUtils.getValueOrDefault(mRootNode, "basePath", "");
                baseUrl = ServiceGenerationUtils.getValue(mRootNode, "host") + basePath;

                baseUrl = protocol + "://" + baseUrl;
            }
            else
            {
                // openapi
                final ArrayNode serverList = ServiceGenerationUtils.getPointer(mRootNode, "servers", ArrayNode.class);
                if (serverList == null)
                {
                    // This is caught below, so a 3.x payload without "servers" yields an empty
                    // list.
                    throw new ServiceException("OpenAPI payload must contain a server definition.");
                }

                // Only the first server entry is used. If it has no url, the base URL is "".
                final ObjectNode serverNode = (ObjectNode) serverList.get(0);

                baseUrl = ServiceGenerationUtils.getValueOrDefault(serverNode, "url", "");
            }

            final List<Path> paths = findPaths();
            // The schemes are built once and shared by every path generator.
            final SwaggerSecurityScheme scheme = createSecuritySchemes(mVersion);

            final List<IServiceDescription> descriptions = new ArrayList<>(paths.size());

            for (final Path path : paths)
            {

                // With a non-empty pRef, only the path whose ref matches it exactly is generated.
                if (!"".equals(pRef) && !path.getRef().equals(pRef))
                {
                    continue;
                }

                final ObjectNode pathNode = ServiceGenerationUtils.getPointer(mRootNode, path.mPathRef, ObjectNode.class);

                // Paths whose pointer does not resolve to an object are skipped.
                if (pathNode == null)
                {
                    continue;
                }

                final SwaggerPathGenerator pathGenerator = new SwaggerPathGenerator(mRootNode, baseUrl, path, pathNode, mVersion, scheme, pIdPrefix, pServiceConfiguration, pDescSuffix, pOverwriteDescId, pTrasnportId);
                final IServiceDescription description = pathGenerator.generate();

                // Paths for which the generator returns null are dropped.
                if (description != null)
                {
                    descriptions.add(description);
                }
            }
            return descriptions;
        }
        catch (ServiceException e)
        {
            // Any ServiceException yields an empty list, and the descriptions already built are
            // discarded. Causes include a missing server, no usable protocol, and an unknown
            // security type.
            return new ArrayList<>(0);
        }
    }

    private SwaggerSecurityScheme createSecuritySchemes(final SwaggerVersion pSwaggerVersion) throws ServiceException
    {
        // Every version except 2.0, including 1.2, is looked up under components/securitySchemes.
        String securitySchemePath = "#/components/securitySchemes";
        if (pSwaggerVersion == SwaggerVersion.VERSION2_0)
        {
            securitySchemePath = "#/securityDefinitions";
        }
        final SwaggerSecurityScheme scheme = new SwaggerSecurityScheme();

        final ObjectNode definitions = ServiceGenerationUtils.getPointer(mRootNode, securitySchemePath, ObjectNode.class);
        if (definitions == null)
        {
            // With no definitions, "#/security" is not read at all.
            return scheme;
        }

        for (final Object obj : definitions.getProperties())
        {
            if (!(obj instanceof PropertyNode))
            {
                continue;
            }

            final PropertyNode schemeProp = (PropertyNode) obj;

            // Definitions are registered before globals are read, because setSchemeAsGlobal
            // ignores names it has not seen. An oauth2 definition without a usable flow gives none.
            final SwaggerSecurityScheme.Scheme created = createScheme(schemeProp);
            if (created != null)
            {
                scheme.addScheme(created);
            }
        }

        // Each entry is an object whose property names are scheme names. The property values are
        // not read here.
        final ArrayNode globals = ServiceGenerationUtils.getPointer(mRootNode, "#/security", ArrayNode.class);

        if (globals != null)
        {
            for (int i = 0; i < globals.size(); i++)
            {
                final ValueNode next = globals.get(i);

                // Entries that are not objects are skipped.
                if (next instanceof ObjectNode)
                {
                    for (final Object obj : ((ObjectNode) next).getProperties())
                    {
                        if (!(obj instanceof PropertyNode))
                        {
                            continue;
                        }

                        final PropertyNode global = (PropertyNode) obj;

                        scheme.setSchemeAsGlobal(global.getName().getValue());
                    }
                }
            }
        }

        return scheme;
    }

    @SuppressWarnings("squid:S3776") // Disable maintainability cognitive complexity check method should be refactored
    private SwaggerSecurityScheme.Scheme createScheme(final PropertyNode pNode) throws ServiceException
    {
        final String name = pNode.getName().getValue();
        // A scheme definition that is not an object fails this cast.
        final ObjectNode def = (ObjectNode) pNode.getValue();

        final String type = ServiceGenerationUtils.getValue(def, "type");

        SwaggerSecurityScheme.Scheme scheme = null;

        // Every "http" scheme maps to BasicScheme, and no field of def other than "type" is read
        // for it.
        if ("basic".equalsIgnoreCase(type) || "http".equalsIgnoreCase(type))
        {
            scheme = new SwaggerSecurityScheme.BasicScheme(name);
        }
        else if ("apiKey".equalsIgnoreCase(type))
        {
            final String paramName = ServiceGenerationUtils.getValue(def, "name");
            final String in = ServiceGenerationUtils.getValue(def, "in");

            scheme = new SwaggerSecurityScheme.ApiKeyScheme(name, paramName, in);
        }
        else if ("oauth2".equalsIgnoreCase(type))
        {
            // Only the 3.x "flows" shape is read here.
            final PropertyNode flowProps = def.getProperty("flows");
            if (flowProps == null)
            {
                return scheme;
            }

            final ObjectNode flows = (ObjectNode) flowProps.getValue();
            for (final Object obj : flows.getProperties())
            {
                final PropertyNode flowProp = (PropertyNode) obj;
                final String fNodeName = flowProp.getName().getValue();

                // Only the authorizationCode flow produces a scheme. If no such flow is present,
                // the method returns null.
                if ("authorizationCode".equals(fNodeName))
                {
                    final ObjectNode fNodeVal = (ObjectNode) flowProp.getValue();
                    final String authUrl = fNodeVal.getProperty("authorizationUrl").getValue().getValue();
                    final String tokenUrl = fNodeVal.getProperty("tokenUrl").getValue().getValue();
                    final PropertyNode refreshUrlNode = fNodeVal.getProperty("refreshUrl");
                    // refreshUrl is optional. authorizationUrl, tokenUrl and scopes are read
                    // without null checks.
                    final String refreshUrl = refreshUrlNode != null ? refreshUrlNode.getValue().getValue() : null;
                    final ObjectNode scopeNode = (ObjectNode) fNodeVal.getProperty("scopes").getValue();

                    String scopes = "";
                    for (final Object scope : scopeNode.getProperties())
                    {
                        final PropertyNode scopeProp = (PropertyNode) scope;

                        // The scope names are joined with single spaces, with no leading or
                        // trailing space.
                        scopes += (!scopes.isEmpty() ? " " : "") + scopeProp.getName().getValue();
                    }

                    scheme = new SwaggerSecurityScheme.OAuth2AuthCodeScheme(name, authUrl, tokenUrl, refreshUrl, scopes);
                }
            }
        }
        else
        {
            // An unknown type aborts the whole generate call, which then returns an empty list.
            throw new ServiceException("Unknown security type " + type);
        }

        return scheme;
    }

    /**
     * https is preferred over http regardless of its position in the list, and other schemes are
     * ignored. For example, ["ws","http","https"] gives "https", and ["ws"] throws. A missing,
     * non-array or empty "schemes" gives "http".
     */
    private String findProtocol() throws ServiceException
    {
        final PropertyNode schemeProp = mRootNode.getProperty("schemes");

        if (schemeProp != null && schemeProp.getValue() instanceof ArrayNode)
        {
            final ArrayNode schemes = (ArrayNode) schemeProp.getValue();

            if (schemes.size() != 0)
            {
                String protocol = null;

                // we only support http or https. If there are any others, ignore them.
                for (int i = 0; i < schemes.size(); i++)
                {
                    final String scheme = schemes.get(i).getValue();

                    if ("https".equalsIgnoreCase(scheme))
                    {
                        protocol = "https";
                        // The loop stops early only for https, since nothing is preferred over it.
                        // After finding http it keeps looking for https.
                        break;
                    }

                    if ("http".equalsIgnoreCase(scheme))
                    {
                        protocol = "http";
                    }
                }

                if (protocol == null)
                {
                    throw new ServiceException("No valid protocol found");
                }

                return protocol;
            }
        }

        return "http";
    }

    /**
     * Generate all the paths for this swagger.
     *
     * @return the paths that were generated.
     */
    public List<Path> generatePaths()
    {
        // Uses the same lookup order as generate, and sets mVersion as a side effect.
        String version = ServiceGenerationUtils.getValueOrNull(mRootNode, "openapi");
        if (version == null)
        {
            version = ServiceGenerationUtils.getValueOrNull(mRootNode, "swagger");
            if (version == null)
            {
                version = ServiceGenerationUtils.getValueOrNull(mRootNode, "swaggerVersion");
            }
        }
        mVersion = SwaggerVersion.getVersion(version);

        final List<Path> paths = findPaths();

        return paths;
    }

    /**
     * mVersion must be set first. Version 1.2 reads the "apis" array, and every other version
     * reads the "paths" object.
     */
    private List<Path> findPaths()
    {
        final List<Path> result = new ArrayList<>();

        if (mVersion == SwaggerVersion.VERSION1_2)
        {
            final PropertyNode pathsProp = mRootNode.getProperty("apis");

            if (pathsProp != null && pathsProp.getValue() instanceof ArrayNode)
            {
                final ArrayNode paths = (ArrayNode) pathsProp.getValue();

                for (int i = 0; i < paths.size(); i++)
                {
                    final ValueNode obj = paths.get(i);
                    if (obj == null || !(obj instanceof ObjectNode))
                    {
                        continue;
                    }

                    final ObjectNode path = (ObjectNode) obj;
                    final String pathName = ServiceGenerationUtils.getValue(path, "path");

                    final PropertyNode operationsProp = path.getProperty("operations");
                    if (operationsProp == null || !(operationsProp.getValue() instanceof ArrayNode))
                    {
                        continue;
                    }

                    final ArrayNode operations = (ArrayNode) operationsProp.getValue();
                    for (int o = 0; o < operations.size(); o++)
                    {
                        final ValueNode operationObj = operations.get(o);
                        if (operationObj == null || !(operationObj instanceof ObjectNode))
                        {
                            continue;
                        }

                        final ObjectNode operation = (ObjectNode) operationObj;

                        // The method is upper-cased before matching, and Pattern.matches needs the
                        // whole string to match, so "GETX" is rejected. For 1.2 the Path stores
                        // this upper-case method.
                        final String method = ServiceGenerationUtils.getValue(operation, "method").toUpperCase();

                        // skip non-supporting calls
                        if (!Pattern.matches(VALID_METHODS_REGEX, method))
                        {
                            continue;
                        }

                        final StringBuilder pathRef = new StringBuilder();

                        // The indexes count skipped entries too, so a ref such as
                        // "/apis/2/operations/0" stays a valid pointer into the root.
                        pathRef.append("/apis/").append(i).append("/operations/").append(o);

                        final String finalRef = pathRef.toString();
                        final ObjectNode pathNode = (ObjectNode) ServiceGenerationUtils.getPointer(mRootNode, finalRef);

                        // generate a name:
                        final String name = getPathName(pathNode, pathName, method);

                        final Path pathObj = new Path(name, method, pathName, finalRef);

                        result.add(pathObj);
                    }
                }
            }
        }
        else
        {
            final PropertyNode pathsProp = mRootNode.getProperty("paths");

            if (pathsProp != null && pathsProp.getValue() instanceof ObjectNode)
            {
                final ObjectNode paths = (ObjectNode) pathsProp.getValue();

                for (final Object obj : paths.getProperties())
                {
                    if (!(obj instanceof PropertyNode))
                    {
                        continue;
                    }

                    final PropertyNode pathProp = (PropertyNode) obj;
                    if (pathProp.getValue() == null || !(pathProp.getValue() instanceof ObjectNode))
                    {
                        continue;
                    }

                    final ObjectNode basePath = (ObjectNode) pathProp.getValue();

                    ServiceGenerationUtils.JSONMultiRef path = null;
                    // When a path item has a "$ref", the referenced object is scanned as well as
                    // the item itself.
                    final String ref = ServiceGenerationUtils.getValueOrNull(basePath, "$ref");
                    if (ref != null)
                    {
                        final ObjectNode refObj = ServiceGenerationUtils.getPointer(mRootNode, ref, ObjectNode.class);
                        path = ServiceGenerationUtils.createMultiRefFromSources(basePath, refObj);
                    }
                    else
                    {
                        path = ServiceGenerationUtils.createMultiRefFromSources(basePath);
                    }

                    for (final ObjectNode source : path.getSources())
                    {
                        for (final Object method : source.getProperties())
                        {
                            if (!(method instanceof PropertyNode))
                            {
                                continue;
                            }

                            final PropertyNode methodNode = (PropertyNode) method;

                            // skip non-supporting calls
                            if (!Pattern.matches(VALID_METHODS_REGEX, methodNode.getName().getValue().toUpperCase()))
                            {
                                continue;
                            }

                            final StringBuilder pathRef = new StringBuilder();
                            final String pathName = pathProp.getName().getValue();

                            // This identity check tells inline operations, which get a
                            // "/paths/..." ref, apart from operations found through "$ref", which
                            // get the ref as their prefix.
                            if (source == basePath)
                            {
                                // The path key is escaped before it is used as a pointer segment,
                                // because keys such as "/pets" contain slashes.
                                pathRef.append("/paths/").append(ServiceGenerationUtils.escape(pathName));
                            }
                            else
                            {
                                pathRef.append(ref);
                            }
                            // The method key keeps its original case both in the ref and in the
                            // Path.
                            pathRef.append("/").append(methodNode.getName().getValue());

                            final String finalRef = pathRef.toString();
                            final ObjectNode pathNode = (ObjectNode) ServiceGenerationUtils.getPointer(mRootNode, finalRef);

                            // generate a name:
                            final String name = getPathName(pathNode, pathName, methodNode.getName().getValue());

                            final Path pathObj = new Path(name, methodNode.getName().getValue(), pathName, finalRef);

                            result.add(pathObj);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Get the definition name for the given path node object
     *
     * @param pPathNode the node to look for a name inside.
     * @param pPath     the path this node is under
     * @param pMethod   the method this node is under
     *
     * @return the definition name for the path. This can either be the operationId, summary or generated from defaults.
     */
    public String getPathName(final ObjectNode pPathNode, final String pPath, final String pMethod)
    {
        // The name is taken from operationId, then summary, and only then is a default composed.
        String name = ServiceGenerationUtils.getValueOrNull(pPathNode, "operationId");
        if (name == null)
        {
            name = ServiceGenerationUtils.getValueOrNull(pPathNode, "summary");
            if (name == null)
            {
                name = composeDefaultName(pPathNode, pPath, pMethod);
            }
        }

        return name;
    }

    /**
     * Builds the default name as the title, the unescaped path and the method, separated by
     * spaces. For example, title "Pets API" and method "get" give "Pets API <path> get". With no
     * title, the name starts at the path.
     */
    private String composeDefaultName(final ObjectNode pPathNode, final String pPath, final String pMethod)
    {
        final StringBuilder name = new StringBuilder();
        if (mVersion == SwaggerVersion.VERSION1_2)
        {
            // Version 1.2 takes the title from the root "description", while other versions use
            // info/title.
            final String title = ServiceGenerationUtils.getValueOrNull(mRootNode, "description");
            if (title != null)
            {
                name.append(title).append(" ");
            }
        }
        else
        {
            final ValueNode title = ServiceGenerationUtils.getPointer(mRootNode, "#/info/title");
            if (title != null)
            {
                name.append(title.getValue()).append(" ");
            }
        }

        name.append(ServiceGenerationUtils.unescape(pPath)).append(" ").append(pMethod);
        return name.toString();
    }

    /**
     * Basic wrapper to represent a single path in a swagger document.
     */
    public static final class Path
    {
        private final String mPathName;
        private final String mPathMethod;
        private final String mPath;
        private final String mPathRef;

        public Path(final String pName, final String pMethod, final String pPath, final String pRef)
        {
            mPathName = pName;
            mPathMethod = pMethod;
            mPath = pPath;
            mPathRef = pRef;
        }

        /**
         * Gets the name for this path.
         */
        public String getName()
        {
            return mPathName;
        }

        /**
         * Gets the method for this path.
         */
        public String getMethod()
        {
            return mPathMethod;
        }

        /**
         * Gets the path.
         */
        public String getPath()
        {
            return mPath;
        }

        /**
         * Gets the reference for this path
         */
        public String getRef()
        {
            return mPathRef;
        }
    }
}
