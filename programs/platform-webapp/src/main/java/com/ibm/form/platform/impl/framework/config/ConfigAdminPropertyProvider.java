package com.ibm.form.platform.impl.framework.config;

import com.ibm.form.platform.service.framework.ConfigServicePropertyProvider;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.osgi.AbstractComponent;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.Constants;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

/**
 * Hands the .properties files of the extension folders to ConfigurationAdmin. A file naming a
 * "service.factoryPid" becomes a new configuration of that factory, one naming a "service.pid"
 * the configuration of that pid; the file's location remembers which, so that updating the file
 * updates the same configuration and removing it deletes it.
 */
public class ConfigAdminPropertyProvider extends AbstractComponent implements ConfigServicePropertyProvider
{
    private volatile ConfigurationAdmin _configAdmin;

    /** Configuration pid by the location of the file it came from. */
    private final Map<String, String> _pids = new ConcurrentHashMap<String, String>();

    protected void start()
    {
    }

    public void setConfigurationAdmin(ConfigurationAdmin aConfigAdmin)
    {
        _configAdmin = aConfigAdmin;
    }

    public void unsetConfigurationAdmin(ConfigurationAdmin aConfigAdmin)
    {
        if (_configAdmin == aConfigAdmin)
        {
            _configAdmin = null;
        }
    }

    public void installConfig(String location, Properties props)
    {
        try
        {
            Configuration config;
            String factoryPid = props.getProperty(ConfigurationAdmin.SERVICE_FACTORYPID);
            String pid = props.getProperty(Constants.SERVICE_PID);
            String known = _pids.get(location);
            if (known != null)
            {
                config = _configAdmin.getConfiguration(known, null);
            }
            else if (factoryPid != null)
            {
                config = _configAdmin.createFactoryConfiguration(factoryPid, null);
            }
            else if (pid != null)
            {
                config = _configAdmin.getConfiguration(pid, null);
            }
            else
            {
                getLog().warn("No service.pid or service.factoryPid in " + location); //$NON-NLS-1$
                return;
            }
            config.update(toDictionary(props));
            _pids.put(location, config.getPid());
            getLog().info("Configuration " + config.getPid() + " applied from " + location); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (IOException ex)
        {
            throw new ServicesPlatformException(ex);
        }
    }

    public void updateConfig(String location, Properties props)
    {
        installConfig(location, props);
    }

    public void deleteConfig(String location)
    {
        String pid = _pids.remove(location);
        if (pid == null)
        {
            return;
        }
        try
        {
            _configAdmin.getConfiguration(pid, null).delete();
            getLog().info("Configuration " + pid + " removed with " + location); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (IOException ex)
        {
            throw new ServicesPlatformException(ex);
        }
    }

    /**
     * The file's properties without the pids, which ConfigurationAdmin sets itself.
     */
    private static Dictionary<String, Object> toDictionary(Properties props)
    {
        Dictionary<String, Object> dict = new Hashtable<String, Object>();
        for (String key : props.stringPropertyNames())
        {
            if (!key.equals(Constants.SERVICE_PID) && !key.equals(ConfigurationAdmin.SERVICE_FACTORYPID))
            {
                dict.put(key, props.getProperty(key));
            }
        }
        return dict;
    }
}
