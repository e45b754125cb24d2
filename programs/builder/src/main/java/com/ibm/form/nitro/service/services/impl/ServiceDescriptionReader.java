/*
 * Turns an XML service description, or a standalone service mapping, into objects assembled
 * through the builder interfaces; the XML is read from the Reader given at construction. read()
 * and readServiceMapping() parse the whole stream into a DOM, then walk element children
 * recursively. Each parse method hands one element's content to the builder for that level; the
 * caller then asks that builder for the finished object and attaches it to the parent builder. Any
 * child element whose tag is not expected at its level stops parsing with a ServiceException
 * naming the child and parent tags. Name and description elements that carry a "key" attribute
 * take their text from the resource bundles that the constructor loads into mBundles, which every
 * parse shares.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.services.IServiceBinding;
import com.ibm.form.nitro.service.services.IServiceBindingBuilder;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfigurationBuilder;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilder;
import com.ibm.form.nitro.service.services.IServiceMapping;
import com.ibm.form.nitro.service.services.IServiceMappingBuilder;
import com.ibm.form.nitro.service.services.IServiceMappingElement;
import com.ibm.form.nitro.service.services.IServiceMappingElementBuilder;
import com.ibm.form.nitro.service.services.IServiceMappingReference;
import com.ibm.form.nitro.service.services.IServiceMappingScheme;
import com.ibm.form.nitro.service.services.IServiceParameterBuilder;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;
import com.ibm.form.nitro.service.services.ServiceParameterType;
import com.ibm.form.nitro.service.services.impl.mapping.ServiceMappingReferenceImpl;
import com.ibm.form.nitro.service.services.impl.mapping.ServiceMappingSchemeImpl;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.nitro.service.xml.XMLUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ServiceDescriptionReader
{
    /**
     * Used only for debug messages when a properties resource or bundle cannot be found.
     */
    private static final Log sLog = LogFactory.getLog(ServiceDescriptionReader.class);
    
    /**
     * Both read methods parse from this reader, and neither of them resets it.
     */
    private Reader mDelegate;
    /**
     * Maps each requested locale to its bundle, with the root-locale bundle stored under the null
     * key, which HashMap allows. The keyed name and description parsers copy one value per map key
     * into their builders.
     */
    private Map<Locale, ResourceBundle> mBundles;
    
    /**
     * Loads properties-based bundles as UTF-8 text instead of leaving the decoding to the standard
     * control. As an inner class it can only be created with an enclosing reader, as the second
     * constructor does.
     */
    private class BetterBundleControl extends ResourceBundle.Control
    {
        @Override
        public ResourceBundle newBundle(String pBaseName, Locale pLocale, 
                                        String pFormat, ClassLoader pLoader,
                                        boolean pReload)
                                        throws IllegalAccessException, 
                                               InstantiationException, IOException
        {
            ResourceBundle betterBundle = null;
            
            // The standard lookup runs first and decides whether a bundle exists for this name,
            // locale and format; only when it finds one is the same resource opened again below.
            ResourceBundle superBundle =
                super.newBundle(pBaseName, pLocale, pFormat, pLoader, pReload);
            
            // Class-based bundles (format "java.class") and lookups that found nothing go straight
            // to the fallback at the end.
            if (superBundle != null && pFormat.equals("java.properties"))
            {
                // For base "a.b.Msgs" and locale fr_CA this gives "a.b.Msgs_fr_CA", and the
                // resource path becomes "a/b/Msgs_fr_CA.properties".
                String bundleName = toBundleName(pBaseName, pLocale);
                String resourcePath = toResourceName(bundleName, "properties");
                
                InputStream is = pLoader.getResourceAsStream(resourcePath);
                if (is != null) 
                {
                    Reader r = null;
                    try 
                    {
                        // Closing this reader in the finally block also closes the stream opened
                        // above.
                        r = new InputStreamReader(is, "UTF-8");
                        ResourceBundle bundle = new PropertyResourceBundle(r);
                        betterBundle = bundle;
                    }
                    catch (IOException ex) 
                    {
                        // A read or close failure is rethrown wrapped, rather than quietly
                        // replaced by the bundle that the standard lookup produced.
                        throw new ServicesPlatformException(ex);
                    } 
                    finally 
                    {
                        try 
                        {
                            if (r != null) 
                            {
                                r.close();
                            }
                        } 
                        catch (IOException ex) 
                        {
                            throw new ServicesPlatformException(ex);
                        }
                    }
                }
                else
                {
                    // Reached when the standard lookup built a bundle but this stream could not be
                    // opened; that bundle is then kept.
                    sLog.debug("resource bundle not found: "+resourcePath);
                }
            }
            
            // Covers the class format and the case where the resource stream could not be opened.
            if (betterBundle == null && superBundle != null)
            {
                betterBundle = superBundle;
            }
            
            // Null here tells ResourceBundle that this candidate locale and format have no bundle,
            // so it goes on to the next candidate.
            return (betterBundle);
        }
    }
    
    /**
     * With this constructor mBundles stays empty. An element with a "key" attribute then stores
     * nothing for that name or description, apart from the text pre-loaded under the null locale.
     */
    public ServiceDescriptionReader(Reader pReader)
    {
        mDelegate = pReader;
        mBundles = new HashMap<Locale, ResourceBundle>();
    }
    
    // Use a ResourceBundle Control implementation that
    // reads the properties files as UTF-8.
    public ServiceDescriptionReader(Reader pReader, String pBaseName, 
                                    ClassLoader pClassLoader, 
                                    Locale[] pLocales)
    {
        mDelegate = pReader;
        mBundles = new HashMap<Locale, ResourceBundle>(pLocales.length);
        
        // One control instance serves every lookup below; it has no fields of its own.
        ResourceBundle.Control bundleControl = new BetterBundleControl();
        
        // Load the default bundle
        try
        {
            // new Locale("") is the root locale, so this asks for the base properties file with no
            // locale suffix. Storing it under the null key is what lets the keyed parsers
            // overwrite their pre-loaded null-locale text with bundle text.
            mBundles.put(null, ResourceBundle.getBundle(pBaseName, 
                new Locale(""), pClassLoader, bundleControl));
        }
        catch (MissingResourceException e)
        {
            // A missing default bundle is not an error: the null key is simply absent, and keyed
            // elements keep their own text for the null locale.
            sLog.debug(MessageFormat.format("Failed to find default resource bundle for {0}.  Message: {1}",
                pBaseName, e.getMessage()));
        }
        
        // Load the locale specific bundle
        for (Locale locale : pLocales)
        {
            try
            {
                // getBundle falls back through parent bundles, so a locale with no file of its own
                // can still receive one. For example, fr_CA with only a fr file gets the fr
                // bundle, with the base file as its parent.
                ResourceBundle bundle = 
                    ResourceBundle.getBundle(pBaseName, locale, 
                                             pClassLoader, bundleControl);
                // A locale listed twice overwrites its earlier entry.
                mBundles.put(locale, bundle);
            }
            catch (MissingResourceException e)
            {
                // Only logged; that locale then gets no translated names or descriptions.
                sLog.debug(MessageFormat.format("Failed to find resource bundle {0} for locale {1} .  Message: {2}",
                    pBaseName, locale, e.getMessage()));
            }
        }
    }
    
    public ServiceDescriptionReader(Reader pReader, String pBaseName,
                                    Class pClassLoader, Locale[] pLocales)
    {
        // Looks bundles up through the class loader that loaded the given class.
        this(pReader, pBaseName, pClassLoader.getClassLoader(), pLocales);
    }
    
    /**
     * Parses the whole document and feeds the root element's children to the description builder;
     * unlike readServiceMapping, it does not check the root element's tag name.
     */
    public IServiceDescription read() 
        throws ServiceException 
    {
        Document document;
        try
        {
            document = XMLUtils.parseDocument(new InputSource(mDelegate));
        }
        catch (ServicesPlatformException ex)
        {
            // A parse failure reported as ServicesPlatformException reaches callers as a
            // ServiceException.
            throw new ServiceException(ex);
        }
        
        IServiceDescriptionBuilder builder = new ServiceDescriptionBuilderImpl();
        // Building happens in one pass; the description is requested from the builder only after
        // every child element has been handled.
        parseServiceDescription(builder, document.getDocumentElement());
        IServiceDescription description = builder.getServiceDescription();
        return (description);
    }
    
    /**
     * Reads a document whose root is a serviceMapping element and returns the mapping built from
     * it, or null when the root has any other tag.
     */
    public IServiceMapping readServiceMapping() 
        throws ServiceException 
    {
        Document document;
        try
        {
            document = XMLUtils.parseDocument(new InputSource(mDelegate));
        }
        catch (ServicesPlatformException ex)
        {
            throw new ServiceException(ex);
        }
        
        IServiceMappingBuilder builder = new ServiceMappingBuilderImpl();
        
        // Returns null instead of throwing, so callers must handle a null mapping as well as a
        // ServiceException from a parse failure.
        if (document.getDocumentElement() == null)
            return null;
        
        if (!"serviceMapping".equals(document.getDocumentElement().getTagName()))
            return null;
        
        // The root here is the serviceMapping element itself, so namespace declarations are
        // gathered from it alone, since it has no element ancestors.
        parseServiceMapping(builder, document.getDocumentElement());
        IServiceMapping description = builder.getServiceMapping();
        return (description);
    }
    
    //
    // Service Description Parsing
    //
    
    private void parseServiceDescription(IServiceDescriptionBuilder pBuilder,
                                         Element pElement)
        throws ServiceException
    {
        // Only element children are dispatched; text, whitespace and comments between them are
        // skipped. Recognised tags are handled in document order, so a tag repeated at this level
        // is passed to the builder again each time it appears.
        for (Node child = pElement.getFirstChild(); 
             child != null; 
             child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element) child;
                
                if ("id".equals(element.getTagName()))
                {
                    parseId(pBuilder, element);
                }
                else if ("defaultLocale".equals(element.getTagName()))
                {
                    parseDefaultLocale(pBuilder, element);
                }
                else if ("transportId".equals(element.getTagName()))
                {
                    parseTransportId(pBuilder, element);
                }
                else if ("name".equals(element.getTagName()))
                {
                    parseName(pBuilder, element);
                }
                else if ("description".equals(element.getTagName()))
                {
                    parseDescription(pBuilder, element);
                }
                else if ("credentials".equals(element.getTagName()))
                {
                    parseCredentialsConfiguration(pBuilder, element);
                }
                else if ("inbound".equals(element.getTagName()) ||
                         "outbound".equals(element.getTagName()))
                {
                    // Both binding directions share one parser, which decides later from the tag
                    // name which builder setter receives the result.
                    parseBindings(pBuilder, element);
                }
                else
                {
                    // Any other tag aborts the whole read; the message names the unexpected tag
                    // and its parent.
                    throw new ServiceException(MessageFormat.format(
                        Messages.ServiceDescriptionReaderImpl_CLFNI1760E_UnexpectedElement.toString(),
                        element.getTagName(), pElement.getTagName()));
                }
            }
        }
    }
    
    private void parseId(IServiceDescriptionBuilder pBuilder,
                         Element pElement)
        throws ServiceException
    {
        // getTextContent joins all descendant text without trimming, so "<id> a </id>" yields " a
        // " with its spaces.
        String id = pElement.getTextContent();
        pBuilder.setId(id);
    }
    
    /**
     * Turns "en", "en_US", "en-US" or "ja_JP_JP" into a Locale by splitting on either separator.
     * Null or empty input yields null, which callers pass on to the builder as the null locale.
     */
    private Locale parseLocale(String localeString) throws ServiceException
    {
        if (null != localeString && !"".equals(localeString))
        {
            // split drops trailing empty strings, so "en-" gives one part, while "-US" gives ["",
            // "US"] and a Locale with no language.
            String[] parts = localeString.replaceAll("_", "-").split("-");
            Locale locale;
            switch(parts.length)
            {
                case 1:
                    locale = new Locale(parts[0]);
                    break;
                case 2:
                    locale = new Locale(parts[0], parts[1]); 
                    break;
                // Three parts fill language, country and variant in that order. "zh-Hant-TW"
                // becomes language "zh", country "HANT" and variant "TW", since Locale upper-cases
                // the country.
                case 3:
                    locale = new Locale(parts[0], parts[1], parts[2]);
                    break;
                // Four or more parts fail with a ServiceException that carries no message.
                default : 
                    throw new ServiceException();              
            }     
            return locale;    
        }      
        return null;
    }
    
    /**
     * The element text is not trimmed, so " en " becomes a language with spaces in it; an empty
     * element sets a null default locale.
     */
    private void parseDefaultLocale(IServiceDescriptionBuilder pBuilder,
                                    Element pElement)
        throws ServiceException
    {
        String localeString = pElement.getTextContent();
        Locale locale = parseLocale(localeString);
        pBuilder.setDefaultLocale(locale);
    }
    
    private void parseTransportId(IServiceDescriptionBuilder pBuilder,
                                  Element pElement)
        throws ServiceException
    {
        String transportId = pElement.getTextContent();
        pBuilder.setTransportId(transportId);
    }
    
    /**
     * Stores a service name either for the locale in xml:lang or, when "key" is set, for every
     * locale in mBundles.
     */
    private void parseName(IServiceDescriptionBuilder pBuilder,
                           Element pElement)
        throws ServiceException
    {
        // getAttribute returns an empty string for a missing attribute, which parseLocale maps to
        // null, so an untagged name is stored under the null locale.
        String localeString = pElement.getAttribute("xml:lang");
        Locale locale = parseLocale(localeString);
        
        String name = pElement.getTextContent();
        
        String key = pElement.getAttribute("key");
        // When "key" is set, xml:lang is ignored here. As in the other name and description
        // parsers, the element text is stored first under the null locale, and a loaded default
        // bundle then replaces it.
        if (!"".equals(key))
        {
            // pre-load the name with the text contents that was defined
            pBuilder.setName(null, name);
            // Load the locale specific bundle
            for (Map.Entry<Locale, ResourceBundle> entry : mBundles.entrySet())
            {
                // getString searches the bundle and its parents. A key found in none of them
                // throws MissingResourceException, which is not caught here and ends the read.
                pBuilder.setName(entry.getKey(), 
                                 entry.getValue().getString(key)); 
            }
        }
        else
        {
            // Just the value specified
            pBuilder.setName(locale, name);
        }
    }
    
    /**
     * Same steps as parseName, applied to the description text.
     */
    private void parseDescription(IServiceDescriptionBuilder pBuilder,
                                  Element pElement)
        throws ServiceException
    {
        String localeString = pElement.getAttribute("xml:lang");
        Locale locale = parseLocale(localeString);
        
        String description = pElement.getTextContent();
        
        String key = pElement.getAttribute("key");
        // A present but empty key attribute counts as absent, since both give an empty string.
        if (!"".equals(key))
        {
            // pre-load the description with the text contents that was defined
            pBuilder.setDescription(null, description);
            // Load the locale specific bundle
            for (Map.Entry<Locale, ResourceBundle> entry : mBundles.entrySet())
            {
                // Each bundle value is stored under its own map key, so the unspecified order of
                // the HashMap entries does not change the result.
                pBuilder.setDescription(entry.getKey(), 
                                        entry.getValue().getString(key)); 
            }
        }
        else
        {
            // Just the value specified
            pBuilder.setDescription(locale, description);
        }
    }
    
    /**
     * Builds one credentials configuration from the element's providerId attribute and its
     * property children, then attaches it to the description.
     */
    private void parseCredentialsConfiguration(
                                    IServiceDescriptionBuilder pBuilder,
                                    Element pElement)
        throws ServiceException
    {
        IServiceCredentialsConfigurationBuilder builder =
            pBuilder.newServiceCredentialsConfigurationBuilder();
        
        // A missing providerId yields an empty string, not null.
        String providerId = pElement.getAttribute("providerId");
        builder.setProviderId(providerId);
        
        for (Node child = pElement.getFirstChild(); 
             child != null; 
             child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element) child;
                
                if ("property".equals(element.getTagName()))
                {
                    // Missing name or value attributes also come through as empty strings; how a
                    // repeated name is treated is up to the builder.
                    String key = element.getAttribute("name");
                    String value = element.getAttribute("value");
                    builder.setProperty(key, value);
                }
                else
                {
                    throw new ServiceException(MessageFormat.format(
                        Messages.ServiceDescriptionReaderImpl_CLFNI1760E_UnexpectedElement.toString(),
                        element.getTagName(), pElement.getTagName()));
                }
            }
        }
        
        // Built only after every property is set, so the configuration reflects all property
        // children.
        IServiceCredentialsConfiguration configuration =
            builder.getServiceCredentialsConfiguration();
        
        pBuilder.setServiceCredentialsConfiguration(configuration);
    }
    
    /**
     * Builds one binding from an inbound or outbound element and hands it to the matching setter
     * of the description builder.
     */
    private void parseBindings(IServiceDescriptionBuilder pBuilder,
                               Element pElement)
        throws ServiceException
    {
        // Only the tag name is kept from the element itself; the binding's content comes from the
        // children below.
        String name = pElement.getTagName();
        IServiceBindingBuilder bindingBuilder = pBuilder.newBindingBuilder();
        
        for (Node child = pElement.getFirstChild(); 
             child != null; 
             child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element) child;
                
                if ("parameters".equals(element.getTagName()))
                {
                    parseParameters(bindingBuilder, element);
                }
                else if ("serviceMapping".equals(element.getTagName()))
                {
                    // The nested mapping builder comes from the binding builder, and the mapping
                    // is parsed and attached before the next child is read; a second
                    // serviceMapping child is set again.
                    IServiceMappingBuilder mappingBuilder =
                        bindingBuilder.newMappingBuilder();
                    parseServiceMapping(mappingBuilder, element);
                    IServiceMapping mapping = mappingBuilder.getServiceMapping();
                    bindingBuilder.setMapping(mapping);
                }
                else
                {
                    throw new ServiceException(MessageFormat.format(
                        Messages.ServiceDescriptionReaderImpl_CLFNI1760E_UnexpectedElement.toString(),
                        element.getTagName(), pElement.getTagName()));
                }
            }
        }
        
        IServiceBinding binding = bindingBuilder.getServiceBinding();
        // No other tag can reach here, since parseServiceDescription calls this only for these two
        // names.
        if ("inbound".equals(name))
        {
            pBuilder.setInbound(binding);
        }
        else if ("outbound".equals(name))
        {
            pBuilder.setOutbound(binding);
        }
    }
    
    /**
     * Adds each parameter child to a binding builder.
     */
    private void parseParameters(IServiceBindingBuilder pBuilder,
                                 Element pElement)
        throws ServiceException
    {
        for (Node child = pElement.getFirstChild(); 
             child != null; 
             child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element) child;
                
                if ("parameter".equals(element.getTagName()))
                {
                    IServiceParameterBuilder paramBuilder =
                        pBuilder.newParameterBuilder();
                    parseParameter(paramBuilder, element);
                    // The parameter is added only after it has been fully parsed, nested
                    // parameters included.
                    pBuilder.addParameter(paramBuilder.getServiceParameter());
                }
                else
                {
                    throw new ServiceException(MessageFormat.format(
                        Messages.ServiceDescriptionReaderImpl_CLFNI1760E_UnexpectedElement.toString(),
                        element.getTagName(), pElement.getTagName()));
                }
            }
        }
    }
    
    /**
     * Overload for parameters nested inside a parameter. parseParameter reaches it because its
     * builder's static type is IServiceParameterBuilder, which lets parameter trees nest to any
     * depth.
     */
    private void parseParameters(IServiceParameterBuilder pBuilder,
                                 Element pElement)
        throws ServiceException
    {
        for (Node child = pElement.getFirstChild(); 
             child != null; 
             child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element) child;
                
                // Child builders come from the parent parameter's builder, so each nested
                // parameter is built on its own and then added to its parent.
                if ("parameter".equals(element.getTagName()))
                {
                    IServiceParameterBuilder paramBuilder =
                        pBuilder.newParameterBuilder();
                    parseParameter(paramBuilder, element);
                    pBuilder.addParameter(paramBuilder.getServiceParameter());
                }
                else
                {
                    throw new ServiceException(MessageFormat.format(
                        Messages.ServiceDescriptionReaderImpl_CLFNI1760E_UnexpectedElement.toString(),
                        element.getTagName(), pElement.getTagName()));
                }
            }
        }
    }
    
    /**
     * Reads one parameter's settings from its child elements, in document order.
     */
    private void parseParameter(IServiceParameterBuilder pBuilder,
                                Element pElement)
        throws ServiceException
    {
        for (Node child = pElement.getFirstChild(); 
             child != null; 
             child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element) child;
                
                // These calls bind to the IServiceParameterBuilder overloads through the builder's
                // static type, not to the description-builder methods with the same names.
                if ("id".equals(element.getTagName()))
                {
                    parseId(pBuilder, element);
                }
                else if ("name".equals(element.getTagName()))
                {
                    parseName(pBuilder, element);
                }
                else if ("description".equals(element.getTagName()))
                {
                    parseDescription(pBuilder, element);
                }
                else if ("mandatory".equals(element.getTagName()))
                {
                    parseMandatory(pBuilder, element);
                }
                else if ("advanced".equals(element.getTagName()))
                {
                    parseAdvanced(pBuilder, element);
                }
                else if ("type".equals(element.getTagName()))
                {
                    parseType(pBuilder, element);
                }
                else if ("parameters".equals(element.getTagName()))
                {
                    // Recursion: a nested parameters element adds child parameters to this one.
                    parseParameters(pBuilder, element);
                }
                else
                {
                    throw new ServiceException(MessageFormat.format(
                        Messages.ServiceDescriptionReaderImpl_CLFNI1760E_UnexpectedElement.toString(),
                        element.getTagName(), pElement.getTagName()));
                }
            }
        }
    }
    
    private void parseId(IServiceParameterBuilder pBuilder,
                         Element pElement)
        throws ServiceException
    {
        String id = pElement.getTextContent();
        pBuilder.setId(id);
    }
    
    /**
     * Parameter-level twin of the description name parser. It stores the text under the locale
     * from xml:lang or, when a "key" is present, under the null locale and then under every bundle
     * locale.
     */
    private void parseName(IServiceParameterBuilder pBuilder,
                            Element pElement)
        throws ServiceException
    {
        String localeString = pElement.getAttribute("xml:lang");
        Locale locale = parseLocale(localeString);
        
        String name = pElement.getTextContent();
        
        String key = pElement.getAttribute("key");
        if (!"".equals(key))
        {
            // pre-load the name with the text contents that was defined
            pBuilder.setName(null, name);
            // Load the locale specific bundle
            for (Map.Entry<Locale, ResourceBundle> entry : mBundles.entrySet())
            {
                pBuilder.setName(entry.getKey(), 
                                 entry.getValue().getString(key));
            }
        }
        else
        {
            // Just the value specified
            pBuilder.setName(locale, name);
        }
    }
    
    /**
     * Parameter-level twin of the description text parser, with the same key and locale rules.
     */
    private void parseDescription(IServiceParameterBuilder pBuilder,
                                  Element pElement)
        throws ServiceException
    {
        String localeString = pElement.getAttribute("xml:lang");
        Locale locale = parseLocale(localeString);
        
        String description = pElement.getTextContent();
        
        String key = pElement.getAttribute("key");
        if (!"".equals(key))
        {
            // pre-load the description with the text contents that was defined
            pBuilder.setDescription(null, description);
            // Load the locale specific bundle
            for (Map.Entry<Locale, ResourceBundle> entry : mBundles.entrySet())
            {
                pBuilder.setDescription(entry.getKey(),
                                        entry.getValue().getString(key));
            }
        }
        else
        {
            // Just the value specified
            pBuilder.setDescription(locale, description);
        }
    }
    
    /**
     * Accepts "true" or "false" in any letter case. Anything else, including text with surrounding
     * whitespace, fails with a message listing both allowed values.
     */
    private void parseMandatory(IServiceParameterBuilder pBuilder,
                                Element pElement)
        throws ServiceException
    {
        String value = pElement.getTextContent();
        // Lower-casing first makes "TRUE" or "False" match; the error message shows this
        // lower-cased value.
        value = value.toLowerCase();
        if (!"true".equals(value) && !"false".equals(value))
        {
            throw new ServiceException(MessageFormat.format(
                Messages.ServiceDescriptionReader_CLFNI1750E_InvalidValue.toString(),
                "<mandatory>", "\"true\", \"false\"", value));
        }
        // The check above ensures valueOf sees only "true" or "false".
        Boolean mandatory = Boolean.valueOf(value);
        pBuilder.setMandatory(mandatory);
    }
    
    /**
     * Same rule as parseMandatory, applied to the advanced flag.
     */
    private void parseAdvanced(IServiceParameterBuilder pBuilder,
                               Element pElement)
        throws ServiceException
    {
        String value = pElement.getTextContent();
        value = value.toLowerCase();
        if (!"true".equals(value) && !"false".equals(value))
        {
            throw new ServiceException(MessageFormat.format(
                Messages.ServiceDescriptionReader_CLFNI1750E_InvalidValue.toString(),
                "<advanced>", "\"true\", \"false\"", value));
        }
        Boolean advanced = Boolean.valueOf(value);
        pBuilder.setAdvanced(advanced);
    }
    
    /**
     * Maps the element text to a ServiceParameterType constant by exact, case-sensitive name, with
     * no trimming.
     */
    private void parseType(IServiceParameterBuilder pBuilder,
                           Element pElement)
        throws ServiceException
    {
        String value = pElement.getTextContent();
        try
        {
            ServiceParameterType type = ServiceParameterType.valueOf(value);
            pBuilder.setType(type);
        }
        catch (IllegalArgumentException pEx)
        {
            // Builds the list of allowed values for the message. For constants X and Y it gives
            // "X", "Y": each name is quoted, with a comma and space between names and none after
            // the last.
            StringBuilder builder = new StringBuilder();
            ServiceParameterType[] values = 
                ServiceParameterType.values();
            for (int i=0; i<values.length; i++)
            {
                builder.append("\"").append(values[i].name()).append("\"");
                if (i < values.length - 1)
                    builder.append(", ");
            }
            
            // The caught IllegalArgumentException is not attached; the message carries the
            // rejected text and the allowed names.
            throw new ServiceException(MessageFormat.format(
                Messages.ServiceDescriptionReader_CLFNI1750E_InvalidValue.toString(),
                "<type>", builder.toString(), value));
        }
    }
    
    /**
     * Collects the namespace declarations in scope, then reads constants and mapping children in
     * document order.
     */
    private void parseServiceMapping(IServiceMappingBuilder pBuilder,
                                     Element pElement)
    throws ServiceException
    {
        // Registered before any constant or mapping child is parsed.
        addNamespaceMappings(pBuilder, pElement);
        
        for (Node child = pElement.getFirstChild(); 
             child != null; 
             child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element) child;
                
                if ("constants".equals(element.getTagName()))
                {
                    parseConstants(pBuilder, element);
                }
                else if ("mapping".equals(element.getTagName()))
                {
                    parseMapping(pBuilder, element);
                }
                else
                {
                    throw new ServiceException(MessageFormat.format(
                        Messages.ServiceDescriptionReaderImpl_CLFNI1760E_UnexpectedElement.toString(),
                        element.getTagName(), pElement.getTagName()));
                }
            }
        }
    }
    
    /**
     * Passes every xmlns declaration in scope at this element to the builder, walking up through
     * its element ancestors.
     */
    private void addNamespaceMappings(IServiceMappingBuilder pBuilder,
                                      Element pElement)
    {
        NamedNodeMap attributes = pElement.getAttributes();
        for (int i=0; i<attributes.getLength(); i++)
        {
            Attr attribute = (Attr) attributes.item(i);
            String name = attribute.getName();
            
            if (name.startsWith("xmlns"))
            {
                String prefix = "";
                int index = name.indexOf(":");
                if (index > -1)
                {
                    // "xmlns" alone gives the empty default prefix; "xmlns:p" gives "p".
                    prefix = name.substring(index + 1);
                }
                
                String uri = attribute.getValue();
                pBuilder.addNamespace(prefix, uri);
            }
        }
        
        // continue looking for additional namespaces if not the document
        Node parent = pElement.getParentNode();
        // The walk stops at the Document node, which is not an Element. An element's own
        // declarations are passed before its ancestors', so for a prefix declared at several
        // levels the builder receives the outermost URI last.
        if (parent != null && parent instanceof Element)
        {
            addNamespaceMappings(pBuilder, (Element)parent);
        }
    }
    
    /**
     * Every child must be a constant element, and each one adds one constant.
     */
    private void parseConstants(IServiceMappingBuilder pBuilder,
                                Element pElement)
        throws ServiceException
    {
        for (Node child = pElement.getFirstChild(); 
             child != null; 
             child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element) child;
                
                if ("constant".equals(element.getTagName()))
                {
                    parseConstant(pBuilder, element);
                }
                else
                {
                    throw new ServiceException(MessageFormat.format(
                        Messages.ServiceDescriptionReaderImpl_CLFNI1760E_UnexpectedElement.toString(),
                        element.getTagName(), pElement.getTagName()));
                }
            }
        }
    }
    
    /**
     * Reads a constant from its id and value children.
     */
    private void parseConstant(IServiceMappingBuilder pBuilder,
                               Element pElement)
        throws ServiceException
    {
        String key = null;
        String value = null;
        
        for (Node child = pElement.getFirstChild(); 
             child != null; 
             child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element) child;
                
                if ("id".equals(element.getTagName()))
                {
                    // A repeated id or value child replaces the earlier text, so the last one
                    // wins.
                    key = element.getTextContent();
                }
                else if ("value".equals(element.getTagName()))
                {
                    value = element.getTextContent();
                }
                else
                {
                    throw new ServiceException(MessageFormat.format(
                        Messages.ServiceDescriptionReaderImpl_CLFNI1760E_UnexpectedElement.toString(),
                        element.getTagName(), pElement.getTagName()));
                }
            }
        }
        
        // A missing id or value child leaves that argument null.
        pBuilder.addConstant(key, value);
    }
    
    /**
     * The attributes of this outer mapping element are not read; only its mapping children become
     * mapping elements in the builder.
     */
    private void parseMapping(IServiceMappingBuilder pBuilder,
                              Element pElement)
        throws ServiceException
    {
        for (Node child = pElement.getFirstChild(); 
             child != null; 
             child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element) child;
                
                // Each child goes through the recursive element parser and is added once it and
                // its own children are built.
                if ("mapping".equals(element.getTagName()))
                {
                    IServiceMappingElementBuilder elemBuilder =
                        pBuilder.newServiceMappingElementBuilder();
                    parseMappingElement(elemBuilder, element);
                    IServiceMappingElement elem = elemBuilder.getServiceMappingElement();
                    pBuilder.addServiceMappingElement(elem);
                }
                else
                {
                    throw new ServiceException(MessageFormat.format(
                        Messages.ServiceDescriptionReaderImpl_CLFNI1760E_UnexpectedElement.toString(),
                        element.getTagName(), pElement.getTagName()));
                }
            }
        }
    }
    
    /**
     * Reads source and target schemes, references and types from attributes, then parses nested
     * mapping children recursively.
     */
    private void parseMappingElement(IServiceMappingElementBuilder pBuilder,
                                     Element pElement)
        throws ServiceException
    {
        IServiceMappingScheme source = null;
        IServiceMappingScheme target = null;
        
        IServiceMappingReference sourceRef = null;
        IServiceMappingReference targetRef = null;
        
        // Reused for both the sourceRef and the targetRef lookups.
        String reference = null; 
        
        // Set source scheme
        if (pElement.hasAttribute("source"))
        {
            // hasAttribute is true even for source="", so an empty value still produces a scheme;
            // the references below are instead skipped when empty.
            source = new ServiceMappingSchemeImpl(pElement.getAttribute("source"));
            pBuilder.setSource(source);
        }
        
        // Set sourceRef scheme
        reference = pElement.getAttribute("sourceRef");
        // getAttribute yields an empty string when the attribute is missing, so the length test is
        // what skips absent or empty references.
        if (reference != null && reference.length() > 0)
        {
            sourceRef = new ServiceMappingReferenceImpl(pElement.getAttribute("sourceRef"));
            pBuilder.setSourceRef(sourceRef);
        }
     
        // Set sourceType scheme
        if (pElement.hasAttribute("sourceType"))
        {
            String sourceType = null;
            sourceType = pElement.getAttribute("sourceType");
            // The value is upper-cased before lookup, so "abc" is looked up as "ABC". A name
            // matching no constant throws IllegalArgumentException, which is not converted to a
            // ServiceException.
            pBuilder.setSourceType(ServiceMappingElementType.valueOf(sourceType.toUpperCase()));
        }

        // Set target scheme
        if (pElement.hasAttribute("target"))
        {
            target = new ServiceMappingSchemeImpl(pElement.getAttribute("target"));
            pBuilder.setTarget(target);
        }
        
        // Set targetRef scheme
        reference = pElement.getAttribute("targetRef");
        // Same empty check as for sourceRef.
        if (reference != null && reference.length() > 0)
        {
            targetRef = new ServiceMappingReferenceImpl(pElement.getAttribute("targetRef"));
            pBuilder.setTargetRef(targetRef);
        }
          
        // Set targetType scheme
        if (pElement.hasAttribute("targetType"))
        {
            String targetType = null;
            targetType = pElement.getAttribute("targetType");
            // Same case rule and failure as for sourceType.
            pBuilder.setTargetType(ServiceMappingElementType.valueOf(targetType.toUpperCase()));
        }

        // Parse child mapping elements
        for (Node child = pElement.getFirstChild(); 
             child != null; 
             child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element) child;
                
                // Nested mapping children get builders from this element's builder and are added
                // only after they are fully parsed, so mappings form a tree of any depth.
                if ("mapping".equals(element.getTagName()))
                {
                    IServiceMappingElementBuilder elemBuilder =
                        pBuilder.newServiceMappingElementBuilder();
                    parseMappingElement(elemBuilder, element);
                    IServiceMappingElement elem = elemBuilder.getServiceMappingElement();
                    pBuilder.addServiceMappingElement(elem);
                }
                else
                {
                    throw new ServiceException(MessageFormat.format(
                        Messages.ServiceDescriptionReaderImpl_CLFNI1760E_UnexpectedElement.toString(),
                        element.getTagName(), pElement.getTagName()));
                }
            }
        }
    }
}
