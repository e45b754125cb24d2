/*
 * Starts an in-memory LDAP directory and a GreenMail SMTP server on free loopback ports, writes
 * configuration files naming those ports, the database and the storage root, and only then starts
 * the shared platform. Each written file is recorded in sDropped so that stop() can delete it.
 * Tests reach the services through call, which retries until the configuration is applied, or
 * through fail, which sends once. The two database tests first run deployApplication, which waits
 * for the table manager's tables and stores the application under two random uids that stay fixed
 * for the run. stop() deletes the files, waits for the e-mail service to disappear, and then shuts
 * the servers down.
 */
package com.ibm.form.nitro.service.services.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * N6 to N9 in the started platform, over the services' REST route (POST rest/org/1/services/{id}/call):
 * the LDAP transport searches a directory (an in-memory LDAP server on this machine) through a
 * service description dropped into the service catalog folder, the directory service finds a member
 * through the member manager, the e-mail service sends by SMTP to a mail server on this machine; on
 * the builder's database (PostgreSQL, its schema brought current by the platform's table manager)
 * the documents service fills a running application's PDF and the app services keep its form's
 * records; each with the faults of its rules. The configurations are extension files, as an
 * administrator drops them; the running application is put into the database and storage as its
 * designer's deployment leaves it.
 */
class BuilderDataHttpIT {

    private static final String JSON = "application/json";
    private static final BuilderPlatform sPlatform = new BuilderPlatform();
    private static final List<Path> sDropped = new ArrayList<Path>();
    /**
     * Host, port, database, user and password come from system properties, with local defaults.
     * The user and password are appended as query parameters, so one string serves both
     * DriverManager and the JDBCDatabaseInfo file written in start().
     */
    private static final String DB_URL = System.getProperty("forms.db.url", "jdbc:postgresql://localhost:5432/forms")
            + "?user=" + System.getProperty("forms.db.user", "forms") + "&password=" + System.getProperty("forms.db.password", "forms");
    /**
     * Root of the file store. It is written into the FileStoreManager configuration and used by
     * deployApplication to lay out the deployed application's folder.
     */
    private static final Path sRepository = sPlatform.platformDir.resolve("repository");
    /**
     * The ids F_App0001 and F_File0001 in the application resource are replaced by these two
     * values. A fresh uid on each run keeps rows left in the database by earlier runs from
     * matching this run's application.
     */
    private static final String sAppUid = UUID.randomUUID().toString();
    private static final String sFileUid = UUID.randomUUID().toString();
    private static InMemoryDirectoryServer sLdap;
    private static GreenMail sMail;

    /**
     * Creates the parent folders first, because the catalog and extensions folders may not exist
     * before the platform starts. Recording the path is what lets stop() delete it.
     */
    private static void drop(Path pFile, String pContent) throws Exception {
        Files.createDirectories(pFile.getParent());
        Files.writeString(pFile, pContent);
        sDropped.add(pFile);
    }

