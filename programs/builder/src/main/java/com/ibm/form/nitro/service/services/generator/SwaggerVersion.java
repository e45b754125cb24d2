package com.ibm.form.nitro.service.services.generator;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

/**
 * getVersion only ever returns VERSION3_0_0 (for every 3.0.x declared here), VERSION2_0 or VERSION1_2.
 */
public enum SwaggerVersion {

    VERSION3_0_3("3.0.3"),VERSION3_0_2("3.0.2"),VERSION3_0_1("3.0.1"),VERSION3_0_0("3.0.0"),VERSION2_0("2.0"),VERSION1_2("1.2");

    private final String mVersion;

    /**
     * Get the swagger version enum for the given string version.
     *
     * @param version a version as found in a swagger.
     *
     * @return the swagger version for the string. This will never be null.
     *
     * @throws ServicesPlatformException thrown if we are unable to match the given version as OpenAPI 3.0.0 to 3.0.3,
     *                                   swagger 2.0 or 1.2
     */
    public static SwaggerVersion getVersion(final String version)
    {
        // Matching is exact and case-sensitive. Null, and any other string such as "3.1.0" or "2",
        // falls through to the exception.
        if (VERSION3_0_0.mVersion.equals(version) || VERSION3_0_1.mVersion.equals(version)
            || VERSION3_0_2.mVersion.equals(version) || VERSION3_0_3.mVersion.equals(version))
        {
            return VERSION3_0_0;
        }

        if (VERSION2_0.mVersion.equals(version))
        {
            return VERSION2_0;
        }

        if (VERSION1_2.mVersion.equals(version))
        {
            return VERSION1_2;
        }

        throw new ServicesPlatformException("Only OpenAPI 3.0 and Swagger 2.0 / 1.2 are supported");
    }

    private SwaggerVersion(final String pVersion)
    {
        mVersion = pVersion;
    }
}
