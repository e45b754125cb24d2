package com.ibm.form.platform.pipes.rest.jaxrs;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.osgi.AbstractComponent;
import com.ibm.form.platform.service.pipes.Pipe;
import com.ibm.form.platform.service.pipes.PipeConstants;
import com.ibm.form.platform.service.rest.jaxrs.RESTApplication;
import com.ibm.form.platform.service.view.ModelAndView;

import java.util.Dictionary;
import java.util.Map;

/**
 * The pipe that hands a request to the JAX-RS engine: in the view phase the bound
 * {@link RESTApplication} matches the request to a root resource and writes the response, and the
 * pipe leaves the "empty" view to render; the action phase has nothing to do, and the error phase
 * answers 500 unless a status is already set.
 */
public class RESTPipe extends AbstractComponent implements Pipe
{
    /** The view the dispatcher renders after the engine has written the response. */
    public static final String VIEW_NAME = "empty"; //$NON-NLS-1$

    private volatile RESTApplication _application;

    protected void start()
    {
    }

    public void setRESTApplication(RESTApplication anApplication)
    {
        _application = anApplication;
    }

    public void unsetRESTApplication(RESTApplication anApplication)
    {
        if (_application == anApplication)
        {
            _application = null;
        }
    }

    public void performWork(Map<String, Object> dataMap)
    {
        String line = (String) dataMap.get(PipeConstants.EXECUTIONLINE);
        Request request = (Request) dataMap.get(PipeConstants.REQUEST);
        if (PipeConstants.VIEWLINE.equals(line))
        {
            RESTApplication application = _application;
            if (application == null)
            {
                request.setStatus(503);
            }
            else
            {
                application.process(request);
            }
            dataMap.put(PipeConstants.MODELANDVIEW, new ModelAndView(VIEW_NAME));
        }
        else if (PipeConstants.ERRORLINE.equals(line))
        {
            if (!request.isStatusSet() || !request.isErrorStatus())
            {
                request.setStatus(500);
            }
            dataMap.put(PipeConstants.MODELANDVIEW, new ModelAndView(VIEW_NAME));
        }
    }

    public void updated(Dictionary properties)
    {
    }

    public void dispose()
    {
    }
}