    @BeforeAll
    static void start() throws Exception {
        // Port 0 on the loopback address lets the server pick a free port, which getListenPort()
        // then reports for the configuration and the payloads.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        // A null schema turns off schema checking, so the entries below are accepted without any
        // schema being loaded.
        config.setSchema(null);
        sLdap = new InMemoryDirectoryServer(config);
        sLdap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        sLdap.add("dn: uid=ada,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: ada", "cn: Ada Lovelace", "sn: Lovelace", "mail: ada@example.com");
        sLdap.add("dn: uid=bob,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: bob", "cn: Bob Smith", "sn: Smith", "mail: bob@example.com");
        // Only bob is a member of the approvers group. The directory test looks up this group by
        // its cn.
        sLdap.add("dn: cn=approvers,dc=example,dc=com", "objectClass: groupOfNames", "cn: approvers", "member: uid=bob,dc=example,dc=com");
        sLdap.startListening();
        // dynamicPort makes GreenMail bind a free port. Its actual port is read back when the mail
        // configuration is written.
        sMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        sMail.start();

        drop(sPlatform.extensions.resolve("nitro.members.LdapMemberManager.properties"), "service.pid=nitro.members.LdapMemberManager\n"
                + "ldap.url=ldap://localhost:" + sLdap.getListenPort() + "\nldap.baseDN=dc=example,dc=com\n");
        drop(sPlatform.extensions.resolve("nitro.mail.SendMailService.properties"), "service.pid=nitro.mail.SendMailService\n"
                + "mail.smtp.host=localhost\nmail.smtp.port=" + sMail.getSmtp().getPort() + "\nmail.from=builder@example.com\n");
        drop(sPlatform.extensions.resolve("ibm.nitro.NitroConfig.properties"), "service.pid=ibm.nitro.NitroConfig\nenableEmailService=true\n");
        // Every ':' and '=' in the URL is escaped with a backslash, which is the properties-file
        // escape for these separator characters, so the file loads the plain JDBC URL as the url
        // value.
        drop(sPlatform.extensions.resolve("ibm.db.JDBCDatabaseInfo.properties"), "service.pid=ibm.db.JDBCDatabaseInfo\ndatabaseName=FREEDOM\n"
                + "className=org.postgresql.Driver\nurl=" + DB_URL.replace(":", "\\:").replace("=", "\\=") + "\n");
        drop(sPlatform.extensions.resolve("ibm.db.TableManager.properties"), "service.pid=ibm.db.TableManager\ngroupVersionSchemaName=FREEDOM\n"
                + "groupVersionTableName=TABLEVERSIONS\n");
        // Each pair holds a group name and the prefix of its configuration pid. Both FREEDOM and
        // FREEDOM_DATA get a version-info file and an overrides file, and both point at the
        // database named FREEDOM.
        for (String[] group : new String[][] { { "FREEDOM", "freedom" }, { "FREEDOM_DATA", "freedom.data" } }) {
            drop(sPlatform.extensions.resolve(group[1] + ".version.properties"), "service.factoryPid=ibm.db.DatabaseGroupVersionInfo\nfsp.pid="
                    + group[1] + ".version\nassociatedDatabaseType=POSTGRESQL\nassociatedDatabaseName=FREEDOM\ngroupName=" + group[0] + "\ngroupVersion=1.0.0\n");
            drop(sPlatform.extensions.resolve(group[1] + ".overrides.properties"), "service.factoryPid=ibm.db.DatabaseOverrides\nfsp.pid="
                    + group[1] + ".overrides\ndatabaseName=PostgreSQL\ndatabaseVersionRangeString=9.3.0\ngroupName=" + group[0]
                    + "\ngroupVersionRangeString=[0.0.0,1.0.0]\n");
        }
        // A backslash is an escape character in a properties file, so Windows separators are
        // turned into '/' to keep the path intact.
        drop(sPlatform.extensions.resolve("nitro.storage.FileStoreManager.properties"), "service.pid=nitro.storage.FileStoreManager\nrepositoryRoot="
                + sRepository.toString().replace("\\", "/") + "\n");
        // The catalog file is named ldapSearch.xml, but the LDAP test calls the service by the id
        // LDAPServiceTransportSample, not by the file name.
        drop(sPlatform.catalog.resolve("ldapSearch.xml"), new String(BuilderDataHttpIT.class.getResourceAsStream(
                "/com/ibm/form/nitro/service/services/example/LDAPServiceTransportSample.xml").readAllBytes(), "UTF-8"));
        // Every file is in place before the start, so the extensions scan finds them on its first
        // pass.
        sPlatform.start();
    }

    @AfterAll
    static void stop() throws Exception {
        // taken back while the platform runs, so the other tests of this platform folder find none of them
        for (Path p : sDropped) {
            Files.deleteIfExists(p);
        }
        // A 404 for Send-Email is taken as the sign that the removed configuration has been
        // withdrawn. After 60 s the loop gives up and the servers are stopped anyway.
        for (long deadline = System.currentTimeMillis() + 60000; System.currentTimeMillis() < deadline
                && sPlatform.send("GET", "rest/org/1/services/Send-Email?nl=en", "admin", JSON, null).statusCode() != 404;) {
            Thread.sleep(500);
        }
        // The platform stops before the SMTP and LDAP servers it was configured to use.
        sPlatform.stop();
        sMail.stop();
        sLdap.shutDown(true);
    }

