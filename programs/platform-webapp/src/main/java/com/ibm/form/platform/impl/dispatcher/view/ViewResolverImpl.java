package com.ibm.form.platform.impl.dispatcher.view;

import com.ibm.form.platform.service.dispatcher.EmptyView;
import com.ibm.form.platform.service.dispatcher.ViewResolver;
import com.ibm.form.platform.service.osgi.AbstractComponent;
import com.ibm.form.platform.service.view.View;

import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Resolves a view name to a View service registered with that "view.name" property; the name
 * "empty" (a response the pipes wrote themselves) resolves to an {@link EmptyView}. Unknown names
 * give null, so the next resolver is asked.
 */
public class ViewResolverImpl extends AbstractComponent implements ViewResolver
{
    public static final String VIEW_NAME_PROPERTY = "view.name"; //$NON-NLS-1$
    public static final String EMPTY = "empty"; //$NON-NLS-1$

    protected void start()
    {
    }

    public View resolveViewName(String usersReturnString)
    {
        if (usersReturnString == null)
        {
            return null;
        }
        try
        {
            ServiceReference[] refs = getBundleContext().getServiceReferences(View.class.getName(),
                    "(" + VIEW_NAME_PROPERTY + "=" + usersReturnString.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replace("*", "\\*") + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
            if (refs != null && refs.length > 0)
            {
                return (View) getBundleContext().getService(refs[0]);
            }
        }
        catch (InvalidSyntaxException ex)
        {
            return null;
        }
        return EMPTY.equals(usersReturnString) ? new EmptyView() : null;
    }
}
