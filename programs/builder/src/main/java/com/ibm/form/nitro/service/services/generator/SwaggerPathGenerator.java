/*
 * Turns one operation of a Swagger or OpenAPI document into a service description with inbound and
 * outbound bindings. Each constructor gathers the operation's parameters through findParameters.
 * generate then reads info, the request body, the path template, the parameters, the 200 response
 * and the security, and feeds them into the builders inherited from ServiceDescriptionGenerator.
 * Schemas become ServiceResponseModelProperty trees through createModel. createModel merges $ref
 * and allOf sources via buildModelRefForInheritence and uses mModelsInProgress to stop on schemas
 * that refer to themselves. generate adds parameters and mappings to the inherited builders as it
 * goes and reads the finished description from mBuilder at the end.
 */
package com.ibm.form.nitro.service.services.generator;

import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfigurationBuilder;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceMappingElementBuilder;
import com.ibm.form.nitro.service.services.IServiceParameterBuilder;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;
import com.ibm.form.nitro.service.services.ServiceParameterType;
import com.ibm.form.nitro.service.services.factory.ServiceDescriptionWriter;
import com.ibm.form.nitro.service.services.generator.ServiceGenerationUtils.JSONMultiRef;
import com.ibm.form.nitro.service.services.generator.SwaggerServiceDescriptionGenerator.Path;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.ast.ArrayNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.ValueNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * Fills mBuilder, mInboundBinding, mOutboundBinding, mInputMappingBuilder and
 * mOutputMappingBuilder from the superclass; all input arrives through the constructor, so
 * setModel has nothing to do.
 */
public class SwaggerPathGenerator extends ServiceDescriptionGenerator {
    private static Log sLog = LogFactory.getLog(SwaggerPathGenerator.class);

    /**
     * The whole document; every $ref and absolute pointer such as "#/paths/..." is resolved
     * against it, not against mPathNode.
     */
    private final ObjectNode mRootNode;
    /**
     * Prefixed to the first section of the path template to form the constant request-url.
     */
    private final String mBaseUrl;
    /**
     * The operation object for this path and method; description, summary, requestBody, responses,
     * security and, for 1.2, type and notes are read from it.
     */
    private final ObjectNode mPathNode;
    private final Path mPath;
    /**
     * Chooses between the 1.2 layout (paramType, notes, /models, type) and the later layout (in,
     * responses/200), with content nesting only for 3.0.0.
     */
    private final SwaggerVersion mVersion;
    /**
     * Merged parameters keyed "location:name", e.g. "path:petId" or "query:limit", in first-seen
     * order; filled once in each constructor.
     */
    private final Map<String, JSONMultiRef> mParameters;
    /**
     * Supplies the global schemes and looks up the schemes named in an operation's security list.
     */
    private final SwaggerSecurityScheme mSecurity;
    
    /**
     * Built only for version 1.2, where body and response types name entries of /models; it stays
     * null for other versions.
     */
    private SwaggerModelTree mModelTree = null;
    /**
     * Schema nodes whose properties createModel is currently expanding, compared by reference
     * identity; this set is what ends recursion on self-referencing schemas.
     */
    private final Set<ObjectNode> mModelsInProgress = Collections.newSetFromMap(new IdentityHashMap<ObjectNode, Boolean>());
    /**
     * When non-null, the description id is derived from it instead of from a random UUID.
     */
    private final String mId;
    /**
     * A supplied credentials configuration is set on the description as is and suppresses
     * buildSecurityMappings.
     */
    private final IServiceCredentialsConfiguration mCredentialConfig;
    /**
     * Appended to the operation summary, after a newline if the summary is non-empty.
     */
    private final String mDescSuffix;
	/**
	 * When true, mId alone becomes the description id.
	 */
	private final boolean mOverwriteDescId;
	/**
	 * Default transport id; only the last constructor can replace it, and a null argument keeps
	 * this value.
	 */
	private String mTransportId = "HTTPServiceTransport";
    /**
     * Leaves mId, mCredentialConfig and mDescSuffix null, so generate uses a random id and builds
     * security mappings from the schemes.
     */
    public SwaggerPathGenerator(ObjectNode pRootNode, String pBaseUrl, Path pPath,ObjectNode pPathNode, 
                                SwaggerVersion pVersion,SwaggerSecurityScheme pSecurity) {
        mRootNode = pRootNode;
        mBaseUrl = pBaseUrl;
        mPathNode = pPathNode;
        mPath = pPath;
        mVersion = pVersion;
        // findParameters reads mRootNode, mPath and mVersion, so those must be assigned before
        // this call in every constructor.
        mParameters = findParameters();
        mSecurity = pSecurity;
        mId = null;
        mCredentialConfig = null;
        mDescSuffix = null;
        mOverwriteDescId = false;
    }