    /** A call whose service is refused or fails: its answer as it comes, at once. */
    private static HttpResponse<String> fail(String pId, String pPayload) throws Exception {
        // Only used after a call in the same test has already answered 200, so the configuration
        // is known to be applied. Sending once avoids waiting out call's 60 s deadline on an
        // answer that is meant to be 500.
        return sPlatform.send("POST", "rest/org/1/services/" + pId + "/call?nl=en", "admin", JSON, "{\"payload\":" + pPayload + "}");
    }

    private static HttpResponse<String> call(String pId, String pPayload) throws Exception {
        // a configuration dropped into the extensions folder is applied shortly after the start
        HttpResponse<String> response = null;
        // Sleep is the update step, so a 500 ms pause follows every attempt that answers 404 or
        // 500. At the deadline the last such answer is returned, and the caller's assertion
        // reports it.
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

        // The base DN ou=nobody does not exist in the directory, and the assertion requires that
        // DN in the error body.
        HttpResponse<String> unknown = fail("LDAPServiceTransportSample", "{\"url\":\"ldap://localhost:" + sLdap.getListenPort()
                + "\",\"basedn\":\"ou=nobody,dc=example,dc=com\",\"filter\":\"(uid=ada)\",\"result-attributes\":\"cn\"}");
        assertTrue(unknown.statusCode() >= 400 && unknown.body().contains("ou=nobody,dc=example,dc=com"), unknown.statusCode() + " " + unknown.body());
    }

    @Test
    void directoryServiceFindsAMember() throws Exception {
        // bob is found by his mail address and approvers by its cn. Both lookups go through the
        // LdapMemberManager configured in start().
        HttpResponse<String> found = call("getUserOrGroupByIdentifier", "{\"nameOrEmail\":\"bob@example.com\"}");
        assertEquals(200, found.statusCode(), found.body());
        assertTrue(found.body().contains("\"bob\""), found.body());
        HttpResponse<String> group = call("getUserOrGroupByIdentifier", "{\"nameOrEmail\":\"approvers\"}");
        assertTrue(group.body().contains("\"approvers\""), group.body());
        // An unknown identifier is not an error: the answer is 200 and simply carries no "id"
        // field.
        HttpResponse<String> nobody = call("getUserOrGroupByIdentifier", "{\"nameOrEmail\":\"nobody@example.com\"}");
        assertEquals(200, nobody.statusCode(), nobody.body());
        assertFalse(nobody.body().contains("\"id\""), nobody.body());
    }

    @Test
    void emailServiceSendsBySmtpAndRefusesMailWithoutBody() throws Exception {
        // The HTML holds both markup and a script element. The body assertion further down
        // requires the <b> element to be kept and the <script> element to be gone.
        HttpResponse<String> sent = call("Send-Email", "{\"To\":\"bob@example.com\",\"CC\":\"carol@example.com\",\"Subject\":\"Claim approved\","
                + "\"HtmlContent\":\"<p>Your claim is <b>approved</b>.</p><script>alert(1)</script>\"}");
        assertEquals(200, sent.statusCode(), sent.body());
        // GreenMail keeps one received message per recipient, so the To and CC addresses together
        // make two.
        assertTrue(sMail.waitForIncomingEmail(10000, 2));
        MimeMessage received = sMail.getReceivedMessages()[0];
        assertEquals("Claim approved", received.getSubject());
        assertEquals("carol@example.com", received.getRecipients(Message.RecipientType.CC)[0].toString());
        String body = GreenMailUtil.getBody(received);
        assertTrue(body.contains("<b>approved</b>") && !body.contains("<script>"), body);

        // A mail with no HtmlContent is refused, and the answer must carry the message code the
        // test looks for.
        HttpResponse<String> refused = fail("Send-Email", "{\"To\":\"bob@example.com\",\"Subject\":\"Empty\"}");
        assertTrue(refused.statusCode() >= 400 && refused.body().contains("CLFNI1804E"), refused.statusCode() + " " + refused.body());
    }

