/*
 * Describes a source of static content by name, version, version range and priority, and resolves
 * a path to its PageContent.
 */
package com.ibm.form.nitro.service.url;

import org.eclipse.osgi.service.resolver.VersionRange;
import org.osgi.framework.Version;

public interface IKnownEndpoint {

    public String getEndpointName();

    public VersionRange getEndpointVersionRange();
    
    public Version getEndpointVersion();

    public int getPriority();

    public PageContent resolve(String pPath, boolean debug);
}
