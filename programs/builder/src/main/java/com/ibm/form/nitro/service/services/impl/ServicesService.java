/*
 * Exposes REST endpoints under an organization's services path to list, read, generate and call
 * service descriptions, plus helper endpoints that fetch a remote sample response or a Swagger
 * document for the editor. Listing and lookup go to the injected IServiceManager, gated by the
 * authorization and whitelist settings in the injected NitroConfig; registered generators serve
 * the generate endpoint. Both "call" endpoints end in the JSON invoke overload, which authorizes
 * the caller and unpacks metadata, payload and extraData. It then calls the public invoke, which
 * resolves the description, transport and credentials provider, maps the input, runs the
 * transport, turns failures into exceptions and maps the output. setServiceManager and
 * setNitroConfig must run before requests arrive, because the endpoints use both fields without
 * null checks.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.builder.service.verifier.StandardVerifiers;
import com.ibm.form.builder.verification.IVerifier;
import com.ibm.form.builder.verification.Verification;
import com.ibm.form.builder.verification.builder.IPathVerifierBuilder;
import com.ibm.form.builder.verification.builder.IRootVerifierBuilder;
import com.ibm.form.nitro.service.common.FeedInfo;
import com.ibm.form.nitro.service.common.HttpServiceUtils;
import com.ibm.form.nitro.service.common.JSONCommonUtils;
import com.ibm.form.nitro.service.config.HttpWhiteList;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.exception.AppAdminUserException;
import com.ibm.form.nitro.service.exception.UseUserException;
import com.ibm.form.nitro.service.model.IEnhancedOrg;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionGenerator;
import com.ibm.form.nitro.service.services.IServiceManager;
import com.ibm.form.nitro.service.services.IServiceTransport;
import com.ibm.form.nitro.service.services.ServiceAuthenticationException;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceResult;
import com.ibm.form.nitro.service.services.example.HTTPServiceTransport;
import com.ibm.form.nitro.service.services.factory.ServiceDescriptionWriter;
import com.ibm.form.nitro.service.services.generator.SwaggerServiceDescriptionGenerator;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.nitro.service.services.oauth.impl.ACGCredentialsProvider;
import com.ibm.form.nitro.service.web.LocaleUtils;
import com.ibm.form.nitro.service.xml.XMLUtils;
import com.ibm.form.nitro.util.services.InAppServiceUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.form.platform.service.rest.jaxrs.RESTHttpHeaders;
import com.ibm.form.platform.service.rest.jaxrs.RESTLanguageType;
import com.ibm.icu.util.ULocale;
import com.ibm.javax.ws.rs.Consumes;
import com.ibm.javax.ws.rs.DefaultValue;
import com.ibm.javax.ws.rs.FormParam;
import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.HeaderParam;
import com.ibm.javax.ws.rs.POST;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.PathParam;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.QueryParam;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.Cookie;
import com.ibm.javax.ws.rs.core.HttpHeaders;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.PathSegment;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.javax.ws.rs.core.Response.ResponseBuilder;
import com.ibm.javax.ws.rs.core.Response.Status;
import com.ibm.javax.ws.rs.core.UriInfo;
import com.ibm.json.saj.JSONReader;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.JSONValueBuilder;
import com.ibm.json.saj.JSONWriter;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.ast.ArrayNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.StringNode;
import com.ibm.json.saj.ast.ValueNode;
import com.ibm.json.saj.marshall.SerializingMarshaller;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;

import javax.annotation.security.RolesAllowed;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.CloseableHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the root for all REST services API calls.
 */
@Path("rest/org/{orgId}/services")
public class ServicesService implements StandardVerifiers
{
    /**
     * Requires the "status" query parameter to be non-empty and exactly "active" or "inactive";
     * getServices supplies "active" when the parameter is absent, so only an explicit other value
     * is rejected.
     */
    private static final IVerifier sStatusQueryVerifier = Verification.newVerifierBuilder().setQueryParam("status").setNotEmpty().addRestrictedValues("active","inactive").toVerifier();

    /**
     * Requires a non-empty serviceDescriptionId; getService and the JSON invoke apply it to the id
     * after it has been rebuilt from the path segment, matrix parameters included.
     */
    private static final IVerifier sServiceDescriptionPathVerifier = Verification.newVerifierBuilder().setPathParam("serviceDescriptionId").setNotEmpty().toVerifier();

    private static Log sLog = LogFactory.getLog(ServicesService.class);

    /**
     * Injected through setServiceManager; the single source of service descriptions, transports
     * and credentials providers for every endpoint and for the public invoke.
     */
    private IServiceManager mServiceManager;

    /**
     * Injected through setNitroConfig; supplies the discover and invoke authorization rules, the
     * services whitelist for remote fetches and the server URI, and is handed to each credentials
     * provider.
     */
    private NitroConfig mNitroConfig;

    /**
     * Prefix that isDocService builds its id pattern from; the form-encoded call endpoint rejects
     * any id that does not start with it.
     */
    private static String sDOC_SERV_DESC_PREFIX = "nitro:document:";

    /**
     * Generators that generateService asks in registration order; because a later match overwrites
     * an earlier result, the order of registration decides which generator wins.
     */
    private List<IServiceDescriptionGenerator> mGenerators = new ArrayList<IServiceDescriptionGenerator>();

    /**
     * Appends without a duplicate check, so a generator added twice is asked twice.
     */
    public void addServiceDescriptionGenerator(IServiceDescriptionGenerator pGenerator)
    {
        mGenerators.add(pGenerator);
    }

    /**
     * List.remove drops only the first equal entry, so a generator added twice stays registered
     * once.
     */
    public void removeServiceDescriptionGenerator(IServiceDescriptionGenerator pGenerator)
    {
        mGenerators.remove(pGenerator);
    }

    public void setServiceManager(IServiceManager pServiceManager)
    {
        mServiceManager = pServiceManager;
    }

    public void setNitroConfig(NitroConfig pNitroConfig)
    {
        mNitroConfig = pNitroConfig;
    }

