package com.ibm.form.platform.impl.pipes.simple;

import com.ibm.form.platform.service.osgi.AbstractComponent;
import com.ibm.form.platform.service.pipes.DataBucket;
import com.ibm.form.platform.service.pipes.Pipe;
import com.ibm.form.platform.service.pipes.Pipeline;

import java.util.Dictionary;
import java.util.Map;

/**
 * A pipeline as the dispatcher runs it: its name and initial URL come from the component's
 * properties ("name", "initialURL"), its head pipe from the component's "headPipe" reference, and
 * each phase starts by putting the head pipe on the bucket's pipe stack.
 */
public class SimplePipeline extends AbstractComponent implements Pipeline
{
    private volatile String _name;
    private volatile String _initialURL;
    private volatile Pipe _headPipe;

    protected void start()
    {
        Dictionary props = getComponentContext().getProperties();
        _name = (String) props.get("name"); //$NON-NLS-1$
        _initialURL = (String) props.get("initialURL"); //$NON-NLS-1$
    }

    public void setHeadPipe(Pipe aPipe)
    {
        _headPipe = aPipe;
    }

    public void unsetHeadPipe(Pipe aPipe)
    {
        if (_headPipe == aPipe)
        {
            _headPipe = null;
        }
    }

    public String getName()
    {
        return _name;
    }

    public Pipe getHeadPipe()
    {
        return _headPipe;
    }

    public String getInitialURL()
    {
        return _initialURL;
    }

    public void performAction(Map<String, Object> dataMap)
    {
        ((DataBucket) dataMap).pushNextPipe(_headPipe);
    }

    public void performView(Map<String, Object> dataMap)
    {
        ((DataBucket) dataMap).pushNextPipe(_headPipe);
    }

    public void performError(Map<String, Object> dataMap)
    {
        ((DataBucket) dataMap).pushNextPipe(_headPipe);
    }

    public boolean isActionAvailable()
    {
        return true;
    }

    public boolean isViewAvailable()
    {
        return true;
    }

    public boolean isErrorAvailable()
    {
        return true;
    }
}