    /**
     * Adds an id base, a credentials configuration and a summary suffix; mOverwriteDescId stays
     * false.
     */
    public SwaggerPathGenerator(ObjectNode pRootNode, final String pBaseUrl, final Path pPath, ObjectNode pPathNode,
     final SwaggerVersion pVersion,final SwaggerSecurityScheme pSecurity, final String pId, final IServiceCredentialsConfiguration pCredentialConfig, final String pTitleSuffix) {
        mRootNode = pRootNode;
        mBaseUrl = pBaseUrl;
        mPathNode = pPathNode;
        mPath = pPath;
        mVersion = pVersion;
        mParameters = findParameters();
        mSecurity = pSecurity;
        mCredentialConfig = pCredentialConfig;
        mId = pId;
        mDescSuffix = pTitleSuffix;
        mOverwriteDescId = false;
    }
    /**
     * Adds the choice of using pId unchanged as the description id.
     */
    public SwaggerPathGenerator(ObjectNode pRootNode, final String pBaseUrl, final Path pPath, ObjectNode pPathNode,
        final SwaggerVersion pVersion,final SwaggerSecurityScheme pSecurity, final String pId, final IServiceCredentialsConfiguration pCredentialConfig, final String pTitleSuffix, final boolean pOverwriteDescId) {
       mRootNode = pRootNode;
       mBaseUrl = pBaseUrl;
       mPathNode = pPathNode;
       mPath = pPath;
       mVersion = pVersion;
       mParameters = findParameters();
       mSecurity = pSecurity;
       mCredentialConfig = pCredentialConfig;
       mId = pId;
       mDescSuffix = pTitleSuffix;
       mOverwriteDescId = pOverwriteDescId;
   }
    
    public SwaggerPathGenerator(ObjectNode pRootNode, final String pBaseUrl, final Path pPath, ObjectNode pPathNode,
	    final SwaggerVersion pVersion,final SwaggerSecurityScheme pSecurity, final String pId, final IServiceCredentialsConfiguration pCredentialConfig, final String pTitleSuffix, final boolean pOverwriteDescId,final String pTransportId) {
	   mRootNode = pRootNode;
	   mBaseUrl = pBaseUrl;
	   mPathNode = pPathNode;
	   mPath = pPath;
	   mVersion = pVersion;
	   mParameters = findParameters();
	   mSecurity = pSecurity;
	   mCredentialConfig = pCredentialConfig;
	   mId = pId;
	   mDescSuffix = pTitleSuffix;
	   mOverwriteDescId = pOverwriteDescId;
	   // A null argument keeps the default from the field initializer.
	   mTransportId = pTransportId != null ? pTransportId : mTransportId;
   }
    
    /**
     * Returns true only when the root object has a serviceType property whose value is exactly
     * "swagger" or "openapi"; a null root or a missing property gives false.
     */
    @Override
    public boolean canHandle(final JSONValue pValue) {
        PropertyNode name = null;
        if (pValue.getRootNode() != null) {
            ObjectNode root = (ObjectNode)pValue.getRootNode();
            name = root.getProperty("serviceType");
        }
        return name != null && ("swagger".equals(name.getValue().getValue()) ||  "openapi".equals(name.getValue().getValue()));
    }
    
    /**
     * Intentionally empty; the document is fixed by the constructor.
     */
    @Override
    public void setModel(ObjectNode pRootNode) {
    }
    