    /**
     * Lists the organization's service descriptions. It verifies the query parameters, picks a
     * locale, asks the service manager for the filtered set, sorts it and hands the sorted
     * iterator to FeedInfo together with the requested page number and page size.
     */
    @GET
    @RolesAllowed({ "AdministrativeUsers", "SuperAdminUsers", "EditApplicationsUsers" })
    public FeedInfo<IServiceDescription> getServices(@QueryParam("order") @DefaultValue("asc")
    String pOrder, @Context
    IUser pUser, @QueryParam("page") @DefaultValue("1")
    int pPageNumber, @QueryParam("pageSize") @DefaultValue("10")
    int pPageSize, @QueryParam("status") @DefaultValue("active")
    String pStatus, @QueryParam("filter")
    String pFilterText, @QueryParam("catalog")
    String pFilterCatalog, @QueryParam("searchdesc") @DefaultValue("true")
    boolean pSearchDesc, @QueryParam("nl")
    String pQueryLocale, @HeaderParam("Accept-Language")
    SortedSet<RESTLanguageType> pAcceptLanguages) throws ServiceException
    {
        // Arguments come in verifier/value pairs; the StandardVerifiers constants check order,
        // page, page size and nl, and the last pair checks nl and Accept-Language together as one
        // array.
        Verification.inputVerification(sOrderQueryVerifier, pOrder, sPageNumberQueryVerifier, pPageNumber, sPageSizeQueryVerifier, pPageSize, sStatusQueryVerifier, pStatus, sNLQueryVerifier, pQueryLocale, sNLOrAcceptLanguageVerifier, new Object[] { pQueryLocale, pAcceptLanguages });

        // Index 0 of the calculated locales is the one used both for filtering inside the service
        // manager and for the comparator's locale-aware sort.
        ULocale[] calculatedLocales = LocaleUtils.calculateLocale(pQueryLocale, pAcceptLanguages);
        Locale locale = calculatedLocales[0].toLocale();

        sLog.trace("Requesting all service descriptions from the Service Manager");
        // The manager's collection is copied into a new ArrayList so that the in-place sort below
        // reorders this copy and not the manager's collection.
        List<IServiceDescription> allDescriptions = new ArrayList<IServiceDescription>(mServiceManager.getServiceDescriptions(pUser.getOrg(), pUser, pFilterCatalog, pStatus, pFilterText, pSearchDesc, locale));
        sLog.debug(MessageFormat.format("Found {0} service descriptions.", allDescriptions.size()));

        // Any order value other than exactly "desc" sorts ascending, the default being "asc".
        boolean reverseOrder = "desc".equals(pOrder);

        sLog.trace("Sorting filtered descriptions");
        Collections.sort(allDescriptions, new ServiceDescriptionComparator(reverseOrder, locale));
        // The feed id and title are fixed values; paging uses the requested page number and size
        // against the full sorted iterator.
        FeedInfo<IServiceDescription> feedInfo = new FeedInfo<IServiceDescription>("urn:uuid:1225c695-cfb8-4ebb-bbbb-80da344efa6afeed", Messages.Services_NON_CLF_PagingList_String, null, pPageNumber, pPageSize, allDescriptions.iterator(), false);
        return feedInfo;
    }

    /**
     * Returns one service description, a 403 Response when the caller may not discover it, or a
     * 404 Response when the manager has none; the Object return type lets either a description or
     * a Response be the result.
     */
    @GET
    @Path("{serviceDescriptionId}")
    @RolesAllowed({ "AdministrativeUsers", "SuperAdminUsers", "EditApplicationsUsers" })
    public Object getService(@PathParam("serviceDescriptionId")
    String pServiceDescriptionId, @QueryParam("nl")
    String pQueryLocale, @HeaderParam("Accept-Language")
    SortedSet<RESTLanguageType> pAcceptLanguages, @Context
    IUser pUser, @Context
    UriInfo pUriInfo) throws ServiceException
    {
        // rebuild the service id from the last path segment including its matrix parameters
        List<PathSegment> segmentList = pUriInfo.getPathSegments(false);
        // The path parameter alone drops matrix parameters, so the id is rebuilt from the raw last
        // segment. Example: a request ending "services/abc;ver=2" gives path "abc" and matrix
        // {ver=[2]}, so the id becomes "abc;ver=2"; a key with two values is appended twice, in
        // map iteration order.
        if ((segmentList != null) && !segmentList.isEmpty())
        {
            PathSegment pathSegment = segmentList.get(segmentList.size() - 1);

            StringBuilder sb = new StringBuilder();
            sb.append(pathSegment.getPath());

            for (Map.Entry<String, List<String>> pair : pathSegment.getMatrixParameters().entrySet())
            {
                for (String value : pair.getValue())
                {
                    sb.append(';');
                    sb.append(pair.getKey());
                    sb.append('=');
                    sb.append(value);
                }
            }
            pServiceDescriptionId = sb.toString();
        }

        // Discoverability is checked on the rebuilt id, using the login id and a group-membership
        // callback on the user; the check runs before input verification.
        boolean isDiscoverable = mNitroConfig.getServiceAuthorizationConfig().isServiceDiscoverable(pServiceDescriptionId, pUser.getLoginId(), true, pUser::isMemberOfGroup);

        // If the service is not discoverable, return a 403 response..
        if (!isDiscoverable)
        {
            return Response.status(Status.FORBIDDEN).build();
        }

        // Verification runs on the rebuilt id, so an id that is empty after rebuilding is rejected
        // here.
        Verification.inputVerification(sServiceDescriptionPathVerifier, (Object) pServiceDescriptionId, sNLQueryVerifier, pQueryLocale, sNLOrAcceptLanguageVerifier, new Object[] { pQueryLocale, pAcceptLanguages });

        LocaleUtils.calculateLocale(pQueryLocale, pAcceptLanguages);

        sLog.trace(MessageFormat.format("Retrieving service description {0} from Service Manager", pServiceDescriptionId));
        // The lookup is scoped to the user's organization and the user, so the same id can resolve
        // differently for different callers.
        IServiceDescription description = mServiceManager.getServiceDescription(pUser.getOrg(), pUser, pServiceDescriptionId);
        sLog.debug(MessageFormat.format("Service description {0} was {1}", pServiceDescriptionId, description == null ? "not found" : "found"));

        // A null lookup becomes a 404 Response; otherwise the description itself is returned for
        // the framework to serialize.
        return description == null ? Response.status(Status.NOT_FOUND).build() : description;
    }

