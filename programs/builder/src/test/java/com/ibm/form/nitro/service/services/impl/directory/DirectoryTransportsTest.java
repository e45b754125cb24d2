package com.ibm.form.nitro.service.services.impl.directory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.form.nitro.builderdata.BuilderData;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceManager;
import com.ibm.form.nitro.service.services.IServiceTransport;
import com.ibm.form.nitro.service.services.ServiceResult;
import com.ibm.form.nitro.service.services.impl.ServicesService;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.nio.file.Path;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * N6: the LDAP transport searches a directory, and the directory transport finds a user or group
 * by login name, e-mail or id through the member manager; the directory is an in-memory LDAP server
 * on this machine standing in for the customer's.
 */
class DirectoryTransportsTest {

    @TempDir
    Path dir;

    private InMemoryDirectoryServer ldap;
    private BuilderData data;
    private String url;

    @BeforeEach
    void start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        config.setSchema(null);
        ldap = new InMemoryDirectoryServer(config);
        ldap.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        ldap.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
        ldap.add("dn: uid=ada,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: ada", "cn: Ada Lovelace", "sn: Lovelace",
                "mail: ada@example.com");
        ldap.add("dn: uid=bob,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: bob", "cn: Bob Smith", "sn: Smith",
                "mail: bob@example.com");
        ldap.add("dn: cn=approvers,dc=example,dc=com", "objectClass: groupOfNames", "cn: approvers", "member: uid=bob,ou=people,dc=example,dc=com");
        ldap.startListening();
        url = "ldap://localhost:" + ldap.getListenPort();

        Map<String, Dictionary<String, Object>> configs = new HashMap<String, Dictionary<String, Object>>();
        Hashtable<String, Object> members = new Hashtable<String, Object>();
        members.put("ldap.url", url);
        members.put("ldap.baseDN", "dc=example,dc=com");
        configs.put("nitro.members.LdapMemberManager", members);
        data = new BuilderData(dir, configs, "nitro.members.LdapMemberManager", "nitro.members.MemberManagerProvider",
                "nitro.data.LDAPServiceTransport", "nitro.data.DirectoryServiceTransport", "nitro.data.DirectoryServiceCatalog");
    }

    @AfterEach
    void stop() throws Exception {
        data.close();
        ldap.shutDown(true);
    }

    @Test
    void ldapTransportSearchesTheDirectory() throws Exception {
        IServiceTransport transport = data.scr.service(IServiceManager.class).getServiceTransport("LDAPServiceTransport");
        IServiceDescription sample = transport.getSampleServiceDescriptions().iterator().next();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("url", url);
        params.put("basedn", "ou=people,dc=example,dc=com");
        params.put("filter", "(mail={0})");
        params.put("filter-arg-0", "ada@example.com");
        params.put("result-attributes", "cn, uid");
        ServiceResult result = transport.run(sample, null, BuilderData.signIn("ada"), params);
        assertEquals(200, result.getStatusCode());
        String xml = (String) params.get("resultXML");
        assertTrue(xml.contains("<cn>Ada Lovelace</cn>") && xml.contains("<uid>ada</uid>"), xml);
        assertFalse(xml.contains("bob"), xml);

        params.put("basedn", "ou=nobody,dc=example,dc=com");
        assertEquals(500, transport.run(sample, null, BuilderData.signIn("ada"), params).getStatusCode());
    }

    @Test
    void directoryTransportFindsUsersAndGroupsThroughTheMemberManager() throws Exception {
        ServicesService services = data.scr.service(ServicesService.class);
        IUser user = BuilderData.signIn("ada");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nameOrEmail", "bob@example.com");
        ServiceResult result = services.invoke("getUserOrGroupByIdentifier", user, null, new HashMap<String, Object>(), params, null);
        assertEquals(200, result.getStatusCode());
        assertEquals("bob", params.get("id"));

        params.clear();
        params.put("nameOrEmail", "approvers");
        services.invoke("getUserOrGroupByIdentifier", user, null, new HashMap<String, Object>(), params, null);
        assertEquals("approvers", params.get("id"));

        params.clear();
        params.put("nameOrEmail", "nobody@example.com");
        services.invoke("getUserOrGroupByIdentifier", user, null, new HashMap<String, Object>(), params, null);
        assertFalse(params.containsKey("id"));
    }
}