    /**
     * A ServiceException or a NullPointerException anywhere below makes this return null instead
     * of throwing. So a document without info/title or info/version, or with a request body
     * lacking content, yields no description.
     */
    @Override
    public IServiceDescription generate() {
        try {
            // Version 1.2 types are names in /models, so the model tree must exist before any body
            // parameter or response type is looked up below.
            if(mVersion == SwaggerVersion.VERSION1_2) {
                ObjectNode models = ServiceGenerationUtils.getPointer(mRootNode, "/models", ObjectNode.class);
                mModelTree = new SwaggerModelTree(models);
                mModelTree.generate();
            }
            
            String description = ServiceGenerationUtils.getValueOrDefault(mPathNode, "description", "");
            ServiceGenerationUtils.getValueOrDefault(mPathNode, "summary", "");
            ObjectNode requestBody = ServiceGenerationUtils.getPointer(mPathNode, "requestBody", ObjectNode.class);
            ObjectNode info = ServiceGenerationUtils.getPointer(mRootNode, "info", ObjectNode.class);

            String title = info.getProperty("title").getValue().getValue();
            String version =info.getProperty("version").getValue().getValue();
            // A blank version becomes "1.0", which then also feeds the derived description id.
            version = StringUtils.isBlank(version) ? "1.0" : version;

            JSONMultiRef requestRef = null;

            // Only the first media type under the request body's content is used.
            if(requestBody != null){
                // The schema's model is added to the inbound binding here, before any path, query
                // or header parameter is added.
                ObjectNode content = ServiceGenerationUtils.getPointer(requestBody, "content", ObjectNode.class);
                List<PropertyNode> contentProps = content.getProperties();
                PropertyNode contentTypeNode = contentProps.get(0);
                contentTypeNode.getName().getValue();
                ObjectNode ctNode = (ObjectNode)contentTypeNode.getValue();
                ObjectNode schema = ServiceGenerationUtils.getPointer(ctNode, "schema", ObjectNode.class);
                String rbType = ServiceGenerationUtils.getValueOrNull(schema, "type");
                addRequestParameter(schema,rbType);
                requestRef = ServiceGenerationUtils.createMultiRefFromSources((ObjectNode)contentTypeNode.getValue());

            }
            // The text used is the operation summary; a literal "null" string counts as absent,
            // and only 1.2 falls back to notes.
            description=ServiceGenerationUtils.getValueOrDefault(mPathNode, "summary", "");
            
            if(description == null || "null".equals(description)){
                description = "";
            }
            if(description.isEmpty()) {
                // description is optional, fall back to notes
                if(mVersion == SwaggerVersion.VERSION1_2) {
                    description = ServiceGenerationUtils.getValueOrDefault(mPathNode, "notes", "");
                }
            }
            // Example: summary "List pets" and suffix "(v2)" give "List pets\n(v2)"; an empty
            // summary gives just "(v2)".
            if (mDescSuffix != null) {
            	if (!description.isEmpty()) {
            		description += "\n";
            	}
            	description += mDescSuffix;
            }
                
            String descId = UUID.randomUUID().toString();
            if (mId != null) {
            	// Example: mId "svc-", title "Pets", path name "listPets" and version "1.0" give
            	// "svc-Pets:listPets:1.0"; no separator is placed between mId and the title.
            	// Without mId, each run gets a fresh UUID.
            	descId = (mOverwriteDescId) ? mId : mId + title + ":" + mPath.getName() + ":" + version;
            }
            mBuilder.setId(descId);
           
            mBuilder.setDefaultLocale(Locale.ENGLISH);
           
            mBuilder.setTransportId(mTransportId);
           
            mBuilder.setName(Locale.ENGLISH, mPath.getName());
            mBuilder.setDescription(Locale.ENGLISH, description);
            
            if (mCredentialConfig != null) {
                mBuilder.setServiceCredentialsConfiguration(mCredentialConfig);
            }

            // Example: if getPathSections returns {"/pets", "{petId}", "photos"}, request-url is
            // the base plus "/pets", postfix 0 is filled by the petId parameter, and postfix 1 is
            // the constant "photos".
            final String[] pathParams = ServiceGenerationUtils.getPathSections(mPath.getPath());
            String url = mBaseUrl + pathParams[0];
            addHttpConstantServiceMapping("request-url", url, mInputMappingBuilder);
            addHttpConstantServiceMapping("request-method", mPath.getMethod().toUpperCase(), mInputMappingBuilder);
            for(int i = 1; i < pathParams.length; i++) {
                int postfixIndex = i - 1;
                // A section in braces is a template and needs a matching path parameter; a missing
                // one throws, so generate returns null.
                if(pathParams[i].startsWith("{")) {
                    String paramToken = pathParams[i].substring(1, pathParams[i].length() - 1);
                    JSONMultiRef param = mParameters.get("path:" + paramToken);
                    if(param == null) {
                        throw new ServiceException("Failed to find parammeter for path token " + paramToken);
                    }
                    addPathParameter(param, postfixIndex);
                } else {
                    // A fixed section gets a constant value plus a companion -encoded constant of
                    // "true"; path parameters added at 215 get no such flag.
                    addHttpConstantServiceMapping("request-url-postfix-" + postfixIndex, pathParams[i], mInputMappingBuilder);
                    addHttpConstantServiceMapping("request-url-postfix-" + postfixIndex + "-encoded", "true", mInputMappingBuilder);
                }
            }

            // Path parameters were handled above. Only body, query and header locations are
            // processed here, in findParameters order; any other location, such as formData or
            // cookie, is ignored.
            for(JSONMultiRef param : mParameters.values()) {
                String paramtype = null;
                if(mVersion == SwaggerVersion.VERSION1_2) {
                    paramtype = param.getValue("paramType");
                }
                else {
                    paramtype = param.getValue("in");
                }

                if ("body".equalsIgnoreCase(paramtype)) {
                    addBodyParameter(param,paramtype);
                } else if ("query".equalsIgnoreCase(paramtype) || "header".equalsIgnoreCase(paramtype)) {
                    addParameter(param, paramtype);
                }
            }
            ServiceResponseModelProperty response = null;

            // Version 1.2 names the response model in the operation's type; "void" means no output
            // body.
            if(mVersion == SwaggerVersion.VERSION1_2) {
                ValueNode typeNode = ServiceGenerationUtils.getPointer(mPathNode, "/type");
                if(typeNode != null) {
                    String type = typeNode.getValue();
                    if(!("void".equalsIgnoreCase(type))) {
                        response = mModelTree.getModel(type);
                    }
                }
            }
            else {
                // Only the 200 response is used; other status codes never produce output
                // parameters.
                ObjectNode responses = ServiceGenerationUtils.getPointer(mPathNode, "/responses/200", ObjectNode.class);
                if(responses != null) {
                    // The $ref target is merged with the inline response object, so fields can
                    // come from either one.
                    String ref = ServiceGenerationUtils.getValueOrNull(responses, "$ref");
                    ObjectNode refObj = null;
                    if(ref != null) {
                        refObj = ServiceGenerationUtils.getPointer(mRootNode, ref, ObjectNode.class);
                    }

                    JSONMultiRef responseRef = null;

                    // Version 3.0.0 nests the schema under content. Only the first media type is
                    // taken, and its name is also set as a constant Content-Type request header
                    // through addResponseHeader.
                    if(mVersion == SwaggerVersion.VERSION3_0_0) {
                       ObjectNode contentNode = ServiceGenerationUtils.getPointer(responses, "content", ObjectNode.class);
                       if(contentNode != null && !contentNode.getProperties().isEmpty()){
                            List<PropertyNode> contentProps = contentNode.getProperties();
                            PropertyNode contentTypeNode = contentProps.get(0);
                            String contentType = contentTypeNode.getName().getValue();
                            addResponseHeader("Content-Type", contentType);
                            responseRef = ServiceGenerationUtils.createMultiRefFromSources(
                                        (ObjectNode)contentTypeNode.getValue(), refObj);
                       }
                    }
                    else {
                        // For the other non-1.2 versions, the schema and headers sit directly on
                        // the response object.
                        responseRef = ServiceGenerationUtils.createMultiRefFromSources(responses, refObj);
                    }
                    if(responseRef != null) {
                        // Every schema found across the merged sources is combined before
                        // modeling; if there is none, no output body is built.
                        JSONMultiRef schemaRef = ServiceGenerationUtils.createMultiRefFromSources(responseRef.getAll("schema", ObjectNode.class));

                        if(schemaRef.getSources().length > 0){
                            response = createModel("response", schemaRef, null);
                        }

                        // Header objects are taken from every merged source, not just the first.
                        List<ObjectNode> headers = responseRef.getAll("headers", ObjectNode.class);
                        for(ObjectNode header : headers) {
                            addResponseHeaders(header);
                        }
                    }
                }
            }

            // The 1.2 path and the later path both end here; the response model is mapped on the
            // outbound side.
            if (response != null) {
                addResponsePart(response, mOutboundBinding, mOutputMappingBuilder);
            }

            // Global schemes apply to every operation; the names listed under the operation's
            // security are added on top of them, not instead of them.
            Set<SwaggerSecurityScheme.Scheme> schemes = new HashSet<SwaggerSecurityScheme.Scheme>();
            schemes.addAll(mSecurity.getGlobalSchemes());

            ArrayNode security = ServiceGenerationUtils.getPointer(mPathNode, "/security", ArrayNode.class);
            if(security != null) {
                for(int i = 0; i < security.size(); i++) {
                    if(security.get(i) instanceof ObjectNode) {
                        // Each property name of a security requirement object is a scheme name;
                        // its scope list is not read here.
                        for(Object obj : ((ObjectNode)security.get(i)).getProperties()) {
                            if(!(obj instanceof PropertyNode)) {
                                continue;
                            }
                            PropertyNode global = (PropertyNode)obj;
                            schemes.add(mSecurity.getScheme((global.getName().getValue())));
                        }
                    }
                }
            }
            // An explicit credentials configuration replaces all scheme-derived settings,
            // including api key parameters.
            if (mCredentialConfig == null)
            	buildSecurityMappings(schemes);

            // The mappings are attached only after every parameter, constant and header above has
            // been added to the mapping builders.
            mInboundBinding.setMapping(mInputMappingBuilder.getServiceMapping());
            mOutboundBinding.setMapping(mOutputMappingBuilder.getServiceMapping());

            mBuilder.setInbound(mInboundBinding.getServiceBinding());
            mBuilder.setOutbound(mOutboundBinding.getServiceBinding());

            // Serializing the description to XML is a full extra pass, so it runs only when debug
            // logging is on.
            if(sLog.isDebugEnabled()) {
                String sd = ServiceDescriptionWriter.getXML(mBuilder.getServiceDescription());
                sLog.debug(sd);
            }
            return mBuilder.getServiceDescription();
        } catch (ServiceException ex) {
            return null;
        }catch(NullPointerException npe){
            return null;
        }
    }
    