    /**
     * Form-encoded variant of the call endpoint. It accepts only document-service ids, parses the
     * "jsonData" form field into a JSONValue and hands it to the JSON overload, which does all
     * authorization, mapping and invocation.
     */
    @POST
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Path("{serviceDescriptionId}/call")
    public Object invoke(@PathParam("serviceDescriptionId")
    String pServiceDescriptionId, @QueryParam("nl")
    String pQueryLocale, @HeaderParam("Accept-Language")
    SortedSet<RESTLanguageType> pAcceptLanguages, @Context
    IUser pUser, @Context
    UriInfo pInfo, @Context
    RESTHttpHeaders pHttpHeaders, @FormParam("jsonData")
    String jsonString) throws ServiceException
    {
        // The check uses the path parameter as received, so any matrix parameters are not part of
        // the id tested here.
        if (!isDocService(pServiceDescriptionId))
        {
            throw new WebApplicationException(Response.Status.FORBIDDEN.getStatusCode());
        }

        JSONValue jsonValue = null;
        JSONReader reader = null;

        // A missing or empty "jsonData" field is rejected before parsing, with the same
        // user-facing exception type used for parse failures.
        if (jsonString == null || jsonString.equals(""))
        {
            sLog.error(Messages.ServicesService_CLFNI1792E_InvalidServiceInput);
            throw new AppAdminUserException(Messages.ServicesService_CLFNI1792E_InvalidServiceInput);
        }

        // Parse errors are reported to the user with the conversion-failure message; the finally
        // block closes the reader, and a failure while closing is reported with that same message.
        try
        {
            reader = new JSONReader(new StringReader(jsonString));
            jsonValue = new JSONValue(reader.readJSON());
        }
        catch (SajException e)
        {
            sLog.error(Messages.ServicesService_CLFNI1777E_FailedToConvertServiceInput);
            throw new AppAdminUserException(Messages.ServicesService_CLFNI1777E_FailedToConvertServiceInput);
        }
        finally
        {
            try
            {
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch (IOException e)
            {
                sLog.error(Messages.ServicesService_CLFNI1777E_FailedToConvertServiceInput);
                throw new AppAdminUserException(Messages.ServicesService_CLFNI1777E_FailedToConvertServiceInput);
            }
        }

        // The JSON overload rebuilds the id from the path segments itself, so the id passed here
        // is replaced there.
        return invoke(pServiceDescriptionId, pQueryLocale, pAcceptLanguages, pUser, pInfo, pHttpHeaders, jsonValue);
    }

    /**
     * Asks every registered generator whether it can handle the posted JSON; each one that can
     * receives the root object as its model and generates, so the result of the last matching
     * generator is kept. A null final result yields 400. Otherwise the status is 201, with a JSON
     * entity when Accept is exactly "application/json" and XML from ServiceDescriptionWriter for
     * any other Accept value.
     */
    @POST
    @Consumes(
        { MediaType.APPLICATION_JSON, MediaType.MULTIPART_FORM_DATA })
    @Path("generate")
    @Produces(
        { MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    public Object generateService(JSONValue pValue, @HeaderParam("Accept")
    String acceptHeader) throws ServiceException
    {
        IServiceDescription result = null;
        for (IServiceDescriptionGenerator generator : mGenerators)
        {
            if (generator.canHandle(pValue))
            {
                // The root is cast to ObjectNode, so a generator that accepts the input must only
                // accept a JSON object.
                generator.setModel((ObjectNode) pValue.getRootNode());
                result = generator.generate();
            }

        }

        ResponseBuilder builder = Response.ok();
        if (result != null)
        {
            // Exact string match: "application/json, text/plain" is not equal to
            // "application/json" and therefore takes the XML branch.
            if (acceptHeader != null && MediaType.APPLICATION_JSON.equals(acceptHeader))
            {
                builder.status(Status.CREATED);
                builder.entity(result);
                builder.type(MediaType.APPLICATION_JSON);
            }
            else
            {
                String xml = ServiceDescriptionWriter.getXML(result);
                builder.status(Status.CREATED);
                builder.entity(xml);
                builder.type(MediaType.APPLICATION_XML);
            }
        }
        else
        {
            // Replaces the builder from Response.ok() so that a request no generator could handle
            // gets 400 with no entity.
            builder = Response.status(Status.BAD_REQUEST);
        }
        return builder.build();
    }

    /**
     * Performs a GET on a caller-supplied URL and returns what came back, for previewing a
     * service's response. The body must be a JSON object with "url", an "authenticationData"
     * object holding a string "type" (and, for "cookies", a "data" array of names) and a
     * "requestHeaderData" object; only "url" is checked, and the other properties are read
     * directly.
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("sampleResponse")
    @RolesAllowed({ "AdministrativeUsers", "SuperAdminUsers", "EditApplicationsUsers" })
    public Object getSampleResponse(JSONValue pValue, @Context
    HttpHeaders pHeaders, @Context
    IUser pUser) throws ServiceException, MalformedURLException
    {
        // check input data we need url is present
        if (pValue.getRootNode() != null)
        {
            ObjectNode root = (ObjectNode) pValue.getRootNode();
            PropertyNode urlProperty = root.getProperty("url");
            if (urlProperty == null)
            {
                Response response = Response.status(Response.Status.BAD_REQUEST).build();
                return response;
            }
        }
        else
        {
            Response response = Response.status(Response.Status.BAD_REQUEST).build();
            return response;
        }

        // The URL is the string form of the url property's value node.
        String url = ((ObjectNode) pValue.getRootNode()).getProperty("url").getValue().toString();

        // check if they are an admin and do the whitelist check if they are not
        if (!pUser.isUserInRole(IUser.ValidRoles.ADMIN_ROLE))
        {
            HttpWhiteList whiteList = mNitroConfig.getServicesWhitelistObj();
            boolean allowed = whiteList.validateParameters(url, "GET");
            if (!allowed)
            {
                ResponseBuilder builder = Response.status(Status.INTERNAL_SERVER_ERROR);
                builder.type(MediaType.APPLICATION_JSON_TYPE);
                builder.entity("{\"error\" : \"notOnWhitelist\"}");
                return builder.build();
            }
        }

        // ok now, we got a good URL from the authenticated user to try
        CloseableHttpClient httpClient = HttpServiceUtils.getHttpClient();
        // Surrounding whitespace is trimmed from the URL before the request is built.
        HttpGet get = new HttpGet(url.toString().trim());
        HttpClientContext httpContext = HttpClientContext.create();

        CloseableHttpResponse httpResponse = null;

        // forward the requested incoming cookies if cookie authentication is asked for
        ObjectNode authenticationData = (ObjectNode) ((ObjectNode) pValue.getRootNode()).getProperty("authenticationData").getValue();
        String type = (authenticationData.getProperty("type")).getValue().toString();

        // Forwards only the requested cookies from this incoming request. Each requested name is
        // matched case-insensitively against the incoming names; the first match is appended under
        // the incoming spelling. Example: data ["JSESSIONID","token"] with incoming
        // {"jsessionid":"x","TOKEN":"y"} gives "jsessionid=x; TOKEN=y"; names with no match are
        // skipped, and if none match the Cookie header is set to an empty string.
        if (type.equals("cookies"))
        {
            Map<String, Cookie> incomingRequestCookies = pHeaders.getCookies();
            ArrayNode cookieNames = (ArrayNode) authenticationData.getProperty("data").getValue();
            Iterator cookieNamesIter = cookieNames.iterator();

            StringBuilder stringBuilder = new StringBuilder();

            // The counter only decides whether a "; " separator goes before the next pair.
            int count = 0;
            while (cookieNamesIter.hasNext())
            {
                String cookieName = ((StringNode) cookieNamesIter.next()).getValue();
                for (String incomingCookieName : incomingRequestCookies.keySet())
                {
                    if (cookieName.toLowerCase().equals(incomingCookieName.toLowerCase()))
                    {
                        Cookie incomingRequestCookie = incomingRequestCookies.get(incomingCookieName);
                        if (count > 0)
                        {
                            stringBuilder.append("; ");
                        }
                        count++;
                        stringBuilder.append(incomingCookieName + "=" + incomingRequestCookie.getValue());
                        break;
                    }
                }
            }

            sLog.debug("adding Cookie header to sample URL call " + url);
            get.setHeader("Cookie", stringBuilder.toString());
        }

        // add additional http header data
        ObjectNode requestHeaderData = (ObjectNode) ((ObjectNode) pValue.getRootNode()).getProperty("requestHeaderData").getValue();
        // Every property of requestHeaderData becomes a header; setHeader replaces any earlier
        // value of the same name, including the Cookie header built above if a "Cookie" property
        // is supplied.
        Iterator iter = requestHeaderData.iterator();
        while (iter.hasNext())
        {
            PropertyNode entry = (PropertyNode) iter.next();
            String headerName = entry.getName().toString();
            String headerValue = entry.getValue().toString();
            sLog.debug("adding header " + headerName + " to sample URL call " + url);
            get.setHeader(headerName, headerValue);
        }

        // have all the data fire off the GET
        try
        {
            // A transport failure is reported as 500 with the JSON error "urlUncallable"; only the
            // client is closed here because no response exists yet.
            httpResponse = httpClient.execute(get, httpContext);
        }
        catch (IOException ex)
        {
            sLog.debug("failed sample URL call to " + url, ex);
            IOUtils.closeQuietly(httpClient);
            ResponseBuilder builder = Response.status(Status.INTERNAL_SERVER_ERROR);
            builder.type(MediaType.APPLICATION_JSON_TYPE);
            builder.entity("{\"error\" : \"urlUncallable\"}");
            return builder.build();
        }

        ResponseBuilder builder = null;

        // The remote content type defaults to "" when there is no entity, no header or an empty
        // value, so the startsWith and equals checks further down never see null.
        Header contentTypeHeader = httpResponse.getEntity() != null ? httpResponse.getEntity().getContentType() : null;
        String responseContentType = "";
        if (contentTypeHeader != null && contentTypeHeader.getValue() != null && contentTypeHeader.getValue().length() > 0)
        {
            responseContentType = contentTypeHeader.getValue();
        }

        // how did this go?
        sLog.debug("sample URL " + url + " returned " + httpResponse.getStatusLine().getStatusCode());
        // On 2xx the body is wrapped as {"remoteResponseBody": text, "remoteContentType": type}
        // with status 200; a 2xx without an entity gives a bare 200.
        if (httpResponse.getStatusLine().getStatusCode() >= 200 && httpResponse.getStatusLine().getStatusCode() < 300)
        {
            if (httpResponse.getEntity() != null)
            {
                // good, give them back all this JSON stuff
                try
                {
                    // strip a leading UTF-8 BOM before reading the body
                    BOMInputStream bomIs = new BOMInputStream(httpResponse.getEntity().getContent(), false, ByteOrderMark.UTF_8);
                    byte[] content = IOUtils.toByteArray(bomIs);
                    // The body is always decoded as UTF-8, whatever charset the remote content
                    // type names.
                    String responseBody = new String(content, "UTF-8");

                    builder = Response.ok();
                    JSONValueBuilder jsonBuilder;
                    // Any failure while building or writing the wrapper JSON is rethrown as
                    // ServicesPlatformException instead of being turned into a response.
                    try
                    {
                        jsonBuilder = new JSONValueBuilder();
                        jsonBuilder.beginObject();
                        jsonBuilder.beginProperty("remoteResponseBody").value(responseBody).endProperty();
                        jsonBuilder.beginProperty("remoteContentType").value(responseContentType).endProperty();
                        jsonBuilder.endObject();
                        StringWriter swriter = new StringWriter();
                        JSONWriter writer = new JSONWriter(swriter);
                        writer.writeJSON(jsonBuilder.getValue().getRootNode());
                        writer.flush();
                        String jsonStr = swriter.toString();
                        builder.type(MediaType.APPLICATION_JSON_TYPE);
                        builder.entity(jsonStr);
                        writer.close();
                    }
                    catch (Exception ex)
                    {
                        throw new ServicesPlatformException(ex);
                    }
                }
                catch (IOException ex)
                {
                    sLog.debug("failed to read sample URL entity " + url, ex);
                    builder = Response.status(Status.INTERNAL_SERVER_ERROR);
                }
            }
            else
            {
                builder = Response.ok();
            }
        }
        else
        {
            // Any non-2xx remote status becomes 500 here, with the remote details carried in the
            // JSON body.
            builder = Response.status(Status.INTERNAL_SERVER_ERROR);

            String responseBody = "";
            // The remote body is read only for "text/..." types or exactly "application/json";
            // "application/json; charset=utf-8" fails the equals test and leaves the body empty.
            if (responseContentType.startsWith("text") || responseContentType.equals("application/json"))
            {
                // A failure reading an error body is only logged, so the error JSON is still
                // produced, with an empty body.
                try
                {
                    responseBody = IOUtils.toString(httpResponse.getEntity().getContent(), "UTF-8");
                }
                catch (Exception ex)
                {
                    sLog.debug("Couldn't read bad response", ex);
                }
            }

            // The error JSON carries "error":"nonSuccessCode" plus the remote status code, reason
            // phrase, content type and body, so the editor can show why the sample call failed.
            try
            {
                JSONValueBuilder jsonBuilder = new JSONValueBuilder();
                jsonBuilder.beginObject();
                jsonBuilder.beginProperty("error").value("nonSuccessCode").endProperty();
                jsonBuilder.beginProperty("remoteStatusCode").value(httpResponse.getStatusLine().getStatusCode()).endProperty();
                jsonBuilder.beginProperty("remoteStatusReason").value(httpResponse.getStatusLine().getReasonPhrase()).endProperty();
                jsonBuilder.beginProperty("remoteContentType").value(responseContentType).endProperty();
                jsonBuilder.beginProperty("remoteResponseBody").value(responseBody).endProperty();
                jsonBuilder.endObject();
                StringWriter swriter = new StringWriter();
                JSONWriter writer = new JSONWriter(swriter);
                writer.writeJSON(jsonBuilder.getValue().getRootNode());
                writer.flush();
                String jsonStr = swriter.toString();
                builder.type(MediaType.APPLICATION_JSON_TYPE);
                builder.entity(jsonStr);
                writer.close();
            }
            catch (SajException ex)
            {
                throw new ServicesPlatformException(ex);
            }
            catch (IOException ex)
            {
                throw new ServicesPlatformException(ex);
            }
        }
        // The response and the client built for this call are released once the answer is built.
        IOUtils.closeQuietly(httpResponse, httpClient);
        return builder.build();
    }

    /**
     * Lists the operations of a Swagger document given inline or through a "url" property. A
     * missing root or a failed load (including a missing url) gives 400, a non-2xx fetch gives
     * 404, and success gives 201 with a JSON array of {name, method, path, ref} objects in
     * generator order.
     */
    @POST
    @Consumes(
        { MediaType.APPLICATION_JSON, MediaType.MULTIPART_FORM_DATA })
    @Path("inspectSwagger")
    public Object getPathsFromSwagger(JSONValue pValue, @Context
    IUser pUser) throws ServiceException, MalformedURLException
    {
        ObjectNode json = (ObjectNode) pValue.getRootNode();
        if (json == null)
        {
            Response response = Response.status(Response.Status.BAD_REQUEST).build();
            return response;
        }
        try
        {
            // loadSwagger returns the posted object unchanged when it already is a Swagger
            // document, and otherwise fetches the document from the given URL.
            json = loadSwagger(json, pUser);
        }
        catch (IOException ex)
        {
            Response response = Response.status(Response.Status.BAD_REQUEST).build();
            return response;
        }
        if (json == null)
        {
            Response response = Response.status(Response.Status.NOT_FOUND).build();
            return response;
        }
        SwaggerServiceDescriptionGenerator gen = new SwaggerServiceDescriptionGenerator(json);
        // Each returned path's ref is the value a client can later pass as the "ref" query
        // parameter of generateServiceFromSwagger.
        List<SwaggerServiceDescriptionGenerator.Path> paths = gen.generatePaths();

        try
        {
            JSONValueBuilder builder = new JSONValueBuilder();
            builder.beginArray();
            for (SwaggerServiceDescriptionGenerator.Path path : paths)
            {
                builder.beginObject();
                builder.beginProperty("name").value(path.getName()).endProperty();
                builder.beginProperty("method").value(path.getMethod()).endProperty();
                builder.beginProperty("path").value(path.getPath()).endProperty();
                builder.beginProperty("ref").value(path.getRef()).endProperty();
                builder.endObject();
            }
            builder.endArray();
            JSONValue result = builder.getValue();
            StringWriter swriter = new StringWriter();
            JSONWriter writer = new JSONWriter(swriter);
            writer.writeJSON(result.getRootNode());
            String xml = swriter.toString();
            writer.close();
            ResponseBuilder resultBuilder = Response.status(Status.CREATED);
            resultBuilder.entity(xml);
            resultBuilder.type(MediaType.APPLICATION_JSON);
            return resultBuilder.build();
        }
        catch (IOException e)
        {

        }
        catch (SajException e)
        {

        }
        // Reached only when building or writing the array fails, since a successful build has
        // already returned.
        Response response = Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        return response;
    }

    /**
     * Builds service descriptions from a Swagger document, loaded the same way as in
     * getPathsFromSwagger, for the operation named by "ref" (an empty string by default). Each
     * description is written as a child of a "serviceDescriptions" root element and the document
     * is returned as XML with status 201.
     */
    @POST
    @Consumes(
        { MediaType.APPLICATION_JSON, MediaType.MULTIPART_FORM_DATA })
    @Path("generateSwaggerService")
    public Object generateServiceFromSwagger(JSONValue pValue, @QueryParam("ref")
    @DefaultValue("")
    String pRef, @Context
    IUser pUser) throws ServiceException, MalformedURLException
    {
        ObjectNode json = (ObjectNode) pValue.getRootNode();
        if (json == null)
        {
            Response response = Response.status(Response.Status.BAD_REQUEST).build();
            return response;
        }
        try
        {
            json = loadSwagger(json, pUser);
        }
        catch (IOException ex)
        {
            Response response = Response.status(Response.Status.BAD_REQUEST).build();
            return response;
        }
        if (json == null)
        {
            Response response = Response.status(Response.Status.NOT_FOUND).build();
            return response;
        }
        SwaggerServiceDescriptionGenerator gen = new SwaggerServiceDescriptionGenerator(json);

        // Only the ref is supplied; the other generate arguments are null, and false is passed for
        // the boolean.
        List<IServiceDescription> descriptions = gen.generate(pRef, null, null, null, false, null);

        Document results = XMLUtils.newDocument();
        Element resultsElement = results.createElement("serviceDescriptions");

        for (IServiceDescription desc : descriptions)
        {
            resultsElement.appendChild(ServiceDescriptionWriter.writeToXMLElement(results, desc));
        }
        results.appendChild(resultsElement);
        DOMSource domSource = new DOMSource(results);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        // A plain identity Transformer from the default factory serializes the DOM unchanged into
        // the string writer.
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer;

        try
        {
            transformer = tf.newTransformer();
            transformer.transform(domSource, result);
        }
        catch (TransformerConfigurationException ex)
        {
            // Configuration failures and transform failures surface as different exception types,
            // ServiceException and ServicesPlatformException respectively.
            throw new ServiceException(ex);
        }
        catch (TransformerException ex)
        {
            throw new ServicesPlatformException(ex);
        }

        String xml = writer.toString();
        ResponseBuilder builder = Response.status(Status.CREATED);
        builder.entity(xml);
        builder.type(MediaType.APPLICATION_XML);
        return builder.build();
    }

    /**
     * Treats the posted object as a Swagger document when it has a "swagger" or "swaggerVersion"
     * property; otherwise it must carry a "url", which is whitelist-checked for non-administrators
     * and fetched with GET. A missing url and network failures surface as IOException, which
     * callers map to 400; a refused URL throws a 500 WebApplicationException directly; a non-2xx
     * response with an entity returns null, which callers map to 404.
     */
    private ObjectNode loadSwagger(ObjectNode pJson, IUser pUser) throws IOException
    {
        if (pJson.getProperty("swagger") == null && pJson.getProperty("swaggerVersion") == null)
        {
            PropertyNode urlProperty = pJson.getProperty("url");
            if (urlProperty == null)
            {
                throw new IOException();
            }

            String url = urlProperty.getValue().toString();

            // check if they are an admin and do the whitelist check if they are not
            if (!pUser.isUserInRole(IUser.ValidRoles.ADMIN_ROLE) && !mNitroConfig.getServicesWhitelistObj().validateParameters(url, "GET"))
            {
                // Thrown instead of returned so that it passes through the callers' IOException
                // handling and reaches the client as a 500 with the JSON error "notOnWhitelist".
                throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR).type(MediaType.APPLICATION_JSON_TYPE).entity("{\"error\" : \"notOnWhitelist\"}").build());
            }

            CloseableHttpClient httpClient = HttpServiceUtils.getHttpClient();
            HttpGet get = new HttpGet(url.toString());
            HttpClientContext httpContext = HttpClientContext.create();

            CloseableHttpResponse httpResponse = null;

            // have all the data fire off the GET

            httpResponse = httpClient.execute(get, httpContext);

            String stringContent = null;
            if (httpResponse.getEntity() != null)
            {
                // how did this go?
                if (httpResponse.getStatusLine().getStatusCode() >= 200 && httpResponse.getStatusLine().getStatusCode() < 300)
                {

                    // The fetched document is decoded as UTF-8 and parsed by JSONCommonUtils; the
                    // cast requires a JSON object at the top level.
                    byte[] content = IOUtils.toByteArray(httpResponse.getEntity().getContent());
                    stringContent = new String(content, "UTF-8");
                }
                else
                {
                    // Both the response and the client are closed before the early null return.
                    IOUtils.closeQuietly(httpResponse, httpClient);
                    return null;
                }
            }
            // The response and the client built for this call are released once the body is read.
            IOUtils.closeQuietly(httpResponse, httpClient);
            return (ObjectNode) JSONCommonUtils.readJSONString(stringContent);
        }
        else
        {
            return pJson;
        }
    }

    /**
     * Double-submit check: the "freedomIdentifyKey" cookie must equal the query parameter of the
     * same name, ignoring case. Guest users are exempt; for everyone else a blank value on either
     * side or a mismatch throws ServicesPlatformException. protectSensitiveActions is always true,
     * so the guest flag alone decides whether the check applies.
     */
    private void checkDoubleSubmitCookie(RESTHttpHeaders pHttpHeaders, UriInfo pUriInfo, IUser pUser)
    {
        // Default to true..
        boolean protectSensitiveActions = true;

        String uriParamValue = null;
        String cookieValue = null;

        // Get the DSC token from the cookie and the URI parameter
        Cookie cookie = pHttpHeaders.getCookies().get("freedomIdentifyKey");

        if (cookie != null)
        {
            cookieValue = cookie.getValue();
        }

        uriParamValue = pUriInfo.getQueryParameters().getFirst("freedomIdentifyKey");

        if (protectSensitiveActions && (!pUser.isGuestUser()))
        {
            if (StringUtils.isBlank(uriParamValue) || StringUtils.isBlank(cookieValue) || (!cookieValue.equalsIgnoreCase(uriParamValue)))
            {
                // DSC check failed
                // Log and throw an exception
                if (sLog.isDebugEnabled())
                {
                    sLog.debug("Blocking REST request because of invalid DSC, url value = " + uriParamValue + ", cookie value = " + cookieValue);
                }
                throw new ServicesPlatformException("REST operation is not allowed because of invalid freedomIdentifyKey.");
            }
        }
    }

    /**
     * JSON call endpoint and the target of the form-encoded variant. It rebuilds the id, checks
     * that the user may invoke it and verifies input, then splits the body into metadata, payload
     * and extraData and calls the public invoke. A binary result goes back with its headers;
     * otherwise the result parameters are marshalled back to JSON.
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("{serviceDescriptionId}/call")
    public Object invoke(@PathParam("serviceDescriptionId")
    String pServiceDescriptionId, @QueryParam("nl")
    String pQueryLocale, @HeaderParam("Accept-Language")
    SortedSet<RESTLanguageType> pAcceptLanguages, @Context
    IUser pUser, @Context
    UriInfo pInfo, @Context
    RESTHttpHeaders pHttpHeaders, JSONValue pValue) throws ServiceException
    {
        List<PathSegment> segmentList = pInfo.getPathSegments(false);
        if ((segmentList != null) && !segmentList.isEmpty())
        {
            // the service id is the segment before the trailing "call" segment
            PathSegment pathSegment = segmentList.get(segmentList.size() - 2);

            StringBuilder sb = new StringBuilder();
            sb.append(pathSegment.getPath());

            for (Map.Entry<String, List<String>> pair : pathSegment.getMatrixParameters().entrySet())
            {
                for (String value : pair.getValue())
                {
                    sb.append(';');
                    sb.append(pair.getKey());
                    sb.append('=');
                    sb.append(value);
                }
            }
            pServiceDescriptionId = sb.toString();
        }

        // check that this user may invoke the service
        if (!mNitroConfig.getServiceAuthorizationConfig().isServiceInvokable(pServiceDescriptionId, pUser.getLoginId(), pUser.isGuestUser(), pUser::isMemberOfGroup))
        {
            sLog.error(String.format("User %s is not authorized to invoke the service %s", pUser.getLoginId(), pServiceDescriptionId));
            throw new WebApplicationException(Response.status(Response.Status.FORBIDDEN).build());
        }

        Verification.inputVerification(sServiceDescriptionPathVerifier, (Object) pServiceDescriptionId, sNLQueryVerifier, pQueryLocale, sNLOrAcceptLanguageVerifier, new Object[] { pQueryLocale, pAcceptLanguages });

        LocaleUtils.calculateLocale(pQueryLocale, pAcceptLanguages);

        // Read once so that every trace decision in this call sees the same setting.
        boolean traceEnabled = sLog.isTraceEnabled();

        // For the trace log the body is serialized and parsed again into a separate copy, so
        // masking metadata.password with "<redacted>" changes only the copy that is logged and
        // never the data sent to the service.
        if (traceEnabled)
        {
            JSONReader reader = null;

            try
            {
                reader = new JSONReader(new StringReader(JSONToString(pValue)));
                JSONValue jsonValueSanitized = new JSONValue(reader.readJSON());

                Map<String, Object> data = (Map<String, Object>) jsonValueSanitized.toObject();
                Map<String, Object> metadata = (Map<String, Object>) data.get("metadata");
                if (metadata != null && metadata.containsKey("password"))
                {
                    metadata.put("password", "<redacted>");
                }
                sLog.trace(MessageFormat.format("Inbound service data is: {0}", data));

            }
            catch (SajException e)
            {
                sLog.error(e.getLocalizedMessage(), e);
            }
            finally
            {
                IOUtils.closeQuietly(reader);
            }
        }

        if (traceEnabled)
        {
            sLog.trace("Converting service input to java object.");
        }

        Map<String, Object> extraData = null;
        Map<String, Object> metadata;
        Map<String, Object> parameters;
        try
        {
            // An empty body (null root) means empty metadata and payload maps, a null extraData
            // and no caller-info thread-local; a non-object root is answered with 500.
            if (pValue.getRootNode() == null)
            {
                metadata = new HashMap<>();
                parameters = new HashMap<>();
            }
            else
            {
                if (!pValue.isObject())
                {
                    sLog.error(Messages.ServicesService_CLFNI1776E_UnexpectedServiceInput);
                    Response response = Response.status(Status.INTERNAL_SERVER_ERROR).build();
                    throw new WebApplicationException(response);
                }
                Map<String, Object> data = (Map<String, Object>) pValue.toObject();

                // Any of "extraData", "metadata" and "payload" may be absent; only metadata is
                // replaced by an empty map, because the public invoke may write baseURL and org
                // into it.
                extraData = (Map<String, Object>) data.get("extraData");
                metadata = (Map<String, Object>) data.get("metadata");
                if (metadata == null)
                {
                    metadata = new HashMap<String, Object>();
                }
                parameters = (Map<String, Object>) data.get("payload");
                Map<String, Object> callerInfo = (Map<String, Object>) data.get("callerInfo");
                // Stores callerInfo.publishMode, or "runtime" when callerInfo is absent, in a
                // thread-local named "nitroServiceCallerInfo" that is cleared when the request
                // completes, so code running later in the same request can read it.
                if (callerInfo != null)
                {
                    String publishMode = (String) callerInfo.get("publishMode");
                    ThreadLocalStorage.setThreadLocal("nitroServiceCallerInfo", publishMode, null, ThreadLocalStorage.ON_REQUEST_COMPLETE);
                }
                else
                {
                    ThreadLocalStorage.setThreadLocal("nitroServiceCallerInfo", "runtime", null, ThreadLocalStorage.ON_REQUEST_COMPLETE);
                }
            }
        }
        catch (SajException ex)
        {
            sLog.error(Messages.ServicesService_CLFNI1777E_FailedToConvertServiceInput);
            Response response = Response.status(Status.INTERNAL_SERVER_ERROR).build();
            throw new WebApplicationException(response);
        }

        if (traceEnabled)
        {
            sLog.trace("About to invoke service");
        }

        ServiceResult result = null;
        try
        {
            // parameters is switched to the result's parameter map so that the marshalling below
            // returns the service output and not the input.
            result = invoke(pServiceDescriptionId, pUser, pInfo, metadata, parameters, extraData);
            parameters = result.getParameters();
        }
        catch (ServiceAuthenticationException e)
        {
            // An authentication failure becomes 401 with a Location header from the exception,
            // telling the client where to authenticate.
            Response response = Response.status(Response.Status.UNAUTHORIZED).header(HttpHeaders.LOCATION, e.getLocation()).build();
            throw new WebApplicationException(response);
        }
        sLog.debug("Service invocation completed");

        // if needed return the binary document
        if (result.getBytes() != null)
        {
            sLog.debug("Service invocation returns binary document");
            ResponseBuilder builder = Response.ok();
            builder.entity(result.getBytes());
            boolean requiredHeaderSet = false;
            if(result.getResponseHeaders() != null && result.getResponseHeaders().size() > 0)
            {
                for(String key : result.getResponseHeaders().keySet())
                {
                    if(key.equalsIgnoreCase(HttpHeaders.CONTENT_TYPE) || key.equalsIgnoreCase("Content-Disposition"))
                    {
                       requiredHeaderSet = true;
                    }
                    builder.header(key, result.getResponseHeaders().get(key));
                }

            }
            if(!requiredHeaderSet)
            {
                sLog.error(Messages.ServicesService_CLFNI1791E_FailedToSetResponseHeader);
                throw new AppAdminUserException(Messages.ServicesService_CLFNI1791E_FailedToSetResponseHeader);
            }
            return builder.build();
        }

        if (traceEnabled)
        {
            sLog.trace("Converting java object to service message format");
        }
        try
        {
            // The output map is marshalled into a JSON value node; a marshalling IOException
            // becomes 500 with the output-conversion message logged.
            SerializingMarshaller marshaller = new SerializingMarshaller();
            ValueNode valueNode = marshaller.marshall(parameters);
            JSONValue value = new JSONValue(valueNode);
            if (traceEnabled)
            {
                sLog.trace(MessageFormat.format("Outbound service data is: {0}", JSONToString(value)));
            }
            return value;
        }
        catch (IOException ex)
        {
            sLog.error(Messages.ServicesService_CLFNI1768E_FailedToConvertServiceOutput);
            Response response = Response.status(Status.INTERNAL_SERVER_ERROR).build();
            throw new WebApplicationException(response);
        }
    }

    /**
     * Runs one service call and is public so it can be called directly as well as from the
     * endpoints. It resolves the description, picks the transport, builds and configures a
     * credentials provider, applies the inbound mapping, runs the transport, turns a non-2xx
     * status into a result or an exception, applies the outbound mapping and merges the mapped
     * values into the result's parameters. pMetadata may be modified.
     */
    public ServiceResult invoke(String pServiceDescriptionId, IUser pUser, UriInfo pInfo, Map<String, Object> pMetadata, Map<String, Object> pParameters, Map<String, Object> pExtraData) throws ServiceException
    {
        // In-app URL services bypass the description's own transport id and always go through the
        // transport registered as "HTTPServiceTransport".
        boolean isInAppUrlService = InAppServiceUtils.isInAppServiceType(pServiceDescriptionId, InAppServiceUtils.InAppServiceType.BY_URL);

        IEnhancedOrg org = pUser.getOrg();

        IServiceDescription description = mServiceManager.getServiceDescription(org, pUser, pServiceDescriptionId);
        // A missing description is a user-facing AppAdminUserException for document-service ids
        // and a 404 WebApplicationException for all other ids; both log the same message.
        if (description == null)
        {
            if (isDocService(pServiceDescriptionId))
            {
                sLog.error(MessageFormat.format(Messages.ServicesService_CLFNI1773E_FailedToFindServiceDescription.toString(), pServiceDescriptionId));
                throw new AppAdminUserException(MessageFormat.format(Messages.ServicesService_CLFNI1773E_FailedToFindServiceDescription.toString(), pServiceDescriptionId));
            }
            sLog.error(MessageFormat.format(Messages.ServicesService_CLFNI1773E_FailedToFindServiceDescription.toString(), pServiceDescriptionId));
            Response response = Response.status(Status.NOT_FOUND).build();
            throw new WebApplicationException(response);
        }
        if (sLog.isTraceEnabled())
        {
            sLog.trace("invoking service: ");
            List<Locale> locales = new ArrayList<Locale>();
            locales.add(Locale.getDefault());
            // Writes the whole description as XML for the default locale, which is only useful and
            // only costly when trace logging is on.
            sLog.trace(ServiceDescriptionWriter.getXML(description, locales, false, false, true));
        }
        IServiceTransport transport = null;
        String transportId = null;
        if (isInAppUrlService)
        {
            sLog.trace("Forcing HTTPServiceTransport for in-app service");
            transportId = "HTTPServiceTransport";
            transport = mServiceManager.getServiceTransport(transportId);
        }
        else
        {
            transportId = description.getTransportId();
            sLog.trace(MessageFormat.format("Attempting to fetch service transport {0} for service {1}", transportId, pServiceDescriptionId));
            transport = mServiceManager.getServiceTransport(description);
            // Only the description-driven lookup is checked for a missing transport, which is
            // answered with 500.
            if (transport == null)
            {
                sLog.error(MessageFormat.format(Messages.ServicesService_CLFNI1774E_FailedToFindTransport.toString(), transportId, pServiceDescriptionId));
                Response response = Response.status(Status.INTERNAL_SERVER_ERROR).build();
                throw new WebApplicationException(response);
            }
            sLog.trace(MessageFormat.format("Transport {0} for service {1} found", transportId, pServiceDescriptionId));
        }
        IServiceCredentialsProvider credentialsProvider = null;
        IServiceCredentialsConfiguration credentialsConfiguration = description.getServiceCredentialsConfiguration();

        // A provider is built when the description has a credentials configuration and the service
        // is not an in-app URL service or uses provider id "basic" or "cookie"; an in-app URL
        // service with any other provider id runs with a null provider.
        if (credentialsConfiguration != null)
        {
            if (!isInAppUrlService || "basic".equals(credentialsConfiguration.getProviderId()) || "cookie".equals(credentialsConfiguration.getProviderId()))
            {
                credentialsProvider = mServiceManager.newSecurityCredentialsProvider(credentialsConfiguration);

                credentialsProvider.setNitroConfig(mNitroConfig);

                // For this provider, baseURL is filled only when the caller did not send one,
                // preferring the configured server URI and falling back to the request's base URI;
                // org is always overwritten with the user's organization value.
                if (credentialsProvider instanceof ACGCredentialsProvider)
                {
                    if (!pMetadata.containsKey("baseURL"))
                    {
                        // Prefer the configured server URI over the request's base URI
                        URI uri = mNitroConfig.getServerURI();
                        if (uri == null)
                        {
                            uri = pInfo.getBaseUri();
                        }
                        pMetadata.put("baseURL", uri.toString());
                    }
                    pMetadata.put("org", org.getOrgValue());
                }
                credentialsProvider.configure(description, credentialsConfiguration, pUser, pMetadata);
            }
        }

        // With no inbound mapping the transport receives the caller's payload map as is, which may
        // be null.
        Map<String, Object> parameters = pParameters;
        if (description.getInbound().getServiceMapping() != null)
        {
            sLog.trace(MessageFormat.format("Performing inbound mapping for service {0}", pServiceDescriptionId));
            ServiceMappingImpl mapping = (ServiceMappingImpl) description.getInbound().getServiceMapping();
            parameters = mapping.execute(parameters);
            sLog.debug(MessageFormat.format("Inbound mapping for service {0} completed without error", pServiceDescriptionId));
        }
        sLog.trace(MessageFormat.format("Executing service transport {0}", transportId));
        // The transport gets the description, the possibly-null provider, the user, the mapped
        // input and the extra data, and returns a ServiceResult whose status code drives the
        // handling below.
        ServiceResult result = transport.run(description, credentialsProvider, pUser, parameters, pExtraData);
        sLog.debug(MessageFormat.format("Execution of service transport {0} completed with status={1}, diagnostic={2}", transportId, result.getStatusCode(), result.getDiagnostic()));
        // A status outside 200 to 299 counts as failure; an HTTP transport handles it itself
        // through invalidResponse (with 0 as the last argument) and its returned result continues
        // through outbound mapping.
        if (result.getStatusCode() < 200 || result.getStatusCode() > 299)
        {
            if ((transport != null) && ((transport instanceof HTTPServiceTransport)))
            {
                result = ((HTTPServiceTransport) transport).invalidResponse(pServiceDescriptionId, pUser, transportId, credentialsProvider, credentialsConfiguration, result, parameters, description, 0);
            }
            else
            {
                sLog.error(MessageFormat.format(Messages.ServicesService_CLFNI1775E_ServiceInvocationFailure.toString(), pServiceDescriptionId, transportId, result.getStatusCode(), result.getClientError() != null ? result.getClientError().toString() : result.getDiagnostic()));

                // A 401 with a provider present throws ServiceAuthenticationException carrying the
                // provider's authentication endpoint, which the JSON invoke turns into a 401
                // response with a Location header.
                if (result.getStatusCode() == Response.Status.UNAUTHORIZED.getStatusCode() && credentialsProvider != null)
                {
                    String location = credentialsProvider.getAuthenticationEndpoint(pUser, credentialsConfiguration);
                    throw new ServiceAuthenticationException(location);
                }

                if (result.getClientError() != null)
                {
                    throw new UseUserException(result.getClientError());
                }

                // Send service error code and text to user
                if (StringUtils.isNotBlank(result.getClientErrorText()) || StringUtils.isNotBlank(result.getErrorCode()))
                {
                    String message = "";
                    if (StringUtils.isNotBlank(result.getErrorCode()))
                    {
                        message += result.getErrorCode();
                    }
                    if (StringUtils.isNotBlank(result.getClientErrorText()))
                    {
                        message += (StringUtils.isNotBlank(message) ? ": " + result.getClientErrorText() : result.getClientErrorText());
                    }

                    throw new UseUserException(message);
                }
                throw new AppAdminUserException(result.getDiagnostic());
            }
        }
        // The outbound mapping runs on the local parameters map, which at this point holds the
        // input after inbound mapping.
        if (description.getOutbound().getServiceMapping() != null)
        {
            sLog.trace(MessageFormat.format("Performing outbound mapping for service {0}", pServiceDescriptionId));
            ServiceMappingImpl mapping = (ServiceMappingImpl) description.getOutbound().getServiceMapping();
            parameters = mapping.execute(parameters);
            sLog.debug(MessageFormat.format("Outbound mapping for service {0} completed without error", pServiceDescriptionId));
        }
        // Mapped values are merged into the result's own parameter map, replacing any entries with
        // the same keys, and that map is what the JSON invoke marshals back.
        result.getParameters().putAll(parameters);
        return result;
    }

    /**
     * Serializes a JSON value for logging and for the trace copy; any failure returns a message
     * string instead of throwing, so logging cannot abort a call.
     */
    private static String JSONToString(JSONValue pValue)
    {
        try
        {
            StringWriter stringWriter = new StringWriter();
            JSONWriter jsonWriter = new JSONWriter(stringWriter);

            jsonWriter.writeJSON(pValue.getRootNode());
            jsonWriter.flush();
            jsonWriter.close();

            return stringWriter.toString();
        }
        catch (Exception e)
        {
            return MessageFormat.format("Failed to serialize JSON.  Reason: {0}", e.getMessage());
        }
    }

    /**
     * Matches the whole id against the prefix, a block of 36 letters, digits or hyphens, a colon
     * and a second such block. Example: "nitro:document:" followed by two 36-character blocks
     * joined by ":" matches, while a trailing ";v=1" or a shorter block does not.
     */
    private boolean isDocService(String pServiceDescriptionId)
    {
        String docSrvDescIdPattern = "^(" + sDOC_SERV_DESC_PREFIX + "[a-zA-Z0-9-]{36}:[a-zA-Z0-9-]{36})$";
        return pServiceDescriptionId.matches(docSrvDescIdPattern);
    }
}
