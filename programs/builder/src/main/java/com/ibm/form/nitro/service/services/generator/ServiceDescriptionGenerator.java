package com.ibm.form.nitro.service.services.generator;

import com.ibm.form.nitro.service.services.IBaseServiceParameterBuilder;
import com.ibm.form.nitro.service.services.IServiceBindingBuilder;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilder;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.IServiceDescriptionGenerator;
import com.ibm.form.nitro.service.services.IServiceMappingBuilder;
import com.ibm.form.nitro.service.services.IServiceMappingElementBuilder;
import com.ibm.form.nitro.service.services.IServiceMappingScheme;
import com.ibm.form.nitro.service.services.IServiceParameterBuilder;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;
import com.ibm.form.nitro.service.services.ServiceParameterType;
import com.ibm.form.nitro.service.services.factory.ServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.generator.ServiceResponseModelProperty.ArrayProperty;
import com.ibm.form.nitro.service.services.generator.ServiceResponseModelProperty.ObjectProperty;
import com.ibm.form.nitro.service.services.generator.ServiceResponseModelProperty.TypeProperty;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;
import com.ibm.json.saj.JSONValue;

import java.util.Locale;
import java.util.Set;

/**
 * Abstract Class for generating a service description from a schema.
 */
public abstract class ServiceDescriptionGenerator implements IServiceDescriptionGenerator {

    /**
     * Builder for creating the service description
     */
    protected IServiceDescriptionBuilder mBuilder;
    /**
     * Holds the inbound bindings
     */
    protected IServiceBindingBuilder mInboundBinding;

    /**
     * Holder of all path mappings for inbound
     */
    protected IServiceMappingBuilder mInputMappingBuilder;

    /**
     * Holds the outbound bindings
     */
    protected IServiceBindingBuilder mOutboundBinding;

    /**
     * Holder of all path mappings for outbound
     */
    protected IServiceMappingBuilder mOutputMappingBuilder;

    /**
     * public constructor for the generator.
     */
    public ServiceDescriptionGenerator() {
        // init runs before any subclass field initializers. An overriding init therefore sees
        // those fields still at their defaults.
        init();
    }

    /**
     * Initializing required fields with default values
     */
    protected void init() {
        // Factory for creating descriptions.
        final IServiceDescriptionBuilderFactory factory = ServiceDescriptionBuilderFactory.newInstance();
        // Builder for creating the description.
        mBuilder = factory.newDescriptionBuilder();
        // Holds the inbound bindings
        mInboundBinding = mBuilder.newBindingBuilder();
        // Holds the outbound bindings
        mOutboundBinding = mBuilder.newBindingBuilder();
        // Holder of all path mappings for inbound
        mInputMappingBuilder = mInboundBinding.newMappingBuilder();
        // Holder of all path mappings for outbound
        mOutputMappingBuilder = mOutboundBinding.newMappingBuilder();
    }

    @Override
    public abstract IServiceDescription generate();

    @Override
    public abstract boolean canHandle(JSONValue pDocDescription);

    /**
     * Creates a new parameter object
     *
     * @param pId                - the unique id of the parameter
     * @param pName              - the name of the parameter
     * @param pDesc              - the description of the parameter
     * @param pLName             - the localized string name of the parameter
     * @param pLNameReplacements - replacements for the string place holders withing the LName string (can be null)
     * @param pLDesc             - the localized string description of the parameter
     * @param pLDescReplacements - replacements for the string place holders withing the LDesc string (can be null)
     * @param pMandatory         - is this parameter mandatory
     * @param pAdvanced          - is this parameter for advanced use only
     * @param pType              - the type of the parameter
     * @param pLocales           - locales to consider
     * @return newly created ServiceParameter
     */
    protected IServiceParameterBuilder createNewServiceParameter(final String pId, final String pName, final String pDesc, final LocalizedString pLName, final Object[] pLNameReplacements,
            final LocalizedString pLDesc,
            final Object[] pLDescReplacements, final boolean pMandatory, final boolean pAdvanced, final ServiceParameterType pType, final Set<Locale> pLocales) throws ServiceException {

        // The parameter comes from a fresh binding builder, not from mInboundBinding or
        // mOutboundBinding. The caller decides where the result is added.
        final IServiceParameterBuilder paramBuilder = mBuilder.newBindingBuilder().newParameterBuilder();
        paramBuilder.setId(pId);
        // With null locales, no name or description is set. Only the mandatory flag, the advanced
        // flag and the type are applied.
        if (pLocales != null) {
            for (final Locale locale : pLocales) {
                LocalizedString lsd_name = null;
                // The localized name wins over pName, and the replacements are applied only when
                // given. Without pLName, every locale gets the same pName.
                if (pLName != null) {
                    if (pLNameReplacements != null) {
                        lsd_name = new LocalizedStringDelegator(pLName, pLNameReplacements);
                    }
                    paramBuilder.setName(locale, (lsd_name != null) ? lsd_name.toString(locale) : pLName.toString(locale));
                } else {
                    paramBuilder.setName(locale, pName);
                }

                LocalizedString lsd_desc = null;
                if (pLDesc != null) {
                    if (pLDescReplacements != null) {
                        lsd_desc = new LocalizedStringDelegator(pLDesc, pLDescReplacements);
                    }
                    paramBuilder.setDescription(locale, (lsd_desc != null) ? lsd_desc.toString(locale) : pLDesc.toString(locale));
                } else if (pDesc != null) {
                    paramBuilder.setDescription(locale, pDesc);
                }
            }
        }
        paramBuilder.setMandatory(pMandatory);
        paramBuilder.setAdvanced(pAdvanced);
        paramBuilder.setType(pType);

        return paramBuilder;
    }