    /**
     * Collects parameters from up to three lists: the operation's own list and, for versions other
     * than 1.2, the path item's list and the list of any path item it points to with $ref. Each
     * entry's $ref is resolved, and both nodes are kept. Entries with the same location and name
     * are grouped, operation-level nodes first, then merged into one JSONMultiRef. Example: query
     * "limit" declared on the path and again on the operation yields one key "query:limit" with
     * the operation's node first.
     */
    private Map<String, JSONMultiRef> findParameters() {
        Map<String, List<ObjectNode>> parameters = new LinkedHashMap<String, List<ObjectNode>>();
        List<String> pathRefs = new ArrayList<String>();
        pathRefs.add(mPath.getRef() + "/parameters");
        if(mVersion != SwaggerVersion.VERSION1_2) {
            pathRefs.add("#/paths/" + ServiceGenerationUtils.escape(mPath.getPath()) + "/parameters");
            // The path template is escaped because the whole template becomes a single pointer
            // segment and itself contains slashes.
            ObjectNode basePath = ServiceGenerationUtils.getPointer(mRootNode, "#/paths/" + ServiceGenerationUtils.escape(mPath.getPath()), ObjectNode.class);
            String ref = ServiceGenerationUtils.getValueOrNull(basePath, "$ref");
            if(ref != null) {
                pathRefs.add(ref + "/parameters");
            }
        }
        for(String pathRef : pathRefs) {
            ArrayNode sharedParams = ServiceGenerationUtils.getPointer(mRootNode, pathRef, ArrayNode.class);

            if(sharedParams != null) {
                for(int i = 0; i < sharedParams.size(); i++) {
                    ValueNode param = sharedParams.get(i);
                    // Entries that are not objects are skipped.
                    if(param instanceof ObjectNode) {
                        ObjectNode paramObj = (ObjectNode)param;
                        String ref = ServiceGenerationUtils.getValueOrNull(paramObj, "$ref");
                        ObjectNode refObj = null;
                        if(ref != null) {
                            refObj = ServiceGenerationUtils.getPointer(mRootNode, ref, ObjectNode.class);
                        }
                        JSONMultiRef paramRef = ServiceGenerationUtils.createMultiRefFromSources(paramObj, refObj);
                        // The name and location are read from the merged view, so an entry that is
                        // only a $ref takes them from its target.
                        String name = paramRef.getValue("name");
                        String type = null;
                        if(mVersion == SwaggerVersion.VERSION1_2) {
                            type = paramRef.getValue("paramType");
                        }
                        else {
                            type = paramRef.getValue("in");
                        }
                        List<ObjectNode> refs = null;
                        String key = type + ":" + name;
                        if(!parameters.containsKey(key)) {
                            parameters.put(key, refs = new ArrayList<ObjectNode>());
                        }
                        else {
                            refs = parameters.get(key);
                        }
                        refs.add(paramObj);
                        if(refObj != null) {
                            refs.add(refObj);
                        }
                    }
                }
            }
        }
        // The LinkedHashMap keeps first-seen order, which later fixes the order in which
        // parameters are added to the inbound binding.
        Map<String, JSONMultiRef> params = new LinkedHashMap<String, JSONMultiRef>();
        for(Map.Entry<String, List<ObjectNode>> param : parameters.entrySet()) {
            JSONMultiRef ref =  ServiceGenerationUtils.createMultiRefFromSources(param.getValue());
            params.put(param.getKey(), ref);
        }
        return params;
    }
    
