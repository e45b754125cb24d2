/*
 * Turns XML text into typed ISource objects, using the registered parser factory with the highest
 * version for the document's root element, or for a requested type. Documents older than that
 * factory are first upgraded as a DOM through registered upgrade steps. Factories and steps are
 * added and removed at runtime in copy-on-write lists, so lookups can iterate while registration
 * changes. The stream, reader and string entry points lead, in that order, to the six-argument
 * parse, which reads the root's name and version attribute from a DOM and then unmarshals either
 * the original text or the upgraded DOM written back to text. Serializing goes to the factory the
 * source itself returns.
 */
package com.ibm.form.nitro.service.source;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Schema;

import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The source parser: reads a source, finds the parser factory registered for its root element with
 * the highest {@code version}, upgrades a source of an older version through the upgrade steps
 * registered for that root element (each with its {@code endVersion}, applied in ascending order
 * from the source's version up to the factory's), then unmarshals it against the factory's schema.
 * Schema violations are kept on the parsed source ({@link ISource#isSchemaValid()}).
 */
public class SourceParser implements ISourceParser {

    private static final Log sLog = LogFactory.getLog(SourceParser.class);

    /** Service property of an upgrade naming the root element it applies to (default "application"). */
    public static final String sPROP_LOCAL_NAME = "localName";

    private static final String sDEFAULT_UPGRADE_LOCAL_NAME = "application";

    /**
     * Copy-on-write, so the loop in latest works on a snapshot and cannot fail if a factory is
     * added or removed meanwhile.
     */
    private final List<ISourceParserFactory<? extends ISource>> mFactories = new CopyOnWriteArrayList<ISourceParserFactory<? extends ISource>>();

    /**
     * Removing a step while looping over this list is allowed because the iterator works on a
     * snapshot.
     */
    private final List<Step> mUpgrades = new CopyOnWriteArrayList<Step>();

    /**
     * Ties an upgrade to the version it produces and to the root element name it applies to.
     */
    private static final class Step {
        final ISourceUpgrade<Document, Document> mUpgrade;
        final Version mEndVersion;
        final String mLocalName;

        Step(ISourceUpgrade<Document, Document> pUpgrade, Version pEndVersion, String pLocalName) {
            mUpgrade = pUpgrade;
            mEndVersion = pEndVersion;
            mLocalName = pLocalName;
        }
    }

    public void addSourceParserFactory(ISourceParserFactory<? extends ISource> pFactory) {
        mFactories.add(pFactory);
    }

    public void removeSourceParserFactory(ISourceParserFactory<? extends ISource> pFactory) {
        mFactories.remove(pFactory);
    }

    @SuppressWarnings("unchecked")
    public void addSourceUpgrade(ISourceUpgrade<?, ?> pUpgrade, Map<String, Object> pProperties) {
        Object localName = pProperties.get(sPROP_LOCAL_NAME);
        // The endVersion property is parsed as an OSGi version, so a malformed value makes the
        // Version constructor throw and nothing is registered.
        mUpgrades.add(new Step((ISourceUpgrade<Document, Document>) pUpgrade, new Version((String) pProperties.get("endVersion")),
                localName == null ? sDEFAULT_UPGRADE_LOCAL_NAME : (String) localName));
    }

    public void removeSourceUpgrade(ISourceUpgrade<?, ?> pUpgrade) {
        for (Step step : mUpgrades) {
            // Matches by identity, so every step registered with this exact upgrade object is
            // removed.
            if (step.mUpgrade == pUpgrade) {
                mUpgrades.remove(step);
            }
        }
    }

    /** The factory with the highest version registered for the root element, or for the type. */
    @SuppressWarnings("unchecked")
    private <T extends ISource> ISourceParserFactory<T> latest(String pLocalName, Class<T> pType) {
        ISourceParserFactory<? extends ISource> best = null;
        for (ISourceParserFactory<? extends ISource> factory : mFactories) {
            // A root element name takes precedence over the type. Only when the name is null are
            // factories matched by whether their source class is assignable to the type.
            boolean matches = pLocalName != null ? pLocalName.equals(factory.getLocalName())
                                                 : pType.isAssignableFrom(factory.getSourceClass());
            // The comparison is strict, so among equal versions the first one registered wins.
            // Factories at 1.0.0 and 2.1.0 for "application" give 2.1.0.
            if (matches && (best == null || factory.getVersion().compareTo(best.getVersion()) > 0)) {
                best = factory;
            }
        }
        if (best == null) {
            // Throws rather than returning null, so callers never see a missing factory as null.
            throw new ServicesPlatformException("No source parser factory for " + (pLocalName != null ? pLocalName : pType.getName()));
        }
        return (ISourceParserFactory<T>) best;
    }

    /**
     * Brings the document to the factory's version: each upgrade of its root element whose end
     * version lies above the document's version and not above the factory's runs in turn.
     */
    private Document upgrade(Document pDocument, Version pTarget) {
        // If the root has no namespace-aware local name, its tag name is used so that step names
        // still match.
        String localName = pDocument.getDocumentElement().getLocalName() != null ? pDocument.getDocumentElement().getLocalName()
                                                                                 : pDocument.getDocumentElement().getTagName();
        String versionText = pDocument.getDocumentElement().getAttribute("version");
        // A missing version attribute reads as "", which becomes 0.0.0, so every step up to the
        // target qualifies.
        Version version = versionText.isEmpty() ? Version.emptyVersion : new Version(versionText.trim());
        List<Step> steps = new ArrayList<Step>();
        for (Step step : mUpgrades) {
            // Keeps only steps in the window above the document's version up to the target. For a
            // document at 1.0 and target 3.0, steps ending at 1.0, 2.0, 3.0 and 4.0 leave 2.0 and
            // 3.0.
            if (step.mLocalName.equals(localName) && step.mEndVersion.compareTo(version) > 0 && step.mEndVersion.compareTo(pTarget) <= 0) {
                steps.add(step);
            }
        }
        // Registration order is arbitrary, so steps are sorted by end version. The stable sort
        // keeps registration order among equal end versions.
        steps.sort(Comparator.comparing((Step s) -> s.mEndVersion));
        Document result = pDocument;
        for (Step step : steps) {
            if (sLog.isDebugEnabled()) {
                sLog.debug("Upgrading " + localName + " to " + step.mEndVersion + " with " + step.mUpgrade.getClass().getName());
            }
            Document out = step.mUpgrade.performUpgrade(result);
            // A null result keeps the previous document, so an upgrade may change the document in
            // place.
            if (out != null) {
                result = out;
            }
        }
        return result;
    }

    private static Document toDocument(String pXml) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // Any DOCTYPE makes parsing fail, and the failure is wrapped in
            // ServicesPlatformException.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(pXml)));
        } catch (Exception ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    private static String toXml(Document pDocument) {
        try {
            StringWriter sw = new StringWriter();
            // A default transformer writes the DOM back as text, so the upgraded result can be
            // read by a stream reader.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(pDocument), new StreamResult(sw));
            return sw.toString();
        } catch (Exception ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    private static String read(Reader pReader) {
        // The caller's reader is closed here, even on failure.
        try (Reader reader = pReader) {
            StringWriter sw = new StringWriter();
            char[] buffer = new char[8192];
            for (int n; (n = reader.read(buffer)) >= 0;) {
                sw.write(buffer, 0, n);
            }
            return sw.toString();
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    private static XMLStreamReader streamReader(String pXml) {
        try {
            // the JDK's own: a provider named on the web app's class path (the Maven plugin's, under
            // jetty:run-war) may be one its class loader cannot load
            XMLInputFactory xif = XMLInputFactory.newDefaultFactory();
            // DTD support is switched off for the stream reader as well.
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            return xif.createXMLStreamReader(new StringReader(pXml));
        } catch (XMLStreamException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    @Override
    public <T extends ISource> boolean validateLatest(BufferedReader pReader, Class<T> pReturnInterface) {
        // With no namespace or local name, the factory is chosen by type alone.
        return validateLatest(null, null, read(pReader), pReturnInterface);
    }

    @Override
    public <T extends ISource> boolean validateLatest(String pNamespace, String pLocalName, String pXml, Class<T> pReturnInterface) {
        // The factory is looked up outside the try, so a missing factory throws instead of
        // returning false.
        ISourceParserFactory<T> factory = latest(pLocalName, pReturnInterface);
        try {
            // parsed as on the parse path, which refuses a doctype, so no external entity is read
            factory.getSchema().newValidator().validate(new DOMSource(toDocument(pXml)));
            return true;
        } catch (Exception ex) {
            sLog.debug("Source is not valid against the latest schema", ex);
            // Any failure, malformed XML included, counts as invalid rather than being passed on.
            return false;
        }
    }

    @Override
    public <T extends ISource> T parse(XMLStreamReader pSource, String pNamespace, String pLocalName, String pXml,
                                       Class<T> pReturnInterface, Map<String, Object> pProperties) {
        // The whole text is parsed as a DOM even when a stream reader is given, to learn the
        // root's name and version.
        Document document = toDocument(pXml);
        String localName = pLocalName != null ? pLocalName
                         : document.getDocumentElement().getLocalName() != null ? document.getDocumentElement().getLocalName()
                                                                                : document.getDocumentElement().getTagName();
        ISourceParserFactory<T> factory = latest(localName, pReturnInterface);
        String versionText = document.getDocumentElement().getAttribute("version");
        // Only an explicit version strictly below the factory's leads to an upgrade. A document at
        // "1.2" with a factory at 2.0 is upgraded, while a missing, equal or newer version is
        // parsed as it is.
        if (!versionText.isEmpty() && new Version(versionText.trim()).compareTo(factory.getVersion()) < 0) {
            // an older source: upgrade its document and unmarshal the result
            return factory.parse(streamReader(toXml(upgrade(document, factory.getVersion()))), pProperties);
        }
        // When given, the caller's stream reader is used. The upgrade path above never uses it,
        // because it must read the converted text.
        return factory.parse(pSource != null ? pSource : streamReader(pXml), pProperties);
    }

    @Override
    public <T extends ISource> T parse(InputStream pSource, Class<T> pReturnInterface, Map<String, Object> pProperties) {
        // Decodes as UTF-8 whatever encoding the XML declaration names.
        return parse(new BufferedReader(new InputStreamReader(pSource, StandardCharsets.UTF_8)), pReturnInterface, pProperties);
    }

    @Override
    public <T extends ISource> T parse(BufferedReader pSource, Class<T> pReturnInterface, Map<String, Object> pProperties) {
        return parse(read(pSource), pReturnInterface, pProperties);
    }

    @Override
    public <T extends ISource> T parse(String pSource, Class<T> pReturnInterface, Map<String, Object> pProperties) {
        if (pSource == null) {
            // Null input gives null without looking up a factory.
            return null;
        }
        return parse(null, null, null, pSource, pReturnInterface, pProperties);
    }

    @Override
    public <T extends ISource> T newInstance(Class<T> pType, Map<String, Object> pProperties) {
        // Chosen by type alone, so the newest factory whose source class fits the type creates the
        // instance.
        return latest(null, pType).newInstance(pProperties);
    }

    @Override
    public Schema getLatestSchema(Class<? extends ISource> pReturnInterface) {
        return latest(null, pReturnInterface).getSchema();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ISource> void serialize(T pForm, OutputStream outputStream) {
        ((ISourceParserFactory<T>) pForm.getParserFactory()).serialize(pForm, outputStream);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ISource> void serialize(T pForm, Writer writer) {
        ((ISourceParserFactory<T>) pForm.getParserFactory()).serialize(pForm, writer);
    }
}
