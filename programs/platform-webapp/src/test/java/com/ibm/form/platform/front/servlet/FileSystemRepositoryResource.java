/*
 * A JAX-RS resource, run inside the platform as an extension bundle, that exposes a
 * RepositoryConnector over HTTP for tests. start keeps the BundleContext in a static field and
 * registers a new instance as a REST root. Each HTTP method then hands a lambda to run, which
 * finds the connector whose fsp.pid equals the path segment, opens a session, applies the lambda
 * and logs off. document turns a missing document into 404, and run turns any other runtime
 * failure into 400 with the exception's message as plain text.
 */
package com.ibm.form.platform.front.servlet;

import com.ibm.form.platform.service.repository.connector.Document;
import com.ibm.form.platform.service.repository.connector.Folder;
import com.ibm.form.platform.service.repository.connector.RepositoryConnector;
import com.ibm.form.platform.service.repository.connector.RepositorySession;
import com.ibm.form.platform.service.repository.connector.Resource;
import com.ibm.javax.ws.rs.DELETE;
import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.PUT;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.PathParam;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.QueryParam;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Response;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.StringJoiner;
import java.util.function.Function;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * A test bundle for the extension folder: the REST resource "fs/{fsp.pid}" working on the platform's
 * file-system repository connector of that fsp.pid, in a session of its own per request.
 * "document?path=" stores (PUT, query parameter content), reads (GET) and deletes (DELETE) a
 * document, "folder?path=" lists a folder's names. A missing document is 404; the repository's
 * errors are 400 with their message.
 */
@Path("fs/{repository}")
public class FileSystemRepositoryResource implements BundleActivator
{
    /**
     * This field is static because the registered instance is not the activator object, and only
     * through this field can it reach the context set in start.
     */
    private static BundleContext _context;

    @PUT
    @Path("document")
    @Produces("text/plain")
    public String store(@PathParam("repository") String repository, @QueryParam("path") String path,
            @QueryParam("content") String content) throws InvalidSyntaxException
    {
        return run(repository, session -> {
            // The path is split at its last slash: "orders/order.xfdl" gives slash 6, folder
            // "orders" and document name "order.xfdl". A path without "/" gives -1, substring
            // throws, and run answers 400.
            int slash = path.lastIndexOf('/');
            Folder folder = session.getFolderByPath(path.substring(0, slash));
            if (folder == null)
            {
                // A missing folder is created under the root, with the whole parent path as its
                // name.
                folder = session.getRootFolder().addFolder(path.substring(0, slash), null, null);
            }
            Document document = session.getDocumentByPath(path);
            if (document == null)
            {
                // An existing document is kept and only its content is replaced, which is how a
                // second PUT overwrites.
                document = folder.addDocument(path.substring(slash + 1), null, null);
            }
            document.setContent(content.getBytes(StandardCharsets.UTF_8), "application/vnd.xfdl");
            return "stored";
        });
    }

    @GET
    @Path("document")
    @Produces("text/plain")
    public String read(@PathParam("repository") String repository, @QueryParam("path") String path) throws InvalidSyntaxException
    {
        return run(repository, session -> new String(document(session, path).getContent(), StandardCharsets.UTF_8));
    }

    @DELETE
    @Path("document")
    @Produces("text/plain")
    public String delete(@PathParam("repository") String repository, @QueryParam("path") String path) throws InvalidSyntaxException
    {
        return run(repository, session -> {
            Document document = document(session, path);
            // Deletion goes through the parent folder, by the document's name.
            document.getParent().deleteDocument(document.getName());
            return "deleted";
        });
    }

    @GET
    @Path("folder")
    @Produces("text/plain")
    public String list(@PathParam("repository") String repository, @QueryParam("path") String path) throws InvalidSyntaxException
    {
        return run(repository, session -> {
            StringJoiner names = new StringJoiner(",");
            for (Object resource : session.getFolderByPath(path).getResources())
            {
                names.add(((Resource) resource).getName());
            }
            return names.toString();
        });
    }

    private static Document document(RepositorySession session, String path)
    {
        Document document = session.getDocumentByPath(path);
        if (document == null)
        {
            throw new WebApplicationException(404);
        }
        return document;
    }

    private static String run(String repository, Function<RepositorySession, String> job) throws InvalidSyntaxException
    {
        // The filter picks the connector by its fsp.pid; if several match, the first reference is
        // used.
        ServiceReference[] refs = _context.getServiceReferences(RepositoryConnector.class.getName(), "(fsp.pid=" + repository + ")");
        // When no connector is registered for that fsp.pid, the lookup yields null, which is
        // answered as 404.
        if (refs == null)
        {
            throw new WebApplicationException(404);
        }
        RepositorySession session = ((RepositoryConnector) _context.getService(refs[0])).createSession(null);
        try
        {
            return job.apply(session);
        }
        catch (WebApplicationException ex)
        {
            // This is rethrown before the RuntimeException clause so that a 404 from document
            // stays a 404 instead of becoming a 400.
            throw ex;
        }
        catch (RuntimeException ex)
        {
            // String.valueOf turns a missing message into the text "null" rather than an absent
            // entity.
            throw new WebApplicationException(Response.status(400).entity(String.valueOf(ex.getMessage())).type("text/plain").build());
        }
        finally
        {
            // Every request logs off its own session, whatever the outcome.
            session.logoff();
        }
    }

    public void start(BundleContext context)
    {
        _context = context;
        Hashtable<String, Object> props = new Hashtable<String, Object>();
        props.put("ibm.REST.root", "true");
        context.registerService(Object.class.getName(), new FileSystemRepositoryResource(), props);
    }

    public void stop(BundleContext context)
    {
    }
}