    /**
     * Adds one query or header parameter to the inbound binding, with id "request-query-<name>" or
     * "request-header-<name>" and a mapping of that id to itself; other locations return with no
     * effect. required is true only for a value Boolean.parseBoolean accepts, that is "true" in
     * any case.
     */
    private void addParameter(final JSONMultiRef pParameterNode, final String pParamType) throws ServiceException {
    	final String name = pParameterNode.getValue("name");
        IServiceParameterBuilder paramBuilder = null;
        String req = pParameterNode.getValueOrNull("required");
        boolean required = false;
        if(req != null) {
            required = Boolean.parseBoolean(req);
        }
        
        String id = null;
        if("query".equalsIgnoreCase(pParamType)) {
            id = "request-query-" + name;
        } else if ("header".equalsIgnoreCase(pParamType)) {
            id = "request-header-" + name;
        } else {
            return;
        }
		// A parameter with this one name, compared case-insensitively, is left out of both the
		// binding and the mapping.
		if(!name.toLowerCase().equals("x-voltmx-authorization")) {
        paramBuilder = mInboundBinding.newParameterBuilder();
        paramBuilder.setId(id);
        paramBuilder.setName(Locale.ENGLISH, name);
        String description = pParameterNode.getValueOrNull("description");
        if(description != null) {
            paramBuilder.setDescription(Locale.ENGLISH, description);
        }
       
        // The type defaults to string and the format to empty when absent; together they pick the
        // ServiceParameterType.
        String type = pParameterNode.getValueOrDefault("type", "string");
        String format = pParameterNode.getValueOrDefault("format", "");
        ServiceParameterType spt = ServiceGenerationUtils.getSwaggerParameterType(type, format);
        boolean invalid = false;
        if(spt == ServiceParameterType.STRING) {
            if(!"string".equalsIgnoreCase(type) && (mVersion == SwaggerVersion.VERSION1_2)) {
                invalid = true;
            }
        }
        if(invalid) {
            // valid in this case to omit parameter  
        }
        paramBuilder.setType(spt);
        paramBuilder.setMandatory(required);
        IServiceMappingElementBuilder mappingElem = mInputMappingBuilder.newServiceMappingElementBuilder();

        // Source and target of the mapping are the same id, and both are typed STRING whatever the
        // parameter's declared type.
        IServiceMappingElementBuilder serviceMappingBuilder = createNewServiceMapping(id,  null, ServiceMappingElementType.STRING,
        id, null, ServiceMappingElementType.STRING, mInputMappingBuilder,mappingElem);
        mInputMappingBuilder.addServiceMappingElement(serviceMappingBuilder.getServiceMappingElement());
        mInboundBinding.addParameter(paramBuilder.getServiceParameter());
    }
    }
    /////////////request body
    private void addRequestParameter(final ObjectNode pSchemaNode, String pParamType) throws ServiceException {
       // Builds the request body model from an OpenAPI requestBody schema merged with its $ref
       // target, and maps it onto the inbound side the same way a response body goes outbound. The
       // model is named "response" here too. A null schema adds nothing.
       ServiceResponseModelProperty body = null;
       if(pSchemaNode == null){
           return;
       }

        String ref = ServiceGenerationUtils.getValueOrNull(pSchemaNode, "$ref");
        ObjectNode attempt = null;
        if(ref != null) {
            attempt = ServiceGenerationUtils.getPointer(mRootNode, ref, ObjectNode.class);
        }
        JSONMultiRef schemaRef = ServiceGenerationUtils.createMultiRefFromSources(pSchemaNode, attempt);
        body = createModel("response", schemaRef, null);
        if(body == null){
            return;
        }
        
       if(body != null) {
        addResponsePart(body, mInboundBinding, mInputMappingBuilder);
       }
    }
    
