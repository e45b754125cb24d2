package com.ibm.form.platform.front.access.java2;

import com.ibm.form.platform.front.access.java.PlatformException;
import com.ibm.form.platform.front.access.java.WorkRequest;
import com.ibm.form.platform.front.access.java.internal.RequestMessage;
import com.ibm.form.platform.service.startup.IntegratorStartup;
import com.ibm.form.platform.service.startup.nl.Messages;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A singleton that represents the form server processing pipeline used in the fsp environment.
 */
public class PlatformJavaAccess
{
    private Log _log = LogFactory.getLog(PlatformJavaAccess.class);

    public static Object internalJavaAccess = null;

    public static Method performServletWork = null;

    private static PlatformJavaAccess instance = null;

    private static int startCount = 0;

    private PlatformJavaAccess()
    {
        super();
    }

    private PlatformJavaAccess(String platformDir,String environment)
    {
        _log.debug("Platform directory  : "+platformDir);
        init(platformDir,environment);
    }

    /**
     * Utility method to create and initialise an instance of PlatformJavaAccess if needed.
     */
    public static PlatformJavaAccess getInstance()
    {
        return getInstance(null,null);
    }

    /**
     * Utility method to create and initialise an instance of PlatformJavaAccess if needed.
     */
    public static PlatformJavaAccess getInstance(String platformDir)
    {
        return getInstance(platformDir,null);
    }

    /**
     * Utility method to create and initialise an instance of PlatformJavaAccess if needed.
     */
    public static synchronized PlatformJavaAccess getInstance(String platformDir,String environment)
    {
        
        // A negative count means releaseInstance has already stopped the platform; a stopped
        // platform is never restarted in this process, so any later request fails here.
        if(startCount < 0)
        {
            throw new RuntimeException(Messages.getString("PlatformJavaAccess.CannotRestartFSP")); //$NON-NLS-1$
        }
        
        // Every getInstance call counts as one start and needs a matching releaseInstance. The
        // count rises even when the instance already exists.
        startCount ++;
        
        // Only the first caller's platformDir and environment are used. The constructor starts the
        // platform, so later arguments are ignored once an instance exists.
        if(instance == null)
        {
            synchronized (PlatformJavaAccess.class)
            {
                if(instance == null)
                {
                    instance = new PlatformJavaAccess(platformDir,environment);
                }
            }
        }
        return instance;
    }

    public static synchronized void releaseInstance() {

        startCount --;
        
        if (startCount == 0) {
            // The count is moved from 0 to -1 so that a later getInstance throws instead of
            // starting a second time.
            startCount--;
            IntegratorStartup.stop();
            instance = null;
        }
    }
    
    private void init(String platformDir,String environment)
    {

        // Phase 1 must complete before phase 2. The second argument is always passed as null here.
        IntegratorStartup.phase1Start(platformDir,null,environment);
        IntegratorStartup.phase2Start();
    }

    /**
     * Start the processing of the request
     * 
     * @param theRequest
     *            The {@link WorkRequest} to be processed.
     * @throws PlatformException
     */
    public boolean performWork(WorkRequest theRequest) throws PlatformException
    {
        // The phases run in order: action, view, render. If the action is not processed, view and
        // render are skipped. The view's ModelAndView is handed to render.
        if (!performAction(theRequest))
        {
            return false;
        }
        com.ibm.form.platform.service.view.ModelAndView MAndV = performView(theRequest);
        if (!render(theRequest, MAndV))
        {
            return false;
        }
        return true;
    }

    /**
     * Perform the action phase of the request.
     * 
     * @param theRequest
     *            The {@link WorkRequest} to be processed.
     * @return whether the action was processed
     * @throws PlatformException
     */
    public boolean performAction(WorkRequest theRequest) throws PlatformException
    {
        Boolean processed;
        // Every call into the platform is wrapped in beginCall/endCall. The token from beginCall
        // goes back to endCall in the finally block, so it runs even when the call fails.
        Object theData = IntegratorStartup.beginCall();
        try
        {
            RequestMessage message = new RequestMessage();
            message.put("name", "action");
            message.put("request", theRequest);
            // internalJavaAccess must be assigned before any request method is used. While it is
            // null, this line throws, and the exception reaches the caller wrapped in
            // PlatformException.
            Class internalClass = internalJavaAccess.getClass();
            // processMessage is looked up by name and RequestMessage parameter type on every call.
            // The phase is chosen by the "name" entry of the message.
            Method theMethod = internalClass.getMethod("processMessage", new Class[] { com.ibm.form.platform.front.access.java.internal.RequestMessage.class });
            processed  = (Boolean) theMethod.invoke(internalJavaAccess, new Object[] { message });
        }
        catch (Exception e)
        {
            // Every failure is wrapped, including a missing method, a wrong return type and
            // exceptions thrown by the target.
            throw new PlatformException(e);
        }
        finally
        {
            IntegratorStartup.endCall(theData);
        }

        return processed;
    }