    /**
     * Fills a mapping element between a transport scheme and a parameter scheme.
     * The direction depends on whether the inbound or outbound mapping builder is given.
     *
     * @param pTransport             transport scheme name (can be null)
     * @param pTransportRef          transport reference (can be null)
     * @param pTransportType         type of the transport side
     * @param pParameter             parameter scheme name (can be null)
     * @param pParameterRef          parameter reference
     * @param pParameterType         type of the parameter side
     * @param pMappingBuilder        inbound or outbound mapping builder
     * @param pMappingElementBuilder element to fill
     * @return {@link IServiceMappingElementBuilder}
     */
    protected IServiceMappingElementBuilder createNewServiceMapping(final String pTransport, final String pTransportRef, final ServiceMappingElementType pTransportType, final String pParameter,
            final String pParameterRef, final ServiceMappingElementType pParameterType, IServiceMappingBuilder pMappingBuilder, IServiceMappingElementBuilder pMappingElementBuilder) {

        // create transport scheme
        IServiceMappingScheme transport = (pTransport != null) ? pMappingElementBuilder.newScheme("transport:" + pTransport) : null;
        // create parameter scheme
        IServiceMappingScheme parameter = (pParameter != null) ? pMappingElementBuilder.newScheme("parameter:" + pParameter) : null;

        // The direction is picked by comparing against this generator's own builders. Inbound maps
        // parameter to transport and outbound maps transport to parameter. A builder matching
        // neither gets the element back with only its schemes created.
        if (pMappingBuilder.equals(this.mInputMappingBuilder)) {
            if (transport != null) {
                pMappingElementBuilder.setTarget(transport);
                pMappingElementBuilder.setTargetType(pTransportType);
            }

            if (parameter != null) {
                pMappingElementBuilder.setSource(parameter);
                pMappingElementBuilder.setSourceType(pParameterType);
            }

            // The target type is set again so that a reference alone, with pTransport null, still
            // gets pTransportType. When both are given, the same value is set twice.
            if (pTransportRef != null) {
                pMappingElementBuilder.setTargetRef(pMappingElementBuilder.newReference(pTransportRef));
                pMappingElementBuilder.setTargetType(pTransportType);
            }
        } else if (pMappingBuilder.equals(this.mOutputMappingBuilder)) {
            if (transport != null) {
                pMappingElementBuilder.setSource(transport);
                pMappingElementBuilder.setSourceType(pTransportType);
            }

            if (parameter != null) {
                pMappingElementBuilder.setTarget(parameter);
                pMappingElementBuilder.setTargetType(pParameterType);
            }

            // Like the inbound branch, but the reference is placed on the source side.
            if (pTransportRef != null) {
                pMappingElementBuilder.setSourceRef(pMappingElementBuilder.newReference(pTransportRef));
                pMappingElementBuilder.setSourceType(pTransportType);
            }
        }
        return pMappingElementBuilder;
    }