    /**
     * For 1.2, a body whose consumes is set to anything other than application/json is skipped,
     * and its type names a /models entry. For later versions, the body's schema merged with its
     * $ref target is modeled through createModel; a body without a schema adds nothing.
     */
    private void addBodyParameter(final JSONMultiRef pParameterNode, final String pParamType) throws ServiceException {
        ServiceResponseModelProperty body = null;
        if(mVersion == SwaggerVersion.VERSION1_2) {
            String consumes = pParameterNode.getValueOrNull("consumes");
            if(consumes != null && !("application/json".equalsIgnoreCase(consumes))) {
                return;
            }
            String type = pParameterNode.getValue("type");
            body = mModelTree.getModel(type);
        }
        else {
            ObjectNode schemaNode = pParameterNode.getProperty("schema", ObjectNode.class);
            if(schemaNode == null) {
                return;
            }
            String ref = ServiceGenerationUtils.getValueOrNull(schemaNode, "$ref");
            ObjectNode attempt = null;
            if(ref != null) {
                attempt = ServiceGenerationUtils.getPointer(mRootNode, ref, ObjectNode.class);
            }
            JSONMultiRef schemaRef = ServiceGenerationUtils.createMultiRefFromSources(schemaNode, attempt);
            body = createModel("response", schemaRef, null);
            if(body == null) {
                return;
            }
        }
       if(body != null) {
        addResponsePart(body, mInboundBinding, mInputMappingBuilder);
       }
    }

    /**
     * The id matches the postfix slot computed in generate, so the caller's value fills that
     * section of the URL.
     */
    private void addPathParameter(JSONMultiRef pParameterNode, int pPathIndex) throws ServiceException {
        String name = pParameterNode.getValue("name");

        String req = pParameterNode.getValueOrNull("required");
        boolean required = false;
        if(req != null) {
            required = Boolean.parseBoolean(req);
        }
        String id = "request-url-postfix-" + pPathIndex;

        IServiceParameterBuilder paramBuilder = mInboundBinding.newParameterBuilder();
        paramBuilder.setId(id);
        paramBuilder.setName(Locale.ENGLISH, name);
        String description = pParameterNode.getValueOrNull("description");
        if(description != null) {
            paramBuilder.setDescription(Locale.ENGLISH, description);
        }

        String type = pParameterNode.getValueOrDefault("type", "string");
        String format = pParameterNode.getValueOrDefault("format", "");
        paramBuilder.setType(ServiceGenerationUtils.getSwaggerParameterType(type, format));
        paramBuilder.setMandatory(required);
        IServiceMappingElementBuilder mappingElem = mInputMappingBuilder.newServiceMappingElementBuilder();

        IServiceMappingElementBuilder serviceMappingBuilder = createNewServiceMapping(id,  null, ServiceMappingElementType.STRING,
        id, null, ServiceMappingElementType.STRING, mInputMappingBuilder,mappingElem);
        mInputMappingBuilder.addServiceMappingElement(serviceMappingBuilder.getServiceMappingElement());


        mInboundBinding.addParameter(paramBuilder.getServiceParameter());

    }
    /**
     * Walks depth-first from the given sources, following each $ref and every allOf member, and
     * returns all visited nodes as one multi-ref. That way the type, properties and required lists
     * of a schema and its parents are read together. The walk uses a stack, so the last source is
     * visited first: sources [A, B] give B and its targets, then A and its targets.
     */
    private JSONMultiRef buildModelRefForInheritence(JSONMultiRef pResponseNode) {
        List<ObjectNode> locs = new ArrayList<ObjectNode>();
        Deque<ObjectNode> pending = new ArrayDeque<ObjectNode>();

        for(ObjectNode source : pResponseNode.getSources()) {
            pending.push(source);
        }
        
        while(!pending.isEmpty()) {
            ObjectNode next = pending.pop();
            locs.add(next);
            String ref = ServiceGenerationUtils.getValueOrNull(next, "$ref");

            if(ref != null) {
                ObjectNode refObj = ServiceGenerationUtils.getPointer(mRootNode, ref, ObjectNode.class);
                // A $ref that resolves to nothing is dropped, and only the inline node is kept.
                if(refObj != null) {
                    pending.push(refObj);
                }
            }
            PropertyNode allOf = next.getProperty("allOf");
            if(allOf != null) {
                // allOf members are cast to ObjectNode and pushed, so they are expanded before
                // anything pushed earlier.
                ArrayNode allOfNode = (ArrayNode)allOf.getValue();
                for(int i = 0; i < allOfNode.size(); i++) {
                    ObjectNode target = (ObjectNode)allOfNode.get(i);
                    if(target != null) {
                        pending.push(target);
                    }
                }
            }
        }
        return ServiceGenerationUtils.createMultiRefFromSources(locs);
    }