    /**
     * Perform the view phase of the request.
     * 
     * @param theRequest
     *            The {@link WorkRequest} to be processed.
     * @return the model and view produced by the view phase
     * @throws PlatformException
     */
    public com.ibm.form.platform.service.view.ModelAndView performView(WorkRequest theRequest) throws PlatformException
    {
        Object theData = IntegratorStartup.beginCall();
        try
        {
            RequestMessage message = new RequestMessage();
            message.put("name", "view");
            message.put("request", theRequest);
            Class internalClass = internalJavaAccess.getClass();
            Method theMethod = internalClass.getMethod("processMessage", new Class[] { com.ibm.form.platform.front.access.java.internal.RequestMessage.class });
            theMethod.invoke(internalJavaAccess, new Object[] { message });
            // The view result is taken from the message's "modelandview" entry, not from the
            // return value of invoke. Render passes it back under the same key.
            return (com.ibm.form.platform.service.view.ModelAndView) message.get("modelandview");
        }
        catch (Exception e)
        {
            throw new PlatformException(e);
        }
        finally
        {
            IntegratorStartup.endCall(theData);
        }
    }

    /**
     * Perform the render phase of the request.
     * 
     * @param theRequest
     *            The {@link WorkRequest} to be processed.
     * @param MAndV
     *            The model and view to render.
     * @return whether the render was processed
     * @throws PlatformException
     */
    public boolean render(WorkRequest theRequest, com.ibm.form.platform.service.view.ModelAndView MAndV) throws PlatformException
    {
        Boolean processed;
        Object theData = IntegratorStartup.beginCall();
        try
        {
            RequestMessage message = new RequestMessage();
            message.put("name", "render");
            message.put("request", theRequest);
            message.put("modelandview", MAndV);
            Class internalClass = internalJavaAccess.getClass();
            Method theMethod = internalClass.getMethod("processMessage", new Class[] { com.ibm.form.platform.front.access.java.internal.RequestMessage.class });
            processed  = (Boolean) theMethod.invoke(internalJavaAccess, new Object[] { message });
        }
        catch (Exception e)
        {
            throw new PlatformException(e);
        }
        finally
        {
            IntegratorStartup.endCall(theData);
        }
        return processed;
    }

    /**
     * Builds a new {@link WorkRequest} based on the request URI
     * 
     * @throws PlatformException
     *             if anything goes wrong
     * @return the environment specific request
     */
    public WorkRequest createRequest(String pipelineURI) throws PlatformException
    {

        Object theData = IntegratorStartup.beginCall();
        WorkRequest theRequest = null;
        try
        {
            Class internalClass = internalJavaAccess.getClass();
            Method theMethod = internalClass.getMethod("createRequest", new Class[] {});
            Object request = theMethod.invoke(internalJavaAccess, new Object[] {});

            theRequest = (WorkRequest) request;
            // The no-argument request gets its path from pipelineURI. A result that is not a
            // WorkRequest fails the cast and is wrapped.
            theRequest.setPathInfo(pipelineURI, true); 
        }
        catch (Exception e)
        {
            throw new PlatformException(e);
        }
        finally
        {
            IntegratorStartup.endCall(theData);
        }
        return theRequest;
    }

    /**
     * Builds a new {@link WorkRequest} based on the parameters passed to it.
     * 
     * @param request
     *            The environment specific request
     * @param response
     *            The environment specific response
     * @throws PlatformException
     *             if anything goes wrong
     * @return the environment specific request
     */
    public WorkRequest createRequest(Object request, Object response) throws PlatformException
    { 
        Object theData = IntegratorStartup.beginCall();
        WorkRequest theRequest = null;
        try
        {
            Class internalClass = internalJavaAccess.getClass();
            // The environment's request and response are passed through untouched, typed as
            // Object.
            Method theMethod = internalClass.getMethod("createRequest", new Class[] { Object.class, Object.class });
            Object aRequest = theMethod.invoke(internalJavaAccess, new Object[] { request, response });

            theRequest = (WorkRequest) aRequest;
        }
        catch (Exception e)
        {
            throw new PlatformException(e);
        }
        finally
        {
            IntegratorStartup.endCall(theData);
        }
        return theRequest;
    }

}
