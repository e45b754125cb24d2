/*
 * Declares how callers obtain an application handler by application and form names. Further
 * overloads also take a row-level filter, a request helper and a workflow controller. It also maps
 * an application UID to an indicator string and exposes a restart.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.form.nitro.service.workflow.IWorkflowController;
import com.ibm.freedom.FreedomException;

public interface IApplicationHandlerLocator
{
    /**
     * The three overloads widen step by step: names only, then filter and helper, then a workflow
     * controller as well. Each can throw FreedomException.
     */
    public IApplicationHandler getApplicationHandler(String applicationName, String formName) throws FreedomException;
    public IApplicationHandler getApplicationHandler(String applicationNameWithPrefix, String formNameWithPrefix, IRowLevelFilter rowLevelFilter, IHttpHelper httpHelper) throws FreedomException;
    IApplicationHandler getApplicationHandler(String applicationUID, String formNameWithPrefix, IRowLevelFilter rowLevelFilter, IHttpHelper httpHelper, IWorkflowController workflowController) throws FreedomException;
    String getApplicationIndicatorFromApplicationUID(String applicationUID);
    /**
     * The restart takes no arguments and returns nothing, so callers cannot tell from the return
     * value whether it took effect.
     */
    public void restart();
}