    /**
     * Turns a merged schema into a model. Object schemas become records with one child per
     * property, arrays wrap the item model, and anything else becomes a typed scalar carrying its
     * description. pType, when given, overrides the schema's own type. A schema with no type and
     * no pType falls to the scalar branch.
     */
    private ServiceResponseModelProperty createModel(String pName, JSONMultiRef pResponseNode, String pType) {
        JSONMultiRef responseRef = buildModelRefForInheritence(pResponseNode);

        ServiceResponseModelProperty model = null;

        String type = pType != null ? pType : responseRef.getValueOrNull("type");

        if("object".equals(type)) {
            model = new ServiceResponseModel(pName);
            // Required names are pooled from every merged source, so a name required by an allOf
            // parent marks the child's property as required too.
            Set<String> required = new HashSet<String>();
            List<ArrayNode> requiredProps = responseRef.getAll("required", ArrayNode.class);
            for(ArrayNode requiredProp : requiredProps) {
                for(int i = 0; i < requiredProp.size(); i++) {
                    ValueNode next = requiredProp.get(i);
                    required.add(next.getValue());
                }
            }
            List<ObjectNode> allProperties = responseRef.getAll("properties", ObjectNode.class);
            // A schema whose sources are all being built further up stays an empty record here.
            List<ObjectNode> added = new ArrayList<ObjectNode>();
            for(ObjectNode source : responseRef.getSources()) {
                // add returns false for a node already in progress. Only the nodes this call added
                // are removed in the finally block, so an enclosing call keeps its guard.
                if(mModelsInProgress.add(source)) {
                    added.add(source);
                }
            }
            // Example: in a Node schema whose property next refers to Node, next is expanded once.
            // Inside that expansion, next's sources are all in progress, so the inner next is an
            // empty record and recursion stops.
            if(added.isEmpty()) {
                return model;
            }
            try {
            for(ObjectNode properties : allProperties) {
                for(Object obj : properties.getProperties()) {
                    if(!(obj instanceof PropertyNode)) {
                        continue;
                    }
                    PropertyNode objProp = (PropertyNode)obj;

                    String name = objProp.getName().getValue();
                    ObjectNode prop = (ObjectNode)objProp.getValue();

                    // Each property is modeled from its own node; its $ref and allOf are followed
                    // by the recursive call.
                    ServiceResponseModelProperty property = createModel(name, ServiceGenerationUtils.createMultiRefFromSources(prop), null);
                    if(required.contains(name)) {
                        property.setRequired(true);
                    }
                    ((ServiceResponseModelProperty.ObjectProperty)model).addProperty(property);
                }
            }
            } finally {
                // The removal runs even if a child throws, so a failed branch leaves no node
                // marked as in progress.
                mModelsInProgress.removeAll(added);
            }
        }
        else if("array".equals(type)) {
            // items is read without a null check. An items that is a $ref is resolved against the
            // root and always modeled as an object, whatever type its target declares. If the
            // reference cannot be resolved, items stays null.
            ObjectNode itemsNode = (ObjectNode) responseRef.getProperty("items");
            ServiceResponseModelProperty items = null;
            PropertyNode itemsRef = itemsNode.getProperty("$ref");
            ObjectNode refObj = null;
            if(itemsRef != null) {
               refObj = ServiceGenerationUtils.getPointer(mRootNode, itemsRef.getValue().getValue(), ObjectNode.class);
               if(refObj != null) {
               items = createModel("items", ServiceGenerationUtils.createMultiRefFromSources(refObj), "object"); 
               }
            }
            else {
               items = createModel("items", ServiceGenerationUtils.createMultiRefFromSources(itemsNode), null);
            }

            model = new ServiceResponseModelProperty.ArrayProperty(pName, items);
        }
        else {
            // The scalar's format and description come from the merged sources and default to
            // empty.
            String format = responseRef.getValueOrDefault("format", "");
            String description = responseRef.getValueOrDefault("description", "");

            ServiceParameterType paramType = ServiceGenerationUtils.getSwaggerParameterType(type, format);
            model = new ServiceResponseModelProperty.TypeProperty(pName, paramType);
            model.setDescription(description);
        }
        return model;
    }

    /**
     * Although generate uses this for a response content type, it writes to the input mapping: it
     * adds a constant request header with this name and value, plus a mapping of its id to itself.
     */
    private void addResponseHeader(String pName, String pValue) throws ServiceException {
        String id = "request-header-" + pName;
        IServiceMappingElementBuilder mappingElem = mInputMappingBuilder.newServiceMappingElementBuilder();

        IServiceMappingElementBuilder serviceMappingBuilder = createNewServiceMapping(id,  null, ServiceMappingElementType.STRING,
        id, null, ServiceMappingElementType.STRING, mInputMappingBuilder,mappingElem);
        mInputMappingBuilder.addConstant(id, pValue);

        mInputMappingBuilder.addServiceMappingElement(serviceMappingBuilder.getServiceMappingElement());
    }

