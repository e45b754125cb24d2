package com.ibm.form.platform.front.servlet;

import com.ibm.form.platform.front.access.java2.PlatformJavaAccess;
import com.ibm.form.platform.service.startup.IntegratorStartup;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The front servlet: its init starts the platform (PlatformJavaAccess) on the platform folder
 * named by the system property "fsp.platform.dir" or else the init parameter "platformDir", and
 * every request is handed to the platform's servlet entry, which runs it through the dispatcher.
 * destroy stops the platform.
 */
public class PlatformServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    public static final String PLATFORM_DIR_PROPERTY = "fsp.platform.dir"; //$NON-NLS-1$
    public static final String PLATFORM_DIR_PARAM = "platformDir"; //$NON-NLS-1$
    /** Init parameter: milliseconds to wait for the platform's servlet entry after start. */
    public static final String STARTUP_WAIT_PARAM = "startupWait"; //$NON-NLS-1$

    private static Log _log = LogFactory.getLog(PlatformServlet.class);

    private boolean _started = false;

    public void init() throws ServletException
    {
        String platformDir = System.getProperty(PLATFORM_DIR_PROPERTY, getInitParameter(PLATFORM_DIR_PARAM));
        String environment = getServletContext().getServerInfo();
        _log.info("Starting the platform in " + platformDir + " (" + environment + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        PlatformJavaAccess.getInstance(platformDir, environment);
        _started = true;

        String waitParam = getInitParameter(STARTUP_WAIT_PARAM);
        long deadline = System.currentTimeMillis() + (waitParam == null ? 30000 : Long.parseLong(waitParam));
        while (PlatformJavaAccess.performServletWork == null && System.currentTimeMillis() < deadline)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException ex)
            {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (PlatformJavaAccess.performServletWork == null)
        {
            destroy();
            throw new ServletException("The platform started without its servlet entry"); //$NON-NLS-1$
        }
    }

    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        Object data = IntegratorStartup.beginCall();
        try
        {
            PlatformJavaAccess.performServletWork.invoke(PlatformJavaAccess.internalJavaAccess, req, resp, this);
        }
        catch (InvocationTargetException ex)
        {
            throw new ServletException(ex.getCause());
        }
        catch (IllegalAccessException ex)
        {
            throw new ServletException(ex);
        }
        finally
        {
            IntegratorStartup.endCall(data);
        }
    }

    public void destroy()
    {
        if (_started)
        {
            _started = false;
            PlatformJavaAccess.releaseInstance();
        }
    }
}
