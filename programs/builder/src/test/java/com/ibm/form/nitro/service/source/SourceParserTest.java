package com.ibm.form.nitro.service.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.form.nitro.builderdata.Scr;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.nitro.source.application.RoleType;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.List;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * N4: the source parser as its component description registers it, with the two parser factories
 * and the upgrade steps: a current source is read and written back, an older one is upgraded
 * through the chain first, and one that breaks the schema is refused with the schema's error.
 */
class SourceParserTest {

    @TempDir
    Path dir;

    private Scr scr;
    private ISourceParser parser;

    @BeforeEach
    void start() throws Exception {
        scr = new Scr(dir, "OSGI-INF/builder-source.xml");
        assertEquals(List.of(), scr.activateAll(null));
        parser = scr.service(ISourceParser.class);
    }

    @AfterEach
    void stop() throws Exception {
        scr.stop();
    }

    private static InputStream source(String name) {
        return SourceParserTest.class.getResourceAsStream("/builderdata/" + name);
    }

    @Test
    void readsACurrentSourceAndWritesItBack() {
        ApplicationSource app = parser.parse(source("expenses-v81.xml"), ApplicationSource.class, null);
        assertTrue(app.isSchemaValid());
        assertEquals("Expenses", app.getLabel());
        String written = app.toString();
        ApplicationSource again = parser.parse(written, ApplicationSource.class, null);
        assertTrue(again.isSchemaValid());
        assertEquals("F_Claim", again.getTypes().getType().get(0).getName());
        assertTrue(parser.validateLatest(null, null, written, ApplicationSource.class));
    }

    @Test
    void upgradesAnOlderSourceThroughTheChain() {
        ApplicationSource app = parser.parse(source("expenses-v79.xml"), ApplicationSource.class, null);
        assertTrue(app.isSchemaValid());
        assertEquals("81", app.getVersion());
        RoleType role = app.getSecurity().getRoles().getRole().get(0);
        assertEquals("Approver", role.getLabel());
        assertEquals("user-defined", role.getType());
    }

    @Test
    void upgradesAMuchOlderSourceThroughEveryStepAfterIt() {
        ApplicationSource app = parser.parse(source("expenses-v70.xml"), ApplicationSource.class, null);
        assertTrue(app.isSchemaValid());
        assertEquals("81", app.getVersion());
        assertEquals("user-defined", app.getSecurity().getRoles().getRole().get(0).getType());
    }

    @Test
    void refusesASourceThatBreaksTheSchemaWithItsError() throws Exception {
        String broken = new String(source("expenses-broken.xml").readAllBytes(), StandardCharsets.UTF_8);
        assertFalse(parser.validateLatest(null, null, broken, ApplicationSource.class));
        ServicesPlatformException ex = assertThrows(ServicesPlatformException.class,
                () -> parser.parse(broken, ApplicationSource.class, null));
        assertTrue(String.valueOf(ex.getCause()).contains("baseUid"), String.valueOf(ex.getCause()));
    }
}
