package com.ibm.form.platform.front.servlet;

import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.POST;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.StringJoiner;

import javax.sql.DataSource;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * A test bundle for the extension folder: the REST resource "freedom" reads, through the data
 * source the platform's table manager registers for the group FREEDOM (404 while there is none),
 * the group's recorded version and the numbers of users, groups and reminders; "freedom/restart"
 * (POST) stops and starts the bundle of the table manager, a second start of it.
 */
@Path("freedom")
public class FreedomDatabaseResource implements BundleActivator
{
    private static BundleContext _context;

    @GET
    @Produces("text/plain")
    public String contents() throws InvalidSyntaxException, SQLException
    {
        ServiceReference[] refs = _context.getServiceReferences(DataSource.class.getName(), "(groupName=FREEDOM)");
        if (refs == null)
        {
            throw new WebApplicationException(404);
        }
        StringJoiner contents = new StringJoiner(" ");
        try (Connection c = ((DataSource) _context.getService(refs[0])).getConnection(); Statement s = c.createStatement())
        {
            for (String query : new String[] {"SELECT GROUPVERSION FROM FREEDOM.TABLEVERSIONS WHERE GROUPNAME = 'FREEDOM'",
                    "SELECT COUNT(*) FROM FREEDOM.USERS", "SELECT COUNT(*) FROM FREEDOM.GROUPS", "SELECT COUNT(*) FROM FREEDOM.REMINDERS"})
            {
                try (ResultSet rs = s.executeQuery(query))
                {
                    while (rs.next())
                    {
                        contents.add(rs.getString(1));
                    }
                }
            }
        }
        return contents.toString();
    }

    @POST
    @Path("restart")
    @Produces("text/plain")
    public String restart() throws BundleException
    {
        for (Bundle bundle : _context.getBundles())
        {
            if ("ibm.fsp.core.service.db.management".equals(bundle.getSymbolicName()))
            {
                bundle.stop();
                bundle.start();
                return "restarted";
            }
        }
        throw new WebApplicationException(404);
    }

    public void start(BundleContext context)
    {
        _context = context;
        Hashtable<String, Object> props = new Hashtable<String, Object>();
        props.put("ibm.REST.root", "true");
        context.registerService(Object.class.getName(), new FreedomDatabaseResource(), props);
    }

    public void stop(BundleContext context)
    {
    }
}
