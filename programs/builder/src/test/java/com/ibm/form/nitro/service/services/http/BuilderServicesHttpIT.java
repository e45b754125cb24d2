/*
 * All tests share one platform, started once after echo.xml and secured.xml are written into org
 * 1's catalog folder. The tests list, read, call and generate service descriptions over the REST
 * routes, and check the HTTP stub's answers as they come back through the platform. Some tests
 * write files while the platform runs, into the catalog folders of orgs 2 and 3 and the
 * NitroConfig file in extensions, and expect the platform to pick them up. The whitelist test
 * polls until the new configuration takes effect. The whole platform is stopped once, after the
 * last test.
 */
package com.ibm.form.nitro.service.services.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The builder services as a builder's user reaches them: over HTTP, in the started platform with
 * the builder's bundle in its extensions folder.
 */
class BuilderServicesHttpIT {

    private static final String ATOM = "application/atom+xml";
    private static final String JSON = "application/json";
    private static final BuilderPlatform sPlatform = new BuilderPlatform();

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(sPlatform.catalog);
        for (String description : new String[] { "echo.xml", "secured.xml" }) {
            Files.writeString(sPlatform.catalog.resolve(description), Files.readString(BuilderPlatform.resource(description)));
        }
        sPlatform.start();
    }

    @AfterAll
    static void stop() throws Exception {
        sPlatform.stop();
    }

    private static HttpResponse<String> get(String pPath, String pAccept) throws Exception {
        return sPlatform.send("GET", pPath, "admin", pAccept, null);
    }

    /** List (paged, filtered, ordered), get one, call one through the HTTP transport, with credentials by alias; unknown ids and bad values refused. */
    @Test
    void servicesAreListedReadAndCalled() throws Exception {
        // With echo and secured in org 1, descending order puts secured first. So page 1 of size 1
        // holds only secured plus a next link, and page 2 holds echo plus a previous link.
        HttpResponse<String> first = get("rest/org/1/services?nl=en&page=1&pageSize=1&order=desc", ATOM);
        assertEquals(200, first.statusCode(), first.body());
        assertTrue(first.body().contains("<id>secured</id>") && !first.body().contains("<id>echo</id>") && first.body().contains("rel=\"next\""), first.body());
        HttpResponse<String> second = get("rest/org/1/services?nl=en&page=2&pageSize=1&order=desc", ATOM);
        assertTrue(second.body().contains("<id>echo</id>") && second.body().contains("rest/org/1/services/echo") && second.body().contains("rel=\"previous\""), second.body());
        HttpResponse<String> filtered = get("rest/org/1/services?nl=en&filter=" + URLEncoder.encode("{\"filters\":{\"filtertext\":\"echo\"}}", "UTF-8"), ATOM);
        assertTrue(filtered.body().contains("<id>echo</id>") && !filtered.body().contains("<id>secured</id>"), filtered.body());

        HttpResponse<String> one = get("rest/org/1/services/echo?nl=en", JSON);
        assertEquals(200, one.statusCode(), one.body());
        assertTrue(one.body().contains("Greets the name it is given"), one.body());

        // The "hello builder" greeting shows that request-query-name reaches the stub as its name
        // query.
        String payload = "{\"payload\":{\"request-url\":\"" + sPlatform.remote("localhost") + "\",\"request-method\":\"GET\",\"request-query-name\":\"builder\"}}";
        HttpResponse<String> call = sPlatform.send("POST", "rest/org/1/services/echo/call?nl=en", "admin", JSON, payload);
        assertEquals(200, call.statusCode(), call.body());
        assertTrue(call.body().contains("hello builder"), call.body());
        // The stub greets only the BASIC user builder with the password secret, so "hello builder"
        // here shows the description's credentials were sent. The body must also contain "200".
        HttpResponse<String> secured = sPlatform.send("POST", "rest/org/1/services/secured/call?nl=en", "admin", JSON,
                "{\"payload\":{\"request-url\":\"" + sPlatform.remote("localhost", "secure") + "\",\"request-method\":\"GET\"}}");
        assertEquals(200, secured.statusCode(), secured.body());
        assertTrue(secured.body().contains("hello builder") && secured.body().contains("200"), secured.body());

        // An unknown id gives 404 both when it is read and when it is called.
        assertEquals(404, get("rest/org/1/services/nothing?nl=en", JSON).statusCode());
        assertEquals(404, sPlatform.send("POST", "rest/org/1/services/nothing/call?nl=en", "admin", JSON, payload).statusCode());
        // An order value other than asc or desc is refused with 400, and the message names the
        // parameter.
        HttpResponse<String> badOrder = get("rest/org/1/services?nl=en&order=sideways", ATOM);
        assertEquals(400, badOrder.statusCode());
        assertTrue(badOrder.body().contains("order"), badOrder.body());
    }

    /** A description generated from a JSON sample and from a Swagger document. */
    @Test
    void descriptionsAreGeneratedFromSamplesAndSwagger() throws Exception {
        // A byURL sample with one request parameter and one response parameter. The generated XML
        // must carry the sample's id and its parameter.
        String sample = "{\"type\":\"byURL\",\"id\":\"weather\",\"name\":\"Weather\",\"request-url\":\"" + sPlatform.remote("localhost") + "\",\"request-method\":\"GET\","
                + "\"mappable-request-parameters\":[{\"id\":\"city\",\"name\":\"City\"}],\"mappable-response-parameters\":[{\"id\":\"forecast\",\"name\":\"Forecast\"}]}";
        HttpResponse<String> generated = sPlatform.send("POST", "rest/org/1/services/generate", "admin", "application/xml", sample);
        assertEquals(201, generated.statusCode(), generated.body());
        assertTrue(generated.body().contains("<id>weather</id>") && generated.body().contains("city"), generated.body());

        // Count of established connections to the stub before the sample and document fetches. The
        // last assertion requires no more afterwards.
        long open = openToRemote();
        HttpResponse<String> sampled = sPlatform.send("POST", "rest/org/1/services/sampleResponse", "admin", JSON,
                "{\"url\":\"" + sPlatform.remote("localhost") + "?name=sample\",\"authenticationData\":{\"type\":\"none\"},\"requestHeaderData\":{}}");
        assertEquals(200, sampled.statusCode(), sampled.body());
        assertTrue(sampled.body().contains("hello sample"), sampled.body());

        // A Swagger 2.0 document with two paths. inspectSwagger answers 201 with one ref per path.
        String swagger = "{\"swagger\":\"2.0\",\"info\":{\"title\":\"Pets\",\"version\":\"1\"},\"host\":\"localhost:" + sPlatform.remotePort + "\",\"basePath\":\"/\",\"schemes\":[\"http\"],"
                + "\"paths\":{\"/pets\":{\"get\":{\"operationId\":\"listPets\",\"summary\":\"List the pets\",\"responses\":{\"200\":{\"description\":\"the pets\",\"schema\":{\"type\":\"object\",\"properties\":{\"name\":{\"type\":\"string\"}}}}}}},"
                + "\"/owners\":{\"get\":{\"operationId\":\"listOwners\",\"responses\":{\"200\":{\"description\":\"the owners\"}}}}}}";
        HttpResponse<String> paths = sPlatform.send("POST", "rest/org/1/services/inspectSwagger", "admin", JSON, swagger);
        assertEquals(201, paths.statusCode(), paths.body());
        assertTrue(paths.body().contains("/pets"), paths.body());
        // The first ref in the answer is used, and the assertions that follow require it to be the
        // /pets operation.
        Matcher ref = Pattern.compile("\"ref\":\"([^\"]*)\"").matcher(paths.body());
        assertTrue(ref.find(), paths.body());

        HttpResponse<String> fromSwagger = sPlatform.send("POST", "rest/org/1/services/generateSwaggerService?ref=" + URLEncoder.encode(ref.group(1), "UTF-8"),
                "admin", "application/xml", swagger);
        assertEquals(201, fromSwagger.statusCode(), fromSwagger.body());
        assertTrue(fromSwagger.body().contains("<serviceDescriptions") && fromSwagger.body().contains("HTTPServiceTransport"), fromSwagger.body());
        // the path of the ref only
        assertTrue(fromSwagger.body().contains("listPets") && !fromSwagger.body().contains("listOwners"), fromSwagger.body());

        // an OpenAPI 3.0 document at a patch level, by its URL
        HttpResponse<String> openApi = sPlatform.send("POST", "rest/org/1/services/inspectSwagger", "admin", JSON, "{\"url\":\"" + sPlatform.remote("localhost", "openapi") + "\"}");
        assertEquals(201, openApi.statusCode(), openApi.body());
        assertTrue(openApi.body().contains("/pets"), openApi.body());
        // the sample's and the document's connections are closed once they are read
        assertTrue(openToRemote() <= open, "connections left open to the remote server");
    }

    /** A Swagger 2.0 document with an oauth2 security definition (no "flows" in 2.0) still gives its descriptions. */
    @Test
    void swaggerWithOAuth2DefinitionIsGenerated() throws Exception {
        // The oauth2 definition has "flow" and "scopes" but no "flows" object.
        String swagger = "{\"swagger\":\"2.0\",\"info\":{\"title\":\"Pets\",\"version\":\"1\"},\"host\":\"localhost:" + sPlatform.remotePort + "\",\"schemes\":[\"http\"],"
                + "\"securityDefinitions\":{\"petsAuth\":{\"type\":\"oauth2\",\"flow\":\"implicit\",\"authorizationUrl\":\"http://localhost/auth\",\"scopes\":{}}},"
                + "\"paths\":{\"/pets\":{\"get\":{\"operationId\":\"listPets\",\"responses\":{\"200\":{\"description\":\"the pets\"}}}}}}";
        HttpResponse<String> fromSwagger = sPlatform.send("POST", "rest/org/1/services/generateSwaggerService", "admin", "application/xml", swagger);
        assertEquals(201, fromSwagger.statusCode(), fromSwagger.body());
        assertTrue(fromSwagger.body().contains("listPets"), fromSwagger.body());
    }

    /** Catalog groups, formulas and generic widgets. */
    @Test
    void catalogsFormulasAndWidgetsAreListed() throws Exception {
        HttpResponse<String> catalogs = get("rest/org/1/catalogs?nl=en", ATOM);
        assertEquals(200, catalogs.statusCode(), catalogs.body());
        // Checks the ids of the files and documents catalogs and their labels.
        assertTrue(catalogs.body().contains("<id>files</id>") && catalogs.body().contains("Services described in files"), catalogs.body());
        assertTrue(catalogs.body().contains("<id>documents</id>") && catalogs.body().contains("Documents"), catalogs.body());

        HttpResponse<String> formulas = get("rest/org/1/formulas?nl=en", JSON);
        assertEquals(200, formulas.statusCode(), formulas.body());
        assertTrue(formulas.body().contains("\"add\"") && formulas.body().contains("return op1 - op2"), formulas.body());

        HttpResponse<String> widgets = get("rest/widgets?nl=en", JSON);
        assertEquals(200, widgets.statusCode(), widgets.body());
        for (String id : new String[] { "numericSlider", "choiceSlider", "dataGrid", "namePicker", "richTextArea" }) {
            assertTrue(widgets.body().contains(id), id + " in " + widgets.body());
        }
    }

    /** A description file dropped into an org's catalog folder is read and written back. */
    @Test
    void descriptionFileIsPickedUpAndWrittenBack() throws Exception {
        // resolveSibling("2") gives ServiceCatalog/2. The file is written while the platform runs,
        // and the next GET must already find it, since there is no retry.
        Files.createDirectories(sPlatform.catalog.resolveSibling("2"));
        Files.writeString(sPlatform.catalog.resolveSibling("2").resolve("greeter.xml"),
                Files.readString(BuilderPlatform.resource("echo.xml")).replace("<id>echo</id>", "<id>greeter</id>"));

        HttpResponse<String> entry = get("rest/org/2/services/greeter?nl=en", "application/atom-entry");
        assertEquals(200, entry.statusCode(), entry.body());
        assertTrue(entry.body().contains("greeter") && entry.body().contains("request-query-name") && entry.body().contains("rest/org/2/services/greeter/call"), entry.body());
    }

    /** Empty, wrong-format and out-of-range inputs refused with the verifiers' messages. */
    @Test
    void badInputsAreRefusedWithTheVerifiersMessages() throws Exception {
        // Each query breaks one rule: an empty status, an nl that is not a language tag, and a
        // pageSize of 500. Each must answer 400 with a message naming the rule.
        HttpResponse<String> empty = get("rest/org/1/services?nl=en&status=", ATOM);
        assertEquals(400, empty.statusCode(), empty.body());
        assertTrue(empty.body().contains("status must not be empty"), empty.body());

        HttpResponse<String> format = get("rest/org/1/services?nl=not_a_language!", ATOM);
        assertEquals(400, format.statusCode(), format.body());
        assertTrue(format.body().contains("RFC 5646"), format.body());

        HttpResponse<String> range = get("rest/org/1/services?nl=en&pageSize=500", ATOM);
        assertEquals(400, range.statusCode(), range.body());
        assertTrue(range.body().contains("pageSize") && range.body().contains("500"), range.body());
    }

    /** The services whitelist from the environment at once, and from a configuration file dropped into the extensions folder; service authorizations from that file. */
    @Test
    void configurationComesFromTheEnvironmentAndThePlatform() throws Exception {
        // At first "localhost" is on the whitelist and the loopback IP is not, so the same stub is
        // allowed or refused depending on the host name.
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        assertEquals(200, sample(sPlatform.remote("localhost")).statusCode());
        HttpResponse<String> refused = sample(sPlatform.remote(loopback));
        assertEquals(500, refused.statusCode());
        assertTrue(refused.body().contains("notOnWhitelist"), refused.body());
        // inspectSwagger fetching by URL goes through the same whitelist.
        HttpResponse<String> swaggerRefused = sPlatform.send("POST", "rest/org/1/services/inspectSwagger", "editor", JSON, "{\"url\":\"" + sPlatform.remote(loopback) + "\"}");
        assertEquals(500, swaggerRefused.statusCode());
        assertTrue(swaggerRefused.body().contains("notOnWhitelist"), swaggerRefused.body());

        // a service whose id holds matrix parameters, that only admin may discover and invoke
        Files.createDirectories(sPlatform.catalog.resolveSibling("3"));
        Files.writeString(sPlatform.catalog.resolveSibling("3").resolve("versioned.xml"),
                Files.readString(BuilderPlatform.resource("echo.xml")).replace("<id>echo</id>", "<id>echo;v=1</id>"));
        // The domain is the stub's base URL at the loopback IP, "/echo" replaced by "/". In the
        // authorization key the '=' of echo;v=1 is escaped with a backslash, so it stays part of
        // the key instead of ending it.
        Files.writeString(sPlatform.extensions.resolve("ibm.nitro.NitroConfig.properties"), "service.pid=ibm.nitro.NitroConfig\n"
                + "servicesWhitelist.cfg.domain=" + sPlatform.remote(loopback).replace("/echo", "/") + "\nservicesWhitelist.cfg.actions=GET\n"
                + "serviceAuthorization.echo;v\\=1={\"discover\":{\"users\":[\"admin\"]},\"invoke\":{\"users\":[\"admin\"]}}\n");
        // Polls every 500 ms for up to 60 s until the dropped file takes effect.
        long deadline = System.currentTimeMillis() + 60000;
        HttpResponse<String> allowed = sample(sPlatform.remote(loopback));
        while (allowed.statusCode() != 200 && System.currentTimeMillis() < deadline) {
            Thread.sleep(500);
            allowed = sample(sPlatform.remote(loopback));
        }
        assertEquals(200, allowed.statusCode(), allowed.body());
        // localhost is still allowed, so the file's whitelist entry applies alongside the one from
        // the environment.
        assertEquals(200, sample(sPlatform.remote("localhost")).statusCode());

        String payload = "{\"payload\":{\"request-url\":\"" + sPlatform.remote("localhost") + "\",\"request-method\":\"GET\"}}";
        // The file grants discover and invoke on echo;v=1 only to admin, so editor gets 403 for
        // both.
        assertEquals(200, sPlatform.send("GET", "rest/org/3/services/echo;v=1?nl=en", "admin", JSON, null).statusCode());
        assertEquals(200, sPlatform.send("POST", "rest/org/3/services/echo;v=1/call?nl=en", "admin", JSON, payload).statusCode());
        assertEquals(403, sPlatform.send("GET", "rest/org/3/services/echo;v=1?nl=en", "editor", JSON, null).statusCode());
        assertEquals(403, sPlatform.send("POST", "rest/org/3/services/echo;v=1/call?nl=en", "editor", JSON, payload).statusCode());
    }

    /** This machine's TCP connections to the remote server that are open (Linux's /proc/net/tcp and tcp6). */
    private static long openToRemote() throws Exception {
        // /proc/net/tcp writes ports as four upper-case hex digits, so port 8080 becomes ":1F90".
        // Only Linux has these files; elsewhere readAllLines throws.
        String port = String.format(":%04X", sPlatform.remotePort);
        long count = 0;
        for (String table : new String[] { "/proc/net/tcp", "/proc/net/tcp6" }) {
            // Field 2 is the remote address and field 3 the state, where "01" marks an established
            // connection. The header line never ends in the port, so it is never counted.
            count += Files.readAllLines(Path.of(table)).stream().map(line -> line.trim().split("\\s+"))
                    .filter(f -> f.length > 3 && f[2].endsWith(port) && "01".equals(f[3])).count();
        }
        return count;
    }

    /**
     * Sent as editor, a user whose sample requests are subject to the whitelist checks above.
     */
    private static HttpResponse<String> sample(String pUrl) throws Exception {
        return sPlatform.send("POST", "rest/org/1/services/sampleResponse", "editor", JSON,
                "{\"url\":\"" + pUrl + "\",\"authenticationData\":{\"type\":\"none\"},\"requestHeaderData\":{}}");
    }
}
