package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for applicationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "applicationType", propOrder = {

})
public class ApplicationType {

    // Access type is FIELD, so JAXB reads and writes these fields directly and never calls the
    // accessors below. Logic added to a getter or setter is skipped during marshalling and
    // unmarshalling. The empty propOrder maps the children to an unordered group (xs:all), so
    // description, label and the rest may come in any order, each at most once.
    protected String description;
    // The required flag only shapes the schema. Unless the unmarshaller is given a schema to
    // validate against, a document without label still unmarshals and leaves this field null.
    @XmlElement(required = true)
    protected String label;
    // Optional element: null when absent, and a null field is left out entirely when marshalling.
    protected String notes;
    // This is a wrapper element; the binding list lives inside it. An absent bindings element
    // leaves this null even though it is required. An empty one gives a Bindings whose list is
    // only created on the first getBinding call.
    @XmlElement(required = true)
    protected Bindings bindings;
    // Optional wrapper: null means no dependencies element is written. A Bindings-style empty
    // wrapper is written as an empty element instead.
    protected Dependencies dependencies;
    // Optional wrapper: null when the events element is absent.
    protected Events events;
    // Optional wrapper: null when the files element is absent.
    protected Files files;
    // Required only in the schema. Without validation this can still be null after unmarshalling,
    // so callers must check before calling getService.
    @XmlElement(required = true)
    protected Services services;
    // Required only in the schema. Without validation this can still be null after unmarshalling.
    @XmlElement(required = true)
    protected Types types;
    // Required only in the schema. Ui holds the forms, so a null here means no form and no app
    // page can be reached.
    @XmlElement(required = true)
    protected Ui ui;
    // Plain element text stored as given. No rule in this class relates it to the theme
    // attributes.
    protected String customTheme;
    // Marshalling escapes markup characters in the text, so CSS containing characters such as < or
    // & round-trips unchanged.
    protected String customCssCode;
    // Optional. Null means no security element, which is different from a Security with no roles.
    protected Security security;
    // Named schema types, bound from their own classes, unlike the nested anonymous wrapper
    // classes below.
    protected ServiceMappingsType serviceMappings;
    protected ServiceDescriptionsType serviceDescriptions;
    protected RulesType rules;
    // Required only in the schema; may be null after unmarshalling without validation.
    @XmlElement(required = true)
    protected ComposeType compose;
    // Required only in the schema; may be null after unmarshalling without validation.
    @XmlElement(required = true)
    protected CompileType compile;
    // Plain text element with no parsing in this class.
    protected String design;
    // Required attributes are also only checked under schema validation. An absent orgId leaves
    // this null.
    @XmlAttribute(name = "orgId", required = true)
    protected String orgId;
    // No rule in this class ties baseUid to uid; they may be equal or differ.
    @XmlAttribute(name = "baseUid", required = true)
    protected String baseUid;
    // Required identifier attribute; stored as text, with no format check.
    @XmlAttribute(name = "uid", required = true)
    protected String uid;
    // Required attribute. It is independent of publishedName, and neither is derived from the
    // other.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Optional attribute: null when absent, and then not written on marshal.
    @XmlAttribute(name = "publishedName")
    protected String publishedName;
    // Free text: the field is a String, not an enumeration, so any value is accepted.
    @XmlAttribute(name = "status")
    protected String status;
    // The adapter collapses whitespace only on unmarshal: leading and trailing blanks are removed
    // and inner runs become one space, so " en-US\n" reads as "en-US". Values set through setLang
    // are marshalled exactly as given. The xs:language pattern is not checked here.
    @XmlAttribute(name = "lang")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "language")
    protected String lang;
    // No rule here ties theme to themeCustomFileName or themeCustomUrl. Any combination, including
    // all null, can be set.
    @XmlAttribute(name = "theme")
    protected String theme;
    @XmlAttribute(name = "themeCustomFileName")
    protected String themeCustomFileName;
    @XmlAttribute(name = "themeCustomUrl")
    protected String themeCustomUrl;
    // Required attribute kept as text. Nothing here parses or compares it as a number.
    @XmlAttribute(name = "version", required = true)
    protected String version;
    // Wrapper Boolean: null when the attribute is absent, which is distinct from false. Accepted
    // lexical forms are those of xs:boolean: true, false, 1 and 0.
    @XmlAttribute(name = "ftIndex")
    protected Boolean ftIndex;
    // defaultLaunch and defaultLaunchUid are independent. Nothing keeps them consistent with each
    // other or with any page or form.
    @XmlAttribute(name = "defaultLaunch")
    protected String defaultLaunch;
    @XmlAttribute(name = "defaultLaunchUid")
    protected String defaultLaunchUid;

    /**
     * Gets the value of the description property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the label property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the notes property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Sets the value of the notes property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setNotes(String value) {
        this.notes = value;
    }

    /**
     * Gets the value of the bindings property.
     *
     * @return possible object is
     *         {@link Bindings }
     */
    public Bindings getBindings() {
        // May return null even though the element is required, when the document lacked it and was
        // not validated.
        return bindings;
    }

    /**
     * Sets the value of the bindings property.
     *
     * @param value allowed object is
     *              {@link Bindings }
     */
    public void setBindings(Bindings value) {
        // Replaces the whole wrapper. A list obtained earlier through getBindings().getBinding()
        // still points into the old wrapper, so later changes to it no longer reach this object.
        this.bindings = value;
    }

    /**
     * Gets the value of the dependencies property.
     *
     * @return possible object is
     *         {@link Dependencies }
     */
    public Dependencies getDependencies() {
        return dependencies;
    }

    /**
     * Sets the value of the dependencies property.
     *
     * @param value allowed object is
     *              {@link Dependencies }
     */
    public void setDependencies(Dependencies value) {
        this.dependencies = value;
    }

    /**
     * Gets the value of the events property.
     *
     * @return possible object is
     *         {@link Events }
     */
    public Events getEvents() {
        return events;
    }

    /**
     * Sets the value of the events property.
     *
     * @param value allowed object is
     *              {@link Events }
     */
    public void setEvents(Events value) {
        this.events = value;
    }

    /**
     * Gets the value of the files property.
     *
     * @return possible object is
     *         {@link Files }
     */
    public Files getFiles() {
        return files;
    }

    /**
     * Sets the value of the files property.
     *
     * @param value allowed object is
     *              {@link Files }
     */
    public void setFiles(Files value) {
        this.files = value;
    }

    /**
     * Gets the value of the services property.
     *
     * @return possible object is
     *         {@link Services }
     */
    public Services getServices() {
        // May return null even though the element is required; check before calling getService.
        return services;
    }

    /**
     * Sets the value of the services property.
     *
     * @param value allowed object is
     *              {@link Services }
     */
    public void setServices(Services value) {
        // Replaces the wrapper. Lists fetched from the previous Services instance are detached
        // from this object.
        this.services = value;
    }

    /**
     * Gets the value of the types property.
     *
     * @return possible object is
     *         {@link Types }
     */
    public Types getTypes() {
        return types;
    }

    /**
     * Sets the value of the types property.
     *
     * @param value allowed object is
     *              {@link Types }
     */
    public void setTypes(Types value) {
        this.types = value;
    }

    /**
     * Gets the value of the ui property.
     *
     * @return possible object is
     *         {@link Ui }
     */
    public Ui getUi() {
        // May return null when the ui element was absent and the document was not validated.
        return ui;
    }

    /**
     * Sets the value of the ui property.
     *
     * @param value allowed object is
     *              {@link Ui }
     */
    public void setUi(Ui value) {
        // Replacing Ui detaches any form or appPage list obtained from the previous instance.
        this.ui = value;
    }

    /**
     * Gets the value of the customTheme property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getCustomTheme() {
        return customTheme;
    }

    /**
     * Sets the value of the customTheme property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCustomTheme(String value) {
        this.customTheme = value;
    }

    /**
     * Gets the value of the customCssCode property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getCustomCssCode() {
        return customCssCode;
    }

    /**
     * Sets the value of the customCssCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCustomCssCode(String value) {
        this.customCssCode = value;
    }

    /**
     * Gets the value of the security property.
     *
     * @return possible object is
     *         {@link Security }
     */
    public Security getSecurity() {
        // Null when no security element was present. Callers must handle that before reading
        // roles.
        return security;
    }

    /**
     * Sets the value of the security property.
     *
     * @param value allowed object is
     *              {@link Security }
     */
    public void setSecurity(Security value) {
        this.security = value;
    }

    /**
     * Gets the value of the serviceMappings property.
     *
     * @return possible object is
     *         {@link ServiceMappingsType }
     */
    public ServiceMappingsType getServiceMappings() {
        return serviceMappings;
    }

    /**
     * Sets the value of the serviceMappings property.
     *
     * @param value allowed object is
     *              {@link ServiceMappingsType }
     */
    public void setServiceMappings(ServiceMappingsType value) {
        this.serviceMappings = value;
    }

    /**
     * Gets the value of the serviceDescriptions property.
     *
     * @return possible object is
     *         {@link ServiceDescriptionsType }
     */
    public ServiceDescriptionsType getServiceDescriptions() {
        return serviceDescriptions;
    }

    /**
     * Sets the value of the serviceDescriptions property.
     *
     * @param value allowed object is
     *              {@link ServiceDescriptionsType }
     */
    public void setServiceDescriptions(ServiceDescriptionsType value) {
        this.serviceDescriptions = value;
    }

    /**
     * Gets the value of the rules property.
     *
     * @return possible object is
     *         {@link RulesType }
     */
    public RulesType getRules() {
        return rules;
    }

    /**
     * Sets the value of the rules property.
     *
     * @param value allowed object is
     *              {@link RulesType }
     */
    public void setRules(RulesType value) {
        this.rules = value;
    }

    /**
     * Gets the value of the compose property.
     *
     * @return possible object is
     *         {@link ComposeType }
     */
    public ComposeType getCompose() {
        return compose;
    }

    /**
     * Sets the value of the compose property.
     *
     * @param value allowed object is
     *              {@link ComposeType }
     */
    public void setCompose(ComposeType value) {
        this.compose = value;
    }

    /**
     * Gets the value of the compile property.
     *
     * @return possible object is
     *         {@link CompileType }
     */
    public CompileType getCompile() {
        return compile;
    }

    /**
     * Sets the value of the compile property.
     *
     * @param value allowed object is
     *              {@link CompileType }
     */
    public void setCompile(CompileType value) {
        this.compile = value;
    }

    /**
     * Gets the value of the design property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getDesign() {
        return design;
    }

    /**
     * Sets the value of the design property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDesign(String value) {
        this.design = value;
    }

    /**
     * Gets the value of the orgId property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getOrgId() {
        return orgId;
    }

    /**
     * Sets the value of the orgId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setOrgId(String value) {
        this.orgId = value;
    }

    /**
     * Gets the value of the baseUid property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getBaseUid() {
        return baseUid;
    }

    /**
     * Sets the value of the baseUid property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setBaseUid(String value) {
        this.baseUid = value;
    }

    /**
     * Gets the value of the uid property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getUid() {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setUid(String value) {
        this.uid = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the publishedName property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getPublishedName() {
        return publishedName;
    }

    /**
     * Sets the value of the publishedName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPublishedName(String value) {
        this.publishedName = value;
    }

    /**
     * Gets the value of the status property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * Gets the value of the lang property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getLang() {
        return lang;
    }

    /**
     * Sets the value of the lang property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLang(String value) {
        this.lang = value;
    }

    /**
     * Gets the value of the theme property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getTheme() {
        return theme;
    }

    /**
     * Sets the value of the theme property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTheme(String value) {
        this.theme = value;
    }

    /**
     * Gets the value of the themeCustomFileName property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getThemeCustomFileName() {
        return themeCustomFileName;
    }

    /**
     * Sets the value of the themeCustomFileName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setThemeCustomFileName(String value) {
        this.themeCustomFileName = value;
    }

    /**
     * Gets the value of the themeCustomUrl property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getThemeCustomUrl() {
        return themeCustomUrl;
    }

    /**
     * Sets the value of the themeCustomUrl property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setThemeCustomUrl(String value) {
        this.themeCustomUrl = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the ftIndex property.
     *
     * @return possible object is
     *         {@link Boolean }
     */
    public Boolean isFtIndex() {
        // May return null, so unboxing it directly, as in if (isFtIndex()), throws
        // NullPointerException when the attribute was absent. JavaBeans introspection only treats
        // an "is" prefix as a getter for primitive boolean, so tools relying on it do not see this
        // as a property.
        return ftIndex;
    }

    /**
     * Sets the value of the ftIndex property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setFtIndex(Boolean value) {
        // Passing null removes the attribute on the next marshal.
        this.ftIndex = value;
    }

    /**
     * Gets the value of the defaultLaunch property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getDefaultLaunch() {
        return defaultLaunch;
    }

    /**
     * Sets the value of the defaultLaunch property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDefaultLaunch(String value) {
        this.defaultLaunch = value;
    }

    /**
     * Gets the value of the defaultLaunchUid property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getDefaultLaunchUid() {
        return defaultLaunchUid;
    }

    /**
     * Sets the value of the defaultLaunchUid property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDefaultLaunchUid(String value) {
        this.defaultLaunchUid = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "binding"
    })
    public static class Bindings {

        // Each item marshals as a repeated binding element directly inside the bindings element.
        // The required flag marks the element mandatory in the schema, but an empty list is not
        // rejected here.
        @XmlElement(required = true)
        protected List<BindingType> binding;

        /**
         * Gets the value of the binding property.
         * <p>
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the binding property.
         * <p>
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getBinding().add(newItem);
         * </pre>
         * <p>
         * <p>
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link BindingType }
         */
        public List<BindingType> getBinding() {
            // Lazy creation: the field stays null until the first call. An untouched wrapper and
            // one whose list was fetched but left empty both marshal with no binding children.
            if (binding == null) {
                binding = new ArrayList<BindingType>();
            }
            // Returns the field itself, not a copy, so adds, removes and clears made through it
            // change what is marshalled. The null check and the assignment are not atomic, so
            // callers sharing an instance across threads must synchronize externally.
            return this.binding;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "dependency"
    })
    public static class Dependencies {

        // Optional repeated element. An empty dependencies element unmarshals to a wrapper whose
        // list stays null until getDependency is called.
        protected List<DependencyType> dependency;

        /**
         * Gets the value of the dependency property.
         * <p>
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the dependency property.
         * <p>
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getDependency().add(newItem);
         * </pre>
         * <p>
         * <p>
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link DependencyType }
         */
        public List<DependencyType> getDependency() {
            // Lazy creation means the list only exists after the first call. Checking the field
            // directly instead of using this getter would see null.
            if (dependency == null) {
                dependency = new ArrayList<DependencyType>();
            }
            // Live list: changes made through it are what gets marshalled.
            return this.dependency;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "event"
    })
    public static class Events {

        // Optional repeated element, written as sibling event elements inside the events wrapper.
        protected List<EventType> event;

        /**
         * Gets the value of the event property.
         * <p>
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the event property.
         * <p>
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getEvent().add(newItem);
         * </pre>
         * <p>
         * <p>
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link EventType }
         */
        public List<EventType> getEvent() {
            // Created on first access; an absent list and an empty list marshal identically.
            if (event == null) {
                event = new ArrayList<EventType>();
            }
            return this.event;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "file"
    })
    public static class Files {

        // Optional repeated element, written as sibling file elements inside the files wrapper.
        protected List<FileType> file;

        /**
         * Gets the value of the file property.
         * <p>
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the file property.
         * <p>
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getFile().add(newItem);
         * </pre>
         * <p>
         * <p>
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link FileType }
         */
        public List<FileType> getFile() {
            // Created on first access; an absent list and an empty list marshal identically.
            if (file == null) {
                file = new ArrayList<FileType>();
            }
            return this.file;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "roles",
            "stateSecurity",
            "appPageSecurity"
    })
    public static class Security {

        // propOrder fixes the output order: roles first, then every stateSecurity element, then
        // every appPageSecurity element. roles is a single wrapper, while the two lists repeat
        // directly under security with no wrapper of their own.
        @XmlElement(required = true)
        protected Roles roles;
        // Each entry marshals as its own stateSecurity element. The list may be empty, giving
        // none.
        protected List<StateSecurity> stateSecurity;
        // Each entry marshals as its own appPageSecurity element, after all stateSecurity
        // elements.
        protected List<AppPageSecurity> appPageSecurity;

        /**
         * Gets the value of the roles property.
         *
         * @return possible object is
         *         {@link Roles }
         */
        public Roles getRoles() {
            // May be null when the roles element was absent and not validated.
            return roles;
        }

        /**
         * Sets the value of the roles property.
         *
         * @param value allowed object is
         *              {@link Roles }
         */
        public void setRoles(Roles value) {
            this.roles = value;
        }

        /**
         * Gets the value of the stateSecurity property.
         * <p>
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the stateSecurity property.
         * <p>
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getStateSecurity().add(newItem);
         * </pre>
         * <p>
         * <p>
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link StateSecurity }
         */
        public List<StateSecurity> getStateSecurity() {
            // Created on first access. The returned list is live, so entries added to it are
            // marshalled.
            if (stateSecurity == null) {
                stateSecurity = new ArrayList<StateSecurity>();
            }
            return this.stateSecurity;
        }

        /**
         * Gets the value of the appPageSecurity property.
         * <p>
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the appPageSecurity property.
         * <p>
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAppPageSecurity().add(newItem);
         * </pre>
         * <p>
         * <p>
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link AppPageSecurity }
         */
        public List<AppPageSecurity> getAppPageSecurity() {
            // Created on first access. The returned list is live, so entries added to it are
            // marshalled.
            if (appPageSecurity == null) {
                appPageSecurity = new ArrayList<AppPageSecurity>();
            }
            return this.appPageSecurity;
        }


        /**
         * <p>Java class for anonymous complex type.
         * <p>
         * <p>The following schema fragment specifies the expected content contained within this class.
         * <p>
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="pagePermission" maxOccurs="unbounded" minOccurs="0">
         *           &lt;complexType>
         *             &lt;complexContent>
         *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *                 &lt;attribute name="role" type="{http://www.w3.org/2001/XMLSchema}string" />
         *                 &lt;attribute name="allowDisplay" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *               &lt;/restriction>
         *             &lt;/complexContent>
         *           &lt;/complexType>
         *         &lt;/element>
         *       &lt;/sequence>
         *       &lt;attribute name="appPageUid" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "pagePermission"
        })
        public static class AppPageSecurity {

            // Zero or more pagePermission children, per the schema fragment above. Nothing here
            // prevents two entries for the same role.
            protected List<PagePermission> pagePermission;
            // Optional attribute. Nothing checks that it matches the uid of any app page.
            @XmlAttribute(name = "appPageUid")
            protected String appPageUid;

            /**
             * Gets the value of the pagePermission property.
             * <p>
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the pagePermission property.
             * <p>
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getPagePermission().add(newItem);
             * </pre>
             * <p>
             * <p>
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link PagePermission }
             */
            public List<PagePermission> getPagePermission() {
                // Created on first access; returns the live list rather than a copy.
                if (pagePermission == null) {
                    pagePermission = new ArrayList<PagePermission>();
                }
                return this.pagePermission;
            }

            /**
             * Gets the value of the appPageUid property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getAppPageUid() {
                return appPageUid;
            }

            /**
             * Sets the value of the appPageUid property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setAppPageUid(String value) {
                this.appPageUid = value;
            }


            /**
             * <p>Java class for anonymous complex type.
             * <p>
             * <p>The following schema fragment specifies the expected content contained within this class.
             * <p>
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;attribute name="role" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="allowDisplay" type="{http://www.w3.org/2001/XMLSchema}boolean" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class PagePermission {

                /**
                 * Attributes only: a pagePermission element has no child content.
                 */
                @XmlAttribute(name = "role")
                protected String role;
                /**
                 * Wrapper Boolean: null when allowDisplay is absent, which callers must treat
                 * separately from false.
                 */
                @XmlAttribute(name = "allowDisplay")
                protected Boolean allowDisplay;

                /**
                 * Gets the value of the role property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getRole() {
                    return role;
                }

                /**
                 * Sets the value of the role property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setRole(String value) {
                    this.role = value;
                }

                /**
                 * Gets the value of the allowDisplay property.
                 *
                 * @return possible object is
                 *         {@link Boolean }
                 */
                public Boolean isAllowDisplay() {
                    // May return null; unboxing it without a check throws NullPointerException.
                    return allowDisplay;
                }

                /**
                 * Sets the value of the allowDisplay property.
                 *
                 * @param value allowed object is
                 *              {@link Boolean }
                 */
                public void setAllowDisplay(Boolean value) {
                    this.allowDisplay = value;
                }

            }

        }


        /**
         * <p>Java class for anonymous complex type.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "role"
        })
        public static class Roles {

            // Each entry marshals as a repeated role element inside the roles wrapper. It is
            // mandatory in the schema, but an empty list is not rejected here.
            @XmlElement(required = true)
            protected List<RoleType> role;

            /**
             * Gets the value of the role property.
             * <p>
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the role property.
             * <p>
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getRole().add(newItem);
             * </pre>
             * <p>
             * <p>
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link RoleType }
             */
            public List<RoleType> getRole() {
                // Created on first access; returns the live list rather than a copy.
                if (role == null) {
                    role = new ArrayList<RoleType>();
                }
                return this.role;
            }

        }


        /**
         * <p>Java class for anonymous complex type.
         * <p>
         * <p>The following schema fragment specifies the expected content contained within this class.
         * <p>
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="permission" maxOccurs="unbounded" minOccurs="0">
         *           &lt;complexType>
         *             &lt;complexContent>
         *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *                 &lt;attribute name="role" type="{http://www.w3.org/2001/XMLSchema}string" />
         *                 &lt;attribute name="allowCreate" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *                 &lt;attribute name="allowRead" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *                 &lt;attribute name="allowUpdate" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *                 &lt;attribute name="allowDelete" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *                 &lt;attribute name="allowLimitedRead" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *               &lt;/restriction>
         *             &lt;/complexContent>
         *           &lt;/complexType>
         *         &lt;/element>
         *       &lt;/sequence>
         *       &lt;attribute name="state" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="anonSubmit" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "permission"
        })
        public static class StateSecurity {

            // Zero or more permission children per the schema fragment. Duplicate roles are not
            // merged or rejected.
            protected List<Permission> permission;
            // Optional free-text attribute; not checked against any defined state.
            @XmlAttribute(name = "state")
            protected String state;
            // Wrapper Boolean: null when absent, distinct from anonSubmit="false".
            @XmlAttribute(name = "anonSubmit")
            protected Boolean anonSubmit;

            /**
             * Gets the value of the permission property.
             * <p>
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the permission property.
             * <p>
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getPermission().add(newItem);
             * </pre>
             * <p>
             * <p>
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Permission }
             */
            public List<Permission> getPermission() {
                // Created on first access; returns the live list rather than a copy.
                if (permission == null) {
                    permission = new ArrayList<Permission>();
                }
                return this.permission;
            }

            /**
             * Gets the value of the state property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getState() {
                return state;
            }

            /**
             * Sets the value of the state property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setState(String value) {
                this.state = value;
            }

            /**
             * Gets the value of the anonSubmit property.
             *
             * @return possible object is
             *         {@link Boolean }
             */
            public Boolean isAnonSubmit() {
                // May return null; check before unboxing.
                return anonSubmit;
            }

            /**
             * Sets the value of the anonSubmit property.
             *
             * @param value allowed object is
             *              {@link Boolean }
             */
            public void setAnonSubmit(Boolean value) {
                this.anonSubmit = value;
            }


            /**
             * <p>Java class for anonymous complex type.
             * <p>
             * <p>The following schema fragment specifies the expected content contained within this class.
             * <p>
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;attribute name="role" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="allowCreate" type="{http://www.w3.org/2001/XMLSchema}boolean" />
             *       &lt;attribute name="allowRead" type="{http://www.w3.org/2001/XMLSchema}boolean" />
             *       &lt;attribute name="allowUpdate" type="{http://www.w3.org/2001/XMLSchema}boolean" />
             *       &lt;attribute name="allowDelete" type="{http://www.w3.org/2001/XMLSchema}boolean" />
             *       &lt;attribute name="allowLimitedRead" type="{http://www.w3.org/2001/XMLSchema}boolean" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Permission {

                /**
                 * Each flag below is an independent wrapper Boolean. None is derived from another,
                 * so allowRead false with allowLimitedRead true can be stored, and every flag is
                 * null when its attribute is absent.
                 */
                @XmlAttribute(name = "role")
                protected String role;
                @XmlAttribute(name = "allowCreate")
                protected Boolean allowCreate;
                @XmlAttribute(name = "allowRead")
                protected Boolean allowRead;
                @XmlAttribute(name = "allowUpdate")
                protected Boolean allowUpdate;
                @XmlAttribute(name = "allowDelete")
                protected Boolean allowDelete;
                @XmlAttribute(name = "allowLimitedRead")
                protected Boolean allowLimitedRead;

                /**
                 * Gets the value of the role property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getRole() {
                    return role;
                }

                /**
                 * Sets the value of the role property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setRole(String value) {
                    this.role = value;
                }

                /**
                 * Gets the value of the allowCreate property.
                 *
                 * @return possible object is
                 *         {@link Boolean }
                 */
                public Boolean isAllowCreate() {
                    // May return null when allowCreate was absent; unboxing it directly throws
                    // NullPointerException.
                    return allowCreate;
                }

                /**
                 * Sets the value of the allowCreate property.
                 *
                 * @param value allowed object is
                 *              {@link Boolean }
                 */
                public void setAllowCreate(Boolean value) {
                    this.allowCreate = value;
                }

                /**
                 * Gets the value of the allowRead property.
                 *
                 * @return possible object is
                 *         {@link Boolean }
                 */
                public Boolean isAllowRead() {
                    // May return null when allowRead was absent.
                    return allowRead;
                }

                /**
                 * Sets the value of the allowRead property.
                 *
                 * @param value allowed object is
                 *              {@link Boolean }
                 */
                public void setAllowRead(Boolean value) {
                    this.allowRead = value;
                }

                /**
                 * Gets the value of the allowUpdate property.
                 *
                 * @return possible object is
                 *         {@link Boolean }
                 */
                public Boolean isAllowUpdate() {
                    // May return null when allowUpdate was absent.
                    return allowUpdate;
                }

                /**
                 * Sets the value of the allowUpdate property.
                 *
                 * @param value allowed object is
                 *              {@link Boolean }
                 */
                public void setAllowUpdate(Boolean value) {
                    this.allowUpdate = value;
                }

                /**
                 * Gets the value of the allowDelete property.
                 *
                 * @return possible object is
                 *         {@link Boolean }
                 */
                public Boolean isAllowDelete() {
                    // May return null when allowDelete was absent.
                    return allowDelete;
                }

                /**
                 * Sets the value of the allowDelete property.
                 *
                 * @param value allowed object is
                 *              {@link Boolean }
                 */
                public void setAllowDelete(Boolean value) {
                    this.allowDelete = value;
                }

                /**
                 * Gets the value of the allowLimitedRead property.
                 *
                 * @return possible object is
                 *         {@link Boolean }
                 */
                public Boolean isAllowLimitedRead() {
                    // May return null when allowLimitedRead was absent.
                    return allowLimitedRead;
                }

                /**
                 * Sets the value of the allowLimitedRead property.
                 *
                 * @param value allowed object is
                 *              {@link Boolean }
                 */
                public void setAllowLimitedRead(Boolean value) {
                    this.allowLimitedRead = value;
                }

            }

        }

    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "service"
    })
    public static class Services {

        // Repeated service elements inside the services wrapper. They are mandatory in the schema,
        // but an empty list is accepted here.
        @XmlElement(required = true)
        protected List<ServiceType> service;

        /**
         * Gets the value of the service property.
         * <p>
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the service property.
         * <p>
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getService().add(newItem);
         * </pre>
         * <p>
         * <p>
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link ServiceType }
         */
        public List<ServiceType> getService() {
            // Created on first access; returns the live list rather than a copy.
            if (service == null) {
                service = new ArrayList<ServiceType>();
            }
            return this.service;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "type"
    })
    public static class Types {

        // Repeated type elements inside the types wrapper. They are mandatory in the schema, but
        // an empty list is accepted here.
        @XmlElement(required = true)
        protected List<TypeType> type;

        /**
         * Gets the value of the type property.
         * <p>
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the type property.
         * <p>
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getType().add(newItem);
         * </pre>
         * <p>
         * <p>
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link TypeType }
         */
        public List<TypeType> getType() {
            // Created on first access; returns the live list rather than a copy.
            if (type == null) {
                type = new ArrayList<TypeType>();
            }
            return this.type;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "form",
            "appPage"
    })
    public static class Ui {

        // propOrder writes every form element before any appPage element. Forms are mandatory in
        // the schema, while app pages are optional.
        @XmlElement(required = true)
        protected List<FormType> form;
        // Optional repeated element; it may stay null until getAppPage is called.
        protected List<AppPageType> appPage;

        /**
         * Gets the value of the form property.
         * <p>
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the form property.
         * <p>
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getForm().add(newItem);
         * </pre>
         * <p>
         * <p>
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link FormType }
         */
        public List<FormType> getForm() {
            // Created on first access; returns the live list rather than a copy.
            if (form == null) {
                form = new ArrayList<FormType>();
            }
            return this.form;
        }

        /**
         * Gets the value of the appPage property.
         * <p>
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the appPage property.
         * <p>
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAppPage().add(newItem);
         * </pre>
         * <p>
         * <p>
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link AppPageType }
         */
        public List<AppPageType> getAppPage() {
            // Created on first access; returns the live list rather than a copy.
            if (appPage == null) {
                appPage = new ArrayList<AppPageType>();
            }
            return this.appPage;
        }

    }

}