    /**
     * A saved and deployed application, as the designer's deployment leaves it: its row in the
     * builder's database (once the platform's table manager has made the tables) and its source and
     * PDF file in the deployment folder.
     */
    private static synchronized void deployApplication() throws Exception {
        String source = new String(BuilderDataHttpIT.class.getResourceAsStream("/builderdata/expenses-v81.xml").readAllBytes(), StandardCharsets.UTF_8)
                .replace("F_App0001", sAppUid).replace("F_File0001", sFileUid);
        try (Connection c = DriverManager.getConnection(DB_URL)) {
            // Polls every second for up to 120 s. The lower-case schema and table names are how
            // PostgreSQL stores unquoted identifiers. Once the deadline passes, the assertion
            // fails the test.
            for (long deadline = System.currentTimeMillis() + 120000;; Thread.sleep(1000)) {
                try (ResultSet rs = c.getMetaData().getTables(null, "freedom", "applications", null)) {
                    if (rs.next()) {
                        break;
                    }
                }
                assertTrue(System.currentTimeMillis() < deadline, "the table manager made no FREEDOM.APPLICATIONS");
            }
            try (PreparedStatement ps = c.prepareStatement("SELECT 1 FROM FREEDOM.APPLICATIONS WHERE APP_ID = ?")) {
                ps.setString(1, sAppUid);
                if (ps.executeQuery().next()) {
                    return;
                }
            }
            // ORG_ID '1' matches the org in the REST paths and the "deployed/1" folder. The
            // application is stored as published with DEPLOYED set to 1.
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO FREEDOM.APPLICATIONS (ORG_ID, APP_ID, NAME, LABEL, DESCRIPTION, STATUS, CONTENT,"
                    + " OWNER_ID, CREATED, UPDATED, DEPLOYED) VALUES ('1', ?, 'Expenses', 'Expenses', '', 'published', ?, 'admin', ?, ?, 1)")) {
                Timestamp now = new Timestamp(System.currentTimeMillis());
                ps.setString(1, sAppUid);
                ps.setString(2, source);
                ps.setTimestamp(3, now);
                ps.setTimestamp(4, now);
                ps.executeUpdate();
            }
        }
        // Layout under the repository root: deployed/<org>/<app uid>/application.xml, with the PDF
        // under desktop/files.
        Path deployed = sRepository.resolve("deployed/1/" + sAppUid);
        Files.createDirectories(deployed.resolve("desktop/files"));
        Files.writeString(deployed.resolve("application.xml"), source);
        Files.write(deployed.resolve("desktop/files/claim.pdf"), BuilderDataHttpIT.class.getResourceAsStream("/builderdata/claim.pdf").readAllBytes());
    }

    @Test
    void documentsServiceFillsTheRunningApplicationsPdf() throws Exception {
        deployApplication();
        // The document service id joins the application uid and the file uid.
        String id = "nitro:document:" + sAppUid + ":" + sFileUid;
        // The text is spliced into {"payload": ... }, so the closing brace after F_Name ends the
        // payload, and callerInfo becomes a sibling field of payload in the request.
        HttpResponse<String> filled = call(id, "{\"F_Name\":\"Ada Lovelace\"},\"callerInfo\":{\"publishMode\":\"full\"}");
        assertEquals(200, filled.statusCode(), filled.body());
        // A filled field value shows up in the PDF as the string literal (Ada Lovelace).
        assertTrue(filled.body().startsWith("%PDF") && filled.body().contains("(Ada Lovelace)"), filled.body());
        // without values: the stored file as it is
        HttpResponse<String> stored = call(id, "{},\"callerInfo\":{\"publishMode\":\"full\"}");
        assertTrue(stored.body().startsWith("%PDF") && !stored.body().contains("(Ada Lovelace)"), stored.body());

        // With Create-As-Attachment set, the answer names the attachment claim-ada.pdf, the
        // Filled-PDF-Name plus ".pdf". The query below checks that row in FREEDOM.ATTACHMENTS.
        HttpResponse<String> kept = call(id, "{\"F_Name\":\"Ada Lovelace\",\"Create-As-Attachment\":\"true\",\"Filled-PDF-Name\":\"claim-ada\"},"
                + "\"callerInfo\":{\"publishMode\":\"full\"}");
        assertEquals(200, kept.statusCode(), kept.body());
        assertTrue(kept.body().contains("claim-ada.pdf"), kept.body());
        try (Connection c = DriverManager.getConnection(DB_URL);
             PreparedStatement ps = c.prepareStatement("SELECT FILE_NAME, CONTENT_TYPE FROM FREEDOM.ATTACHMENTS WHERE APP_ID = ?")) {
            ps.setString(1, sAppUid);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("claim-ada.pdf", rs.getString(1));
            assertEquals("application/pdf", rs.getString(2));
        }
    }

    @Test
    void appServicesKeepTheFormsRecordsOnePerUser() throws Exception {
        deployApplication();
        // %5F is the percent-encoding of '_'. The service ids of the form are this prefix followed
        // by an operation, and the listing assertions look for them in this encoded form.
        String form = sAppUid + "$F%5FForm0001$";
        HttpResponse<String> created = call(form + "S%5FSubmit$create", "{\"ic_|F_Name0001\":\"Ada Lovelace\",\"ic_|F_Amount0001\":\"12.50\"}");
        assertEquals(200, created.statusCode(), created.body());
        assertTrue(created.body().contains("Ada Lovelace") && created.body().contains("ST_Start"), created.body());
        // Captures the value under "o_u|" in the create answer. It is sent back under "iru|" to
        // update, retrieve and delete the same record.
        Matcher uid = Pattern.compile("\"o_u\\|\":\"([^\"]+)\"").matcher(created.body());
        assertTrue(uid.find(), created.body());
        // listed, from every catalog (by the uid in their descriptions) and from the current application's, to the user its role exposes them to
        for (String query : new String[] { "filter=" + URLEncoder.encode("{\"filters\":{\"filtertext\":\"" + sAppUid + "\"}}", "UTF-8"),
                "catalog=currentapp&filter=" + URLEncoder.encode("{\"filters\":{\"appuid\":\"" + sAppUid + "\"}}", "UTF-8") }) {
            HttpResponse<String> listed = sPlatform.send("GET", "rest/org/1/services?nl=en&" + query, "admin", "application/atom+xml", null);
            assertEquals(200, listed.statusCode(), listed.body());
            assertTrue(listed.body().contains(form + "S%5FSubmit$create") && listed.body().contains(form + "search"), listed.body());
        }

        // A second create by the same user on this form is refused with the message code below.
        HttpResponse<String> again = fail(form + "S%5FSubmit$create", "{\"ic_|F_Name0001\":\"Ada again\",\"ic_|F_Amount0001\":\"1\"}");
        assertTrue(again.statusCode() >= 400 && again.body().contains("CLFNI1827E"), again.statusCode() + " " + again.body());

        // Searching for amounts with operator gt and value 10 finds the record created with 12.50.
        HttpResponse<String> found = call(form + "search", "{\"is_|F_Amount0001\":\"10\",\"iso|F_Amount0001\":\"gt\"}");
        assertEquals(200, found.statusCode(), found.body());
        assertTrue(found.body().contains("Ada Lovelace"), found.body());
        HttpResponse<String> byAuthor = call(form + "search", "{\"is_|author_login\":\"admin\"}");
        assertTrue(byAuthor.body().contains("Ada Lovelace") && byAuthor.body().contains("\"o_ai|\":\"admin\""), byAuthor.body());

        // The amount changes from 12.50 to 20, and retrieve then reports it as "20.0".
        assertEquals(200, call(form + "S%5FSubmit$update", "{\"iru|\":\"" + uid.group(1) + "\",\"iu_|F_Amount0001\":\"20\"}").statusCode());
        HttpResponse<String> retrieved = call(form + "retrieve", "{\"iru|\":\"" + uid.group(1) + "\"}");
        assertTrue(retrieved.body().contains("Ada Lovelace") && retrieved.body().contains("\"o__|F_Amount0001\":\"20.0\""), retrieved.body());
        assertEquals(200, call(form + "delete", "{\"iru|\":\"" + uid.group(1) + "\"}").statusCode());
        // An empty search lists the records that are left, and after the delete the created record
        // must not be among them.
        HttpResponse<String> left = call(form + "search", "{}");
        assertFalse(left.body().contains("Ada Lovelace"), left.body());
    }
}
