package com.ibm.form.platform.impl.repository;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.repository.connector.Document;
import com.ibm.form.platform.service.repository.connector.Folder;
import com.ibm.form.platform.service.repository.connector.RepositoryConnector;
import com.ibm.form.platform.service.repository.connector.RepositorySession;
import com.ibm.form.platform.service.repository.connector.Resource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ManagedServiceFactory;

/**
 * P5: a file-system repository configured through its ConfigAdmin factory, used through the
 * RepositoryConnector service it registers.
 */
class FileSystemRepositoryTest {

    @Test
    void storesListsReadsReplacesAndDeletesADocument(@TempDir Path dir) throws Exception {
        Scr scr = new Scr("OSGI-INF/fs-repository.xml", dir.resolve("osgi"));
        try {
            Hashtable<String, Object> config = Scr.config("forms-fs.properties");
            config.put("root", dir.resolve("forms").toString());
            ((ManagedServiceFactory) scr.activate("ibm.repository.connector.fs.Factory", null)).updated("ibm.repository.connector.fs.1", config);
            ServiceReference[] refs = scr.bc.getServiceReferences(RepositoryConnector.class.getName(), "(fsp.pid=forms.fs)");
            RepositoryConnector connector = (RepositoryConnector) scr.bc.getService(refs[0]);
            assertEquals("forms-fs", connector.getName());

            RepositorySession session = connector.createSession(null);
            Folder orders = session.getRootFolder().addFolder("orders", null, null);
            orders.addDocument("order.xfdl", "An order", null).setContent("<XFDL/>".getBytes(StandardCharsets.UTF_8), "application/vnd.xfdl");
            List<String> names = new ArrayList<String>();
            for (Object r : session.getFolderByPath("orders").getResources()) {
                names.add(((Resource) r).getName());
            }
            assertEquals(List.of("order.xfdl"), names);
            Document order = session.getDocumentByPath("orders/order.xfdl");
            assertArrayEquals("<XFDL/>".getBytes(StandardCharsets.UTF_8), order.getContent());

            order.setContent("<XFDL version=\"2\"/>".getBytes(StandardCharsets.UTF_8), "application/vnd.xfdl");
            assertEquals("<XFDL version=\"2\"/>", new String(session.getDocumentByPath("orders/order.xfdl").getContent(), StandardCharsets.UTF_8));

            orders.deleteDocument("order.xfdl");
            assertNull(session.getDocumentByPath("orders/order.xfdl"));
            assertThrows(ServicesPlatformException.class, order::getContent);
            assertThrows(ServicesPlatformException.class, () -> session.getDocumentByPath("../outside.xfdl"));
        } finally {
            scr.stop();
        }
    }
}
