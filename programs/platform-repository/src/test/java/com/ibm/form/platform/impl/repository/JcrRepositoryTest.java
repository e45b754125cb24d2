package com.ibm.form.platform.impl.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.form.platform.impl.repository.content.jcr.jsr170.JCRSession;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.repository.content.Repository;
import com.ibm.form.platform.service.repository.content.RepositoryService;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.PathNotFoundException;
import javax.jcr.Session;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.service.cm.ManagedServiceFactory;
import org.osgi.service.useradmin.User;

/**
 * P6: a JCR repository configured through its ConfigAdmin factory on the embedded Derby database,
 * found through the platform's RepositoryService and used through a session it opens for a user;
 * no platform user may open a session as the repository's administrator.
 */
class JcrRepositoryTest {

    @Test
    void storesListsReadsReplacesAndDeletesAForm(@TempDir Path dir) throws Exception {
        System.setProperty("derby.system.home", dir.resolve("derby").toString());
        Scr scr = new Scr("OSGI-INF/jcr-repository.xml", dir.resolve("osgi"));
        try {
            RepositoryService repositories = (RepositoryService) scr.activate("ibm.repository.content.RepositoryService", null);
            Hashtable<String, Object> config = Scr.config("forms-jcr.properties");
            config.put("binaryValueFileDirectory", dir.resolve("binary").toString());
            ((ManagedServiceFactory) scr.activate("ibm.repository.content.jcr.lotus.Factory", null)).updated("ibm.repository.content.jcr.lotus.1", config);
            Repository repository = (Repository) repositories.getRepositories().iterator().next();
            assertEquals("formsRepo", repository.getName());

            User admin = (User) Proxy.newProxyInstance(User.class.getClassLoader(), new Class[]{User.class}, (p, m, a) -> "jcrAdmin");
            assertThrows(ServicesPlatformException.class, () -> repository.createSession(admin));

            JCRSession session = (JCRSession) repository.createSession("clerk");
            try {
                Session jcr = session.getJCRSession();
                Node forms = jcr.getNode(session.getContentRootPath());
                Node content = forms.addNode("order.xfdl", "nt:file").addNode("jcr:content", "nt:resource");
                content.setProperty("jcr:data", jcr.getValueFactory().createBinary(new ByteArrayInputStream("<XFDL/>".getBytes(StandardCharsets.UTF_8))));
                jcr.save();
                List<String> names = new ArrayList<String>();
                for (NodeIterator it = jcr.getNode("/forms").getNodes(); it.hasNext();) {
                    names.add(it.nextNode().getName());
                }
                assertEquals(List.of("order.xfdl"), names);
                assertEquals("<XFDL/>", read(jcr));

                content.setProperty("jcr:data", jcr.getValueFactory().createBinary(new ByteArrayInputStream("<XFDL version=\"2\"/>".getBytes(StandardCharsets.UTF_8))));
                jcr.save();
                assertEquals("<XFDL version=\"2\"/>", read(jcr));

                jcr.getNode("/forms/order.xfdl").remove();
                jcr.save();
                assertThrows(PathNotFoundException.class, () -> read(jcr));
            } finally {
                session.logoff();
            }
            assertTrue(Files.isDirectory(dir.resolve("derby/JCRDERBY/workspaces/default/db")));
        } finally {
            scr.stop();
        }
    }

    private static String read(Session jcr) throws Exception {
        return IOUtils.toString(jcr.getProperty("/forms/order.xfdl/jcr:content/jcr:data").getBinary().getStream(), StandardCharsets.UTF_8);
    }
}
