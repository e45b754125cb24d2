/*
 * Builds one SourceParser for all tests from the component description on the classpath. The
 * parser factory is activated with its version property. Each upgrade component is created from
 * its implementation class, activated through a proxied ComponentContext and registered with the
 * same property table. The first three tests parse, serialize, upgrade and validate whole sources
 * from the builderdata resources through that shared parser. The last two call single upgrade
 * steps directly on small DOM documents built from inline XML, without the parser.
 */
package com.ibm.form.nitro.service.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.nitro.source.application.RoleType;
import com.ibm.form.nitro.source.model.impl.Application_vCurrent_FactoryImpl;
import com.ibm.form.nitro.source.model.upgrades.UpgradeV42toV43_CheckDuplicateUids;
import com.ibm.form.nitro.source.model.upgrades.UpgradeV71toV72_BranchSchemaChanges;
import com.ibm.form.nitro.source.model.upgrades.UpgradeV73toV74_TransitionToDefaultBranch;
import com.ibm.form.nitro.service.common.UniqueUidContentChecker;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.service.component.ComponentContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The source parser with the application parser factory and the upgrade steps, each with the
 * version its component description (OSGI-INF/builder-source.xml) registers it with: a current
 * source is read and written back, an older one is upgraded through every step after its version
 * first, and one that breaks the schema is refused with the schema's error.
 */
class SourceParserTest {

    private static SourceParser parser;

    @BeforeAll
    static void start() throws Exception {
        parser = new SourceParser();
        Application_vCurrent_FactoryImpl factory = new Application_vCurrent_FactoryImpl();
        // what each upgrade's activate reads: its endVersion property, and (the compose step) its bundle's version
        Bundle bundle = (Bundle) Proxy.newProxyInstance(SourceParserTest.class.getClassLoader(), new Class[] { Bundle.class },
                (proxy, m, args) -> new Hashtable<String, String>(Map.of(Constants.BUNDLE_VERSION, "1.0.0")));
        // The bundle proxy answers every method with a new header table holding only
        // Bundle-Version 1.0.0, so whatever an upgrade asks its bundle for, it gets that table.
        NodeList components;
        try (InputStream in = SourceParserTest.class.getResourceAsStream("/OSGI-INF/builder-source.xml")) {
            // The default DocumentBuilderFactory is not namespace aware, so elements are matched
            // by their literal qualified name, prefix included; a description using another prefix
            // for the same namespace would yield no components.
            components = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("scr:component");
        }
        for (int i = 0; i < components.getLength(); i++) {
            Element c = (Element) components.item(i);
            // Each component must carry its version as the value of its first property element; a
            // component without one fails here with a NullPointerException.
            Element property = (Element) c.getElementsByTagName("property").item(0);
            String name = c.getAttribute("name");
            if (name.equals("nitro.source.ApplicationParserFactory")) {
                factory.activate(Map.of("version", property.getAttribute("value")));
            } else if (name.startsWith("nitro.source.upgrade.")) {
                // Upgrades are created by reflection from the implementation class named in the
                // description, through their no-argument constructor.
                AbstractSourceUpgrade<?, ?> upgrade = (AbstractSourceUpgrade<?, ?>) Class.forName(
                        ((Element) c.getElementsByTagName("implementation").item(0)).getAttribute("class")).getDeclaredConstructor().newInstance();
                // Only the duplicate-UID step is given a content checker, and it gets it before
                // activate runs.
                if (upgrade instanceof UpgradeV42toV43_CheckDuplicateUids) {
                    ((UpgradeV42toV43_CheckDuplicateUids) upgrade).setApplicationContentChecker(new UniqueUidContentChecker());
                }
                // The one table serves both as the context's properties and as the registration
                // properties passed to addSourceUpgrade, so both see the same endVersion.
                Hashtable<String, Object> properties = new Hashtable<String, Object>(Map.of("endVersion", property.getAttribute("value")));
                // getProperties returns the table; any other method on the context returns a
                // BundleContext proxy whose every method returns the bundle proxy above.
                upgrade.activate((ComponentContext) Proxy.newProxyInstance(SourceParserTest.class.getClassLoader(),
                        new Class[] { ComponentContext.class }, (proxy, m, args) -> m.getName().equals("getProperties") ? properties
                        : Proxy.newProxyInstance(SourceParserTest.class.getClassLoader(), new Class[] { BundleContext.class }, (p, b, a) -> bundle)));
                parser.addSourceUpgrade(upgrade, properties);
            }
        }
        // The factory is registered after the loop, once its activate call has run with the
        // version read from the description.
        parser.addSourceParserFactory(factory);
    }