    /**
     * Adds http scheme entry.
     *
     * @param pKey            key
     * @param pValue          value
     * @param pMappingBuilder mapping builder receiving the constant and its mapping
     */
    protected void addHttpConstantServiceMapping(final String pKey, final String pValue, final IServiceMappingBuilder pMappingBuilder) {
        // The element copies constant:pKey into transport:pKey as a string. This holds whichever
        // builder is passed, even though the variable is named for the inbound side.
        pMappingBuilder.addConstant(pKey, pValue);
        final IServiceMappingElementBuilder inboundMapElem = pMappingBuilder.newServiceMappingElementBuilder();
        final IServiceMappingScheme target = inboundMapElem.newScheme("transport:" + pKey);
        inboundMapElem.setTarget(target);
        inboundMapElem.setTargetType(ServiceMappingElementType.STRING);
        final IServiceMappingScheme source = inboundMapElem.newScheme("constant:" + pKey);
        inboundMapElem.setSource(source);
        inboundMapElem.setSourceType(ServiceMappingElementType.STRING);
        pMappingBuilder.addServiceMappingElement(inboundMapElem.getServiceMappingElement());
    }

    /**
     * Adds parameters and mappings for a part of the request or response.
     * A part is either an object, an array or a simple value.
     *
     * @param pResponseNode   part of the response that results in mapping entries
     * @param pBindingBuilder parameters of this part
     * @param pMappingBuilder mappings
     * @throws ServiceException if the property type is unknown or within add...Object methods
     */
    protected void addResponsePart(final ServiceResponseModelProperty pResponseNode, final IBaseServiceParameterBuilder pBindingBuilder, final IServiceMappingBuilder pMappingBuilder)
            throws ServiceException {
        // Only the inbound direction builds a wrapper element, which targets
        // transport:request-entity as JSON; every field mapping is then nested inside it. Outbound
        // leaves mapElem null, so addResponseValue and addArrayResponseObject add their mappings
        // straight to pMappingBuilder.
        IServiceMappingElementBuilder mapElem = null;
        final String noName = "";

        final boolean inBound = pMappingBuilder.equals(this.mInputMappingBuilder);
        if (inBound) {
            mapElem = pMappingBuilder.newServiceMappingElementBuilder();
            final IServiceMappingScheme transport = mapElem.newScheme("transport:request-entity");
            mapElem.setTarget(transport);
            mapElem.setTargetType(ServiceMappingElementType.JSON);
        }

        if (pResponseNode instanceof ObjectProperty) {
            // Outbound passes pIsRoot true, so each leaf names response-entity as its transport
            // source. Inbound leaves carry only a reference, which is read relative to the wrapper
            // element.
            if (pMappingBuilder.equals(this.mInputMappingBuilder)) {
                addResponseObject((ObjectProperty) pResponseNode, noName, noName, pBindingBuilder, pMappingBuilder, mapElem, false);
            } else {
                addResponseObject((ObjectProperty) pResponseNode, noName, noName, pBindingBuilder, pMappingBuilder, mapElem, true);
            }

            // The wrapper is added only after the recursion has nested every child into it.
            if (pMappingBuilder.equals(this.mInputMappingBuilder)) {
                pMappingBuilder.addServiceMappingElement(mapElem.getServiceMappingElement());
            }
        } else if (pResponseNode instanceof ArrayProperty) {
            // This follows the object rule: outbound arrays start at response-entity, and inbound
            // arrays sit inside the wrapper element.
            final boolean startAtRoot = !pMappingBuilder.equals(this.mInputMappingBuilder);
            addArrayResponseObject((ArrayProperty) pResponseNode, noName, noName, pBindingBuilder, pMappingBuilder, mapElem, startAtRoot);

            if (!startAtRoot) {
                pMappingBuilder.addServiceMappingElement(mapElem.getServiceMappingElement());
            }
        } else if (pResponseNode instanceof TypeProperty) {
            final TypeProperty typeProp = (TypeProperty) pResponseNode;

            // A bare value yields one parameter, "value", mapped as a string from the whole
            // request or response entity without a reference.
            final String name = "value";
            final IServiceParameterBuilder paramBuilder = pBindingBuilder.newParameterBuilder();
            paramBuilder.setId(name);

            paramBuilder.setName(Locale.ENGLISH, name);

            final String description = typeProp.getDescription();
            if (description != null) {
                paramBuilder.setDescription(Locale.ENGLISH, description);
            }

            paramBuilder.setType(typeProp.getType());

            // Create path mapping for this parameter
            final IServiceMappingElementBuilder mappingElem = pMappingBuilder.newServiceMappingElementBuilder();
            final String transportToken = (inBound) ? "request-entity" : "response-entity";
            createNewServiceMapping(transportToken, null, ServiceMappingElementType.STRING, name, null, ServiceMappingElementType.STRING, pMappingBuilder, mappingElem);
            pMappingBuilder.addServiceMappingElement(mappingElem.getServiceMappingElement());

            pBindingBuilder.addParameter(paramBuilder.getServiceParameter());
        } else {
            // A null pResponseNode matches none of the instanceof tests and also ends up here.
            throw new ServiceException("Unknown property type");
        }
    }