    /**
     * Adds one outbound parameter per named header, with id "response-header-<name>" and a type
     * from type and format (string by default), and maps that id on the output side.
     */
    private void addResponseHeaders(ObjectNode pHeaders) throws ServiceException {
        for(Object obj : pHeaders.getProperties()) {
            if(!(obj instanceof PropertyNode)) {
                continue;
            }
            PropertyNode headerProp = (PropertyNode)obj;
            String headerName = headerProp.getName().getValue();
            ObjectNode header = (ObjectNode)headerProp.getValue();

            String type = ServiceGenerationUtils.getValueOrDefault(header, "type", "string");
            if("array".equalsIgnoreCase(type)) {
                // array headers are skipped
                continue;
            }
            String format = ServiceGenerationUtils.getValueOrDefault(header, "format", "");
            String description = ServiceGenerationUtils.getValueOrNull(header, "description");

            IServiceParameterBuilder paramBuilder = mOutboundBinding.newParameterBuilder();

            String id = "response-header-" + headerName;
            paramBuilder.setId(id);
            paramBuilder.setName(Locale.ENGLISH, headerName);
            if(description != null) {
                paramBuilder.setDescription(Locale.ENGLISH, description);
            }
           
            ServiceParameterType paramType = ServiceGenerationUtils.getSwaggerParameterType(type, format);
            paramBuilder.setType(paramType);

            IServiceMappingElementBuilder mappingElem = mOutputMappingBuilder.newServiceMappingElementBuilder();

            IServiceMappingElementBuilder serviceMappingBuilder = createNewServiceMapping(id,  null, ServiceMappingElementType.STRING,
            id, null, ServiceMappingElementType.STRING, mOutputMappingBuilder,mappingElem);
            mOutputMappingBuilder.addServiceMappingElement(serviceMappingBuilder.getServiceMappingElement());

            mOutboundBinding.addParameter(paramBuilder.getServiceParameter());
        }
    }

    /**
     * Turns each scheme into credentials settings or a mandatory inbound parameter. Basic and
     * OAuth2 authorization-code schemes set a credentials configuration on mBuilder, and api keys
     * become header or query parameters. A second basic scheme, an api key in any other location,
     * or any other scheme type throws, which makes generate return null. HashSet iteration order
     * is unspecified, so with several credential-setting schemes the order of the
     * setServiceCredentialsConfiguration calls is not fixed.
     */
    private void buildSecurityMappings(final Set<SwaggerSecurityScheme.Scheme> pSchemes) throws ServiceException {
        boolean basicCreated = false;
        for(final SwaggerSecurityScheme.Scheme scheme : pSchemes){
            if(scheme instanceof SwaggerSecurityScheme.BasicScheme) {
                if(basicCreated) {
                    throw new ServiceException("Multiple basic auth security schemes defined");
                }
                basicCreated = true;
                IServiceCredentialsConfigurationBuilder serviceCredentialsBuilder = mBuilder.newServiceCredentialsConfigurationBuilder();
                serviceCredentialsBuilder.setProviderId("basic");
                mBuilder.setServiceCredentialsConfiguration(serviceCredentialsBuilder.getServiceCredentialsConfiguration());
            }
            else if(scheme instanceof SwaggerSecurityScheme.ApiKeyScheme) {
                SwaggerSecurityScheme.ApiKeyScheme keyScheme = (SwaggerSecurityScheme.ApiKeyScheme)scheme;

                String id = null;
                if("header".equalsIgnoreCase(keyScheme.getLocation())) {
                    // These ids use the same forms as addParameter, so a key that is also declared
                    // as a parameter gets the same id.
                    id = "request-header-" + keyScheme.getParamName();
                }
                else if("query".equalsIgnoreCase(keyScheme.getLocation())) {
                    id = "request-query-" + keyScheme.getParamName();
                }
                else {
                    throw new ServiceException("Unknown api key location " + keyScheme.getLocation());
                }

                IServiceParameterBuilder paramBuilder = mInboundBinding.newParameterBuilder();

                paramBuilder.setId(id);
                paramBuilder.setName(Locale.ENGLISH, keyScheme.getParamName());
                paramBuilder.setType(ServiceParameterType.STRING);
                // Api keys are always mandatory strings, and their mapping goes from the id to
                // itself like other inbound parameters.
                paramBuilder.setMandatory(true);
                IServiceMappingElementBuilder mappingElem = mInputMappingBuilder.newServiceMappingElementBuilder();

                IServiceMappingElementBuilder serviceMappingBuilder = createNewServiceMapping(id,  null, ServiceMappingElementType.STRING,
                id, null, ServiceMappingElementType.STRING, mInputMappingBuilder,mappingElem);
                mInputMappingBuilder.addServiceMappingElement(serviceMappingBuilder.getServiceMappingElement());
                mInboundBinding.addParameter(paramBuilder.getServiceParameter());
            }
            else if(scheme instanceof SwaggerSecurityScheme.OAuth2AuthCodeScheme) {
                IServiceCredentialsConfigurationBuilder serviceCredentialsBuilder = mBuilder.newServiceCredentialsConfigurationBuilder();
                serviceCredentialsBuilder.setProviderId("OAuth2ACG");
                // The authorization URL, token URL and scopes are copied from the scheme as
                // provider properties.
                serviceCredentialsBuilder.setProperty("authorization_url", ((SwaggerSecurityScheme.OAuth2AuthCodeScheme)scheme).getAuthUrl());
                serviceCredentialsBuilder.setProperty("token_url", ((SwaggerSecurityScheme.OAuth2AuthCodeScheme)scheme).getTokenUrl());
                serviceCredentialsBuilder.setProperty("scopes", ((SwaggerSecurityScheme.OAuth2AuthCodeScheme)scheme).getScopes());

                mBuilder.setServiceCredentialsConfiguration(serviceCredentialsBuilder.getServiceCredentialsConfiguration());

            }
            else {
                throw new ServiceException("Unsupported security scheme");
            }
        }
    }
}
