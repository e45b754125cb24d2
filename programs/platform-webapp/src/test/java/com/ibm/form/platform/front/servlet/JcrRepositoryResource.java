/*
 * A JAX-RS resource, deployed as an extension bundle, that exposes the platform's JCR content
 * repositories over HTTP for tests. "jcr" lists the repository names from the RepositoryService.
 * Every other method passes a Job to run, which finds the repository by name and opens a session
 * for a proxied User that answers getName. The job then works on the session's content root node.
 * run maps a missing path to 404 and other repository or runtime failures to 400, and logs the
 * session off whenever one was opened.
 */
package com.ibm.form.platform.front.servlet;

import com.ibm.form.platform.impl.repository.content.jcr.jsr170.JCRSession;
import com.ibm.form.platform.service.repository.content.Repository;
import com.ibm.form.platform.service.repository.content.RepositoryService;
import com.ibm.javax.ws.rs.DELETE;
import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.PUT;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.PathParam;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.QueryParam;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Response;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.StringJoiner;
import java.util.TreeSet;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.useradmin.User;

/**
 * A test bundle for the extension folder: the REST resources "jcr" (the names of the repositories
 * the platform's RepositoryService lists) and "jcr/{name}", working on that repository in a session
 * opened for the platform user named by the query parameter user: "document?name=" stores (PUT,
 * query parameter content), reads (GET) and deletes (DELETE) a file below the content root,
 * "folder" lists the content root. A missing file is 404; the repository's errors are 400 with
 * their message.
 */
@Path("jcr")
public class JcrRepositoryResource implements BundleActivator
{
    /**
     * This field is static because the instance registered in start is a different object from the
     * activator, yet it still needs the context.
     */
    private static BundleContext _context;

    /**
     * A functional interface of its own, so the lambdas may throw the checked RepositoryException,
     * which java.util.function.Function does not allow.
     */
    public interface Job
    {
        String run(Session jcr, Node root) throws RepositoryException;
    }

    @GET
    @Produces("text/plain")
    public String repositories()
    {
        // The TreeSet from names gives the list sorted and without duplicates, joined by commas.
        return String.join(",", names());
    }

    @PUT
    @Path("{repository}/document")
    @Produces("text/plain")
    public String store(@PathParam("repository") String repository, @QueryParam("user") String user,
            @QueryParam("name") String name, @QueryParam("content") String content)
    {
        return run(repository, user, (jcr, root) -> {
            // An existing file node and its jcr:content child are reused, so a second PUT replaces
            // the data instead of adding a node of the same name. New nodes are created as nt:file
            // and nt:resource.
            Node file = root.hasNode(name) ? root.getNode(name) : root.addNode(name, "nt:file");
            Node data = file.hasNode("jcr:content") ? file.getNode("jcr:content") : file.addNode("jcr:content", "nt:resource");
            data.setProperty("jcr:data", jcr.getValueFactory().createBinary(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8))));
            // Changes in a JCR session stay transient until save, so without this call the data
            // would be lost at logoff.
            jcr.save();
            return "stored";
        });
    }

    @GET
    @Path("{repository}/document")
    @Produces("text/plain")
    public String read(@PathParam("repository") String repository, @QueryParam("user") String user, @QueryParam("name") String name)
    {
        return run(repository, user, (jcr, root) -> {
            try
            {
                // A missing file fails on getNode with PathNotFoundException, which run turns into
                // 404.
                return new String(root.getNode(name + "/jcr:content").getProperty("jcr:data").getBinary().getStream().readAllBytes(),
                        StandardCharsets.UTF_8);
            }
            catch (java.io.IOException ex)
            {
                // The stream's IOException is wrapped so that run reports it as a 400, like other
                // repository errors.
                throw new RepositoryException(ex);
            }
        });
    }

    @DELETE
    @Path("{repository}/document")
    @Produces("text/plain")
    public String delete(@PathParam("repository") String repository, @QueryParam("user") String user, @QueryParam("name") String name)
    {
        return run(repository, user, (jcr, root) -> {
            // A missing name throws PathNotFoundException here, so deleting an absent file gives
            // 404.
            root.getNode(name).remove();
            jcr.save();
            return "deleted";
        });
    }

    @GET
    @Path("{repository}/folder")
    @Produces("text/plain")
    public String list(@PathParam("repository") String repository, @QueryParam("user") String user)
    {
        return run(repository, user, (jcr, root) -> {
            StringJoiner names = new StringJoiner(",");
            for (NodeIterator it = root.getNodes(); it.hasNext();)
            {
                names.add(it.nextNode().getName());
            }
            return names.toString();
        });
    }

    private static RepositoryService service()
    {
        // The service reference is looked up again on every call rather than kept.
        ServiceReference ref = _context.getServiceReference(RepositoryService.class.getName());
        return (RepositoryService) _context.getService(ref);
    }

    private static TreeSet<String> names()
    {
        TreeSet<String> names = new TreeSet<String>();
        for (Object repository : service().getRepositories())
        {
            names.add(((Repository) repository).getName());
        }
        return names;
    }

    private static String run(String name, String user, Job job)
    {
        Repository repository = null;
        for (Object candidate : service().getRepositories())
        {
            // The whole list is scanned, so when several repositories share the name, the last one
            // wins.
            repository = name.equals(((Repository) candidate).getName()) ? (Repository) candidate : repository;
        }
        if (repository == null)
        {
            throw new WebApplicationException(404);
        }
        User platformUser = (User) Proxy.newProxyInstance(JcrRepositoryResource.class.getClassLoader(), new Class[] {User.class},
                (proxy, method, args) -> "getName".equals(method.getName()) ? user : null);
        JCRSession session = null;
        try
        {
            session = (JCRSession) repository.createSession(platformUser);
            Session jcr = session.getJCRSession();
            // The job's root is the node at the session's content root path, so file names are
            // relative to it.
            return job.run(jcr, jcr.getNode(session.getContentRootPath()));
        }
        catch (PathNotFoundException ex)
        {
            // This is caught before the RepositoryException clause because PathNotFoundException
            // is a subclass of it.
            throw new WebApplicationException(404);
        }
        catch (RepositoryException | RuntimeException ex)
        {
            throw new WebApplicationException(Response.status(400).entity(String.valueOf(ex.getMessage())).type("text/plain").build());
        }
        finally
        {
            // session stays null when createSession throws, and then there is nothing to log off.
            if (session != null)
            {
                session.logoff();
            }
        }
    }

    public void start(BundleContext context)
    {
        _context = context;
        Hashtable<String, Object> props = new Hashtable<String, Object>();
        props.put("ibm.REST.root", "true");
        context.registerService(Object.class.getName(), new JcrRepositoryResource(), props);
    }

    public void stop(BundleContext context)
    {
    }
}