    private void addResponseObject(final ObjectProperty pResponseSchema, final String pPath, final String pRef, final IBaseServiceParameterBuilder pBindingBuilder,
            final IServiceMappingBuilder pMappingBuilder, final IServiceMappingElementBuilder pMappingElement, final boolean pIsRoot) throws ServiceException {

        // Property kinds other than object, array and type are skipped silently here.
        // addResponsePart throws for them instead.
        for (final ServiceResponseModelProperty prop : pResponseSchema.getProperties()) {
            final String name = prop.getName();
            final String fullName = (pPath != null && !pPath.isEmpty()) ? pPath + "/" + name : name;

            final String step = prop.getRef();
            // With no parent ref, fullRef is name when step equals name, else "." + step; step "x"
            // gives ".x". Under parent ref "a", name "b" with step "b" gives "a/b". Otherwise step
            // is appended with no separator, so step "x" gives "ax".
            String fullRef = name;
            if (pRef != null && !pRef.isEmpty()) {
                fullRef = (name.equals(step)) ? pRef + "/" + name : pRef + step;
            } else if (!name.equals(step)) {
                fullRef = "." + step;
            }

            if (prop instanceof ObjectProperty) {
                // Nested objects are flattened into the same binding and mapping element, so their
                // ids grow as "a/b".
                addResponseObject((ObjectProperty) prop, fullName, fullRef, pBindingBuilder, pMappingBuilder, pMappingElement, pIsRoot);
            } else if (prop instanceof ArrayProperty) {
                addArrayResponseObject((ArrayProperty) prop, fullName, fullRef, pBindingBuilder, pMappingBuilder, pMappingElement, pIsRoot);
            } else if (prop instanceof TypeProperty) {
                final TypeProperty typeProp = (TypeProperty) prop;
                addResponseValue(typeProp, name, fullName, pBindingBuilder, pMappingBuilder, pMappingElement,
                        pIsRoot ? "response-entity" : null, fullRef);
            }
        }
    }

    private void addResponseValue(final TypeProperty propNode, final String pName, final String pFullName, final IBaseServiceParameterBuilder pBindingBuilder,
            final IServiceMappingBuilder pMappingBuilder, final IServiceMappingElementBuilder pMappingElem, final String pSource,
            String pSourceRef) throws ServiceException {
        final IServiceParameterBuilder paramBuilder = pBindingBuilder.newParameterBuilder();
        paramBuilder.setId(pFullName);

        // For display, "a/b" becomes "a / b". The id keeps the plain form.
        paramBuilder.setName(Locale.ENGLISH, pFullName.replace("/", " / "));
        paramBuilder.setMandatory(propNode.isRequired());

        final String description = propNode.getDescription();
        if (description != null) {
            paramBuilder.setDescription(Locale.ENGLISH, description);
        }

        final ServiceParameterType nodeType = propNode.getType();
        paramBuilder.setType(nodeType);

        // Only the inbound direction uses BOOLEAN or NUMBER for the transport side. Outbound
        // values, and any other inbound type, stay JSON.
        ServiceMappingElementType mappingType = ServiceMappingElementType.JSON;
        if (pMappingBuilder.equals(this.mInputMappingBuilder)) {
            if (nodeType.equals(ServiceParameterType.BOOLEAN)) {
                mappingType = ServiceMappingElementType.BOOLEAN;
            } else if (nodeType.equals(ServiceParameterType.DECIMAL) || nodeType.equals(ServiceParameterType.INTEGER) || nodeType.equals(ServiceParameterType.DOUBLE)
                    || nodeType.equals(ServiceParameterType.FLOAT)) {
                mappingType = ServiceMappingElementType.NUMBER;
            }
        }

        IServiceMappingElementBuilder mappingElem = null;
        // If there is a parent element, for example an inbound wrapper or an array mapping, the
        // value mapping is nested under it. Otherwise it becomes a top-level mapping.
        if (pMappingElem == null) {
            mappingElem = pMappingBuilder.newServiceMappingElementBuilder();
        } else {
            mappingElem = pMappingElem.newServiceMappingElementBuilder();
        }

        // With no explicit reference, the value is addressed by its full slash-joined name.
        if (pSourceRef == null) {
            pSourceRef = pFullName;
        }

        createNewServiceMapping(pSource, pSourceRef, mappingType, pFullName, pName, ServiceMappingElementType.STRING, pMappingBuilder, mappingElem);

        if (pMappingElem == null) {
            pMappingBuilder.addServiceMappingElement(mappingElem.getServiceMappingElement());
        } else {
            pMappingElem.addServiceMappingElement(mappingElem.getServiceMappingElement());
        }

        pBindingBuilder.addParameter(paramBuilder.getServiceParameter());

    }

