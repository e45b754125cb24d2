package com.ibm.form.nitro.service.services.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import jakarta.mail.internet.MimeMessage;

import java.net.InetAddress;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * N6 and N7 in the started platform, over the services' REST route (POST rest/org/1/services/{id}/call):
 * the LDAP transport searches a directory (an in-memory LDAP server on this machine) through a
 * service description dropped into the service catalog folder, the directory service finds a member
 * through the member manager, and the e-mail service sends by SMTP to a mail server on this
 * machine. The configurations are extension files, as an administrator drops them.
 */
class BuilderDataHttpIT {

    private static final String JSON = "application/json";
    private static final BuilderPlatform sPlatform = new BuilderPlatform();
    private static final List<Path> sDropped = new ArrayList<Path>();
    private static InMemoryDirectoryServer sLdap;
    private static GreenMail sMail;

    private static void drop(Path pFile, String pContent) throws Exception {
        Files.createDirectories(pFile.getParent());
        Files.writeString(pFile, pContent);
        sDropped.add(pFile);
    }

    @BeforeAll
    static void start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        config.setSchema(null);
        sLdap = new InMemoryDirectoryServer(config);
        sLdap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        sLdap.add("dn: uid=ada,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: ada", "cn: Ada Lovelace", "sn: Lovelace", "mail: ada@example.com");
        sLdap.add("dn: uid=bob,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: bob", "cn: Bob Smith", "sn: Smith", "mail: bob@example.com");
        sLdap.startListening();
        sMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        sMail.start();

        drop(sPlatform.extensions.resolve("nitro.members.LdapMemberManager.properties"), "service.pid=nitro.members.LdapMemberManager\n"
                + "ldap.url=ldap://localhost:" + sLdap.getListenPort() + "\nldap.baseDN=dc=example,dc=com\n");
        drop(sPlatform.extensions.resolve("nitro.mail.SendMailService.properties"), "service.pid=nitro.mail.SendMailService\n"
                + "mail.smtp.host=localhost\nmail.smtp.port=" + sMail.getSmtp().getPort() + "\nmail.from=builder@example.com\n");
        drop(sPlatform.extensions.resolve("ibm.nitro.NitroConfig.properties"), "service.pid=ibm.nitro.NitroConfig\nenableEmailService=true\n");
        drop(sPlatform.catalog.resolve("ldapSearch.xml"), new String(BuilderDataHttpIT.class.getResourceAsStream(
                "/com/ibm/form/nitro/service/services/example/LDAPServiceTransportSample.xml").readAllBytes(), "UTF-8"));
        sPlatform.start();
    }

    @AfterAll
    static void stop() throws Exception {
        // taken back while the platform runs, so the other tests of this platform folder find none of them
        for (Path p : sDropped) {
            Files.deleteIfExists(p);
        }
        for (long deadline = System.currentTimeMillis() + 60000; System.currentTimeMillis() < deadline
                && sPlatform.send("GET", "rest/org/1/services/Send-Email?nl=en", "admin", JSON, null).statusCode() != 404;) {
            Thread.sleep(500);
        }
        sPlatform.stop();
        sMail.stop();
        sLdap.shutDown(true);
    }

    private static HttpResponse<String> call(String pId, String pPayload) throws Exception {
        // a configuration dropped into the extensions folder is applied shortly after the start
        HttpResponse<String> response = null;
        for (long deadline = System.currentTimeMillis() + 60000; System.currentTimeMillis() < deadline; Thread.sleep(500)) {
            response = sPlatform.send("POST", "rest/org/1/services/" + pId + "/call?nl=en", "admin", JSON, "{\"payload\":" + pPayload + "}");
            if (response.statusCode() != 404 && response.statusCode() != 500) {
                break;
            }
        }
        return response;
    }

    @Test
    void ldapTransportSearchesTheDirectory() throws Exception {
        HttpResponse<String> found = call("LDAPServiceTransportSample", "{\"url\":\"ldap://localhost:" + sLdap.getListenPort()
                + "\",\"basedn\":\"dc=example,dc=com\",\"filter\":\"(mail={0})\",\"filter-arg-0\":\"ada@example.com\",\"result-attributes\":\"cn\"}");
        assertEquals(200, found.statusCode(), found.body());
        assertTrue(found.body().contains("Ada Lovelace") && !found.body().contains("Bob"), found.body());
    }

    @Test
    void directoryServiceFindsAMember() throws Exception {
        HttpResponse<String> found = call("getUserOrGroupByIdentifier", "{\"nameOrEmail\":\"bob@example.com\"}");
        assertEquals(200, found.statusCode(), found.body());
        assertTrue(found.body().contains("\"bob\""), found.body());
    }

    @Test
    void emailServiceSendsBySmtp() throws Exception {
        HttpResponse<String> sent = call("Send-Email", "{\"To\":\"bob@example.com\",\"Subject\":\"Claim approved\",\"TextContent\":\"Approved.\"}");
        assertEquals(200, sent.statusCode(), sent.body());
        assertTrue(sMail.waitForIncomingEmail(10000, 1));
        MimeMessage received = sMail.getReceivedMessages()[0];
        assertEquals("Claim approved", received.getSubject());
    }
}
