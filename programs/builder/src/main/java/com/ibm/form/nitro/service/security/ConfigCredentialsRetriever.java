package com.ibm.form.nitro.service.security;

import com.ibm.form.nitro.service.config.ConfigUtils;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.service.cm.ManagedService;

/**
 * Credentials by alias from the platform's configuration (pid "ibm.nitro.CredentialsRetriever")
 * and the environment ("ibm.nitro.CredentialsRetriever.&lt;alias&gt;.username" and
 * ".password", which win over the configuration): &lt;alias&gt;.username and
 * &lt;alias&gt;.password give the entries USER_NAME (a String) and USER_PASSWORD (a char[]) of
 * that alias.
 */
public class ConfigCredentialsRetriever implements ICredentialsRetriever, ManagedService {

    public static final String PID = "ibm.nitro.CredentialsRetriever"; //$NON-NLS-1$

    private volatile Map<String, Map<String, Object>> mAliases = new ConcurrentHashMap<String, Map<String, Object>>();

    /**
     * @return the alias's credentials, null when the alias is unknown
     */
    public Map<String, Object> getCredentials(String authObject) {
        Map<String, Object> credentials = mAliases.get(authObject);
        if (credentials == null) {
            return null;
        }
        Map<String, Object> copy = new HashMap<String, Object>(credentials);
        if (copy.get(USER_PASSWORD) != null) {
            copy.put(USER_PASSWORD, ((char[]) copy.get(USER_PASSWORD)).clone());
        }
        return copy;
    }

    public void updated(Dictionary pProperties) {
        Dictionary merged = ConfigUtils.mergeEnvProps(pProperties, PID);
        Map<String, Map<String, Object>> aliases = new ConcurrentHashMap<String, Map<String, Object>>();
        for (Enumeration e = merged.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            int dot = key.lastIndexOf('.');
            String entry = key.substring(dot + 1);
            if (dot > 0 && (USER_NAME.equals(entry) || USER_PASSWORD.equals(entry))) {
                String alias = key.substring(0, dot);
                Map<String, Object> credentials = aliases.get(alias);
                if (credentials == null) {
                    credentials = new HashMap<String, Object>();
                    aliases.put(alias, credentials);
                }
                String value = String.valueOf(merged.get(key));
                credentials.put(entry, USER_PASSWORD.equals(entry) ? value.toCharArray() : value);
            }
        }
        mAliases = aliases;
    }
}
