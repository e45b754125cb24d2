/*
 * Keeps one created service object per "fsp.pid" configuration value. The first configuration for
 * a value builds the object through createInstance, configures it if it is a ManagedService,
 * optionally registers it under the registration class name, and activates it if it is an
 * AbstractComponent. Later updates reconfigure it and re-register it only when its own
 * registration properties change. deleted finds the object by configuration pid or fsp.pid, then
 * unregisters and deactivates it. start must run before any of this, since it loads this factory's
 * settings from its component context.
 */
package com.ibm.form.platform.service.osgi;

import com.ibm.form.platform.service.common.util.PropertyUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.osgi.nl.Messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.cm.ManagedServiceFactory;
import org.osgi.service.component.ComponentContext;

@SuppressWarnings("rawtypes")
public abstract class AbstractManagedServiceFactory extends AbstractComponent
implements ManagedServiceFactory
{
    /**
     * Holds the created object, its registration (null when auto-registration is off) and the
     * properties it was registered with.
     */
    class ServiceInfo
    {
        Object anObject;
        ServiceRegistration aRef;
        Properties props;
    }

    /**
     * Keyed by the fsp.pid value, not the configuration pid; ConcurrentHashMap rejects null keys,
     * so a configuration without fsp.pid fails with NullPointerException on lookup.
     */
    private final Map<String, ServiceInfo> _instances = new ConcurrentHashMap<> ();

    /**
     * The fsp.pid of each configuration pid, for deleted(), which ConfigurationAdmin calls with the
     * configuration pid.
     */
    private final Map<String, String> _fspPids = new ConcurrentHashMap<> ();

    private volatile String _className;
    private volatile String _registrationClassName;

    private volatile String _name;
    private volatile String _servicePid;
    /**
     * When false, objects are never registered, and deleted skips unregistering because aRef stays
     * null.
     */
    private volatile boolean _autoRegister = true;

    public AbstractManagedServiceFactory ()
    {
    }

    public String getServicePid ()
    {
        return _servicePid;
    }

    public void setServicePid (String aServicePid)
    {
        _servicePid = aServicePid;
    }

    /**
     * Passes the component context properties to PropertyUtils for this object; the null check
     * comes afterwards so that a configured name wins and the service pid is only the fallback.
     */
    protected void start ()
    {
        PropertyUtils.updateProperties (this, getComponentContext ().getProperties (), null, null);

        if (_name == null)
        {
            _name = _servicePid;
        }
    }

    public String getName ()
    {
        return _name;
    }

    public String getClassName ()
    {
        return _className;
    }

    public void setClassName (String aClassName)
    {
        _className = aClassName;
    }

    public String getRegistrationClassName ()
    {
        return _registrationClassName;
    }

    public void setRegistrationClassName (String aClassName)
    {
        _registrationClassName = aClassName;
    }

    public void setName (String aName)
    {
        _name = aName;
    }

    public boolean isAutoRegister ()
    {
        return _autoRegister;
    }

    public void setAutoRegister (boolean aAutoRegister)
    {
        _autoRegister = aAutoRegister;
    }

    /**
     * Subclasses supply the object for the configured class name, for example through
     * createInstanceFromClassLoader.
     */
    protected abstract Object createInstance (String aClassName);

    public void updated (String pid, Dictionary properties) throws ConfigurationException
    {
    	boolean isDebug = getLog().isDebugEnabled();
        String fspPid = (String) properties.get ("fsp.pid");

        ServiceInfo serviceInfo = _instances.get (fspPid);
        
        if (isDebug)
            getLog().debug("AbstractManagedServiceFactory.updated() called for pid = " + (pid == null ? "(null)" : pid) + ", fsp.pid = " + (fspPid == null ? "(null)" : fspPid));

        
        // No object yet for this fsp.pid, so one is built from scratch.
        if (serviceInfo == null)
        {
            // With no class name there is nothing to instantiate, so the error names the
            // "classname" property and the pid.
            if (_className == null)
            {
                throw new ConfigurationException ("classname", LocalizedStringFormat.bind (Messages.AbstractManagedServiceFactory_NoClassNameProvided, pid));
            }

            if (isDebug)
            	getLog().debug("Creating new instance of " + _className);
            
            serviceInfo = new ServiceInfo ();
            serviceInfo.anObject = createInstance (_className);

            // Configured before registration so that registration properties taken from the object
            // reflect this configuration.
            if (serviceInfo.anObject instanceof ManagedService)
            {
                ((ManagedService) serviceInfo.anObject).updated (properties);
            }
            if (isAutoRegister ())
            {
                // The object may supply its own registration properties; otherwise only
                // service.pid and fsp.pid are registered.
                if (serviceInfo.anObject instanceof IRegistrationProperties)
                {
                    serviceInfo.props = ((IRegistrationProperties) serviceInfo.anObject).getRegistrationProperties ();
                }
                else
                {
                    serviceInfo.props = new Properties ();
                    serviceInfo.props.setProperty (Constants.SERVICE_PID, pid);
                    serviceInfo.props.setProperty ("fsp.pid", fspPid);
                }

                // The Properties are copied into a String-keyed Hashtable because registerService
                // takes a Dictionary of String keys.
                Dictionary<String, Object> serviceInfoProperties = new Hashtable<> ((Map) serviceInfo.props);
                
                serviceInfo.aRef = getBundleContext ().registerService (_registrationClassName, serviceInfo.anObject, serviceInfoProperties);
            }

            // Activation uses this factory's component context. If it throws a RuntimeException,
            // the new registration is withdrawn and the object is never recorded, so the next
            // updated for the same fsp.pid starts over.
            if (serviceInfo.anObject instanceof AbstractComponent)
            {
                try
                {
                    ((AbstractComponent) serviceInfo.anObject).activate (getComponentContext ());
                }
                catch (RuntimeException ex)
                {
                    if (serviceInfo.aRef != null)
                    {
                        serviceInfo.aRef.unregister ();
                    }
                    throw ex;
                }
            }

            // Recorded only after success; the pid mapping lets deleted resolve a configuration
            // pid to its fsp.pid.
            _instances.put (fspPid, serviceInfo);
            if (pid != null)
            {
                _fspPids.put (pid, fspPid);
            }
        }
        else
        {
            // Existing object: the new properties are always delivered first.
            if (serviceInfo.anObject instanceof ManagedService)
            {
                ((ManagedService) serviceInfo.anObject).updated (properties);
            }

            // Objects without IRegistrationProperties keep their registration unchanged whatever
            // the update.
            if (isAutoRegister () && (serviceInfo.anObject instanceof IRegistrationProperties))
            {
                Properties newProps = ((IRegistrationProperties) serviceInfo.anObject).getRegistrationProperties ();

                // Equal properties mean no re-registration. Otherwise the order is unregister,
                // deactivate, deliver the properties a second time, register with the new
                // properties, then reactivate.
                if (!serviceInfo.props.equals (newProps))
                {
                    serviceInfo.aRef.unregister ();

                    if (serviceInfo.anObject instanceof AbstractComponent)
                    {
                        ((AbstractComponent) serviceInfo.anObject).deactivate (getComponentContext ());
                    }

                    if (serviceInfo.anObject instanceof ManagedService)
                    {
                        ((ManagedService) serviceInfo.anObject).updated (properties);
                    }

                    serviceInfo.props = newProps;

                    Dictionary<String, Object> serviceInfoProperties = new Hashtable<> ((Map) serviceInfo.props);
                    
                    serviceInfo.aRef = getBundleContext ().registerService (_registrationClassName, serviceInfo.anObject, serviceInfoProperties);
                    if (serviceInfo.anObject instanceof AbstractComponent)
                    {
                        ((AbstractComponent) serviceInfo.anObject).activate (getComponentContext ());
                    }
                }
            }
        }
    }

    /**
     * aPid is a configuration pid, or else matched against fsp.pid keys; an unknown pid does
     * nothing.
     */
    public void deleted (String aPid)
    {
        // The configuration pid is resolved to its fsp.pid; if there is no mapping, aPid itself is
        // used as the fsp.pid key. For example, configuration pid "cfg.1" mapped to "a" removes
        // the "a" entry.
        ServiceInfo anObject;
        String fspPid = _fspPids.remove (aPid);

        if ((anObject = _instances.remove (fspPid != null ? fspPid : aPid)) != null)
        {
            // Unregistering before deactivation withdraws the service from clients before it is
            // torn down.
            if (isAutoRegister ())
            {
                anObject.aRef.unregister ();
            }

            if (anObject.anObject instanceof AbstractComponent)
            {
                ((AbstractComponent) anObject.anObject).deactivate (getComponentContext ());
            }
        }
    }
    
    /**
     * Loads the class through the given loader, builds it with its no-argument constructor and, if
     * possible, hands it this factory's component context; reflective failures are wrapped in
     * ServicesPlatformException.
     */
    protected Object createInstanceFromClassLoader(String aClassName, ClassLoader aLoader)
    {
        try
        {
            Class theClass = aLoader.loadClass (aClassName);
            if (theClass == null)
            {
                return null;
            }
            Object anObject = theClass.newInstance ();
            
            /**
             * See if we can call setComponentContext on the object - if we can, we do so.
             */
            Method aMethod;
            try
            {
                // getMethod finds only public methods, including inherited ones, so any
                // AbstractComponent subclass matches through its public setComponentContext.
                aMethod = anObject.getClass ().getMethod ("setComponentContext", ComponentContext.class);
            }
            catch (NoSuchMethodException ex)
            {
                aMethod = null;
            }
            
            if (aMethod != null)
            {
                aMethod.invoke (anObject, getComponentContext ());
            }
            
            return anObject;
        }
        catch (ClassNotFoundException | InstantiationException | IllegalAccessException 
                | SecurityException | IllegalArgumentException | InvocationTargetException ex)
        {
            throw new ServicesPlatformException (ex);
        }
    }
}
