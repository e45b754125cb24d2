/*
 * Holds the security schemes read from an API definition: each scheme is registered by name, and
 * some are then marked as applying globally. A scheme must be added before its name is marked
 * global, because an unknown name is silently ignored. Scheme carries a name and a type string,
 * and its subclasses add the fields each type needs. Both OAuth2 variants share the type "OAuth2",
 * so they are told apart by class.
 */
package com.ibm.form.nitro.service.services.generator;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SwaggerSecurityScheme
{
    /**
     * Keyed by scheme name. Adding a second scheme with the same name replaces the first here, but
     * an object already placed in mGlobalSchemes stays there.
     */
    private Map<String, Scheme> mAvailableSchemes = new HashMap<>();
    /**
     * Scheme does not override equals or hashCode, so this set compares by identity. Marking the
     * same name global twice still stores one entry.
     */
    private Set<Scheme> mGlobalSchemes = new HashSet<>();

    public void addScheme(final Scheme pScheme)
    {
        mAvailableSchemes.put(pScheme.getName(), pScheme);
    }

    public void setSchemeAsGlobal(final String pSchemeName)
    {
        if (mAvailableSchemes.containsKey(pSchemeName))
        {
            mGlobalSchemes.add(mAvailableSchemes.get(pSchemeName));
        }
    }

    public Scheme getScheme(String pName)
    {
        return mAvailableSchemes.get(pName);
    }

    public Collection<Scheme> getGlobalSchemes()
    {
        // Returns the live set, not a copy, so changes made through it alter this object's state.
        return mGlobalSchemes;
    }

    public Collection<Scheme> getSchemes()
    {
        // values() is a view backed by the map, so later addScheme calls show up in it.
        return mAvailableSchemes.values();
    }

    public static class Scheme
    {
        private final String mName;
        private final String mType;

        public Scheme(final String pName, final String pType)
        {
            mName = pName;
            mType = pType;
        }

        public String getName()
        {
            return mName;
        }

        public String getType()
        {
            return mType;
        }
    }

    public static class BasicScheme extends Scheme
    {
        public BasicScheme(final String pName)
        {
            super(pName, "basic");
        }
    }

    public static class ApiKeyScheme extends Scheme
    {
        private final String mParamName;
        private final String mLocation;

        /**
         * pIn is stored as the location and read back with getLocation.
         */
        public ApiKeyScheme(final String pName, final String pParamName, final String pIn)
        {
            super(pName, "apiKey");
            mParamName = pParamName;
            mLocation = pIn;
        }

        public String getParamName()
        {
            return mParamName;
        }

        public String getLocation()
        {
            return mLocation;
        }
    }

    public static class OAuth2AuthCodeScheme extends Scheme
    {
        private final String mAuthUrl;
        private final String mTokenUrl;
        private final String mRefreshUrl;
        /**
         * Scopes are held as one string. The generator builds it by joining scope names with
         * single spaces, so read and write give "read write".
         */
        private final String mScopes;

        public OAuth2AuthCodeScheme(final String pName, final String pAuthUrl, final String pTokenUrl,
                                    final String pRefreshUrl, final String pScopes)
        {
            super(pName, "OAuth2");
            mAuthUrl = pAuthUrl;
            mTokenUrl = pTokenUrl;
            mScopes = pScopes;
            mRefreshUrl = pRefreshUrl;
        }

        public String getAuthUrl()
        {
            return mAuthUrl;
        }

        public String getTokenUrl()
        {
            return mTokenUrl;
        }

        public String getRefreshUrl()
        {
            return mRefreshUrl;
        }

        public String getScopes()
        {
            return mScopes;
        }
    }

    public static class OAuth2ClientCredScheme extends Scheme
    {
        private final String mClientCredentials;
        private final String mTokenUrl;
        private final String mScopes;

        public OAuth2ClientCredScheme(final String pName, final String pClientCredentials,
                                      final String pTokenUrl, final String pScopes)
        {
            super(pName, "OAuth2");
            mClientCredentials = pClientCredentials;
            mTokenUrl = pTokenUrl;
            mScopes = pScopes;
        }

        public String getClientCredentials()
        {
            return mClientCredentials;
        }

        public String getTokenUrl()
        {
            return mTokenUrl;
        }

        public String getScopes()
        {
            return mScopes;
        }
    }
}
