/*
 * Builds an HTTP service description from a JSON payload. setModel stores the payload root and
 * clears the parameter arrays; generate then reads the three top-level parameter arrays and sets
 * the id, name, description and constant URL/method mappings. It then turns fixed parameters into
 * constant input mappings and mappable ones into binding parameters with mapping elements,
 * configures credentials, and derives models from the sample JSON. All output goes into the
 * builders and bindings held by the superclass (mBuilder, the input/output mapping builders and
 * the inbound/outbound bindings), which are assembled into the description at the end. setModel
 * must be called before generate, or generate returns the builder's description without any of
 * these parts.
 */
package com.ibm.form.nitro.service.services.generator;

import static com.ibm.form.nitro.service.services.generator.JSONServiceDescriptionGeneratorDefinitions.*;

import com.ibm.form.nitro.service.common.JSONCommonUtils;
import com.ibm.form.nitro.service.services.IServiceBindingBuilder;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfigurationBuilder;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceMappingBuilder;
import com.ibm.form.nitro.service.services.IServiceMappingElement;
import com.ibm.form.nitro.service.services.IServiceMappingElementBuilder;
import com.ibm.form.nitro.service.services.IServiceParameter;
import com.ibm.form.nitro.service.services.IServiceParameterBuilder;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;
import com.ibm.form.nitro.service.services.ServiceParameterType;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.ast.ArrayNode;
import com.ibm.json.saj.ast.FalseNode;
import com.ibm.json.saj.ast.NumberNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.StringNode;
import com.ibm.json.saj.ast.TrueNode;
import com.ibm.json.saj.ast.ValueNode;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class JSONServiceDescriptionGenerator extends ServiceDescriptionGenerator
    {

    private static Log sLog = LogFactory.getLog(JSONServiceDescriptionGenerator.class);

    /**
     * Payload root set by setModel; while it is null, generate skips all generation and only
     * returns the builder's description.
     */
    private ObjectNode mJSONPayloadRoot;
    /**
     * Filled by genParameterMaps only when the matching key is present, so each of these three
     * arrays stays null otherwise, and genHttpParameterServiceMappings treats null as "nothing to
     * add".
     */
    private ArrayNode mFixedInboundParameters;
    private ArrayNode mMappableInboundParameters;
    private ArrayNode mMappableOutboundParameters;

    /**
     * (non-Javadoc)
     *
     * @see com.ibm.form.nitro.service.services.generator.ServiceDescriptionGenerator#init()
     */
    @Override
    protected void init()
        {
        super.init();

        // Clearing the arrays here matters because genParameterMaps only assigns keys it finds, so
        // a second payload without, say, mappable response parameters would otherwise reuse the
        // previous payload's array.
        mFixedInboundParameters = null;
        mMappableInboundParameters = null;
        mMappableOutboundParameters = null;
        }

    @Override
    public void setModel(ObjectNode pJSONPayloadRoot)
        {
        mJSONPayloadRoot = pJSONPayloadRoot;

        // Runs init after storing the new root so the generator starts from empty parameter arrays
        // for this model.
        init();
        }

    /**
     * (non-Javadoc)
     *
     * @see com.ibm.form.nitro.service.services.generator.ServiceDescriptionGenerator#canHandle(com.ibm.json.saj.JSONValue)
     */
    @Override
    public boolean canHandle(JSONValue pValue)
        {
        PropertyNode name = null;

        // A value with no root node is rejected, because name stays null.
        if (pValue.getRootNode() != null)
            {
            ObjectNode root = (ObjectNode) pValue.getRootNode();
            name = root.getProperty(sTYPE_ID);
            }

        // Accepts only payloads whose "type" property holds exactly "byURL"; a missing property
        // gives false.
        return name != null && "byURL".equals(name.getValue().getValue()); //$NON-NLS-1$
        }

    /**
     * Iterate through the input and map the top level objects to their specific maps.
     */
    private void genParameterMaps()
        {
        List inputList = mJSONPayloadRoot.getProperties();

        // Entries that are not PropertyNode are skipped, and if a key appears twice the later
        // array wins. A non-array value under one of these keys fails the cast, and generate
        // rethrows that as ServicesPlatformException.
        for (Object entry : inputList)
            {
            if (entry instanceof PropertyNode)
                {
                PropertyNode propNode = (PropertyNode) entry;

                String name = propNode.getName().getValue();
                if (sFIXED_REQUEST_PARAMETER_ID.equals(name))
                    {
                    mFixedInboundParameters = (ArrayNode) propNode.getValue();
                    }
                else if (sMAPPABLE_REQUEST_PARAMETER_ID.equals(name))
                    {
                    mMappableInboundParameters = (ArrayNode) propNode.getValue();
                    }
                else if (sMAPPABLE_RESPONSE_PARAMETER_ID.equals(name))
                    {
                    mMappableOutboundParameters = (ArrayNode) propNode.getValue();
                    }
                }
            }
        }

    /**
     * Generates the basic service description for an HTTP Service.
     *
     * @throws NullPointerException
     */
    private void genBasicHTTPServiceDescription() throws NullPointerException
        {
        // Name comes from getValue, while description falls back to "" and id falls back to a
        // fresh random UUID, so payloads without "id" get a different id on every run.
        String name = ServiceGenerationUtils.getValue(mJSONPayloadRoot, sNAME_ID);
        String description = ServiceGenerationUtils.getValueOrDefault(mJSONPayloadRoot, sDESCRIPTION_ID, "");
        String id = ServiceGenerationUtils.getValueOrDefault(mJSONPayloadRoot, sID, UUID.randomUUID().toString());

        mBuilder.setId(id);
        // Default locale, name and description are all registered under English only.
        mBuilder.setDefaultLocale(Locale.ENGLISH);
        mBuilder.setTransportId(sTRANSPORT_ID);

        mBuilder.setName(Locale.ENGLISH, name);
        mBuilder.setDescription(Locale.ENGLISH, description);

        String requestURL = ServiceGenerationUtils.getValue(mJSONPayloadRoot, sREQUEST_URL_ID);
        // The request URL is always added as a constant input mapping; the original URL,
        // description body and method below are added only when present.
        addHttpConstantServiceMapping(sREQUEST_URL_ID, requestURL, mInputMappingBuilder);

        String originalURL = ServiceGenerationUtils.getValueOrNull(mJSONPayloadRoot, sORIGINAL_REQUEST_URL_ID);
        if (originalURL != null)
            {
            addHttpConstantServiceMapping(sORIGINAL_REQUEST_URL_ID, originalURL, mInputMappingBuilder);
            }

        String serviceDescriptionBody = ServiceGenerationUtils.getValueOrNull(mJSONPayloadRoot, sSERVICE_DESCRIPTION_BODY);
        if (serviceDescriptionBody != null)
            {
            addHttpConstantServiceMapping(sSERVICE_DESCRIPTION_BODY, serviceDescriptionBody, mInputMappingBuilder);
            }

        String requestMethod = ServiceGenerationUtils.getValueOrNull(mJSONPayloadRoot, sREQUEST_METHOD_ID);
        if (requestMethod != null)
            {
            addHttpConstantServiceMapping(sREQUEST_METHOD_ID, requestMethod, mInputMappingBuilder);
            }
        }

    /**
     * With a null binding builder each object becomes a constant mapping from its "id" to its
     * "value" (used for fixed parameters). Otherwise each object becomes a binding parameter plus
     * a mapping element. Non-object entries and a null array add nothing.
     */
    private void genHttpParameterServiceMappings(ArrayNode pParameters, IServiceMappingBuilder pMappingBuilder, IServiceBindingBuilder pBindingBuilder) throws ServiceException
        {
        if (pParameters != null)
            {
            Iterator requestIter = pParameters.iterator();
            while (requestIter.hasNext())
                {
                Object entry = requestIter.next();

                if (entry instanceof ObjectNode)
                    {
                    ObjectNode obj = (ObjectNode) entry;
                    if (pBindingBuilder != null)
                        {
                        IServiceParameterBuilder paramBuilder = pBindingBuilder.newParameterBuilder();
                        IServiceParameter result = addHttpParameterServiceMapping(paramBuilder, obj, pMappingBuilder);
                        pBindingBuilder.addParameter(result);
                        }
                    else
                        {
                        String name = ServiceGenerationUtils.getValue(obj, sID);
                        String value = ServiceGenerationUtils.getValue(obj, sVALUE_ID);
                        addHttpConstantServiceMapping(name, value, pMappingBuilder);
                        }
                    }
                }
            }
        }

    /**
     * Fills pInParam from the object's id, name, type, required and advanced properties and adds a
     * STRING mapping element keyed by the id. Without an "id" property nothing is set and no
     * element is added, but the builder's parameter is still returned and added by the caller.
     */
    private IServiceParameter addHttpParameterServiceMapping(IServiceParameterBuilder pInParam, ObjectNode pObjectNode, IServiceMappingBuilder pMappingBuilder) throws ServiceException
        {
        PropertyNode idNode = pObjectNode.getProperty(sID);
        if (idNode != null)
            {
            String id = ServiceGenerationUtils.getValue(pObjectNode, sID);
            pInParam.setId(id);

            String name;
            if (pObjectNode.getProperty(sNAME_ID) != null)
                {
                name = ServiceGenerationUtils.getValue(pObjectNode, sNAME_ID);
                }
            else
                {
                // Without a name, the name is the part of the id after the first '-' at index 10
                // or later. For "request-header-Accept" that dash is at index 14, giving "Accept".
                // If there is no such dash, indexOf returns -1 and the whole id is used.
                name = id.substring(id.indexOf("-", 10) + 1, id.length()); //drop everything up to the first dash at or after position 10
                }
            pInParam.setName(Locale.ENGLISH, name);

            String type = ServiceGenerationUtils.getValueOrNull(pObjectNode, sTYPE_ID);
            if (type != null)
                {
                try
                    {
                    // The type text is upper-cased and matched to a ServiceParameterType constant;
                    // an unknown text, or no type at all, yields STRING.
                    pInParam.setType(ServiceParameterType.valueOf(type.toUpperCase()));
                    }
                catch (IllegalArgumentException iaex)
                    {
                    sLog.debug("ignoring exception. defaulting to ServiceParameterType.STRING", iaex);
                    pInParam.setType(ServiceParameterType.STRING);
                    }
                }
            else
                {
                pInParam.setType(ServiceParameterType.STRING);
                }

            PropertyNode required = pObjectNode.getProperty(sREQUIRED_ID);
            if (required != null)
                {
                // parseBoolean returns true only for "true" in any case, so any other text marks
                // the parameter optional.
                pInParam.setMandatory(Boolean.parseBoolean(required.getValue().getValue()));
                }
            else
                {
                pInParam.setMandatory(false);
                }

            String advanced = ServiceGenerationUtils.getValueOrDefault(pObjectNode, sADVANCED_ID, "false");
            pInParam.setAdvanced(Boolean.parseBoolean(advanced));

            }

        if (idNode != null)
            {
            IServiceMappingElementBuilder mappingElem = pMappingBuilder.newServiceMappingElementBuilder();
            ValueNode valueName = idNode.getValue();
            // The id value is passed in both name positions, each with STRING type, so the mapping
            // element is keyed by the same id as the parameter.
            IServiceMappingElementBuilder serviceMappingBuilder = createNewServiceMapping(valueName.getValue(), null, ServiceMappingElementType.STRING, valueName.getValue(), null, ServiceMappingElementType.STRING, pMappingBuilder, mappingElem);
            pMappingBuilder.addServiceMappingElement(serviceMappingBuilder.getServiceMappingElement());
            }

        return pInParam.getServiceParameter();
        }

    /**
     * Recursively turns a sample JSON value into a response model. Objects become models whose
     * children come from each property, skipping children that return null. Non-empty arrays
     * become ArrayProperty items named "items". Numbers become DECIMAL, true/false become BOOLEAN,
     * and every other value becomes STRING. For example, {"a":[1,2],"b":"x"} yields an object with
     * an array "a" of DECIMAL items and a STRING "b".
     */
    private ServiceResponseModelProperty createModel(String pName, ValueNode pResponse)
        {
        ServiceResponseModelProperty model = null;
        if (pResponse instanceof ObjectNode)
            {
            model = new ServiceResponseModel(pName);

            ObjectNode objNode = (ObjectNode) pResponse;
            for (Object obj : objNode.getProperties())
                {
                if (obj instanceof PropertyNode)
                    {
                    PropertyNode objProp = (PropertyNode) obj;
                    String name = objProp.getName().getValue();
                    ValueNode prop = objProp.getValue();
                    ServiceResponseModelProperty property = createModel(name, prop);
                    if (property != null)
                        {
                        ((ServiceResponseModelProperty.ObjectProperty) model).addProperty(property);
                        }
                    }
                }
            }
        else if (pResponse instanceof ArrayNode)
            {
            ArrayNode arrNode = (ArrayNode) pResponse;
            //sadly we need to figure out what type the array is, and for that
            //we really want to know what the contents of the array is
            if (arrNode.size() == 0)
                {
                // An empty array gives no element to infer a type from, so the property is dropped
                // by returning null.
                return null;
                }
            ValueNode item = arrNode.get(0); //the first element decides the type of all items
            ServiceResponseModelProperty items = createModel("items", item); //$NON-NLS-1$

            // Arrays whose first item is itself an array, or an empty array, return null, so
            // nested arrays never appear in the model.
            if (items == null || items instanceof ServiceResponseModelProperty.ArrayProperty)
                {
                return null;
                }

            model = new ServiceResponseModelProperty.ArrayProperty(pName, items);
            }
        else //must be a string, number or bool
            {
            ServiceParameterType paramType = ServiceParameterType.STRING;
            if (pResponse instanceof NumberNode)
                {
                paramType = ServiceParameterType.DECIMAL;
                }
            else if (pResponse instanceof FalseNode || pResponse instanceof TrueNode)
                {
                paramType = ServiceParameterType.BOOLEAN;
                }
            model = new ServiceResponseModelProperty.TypeProperty(pName, paramType);
            }

        return model;
        }

    private void genServiceCredentialsConfig(ObjectNode pAuthNode)
        {
        // The credentials builder is created before the type is known. "basic" always gets a
        // provider id, "cookie" and "j2cAlias" only when a "value" property exists, and any other
        // type gets none.
        IServiceCredentialsConfigurationBuilder serviceCredentialsBuilder = mBuilder.newServiceCredentialsConfigurationBuilder();
        PropertyNode type = pAuthNode.getProperty(sAUTH_TYPE);

        if (type != null)
            {
            ValueNode authType = type.getValue();
            PropertyNode value = pAuthNode.getProperty("value"); //$NON-NLS-1$

            // Type values are compared exactly, so case matters.
            if (authType.getValue().equals(sAUTH_BASIC_TYPE))
                {
                serviceCredentialsBuilder.setProviderId(authType.getValue());
                if (value != null)
                    {
                    serviceCredentialsBuilder.setProperty("realm", value.getValue().getValue());//$NON-NLS-1$
                    }
                }
            else if (authType.getValue().equals(sAUTH_COOKIE_TYPE))
                {
                //if there isn't a cookie value then we just drop auth - no credentialsconfiguration
                if (value != null)
                    {
                    serviceCredentialsBuilder.setProviderId(authType.getValue());
                    serviceCredentialsBuilder.setProperty("cookies", value.getValue().getValue()); //$NON-NLS-1$ 
                    }
                }
            else if (authType.getValue().equals(sAUTH_J2C_TYPE))
                {
                //Cannot add a credentialsConfig with BasicAuthUser & Pass constants
                if (!validateConstantServiceMapping())
                    {
                    // This return is the only path that leaves without attaching a credentials
                    // configuration to mBuilder.
                    return;
                    }

                //if there isn't an alias value then we just drop auth - no credentialsconfiguration
                if (value != null)
                    {
                    serviceCredentialsBuilder.setProviderId(authType.getValue());
                    serviceCredentialsBuilder.setProperty(sAUTH_J2C_ALIAS_ID, value.getValue().getValue());
                    }
                }
            }

        if (serviceCredentialsBuilder != null)
            {
            mBuilder.setServiceCredentialsConfiguration(serviceCredentialsBuilder.getServiceCredentialsConfiguration());
            }
        }

    /*
     * Cannot add a credentialsConfig with BasicAuthUser and Pass constants
     * Returns true only if BasicAuthUser and Pass are not mapped to the service or constants
     */
    private boolean validateConstantServiceMapping()
        {
        //BasicAuthUser/Pass defined as constants block the configuration
        Set<String> constantNames = mInputMappingBuilder.getServiceMapping().getConstantNames();
        // Both literals equal sHTTP_AUTH_PASSWORD_ID and sHTTP_AUTH_USERNAME_ID, so these are the
        // same auth keys checked as targets below.
        if (constantNames.contains("request-http-auth-password") || constantNames.contains("request-http-auth-username"))  //$NON-NLS-1$ //$NON-NLS-2$
            return false;

        //BasicAuthUser/Pass mapped as a service mapping target also block it
        List<IServiceMappingElement> elemList = mInputMappingBuilder.getServiceMapping().getServiceMappingElements();
        // Returns false on the first mapping element whose target is the username or password key;
        // true only if none match.
        for (IServiceMappingElement elem : elemList)
            {
            String targetValue = elem.getTarget().getValue();
            if ((sHTTP_AUTH_PASSWORD_ID.equals(targetValue) || sHTTP_AUTH_USERNAME_ID.equals(targetValue)))
                return false;
            }
        return true;
        }

    @Override
    public IServiceDescription generate()
        {
        try
            {

            if (mJSONPayloadRoot != null)
                {
                // The maps must be read before the three mapping calls below use the arrays.
                // Credentials come after all input mappings are added, because the j2c check
                // inspects the input mapping builder for auth username/password constants and
                // targets.
                genParameterMaps();
                genBasicHTTPServiceDescription();

                // Fixed parameters get a null binding, so they become constants only; mappable
                // request and response parameters are also added as parameters of the inbound and
                // outbound bindings.
                genHttpParameterServiceMappings(mFixedInboundParameters, mInputMappingBuilder, null);
                genHttpParameterServiceMappings(mMappableInboundParameters, mInputMappingBuilder, mInboundBinding);
                genHttpParameterServiceMappings(mMappableOutboundParameters, mOutputMappingBuilder, mOutboundBinding);

                PropertyNode authNode = mJSONPayloadRoot.getProperty(sAUTH_ID);
                if (authNode != null)
                    {
                    genServiceCredentialsConfig((ObjectNode) authNode.getValue());
                    }

                PropertyNode requestNode = mJSONPayloadRoot.getProperty(sSAMPLE_OUTPUT_JSON);
                if (requestNode != null)
                    {
                    ValueNode requestSample = requestNode.getValue();
                    // A sample given as a JSON string is parsed first. If parsing fails, the
                    // StringNode is kept and createModel turns it into a single STRING property
                    // named "sampleOutputJSON".
                    if (requestSample instanceof StringNode)
                        {
                        try
                            {
                            requestSample = JSONCommonUtils.readJSONString(requestSample.getValue());
                            }
                        catch (ServicesPlatformException ignored)
                            {
                            sLog.debug(("ignoring exception"), ignored); //$NON-NLS-1$
                            }
                        }

                    ServiceResponseModelProperty model = createModel(requestNode.getName().getValue(), requestSample);
                    addResponsePart(model, mOutboundBinding, mOutputMappingBuilder);
                    }

                String method = mJSONPayloadRoot.getProperty(sREQUEST_METHOD_ID) != null ?  ((Object)(mJSONPayloadRoot.getProperty(sREQUEST_METHOD_ID).getValue())).toString(): null;
                // Method names match case-sensitively, so a sample input model is added to the
                // inbound side only for POST, PUT or PATCH.
                if("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method)) //$NON-NLS-1$ //$NON-NLS-2$
                    {
                    PropertyNode responseNode = mJSONPayloadRoot.getProperty(sSAMPLE_INPUT_JSON);
                    if (responseNode != null)
                        {
                        ValueNode resposeSample = responseNode.getValue();
                        if (resposeSample instanceof StringNode)
                            {
                            try
                                {
                                resposeSample = JSONCommonUtils.readJSONString(resposeSample.getValue());
                                }
                            catch (ServicesPlatformException ignored)
                                {
                                sLog.debug(("ignoring exception"), ignored); //$NON-NLS-1$
                                }
                            }

                        ServiceResponseModelProperty model = createModel(responseNode.getName().getValue(), resposeSample);
                        addResponsePart(model, mInboundBinding, mInputMappingBuilder);
                        }
                    }

                // Mappings are attached to the bindings only after every mapping element and
                // response part has been added, and the finished bindings then go into the
                // builder.
                mInboundBinding.setMapping(mInputMappingBuilder.getServiceMapping());
                mOutboundBinding.setMapping(mOutputMappingBuilder.getServiceMapping());

                mBuilder.setInbound(mInboundBinding.getServiceBinding());
                mBuilder.setOutbound(mOutboundBinding.getServiceBinding());

                }

            return mBuilder.getServiceDescription();
            }
        catch (RuntimeException ex)
            {
            throw new ServicesPlatformException(ex);
            }
        catch (ServiceException ex)
            {
            throw new ServicesPlatformException(ex);
            }
        }
    }