    private void addArrayResponseObject(final ArrayProperty pArrayNode, final String pName, final String pRef, final IBaseServiceParameterBuilder pBindingBuilder,
            final IServiceMappingBuilder pMappingBuilder, final IServiceMappingElementBuilder pMappingElem, final boolean pIsRoot) throws ServiceException {
        final ServiceResponseModelProperty componentType = pArrayNode.getComponentType();

        // The array gets its own element, either nested in the parent element or top-level, so
        // that item mappings can hang below it.
        IServiceMappingElementBuilder mappingElem = null;
        if (pMappingElem == null) {
            mappingElem = pMappingBuilder.newServiceMappingElementBuilder();
        } else {
            mappingElem = pMappingElem.newServiceMappingElementBuilder();
        }

        if (componentType instanceof ObjectProperty) {
            final IServiceParameterBuilder param = pBindingBuilder.newParameterBuilder();

            String fullName = pName;
            // A root array has no name of its own, so the parameter is called "items". Its
            // transport reference stays null, and the array is taken from response-entity or from
            // the parent element instead.
            if (pName.isEmpty()) {
                fullName = "items";
            }

            param.setId(fullName);
            param.setName(Locale.ENGLISH, fullName);
            param.setType(ServiceParameterType.LIST);

            // Map the array itself
            createNewServiceMapping(pIsRoot ? "response-entity" : null, pName.isEmpty() ? null : pRef, ServiceMappingElementType.JSON, fullName, pName.isEmpty() ? null : fullName,
                    ServiceMappingElementType.STRING, pMappingBuilder, mappingElem);

            final String noName = "";
            // Item fields restart with an empty path and ref and are bound to the list parameter,
            // not to pBindingBuilder. Their ids and references are therefore relative to a single
            // array element, and they never name response-entity.
            addResponseObject((ObjectProperty) componentType, noName, noName, param, pMappingBuilder, mappingElem, false);

            // The array mapping is attached only after its item mappings were nested into it. In
            // the same way, the list parameter is added only after its children.
            if (pMappingElem == null) {
                pMappingBuilder.addServiceMappingElement(mappingElem.getServiceMappingElement());
            } else {
                pMappingElem.addServiceMappingElement(mappingElem.getServiceMappingElement());
            }

            pBindingBuilder.addParameter(param.getServiceParameter());

        } else if (componentType instanceof ArrayProperty) {
            // this is not supported at this moment
        } else if (componentType instanceof TypeProperty) {
            final IServiceParameterBuilder param = pBindingBuilder.newParameterBuilder();

            param.setId(pName);
            param.setName(Locale.ENGLISH, pName.replace("/", " / "));
            param.setType(ServiceParameterType.LIST);

            // Map the array itself
            createNewServiceMapping(pIsRoot ? "response-entity" : null, pRef, ServiceMappingElementType.JSON, pName, pName, ServiceMappingElementType.STRING, pMappingBuilder, mappingElem);

            // The reference "." addresses the array element itself. Each item is exposed as the
            // child parameter "item" of the list.
            addResponseValue((TypeProperty) componentType, "item", "item", param, pMappingBuilder, mappingElem, null, ".");

            if (pMappingElem == null) {
                pMappingBuilder.addServiceMappingElement(mappingElem.getServiceMappingElement());
            } else {
                pMappingElem.addServiceMappingElement(mappingElem.getServiceMappingElement());
            }

            pBindingBuilder.addParameter(param.getServiceParameter());
        }
    }

}