    /**
     * Returns null when the named resource is absent, and callers pass it on unchecked.
     */
    private static InputStream source(String name) {
        return SourceParserTest.class.getResourceAsStream("/builderdata/" + name);
    }

    @Test
    void readsACurrentSourceAndWritesItBack() {
        ApplicationSource app = parser.parse(source("expenses-v81.xml"), ApplicationSource.class, null);
        assertTrue(app.isSchemaValid());
        assertEquals("Expenses", app.getLabel());
        // toString gives the serialized source; parsing and validating it again checks that
        // writing it back keeps it schema-valid and keeps its content.
        String written = app.toString();
        ApplicationSource again = parser.parse(written, ApplicationSource.class, null);
        assertTrue(again.isSchemaValid());
        assertEquals("F_Claim", again.getTypes().getType().get(0).getName());
        assertTrue(parser.validateLatest(null, null, written, ApplicationSource.class));
    }

    @Test
    void upgradesAnOlderSourceThroughEveryStepAfterIt() {
        // The v70 source must come out schema-valid at version 81, so every step from 70 onward
        // has to apply; the role checks read values as they stand after all steps.
        ApplicationSource app = parser.parse(source("expenses-v70.xml"), ApplicationSource.class, null);
        assertTrue(app.isSchemaValid());
        assertEquals("81", app.getVersion());
        RoleType role = app.getSecurity().getRoles().getRole().get(0);
        assertEquals("Approver", role.getLabel());
        assertEquals("user-defined", role.getType());
    }

    @Test
    void refusesASourceThatBreaksTheSchemaWithItsError() throws Exception {
        // Read once into a string, decoded as UTF-8, so validateLatest and parse see the same
        // text.
        String broken = new String(source("expenses-broken.xml").readAllBytes(), StandardCharsets.UTF_8);
        assertFalse(parser.validateLatest(null, null, broken, ApplicationSource.class));
        ServicesPlatformException ex = assertThrows(ServicesPlatformException.class,
                () -> parser.parse(broken, ApplicationSource.class, null));
        // The cause's text must mention baseUid; passing it as the message shows the actual cause
        // when the assertion fails.
        assertTrue(String.valueOf(ex.getCause()).contains("baseUid"), String.valueOf(ex.getCause()));
    }

    /**
     * Parses inline XML into a DOM with a default factory, which is not namespace aware.
     */
    private static Document document(String pXml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(pXml)));
    }

    @Test
    void keepsEveryActionsElementOfATransitionInItsDefaultBranch() throws Exception {
        // The transition holds three sibling actions elements, a1 to a3; after the step to 74 the
        // first branch element must contain all three, not just the first.
        Document doc = new UpgradeV73toV74_TransitionToDefaultBranch("74").performUpgrade(document("<application version=\"73\"><services>"
                + "<service name=\"S\"><states><state id=\"A\"><stateAction name=\"go\"><transition target=\"B\">"
                + "<actions><action name=\"a1\"/></actions><actions><action name=\"a2\"/></actions>"
                + "<actions><action name=\"a3\"/></actions></transition></stateAction></state></states></service></services></application>"));
        Element branch = (Element) doc.getElementsByTagName("branch").item(0);
        assertEquals(3, branch.getElementsByTagName("actions").getLength());
    }

    @Test
    void renamesAServiceActionOnceForTwoTransitionsThatReferToIt() throws Exception {
        // Two transitions, with cond approve and reject, both refer to the one service action
        // notify. The step to 72 must leave three action elements, the service's and both
        // references, all named approveAction. So the action is renamed once, after the first
        // transition's cond, and both references follow it.
        Document doc = new UpgradeV71toV72_BranchSchemaChanges("72").performUpgrade(document("<application version=\"71\"><services>"
                + "<service name=\"S\"><actions><action name=\"notify\"/></actions><states><state id=\"A\">"
                + "<transition cond=\"approve\"><actions><action name=\"notify\"/></actions></transition>"
                + "<transition cond=\"reject\"><actions><action name=\"notify\"/></actions></transition>"
                + "</state></states></service></services></application>"));
        NodeList actions = doc.getElementsByTagName("action");
        assertEquals(3, actions.getLength());
        for (int i = 0; i < actions.getLength(); i++) {
            assertEquals("approveAction", ((Element) actions.item(i)).getAttribute("name"));
        }
    }
}
